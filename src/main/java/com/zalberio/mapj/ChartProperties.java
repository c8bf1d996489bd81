package com.zalberio.mapj;

import com.zalberio.dp.Feature;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.graphics.analysis.AnalysisObjectInfo;
import com.zalberio.graphics.analysis.ChartInfo;
import com.zalberio.legend.AnalysisLayerChartLegend;
import com.zalberio.legend.Legend;
import com.zalberio.util.RenditionUtils;
import com.zalberio.util.Verify;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The base class for analysis layers (such as PieChart or BarChart) that support distinct fill styles for their sections.
 */
public abstract class ChartProperties extends AbstractAnalysisLayerProperties {

    public static final Rendition getDefaultLineStyle() {
        // Returns a copy every time, so callers cannot change the shared default.
        return DEFAULT_LINESTYLE.getCopy();
    }

    protected ChartProperties() {
        // default ctor for serialization
    }

    protected ChartProperties(List colNames) {
        super(colNames);
        // Charts need at least two columns; the check requires a size greater than one.
        Verify.greaterThan(colNames.size(), 1, "colNames.size()");

        // One distinct fill style per column, keeping the list length equal to the column count.
        m_sectionFillStyles = RenditionUtils.createDistinctRenditions(colNames.size());
    }

    protected ChartProperties(ChartProperties proto) {
        super(proto);

        // Each rendition is copied, so editing styles on the copy leaves the prototype alone.
        if ( proto.m_sectionFillStyles != null ) {
			m_sectionFillStyles = new ArrayList( proto.m_sectionFillStyles.size() );
			for ( Iterator it=proto.m_sectionFillStyles.iterator(); it.hasNext(); ) {
				m_sectionFillStyles.add(((Rendition) it.next()).getCopy());
            }
        }
        m_lineStyle = proto.m_lineStyle != null ? proto.m_lineStyle.getCopy() : null;
    }

    /**
     * get the section fill styles for this analysis properties.
     * @return the fill styles for the sections of this analsysis layer
     */
    public List getSectionFillStyles() {
        return m_sectionFillStyles;
    }

    /**
     * set the section fill styles for this analysis properties. The list length must match the
     * list length of the column names.
     * @param sectionFillStyles a list of renditions for the sections of the analysis display item
     */
    public void setSectionFillStyles(List sectionFillStyles) {
        Verify.notNull(sectionFillStyles, "fillStyles");
        // The list length must equal the column count. The list is then stored without copying.
        if (sectionFillStyles.size() != m_colNames.size()) {
			throw new IllegalArgumentException(INVALID_FILL_STYLES_MSG);
		}

        m_sectionFillStyles = sectionFillStyles;
    }

    /**
     * get the line style for the stroke on the border of the analysis symbol.
     * @return the line style
     */
    public Rendition getLineStyle() {
        return m_lineStyle;
    }

    /**
     * set the line style for the stroke on the border of the analysis symbol.
     * @param lineStyle the new line style used for the border of the analysis symbol.
     */
    public void setLineStyle(Rendition lineStyle) {
        Verify.notNull(lineStyle, "lineStyle");
        m_lineStyle = lineStyle;
    }

    /**
     * creates a copied legend for these anlysis properties.
     * @param gdi the hashtable context for doing the legend drawing.
     * @return the created legend
     */
    public Legend createDefaultLegend(Hashtable gdi) {
        return new AnalysisLayerChartLegend(this, gdi);
    }

    /**
     * Appends a suffix such as " (POP,AREA)", with the columns in list order and no spaces after
     * commas.
     */
    protected void appendChartSuffix(StringBuffer buf) {
        buf.append(' ');
        buf.append(LEFT_PAREND);
        for (Iterator i = m_colNames.iterator(); i.hasNext();) {
            buf.append(i.next());
            if (i.hasNext()) {
				buf.append(COMMA);
			}
        }
        buf.append(RIGHT_PAREND);
    }

    public AnalysisObjectInfo computeInfo(Feature feat) throws Exception {
        return new ChartInfo(feat, this);
    }

    private static final String INVALID_FILL_STYLES_MSG = "The number of fillStyles must match the number of column names.";
    private static final String LEFT_PAREND = "(";
    private static final String RIGHT_PAREND = ")";
    private static final String COMMA = ",";
    private static final Rendition DEFAULT_LINESTYLE = new RenditionImpl();
    static {
        DEFAULT_LINESTYLE.setValue(Rendition.STROKE, Color.BLACK);
        DEFAULT_LINESTYLE.setValue(Rendition.STROKE_WIDTH, 1);
    }


    List m_sectionFillStyles; // Rendition's used to fill the ring sections of a chart
    /**
     * Every instance starts with its own copy of the black one-unit stroke.
     */
    Rendition m_lineStyle = getDefaultLineStyle();  // Rendition uses to stroke the border of the chart
}
