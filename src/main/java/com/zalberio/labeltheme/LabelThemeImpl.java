package com.zalberio.labeltheme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.unit.Distance;
import com.zalberio.util.VisibilityConstraints;
import com.zalberio.xmlprot.mxtj.ExpressionTokens;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**		<code>LabelThemeImpl<code> is the abstract base class for
 *		specialized theme types.	It services standard theme
 *		methods such as visibility constraints and property change
 *		support, and provides helpers for building label strings.
 */
public abstract class LabelThemeImpl
	implements LabelTheme, Serializable
	{
/**
 * Holds enabled, zoom-aware and zoom bounds; clones receive their own copy through
 * applyVisibilitySettingsToClone.
 */
protected VisibilityConstraints  m_vc = new VisibilityConstraints();

	// the property change support delegate
protected PropertyChangeSupport m_propertyChangeSupport = new PropertyChangeSupport (this);

//
// Constructors
//

protected LabelThemeImpl ()
	{
	}

//
// Class methods
//

// Requires a subclass implementation which performs a copy of current
// object (fail fast).
public abstract Object clone ();

// Casts the current object to it's return type.
public LabelTheme getCopy ()
	{
	// Fails with ClassCastException if a subclass clone returns something that is not a
	// LabelTheme.
	return ((LabelTheme)clone ());
	}

// Returns the column names used by the theme.
public abstract Iterator getColumnNames ();

// Returns the name of the theme, used for display purposes.
public abstract String getName ();

/**
*	Used to check if the theme is enabled and visible.
*/
public boolean isEnabled()
	{
	return m_vc.isEnabled();
	}

/**
*	Used to set the visibility of the theme. Setting the theme to <code>false</code>
*	hides the theme from view.
*/
public void setEnabled(boolean enabled)
	{
	m_vc.setEnabled(enabled);
	}

/**
*	Determines if the theme should be displayed at varying zoom levels. If
*	it returns <code>false</code>, the theme displays the same irrespective
*	of the zoom level.
*/
public boolean isZoom()
	{
	return m_vc.isZoomAware();
	}

/**
*	Used to set a boolean flag indicating how the theme should be displayed at
*	varying zoom levels.
*/
public void setZoom(boolean zoom)
	{
	m_vc.setZoomAware(zoom);
	}

/**
*	Used to get a minimum zoom boundary for the theme. Theme is only visible
*	when the current zoom is more than this zoom. The minimum zoom is given
*	as a <code>Distance</code> value.
*/
public Distance getZoomMin ()
	{
	return m_vc.getMinZoom();
	}

/**
*	Used to set a minimum zoom boundary for the theme. Theme is only visible
*	when the current zoom is more than this zoom. The minimum zoom is given
*	as a <code>Distance</code> value.
*/
public void setZoomMin (Distance zoomMin)
	{
	m_vc.setMinZoom(zoomMin);
	}

/**
*	Used to get a maximum zoom boundary for the theme. Theme is only visible
*	when the current zoom is less than this zoom. The maximum zoom is given
*	as a <code>Distance</code> value.
*/
public Distance getZoomMax ()
	{
	return m_vc.getMaxZoom();
	}

/**
*	Used to set a maximum zoom boundary for the theme. Theme is only visible
*	when the current zoom is less than this zoom. The maximum zoom is given
*	as a <code>Distance</code> value.
*/
public void setZoomMax (Distance zoomMax)
	{
	m_vc.setMaxZoom(zoomMax);
	}

// Used by subclass to return the correct element based on a
// lookup.	Return the result in the passed in result object, or
// null if the feature has no label properties.
public abstract LabelInfo lookup (
	Feature f,
	TableInfo infoTable,
	LabelInfo result,
	Locale locale
	) throws Exception;

//
// Property change support
//
public void addPropertyChangeListener (PropertyChangeListener l)
	{
	m_propertyChangeSupport.addPropertyChangeListener (l);
	}

public void removePropertyChangeListener (PropertyChangeListener l)
	{
	m_propertyChangeSupport.removePropertyChangeListener (l);
	}

// Common utility methods

// Builds the label string from the (token, type) pairs of the expression,
// or from the label column when no expression is given.
protected String createLabelString (Feature f, List labelExpressionToks, String labelColumn, TableInfo tableInfo, Locale locale) throws Exception
	{
	String			s = null;

	if (labelExpressionToks != null)
		{
		// The expression list alternates token and type, so two items are read in each pass.
		StringBuffer sb = new StringBuffer (41);

		for (Iterator iter = labelExpressionToks.iterator (); iter.hasNext ();)
			{
			String			token = (String)iter.next ();
			// A list with an odd number of items fails here when the last token has no type.
			Integer		type = (Integer)iter.next ();

			// Token types not listed below add nothing to the label.
			if (type.equals (ExpressionTokens.TOKEN_TYPE_COLUMN))
				sb.append (f.getAttribute (getLabelIndex (token, tableInfo)).getString (locale));
			else if (type.equals (ExpressionTokens.TOKEN_TYPE_TEXT))
				sb.append (token);
			else if (type.equals (ExpressionTokens.TOKEN_TYPE_EOL))
				sb.append ("\n");
			else if (type.equals (ExpressionTokens.TOKEN_TYPE_TAB))
				sb.append ("\t");
			else if (type.equals (ExpressionTokens.TOKEN_TYPE_SPACE))
				sb.append (" ");
			}

		s = sb.toString();
		}
	else if (labelColumn != null)
		{
		// Without an expression the label column value is read with no locale, unlike expression
		// columns.
		s = f.getAttribute (tableInfo.getColumnIndex (labelColumn)).getString ();
		}

	return (s);
	}

// Returns the column indices referenced by the (token, type) pairs of the expression.
protected int[] getColumnIndices (List exp, TableInfo tableInfo) throws Exception
	{
	if (exp == null)
		return (null);

	// Unused trailing slots stay zero, so callers cannot tell the count from the array length.
	int		columnNums [] = new int [3];
	int		count = 0;

	for (Iterator iter = exp.iterator (); iter.hasNext ();)
		{
		String token = (String)iter.next ();

		Integer	type = (Integer)iter.next ();
		if (type.equals (ExpressionTokens.TOKEN_TYPE_COLUMN))
			{
			int col = getLabelIndex (token, tableInfo);

			// Grows when one slot remains, doubling the size, for example 3 to 6 once two indices
			// are stored.
			if (count == (columnNums.length - 1))
				{
				int temp [] = new int [2 * (count + 1)];
				System.arraycopy (columnNums, 0, temp, 0, count + 1);  
				columnNums = temp;
				}

			columnNums [count++] = col;
			}
		}

	return (columnNums);
	}

// Returns the index of the given column object.
protected int getLabelIndex (Object obj, TableInfo tableInfo) throws Exception
	{
	int		ret = -1;

	if (obj instanceof String)
		ret = tableInfo.getColumnIndex ((String)obj);
	else
		ret = ((Integer)obj).intValue ();

	return (ret);
	}

// Applies the current visibility-constraint settings (zoom and enable) to a cloned label theme.
protected void applyVisibilitySettingsToClone (LabelTheme clone)
	{
	// Gives the clone its own copy so changing one theme's visibility does not change the other.
	clone.setVisibilityConstraints (new VisibilityConstraints (m_vc));
	}

public boolean equals (Object o)
	{
	if (!(o instanceof LabelThemeImpl))
		return (false);

	LabelThemeImpl other = (LabelThemeImpl)o;

	if (!(m_vc.equals (other.m_vc)))
		return (false);

	return (true);
	}

public int hashCode ()
	{
	// Use prime numbers for hash multipliers. (3, 23, 37, and so on)
	int hash = 23;

	if (m_vc != null)
		hash = 37 * hash + m_vc.hashCode ();

		return hash;
	}

public VisibilityConstraints getVisibilityConstraints ()
	{
	return m_vc;
	}

public void setVisibilityConstraints (VisibilityConstraints vc)
	{
	// The given object is kept, not copied, so later changes to it affect this theme.
	m_vc = vc;
	}
}
