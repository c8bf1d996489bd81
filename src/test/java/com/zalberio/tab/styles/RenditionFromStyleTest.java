/*
 * Builds renditions from style clause strings and from TAB style codes and checks each resulting
 * property value, including the halo and border font styles and the background colour they set. A
 * final test loads a map definition from the test classpath and renders it. It then checks that a
 * hatched brush and a dashed pen still paint their colours at sample pixels.
 */
package com.zalberio.tab.styles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalberio.dp.RenditionType;
import com.zalberio.dp.util.RenditionFactory;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.MapJ;
import com.zalberio.tab.TABFontStyles;
import com.zalberio.tab.TABRendition;
import com.zalberio.tab.TABStyleFactory;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

/**
 * Style clause strings (RenditionFactory) and TAB style codes (TABRendition) become
 * renditions with the values they give (pen and brush definitions are read from
 * mapinfo/pen_NNN and mapinfo/brush_NNN on the classpath; patterned ones are drawn solid).
 */
public class RenditionFromStyleTest
{
	/**
	 * Reads a numeric property as a float, whatever Number type the rendition stores.
	 */
	private static float number(Rendition r, Rendition.Property p)
	{
		return ((Number) r.getValue(p)).floatValue();
	}

	/** FONT_SIZE is held as a Distance (RenditionImpl.setValue), as RenditionHandler reads it. */
	private static Distance fontSize(Rendition r)
	{
		return r.getDistance(Rendition.FONT_SIZE);
	}

	@Test
	public void styleClauseStringsGiveRenditionValues() throws Exception
	{
		// Pen, Brush and Font clauses in one string are all read into a single rendition of the
		// mapbasic type.
		Rendition r = RenditionFactory.createRenditionFromString(
			"Pen (25,2,255) Brush (2,16711680,0) Font (\"Arial\",257,9,65280,16777215)",
			RenditionType.mapbasic);

		// The result is a TABRendition, which also exposes the brush and the font pen as TAB
		// objects.
		TABRendition tab = (TABRendition) r;
		assertEquals(new Color(0x0000ff), r.getValue(Rendition.STROKE));
		// width code 25 is 1.5 points
		assertEquals(1.5f, number(r, Rendition.STROKE_WIDTH), 1e-6);
		// The brush colour appears both as FILL and as the TAB brush's foreground.
		assertEquals(Color.red, r.getValue(Rendition.FILL));
		assertEquals(Color.red, tab.getBrush().getForegroundColor());
		assertEquals("Arial", r.getValue(Rendition.FONT_FAMILY));
		assertEquals(new Distance(9, LinearUnit.point), fontSize(r));
		// The font clause's text colour is expected in SYMBOL_FOREGROUND.
		assertEquals(Color.green, r.getValue(Rendition.SYMBOL_FOREGROUND));
		// style 257 is bold (1) plus halo (256)
		assertEquals(2f, number(r, Rendition.FONT_WEIGHT), 0);
		assertSame(Rendition.FilterEffects.HALO, r.getValue(Rendition.FILTER_EFFECTS));
		assertTrue(tab.getFontPen().hasHalo());
	}

	@Test
	public void styleClauseSymbolStringGivesFontSymbol() throws Exception
	{
		// The symbol code becomes the one-character string "#", drawn in FONT mode from the named
		// family, with the size 12 in points.
		Rendition r = RenditionFactory.createFromMapBasic("Symbol (35,255,12)");

		assertSame(Rendition.SymbolMode.FONT, r.getValue(Rendition.SYMBOL_MODE));
		assertEquals("MapInfo 3.0 Compatible", r.getValue(Rendition.FONT_FAMILY));
		assertEquals("#", r.getValue(Rendition.SYMBOL_STRING));
		assertEquals(new Distance(12, LinearUnit.point), fontSize(r));
		assertEquals(new Color(0x0000ff), r.getValue(Rendition.SYMBOL_FOREGROUND));
	}

	@Test
	public void tabStyleCodesGiveRenditionValues()
	{
		// Style flags are combined with bitwise OR: italic sets FONT_STYLE, underline
		// TEXT_DECORATIONS and halo FILTER_EFFECTS, while the weight stays 1 because bold is not
		// set.
		Rendition r = TABStyleFactory.createFontStyle("Times",
			TABFontStyles.FONT_STYLE_ITALIC | TABFontStyles.FONT_STYLE_UNDERLINE | TABFontStyles.FONT_STYLE_HALO,
			14, Color.red, Color.black);

		assertEquals("Times", r.getValue(Rendition.FONT_FAMILY));
		assertEquals(new Distance(14, LinearUnit.point), fontSize(r));
		assertEquals(Color.red, r.getValue(Rendition.SYMBOL_FOREGROUND));
		assertSame(Rendition.FontStyle.ITALIC, r.getValue(Rendition.FONT_STYLE));
		assertEquals(1f, number(r, Rendition.FONT_WEIGHT), 0);
		// Underline is expected as decoration value 1.
		assertEquals(1, ((Number) r.getValue(Rendition.TEXT_DECORATIONS)).intValue());
		// a black halo is drawn white
		assertSame(Rendition.FilterEffects.HALO, r.getValue(Rendition.FILTER_EFFECTS));
		assertEquals(Color.white, r.getValue(Rendition.SYMBOL_BACKGROUND));
	}

	@Test
	public void tabBorderStyleWinsOverHalo()
	{
		// With border and halo both set, the effect is still HALO, but the background is black
		// rather than the yellow passed in.
		Rendition r = TABStyleFactory.createPointStyle("Wingdings", 'J', 10, Color.blue, Color.yellow,
			TABFontStyles.FONT_STYLE_BORDER | TABFontStyles.FONT_STYLE_HALO);

		// The symbol character becomes a one-character string.
		assertEquals("J", r.getValue(Rendition.SYMBOL_STRING));
		assertSame(Rendition.FilterEffects.HALO, r.getValue(Rendition.FILTER_EFFECTS));
		assertEquals(Color.black, r.getValue(Rendition.SYMBOL_BACKGROUND));
	}

	@Test
	public void patternedPenAndBrushAreDrawn() throws Exception
	{
		// made by ogr2ogr: a region (0..8) with the hatched Brush (5,255,16777215) and a line at
		// y 9 with the dashed Pen (3,5,16711680); both are drawn solid
		MapJ map = new MapJ();
		// The resource URL goes through a URI to a File path, which loadMapDefinition takes.
		map.loadMapDefinition(new File(getClass().getResource("/tab/patterns.mdf").toURI()).getPath());
		map.setDeviceBounds(new DoubleRect(0, 0, 200, 100));
		// Bounds 0..20 by 0..10 on 200 by 100 give ten pixels per unit: pixel (40,40) is (4,6)
		// inside the region, and pixel (100,10) is (10,9) on the line.
		map.setBounds(new DoubleRect(0, 0, 20, 10));
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));

		// A single pixel is sampled per feature, so a dash or hatch gap there would show as
		// another colour.
		assertEquals("hatched region", Color.blue.getRGB(), img.getRGB(40, 40));
		assertEquals("dashed line", Color.red.getRGB(), img.getRGB(100, 10));
	}
}
