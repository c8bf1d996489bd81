/*
 * Shows one legend row per attribute of an individual value theme and keeps a parallel attribute
 * array. That array lets a row index be turned back into its attribute, so a changed swatch is
 * also stored in the theme.
 */
package com.zalberio.legend;

import com.zalberio.dp.Attribute;
import com.zalberio.graphics.Rendition;
import com.zalberio.theme.IndividualValueTheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class IndividualValueThemeLegend extends MultiRowThemeLegend {

	private IndividualValueTheme m_theme;
	private Attribute[] m_attributes;

	public IndividualValueThemeLegend(IndividualValueTheme theme, Hashtable initParams) {
		super(theme, initParams);
		m_theme = theme;
		m_attributes = m_theme.getAttributes();
		// Rows are added in attribute order, and removeRow drops the row's attribute too, so row
		// index i always matches m_attributes[i].
		for (int i = 0; i < m_attributes.length; i++) {
			Attribute attribute = m_attributes[i];
			addRow(m_theme.getRendition(attribute), getDisplayString(attribute));
		}
	}

	public void setRenditionAt(Rendition rendition, int rowIndex) {
		super.setRenditionAt(rendition, rowIndex);
		// After the legend row changes, the same rendition is registered in the theme for that
		// row's attribute.
		m_theme.add(m_attributes[rowIndex], rendition);
	}

	public void removeRow(int rowIndex) {
		super.removeRow(rowIndex);
		// The array is rebuilt without the removed entry to keep it aligned with the rows. For
		// example, [A, B, C] with row 1 removed becomes [A, C].
		List attributes = new ArrayList(Arrays.asList(m_attributes));
		attributes.remove(rowIndex);
		m_attributes = (Attribute[]) attributes.toArray(new Attribute[attributes.size()]);
	}
}
