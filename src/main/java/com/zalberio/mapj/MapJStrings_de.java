/*
 * German chart-layer prefix texts, returned by ResourceBundle lookups for German locales instead
 * of the default MapJStrings values.
 */
package com.zalberio.mapj;

import java.util.ListResourceBundle;

/**
 * German internal strings, e.g. message strings.
 */
public class MapJStrings_de extends ListResourceBundle
{
	/**
	 * Keys must match those in MapJStrings so that lookups resolve.
	 */
	static final Object[][] contents =
	{
		{ "pie_chart_layer_prefix", "Kreisdiagramm auf der Basis von:  " },
		{ "bar_chart_layer_prefix", "Balkendiagramm auf der Basis von:  " },
	};
	
	public Object[][] getContents()
	{
		return contents;
	}
}
