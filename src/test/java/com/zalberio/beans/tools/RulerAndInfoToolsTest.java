/*
 * Checks two tools on the test window. For the ruler, the segment and total distance text fields
 * of its frame are read while the mouse moves. For the info tool, the labels and fields of its
 * frame's feature panel are read after a click.
 */
package com.zalberio.beans.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.beans.MapWindow;
import com.zalberio.unit.LinearUnit;

import java.awt.Component;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RulerAndInfoToolsTest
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

	/**
	 * Requires the " km" suffix, cuts those three characters and parses the rest with a
	 * default-locale DecimalFormat, so grouping separators are accepted: in an English locale
	 * "1,112.3 km" gives 1112.3.
	 */
	private static double km(JTextField field) throws Exception
	{
		String text = field.getText();
		assertTrue(text, text.endsWith(" km"));
		return new DecimalFormat().parse(text.substring(0, text.length() - 3)).doubleValue();
	}

	@Test
	public void rulerShowsDistancesInTheChosenUnit() throws Exception
	{
		RulerMapTool ruler = new RulerMapTool();
		// Unit and method are set before use(), so the first measurement already uses them.
		ruler.setDistanceUnit(LinearUnit.kilometer);
		ruler.setCalculationMethod(RulerMapTool.SPHERICAL_METHOD);
		w.use(ruler);
		RulerFrame frame = (RulerFrame) ruler.getRulerFrame();
		assertTrue("ruler window shown", frame.isVisible());

		// (1,0) to (11,0): ten degrees of the equator, about 1112 km
		w.click(10, 50, 1);
		// A move without a click updates the current segment's distance.
		w.move(110, 50);
		assertEquals(1112, km(frame.m_distanceTextField), 6);
		// then to (11,4): four degrees of a meridian, about 445 km, and 1557 km in all
		w.click(110, 50, 1);
		w.move(110, 10);
		assertEquals(445, km(frame.m_distanceTextField), 3);
		// The total is the sum of both segments, 1112 + 445 = 1557.
		assertEquals(1557, km(frame.m_totalDistanceTextField), 8);
	}

	@Test
	public void infoShowsTheClickedFeature() throws Exception
	{
		InfoMapTool info = new InfoMapTool();
		w.use(info);
		// At 10 px per unit on the 0..20 by -5..5 view, (30,70) is the map point (3,-2), inside
		// the feature whose attributes are expected.
		w.click(30, 70, 1);
		InfoFrame frame = (InfoFrame) info.getInfoFrame();
		assertTrue("info window shown", frame.isVisible());
		List shown = new ArrayList();
		Component[] cs = frame.m_featureInfoPanel.getComponents();
		// Empty labels are skipped and the rest are collected in component order, so names and
		// values alternate as in the expected list.
		for (int i = 0; i < cs.length; i++)
		{
			if (cs[i] instanceof JLabel && ((JLabel) cs[i]).getText().length() > 0)
				shown.add(((JLabel) cs[i]).getText());
			if (cs[i] instanceof JTextField)
				shown.add(((JTextField) cs[i]).getText());
		}
		assertEquals("[NAME, region, POP, 300, ID, 1]", shown.toString());
		assertTrue("feature page on top", frame.m_featureInfoCard.isShowing());
	}
}
