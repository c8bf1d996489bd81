package com.zalberio.mapj;

import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoublePoint;
import com.zalberio.xmlprot.mxtj.ExpressionTokens;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Encapsulates the properties of a label.
 */
public class LabelProperties implements Serializable {
    // store internally in meters
    protected static final LinearUnit m_unit = LinearUnit.meter;
    protected MapJ m_mapJ;
    //- unique properties
    protected String m_labelGeomCol = null;
    protected boolean m_bFollowPath = false;
    //- label visibility
    /*
      @serial Boolean value indicating whether the label should be displayed based on the map zoom level.
    */
    protected boolean m_bZoom = false;
    /*
      @serial The minimum zoom at which the label is visible.
    */
    protected double m_zoomMin = 0.0;
    /*
      @serial The maximum zoom at which the label is visible.
    */
    protected double m_zoomMax = 0.0;

    //- behaviour
    /*
      @serial Boolean flag indicating whether the label should be drawn for every feature.
    */
    protected boolean m_bDuplication = true;
    /*
      @serial Boolean flag indicating whether the bounding boxes of the label geometries of different features
      can overlap one another.
    */
    protected boolean m_bOverlap = false;
    /*
      @serial Boolean flag indicating whether labels may be partially drawn.
    */
    protected boolean m_bPartial = true;
    //- color, font
    /*
      @serial A {@link Rendition} instance which defines the text style.
    */
    protected Rendition m_rendition = null;
    //- priority
    protected boolean m_bOverride = false;
    //- line label orientation
    protected boolean m_bHorizLine = false;
    protected int m_priority = 0;
    protected int m_intraGroupPriority = 0;
    //- alignment
    /*
      @serial A {@link LabelProperties#HORIZ_ALIGN_DEFAULT}, {@link LabelProperties#HORIZ_ALIGN_CENTER},
      {@link LabelProperties#HORIZ_ALIGN_LEFT} or {@link LabelProperties#HORIZ_ALIGN_RIGHT} value.
    */
    protected transient Integer m_hAlignment = null;
    /*
      @serial A {@link LabelProperties#VERT_ALIGN_DEFAULT}, {@link LabelProperties#VERT_ALIGN_BASELINE},
      {@link LabelProperties#VERT_ALIGN_TOP}, {@link LabelProperties#VERT_ALIGN_CENTER} or {@link LabelProperties#VERT_ALIGN_BOTTOM} value.
    */
    protected transient Integer m_vAlignment = null;
    //- text
    /*
      @serial A {@link LabelProperties#MULTILINE_TEXT_OFF}, {@link LabelProperties#MULTILINE_TEXT_ON} or
      {@link LabelProperties#MULTILINE_TEXT_COMPUTE} value.
    */
    protected transient Integer m_multiLineMode = null;
    //- label geometry
    /*
      @serial A {@link LabelProperties#GEOMETRY_DEFAULT}, {@link LabelProperties#GEOMETRY_COMPUTED}
      or {@link LabelProperties#GEOMETRY_STATIC} value.
    */
    protected transient Integer m_geometryMode = null;
    /*
      @serial The column in the feature information to contain the string to use as the label, either a
      column name or a column index.
    */
    protected Object m_labelColumn = null;
    /*
      @serial The expression used to produce the label text. Cleared when a label column is set.
    */
    protected String m_labelExpression = null;
    protected List m_labelExpressionToks = null;
    /*
      @serial An optional offset used to translate the position of the rendered label.
    */
    protected DoublePoint m_labelOffset = null;

    protected boolean m_intraGroupPriorityCumulative = false;
    protected boolean m_priorityCumulative = false;

