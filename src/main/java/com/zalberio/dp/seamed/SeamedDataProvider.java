/*
 * Treats a table whose rows each name another TAB table as one table that spans them all. members
 * reads that index table and turns the first attribute of each row into a member description, and
 * each query wraps the matching TABDataProvider call in a Query so that each can run it on every
 * member in row order. SeamedFeatureSet chains the member sets and rekeys each feature as the row
 * of its member plus its own key. queryByPrimaryKey takes that same two-part key apart to reach
 * one member. The index is read again on every call, so it holds no state between queries.
 */
package com.zalberio.dp.seamed;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.tab.TABDataProvider;
import com.zalberio.dp.tab.TABTable;
import com.zalberio.dp.tab.TABTableInfoCache;
import com.zalberio.dp.util.BruteForceColumnStatistics;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data provider for seamless TAB tables: a seamless table's rows name other TAB tables (its
 * first column holds each one's path, relative to the seamless table's directory), which all
 * have the same columns. A query on the seamless table is the same query on each member, read
 * through a {@link TABDataProvider}, the members' features following each other in row order.
 * A feature's primary key is the row of its member in the seamless table, then its own key in
 * the member; queryByPrimaryKey takes such keys.
 */
public class SeamedDataProvider implements DataProvider, Serializable
{
    /**
     * Reads both the index tables and their members; the same provider also supplies the index
     * table's file and cached info.
     */
    private final TABDataProvider m_tables;

    /**
     * @param tables the provider of the directory of the seamless tables, which reads their
     *        member tables
     */
    public SeamedDataProvider(TABDataProvider tables)
    {
        m_tables = tables;
    }

    /**
     * Does not dispose the TABDataProvider passed to the constructor.
     */
    public void dispose()
    {
    }

    /**
     * The member tables a seamless table names, one description per row (null for a deleted
     * row or one that names no table).
     */
    private TableDescHelper[] members(TableDescHelper tdh) throws Exception
    {
        // The seamless table's own file. Its directory is where relative member paths are
        // resolved.
        File seamless = m_tables.getTableFile(tdh);
        // Made absolute first so that a bare file name still has a parent directory.
        File dir = seamless.getAbsoluteFile().getParentFile();
        // Opened outside the try, so the finally only closes an index that did open.
        TABTable index = TABTable.open(seamless);
        // One slot per index row, at row - 1, so a slot stays null for a row that names nothing
        // and later row numbers stay aligned.
        TableDescHelper[] members = new TableDescHelper[index.getRowCount()];
        boolean any = false;
        try
        {
            for (int row = 1; row <= members.length; row++)
            {
                // A row that readRow rejects counts the same as a blank name and leaves its slot
                // null.
                String name = index.readRow(row) ? index.getAttribute(0, row).getString() : null;
                if (name == null || name.trim().length() == 0)
                {
                    continue;
                }
                // Member names are trimmed before use. An absolute path is taken as it stands, and
                // any other path is resolved against the index's directory; for example,
                // "sub/a.tab" in /data/seam.tab gives /data/sub/a.tab.
                File f = new File(name.trim());
                SeamedTableDescHelper member = new SeamedTableDescHelper();
                member.setTableName((f.isAbsolute() ? f : new File(dir, name.trim())).getPath());
                members[row - 1] = member;
                any = true;
            }
        }
        finally
        {
            index.close();
        }
        // Throwing here means every caller gets at least one non-null member, which the loop in
        // getTableInfo depends on.
        if (!any)
        {
            throw new Exception("The seamless table " + seamless.getPath() + " names no tables.");
        }
        return members;
    }

    /** A query on one member table. */
    private abstract static class Query
    {
        /**
         * Each query method supplies this as an anonymous class that captures its final arguments.
         */
        abstract FeatureSet run(TableDescHelper member) throws Exception;
    }

    /** Runs the query on each member, and joins their sets. */
    private FeatureSet each(TableDescHelper tdh, Query q) throws Exception
    {
        // Members are queried in row order, and nulls are skipped.
        TableDescHelper[] members = members(tdh);
        List sets = new ArrayList();
        List rows = new ArrayList();
        for (int i = 0; i < members.length; i++)
        {
            if (members[i] != null)
            {
                sets.add(q.run(members[i]));
                // Holds the 1-based index row of the set added with it, so sets and rows stay
                // parallel for SeamedFeatureSet.
                rows.add(new Integer(i + 1));
            }
        }
        return new SeamedFeatureSet(sets, rows);
    }

