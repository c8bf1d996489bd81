package com.zalberio.dp.jdbc.iussw;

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
import com.zalberio.dp.jdbc.soa.hg.HGAdapter;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.DoubleRect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * A DataProvider for the spatial layer of Informix databases: geometries are held in a spatial
 * column as blobs (read and written by {@link HGAdapter}), and searched with the layer's
 * functions st_overlaps and st_contained_by against a box made by st_spatial from the text
 * <tt>hg_box(st_point(xmin, ymin), st_point(xmax, ymax))</tt>, bound as a parameter.
 * <p>
 * Rectangle searches send the box; region searches send the region's bounds and then keep, in
 * memory, the features the region's search type accepts. Query layers run their own query.
 */
public class IUSDataProvider extends DBLayerDataProvider
{
	/**
	 * @param url the JDBC url
	 * @param connProps the connection properties
	 * @param driverClassName the driver class to load, or null
	 */
	public IUSDataProvider(String url, Properties connProps, String driverClassName) throws Exception
	{
		super(url, connProps, driverClassName);
	}

	public FeatureSet queryInRect(TableDescHelper tableDesc, String[] columns, CoordSys coordSys, DoubleRect rect,
		QueryParams qp) throws Exception
	{
		return queryInRect(tableDesc, columns, coordSys, rect, null, qp);
	}

	/**
	 * Searches the rectangle, with an attribute condition ANDed to the spatial one if it is not
	 * null.
	 */
	private FeatureSet queryInRect(TableDescHelper tableDesc, String[] columns, CoordSys coordSys, DoubleRect rect,
		String additionalWhereClause, QueryParams qp) throws Exception
	{
		// A null qp means default query parameters. The region overload does the same before it
		// copies qp.
		if (qp == null)
		{
			qp = new QueryParams();
		}
		DBTableDescHelper dbTableDesc = (DBTableDescHelper) tableDesc;
		// Query layers ignore the rectangle and the additional clause. They run their stored query
		// once the columns and parameters are applied.
		if (dbTableDesc.isQueryLayer())
		{
			mutateTabDescHelper(columns, qp, dbTableDesc);
			return executeQuery(dbTableDesc.getQueryString(), dbTableDesc, coordSys, qp);
		}

		// On success the connection goes into the returned feature set. It is returned here only
		// when building or running the query throws.
		Connection conn = getConnection();
		try
		{
			DBLayerTableInfo tableInfo = getTableInfoFromCache(dbTableDesc, conn);

			// the box goes in the table's coordinate system; the caller's rectangle is not changed
			DoubleRect box = new DoubleRect(rect);
			// A caller already in the table's coordinate system skips the transform.
			if (!tableInfo.getCoordSys().equals(coordSys))
			{
				new CoordTransform(coordSys, tableInfo.getCoordSys()).forward(box);
			}

			StringBuffer sql = new StringBuffer(DBSelectClauseFactory.getSelectClause(columns, tableInfo, qp));
			sql.append(" FROM ").append(tableInfo.getQuotedOwnerTableName());
			sql.append(" WHERE ").append(getSpatialCondition(qp.getSearchType(),
				tableInfo.quote(tableInfo.getSpatialColumn())));
			// An empty clause counts as none. The parentheses keep an OR inside the clause from
			// escaping the AND with the spatial test.
			if (additionalWhereClause != null && additionalWhereClause.length() > 0)
			{
				sql.append(" AND (").append(additionalWhereClause).append(')');
			}
			// The box text is the only parameter and fills the single ? in the spatial condition.
			return executeQuery(sql.toString(), new Object[] { getBoxText(box) }, tableInfo, coordSys, conn, qp);
		}
		catch (Exception e)
		{
			returnConnection(conn);
			throw e;
		}
	}

	public FeatureSet queryInRegion(TableDescHelper tableDesc, String[] columns, CoordSys coordSys, Geometry region,
		QueryParams qp) throws Exception
	{
		return queryInRegion(tableDesc, columns, coordSys, region, (String) null, qp);
	}

	/**
	 * Searches the region's bounds and keeps the features the region's search type accepts (all
	 * of those found, for a minimum bounding rectangle search).
	 */
	public FeatureSet queryInRegion(TableDescHelper tableDesc, String[] columns, CoordSys coordSys, Geometry region,
		String additionalWhereClause, QueryParams qp) throws Exception
	{
		if (qp == null)
		{
			qp = new QueryParams();
		}
		DBTableDescHelper dbTableDesc = (DBTableDescHelper) tableDesc;
		if (dbTableDesc.isQueryLayer())
		{
			mutateTabDescHelper(columns, qp, dbTableDesc);
			return executeQuery(dbTableDesc.getQueryString(), dbTableDesc, coordSys, qp);
		}
		// This check comes after the query-layer branch, so query layers accept any geometry.
		if (region.getType() != Geometry.TYPE_REGION)
		{
			throw new IllegalArgumentException("The Geometry provided to queryInRegion() is not a region");
		}
		// A separate QueryParams object, so turning on geometries for the rectangle search leaves
		// qp as the caller passed it.
		QueryParams rectParams = new QueryParams(qp);
		if (qp.getSearchType() != SearchType.mbr)
		{
			// clipping needs each feature's geometry
			rectParams.setGeometry(true);
		}
		// The bounds are moved into coordSys here, and queryInRect then moves them into the
		// table's system. A region with no coordinate system is taken as already in coordSys.
		DoubleRect bounds = region.getBounds();
		if (region.getCoordSys() != null && !region.getCoordSys().equals(coordSys))
		{
			new CoordTransform(region.getCoordSys(), coordSys).forward(bounds);
		}
		FeatureSet fs = queryInRect(tableDesc, columns, coordSys, bounds, additionalWhereClause, rectParams);
		// The rectangle search ran against the bounds with qp's own search type. For any type but
		// mbr, the clipped set then tests each feature against the region itself.
		if (qp.getSearchType() != SearchType.mbr)
		{
			fs = new DBLayerClippedFeatureSet(fs, qp, region);
		}
		return fs;
	}

