/*
 * Drives the add-theme wizard from start to finish. Each test adds the TAB table regions.tab from
 * the test resources as layer "regions", then posts an AddTheme action to the event dispatch
 * thread. It picks that layer and a column, steps through the pages with "Next >" and presses
 * "Finish". It then checks the theme or label theme the layer received. regions() must run before
 * start(), because start() selects "regions" in the Layer combo and findItem fails when it is
 * absent; legends() records its frame in legendFrame so that close() can dispose of it.
 */
package com.zalberio.beans.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.beans.Dialogs;
import com.zalberio.beans.MapWindow;
import com.zalberio.beans.legend.LegendContainer;
import com.zalberio.dp.tab.TABDataProviderHelper;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.labeltheme.IndividualValueLabelTheme;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.theme.IndividualValueTheme;
import com.zalberio.theme.RangedTheme;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AddThemeTest
{
	private MapWindow w;
	/**
	 * Set only by legends(); it stays null in tests that show no legend container, which is why
	 * close() checks it before disposing.
	 */
	private JFrame legendFrame;

	@Before
	public void open() throws Exception
	{
		w = new MapWindow();
	}

	@After
	public void close() throws Exception
	{
		if (legendFrame != null)
			legendFrame.dispose();
		w.close();
	}

	@Test
	public void rangedThemeOnATabColumn() throws Exception
	{
		final FeatureLayer regions = regions();
		final LegendContainer legends = legends();
		final AddThemeWizard wz = start(ThemeWizardType.feature, "POP");
		Dialogs.press(Dialogs.button(wz, "Next >")); // theme type: ranged is first
		Dialogs.press(Dialogs.button(wz, "Next >")); // break points
		Dialogs.press(Dialogs.button(wz, "Next >")); // legend preview
		// The preview page's scroll pane is looked up by type alone, with a null label; a view
		// inside its viewport means a legend was built.
		JScrollPane preview = (JScrollPane) Dialogs.find(wz.getCurrentPage(), JScrollPane.class, null);
		assertTrue("preview shows a legend", preview.getViewport().getView() != null);
		Dialogs.press(Dialogs.button(wz, "Finish"));

		// The layer was added fresh by regions(), so the one theme expected is the one the wizard
		// added.
		assertEquals(1, regions.getThemeList().size());
		assertTrue(regions.getThemeList().elementAt(0) instanceof RangedTheme);
		assertEquals("POP", regions.getThemeList().elementAt(0).getThemeColumn());
		assertEquals("legend container shows the theme's legend", 1, legends.getComponentCount());
	}

	private FeatureLayer regions() throws Exception
	{
		// The resource URL becomes a File only to get its directory for the TAB provider, so the
		// resource must lie in a directory on disk: File(URI) rejects any URI that is not a file:
		// URI, such as one inside a jar.
		String dir = new File(getClass().getResource("/tab/regions.tab").toURI()).getParent();
		// The table is named by its file name only and is resolved against that directory; the
		// layer name "regions" is the item start() selects.
		return (FeatureLayer) w.map.getLayers().addLayer(
			new LocalDataProviderRef(new TABDataProviderHelper(dir)), new TABTableDescHelper("regions.tab"), "regions");
	}

	private LegendContainer legends() throws Exception
	{
		final LegendContainer legends = new LegendContainer();
		// Tied to the same view that start(type, col) gives the AddTheme action.
		legends.setVisualMapJ(w.vmj);
		// The frame is built inside Dialogs.edt and returned through the Callable, then kept in
		// legendFrame for close().
		legendFrame = (JFrame) Dialogs.edt(new Callable() { public Object call() {
			JFrame f = new JFrame("legends");
			f.getContentPane().add(legends);
			f.setBounds(650, 0, 300, 300);
			f.setVisible(true);
			return f;
		} });
		// Checked empty before the wizard runs, so the single component a test later expects can
		// come only from the wizard's Finish.
		assertEquals(0, legends.getComponentCount());
		return legends;
	}

	/** Opens the wizard of the type, on the regions layer and the column. */
	private AddThemeWizard start(ThemeWizardType type, final String col) throws Exception
	{
		AddTheme action = new AddTheme(type);
		// rangedThemeOnAMapWithoutAViewShowsNoError gives the action only the MapJ instead of this
		// view.
		action.setVisualMapJ(w.vmj);
		return start(action, col);
	}

	/** Opens the wizard of the action, on the regions layer and the column. */
	private AddThemeWizard start(final AddTheme action, final String col) throws Exception
	{
		// actionPerformed is posted to the event dispatch thread instead of being called here, so
		// the test thread stays free to find the wizard with Dialogs.window and work its controls.
		javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { action.actionPerformed(null); } });
		final AddThemeWizard wz = (AddThemeWizard) Dialogs.window(AddThemeWizard.class, null);
		final JComboBox layer = (JComboBox) Dialogs.find(wz, JComboBox.class, "Layer:");
		final JComboBox column = (JComboBox) Dialogs.find(wz, JComboBox.class, "Column:");
		// Layer is set before column in one call, because the column must be among the column
		// combo's items once "regions" is selected, or findItem throws.
		Dialogs.edt(new Callable() { public Object call() {
			layer.setSelectedItem(findItem(layer, "regions"));
			column.setSelectedItem(findItem(column, col));
			return null;
		} });
		return wz;
	}

	/** Goes to the theme type page, picks individual values and includes every value. */
	private void individualValues(final AddThemeWizard wz) throws Exception
	{
		// Leaves the layer and column page for the theme type page.
		Dialogs.press(Dialogs.button(wz, "Next >"));
		// Index 1 is the entry after the ranged type, which rangedThemeOnATabColumn relies on
		// being first.
		Dialogs.edt(new Callable() { public Object call() {
			((JList) Dialogs.find(wz.getCurrentPage(), JList.class, "Theme Type:")).setSelectedIndex(1);
			return null;
		} });
		// The next page holds the values; its ">>" button moves every value into the theme.
		Dialogs.press(Dialogs.button(wz, "Next >"));
		Dialogs.press((AbstractButton) Dialogs.find(wz.getCurrentPage(), JButton.class, ">>"));
	}

	@Test
	public void individualValueThemeOnATabColumn() throws Exception
	{
		FeatureLayer regions = regions();
		LegendContainer legends = legends();
		AddThemeWizard wz = start(ThemeWizardType.feature, "NAME");
		individualValues(wz);
		Dialogs.press(Dialogs.button(wz, "Next >")); // legend preview
		JScrollPane preview = (JScrollPane) Dialogs.find(wz.getCurrentPage(), JScrollPane.class, null);
		assertTrue("preview shows a legend", preview.getViewport().getView() != null);
		Dialogs.press(Dialogs.button(wz, "Finish"));

		assertEquals(1, regions.getThemeList().size());
		assertTrue(regions.getThemeList().elementAt(0) instanceof IndividualValueTheme);
		assertEquals("NAME", regions.getThemeList().elementAt(0).getThemeColumn());
		assertEquals("legend container shows the theme's legend", 1, legends.getComponentCount());
	}

	@Test
	public void rangedThemeOnAMapWithoutAViewShowsNoError() throws Exception
	{
		FeatureLayer regions = regions();
		AddTheme action = new AddTheme(ThemeWizardType.feature);
		// Only the MapJ is set, with no VisualMapJ, unlike start(type, col).
		action.setMapJ(w.map);
		AddThemeWizard wz = start(action, "POP");
		// The same three pages as in rangedThemeOnATabColumn, without checking the preview.
		for (int i = 0; i < 3; i++)
			Dialogs.press(Dialogs.button(wz, "Next >"));
		Dialogs.press(Dialogs.button(wz, "Finish"));
		assertEquals(1, regions.getThemeList().size());
		// Any window still showing that contains a JOptionPane counts as an error message; hidden
		// windows are skipped.
		for (java.awt.Window x : java.awt.Window.getWindows())
			assertTrue("no error message", !x.isShowing() || Dialogs.find(x, javax.swing.JOptionPane.class, null) == null);
	}

	@Test
	public void labelThemeOnATabColumn() throws Exception
	{
		FeatureLayer regions = regions();
		// No legend container here; a label wizard's theme goes to the label theme list.
		AddThemeWizard wz = start(ThemeWizardType.label, "NAME");
		individualValues(wz);
		// Finish follows the value page directly, with no preview step.
		Dialogs.press(Dialogs.button(wz, "Finish"));

		// The feature theme list must stay empty, so the label wizard is shown not to add a
		// feature theme.
		assertEquals(0, regions.getThemeList().size());
		assertEquals(1, regions.getLabelThemeList().size());
		assertTrue(regions.getLabelThemeList().elementAt(0) instanceof IndividualValueLabelTheme);
		assertEquals("NAME", ((IndividualValueLabelTheme) regions.getLabelThemeList().elementAt(0)).getThemeColumn());
	}

	/**
	 * Returns the first item whose String.valueOf text equals text, so a null item matches only
	 * "null". The item itself is returned, not its text, so setSelectedItem gets an object from
	 * the combo's own model. With no match it throws an AssertionError naming the combo by
	 * getName(), which may be null.
	 */
	static Object findItem(JComboBox c, String text)
	{
		for (int i = 0; i < c.getItemCount(); i++)
			if (String.valueOf(c.getItemAt(i)).equals(text))
				return c.getItemAt(i);
		throw new AssertionError("no " + text + " in " + c.getName());
	}
}
