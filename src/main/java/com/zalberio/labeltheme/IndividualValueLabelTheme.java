package com.zalberio.labeltheme;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.text.LabelPriority;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.util.ObjectUtils;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 *		<code>IndividualValueLabelTheme</code> is used to calculate the
 *		label strings and label characteristics for a feature based on
 *		the rules established in each <code>LabelProperties</code> object
 *		retrieved based on the specified column's value in the feature.
 *		<code>IndividualValueLabelTheme</code> maintains a sorted list of
 *		column value to <code>LabelProperties</code> mappings, such that
 *		when labels need to be computed the lookup is very fast.
 */
public class IndividualValueLabelTheme extends LabelThemeImpl
{
private String		   m_columnName;
private String		   m_name;
/**
 * Keys are Attribute copies and values LabelProperties copies made in add, so later changes to the
 * caller's objects do not reach the theme.
 */
private SortedMap	   m_treeMap = new TreeMap ();
//
// Constructors
//

// Construct a new IndividualValueLabelTheme with a value column name (theme logic column), and
// a theme name.
public IndividualValueLabelTheme (String themeColumn, String name)
	{
	m_columnName = themeColumn;
	m_name = name;
   }

//
// Class methods
//

// Returns a copy of the current object.
public Object clone ()
	{
	// Each mapping goes back through add, which copies both key and value, so the clone shares no
	// mutable entries with this theme.
	IndividualValueLabelTheme ret = new IndividualValueLabelTheme (m_columnName, m_name);

	Iterator iter = m_treeMap.keySet ().iterator ();
	while (iter.hasNext ())
		{
		Attribute attr = (Attribute)iter.next ();
		ret.add (attr, getLabelProperties (attr));
		}

	// Visibility constraints are copied separately because the constructor starts the clone with
	// fresh ones.
	applyVisibilitySettingsToClone (ret);

	return (ret);
	}

// Return the column names in this theme
public Iterator getColumnNames ()
	{
	TreeSet names = new TreeSet ();

	// The theme column is always reported, even when no value mappings exist.
	names.add (m_columnName); 

	// Locks the same monitor as add so that a concurrent add cannot disturb the iteration over the
	// values.
	synchronized (m_treeMap)
		{
		Iterator iter = m_treeMap.values ().iterator ();
		{
		while (iter.hasNext ())
			names.addAll (((LabelProperties)iter.next ()).getLabelColumns ());
		}
		}

	return (names.iterator ());
	}

// Returns the name.
public String getName ()
	{
	return (m_name);
	}

// Returns the column name used to derive various values.
public String getThemeColumn ()
	{
	return (m_columnName);
	}

// Does a label lookup for a given feature, reusing the passed
// in LabelInfo object; returns null if the value has no mapping.
public LabelInfo lookup (Feature f, TableInfo tableInfo, LabelInfo result, Locale locale) throws Exception
	{
	// Matches on the attribute in the theme column; a value with no mapping gives null, and the
	// caller then gets null rather than the passed object.
	LabelProperties props = (LabelProperties)m_treeMap.get (f.getAttribute (tableInfo.getColumnIndex (m_columnName)));

	LabelInfo	li = null;
	if (props != null)
		{
		String s = createLabelString (f, props.getLabelExpressionToks (), (String)props.getLabelColumn (), tableInfo, locale);
		// A new LabelPriority is built on every call, so the properties' own priority settings are
		// never touched by later merges.
		LabelPriority lp = new LabelPriority (props.getPriority (), props.getIntraGroupPriority (), props.isPriorityCumulative (), props.isIntraGroupPriorityCumulative ());
		// The caller's LabelInfo is overwritten in place; the geometry column is always passed as
		// null from this theme.
		result.init (props.getRendition (), lp, props.getOffset (), props.getHorizontalAlignment (), props.getVerticalAlignment (), props.getMultiLineTextMode (), props.getGeometryCalculationMode (), null, props.isLineLabelHorizontal (), props.isLabelFollowingPath (), props.isOverlapAllowed (), props.isDuplicationAllowed (), props.isPartialAllowed (), s);
		li = result;
		}

	return (li);
	}

/**
 * A String key is taken as a column name; anything else must be an Integer index or the cast
 * fails.
 */
protected int getLabelIndex (Object key, TableInfo tableInfo) throws Exception
	{
	int ret = -1;

	if (key instanceof String)
		ret = tableInfo.getColumnIndex ((String)key);
	else
		ret = ((Integer)key).intValue ();

	return (ret);
	}

// Returns the number of individual values in the theme.
public int getSize ()
	{
	return (m_treeMap.size ());
	}

// Returns a set of the individual value attributes
public Set getAttributes ()
	{
	// This is the live key set of the map, not a copy, so changes through it alter the theme.
	return (m_treeMap.keySet ());
	}

// Adds a value and label attribute pair to the label theme.
public void add (Attribute attr, LabelProperties labProps)
	{
	synchronized (m_treeMap)
		{
		// Null attributes or properties are ignored without error rather than stored.
		if (attr != null && labProps != null)
			m_treeMap.put (new Attribute (attr), new LabelProperties (labProps));
		}
	}

// Returns the label properties for the given theme value column.
public LabelProperties getLabelProperties (Attribute attr)
	{
	return ((LabelProperties)m_treeMap.get (attr));
	}

public boolean equals (Object o)
	{
	if (!super.equals (o))					// Is super class equal?
		return (false);

	if (!(o instanceof IndividualValueLabelTheme))
		return (false);

	IndividualValueLabelTheme other = (IndividualValueLabelTheme)o;

	// Check the other's column name, name and value mappings
	if (!ObjectUtils.equals (m_columnName, other.m_columnName) ||
		!ObjectUtils.equals (m_name, other.m_name) ||
		!ObjectUtils.equals (m_treeMap, other.m_treeMap))
		return (false);

	return (true);
	}

// Provide a hash code consistent with equals.
public int hashCode ()
	{
	// Uses the same three fields as equals, so equal themes give equal hash codes.
	int hashCode = super.hashCode ();

	if (m_columnName != null)
		hashCode = 37 * hashCode + m_columnName.hashCode ();
	if (m_name != null)
		hashCode = 37 * hashCode + m_name.hashCode ();
	if (m_treeMap != null)
		hashCode = 37 * hashCode + ObjectUtils.hashCode (m_treeMap);

	return (hashCode);
	}
}
