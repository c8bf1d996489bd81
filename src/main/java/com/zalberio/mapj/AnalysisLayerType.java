/*
 * Provides a fixed set of three analysis kinds, each wrapping a private int code. Callers can map
 * a code or a properties object to a kind, and a kind to new default properties. readResolve swaps
 * deserialized copies back to the three constants, so comparisons by identity stay valid.
 */
package com.zalberio.mapj;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.List;

/**
 * A type safe enumeration of analysis types. This supports analysis type definitions for PieChart
 * and BarChart styles of analysis.
 */
public final class AnalysisLayerType implements Serializable {

    public static final AnalysisLayerType PIE_CHART = new AnalysisLayerType(AnalysisLayerType.TYPE_PIE_CHART);
    public static final AnalysisLayerType SIDE_BY_SIDE_BAR_CHART = new AnalysisLayerType(AnalysisLayerType.TYPE_SIDE_BY_SIDE_BAR_CHART);
    public static final AnalysisLayerType STACKED_BAR_CHART = new AnalysisLayerType(AnalysisLayerType.TYPE_STACKED_BAR_CHART);

    private AnalysisLayerType(int typeNum) {
        m_type = typeNum;
    }

    public int intValue() {
        return m_type;
    }

    /**
     * Builds a fresh properties object on each call, picked by the code.
     */
    public AnalysisLayerProperties createDefaultAnalysisProperties(List colNames) {
        switch (m_type) {
        case TYPE_PIE_CHART:
            return new PieChartProperties(colNames);
        case TYPE_SIDE_BY_SIDE_BAR_CHART:
            return new SideBySideBarChartProperties(colNames);
        case TYPE_STACKED_BAR_CHART:
            return new StackedBarChartProperties(colNames);
        default:
            throw new IllegalArgumentException("Unsupported type: " + m_type);
        }
    }

    /**
     * Any code other than 1, 2 or 3 throws.
     */
    public static final AnalysisLayerType getAnalysisLayerType(int t) {
        switch (t) {
        case TYPE_PIE_CHART:
            return PIE_CHART;
        case TYPE_SIDE_BY_SIDE_BAR_CHART:
            return SIDE_BY_SIDE_BAR_CHART;
        case TYPE_STACKED_BAR_CHART:
            return STACKED_BAR_CHART;
        default:
            throw new IllegalArgumentException("Unsupported type: " + t);
        }
    }

    /**
     * Maps by instanceof, so a subclass of a listed properties class gets that class's kind. Null
     * or any other class throws.
     */
    public static final AnalysisLayerType getAnalysisLayerType(AnalysisLayerProperties props) {
        if (props instanceof PieChartProperties) {
            return PIE_CHART;
        } else if (props instanceof SideBySideBarChartProperties) {
            return SIDE_BY_SIDE_BAR_CHART;
        } else if (props instanceof StackedBarChartProperties) {
            return STACKED_BAR_CHART;
        } else {
            throw new IllegalArgumentException("Unsupported props type: " + props);
        }
    }

    // method for resolving deserializing stream
    Object readResolve() throws ObjectStreamException {
        // Returns the matching constant so that deserialization never leaves a duplicate instance.
        return getAnalysisLayerType(m_type);
    }

    private final int m_type;

    /**
     * These codes are what intValue returns and what the serialized form stores.
     */
    private static final int TYPE_PIE_CHART = 1;
    private static final int TYPE_SIDE_BY_SIDE_BAR_CHART = 2;
    private static final int TYPE_STACKED_BAR_CHART = 3;
}
