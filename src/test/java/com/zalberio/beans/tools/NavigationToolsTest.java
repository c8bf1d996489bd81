package com.zalberio.beans.tools;

import static org.junit.Assert.assertEquals;

import com.zalberio.beans.MapWindow;
import com.zalberio.util.DoubleRect;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Pan, zoom in (click and rectangle), zoom out and recenter on a 200x100 view of 0..20 x -5..5. */
public class NavigationToolsTest
{
	private MapWindow w;

	@Before
	public void open() throws Exception
	{
		w = new MapWindow();
	}

	@After
	public void close() throws Exception
	{
		w.close();
	}

	private void assertBounds(String what, double x1, double y1, double x2, double y2) throws Exception
	{
		// At 10 px per degree, 0.05 is half a pixel.
		DoubleRect b = w.map.getBounds();
		assertEquals(what + " xmin", x1, b.xmin, 0.05);
		assertEquals(what + " ymin", y1, b.ymin, 0.05);
		assertEquals(what + " xmax", x2, b.xmax, 0.05);
		assertEquals(what + " ymax", y2, b.ymax, 0.05);
	}

	private void reset() throws Exception
	{
		w.map.setBounds(new DoubleRect(0, -5, 20, 5));
	}

	@Test
	public void toolsChangeTheBounds() throws Exception
	{
		// dragging the map 40 px right and 20 px down shows what lay 4 degrees left and 2 up
		w.use(new PanMapTool());
		w.drag(new int[] { 100, 50, 120, 60, 140, 70 });
		assertBounds("pan", -4, -3, 16, 7);

		reset();
		ZoomInMapTool2 zoomIn = new ZoomInMapTool2();
		w.use(zoomIn);
		// Pixel (50,50) is (5,0); the zoom halves the 20 x 10 extent to 10 x 5 around it.
		w.click(50, 50, 1);
		assertBounds("zoom in at (5,0)", 0, -2.5, 10, 2.5);

		reset();
		// Pixels (20,20) to (60,40) map to x 2..6 and y 3..1, because screen y grows downward.
		w.drag(new int[] { 20, 20, 40, 30, 60, 40 });
		assertBounds("zoom in to rectangle", 2, 1, 6, 3);

		reset();
		w.use(new ZoomOutMapTool());
		// Using a new tool deselects the one before it.
		assertEquals("one tool selected", false, zoomIn.isSelected());
		// Pixel (150,50) is (15,0); the zoom doubles the extent to 40 x 20 around it.
		w.click(150, 50, 1);
		assertBounds("zoom out at (15,0)", -5, -10, 35, 10);

		reset();
		w.use(new RecenterMapTool());
		// Pixel (150,25) is (15,2.5); the 20 x 10 extent keeps its size and is centred there.
		w.click(150, 25, 1);
		assertBounds("recenter at (15,2.5)", 5, -2.5, 25, 7.5);
	}

	@Test
	public void escapeCancelsTheZoomRectangle() throws Exception
	{
		w.use(new ZoomInMapTool2());
		w.move(20, 20);
		w.robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		w.move(60, 40);
		w.robot.keyPress(KeyEvent.VK_ESCAPE);
		w.robot.keyRelease(KeyEvent.VK_ESCAPE);
		// the hand on the mouse moves on before it lets go
		w.move(80, 50);
		w.robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		w.idle();
		// The bounds are still the starting 0..20 x -5..5.
		assertBounds("after Escape", 0, -5, 20, 5);
	}

	@Test
	public void viewEntireLayerShowsTheWholeLayer() throws Exception
	{
		w.map.setBounds(new DoubleRect(30, 30, 40, 35));
		ViewEntireLayer view = new ViewEntireLayer(w.frame);
		// as MapToolBar does, so that the layers enable it
		w.vmj.add(view);
		w.addBelow(new JButton(view));
		// Component 1 is the button just added below the map.
		w.clickOn(w.frame.getContentPane().getComponent(1));
		// the features span (1,-4)-(18,3); 5% more, widened to the 2:1 view
		DoubleRect b = w.map.getBounds();
		// The 17 x 7 span grows to 17.85 x 7.35; the 2:1 view then sets the height to 17.85 / 2 =
		// 8.925.
		assertEquals(9.5, b.center().x, 0.01);
		assertEquals(-0.5, b.center().y, 0.01);
		assertEquals(17.85, b.width(), 0.01);
		assertEquals(8.925, b.height(), 0.01);
	}
}
