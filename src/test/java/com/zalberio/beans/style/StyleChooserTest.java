/*
 * Drives the style chooser reached from the layer control's Display dialog and checks the map's
 * pixels after the chosen style is applied. Each chooser call binds a style into a temporary
 * repository, points NamedResourcesPropertiesManager at it, and keeps the earlier URL for close()
 * to restore; it then selects the first row of the control's tree, opens Display, the Style tab
 * and Select Style..., and clicks the style's swatch with the window's robot. Tests then change
 * tabs through pick or gradient and call apply, which presses Load, OK and Apply in that order and
 * returns a screenshot. The last test builds a StyleChooserDialog directly to see what showChooser
 * returns when a save fails.
 */
package com.zalberio.beans.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.beans.Dialogs;
import com.zalberio.beans.MapWindow;
import com.zalberio.beans.layercontrol.DisplayOptions;
import com.zalberio.beans.layercontrol.LayerControl;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.jndi.namedres.NamedResourceContextFactory;
import com.zalberio.jndi.namedres.explorer.NamedResourcesPropertiesManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;

/** Styles a layer through the layer control's Display dialog, as the tool bar's layer control does. */
public class StyleChooserTest
{
	private MapWindow w;
	private JFrame frame;
	/**
	 * Stays null until a test switches the repository URL, so close() restores the manager only in
	 * tests that changed it.
	 */
	private String configuredURL;

	@Before
	public void open() throws Exception
	{
		w = new MapWindow();
		final LayerControl lc = new LayerControl();
		lc.setVisualMapJ(w.vmj);
		// The frame is looked up by the control's title only after setVisible has shown it.
		Dialogs.edt(new Callable() { public Object call() { lc.setVisible(true); return null; } });
		frame = (JFrame) Dialogs.window(JFrame.class, lc.getTitle());
		Dialogs.edt(new Callable() { public Object call() { frame.setLocation(650, 0); return null; } });
	}

	@After
	public void close() throws Exception
	{
		frame.dispose();
		w.close();
		if (configuredURL != null)
			NamedResourcesPropertiesManager.getManager().setURL(configuredURL);
	}

	/** Shows the tab of the dialog's style chooser, presses its "..." colour button and picks the colour. */
	private void pick(final StyleChooserDialog d, final String tab, final Color c) throws Exception
	{
		// The dialog may hold several tabbed panes; the loop keeps the last one having a tab with
		// the given title, and t stays null if none has it.
		JTabbedPane t = null;
		for (Object o : Dialogs.all(d, JTabbedPane.class))
			if (((JTabbedPane) o).indexOfTab(tab) != -1)
				t = (JTabbedPane) o;
		final JTabbedPane tabs = t;
		Dialogs.edt(new Callable() { public Object call() { tabs.setSelectedIndex(tabs.indexOfTab(tab)); return null; } });
		// The ... button is searched only within the selected tab's component, so Brush and Pen
		// each press their own colour button.
		Dialogs.press(Dialogs.button((Container) tabs.getSelectedComponent(), "..."));
		// The colour dialog is found by the JColorChooser it holds, then confirmed with OK after
		// the colour is set.
		final JDialog colors = (JDialog) Dialogs.windowWith(JColorChooser.class);
		final JColorChooser chooser = (JColorChooser) Dialogs.find(colors, JColorChooser.class, null);
		Dialogs.edt(new Callable() { public Object call() { chooser.setColor(c); return null; } });
		Dialogs.press(Dialogs.button(colors, "OK"));
	}

	/**
	 * Root of the named-resource repository that chooser binds styles into and that the
	 * failed-save test fills with a subcontext.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Kept from chooser() so apply() can press the display options' OK after the style chooser is
	 * confirmed.
	 */
	private JDialog options;

	/** Opens the layer's style chooser (Display, Style tab) and picks the repository's gray style. */
	private StyleChooserDialog chooser() throws Exception
	{
		// The default starting style only sets a gray fill; tests then change its brush, pen or
		// symbol.
		Rendition gray = new RenditionImpl();
		gray.setValue(Rendition.FILL, Color.gray);
		return chooser(gray);
	}

