package com.zalberio.dp;

import com.zalberio.util.DoubleRect;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Raster object contains raster drawing instruction and raster information.  
 */
public interface MIRaster 
{
	/**
	 * Two draw targets let the raster be rendered onto a graphics context or straight into an
	 * image.
	 */
	public void draw(Graphics2D g);
	public void draw(BufferedImage dstImage);
	public DoubleRect getBounds();
	/**
	 * Frees raster resources; the raster is not expected to be drawn afterwards.
	 */
	public void dispose();
}
