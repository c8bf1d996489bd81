/*
 * Spanish chart-layer prefix texts, returned by ResourceBundle lookups for Spanish locales.
 */
package com.zalberio.mapj;

import java.util.ListResourceBundle;

/**
 * Spanish internal strings, e.g. message strings.
 */
public class MapJStrings_es extends ListResourceBundle
{
	/**
	 * Non-ASCII letters use Unicode escapes so the source stays plain ASCII.
	 */
	static final Object[][] contents =
	{
		{ "pie_chart_layer_prefix", "Gr\u00e1fico de tarta basado en:  " },
		{ "bar_chart_layer_prefix", "Gr\u00e1fico de barras basado en:  " },
	};
	
	public Object[][] getContents()
	{
		return contents;
	}
}