    /**
     * The columns of the members, with the name and bounds of the seamless table.
     */
    public TableInfo getTableInfo(TableDescHelper tdh) throws Exception
    {
        TableDescHelper[] members = members(tdh);
        TableInfo first = null;
        // Stops at the first non-null member. Because members() throws when there are none, the
        // loop always ends inside the array.
        for (int i = 0; first == null; i++)
        {
            if (members[i] != null)
            {
                first = m_tables.getTableInfo(members[i]);
            }
        }
        int n = first.getColumnCount();
        String[] names = new String[n];
        int[] types = new int[n];
        for (int i = 0; i < n; i++)
        {
            names[i] = first.getColumnName(i);
            types[i] = first.getColumnType(i);
        }
        // The name and bounds come from the seamless table's own cached info. The columns,
        // coordinate system and primary key info come from the first member, because all members
        // share them.
        TableInfo seamless = TABTableInfoCache.get(m_tables.getTableFile(tdh));
        return new TableInfoImpl(seamless.getName(), first.getCoordSys(), names, types, n, first.getPrimaryKeyInfo(),
                                 false, seamless.getBounds());
    }

    public ColumnStatistics queryForColumnStatistics(TableDescHelper tdh, String column, QueryParams qp) throws Exception
    {
        // Checks the column against the first member's columns. This reads the index and that
        // member once more before the statistics are built.
        if (getTableInfo(tdh).getColumnIndex(column) < 0)
        {
            throw new Exception("Column " + column + " not found in table " + tdh.getTableName());
        }
        return new BruteForceColumnStatistics(this, tdh, column);
    }

    public FeatureSet queryAll(TableDescHelper tdh, final String[] columns, final CoordSys cs, final QueryParams qp)
        throws Exception
    {
        // Same pattern for each query below: the anonymous Query passes its captured arguments
        // unchanged to one member, and each() joins the results.
        return each(tdh, new Query()
        {
            FeatureSet run(TableDescHelper m) throws Exception
            {
                return m_tables.queryAll(m, columns, cs, qp);
            }
        });
    }

    public FeatureSet queryInRect(TableDescHelper tdh, final String[] columns, final CoordSys cs, final DoubleRect rect,
                                  final QueryParams qp) throws Exception
    {
        return each(tdh, new Query()
        {
            FeatureSet run(TableDescHelper m) throws Exception
            {
                return m_tables.queryInRect(m, columns, cs, rect, qp);
            }
        });
    }

    public FeatureSet queryInRadius(TableDescHelper tdh, final String[] columns, final CoordSys cs,
                                    final DoublePoint center, final double radius, final Unit unit,
                                    final QueryParams qp) throws Exception
    {
        return each(tdh, new Query()
        {
            FeatureSet run(TableDescHelper m) throws Exception
            {
                return m_tables.queryInRadius(m, columns, cs, center, radius, unit, qp);
            }
        });
    }

    public FeatureSet queryInRegion(TableDescHelper tdh, final String[] columns, final CoordSys cs, final Geometry g,
                                    final QueryParams qp) throws Exception
    {
        return each(tdh, new Query()
        {
            FeatureSet run(TableDescHelper m) throws Exception
            {
                return m_tables.queryInRegion(m, columns, cs, g, qp);
            }
        });
    }

    public FeatureSet queryAtPoint(TableDescHelper tdh, final String[] columns, final CoordSys cs,
                                   final DoublePoint point, final CoordSys pointCS, final QueryParams qp)
        throws Exception
    {
        return each(tdh, new Query()
        {
            FeatureSet run(TableDescHelper m) throws Exception
            {
                return m_tables.queryAtPoint(m, columns, cs, point, pointCS, qp);
            }
        });
    }

