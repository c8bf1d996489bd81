/*
 * Reads and writes features of spatial tables through JDBC, building SQL around the DB2GSE spatial
 * functions. Rectangle and region queries add a spatial WHERE predicate from getSearchMethod.
 * createDB2Query then rewrites the select list so the spatial column comes back through
 * ST_ASSHAPE, and executeQuery runs the SQL and wraps the result set in a DBLayerFeatureSet, whose
 * DB2SEGeometryReader decodes each shape blob. Inserts and updates write attribute values into the
 * SQL as literals but leave placeholders for geometry and renditions, which are bound afterwards
 * in the same order the placeholders were appended. Spatial column, SRS id and coordinate system
 * come from a cached DB2SELayerTableInfo.
 */
package com.zalberio.dp.jdbc.db2se;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.jdbc.DBGeometryReader;
import com.zalberio.dp.jdbc.DBLayerDataProvider;
import com.zalberio.dp.jdbc.DBLayerFeatureSet;
import com.zalberio.dp.jdbc.DBLayerTableInfo;
import com.zalberio.dp.jdbc.DBSelectClauseFactory;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.dp.jdbc.DBWhereClauseFactory;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.mxtj.RenditionHandler;

import java.io.BufferedInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

public class DB2SEDataProvider extends DBLayerDataProvider {

	/**
	 * Clip box used by fixRect for geodetic layers, kept just inside plus or minus 180 by 90
	 * degrees.
	 */
	private static final DoubleRect GEXTENTS = new DoubleRect(179.99999,
			89.99999, -179.99999, -89.99999);
	/**
	 * Only its length matters: createDB2Query skips this many leading characters, so a select
	 * clause is expected to begin with these six letters.
	 */
	private static final String SELECT_KEY = "SELECT";
	/**
	 * The surrounding spaces are part of the key, so createDB2Query finds FROM only as a separate
	 * word, and appending it after a table list needs no extra spacing.
	 */
	private static final String FROM_KEY = " FROM ";
	/**
	 * TYPE_RECTANGLE and TYPE_REGION choose, in createRegionType, between a literal polygon and a
	 * bound geometry parameter.
	 */
	private static final int TYPE_RECTANGLE = 1;
	private static final int TYPE_REGION = 2;
	/**
	 * Identifiers written into the SQL, such as the spatial column, are wrapped in double quotes
	 * so their case and any special characters are kept.
	 */
	private static final String QUOTE_CHAR = "\"";

	// The following are possible DB2 searchtype
	private static final String SEARCHTYPE_ENTIRE = "T*T***FF*";
	/**
	 * Both patterns go as the third argument of ST_RELATE; they differ only in the first and third
	 * positions, where the entire pattern asks for T and the partial one accepts anything.
	 */
	private static final String SEARCHTYPE_PARTIAL = "******FF*";

	public DB2SEDataProvider(String dbAlias, Properties properties,
			String username) throws Exception {
		super(dbAlias, properties, username);
	}

	/**
	 * The helper must be a DB2SETableDescHelper; any other subclass fails the cast with a
	 * ClassCastException.
	 */
	protected DBLayerTableInfo getDBLayerTableInfo(DBTableDescHelper tdh,
			Connection con) throws SQLException, Exception {
		return new DB2SELayerTableInfo((DB2SETableDescHelper) tdh, con);
	}

	/**
	 * Runs the query without a spatial parameter; this is the path for rectangle and query-layer
	 * searches, whose predicates are already written out as text.
	 */
	protected FeatureSet executeQuery(String selectClause,
			DBLayerTableInfo tableInfo, CoordSys outputCS, Connection con,
			QueryParams qp) throws SQLException, Exception {
		return executeQuery(selectClause, null, tableInfo, outputCS, con, qp);
	}

