package com.zalberio.dp.jdbc.xy;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.jdbc.DBLayerClippedFeatureSet;
import com.zalberio.dp.jdbc.DBLayerDataProvider;
import com.zalberio.dp.jdbc.DBLayerFeatureSet;
import com.zalberio.dp.jdbc.DBLayerTableInfo;
import com.zalberio.dp.jdbc.DBSelectClauseFactory;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.GeometryImpl;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Point layers from the x and y columns of any JDBC table (or query): each row is a point at
 * (x, y) in the layer's coordinate system. Rectangle searches are made in SQL on the x and y
 * columns; region searches narrow those to the points in the region. Adding and updating a
 * feature writes the point of its geometry into the x and y columns.
 */
public class XYDataProvider extends DBLayerDataProvider
{
	/**
	 * @param url the JDBC URL, or <code>jdbc:mipool:&lt;name&gt;</code> for a pooled named connection
	 * @param connProps user, password and other driver properties
	 * @param driver the JDBC driver class to load, or null
	 */
	public XYDataProvider(String url, Properties connProps, String driver) throws Exception
	{
		super(url, connProps, driver);
	}

	protected DBLayerTableInfo getDBLayerTableInfo(DBTableDescHelper tdh, Connection conn) throws SQLException, Exception
	{
		return new DBLayerTableInfo(tdh, conn);
	}

	/**
	 * No geometry reader is passed. On failure the statement is closed and the connection is left
	 * for the caller to return. On success the statement stays open under its result set.
	 */
	protected FeatureSet executeQuery(String query, DBLayerTableInfo tableInfo, CoordSys destCoordSys, Connection conn,
		QueryParams qp) throws SQLException, Exception
	{
		if (MXJLog.getLog().isDebugEnabled())
			MXJLog.getLog().debug("Executing query: " + query);
		Statement st = conn.createStatement();
		try
		{
			ResultSet rs = st.executeQuery(query);
			return new DBLayerFeatureSet(conn, rs, tableInfo, destCoordSys, null, qp);
		}
		catch (Exception e)
		{
			st.close();
			throw e;
		}
	}

	public FeatureSet queryInRect(TableDescHelper tableDesc, String[] columnNames, CoordSys destCoordSys, DoubleRect rect,
		QueryParams qp) throws Exception
	{
		return queryInRect(tableDesc, columnNames, destCoordSys, rect, null, qp);
	}

	/**
	 * The rows whose point lies in the rectangle (given in destCoordSys) and that meet the extra
	 * condition, if any.
	 */
	private FeatureSet queryInRect(TableDescHelper tableDesc, String[] columnNames, CoordSys destCoordSys, DoubleRect rect,
		String attWhereClause, QueryParams qp) throws Exception
	{
		DBTableDescHelper dbTableDesc = (DBTableDescHelper) tableDesc;
		if (qp == null)
			qp = new QueryParams();
		if (dbTableDesc.isQueryLayer())
		{
			mutateTabDescHelper(columnNames, qp, dbTableDesc);
			// For query layers rect and attWhereClause are ignored, and rect may be null;
			// queryInRegion passes null here.
			return executeQuery(dbTableDesc.getQueryString(), dbTableDesc, destCoordSys, qp);
		}
		Connection conn = getConnection();
		PreparedStatement ps = null;
		try
		{
			DBLayerTableInfo tableInfo = getTableInfoFromCache(dbTableDesc, conn);
			// A copy is made so that the caller's rect is never changed. When destCoordSys is
			// null, the rect is taken to be in the table's coordinate system already.
			DoubleRect tableRect = new DoubleRect(rect);
			if (destCoordSys != null && !destCoordSys.equivalent(tableInfo.getCoordSys()))
				new CoordTransform(destCoordSys, tableInfo.getCoordSys()).forward(tableRect);

			StringBuffer sql = new StringBuffer(DBSelectClauseFactory.getSelectClause(columnNames, tableInfo, qp));
			sql.append(" FROM ").append(tableInfo.getQuotedOwnerTableName());
			String x = tableInfo.quote(tableInfo.getXColumn());
			String y = tableInfo.quote(tableInfo.getYColumn());
			// The bounds are inclusive, so with xmin 10 and xmax 20 a point at x = 20 is returned.
			sql.append(" WHERE ").append(x).append(" >= ? AND ").append(x).append(" <= ? AND ");
			sql.append(y).append(" >= ? AND ").append(y).append(" <= ?");
			// A null or empty condition adds nothing. Unlike the SQL Server provider, no empty "
			// AND ()" is produced.
			if (attWhereClause != null && attWhereClause.length() > 0)
				sql.append(" AND (").append(attWhereClause).append(')');
			if (MXJLog.getLog().isDebugEnabled())
				MXJLog.getLog().debug("Executing query: " + sql + " with " + tableRect);
			ps = conn.prepareStatement(sql.toString());
			// The values are bound in placeholder order: x bounds first, then y bounds. This is
			// not xmin, ymin, xmax, ymax.
			ps.setDouble(1, tableRect.xmin);
			ps.setDouble(2, tableRect.xmax);
			ps.setDouble(3, tableRect.ymin);
			ps.setDouble(4, tableRect.ymax);
			ResultSet rs = ps.executeQuery();
			return new DBLayerFeatureSet(conn, rs, tableInfo, destCoordSys, null, qp);
		}
		catch (Exception e)
		{
			if (ps != null)
				ps.close();
			// On success the feature set keeps conn and ps open; both are released here only on
			// failure.
			returnConnection(conn);
			throw e;
		}
	}