    /**
     * @param keys keys of two attributes: the row of the member in the seamless table, then the
     *        row in the member
     */
    public FeatureSet queryByPrimaryKey(TableDescHelper tdh, final String[] columns, final CoordSys cs,
                                        PrimaryKey[] keys, final QueryParams qp) throws Exception
    {
        // Each key makes its own one-key query on its member. The results are not merged per
        // member, so keys (2,5) and (2,9) give two sets.
        TableDescHelper[] members = members(tdh);
        List sets = new ArrayList();
        List rows = new ArrayList();
        for (int i = 0; i < keys.length; i++)
        {
            // Checked for every key, even one whose member turns out not to exist.
            if (keys[i].getAttributeCount() != 2)
            {
                throw new IllegalArgumentException("A key of a seamless table has two attributes: member and row.");
            }
            int member = keys[i].getAttribute(0).getInt();
            // A key naming a row outside the index, or a row with no member, is skipped without
            // error. For example, key (3,17) queries members[2] with key 17 when that member
            // exists.
            if (member >= 1 && member <= members.length && members[member - 1] != null)
            {
                sets.add(m_tables.queryByPrimaryKey(members[member - 1], columns, cs,
                                                    new PrimaryKey[] { new PrimaryKey(keys[i].getAttribute(1)) }, qp));
                // Recorded so that the features come back rekeyed with the same member row.
                rows.add(new Integer(member));
            }
        }
        return new SeamedFeatureSet(sets, rows);
    }

    public FeatureSet queryByAttribute(TableDescHelper tdh, final String[] columns, final CoordSys cs,
                                       final Attribute value, final String column, final QueryParams qp)
        throws Exception
    {
        return each(tdh, new Query()
        {
            FeatureSet run(TableDescHelper m) throws Exception
            {
                return m_tables.queryByAttribute(m, columns, cs, value, column, qp);
            }
        });
    }

    public FeatureSet queryByAttributes(TableDescHelper tdh, final CoordSys cs, final List columns,
                                        final List searchColumns, final List operators, final List tuples,
                                        final QueryParams qp) throws Exception
    {
        return each(tdh, new Query()
        {
            FeatureSet run(TableDescHelper m) throws Exception
            {
                return m_tables.queryByAttributes(m, cs, columns, searchColumns, operators, tuples, qp);
            }
        });
    }

    /**
     * The features of the members' sets one set after the other, each keyed by its member's row
     * and its own key.
     */
    private static final class SeamedFeatureSet implements FeatureSet
    {
        /**
         * One set per queried member, in the order they are read.
         */
        private final FeatureSet[] m_sets;
        /**
         * The 1-based index row of the member behind each set, parallel to m_sets.
         */
        private final int[] m_members;
        /**
         * Index of the set being read. It only grows, until rewind resets it to 0.
         */
        private int m_current;

        SeamedFeatureSet(List sets, List members)
        {
            // toArray keeps list order, so m_sets[i] still matches members.get(i).
            m_sets = (FeatureSet[])sets.toArray(new FeatureSet[sets.size()]);
            m_members = new int[members.size()];
            for (int i = 0; i < m_members.length; i++)
            {
                m_members[i] = ((Integer)members.get(i)).intValue();
            }
        }

        public Feature getNextFeature() throws Exception
        {
            while (m_current < m_sets.length)
            {
                // When a set returns null it is exhausted; the loop moves to the next set, and
                // returns null only after the last one.
                Feature f = m_sets[m_current].getNextFeature();
                if (f != null)
                {
                    PrimaryKey key = f.getPrimaryKey();
                    // Only FeatureImpl features that have a key are rekeyed; others pass through
                    // with their member's key.
                    if (key != null && f instanceof FeatureImpl)
                    {
                        ((FeatureImpl)f).setPrimaryKey(new PrimaryKey(
                            new Attribute[] { new Attribute(m_members[m_current]), key.getAttribute(0) }));
                    }
                    return f;
                }
                m_current++;
            }
            return null;
        }

        public Rendition getRendition() throws Exception
        {
            // Members share columns, so the first set stands for all. With no sets, this returns
            // null.
            return m_sets.length != 0 ? m_sets[0].getRendition() : null;
        }

        public TableInfo getTableInfo() throws Exception
        {
            return m_sets.length != 0 ? m_sets[0].getTableInfo() : null;
        }

        public boolean isRewindable()
        {
            // Rewindable only if every member set is. An empty set counts as rewindable.
            for (int i = 0; i < m_sets.length; i++)
            {
                if (!m_sets[i].isRewindable())
                {
                    return false;
                }
            }
            return true;
        }

        public void rewind() throws Exception
        {
            for (int i = 0; i < m_sets.length; i++)
            {
                m_sets[i].rewind();
            }
            // Reset after every member is rewound, so reading starts again from the first member.
            m_current = 0;
        }

        public void dispose() throws Exception
        {
            // Disposes every member set, including ones not yet read.
            for (int i = 0; i < m_sets.length; i++)
            {
                m_sets[i].dispose();
            }
        }
    }
}
