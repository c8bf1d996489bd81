package com.zalberio.graphics.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Images written by GIFEncoder (through ImageUtil) and by ImageUtil's ImageIO path read back
 * through javax.imageio with their size and colours.
 */
public class ImageOutputTest
{
	private static BufferedImage read(ByteArrayOutputStream out) throws Exception
	{
		// ImageIO.read returns null when no installed reader recognises the bytes.
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertNotNull("ImageIO could not read the output", img);
		return img;
	}

	/** A 40x30 image: left half red, right half blue, a green square in the middle. */
	private static BufferedImage sample(int type)
	{
		BufferedImage img = new BufferedImage(40, 30, type);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 20, 30);
		g.setColor(Color.blue);
		g.fillRect(20, 0, 20, 30);
		g.setColor(Color.green);
		// The green square spans x 15 to 25, across both halves, so three colours meet in the
		// middle.
		g.fillRect(15, 10, 10, 10);
		g.dispose();
		return img;
	}

	@Test
	public void gifReadsBackWithSameSizeAndColours() throws Exception
	{
		BufferedImage src = sample(BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageUtil.toStreamAsGif(out, src);

		// The first six bytes are the GIF header signature.
		assertEquals("GIF89a", new String(out.toByteArray(), 0, 6, "US-ASCII"));
		BufferedImage back = read(out);
		assertEquals(40, back.getWidth());
		assertEquals(30, back.getHeight());
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++)
				assertEquals("pixel " + x + "," + y, src.getRGB(x, y), back.getRGB(x, y));
	}

	@Test
	public void gifKeepsColoursWhenTheCodeTableFillsUp() throws Exception
	{
		// 256 colours in noise: the LZW string table reaches 4096 codes and is cleared several
		// times, with 12-bit codes before each clear
		Random random = new Random(7);
		int[] palette = new int[256];
		for (int i = 0; i < palette.length; i++)
			palette[i] = random.nextInt(0x1000000);
		BufferedImage src = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 150; y++)
			for (int x = 0; x < 200; x++)
				src.setRGB(x, y, palette[random.nextInt(256)]);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new GIFEncoder(src).Write(out);
		BufferedImage back = read(out);
		for (int y = 0; y < 150; y++)
			for (int x = 0; x < 200; x++)
				assertEquals("pixel " + x + "," + y, src.getRGB(x, y), back.getRGB(x, y));
	}

	@Test
	public void gifKeepsWhiteWhenQuantizingMoreThan256Colours() throws Exception
	{
		// a grey-to-blue gradient gives more than 256 colours, so the octree quantizer is used
		BufferedImage src = new BufferedImage(300, 40, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 300; x++)
				src.setRGB(x, y, y < 20 ? 0xFFFFFF : (x * 255 / 299) << 8 | 0x80);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageUtil.toStreamAsGif(out, src);
		BufferedImage back = read(out);
		for (int x = 0; x < 300; x++)
			assertEquals("pixel " + x + ",0", Color.white.getRGB(), back.getRGB(x, 0));
	}

	@Test
	public void gifMarksTheTransparentColour() throws Exception
	{
		BufferedImage src = sample(BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageUtil.toStreamAsGif(out, src, Color.blue);

		BufferedImage back = read(out);
		// (30, 5) is in the blue half; >>> 24 takes the alpha byte, which must be 0.
		assertEquals(0, back.getRGB(30, 5) >>> 24);
		// Colours other than the transparent one stay opaque.
		assertEquals(Color.red.getRGB(), back.getRGB(5, 5));
	}

	@Test
	public void pngAndJpegReadBackWithSameSizeAndColours() throws Exception
	{
		// a translucent image: PNG keeps the alpha, JPEG has it removed first
		BufferedImage src = sample(BufferedImage.TYPE_INT_ARGB);

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageUtil.toStreamAsMime(png, src, "image/png");
		BufferedImage back = read(png);
		assertEquals(40, back.getWidth());
		assertEquals(30, back.getHeight());
		for (int y = 0; y < 30; y++)
			for (int x = 0; x < 40; x++)
				assertEquals("pixel " + x + "," + y, src.getRGB(x, y), back.getRGB(x, y));

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageUtil.toStreamAsJpg(jpeg, src, ImageUtil.DEFAULT_JPEG_QUALITY);
		back = read(jpeg);
		assertEquals(40, back.getWidth());
		assertEquals(30, back.getHeight());
		// lossy: away from the edges the colours are close to the source
		assertClose(Color.red, back.getRGB(4, 4));
		assertClose(Color.blue, back.getRGB(35, 25));
		assertClose(Color.green, back.getRGB(20, 15));
	}

	private static void assertClose(Color expected, int rgb)
	{
		Color c = new Color(rgb);
		int d = Math.abs(c.getRed() - expected.getRed()) + Math.abs(c.getGreen() - expected.getGreen())
			+ Math.abs(c.getBlue() - expected.getBlue());
		// d sums the three channel differences, so it allows for an error of about 10 per channel.
		assertTrue("expected about " + expected + " but was " + c, d < 30);
	}
}
