package com.zalberio.mapj;

import com.zalberio.unit.Distance;
import com.zalberio.util.VisibilityConstrained;
import com.zalberio.util.VisibilityConstraints;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.mxtj.LayerUtils;

import java.io.Serializable;
import java.util.Properties;

/**
 * Base class for models of data layers.
 * DataLayers are constructed using the database layer factory methods in
 * MapJ.  DataLayers are added to the Map using the MapJ.addDataLayer
 * methods.  DataLayers are removed from the Map using the MapJ.removeLayer
 * method.
 * <p/>
 * <pre>
 * // get the data provider reference
 * DataProviderRef dbref = ...;
 * // create and connect to a FeatureDP
 * FeatureDP fdp = new FeatureDP(dbref);
 * fdp.connect(new DataProviderSpec());
 * // get default table info for states layer
 * TableDescription states = dbref.getTableDescriptions()[0];
 * // create the Data Layer
 * DataLayer dataLayer = map.createDataLayer(dbref, states.getName());
 * // add the layer to the Map at position 0
 * map.addDataLayer(dataLayer, 0);
 * </pre>
 *
 */
public abstract class AbstractLayer implements Serializable, VisibilityConstrained {

    AbstractLayer() {
    }

    /**
     * Constructs an instance of the AbstractLayer with owning MapJ
     */
    AbstractLayer(MapJ mapJ) {
        // A layer always needs an owning MapJ; zoom visibility checks go through it.
        if(mapJ == null) {
            throw new IllegalArgumentException();
        }
        m_mapJ = mapJ;
        // Only this constructor and the copy constructor set constraints. The no-argument
        // constructor leaves m_vc null, and the enabled and zoom accessors would then fail.
        m_vc = new VisibilityConstraints();
    }

    /**
     * a copy constructor
     */
    protected AbstractLayer(AbstractLayer proto) {
        m_name = proto.m_name;
        m_providerURL = proto.m_providerURL;
        m_resourcePath = proto.m_resourcePath;
        m_resourceName = proto.m_resourceName;

        // The copy stays attached to the same MapJ rather than a copy of it.
        m_mapJ = proto.m_mapJ;
        m_origElt = proto.m_origElt;

        // The visibility constraints and the application properties are duplicated so that
        // changing them on the copy leaves the prototype alone.
        m_vc = proto.m_vc != null    ?    new VisibilityConstraints(proto.m_vc) : null;
        m_applicationProperties =    proto.m_applicationProperties == null ? null : (Properties)proto.m_applicationProperties.clone();
    }

    /**
     * Returns a deep copy of the state of the specified layer.
     *
     * @return a deep copy of the state of this layer
     */
    protected abstract AbstractLayer getCopy();

    /**
     * Computes a name for this layer.
     *
     * @throws Exception if the name cannot be generated
     */
    protected abstract void computeName() throws Exception;

    /**
     * gets the map to whom this layer belongs
     */
    protected MapJ getMapJ() {
        return m_mapJ;
    }

    /**
     * Gets the layer name.
     *
     * @return the layer name
     */
    public String getName() {
        return m_name;
    }

    /**
     * Sets the layer name.
     *
     * @param name the name for this layer
     */
    public void setName(String name) {
        m_name = name;
    }

    /**
     * Gets the layer type.
     *
     * @return the layer type
     */
    public abstract LayerType getType();

    /**
     * @return true if the layer is enabled, false otherwise
     */
    public boolean isEnabled() {
        return m_vc.isEnabled();
    }

    /**
     * Sets the enabled state of a layer.
     *
     * @param enabled the enabled state of this layer
     */
    public void setEnabled(boolean enabled) {
        m_vc.setEnabled(enabled);
    }

    /**
     * @return true if the layer takes the min/max zoom levels into account, false if it should be visible
     * at all levels of the zoom.
     */
    public boolean isZoomLayer() {
        return m_vc.isZoomAware();
    }

    /**
     * Sets whether the layer takes the min/max zoom levels into account.
     *
     * @param zoom set to true to enable zoom
     */
    public void setZoomLayer(boolean zoom) {
        m_vc.setZoomAware(zoom);
    }

    /**
     * Gets the minimum zoom level of the layer.
     *
     * @return the minimum zoom level
     */
    public Distance getMinZoom() {
        return m_vc.getMinZoom();
    }

    /**
     * Sets the minimum zoom level for the layer.
     *
     * @param zoom the minimum zoom level
     */
    public void setMinZoom(Distance zoom) {
        m_vc.setMinZoom(zoom);
    }

