/*
 * Checks the exact SQL that four vendor spatial providers send for a rectangle search and an
 * attribute search, and for DB2 also for a select-all query. Each provider is built on a
 * jdbc:zrecord: URL, so RecordingDriver takes its statements: it records each SQL string, the
 * values bound to prepared statements and the statements closed, runs nothing, and answers with
 * empty results. The @Before step empties those records and the table info cache, so each test
 * starts with nothing recorded. Assertions pick statements out of the records by prefix or by
 * position.
 */
package com.zalberio.dp.jdbc.spatial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordSysFactory;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.jdbc.DBLayerDataProvider;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.dp.jdbc.db2se.DB2SEDataProvider;
import com.zalberio.dp.jdbc.db2se.DB2SETableDescHelper;
import com.zalberio.dp.jdbc.iussw.IUSDataProvider;
import com.zalberio.dp.jdbc.iussw.IusSpwTableDescHelper;
import com.zalberio.dp.jdbc.oraso.OraSoDataProvider;
import com.zalberio.dp.jdbc.oraso.OraSoTableDescHelper;
import com.zalberio.dp.jdbc.sqlserversw.SQLServerDataProvider;
import com.zalberio.dp.jdbc.sqlserversw.SQLServerSpwTableDescHelper;
import com.zalberio.util.DoubleRect;

import java.util.Map;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/**
 * The SQL the vendor spatial providers send for a rectangle search and an attribute search of
 * the table GIS.ROADS (NAME, spatial column GEOLOC, key ROAD_ID), as the driver receives it.
 */
public class SpatialQuerySqlTest
{
	/**
	 * EPSG code 32631, which reappears as the SRID in the Oracle geometry.
	 */
	private static final CoordSys UTM31 = CoordSysFactory.createFromEpsg(32631);
	private static final String[] IDS = { "ROAD_ID" };
	private static final String[] COLUMNS = { "NAME" };
	/**
	 * Requested column, then spatial column, then key, each quoted with the recording database's
	 * quote string and qualified by the owner GIS.
	 */
	private static final String SELECT = "SELECT \"NAME\", \"GEOLOC\", \"ROAD_ID\" FROM \"GIS\".\"ROADS\"";
	/**
	 * The corners appear in each provider's window as lower-left, then upper-right, x before y.
	 */
	private static final DoubleRect RECT = new DoubleRect(500100, 5400200, 500300, 5400400);

	@Before
	public void clear()
	{
		RecordingDriver.clear();
		DBLayerDataProvider.clearTableInfoCache();
	}

	private static QueryParams partial()
	{
		QueryParams qp = new QueryParams();
		qp.setSearchType(SearchType.partial);
		return qp;
	}

	/** Runs the rectangle and attribute searches; returns the attribute search's SQL. */
	private static String search(DBLayerDataProvider dp, DBTableDescHelper tdh) throws Exception
	{
		// The recording driver's result sets have no rows, so the rectangle search yields no
		// feature.
		FeatureSet fs = dp.queryInRect(tdh, COLUMNS, UTM31, RECT, partial());
		assertNull(fs.getNextFeature());
		fs.dispose();
		// The value holds a quote, which every provider must double inside its SQL literal.
		fs = dp.queryByAttribute(tdh, COLUMNS, UTM31, new Attribute("O'Hare Rd"), "NAME", partial());
		fs.dispose();
		// The attribute search sent the last recorded statement.
		return (String) RecordingDriver.SQL.get(RecordingDriver.SQL.size() - 1);
	}

	@Test
	public void oracleSpatial() throws Exception
	{
		OraSoDataProvider dp = new OraSoDataProvider("jdbc:zrecord:oraso", new Properties(), null);
		String attSql = search(dp, new OraSoTableDescHelper("ROADS", true, IDS, "GEOLOC", null, RenditionType.none,
			null, RenditionType.none, UTM31, 2, "GIS"));
		// The rectangle goes in as a 2003 geometry with SRID 32631 and its two corners as
		// ordinates.
		assertEquals(SELECT + " WHERE (MDSYS.SDO_RELATE(\"GEOLOC\",MDSYS.SDO_GEOMETRY(2003,32631,null,"
			+ "MDSYS.SDO_ELEM_INFO_ARRAY(1,1003,3),MDSYS.SDO_ORDINATE_ARRAY(500100.0,5400200.0,500300.0,5400400.0)), "
			+ "'QUERYTYPE=WINDOW MASK=ANYINTERACT')='TRUE')", RecordingDriver.last(SELECT + " WHERE (MDSYS"));
		assertEquals(SELECT + " WHERE \"NAME\" = 'O''Hare Rd'", attSql);
		// the table's geometry metadata was asked for, by values bound to the statement
		assertTrue(RecordingDriver.last("SELECT SRID, DIMINFO FROM ALL_SDO_GEOM_METADATA").endsWith(
			"WHERE OWNER = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?"));
	}

