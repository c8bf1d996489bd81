package com.zalberio.graphics;

import com.zalberio.util.MapXtremeJavaKey;

import java.awt.Font;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The evaluation mark drawn on the images of an unregistered installation.
 * Whether the installation is registered is decided once, by the licence
 * key (MapXtremeJavaKey); with no valid key the renderers draw the
 * evaluation message, in a font scaled to the width of the image.
 */
public final class EvalWatermark
{
    /** bundle holding the evaluation message */
    private static final String BUNDLE = "com.zalberio.util.MapXtremeJavaKeyStrings";

    /** key of the evaluation message in the bundle */
    private static final String EVAL_MESSAGE_KEY = "evaluation_version";

    /** message used if the bundle cannot be found */
    private static final String FALLBACK_MESSAGE = "Evaluation Version";

    /** font the message is measured in before it is scaled */
    private static final Font DEFAULT_FONT = new Font("SansSerif", Font.BOLD, 12);

    /** smallest point size the scaled font is given */
    private static final float MIN_FONT_SIZE = 1.0f;

    /**
     * Null until the first isRegistered call, and from then on the cached answer for the life of
     * the class.
     */
    private static Boolean s_registered;

    private EvalWatermark()
    {
    }

    /**
     * @return true if a valid licence key is installed; the key is read
     *         on the first call
     */
    public static synchronized boolean isRegistered()
    {
        // The method is synchronized on the class, so the key is read at most once even under
        // concurrent first calls. A failed read is cached as false and never retried.
        if (s_registered == null)
        {
            boolean registered;
            try
            {
                registered = new MapXtremeJavaKey().isRegistered();
            }
            catch (RuntimeException e)
            {
                // a key that cannot be read is no key
                registered = false;
            }
            s_registered = Boolean.valueOf(registered);
        }
        return s_registered.booleanValue();
    }

    /**
     * @return the evaluation message in the default locale's language
     */
    public static String getEvalMessage()
    {
        try
        {
            // The bundle is looked up on every call. A missing bundle or key gives the fixed
            // fallback text.
            return ResourceBundle.getBundle(BUNDLE).getString(EVAL_MESSAGE_KEY);
        }
        catch (MissingResourceException e)
        {
            return FALLBACK_MESSAGE;
        }
    }

    /**
     * @return the font the message is measured in before scaling
     */
    public static Font getDefaultFont()
    {
        return DEFAULT_FONT;
    }

    /**
     * @param scale factor to the default font's size, usually the wanted
     *        width of the message over its width in the default font
     * @return the default font at <code>scale</code> times its size, at
     *         least 1 point
     */
    public static Font getFont(double scale)
    {
        float size = (float) (DEFAULT_FONT.getSize2D() * scale);
        // NaN fails every comparison, so it is tested on its own. Zero, negative and tiny scales
        // all end at 1 point. For example, scale 2.5 gives 30 points, and scale 0.05 gives 0.6,
        // raised to 1.
        if (Float.isNaN(size) || size < MIN_FONT_SIZE)
        {
            size = MIN_FONT_SIZE;
        }
        return DEFAULT_FONT.deriveFont(size);
    }
}