	/** As chooser(), from a repository whose one style is the given one. */
	private StyleChooserDialog chooser(Rendition style) throws Exception
	{
		String url = dir.getRoot().toURI().toString();
		// The style is bound under the name style, so the repository lists exactly one entry for
		// the table's row 0.
		NamedResourceContextFactory.createInitialContext(url).bind("style", new NamedResource(style));
		// Read before setURL, so close() gets the URL that was configured before the test.
		configuredURL = NamedResourcesPropertiesManager.getManager().getURL();
		NamedResourcesPropertiesManager.getManager().setURL(url);

		// Row 0 of the control's tree is selected so that Display opens on that layer.
		final JTree tree = (JTree) Dialogs.find(frame, JTree.class, null);
		Dialogs.edt(new Callable() { public Object call() { tree.setSelectionRow(0); return null; } });
		Dialogs.press((AbstractButton) Dialogs.find(frame, JButton.class, "Display"));
		options = (JDialog) Dialogs.window(DisplayOptions.class, null);
		final JTabbedPane tabs = (JTabbedPane) Dialogs.find(options, JTabbedPane.class, null);
		Dialogs.edt(new Callable() { public Object call() { tabs.setSelectedIndex(tabs.indexOfTab("Style")); return null; } });
		Dialogs.press(Dialogs.button(options, "Select Style..."));

		final StyleChooserDialog d = (StyleChooserDialog) Dialogs.window(StyleChooserDialog.class, null);
		Dialogs.edt(new Callable() { public Object call() {
			((JTree) Dialogs.find(d, JTree.class, "Contexts:")).setSelectionRow(0);
			return null;
		} });
		Dialogs.idle();
		// click the style's swatch
		java.awt.Point p = (java.awt.Point) Dialogs.edt(new Callable() { public Object call() {
			StyleChooserTable t = (StyleChooserTable) Dialogs.find(d, StyleChooserTable.class, null);
			java.awt.Rectangle r = t.getCellRect(0, 0, false);
			java.awt.Point s = t.getLocationOnScreen();
			// The click point is the centre of cell (0,0) on screen: the table's screen location
			// plus the cell's offset plus half its size, e.g. a table at (100,200) with a 40 by 20
			// cell at (0,0) gives (120,210).
			return new java.awt.Point(s.x + r.x + r.width / 2, s.y + r.y + r.height / 2);
		} });
		w.robot.mouseMove(p.x, p.y);
		w.robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		w.robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Waits after the robot's click so the selection has taken effect before tabs are changed.
		w.idle();
		return d;
	}

	/** Confirms the style chooser and the display options and applies them to the map. */
	private java.awt.image.BufferedImage apply(StyleChooserDialog d) throws Exception
	{
		// The order matters: Load confirms the style chooser, OK closes the display options with
		// it, and Apply puts it on the map before the screenshot.
		Dialogs.press((AbstractButton) Dialogs.find(d, JButton.class, "Load"));
		Dialogs.press(Dialogs.button(options, "OK"));
		Dialogs.press((AbstractButton) Dialogs.find(frame, JButton.class, "Apply"));
		return w.screenshot();
	}

	@Test
	public void fillAndPenDrawTheLayer() throws Exception
	{
		final StyleChooserDialog d = chooser();
		pick(d, "Brush", Color.yellow);
		pick(d, "Pen", Color.blue);
		java.awt.image.BufferedImage shot = apply(d);
		// The pixel inside the region must be the brush colour and the one on its edge the pen
		// colour, exactly.
		assertEquals("region filled yellow", Color.yellow.getRGB(), shot.getRGB(30, 60));
		assertEquals("region edge in blue", Color.blue.getRGB(), shot.getRGB(10, 70));
	}

