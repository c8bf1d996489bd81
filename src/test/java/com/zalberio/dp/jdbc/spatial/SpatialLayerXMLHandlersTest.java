/*
 * loadSaveLoad builds a layer element, finds its handler by the url's protocol, and checks the
 * helper classes and fields. It then saves through the handler found from the helper, loads the
 * saved connection and query, and checks the same fields again. The second test loads a client
 * query that has no key columns.
 */
package com.zalberio.dp.jdbc.spatial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.jdbc.DBDataProviderHelper;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.dp.jdbc.db2se.DB2SEDataProviderHelper;
import com.zalberio.dp.jdbc.db2se.DB2SETableDescHelper;
import com.zalberio.dp.jdbc.db2spw.Db2SpwDataProviderHelper;
import com.zalberio.dp.jdbc.db2spw.Db2SpwTableDescHelper;
import com.zalberio.dp.jdbc.iussw.IusSpwDataProviderHelper;
import com.zalberio.dp.jdbc.iussw.IusSpwTableDescHelper;
import com.zalberio.dp.jdbc.oraso.OraSoDataProviderHelper;
import com.zalberio.dp.jdbc.oraso.OraSoTableDescHelper;
import com.zalberio.dp.jdbc.sqlserversw.SQLServerSpwDataProviderHelper;
import com.zalberio.dp.jdbc.sqlserversw.SQLServerSpwTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.DataProviderMapper;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandlerImpl;

import org.jdom.Element;
import org.junit.Test;

/**
 * The five vendor spatial layers' handlers, as a map definition is loaded and saved: the
 * handler is found by the protocol of the layer's connection url, builds the data provider
 * helper and table description, and writes them back into elements that load the same again.
 */
public class SpatialLayerXMLHandlersTest
{
	/**
	 * The coordinate system every layer element carries; each loaded table description must equal
	 * it.
	 */
	private static final CoordSys UTM31 = com.zalberio.coordsys.CoordSysFactory.createFromEpsg(32631);

	/**
	 * Builds the layer shape the handlers read: a Connection of Url, Username and Password, the
	 * given query element, and KeyColumns naming ROAD_ID.
	 */
	private static Element layer(String url, Element query)
	{
		Element connection = new Element("Connection");
		connection.addContent(new Element("Url").addContent(url));
		connection.addContent(new Element("Username").addContent("gis"));
		connection.addContent(new Element("Password").addContent("secret"));
		Element layer = new Element("MapDefinitionLayer");
		layer.addContent(connection);
		layer.addContent(query);
		Element keys = new Element("KeyColumns");
		keys.addContent(new Element("AttName").addContent("ROAD_ID"));
		layer.addContent(keys);
		return layer;
	}

	/**
	 * The server query names table ROADS with owner GIS and quoting on, and its geometry column
	 * GEOLOC in UTM31.
	 */
	private static Element serverQuery()
	{
		Element table = new Element("Table").addContent("ROADS");
		table.setAttribute("Owner", "GIS");
		table.setAttribute("UseQuotes", "true");
		Element geometry = new Element("TableGeometry");
		geometry.addContent(new Element("GeoColumn").addContent(new Element("AttName").addContent("GEOLOC")));
		geometry.addContent(CoordSysXMLCreator.writeCoordSys(UTM31));
		return new Element("ServerQuery").addContent(table).addContent(geometry);
	}

	/** Loads the layer element, checks what it gives, saves it and loads the saved elements. */
	private static void loadSaveLoad(String url, String jdbcUrl, String driver, Class helperClass, Class tdhClass)
		throws Exception
	{
		Element layer = layer(url, serverQuery());
		Element connection = layer.getChild("Connection");
		// For "oraso:jdbc:oracle:thin:@db:1521:ORCL" the protocol picks the handler that builds
		// OraSoDataProviderHelper, whose url is the rest, "jdbc:oracle:thin:@db:1521:ORCL".
		LayerXMLHandler handler = DataProviderMapper.getLayerXMLHandler(LayerXMLHandlerImpl.getProtocol(connection));
		DataProviderHelper dph = handler.createDataProviderHelper(connection);
		TableDescHelper tdh = handler.createTableDescHelper(layer);
		// assertSame on the classes requires the exact class, not a subclass.
		assertSame(helperClass, dph.getClass());
		assertSame(tdhClass, tdh.getClass());
		assertHelpers(jdbcUrl, driver, (DBDataProviderHelper) dph, (DBTableDescHelper) tdh);
		// The key column comes from the layer's KeyColumns element.
		assertArrayEquals(new String[] { "ROAD_ID" }, tdh.getPrimaryKeyColumns());

		// save: the handler is found by the helper, as for a layer of a map
		LayerXMLHandler saver = DataProviderMapper.getLayerXMLHandler(dph);
		assertSame(handler.getClass(), saver.getClass());
		Element savedConnection = saver.createConnectionElement(new LocalDataProviderRef(dph), dph);
		Element savedLayer = new Element("MapDefinitionLayer");
		savedLayer.addContent(savedConnection);
		savedLayer.addContent(saver.createQueryElement(tdh));

		// The saved connection must carry a url with the same protocol, or a different handler
		// would load it.
		LayerXMLHandler loader = DataProviderMapper.getLayerXMLHandler(LayerXMLHandlerImpl.getProtocol(savedConnection));
		DBDataProviderHelper dph2 = (DBDataProviderHelper) loader.createDataProviderHelper(savedConnection);
		DBTableDescHelper tdh2 = (DBTableDescHelper) loader.createTableDescHelper(savedLayer);
		assertSame(helperClass, dph2.getClass());
		assertSame(tdhClass, tdh2.getClass());
		// Repeating the checks after the round trip shows the url, driver, user, password, owner,
		// quoting and coordinate system all survived writing.
		assertHelpers(jdbcUrl, driver, dph2, tdh2);
	}

