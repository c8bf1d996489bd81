/*
 * Wraps a RenderedImage and its bounds as an MIRaster. Both draw methods paint the image with an
 * identity transform, so where it lands depends only on the Graphics2D's current transform. The
 * stored bounds are returned as given and are never used when drawing.
 */
package com.zalberio.dp.jai;

import com.zalberio.dp.MIRaster;
import com.zalberio.util.DoubleRect;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

/**
 * MIRenderedImageRaster is an MIRaster implementation that contains a RenderedImage as its base raster
 * image.
 *
 * @see MIRaster
 */
public final class MIRenderedImageRaster implements MIRaster
{

	private RenderedImage m_image;
	private DoubleRect m_bounds;

	public MIRenderedImageRaster(RenderedImage image, DoubleRect bounds)
	{
		m_image = image;
		m_bounds = bounds;
	}

	public void draw(Graphics2D g2d)
	{
		g2d.drawRenderedImage(m_image, new AffineTransform());
	}

	public void draw(BufferedImage target)
	{
		// The Graphics2D made here belongs to this method, so it is disposed in finally even when
		// drawing throws.
		Graphics2D g2d = target.createGraphics();
		try
		{
			draw(g2d);
		}
		finally
		{
			g2d.dispose();
		}
	}

	/**
	 * Has nothing of its own to release, and the wrapped image is left untouched.
	 */
	public void dispose()
	{
	}

	public DoubleRect getBounds()
	{
		return m_bounds;
	}

}
