/*
 * Renders a two-layer sample map with a renderer whose interrupt check throws an Error. The Error
 * must reach the caller of MapJ.render. Afterwards, no thread named after the current thread plus
 * " Labels" may still be alive. The anonymous subclass supplies a StackGraphics over a fixed image
 * and an empty image type.
 */
package com.zalberio.graphics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

/**
 * AbstractLocalRenderer's render when it fails.
 */
public class LocalRendererTest
{
	@Test
	public void anErrorDuringTheRenderStopsTheLabelThread() throws Exception
	{
		MapJ map = new MapJ();
		map.loadMapDefinition(new File(getClass().getResource("/tab/regions_points.mdf").toURI()).getPath());
		map.setDeviceBounds(new DoubleRect(0, 0, 250, 200));
		map.setBounds(new DoubleRect(0, 0, 25, 20));
		// final so the anonymous renderer below can capture it.
		final BufferedImage img = new BufferedImage(250, 200, BufferedImage.TYPE_INT_RGB);
		// the layer loop's first look at the interrupt flag, after the label thread started, fails
		AbstractLocalRenderer renderer = new AbstractLocalRenderer()
		{
			protected MapGraphics getMapGraphics(double width, double height)
			{
				return new StackGraphics(img);
			}

			public String getImageType()
			{
				return "";
			}

			protected boolean isInterrupted()
			{
				throw new Error("in the render");
			}
		};
		try
		{
			map.render(renderer);
			// Reached only if render returned normally.
			fail("the Error was not passed on");
		}
		catch (Error e)
		{
		}

		// The label thread is looked up by name: the rendering thread's name followed by "
		// Labels".
		String labels = Thread.currentThread().getName() + " Labels";
		// Ten spare slots leave room for threads started between activeCount and enumerate.
		Thread[] threads = new Thread[Thread.activeCount() + 10];
		for (int i = Thread.enumerate(threads) - 1; i >= 0; i--)
			assertFalse(labels + " still runs", threads[i].getName().equals(labels) && threads[i].isAlive());
	}
}