	@Test
	public void db2SpatialExtender() throws Exception
	{
		DB2SEDataProvider dp = new DB2SEDataProvider("jdbc:zrecord:db2se", new Properties(), null);
		String attSql = search(dp, new DB2SETableDescHelper("ROADS", true, IDS, "GEOLOC", null, RenditionType.none,
			null, RenditionType.none, UTM31, 2, "GIS"));
		// the spatial column is read as a shape record
		String select = "SELECT \"NAME\",DB2GSE.ST_ASSHAPE(\"GEOLOC\") \"GEOLOC\",\"ROAD_ID\"  FROM \"GIS\".\"ROADS\"";
		// DB2 gets the rectangle as a closed five-point polygon text, starting and ending at the
		// lower-left corner.
		assertEquals(select + " WHERE DB2GSE.ST_RELATE(DB2GSE.ST_Polygon('polygon((500100.0 5400200.0,"
			+ "500300.0 5400200.0,500300.0 5400400.0,500100.0 5400400.0,500100.0 5400200.0))',0),\"GEOLOC\", "
			+ "'******FF*')=1 ", RecordingDriver.last(select + " WHERE DB2GSE"));
		assertEquals(select + " WHERE \"NAME\" = 'O''Hare Rd'", attSql);
	}

	@Test
	public void db2SelectAllQueryListsItsColumnsAndClosesTheStatementThatDescribedThem() throws Exception
	{
		DB2SEDataProvider dp = new DB2SEDataProvider("jdbc:zrecord:db2se", new Properties(), null);
		// The table desc holds a query instead of a table name, so the provider has to describe it
		// to learn its columns.
		FeatureSet fs = dp.queryAll(new DB2SETableDescHelper("SELECT * FROM \"GIS\".\"ROADS\"", IDS, "GEOLOC", null,
			RenditionType.none, null, RenditionType.none, UTM31, 2), null, UTM31, null);
		fs.dispose();
		// the columns come from a statement that describes the query, and that statement is closed
		String describe = RecordingDriver.last("SELECT * FROM (SELECT * FROM \"GIS\".\"ROADS\")AS TEMP");
		// The describing statement must be closed, and since RecordingDriver refuses its metadata
		// once closed, the columns have to be read before the close.
		assertTrue(describe, RecordingDriver.CLOSED.contains(describe));
		// The final select lists the columns in the order the description gave them, ROAD_ID,
		// NAME, GEOLOC.
		assertEquals("SELECT \"ROAD_ID\",\"NAME\",DB2GSE.ST_ASSHAPE(\"GEOLOC\") \"GEOLOC\"  FROM \"GIS\".\"ROADS\"",
			RecordingDriver.SQL.get(RecordingDriver.SQL.size() - 1));
	}

	@Test
	public void sqlServerSpatial() throws Exception
	{
		SQLServerDataProvider dp = new SQLServerDataProvider("jdbc:zrecord:sqlserver", new Properties(), null);
		String attSql = search(dp, new SQLServerSpwTableDescHelper("ROADS", "GIS", true, IDS, "GEOLOC", null,
			RenditionType.none, null, RenditionType.none, UTM31));
		// The whole select is passed to sp_spatial_query as one string literal, so the quotes
		// around the box text are doubled.
		assertEquals("exec sp_spatial_query '" + SELECT + " WHERE ((st_overlaps(GEOLOC, st_spatial(''hg_box("
			+ "st_point(500100.0,5400200.0), st_point(500300.0,5400400.0))''))))'",
			RecordingDriver.last("exec sp_spatial_query"));
		assertEquals(SELECT + " WHERE \"NAME\" = 'O''Hare Rd'", attSql);
	}

	@Test
	public void informixSpatialBindsItsBox() throws Exception
	{
		IUSDataProvider dp = new IUSDataProvider("jdbc:zrecord:ius", new Properties(), null);
		String attSql = search(dp, new IusSpwTableDescHelper("ROADS", true, "GEOLOC", null, RenditionType.none, null,
			RenditionType.none, UTM31, IDS, "GIS"));
		// Informix sends the box as a bound parameter rather than inline.
		assertEquals(SELECT + " WHERE (st_overlaps(\"GEOLOC\", st_spatial(?)))", RecordingDriver.last(SELECT
			+ " WHERE (st_"));
		Map bound = (Map) RecordingDriver.PARAMS.get(RecordingDriver.PARAMS.size() - 1);
		// The last recorded parameter map belongs to the rectangle query, the last prepared
		// statement executed, and holds the box text at index 1.
		assertEquals("hg_box(st_point(500100.0, 5400200.0), st_point(500300.0, 5400400.0))", bound.get(new Integer(1)));
		assertEquals(SELECT + " WHERE \"NAME\" = 'O''Hare Rd'", attSql);
	}
}