    /** Constant used to specify that the label should be left aligned. */
    public final static Integer HORIZ_ALIGN_LEFT = new Integer(1);
    /** Constant used to specify that the label should be centered horizontally. */
    public final static Integer HORIZ_ALIGN_CENTER = new Integer(2);
    /** Constant used to specify that the label should be right aligned. */
    public final static Integer HORIZ_ALIGN_RIGHT = new Integer(3);
    /** Constant used to specify that the label alignment should be computed based on the position/orientation of the label. */
    public final static Integer HORIZ_ALIGN_DEFAULT = new Integer(9);
    /** Constant used to specify that the label's vertical alignment should be at the baseline of the label font. */
    public final static Integer VERT_ALIGN_BASELINE = new Integer(10);
    /** Constant used to specify that the label's vertical alignment should be at the top of the label font. */
    public final static Integer VERT_ALIGN_TOP = new Integer(11);
    /** Constant used to specify that the label's vertical alignment should be at the center of the label font. */
    public final static Integer VERT_ALIGN_CENTER = new Integer(12);
    /** Constant used to specify that the label's vertical alignment should be at the bottom of the label font. */
    public final static Integer VERT_ALIGN_BOTTOM = new Integer(13);
    /** Constant used to specify that the label should be vertically aligned automatically. */
    public final static Integer VERT_ALIGN_DEFAULT = new Integer(19);
    /** Constant used to set a label's offset to be automatically computed based on the position of the label. */
    public final static DoublePoint DEFAULT_OFFSET = new DoublePoint(Double.MAX_VALUE, Double.MIN_VALUE);
    /** Constant used to set a label to use no wrapping. */
    public final static Integer MULTILINE_TEXT_OFF = new Integer(1);
    /** Constant used to set a label to use line wrapping. */
    public final static Integer MULTILINE_TEXT_ON = new Integer(2);
    /** Constant used to set a label to auto-detect whether line wrapping should be used or not. */
    public final static Integer MULTILINE_TEXT_COMPUTE = new Integer(3);
    /** Constant used to set a label to use the default geometry service for label geometry calculations. */
    public final static Integer GEOMETRY_DEFAULT = new Integer(1);
    /** Constant used to set a label to use the driver functions for label geometry calculations. */
    public final static Integer GEOMETRY_COMPUTED = new Integer(2);
    /** Constant used to set a label to ignore label geometry calculations and use pre-computed geometry. */
    public final static Integer GEOMETRY_STATIC = new Integer(3);
    private final static Rendition DEFAULT_LABEL_RENDITION = new RenditionImpl();

    static {
        // The default style is 12-size SansSerif text with a black symbol foreground. It is
        // applied through copies in both constructors.
        DEFAULT_LABEL_RENDITION.setValue(Rendition.FONT_SIZE, 12);
        DEFAULT_LABEL_RENDITION.setValue(Rendition.SYMBOL_FOREGROUND, Color.black);
        DEFAULT_LABEL_RENDITION.setValue(Rendition.FONT_FAMILY, "SansSerif");
    }

    /**
     * Constructor.
     */
    public LabelProperties() {
        // The no-argument form leaves the label column null, while the MapJ form sets it to index
        // 0.
        m_rendition = getDefaultLabelRendition();
    }

    /**
     * Constructor that sets the MapJ instance associated with this label theme.
     */
    public LabelProperties(MapJ theMapJ) {
        m_rendition = getDefaultLabelRendition();
        this.m_mapJ = theMapJ;
        // A new label defaults to the first column of the dataset.
        this.m_labelColumn = new Integer(0);
    }

    /**
     * Copy constructor.
     */
    public LabelProperties(LabelProperties cpy) {
        // The MapJ is shared with the source, not copied.
        m_mapJ = cpy.getMapJ();
        m_bZoom = cpy.isZoomLabel();

        // Zoom limits are taken through the source's getters, which report them in its MapJ units,
        // and are converted back to meters here. Without a MapJ those getters return 0, so the
        // copy keeps zoomMin and zoomMax at 0. For example, with MapJ units of kilometers, a
        // stored 5000 m comes back as 5 and is stored again as 5000.
        if (m_mapJ != null) {
            LinearUnit unit = m_mapJ.getDistanceUnits();
            m_zoomMin = m_unit.convert(cpy.getZoomMin(), unit);
            m_zoomMax = m_unit.convert(cpy.getZoomMax(), unit);
        }

        m_bFollowPath = cpy.isLabelFollowingPath();
        m_labelGeomCol = cpy.getLabelGeometryColumn();
        m_bDuplication = cpy.isDuplicationAllowed();
        m_bOverlap = cpy.isOverlapAllowed();
        m_bPartial = cpy.isPartialAllowed();
        // The rendition is deep-copied, so restyling the copy does not affect the source. This
        // requires the source's rendition to be non-null.
        m_rendition = cpy.getRendition().getCopy();
        m_bOverride = cpy.isOverridePriority();
        m_bHorizLine = cpy.isLineLabelHorizontal();
        m_priority = cpy.getPriority();
        m_intraGroupPriority = cpy.getIntraGroupPriority();
        m_intraGroupPriorityCumulative = cpy.isIntraGroupPriorityCumulative();
        m_priorityCumulative = cpy.isPriorityCumulative();
        m_hAlignment = cpy.getHorizontalAlignment();
        m_vAlignment = cpy.getVerticalAlignment();
        m_multiLineMode = cpy.getMultiLineTextMode();
        m_geometryMode = cpy.getGeometryCalculationMode();

        m_labelColumn = cpy.getLabelColumn();
        // getOffset already returns a new DoublePoint, so the two objects never share an offset
        // instance.
        m_labelOffset = cpy.getOffset();

        m_labelExpression = cpy.getLabelExpression();
        m_labelExpressionToks = null;

        // The token list gets its own LinkedList, so adding or removing tokens in one object
        // leaves the other unchanged. The token elements themselves are shared.
        List toks = cpy.getLabelExpressionToks();

        if (toks != null) {
            m_labelExpressionToks = new LinkedList(toks);
        }
    }

