/*
 * English chart-layer prefix texts, identical to the default MapJStrings values.
 */
package com.zalberio.mapj;

import java.util.ListResourceBundle;

/**
 * English internal strings, e.g. message strings.
 */
public class MapJStrings_en extends ListResourceBundle
{
	/**
	 * Each value ends with two spaces, as in the other language bundles.
	 */
	static final Object[][] contents =
	{
		{ "pie_chart_layer_prefix", "Pie Chart based on:  " },
		{ "bar_chart_layer_prefix", "Bar Chart based on:  " },
	};
	
	public Object[][] getContents()
	{
		return contents;
	}
}
