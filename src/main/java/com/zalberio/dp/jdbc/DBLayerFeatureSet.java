package com.zalberio.dp.jdbc;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.MIRaster;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.conn.ConnectionFactory;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.RenditionFactory;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.DoublePoint;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The features of the rows of a database layer query. The result columns are read by name: the
 * spatial column gives the geometry (through the provider's {@link DBGeometryReader}), or, for an
 * XY layer, the x and y columns give a point; the rendition columns give the renditions; the
 * key columns give the primary key; the other columns (x and y included) are the attributes, in
 * their result order.
 * <p>
 * The feature set owns the connection, statement and result set it is given: it closes them and
 * gives the connection back to the {@link ConnectionFactory} when it is disposed of or its last
 * feature has been read.
 */
public class DBLayerFeatureSet implements FeatureSet
{
	private Connection m_conn;
	private ResultSet m_rs;
	private final DBLayerTableInfo m_layerInfo;
	private final DBGeometryReader m_reader;
	private final QueryParams m_qp;
	private final CoordSys m_destCS;
	private final CoordTransform m_transform;
	private final TableInfoImpl m_tableInfo;

	/** 1-based result indexes; 0 for none */
	private int m_geomIndex;
	private int m_xIndex;
	private int m_yIndex;
	private int m_rendIndex;
	private int m_labelRendIndex;
	private final int[] m_attIndexes;
	private final int[] m_attTypes;
	/** indexes into the attributes of the key columns, or null if there is no key */
	private int[] m_keyAttIndexes;

	private int m_count = 0;

	/**
	 * @param conn the connection the result set came from; given back on dispose
	 * @param rs the result set, before its first row
	 * @param tableInfo the layer's table
	 * @param destCS the coordinate system of the geometries returned, or null for the table's
	 * @param reader reads the spatial column; may be null for an XY layer
	 * @param qp the query parameters, or null for the defaults
	 */
	public DBLayerFeatureSet(Connection conn, ResultSet rs, DBLayerTableInfo tableInfo, CoordSys destCS,
		DBGeometryReader reader, QueryParams qp) throws Exception
	{
		m_conn = conn;
		m_rs = rs;
		m_layerInfo = tableInfo;
		m_reader = reader;
		m_qp = (qp == null) ? QueryParams.m_defaultQP : qp;
		CoordSys tableCS = tableInfo.getCoordSys();
		m_destCS = (destCS == null) ? tableCS : destCS;
		// A transform is made only when the caller names a coordinate system that differs from the
		// table's; a null destCS keeps the table's system and needs none.
		m_transform = (tableCS != null && destCS != null && !destCS.equivalent(tableCS))
			? new CoordTransform(tableCS, destCS) : null;

		ResultSetMetaData md = rs.getMetaData();
		List attIndexes = new ArrayList();
		List names = new ArrayList();
		List types = new ArrayList();
		for (int i = 1; i <= md.getColumnCount(); i++)
		{
			String name = md.getColumnLabel(i);
			if (name == null || name.length() == 0)
				name = md.getColumnName(i);
			// Checked in this order, a column named both as spatial and as a rendition column
			// counts only as spatial. A setting that is null matches no column, because
			// equalsIgnoreCase(null) is false.
			if (name.equalsIgnoreCase(tableInfo.getSpatialColumn()))
			{
				m_geomIndex = i;
				continue;
			}
			if (name.equalsIgnoreCase(tableInfo.getFeatureRenditionColumn()))
			{
				m_rendIndex = i;
				continue;
			}
			if (name.equalsIgnoreCase(tableInfo.getLabelRenditionColumn()))
			{
				m_labelRendIndex = i;
				continue;
			}
			// The x and y columns are not skipped: they stay attributes and also give the point.
			if (tableInfo.isXYLayer() && name.equalsIgnoreCase(tableInfo.getXColumn()))
				m_xIndex = i;
			if (tableInfo.isXYLayer() && name.equalsIgnoreCase(tableInfo.getYColumn()))
				m_yIndex = i;
			attIndexes.add(new Integer(i));
			names.add(name);
			// Columns the table description does not know, such as computed query columns, take
			// their type from the result metadata.
			int index = tableInfo.getColumnIndex(name);
			types.add(new Integer(index >= 0 ? tableInfo.getColumnType(index)
				: DBLayerTableInfo.toColumnType(md.getColumnType(i), md.getPrecision(i), md.getScale(i))));
		}
		int n = attIndexes.size();
		m_attIndexes = new int[n];
		m_attTypes = new int[n];
		for (int i = 0; i < n; i++)
		{
			m_attIndexes[i] = ((Integer) attIndexes.get(i)).intValue();
			m_attTypes[i] = ((Integer) types.get(i)).intValue();
		}

		// If any key column is not among the attributes, the whole key is dropped, so features get
		// a null key rather than part of one.
		List keyColumns = tableInfo.getPrimaryKeyColumns();
		int[] keys = new int[keyColumns.size()];
		for (int k = 0; k < keys.length; k++)
		{
			keys[k] = indexOf(names, (String) keyColumns.get(k));
			if (keys[k] < 0)
			{
				keys = null;
				break;
			}
		}
		m_keyAttIndexes = (keys != null && keys.length > 0) ? keys : null;

		String[] nameArray = (String[]) names.toArray(new String[n]);
		// The key indexes given here count among the attributes, in the same order as each
		// feature's attributes.
		m_tableInfo = new TableInfoImpl(tableInfo.getName(), m_destCS, nameArray, m_attTypes, n,
			m_keyAttIndexes == null ? new int[0] : m_keyAttIndexes, false, tableInfo.getBounds());
	}

	private static int indexOf(List names, String name)
	{
		for (int i = 0; i < names.size(); i++)
		{
			if (((String) names.get(i)).equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	public Feature getNextFeature() throws Exception
	{
		// After dispose, every call returns null.
		if (m_rs == null)
			return null;
		// Reaching the end disposes of the set, so a caller who reads every feature need not call
		// dispose.
		if (!m_rs.next())
		{
			if (MXJLog.getLog().isDebugEnabled())
				MXJLog.getLog().debug("Gross total features: " + m_count);
			dispose();
			return null;
		}
		m_count++;
		Attribute[] atts = new Attribute[m_attIndexes.length];
		for (int i = 0; i < atts.length; i++)
			atts[i] = readAttribute(m_rs, m_attIndexes[i], m_attTypes[i]);

		Geometry geom = null;
		if (m_qp.getGeometry())
		{
			// An XY layer builds its point from its own columns and needs no geometry reader.
			if (m_layerInfo.isXYLayer())
				geom = readPoint();
			else if (m_geomIndex > 0 && m_reader != null)
				geom = m_reader.readGeometry(m_rs, m_geomIndex, m_layerInfo, m_transform);
		}
		Rendition rend = null;
		if (m_rendIndex > 0 && m_qp.getRendition())
			rend = RenditionFactory.createRenditionFromString(m_rs.getString(m_rendIndex),
				m_layerInfo.getFeatureRenditionColumnType());
		Rendition labelRend = null;
		if (m_labelRendIndex > 0 && m_qp.getLabelRendition())
			labelRend = RenditionFactory.createRenditionFromString(m_rs.getString(m_labelRendIndex),
				m_layerInfo.getLabelRenditionColumnType());
		PrimaryKey key = null;
		if (m_keyAttIndexes != null)
		{
			// The key holds the same Attribute objects as the feature's attribute array.
			Attribute[] keyAtts = new Attribute[m_keyAttIndexes.length];
			for (int k = 0; k < keyAtts.length; k++)
				keyAtts[k] = atts[m_keyAttIndexes[k]];
			key = new PrimaryKey(keyAtts);
		}
		return new DBLayerFeature(key, geom, atts, rend, labelRend);
	}

	private Geometry readPoint() throws Exception
	{
		// There is no point if either column is missing from the result or NULL. wasNull is needed
		// because getDouble gives 0 for NULL.
		if (m_xIndex == 0 || m_yIndex == 0)
			return null;
		double x = m_rs.getDouble(m_xIndex);
		if (m_rs.wasNull())
			return null;
		double y = m_rs.getDouble(m_yIndex);
		if (m_rs.wasNull())
			return null;
		DoublePoint pt = new DoublePoint(x, y);
		if (m_transform != null)
			m_transform.forward(pt);
		return new PointGeometryImpl(pt, m_destCS);
	}

	/**
	 * Reads a column as an attribute of the given TableInfo column type; SQL NULL gives a null
	 * attribute of that type.
	 */
	public static Attribute readAttribute(ResultSet rs, int index, int type) throws Exception
	{
		// wasNull is needed for the primitive getters, which give false or 0 for SQL NULL.
		Attribute a = new Attribute();
		switch (type)
		{
			case TableInfo.COLUMN_TYPE_BOOLEAN:
				boolean b = rs.getBoolean(index);
				a.set(rs.wasNull() ? null : Boolean.valueOf(b));
				break;
			// Byte and short columns are held as Integer.
			case TableInfo.COLUMN_TYPE_BYTE:
			case TableInfo.COLUMN_TYPE_SHORT:
			case TableInfo.COLUMN_TYPE_INT:
				int i = rs.getInt(index);
				a.set(rs.wasNull() ? null : Integer.valueOf(i));
				break;
			case TableInfo.COLUMN_TYPE_FLOAT:
			case TableInfo.COLUMN_TYPE_DOUBLE:
			// Decimal columns, BIGINT included through toColumnType, are held as Double.
			case TableInfo.COLUMN_TYPE_DECIMAL:
				double d = rs.getDouble(index);
				a.set(rs.wasNull() ? null : Double.valueOf(d));
				break;
			case TableInfo.COLUMN_TYPE_DATE:
				// getTimestamp gives null for SQL NULL. The value is turned into a plain
				// java.util.Date.
				java.sql.Timestamp t = rs.getTimestamp(index);
				a.set(t == null ? null : new java.util.Date(t.getTime()));
				break;
			default:
				a.set(rs.getString(index));
				break;
		}
		return a;
	}

	/**
	 * @return null: each row carries its own rendition, if the layer has a rendition column
	 */
	public Rendition getRendition()
	{
		return null;
	}

	/**
	 * @return the description of the features' attributes
	 */
	public TableInfo getTableInfo()
	{
		return m_tableInfo;
	}

	public boolean isRewindable()
	{
		return false;
	}

	public void rewind() throws Exception
	{
		// Rows are read once, forward only, from the result set.
		throw new Exception("This FeatureSet is not rewindable");
	}

	/**
	 * Closes the result set and its statement and gives the connection back; later calls do
	 * nothing.
	 */
	public void dispose() throws Exception
	{
		// The fields are cleared first, so a second call does nothing and a close that throws is
		// not tried again.
		ResultSet rs = m_rs;
		Connection conn = m_conn;
		m_rs = null;
		m_conn = null;
		try
		{
			if (rs != null)
			{
				// The statement is fetched before the result set is closed, because JDBC lets
				// getStatement throw on a closed result set.
				Statement st = rs.getStatement();
				rs.close();
				if (st != null)
					st.close();
			}
		}
		finally
		{
			// The connection goes back even if closing the result set or statement throws.
			if (conn != null)
				ConnectionFactory.putConnection(conn);
		}
	}

	/**
	 * A feature of a database layer.
	 */
	static class DBLayerFeature implements Feature
	{
		private final PrimaryKey m_key;
		private final Geometry m_geom;
		private final Attribute[] m_atts;
		private final Rendition m_rend;
		private final Rendition m_labelRend;

		DBLayerFeature(PrimaryKey key, Geometry geom, Attribute[] atts, Rendition rend, Rendition labelRend)
		{
			m_key = key;
			m_geom = geom;
			m_atts = atts;
			m_rend = rend;
			m_labelRend = labelRend;
		}

		/**
		 * @return a copy of the feature without its geometry
		 */
		static Feature withoutGeometry(Feature f) throws Exception
		{
			// Only the array is new; the Attribute objects, key and renditions are shared with f.
			Attribute[] atts = new Attribute[f.getAttributeCount()];
			for (int i = 0; i < atts.length; i++)
				atts[i] = f.getAttribute(i);
			return new DBLayerFeature(f.getPrimaryKey(), null, atts, f.getRendition(), f.getLabelRendition());
		}

		public PrimaryKey getPrimaryKey()
		{
			return m_key;
		}

		public Geometry getGeometry()
		{
			return m_geom;
		}

		public int getAttributeCount()
		{
			return m_atts.length;
		}

		public Attribute getAttribute(int index)
		{
			return m_atts[index];
		}

		public Rendition getRendition()
		{
			return m_rend;
		}

		public Rendition getLabelRendition()
		{
			return m_labelRend;
		}

		public MIRaster getRaster()
		{
			return null;
		}
	}
}
