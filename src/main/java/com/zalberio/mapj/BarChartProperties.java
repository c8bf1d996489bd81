package com.zalberio.mapj;

import com.zalberio.util.Position;

import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Abstract superclass for bar chart analysis layers.
 */
public abstract class BarChartProperties extends ChartProperties {

    public BarChartProperties() {
        // default ctor for serialization
    }

    public BarChartProperties(List colNames) {
        super(colNames);

        // some defaults
        m_pos = Position.TOP;
        m_width = DEFAULT_SIZE;
    }

    protected BarChartProperties(BarChartProperties proto) {
        super(proto);
        m_width = proto.m_width;
    }

    /**
     * gets the width of the bar chart (in device coordinates).
     * @return the width
     */
    public float getWidth() {
        return m_width;
    }

    /**
     * sets the width of the bar chart (in device coordinates).
     * @param width the bar chart width
     */
    public void setWidth(float width) {
        m_width = width;
    }

    /**
     * this is a bar chart, so the default graduation method is CONSTANT.
     * @return the default constant GraduationProperties
     */
    protected GraduationProperties getDefaultGraduationProperties() {
        // Bar charts default to constant graduation, where the base class defaults to square root.
        GraduationProperties gradProps = new GraduationProperties();
        gradProps.setMethod(GraduationMethod.CONSTANT);
        return gradProps;
    }

    /**
     * Stores the prefixed name as this object's name as well as returning it.
     */
    public String computeName(String datalayerName) {
        StringBuffer buf = new StringBuffer(BARS_PREFIX);
        buf.append(datalayerName);
        m_name = buf.toString();

        return m_name;
    }


    float m_width;
    // cache the rect of the last chart that was rendered.
    transient Rectangle2D m_rect = new Rectangle2D.Float();
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.mapj.MapJStrings");
    /**
     * Loaded from the bundle when the class initialises; a missing key fails class loading.
     */
    private static final String BARS_PREFIX = m_rb.getString("bar_chart_layer_prefix");
}
