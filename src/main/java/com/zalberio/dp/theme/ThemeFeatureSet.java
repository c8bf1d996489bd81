package com.zalberio.dp.theme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.theme.ThemeList;

import java.util.ArrayList;

/**
 *
 * <p>Defines a high-performance FeatureSet that applies a ThemeList to each
 *    feature that is returned from the source FeatureSet and modifies the
 *    feature to have any custom rendition supplied by the ThemeList.
 *
 *    This is a client-side theme - there is no additional SQL query issued
 *    to the underlying DBMS. Care must be taken when using this option, since
 *    the themes are evaluated for every feature that is to be rendered - if
 *    the underlying result set is large, or the theme expressions are costly
 *    to evaluate, significant performance degradation may occur. If possible,
 *    server-side themes may be used.
 *
 *    Furthermore, as with server-side themes, themes are specifically for
 *    rendering - derived values are only valid within the scope of retrieving
 *    purposes - the computed values (if any) are lost when the retrieved
 *    feature is released.
 * </p>
 *
 */

public class ThemeFeatureSet implements FeatureSet
{
	/**
	 * Constructor
	 *
	 * @param featureSet the FeatureSet to be wrapped. Must not be null.
	 * @param themeList the ThemeList defining renditions to apply. Must not be null.
	 * @param addedNames names of any calculated columns added by the theme
	 * @throws IllegalArgumentException if either parameter is null
	 */
	public ThemeFeatureSet(FeatureSet featureSet, ThemeList themeList, String[] addedNames)
	{
		// Both checks run before any field is set, so a rejected call never leaves a half-built
		// wrapper. addedNames is not checked: null means no columns are hidden.
		if (featureSet == null)
			throw new IllegalArgumentException("featureSet parameter can not be null");
		if (themeList == null)
			throw new IllegalArgumentException("themeList parameter can not be null");
		m_featureSet = featureSet;
		m_themeList = themeList;
		m_addedNames = addedNames;
	}

	/**
     * Disposes of this FeatureSet and the wrapped one. After this call, the object is no longer usable,
     * and the TableInfo should not be used.
     */
    public void dispose() throws Exception
    {
    	// The wrapped set is disposed first. The fields are then cleared, so any later call on
    	// this object throws NullPointerException.
    	m_featureSet.dispose();
    	m_featureSet = null;
    	m_themeList = null;
    	m_addedNames = null;
    	m_feature = null;
    	m_tableInfo = null;
    	m_underlyingTableInfo = null;
    	m_attrMapping = null;
    }

    /**
     * Retrieves the next feature from this FeatureSet, with the rendition supplied by the ThemeList.
     * @return the next feature found, or null if no more features present.
     */
    public Feature getNextFeature() throws Exception
    {
    	Feature underlyingFeature = m_featureSet.getNextFeature();
    	if (underlyingFeature == null)
    		return null;
    	// The mapping is built on the first non-null feature, and getTableInfo() is what fills
    	// m_attrMapping. It must run before setAttrMapping, or the shared feature would receive
    	// null.
    	if (m_bFirst)
    	{
    		getTableInfo();
    		m_feature.setAttrMapping(m_attrMapping);
    		m_bFirst = false;
    	}
    	// The same ThemeFeature instance is returned on every call and is rebound here. A caller
    	// must copy whatever it needs before asking for the next feature.
    	m_feature.setFeature(underlyingFeature);
    	// The lookup gets the underlying feature and the underlying table info, not the reduced
    	// result info, so theme expressions can still see the added columns.
    	Rendition rendition = m_themeList.lookup(underlyingFeature, underlyingFeature.getRendition(), getUnderlyingTableInfo());
    	m_feature.setRendition(rendition);
    	return m_feature;
    }

    /**
     * Returns the Rendition of the wrapped FeatureSet.
     */
    public Rendition getRendition() throws Exception
    {
    	return m_featureSet.getRendition();
    }

