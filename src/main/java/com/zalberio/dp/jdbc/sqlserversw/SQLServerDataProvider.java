package com.zalberio.dp.jdbc.sqlserversw;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.jdbc.DBGeometryReader;
import com.zalberio.dp.jdbc.DBLayerClippedFeatureSet;
import com.zalberio.dp.jdbc.DBLayerDataProvider;
import com.zalberio.dp.jdbc.DBLayerFeatureSet;
import com.zalberio.dp.jdbc.DBLayerTableInfo;
import com.zalberio.dp.jdbc.DBSelectClauseFactory;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.dp.jdbc.DBWhereClauseFactory;
import com.zalberio.dp.jdbc.soa.hg.HGAdapter;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.DoubleRect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

/**
 * A SQLServer database access based DataProvider
 */
public class SQLServerDataProvider extends DBLayerDataProvider {


/**
 * Constructor for this data provider.
 */
public SQLServerDataProvider(String url, Properties info, String driverClassName) 
	throws Exception
{
	super(url, info, driverClassName);
}
	

/**
 * Fill in for the queryInRect of the abstract DataProvider base.
 * Executes the query without an additional where clause.
 */

public FeatureSet queryInRect(TableDescHelper tableDesc, String[] colList, CoordSys cs, 
							  DoubleRect rect, QueryParams params) 
	throws Exception
{
	return queryInRect(tableDesc, colList, cs, rect, null, params);
}



/*
 * Private implementation of queryInRect; the additional where clause
 * may be null
 */
private FeatureSet queryInRect(TableDescHelper tableDescHelper, String[] colList, CoordSys coordSys, DoubleRect rect, String additionalWhereClause, QueryParams params) throws Exception {
	// The connection is taken before any work so the catch below can hand it back; on success it
	// is owned by the returned feature set or released by executeQuery.
	Connection conn = getConnection();
	// Query layers have their table description adjusted for the requested columns before table
	// info is looked up.
	if (((DBTableDescHelper)tableDescHelper).isQueryLayer()) mutateTabDescHelper(colList, params, (DBTableDescHelper) tableDescHelper);
	
	DBLayerTableInfo dbTableInfo = (DBLayerTableInfo) getTableInfo(tableDescHelper);
	
	try {
		StringBuffer buf = new StringBuffer();
		
		if (dbTableInfo.isQueryLayer()) {
			String queryString = dbTableInfo.getQueryString();
			
			buf.append(queryString);
		} else {
			// The whole SELECT is passed as one quoted string argument to sp_spatial_query, so
			// every piece embedded in it must have its single quotes doubled.
			buf.append("exec sp_spatial_query '");
			
			buf.append(escapeLiteral(DBSelectClauseFactory.getSelectClause(colList, dbTableInfo, params)));
			
			buf.append(" FROM " + escapeLiteral(dbTableInfo.getQuotedOwnerTableName()));
			
			buf.append(" WHERE ");
			
			/*
			 * select ... from table where
			 * ( (st_overlaps(column, st_spatial('hg_box(st_point(xmin, ymin), st_point(xmax, ymax))'))) )
			 */
			DoubleRect boundRect;
			
			// The search rectangle is moved into the table's coordinate system; a copy is
			// transformed so the caller's rect is never changed.
			if (!dbTableInfo.getCoordSys().equals(coordSys)) {
				boundRect = new DoubleRect(rect);
				CoordTransform trans = new CoordTransform(coordSys, dbTableInfo.getCoordSys());
				trans.forward(boundRect);
			} else {
				boundRect = rect;
			}
			
			SearchType searchType = params.getSearchType();
			
			if (searchType == SearchType.entire) {
				buf.append("((st_contained_by(" + escapeLiteral(dbTableInfo.getSpatialColumn()));
			} else if (searchType == SearchType.partial) {
				// Partial and mbr searches send the same overlap test; mbr results are not clipped
				// afterwards by queryInRegion.
				buf.append("((st_overlaps(" + escapeLiteral(dbTableInfo.getSpatialColumn()));
			} else if (searchType == SearchType.mbr) {
				buf.append("((st_overlaps(" + escapeLiteral(dbTableInfo.getSpatialColumn()));
			} else {
				throw new Exception("Unrecognized SearchType, value: "
						+ searchType.getValue());
			}
			
			// The quotes are doubled twice because this string sits inside the sp_spatial_query
			// literal; for example st_spatial(''hg_box(...)'') reaches the server as
			// st_spatial('hg_box(...)').
			buf.append(", st_spatial(''hg_box(");
			
			// xmin, ymin, xmax, ymax
			
			buf.append("st_point(" + boundRect.xmin + "," + boundRect.ymin + "), ");
			buf.append("st_point(" + boundRect.xmax + "," + boundRect.ymax + ")");
			
			buf.append(")''))))");
			
			if (additionalWhereClause != null) {
				// The attribute condition is ANDed after the spatial test and escaped for the same
				// outer literal.
				buf.append(" AND (" + escapeLiteral(additionalWhereClause) + ")");
			}
			
			buf.append("'");
		}
		
		String queryString = buf.toString();
		return executeQuery(queryString, dbTableInfo, coordSys, conn, params);
		
	} catch (Exception e) {
		// On failure the connection goes back to the pool before rethrowing, so no connection is
		// leaked.
		returnConnection(conn);
		throw e;
	}
}

/*
 * Doubles single quotes so the text can be embedded in a quoted
 * string argument of sp_spatial_query
 */
private static String escapeLiteral(String s) {
	if (s == null) return null;
	StringBuffer out = new StringBuffer(s.length() + 8);
	for (int i = 0; i < s.length(); i++) {
		char c = s.charAt(i);
		if (c == '\'') out.append('\'');
		out.append(c);
	}
	return out.toString();
}

 
/**
 * Fill in for the queryInRegion of the abstract DataProvider base.
 * Executes the query without an additional where clause.
 */

public FeatureSet queryInRegion(TableDescHelper tableDesc, String[] colList, 
                            CoordSys cs,  Geometry geo, QueryParams params) 
throws Exception 
{
	return queryInRegion(tableDesc, colList, cs, geo, null, params);	
}

/**
 * queryInRegion restricted additionally by attribute conditions
 */
public final FeatureSet queryInRegion(TableDescHelper tableDesc, String[] colList, 
                            CoordSys cs,  Geometry geo,	List attrData, List attrCols,
                            List attrRelations, QueryParams params) 
throws Exception 
{
	String whereClause = "";
	DBTableDescHelper dbHelper = (DBTableDescHelper) tableDesc;
	
	// Missing parameters fall back to defaults so the search type can be read later.
	if (params == null) params = new QueryParams();
	
	if (dbHelper.isQueryLayer()) {
		mutateTabDescHelper(colList, params, dbHelper);
	}

    Connection conn = getConnection();
    try {
		// If building the attribute filter fails, the error is passed on to the caller and no
		// query runs.
		DBLayerTableInfo dbTableInfo = new DBLayerTableInfo(dbHelper, conn);
        whereClause = DBWhereClauseFactory.attributesWhere(attrData, attrCols, attrRelations, dbTableInfo, true);        
    } finally {
        returnConnection(conn);
    }
			
	// An empty string is not null, so queryInRect still appends " AND ()".
	return queryInRegion(tableDesc, colList, cs, geo, whereClause, params);		
}


public FeatureSet queryInRegion(TableDescHelper tableDescHelper, String[] colList, CoordSys coordSys, Geometry geo, String additionalWhereClause, QueryParams params) throws Exception {
	if (((DBTableDescHelper)tableDescHelper).isQueryLayer()) mutateTabDescHelper(colList, params, (DBTableDescHelper) tableDescHelper);
	DBLayerTableInfo dbTableInfo = (DBLayerTableInfo)getTableInfo(tableDescHelper);
	
	FeatureSet fs;
	
	// Query layers run their stored query as it is, with no spatial or attribute filter added.
	if (dbTableInfo.isQueryLayer()) {
		Connection conn = getConnection();
		
		try {
			String queryString;
			
			queryString = dbTableInfo.getQueryString();
			
			fs = executeQuery(queryString, dbTableInfo, coordSys, conn, params);
			
		} catch (Exception e) {
			returnConnection(conn);
			throw e;
		}
	} else {
		/*
		 * We first query in the bounding rect, then
		 * if SearchType is not mbr, we wrap in clipped feature set
		 */
		QueryParams innerQueryParams = new QueryParams(params);
		
		// Clipping needs each feature's geometry, so it is fetched even if the caller did not ask
		// for it.
		if (params.getSearchType() != SearchType.mbr) {
			innerQueryParams.setGeometry(true);
		}
		
		// The region is first narrowed to its bounding box in SQL and then clipped exactly in
		// memory by DBLayerClippedFeatureSet.
		fs = queryInRect(tableDescHelper, colList, coordSys, geo.getBounds(), additionalWhereClause, innerQueryParams);
		
		if (params.getSearchType() != SearchType.mbr) {
			fs = new DBLayerClippedFeatureSet(fs, params, geo);
		}
	}
	
	return fs;
}

/**
 * provides a interception point to allow derivations to return an extended version of a DBLayerTableInfo
 */
protected DBLayerTableInfo getDBLayerTableInfo(DBTableDescHelper tableID, Connection con) throws SQLException, Exception {
	return new DBLayerTableInfo(tableID, con);	
}

/**
 * executes a JDBC Query on the given connection
 * @param sql the query to execute
 * @param dbti the tableInfo
 * @param cs the coordsys
 * @param conn the Connection object to execute sql on
 * @param params the queryParams
 * @return the Executed Query FeatureSet or a EmptyFeatureSet if
 * no results Returned
 */
protected FeatureSet executeQuery(String sql, DBLayerTableInfo dbti, CoordSys cs, Connection conn, QueryParams params) throws SQLException, Exception {
	// The feature set created with conn is expected to release it; the connection is returned here
	// only when no result set is produced.
	if (MXJLog.getLog().isDebugEnabled()) MXJLog.getLog().debug("Executing query: " + sql);
	FeatureSet fs;
	Statement locSelect = null;
	try {
		locSelect = conn.createStatement();
		// When execute reports no result set, an empty set is returned and the statement and
		// connection are released right away.
		if (locSelect.execute(sql)) {
			fs = new DBLayerFeatureSet(conn, locSelect.getResultSet(),
					dbti, cs, new SQLServerGeometryReader(), params);
		} else {
			fs = new SQLServerEmptyFeatureSet(dbti);
			/* This will close any results from the ResultSet */
			locSelect.close();
			returnConnection(conn);
		}
		return fs;
	} catch(Exception  e) {
		// The connection is not returned here; the callers' catch blocks return it.
		if (locSelect != null) locSelect.close();
		if (MXJLog.getLog().isErrorEnabled()) {
			MXJLog.getLog().error("Error executing query. ", e);
		}
		throw e;
	}
}

/**
 * execute query on a connection obtained from this provider
 */
protected FeatureSet executeQuery(
	String sql,
	DBTableDescHelper helper,
	CoordSys coordSys,
	QueryParams params)
	throws SQLException {
		
	FeatureSet fs = null;

	if (MXJLog.getLog().isDebugEnabled()) 
		MXJLog.getLog().debug("Executing query: " + sql);

	Connection connection;
		
	try {
		connection = getConnection();
	} catch (Exception e) {
		throw new RuntimeException(e);
	}

	// The nested trys close the resources in reverse order: result set, then statement, then
	// connection. Each is only closed if a later step fails; otherwise the feature set keeps them
	// open.
	try {
		Statement statement = connection.createStatement();
		try {
			ResultSet resultSet = statement.executeQuery(sql);

			try {
				DBLayerTableInfo dbti =
					new DBLayerTableInfo(helper, resultSet.getMetaData());
				fs =
					new DBLayerFeatureSet(
						connection,
						resultSet,
						dbti,
						coordSys,
						new SQLServerGeometryReader(),
						params);

			} catch (Exception e) {
				resultSet.close();
				throw e;
			}

		} catch (Exception e) {
			statement.close();
			throw e;
		}
	} catch (Exception e) {
		try {
			returnConnection(connection);
		} catch (Exception e0) {
			// don't care
		}
		// Checked failures are wrapped so the method declares only SQLException.
		throw new RuntimeException(e);
	}

	return fs;
}


protected void bindGeometry(PreparedStatement statement, int parameterIndex,
		Geometry geom) throws SQLException, Exception {
	
	// Geometry is bound as an HG blob, the same format SQLServerGeometryReader reads back.
	statement.setBytes(parameterIndex, HGAdapter.createHGBlob(geom));
}


	/**
	 * Reads geometry objects stored as HG blobs.
	 */
	class SQLServerGeometryReader implements DBGeometryReader {
		public SQLServerGeometryReader() { 
		}
		
		public Geometry readGeometry(ResultSet rs, int columnIndex, DBLayerTableInfo tabInfo, CoordTransform trans) throws Exception {
		
			Geometry geom = null;

			byte blobData[] = rs.getBytes(columnIndex);
	
			// a null blob yields a null geometry
			if (blobData != null) {				
				geom = HGAdapter.createGeometry(blobData, tabInfo.getCoordSys(), trans);
			}
			
			return geom;
		}
	}
}
