package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.util.DoublePoint;

import java.io.IOException;

/**
 * The records of a file table (TAB, shape) that a query of a {@link FileDataProvider} selects,
 * read one by one as features. Records are numbered from 1 and keyed by their number, which is
 * also the table's key column. The files are opened on the first read and closed when the
 * records run out or the set is disposed. A feature's rendition comes from the table's
 * rendition column when the description names one, else from the record's own style.
 */
public abstract class FileFeatureSet implements FeatureSet
{
	/** Decides whether a record belongs to the set. */
	public abstract static class RecordFilter
	{
		/** True if the filter looks at the geometry of the records. */
		boolean needsGeometry()
		{
			// Returns false so attribute-only filters avoid reading geometry. accept then gets
			// null.
			return false;
		}

		/**
		 * @param set the set, the record's attributes already read
		 * @param geometry the record's geometry, maybe without its coordinates
		 *        ({@link FileFeatureSet#readFullGeometry}), or null if it has none
		 */
		abstract boolean accept(FileFeatureSet set, int record, RecordGeometry geometry) throws IOException;
	}

	private final TableInfo m_info;
	private final int m_keyColumn;
	private final TableInfo m_resultInfo;
	private final int[] m_columns;
	private final CoordSys m_outCS;
	private final CoordTransform m_transform;
	private final QueryParams m_qp;
	private final int[] m_records;
	private final RecordFilter m_filter;
	private final int m_labelColumn;
	private final RenditionType m_labelType;
	private final int m_renditionColumn;
	private final RenditionType m_renditionType;
	private boolean m_open;
	private int m_next;
	private boolean m_done;

	/**
	 * @param info the table, its last column the key
	 * @param resultInfo the table info of the result
	 * @param columns the table columns of the result, in order
	 * @param outCS the coordinate system of the features' geometry, null for the table's
	 * @param records the record numbers to look at in that order, null for all
	 * @param filter the test records must pass, null for none
	 */
	protected FileFeatureSet(TableInfo info, TableInfo resultInfo, int[] columns, CoordSys outCS, QueryParams qp,
	                         TableDescHelper tdh, int[] records, RecordFilter filter) throws Exception
	{
		m_info = info;
		m_keyColumn = info.getPrimaryKeyInfo()[0];
		m_resultInfo = resultInfo;
		m_columns = columns;
		CoordSys tableCS = info.getCoordSys();
		m_outCS = outCS != null ? outCS : tableCS;
		m_transform = (outCS == null || tableCS == null || outCS.equals(tableCS)) ? null
		              : new CoordTransform(tableCS, outCS);
		m_qp = qp != null ? qp : QueryParams.m_defaultQP;
		m_records = records;
		m_filter = filter;
		// Style columns are resolved here, so a missing column fails when the query is made rather
		// than on the first read.
		m_labelType = tdh.getLabelRenditionColumnType();
		m_labelColumn = styleColumn(tdh.getLabelRenditionColumn(), m_labelType);
		m_renditionType = tdh.getRenditionType();
		m_renditionColumn = styleColumn(tdh.getRenditionColumn(), m_renditionType);
	}

	private int styleColumn(String column, RenditionType type) throws Exception
	{
		if (column == null || type == null || RenditionType.none.equals(type))
		{
			return -1;
		}
		int index = m_info.getColumnIndex(column);
		// The key column is the record number, not a stored style string, so it cannot serve as a
		// style column.
		if (index < 0 || index == m_keyColumn)
		{
			throw new Exception("Rendition column " + column + " not found in table " + m_info.getName());
		}
		return index;
	}

	// ------------------------------------------------------------------ what a file format gives

	/** Opens the table's files. */
	protected abstract void open() throws IOException;

	/** Closes the files that are open. */
	protected abstract void close() throws IOException;

	/** The number of records, deleted ones included. */
	protected abstract int getRecordCount();

	/**
	 * Reads a record's attributes; {@link #getField} then returns them.
	 * @return false if the record is deleted
	 */
	protected abstract boolean readRecord(int record) throws IOException;

	/** A column (not the key) of the record last read. */
	protected abstract Attribute getField(int column, int record) throws IOException;

	/**
	 * Reads a record's geometry.
	 * @param withCoordinates false if only its kind, bounds, label point and style are needed
	 * @return the geometry, or null if the record has none
	 */
	protected abstract RecordGeometry readGeometry(int record, boolean withCoordinates) throws IOException;

	/** True if records carry their own style, which {@link #createRendition} reads. */
	protected boolean hasRecordStyles()
	{
		return false;
	}

	/** The rendition of a record's own style, or null. */
	protected Rendition createRendition(RecordGeometry g)
	{
		return null;
	}

	/** The feature geometry of a record that is no point, line or region, or null. */
	protected GeometryImpl createOtherGeometry(RecordGeometry g)
	{
		return null;
	}

	// ------------------------------------------------------------------ reading

	/** A column of the record last read; the key column is the record number. */
	Attribute getAttribute(int column, int record) throws IOException
	{
		return column == m_keyColumn ? new Attribute(record) : getField(column, record);
	}

	/** The record's geometry with its coordinates: g if it has them, else read again. */
	RecordGeometry readFullGeometry(int record, RecordGeometry g) throws IOException
	{
		// m_parts null means the geometry was read without coordinates.
		return g != null && g.m_parts != null ? g : readGeometry(record, true);
	}