    /**
     * Returns the TableInfo object for this object's metadata.
     */
    public TableInfo getTableInfo() throws Exception
    {
    	if (m_tableInfo == null)
    	{
	    	TableInfo underlyingInfo = getUnderlyingTableInfo();
	    	int tableColumnCount = underlyingInfo.getColumnCount();
	    	int resultColumnCount = tableColumnCount;
	    	int[] primaryKeyInfo = underlyingInfo.getPrimaryKeyInfo();

	     	// first count the number of columns that will appear in the result set
			// because any "added" columns are to be excluded from the table
	    	// info returned for the thematic table

	    	int addedCount = 0;
			// resultColumnCount assumes each added name matches exactly one underlying column.
			if (m_addedNames != null)
			{
				addedCount = m_addedNames.length;
				resultColumnCount -= addedCount;
			}

			// compute column names, types and mapping

			String[] columnNames = new String[resultColumnCount];
			int[] columnTypes = new int[resultColumnCount];
			m_attrMapping = new int[resultColumnCount];

			// i walks the underlying columns and n walks the result columns. For underlying A,B,C
			// with "B" added, the names become A,C and the mapping is {0,2}.
			for (int i = 0, n = 0; i < tableColumnCount; i++)
			{
				boolean bAdded = false;
				String columnName = underlyingInfo.getColumnName(i);
				for (int j = 0; j < addedCount; j++)
				{
					// Added names match regardless of case.
					if (columnName.equalsIgnoreCase(m_addedNames[j]))
					{
						bAdded = true;
						break;
					}
				}
				if (!bAdded)
				{
					columnNames[n] = columnName;
					columnTypes[n] = underlyingInfo.getColumnType(i);
					m_attrMapping[n] = i;
					n++;
				}
			}

			// take each underlying primary key column and see if any of the
			// result columns match it

			ArrayList pkCols = new ArrayList(3);
			// Primary key columns that were hidden as added are dropped. pkInfo holds
			// result-column indexes, and its names are matched case-sensitively.
			int pkCount = (primaryKeyInfo != null) ? primaryKeyInfo.length : 0;
			for (int i = 0; i < pkCount; i++)
			{
				String pkColName = underlyingInfo.getColumnName(primaryKeyInfo[i]);
				for (int k = 0; k < columnNames.length; k++)
					if (pkColName.equals(columnNames[k]))
					{
						pkCols.add(new Integer(k)); // index of result col
						break;
					}
			}

			int[] pkInfo = new int[pkCols.size()];
			for (int k = 0; k < pkInfo.length; k++)
				pkInfo[k] = ((Integer)pkCols.get(k)).intValue();

			// create the info object

			m_tableInfo = new TableInfoImpl(underlyingInfo.getName(),
											underlyingInfo.getCoordSys(),
								         	columnNames,
								        	columnTypes,
								         	resultColumnCount,
								         	pkInfo,
								         	underlyingInfo.hasRaster());
    	}
    	return m_tableInfo;
    }

    /**
     * Fetched once from the wrapped set and then reused for every lookup.
     */
    protected TableInfo getUnderlyingTableInfo() throws Exception
    {
    	if (m_underlyingTableInfo == null)
    		m_underlyingTableInfo = m_featureSet.getTableInfo();
    	return m_underlyingTableInfo;
    }

    /**
     * Returns <CODE>true</CODE> if this object is rewindable.
     */
    public boolean isRewindable()
    {
    	return m_featureSet.isRewindable();
    }

    /**
     * Resets this FeatureSet so that the next call to getNextFeature() will return the first result.
     */
    public void rewind() throws Exception
    {
    	m_featureSet.rewind();
    }

	private ThemeFeature m_feature = new ThemeFeature();
	private FeatureSet m_featureSet;
	private ThemeList m_themeList;
	private TableInfo m_tableInfo;
	private TableInfo m_underlyingTableInfo;
	private int[] m_attrMapping;
	private boolean m_bFirst = true;
	private String[] m_addedNames;
}
