/*
 * Runs the RenderMap example on example/sites.mdf, then finds its frame and the VisualMapJ and
 * MapToolBar in that frame's content pane. It checks a pixel the map drew, then checks that the
 * bar's zoom-in tool halves the zoom. A Robot sends real mouse events and reads real screen
 * pixels, so the window must be showing on a screen; idle() after each click lets the resulting
 * events settle before the map is read.
 */
package com.zalberio.beans.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.beans.MapWindow;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.example.RenderMap;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The example's window on example/sites.mdf: the tool bar beside the map drives it. */
public class MapToolBarTest
{
	private JFrame frame;
	private final Robot robot;

	public MapToolBarTest() throws Exception
	{
		robot = new Robot();
		// A 30 ms pause follows every Robot event, so each press and release is delivered on its
		// own.
		robot.setAutoDelay(30);
	}

	@After
	public void close() throws Exception
	{
		// frame is found inside the test rather than in a @Before, and is disposed of on the event
		// dispatch thread.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { frame.dispose(); } });
	}

	private void idle() throws Exception
	{
		// Three rounds, because events handled in one round, such as a repaint after a zoom, can
		// post further events; the empty invokeAndWait returns only after everything queued before
		// it has run.
		for (int i = 0; i < 3; i++)
		{
			robot.waitForIdle();
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		}
	}

	private void click(Component c, int x, int y) throws Exception
	{
		// x and y are relative to c's top left corner and are turned into screen coordinates for
		// the Robot.
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}

	/**
	 * Searches only the content pane's direct children and returns the first of the type, or null.
	 */
	private Component child(Class type)
	{
		Component[] cs = frame.getContentPane().getComponents();
		for (int i = 0; i < cs.length; i++)
			if (type.isInstance(cs[i]))
				return cs[i];
		return null;
	}

	@Test
	public void windowShowsTheMapAndTheToolBarDrivesIt() throws Exception
	{
		// the example run with only a map definition opens its window
		RenderMap.main(new String[] { "example/sites.mdf" });
		idle();
		Frame[] fs = Frame.getFrames();
		// Takes the showing frame titled with the map definition's path; if several match, the
		// last one wins.
		for (int i = 0; i < fs.length; i++)
			if (fs[i].isShowing() && "example/sites.mdf".equals(fs[i].getTitle()))
				frame = (JFrame) fs[i];
		VisualMapJ vmj = (VisualMapJ) child(VisualMapJ.class);
		MapToolBar bar = (MapToolBar) child(MapToolBar.class);
		MapJ map = vmj.getMapJ();

		// (-12,3) lies in West Island, filled #9ccc65
		DoublePoint island = map.transformNumericToScreen(new DoublePoint(-12, 3));
		// The transformed point is in the view's own pixels, so the view's screen origin is added
		// before the screen pixel is read.
		Point p = vmj.getLocationOnScreen();
		Color shown = robot.getPixelColor(p.x + (int) island.x, p.y + (int) island.y);
		MapWindow.assertShows("West Island", new Color(0x9c, 0xcc, 0x65), shown.getRGB());

		// the bar's first button is its zoom in tool; a click on the map then halves the zoom
		double zoom = map.getZoom();
		// (5,5) lies inside the bar's first component.
		click(bar.getComponent(0), 5, 5);
		assertTrue("zoom in selected", isZoomInSelected(bar));
		click(vmj, vmj.getWidth() / 2, vmj.getHeight() / 2);
		// The tolerance is a millionth of the old zoom, so the zoom must halve to that accuracy.
		assertEquals(zoom / 2, map.getZoom(), zoom * 1e-6);
	}

	private static boolean isZoomInSelected(MapToolBar bar)
	{
		for (java.util.Enumeration e = bar.getMapTools(); e.hasMoreElements();)
		{
			Object t = e.nextElement();
			// Only the first ZoomInMapTool2 among the bar's tools is checked; the result is false
			// if there is none.
			if (t instanceof ZoomInMapTool2)
				return ((MapTool) t).isSelected();
		}
		return false;
	}
}
