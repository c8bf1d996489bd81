/*
 * Renders the annotation map and checks what is drawn in three ways. For PNG, it checks the pixel
 * colours of an image written and read back. For SVG, it checks the elements of the document in
 * document order. For labels, it counts dark or blue pixels in rectangles around the point and the
 * region to detect auto labels and label themes. Pixel positions follow (x,y) in degrees to (10x,
 * 50-10y) on the 200 by 100 image, so (3,-2) is pixel (30,70).
 */
package com.zalberio.mapj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.dp.Attribute;
import com.zalberio.graphics.EvalWatermark;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.svg.SvgRenderer;
import com.zalberio.labeltheme.IndividualValueLabelTheme;
import com.zalberio.xmlprot.XMLUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;

import org.jdom.Element;
import org.junit.Test;

public class RenderMapTest
{
	@Test
	public void annotationLayerRendersToPng() throws Exception
	{
		MapJ map = AnnotationMap.create();
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		// Writing and reading back checks that the colours survive PNG encoding, which is lossless
		// for these RGB values.
		File png = File.createTempFile("map", ".png");
		png.deleteOnExit();
		ImageIO.write(img, "png", png);
		BufferedImage back = ImageIO.read(png);

		assertEquals("region at (3,-2)", Color.red.getRGB(), back.getRGB(30, 70));
		assertEquals("line at (13,3)", Color.blue.getRGB(), back.getRGB(130, 20));
		assertEquals("point at (15,-2)", Color.green.getRGB(), back.getRGB(150, 70));
		assertEquals("background at (10,0)", Color.white.getRGB(), back.getRGB(100, 50));
		// Orange pixels anywhere in rows 50 to 99 are counted as the evaluation mark.
		int orange = 0;
		for (int x = 0; x < 200; x++)
			for (int y = 50; y < 100; y++)
				if (back.getRGB(x, y) == Color.orange.getRGB())
					orange++;
		assertTrue("evaluation mark", orange > 0);
	}

	@Test
	public void annotationLayerRendersToSvg() throws Exception
	{
		MapJ map = AnnotationMap.create();
		// The SVG renderer holds the drawing until toFile writes it; the file is then parsed back
		// with JDOM.
		SvgRenderer renderer = new SvgRenderer();
		map.render(renderer);
		File svg = File.createTempFile("map", ".svg");
		svg.deleteOnExit();
		renderer.toFile(svg.getPath());

		StringBuffer drawn = new StringBuffer();
		describe(XMLUtils.createSAXBuilder(false).build(svg).getRootElement(), drawn);
		// Expected document order is point, line, region, then the mark text; fill and stroke
		// colours appear as hex values, and the point symbol as a use element translated to pixel
		// (150,70).
		assertEquals("point translate(150 70);line #0000ff;region #ff0000;" + EvalWatermark.getEvalMessage() + ";",
			drawn.toString());
	}

	/** dark pixels in the rectangle of the image */
	private static int dark(BufferedImage img, int x1, int y1, int x2, int y2)
	{
		// Counts pixels whose red and green are both under 80, which takes in black text but not
		// the red region, the green point or the white background; pure blue pixels count as well.
		int n = 0;
		for (int x = x1; x < x2; x++)
			for (int y = y1; y < y2; y++)
				if (new Color(img.getRGB(x, y)).getGreen() < 80 && new Color(img.getRGB(x, y)).getRed() < 80)
					n++;
		return n;
	}

	@Test
	public void autoLabelsWriteTheLabelColumn() throws Exception
	{
		MapJ map = AnnotationMap.create();
		FeatureLayer layer = (FeatureLayer) map.getLayers().get("Sites");
		layer.getLabelProperties().setLabelColumn("NAME");
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		// Setting the label column alone draws nothing, so the rectangle right of the point symbol
		// stays free of dark pixels.
		assertEquals("no labels unless asked", 0, dark(img, 155, 55, 200, 70));

		layer.setAutoLabel(true);
		map.render(new LocalRenderer(img));
		// "point" right of the point symbol at (150,70), "region" across the region
		assertTrue(dark(img, 155, 55, 200, 70) > 20);
		// Pixels 12..48 by 62..78 lie across the region, around its pixel center (30,70).
		assertTrue(dark(img, 12, 62, 48, 78) > 20);

		// a label theme writes the point's label in blue
		LabelProperties blue = new LabelProperties(layer.getLabelProperties());
		Rendition r = blue.getRendition().getCopy();
		r.setValue(Rendition.SYMBOL_FOREGROUND, Color.blue);
		blue.setRendition(r);
		IndividualValueLabelTheme theme = new IndividualValueLabelTheme("NAME", "Blue points");
		theme.add(new Attribute("point"), blue);
		layer.getLabelThemeList().add(theme);
		map.render(new LocalRenderer(img));
		assertTrue(blue(img, 155, 55, 200, 70) > 10);
		assertEquals(0, blue(img, 12, 62, 48, 78));
	}

	/** blue pixels of (anti-aliased) text in the rectangle of the image */
	private static int blue(BufferedImage img, int x1, int y1, int x2, int y2)
	{
		// Uses thresholds rather than an exact colour, so partly covered text pixels still count
		// when they are mostly blue.
		int n = 0;
		for (int x = x1; x < x2; x++)
			for (int y = y1; y < y2; y++)
			{
				Color c = new Color(img.getRGB(x, y));
				if (c.getBlue() > 150 && c.getRed() < 100 && c.getGreen() < 100)
					n++;
			}
		return n;
	}

	/** Notes the region, line, point symbol and text elements, in document order. */
	private static void describe(Element e, StringBuffer drawn)
	{
		// Region and line paths are recognised by the start of their d attribute: M10 90 moves to
		// pixel (10,90), the region corner (1,-4), and M80 20 moves to (8,3).
		String d = e.getAttributeValue("d");
		if (d != null && d.startsWith("M10 90"))
			drawn.append("region ").append(e.getAttributeValue("fill")).append(';');
		if (d != null && d.startsWith("M80 20"))
			drawn.append("line ").append(e.getAttributeValue("stroke")).append(';');
		if (e.getName().equals("use"))
			drawn.append("point ").append(e.getAttributeValue("transform")).append(';');
		if (e.getName().equals("text"))
			drawn.append(e.getTextTrim()).append(';');
		// Children are visited after their parent, so the string follows document order.
		for (Iterator it = e.getChildren().iterator(); it.hasNext();)
			describe((Element) it.next(), drawn);
	}
}
