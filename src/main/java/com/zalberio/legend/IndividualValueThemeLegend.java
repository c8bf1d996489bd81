package com.zalberio.legend;

import com.zalberio.dp.Attribute;
import com.zalberio.graphics.Rendition;
import com.zalberio.theme.IndividualValueTheme;

import java.util.Hashtable;

public class IndividualValueThemeLegend extends MultiRowThemeLegend {

	private IndividualValueTheme m_theme;
	private Attribute[] m_attributes;

	public IndividualValueThemeLegend(IndividualValueTheme theme, Hashtable initParams) {
		super(theme, initParams);
		m_theme = theme;
		m_attributes = m_theme.getAttributes();
		// Rows are added in attribute order, so row index i always matches m_attributes[i].
		for (int i = 0; i < m_attributes.length; i++) {
			Attribute attribute = m_attributes[i];
			addRow(m_theme.getRendition(attribute), getDisplayString(attribute));
		}
	}

	public void setRenditionAt(Rendition rendition, int rowIndex) {
		super.setRenditionAt(rendition, rowIndex);
		// Editing a row's style also updates the theme for the attribute shown in that row.
		m_theme.add(m_attributes[rowIndex], rendition);
	}
}
