/*
 * Holds the description of a table: a name, a descriptor ParamList, a coordinate system, parallel
 * column name and type arrays, primary key values, a raster flag and optional bounds. Every
 * constructor except the no-argument one funnels into set(), which validates the column types
 * before storing anything. The String-name constructors wrap the name in a fresh ParamList under
 * "tablename", and set() reads the name back from that key. getParamList flattens the stored state
 * into a keyed ParamList, and the setters change single fields afterwards.
 */
package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.TableInfo;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.ParamArray;
import com.zalberio.util.ParamList;
import com.zalberio.util.ParamListFactory;

import java.io.Serializable;

/**
 * An implementation of com.zalberio.dp.TableInfo
 *
 * @see com.zalberio.dp.TableInfo
 */

public class TableInfoImpl implements TableInfo, Serializable
{
    /**
     * Taken from the "tablename" entry when set() runs; setName and setTableDesc each change only
     * their own field, so afterwards the name and the descriptor can disagree.
     */
    protected String m_name;
    protected ParamList m_tableDesc;
    protected CoordSys m_cs;
    /**
     * Parallel to m_columnTypes by column position; stored and returned by reference, so callers
     * that change the array change this object.
     */
    protected String[] m_columnNames;
    protected int[] m_columnTypes;
    protected int[] m_primaryKeyColumns;
    /**
     * Kept as passed and not checked against the array lengths; getParamList loops up to this
     * count, while getColumnIndex uses the name array's length.
     */
    protected int m_nColumns;
    protected boolean m_bHasRaster;
    protected DoubleRect m_bounds;

    /**
     * Calls no set(), so all fields stay null, zero or false; getColumnIndex then returns -1.
     */
    public TableInfoImpl()
    {
    }

    public TableInfoImpl(
        ParamList tableDesc,
        CoordSys cs,
        String[] columnNames,
        int[] columnTypes,
        int nColumns,
        int[] primaryKeyColumns,
        boolean bHasRaster)
    {
        // Delegates with null bounds, which getParamList later omits.
        this(
            tableDesc,
            cs,
            columnNames,
            columnTypes,
            nColumns,
            primaryKeyColumns,
            bHasRaster,
            null);
    }

    public TableInfoImpl(
        ParamList tableDesc,
        CoordSys cs,
        String[] columnNames,
        int[] columnTypes,
        int nColumns,
        int[] primaryKeyColumns,
        boolean bHasRaster,
        DoubleRect bounds)
    {
        set(tableDesc,
            cs,
            columnNames,
            columnTypes,
            nColumns,
            primaryKeyColumns,
            bHasRaster,
            bounds);
    }

    public TableInfoImpl(
        String tableName,
        CoordSys cs,
        String[] columnNames,
        int[] columnTypes,
        int nColumns,
        int[] primaryKeyColumns,
        boolean bHasRaster)
    {
        this(
            tableName,
            cs,
            columnNames,
            columnTypes,
            nColumns,
            primaryKeyColumns,
            bHasRaster,
            null);
    }

    public TableInfoImpl(
        String tableName,
        CoordSys cs,
        String[] columnNames,
        int[] columnTypes,
        int nColumns,
        int[] primaryKeyColumns,
        boolean bHasRaster,
        DoubleRect bounds)
    {
        // Puts the plain name into a descriptor so that set() can read it back the same way as in
        // the ParamList constructors.
        ParamList tableDesc = new ParamList();
        tableDesc.put("tablename", tableName);

        set(tableDesc,
            cs,
            columnNames,
            columnTypes,
            nColumns,
            primaryKeyColumns,
            bHasRaster,
            bounds);
    }

    /**
     * creates a table info object from another table info, used for cloning etc.
     *
     * @param tableInfo the table info to clone.
     * @throws Exception if an expectional error occurs accessing the tableinfo object.
     */
    public TableInfoImpl(com.zalberio.dp.TableInfo tableInfo) throws Exception
    {
        // Names and types are copied into new arrays, but only the source's name goes into the new
        // descriptor, so any other descriptor entries of the source are not carried over.
        int nColumns = tableInfo.getColumnCount();

        String[] columnNames = new String[nColumns];
        int[] columnTypes = new int[nColumns];
        for (int i = 0; i < nColumns; i++)
        {
            columnNames[i] = tableInfo.getColumnName(i);
            columnTypes[i] = tableInfo.getColumnType(i);
        }

        ParamList tableDesc = new ParamList();
        tableDesc.put("tablename", tableInfo.getName());

        set(tableDesc,
            tableInfo.getCoordSys(),
            columnNames,
            columnTypes,
            nColumns,
            tableInfo.getPrimaryKeyInfo(),
            tableInfo.hasRaster(),
            tableInfo.getBounds());

    }

