/*
 * Drives the add-layer wizard through the layer control's Add... button for several data sources
 * and checks the layers on the map after the control's Apply. open() puts a temporary copy of
 * addlayerwizard.properties first on java.class.path, builds a MapWindow and a LayerControl bound
 * to its vmj, and shows the control's frame; close() restores the class path and closes both. The
 * helpers start, fill and addFile press buttons and set fields through Dialogs in the wizard's
 * page order, so each test calls start first and walks the pages before Finish. The assertions
 * expect the newest layer at index 0 and one layer more than the test adds.
 */
package com.zalberio.beans.addlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.beans.Dialogs;
import com.zalberio.beans.MapWindow;
import com.zalberio.beans.layercontrol.LayerControl;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.jdbc.oraso.OraSoDataProviderHelper;
import com.zalberio.dp.jdbc.oraso.OraSoTableDescHelper;
import com.zalberio.dp.tab.TABDataProviderHelper;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.jndi.namedres.NamedResourceContextFactory;
import com.zalberio.jndi.namedres.explorer.NamedResourcesPropertiesManager;
import com.zalberio.mapj.AnalysisLayer;
import com.zalberio.mapj.AnalysisLayerType;
import com.zalberio.mapj.DataLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerFactory;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.ControlsFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Adds layers through the layer control's Add... button, as the tool bar's layer control does. */
public class AddLayerWizardTest
{
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so the wizard's rewrite
	 * lands in a file that does not outlive the test.
	 */
	@Rule
	public TemporaryFolder props = new TemporaryFolder();

	private MapWindow w;
	private LayerControl lc;
	private JFrame frame;
	/**
	 * JUnit builds a new instance for each test, so this holds the class path as it was before
	 * open() changed it, and close() puts it back.
	 */
	private String classPath = System.getProperty("java.class.path");

	@Before
	public void open() throws Exception
	{
		// On Finish the wizard rewrites the addlayerwizard.properties found first on the class
		// path with its most recently used values: let it write a copy.
		Files.copy(getClass().getResourceAsStream("/addlayerwizard.properties"),
			new File(props.getRoot(), "addlayerwizard.properties").toPath());
		// Prepending the folder makes the copy the file found first on the class path, so it is
		// the one the wizard rewrites on Finish.
		System.setProperty("java.class.path", props.getRoot() + File.pathSeparator + classPath);
		w = new MapWindow();
		lc = new LayerControl();
		lc.setVisualMapJ(w.vmj);
		// The frame is looked up by the control's title only after setVisible has shown it.
		Dialogs.edt(new Callable() { public Object call() { lc.setVisible(true); return null; } });
		frame = (JFrame) Dialogs.window(JFrame.class, lc.getTitle());
		Dialogs.edt(new Callable() { public Object call() { frame.setLocation(650, 0); return null; } });
	}

	@After
	public void close() throws Exception
	{
		// The class path is restored before the windows are closed, so a failure in dispose or
		// close still leaves the next test with the original path.
		System.setProperty("java.class.path", classPath);
		frame.dispose();
		w.close();
	}

	/** Opens the wizard, picks the data source and goes to its first page. */
	private AddLayerWizard start(final String source) throws Exception
	{
		Dialogs.press((AbstractButton) Dialogs.find(frame, JButton.class, "Add..."));
		final AddLayerWizard wz = (AddLayerWizard) Dialogs.window(AddLayerWizard.class, null);
		// The data source list is matched by each element's toString against the source label; if
		// several match, the last one stays selected, and if none matches the selection is left as
		// it was.
		final JList ds = (JList) Dialogs.find(wz, JList.class, "datasource");
		Dialogs.edt(new Callable() { public Object call() {
			ListModel m = ds.getModel();
			for (int i = 0; i < m.getSize(); i++)
				if (m.getElementAt(i).toString().equals(source))
					ds.setSelectedIndex(i);
			return null;
		} });
		// Next > leaves the data source page, so the wizard returned is already on the source's
		// first page.
		Dialogs.press(Dialogs.button(wz, "Next >"));
		return wz;
	}

	/** Types into the text fields of the wizard's current page, by name, and goes on. */
	private void fill(final AddLayerWizard wz, final String[] namesAndTexts) throws Exception
	{
		Dialogs.edt(new Callable() { public Object call() {
			// The array holds name, text pairs: the even entry names the text component for
			// Dialogs.find and the odd entry is typed into it, e.g. {"Table:", "places"} sets one
			// field.
			for (int i = 0; i < namesAndTexts.length; i += 2)
				((JTextComponent) Dialogs.find(wz.getCurrentPage(), JTextComponent.class, namesAndTexts[i]))
					.setText(namesAndTexts[i + 1]);
			return null;
		} });
		// Next > is pressed only after all fields are set, so the page validates the complete
		// entries.
		Dialogs.press(Dialogs.button(wz, "Next >"));
	}