    /**
     * Gets the maximum zoom level of the layer.
     *
     * @return the maximum zoom level
     */
    public Distance getMaxZoom() {
        return m_vc.getMaxZoom();
    }

    /**
     * Sets the maximum zoom level for the layer.
     *
     * @param zoom the maximum zoom level
     */
    public void setMaxZoom(Distance zoom) {
        m_vc.setMaxZoom(zoom);
    }

    /**
     * Determines if the layer is visible at the current zoom. This will return same value as {@link VisibilityConstraints#isVisible} method.
     * @return true if the layer is visible at the current zoom.
     */
    public boolean isVisibleAtCurrentZoom() throws Exception {
        // Visibility depends on the owning map's current zoom and distance units.
        return m_vc.isVisible(m_mapJ.getZoom(), m_mapJ.getDistanceUnits());
    }

    /**
     * Sets the resource name used by a named rendition layer.
     *
     * @param name the resource name
     */
    public void setResourceName(String name) {
        m_resourceName = name;
    }

    /**
     * Gets the resource name used by a named rendition layer.
     *
     * @return the resource name
     */
    public String getResourceName() {
        return m_resourceName;
    }

    /**
     * Sets the resource path used by the named rendition layer.
     *
     * @param path the resource path
     */
    public void setResourcePath(String path) {
        m_resourcePath = path;
    }

    /**
     * Gets the resource path used by the named rendition layer.
     *
     * @return the resource path
     */
    public String getResourcePath() {
        return m_resourcePath;
    }

    /**
     * Sets the provider URL of the named rendition layer.
     *
     * @param url the provider URL
     */
    public void setProviderURL(String url) {
        m_providerURL = url;
    }

    /**
     * Gets the provider URL of the named rendition layer.
     *
     * @return the provider URL
     */
    public String getProviderURL() {
        return m_providerURL;
    }

    /**
     * The original XML markup that was used to generate this layer.
     * This is only used by named rendition layers.
     *
     * @return the original XML markup
     */

    public String getOriginalElementString() {
        return m_origElt;
    }

    /**
     * Sets the original XML markup that was used to generate this layer.
     * This is only used by named rendition layers.
     *
     * @param origElt
     */
    public void setOriginalElementString(String origElt) {
        m_origElt = origElt;
    }

    /**
     * Determines if this layer has changed since it was read from the
     * XML markup document.  This is used as a hint to the controlling
     * application so they can decide whether to save the markup document.
     *
     * @return true if the layer has changed, false otherwise
     */
    public boolean namedLayerChanged() {
        boolean changed = false;
        // Only named rendition layers, those with a resource name, can report a change. Every
        // other layer reports false.
        if (m_resourceName != null) {
            try {
                // Regenerates the markup from the current state for comparison with the original.
                String elementString = XMLUtils.outputString(LayerUtils.createMapPersistenceLayer(this, -1, 1, false));

                // if they aren't the same, then the layer has changed
                changed = m_origElt.hashCode() != elementString.hashCode();
            } catch (Exception e) {
                // Any failure is printed and reported as "not changed".
                e.printStackTrace();
            }
        }
        return changed;
    }

    /**
     * Sets this layer's application properties.  The use of these properties
     * is completely up to the controlling application.
     *
     * @param props the new application properties
     */
    public void setApplicationProperties(Properties props) {
        m_applicationProperties = props;
    }

    /**
     * Gets the current application properties for this layer.
     *
     * @return the application properties
     */
    public Properties getApplicationProperties() {
        return m_applicationProperties;
    }

    /**
     * Answers a String representation of this object. By default, answers the
     * result of {@link #getName()}
     *
     * @return a String representation of this object.
     */
    public String toString() {
        return getName();
    }

    public VisibilityConstraints getVisibilityConstraints() {
        return m_vc;
    }

    public void setVisibilityConstraints(VisibilityConstraints vc) {
        m_vc = vc;
    }

    protected String m_name;
    protected MapJ m_mapJ;
    protected VisibilityConstraints m_vc;

    /**
     * The provider URL of  the named rendition layer.
     */
    protected String m_providerURL;

    /**
     * The resource path of the named rendition layer.
     */
    protected String m_resourcePath;

    /**
     * The resource name of the named rendition layer.
     */
    protected String m_resourceName;

    /**
     * The original XML markup that was used to create a named rendition layer.
     */
    protected String m_origElt;

    /**
     * Application specific properties.
     */
    protected Properties m_applicationProperties = null;
}