	/** Fills the region with the brush tab's default (white to black) gradient of the type. */
	private java.awt.image.BufferedImage gradient(final String type, Class dialog) throws Exception
	{
		final StyleChooserDialog d = chooser();
		JTabbedPane t = null;
		for (Object o : Dialogs.all(d, JTabbedPane.class))
			if (((JTabbedPane) o).indexOfTab("Brush") != -1)
				t = (JTabbedPane) o;
		final JTabbedPane tabs = t;
		Dialogs.edt(new Callable() { public Object call() {
			tabs.setSelectedIndex(tabs.indexOfTab("Brush"));
			// The first combo box in the Brush tab is the fill type; choosing the gradient type
			// makes the ... button open the dialog of the given class, whose OK keeps its default
			// stops.
			JComboBox fill = (JComboBox) Dialogs.find((Container) tabs.getSelectedComponent(), JComboBox.class, null);
			fill.setSelectedItem(type);
			return null;
		} });
		Dialogs.press(Dialogs.button((Container) tabs.getSelectedComponent(), "..."));
		Dialogs.press(Dialogs.button(Dialogs.window(dialog, null), "OK"));
		return apply(d);
	}

	/** Two pixels of the region (above the evaluation watermark) are grays, far apart. */
	private static void assertShaded(java.awt.image.BufferedImage shot, int x1, int y1, int x2, int y2)
	{
		// A pixel counts as gray when its red and blue parts are equal, green is not checked; the
		// two must differ by more than 40 in red, e.g. 60 against 200 passes.
		Color a = new Color(shot.getRGB(x1, y1)), b = new Color(shot.getRGB(x2, y2));
		assertEquals(a.getRed(), a.getBlue());
		assertEquals(b.getRed(), b.getBlue());
		assertTrue(a + " vs " + b, Math.abs(a.getRed() - b.getRed()) > 40);
	}

	@Test
	public void linearGradientDrawsTheLayer() throws Exception
	{
		// The two pixels lie at opposite corners of the region, so a linear gradient across it
		// shades them far apart.
		assertShaded(gradient("Linear Gradient", LinearGradientDialog.class), 14, 54, 46, 72);
	}

	@Test
	public void radialGradientDrawsTheLayer() throws Exception
	{
		// One pixel near the region's middle and one near its corner differ under a radial
		// gradient.
		assertShaded(gradient("Radial Gradient", RadialGradientDialog.class), 30, 70, 14, 54);
	}

	@Test
	public void aGradientStyleKeepsItsGradientWhenThePenChanges() throws Exception
	{
		// The stored style already holds a white to black linear gradient with stops at 0 and 1;
		// only the pen is changed, and the region must still be shaded.
		Rendition shaded = new RenditionImpl();
		shaded.setValue(Rendition.FILL, new com.zalberio.graphics.LinearGradient(java.util.Arrays.asList(new Object[] {
			new com.zalberio.graphics.ColorStop(Color.white, 0.0), new com.zalberio.graphics.ColorStop(Color.black, 1.0) })));
		StyleChooserDialog d = chooser(shaded);
		pick(d, "Pen", Color.blue);
		assertShaded(apply(d), 14, 54, 46, 72);
	}

	@Test
	public void imageSymbolDrawsThePoint() throws Exception
	{
		final StyleChooserDialog d = chooser();
		JTabbedPane t = null;
		for (Object o : Dialogs.all(d, JTabbedPane.class))
			if (((JTabbedPane) o).indexOfTab("Symbol") != -1)
				t = (JTabbedPane) o;
		final JTabbedPane tabs = t;
		Dialogs.edt(new Callable() { public Object call() { tabs.setSelectedIndex(tabs.indexOfTab("Symbol")); return null; } });
		// Image URL... opens an option pane whose text field takes the image's file URI.
		Dialogs.press((AbstractButton) Dialogs.find(d, JButton.class, "Image URL..."));
		final JDialog url = (JDialog) Dialogs.windowWith(javax.swing.JOptionPane.class);
		final String png = new java.io.File("src/test/resources/raster/quad.png").getAbsoluteFile().toURI().toString();
		Dialogs.edt(new Callable() { public Object call() {
			((javax.swing.JTextField) Dialogs.find(url, javax.swing.JTextField.class, null)).setText(png);
			return null;
		} });
		Dialogs.press(Dialogs.button(url, "OK"));
		java.awt.image.BufferedImage shot = apply(d);
		// quad.png's red and green top quarters where the green square was
		boolean red = false, green = false;
		// Scans a 30 by 17 pixel window for exact red and exact green pixels; both must appear.
		for (int x = 135; x < 165; x++)
			for (int y = 55; y < 72; y++)
			{
				red |= shot.getRGB(x, y) == Color.red.getRGB();
				green |= shot.getRGB(x, y) == Color.green.getRGB();
			}
		assertTrue("red quarter", red);
		assertTrue("green quarter", green);
	}

