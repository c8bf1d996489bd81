/*
 * Wraps another data provider so that its query methods, except queryByAttributes, also fetch the
 * columns a theme list needs and return a ThemeFeatureSet paired with that theme list. Each query
 * first turns on primary keys when a selection theme is present, then appends theme columns not
 * already requested, runs the wrapped query, and builds the ThemeList from the JDOM element on
 * first use. Until that first build, theme columns and selection themes are read straight from the
 * element; afterwards the cached ThemeList answers them.
 */
package com.zalberio.dp.theme;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.theme.ThemeList;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.mxtj.FeatureThemeList;
import com.zalberio.xmlprot.mxtj.Utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Data provider which aggregates the ThemeList with an underlying DataProvider.
 * Returns a ThemeFeatureSet in its query methods.
 */
public class ThemeDataProvider implements DataProvider
{
	/**
	 * Creates a ThemeDataProvider that wraps the specified DataProvider.
	 * The ThemeList is created from the element on the first query and
	 * reused afterwards.
	 * @param dp DataProvider to wrap.  This is the DataProvider used to open
     * the dataset to operate on
	 * @param tl the JDOM element in which the theme list is stored
	 */
    public ThemeDataProvider(DataProvider dp, Element tl)
    {
        m_dataProvider = dp;
        // The element is kept for the life of the provider; the ThemeList is built from it lazily
        // by createThemeList.
        m_tlElement = tl;
    }
    
	/**
	 * Empty constructor.
	 */
    public ThemeDataProvider()
    {
    }

    /**
     * Disposes the wrapped provider and drops the cached ThemeList, but keeps the theme list
     * element.
     */
    public void dispose() throws Exception
    {
        m_dataProvider.dispose();
        m_dataProvider = null;
        m_themeList = null;
    }
	
    public FeatureSet queryAll(TableDescHelper tdh, String[] reqColumns, CoordSys coordSys, QueryParams qp)
        throws Exception
    {
        // Runs before column expansion because getExpandedColumns reads the primary-key flag from
        // these params, and a selection theme forces that flag on.
        QueryParams dbQp = modifyQueryParams(qp);

        // Theme columns are appended after the requested ones, so positions 0 to
        // reqColumns.length-1 of the expanded list still match the caller's request.
        ExpandedColumns columns = getExpandedColumns(reqColumns, tdh, dbQp);
        FeatureSet fs = m_dataProvider.queryAll(tdh, columns.m_expandedNames, coordSys, dbQp);
        // Built from the result's table info only on the first query; later queries reuse the
        // cached list and ignore this table info.
        ThemeList tl = createThemeList(fs.getTableInfo());

        // Passes the added names, or null when nothing was appended, along with the wrapped result
        // and the theme list.
        return new ThemeFeatureSet(fs, tl, columns.m_addedNames);
    }

    public FeatureSet queryAtPoint(TableDescHelper tdh, String[] reqColumns, CoordSys featureCoordSys, DoublePoint point, 
    CoordSys searchCoordSys, QueryParams qp)
        throws Exception
    {
        // Same sequence as queryAll: adjust params, expand columns, query the wrapped provider,
        // wrap the result.
        QueryParams dbQp = modifyQueryParams(qp);

        ExpandedColumns columns = getExpandedColumns(reqColumns, tdh, dbQp);
        FeatureSet fs = m_dataProvider.queryAtPoint(tdh, columns.m_expandedNames, featureCoordSys, point, searchCoordSys, dbQp);
        ThemeList tl = createThemeList(fs.getTableInfo());

        return new ThemeFeatureSet(fs, tl, columns.m_addedNames);
    }

    public FeatureSet queryInRect(TableDescHelper tdh, String[] reqColumns, CoordSys coordSys, DoubleRect rect, QueryParams qp)
        throws Exception
    {
        QueryParams dbQp = modifyQueryParams(qp);

        ExpandedColumns columns = getExpandedColumns(reqColumns, tdh, dbQp);
        FeatureSet fs = m_dataProvider.queryInRect(tdh, columns.m_expandedNames, coordSys, rect, dbQp);
        ThemeList tl = createThemeList(fs.getTableInfo());

        return new ThemeFeatureSet(fs, tl, columns.m_addedNames);
    }

