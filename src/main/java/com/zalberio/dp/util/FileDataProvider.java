package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.AttOperator;
import com.zalberio.dp.AttTuple;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import com.vividsolutions.jts.geom.Envelope;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the data providers that read tables of local files record by record (TAB tables,
 * shape files). A subclass finds a table's information, whose last column is the key (the
 * record number from 1), and makes the {@link FileFeatureSet} that reads its records; the
 * queries here choose the records. Spatial searches take their geometry in the coordinate
 * system they are given and compare in the table's.
 */
public abstract class FileDataProvider implements DataProvider, Serializable
{
	/** Size in pixels of the box searched around a point for points, lines and text. */
	private static final int POINT_SEARCH_PIXELS = 6;

	/** The information of the table a description names. */
	protected abstract TableInfo info(TableDescHelper tdh) throws Exception;

	/**
	 * Makes the set of the records a query selects.
	 * @param info the table, from {@link #info}
	 * @param result the table info of the result
	 * @param columns the table columns of the result, in order
	 * @param cs the coordinate system of the features' geometry, null for the table's
	 * @param records the record numbers to look at in that order, null for all
	 * @param filter the test records must pass, null for none
	 */
	protected abstract FeatureSet createFeatureSet(TableInfo info, TableInfo result, int[] columns, CoordSys cs,
	                                               QueryParams qp, TableDescHelper tdh, int[] records,
	                                               FileFeatureSet.RecordFilter filter) throws Exception;

	/**
	 * The provider that answers for a table instead of this one (as for a table made of other
	 * tables), or null; here null.
	 */
	protected DataProvider delegate(TableDescHelper tdh) throws Exception
	{
		// When this returns non-null, every public method forwards to it and does none of its own
		// work.
		return null;
	}

	/** The table description the {@link #delegate} is given for a table; here the one given. */
	protected TableDescHelper delegateDesc(TableDescHelper tdh) throws Exception
	{
		return tdh;
	}

	public TableInfo getTableInfo(TableDescHelper tdh) throws Exception
	{
		DataProvider d = delegate(tdh);
		if (d != null)
		{
			return d.getTableInfo(delegateDesc(tdh));
		}
		return info(tdh);
	}

	public ColumnStatistics queryForColumnStatistics(TableDescHelper tdh, String column, QueryParams qp) throws Exception
	{
		DataProvider d = delegate(tdh);
		if (d != null)
		{
			return d.queryForColumnStatistics(delegateDesc(tdh), column, qp);
		}
		// Called only so a missing column throws before statistics are built. The index is not
		// used.
		columnIndex(info(tdh), column);
		return new BruteForceColumnStatistics(this, tdh, column);
	}

	// ------------------------------------------------------------------ queries

	public FeatureSet queryAll(TableDescHelper tdh, String[] columns, CoordSys cs, QueryParams qp) throws Exception
	{
		DataProvider d = delegate(tdh);
		if (d != null)
		{
			return d.queryAll(delegateDesc(tdh), columns, cs, qp);
		}
		return query(tdh, columns, cs, qp, null, null);
	}

	public FeatureSet queryInRect(TableDescHelper tdh, String[] columns, CoordSys cs, DoubleRect rect, QueryParams qp)
		throws Exception
	{
		DataProvider d = delegate(tdh);
		if (d != null)
		{
			return d.queryInRect(delegateDesc(tdh), columns, cs, rect, qp);
		}
		// The copy is what inverse turns into table coordinates, so the caller's rect keeps its
		// values.
		DoubleRect r = new DoubleRect(rect);
		// The transform runs from the table system to cs, so inverse maps query coordinates into
		// the table's, where records are compared.
		CoordTransform ct = transform(info(tdh), cs);
		if (ct != null)
		{
			ct.inverse(r);
		}
		return query(tdh, columns, cs, qp, null, new RectFilter(r, searchType(qp)));
	}

	public FeatureSet queryInRadius(TableDescHelper tdh, String[] columns, CoordSys cs, DoublePoint center,
	                                double radius, Unit unit, QueryParams qp) throws Exception
	{
		DataProvider d = delegate(tdh);
		if (d != null)
		{
			return d.queryInRadius(delegateDesc(tdh), columns, cs, center, radius, unit, qp);
		}
		// The circle is built in cs, or in the table's system when cs is null. With a null cs,
		// transform returns null, so no conversion is applied.
		Geometry circle = DpUtil.CreateCircularRegion(cs != null ? cs : info(tdh).getCoordSys(), center, radius, unit);
		return queryInRegion(tdh, columns, cs, circle, qp);
	}