    /**
     * Returns a copy of the default label {@link Rendition}.
     */
    public static Rendition getDefaultLabelRendition() {
        // Returns a copy, so callers can change it without altering the shared static default used
        // by every new LabelProperties.
        return DEFAULT_LABEL_RENDITION.getCopy();
    }

    /**
     * Returns the {@link MapJ} used in conjunction with this label theme.
     */
    public MapJ getMapJ() {
        return m_mapJ;
    }

    /**
     * Sets whether or not this label is visible based on the zoom of the map. Set this property to a
     * boolean value of true to hide/show the label at certain defined zoom levels.
     * Set this property to a boolean value of false to hide/show the label at all zoom levels.
     */
    public void setZoomLabel(boolean bZoom) {
        m_bZoom = bZoom;
    }

    /**
     * Returns whether or not this visibility of a label based on the map's zoom is enabled.
     */
    public boolean isZoomLabel() {
        return m_bZoom;
    }

    /**
     * Sets the minimum zoom distance that the label is visible at, in the distance units of the MapJ.
     * Ignored if no MapJ is set.
     */
    public void setZoomMin(double zoomMin) {
        // Zoom values are stored in meters. Without a MapJ the input's unit is unknown, so the
        // call leaves the old value as is.
        if (m_mapJ != null)
            m_zoomMin = m_unit.convert(zoomMin, m_mapJ.getDistanceUnits());
    }

    /**
     * Sets the minimum zoom distance that the label is visible at and its units.
     */
    public void setZoomMin(double zoomMin, LinearUnit unit) {
        // Converts from the given unit into meters. For example, 2 kilometers is stored as 2000,
        // whether or not a MapJ is set.
        m_zoomMin = m_unit.convert(zoomMin, unit);
    }

    /**
     * Sets the maximum zoom distance that the label is visible at, in the distance units of the MapJ.
     * Ignored if no MapJ is set.
     */
    public void setZoomMax(double zoomMax) {
        // Zoom values are stored in meters. Without a MapJ the call leaves the old value as is.
        if (m_mapJ != null)
            m_zoomMax = m_unit.convert(zoomMax, m_mapJ.getDistanceUnits());
    }

    /**
     * Sets the maximum zoom distance that the label is visible at and its units.
     */
    public void setZoomMax(double zoomMax, LinearUnit unit) {
        m_zoomMax = m_unit.convert(zoomMax, unit);
    }

    /**
     * Returns the minimum zoom distance that the label is visible at, or 0 if no MapJ is set.
     */
    public double getZoomMin() {
        // Converts the stored meters into the MapJ distance units. Without a MapJ the stored value
        // is hidden and 0 is reported, even if it was set through the unit-taking setter.
        if (m_mapJ != null)
            return m_mapJ.getDistanceUnits().convert(m_zoomMin, m_unit);
        else return 0.0;
    }

    /**
     * Returns the maximum zoom distance that the label is visible at, or 0 if no MapJ is set.
     */
    public double getZoomMax() {
        if (m_mapJ != null)
            return m_mapJ.getDistanceUnits().convert(m_zoomMax, m_unit);
        else return 0.0;
    }

    /**
     * Sets whether or not the labels should follow the geometry of the feature.
     */
    public void setLabelFollowingPath(boolean bFollowPath) {
        m_bFollowPath = bFollowPath;
    }

    /**
     * Returns whether or not the labels should follow the geometry of the feature.
     */
    public boolean isLabelFollowingPath() {
        return m_bFollowPath;
    }

    /**
     * Sets the name of the geometry column to use when rendering labels.
     */
    public void setLabelGeometryColumn(String labelGeomCol) {
        m_labelGeomCol = labelGeomCol;
    }

    /**
     * Returns the name of the geometry column to use when rendering labels.
     */
    public String getLabelGeometryColumn() {
        return m_labelGeomCol;
    }

    /**
     * Specifies that all labels for a given object are rendered. When this is set to false only
     * the first label for an object is rendered. By default, this duplication is allowed.
     */
    public void setDuplicationAllowed(boolean theBoolean) {
        m_bDuplication = theBoolean;
    }

    /**
     * Returns boolean value indicating whether the label should be drawn for every feature.
     */
    public boolean isDuplicationAllowed() {
        return m_bDuplication;
    }

