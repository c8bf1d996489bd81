/*
 * Holds the characteristics of one label (rendition, priority, offset, alignments, text modes,
 * placement flags and label string) that a theme's lookup fills in and that the caller applies to
 * a text node. Callers reuse one instance: init overwrites every field, reset returns it to the
 * defaults that getDefaultLabelInfo builds, and merge overlays the settings of a later LabelInfo
 * on this one. In merge, a null object field in the incoming info leaves the current value alone,
 * while a "default" constant clears it to null.
 */
package com.zalberio.labeltheme;

import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.graphics.text.LabelPriority;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.util.DoublePoint;

/**
 * Defines the result information from a lookup()
 * operation on a LabelTheme.  This information can be used to
 * update the characterstics of a possible text node.
 */
public final class LabelInfo
{
	private Rendition		m_rend;
	private LabelPriority	m_priority;
	private String			m_labelString;
	private DoublePoint		m_offset;
	private Integer			m_hAlignment;
	private Integer			m_vAlignment;
	private Integer			m_multiLineMode;
	private Integer			m_geomCalcMode; // output
	private String			m_geomCol; // output
	private boolean			m_bHorizLine;
	private boolean			m_bFollowPath;
	private boolean			m_bAllowOverlaps;
	private boolean			m_bAllowDuplicates;
	private boolean			m_bAllowPartial = true;
	private String			m_layerName;

/**
 * Partial labels default to true here, because this form delegates to the 13-argument init.
 */
public LabelInfo (Rendition rend, LabelPriority priority, DoublePoint offset, Integer hAlignment, Integer vAlignment, Integer multiLineTextMode, 
	Integer geometryCalculationMode, String geomCol, boolean lineLabelsHorizontal, boolean labelsFollowPath, boolean allowOverlap, boolean allowDuplicates, String labelString)
	{
	init (rend, priority, offset, hAlignment, vAlignment, multiLineTextMode, geometryCalculationMode, geomCol, lineLabelsHorizontal, labelsFollowPath, allowOverlap, allowDuplicates, labelString);
	}

public LabelInfo (Rendition rend, LabelPriority priority, DoublePoint offset, Integer hAlignment, Integer vAlignment, Integer multiLineTextMode, 
	Integer geometryCalculationMode, String geomCol, boolean lineLabelsHorizontal, boolean labelsFollowPath, boolean allowOverlap, boolean allowDuplicates, boolean allowPartial, String labelString)
	{
	init (rend, priority, offset, hAlignment, vAlignment, multiLineTextMode, geometryCalculationMode, geomCol, lineLabelsHorizontal, labelsFollowPath, allowOverlap, allowDuplicates, allowPartial, labelString);
	}

// Partial labels are allowed by default.
public void init (Rendition rend, LabelPriority priority, DoublePoint offset, Integer hAlignment, Integer vAlignment, Integer multiLineTextMode,
	Integer geometryCalculationMode, String geomCol, boolean lineLabelsHorizontal, boolean labelsFollowPath, boolean allowOverlap, boolean allowDuplicates, String labelString)
	{
	init (rend, priority, offset, hAlignment, vAlignment, multiLineTextMode, geometryCalculationMode, geomCol, lineLabelsHorizontal, labelsFollowPath, allowOverlap, allowDuplicates, true, labelString);
	}

/**
 * Assigns every field, including the layer name, which is always set to null, so setLayerName must
 * be called after init and not before.
 */
public void init (Rendition rend, LabelPriority priority, DoublePoint offset, Integer hAlignment, Integer vAlignment, Integer multiLineTextMode,
	Integer geometryCalculationMode, String geomCol, boolean lineLabelsHorizontal, boolean labelsFollowPath, boolean allowOverlap, boolean allowDuplicates, boolean allowPartial, String labelString)
	{
	m_rend = rend;
	m_priority = priority;
	m_offset = offset;
	m_hAlignment = hAlignment;
	m_vAlignment = vAlignment;
	m_multiLineMode = multiLineTextMode;
	m_geomCalcMode = geometryCalculationMode;
	m_geomCol = geomCol;
	m_bHorizLine = lineLabelsHorizontal;
	m_bFollowPath = labelsFollowPath;
	m_bAllowOverlaps = allowOverlap;
	m_bAllowDuplicates = allowDuplicates;
	m_bAllowPartial = allowPartial;
	m_labelString = labelString;
	m_layerName = null;
	}

// Returns the rendition containing the default label attributes
// for the group as defined.
public Rendition getRendition ()
	{
	return (m_rend);
	}

public void setRendition (Rendition rend)
	{
	m_rend = rend;
	}

// Returns the label priority for the specific group.
public LabelPriority getPriority ()
	{
	return (m_priority);
	}

public void setPriority (LabelPriority priority)
	{
	m_priority = priority;
	}

// Returns the label string.
public String getLabelString ()
	{
	return (m_labelString);
	}

// May return null
public DoublePoint getOffset ()
	{
	return (m_offset);
	}

// setter allows null
public void setOffset (DoublePoint offset)
	{
	m_offset = offset;
	}

public Integer getHorizontalAlignment ()
	{
	return (m_hAlignment);
	}

public void setHorizontalAlignment (Integer hAlignment)
	{
	m_hAlignment = hAlignment;
	}

public Integer getVerticalAlignment ()
	{
	return (m_vAlignment);
	}

public void setVerticalAlignment (Integer vAlignment)
	{
	m_vAlignment = vAlignment;
	}

public Integer getMultiLineTextMode ()
	{
	return (m_multiLineMode);
	}

public void setGeometryCalculationMode (Integer mode)
	{
	m_geomCalcMode = mode;
	}
	
public Integer getGeometryCalculationMode ()
	{
	return (m_geomCalcMode);
	}

public void setMultiLineTextMode (Integer mode)
	{
	m_multiLineMode = mode;
	}

// Returns the label style for line labels.
public boolean isLineLabelHorizontal ()
	{
	return (m_bHorizLine);
	}

// Returns the label orientation for line labels.
public boolean isLabelFollowingPath ()
	{
	return (m_bFollowPath);
	}

// Returns the label overlap setting
public boolean isOverlapAllowed ()
	{
	return (m_bAllowOverlaps);
	}

// Returns the label duplication setting
public boolean isDuplicationAllowed ()
	{
	return (m_bAllowDuplicates);
	}

// Returns the label allow partial setting
public boolean isPartialAllowed ()
	{
	return (m_bAllowPartial);
	}

public boolean isLabelGeomComputed ()
	{
	return (m_geomCalcMode == LabelProperties.GEOMETRY_COMPUTED);
	}

public String getLabelGeomCol ()
	{
	return (m_geomCol);
	}

public static final LabelInfo getDefaultLabelInfo ()
	{
	// Group priority 0, no offset or horizontal alignment, baseline vertical alignment, multi-line
	// text off, default geometry, duplicates allowed and no label string; a new LabelPriority is
	// created on each call, so merge's in-place priority updates are not shared between instances.
	LabelInfo li = new LabelInfo (RenditionImpl.getDefaultRendition(), new LabelPriority (0), null, null, LabelProperties.VERT_ALIGN_BASELINE, LabelProperties.MULTILINE_TEXT_OFF, LabelProperties.GEOMETRY_DEFAULT, null, false, false, false, true, null);
	return (li);
	}

// Resets the LabelInfo to it's pre-merge uninitialized state.
public void reset ()
	{
	// Uses the same values as getDefaultLabelInfo, with a fresh LabelPriority, because merge
	// changes m_priority in place.
	init (RenditionImpl.getDefaultRendition(), new LabelPriority (0), null, null, LabelProperties.VERT_ALIGN_BASELINE, LabelProperties.MULTILINE_TEXT_OFF, LabelProperties.GEOMETRY_DEFAULT, null, false, false, false, true, null);
	}

/**
 * This overloads Object.equals and delegates to it, so it returns true only when li is this same
 * instance.
 */
public boolean equals (LabelInfo li)
	{
	return (super.equals (li));
	}

public void merge (LabelInfo li)
	{
	// The rendition and the priority are changed in place, so every holder of the objects returned
	// by getRendition or getPriority sees the merged values.
	m_rend.merge (li.m_rend);

	LabelPriority priority = li.m_priority;
	int groupPri = 0;
	double intraPri = 0.0;
	// Uses the incoming priority's cumulative flag: with a current group priority of 5 and an
	// incoming one of 3, a cumulative flag gives 8, otherwise 3.
	if (priority.isPriorityCumulative ())
		// accumulate the group priority
		groupPri = m_priority.getGroupPriority () + priority.getGroupPriority ();
	else
		// override the group priority
		groupPri = priority.getGroupPriority ();
	m_priority.setGroupPriority (groupPri);
		
	// The intra-layer priority follows the same rule, using the incoming priority's own
	// intra-layer cumulative flag.
	if (priority.isIntraLayerPriorityCumulative ())
		// accumulate the intra group priority
		intraPri = m_priority.getIntraLayerPriority () + priority.getIntraLayerPriority ();
	else
		// override the intra group priority
		intraPri = priority.getIntraLayerPriority ();
	m_priority.setIntraLayerPriority (intraPri);

	if (li.m_labelString != null)
		m_labelString = li.m_labelString;

	if (li.m_offset != null)
		{
		// The DEFAULT_OFFSET object, matched by reference, clears the offset. Any other offset is
		// either placed in a new DoublePoint built from it, or written into the existing point,
		// which holders of getOffset's result will then see.
		if (li.m_offset == LabelProperties.DEFAULT_OFFSET)
			m_offset = null;
		else if (m_offset == null)
			m_offset = new DoublePoint (li.m_offset);
		else
			m_offset.set (li.m_offset.x, li.m_offset.y);
		}

	if (li.m_hAlignment != null)
		{
		// The HORIZ_ALIGN_DEFAULT constant, matched by reference, resets the alignment to null, so
		// no alignment is set.
		if (li.m_hAlignment == LabelProperties.HORIZ_ALIGN_DEFAULT)
			m_hAlignment = null;
		else
			m_hAlignment = li.m_hAlignment;
		}

	if (li.m_vAlignment != null)
		{
		// The vertical alignment follows the same rule with VERT_ALIGN_DEFAULT.
		if (li.m_vAlignment == LabelProperties.VERT_ALIGN_DEFAULT)
			m_vAlignment = null;
		else
			m_vAlignment = li.m_vAlignment;
		}

	// Multi-line mode has no reset constant, so any non-null value simply replaces the current
	// one.
	if (li.m_multiLineMode != null)
			m_multiLineMode = li.m_multiLineMode;

	if (li.m_geomCalcMode != null)
		{
		// The GEOMETRY_DEFAULT constant clears the mode to null, and null makes
		// isLabelGeomComputed return false.
		if (li.m_geomCalcMode == LabelProperties.GEOMETRY_DEFAULT)
			m_geomCalcMode = null;
		else
			m_geomCalcMode = li.m_geomCalcMode;
		}

	// The boolean flags cannot be left unset, so the incoming values always overwrite the current
	// ones.
	m_bHorizLine = li.m_bHorizLine;
	m_bFollowPath = li.m_bFollowPath;
	m_bAllowOverlaps = li.m_bAllowOverlaps;
	m_bAllowDuplicates = li.m_bAllowDuplicates;
	m_bAllowPartial = li.m_bAllowPartial;

	// The layer name is always copied, even when it is null.
	m_layerName = li.m_layerName;
	}

public String getLayerName ()
	{
	return (m_layerName);
	}

public void setLayerName (String layerName)
	{
	m_layerName = layerName;
	}
}
