package com.zalberio.mapj;

import java.util.ListResourceBundle;

/**
 * Internal strings, e.g. message strings, default to english.
 */
public class MapJStrings extends ListResourceBundle
{
	/**
	 * Base bundle used when no locale-specific bundle matches. The two trailing spaces are part of
	 * each prefix.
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
