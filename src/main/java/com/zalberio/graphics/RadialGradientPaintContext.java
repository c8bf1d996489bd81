/*
 * Fills rows of packed RGB pixels with an elliptical radial gradient. The constructor places the
 * gradient's fractional center inside the transformed bounds, scales the radius by the bounds
 * width and height to get the ellipse half-axes, and caches the first and last stop offsets and
 * colors. Each fill method measures each pixel against the ellipse with calculateGradientRatio.
 * Pad clamps the result to the outer stops, repeat keeps its fractional part, and reflect mirrors
 * odd periods. getColorFromRatio then maps the result into the inherited color table.
 */
package com.zalberio.graphics;

import com.zalberio.util.DoublePoint;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RadialGradientPaintContext extends AbstractGradientPaintContext
{
	private double m_radiusOfMajorAxis;
    private double m_radiusOfMinorAxis;
	private Point2D m_center;
	private double m_radius;

    private double m_lengthOfMajorAxisSquared;
    private double m_lengthOfMinorAxisSquared;
    private double m_twiceLengthOfMajorAxis;

	private double m_firstOffset;
	private double m_lastOffset;
	private double m_gradientLength;
	private int m_firstColor;	// start color at stop position
	private int m_lastColor;	// ending color at stop position

	public RadialGradientPaintContext(RadialGradient gradient, Rectangle2D bounds, AffineTransform xform)
	{
		super(gradient);

		DoublePoint c = gradient.getCenter();
		Shape xformed = xform.createTransformedShape(bounds);
		Rectangle2D bounds2d = xformed.getBounds2D();
		// The center is a fraction of the transformed bounds; c.x = 0.5 on bounds spanning x 10 to
		// 110 gives a center x of 60.
		m_center = new Point2D.Double(
			bounds2d.getMinX() + bounds2d.getWidth() * c.x,
			bounds2d.getMinY() + bounds2d.getHeight() * c.y);
		m_radius = gradient.getRadius();

		// method of setting up offsets:
		ColorStop[] stops = getSortedColorStops();
		m_firstOffset = stops[0].getOffset();
		m_lastOffset = stops[stops.length - 1].getOffset();
		// Divisor in getColorFromRatio that spreads the stop range over the whole color table.
		m_gradientLength = m_lastOffset - m_firstOffset;

		// method of setting up end colors:
		m_firstColor = stops[0].getColor().getRGB();
		m_lastColor = stops[stops.length - 1].getColor().getRGB();

        // Half-axes scale the radius by the bounds size; width 100 with radius 0.5 gives a
        // horizontal half-axis of 50.
        m_radiusOfMajorAxis = bounds2d.getWidth() * m_radius;
        m_radiusOfMinorAxis = bounds2d.getHeight() * m_radius;

        m_lengthOfMajorAxisSquared = m_radiusOfMajorAxis * m_radiusOfMajorAxis;
        m_lengthOfMinorAxisSquared = m_radiusOfMinorAxis * m_radiusOfMinorAxis;

        m_twiceLengthOfMajorAxis = 2.0 * m_lengthOfMajorAxisSquared;
	}

	protected void fillRasterPad(int[] pixels, int offset, int stride,
		int width, int height, int px, int py)
	{
		// Shifts pixel coordinates so that the gradient center is the origin; each row resets x to
		// this value and steps y by one.
		double totalPX = px - m_center.getX();
		double totalPY = py - m_center.getY();
		double curPX;
		double ratio;
		int color;
		for (int y = 0; y < height; ++y,
			offset += stride, totalPY += 1)
		{
			curPX = totalPX;
			for (int x = 0; x < width; ++x, curPX += 1)
			{
				ratio = calculateGradientRatio(curPX, totalPY);
				// add proportion to color calculation - to check for gradient offset
				if (ratio < m_firstOffset)
				{
					// use end color
					color = m_firstColor;
				}
				else if (ratio > m_lastOffset)
				{
					// use end color
					color = m_lastColor;
				}
				else
				{
					color = getColorFromRatio(ratio);
				}
				// After a row, offset has already moved by width, so the stride added in the outer
				// loop is only the gap between rows.
				pixels[offset++] = color;
			}
		}
	}

	protected void fillRasterReflect(int[] pixels, int offset, int stride,
		int width, int height, int px, int py)
	{
		double totalPX = px - m_center.getX();
		double totalPY = py - m_center.getY();
		double curPX;
		double ratio;
		int color;
		int mod;
		double offsetFraction;
		for (int y = 0; y < height; ++y,
			offset += stride, totalPY += 1)
		{
			curPX = totalPX;
			for (int x = 0; x < width; ++x, curPX += 1)
			{
				ratio = calculateGradientRatio(curPX, totalPY);
				// add proportion to color calculation - to check for gradient offset
				mod = (int)Math.floor(ratio);
				offsetFraction = ratio - mod;
				if (mod % 2 == 1)
				{
					offsetFraction = 1 - offsetFraction;
				}

				if (offsetFraction < m_firstOffset)
				{
					// use end color
					color = m_firstColor;
				}
				else if (offsetFraction > m_lastOffset)
				{
					// use end color
					color = m_lastColor;
				}
				else
				{
					// this would be the normal case
					color = getColorFromRatio(offsetFraction);
				}

				pixels[offset++] = color;
			}
		}
	}

	protected void fillRasterRepeat(int[] pixels, int offset, int stride,
		int width, int height, int px, int py)
	{
		double totalPX = px - m_center.getX();
		double totalPY = py - m_center.getY();
		double curPX;
		double ratio;
		int color;
		int mod;
		double offsetFraction;
		for (int y = 0; y < height; ++y,
			offset += stride, totalPY += 1)
		{
			curPX = totalPX;
			for (int x = 0; x < width; ++x, curPX += 1)
			{
				ratio = calculateGradientRatio(curPX, totalPY);
				// add proportion to color calculation - to check for gradient offset
				mod = (int)Math.floor(ratio);
				// Repeat example: a ratio of 2.25 keeps only 0.25.
				offsetFraction = ratio - mod;
				if (offsetFraction < m_firstOffset)
				{
					// use end color
					color = m_firstColor;
				}
				else if (offsetFraction > m_lastOffset)
				{
					// use end color
					color = m_lastColor;
				}
				else
				{
					// this would be the normal case
					color = getColorFromRatio(offsetFraction);
				}
				pixels[offset++] = color;
			}
		}
	}

	private int getColorFromRatio(double ratio)
	{
		// With a first offset of 0, a length of 1 and a max index of 255, a ratio of 0.5 truncates
		// to index 127.
		int offsetColorIndex = (int)((ratio - m_firstOffset) / m_gradientLength * getMaxColorIndex());
		return getColor(offsetColorIndex);
	}

	private double calculateGradientRatio(double px, double py)
	{
        double ratio, m, b;

        if (m_radius == 0)
        {
            // A zero radius paints every pixel with the last offset's color.
            return m_lastOffset;
        }

        if (px == 0)
        {
            // On the vertical axis the slope is undefined, so the ratio is |py| over the vertical
            // half-axis.
            ratio = py;
            if (ratio < 0)
            {
                ratio = -ratio;
            }

            ratio /= m_radiusOfMinorAxis;
        }
        else
        {
            // Line through the center and the pixel; its intercept b is zero apart from rounding.
            m = py / px;
            b = py - (m * px);

            //calculate quadratic
			double a = m_lengthOfMinorAxisSquared +
				(m_lengthOfMajorAxisSquared * m * m);
			double pqrB = m_twiceLengthOfMajorAxis * m * b;
			double c = m_lengthOfMajorAxisSquared *
				((b * b) - m_lengthOfMinorAxisSquared);

            // Substituting y = mx + b into x²/A² + y²/B² = 1 gives the quadratic above; the
            // smaller root is one edge crossing of the ray's line.
            double radicand = (pqrB * pqrB) - (4.0 * a * c);
            double x = (-pqrB - Math.sqrt(radicand)) / (2 * a);

            double y = (m * x) + b;
            double distance = px * px + py * py;
            double dy2 = x * x + y * y;
            // Pixel distance over edge distance along the same line, so a value of 1.0 lies on the
            // ellipse; a circle of radius 50 and pixel (30,40) give 1.0.
            ratio = Math.sqrt(distance / dy2);
        }

        return ratio;
	}
}
