/*
 * Labels only the features whose primary key is in a held Selection, using one shared
 * LabelProperties for all of them. lookup is the core path: it rejects features with no key or a
 * key outside the selection by returning null, and otherwise fills the caller's LabelInfo from the
 * properties plus text built by createLabelString. Both the selection and the properties are read
 * by lookup, so they must be set through the setters first. clone, equals and hashCode all build
 * on the name, properties and selection together with superclass state.
 */
package com.zalberio.labeltheme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.text.LabelPriority;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.mapj.Selection;
import com.zalberio.util.ObjectUtils;

import java.util.Iterator;
import java.util.Locale;

/**
 * A helper class for labeling a Selection.
 */
public class SelectionLabelTheme extends LabelThemeImpl {

	private String m_name;

	private Selection m_selection;
	private LabelProperties m_props;

	public SelectionLabelTheme(String name) {
		m_name = name;
	}

	/**
	 * @see Cloneable
	 */
	public Object clone() {
		// The clone gets a new LabelProperties built from the current one and a new Selection
		// holding the same primary keys. Adding or removing keys on the clone's selection
		// therefore leaves this theme's Selection object unchanged.
		SelectionLabelTheme rc = new SelectionLabelTheme(m_name);
		if (m_props != null) {
			rc.setLabelProperties(new LabelProperties(m_props));
		}
		if (m_selection != null) {
			PrimaryKey[] keys = m_selection.getPrimaryKeys();
			Selection clone = new Selection();
			for (int i = 0; i < keys.length; i++) {
				clone.add(keys[i]);
			}
			rc.setSelection(clone);
		}
		applyVisibilitySettingsToClone(rc);
		return rc;
	}

	public String getName() {
		return m_name;
	}

	public Iterator getColumnNames() {
		return m_props.getLabelColumns().iterator();
	}

	public LabelInfo lookup(Feature feature, TableInfo schema, LabelInfo rc, Locale locale)
		throws Exception {
		LabelProperties props = null;
		PrimaryKey key = feature.getPrimaryKey();
		// Membership in the selection is the only test for labeling. Every selected feature gets
		// the same m_props.
		if (key != null && m_selection.contains(key)) {
			props = m_props;
		}
		// A null result tells the caller that this feature gets no label.
		if (props == null) {
			rc = null;
		} else {
			// The text comes from the expression tokens, with the label column, schema and locale
			// passed alongside.
			String labelText = createLabelString(feature, props.getLabelExpressionToks(), (String) props.getLabelColumn(), schema, locale);
			rc.init(
				props.getRendition(),
				new LabelPriority(props.getPriority(), props.getIntraGroupPriority()),
				props.getOffset(),
				props.getHorizontalAlignment(),
				props.getVerticalAlignment(),
				props.getMultiLineTextMode(),
				props.getGeometryCalculationMode(),
				null,
				props.isLineLabelHorizontal(),
				props.isLabelFollowingPath(),
				props.isOverlapAllowed(),
				props.isDuplicationAllowed(),
				props.isPartialAllowed(),
				labelText);
		}
		return rc;
	}

	/**
	 * @return Returns the LabelProperties.
	 */
	public LabelProperties getLabelProperties() {
		return m_props;
	}
	/**
	 * @param props
	 *            The LabelProperties to set.
	 */
	public void setLabelProperties(LabelProperties props) {
		m_props = props;
	}
	/**
	 * @return Returns the selection.
	 */
	public Selection getSelection() {
		return m_selection;
	}
	/**
	 * @param selection
	 *            The selection to set.
	 */
	public void setSelection(Selection selection) {
		m_selection = selection;
	}

	public boolean equals(Object arg) {
        // Superclass state is compared first, so themes that differ there are unequal even when
        // name, properties and selection match.
        if (!super.equals(arg)) {
            return false;
        }
		if (!(arg instanceof SelectionLabelTheme)) {
			return false;
		}
		SelectionLabelTheme v = (SelectionLabelTheme) arg;
		return 	ObjectUtils.equals(m_name, v.m_name) &&
				ObjectUtils.equals(m_props, v.m_props) &&
				ObjectUtils.equals(m_selection, v.m_selection);
	}

	public int hashCode() {
        // Each non-null field folds in as 37 * rc + hash. For example, a super hash of 5 and a
        // name hash of 2 give 187; null fields are skipped.
        int rc = super.hashCode();
		if (m_name != null) {
			rc = 37 * rc + m_name.hashCode();
		}
		if (m_props != null) {
			rc = 37 * rc + m_props.hashCode();
		}
		if (m_selection != null) {
			rc = 37 * rc + m_selection.hashCode();
		}
		return rc;
	}

}
