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
 * RadialGradientPaint represents a radial Gradient applied to given bounds.
 * RadialGradientPaint is immutable
 */
public class RadialGradientPaint implements Paint {

    /** The radial Gradient*/
    private RadialGradient m_radialGradient = null;
    /** The geographic bounds to which this gradient will be applied*/
    private Rectangle2D m_bounds = null;

    /**
     * Construct a RadialGradientPaint with the given bounds and
     * gradient.
     */
    public RadialGradientPaint(Rectangle2D bounds, RadialGradient radialGradient)
    {
        // Both are stored as given, neither copied nor checked for null.
        m_bounds = bounds;
        m_radialGradient = radialGradient;
    }

    /**
     * Returns the RadialGradientPaintContext used to generate RadialGradient colors.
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

        // The gradient is mapped onto m_bounds under userToDev, not onto the shape being filled.
        return new RadialGradientPaintContext(m_radialGradient, m_bounds, userToDev);
    }

    /**
     * Returns Transparency.TRANSLUCENT
     */
    public int getTransparency ()
    {
        // Reported whatever the stop colors are, so any alpha the stops carry is kept when
        // compositing.
        return Transparency.TRANSLUCENT;
    }
}