    /**
     * Specifies whether 2 or more labels can overlap one another. Set the property to false if you
     * want to prevent labels from overlapping each other.
     */
    public void setOverlapAllowed(boolean theBoolean) {
        m_bOverlap = theBoolean;
    }

    /**
     * Returns boolean flag indicating whether the bounding boxes of the label geometries of different features
     * can overlap one another.
     */
    public boolean isOverlapAllowed() {
        return m_bOverlap;
    }

    /**
     * Specifies whether the labels can be partially drawn.
     */
    public void setPartialAllowed(boolean theBoolean) {
        m_bPartial = theBoolean;
    }

    /**
     * Returns boolean flag indicating whether the labels can be partially drawn.
     */
    public boolean isPartialAllowed() {
        return m_bPartial;
    }

    /**
     * Returns the Rendition of this label.
     */
    public Rendition getRendition() {
        return m_rendition;
    }

    /**
     * Specifies a Rendition instance which defines the text style.
     */
    public void setRendition(Rendition rend) {
        m_rendition = rend;
    }

    /**
     * Specifies whether MapJ gives absolute priority to this label over all other labels.
     */
    public void setOverridePriority(boolean isOverride) {
        m_bOverride = isOverride;
    }

    /**
     * Returns boolean flag indicating whether MapJ gives absolute priority to this label over all other labels.
     */
    public boolean isOverridePriority() {
        return m_bOverride;
    }

    /**
     * Specifies the label priority used when two or more labels collide.
     */
    public void setPriority(int priority) {
        m_priority = priority;
    }

    /**
     * Returns the label priority.
     *
     * @see LabelProperties#setPriority
     */
    public int getPriority() {
        return m_priority;
    }

    /**
     * Returns the inner group priority used to order objects of the same group within a LabelTheme or GroupTheme. Default is 0.
     */
    public int getIntraGroupPriority() {
        return m_intraGroupPriority;
    }

    /**
     * Sets the inner group priority used to order objects of the same group within a LabelTheme or GroupTheme. Default is 0.
     */
    public void setIntraGroupPriority(int intraGroupPriority) {
        m_intraGroupPriority = intraGroupPriority;
    }

    /**
     * Sets whether MapJ uses priority values cumulatively.
     */
    public void setPriorityCumulative(boolean cumulative) {
        m_priorityCumulative = cumulative;
    }

    /**
     * Returns boolean flag indicating whether MapJ uses priority values cumulatively.
     */
    public boolean isPriorityCumulative() {
        return m_priorityCumulative;
    }

    /**
     * Sets whether the inner priority value is cumulative with the outer priority value of the top most
     * group in which a group or theme is defined. Default is false.
     */
    public void setIntraGroupPriorityCumulative(boolean theBoolean) {
        m_intraGroupPriorityCumulative = theBoolean;
    }

    /**
     * Returns whether the inner priority value is cumulative with the outer priority value of the top most
     * group in which a group or theme is defined.
     */
    public boolean isIntraGroupPriorityCumulative() {
        return m_intraGroupPriorityCumulative;
    }

    /**
     * Sets the column in the dataset used to produce the labels, by name. For example, to use a column
     * named "NAME" in a dataset, set <code>theColumn="NAME"</code>. Clears any label expression.
     */
    public void setLabelColumn(String theColumn) {
        // Clears the expression in both forms, so getLabelColumns and getLabelExpression see only
        // the column.
        m_labelColumn = theColumn;
        m_labelExpression = null;
        m_labelExpressionToks = null;
    }

    /**
     * Sets the column in the dataset used to produce the labels, by index. For example, to use the first
     * column in a dataset, set <code>theColumn=0</code>. Clears any label expression.
     */
    public void setLabelColumn(int theColumn) {
        m_labelColumn = new Integer(theColumn);
        m_labelExpression = null;
        m_labelExpressionToks = null;
    }

    /**
     * Sets the expression in the dataset used to produce the labels. Clears any label column.
     */
    public void setLabelExpression(String theExpression) {
        // Column and expression exclude each other. Setting an expression clears the column, and
        // both token and string forms are replaced so they cannot disagree.
        m_labelColumn = null;
        m_labelExpression = theExpression;
        m_labelExpressionToks = null;
    }

    /**
     * Sets the tokenized expression in the dataset used to produce the labels.
     */
    public void setLabelExpressionToks(List theExprToks) {
        // The tokens are kept by reference, and the expression string is derived from them at
        // once. The label column is not cleared here, unlike in setLabelExpression and
        // setLabelColumn.
        m_labelExpressionToks = theExprToks;
        m_labelExpression = ExpressionTokens.getExpression(theExprToks);
    }

