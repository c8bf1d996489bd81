package com.zalberio.mapj;

import com.zalberio.unit.Distance;
import com.zalberio.util.ZoomAware;
import com.zalberio.util.ZoomConstraints;

import java.io.Serializable;

/**
 * Implementation of LabelProperties for a base label layer.
 *
 * For updating the BaseLabelProperties of an existing layer, or when passing them into the createBaseLabelLayer method:
 * 1. clone the existing LabelProperties
 * 2. use the clone to construct the BaseLabelProperties
 * 3. set any new properties
 * 4. update the layer
 *
 */
public class BaseLabelProperties extends LabelProperties implements Serializable, ZoomAware {
    /**
     * Default Constructor
     */
    public BaseLabelProperties() {
        m_zc = new ZoomConstraints();
    }

    /**
     * Copy Constructor
     * @param prop the label properties to copy
     */
    public BaseLabelProperties(BaseLabelProperties prop) {
        super(prop);
        // The zoom constraints are duplicated so that the copy and the original change
        // independently.
        m_zc = new ZoomConstraints(prop.m_zc);
    }

    /**
     * Constructor
     * @param prop the LabelProperties to copy or clone
     */
    public BaseLabelProperties(LabelProperties prop) {
        super(prop);
        // A plain LabelProperties has no zoom constraints, so fresh defaults are used.
        m_zc = new ZoomConstraints();
    }

    /**
     * Returns the minimum zoom for this layer
     * @return label minimum zoom
     */
    public Distance getDistanceMin() {
        return m_zc.getMinZoom();
    }

    /**
     * Sets the minimum zoom for this layer
     * @param zoomMin label minimum zoom
     */
    public void setZoomMin(Distance zoomMin) {
        m_zc.setMinZoom(zoomMin);
    }

    /**
     * Returns the maximum zoom for this layer
     * @return label maximum zoom
     */
    public Distance getDistanceMax() {
        return m_zc.getMaxZoom();
    }

    /**
     * Sets the maximum zoom for this layer
     * @param zoomMax label maximum zoom
     */

    public void setZoomMax(Distance zoomMax) {
        // This method cannot ensure that the MaxZoom is greater than the MinZoom
        // if it is not, then the layer will never be drawn.
        m_zc.setMaxZoom(zoomMax);
    }

    /**
     * Returns whether the layer should be displayed at all zoom levels or only within the zoom levels from getZoomMin to getZoomMax
     * @return isZoom
     */
    public boolean isZoom() {
        return m_zc.isZoomAware();
    }

    /**
     * Sets whether the layer should be displayed at all zoom levels or only within the zoom levels from getZoomMin to getZoomMax
     * @param zoom true if the layer should only be visible at certain zoom levels
     */
    public void setZoom(boolean zoom) {
        m_zc.setZoomAware(zoom);
    }

    /**
     * ZoomConstraints instance of the base label layer
     * @return zoom constraints
     */
    public ZoomConstraints getZoomConstraints() {
        return m_zc;
    }

    /**
     * ZoomConstraints instance of the base label layer
     * @param zc the zoom constraints
     */
    public void setZoomConstraints(ZoomConstraints zc) {
        m_zc = zc;
    }

    private ZoomConstraints m_zc;
}
