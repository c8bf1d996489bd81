package com.zalberio.labeltheme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.text.LabelPriority;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.ObjectUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

 /**
 * This class is LabelTheme specialisation which is built around a
 * LabelProperties object.
 * When lookup() is called, any tokenised label expression contained in the
 * LabelProperty object where tokens are column names enclosed in square brackets e.g.
 * [tbales.column_name] are replaced by the values of the associated feature.  In
 * addition the label column of the LabelProperties object, if not null, is returned as
 * the label string.
 *
 */
public class OverrideLabelTheme extends LabelThemeImpl
{
	protected Rendition			m_baseRend = null;
	protected LabelPriority		m_priority = null;
	protected DoublePoint		m_offset = null;

	protected Integer	m_hAlignment;
	protected Integer	m_vAlignment;
	protected Integer	m_multiLineMode;
	protected Integer	m_geomCalcMode;

	protected boolean	m_bHorizLine;
	protected boolean	m_bAllowOverlaps;
	protected boolean	m_bAllowDuplicates;
	protected boolean	m_bAllowPartial = true;

	// label column of label properties, before tokenisation
	protected String	m_labelColName;
	protected String	m_descriptiveName;
	protected LabelProperties m_labelProps;

	/**
	 * Column indices for the label expression tokens, resolved against the first TableInfo passed
	 * to lookup and reused afterwards; a theme reused with a different table keeps the first
	 * table's indices.
	 */
	private int[]		m_columnIndices = null;
	/**
	 * -1 means the label column index has not been looked up yet.
	 */
	private int			m_labelColIndex = -1;

	private static final String m_priorityString = "priority";
	private static final String m_renditionString = "rendition";
	private static final String m_offsetxKey = "offsetx";
	private static final String m_offsetyKey = "offsety";
	private static final String m_alignhKey = "horiz";
	private static final String m_alignvKey = "vert";
	private static final String m_bHorizKey = "hzline";
	private static final String m_labelColString = "labelcol";

	/**
	 * Constructor
	 *
	 * @param labelProperties a LabelProperties object containing specifics
	 * of how a label is to look.
	 * @param strName an optional descriptive name for the theme.
	 */
	public OverrideLabelTheme(LabelProperties labelProperties, String strName)
	{
		m_descriptiveName = strName;

		// The priority and other settings are copied once here; later changes to the
		// LabelProperties object do not reach these fields, although lookup still reads the label
		// expression and label column from it.
		m_priority = new LabelPriority(labelProperties.getPriority(), labelProperties
			.getIntraGroupPriority(), labelProperties.isPriorityCumulative(),
			labelProperties.isIntraGroupPriorityCumulative());
		m_baseRend = labelProperties.getRendition();
		m_offset = labelProperties.getOffset();
		m_hAlignment = labelProperties.getHorizontalAlignment();
		m_vAlignment = labelProperties.getVerticalAlignment();
		m_bHorizLine = labelProperties.isLineLabelHorizontal();
		m_multiLineMode = labelProperties.getMultiLineTextMode();
		m_geomCalcMode = labelProperties.getGeometryCalculationMode();
		m_labelColName = (String) labelProperties.getLabelColumn();
		m_bAllowOverlaps = labelProperties.isOverlapAllowed();
		m_bAllowDuplicates = labelProperties.isDuplicationAllowed();
		m_bAllowPartial = labelProperties.isPartialAllowed();
		m_labelProps = labelProperties;
	}

	/**
	 * Clones the instance and returns it as an Object
	 *
	 * @return a clone of the instance.
	 */
	public Object clone()
	{
		// The clone gets its own LabelProperties copy, so editing one theme's properties leaves
		// the other unchanged; cached column indices are not carried over and are resolved again
		// on first lookup.
		LabelProperties prop = new LabelProperties(m_labelProps);
		OverrideLabelTheme theme = new OverrideLabelTheme(prop, m_descriptiveName);
		// The visibility settings are not part of the LabelProperties, so they are copied
		// separately.
		applyVisibilitySettingsToClone(theme);
		return theme;
	}

	/**
	 * Extracts the LabelProperties object which effectively defines label
	 * attributes for this theme.
	 *
	 * @return the LabelProperties object.
	 */
	public LabelProperties getLabelProperties()
	{
		return m_labelProps;
	}

	/**
	 * Returns the label column names used by the theme's LabelProperties.
	 *
	 * @return an Iterator that iterates across the columns used by this theme.
	 */
	public Iterator getColumnNames()
	{
		return m_labelProps.getLabelColumns().iterator();
	}

	/**
	 * Returns theme's descriptive name
	 *
	 * @return the theme name.
	 */
	public String getName()
	{
		return m_descriptiveName;
	}