	/**
	 * When bounds is null, a plain Statement runs the SQL. Otherwise the SQL must hold exactly one
	 * placeholder, the CAST(? AS BLOB(2G)) written by createRegionType, and bounds is bound to it
	 * as parameter 1. On success the statement stays open, because its result set is handed to the
	 * feature set along with the connection. On failure the statement is closed, the error is
	 * logged and the exception is rethrown.
	 */
	private FeatureSet executeQuery(String selectClause, VectorGeometry bounds,
			DBLayerTableInfo tableInfo, CoordSys outputCS, Connection con,
			QueryParams qp) throws Exception {
		Statement stmt = null;
		PreparedStatement prepStmt = null;
		FeatureSet fs;
		try {
			// Get the query with the spatial column returned as a DB2 shape.
			String query = createDB2Query(selectClause, tableInfo, con);

			if (MXJLog.getLog().isDebugEnabled()) {
				MXJLog.getLog().debug("Executing query: " + query);
			}
			ResultSet rs = null;
			if (bounds == null) { // This check is to determine what type of
									// query to execute.
				stmt = con.createStatement();
				rs = stmt.executeQuery(query);
			} else {
				prepStmt = con.prepareStatement(query);
				bindGeometry(prepStmt, 1, bounds);
				rs = prepStmt.executeQuery();
			}
			// Each row's geometry is decoded later by DB2SEGeometryReader, as the feature set
			// reads it.
			fs = new DBLayerFeatureSet(con, rs, tableInfo, outputCS,
					new DB2SEGeometryReader(), qp);
		} catch (Exception e) {
			if (stmt != null) {
				stmt.close();
			}
			if (prepStmt != null) {
				prepStmt.close();
			}
			if (MXJLog.getLog().isErrorEnabled()) {
				MXJLog.getLog().error("Error executing query. ", e);
			}
			throw e;
		}
		return (fs);
	}

	/**
	 * For a query layer the stored query string is run as it is, so rect plays no part in that
	 * case. For other layers rect is moved into the table's coordinate system and clipped by
	 * fixRect. The SQL is then built as the select list, FROM, the quoted table name and the
	 * spatial WHERE predicate. The connection is returned here only when an exception occurs; on
	 * success it goes to the feature set along with the result set.
	 */
	public FeatureSet queryInRect(TableDescHelper tableDescHelper,
			String[] columns, CoordSys outputCS, DoubleRect rect, QueryParams qp)
			throws Exception {
		String selectClause = null;
		Connection con = null;

		// The helper is changed before any connection is taken, so the table info read from the
		// cache below sees the requested columns and params.
		if (((DBTableDescHelper) tableDescHelper).isQueryLayer()) {
			mutateTabDescHelper(columns, qp,
					(DBTableDescHelper) tableDescHelper);
		}
		try {
			con = getConnection();

			// Get the TableInfo
			DB2SELayerTableInfo tableInfo = (DB2SELayerTableInfo) getTableInfoFromCache(
					(DB2SETableDescHelper) tableDescHelper, con);

			// Build selectClause
			// If using querylayer, used pre-defined query string as select
			// clause
			if (tableInfo.isQueryLayer())
				selectClause = tableInfo.getQueryString();
			else {
				CoordTransform transform = new CoordTransform(outputCS,
						tableInfo.getCoordSys());
				// The transform runs on a new DoubleRect built from rect, not on rect itself.
				DoubleRect correctedRect = new DoubleRect(rect);
				transform.forward(correctedRect);
				// Do DB2 specific Checking
				correctedRect = fixRect(tableInfo, correctedRect);
				StringBuffer selectClauseBuffer = null;
				selectClauseBuffer = new StringBuffer(
						DBSelectClauseFactory.getSelectClause(columns,
								tableInfo, qp));
				selectClauseBuffer.append(FROM_KEY);
				selectClauseBuffer.append(tableInfo.getQuotedOwnerTableName());
				selectClauseBuffer.append(getSearchMethod(qp, correctedRect,
						tableInfo, TYPE_RECTANGLE));
				selectClause = selectClauseBuffer.toString();
			}
			return (executeQuery(selectClause, tableInfo, outputCS, con, qp));
		} catch (Exception e) {
			if (con != null) {
				returnConnection(con);
			}
			if (MXJLog.getLog().isErrorEnabled()) {
				MXJLog.getLog().error("Error executing query. ", e);
			}
			throw e;
		}
	}

	/**
	 * Delegates with a null where clause, so only the spatial predicate filters rows.
	 */
	public FeatureSet queryInRegion(TableDescHelper tableDescHelper,
			String[] columns, CoordSys outputCS, Geometry bounds, QueryParams qp)
			throws Exception {
		return (queryInRegion(tableDescHelper, columns, outputCS, bounds, null,
				qp));
	}

