/*
 * Runs every test twice, once against PostgreSQL and once against MariaDB, each run through a new
 * TestDatabase whose database name is fixed when it is constructed. The @Before step creates that
 * database with a four-row places table and the @After step drops it, so no test sees another's
 * rows. Tests reach the data through MapJ layers or data providers built from the TestDatabase's
 * driver, URL and credentials. They check results with names(), which drains and disposes each
 * feature set, or by reading rows back over plain JDBC. The pool tests register a named connection
 * through static ConnectionFactory calls and remove it in a finally block.
 */
package com.zalberio.dp.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.AttOperator;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.conn.ConnectionFactory;
import com.zalberio.dp.conn.MIConnectionsDescriptor;
import com.zalberio.dp.conn.MINamedConnection;
import com.zalberio.dp.conn.MINamedConnectionManager;
import com.zalberio.dp.jdbc.xy.XYDataProviderHelper;
import com.zalberio.dp.jdbc.xy.XYTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.mapdefcontainer.JDBCMapDefContainer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import com.zalberio.dp.databinding.Aggregation;
import com.zalberio.dp.databinding.DataBindingDataProviderHelper;
import com.zalberio.dp.databinding.DataBindingTableDescHelper;
import com.zalberio.dp.databinding.JDBCDataProviderHelper;
import com.zalberio.dp.databinding.JDBCTableDescHelper;
import com.zalberio.dp.tab.TABDataProviderHelper;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.dp.util.Bucketer;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.theme.RangedTheme;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * Database layers on PostgreSQL and MariaDB on this machine. Each test makes its own database
 * with a table of named places (x = lon, y = lat, long/lat WGS 84) and drops it after. The
 * servers and the test user come from /work/tools/db-setup.sh; host, ports, user and password
 * can be set with the system properties or environment variables ZDB_HOST, ZDB_PG_PORT,
 * ZDB_MARIADB_PORT, ZDB_USER and ZDB_PASSWORD.
 */
@RunWith(Parameterized.class)
public class DBLayerTest
{
	/**
	 * The columns each layer search asks for; names() then reads the name column from the results.
	 */
	static final List COLUMNS = Arrays.asList(new String[] { "name", "pop" });

	/**
	 * Parameterized runs every test once for each row, and the name pattern labels each run with
	 * its server kind.
	 */
	@Parameters(name = "{0}")
	public static Collection databases()
	{
		return Arrays.asList(new Object[][] { { "postgresql" }, { "mariadb" } });
	}

	private final TestDatabase m_db;

	/**
	 * Parameterized makes a new instance for each test, so each test gets a TestDatabase with a
	 * name of its own.
	 */
	public DBLayerTest(String kind)
	{
		m_db = new TestDatabase(kind);
	}

	@Before
	public void createDatabase() throws Exception
	{
		// Starts each test with the table info cache empty, since every test's tables live in a
		// new database under the same table names.
		DBLayerDataProvider.clearTableInfoCache();
		// The database is created over a server-level connection (see onServer), because it does
		// not exist yet.
		m_db.create();
		// The key is auto-numbered on both servers; the catalog test expects Paris, the second row
		// inserted, to have key 2.
		m_db.execute("CREATE TABLE places (id " + m_db.serialKey() + ", name VARCHAR(40), pop INTEGER, "
			+ "lon DOUBLE PRECISION, lat DOUBLE PRECISION)");
		// Lima lies outside the europe() bounds and the European rectangles, which lets the
		// searches tell a spatial filter from none.
		m_db.execute("INSERT INTO places (name, pop, lon, lat) VALUES ('Oslo', 700, 10.75, 59.91), "
			+ "('Paris', 2100, 2.35, 48.86), ('Rome', 2800, 12.5, 41.9), ('Lima', 9700, -77.04, -12.05)");
	}

	@After
	public void dropDatabase() throws Exception
	{
		m_db.drop();
	}

