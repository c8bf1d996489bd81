package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.util.ParamArray;
import com.zalberio.util.ParamList;
import com.zalberio.util.ParamListFactory;

/**
 * This is the TableDescHelperImpl, an abstract class, for helper classes that operate on
 * paramlist created for DataProvider interfaces or MM interfaces that work with DataProvider interfaces. The helper classes
 * work with ParamList that describes special structure. See the creators of the helper class
 * to understand the structure of the paramlist.
 *
 * @see com.zalberio.dp.util.TableInfoImpl
 */

public abstract class TableDescHelperImpl implements TableDescHelper
{
    /**
     * Backing store for every getter and setter here; subclasses and getParamList callers see this
     * same instance, not a copy.
     */
    protected ParamList m_pl;

    public TableDescHelperImpl()
    {
        m_pl = new ParamList();
    }

    public TableDescHelperImpl(final TableDescHelperImpl copy)
    {
    	// Clones the copy's list so later setters on either helper do not change the other.
    	m_pl = (ParamList) copy.m_pl.clone();
    }    
        
    public ParamList getParamList() { return m_pl; }

    public String getTableName()
    {
        return m_pl.getString("tablename", null);
    }

    public String getSpatialColumn()
    {
        return m_pl.getString("spatialcolumn", null);
    }

    public String getRenditionColumn()
    {
        return m_pl.getString("renditioncolumn", null);
    }

    public RenditionType getRenditionType()
    {
        // A missing key reads as 0 and is passed to RenditionType.getRenditionType as is.
        int type = m_pl.getInt("renditiontype", 0);
        return RenditionType.getRenditionType(type);
    }
    
    public String getLabelRenditionColumn()
    {
        return m_pl.getString("labelrenditioncolumn", null);
    }

    public RenditionType getLabelRenditionColumnType()
    {
        int type = m_pl.getInt("labelrenditiontype",0);
        return RenditionType.getRenditionType(type);
    }
        
    public CoordSys getCoordSys()
    {
        CoordSys cs = null;
            
        // The coordinate system is kept as a nested ParamList and rebuilt on each call, so each
        // call returns a new CoordSys.
        ParamList pl = m_pl.getParamList("coordsys", null);
        if (pl != null)
        {
            try
            {
                // Any failure while rebuilding the CoordSys gives null, the same result as a
                // missing key.
                cs = ParamListFactory.createCoordSys(pl);
            }
            catch(Exception e) { cs = null; }
        }

        return cs;
    }

    public String[] getPrimaryKeyColumns()
    {
        String[] ids = null;
        try
        {
            // Returns null when the key is absent or its value cannot be read as strings, never an
            // empty array.
            if (m_pl.containsKey("idcolumns"))
            {
                ParamArray pa = m_pl.getParamArray("idcolumns");
                // The array is sized from pa.length; a non-String element makes toArray throw, and
                // that is caught as null.
                ids = (String[]) pa.cloneVector().toArray(new String[pa.length]);
            }
        }
        catch(Exception e) { ids = null; }
        return ids;
    }

    /**
     * Setters ignore null, so a null never clears a value already stored; every getter reads a
     * missing key as null or type 0.
     */
    protected void setTableName(String tableName)
    {
        if (tableName != null) m_pl.put("tablename", tableName);
    }

    protected void setSpatialColumn(String spatialColumn)
    {
        if (spatialColumn != null) m_pl.put("spatialcolumn", spatialColumn);
    }

    protected void setRenditionColumn(String renditionColumn)
    {
        if (renditionColumn != null) m_pl.put("renditioncolumn", renditionColumn);
    }

    protected void setRenditionType(RenditionType t)
    {
        if (t != null) m_pl.put("renditiontype", t.intValue());
    }
    
    protected void setLabelRenditionColumn(String labelRenditionColumn)
    {
        if (labelRenditionColumn != null) m_pl.put("labelrenditioncolumn", labelRenditionColumn);
    }

    protected void setLabelRenditionColumnType(RenditionType t)
    {
        if (t!= null) m_pl.put("labelrenditiontype", t.intValue());
    }
        
    protected void setCoordSys(CoordSys cs)
    {
        // Stores a ParamList form of the CoordSys so getCoordSys can rebuild it through
        // ParamListFactory.
        if (cs != null) m_pl.put("coordsys", ParamListFactory.createParamList(cs));
    }
}