	public FeatureSet queryInRegion(TableDescHelper tableDesc, String[] columnNames, CoordSys destCoordSys, Geometry region,
		QueryParams qp) throws Exception
	{
		return queryInRegion(tableDesc, columnNames, destCoordSys, region, (String) null, qp);
	}

	/**
	 * The rows whose point lies in the region (given in destCoordSys) and that meet the extra
	 * condition, if any.
	 */
	public FeatureSet queryInRegion(TableDescHelper tableDesc, String[] columnNames, CoordSys destCoordSys, Geometry region,
		String attWhereClause, QueryParams qp) throws Exception
	{
		if (qp == null)
			qp = new QueryParams();
		if (((DBTableDescHelper) tableDesc).isQueryLayer())
			return queryInRect(tableDesc, columnNames, destCoordSys, null, attWhereClause, qp);
		QueryParams inner = new QueryParams(qp);
		// Every row needs its point so that DBLayerClippedFeatureSet can test it against the
		// region exactly.
		inner.setGeometry(true);
		inner.setSearchType(SearchType.entire);
		FeatureSet fs = queryInRect(tableDesc, columnNames, destCoordSys, region.getBounds(), attWhereClause, inner);
		// qp, not inner, goes to the clipped set, so the caller's own geometry and search type
		// choices apply to the result.
		return new DBLayerClippedFeatureSet(fs, qp, region);
	}

	/**
	 * An XY layer keeps its points in its x and y columns, not in a spatial column, so there is
	 * no geometry parameter to bind.
	 */
	protected void bindGeometry(PreparedStatement ps, int paramIndex, Geometry geometry) throws SQLException, Exception
	{
		// Any write path that reaches geometry binding fails, so addFeature and updateFeature
		// first move the point into attributes.
		throw new UnsupportedOperationException("An XY layer has no spatial column; its points go into its x and y columns");
	}

	/**
	 * Adds a row; a point geometry gives the values of the x and y columns.
	 */
	public PrimaryKey addFeature(TableDescHelper tableDesc, Feature feature) throws SQLException, Exception
	{
		return super.addFeature(tableDesc, withXY(tableDesc, feature));
	}

	/**
	 * Updates a row; a point geometry gives the values of the x and y columns.
	 */
	public PrimaryKey updateFeature(TableDescHelper tableDesc, PrimaryKey key, Feature feature) throws SQLException, Exception
	{
		return super.updateFeature(tableDesc, key, withXY(tableDesc, feature));
	}

	/**
	 * @return the feature with the point of its geometry, in the table's coordinate system, put
	 * into its x and y attributes (which are in the table's column order)
	 */
	private Feature withXY(TableDescHelper tableDesc, Feature feature) throws Exception
	{
		Geometry g = feature.getGeometry();
		// Non-point geometries, including null, leave the feature unchanged, so the x and y
		// columns are not written from them.
		if (!(g instanceof PointGeometry))
			return feature;
		DBLayerTableInfo tableInfo = (DBLayerTableInfo) getTableInfo(tableDesc);
		int xIndex = tableInfo.getColumnIndex(tableInfo.getXColumn());
		int yIndex = tableInfo.getColumnIndex(tableInfo.getYColumn());
		// If either column is missing, or the attributes do not line up one to one with the
		// table's columns, the feature is left as given.
		if (xIndex < 0 || yIndex < 0 || feature.getAttributeCount() != tableInfo.getColumnCount())
			return feature;
		DoublePoint pt = ((PointGeometry) g).getPoint(null);
		// A geometry with no coordinate system is taken to be in the table's system already.
		if (g.getCoordSys() != null && !g.getCoordSys().equivalent(tableInfo.getCoordSys()))
			new CoordTransform(g.getCoordSys(), tableInfo.getCoordSys()).forward(pt);
		// The attributes are copied into a new array, so the caller's feature keeps its original
		// values.
		Attribute[] atts = new Attribute[feature.getAttributeCount()];
		for (int i = 0; i < atts.length; i++)
			atts[i] = feature.getAttribute(i);
		atts[xIndex] = new Attribute(pt.x);
		atts[yIndex] = new Attribute(pt.y);
		// The new feature carries no geometry; its point now lives only in the x and y attributes.
		// The key and renditions are kept.
		FeatureImpl f = new FeatureImpl(feature.getPrimaryKey(), (GeometryImpl) null, atts, feature.getRendition(),
			feature.getLabelRendition(), null);
		return f;
	}
}
