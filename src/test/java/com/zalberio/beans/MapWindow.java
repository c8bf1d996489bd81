package com.zalberio.beans;

import com.zalberio.beans.tools.MapTool;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.annotation.AnnotationDataProviderHelper;
import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.FeatureFactory;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A window with a 200 by 100 pixel VisualMapJ showing 0..20 by -5..5 degrees (ten pixels a
 * degree) with one annotation layer "Sites": a red region (1,-4)-(5,0) "region", a blue line
 * along y = 3 from x = 8 to 18 "line", a green square point at (15,-2) "point". Mouse input goes
 * through java.awt.Robot, so it reaches the map as real events.
 */
public class MapWindow
{
	/**
	 * Owned by this window and disposed in close(); everything added to it must be touched on the
	 * event queue.
	 */
	public final JFrame frame = new JFrame("map");
	public final VisualMapJ vmj = new VisualMapJ();
	public final MapJ map = vmj.getMapJ();
	public final FeatureLayer layer;
	public final Robot robot;
	/**
	 * Where the window opens: clear of the tool windows, which open at the top left, and inside a
	 * 640 by 480 screen (with two rows added below the map).
	 */
	static final Point WHERE = new Point(400, 300);

	public MapWindow() throws Exception
	{
		robot = new Robot();
		// Every Robot event is followed by a 30 ms pause, so presses, releases and moves reach the
		// map as separate events.
		robot.setAutoDelay(30);
		// The device bounds and the bounds below give ten pixels a degree both ways. Pixel rows
		// grow downwards while y grows upwards, so (15,-2) lands at pixel (150,70), and the region
		// covers pixels x 10..50 by y 50..90.
		map.setDeviceBounds(new DoubleRect(0, 0, 200, 100));
		map.setBounds(new DoubleRect(0, -5, 20, 5));
		// The layer must exist before features can be added to it.
		layer = addLayer(map, "Sites");
		FeatureFactory ff = map.getFeatureFactory();
		// The coordinates are x,y pairs, and the ring repeats its first corner to close.
		layer.addFeature(ff.createRegion(new double[] { 1, -4, 5, -4, 5, 0, 1, 0, 1, -4 },
			rendition(Color.red, true), row("region", 300, 1), new PrimaryKey(new Attribute(1))));
		layer.addFeature(ff.createPolyLine(new double[] { 8, 3, 18, 3 },
			rendition(Color.blue, false), row("line", 200, 2), new PrimaryKey(new Attribute(2))));
		Rendition sym = new RenditionImpl();
		sym.setValue(Rendition.SYMBOL_MODE, Rendition.SymbolMode.SHAPE);
		// A 10 by 10 shape centred on the point covers pixels 145..155 by 65..75.
		sym.setValue(Rendition.SYMBOL_SHAPE, new Rendition.SymbolShape(
			new java.awt.geom.Rectangle2D.Double(-5, -5, 10, 10), rendition(Color.green, true)));
		layer.addFeature(ff.createPoint(new DoublePoint(15, -2), sym, row("point", 100, 3),
			new PrimaryKey(new Attribute(3))));
		// Swing parts are built on the event queue. invokeAndWait returns only when the frame
		// exists, so getLocationOnScreen below is valid.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				// With a null layout, the preferred size is all pack() has to go on, and each
				// child is placed by hand.
				JPanel p = new JPanel(null);
				p.setPreferredSize(new Dimension(200, 100));
				vmj.setBounds(0, 0, 200, 100);
				p.add(vmj);
				frame.setContentPane(p);
				// placed before pack() makes the native window: moved after it, an X server with no
				// window manager (xvfb-run) may answer the move with the old place, and AWT then
				// takes the window for being at (0,0) while it shows at WHERE
				frame.setLocation(WHERE);
				frame.pack();
				frame.setVisible(true);
			}
		});
		idle();
		// should AWT still be wrong about the place, moving the window again mends it
		for (int i = 0; i < 5 && !frame.getLocationOnScreen().equals(WHERE); i++)
		{
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { frame.setLocation(WHERE); } });
			idle();
		}
	}

	/** An annotation layer of the columns NAME, POP, ID (the key). */
	public static FeatureLayer addLayer(MapJ map, String name) throws Exception
	{
		// Column order is NAME, POP, ID, and the key index 2 makes ID the key. row() must give its
		// values in this order.
		TableInfoImpl info = new TableInfoImpl(name, CoordSys.longLatWGS84, new String[] { "NAME", "POP", "ID" },
			new int[] { TableInfo.COLUMN_TYPE_STRING, TableInfo.COLUMN_TYPE_INT, TableInfo.COLUMN_TYPE_INT },
			3, new int[] { 2 }, false);
		return (FeatureLayer) map.getLayers().addLayer(
			new LocalDataProviderRef(new AnnotationDataProviderHelper(info)), new AnnotationTableDescHelper(name), name);
	}

	/**
	 * Values in the column order of addLayer: NAME, POP, ID.
	 */
	static Attribute[] row(String name, int pop, int id)
	{
		return new Attribute[] { new Attribute(name), new Attribute(pop), new Attribute(id) };
	}

	/**
	 * Without fill the rendition only strokes, which is what the line needs. The pen is 3 wide in
	 * the colour either way.
	 */
	static Rendition rendition(Color c, boolean fill)
	{
		Rendition r = new RenditionImpl();
		if (fill)
			r.setValue(Rendition.FILL, c);
		r.setValue(Rendition.STROKE, c);
		r.setValue(Rendition.STROKE_WIDTH, new Float(3));
		return r;
	}

	/** Adds the tool to the map and selects it, as a tool bar button does. */
	public void use(final MapTool tool) throws Exception
	{
		// actionPerformed gets a null event, so the tool must not read its event to be selected.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				vmj.add(tool);
				tool.actionPerformed(null);
			}
		});
		idle();
	}

	/** Waits until the event queue is empty (renders run on it). */
	public void idle() throws Exception
	{
		// Three rounds, because work run from the queue, such as a render, may post more events
		// after the first round has drained it. The empty invokeAndWait returns only after
		// everything queued before it has run.
		for (int i = 0; i < 3; i++)
		{
			robot.waitForIdle();
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		}
	}

	/**
	 * Map pixel to screen point. The map must be showing, or getLocationOnScreen throws
	 * IllegalComponentStateException.
	 */
	Point screen(int x, int y)
	{
		Point p = vmj.getLocationOnScreen();
		return new Point(p.x + x, p.y + y);
	}

	public void move(int x, int y) throws Exception
	{
		Point p = screen(x, y);
		robot.mouseMove(p.x, p.y);
		idle();
	}

	/**
	 * The presses follow each other with no idle() between them, so the map can count them as one
	 * multi-click of count clicks.
	 */
	public void click(int x, int y, int count) throws Exception
	{
		move(x, y);
		for (int i = 0; i < count; i++)
		{
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		idle();
	}

	/**
	 * xy holds x,y pairs and needs at least one pair. The moves are not separated by idle(), so
	 * the map sees one continuous drag.
	 */
	public void drag(int[] xy) throws Exception
	{
		move(xy[0], xy[1]);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 2; i < xy.length; i += 2)
		{
			Point p = screen(xy[i], xy[i + 1]);
			robot.mouseMove(p.x, p.y);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}

	/** Puts a component under the map, 200 by 30 pixels. */
	public void addBelow(final JComponent c) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				JPanel p = (JPanel) frame.getContentPane();
				// getComponentCount() is taken before add: the first call sees 1 (the map) and
				// gives 200 by 130 with c at y 100. The second sees 2 and gives 200 by 160 with c
				// at y 130.
				p.setPreferredSize(new Dimension(200, 100 + 30 * p.getComponentCount()));
				c.setBounds(0, 70 + 30 * p.getComponentCount(), 200, 30);
				p.add(c);
				frame.pack();
			}
		});
		idle();
	}

	/** Clicks the middle of a component. */
	public void clickOn(Component c) throws Exception
	{
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}

	/** Types digits and presses Enter. */
	public void typeLine(String digits) throws Exception
	{
		for (int i = 0; i < digits.length(); i++)
		{
			// VK_0..VK_9 are consecutive codes, so this holds only for the characters '0' to '9'.
			int key = KeyEvent.VK_0 + digits.charAt(i) - '0';
			robot.keyPress(key);
			robot.keyRelease(key);
		}
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_ENTER);
		idle();
	}

	/**
	 * Asserts that a pixel shows a colour. A screen of 8 bits a pixel (xvfb-run's default on some
	 * systems) shows the nearest colour of its palette, so each part may be off by up to 32.
	 */
	public static void assertShows(String what, Color expected, int rgb)
	{
		Color shown = new Color(rgb);
		// Each of red, green and blue may differ by up to 32 before the check fails.
		if (Math.abs(shown.getRed() - expected.getRed()) > 32 || Math.abs(shown.getGreen() - expected.getGreen()) > 32
			|| Math.abs(shown.getBlue() - expected.getBlue()) > 32)
			throw new AssertionError(what + " expected:<" + expected + "> but was:<" + shown + ">");
	}

	/** What the screen shows of the map. */
	public BufferedImage screenshot() throws Exception
	{
		idle();
		Point p = vmj.getLocationOnScreen();
		// Only the map's 200 by 100 pixels, so image coordinates are map pixels.
		return robot.createScreenCapture(new Rectangle(p.x, p.y, 200, 100));
	}

	public void close() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { frame.dispose(); } });
	}
}