	/**
	 * Initialises and returns a LabelInfo which represents label styling and placement.
	 * Apart from the data supplied at construtor and fixed in the theme, the state
	 * of the currently selected feature fRet is key in generating the label string.
	 * Any body of the expression contained
	 * in the LabelProperties which is contained in bextween two square brackets []
	 * is taken as a field name to be matched to a field of the feature.
	 *
	 * @param fRet the currently selected feature to use as a source of label text.
	 * @param fti tableinfo associated with fRet
	 * @param labelInfo labelinfo to init and return
	 * @param loc the language/country context
     * @return the LabelInfo representing the label properties.
	 */
	public LabelInfo lookup(Feature fRet, TableInfo fti, LabelInfo labelInfo, Locale loc)
		throws Exception
	{
		// the label column of the label properties is read on each call
		String strLabel = null;

		// Resolved only once; a column the table lacks is looked up again on each call only while
		// the index stays at -1.
		if (m_labelColName != null && m_labelColIndex == -1)
			m_labelColIndex = fti.getColumnIndex(m_labelColName);

		// The tokens are read from the live properties on every call, while their indices are
		// cached only once.
		List tokens = m_labelProps.getLabelExpressionToks();
		// get these only once
		if (m_columnIndices == null)
			m_columnIndices = getColumnIndices(tokens, fti);

		strLabel = createLabelString(fRet, tokens, (String) m_labelProps.getLabelColumn(),
			fti, loc);

		// No rendition override is passed here (null); the label text is the only per-feature
		// value.
		labelInfo.init(m_baseRend, m_priority, m_offset, m_hAlignment, m_vAlignment,
			m_multiLineMode, m_geomCalcMode, null, m_bHorizLine, m_labelProps
				.isLabelFollowingPath(), m_bAllowOverlaps, m_bAllowDuplicates,
			m_bAllowPartial, strLabel);

		return labelInfo;
	}

    public boolean equals(Object o)
    {
        if (!super.equals(o)) return false;

        if (!(o instanceof OverrideLabelTheme)) return false;
		OverrideLabelTheme theme = (OverrideLabelTheme) o;

		return (

			m_bAllowDuplicates == theme.m_bAllowDuplicates

			&& m_bAllowPartial == theme.m_bAllowPartial

			&& m_bAllowOverlaps == theme.m_bAllowOverlaps

			&& m_bHorizLine == theme.m_bHorizLine

			&& m_geomCalcMode == theme.m_geomCalcMode

			&& ObjectUtils.equals(m_descriptiveName, theme.m_descriptiveName)

			&& ObjectUtils.equals(m_hAlignment, theme.m_hAlignment)

			&& ObjectUtils.equals(m_vAlignment, theme.m_vAlignment)

			&& ObjectUtils.equals(m_labelColName, theme.m_labelColName)

			&& ObjectUtils.equals(m_labelProps, theme.m_labelProps)

			&& ObjectUtils.equals(m_multiLineMode, theme.m_multiLineMode)

			&& ObjectUtils.equals(m_offset, theme.m_offset)

			&& ObjectUtils.equals(m_priority, theme.m_priority)

			&& Arrays.equals(m_columnIndices, theme.m_columnIndices)

			&& ObjectUtils.equals(m_baseRend, theme.m_baseRend)
			
			);
    }
    
    public int hashCode()
    {
        int result = super.hashCode();

		result = result * 37 + ObjectUtils.hashCode(m_bAllowDuplicates);

		result = result * 37 + ObjectUtils.hashCode(m_bAllowPartial);

		result = result * 37 + ObjectUtils.hashCode(m_bAllowOverlaps);

		result = result * 37 + ObjectUtils.hashCode(m_bHorizLine);

		if (m_baseRend != null)
			result = result * 37 + m_baseRend.hashCode();

		if (m_columnIndices != null)
			result = result * 37 + ObjectUtils.hashCode(m_columnIndices);

		if (m_descriptiveName != null)
			result = result * 37 + m_descriptiveName.hashCode();

		// m_geomCalcMode is unboxed without a null check, so a null mode makes hashCode throw.
		result = result * 37 + m_geomCalcMode.intValue();

		if (m_hAlignment != null)
			result = result * 37 + m_hAlignment.intValue();

		// m_labelColIndex is hashed but not compared in equals.
		result = result * 37 + m_labelColIndex;

		if (m_labelColName != null)
			result = result * 37 + m_labelColName.hashCode();

		if (m_labelProps != null)
			result = result * 37 + m_labelProps.hashCode();

		if (m_multiLineMode != null)
			result = result * 37 + m_multiLineMode.intValue();

		if (m_offset != null)
			result = result * 37 + m_offset.hashCode();

		if (m_priority != null)
			result = result * 37 + m_priority.hashCode();

		if (m_vAlignment != null)
			result = result * 37 + m_vAlignment.intValue();
		
		return result;
	}
	            
}