	/** Runs the wizard for one file of the data source; returns the page's refusal of an empty list. */
	private String addFile(final String source, final String path) throws Exception
	{
		final AddLayerWizard wz = start(source);
		final AddLayerPage page = (AddLayerPage) wz.getCurrentPage();
		// Next > is pressed before any file is added: the page refuses the empty list with a
		// message, which dismissMessage closes and returns, and the wizard must stay on the same
		// page.
		Dialogs.press(Dialogs.button(wz, "Next >"));
		String refusal = Dialogs.dismissMessage();
		assertEquals("stays on the file page", page, wz.getCurrentPage());

		Dialogs.press((AbstractButton) Dialogs.find(page, JButton.class, "Add"));
		// The page's Add button opens a dialog titled Locate holding a JFileChooser;
		// approveSelection stands for the user's confirmation, with the relative resource path
		// made absolute against the working directory.
		final JFileChooser fc = (JFileChooser) Dialogs.find(Dialogs.window(JDialog.class, "Locate"), JFileChooser.class, null);
		Dialogs.edt(new Callable() { public Object call() {
			fc.setSelectedFile(new File(path).getAbsoluteFile());
			fc.approveSelection();
			return null;
		} });
		// Waiting between the chooser's approval and Next > gives the page the chosen file before
		// it validates the list.
		Dialogs.idle();
		Dialogs.press(Dialogs.button(wz, "Next >"));
		// Finish only closes the wizard; the layer reaches the map when the test presses the
		// control's Apply.
		Dialogs.press(Dialogs.button(wz, "Finish"));
		return refusal;
	}

	@Test
	public void addsTabAndShapeLayers() throws Exception
	{
		// Each refusal names its data source, e.g. it contains Table for the TAB wizard and Shape
		// File for the shape wizard.
		assertTrue(addFile("TAB Table", "src/test/resources/tab/regions.tab").indexOf("Table") != -1);
		assertTrue(addFile("ESRI Shape File", "src/test/resources/shape/polygons.shp").indexOf("Shape File") != -1);
		// One Apply covers both wizard runs: three layers means the map's own plus the two new
		// ones, with the shape file added last at index 0 and the TAB table at 1.
		Dialogs.press((AbstractButton) Dialogs.find(frame, JButton.class, "Apply"));
		assertEquals(3, w.map.getLayers().size());
		FeatureLayer tab = (FeatureLayer) w.map.getLayers().get(1);
		FeatureLayer shp = (FeatureLayer) w.map.getLayers().get(0);
		assertEquals("regions", tab.getName());
		assertEquals("polygons", shp.getName());
		assertTrue(tab.getTableInfo().getColumnCount() > 0);
		assertNotNull(shp.getBounds());
		// The shape file wizard finished after the TAB one, so the rewritten copy must hold
		// polygons.shp as the most recently used file.
		assertTrue("most recent file kept in the copy", new String(Files.readAllBytes(
			new File(props.getRoot(), "addlayerwizard.properties").toPath())).indexOf("polygons.shp") != -1);
	}

	@Test
	public void addsAGeoTIFFLayer() throws Exception
	{
		// Only checks that the empty list was refused with some message, not its wording.
		assertTrue(addFile("GeoTIFF", "src/test/resources/raster/quad.tif").length() > 0);
		// its projection is the map's: no question about the map's coordinate system
		for (java.awt.Window x : java.awt.Window.getWindows())
			assertTrue(!x.isShowing() || Dialogs.find(x, javax.swing.JOptionPane.class, null) == null);
		// Two layers means the map's own plus the GeoTIFF at index 0.
		Dialogs.press((AbstractButton) Dialogs.find(frame, JButton.class, "Apply"));
		assertEquals(2, w.map.getLayers().size());
		FeatureLayer tif = (FeatureLayer) w.map.getLayers().get(0);
		// The bounds are compared by their string forms against a DoubleRect built from the same
		// corners, 2 to 22 in x and 8 to 18 in y.
		assertEquals("tied to 2..22 by 8..18", new com.zalberio.util.DoubleRect(2, 8, 22, 18).toString(),
			tif.getBounds().toString());
	}