	/**
	 * @param g the search region, in its own coordinate system or, if it has none, in cs
	 */
	public FeatureSet queryInRegion(TableDescHelper tdh, String[] columns, CoordSys cs, Geometry g, QueryParams qp)
		throws Exception
	{
		DataProvider d = delegate(tdh);
		if (d != null)
		{
			return d.queryInRegion(delegateDesc(tdh), columns, cs, g, qp);
		}
		if (g == null || g.getType() != Geometry.TYPE_REGION)
		{
			throw new Exception("Search Region is not a valid region");
		}
		CoordTransform ct = transform(info(tdh), g.getCoordSys() != null ? g.getCoordSys() : cs);
		VectorGeometry vg = (VectorGeometry)g;
		// The geometry's reading position is shared with the caller. It is rewound before reading
		// all rings and again after, so the caller gets it back at the start.
		vg.rewind();
		List rings = new ArrayList();
		for (int i = 0; i < vg.getPointListCount(); i++)
		{
			PointList pl = vg.getNextPointList();
			// Points are stored as interleaved x,y, so a ring of 5 points takes 10 doubles and
			// inverse is given a count of 5.
			double[] pts = new double[2 * pl.getPointCount()];
			pl.getNextPoints(pts, 0, pl.getPointCount());
			if (ct != null)
			{
				ct.inverse(pts, 0, pts, 0, pts.length / 2);
			}
			rings.add(pts);
		}
		vg.rewind();
		return query(tdh, columns, cs, qp, null, new RegionFilter(RecordGeometry.region(rings), searchType(qp)));
	}

	/**
	 * Finds the regions that hold the point, and the points, lines and text within a few pixels
	 * of it.
	 * @param point the point, in cs
	 * @param pointCS the coordinate system of the screen, which sizes the box around the point;
	 *        null to search at the point only
	 */
	public FeatureSet queryAtPoint(TableDescHelper tdh, String[] columns, CoordSys cs, DoublePoint point,
	                               CoordSys pointCS, QueryParams qp) throws Exception
	{
		DataProvider d = delegate(tdh);
		if (d != null)
		{
			return d.queryAtPoint(delegateDesc(tdh), columns, cs, point, pointCS, qp);
		}
		CoordTransform ct = transform(info(tdh), cs);
		DoublePoint p = new DoublePoint(point.x, point.y);
		DoubleRect box = null;
		// A box is made only when both systems are known. Otherwise PointFilter searches at the
		// point itself.
		if (pointCS != null && cs != null)
		{
			box = DpUtil.CreateBoxForPoint(point, cs, pointCS, POINT_SEARCH_PIXELS);
		}
		if (ct != null)
		{
			// p is a copy, so the caller's point is not moved into table coordinates.
			ct.inverse(p);
			if (box != null)
			{
				ct.inverse(box);
			}
		}
		return query(tdh, columns, cs, qp, null, new PointFilter(p.x, p.y, box));
	}

	/**
	 * @param keys keys whose first attribute is a record number, from 1
	 */
	public FeatureSet queryByPrimaryKey(TableDescHelper tdh, String[] columns, CoordSys cs, PrimaryKey[] keys,
	                                    QueryParams qp) throws Exception
	{
		DataProvider d = delegate(tdh);
		if (d != null)
		{
			return d.queryByPrimaryKey(delegateDesc(tdh), columns, cs, keys, qp);
		}
		int[] records = new int[keys.length];
		for (int i = 0; i < keys.length; i++)
		{
			// Each key's first attribute is taken as the record number. Numbers outside 1 to the
			// record count are skipped later, not rejected here.
			records[i] = keys[i].getAttribute(0).getInt();
		}
		return query(tdh, columns, cs, qp, records, null);
	}

