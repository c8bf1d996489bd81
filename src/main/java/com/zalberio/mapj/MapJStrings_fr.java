/*
 * French chart-layer prefix texts, returned by ResourceBundle lookups for French locales.
 */
package com.zalberio.mapj;

import java.util.ListResourceBundle;

/**
 * French internal strings, e.g. message strings.
 */
public class MapJStrings_fr extends ListResourceBundle
{
	static final Object[][] contents =
	{
		{ "pie_chart_layer_prefix", "Graphique circulaire sur la base de :  " },
		{ "bar_chart_layer_prefix", "Graphique \u00e0 barres sur la base de :  " },
	};
	
	/**
	 * ListResourceBundle calls this to build its key table; keys absent here fall back to
	 * MapJStrings.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
}
