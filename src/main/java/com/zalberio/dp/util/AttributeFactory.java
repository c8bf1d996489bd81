/*
 * Turns a raw value into an Attribute by its runtime type: strings, booleans and dates pass
 * straight through, numbers become int or double attributes, and any other type throws.
 */
package com.zalberio.dp.util;

import com.zalberio.dp.Attribute;

public class AttributeFactory {

	public static final Attribute getAttribute(Object value)
			throws Exception {
		Attribute data = null;

		if (value instanceof java.lang.String) {
			data = new Attribute((java.lang.String) value);
		} else if (value instanceof java.lang.Number) {
			if (value instanceof java.math.BigDecimal) {
				// A scale of zero marks a whole number, so 42 becomes an int attribute, while
				// 42.50 (scale 2) becomes a double.
				if ( ((java.math.BigDecimal)value).scale() == 0) {
					data = new Attribute(((java.lang.Number) value).intValue());
				} else {
					data = new Attribute(((java.lang.Number) value).doubleValue());
				}
			} else if (value instanceof Double || value instanceof Float) {
				data = new Attribute(((java.lang.Number) value).doubleValue());
			} else { // Byte, Integer, Long
				data = new Attribute(((java.lang.Number) value).intValue());
			}
		} else if (value instanceof java.lang.Boolean) {
			data = new Attribute((Boolean) value);
		} else if (value instanceof java.util.Date) {
			data = new Attribute((java.util.Date) value);
		} else {
			// A null value fails every instanceof test and reaches here too.
			throw new Exception("Unsupported datatype: "
					+ value.getClass());
		}
		return data;
	}
}
