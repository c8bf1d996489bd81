package com.zalberio.labeltheme;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.text.LabelPriority;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.util.ObjectUtils;
import com.zalberio.util.Verify;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

 /**
 * This class is LabelTheme specialisation built around a value-based
 * set of ranges.  When a feature's column value in the theme column matches
 * a range value, the corresponding LabelProperties item
 * is returned.
 * Enclosed strings in square brackets are replaced by the contents
 * of the columns of the same name for the feature of interest.
 *
 */
public class RangedLabelTheme extends LabelThemeImpl
{
	private static final String LIST_SIZES_DONT_MATCH = 
		"The break point and label properties lists must be equal in size.";

	private String			m_column;
	private String			m_name;
	/**
	 * Sorted by upper bound so lookup can take the first bound that is at least the feature's
	 * value.
	 */
	private SortedMap		m_treeMap;
	private int[]			m_columnIndices;
	/**
	 * -1 means not yet looked up and -2 means the properties have no label column; any other value
	 * is the cached index.
	 */
	private int				m_labelColIndex = -1;

	/**
	 * Constructor, setting up the theme with an empty set of
	 * upper bound values and label properties.
	 *
	 * @param strThemeColumn the name of the column to use in lookups for the theme.
	 * @param strName an optional theme name.
	 * @throws NullPointerException if the strThemeColumn is null.
	 */
	public RangedLabelTheme(String strThemeColumn, String strName)
	{
		// Verify.notNull throws NullPointerException for a null column, as the constructor doc
		// states.
		Verify.notNull(strThemeColumn, "column name");
		m_treeMap = new TreeMap();
		m_column = strThemeColumn;
		m_name = strName;
	}

	/**
	 * Constructor.
	 *
	 * Each upper bound value corresponds to the item of the same index in the
	 * properties list.
	 *
	 * If a property list item is null, the lookup method returns null torequest a
	 * suppress label, as opposed to using the constitutent LabelProperties
	 * null label value to indicate this.
	 *
	 * @param strThemeColumn the column to use for look ups
	 * @param breakpoints a vector of the upper bounds.
	 * @param properties a vector of the LabelProperties objects associated with
	 * the bounds.
	 * @exception NullPointerException if the lists of break points or the property
	 * list are null.
	 * @exception IllegalArgumentException if the sizes of the lists are different.
	 * @param strName the optional name of the theme.
	 */
	public RangedLabelTheme(String strThemeColumn, Vector breakpoints, Vector properties,
		String strName)
	{
		this(strThemeColumn, (List) breakpoints, (List) properties, strName);
	}

	/**
	 * Constructor.
	 *
	 * Each upper bound value corresponds to the item of the same index in the
	 * properties list.
	 *
	 * If a property list item is null, the lookup method returns null torequest a
	 * suppress label, as opposed to using the constitutent LabelProperties
	 * null label value to indicate this.
	 *
	 * @param strThemeColumn the column to use for look ups
	 * @param breakpoints a list of the upper bounds.
	 * @param properties a list of the LabelProperties objects associated with
	 * the bounds.
	 * @exception NullPointerException if the lists of break points or the property
	 * list are null.
	 * @exception IllegalArgumentException if the sizes of the lists are different.
	 * @param strName the optional name of the theme.
	 */
	public RangedLabelTheme(String strThemeColumn, List breakpoints, List properties,
		String strName)
	{
		this(strThemeColumn, strName);
		Verify.notNull(breakpoints, "breakpoints list");
		Verify.notNull(properties, "label properties list");

		if (breakpoints.size() != properties.size())
			throw new IllegalArgumentException(LIST_SIZES_DONT_MATCH);

		// Duplicate breakpoints keep only the last property at that bound, so the map can end up
		// smaller than the lists.
		for (int i = 0; i < breakpoints.size(); ++i)
			m_treeMap.put(breakpoints.get(i), properties.get(i));
	}

