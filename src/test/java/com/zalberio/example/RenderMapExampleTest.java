/*
 * Runs the RenderMap example's main on the shipped example map twice, first to a PNG and then to a
 * GIF, and checks the image size and the fill colour at one known pixel; the GIF check lets each
 * channel be off by 8.
 */
package com.zalberio.example;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class RenderMapExampleTest
{
	@Test
	public void shippedMapRendersAtDeviceSize() throws Exception
	{
		File png = File.createTempFile("example", ".png");
		// Temporary files are marked for deletion when the JVM exits.
		png.deleteOnExit();
		RenderMap.main(new String[] { "example/sites.mdf", png.getPath() });
		BufferedImage img = ImageIO.read(png);
		assertEquals(640, img.getWidth());
		assertEquals(480, img.getHeight());
		// West Island's fill at (-14, 5): x = 320 + 16 * -14, y = 240 - 16 * 5
		assertEquals(0x9ccc65, img.getRGB(96, 160) & 0xffffff);
		File gif = File.createTempFile("example", ".gif");
		gif.deleteOnExit();
		RenderMap.main(new String[] { "example/sites.mdf", gif.getPath() });
		// GIF keeps at most 256 colours, so they may come back a little off
		int rgb = ImageIO.read(gif).getRGB(96, 160);
		// Each channel is taken out of the packed RGB value and compared within 8.
		assertEquals(0x9c, (rgb >> 16) & 0xff, 8);
		assertEquals(0xcc, (rgb >> 8) & 0xff, 8);
		assertEquals(0x65, rgb & 0xff, 8);
	}
}