    /**
     * Returns the tokenized expressions used to render a label, or null if not set.
     */
    public List getLabelExpressionToks() {
        return m_labelExpressionToks;
    }

    /**
     * Returns the expression used to render a label. Returns null if neither an expression
     * nor a tokenized expression has been set.
     */
    public String getLabelExpression() {
        // The first call after setLabelExpressionToks-only state rebuilds the string from the
        // tokens and caches it, so later calls return the same string without rebuilding.
        if (m_labelExpression != null) {
            return m_labelExpression;
        } else if (m_labelExpressionToks != null) {
            m_labelExpression = ExpressionTokens.getExpression(m_labelExpressionToks);
            return m_labelExpression;
        } else {
            return null;
        }
    }


    /**
     * Returns the column in which to obtain label values associated with the object being labeled.
     * This could be either a <code>String</code> or <code>Integer</code> object.
     */
    public Object getLabelColumn() {
        return m_labelColumn;
    }

    /**
     * Returns the columns used to generate the label: the label column if set, otherwise the
     * column tokens of the label expression.
     */
    public List getLabelColumns() {
        // The TreeSet removes duplicates and sorts the names. For example, the column tokens B, A,
        // B give [A, B].
        Set cols = new TreeSet();

        // The label column wins over any expression, and the tokenized form wins over the
        // expression string. This matters after setLabelExpressionToks, which leaves a previously
        // set column in place.
        if (m_labelColumn != null) {
            cols.add(m_labelColumn);
        } else if (m_labelExpressionToks != null) {
            // tokens are stored as alternating token string / token type pairs
            Iterator iter = m_labelExpressionToks.iterator();

            while (iter.hasNext()) {
                // The list must have an even length of String/Integer pairs. An odd length runs
                // past the end on the second next(), and any other element type fails the cast.
                String tok = (String) iter.next();
                Integer type = (Integer) iter.next();

                if (type.equals(ExpressionTokens.TOKEN_TYPE_COLUMN)) {
                    cols.add(tok);
                }
            }
        } else if (m_labelExpression != null) {
            // With only the expression string set, it is tokenized anew on every call; nothing is
            // cached here.
            ExpressionTokens toks = new ExpressionTokens(m_labelExpression);

            while (toks.hasNext()) {
                String tok = toks.next();
                Integer type = toks.getTokenType();

                if (type.equals(ExpressionTokens.TOKEN_TYPE_COLUMN)) {
                    cols.add(tok);
                }
            }
        }
        List useCols = new ArrayList(cols);

        return useCols;
    }

    /**
     * Sets offset for label based on text positioning. A null value clears the offset.
     */
    public void setOffset(DoublePoint offset) {
        // An existing offset instance is updated in place rather than replaced; a new instance is
        // made only when none is held yet. Because the argument is copied, later changes to it
        // have no effect here.
        if (offset != null) {
            if (m_labelOffset == null) {
                m_labelOffset = new DoublePoint(offset);
            } else {
                m_labelOffset.set(offset.x, offset.y);
            }
        } else {
            m_labelOffset = null;
        }
    }

    /**
     * Returns a copy of the offset position of this LabelProperties, or null if not set.
     */
    public DoublePoint getOffset() {
        // Returns a copy, so callers cannot change the stored offset except through setOffset.
        DoublePoint offset = null;

        if (m_labelOffset != null) {
            offset = new DoublePoint(m_labelOffset);
        }

        return offset;
    }

    /**
     * Returns the horizontal alignment mode of this LabelProperties.
     */
    public Integer getHorizontalAlignment() {
        return m_hAlignment;
    }

    /**
     * Sets the horizontal alignment for label positioning.
     * <br>
     * <table border="1">
     * <tr><td>JavaDoc Value</td><td>Description</td></tr>
     * <tr><td>{@link #HORIZ_ALIGN_DEFAULT}</td><td>In this mode the label alignment is set automatically.</td></tr>
     * <tr><td>{@link #HORIZ_ALIGN_CENTER}</td><td>In this mode the label text is centered horizontally at the label point.</td></tr>
     * <tr><td>{@link #HORIZ_ALIGN_LEFT}</td><td>In this mode the label text is left aligned at the label point.</td></tr>
     * <tr><td>{@link #HORIZ_ALIGN_RIGHT}</td><td>In this mode the label text is right aligned at the label point.</td></tr>
     * </table>
     *
     * @param theHorizAlignment The horizontal alignment, one of the constants above or null.
     */
    public void setHorizontalAlignment(Integer theHorizAlignment) {
        // The constants are checked by reference (!=), not by value, so only the public
        // HORIZ_ALIGN_* instances themselves are accepted. A different Integer with the same
        // value, such as one from new Integer(2), is rejected. This identity rule is what makes
        // the == comparisons in equals(LabelProperties) meaningful.
        if (theHorizAlignment != null && theHorizAlignment != HORIZ_ALIGN_CENTER && theHorizAlignment != HORIZ_ALIGN_DEFAULT
                && theHorizAlignment != HORIZ_ALIGN_LEFT && theHorizAlignment != HORIZ_ALIGN_RIGHT)
            throw new IllegalArgumentException("Invalid alignment specified: " + theHorizAlignment);
        m_hAlignment = theHorizAlignment;
    }

