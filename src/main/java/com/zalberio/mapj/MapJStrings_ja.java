/*
 * Japanese chart-layer prefix texts, returned by ResourceBundle lookups for Japanese locales.
 */
package com.zalberio.mapj;

import java.util.ListResourceBundle;

/**
 * Japanese internal strings, e.g. message strings.
 */
public class MapJStrings_ja extends ListResourceBundle
{
	/**
	 * Values are written entirely as Unicode escapes; keep the two trailing spaces when editing
	 * them.
	 */
	static final Object[][] contents =
	{
		{ "pie_chart_layer_prefix", "\u5186\u30b0\u30e9\u30d5\u306e\u751f\u6210\u5143:  " },
		{ "bar_chart_layer_prefix", "\u68d2\u30b0\u30e9\u30d5 \u306e\u751f\u6210\u5143:  " },
	};
	
	public Object[][] getContents()
	{
		return contents;
	}
}