	public Feature getNextFeature() throws Exception
	{
		if (m_done)
		{
			return null;
		}
		if (!m_open)
		{
			open();
			m_open = true;
		}
		int count = m_records != null ? m_records.length : getRecordCount();
		while (m_next < count)
		{
			// With a record list, m_next indexes into it. Without one, m_next is the last record
			// number read, so the pre-increment yields numbers from 1 (m_next 0 gives record 1,
			// and the last is getRecordCount()).
			int record = m_records != null ? m_records[m_next++] : ++m_next;
			// Out-of-range numbers from a record list and deleted records are skipped silently. A
			// number listed twice is returned twice.
			if (record < 1 || record > getRecordCount() || !readRecord(record))
			{
				continue;
			}
			RecordGeometry g = null;
			if (m_filter != null && m_filter.needsGeometry())
			{
				g = readGeometry(record, false);
			}
			if (m_filter == null || m_filter.accept(this, record, g))
			{
				return buildFeature(record, g);
			}
		}
		// Files close once the records run out, and later calls return null until rewind.
		dispose();
		m_done = true;
		return null;
	}

	private Feature buildFeature(int record, RecordGeometry g) throws Exception
	{
		FeatureImpl f = new FeatureImpl();
		f.setPrimaryKey(new PrimaryKey(new Attribute(record)));
		Attribute[] atts = new Attribute[m_columns.length];
		for (int i = 0; i < atts.length; i++)
		{
			atts[i] = getAttribute(m_columns[i], record);
		}
		f.setAttributes(atts);
		// A label point also requires the geometry to be built.
		boolean geometry = m_qp.getGeometry() || m_qp.getLabelPoint();
		if (geometry)
		{
			g = readFullGeometry(record, g);
		}
		else if (g == null && m_qp.getRendition() && hasRecordStyles())
		{
			g = readGeometry(record, false);
		}
		if (geometry && g != null)
		{
			f.setGeometry(createGeometry(g));
		}
		if (m_qp.getRendition())
		{
			// A rendition from the column wins. A blank cell falls back to the record's own style.
			Rendition r = m_renditionColumn >= 0 ? renditionFromColumn(m_renditionColumn, m_renditionType, record) : null;
			if (r == null && g != null)
			{
				r = createRendition(g);
			}
			if (r != null)
			{
				f.setRendition(r);
			}
		}
		if (m_qp.getLabelRendition() && m_labelColumn >= 0)
		{
			// A blank cell sets the label rendition to null.
			f.setLabelRendition(renditionFromColumn(m_labelColumn, m_labelType, record));
		}
		return f;
	}

	private Rendition renditionFromColumn(int column, RenditionType type, int record) throws Exception
	{
		String s = getAttribute(column, record).getString();
		if (s == null || s.trim().length() == 0)
		{
			return null;
		}
		return RenditionFactory.createRenditionFromString(s, type);
	}

	/** The coordinate system of the features' geometry. */
	protected CoordSys getOutCoordSys()
	{
		return m_outCS;
	}

	/** Turns x,y pairs of table coordinates into the features' coordinate system, in place. */
	protected double[] out(double[] pts)
	{
		if (m_transform != null)
		{
			// Changes the given array. Callers pass clones so the record's own coordinates stay in
			// table coordinates.
			m_transform.forward(pts, 0, pts, 0, pts.length / 2);
		}
		return pts;
	}

	/** A point of table coordinates in the features' coordinate system. */
	protected DoublePoint outPoint(double x, double y)
	{
		double[] p = out(new double[] { x, y });
		return new DoublePoint(p[0], p[1]);
	}

	private GeometryImpl createGeometry(RecordGeometry r)
	{
		GeometryImpl g;
		switch (r.m_kind)
		{
			case Geometry.TYPE_POINT:
				// A point part holding more than one x,y pair becomes a multipoint; for example, 4
				// doubles make 2 points. The part is cloned because out() transforms in place.
				g = r.m_parts[0].length > 2 ? new MultiPointGeometryImpl(m_outCS, out(r.m_parts[0].clone()))
					: (GeometryImpl)new PointGeometryImpl(outPoint(r.m_parts[0][0], r.m_parts[0][1]), m_outCS);
				break;
			case Geometry.TYPE_LINE:
			case Geometry.TYPE_REGION:
			{
				PointListImpl[] lists = new PointListImpl[r.m_parts.length];
				for (int i = 0; i < lists.length; i++)
				{
					lists[i] = new PointListImpl(out(r.m_parts[i].clone()));
				}
				g = new VectorGeometryImpl(r.m_kind, m_outCS, lists);
				break;
			}
			default:
				g = createOtherGeometry(r);
				if (g == null)
				{
					return null;
				}
				break;
		}
		if (m_qp.getLabelPoint())
		{
			double[] p = r.getLabelPoint();
			if (p != null)
			{
				g.setLabelPoint(outPoint(p[0], p[1]));
			}
		}
		return g;
	}

	public Rendition getRendition()
	{
		return null;
	}

	public TableInfo getTableInfo()
	{
		return m_resultInfo;
	}

	public boolean isRewindable()
	{
		return true;
	}

	public void rewind() throws Exception
	{
		// Rewinding does not close files. After a dispose, the next read reopens them.
		m_next = 0;
		m_done = false;
	}

	public void dispose() throws Exception
	{
		if (m_open)
		{
			// Cleared before close, so a second dispose, or one after a failing close, does not
			// close again.
			m_open = false;
			close();
		}
	}
}
