/*
 * Turns one LabelProperties object into the label settings applied to each feature. The
 * constructor copies the priority, rendition, offset, alignment, mode and flag values into fields.
 * lookup fills a caller-supplied LabelInfo with those fields plus a label string built for the
 * feature. Column indices are resolved against the TableInfo on the first lookup and cached for
 * later calls. clone rebuilds the theme from a new LabelProperties, and equals and hashCode
 * compare the copied fields, the cached indices and the properties object.
 */
package com.zalberio.labeltheme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.text.LabelPriority;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.ObjectUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class SimpleLabelTheme extends LabelThemeImpl implements Serializable
{
	protected Rendition m_baseRend = null;
	protected LabelPriority m_priority = null;
	protected DoublePoint m_offset = null;
	protected Integer m_hAlignment;
	protected Integer m_vAlignment;
	protected Integer m_multiLineMode;
	protected Integer m_geomCalcMode;
	protected boolean m_bHorizLine;
	protected boolean m_bFollowPath;
	protected boolean m_bAllowOverlaps;
	protected boolean m_bAllowDuplicates;
	/**
	 * The constructor always overwrites this default with the value from the properties.
	 */
	protected boolean m_bAllowPartial = true;
	protected String m_labelColName;

	private LabelProperties m_labelProps = null;

	/**
	 * Stays null until the first lookup, then holds the indices resolved from the label expression
	 * tokens.
	 */
	private int[] m_columnIndices = null;
	/**
	 * A value of -1 means the label column has not been resolved yet.
	 */
	private int m_labelColIndex = -1;



	// source attribute keys
	private static final String m_priorityString = "priority";
	private static final String m_renditionString = "rendition";
	private static final String m_offsetxKey = "offsetx";
	private static final String m_offsetyKey = "offsety";
	private static final String m_alignhKey = "horiz";
	private static final String m_alignvKey = "vert";
	private static final String m_bHorizKey = "hzline";
	private static final String m_labelColString = "labelcol";

	public SimpleLabelTheme(LabelProperties props)
	{
		// Combines the group priority and the intra-group priority with their cumulative flags
		// into one priority object.
		this.m_priority = new LabelPriority(props.getPriority(),props.getIntraGroupPriority(),
											props.isPriorityCumulative(), props.isIntraGroupPriorityCumulative());

		this.m_baseRend = props.getRendition();
		this.m_offset = props.getOffset();
		this.m_hAlignment = props.getHorizontalAlignment();
		this.m_vAlignment = props.getVerticalAlignment();
		this.m_bHorizLine = props.isLineLabelHorizontal();
		this.m_bFollowPath = props.isLabelFollowingPath();
		this.m_multiLineMode = props.getMultiLineTextMode();
		this.m_geomCalcMode = props.getGeometryCalculationMode();
		// The label column comes back as Object, so a non-String value fails here with a
		// ClassCastException.
		this.m_labelColName = (String) props.getLabelColumn();
		this.m_bAllowOverlaps = props.isOverlapAllowed();
		this.m_bAllowDuplicates = props.isDuplicationAllowed();
		this.m_bAllowPartial = props.isPartialAllowed();

		this.m_labelProps = props;
	}

  public Object clone() {
    // The clone is built from a new LabelProperties, so its column caches start empty and are
    // resolved on its own first lookup.
    LabelProperties props = new LabelProperties(m_labelProps);
    SimpleLabelTheme theClone = new SimpleLabelTheme(props);
    // The constructor sets only label fields, so visibility settings are carried over through the
    // base class.
    this.applyVisibilitySettingsToClone(theClone);
    return theClone;
  }



    /**
     * The iterator yields exactly one entry, the label column name, which may be null.
     */
    public Iterator getColumnNames(){
        Vector tmpV = new Vector(1);
        tmpV.add(m_labelColName);
        return tmpV.iterator();
    }

    public String getName() {
        return "simple";
    }

    public LabelInfo lookup(Feature feat, TableInfo tinfo, LabelInfo li, Locale loc) throws Exception
	{
		// The index is resolved only while it is still -1, so a name the table cannot resolve to
		// another value is looked up again on each call.
		if(m_labelColName != null && m_labelColIndex == -1)
			m_labelColIndex = tinfo.getColumnIndex(m_labelColName);

		List toks = m_labelProps.getLabelExpressionToks();

		// The indices are cached from the first TableInfo seen, and later calls reuse them even
		// when a different table is passed.
		if(m_columnIndices == null )
			m_columnIndices = getColumnIndices(toks,tinfo);



		// The label text is the only per-feature value; every other setting passed to init is the
		// same for all features.
		String labelString = createLabelString(feat,
								toks,
								(String) m_labelProps.getLabelColumn(),tinfo, loc);

		// The passed LabelInfo is reinitialised and returned rather than replaced, so callers can
		// reuse one instance across features.
		li.init(m_baseRend,
		m_priority,
		m_offset,
		m_hAlignment,
		m_vAlignment,
		m_multiLineMode,
		m_geomCalcMode,
		null,
		m_bHorizLine,
		m_bFollowPath,
		m_bAllowOverlaps,
		m_bAllowDuplicates,
		m_bAllowPartial,
		labelString
		);
		return li;

	}

    public boolean equals(Object o)
    {
      if( !super.equals(o) ){
          return false;
      } else if( !(o instanceof SimpleLabelTheme) ){
          return false;
      }

      SimpleLabelTheme slt2 = (SimpleLabelTheme) o;

      // The cached indices take part, so two themes built from equal properties compare unequal
      // while only one has run lookup.
      return  ((m_bAllowDuplicates == slt2.m_bAllowDuplicates) &&
              (m_bAllowPartial == slt2.m_bAllowPartial) &&
              (m_bAllowOverlaps == slt2.m_bAllowOverlaps) &&
              (m_labelColIndex == slt2.m_labelColIndex) &&
              (m_bFollowPath == slt2.m_bFollowPath) &&
              (m_bHorizLine == slt2.m_bHorizLine) &&
              (ObjectUtils.equals(m_geomCalcMode,slt2.m_geomCalcMode)) &&
              (ObjectUtils.equals(m_hAlignment,slt2.m_hAlignment)) &&

              (ObjectUtils.equals(m_labelColString,m_labelColString)) &&
              (ObjectUtils.equals(m_labelProps,slt2.m_labelProps)) &&
              (ObjectUtils.equals(m_multiLineMode,slt2.m_multiLineMode)) &&
              (ObjectUtils.equals(m_offset,slt2.m_offset)) &&
              (ObjectUtils.equals(m_priority,slt2.m_priority)) &&
              (ObjectUtils.equals(m_vAlignment,slt2.m_vAlignment)) &&

              (Arrays.equals(m_columnIndices, slt2.m_columnIndices)) &&
              (ObjectUtils.equals(m_baseRend, slt2.m_baseRend)));
    }

    public int hashCode()
    {
        // Each field is folded in with a multiplier of 37, and a null object field is skipped
        // rather than adding zero.
        int hash = super.hashCode();
        hash = 37*hash + ObjectUtils.hashCode(m_bAllowDuplicates);
        hash = 37*hash + ObjectUtils.hashCode(m_bAllowPartial);
        hash = 37*hash + ObjectUtils.hashCode(m_bAllowOverlaps);
        if (null != m_baseRend) hash = 37*hash + m_baseRend.hashCode();
        hash = 37*hash + ObjectUtils.hashCode(m_bFollowPath);
        hash = 37*hash + ObjectUtils.hashCode(m_bHorizLine);
        if (null != m_columnIndices) hash = 37*hash + ObjectUtils.hashCode(m_columnIndices);
        if (null != m_geomCalcMode) hash = 37*hash + m_geomCalcMode.intValue();
        if (null != m_hAlignment) hash = 37*hash + m_hAlignment.intValue();
        hash = 37*hash + m_labelColIndex;
        if (null != m_labelColName) hash = 37*hash + m_labelColName.hashCode();
        if (null != m_labelProps) hash = 37*hash + m_labelProps.hashCode();
        if (null != m_multiLineMode) hash = 37*hash + m_multiLineMode.intValue();
        if (null != m_offset) hash = 37*hash + m_offset.hashCode();
        if (null != m_priority) hash = 37*hash + m_priority.hashCode();
        if (null != m_vAlignment) hash = 37*hash + m_vAlignment.intValue();        
        return hash;
    }
}