	/**
	 * Describes a table with x in lon, y in lat, key id and long/lat WGS 84, the layout of places
	 * and of any copy of it under another name.
	 */
	private XYTableDescHelper places(String table)
	{
		return new XYTableDescHelper(table, null, false, "lon", "lat", null, RenditionType.none, null,
			RenditionType.none, new String[] { "id" }, CoordSys.longLatWGS84);
	}

	private FeatureLayer addLayer(MapJ map, XYDataProviderHelper helper, String table) throws Exception
	{
		return (FeatureLayer) map.getLayers().addLayer(new LocalDataProviderRef(helper), places(table), table);
	}

	private MapJ europe()
	{
		// 200 by 100 pixels for 40 by 30 degrees; tests that look for drawn points go through
		// transformNumericToScreen instead of working pixels out from this scale.
		MapJ map = new MapJ();
		map.setDeviceBounds(new DoubleRect(0, 0, 200, 100));
		map.setBounds(new DoubleRect(-10, 35, 30, 65));
		return map;
	}

	private static List names(FeatureSet fs) throws Exception
	{
		int name = fs.getTableInfo().getColumnIndex("name");
		// A TreeSet sorts the names and drops repeats, so expected lists are written in
		// alphabetical order and a name matched twice counts once.
		TreeSet names = new TreeSet();
		for (Feature f = fs.getNextFeature(); f != null; f = fs.getNextFeature())
			names.add(f.getAttribute(name).getString());
		// The set is disposed once drained, so callers hand in a fresh set and must not use it
		// afterwards.
		fs.dispose();
		return new ArrayList(names);
	}

