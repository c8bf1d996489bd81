/*
 * Draws five features with StackGraphics on a 200 by 200 ARGB image inside one layer rendition.
 * They are a green square reaching off the left edge, a blue dashed line, a red square symbol, and
 * two squares filled with a linear and a radial gradient. draw clips each geometry to CLIP and
 * pushes and pops its rendition around the drawing call. After dispose, assertColor samples pixels
 * inside and outside each shape, allowing 8 per channel and requiring full opacity.
 */
package com.zalberio.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.dp.Geometry;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.VectorGeometryImpl;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * StackGraphics draws features as the local renderer hands them over (clipped shapes under a
 * layer rendition, with a feature rendition pushed for each): the expected colours appear at
 * known pixels.
 */
public class StackGraphicsTest
{
	/**
	 * CLIP is VIEW grown by 6 on each side, covering x and y from -6 to 206.
	 */
	private static final Rectangle2D VIEW = new Rectangle2D.Double(0, 0, 200, 200);
	private static final Rectangle2D CLIP = new Rectangle2D.Double(-6, -6, 212, 212);

	@Test
	public void drawsSymbolDashedLineBrushAndGradients() throws Exception
	{
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		StackGraphics g = new StackGraphics(img);
		// The white background makes untouched pixels read as opaque white, which assertColor
		// needs since it requires alpha 255.
		g.setBackground(Color.white, 200, 200);
		// Features are drawn between pushLayerRendition and popLayerRendition, as the local
		// renderer hands them over.
		g.pushLayerRendition("Layer_test", new RenditionImpl());

		// a region with a green brush, reaching far outside the image on the left
		RenditionImpl brush = new RenditionImpl();
		brush.setValue(Rendition.FILL, Color.green);
		// The region runs from x = -300 to 90; the part left of -6 is clipped away, yet the fill
		// must still reach pixel x = 1.
		draw(g, brush, region(-300, 10, 90, 90), true);

		// a polyline with a blue dashed pen: 10 on, 10 off, from x = 10
		RenditionImpl pen = new RenditionImpl();
		pen.setValue(Rendition.STROKE, Color.blue);
		pen.setValue(Rendition.STROKE_WIDTH, new Integer(4));
		// BUTT caps keep each dash at exactly 10 pixels, whereas round or square caps would extend
		// it by half the width at each end.
		pen.setValue(Rendition.STROKE_LINECAP, Rendition.LineCap.BUTT);
		pen.setValue(Rendition.STROKE_DASHARRAY, new float[] { 10, 10 });
		draw(g, pen, line(10, 120, 190, 120), false);

		// a red square point symbol centred on (150, 50)
		RenditionImpl symbolStyle = new RenditionImpl();
		symbolStyle.setValue(Rendition.FILL, Color.red);
		symbolStyle.setValue(Rendition.STROKE, Color.red);
		RenditionImpl symbol = new RenditionImpl();
		symbol.setValue(Rendition.SYMBOL_MODE, Rendition.SymbolMode.SHAPE);
		// The symbol shape is a 10 by 10 square centred on the origin, so drawn at (150, 50) it
		// covers 145..155 in x and 45..55 in y.
		symbol.setValue(Rendition.SYMBOL_SHAPE,
			new Rendition.SymbolShape(new Rectangle2D.Double(-5, -5, 10, 10), symbolStyle));
		// drawPoint is called directly, not through draw, with the symbol rendition pushed and
		// popped around it.
		g.pushRendition(symbol);
		g.drawPoint(150, 50);
		g.popRendition();

		// a linear gradient from red to blue, left to right
		RenditionImpl linear = new RenditionImpl();
		linear.setValue(Rendition.FILL, new LinearGradient(stops(Color.red, Color.blue)));
		// Stroke opacity 0 hides the outline, so the sampled pixels show the fill alone.
		linear.setValue(Rendition.STROKE_OPACITY, new Integer(0));
		draw(g, linear, region(10, 140, 110, 190), true);

		// a radial gradient from yellow in the centre to black at the rim
		RenditionImpl radial = new RenditionImpl();
		radial.setValue(Rendition.FILL, new RadialGradient(stops(Color.yellow, Color.black), SpreadMethod.PAD));
		radial.setValue(Rendition.STROKE_OPACITY, new Integer(0));
		draw(g, radial, region(120, 140, 190, 190), true);

		g.popLayerRendition();
		g.dispose();

		assertColor(Color.green, img, 50, 50);
		assertColor(Color.green, img, 1, 50);
		assertColor(Color.white, img, 100, 50);

		// Dashes start at x = 10: on from 10 to 20, off from 20 to 30, on from 30 to 40, so x = 15
		// and 35 are blue and 25 is white. Width 4 centred on y = 120 covers 118..122, so y = 126
		// is white.
		assertColor(Color.blue, img, 15, 120);
		assertColor(Color.white, img, 25, 120);
		assertColor(Color.blue, img, 35, 120);
		assertColor(Color.white, img, 15, 126);

		assertColor(Color.red, img, 150, 50);
		assertColor(Color.red, img, 146, 46);
		assertColor(Color.white, img, 160, 50);

		assertColor(Color.red, img, 11, 165);
		assertColor(Color.blue, img, 109, 165);
		// x = 60 is halfway across 10..110, so the colour is midway between red and blue, about
		// 128 red and 127 blue.
		assertColor(new Color(128, 0, 127), img, 60, 165);

		assertColor(Color.yellow, img, 155, 165);
		// (121, 141) is near a corner, at the rim, so it is black; (155, 165) above is the centre
		// of 120..190 by 140..190, so it is yellow.
		assertColor(Color.black, img, 121, 141);
	}