    public FeatureSet queryInRegion(TableDescHelper tdh, String[] reqColumns, CoordSys coordSys, Geometry g, QueryParams qp)
        throws Exception
    {
        QueryParams dbQp = modifyQueryParams(qp);

        ExpandedColumns columns = getExpandedColumns(reqColumns, tdh, dbQp);
        FeatureSet fs = m_dataProvider.queryInRegion(tdh, columns.m_expandedNames, coordSys, g, dbQp);
        ThemeList tl = createThemeList(fs.getTableInfo());

        return new ThemeFeatureSet(fs, tl, columns.m_addedNames);
    }

    public FeatureSet queryInRadius(TableDescHelper tdh, String[] reqColumns, CoordSys coordSys, DoublePoint center, double radius, 
                Unit unit, QueryParams qp)
        throws Exception
    {
        QueryParams dbQp = modifyQueryParams(qp);
        
        ExpandedColumns columns = getExpandedColumns(reqColumns, tdh, dbQp);
        FeatureSet fs = m_dataProvider.queryInRadius(tdh, columns.m_expandedNames, coordSys, center, radius, unit, dbQp);
        ThemeList tl = createThemeList(fs.getTableInfo());

        return new ThemeFeatureSet(fs, tl, columns.m_addedNames);
    }

    public FeatureSet queryByPrimaryKey(TableDescHelper tdh, String[] reqColumns, CoordSys coordSys, PrimaryKey[] keys, QueryParams qp)
        throws Exception
    {
        QueryParams dbQp = modifyQueryParams(qp);
        
        ExpandedColumns columns = getExpandedColumns(reqColumns, tdh, dbQp);
        FeatureSet fs = m_dataProvider.queryByPrimaryKey(tdh, columns.m_expandedNames, coordSys, keys, dbQp);
        ThemeList tl = createThemeList(fs.getTableInfo());

        return new ThemeFeatureSet(fs, tl, columns.m_addedNames);
    }

    public FeatureSet queryByAttribute(TableDescHelper tdh, String[] reqColumns, CoordSys coordSys, 
            Attribute a, String predicate, QueryParams qp) throws Exception
    {
    	QueryParams dbQp = modifyQueryParams(qp);
        
        ExpandedColumns columns = getExpandedColumns(reqColumns, tdh, dbQp);
        FeatureSet fs = m_dataProvider.queryByAttribute(tdh, columns.m_expandedNames, coordSys, a, predicate, dbQp);
        ThemeList tl = createThemeList(fs.getTableInfo());

        return new ThemeFeatureSet(fs, tl, columns.m_addedNames);
    }

    public FeatureSet queryByAttributes(TableDescHelper tdh, CoordSys coordSys, 
            List reqColumns, List attrs, List relationships, List logicalJoins, QueryParams qp) 
    	throws Exception
    {
        // Not supported by this wrapper; callers get an UnsupportedOperationException instead of a
        // delegated query.
        throw new UnsupportedOperationException("queryByAttributes not implemented");
    }    

    public ColumnStatistics queryForColumnStatistics(TableDescHelper tdh, String columnName, QueryParams qp) throws Exception
    {
        // Delegates with the caller's params as given; no selection-theme adjustment or column
        // expansion is applied.
        return m_dataProvider.queryForColumnStatistics(tdh, columnName, qp);
    }

    public TableInfo getTableInfo(TableDescHelper tdh) throws Exception
    {
        return m_dataProvider.getTableInfo(tdh);
    }
            
    /**
     * Pairs the full column list sent to the wrapped provider with the subset appended for themes.
     */
    class ExpandedColumns 
    {
        String[] m_expandedNames;
        String[] m_addedNames;
        
        ExpandedColumns(String[] expandedNames, String[] addedNames)
        {
            m_expandedNames = expandedNames;
            m_addedNames = addedNames;
        }    
    }
    