	/**
	 * bounds must be a region, and it is moved into the layer's coordinate system when that
	 * differs. It is then bound as the single parameter of the ST_RELATE or ST_MBRIntersects
	 * predicate. A non-null whereClause is joined after that predicate with AND, so it must be a
	 * bare condition without its own WHERE. As in queryInRect, a query layer ignores bounds and
	 * whereClause.
	 */
	public FeatureSet queryInRegion(TableDescHelper tableDescHelper,
			String[] columns, CoordSys outputCS, Geometry bounds,
			String whereClause, QueryParams qp) throws Exception {
		FeatureSet fs = null;
		String selectClause = null;
		DB2SELayerTableInfo tableInfo;

		Connection con = getConnection();

		if (((DBTableDescHelper) tableDescHelper).isQueryLayer())
			mutateTabDescHelper(columns, qp,
					(DBTableDescHelper) tableDescHelper);

		try {
			// Get the TableInfo
			tableInfo = (DB2SELayerTableInfo) getTableInfoFromCache(
					(DB2SETableDescHelper) tableDescHelper, con);

			// Build selectClause
			// If using querylayer, used pre-defined query string as select
			// clause
			if (tableInfo.isQueryLayer()) {
				selectClause = tableInfo.getQueryString();
				fs = executeQuery(selectClause, tableInfo, outputCS, con, qp);
			} else {
				VectorGeometry correctedBounds = null;
				// Only checked outside the query-layer branch, and before any SQL is built.
				if (bounds.getType() != Geometry.TYPE_REGION) {
					throw new IllegalArgumentException(
							"The Geometry provided to queryInRegion() is not a region");
				}
				// DB2SE query must be in same coordsys as layer
				if (tableInfo.getCoordSys().equals(bounds.getCoordSys())) {
					correctedBounds = (VectorGeometry) bounds;
				} else {
					correctedBounds = new VectorGeometryImpl(
							(VectorGeometry) bounds, tableInfo.getCoordSys());
					// bounds is rewound after the converted geometry has been built from it.
					bounds.rewind();
				}
				StringBuffer selectClauseBuffer = null;
				selectClauseBuffer = new StringBuffer(
						DBSelectClauseFactory.getSelectClause(columns,
								tableInfo, qp));
				selectClauseBuffer.append(FROM_KEY);
				selectClauseBuffer.append(tableInfo.getQuotedOwnerTableName());
				selectClauseBuffer.append(getSearchMethod(qp, null, tableInfo,
						TYPE_REGION));
				if (whereClause != null) {
					selectClauseBuffer.append(" AND ");
					selectClauseBuffer.append(whereClause);
				}
				selectClause = selectClauseBuffer.toString();
				fs = executeQuery(selectClause, correctedBounds, tableInfo,
						outputCS, con, qp);
			}

		} catch (Exception e) {
			if (con != null) {
				returnConnection(con);
			}
			if (MXJLog.getLog().isErrorEnabled()) {
				MXJLog.getLog().error("Error executing query. ", e);
			}
			throw e;
		}
		return (fs);
	}

	/**
	 * The geometry is converted by DB2SEAdapter and set with setObject, matching the CAST(? AS
	 * BLOB(2G)) placeholders written in this class.
	 */
	protected void bindGeometry(PreparedStatement prepStmt, int colIndex,
			Geometry geom) throws SQLException, Exception {
		prepStmt.setObject(colIndex, DB2SEAdapter.mxtjToDB2SEGeometry(geom));
	}

	/**
	 * Only geodetic layers are clipped; other layers get rect back unchanged. A rectangle that
	 * lies partly outside GEXTENTS is narrowed to the overlap. One with no overlap at all gives an
	 * empty intersection, and that raises an exception showing the original corners.
	 */
	private DoubleRect fixRect(DB2SELayerTableInfo tableInfo, DoubleRect rect)
			throws Exception {
		DoubleRect corrected = rect;
		if (tableInfo.isGeodetic()) {
			if (!GEXTENTS.contains(rect)) {
				corrected = GEXTENTS.intersection(rect);
				if (corrected.isEmpty()) {
					throw new Exception(
							"Invalid search rectangle ("
									+ rect.xmin
									+ ","
									+ rect.ymin
									+ ","
									+ rect.xmax
									+ ","
									+ rect.ymax
									+ ") for DB2SE geodetic coordinate system");
				}
			}
		}
		return (corrected);
	}