    /**
     * Returns the vertical alignment mode of this LabelProperties.
     */
    public Integer getVerticalAlignment() {
        return m_vAlignment;
    }

    /**
     * Sets the vertical alignment for label positioning.
     * <br>
     * <table border="1">
     * <tr><td>JavaDoc Value</td><td>Description</td></tr>
     * <tr><td>{@link #VERT_ALIGN_DEFAULT}</td><td>In this mode the label vertical alignment is set automatically.</td></tr>
     * <tr><td>{@link #VERT_ALIGN_CENTER}</td><td>In this mode the label text is vertically centered at the label point.</td></tr>
     * <tr><td>{@link #VERT_ALIGN_BASELINE}</td><td>In this mode the label text is aligned at the baseline of the label font.</td></tr>
     * <tr><td>{@link #VERT_ALIGN_TOP}</td><td>In this mode the label text is aligned at the top of the label.</td></tr>
     * <tr><td>{@link #VERT_ALIGN_BOTTOM}</td><td>In this mode the label text is aligned at the bottom of the label.</td></tr>
     * </table>
     *
     * @param theVerticalAlignment The vertical alignment, one of the constants above or null.
     */
    public void setVerticalAlignment(Integer theVerticalAlignment) {
        // As with horizontal alignment, only the VERT_ALIGN_* instances themselves pass this
        // reference check; null is allowed and means the alignment is not set.
        if (theVerticalAlignment != null && theVerticalAlignment != VERT_ALIGN_BASELINE && theVerticalAlignment != VERT_ALIGN_BOTTOM
                && theVerticalAlignment != VERT_ALIGN_CENTER && theVerticalAlignment != VERT_ALIGN_DEFAULT && theVerticalAlignment != VERT_ALIGN_TOP)
            throw new IllegalArgumentException("Invalid alignment specified: " + theVerticalAlignment);
        m_vAlignment = theVerticalAlignment;
    }

    /**
     * Returns the multi-line text mode of this LabelProperties.
     */
    public Integer getMultiLineTextMode() {
        return m_multiLineMode;
    }

    /**
     * Sets the multi-line text handling mode in which text labels are generated.
     * <br>
     * <table border="1">
     * <tr><td>JavaDoc Value</td><td>Description</td></tr>
     * <tr><td>{@link #MULTILINE_TEXT_OFF}</td><td>In this mode multi-line text labels are disabled.</td></tr>
     * <tr><td>{@link #MULTILINE_TEXT_ON}</td><td>In this mode, all text labels are treated as multi-line text.</td></tr>
     * <tr><td>{@link #MULTILINE_TEXT_COMPUTE}</td><td>In this mode, multi-line use is automatically computed.</td></tr>
     * </table>
     *
     * @param theMultiLineMode The multi-line text mode, one of the constants above or null.
     */
    public void setMultiLineTextMode(Integer theMultiLineMode) {
        // Only the MULTILINE_TEXT_* instances themselves pass this reference check. Note that
        // MULTILINE_TEXT_OFF and HORIZ_ALIGN_LEFT both hold 1 but are distinct objects, so one
        // cannot stand in for the other.
        if (theMultiLineMode != null && theMultiLineMode != MULTILINE_TEXT_COMPUTE && theMultiLineMode != MULTILINE_TEXT_OFF
                && theMultiLineMode != MULTILINE_TEXT_ON)
            throw new IllegalArgumentException("Invalid mode specified: " + theMultiLineMode);
        m_multiLineMode = theMultiLineMode;
    }

