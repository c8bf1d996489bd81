/*
 * Exercises a named-resource store kept in a folder and reached through a file: URL: binding
 * renditions, layers and map definitions, then resolving them through other readers. Those readers
 * are NamedRendition, addNamedLayer, NamedMapDefContainer and a second context built without the
 * cache. Other tests check the file layout (a bound name becomes a file, a sub-context a folder)
 * and root URLs that are escaped or written raw. They also check the XML request and response
 * round trip the server side uses. The TemporaryFolder rule gives each test an empty root that is
 * removed afterwards.
 */
package com.zalberio.jndi.namedres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.dp.tab.TABDataProviderHelper;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.graphics.NamedRendition;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.jndi.namedres.io.AddResourceContextRequest;
import com.zalberio.jndi.namedres.io.NamedResourceEditRequest;
import com.zalberio.jndi.namedres.io.NamedResourceRequest;
import com.zalberio.jndi.namedres.io.RenameResourceRequest;
import com.zalberio.jndi.namedres.io.ResourceContextEditRequest;
import com.zalberio.jndi.namedres.io.ResourceContextEditResponse;
import com.zalberio.mapdefcontainer.NamedMapDefContainer;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;
import com.zalberio.xml.XMLPersistence;
import com.zalberio.xmlprot.FaultResponse;

import java.awt.Color;
import java.io.File;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;

import org.jdom.output.XMLOutputter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Named renditions, layers and maps in a local directory (file: provider URL), through the
 * JNDI context the toolkit's own callers use.
 */