	/**
	 * Builds the WHERE clause for the search type in qp. For example, a partial search with a
	 * rectangle gives " WHERE DB2GSE.ST_RELATE(DB2GSE.ST_Polygon('polygon((…))',<srs>),"<col>",
	 * '******FF*')=1 ". Centroid and unknown types throw. rect is only read for TYPE_RECTANGLE,
	 * which is why queryInRegion can pass null.
	 */
	private static String getSearchMethod(QueryParams qp, DoubleRect rect,
			DB2SELayerTableInfo tableInfo, int searchType) throws Exception {

		StringBuffer regionType = new StringBuffer(" WHERE ");

		int queryType = qp.getSearchType().getValue();

		switch (queryType) {
		case DataProvider.SEARCH_CENTROID:
			throw new Exception("DB2 Spatial Extender cannot do a Centroid search");

		case DataProvider.SEARCH_PARTIAL:
			regionType.append("DB2GSE.ST_RELATE(");
			createRegionType(regionType, searchType, rect, tableInfo);
			regionType.append(", '");
			regionType.append(SEARCHTYPE_PARTIAL);
			regionType.append("')=1 ");
			break;

		case DataProvider.SEARCH_ENTIRE:
			regionType.append("DB2GSE.ST_RELATE(");
			createRegionType(regionType, searchType, rect, tableInfo);
			regionType.append(",");
			regionType.append("'");
			regionType.append(SEARCHTYPE_ENTIRE);
			regionType.append("')=1 ");
			break;
		// Here createRegionType's output is closed by ") = 1", with no pattern argument, because
		// ST_MBRIntersects takes only the two shapes.
		case DataProvider.SEARCH_MBR: // minimum bounding rectangle intersection
			regionType.append(" db2gse.ST_MBRIntersects(");
			createRegionType(regionType, searchType, rect, tableInfo);
			regionType.append(") = 1"); // value of 1 = TRUE
			break;
		default:
			throw new Exception(
					"Invalid search type: " + queryType);
		}
		return (regionType.toString());
	}

	/**
	 * Writes the two shape arguments: first the search shape together with its SRS id, then the
	 * quoted spatial column. The rectangle branch leaves the polygon text open after "'," and the
	 * region branch leaves the cast open after a comma; the shared lines after the switch append
	 * the SRS id and ")," that close either form. Any other type value appends only the SRS id and
	 * column.
	 */
	private static void createRegionType(StringBuffer regionType,
			int typeOfQuery, DoubleRect rect, DB2SELayerTableInfo tableInfo) {

		switch (typeOfQuery) {
		case TYPE_RECTANGLE:
			regionType.append(createPolygonFromDoubleRect(rect));
			break;
		case TYPE_REGION:
			regionType.append("DB2GSE.ST_Geometry(CAST(? AS BLOB(2G)),");
			break;
		default:
			break;
		}
		regionType.append(tableInfo.getSrsId());
		regionType.append("),");
		regionType.append(QUOTE_CHAR);
		regionType.append(tableInfo.getSpatialColumn());
		regionType.append(QUOTE_CHAR);
	}

	/**
	 * Writes the rectangle as a closed five-point ring in WKT, counter-clockwise from (xmin, ymin)
	 * and ending where it starts. For xmin 0, ymin 0, xmax 10, ymax 5 that is polygon((0.0
	 * 0.0,10.0 0.0,10.0 5.0,0.0 5.0,0.0 0.0)). The trailing "'," is left for createRegionType to
	 * complete with the SRS id.
	 */
	private static String createPolygonFromDoubleRect(DoubleRect rect) {

		StringBuffer polygon = new StringBuffer("DB2GSE.ST_Polygon('polygon((");
		polygon.append(rect.xmin);
		polygon.append(" ");
		polygon.append(rect.ymin);
		polygon.append(",");
		polygon.append(rect.xmax);
		polygon.append(" ");
		polygon.append(rect.ymin);
		polygon.append(",");
		polygon.append(rect.xmax);
		polygon.append(" ");
		polygon.append(rect.ymax);
		polygon.append(",");
		polygon.append(rect.xmin);
		polygon.append(" ");
		polygon.append(rect.ymax);
		polygon.append(",");
		polygon.append(rect.xmin);
		polygon.append(" ");
		polygon.append(rect.ymin);
		polygon.append("))',");

		return polygon.toString();
	}