	/**
	 * Selects the records whose column equals a value.
	 * @param value the value searched
	 * @param column the name of the column searched
	 */
	public FeatureSet queryByAttribute(TableDescHelper tdh, String[] columns, CoordSys cs, Attribute value,
	                                   String column, QueryParams qp) throws Exception
	{
		DataProvider d = delegate(tdh);
		if (d != null)
		{
			return d.queryByAttribute(delegateDesc(tdh), columns, cs, value, column, qp);
		}
		int index = columnIndex(info(tdh), column);
		AttributesFilter filter = new AttributesFilter(new int[] { index }, new AttOperator[] { AttOperator.eq },
		                                               new AttTuple[] { new AttTuple(value) });
		return query(tdh, columns, cs, qp, null, filter);
	}

	/**
	 * Selects the records whose search columns compare as the operators say with the values of
	 * any one of the tuples.
	 * @param columns the names of the columns to return
	 * @param searchColumns the names of the columns searched
	 * @param operators one AttOperator for each search column
	 * @param tuples AttTuples, each holding one value for each search column
	 */
	public FeatureSet queryByAttributes(TableDescHelper tdh, CoordSys cs, List columns, List searchColumns,
	                                    List operators, List tuples, QueryParams qp) throws Exception
	{
		DataProvider d = delegate(tdh);
		if (d != null)
		{
			return d.queryByAttributes(delegateDesc(tdh), cs, columns, searchColumns, operators, tuples, qp);
		}
		TableInfo info = info(tdh);
		int[] search = new int[searchColumns.size()];
		for (int i = 0; i < search.length; i++)
		{
			search[i] = columnIndex(info, (String)searchColumns.get(i));
		}
		// All column names are resolved first, so a missing column is reported before a count
		// mismatch.
		if (operators.size() != search.length)
		{
			throw new IllegalArgumentException("One operator is needed for each search column.");
		}
		AttOperator[] ops = (AttOperator[])operators.toArray(new AttOperator[operators.size()]);
		AttTuple[] values = (AttTuple[])tuples.toArray(new AttTuple[tuples.size()]);
		for (int i = 0; i < values.length; i++)
		{
			if (values[i].size() != search.length)
			{
				throw new IllegalArgumentException("Each tuple must hold one value for each search column.");
			}
		}
		String[] names = columns == null ? null : (String[])columns.toArray(new String[columns.size()]);
		return query(tdh, names, cs, qp, null, new AttributesFilter(search, ops, values));
	}

	// ------------------------------------------------------------------ helpers

	private FeatureSet query(TableDescHelper tdh, String[] columns, CoordSys cs, QueryParams qp, int[] records,
	                         FileFeatureSet.RecordFilter filter) throws Exception
	{
		TableInfo info = info(tdh);
		if (qp == null)
		{
			qp = QueryParams.m_defaultQP;
		}
		List names = new ArrayList();
		List indexes = new ArrayList();
		int n = columns != null ? columns.length : 0;
		for (int i = 0; i < n; i++)
		{
			int index = columnIndex(info, columns[i]);
			names.add(info.getColumnName(index));
			indexes.add(new Integer(index));
		}
		int[] keys = null;
		// The key column is appended when the caller did not ask for it, and keys holds its
		// position in the result. For example, columns {"Name","Pop"} with key column 5 give
		// result columns Name, Pop, key, and keys = {2}. If the key was already requested, keys
		// points at that existing position.
		if (qp.getPrimaryKey())
		{
			int key = info.getPrimaryKeyInfo()[0];
			int at = indexes.indexOf(new Integer(key));
			if (at < 0)
			{
				at = names.size();
				names.add(info.getColumnName(key));
				indexes.add(new Integer(key));
			}
			keys = new int[] { at };
		}
		int count = names.size();
		int[] columnIndexes = new int[count];
		// With no columns, types and resultNames stay null and the loop does not run.
		int[] types = count != 0 ? new int[count] : null;
		for (int i = 0; i < count; i++)
		{
			columnIndexes[i] = ((Integer)indexes.get(i)).intValue();
			types[i] = info.getColumnType(columnIndexes[i]);
		}
		String[] resultNames = count != 0 ? (String[])names.toArray(new String[count]) : null;
		CoordSys outCS = cs != null ? cs : info.getCoordSys();
		TableInfo result = new TableInfoImpl(info.getName(), outCS, resultNames, types, count, keys, false);
		// cs is passed as given, null included, and the feature set resolves null to the table's
		// system itself.
		return createFeatureSet(info, result, columnIndexes, cs, qp, tdh, records, filter);
	}