	@Test
	public void fontSymbolDrawsThePoint() throws Exception
	{
		Rendition x = new RenditionImpl();
		// A font symbol: a magenta M in the Dialog family at size 24, bound as the repository
		// style and applied without changing any tab.
		x.setValue(Rendition.SYMBOL_MODE, Rendition.SymbolMode.FONT);
		x.setValue(Rendition.FONT_FAMILY, "Dialog");
		x.setValue(Rendition.FONT_SIZE, new Integer(24));
		x.setValue(Rendition.SYMBOL_STRING, "M");
		x.setValue(Rendition.SYMBOL_FOREGROUND, Color.magenta);
		java.awt.image.BufferedImage shot = apply(chooser(x));
		int magenta = 0;
		for (int i = 135; i < 165; i++)
			for (int j = 50; j < 75; j++)
				if (shot.getRGB(i, j) == Color.magenta.getRGB())
					magenta++;
		// More than 20 exact magenta pixels in the 30 by 25 window count as the letter being
		// drawn.
		assertTrue("the magenta M where the green square was: " + magenta, magenta > 20);
	}

	@Test
	public void aStyleThatFailedToSaveIsNotChosenWhenTheDialogIsClosed() throws Exception
	{
		// a folder takes the name the style is saved under
		String url = dir.getRoot().toURI().toString();
		// A subcontext named taken occupies the name the style is saved under, so Save must fail.
		NamedResourceContextFactory.createInitialContext(url).createSubcontext("taken");
		configuredURL = NamedResourcesPropertiesManager.getManager().getURL();
		NamedResourcesPropertiesManager.getManager().setURL(url);
		// The dialog is built directly, not through Display, so the test can call showChooser
		// itself.
		final StyleChooserDialog d = (StyleChooserDialog) Dialogs.edt(new Callable() { public Object call() {
			return new StyleChooserDialog(frame, true);
		} });
		// The open sentinel tells a showChooser that has not returned yet from one that returned
		// null; an exception is stored instead so the final assertion shows it.
		final Object[] chosen = { "open" };
		// showChooser does not return until the dialog closes, so it is started with invokeLater
		// and the test goes on to drive the dialog.
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			try
			{
				chosen[0] = d.showChooser(new RenditionImpl(), false);
			}
			catch (RuntimeException e)
			{
				chosen[0] = e;
			}
		} });
		Dialogs.window(StyleChooserDialog.class, null);
		Dialogs.edt(new Callable() { public Object call() {
			((JTree) Dialogs.find(d, JTree.class, "Contexts:")).setSelectionRow(0);
			((JTextField) Dialogs.find(d, JTextField.class, "Name:")).setText("taken");
			return null;
		} });
		// Save under the taken name brings up the refusal message, which dismissMessage closes and
		// returns; the dialog must stay visible for another name.
		Dialogs.press((AbstractButton) Dialogs.find(d, JButton.class, "Save"));
		assertEquals("Unable to save style using the specified name. Please specify a different name.",
			Dialogs.dismissMessage());
		assertTrue("stays open for another name", d.isVisible());

		// the dialog's close button
		Dialogs.edt(new Callable() { public Object call() {
			// A WINDOW_CLOSING event stands for the user pressing the window's close button.
			d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
			return null;
		} });
		// Waits up to 100 idle rounds for showChooser to return and replace the sentinel.
		for (int t = 0; t < 100 && "open".equals(chosen[0]); t++)
			Dialogs.idle();
		d.dispose();
		// Null means closing the dialog after the failed save chose no style.
		assertNull(chosen[0]);
	}
}