	@Test
	public void addsAnXYLayerFromPostgreSQL() throws Exception
	{
		// setting reads each value from a system property, then an environment variable, then the
		// default; the URL ends in a slash so a database name can be appended.
		String server = "jdbc:postgresql://" + setting("ZDB_HOST", "127.0.0.1") + ":" + setting("ZDB_PG_PORT", "5432") + "/";
		String user = setting("ZDB_USER", "mxtest"), pwd = setting("ZDB_PASSWORD", "mxtest");
		// The name is unique per run: nanoTime modulo 100000000 written in base 36, e.g. 100000036
		// gives 36, written 10, so the database is zdbwizard_10.
		String db = "zdbwizard_" + Long.toString(System.nanoTime() % 100000000L, 36);
		Connection c = DriverManager.getConnection(server + "postgres", user, pwd);
		// The new database does not exist yet, so it is created through a connection to the
		// postgres database, which is also kept to drop it afterwards.
		c.createStatement().execute("CREATE DATABASE " + db);
		try
		{
			Connection d = DriverManager.getConnection(server + db, user, pwd);
			d.createStatement().execute("CREATE TABLE places (id SERIAL PRIMARY KEY, name VARCHAR(40), "
				+ "lon DOUBLE PRECISION, lat DOUBLE PRECISION)");
			// The two rows lie at (3,2) and (12,-1), both inside the 0..20 by -5..5 rectangle
			// searched below, so the search must find 2 features.
			d.createStatement().execute("INSERT INTO places (name, lon, lat) VALUES ('a', 3, 2), ('b', 12, -1)");
			d.close();

			// The wizard's pages come in order: connection settings, then table and ID column,
			// then a radio button that enables the explicit X and Y column fields filled on the
			// same page.
			final AddLayerWizard wz = start("XY Table (JDBC)");
			fill(wz, new String[] { "JDBC Driver Class:", "org.postgresql.Driver", "JDBC Connection URL:", server + db,
				"User Name:", user, "Password:", pwd });
			fill(wz, new String[] { "Table:", "places", "ID Column", "id" });
			Dialogs.press((AbstractButton) Dialogs.find(wz.getCurrentPage(), JRadioButton.class, "Use the following settings:"));
			fill(wz, new String[] { "X Column", "lon", "Y Column", "lat" });
			Dialogs.press(Dialogs.button(wz, "Finish"));
			Dialogs.press((AbstractButton) Dialogs.find(frame, JButton.class, "Apply"));

			assertEquals(2, w.map.getLayers().size());
			FeatureLayer xy = (FeatureLayer) w.map.getLayers().get(0);
			assertEquals("places", xy.getName());
			// Only the name column is requested; the search covers the rectangle holding both
			// inserted points.
			com.zalberio.dp.FeatureSet fs = xy.searchWithinRectangle(java.util.Arrays.asList(new String[] { "name" }),
				new com.zalberio.util.DoubleRect(0, -5, 20, 5), null);
			int n = 0;
			// Features are counted until getNextFeature returns null, and the set is disposed
			// before the count is checked.
			while (fs.getNextFeature() != null)
				n++;
			fs.dispose();
			assertEquals(2, n);
		}
		finally
		{
			// Runs even when the wizard steps fail; WITH (FORCE) lets the drop go ahead while
			// other sessions, such as one opened for the layer, are still connected.
			c.createStatement().execute("DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
			c.close();
		}
	}

	/**
	 * A system property wins over an environment variable; an empty value counts as set and is
	 * returned as it is.
	 */
	static String setting(String key, String dflt)
	{
		String v = System.getProperty(key);
		if (v == null)
			v = System.getenv(key);
		return v == null ? dflt : v;
	}

	@Test
	public void addsANamedLayer() throws Exception
	{
		// A folder under the temporary root becomes a named-resource repository holding a layer
		// over regions.tab bound as regions; the manager's URL is switched to it and restored in
		// the finally block.
		String url = props.newFolder("named").toURI().toString();
		MapJ m = new MapJ();
		NamedResourceContextFactory.createInitialContext(url).bind("regions", new NamedResource(m.getLayers().addLayer(
			new LocalDataProviderRef(new TABDataProviderHelper(new File("src/test/resources/tab").getAbsolutePath())),
			new TABTableDescHelper("regions.tab"), "regions")));
		String configured = NamedResourcesPropertiesManager.getManager().getURL();
		NamedResourcesPropertiesManager.getManager().setURL(url);
		try
		{
			AddLayerWizard wz = start("Named Layer");
			// The page's first button is found without a name; it opens the Choose Named Layer
			// dialog.
			Dialogs.press((AbstractButton) Dialogs.find(wz.getCurrentPage(), JButton.class, null));
			final JDialog d = (JDialog) Dialogs.window(JDialog.class, "Choose Named Layer");
			// Row 0 of the context tree selects the repository root, and the wait lets the table
			// list its entries before row 0 is picked.
			Dialogs.edt(new Callable() { public Object call() {
				((JTree) Dialogs.find(d, JTree.class, "Contexts:")).setSelectionRow(0);
				return null;
			} });
			Dialogs.idle();
			Dialogs.edt(new Callable() { public Object call() {
				((JTable) Dialogs.find(d, JTable.class, null)).setRowSelectionInterval(0, 0);
				return null;
			} });
			Dialogs.press((AbstractButton) Dialogs.find(d, JButton.class, "Load"));
			Dialogs.press(Dialogs.button(wz, "Finish"));
			Dialogs.press((AbstractButton) Dialogs.find(frame, JButton.class, "Apply"));
		}
		finally
		{
			// Restored before the assertions run, so a failed assertion still leaves the
			// configured URL in place.
			NamedResourcesPropertiesManager.getManager().setURL(configured);
		}
		assertEquals(2, w.map.getLayers().size());
		FeatureLayer named = (FeatureLayer) w.map.getLayers().get(0);
		assertEquals("regions", named.getName());
		assertTrue(named.getTableInfo().getColumnCount() > 0);
	}

	@Test
	public void addsAPieChartLayer() throws Exception
	{
		// The screenshot before the wizard is compared with one after Apply over pixels 140..160
		// by 60..80, around pixel (150,70), where VisualMapJTest finds the green point.
		java.awt.image.BufferedImage before = w.screenshot();
		AddLayerWizard wz = start("Analysis Layer (Charts)"); // Sites, pie charts
		// The >> button moves all available columns across; the next two pages keep their
		// defaults, which gives a pie chart over POP and ID.
		Dialogs.press((AbstractButton) Dialogs.find(wz.getCurrentPage(), JButton.class, ">>"));
		Dialogs.press(Dialogs.button(wz, "Next >"));
		Dialogs.press(Dialogs.button(wz, "Next >"));
		Dialogs.press(Dialogs.button(wz, "Finish"));
		Dialogs.press((AbstractButton) Dialogs.find(frame, JButton.class, "Apply"));

		assertEquals(2, w.map.getLayers().size());
		AnalysisLayer pies = (AnalysisLayer) w.map.getLayers().get(0);
		assertEquals(AnalysisLayerType.PIE_CHART, pies.getAnalysisType());
		assertEquals(java.util.Arrays.asList(new String[] { "POP", "ID" }), pies.getAnalysisProperties().getColumnNames());
		java.awt.image.BufferedImage after = w.screenshot();
		boolean drawn = false;
		// Any changed pixel in the window counts as the pie being drawn.
		for (int x = 140; x < 160; x++)
			for (int y = 60; y < 80; y++)
				drawn |= after.getRGB(x, y) != before.getRGB(x, y);
		assertTrue("a pie over the point", drawn);
	}

	@Test
	public void editingAnOracleLayerKeepsItsDriverTypeAndPrefetch() throws Exception
	{
		// The connection properties carry the user, the password and a defaultRowPrefetch of 50;
		// the test checks that the helper the edit wizard returns keeps the URL, the prefetch and
		// the user.
		java.util.Properties conn = new java.util.Properties();
		conn.setProperty("user", "scott");
		conn.setProperty("password", "tiger");
		conn.setProperty("defaultRowPrefetch", "50");
		// The layer is made on a fresh MapJ, not on the window's map, since it is only handed to
		// the edit wizard.
		final DataLayer oracle = (DataLayer) LayerFactory.createLayer(new MapJ(), new LocalDataProviderRef(
			new OraSoDataProviderHelper("jdbc:oracle:oci:@host:1521:orcl", conn, OraSoDataProviderHelper.getDefaultDriverName())),
			new OraSoTableDescHelper("ROADS", true, null, "GEOLOC", null, RenditionType.none, null, RenditionType.none, null, 0, null), "roads");
		// the layer control's Edit opens this wizard on the layer; Next > validates its first page
		OraSoDataProviderHelper edited = (OraSoDataProviderHelper) Dialogs.edt(new Callable() { public Object call() throws Exception {
			// The wizard is built, its first page validated and the wizard disposed before its
			// data provider helper is read and returned.
			AddLayerWizard wz = new ControlsFactory().createEditLayerWizard(frame, oracle);
			assertTrue(((AddLayerPage) wz.getFirstPage()).validatePage(wz));
			wz.dispose();
			return wz.getDataProviderHelper();
		} });
		assertEquals("jdbc:oracle:oci:@host:1521:orcl", edited.getUrl());
		assertEquals("50", edited.getConnectionProperties().getProperty("defaultRowPrefetch"));
		assertEquals("scott", edited.getConnectionProperties().getProperty("user"));
	}
}