	private static void assertHelpers(String url, String driver, DBDataProviderHelper dph, DBTableDescHelper tdh)
	{
		assertEquals(url, dph.getUrl());
		assertEquals(driver, dph.getDriverClass());
		// The Username and Password elements reach the helper as connection properties named user
		// and password.
		assertEquals("gis", dph.getConnectionProperties().getProperty("user"));
		assertEquals("secret", dph.getConnectionProperties().getProperty("password"));
		assertEquals("ROADS", tdh.getTableName());
		assertEquals("GIS", tdh.getOwner());
		assertTrue(tdh.isUseQuotes());
		assertEquals("GEOLOC", tdh.getSpatialColumn());
		assertEquals(UTM31, tdh.getCoordSys());
		// The element gives no rendition, so none is expected.
		assertEquals(RenditionType.none, tdh.getRenditionType());
	}

	@Test
	public void eachHandlerLoadsSavesAndLoadsItsLayer() throws Exception
	{
		loadSaveLoad("oraso:jdbc:oracle:thin:@db:1521:ORCL", "jdbc:oracle:thin:@db:1521:ORCL",
			"oracle.jdbc.OracleDriver", OraSoDataProviderHelper.class, OraSoTableDescHelper.class);
		loadSaveLoad("db2se:jdbc:db2://db:50000/GIS", "jdbc:db2://db:50000/GIS", "com.ibm.db2.jcc.DB2Driver",
			DB2SEDataProviderHelper.class, DB2SETableDescHelper.class);
		loadSaveLoad("iusspw:jdbc:informix-sqli://db:1526/gis:INFORMIXSERVER=ol_gis",
			"jdbc:informix-sqli://db:1526/gis:INFORMIXSERVER=ol_gis", "com.informix.jdbc.IfxDriver",
			IusSpwDataProviderHelper.class, IusSpwTableDescHelper.class);
		// For the two mipool urls no driver class is expected, so getDriverClass must return null.
		loadSaveLoad("sqlserverspw:jdbc:mipool:gis", "jdbc:mipool:gis", null, SQLServerSpwDataProviderHelper.class,
			SQLServerSpwTableDescHelper.class);
		loadSaveLoad("db2spw:jdbc:mipool:gis", "jdbc:mipool:gis", null, Db2SpwDataProviderHelper.class,
			Db2SpwTableDescHelper.class);
	}

	@Test
	public void queryLayerWithoutKeyColumnsDropsTheDummyKey() throws Exception
	{
		// A client query carries SQL text and a QueryGeometry in place of a table.
		Element clientQuery = new Element("ClientQuery");
		clientQuery.addContent(new Element("Query").addContent("SELECT * FROM ROADS"));
		Element geometry = new Element("QueryGeometry");
		geometry.addContent(new Element("GeoColumn").addContent(new Element("AttName").addContent("GEOLOC")));
		geometry.addContent(CoordSysXMLCreator.writeCoordSys(UTM31));
		clientQuery.addContent(geometry);
		Element layer = layer("db2spw:jdbc:mipool:gis", clientQuery);
		// Without KeyColumns, the expected primary key columns are null rather than empty.
		layer.removeChild("KeyColumns");
		// Here the handler is looked up by the protocol string itself.
		DBTableDescHelper tdh = (DBTableDescHelper) DataProviderMapper.getLayerXMLHandler("db2spw")
			.createTableDescHelper(layer);
		assertEquals("SELECT * FROM ROADS", tdh.getQueryString());
		// A client query makes the description a query layer that keeps its SQL verbatim.
		assertTrue(tdh.isQueryLayer());
		assertNull(tdh.getPrimaryKeyColumns());
		assertEquals("GEOLOC", tdh.getSpatialColumn());
	}
}