	private static void draw(StackGraphics g, Rendition r, VectorGeometryImpl geometry, boolean region) throws Exception
	{
		// Each shape is clipped to CLIP against VIEW before it is drawn.
		ClippedShape shape = new ClippedShape(geometry, CLIP, VIEW, null);
		g.pushRendition(r);
		try
		{
			if (region)
				g.fillAndDrawShape(shape);
			else
				g.drawShape(shape);
		}
		finally
		{
			// popRendition in finally keeps the rendition stack balanced even if drawing throws.
			g.popRendition();
		}
	}

	/**
	 * A closed ring of five points: the four corners, with the first corner repeated at the end.
	 */
	private static VectorGeometryImpl region(double x0, double y0, double x1, double y1)
	{
		PointListImpl ring = new PointListImpl(new double[] { x0, y0, x1, y0, x1, y1, x0, y1, x0, y0 });
		return new VectorGeometryImpl(Geometry.TYPE_REGION, null, new PointListImpl[] { ring });
	}

	private static VectorGeometryImpl line(double x0, double y0, double x1, double y1)
	{
		PointListImpl part = new PointListImpl(new double[] { x0, y0, x1, y1 });
		return new VectorGeometryImpl(Geometry.TYPE_LINE, null, new PointListImpl[] { part });
	}

	/**
	 * Two stops, at offsets 0 and 1, running from one colour to the other.
	 */
	private static List stops(Color from, Color to)
	{
		List stops = new ArrayList();
		stops.add(new ColorStop(from, 0.0));
		stops.add(new ColorStop(to, 1.0));
		return stops;
	}

	private static void assertColor(Color expected, BufferedImage img, int x, int y)
	{
		// The true flag keeps the alpha byte, so a transparent pixel fails the alpha check below.
		Color c = new Color(img.getRGB(x, y), true);
		String msg = "pixel (" + x + "," + y + ") is " + c + ", expected " + expected;
		assertEquals(msg, 255, c.getAlpha());
		// Each channel may differ from the expected colour by up to 8.
		assertTrue(msg, Math.abs(c.getRed() - expected.getRed()) <= 8
			&& Math.abs(c.getGreen() - expected.getGreen()) <= 8
			&& Math.abs(c.getBlue() - expected.getBlue()) <= 8);
	}
}
