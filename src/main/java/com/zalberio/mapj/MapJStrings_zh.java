/*
 * Simplified Chinese chart-layer prefix texts, used for Chinese locales that have no more specific
 * bundle.
 */
package com.zalberio.mapj;

import java.util.ListResourceBundle;

/**
 * Simplified Chinese internal strings, e.g. message strings.
 */
public class MapJStrings_zh extends ListResourceBundle
{
	static final Object[][] contents =
	{
		{ "pie_chart_layer_prefix", "\u997c\u56fe\u57fa\u4e8e:  " },
		{ "bar_chart_layer_prefix", "\u76f4\u65b9\u56fe\u57fa\u4e8e:  " },
	};
	
	/**
	 * Returns the shared static array, which ListResourceBundle reads to answer key lookups.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
}
