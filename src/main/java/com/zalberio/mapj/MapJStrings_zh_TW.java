package com.zalberio.mapj;

import java.util.ListResourceBundle;

/**
 * Traditional Chinese internal strings, e.g. message strings.
 */
public class MapJStrings_zh_TW extends ListResourceBundle
{
	/**
	 * Traditional Chinese bundle still holds the English text, so zh_TW users see English prefixes
	 * instead of the Simplified Chinese ones.
	 */
	static final Object[][] contents =
	{
		{ "pie_chart_layer_prefix", "Pie Chart based on:  " }, // English text, not yet translated
		{ "bar_chart_layer_prefix", "Bar Chart based on:  " }, // English text, not yet translated
	};
	
	public Object[][] getContents()
	{
		return contents;
	}
}