	private static int columnIndex(TableInfo info, String column) throws Exception
	{
		int index = column == null ? -1 : info.getColumnIndex(column);
		if (index < 0)
		{
			throw new Exception("Column " + column + " not found in table " + info.getName());
		}
		return index;
	}

	private static CoordTransform transform(TableInfo info, CoordSys cs) throws Exception
	{
		CoordSys tableCS = info.getCoordSys();
		// No transform when either system is unknown or both are equal. Coordinates are then used
		// as they are.
		if (cs == null || tableCS == null || cs.equals(tableCS))
		{
			return null;
		}
		return new CoordTransform(tableCS, cs);
	}

	private static int searchType(QueryParams qp)
	{
		// With no search type given, records are taken by their bounding boxes.
		return qp != null && qp.getSearchType() != null ? qp.getSearchType().getValue() : SEARCH_MBR;
	}

	/** True if the record is a point or a text, which partial searches take by their bounds. */
	private static boolean isPointLike(RecordGeometry g)
	{
		return g.m_kind == Geometry.TYPE_POINT || g.m_kind == Geometry.TYPE_TEXT;
	}

	/** Records whose geometry lies in a rectangle (table coordinates), as the search type says. */
	private static final class RectFilter extends FileFeatureSet.RecordFilter
	{
		private final DoubleRect m_rect;
		private final int m_type;

		RectFilter(DoubleRect rect, int type)
		{
			m_rect = rect;
			m_type = type;
		}

		boolean needsGeometry()
		{
			return true;
		}

		boolean accept(FileFeatureSet set, int record, RecordGeometry g) throws IOException
		{
			// Every search type first drops records without geometry or whose bounds miss the
			// rectangle. The cases below only narrow that further.
			if (g == null || !g.intersectsBounds(m_rect.xmin, m_rect.ymin, m_rect.xmax, m_rect.ymax))
			{
				return false;
			}
			switch (m_type)
			{
				case SEARCH_ENTIRE:
					// Both corners of the bounds inside the rectangle means the whole bounding box
					// is inside.
					return m_rect.contains(g.m_xmin, g.m_ymin) && m_rect.contains(g.m_xmax, g.m_ymax);
				case SEARCH_CENTROID:
				{
					double[] c = g.getLabelPoint();
					return c != null && m_rect.contains(c[0], c[1]);
				}
				case SEARCH_PARTIAL:
					// Points and text already met the rectangle by their bounds, so they need no
					// exact test.
					if (isPointLike(g))
					{
						return true;
					}
					try
					{
						return set.readFullGeometry(record, g).toJTS().intersects(
							RecordGeometry.box(m_rect.xmin, m_rect.ymin, m_rect.xmax, m_rect.ymax));
					}
					catch (RuntimeException e)
					{
						// geometry JTS cannot work with is taken by its bounds
						return true;
					}
				default:
					// MBR and any unknown type accept on the bounds test alone.
					return true;
			}
		}
	}

	/** Records whose geometry lies in a region (table coordinates), as the search type says. */
	private static final class RegionFilter extends FileFeatureSet.RecordFilter
	{
		private final com.vividsolutions.jts.geom.Geometry m_region;
		private final Envelope m_envelope;
		private final int m_type;

		RegionFilter(com.vividsolutions.jts.geom.Geometry region, int type)
		{
			m_region = region;
			m_envelope = region.getEnvelopeInternal();
			m_type = type;
		}

		boolean needsGeometry()
		{
			return true;
		}

		boolean accept(FileFeatureSet set, int record, RecordGeometry g) throws IOException
		{
			// The Envelope constructor takes x1, x2, y1, y2, so the order here is xmin, xmax,
			// ymin, ymax, which differs from the box order used elsewhere. A record of kind 0 (no
			// geometry) never matches.
			if (g == null || g.m_kind == 0 || !m_envelope.intersects(new Envelope(g.m_xmin, g.m_xmax, g.m_ymin, g.m_ymax)))
			{
				return false;
			}
			try
			{
				if (m_type == SEARCH_CENTROID)
				{
					double[] c = g.getLabelPoint();
					// The label point is tested as a zero-size box.
					return c != null && m_region.intersects(RecordGeometry.box(c[0], c[1], c[0], c[1]));
				}
				if (m_type == SEARCH_MBR)
				{
					return m_region.intersects(RecordGeometry.box(g.m_xmin, g.m_ymin, g.m_xmax, g.m_ymax));
				}
				com.vividsolutions.jts.geom.Geometry full = set.readFullGeometry(record, g).toJTS();
				// ENTIRE uses covers, so a record touching the region's boundary still counts.
				// PARTIAL and any other type use intersects.
				return m_type == SEARCH_ENTIRE ? m_region.covers(full) : m_region.intersects(full);
			}
			catch (RuntimeException e)
			{
				// geometry JTS cannot work with is taken by its bounds
				return true;
			}
		}
	}

