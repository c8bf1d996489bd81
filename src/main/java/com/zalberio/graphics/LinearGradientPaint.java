package com.zalberio.graphics;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * LinearGradientPaint represents a linear Gradient.
 * LinearGradientPaint is immutable
 */
public class LinearGradientPaint implements Paint {

    /** The linear Gradient*/
    private LinearGradient m_linearGradient = null;
    /** The geographic bounds to which this gradient will be applied*/
    private Rectangle2D m_bounds = null;

   /**
     * Construct a LinearGradientPaint with the given bounds and
     * gradient.
     */
    public LinearGradientPaint(Rectangle2D bounds, LinearGradient linearGradient)
    {
        // Neither argument is checked. A null only fails once createContext builds the context.
        m_bounds = bounds;
        m_linearGradient = linearGradient;
    }

    /**
     * Returns the LinearGradientPaintContext used to generate LinearGradient colors.
     *
     * @param deviceCt not used.
     * @param deviceBounds not used.
     * @param userBounds not used.
     * @param userToDev the transform from user to device coordinates
     * @param renderingHints not used.
     */
    public PaintContext createContext(ColorModel deviceCt,
                                      Rectangle deviceBounds,
                                      Rectangle2D userBounds,
                                      AffineTransform userToDev,
                                      RenderingHints renderingHints){

        // A new context on each call. The gradient is mapped onto m_bounds under userToDev rather
        // than onto the shape being filled, so it stays anchored to the geographic bounds.
        return new LinearGradientPaintContext(m_linearGradient, m_bounds, userToDev);
    }

    /**
     * Returns Transparency.Translucent
     */
    public int getTransparency ()
    {
        // Reported as TRANSLUCENT regardless of the stop colors.
        return Transparency.TRANSLUCENT;
    }
}
