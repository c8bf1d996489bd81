package com.zalberio.labeltheme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.unit.Distance;
import com.zalberio.util.VisibilityConstrained;

import java.util.Iterator;
import java.util.Locale;

/**		<code>LabelTheme</code> defines the methods needed to implement a
 *		label theme.
 */
public interface LabelTheme
	extends Cloneable, VisibilityConstrained
	{
	// Does a label lookup for a given feature, reusing the LabelInfo object
	// passed into the lookup.
	public LabelInfo lookup (Feature f, TableInfo tableInfo, LabelInfo result, Locale locale) throws Exception;

	// Returns a copy of the current object.
	public Object clone ();

	// Returns a cast copy of the current object (fail fast).
	public LabelTheme getCopy ();

	// Returns the name of the theme, used for display purposes.
	public String getName ();

	// Returns a list of the column names used in theme
	// lookup determination; this includes both the descriminator column
	// and any columns referenced in label expressions.
	public Iterator getColumnNames ();

	// 'Getters' and 'Setters' for visibility constraints  
	
	public boolean isEnabled();
	/**
	 * Setters here change visibility state held by the implementation's constraints object.
	 */
	public void setEnabled (boolean enable);
	public boolean isZoom();
	public void setZoom(boolean zoom);

	/**
	*	Used to set a minimum zoom boundary for the theme. Theme is only visible
	*	when the current zoom is more than this zoom. The minimum zoom is given
	*	as a <code>Distance</code> value.
	*/
	public void setZoomMin (Distance zoomMin);

	/**
	*	Used to set a maximum zoom boundary for the theme. Theme is only visible
	*	when the current zoom is less than this zoom. The maximum zoom is given
	*	as a <code>Distance</code> value.
	*/
	public void setZoomMax (Distance zoomMax);

	/**
	 * Lower zoom bound; the theme is only shown when the current zoom is above it.
	 */
	public Distance getZoomMin ();

	/**
	 * Upper zoom bound; the theme is only shown when the current zoom is below it.
	 */
	public Distance getZoomMax ();
	}