	/**
	 * Rewrites the select list so that the spatial column is read as a shape blob, and keeps
	 * everything from FROM onward as it stands. For example, SELECT name, geom FROM t, where geom
	 * is the spatial column, becomes SELECT name,DB2GSE.ST_ASSHAPE("geom") "geom"  FROM t. A null
	 * or blank clause, or one with nothing between SELECT and FROM, gives an empty string.
	 */
	private static String createDB2Query(String selectClause,
			DBLayerTableInfo tableInfo, Connection con) throws Exception {

		StringBuffer query = new StringBuffer();
		if ((selectClause != null) && (selectClause.trim().length() != 0)) {
			String selectColumns = null;
			String fromTables = null;
			// Determine if the columns and table names must be surrounded
			// by a special character such as quotes
			boolean isTableColSpecialChar = true;

			// Get the index of the from clause
			int indexOfFROM = selectClause.toUpperCase().indexOf(FROM_KEY);

			// Get the select columns and table names
			selectColumns = selectClause.substring(SELECT_KEY.length(),
					indexOfFROM).trim();
			// fromTables keeps the leading " FROM ", so everything after the select list,
			// including any WHERE predicate, passes through unchanged.
			fromTables = selectClause.substring(indexOfFROM);
			if (selectColumns != null && selectColumns.length() != 0) {
				query.append(SELECT_KEY);
				query.append(" ");

				String sColumnName = tableInfo.getSpatialColumn();
				// In an explicit list each comma-separated name is kept as written, unquoted,
				// apart from the spatial column. Names are split on every comma, so an expression
				// holding a comma would be split too.
				if (!selectColumns.equals("*")) { // Determine if it is a star
													// query
					StringTokenizer tokenColumns = new StringTokenizer(
							selectColumns, ",");
					boolean appendQuotedSpatialColumn = false;
					StringBuffer quotedSColName = new StringBuffer(QUOTE_CHAR);
					quotedSColName.append(sColumnName);
					quotedSColName.append(QUOTE_CHAR);
					String quotedSpatialColumn = quotedSColName.toString();

					while (tokenColumns.hasMoreTokens()) {
						// Get the column name and trim the name
						String nextColName = (tokenColumns.nextToken().trim())
								.trim();

						appendColumnName(query, nextColName, sColumnName,
								quotedSpatialColumn,
								appendQuotedSpatialColumn);
					}
				} else {
					// For a star query, the real column names are read from metadata so the
					// spatial column can be found and wrapped, and each name is then written in
					// quotes.
					String[] columnNames = executeTableMetaDataQuery(
							con, selectClause);
					int colCount;

					if (columnNames != null) {
						for (colCount = 0; colCount < columnNames.length; colCount++) {
							appendColumnName(query,
									columnNames[colCount],
									sColumnName, null,
									isTableColSpecialChar);
						}
					}
				}
				// Deleting the trailing comma before appending the
				// from table list.
				query.deleteCharAt(query.length() - 1);
				query.append(" ");
				query.append(fromTables); // Append the from table list
			}
		}
		return query.toString();
	}

	/**
	 * The spatial column matches either bare or in quotes, ignoring case, and is always written as
	 * ST_ASSHAPE of the quoted name, aliased back to that name so the result column keeps it.
	 * Other names are quoted only when quotedCol is true. A comma always follows, which
	 * createDB2Query removes after the last column.
	 */
	private static void appendColumnName(StringBuffer query,
			String nextColName, String spatialColumnName,
			String quotedSpatialColumn, boolean quotedCol) {

		if (nextColName.equalsIgnoreCase(spatialColumnName)
				|| (quotedSpatialColumn != null && nextColName
						.equalsIgnoreCase(quotedSpatialColumn.toString()))) {
			query.append("DB2GSE.ST_ASSHAPE(");
			query.append(QUOTE_CHAR);
			query.append(spatialColumnName);
			query.append(QUOTE_CHAR);
			query.append(") ");
			query.append(QUOTE_CHAR);
			query.append(spatialColumnName);
			query.append(QUOTE_CHAR);
		} else if (quotedCol) {
			query.append(QUOTE_CHAR);
			query.append(nextColName);
			query.append(QUOTE_CHAR);
		} else {
			query.append(nextColName);
		}
		query.append(",");
	}

