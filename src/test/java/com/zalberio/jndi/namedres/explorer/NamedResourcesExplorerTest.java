/*
 * Binds one resource and creates one subcontext in a temporary directory, then opens an explorer
 * panel in a frame, enters the directory's URL and checks the context tree and the resource table.
 * It then opens the properties dialog on the resource and cancels it. Swing work is run through
 * Dialogs.edt, and the frame is disposed after the test even if an assertion fails.
 */
package com.zalberio.jndi.namedres.explorer;

import static org.junit.Assert.assertEquals;

import com.zalberio.beans.Dialogs;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.jndi.namedres.NamedResourceContextFactory;

import java.awt.Color;
import java.util.concurrent.Callable;

import javax.naming.Context;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NamedResourcesExplorerTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Kept in a field so that close can dispose the frame after a failure.
	 */
	private JFrame frame;

	@After
	public void close() throws Exception
	{
		if (frame != null)
			frame.dispose();
	}

	@Test
	public void browsesALocalDirectoryAndShowsAResource() throws Exception
	{
		final String url = dir.getRoot().toURI().toString();
		Context ctx = NamedResourceContextFactory.createInitialContext(url);
		Rendition red = new RenditionImpl();
		red.setValue(Rendition.FILL, Color.red);
		ctx.bind("red", new NamedResource(red));
		ctx.createSubcontext("styles");

		frame = (JFrame) Dialogs.edt(new Callable() { public Object call() {
			JFrame f = new JFrame("explorer");
			f.getContentPane().add(new NamedResourcesExplorerPanel(true));
			f.pack();
			f.setVisible(true);
			return f;
		} });
		final InitialContextPanel icp = (InitialContextPanel) Dialogs.find(frame, InitialContextPanel.class, null);
		final JTextField urlText = (JTextField) Dialogs.find(icp, JTextField.class, null);
		// postActionEvent fires the field's action listeners as Enter would, after the URL text is
		// set.
		Dialogs.edt(new Callable() { public Object call() { urlText.setText(url); urlText.postActionEvent(); return null; } });

		final JTree contexts = (JTree) Dialogs.find(frame, JTree.class, "Contexts:");
		// With the root row selected, two rows means the root plus the single styles subcontext.
		Dialogs.edt(new Callable() { public Object call() { contexts.setSelectionRow(0); return null; } });
		assertEquals("one sub-context", 2, contexts.getRowCount());
		final JTable resources = (JTable) Dialogs.find(frame, JTable.class, null);
		// The table lists only "red"; the styles subcontext is not a row.
		assertEquals(1, resources.getRowCount());
		assertEquals("red", String.valueOf(resources.getValueAt(0, 0)));

		Dialogs.edt(new Callable() { public Object call() { resources.setRowSelectionInterval(0, 0); return null; } });
		// The row is selected first so that Properties... acts on "red".
		Dialogs.press((AbstractButton) Dialogs.find(frame, AbstractButton.class, "Properties..."));
		ResourcePropertiesDialog d = (ResourcePropertiesDialog) Dialogs.window(ResourcePropertiesDialog.class, null);
		assertEquals("red", ((JTextField) Dialogs.find(d, JTextField.class, null)).getText());
		Dialogs.press(Dialogs.button(d, "Cancel"));
	}
}