	/**
	 * @param searchType the search type of the query
	 * @param quotedColumn the spatial column as it goes into SQL
	 * @return the spatial condition of a rectangle search, with one parameter: the box text
	 */
	protected String getSpatialCondition(SearchType searchType, String quotedColumn) throws Exception
	{
		// With quotedColumn c and an entire search, this gives (st_contained_by(c,
		// st_spatial(?))).
		return "(" + getSpatialFunction(searchType) + "(" + quotedColumn + ", st_spatial(?)))";
	}

	/**
	 * @return st_contained_by for an entire search, st_overlaps for a partial or minimum bounding
	 * rectangle search
	 * @throws Exception for a centroid search
	 */
	protected static String getSpatialFunction(SearchType searchType) throws Exception
	{
		// mbr shares st_overlaps with partial. A centroid search, or any other type, reaches the
		// throw below.
		if (searchType == SearchType.entire)
		{
			return "st_contained_by";
		}
		if (searchType == SearchType.partial || searchType == SearchType.mbr)
		{
			return "st_overlaps";
		}
		throw new Exception("Unsupported search type: " + searchType.getValue());
	}

	/**
	 * @return the text of the box, e.g. hg_box(st_point(0.0, 1.0), st_point(2.0, 3.0))
	 */
	protected static String getBoxText(DoubleRect box)
	{
		// The values use Java's default double text, so 10000000.0 appears as 1.0E7.
		return "hg_box(st_point(" + box.xmin + ", " + box.ymin + "), st_point(" + box.xmax + ", " + box.ymax + "))";
	}

	protected DBLayerTableInfo getDBLayerTableInfo(DBTableDescHelper tdh, Connection conn) throws SQLException,
		Exception
	{
		return new DBLayerTableInfo(tdh, conn);
	}

	protected FeatureSet executeQuery(String sql, DBLayerTableInfo tableInfo, CoordSys coordSys, Connection conn,
		QueryParams qp) throws SQLException, Exception
	{
		// With no parameters, the private overload runs a plain Statement.
		return executeQuery(sql, null, tableInfo, coordSys, conn, qp);
	}

	/**
	 * Runs the query with its parameters; the feature set gets the connection. On failure the
	 * statement is closed and the caller keeps the connection.
	 */
	private FeatureSet executeQuery(String sql, Object[] params, DBLayerTableInfo tableInfo, CoordSys coordSys,
		Connection conn, QueryParams qp) throws Exception
	{
		if (MXJLog.getLog().isDebugEnabled())
		{
			MXJLog.getLog().debug("Executing query: " + sql);
		}
		Statement st = null;
		try
		{
			ResultSet rs;
			// Parameters are bound in array order, starting at JDBC index 1.
			if (params == null)
			{
				st = conn.createStatement();
				rs = st.executeQuery(sql);
			}
			else
			{
				PreparedStatement ps = conn.prepareStatement(sql);
				st = ps;
				for (int i = 0; i < params.length; i++)
				{
					ps.setObject(i + 1, params[i]);
				}
				rs = ps.executeQuery();
			}
			// From here the result set and the connection are held by the feature set. This method
			// closes nothing on success.
			return new DBLayerFeatureSet(conn, rs, tableInfo, coordSys, new SpwGeometryReader(), qp);
		}
		catch (Exception e)
		{
			// st is null when createStatement or prepareStatement itself failed, so there is
			// nothing to close.
			if (st != null)
			{
				st.close();
			}
			if (MXJLog.getLog().isErrorEnabled())
			{
				MXJLog.getLog().error("Error executing query. ", e);
			}
			throw e;
		}
	}

	protected void bindGeometry(PreparedStatement ps, int index, Geometry geometry) throws SQLException, Exception
	{
		// The geometry is bound as the blob bytes from HGAdapter, the same form SpwGeometryReader
		// decodes.
		ps.setBytes(index, HGAdapter.createHGBlob(geometry));
	}

	/**
	 * Reads the spatial column's blobs.
	 */
	class SpwGeometryReader implements DBGeometryReader
	{
		public Geometry readGeometry(ResultSet rs, int columnIndex, DBLayerTableInfo tableInfo,
			CoordTransform transform) throws Exception
		{
			byte[] blob = rs.getBytes(columnIndex);
			// A SQL NULL yields a null geometry. Otherwise the blob is decoded with the table's
			// coordinate system and the given transform.
			return (blob == null) ? null : HGAdapter.createGeometry(blob, tableInfo.getCoordSys(), transform);
		}
	}
}