    /**
     * Expands the requested columns by added ThemeElement required columns.
	 * @return the expanded names are reqColumns if the ThemeList together with reqColumns make no change
     */
    private ExpandedColumns getExpandedColumns(String[] reqColumns, TableDescHelper tdh, QueryParams qp) throws Exception
    {
        // Defaults return the caller's array itself and no added names when no theme columns
        // remain to append.
        String[] expandedColumns = reqColumns;
        String[] addedColumns = null;
      
        // With no params, keys are treated as requested, so key columns are not appended.
        boolean primaryKeyRequired = true;
   	    if (qp != null)
	        primaryKeyRequired = qp.getPrimaryKey();

        // Prefers the built ThemeList; before the first query has built it, the required columns
        // come from the element instead.
        Collection themeColumns = null;
        if (m_themeList != null)
        {
            themeColumns = m_themeList.getThemeColumns();
        }
        else if (m_tlElement != null)
        {
            themeColumns = Utils.getRequiredColumns(m_tlElement);
        }
                
        if (themeColumns != null && !themeColumns.isEmpty())
        {
            // When keys are requested, key column names are removed from the theme columns,
            // compared case-insensitively, so they are not appended; this costs one getTableInfo
            // call on the wrapped provider per query.
            if (primaryKeyRequired)
            {
                TableInfo tInfo = m_dataProvider.getTableInfo(tdh);
                int[] keyArray = tInfo.getPrimaryKeyInfo();
                if (keyArray != null)
                {
                    for (int i = 0; i < keyArray.length; i++)
                    {
                        String keyName = tInfo.getColumnName(keyArray[i]);
                        // Removal goes through this iterator on the collection obtained above, so
                        // that collection must support remove.
                        for (Iterator iter = themeColumns.iterator(); iter.hasNext();)
                        {
                            String themeColumn = (String)iter.next();
                            if (keyName.equalsIgnoreCase(themeColumn))
                            {
                                iter.remove(); // remove from list.
                            }
                        }
                    }
                }
            }

            // Theme columns already requested are removed too. Example: request {Name, Pop}, theme
            // columns {pop, Area, ID} with key ID; ID and pop go, leaving {Area}, so expanded is
            // {Name, Pop, Area} and added is {Area}.
            if (reqColumns != null)
            {
                for (int i = 0; i < reqColumns.length; i++)
                {
                    String requiredColumn = reqColumns[i];
                    for (Iterator iter = themeColumns.iterator(); iter.hasNext();)
                    {
                        String themeColumn = (String)iter.next();
                        if (requiredColumn.equalsIgnoreCase(themeColumn))
                        {
                            iter.remove(); // remove from list.
                        }
                    }
                }
            }
            if (themeColumns.size() > 0)
            {
                // A null request counts as zero columns, so the expanded list is just the theme
                // columns.
                int len = reqColumns == null ? 0 : reqColumns.length;
                expandedColumns = new String[len + themeColumns.size()];
                
                // Copied in the collection's iteration order, which sets the order the added
                // columns take.
                addedColumns = (String[])themeColumns.toArray(new String[themeColumns.size()]);
                
				if (reqColumns != null)
					System.arraycopy(reqColumns, 0, expandedColumns, 0, len);
                System.arraycopy(addedColumns, 0, expandedColumns, len, addedColumns.length);
            }
        }
        return new ExpandedColumns(expandedColumns, addedColumns);
    }
    
    /**
     * Sets the primary-key flag on the given params in place when a SelectionTheme is found, and
     * returns the same object.
     */
    private QueryParams modifyQueryParams(QueryParams qp)
    {
        boolean addSelectable = false;
        if (m_themeList != null)
        {
            int count = m_themeList.size();
            for (int i = 0; i < count; i++)
            {
                if (m_themeList.elementAt(i) instanceof SelectionTheme)
                {
                    addSelectable = true;
                    break;
                }
            }
        }
        else if (m_tlElement != null)
        {
            // Before the ThemeList exists, only a direct SelectionTheme child of the element
            // counts.
            addSelectable = m_tlElement.getChild("SelectionTheme") != null;
        }
        
        // The flag is only turned on here, never cleared, so a caller's own setting of true is
        // kept.
        if (addSelectable)
            qp.setPrimaryKey(true);
            
        return qp;
    }
    
    private ThemeList createThemeList(TableInfo ti)
    {
        // Builds the ThemeList once, from the element and the table info of the first result, and
        // caches it; with no element it stays null and null is returned.
        if (m_themeList == null)
        {
            if (m_tlElement != null)
            {
                m_themeList = new ThemeList();
                FeatureThemeList.createThemeList(m_tlElement, m_themeList, ti);
            }
        }
        return m_themeList;
    }
    
    private DataProvider m_dataProvider;
    private ThemeList m_themeList;
    private Element m_tlElement;
}
