/*
 * Exercises the map-definition chooser, the connections panel and the projection chooser through
 * their dialogs. startSave and startLoad post the chooser's save or load call to the event
 * dispatch thread and record the outcome in a one-element array. The test thread then finds the
 * dialog with Dialogs.window, works it and reads the array. A save into a temporary folder or a
 * fresh PostgreSQL database is followed by a load into a new MapJ, which must get back the
 * window's single Sites layer.
 */
package com.zalberio.beans.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.beans.Dialogs;
import com.zalberio.beans.MapWindow;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.util.ConnectionDescriptor;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.MIPrjFileFactory;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChoosersTest
{
	/**
	 * JUnit creates this folder before each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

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

	/** Approves the file in the map-definition chooser's file tab. */
	private void choose(MapDefChooser chooser, final File f) throws Exception
	{
		Dialogs.window(MapDefChooser.class, null);
		// The chooser's file tab holds a JFileChooser found by the label "File"; setting the file
		// and approving the selection picks it as a user would.
		final JFileChooser fc = (JFileChooser) Dialogs.find(chooser, JFileChooser.class, "File");
		Dialogs.edt(new Callable() { public Object call() {
			fc.setSelectedFile(f);
			fc.approveSelection();
			return null;
		} });
		// Lets the chooser handle the approval before the caller reads the result array.
		Dialogs.idle();
	}

	@Test
	public void mapDefinitionSavedToADirectoryOpensAgain() throws Exception
	{
		final MapDefChooser chooser = newChooser();
		final Object[] saved = startSave(chooser);
		// Chosen without an extension; the test expects the name world.mdf, both as the map name
		// and as a file on disk.
		choose(chooser, new File(dir.getRoot(), "world"));
		assertEquals("world.mdf", saved[0]);
		assertTrue(new File(dir.getRoot(), "world.mdf").isFile());

		// A separate MapJ, so its layer can have come only from the saved definition.
		final MapJ other = new MapJ();
		final Object[] loaded = startLoad(chooser, other);
		choose(chooser, new File(dir.getRoot(), "world.mdf"));
		assertEquals(Boolean.TRUE, loaded[0]);
		assertEquals(1, other.getLayers().size());
		assertEquals("Sites", other.getLayers().get(0).getName());
	}

	@Test
	public void closingTheOverwritePromptKeepsTheMapDefinition() throws Exception
	{
		// An existing file with known content, so the check at the end shows that it was not
		// overwritten.
		File f = dir.newFile("world.mdf");
		Files.write(f.toPath(), "kept".getBytes());
		final MapDefChooser chooser = newChooser();
		// The save's result is not read, since the chooser is cancelled.
		startSave(chooser);
		choose(chooser, f);
		// the "already exists" prompt, closed without an answer: the chooser shows again
		Dialogs.dismissMessage();
		Dialogs.window(MapDefChooser.class, null);
		// After the prompt the chooser is shown again, and cancelling it must leave the file as it
		// was.
		final JFileChooser fc = (JFileChooser) Dialogs.find(chooser, JFileChooser.class, "File");
		Dialogs.edt(new Callable() { public Object call() { fc.cancelSelection(); return null; } });
		Dialogs.idle();
		assertEquals("kept", new String(Files.readAllBytes(f.toPath())));
	}

	@Test
	public void aFailedSaveOfConnectionsLeavesThemUnsaved() throws Exception
	{
		// a file where the directory should be, so connections.properties cannot be written
		final String notADir = dir.newFile("props").getPath();
		// A ConnectionDescriptor added to the panel's list gives the save something to write.
		final ConnectionsPanel p = (ConnectionsPanel) Dialogs.edt(new Callable() { public Object call() {
			ConnectionsPanel c = new ConnectionsPanel(w.frame, notADir, true, true, true, true);
			JList list = (JList) Dialogs.find(c, JList.class, "Connection");
			((javax.swing.DefaultListModel) list.getModel()).addElement(new ConnectionDescriptor());
			return c;
		} });
		Dialogs.press((AbstractButton) Dialogs.find(p, JButton.class, "Save Connections"));
		Dialogs.dismissMessage();
		assertTrue("still unsaved", p.hasUnsavedChanges());
	}

	@Test
	public void projectionChooserSetsTheDisplayCoordSys() throws Exception
	{
		final ProjectionButton button = (ProjectionButton) Dialogs.edt(new Callable() { public Object call() throws Exception {
			ProjectionButton b = new ProjectionButton();
			// The button starts from the map's current display coordinate system.
			b.init(w.frame, w.map.getDisplayCoordSys(), MIPrjFileFactory.createMIPrjFile(false));
			return b;
		} });
		Dialogs.press(button);
		ProjectionChooser pc = (ProjectionChooser) Dialogs.window(ProjectionChooser.class, null);
		final JComboBox categories = (JComboBox) Dialogs.find(pc, JComboBox.class, "Categories:");
		final JList members = (JList) Dialogs.find(pc, JList.class, "Members:");
		assertTrue("catalogue categories", categories.getItemCount() > 2);
		Dialogs.edt(new Callable() { public Object call() {
			// Neither loop stops at its first match, so the last matching category and member are
			// the ones selected; the members list is read right after the category changes, within
			// the same call.
			for (int i = 0; i < categories.getItemCount(); i++)
				if (String.valueOf(categories.getItemAt(i)).indexOf("World Projections") != -1)
					categories.setSelectedIndex(i);
			for (int i = 0; i < members.getModel().getSize(); i++)
				if (String.valueOf(members.getModel().getElementAt(i)).startsWith("Mercator (WGS 84)"))
					members.setSelectedIndex(i);
			return null;
		} });
		Dialogs.press(Dialogs.button(pc, "OK"));
		CoordSys mercator = button.getPrjCoordSys();
		assertTrue(mercator.toString(), mercator.toString().startsWith("Mercator (WGS 84)"));
		w.map.setDisplayCoordSys(mercator);
		// Compared through createMapBasicString rather than by object equality.
		assertEquals(mercator.createMapBasicString(), w.map.getDisplayCoordSys().createMapBasicString());
	}

	/**
	 * Shows the chooser's database tab, picks the connection (as connections.properties would list
	 * it), types the map-definition table and the map's name (or picks the first map) and approves.
	 */
	private void database(final MapDefChooser chooser, final ConnectionDescriptor cd, final String mapName) throws Exception
	{
		Dialogs.window(MapDefChooser.class, null);
		Dialogs.edt(new Callable() { public Object call() {
			JTabbedPane tabs = (JTabbedPane) Dialogs.find(chooser, JTabbedPane.class, "TabbedPane");
			tabs.setSelectedComponent(Dialogs.find(chooser, JPanel.class, "Database"));
			JList list = (JList) Dialogs.find(chooser, JList.class, "Connection");
			((javax.swing.DefaultListModel) list.getModel()).addElement(cd);
			// false keeps the list from scrolling to the selection.
			list.setSelectedValue(cd, false);
			((JRadioButton) Dialogs.find(chooser, JRadioButton.class, "Use Table:")).doClick();
			((JTextField) Dialogs.find(chooser, JTextField.class, "Use Table")).setText("mapdefs");
			((JTextField) Dialogs.find(chooser, JTextField.class, "Name Column:")).setText("name");
			((JTextField) Dialogs.find(chooser, JTextField.class, "Map Def Column:")).setText("mapdef");
			return null;
		} });
		// A name is typed when saving; when loading, mapName is null, so Refresh fills Existing
		// Maps and its first entry is picked.
		if (mapName != null)
			Dialogs.edt(new Callable() { public Object call() {
				((JTextField) Dialogs.find(chooser, JTextField.class, "Map Name:")).setText(mapName);
				return null;
			} });
		else
		{
			Dialogs.press((AbstractButton) Dialogs.find(chooser, JButton.class, "Refresh"));
			Dialogs.edt(new Callable() { public Object call() {
				((JList) Dialogs.find(chooser, JList.class, "Existing Maps:")).setSelectedIndex(0);
				return null;
			} });
		}
		// The same "Load" button approves both the save and the load.
		Dialogs.press((AbstractButton) Dialogs.find(chooser, JButton.class, "Load"));
	}

	@Test
	public void mapDefinitionSavedToADatabaseOpensAgain() throws Exception
	{
		// Host, port, user and password come from system properties, then environment variables,
		// then defaults; the server URL ends in "/" so that a database name can be appended.
		String server = "jdbc:postgresql://" + setting("ZDB_HOST", "127.0.0.1") + ":" + setting("ZDB_PG_PORT", "5432") + "/";
		final String user = setting("ZDB_USER", "mxtest"), pwd = setting("ZDB_PASSWORD", "mxtest");
		// A fresh database each run, named from nanoTime mod 10^8 in base 36: 12345678 gives
		// "7clzi", so the name would be zdbchooser_7clzi.
		final String db = "zdbchooser_" + Long.toString(System.nanoTime() % 100000000L, 36);
		final String url = server + db;
		// The test database is created and later dropped over a connection to the postgres
		// database, since PostgreSQL will not drop the database a session is connected to.
		Connection c = DriverManager.getConnection(server + "postgres", user, pwd);
		c.createStatement().execute("CREATE DATABASE " + db);
		try
		{
			Connection d = DriverManager.getConnection(url, user, pwd);
			// in the user's own schema, where the chooser looks for it
			d.createStatement().execute("CREATE SCHEMA " + user);
			// name is the key the map is saved under and mapdef holds the definition's bytes,
			// matching the columns typed in database().
			d.createStatement().execute("CREATE TABLE mapdefs (name VARCHAR(60) PRIMARY KEY, mapdef BYTEA)");
			d.close();
			final MapDefChooser chooser = newChooser();
			final Object[] saved = startSave(chooser);
			Dialogs.window(MapDefChooser.class, null);
			// This descriptor is never written to connections.properties; database() adds it
			// straight to the chooser's list.
			final ConnectionDescriptor cd = new ConnectionDescriptor("maps", "org.postgresql.Driver", url, user, pwd, false);
			database(chooser, cd, "world");
			assertEquals("world", saved[0]);

			final MapJ other = new MapJ();
			final Object[] loaded = startLoad(chooser, other);
			database(chooser, cd, null);
			assertEquals(Boolean.TRUE, loaded[0]);
			assertEquals(1, other.getLayers().size());
			assertEquals("Sites", other.getLayers().get(0).getName());
		}
		finally
		{
			// WITH (FORCE) ends any sessions still connected to the database, so the drop can go
			// ahead while connections remain open.
			c.createStatement().execute("DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
			c.close();
		}
	}

	private MapDefChooser newChooser() throws Exception
	{
		return (MapDefChooser) Dialogs.edt(new Callable() { public Object call() {
			return new MapDefChooser(w.frame, null);
		} });
	}

	/** Opens the chooser's save dialog later on the EDT and saves the map; the result holds the map name or an exception. */
	private Object[] startSave(final MapDefChooser chooser)
	{
		// Filled on the event dispatch thread and read by the test thread once the dialog has been
		// worked.
		final Object[] saved = new Object[1];
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			try {
				if (chooser.showSave("Save Map"))
					w.map.saveMapDefinition(chooser.getMapDefContainer(), chooser.getMapName());
				// Set even when showSave returns false, so it holds the chooser's map name either
				// way; an exception replaces it.
				saved[0] = chooser.getMapName();
			} catch (Exception e) { saved[0] = e; }
		} });
		return saved;
	}

	/** Opens the chooser's load dialog later on the EDT and loads into the map; the result holds TRUE or an exception. */
	private static Object[] startLoad(final MapDefChooser chooser, final MapJ other)
	{
		final Object[] loaded = new Object[1];
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			try {
				if (chooser.showLoad())
					other.loadMapDefinition(chooser.getMapDefContainer(), chooser.getMapName());
				// TRUE is stored even when showLoad returns false, so only an exception makes it
				// differ.
				loaded[0] = Boolean.TRUE;
			} catch (Exception e) { loaded[0] = e; }
		} });
		return loaded;
	}

	/**
	 * A system property wins over an environment variable of the same key; dflt is used only when
	 * both are absent.
	 */
	static String setting(String key, String dflt)
	{
		String v = System.getProperty(key);
		if (v == null)
			v = System.getenv(key);
		return v == null ? dflt : v;
	}
}
