/*
 * Drives a LayerControl window on a MapWindow's VisualMapJ with real mouse clicks and button
 * presses, then checks the map's layers and the pixels on screen. Each test gets a new map window
 * with two layers, "Sites" and "Other". The control's frame is moved beside the map, and both
 * windows are disposed after the test. Edits reach the map only when "Apply" is pressed, so the
 * tests compare the map before and after that press.
 */
package com.zalberio.beans.layercontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.beans.Dialogs;
import com.zalberio.beans.MapWindow;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.util.ZoomConstraints;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LayerControlTest
{
	private MapWindow w;
	private LayerControl lc;
	private JFrame frame;
	private JTree tree;

	@Before
	public void open() throws Exception
	{
		w = new MapWindow();
		// Added after "Sites", so "Other" is layer 1 and tree row 1.
		MapWindow.addLayer(w.map, "Other");
		lc = new LayerControl();
		lc.setVisualMapJ(w.vmj);
		Dialogs.edt(new Callable() { public Object call() { lc.setVisible(true); return null; } });
		frame = (JFrame) Dialogs.window(JFrame.class, lc.getTitle());
		tree = (JTree) Dialogs.find(frame, JTree.class, null);
		// clear of the map window
		Dialogs.edt(new Callable() { public Object call() { frame.setLocation(650, 0); return null; } });
		w.idle();
	}

	@After
	public void close() throws Exception
	{
		frame.dispose();
		w.close();
	}

	/** Clicks the row of the layer: on its name, or on the check box that the test names. */
	private void click(final int row, final String box) throws Exception
	{
		// Runs on the event thread and scans x across the row's bounds until the node's own hit
		// test accepts a point. The click then lands two pixels past that x. With a null box it
		// uses x = 30, which selects the row by its name.
		Point p = (Point) Dialogs.edt(new Callable() { public Object call() {
			TreePath path = tree.getPathForRow(row);
			Rectangle r = tree.getPathBounds(path);
			LayerControlNode node = (LayerControlNode) path.getLastPathComponent();
			for (int x = 0; x < r.width; x++)
			{
				Point in = new Point(x, r.height / 2);
				boolean hit = box == null ? x == 30
					: box.equals("visible") ? node.isClickInVisible(in)
					: box.equals("selectable") ? ((FeatureLayerNode) node).isClickInSelectable(in)
					: ((FeatureLayerNode) node).isClickInAutoLabel(in);
				if (hit)
				{
					Point s = tree.getLocationOnScreen();
					return new Point(s.x + r.x + x + 2, s.y + r.y + r.height / 2);
				}
			}
			return null;
		} });
		w.robot.mouseMove(p.x, p.y);
		w.robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		w.robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		w.idle();
	}

	private void press(String name) throws Exception
	{
		Dialogs.press((javax.swing.AbstractButton) Dialogs.find(frame, javax.swing.AbstractButton.class, name));
		w.idle();
	}

	private FeatureLayer layer(int i)
	{
		return (FeatureLayer) w.map.getLayers().get(i);
	}

	@Test
	public void editsTheMapLayers() throws Exception
	{
		// rows: 0 "Sites", 1 "Other"
		assertEquals("Sites", layer(0).getName());
		// Pixel (14,86) lies inside the red region: x from 1 to 5 degrees maps to pixels 10 to 50,
		// and y from -4 to 0 maps to pixels 90 to 50 from the top.
		int red = Color.red.getRGB();
		click(0, "visible");
		press("Apply");
		assertFalse(layer(0).isEnabled());
		assertTrue("red region hidden", w.screenshot().getRGB(14, 86) != red);

		// These values are recorded before the clicks so that after Apply each flag can be checked
		// as toggled.
		boolean selectable = layer(0).isSelectable(), autoLabel = layer(0).isAutoLabel();
		// A second click on the visible box undoes the hide from the first part.
		click(0, "visible");
		click(0, "selectable");
		click(0, "autolabel");
		assertEquals("map unchanged before Apply", selectable, layer(0).isSelectable());
		press("Apply");
		assertTrue(layer(0).isEnabled());
		assertEquals(!selectable, layer(0).isSelectable());
		assertEquals(!autoLabel, layer(0).isAutoLabel());
		assertEquals("red region shown", red, w.screenshot().getRGB(14, 86));

		click(0, null);
		// After Down and Apply, "Sites" moves to index 1; Up and Apply later bring it back to
		// index 0.
		press("Down");
		press("Apply");
		assertEquals("Sites", layer(1).getName());
		click(1, null);
		press("Up");
		press("Apply");
		assertEquals("Sites", layer(0).getName());

		// shown only between 100 and 5000 meters: hidden at this zoom
		click(0, null);
		press("Display");
		javax.swing.JDialog d = (javax.swing.JDialog) Dialogs.window(DisplayOptions.class, null);
		final JCheckBox zoom = (JCheckBox) Dialogs.find(d, JCheckBox.class, null);
		final java.util.List fields = Dialogs.all(d, JTextField.class);
		// Ticking the box turns on zoom awareness. The first field is the minimum (100) and the
		// second the maximum (5000). The map is 20 degrees wide, far beyond 5000 meters, so the
		// region must vanish.
		Dialogs.edt(new Callable() { public Object call() {
			zoom.doClick(0);
			((JTextField) fields.get(0)).setText("100");
			((JTextField) fields.get(1)).setText("5000");
			return null;
		} });
		Dialogs.press(Dialogs.button(d, "OK"));
		press("Apply");
		ZoomConstraints zc = layer(0).getVisibilityConstraints().getZoomConstraints();
		assertTrue(zc.isZoomAware());
		assertEquals(5000, zc.getMaxZoom().getScalarValue(), 1e-9);
		assertTrue("red region out of range", w.screenshot().getRGB(14, 86) != red);

		click(1, null);
		// Row 1 is "Other" again after the moves, so removing it leaves only "Sites".
		press("Remove");
		press("Apply");
		assertEquals(1, w.map.getLayers().size());
		assertNull(w.map.getLayers().get("Other"));
	}

	@Test
	public void labelOptionsCloseOnOKWithAnEmptyIntragroupPriority() throws Exception
	{
		click(0, null);
		press("Label");
		final javax.swing.JDialog d = (javax.swing.JDialog) Dialogs.window(LayerLabelOptions.class, null);
		// Empty combo boxes get their first item, so a label column is set. Then each enabled
		// integer field is emptied, which is the case this test exercises.
		Dialogs.edt(new Callable() { public Object call() {
			for (Object c : Dialogs.all(d, javax.swing.JComboBox.class)) // label with the first column
				if (((javax.swing.JComboBox) c).getSelectedItem() == null)
					((javax.swing.JComboBox) c).setSelectedIndex(0);
			for (Object f : Dialogs.all(d, JTextField.class))
				if (((JTextField) f).isEnabled() && ((JTextField) f).getDocument() instanceof com.zalberio.beans.util.IntegerDocument)
					((JTextField) f).setText("");
			return null;
		} });
		Dialogs.press(Dialogs.button(d, "OK"));
		// Dialogs.press waits for the event queue to go idle, so the dialog has handled OK before
		// this check.
		assertFalse("closed", d.isShowing());
	}
}