	// The column names are read while the statement is open: a driver may refuse the metadata
	// of a closed statement.
	private static String[] executeTableMetaDataQuery(Connection con,
			String query) throws Exception {

		Statement stmt = null;
		ResultSet rs = null;
		String[] columnNames = null;

		try {
			StringBuffer strQuery;
			strQuery = new StringBuffer("SELECT * FROM (");
			strQuery.append(query);
			// WHERE 1=2 never holds, so the wrapped query yields no rows; it is only prepared, and
			// the column names come from getMetaData without executing it. If the driver gives no
			// metadata, null is returned and no columns are appended.
			strQuery.append(")AS TEMP WHERE 1=2");
			stmt = con.prepareStatement(strQuery.toString());
			ResultSetMetaData rsMetaData = ((PreparedStatement) stmt).getMetaData();
			if (rsMetaData != null) {
				columnNames = new String[rsMetaData.getColumnCount()];
				for (int i = 0; i < columnNames.length; i++) {
					columnNames[i] = rsMetaData.getColumnName(i + 1);
				}
			}

		} catch (Exception e) {
			// Any failure is rethrown as a plain Exception that carries only the message text, not
			// the original cause.
			throw new Exception(
					"Error encountered while executing DB2 Query "
							+ e.getMessage());
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
		return (columnNames);
	}

	/**
	 * Builds one INSERT from the feature's attributes in column order. Columns that are excluded,
	 * or whose attribute is null, are left out. Attribute values are written as literals by
	 * createValue, while geometry, feature rendition and label rendition each take a placeholder.
	 * For example, columns a and b with b null, plus a geometry and a rendition, give INSERT INTO
	 * <table> (a, <geom>, <rend>) VALUES (<a>, DB2GSE.<type>(CAST(? AS BLOB(2G)),<srs>), ?), with
	 * the geometry bound as parameter 1 and the rendition as 2.
	 */
	public PrimaryKey addFeature(TableDescHelper tdh, com.zalberio.dp.Feature feature)
			throws Exception {
		PrimaryKey addedKey = null;

		Connection con = getConnection();
		Statement stmt = null;
		PreparedStatement prepStmt = null;

		try {
			// Get the table Info - this returns the schema as well
			DB2SELayerTableInfo tableInfo = (DB2SELayerTableInfo) getTableInfoFromCache(
					(DBTableDescHelper) tdh, con);

			int nColumnCount = tableInfo.getColumnCount();

			// Attributes are matched to columns by index, so the counts must agree before the loop
			// below pairs them.
			if (nColumnCount != feature.getAttributeCount()) {
				throw new Exception(
						"Fail to add feature to table: "
								+ tableInfo.getTableName()
								+ "\nThe feature Attribute array does not match the TableInfo column name array");
			}

			stmt = con.createStatement();

			// Keeps track of which columns should be skipped in the insert
			ArrayList excludedColumns = getExcludedColumns(tableInfo, stmt);

			String owner = tableInfo.getTableOwner();
			if (owner == null) {
				owner = con.getMetaData().getUserName();
			}

			// Use StringBuffer for performance
			StringBuffer query = new StringBuffer("INSERT INTO ");
			query.append(tableInfo.getQuotedOwnerTableName());
			query.append(" (");

			StringBuffer values = new StringBuffer(" VALUES (");

			// Empty until the first column is written, so the column list and value list never
			// start with a comma.
			String columnSeparator = "";
			// Create the column names portion of the insert statement
			for (int i = 0; i < nColumnCount; i++) {

				String colName = tableInfo.getColumnName(i);
				Attribute attr = feature.getAttribute(i);

				if (!excludedColumns.contains(colName) && attr != null) {
					query.append(columnSeparator);
					query.append(colName);
					values.append(columnSeparator);
					values.append(DBLayerDataProvider.createValue(attr));
					columnSeparator = ", ";
				} // end if
			} // end for

			Geometry feat_geometry = feature.getGeometry();

			// add the spatial column to the end
			columnSeparator = createSpatialColumn(feat_geometry, tableInfo,
					query, values, columnSeparator);

			// create the rendition column
			String renditionColumn = createFeatureRendition(feature, tableInfo,
					query, values, columnSeparator);
			// createFeatureRendition does not return the separator, so it is set here once a
			// rendition column has been appended.
			if (renditionColumn != null) {
				columnSeparator = ", ";
			}

			// add the label rendition column
			String labelRendition = createLabelRendition(feature, tableInfo,
					query, values, columnSeparator);

			// Complete the insert statement
			query.append(")");
			values.append(")");

			// Now put the values string onto the end of the query string
			query.append(values.toString());

			// create an SQL statement from this query
			String insert_string = query.toString();

			int paramCounter = 1;
			prepStmt = con.prepareStatement(insert_string);

			// These conditions repeat the ones under which createSpatialColumn wrote a
			// placeholder, so parameter numbers stay aligned with the SQL: an empty geometry was
			// written as NULL and has no parameter.
			if (feat_geometry != null && feat_geometry.getType() != Geometry.TYPE_EMPTY
					&& !tableInfo.isXYLayer()) {
				bindGeometry(prepStmt, paramCounter, feat_geometry);
				paramCounter++;
			}

			if (renditionColumn != null) {
				prepStmt.setString(paramCounter, renditionColumn);
				paramCounter++;
			}

			if (labelRendition != null) {
				prepStmt.setString(paramCounter, labelRendition);
			}

			if (MXJLog.getLog().isDebugEnabled()) {
				MXJLog.getLog().debug("Add feature: " + insert_string);
			}

			prepStmt.setEscapeProcessing(true);
			prepStmt.executeUpdate();

		} finally {
			if (stmt != null)
				stmt.close();
			if (prepStmt != null)
				prepStmt.close();
			// The statements are closed and the connection is returned on every path, including
			// failures.
			returnConnection(con);
		} // end try

		// No key is returned for the added feature
		return (addedKey);
	}

	/**
	 * Builds one UPDATE that sets every attribute not excluded and not part of the primary key,
	 * skipping null attributes. Then come the geometry and the two renditions, each as "column=…,"
	 * text, and the key WHERE clause from DBWhereClauseFactory. For example, attribute a, a
	 * non-empty geometry and a rendition give SET a=<lit>,<geom>=DB2GSE.<type>(CAST(? AS
	 * BLOB(2G)),<srs>),<rend>=? followed by the key condition. The value returned is the new
	 * feature's own key, not key2Update.
	 */
	public PrimaryKey updateFeature(TableDescHelper tableDescHelper,
			PrimaryKey key2Update, com.zalberio.dp.Feature newfeature)
			throws Exception {

		Connection con = getConnection();
		Statement stmt = null;
		PreparedStatement prepStmt = null;

		try {

			DB2SELayerTableInfo tableInfo = (DB2SELayerTableInfo) getTableInfoFromCache(
					(DBTableDescHelper) tableDescHelper, con);

			// Keeps track of which columns should be skipped
			stmt = con.createStatement();
			ArrayList excludedColumns;
			try {
				excludedColumns = getExcludedColumns(tableInfo, stmt);
			} finally {
				// This statement is only needed to find the excluded columns, so it is closed at
				// once.
				stmt.close();
			}
			// add primary key columns to exclusions in update
			excludedColumns.addAll(tableInfo.getPrimaryKeyColumns());

			// Use StringBuffer for performance
			StringBuffer query = new StringBuffer("UPDATE ");
			query.append(tableInfo.getQuotedOwnerTableName());
			query.append(" SET ");

			int nColumnCount = tableInfo.getColumnCount();

			Geometry geometry = null;
			String renditionColumn = null;
			String labelRendition = null;

			// Create the column assignments of the update statement
			for (int i = 0; i < nColumnCount; i++) {
				String colName = tableInfo.getColumnName(i);

				if (!excludedColumns.contains(colName)) {
					Attribute attr = newfeature.getAttribute(i);

					if (attr != null) {
						query.append(colName);
						query.append('=');
						query.append(DBLayerDataProvider.createValue(attr));
						query.append(',');
					} // end if
				} // end if
			} // end for

			geometry = newfeature.getGeometry();

			if ((geometry != null) && (!tableInfo.isXYLayer())) {
				if (geometry.getType() == Geometry.TYPE_EMPTY) {
					// An empty geometry clears the column with an unquoted NULL and takes no
					// parameter, which is why the binding below skips it.
					query.append(tableInfo.getSpatialColumn()).append("=NULL");
				} else
					createSpatialColumn(geometry, tableInfo, null, query, null);
				query.append(",");
			} // end if

			// With a null query, each rendition helper writes "column=?," into the update buffer.
			renditionColumn = createFeatureRendition(newfeature, tableInfo,
					null, query, null);

			labelRendition = createLabelRendition(newfeature, tableInfo, null,
					query, null);

			// Every assignment above ends with a comma, so the last one is removed before the
			// WHERE clause.
			query.deleteCharAt(query.length() - 1);

			query.append(DBWhereClauseFactory.keyWhere(tableInfo, key2Update));

			String update_string = query.toString();

			if (MXJLog.getLog().isDebugEnabled()) {
				MXJLog.getLog().debug("Update statement: " + update_string);
			}

			// pos is raised before each bind, so the first placeholder gets 1, following the order
			// geometry, feature rendition, label rendition in the SQL.
			int pos = 0;
			prepStmt = con.prepareStatement(update_string);

			try {
				if ((geometry != null)
						&& (geometry.getType() != Geometry.TYPE_EMPTY)
						&& (!tableInfo.isXYLayer())) {
					pos++;
					bindGeometry(prepStmt, pos, geometry);
				}

				if (renditionColumn != null) {
					pos++;
					prepStmt.setString(pos, renditionColumn);
				}

				if (labelRendition != null) {
					pos++;
					prepStmt.setString(pos, labelRendition);
				}

				prepStmt.setEscapeProcessing(true);
				prepStmt.execute();
			} finally {
				prepStmt.close();
			}
		} finally {
			returnConnection(con);
		} // end try

		return (newfeature.getPrimaryKey());
	}

	/**
	 * Serves both statements. For an INSERT, the non-empty query gets the column name and values
	 * gets the function call. For an UPDATE, query is null and values, which is then the update
	 * buffer, gets "column=" and the call. A null geometry or an XY layer writes nothing, and an
	 * empty geometry writes NULL. The separator is returned so later columns are joined correctly.
	 */
	private static String createSpatialColumn(Geometry geometry,
			DB2SELayerTableInfo tableInfo, StringBuffer query,
			StringBuffer values, String columnSeparator) throws Exception {

		// If the geometry object is null or the table is an xy layer
		// do not append the spatial column value
		if ((geometry != null) && (!tableInfo.isXYLayer())) {

			if (geometry.getType() == Geometry.TYPE_EMPTY) {
				query.append(columnSeparator);
				query.append(tableInfo.getSpatialColumn());
				values.append(columnSeparator);
				values.append("NULL");
				columnSeparator = ", ";
			} else {
				// Geometry is inserted as it is, with no reprojection, so its coordinate system
				// must already be equivalent to the table's.
				if (!geometry.getCoordSys().equivalent(
						tableInfo.getCoordSys())) {
					throw new Exception("Fail to add feature to table: "
							+ tableInfo.getTableName()
							+ "\nThe feature geometry coordinate system "
							+ "does not match the table coordinate system");
				}
				// Check to see if it is a insert statement
				// If it is append to column names
				if ((query == null) || (query.length() == 0)) {
					values.append(tableInfo.getSpatialColumn());
					values.append("=");
				} else {
					query.append(columnSeparator);
					query.append(tableInfo.getSpatialColumn());
					values.append(columnSeparator);
					columnSeparator = ", ";
				}
				// The geometry itself is bound as a parameter

				values.append("DB2GSE.");
				// The constructor function is taken from the column's geometry type, and the SRS
				// id is passed with the blob.
				values.append(tableInfo.getGeometryColumnType());
				values.append("(CAST(? AS BLOB(2G)),");
				values.append(tableInfo.getSrsId());
				values.append(")");

			}
		}
		return (columnSeparator);
	}

	/**
	 * Writes a placeholder for the feature rendition only when the feature has one and the table's
	 * rendition column type is the one type checked here. It returns the XML string to bind, or
	 * null when nothing was written. In the update form, the "=?," it writes ends with its own
	 * comma.
	 */
	private static String createFeatureRendition(Feature feature,
			DB2SELayerTableInfo tableInfo, StringBuffer query,
			StringBuffer values, String columnSeparator) throws Exception {
		String renditionColumn = null;
		if (feature.getRendition() != null) {
			// Currently only the mapxtreme style is supported for
			// DB2SE
			if (tableInfo.getFeatureRenditionColumnType() == RenditionType.mapxtreme) {
				// Check to see if it is a insert statement
				// If it is append to column names
				if ((query == null) || (query.length() == 0)) {
					values.append(tableInfo.getFeatureRenditionColumn());
					values.append("=?,");
				} else {
					query.append(columnSeparator);
					query.append(tableInfo.getFeatureRenditionColumn());
					values.append(columnSeparator);
					values.append('?');
				}
				renditionColumn = RenditionHandler.createXmlString(
						RenditionHandler.StyleType.VERSIONED_STYLE,
						feature.getRendition());
			}
		}
		return (renditionColumn);
	}

	/**
	 * Same as createFeatureRendition, but for the label rendition column and the feature's label
	 * rendition.
	 */
	private static String createLabelRendition(Feature feature,
			DB2SELayerTableInfo tableInfo, StringBuffer query,
			StringBuffer values, String columnSeparator) throws Exception {

		String labelRendition = null;

		if (feature.getLabelRendition() != null) {
			// Currently, only the mapxtreme style is supported for DB2SE
			if (tableInfo.getLabelRenditionColumnType() == RenditionType.mapxtreme) {
				// Check to see if it is a insert statement
				// If it is append to column names
				if ((query == null) || (query.length() == 0)) {
					values.append(tableInfo.getLabelRenditionColumn());
					values.append("=?,");
				} else {
					query.append(columnSeparator);
					query.append(tableInfo.getLabelRenditionColumn());
					values.append(columnSeparator);
					values.append('?');
				}
				labelRendition = RenditionHandler.createXmlString(
						RenditionHandler.StyleType.VERSIONED_STYLE, feature
								.getLabelRendition());
			}
		}
		return (labelRendition);
	}

	/**
	 * Turns the blob in result column i into a geometry. A SQL NULL gives a null geometry. The
	 * target coordinate system is the transform's destination when a transform is given, and
	 * otherwise the table's own.
	 */
	class DB2SEGeometryReader implements DBGeometryReader {
		public DB2SEGeometryReader() {
		}

		public Geometry readGeometry(ResultSet rs, int i,
				DBLayerTableInfo tableInfo, CoordTransform coordTransform)
				throws Exception {
			Geometry geom = null;
			Blob blob = rs.getBlob(i);

			if (blob != null) {
				geom = DB2SEAdapter.db2seGeometryToMxtj(new BufferedInputStream(
						blob.getBinaryStream()), (coordTransform == null ? tableInfo
						.getCoordSys() : coordTransform.getDestCoordSys()),
						coordTransform);
			}
			return (geom);
		}
	}
}
