/*
 * Checks the map component that MapWindow shows: its drawing, the zoom panel, printing, the
 * MapDefParamsEditor and rendering through a map server. Each test gets a fresh window from open()
 * and close() closes it after. Pixel checks use screenshot positions whose map coordinates the
 * assertion messages give.
 */
package com.zalberio.beans.vmapj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.beans.MapWindow;
import com.zalberio.stubs.server.StandInMapServer;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.print.StreamPrintServiceFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class VisualMapJTest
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

	@Test
	public void windowShowsTheMap() throws Exception
	{
		BufferedImage shot = w.screenshot();
		// The messages fit 10 pixels per map unit with pixel x = 10·x and pixel y = 50 − 10·y,
		// e.g. (3,-2) gives (30,70) and (13,3) gives (130,20).
		MapWindow.assertShows("region at (3,-2)", Color.red, shot.getRGB(30, 70));
		MapWindow.assertShows("line at (13,3)", Color.blue, shot.getRGB(130, 20));
		MapWindow.assertShows("point at (15,-2)", Color.green, shot.getRGB(150, 70));
	}

	@Test
	public void zoomPanelSetsTheZoom() throws Exception
	{
		ZoomPanel zp = new ZoomPanel();
		zp.setVisualMapJ(w.vmj);
		w.addBelow(zp);
		w.clickOn(zp.m_zoomField);
		// After typing 500 the map's zoom and the field must agree; then a zoom set on the map
		// directly must show in the field once the window is idle.
		w.typeLine("500");
		assertEquals(500, w.map.getZoom(), 1e-6);
		assertEquals("500.0", zp.getText());
		// and it follows zooms made elsewhere
		w.map.setZoom(250);
		w.idle();
		assertEquals("250.0", zp.getText());
	}

	@Test
	public void printerReportsAMissingPrintService() throws Exception
	{
		// Skips the test unless the machine has no print service, the only case in which the
		// printer reports the message.
		Assume.assumeTrue("this machine has no printer", PrinterJob.lookupPrintServices().length == 0);
		JButton print = new JButton(new MapPrinter(w.frame, w.vmj));
		w.addBelow(print);
		w.clickOn(print);
		JOptionPane pane = null;
		Window[] ws = Window.getWindows();
		// Takes the showing dialog whose first content component is a JOptionPane; if several
		// match, the last one wins.
		for (int i = 0; i < ws.length; i++)
			if (ws[i].isShowing() && ws[i] instanceof JDialog
				&& ((JDialog) ws[i]).getContentPane().getComponent(0) instanceof JOptionPane)
				pane = (JOptionPane) ((JDialog) ws[i]).getContentPane().getComponent(0);
		assertEquals("No printer or print service found.", pane.getMessage());
		SwingUtilities.getWindowAncestor(pane).dispose();
	}

	@Test
	public void mapPrintsToAPostScriptFile() throws Exception
	{
		// The first PostScript stream service prints into the temporary file, with the map
		// component as the Printable on the default page.
		StreamPrintServiceFactory[] fs = PrinterJob.lookupStreamPrintServices("application/postscript");
		File ps = File.createTempFile("map", ".ps");
		ps.deleteOnExit();
		FileOutputStream out = new FileOutputStream(ps);
		PrinterJob pj = PrinterJob.getPrinterJob();
		pj.setPrintService(fs[0].getPrintService(out));
		// as MapPrinter does once the user has confirmed the dialogs
		pj.setPrintable(w.vmj, pj.defaultPage());
		pj.print();
		out.close();
		// ISO-8859-1 turns each byte into one character, so the PostScript text can be searched
		// whatever bytes it holds.
		String text = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
		assertTrue(text.startsWith("%!PS"));
		// One page means a first page marker and no second one; the colour lines show the red
		// region and the blue line were printed.
		assertTrue("one page", text.contains("%%Page: 1 1") && !text.contains("%%Page: 2"));
		assertTrue("red region", text.contains("1.0 0.0 0.0  SC"));
		assertTrue("blue line", text.contains("0.0 0.0 1.0  SC"));
	}

	@Test
	public void mapDefParamsTextNamingAnUnreachableDatabaseIsRefusedAndChangesNothing() throws Exception
	{
		MapDefParamsEditor editor = new MapDefParamsEditor();
		// The editor first takes a text it accepts and records its text; the second text names an
		// unreachable database, must throw IllegalArgumentException, leave the text unchanged and
		// fire no property change.
		editor.setAsText("< file>;" + System.getProperty("java.io.tmpdir") + ";world");
		String before = editor.getAsText();
		final int[] changes = { 0 };
		// The counter sits in an array so the lambda can change it.
		editor.addPropertyChangeListener(e -> changes[0]++);
		try
		{
			editor.setAsText("<database>;table;org.postgresql.Driver;jdbc:postgresql://127.0.0.1:5432/zq_no_such_db;"
				+ "mxtest;mxtest;mapdefs;name;mapdef;europe");
			fail("no exception");
		}
		catch (IllegalArgumentException e)
		{
		}
		assertEquals(before, editor.getAsText());
		assertEquals(0, changes[0]);
	}

	@Test
	public void rendersThroughTheServerTheRendererParamsName() throws Exception
	{
		File nr = File.createTempFile("vmapj-nr", "");
		nr.delete();
		nr.mkdir();
		StandInMapServer server = new StandInMapServer(nr, null);
		server.start();
		try
		{
			w.vmj.setRendererParams(new RendererParams(server.getURL(), "image/png"));
			// a view 10 degrees further west, so that the screen shows the server's image
			w.map.setBounds(new DoubleRect(-10, -5, 10, 5));
			w.vmj.repaint();
			BufferedImage shot = w.screenshot();
			// With x from -10 to 10 the pixel x is 10·(x + 10): the region at (3,-2) moves to
			// pixel 130, and (-7,-2) at pixel 30 must show the background.
			MapWindow.assertShows("region at (3,-2)", Color.red, shot.getRGB(130, 70));
			MapWindow.assertShows("background at (-7,-2)", w.vmj.getBackground(), shot.getRGB(30, 70));
		}
		finally
		{
			// The server is stopped even when the screenshot checks fail.
			server.stop();
		}
	}
}