public class LocalNamedResourcesTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static Rendition fill(Color c)
	{
		// A rendition with only FILL set, stored as the named resource.
		Rendition r = new RenditionImpl();
		r.setValue(Rendition.FILL, c);
		return r;
	}

	private static String names(Context ctx, String name) throws Exception
	{
		// Names go into a TreeSet, so the result is sorted and printed as "[a, b]" whatever order
		// the context lists them in.
		TreeSet s = new TreeSet();
		for (NamingEnumeration e = ctx.list(name); e.hasMore();)
			s.add(((NameClassPair)e.next()).getName());
		return s.toString();
	}

	@Test
	public void bindLookUpListRenameRebindUnbindAndSubcontexts() throws Exception
	{
		String url = dir.getRoot().toURI().toString();
		Context ctx = NamedResourceContextFactory.createInitialContext(url);

		// a named rendition, resolved by NamedRendition through its own context
		ctx.bind("red", new NamedResource(fill(Color.red)));
		// NamedRendition resolves by URL and name on its own, so this checks that the binding was
		// written where another reader finds it.
		assertEquals(Color.red, new NamedRendition(url, "red").getValue(Rendition.FILL));

		// a named layer in a sub-context, added back to a map by name
		Context layers = ctx.createSubcontext("layers");
		// The regions table from the test classpath; TABDataProviderHelper is given its parent
		// folder.
		File tab = new File(getClass().getResource("/tab/regions.tab").toURI());
		MapJ map = new MapJ();
		map.setDeviceBounds(new DoubleRect(0, 0, 100, 100));
		AbstractLayer regions = map.getLayers().addLayer(new LocalDataProviderRef(
			new TABDataProviderHelper(tab.getParent())), new TABTableDescHelper("regions"), "regions");
		layers.bind("regions", new NamedResource(regions));
		MapJ other = new MapJ();
		// addNamedLayer rebuilds the layer on a second map from the sub-context, keeping both the
		// layer name and the resource name it came from.
		AbstractLayer named = other.getLayers().addNamedLayer(layers, "regions");
		assertEquals("regions", named.getName());
		assertEquals("regions", named.getResourceName());

		// a named map saved and loaded through NamedMapDefContainer, which opens its own context
		NamedMapDefContainer maps = new NamedMapDefContainer(url, "layers");
		map.saveMapDefinition(maps, "world");
		MapJ loaded = new MapJ();
		loaded.loadMapDefinition(maps, "world");
		assertEquals("regions", loaded.getLayers().get(0).getName());

		// The root holds only the sub-context and the rendition; the map went into layers.
		assertEquals("[layers, red]", names(ctx, ""));
		assertEquals("[regions, world]", names(ctx, "layers"));
		assertTrue(ctx.lookup("layers") instanceof Context);

		ctx.rename("red", "warm");
		assertEquals(Color.red, new NamedRendition(url, "warm").getValue(Rendition.FILL));
		// rebind replaces the existing binding, where JNDI's bind would fail on a name already
		// taken.
		ctx.rebind("warm", new NamedResource(fill(Color.orange)));
		assertEquals(Color.orange, new NamedRendition(url, "warm").getValue(Rendition.FILL));

		// a second factory, without the cache, sees the same resources
		Context second = new NamedResourceContextFactory().getInitialContext(
			NamedResourceContextFactory.createEnvironment(url, false, 0));
		assertEquals(Color.orange, ((Rendition)((NamedResource)second.lookup("warm")).getObject()).getValue(Rendition.FILL));
		assertEquals("[regions, world]", names(second, "layers"));

		// The sub-context's bindings are removed before destroySubcontext, since JNDI allows that
		// call to fail on a context that is not empty.
		ctx.unbind("warm");
		layers.unbind("regions");
		layers.unbind("world");
		ctx.destroySubcontext("layers");
		// The uncached second context lists an empty root, so the removals reached the folder
		// itself.
		assertEquals("[]", names(second, ""));
	}

	@Test
	public void rootFolderWithASpaceInItsPathHoldsResources() throws Exception
	{
		// File.toURI escapes the space: file:/.../my%20resources/
		File root = dir.newFolder("my resources");
		String url = root.toURI().toString();
		NamedResourceContextFactory.createInitialContext(url).bind("red", new NamedResource(fill(Color.red)));
		// Binding writes a file named after the binding directly in the root, found here through
		// the unescaped path.
		assertTrue(new File(root, "red").isFile());
		assertEquals(Color.red, new NamedRendition(url, "red").getValue(Rendition.FILL));
	}

	@Test
	public void rootFolderGivenAsAHandWrittenFileUrlWithAPercentSignHoldsResources() throws Exception
	{
		// written as in NamedMapDefContainer's "file:d:/temp/myKeyMap", nothing escaped
		File root = dir.newFolder("50% off");
		// The URL is built by concatenation, so the space and the % stay raw; read as a
		// percent-escape, "% o" would be malformed.
		String url = "file:" + root.getPath();
		NamedResourceContextFactory.createInitialContext(url).bind("red", new NamedResource(fill(Color.red)));
		assertTrue(new File(root, "red").isFile());
		assertEquals(Color.red, new NamedRendition(url, "red").getValue(Rendition.FILL));
	}

	/** Sends a request the way the named-resource server reads it; returns the reply as the client reads it. */
	private static XMLPersistence serve(NamedResourceRequest req, NamedResourceManager nrm) throws Exception
	{
		// The request is rebuilt from its XML and processed against the manager, and the response
		// is rebuilt from its own XML, so both directions pass through the XML form.
		NamedResourceRequest read = (NamedResourceRequest)NamedResourcesUtil.createPersistable(req.toXML());
		return NamedResourcesUtil.createPersistable(read.process(nrm).toXML());
	}

	@Test
	public void editRequestsAndResponsesTravelAsXml() throws Exception
	{
		// The manager is given the root as a file: URL and UTF-8 as its encoding.
		NamedResourceManager nrm = new LocalNamedResourceManager(dir.getRoot().toURI().toString(), "UTF-8");
		XMLPersistence reply = serve(new ResourceContextEditRequest(new AddResourceContextRequest("styles")), nrm);
		// An add-context request creates a folder of that name in the root.
		assertTrue(new File(dir.getRoot(), "styles").isDirectory());
		assertEquals("<ResourceContextEditResponse Action=\"add\"><ContextName>styles</ContextName></ResourceContextEditResponse>",
			new XMLOutputter().outputString(((ResourceContextEditResponse)reply).toXML()));

		// Renaming "none", which does not exist in styles, comes back as a fault response rather
		// than as a thrown exception.
		reply = serve(new NamedResourceEditRequest(new RenameResourceRequest("styles", "none", "other")), nrm);
		assertEquals("NamedResourceFaultResponse", ((FaultResponse)reply).getName());
	}

	@Test(expected = NameNotFoundException.class)
	public void lookingUpAMissingNameFails() throws Exception
	{
		NamedResourceContextFactory.createInitialContext(dir.getRoot().toURI().toString()).lookup("missing");
	}

	@Test
	public void bindingsListedFromASubContextResolveThere() throws Exception
	{
		Context ctx = NamedResourceContextFactory.createInitialContext(dir.getRoot().toURI().toString());
		ctx.createSubcontext("styles").bind("red", new NamedResource(fill(Color.red)));
		// The listed NamedResource carries its context and name, and NamedRendition resolves "red"
		// through them. That works only if the context points at styles and not at the root.
		NamedResource red = (NamedResource)ctx.listBindings("styles").next().getObject();
		assertEquals(Color.red, new NamedRendition(red.getContext(), red.getName()).getValue(Rendition.FILL));
	}
}
