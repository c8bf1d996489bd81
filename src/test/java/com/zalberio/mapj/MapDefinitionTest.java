/*
 * Checks that a map definition saved from the annotation map loads back unchanged through a file
 * path, a FileMapDefContainer entry and a byte stream. Before saving, an individual value theme
 * and auto labels are added to the map. Each loaded map is compared with the source by its single
 * layer, its theme name, its label flag and a full 200 by 100 rendering. A malformed definition
 * must fail and leave the map's layers as they were.
 */
package com.zalberio.mapj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.dp.Attribute;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.mapdefcontainer.FileMapDefContainer;
import com.zalberio.theme.IndividualValueTheme;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class MapDefinitionTest
{
	/**
	 * Renders onto a fresh 200 by 100 RGB image and returns its pixels row by row, so index
	 * y*200+x holds pixel (x,y).
	 */
	private static int[] pixels(MapJ map) throws Exception
	{
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		return img.getRGB(0, 0, 200, 100, null, 0, 200);
	}

	private static MapJ load(String file) throws Exception
	{
		MapJ map = new MapJ();
		// Device bounds matching the 200 by 100 images of pixels() are set before the definition
		// is loaded.
		map.setDeviceBounds(new DoubleRect(0, 0, 200, 100));
		map.loadMapDefinition(file);
		return map;
	}

	private static void assertSameMap(MapJ expected, MapJ actual) throws Exception
	{
		assertEquals(1, actual.getLayers().size());
		FeatureLayer layer = (FeatureLayer) actual.getLayers().get("Sites");
		assertEquals("Colours", layer.getThemeList().elementAt(0).getName());
		assertTrue(layer.isAutoLabel());
		// same features, renditions, theme, labels and bounds draw the same image
		int[] drawn = pixels(actual);
		// Index 20*200+130 is pixel (130,20), on the line feature; magenta there shows the theme
		// replaced the blue the line is drawn with otherwise.
		assertEquals("themed line", Color.magenta.getRGB(), drawn[20 * 200 + 130]);
		assertTrue(Arrays.equals(pixels(expected), drawn));
	}

	@Test
	public void savedDefinitionLoadsBack() throws Exception
	{
		MapJ map = AnnotationMap.create();
		FeatureLayer layer = (FeatureLayer) map.getLayers().get("Sites");
		IndividualValueTheme theme = new IndividualValueTheme("NAME", "Colours");
		theme.add(new Attribute("line"), AnnotationMap.stroke(Color.magenta, 5));
		layer.getThemeList().add(theme);
		layer.getLabelProperties().setLabelColumn("NAME");
		layer.setAutoLabel(true);

		// createTempFile reserves a unique name; deleting that file and making a directory in its
		// place gives a fresh folder for the saved definitions.
		File dir = File.createTempFile("mapdefs", "");
		dir.delete();
		dir.mkdir();
		File file = new File(dir, "sites.mdf");
		map.saveMapDefinition(file.getPath());
		assertSameMap(map, load(file.getPath()));

		// The container is rooted at the same folder, so the loop at the end also deletes what it
		// writes.
		FileMapDefContainer container = new FileMapDefContainer(dir.getPath());
		map.saveMapDefinition(container, "second");
		MapJ fromContainer = new MapJ();
		fromContainer.setDeviceBounds(new DoubleRect(0, 0, 200, 100));
		fromContainer.loadMapDefinition(container, "second");
		assertSameMap(map, fromContainer);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		map.saveMapDefinition(out);
		MapJ fromStream = new MapJ();
		fromStream.setDeviceBounds(new DoubleRect(0, 0, 200, 100));
		fromStream.loadMapDefinition(new ByteArrayInputStream(out.toByteArray()));
		assertSameMap(map, fromStream);

		// The folder is emptied first because File.delete does not remove a non-empty directory.
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++)
			files[i].delete();
		dir.delete();
	}

	@Test
	public void syntaxErrorFails() throws Exception
	{
		MapJ map = AnnotationMap.create();
		try
		{
			// The Layers element is opened but never closed, so parsing fails; any
			// RuntimeException is accepted.
			map.loadMapDefinition(new ByteArrayInputStream("<MapDefinition><Layers></MapDefinition>".getBytes("UTF-8")));
			fail("a broken map definition loaded");
		}
		catch (RuntimeException e)
		{
			// the map keeps its layer
			assertEquals(1, map.getLayers().size());
		}
	}
}
