/*
 * Draws a 10 by 4 BGR image with a dark left half and a white right half, makes white transparent
 * at 0.5 opacity, and checks one pixel from each half.
 */
package com.zalberio.graphics.image;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import org.junit.Test;

/**
 * Raster transparency on a plain BufferedImage, as image readers return them.
 */
public class JaiUtilsTest
{
	@Test
	public void transparencyOnBufferedImageClearsTheColourAndKeepsTheRestTranslucent()
	{
		BufferedImage src = new BufferedImage(10, 4, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = src.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 10, 4);
		g.setColor(new Color(10, 20, 30));
		g.fillRect(0, 0, 5, 4);
		g.dispose();

		RenderedImage out = JaiUtils.applyTransparency(src, new Double(0.5), Color.white);

		BufferedImage img = (BufferedImage) out;
		// The kept dark pixel is expected to get alpha 0x7f, the 0.5 opacity, with its colour
		// bytes 0x0a, 0x14, 0x1e unchanged; the white pixel below gets alpha 0.
		assertEquals(0x7f0a141e, img.getRGB(1, 1));
		assertEquals(0, img.getRGB(8, 1) >>> 24);
	}
}
