/*
 * Renders a shared annotation map into a 200x100 image and samples two pixels, one inside a region
 * feature and one on a line feature, to see how ranged, individual-value, override and selection
 * themes recolour them. Each theme is added to the layer's theme list, checked, then removed with
 * removeAll so the next one starts from the base colours. The test also writes each theme's
 * default legend to a PNG and reads its pixel colours back. A second test edits an
 * individual-value legend by row and checks which value's rendition changes.
 */
package com.zalberio.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.util.Bucketer;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.legend.RangedThemeLegend;
import com.zalberio.legend.ThemeLegend;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.MapJ;
import com.zalberio.mapj.AnnotationMap;
import com.zalberio.mapj.Selection;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Themes on the shared annotation map (region POP 300 at pixel (30,70), line POP 200 at pixel
 * (130,20)) change the rendered colours, and each theme's legend renders to an image file.
 */
public class ThemeRenderTest
{
	/**
	 * Sets fill and stroke to the same colour, so a sampled pixel shows that colour whether it
	 * lands on a filled area or a stroked line.
	 */
	private static Rendition paint(Color c)
	{
		Rendition r = new RenditionImpl();
		r.setValue(Rendition.FILL, c);
		r.setValue(Rendition.STROKE, c);
		return r;
	}

	/** "region line" colours as rendered with the layer's themes */
	private static String rendered(MapJ map) throws Exception
	{
		// The 200x100 size must contain both sampled pixels, (30,70) and (130,20).
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		// Masking with 0xffffff drops alpha, and toHexString drops leading zeros. So blue comes
		// out as "ff", cyan as "ffff" and green as "ff00".
		return Integer.toHexString(img.getRGB(30, 70) & 0xffffff) + " " + Integer.toHexString(img.getRGB(130, 20) & 0xffffff);
	}

	/** the colours of a legend written to a PNG file and read back */
	private static Set legendColours(Theme theme, Hashtable props) throws Exception
	{
		// The legend is written as a file, so it goes to a temporary file that is deleted when the
		// JVM exits.
		File png = File.createTempFile("legend", ".png");
		png.deleteOnExit();
		theme.createDefaultLegend(props).toFile(png.getPath(), "image/png");
		BufferedImage img = ImageIO.read(png);
		Set colours = new HashSet();
		// Every pixel is visited, so the set holds each distinct colour drawn anywhere in the
		// legend.
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				colours.add(Integer.toHexString(img.getRGB(x, y) & 0xffffff));
		return colours;
	}

	@Test
	public void themesChangeColoursAndLegendsRender() throws Exception
	{
		MapJ map = AnnotationMap.create();
		FeatureLayer layer = (FeatureLayer) map.getLayers().get("Sites");
		ThemeList themes = layer.getThemeList();
		// With no themes, the region draws red and the line blue.
		assertEquals("ff0000 ff", rendered(map));

		// breaks from the column's statistics: 100..300 in three equal ranges
		ColumnStatistics stats = layer.fetchColumnStatistics("POP");
		// Equal ranges over 100..300 give breaks near 166.7 and 233.3. The region's 300 falls in
		// the third range (magenta) and the line's 200 in the second (orange, 0xffc800).
		Vector breaks = Bucketer.computeDistribution(3, stats, Bucketer.DISTRIBUTION_TYPE_EQUAL_RANGES);
		RangedTheme ranged = new RangedTheme("POP", breaks,
			Arrays.asList(new Rendition[] { paint(Color.yellow), paint(Color.orange), paint(Color.magenta) }), "Population");
		themes.add(ranged);
		assertEquals("ff00ff ffc800", rendered(map));
		Hashtable props = new Hashtable();
		// Hands the legend the column minimum (100) from the same statistics the breaks came from.
		props.put(RangedThemeLegend.MIN_VALUE, stats.getMin());
		Set colours = legendColours(ranged, props);
		// The set's own text is the failure message, so a mismatch shows which colours were
		// actually drawn.
		assertTrue(colours.toString(), colours.containsAll(Arrays.asList(new String[] { "ffff00", "ffc800", "ff00ff" })));
		themes.removeAll();

		IndividualValueTheme individual = new IndividualValueTheme("NAME", "Names");
		individual.add(new Attribute("line"), paint(Color.cyan));
		themes.add(individual);
		// Only the NAME value "line" has a rendition, so the line turns cyan and the unmatched
		// region keeps its red.
		assertEquals("ff0000 ffff", rendered(map));
		assertTrue(legendColours(individual, null).contains("ffff"));
		themes.removeAll();

		OverrideTheme override = new OverrideTheme(paint(Color.gray), "All grey");
		themes.add(override);
		// An override theme repaints both features, giving grey 0x808080 at each pixel.
		assertEquals("808080 808080", rendered(map));
		assertTrue(legendColours(override, null).contains("808080"));
		themes.removeAll();

		Selection selection = new Selection();
		// Key 1 is the region: once selection draws, only the pixel at (30,70) turns green.
		selection.add(new PrimaryKey(new Attribute(1)));
		SelectionTheme selected = new SelectionTheme("Selected");
		selected.setSelection(selection);
		selected.setRendition(paint(Color.green));
		themes.add(selected);
		// a layer that is not selectable draws no selection
		assertEquals("ff0000 ff", rendered(map));
		layer.setSelectable(true);
		// After the layer becomes selectable, the same theme paints the selected region green and
		// leaves the line blue.
		assertEquals("ff00 ff", rendered(map));
		assertTrue(legendColours(selected, null).contains("ff00"));
	}

	@Test
	public void individualValueLegendRowsKeepTheirValuesAfterOneIsRemoved() throws Exception
	{
		IndividualValueTheme theme = new IndividualValueTheme("NAME", "Names");
		theme.add(new Attribute("alpha"), paint(Color.red));
		theme.add(new Attribute("bravo"), paint(Color.blue));
		theme.add(new Attribute("charlie"), paint(Color.yellow));
		// The legend's rows follow the order the values were added: alpha, bravo, charlie.
		ThemeLegend legend = theme.createDefaultLegend(null);

		// with alpha's row gone, row 1 shows charlie
		legend.removeRow(0);
		// After row 0 is removed, index 1 is charlie's row. The assertions check that the edit
		// reaches charlie and that bravo, now at row 0, keeps blue.
		legend.setRenditionAt(paint(Color.green), 1);
		assertEquals(Color.green, theme.getRendition(new Attribute("charlie")).getValue(Rendition.FILL));
		assertEquals(Color.blue, theme.getRendition(new Attribute("bravo")).getValue(Rendition.FILL));
	}
}
