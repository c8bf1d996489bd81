/*
 * Each test binds the regions TAB table as a named layer in a context rooted at a temporary
 * directory, then draws a 250 by 200 image of 0..25 by 0..20 degrees and checks three pixels. The
 * first test adds the named layer by name to a fresh map. The second saves the binding map's
 * definition as the named map "world" and renders an image request that names it.
 */
package com.zalberio.jndi.namedres;

import static org.junit.Assert.assertEquals;

import com.zalberio.dp.tab.TABDataProviderHelper;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.mapdefcontainer.NamedMapDefContainer;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.mxtj.ImageRequestComposer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.naming.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Named layers and named maps drawn by the local renderer: the regions table's discovered
 * styles (West red, East blue, North green) show at ten pixels a degree.
 */
public class NamedResourceRenderingTest
{
	/**
	 * A fresh directory for each test holds that test's bindings.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** a 250x200 map of 0..25 by 0..20 degrees */
	private static MapJ map()
	{
		MapJ map = new MapJ();
		map.setDeviceBounds(new DoubleRect(0, 0, 250, 200));
		return map;
	}

	/** Binds the regions table as a named layer "regions" in ctx; returns the map holding it. */
	private MapJ bindRegions(Context ctx) throws Exception
	{
		File tab = new File(getClass().getResource("/tab/regions.tab").toURI());
		MapJ map = map();
		// The layer is first added to the map and then bound as "regions", so the returned map
		// holds the same layer that was bound.
		ctx.bind("regions", new NamedResource(map.getLayers().addLayer(new LocalDataProviderRef(
			new TABDataProviderHelper(tab.getParent())), new TABTableDescHelper("regions"), "regions")));
		return map;
	}

	private static void assertRegions(BufferedImage img)
	{
		// At ten pixels a degree with device y running down from the top of the 200 pixel height,
		// (1,1) maps to (10, 200-10) = (10,190), (12,8) to (120,120) and (10,11) to (100,90).
		assertEquals("West at (1,1)", Color.red.getRGB(), img.getRGB(10, 190));
		assertEquals("East at (12,8)", Color.blue.getRGB(), img.getRGB(120, 120));
		assertEquals("North at (10,11)", Color.green.getRGB(), img.getRGB(100, 90));
	}

	@Test
	public void namedLayerAddedToAMapRenders() throws Exception
	{
		Context ctx = NamedResourceContextFactory.createInitialContext(dir.getRoot().toURI().toString());
		bindRegions(ctx);
		MapJ map = map();
		// The layer is found through the name "regions" bound in ctx.
		map.getLayers().addNamedLayer(ctx, "regions");
		// map() sets only device bounds, so the geographic bounds are set here before rendering.
		map.setBounds(new DoubleRect(0, 0, 25, 20));
		BufferedImage img = new BufferedImage(250, 200, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		assertRegions(img);
	}

	@Test
	public void requestNamingANamedMapRendersIt() throws Exception
	{
		String url = dir.getRoot().toURI().toString();
		MapJ saved = bindRegions(NamedResourceContextFactory.createInitialContext(url));
		// The definition is saved under "world" in a container at the same directory URL, which
		// the request below names.
		saved.saveMapDefinition(new NamedMapDefContainer(url, null), "world");

		BufferedImage img = new BufferedImage(250, 200, BufferedImage.TYPE_INT_RGB);
		new LocalRenderer(img).render(ImageRequestComposer.create(url, "world", saved.getDisplayCoordSys(),
			new DoubleRect(0, 0, 25, 20), 250, 200, 16777216, Color.white, "image/png"));
		assertRegions(img);
	}
}