    /**
     * Sets the calculation mode used to generate label geometries in a LabelProperties.
     * <br>
     * <table border="1">
     * <tr><td>JavaDoc Value</td><td>Description</td></tr>
     * <tr><td>{@link #GEOMETRY_DEFAULT}</td><td>In this mode label geometries are computed using the default geometry service.</td></tr>
     * <tr><td>{@link #GEOMETRY_COMPUTED}</td><td>In this mode, driver capabilities are used for label geometry calculations.</td></tr>
     * <tr><td>{@link #GEOMETRY_STATIC}</td><td>In this mode, label geometry calculations are ignored.</td></tr>
     * </table>
     *
     * @param theGeometryCalcMode The calculation mode, one of the constants above or null.
     */
    public void setGeometryCalculationMode(Integer theGeometryCalcMode) {
        // Only the GEOMETRY_* instances themselves pass this reference check; null leaves the mode
        // unset.
        if (theGeometryCalcMode != null && theGeometryCalcMode != GEOMETRY_COMPUTED && theGeometryCalcMode != GEOMETRY_STATIC
                && theGeometryCalcMode != GEOMETRY_DEFAULT)
            throw new IllegalArgumentException("Invalid calculation mode specified: " + theGeometryCalcMode);
        m_geometryMode = theGeometryCalcMode;
    }

    /**
     * Returns the calculation mode used to generate label geometries.
     */
    public Integer getGeometryCalculationMode() {
        return m_geometryMode;
    }

    /**
     * Returns whether horizontal line labels are enabled.
     */
    public boolean isLineLabelHorizontal() {
        return m_bHorizLine;
    }

    /**
     * Defaults to false. Setting this property to true displays all the labels in
     * this theme with their orientation horizontal.
     */
    public void setLineLabelHorizontal(boolean theBoolean) {
        m_bHorizLine = theBoolean;
    }

    /**
     * Returns whether the label should be visible at the given zoom; currently always <i>true</i>.
     */
    public boolean isLabelVisible(double theZoom) {
        return true;
    }

    /**
     * Returns whether this LabelProperties is equivalent to another.
     */
    public boolean equals(Object obj) {
        // Objects that are not LabelProperties, including null, are never equal. Matching
        // instances are passed to the field-by-field check below.
        return (obj instanceof LabelProperties) && equals((LabelProperties) obj);
    }

    /**
     * Returns a hash code for this LabelProperties.
     */
    public int hashCode() {
        // Each flag adds its bit when the flag is false, so the defaults contribute bit values
        // too. For example, with only m_bDuplication and m_bPartial true, the flag part is
        // 1+4+8+16+32+64+128 = 253.
        int hash = 0 + // flag hashes
                (m_bZoom ? 0 : 1) +
                (m_bDuplication ? 0 : 2) +
                (m_bOverlap ? 0 : 4) +
                (m_bOverride ? 0 : 8) +
                (m_bHorizLine ? 0 : 16) +
                (m_priorityCumulative ? 0 : 32) +
                (m_intraGroupPriorityCumulative ? 0 : 64) +
                (m_bFollowPath ? 0 : 128) +
                (m_bPartial ? 0 : 256) +
                // inherent optional value hashes
                (int) Double.doubleToLongBits(m_zoomMin + m_zoomMax + m_priority + m_intraGroupPriority);

        // optional hash value
        if (m_rendition != null)
            hash += m_rendition.hashCode();
        if (m_hAlignment != null)
            hash += m_hAlignment.hashCode();
        if (m_vAlignment != null)
            hash += m_vAlignment.hashCode();
        if (m_multiLineMode != null)
            hash += m_multiLineMode.hashCode();
        if (m_geometryMode != null)
            hash += m_geometryMode.hashCode();
        if (m_labelColumn != null)
            hash += m_labelColumn.hashCode();
        if (m_labelExpression != null)
            hash += m_labelExpression.hashCode();
        if (m_labelOffset != null)
            hash += m_labelOffset.hashCode();

        return hash;
    }

    /**
     * Checks for properties map equivalence.
     */
    protected boolean equals(LabelProperties props) {
        // basic type comparison first
        boolean bEquals = (m_bZoom == props.m_bZoom &&
                m_zoomMin == props.m_zoomMin &&
                m_zoomMax == props.m_zoomMax &&
                m_bDuplication == props.m_bDuplication &&
                m_bOverlap == props.m_bOverlap &&
                m_bPartial == props.m_bPartial &&
                m_bOverride == props.m_bOverride &&
                m_bHorizLine == props.m_bHorizLine &&
                m_bFollowPath == props.m_bFollowPath &&
                m_priority == props.m_priority &&
                m_intraGroupPriority == props.m_intraGroupPriority &&
                m_priorityCumulative == props.m_priorityCumulative &&
                m_intraGroupPriorityCumulative == props.m_intraGroupPriorityCumulative &&
                m_multiLineMode == props.m_multiLineMode &&
                m_hAlignment == props.m_hAlignment &&
                m_vAlignment == props.m_vAlignment &&
                m_geometryMode == props.m_geometryMode);

        // complex type comparison second
        if (bEquals) {
            // Each object field counts as equal when both values are equal by equals(), or when
            // both are null; the == test covers the null/null case.
            bEquals &= ((m_labelColumn != null && m_labelColumn.equals(props.m_labelColumn)) || m_labelColumn == props.m_labelColumn);
            bEquals &= ((m_labelExpression != null && m_labelExpression.equals(props.m_labelExpression)) || m_labelExpression == props.m_labelExpression);
            bEquals &= ((m_labelOffset != null && m_labelOffset.equals(props.m_labelOffset)) || m_labelOffset == props.m_labelOffset);
            bEquals &= ((m_rendition != null && m_rendition.equals(props.m_rendition)) || m_rendition == props.m_rendition);
        }
        return bEquals;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // write all the non-transient fields first
        out.defaultWriteObject();

        // write the 4 integers
        writeInteger(out, m_multiLineMode);
        writeInteger(out, m_hAlignment);
        writeInteger(out, m_vAlignment);
        writeInteger(out, m_geometryMode);
    }