	/**
	 * Returns a clone of this theme's upper bound and LabelProperty
	 * associations. The LabelProperties
	 * objects associated with each clone's upper bound are clones of those
	 * associated with the original object' upper bound.
	 */
	public Object clone()
	{
		RangedLabelTheme theme = new RangedLabelTheme(m_column, m_name);

		for (Iterator it = m_treeMap.keySet().iterator(); it.hasNext();)
		{
			LabelProperties prop = null;
			Attribute upperBound = (Attribute) it.next();
			// If copying fails, for example because the bound maps to null, the bound is still
			// added with null properties, which lookup treats as a suppressed label.
			try
			{
				prop = new LabelProperties(getLabelProperties(upperBound));
			}
			catch (Exception e)
			{
			}

			// The bound is copied too, so the two themes never share a key object.
			theme.add(new Attribute(upperBound), prop);
		}
		applyVisibilitySettingsToClone(theme);
		return theme;
	}

	/**
	 * Returns the set of all column names used by the theme: its theme column
	 * and the label columns of all its LabelProperties objects.
	 *
	 * @return an iterator over a sorted set containing all the column names used in the theme.
	 */
	public Iterator getColumnNames()
	{
		TreeSet tree = new TreeSet();
		tree.add(m_column);

		synchronized(m_treeMap)
		{
			String column = null;
			for (Iterator it = m_treeMap.values().iterator(); it.hasNext();)
			{
				LabelProperties prop = (LabelProperties) it.next();
				if (prop != null)
					tree.addAll(prop.getLabelColumns());
			}
		}

		return tree.iterator();
	}

	/**
	 * Returns theme's descriptive name
	 *
	 * @return the theme name.
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * Returns theme's look up column
	 *
	 * @return the column name as a string.
	 */
	public String getThemeColumn()
	{
		return m_column;
	}

	/**
	 * Looks up the LabelProperties item corresponding
	 * to a Feature fRet, using a  comparison on TableInfo fti's theme column.
	 *
	 * @param fRet the feature to use as a source of label upper bounds.
	 * @param fti the tableinfo associated with fRet.
	 * @param labelInfo labelinfo to init and return
	 * @param loc the language country context.
	* @return the LabelInfo corresponding to the theme column's value, if in range,
	 * null otherwise.
	 */
	 public LabelInfo lookup(Feature fRet, TableInfo fti, LabelInfo labelInfo, Locale loc)
		 throws Exception
	 {
		 LabelProperties labelProp = null;
		 String strLabel = null;

		// look up the theme look up field (e.g. "country") in the feature
		Attribute attrib = fRet.getAttribute(fti.getColumnIndex(m_column));
		if (attrib != null)
		{
			// Bounds are inclusive: with bounds 10 and 20, a value of 10 maps to the first and 15
			// to the second; values above the highest bound match nothing.
			for (Iterator it = m_treeMap.keySet().iterator(); it.hasNext();)
			{
				Attribute test = (Attribute) it.next();
				if (attrib.compare(test) <= 0)
				{
					labelProp = (LabelProperties) m_treeMap.get(test);
					break;
				}
			}
		}

		if (labelProp == null)
		{
			// Returning null asks the caller to suppress the label, whether nothing matched or the
			// matched bound maps to null properties.
			labelInfo = null;
		}
		// if the label properties is not null, assume there is one,
		// and find its label using the attributes of the feature
		else
		{
			List tokens = labelProp.getLabelExpressionToks();
			// Indices come from the first matched range's tokens and are reused for every range,
			// even when other ranges use different expressions.
			if (m_columnIndices == null)
				m_columnIndices = getColumnIndices(tokens, fti);
				
			// The label column index, like the token indices, is taken from whichever range
			// matches first.
			if (m_labelColIndex == -1)
			{
				String strLabelCol = (String) labelProp.getLabelColumn();
				if (strLabelCol != null)
					m_labelColIndex = fti.getColumnIndex(strLabelCol);
				// no label column: mark the index as looked up
				else
					m_labelColIndex = -2;
			}
			strLabel = createLabelString(fRet, tokens, (String) labelProp.getLabelColumn(),
				fti, loc);

			// The priority is rebuilt on each call without the cumulative flags that
			// OverrideLabelTheme passes.
			labelInfo.init(labelProp.getRendition(), new LabelPriority(labelProp
				.getPriority(), labelProp.getIntraGroupPriority()), labelProp
				.getOffset(), labelProp.getHorizontalAlignment(), labelProp
				.getVerticalAlignment(), labelProp.getMultiLineTextMode(),
				labelProp.getGeometryCalculationMode(), null, labelProp
					.isLineLabelHorizontal(), labelProp.isLabelFollowingPath(),
				labelProp.isOverlapAllowed(), labelProp.isDuplicationAllowed(),
				labelProp.isPartialAllowed(), strLabel);
		}
		return labelInfo;
	}

