package com.zalberio.jndi.namedres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.stubs.server.StandInMapServer;

import java.awt.Color;
import java.io.File;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Named resources through RemoteNamedResourceManager (an http provider URL) against the stand-in
 * named-resource server, which keeps them in a local directory.
 */
public class RemoteNamedResourcesTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private StandInMapServer server;

	@Before
	public void start() throws Exception
	{
		// Each test gets its own server over its own directory.
		server = new StandInMapServer(dir.getRoot(), null);
		server.start();
	}

	@After
	public void stop() throws Exception
	{
		server.stop();
	}

	private static Rendition fill(Color c)
	{
		Rendition r = new RenditionImpl();
		r.setValue(Rendition.FILL, c);
		return r;
	}

	private static String names(Context ctx, String name) throws Exception
	{
		// The TreeSet sorts the names, so the order the server lists them in does not matter, and
		// toString yields the "[a, b]" form compared below.
		TreeSet s = new TreeSet();
		for (NamingEnumeration e = ctx.list(name); e.hasMore();)
			s.add(((NameClassPair)e.next()).getName());
		return s.toString();
	}

	private static Color fillOf(Context ctx, String name) throws Exception
	{
		// A lookup returns a NamedResource whose object here is a Rendition; its FILL value is
		// read as a Color.
		return (Color)((Rendition)((NamedResource)ctx.lookup(name)).getObject()).getValue(Rendition.FILL);
	}

	@Test
	public void bindLookUpListRenameUnbindOnTheServer() throws Exception
	{
		Context ctx = NamedResourceContextFactory.createInitialContext(server.getNamedResourcesURL());
		ctx.bind("red", new NamedResource(fill(Color.red)));
		Context styles = ctx.createSubcontext("styles");
		styles.bind("blue", new NamedResource(fill(Color.blue)));
		// The subcontext shows on disk as a directory under the server's root.
		assertTrue("kept in the server's directory", new File(dir.getRoot(), "styles").isDirectory());

		assertEquals(Color.red, fillOf(ctx, "red"));
		assertEquals(Color.blue, fillOf(ctx, "styles/blue"));
		// The root lists both the binding and the subcontext.
		assertEquals("[red, styles]", names(ctx, ""));
		assertEquals("[blue]", names(ctx, "styles"));

		ctx.rename("red", "warm");
		assertEquals("[styles, warm]", names(ctx, ""));
		assertEquals(Color.red, fillOf(ctx, "warm"));

		ctx.unbind("warm");
		styles.unbind("blue");
		// The subcontext is emptied before it is destroyed; after that the root lists nothing.
		ctx.destroySubcontext("styles");
		assertEquals("[]", names(ctx, ""));
	}
}