    // null is written as -1
    private final static void writeInteger(ObjectOutputStream out, Integer theInteger) throws IOException {
        if (theInteger == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(theInteger.intValue());
        }
    }

    /**
     * The four transient Integer fields are read back in the order writeObject wrote them:
     * multi-line mode, horizontal alignment, vertical alignment, geometry mode. Each value is
     * mapped back onto the shared public constant rather than boxed anew, because the setters and
     * equals compare these fields by reference. A freshly boxed Integer of equal value would not
     * match.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // read everything but the 4 integers
        in.defaultReadObject();

        // initialize multiline mode
        int flag = in.readInt();

        // Any value other than a known constant or -1 stops deserialization with an exception, so
        // an unknown code is never carried silently.
        if (flag == MULTILINE_TEXT_COMPUTE.intValue()) {
            m_multiLineMode = MULTILINE_TEXT_COMPUTE;
        } else if (flag == MULTILINE_TEXT_OFF.intValue()) {
            m_multiLineMode = MULTILINE_TEXT_OFF;
        } else if (flag == MULTILINE_TEXT_ON.intValue()) {
            m_multiLineMode = MULTILINE_TEXT_ON;
        } else if (flag != -1)
            throw new RuntimeException("Unknown MUTLILINE value: " + flag);

        // initialize horizontal alignment
        flag = in.readInt();

        // Any code not listed for horizontal alignment, other than -1, stops deserialization with
        // an exception.
        if (flag == HORIZ_ALIGN_CENTER.intValue()) {
            m_hAlignment = HORIZ_ALIGN_CENTER;
        } else if (flag == HORIZ_ALIGN_DEFAULT.intValue()) {
            m_hAlignment = HORIZ_ALIGN_DEFAULT;
        } else if (flag == HORIZ_ALIGN_LEFT.intValue()) {
            m_hAlignment = HORIZ_ALIGN_LEFT;
        } else if (flag == HORIZ_ALIGN_RIGHT.intValue()) {
            m_hAlignment = HORIZ_ALIGN_RIGHT;
        } else if (flag != -1)
            throw new RuntimeException("Unknown horizontal alignment: " + flag);

        // initialize vertical alignment
        flag = in.readInt();

        // Any code not listed for vertical alignment, other than -1, stops deserialization with an
        // exception.
        if (flag == VERT_ALIGN_BASELINE.intValue()) {
            m_vAlignment = VERT_ALIGN_BASELINE;
        } else if (flag == VERT_ALIGN_BOTTOM.intValue()) {
            m_vAlignment = VERT_ALIGN_BOTTOM;
        } else if (flag == VERT_ALIGN_CENTER.intValue()) {
            m_vAlignment = VERT_ALIGN_CENTER;
        } else if (flag == VERT_ALIGN_DEFAULT.intValue()) {
            m_vAlignment = VERT_ALIGN_DEFAULT;
        } else if (flag == VERT_ALIGN_TOP.intValue()) {
            m_vAlignment = VERT_ALIGN_TOP;
        } else if (flag != -1)
            throw new RuntimeException("Unknown vertical alignment: " + flag);

        // initialize geometry calculation mode
        flag = in.readInt();

        // Any code not listed for geometry mode, other than -1, stops deserialization with an
        // exception.
        if (flag == GEOMETRY_COMPUTED.intValue()) {
            m_geometryMode = GEOMETRY_COMPUTED;
        } else if (flag == GEOMETRY_DEFAULT.intValue()) {
            m_geometryMode = GEOMETRY_DEFAULT;
        } else if (flag == GEOMETRY_STATIC.intValue()) {
            m_geometryMode = GEOMETRY_STATIC;
        } else if (flag != -1)
            throw new RuntimeException("Unknown geometry calculation mode: " + flag);
    }
}