	/**
	 * Records whose region holds a point, or whose point, line or text lies in the box around it
	 * (table coordinates).
	 */
	private static final class PointFilter extends FileFeatureSet.RecordFilter
	{
		private final double m_x;
		private final double m_y;
		private final DoubleRect m_box;

		PointFilter(double x, double y, DoubleRect box)
		{
			m_x = x;
			m_y = y;
			m_box = box != null ? box : new DoubleRect(x, y, x, y);
		}

		boolean needsGeometry()
		{
			return true;
		}

		boolean accept(FileFeatureSet set, int record, RecordGeometry g) throws IOException
		{
			if (g == null)
			{
				return false;
			}
			switch (g.m_kind)
			{
				case Geometry.TYPE_REGION:
					// The cheap bounds test runs before reading coordinates for the exact
					// containment test.
					return g.intersectsBounds(m_x, m_y, m_x, m_y) && set.readFullGeometry(record, g).regionContains(m_x, m_y);
				case Geometry.TYPE_POINT:
				case Geometry.TYPE_TEXT:
					return g.intersectsBounds(m_box.xmin, m_box.ymin, m_box.xmax, m_box.ymax);
				case Geometry.TYPE_LINE:
					if (!g.intersectsBounds(m_box.xmin, m_box.ymin, m_box.xmax, m_box.ymax))
					{
						return false;
					}
					try
					{
						return set.readFullGeometry(record, g).toJTS().intersects(
							RecordGeometry.box(m_box.xmin, m_box.ymin, m_box.xmax, m_box.ymax));
					}
					catch (RuntimeException e)
					{
						// A line JTS cannot handle counts as a hit, since its bounds already meet
						// the box.
						return true;
					}
				default:
					// Kinds other than region, point, line and text never match a point search.
					return false;
			}
		}
	}

	/** Records whose columns compare with any one of the tuples of values. */
	private static final class AttributesFilter extends FileFeatureSet.RecordFilter
	{
		private final int[] m_columns;
		private final AttOperator[] m_operators;
		private final AttTuple[] m_tuples;

		AttributesFilter(int[] columns, AttOperator[] operators, AttTuple[] tuples)
		{
			m_columns = columns;
			m_operators = operators;
			m_tuples = tuples;
		}

		boolean accept(FileFeatureSet set, int record, RecordGeometry g) throws IOException
		{
			// The tuples are alternatives and the columns within a tuple must all pass. An empty
			// tuple list therefore selects nothing, and no search columns with at least one tuple
			// selects every record.
			for (int t = 0; t < m_tuples.length; t++)
			{
				boolean pass = true;
				for (int j = 0; j < m_columns.length && pass; j++)
				{
					// Only the sign of compare is used. This filter keeps the default
					// needsGeometry, so g is null here.
					pass = test(m_operators[j], set.getAttribute(m_columns[j], record).compare(m_tuples[t].get(j)));
				}
				if (pass)
				{
					return true;
				}
			}
			return false;
		}

		private static boolean test(AttOperator op, int c)
		{
			if (op == AttOperator.eq)
			{
				return c == 0;
			}
			if (op == AttOperator.neq)
			{
				return c != 0;
			}
			if (op == AttOperator.lt)
			{
				return c < 0;
			}
			if (op == AttOperator.gt)
			{
				return c > 0;
			}
			if (op == AttOperator.lteq)
			{
				return c <= 0;
			}
			if (op == AttOperator.gteq)
			{
				return c >= 0;
			}
			// An unknown operator throws when the first record is tested, not when the query is
			// made.
			throw new UnsupportedOperationException("Unrecognized operator: " + op);
		}
	}
}