	/**
	 * Returns the number of break points
	 *
	 * @return the number of break points in the theme.
	 */
	public int getSize()
	{
		return m_treeMap.size();
	}

	/**
	 * Returns a set of all upper bounds (key values) used in the theme.
	 * The Attribute objects in the set
	 * should be considered read-only,
	 * since changing their state may break the ordering of the sorted map
	 * within.
	 *
	 * @return a set of all the upper bounds used in the theme.
	 */
	public Set getUpperBounds()
	{
		// This is a live view: removing from it changes the theme.
		return m_treeMap.keySet();
	}

	/**
	 * Adds a new range given a new key and associated label properties.
	 *
	 * @param key the upper bound.
	 * @param prop the LabelProperties object to use
	 */
	public void add(Attribute key, LabelProperties prop)
	{
		synchronized(m_treeMap)
		{
			// An existing bound is replaced; a null prop is allowed and suppresses labels in that
			// range.
			m_treeMap.put(key, prop);
		}
	}

	/**
	 * Gets the LabelProperties object which is associated with a given
	 * upper bound value.
	 *
	 * @param upperBound the upper bound to test.
	 */
	public LabelProperties getLabelProperties(Attribute upperBound)
	{
		return (LabelProperties) m_treeMap.get(upperBound);
	}

	/**
	 * Rename a given upper bound.  If the name originalUpperBound is not associated with
	 * any previous label properties, this call does nothing.
	 *
	 * @param originalUpperBound the existing value.
	 * @param newUpperBound the new value to substitute.
	 */
	public void modifyUpperBound(Attribute originalUpperBound, Attribute newUpperBound)
	{
		synchronized(m_treeMap)
		{
			Object removed = m_treeMap.remove(originalUpperBound);
			// A bound that maps to null properties counts as absent and is not renamed; it is
			// still removed.
			if (removed != null)
				m_treeMap.put(newUpperBound, removed);
		}
	}

    public boolean equals(Object o)
    {
        if (!super.equals(o)) return false;

        if (!(o instanceof RangedLabelTheme)) return false;
        RangedLabelTheme theme = (RangedLabelTheme) o;

        // The cached indices take part in equality, so equality can change after the first lookup.
        return m_labelColIndex == theme.m_labelColIndex
                && ObjectUtils.equals(m_column, theme.m_column)
                && ObjectUtils.equals(m_name, theme.m_name)
                && Arrays.equals(m_columnIndices, theme.m_columnIndices)
                && ObjectUtils.equals(m_treeMap, theme.m_treeMap);
    }
    
    public int hashCode()
    {
      int result = super.hashCode();
      if (m_column != null )
        result = result * 37 + m_column.hashCode();
        
      if (m_columnIndices != null )
        result = result * 37 + ObjectUtils.hashCode(m_columnIndices);
        
      result = result * 37 + m_labelColIndex;
      
      if (m_name != null)
        result = result * 37 + m_name.hashCode();
        
      if (m_treeMap != null )
        result = result * 37 + ObjectUtils.hashCode(m_treeMap);
	
	   return result;
    }
}