	@Test
	public void xyLayerAnswersRectanglePointAndAttributeQueries() throws Exception
	{
		MapJ map = europe();
		FeatureLayer layer = addLayer(map, m_db.xyHelper(), "places");

		// Oslo (10.75, 59.91), Paris (2.35, 48.86) and Rome (12.5, 41.9) fall inside lon -10 to
		// 30, lat 35 to 65; Lima (-77.04, -12.05) does not.
		assertEquals(Arrays.asList(new String[] { "Oslo", "Paris", "Rome" }),
			names(layer.searchWithinRectangle(COLUMNS, new DoubleRect(-10, 35, 30, 65), null)));
		// A point at Rome's exact coordinates finds Rome alone.
		assertEquals(Arrays.asList(new String[] { "Rome" }),
			names(layer.searchAtPoint(COLUMNS, new DoublePoint(12.5, 41.9), null)));

		FeatureSet fs = layer.searchByAttribute(COLUMNS, "name", new Attribute("Lima"), null);
		Feature lima = fs.getNextFeature();
		assertEquals(9700, lima.getAttribute(fs.getTableInfo().getColumnIndex("pop")).getInt());
		// Only one row is named Lima, so a second feature would mean the filter matched too much.
		assertNull(fs.getNextFeature());
		fs.dispose();

		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));
		// The image goes through a PNG file and back, so the pixel checks run on the decoded
		// picture; deleteOnExit removes the file when the JVM ends.
		File png = File.createTempFile("places", ".png");
		png.deleteOnExit();
		ImageIO.write(img, "png", png);
		BufferedImage back = ImageIO.read(png);
		assertTrue("Paris drawn", drawnNear(back, map.transformNumericToScreen(new DoublePoint(2.35, 48.86))));
		assertTrue("Rome drawn", drawnNear(back, map.transformNumericToScreen(new DoublePoint(12.5, 41.9))));
		// No place lies near (-5, 60), so the pixels there must stay background white.
		assertTrue("background", !drawnNear(back, map.transformNumericToScreen(new DoublePoint(-5, 60))));

		ColumnStatistics stats = layer.fetchColumnStatistics("pop");
		assertTrue(stats instanceof ColumnStatisticsWithValues2);
		assertEquals(700, stats.getMin().getInt());
		assertEquals(9700, stats.getMax().getInt());
		// (700 + 2100 + 2800 + 9700) / 4 = 15300 / 4 = 3825.
		assertEquals(3825, stats.getMean(), 1e-9);
		// Lima counts too, so the statistics cover the whole column and not only the map's bounds.
		assertEquals(4, stats.getCount());
	}

	/** True if a pixel within 3 pixels of p is not the white background. */
	private static boolean drawnNear(BufferedImage img, DoublePoint p)
	{
		// Looks at a 7 by 7 box around the rounded point; the box must lie inside the image, since
		// getRGB throws for pixels outside it.
		int x = (int) Math.round(p.x);
		int y = (int) Math.round(p.y);
		for (int i = x - 3; i <= x + 3; i++)
			for (int j = y - 3; j <= y + 3; j++)
				if (img.getRGB(i, j) != Color.white.getRGB())
					return true;
		return false;
	}

	@Test
	public void addingUpdatingAndDeletingAFeatureChangesTheTable() throws Exception
	{
		MapJ map = europe();
		FeatureLayer layer = addLayer(map, m_db.xyHelper(), "places");
		// The attributes follow the column order id, name, pop, lon, lat.
		Attribute[] atts = { new Attribute(0), new Attribute("Bern"), new Attribute(130),
			new Attribute(0.0), new Attribute(0.0) };
		layer.addFeature(map.getFeatureFactory().createPoint(new DoublePoint(7.45, 46.95), null, atts, null));
		// lon and lat hold 7.45 and 46.95 from the point's coordinates, not the 0.0 given as
		// attributes.
		assertEquals("130 7.45 46.95", m_db.row("SELECT pop, lon, lat FROM places WHERE name = 'Bern'"));

		// The key is read back from the table instead of relying on the id attribute passed in.
		int id = Integer.parseInt(m_db.row("SELECT id FROM places WHERE name = 'Bern'"));
		PrimaryKey key = new PrimaryKey(new Attribute(id));
		// Only pop changes, from 130 to 140, along with the point's position.
		atts[2] = new Attribute(140);
		layer.replaceFeature(key, map.getFeatureFactory().createPoint(new DoublePoint(7.5, 47.0), null, atts, key));
		// The same row now has pop 140 at (7.5, 47); the expected 47 is the text that getString
		// gives here for the stored 47.0.
		assertEquals("140 7.5 47", m_db.row("SELECT pop, lon, lat FROM places WHERE name = 'Bern'"));

		layer.removeFeature(key);
		// No Bern row remains, and the count of four shows the original rows are untouched.
		assertEquals("0", m_db.row("SELECT COUNT(*) FROM places WHERE name = 'Bern'"));
		assertEquals("4", m_db.row("SELECT COUNT(*) FROM places"));
	}

	@Test
	public void mapDefinitionIsSavedToAndLoadedFromATable() throws Exception
	{
		// The map definition is stored in the server's binary type, keyed by its name.
		m_db.execute("CREATE TABLE mapdefs (name VARCHAR(60) PRIMARY KEY, mapdef " + m_db.blobType() + ")");
		MapJ map = europe();
		addLayer(map, m_db.xyHelper(), "places");
		// The container reads and writes the mapdef column of the row whose name column matches
		// the definition's name.
		JDBCMapDefContainer container = new JDBCMapDefContainer(m_db.driver(), m_db.url(), m_db.user(),
			m_db.password(), "mapdefs", "name", "mapdef");
		try
		{
			map.saveMapDefinition(container, "europe");
			MapJ loaded = new MapJ();
			// Loads into a new MapJ, so any layer found afterwards can only have come from the
			// saved definition.
			loaded.loadMapDefinition(container, "europe");
			assertEquals(1, loaded.getLayers().size());
			FeatureLayer layer = (FeatureLayer) loaded.getLayers().get(0);
			// The loaded layer still reaches the database: of the places, only Paris lies within
			// lon 0 to 5, lat 45 to 50.
			assertEquals(Arrays.asList(new String[] { "Paris" }),
				names(layer.searchWithinRectangle(COLUMNS, new DoubleRect(0, 45, 5, 50), null)));
		}
		finally
		{
			// dispose runs even when an assertion fails.
			container.dispose();
		}
	}

	@Test
	public void customLoadSqlGivenToTheContainerServesEveryLoad() throws Exception
	{
		m_db.execute("CREATE TABLE mapdefs (name VARCHAR(60) PRIMARY KEY, mapdef " + m_db.blobType() + ")");
		// The definition is stored as text in the binary column and must come back as the same
		// string.
		m_db.execute("INSERT INTO mapdefs VALUES ('europe', '<MapDefinition/>')");
		// Here the container gets a complete SELECT in place of a table name and column names, and
		// null for the last argument.
		JDBCMapDefContainer container = new JDBCMapDefContainer(m_db.driver(), m_db.url(), m_db.user(),
			m_db.password(), "SELECT mapdef FROM mapdefs WHERE name = 'europe'", null);
		try
		{
			assertEquals("<MapDefinition/>", container.load("europe"));
			// A second load must give the same text, so the query has to keep working after it has
			// served once.
			assertEquals("<MapDefinition/>", container.load("europe"));
		}
		finally
		{
			container.dispose();
		}
	}

	/** Names a pool of one connection to the test database "zdbpool"; the test removes it. */
	private MINamedConnectionManager addPool() throws Exception
	{
		ConnectionFactory.addNamedConnection(new MIConnectionsDescriptor("zdbpool", m_db.driver(), m_db.url(),
			m_db.user(), m_db.password(), 1, 1, 300));
		return ConnectionFactory.getNamedConnectionManager("zdbpool");
	}

	@Test
	public void pooledNamedConnectionServesTheLayerAndGetsItBack() throws Exception
	{
		MINamedConnectionManager pool = addPool();
		try
		{
			// Takes the pool's connection and puts it straight back, keeping a reference to
			// compare with later.
			MINamedConnection pooled = pool.getConnection();
			pool.putConnection(pooled);

			// The helper holds no user or password: only the pool can reach the database.
			FeatureLayer layer = addLayer(europe(), new XYDataProviderHelper("jdbc:mipool:zdbpool", null, null), "places");
			// Lima, at (-77.04, -12.05), is the only place within lon -80 to -70, lat -20 to -10.
			assertEquals(Arrays.asList(new String[] { "Lima" }),
				names(layer.searchWithinRectangle(COLUMNS, new DoubleRect(-80, -20, -70, -10), null)));

			// The pool must hand out the same connection again, which shows that the layer's
			// search put it back.
			assertSame(pooled, pool.getConnection());
		}
		finally
		{
			// Removed even on failure, so the name zdbpool is free for the next test.
			ConnectionFactory.removeNamedConnection("zdbpool");
		}
	}

	@Test
	public void regionSearchWithAnAttributeFilterGivesItsConnectionsBack() throws Exception
	{
		MINamedConnectionManager pool = addPool();
		try
		{
			MINamedConnection pooled = pool.getConnection();
			pool.putConnection(pooled);
			// The provider is located directly so that queryInRegion can be called with an
			// attribute filter.
			DBLayerDataProvider dp = (DBLayerDataProvider) new LocalDataProviderRef(
				new XYDataProviderHelper("jdbc:mipool:zdbpool", null, null)).locateDataProvider(null);
			// A closed ring of five points that traces lon -10 to 30, lat 35 to 65
			// counterclockwise and ends where it starts.
			Geometry europe = new VectorGeometryImpl(Geometry.TYPE_REGION, CoordSys.longLatWGS84,
				new PointListImpl[] { new PointListImpl(new double[] { -10, 35, 30, 35, 30, 65, -10, 65, -10, 35 }) });
			// The three lists pair pop with greater-than and 1000: Oslo, at 700, fails the filter
			// and Lima lies outside the region, which leaves Paris and Rome.
			assertEquals(Arrays.asList(new String[] { "Paris", "Rome" }), names(dp.queryInRegion(places("places"),
				new String[] { "name", "pop" }, CoordSys.longLatWGS84, europe, Arrays.asList(new String[] { "pop" }),
				Arrays.asList(new Object[] { AttOperator.gt }), Arrays.asList(new Object[] { new Attribute(1000) }), null)));
			// Getting the same connection back shows that the filtered region search returned the
			// pool's connection.
			assertSame(pooled, pool.getConnection());
		}
		finally
		{
			ConnectionFactory.removeNamedConnection("zdbpool");
		}
	}

	@Test
	public void layerOnAMissingTableFailsClearly() throws Exception
	{
		try
		{
			// The table is never created, so the failure may come from adding the layer or from
			// the search; both sit inside the try.
			FeatureLayer layer = addLayer(europe(), m_db.xyHelper(), "no_such_places");
			layer.searchAll(COLUMNS, null);
			fail("no exception");
		}
		catch (Exception e)
		{
			String messages = "";
			// The expected text may sit on any cause in the chain, so every message is collected,
			// with a missing one added as the text null.
			for (Throwable t = e; t != null; t = t.getCause())
				messages += t.getMessage() + "\n";
			assertTrue(messages, messages.indexOf("The table no_such_places does not exist") >= 0);
		}
	}

	@Test
	public void xyLayerTakesItsColumnsAndCoordinateSystemFromTheMapCatalog() throws Exception
	{
		m_db.createCatalog();
		try
		{
			// The row names the table in capitals, with the test database's name as prefix, so on
			// MariaDB, where the catalog is shared, rows from different test databases do not
			// clash; x and y come from LON and LAT.
			m_db.executeIn(m_db.catalogDatabaseUrl(), "INSERT INTO " + m_db.catalogTable()
				+ " (SPATIALTYPE, TABLENAME, OWNERNAME, COORDINATESYSTEM, XCOLUMNNAME, YCOLUMNNAME) VALUES "
				+ "(4.0, '" + m_db.m_name.toUpperCase() + "_PLACES', NULL, 'Earth Projection 1, 104', 'LON', 'LAT')");
			// The rename makes the table's name match the catalog row.
			m_db.execute("ALTER TABLE places RENAME TO " + m_db.m_name + "_places");
			// no x and y columns, key or coordinate system: the catalog and the table's key give them
			XYTableDescHelper tdh = new XYTableDescHelper(m_db.m_name + "_places", null, false);
			FeatureLayer layer = (FeatureLayer) europe().getLayers().addLayer(new LocalDataProviderRef(m_db.xyHelper()), tdh,
				"catalogued");
			FeatureSet fs = layer.searchWithinRectangle(COLUMNS, new DoubleRect(0, 45, 5, 50), null);
			Feature paris = fs.getNextFeature();
			// The key comes from the table's own primary key, where Paris, the second row
			// inserted, has id 2.
			assertEquals(new PrimaryKey(new Attribute(2)), paris.getPrimaryKey());
			// The coordinate system text in the catalog row must give long/lat WGS 84.
			assertEquals(CoordSys.longLatWGS84, fs.getTableInfo().getCoordSys());
			assertNull(fs.getNextFeature());
			fs.dispose();
		}
		finally
		{
			// The catalog row is removed even if an assertion fails.
			m_db.dropCatalogRow();
		}
	}

	@Test
	public void attributeSearchMatchesTextWithQuotesAndBackslashes() throws Exception
	{
		// The name holds a quote, a backslash followed by a quote, and text shaped like SQL.
		String odd = "O'Hare \\' OR 1=1 --";
		// Inserted over a plain connection with a bound value, so the stored text is exactly the
		// string.
		Connection c = m_db.connect(m_db.url());
		try
		{
			java.sql.PreparedStatement ps = c.prepareStatement("INSERT INTO places (name, pop) VALUES (?, 1)");
			ps.setString(1, odd);
			ps.executeUpdate();
		}
		finally
		{
			c.close();
		}
		FeatureLayer layer = addLayer(europe(), m_db.xyHelper(), "places");
		// The search must match this text exactly and return none of the four original places.
		assertEquals(Arrays.asList(new String[] { odd }),
			names(layer.searchByAttribute(COLUMNS, "name", new Attribute(odd), null)));
	}

	private static Rendition paint(Color c)
	{
		// Fill and stroke share one colour, so every drawn pixel of a region has exactly that
		// colour.
		Rendition r = new RenditionImpl();
		r.setValue(Rendition.FILL, c);
		r.setValue(Rendition.STROKE, c);
		return r;
	}

	/** regions.tab bound to the test database. */
	private DataBindingDataProviderHelper regionsBoundToStats() throws Exception
	{
		// The TAB provider takes the folder that holds regions.tab, found on the classpath.
		File dir = new File(DBLayerTest.class.getResource("/tab/regions.tab").toURI()).getParentFile();
		// Pairs the TAB file's provider with a JDBC provider on the test database;
		// regionsJoinedToStats pairs their tables.
		return new DataBindingDataProviderHelper(new TABDataProviderHelper(dir.getPath()),
			new JDBCDataProviderHelper(m_db.url(), m_db.user(), m_db.password(), m_db.driver()));
	}

	/** The regions table joined to the table regionstats, NAME to region. */
	private static DataBindingTableDescHelper regionsJoinedToStats() throws Exception
	{
		// Each region's NAME is matched to the region column of regionstats.
		return new DataBindingTableDescHelper(new TABTableDescHelper("regions"),
			new JDBCTableDescHelper("regionstats", false, null), new String[] { "NAME" }, new String[] { "region" });
	}

	@Test
	public void dataBindingLayerRendersARangedThemeOnADatabaseColumn() throws Exception
	{
		m_db.execute("CREATE TABLE regionstats (region VARCHAR(12), income INTEGER)");
		m_db.execute("INSERT INTO regionstats VALUES ('West', 10), ('East', 50), ('North', 90)");
		DataBindingDataProviderHelper helper = regionsBoundToStats();
		DataBindingTableDescHelper tdh = regionsJoinedToStats();
		MapJ map = new MapJ();
		map.setDeviceBounds(new DoubleRect(0, 0, 250, 200));
		map.setBounds(new DoubleRect(0, 0, 25, 20));
		FeatureLayer layer = (FeatureLayer) map.getLayers().addLayer(new LocalDataProviderRef(helper), tdh, "bound");

		ColumnStatistics stats = layer.fetchColumnStatistics("income");
		// Three equal ranges over 10 to 90 are about 26.7 wide each, so 10, 50 and 90 fall in
		// different ranges.
		Vector breaks = Bucketer.computeDistribution(3, stats, Bucketer.DISTRIBUTION_TYPE_EQUAL_RANGES);
		// The ranges take the renditions in order: lowest yellow, middle orange, highest magenta.
		layer.getThemeList().add(new RangedTheme("income", breaks,
			Arrays.asList(new Rendition[] { paint(Color.yellow), paint(Color.orange), paint(Color.magenta) }), "Income"));
		BufferedImage img = new BufferedImage(250, 200, BufferedImage.TYPE_INT_RGB);
		map.render(new LocalRenderer(img));

		// ten pixels a degree, y down from 20 degrees: West (1,1), East (12,8), North (10,11)
		assertEquals("West", Color.yellow.getRGB(), img.getRGB(10, 190));
		assertEquals("East", Color.orange.getRGB(), img.getRGB(120, 120));
		assertEquals("North", Color.magenta.getRGB(), img.getRGB(100, 90));
	}

	@Test
	public void dataBindingLayerWithASummedColumnIsSavedLoadedAndSearched() throws Exception
	{
		m_db.execute("CREATE TABLE regionstats (region VARCHAR(12), income INTEGER)");
		// West has two rows, 10 and 30, which the SUM aggregation adds up to 40.
		m_db.execute("INSERT INTO regionstats VALUES ('West', 10), ('West', 30), ('East', 50)");
		DataBindingDataProviderHelper helper = regionsBoundToStats();
		DataBindingTableDescHelper tdh = regionsJoinedToStats();
		tdh.addAggregation("income", new Aggregation("SUM"));
		MapJ map = europe();
		map.getLayers().addLayer(new LocalDataProviderRef(helper), tdh, "bound");

		// the saved layer's query reads "SELECT SUM(INCOME) FROM regions, regionstats WHERE ..."
		ByteArrayOutputStream mdf = new ByteArrayOutputStream();
		// The definition is written to memory and read into a new MapJ, so the aggregation must
		// survive the round trip.
		map.saveMapDefinition(mdf);
		MapJ loaded = new MapJ();
		loaded.loadMapDefinition(new ByteArrayInputStream(mdf.toByteArray()));
		FeatureLayer layer = (FeatureLayer) loaded.getLayers().get(0);
		FeatureSet fs = layer.searchByAttribute(Arrays.asList(new String[] { "income" }), "NAME", new Attribute("West"), null);
		// A single West feature holding 40 shows that the two rows were summed, not returned one
		// by one.
		assertEquals(40, fs.getNextFeature().getAttribute(fs.getTableInfo().getColumnIndex("income")).getInt());
		assertNull(fs.getNextFeature());
		fs.dispose();
	}

	@Test
	public void bindTableWithQuotedNamesIsSearchedInTheServersQuotes() throws Exception
	{
		m_db.execute("CREATE TABLE regionstats (region VARCHAR(12), income INTEGER)");
		m_db.execute("INSERT INTO regionstats VALUES ('West', 10), ('East', 50)");
		// The second argument of JDBCTableDescHelper asks for quoted names, so the search has to
		// use the server's identifier quotes.
		FeatureLayer layer = (FeatureLayer) europe().getLayers().addLayer(new LocalDataProviderRef(new JDBCDataProviderHelper(
			m_db.url(), m_db.user(), m_db.password(), m_db.driver())), new JDBCTableDescHelper("regionstats", true, null), "stats");
		FeatureSet fs = layer.searchByAttribute(Arrays.asList(new String[] { "income" }), "region", new Attribute("East"), null);
		// income is the only column asked for, so it has index 0.
		assertEquals(50, fs.getNextFeature().getAttribute(0).getInt());
		fs.dispose();
	}

	/**
	 * A database made for one test on one of the two servers.
	 */
	static class TestDatabase
	{
		final String m_kind;
		/**
		 * The nanoTime remainder below 100000000, written in base 36, takes at most six characters
		 * and is used unquoted in SQL.
		 */
		final String m_name = "zdbtest_" + Long.toString(System.nanoTime() % 100000000L, 36);

		TestDatabase(String kind)
		{
			m_kind = kind;
		}

		/**
		 * A system property wins over an environment variable, which wins over the default.
		 */
		static String setting(String key, String dflt)
		{
			String v = System.getProperty(key);
			if (v == null)
				v = System.getenv(key);
			return v == null ? dflt : v;
		}

		boolean isPostgres()
		{
			return m_kind.equals("postgresql");
		}

		String driver()
		{
			return isPostgres() ? "org.postgresql.Driver" : "org.mariadb.jdbc.Driver";
		}

		String serverUrl()
		{
			String host = setting("ZDB_HOST", "127.0.0.1");
			// Each server has its own port setting; the URL ends in a slash so that a database
			// name can follow.
			return isPostgres()
				? "jdbc:postgresql://" + host + ":" + setting("ZDB_PG_PORT", "5432") + "/"
				: "jdbc:mariadb://" + host + ":" + setting("ZDB_MARIADB_PORT", "3306") + "/";
		}

		String url()
		{
			return serverUrl() + m_name;
		}

		String user()
		{
			return setting("ZDB_USER", "mxtest");
		}

		String password()
		{
			return setting("ZDB_PASSWORD", "mxtest");
		}

		String serialKey()
		{
			// Both give an auto-numbered integer key, each in its own server's syntax.
			return isPostgres() ? "SERIAL PRIMARY KEY" : "INTEGER AUTO_INCREMENT PRIMARY KEY";
		}

		String blobType()
		{
			return isPostgres() ? "BYTEA" : "LONGBLOB";
		}

		XYDataProviderHelper xyHelper()
		{
			return new XYDataProviderHelper(driver(), url(), user(), password());
		}

		Connection connect(String url) throws Exception
		{
			// Loads the driver class so that DriverManager can find it for the URL.
			Class.forName(driver());
			return DriverManager.getConnection(url, user(), password());
		}

		void onServer(String sql) throws Exception
		{
			// Statements on whole databases run over a connection to another database: PostgreSQL
			// needs a database in the URL, so postgres is used, while MariaDB connects with none.
			Connection c = connect(serverUrl() + (isPostgres() ? "postgres" : ""));
			try
			{
				c.createStatement().execute(sql);
			}
			finally
			{
				c.close();
			}
		}

		void create() throws Exception
		{
			onServer("CREATE DATABASE " + m_name);
		}

		void drop() throws Exception
		{
			// IF EXISTS lets the drop run even after a failed create; on PostgreSQL, WITH (FORCE)
			// ends sessions still open on the database, such as pooled ones, which would otherwise
			// block the drop.
			onServer("DROP DATABASE IF EXISTS " + m_name + (isPostgres() ? " WITH (FORCE)" : ""));
		}

		/** PostgreSQL: schema mapinfo in the test database; MariaDB: the shared database MAPINFO. */
		String catalogDatabaseUrl()
		{
			// On PostgreSQL the schema lives in the test database and goes away with it; on
			// MariaDB, MAPINFO is a database of its own, reached through the server-level URL.
			return isPostgres() ? url() : serverUrl();
		}

		String catalogTable()
		{
			// One qualified name serves both servers: PostgreSQL reads MAPINFO as the schema
			// mapinfo, MariaDB reads it as the database.
			return "MAPINFO.MAPINFO_MAPCATALOG";
		}

		void createCatalog() throws Exception
		{
			// IF NOT EXISTS, here and on the table, lets a MariaDB test reuse a catalog left by
			// another test database.
			executeIn(catalogDatabaseUrl(), isPostgres() ? "CREATE SCHEMA mapinfo" : "CREATE DATABASE IF NOT EXISTS MAPINFO");
			executeIn(catalogDatabaseUrl(), "CREATE TABLE IF NOT EXISTS " + catalogTable() + " (SPATIALTYPE FLOAT, "
				+ "TABLENAME VARCHAR(64), OWNERNAME VARCHAR(64), SPATIALCOLUMN VARCHAR(64), DB_X_LL FLOAT, DB_Y_LL FLOAT, "
				+ "DB_X_UR FLOAT, DB_Y_UR FLOAT, COORDINATESYSTEM VARCHAR(254), SYMBOL VARCHAR(254), "
				+ "XCOLUMNNAME VARCHAR(64), YCOLUMNNAME VARCHAR(64), RENDITIONTYPE INTEGER, RENDITIONCOLUMN VARCHAR(64))");
		}

		/** Takes the test's row out of the catalog; on MariaDB, drops the catalog when it is empty. */
		void dropCatalogRow() throws Exception
		{
			// Only this test's row is deleted, since on MariaDB the table may hold rows of other
			// test databases.
			executeIn(catalogDatabaseUrl(), "DELETE FROM " + catalogTable() + " WHERE TABLENAME = '"
				+ m_name.toUpperCase() + "_PLACES'");
			if (!isPostgres())
			{
				Connection c = connect(serverUrl());
				try
				{
					ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + catalogTable());
					rs.next();
					// The shared database is dropped only when no rows remain in it.
					if (rs.getInt(1) == 0)
						c.createStatement().execute("DROP DATABASE MAPINFO");
				}
				finally
				{
					c.close();
				}
			}
		}

		void execute(String sql) throws Exception
		{
			executeIn(url(), sql);
		}

		void executeIn(String url, String sql) throws Exception
		{
			Connection c = connect(url);
			try
			{
				c.createStatement().execute(sql);
			}
			finally
			{
				c.close();
			}
		}

		/** The first row of a query, its values separated by spaces. */
		String row(String sql) throws Exception
		{
			Connection c = connect(url());
			try
			{
				Statement st = c.createStatement();
				ResultSet rs = st.executeQuery(sql);
				// The query must return at least one row; only the first is read.
				assertTrue(sql, rs.next());
				StringBuffer sb = new StringBuffer();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(i > 1 ? " " : "").append(rs.getString(i));
				return sb.toString();
			}
			finally
			{
				c.close();
			}
		}
	}
}
