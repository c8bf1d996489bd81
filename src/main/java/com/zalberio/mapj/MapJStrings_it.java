/*
 * Italian chart-layer prefix texts, returned by ResourceBundle lookups for Italian locales.
 */
package com.zalberio.mapj;

import java.util.ListResourceBundle;

/**
 * Italian internal strings, e.g. message strings.
 */
public class MapJStrings_it extends ListResourceBundle
{
	/**
	 * Holds the same two keys as MapJStrings, so neither lookup falls back to the default texts.
	 */
	static final Object[][] contents =
	{
		{ "pie_chart_layer_prefix", "Grafico a torta basato su:  " },
		{ "bar_chart_layer_prefix", "Grafico a barre basato su:  " },
	};
	
	public Object[][] getContents()
	{
		return contents;
	}
}