    protected void set(
        ParamList tableDesc,
        CoordSys cs,
        String[] columnNames,
        int[] columnTypes,
        int nColumns,
        int[] primaryKeyColumns,
        boolean bHasRaster,
        DoubleRect bounds)
    {
        // Runs before any assignment, so a rejected type throws IllegalArgumentException out of
        // the constructor before any field is set.
        validateColumnTypes(columnTypes);

        m_tableDesc = tableDesc;
        // Becomes null when the descriptor has no "tablename" entry.
        m_name = m_tableDesc.getString("tablename", null);
        this.m_cs = cs;
        m_columnNames = columnNames;
        m_columnTypes = columnTypes;
        m_nColumns = nColumns;
        m_primaryKeyColumns = primaryKeyColumns;
        m_bHasRaster = bHasRaster;
        m_bounds = bounds;
    }

    private void validateColumnTypes(final int[] columnTypes) throws IllegalArgumentException
    {
        // A null type array skips validation entirely and is stored as null.
        if (columnTypes == null) return;
        for (int i = 0; i < columnTypes.length; i++)
        {
            // For example, {COLUMN_TYPE_INT, COLUMN_TYPE_STRING} passes, {COLUMN_TYPE_INT,
            // COLUMN_TYPE_NONE} throws the NONE message, and any value not listed throws "Column
            // (i) type not supported" with its index.
            switch (columnTypes[i])
            {
                case TableInfo.COLUMN_TYPE_NONE:
                    throw new IllegalArgumentException("TableInfo could not be created with COLUMN_TYPE_NONE.");

                // supported column types
                case TableInfo.COLUMN_TYPE_BOOLEAN:
                case TableInfo.COLUMN_TYPE_BYTE:
                case TableInfo.COLUMN_TYPE_SHORT:
                case TableInfo.COLUMN_TYPE_INT:
                case TableInfo.COLUMN_TYPE_FLOAT:
                case TableInfo.COLUMN_TYPE_DOUBLE:
                case TableInfo.COLUMN_TYPE_STRING:
                case TableInfo.COLUMN_TYPE_DATE:
                case TableInfo.COLUMN_TYPE_DECIMAL:
                    continue;

                default:
                    throw new IllegalArgumentException("Column (" + i + ") type not supported.");
            }
        }
    }

    /**
     * With two columns the result holds columncount 2 plus columnname0, columntype0, columnname1
     * and columntype1, besides tabledesc and coordsys.
     */
    public ParamList getParamList() throws Exception
    {
        ParamList pl = new ParamList();
        pl.put("tabledesc", m_tableDesc);
        pl.put("coordsys", ParamListFactory.createParamList(m_cs));
        pl.put("columncount", m_nColumns);
        for (int i = 0; i < m_nColumns; i++)
        {
            pl.put("columnname" + i, m_columnNames[i]);
            pl.put("columntype" + i, m_columnTypes[i]);
        }

        // The primarykey entry is written only when primary key data is present, so readers must
        // allow it to be missing.
        if (m_primaryKeyColumns != null)
        {
            pl.put("primarykey", new ParamArray(m_primaryKeyColumns));
        }

        pl.put("hasRaster", m_bHasRaster, false);
        // Bounds are optional, as in the constructors that pass null, so the entry is left out in
        // that case.
        if (m_bounds != null)
        {
            pl.put("bounds", ParamListFactory.createParamList(m_bounds));
        }

        return pl;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    public void setTableDesc(ParamList tableDesc)
    {
        m_tableDesc = tableDesc;
    }

    public ParamList getTableDesc()
    {
        return m_tableDesc;
    }
    public void setCoordSys(CoordSys cs)
    {
        m_cs = cs;
    }

    public CoordSys getCoordSys()
    {
        return m_cs;
    }
   
    public int getColumnCount()
    {
        return m_nColumns;
    }

    public String getColumnName(int iColumn)
    {
        // Indexes the array directly, so an index outside it throws
        // ArrayIndexOutOfBoundsException.
        return m_columnNames[iColumn];
    }

    public String[] getColumnNames()
    {
        return m_columnNames;
    }

    /**
     * Case-insensitive linear search: "ID" matches a column named "id", and the first of two names
     * that differ only by case wins. It returns -1 when there is no match or no name array, and a
     * null argument throws NullPointerException once there is at least one name.
     */
    public int getColumnIndex(String s)
    {
        int n = m_columnNames == null ? 0 : m_columnNames.length;
        for (int i = 0; i < n; i++)
            if (s.equalsIgnoreCase(m_columnNames[i]))
                return i;
        
        return -1;
    }

    public int getColumnType(int iColumn)
    {
        return m_columnTypes[iColumn];
    }

    /**
     * Returns the stored array itself, so callers' changes bypass validateColumnTypes.
     */
    public int[] getColumnTypes()
    {
        return m_columnTypes;
    }

    public int[] getPrimaryKeyInfo()
    {
        return m_primaryKeyColumns;
    }

    public void setHasRaster(boolean bHasRaster)
    {
        m_bHasRaster = bHasRaster;
    }

    public boolean hasRaster()
    {
        return m_bHasRaster;
    }

    public DoubleRect getBounds()
    {
        return m_bounds;
    }

}
