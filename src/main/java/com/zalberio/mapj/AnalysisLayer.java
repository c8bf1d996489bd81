package com.zalberio.mapj;

import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.analysis.AnalysisTableDescHelper;
import com.zalberio.dp.databinding.DataBindingTableDescHelper;
import com.zalberio.dp.util.DpUtil;
import com.zalberio.legend.Legend;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.List;

/**
 * A data layer with one of the analysis rendition types, such as PieChart, StackedBarChart, and SideBySideBarChart.
 */
public class AnalysisLayer extends DataLayer {

/**
 * Constructs an instance of the AnalysisLayer.
 *
 * @param mapJ the MapJ instance
 * @param dbRef the DataProviderRef
 * @param tableDescHelper the AnalysisTableDescHelper
 */
    AnalysisLayer(MapJ mapJ, DataProviderRef dbRef, AnalysisTableDescHelper tableDescHelper) {
        super(mapJ, dbRef, tableDescHelper.getTableDescHelper());
        // Listener support is created before any validation, so it exists even if the checks below
        // throw.
        m_propertyChangeSupport = new PropertyChangeSupport(this);

        try {
            TableInfo ti = getTableInfo();
            // Analysis charts cannot sit on raster tables.
            if (ti != null && ti.hasRaster()) {
                throw new IllegalArgumentException("Can't create an AnalysisLayer on a raster layer.");
            }

            List colNames = tableDescHelper.getColumnNames();

            // Without column names, the type and properties stay null, and later calls that use
            // m_props would fail.
            if (colNames != null) {
                // every analysed column must be numeric
                for (Object colNameObject : colNames) {
                    String colName = (String) colNameObject;
                    // ti is dereferenced here without a null check, so a null table info with
                    // column names throws, and that is rethrown as a RuntimeException.
                    int idx = ti.getColumnIndex(colName);
                    if (!DpUtil.isColumnNumeric(ti, idx)) {
                        throw new IllegalArgumentException("Can't create an AnalysisLayer on a non-numeric column: " + colName);
                    }
                }

                // create the default properties for the analysis type
                m_type = tableDescHelper.getAnalysisLayerType();
                m_props = m_type.createDefaultAnalysisProperties(colNames);
            }
        } catch (Exception e) {
            // Every failure, including the IllegalArgumentExceptions above, reaches callers
            // wrapped as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * a copy constructor
     */
    protected AnalysisLayer(AnalysisLayer proto) {
        super(proto);
        // The copy gets fresh listener support, so listeners are not carried over from the
        // prototype.
        m_propertyChangeSupport = new PropertyChangeSupport(this);

        m_type = proto.m_type;
        // The properties are copied so that edits to the copy leave the prototype alone.
        m_props = proto.m_props.getCopy();
    }

    /**
     * Returns a deep copy of the state of the specified layer.
     *
     * @return a deep copy of the state of this layer
     */
    protected AbstractLayer getCopy() {
        return new AnalysisLayer(this);
    }

    /**
     * Gets the layer type.
     *
     * @return the layer type
     */
    public LayerType getType() {
        return LayerType.ANALYSIS;
    }

    /**
     * gets the analysis type that this layer represents.
     * @return the analysis layer type
     */
    public AnalysisLayerType getAnalysisType() {
        return m_type;
    }

    /**
     * gets the analysis properties that describe how this data is rendered.
     * @return the analysis properties
     */
    public AnalysisLayerProperties getAnalysisProperties() {
        return m_props;
    }

    /**
     * sets the analysis properties.
     * @param props the analysis properties
     */
    public void setAnalysisProperties(AnalysisLayerProperties props) {
        m_props = props;
        // The type is derived from the properties' class. An unsupported properties class throws
        // after m_props has already been replaced.
        m_type = AnalysisLayerType.getAnalysisLayerType(m_props);
        // Keeps the properties' name in step with the layer name.
        synchPropertiesName();
    }

    /**
     * adds a property change listener that gets notified when changes occur to this layer
     * @param l the listener to add
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        m_propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * removes a property change listener that gets notified when changes occur to this layer
     * @param l the listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        m_propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * creates a legend that shows how to interpret the data Features in terms of the
     * analsyis rendition.
     * @param graphicEnv a hashtable for rendering the Legend to a g2d
     * @return the legend
     */
    public Legend createDefaultLegend(Hashtable graphicEnv) {
        return m_props.createDefaultLegend(graphicEnv);
    }

    /**
     * gets this layer's legend.  This method will return null if no legend has been set.
     * @return the legend
     */
    public Legend getLegend() {
        return m_legend;
    }

    /**
     * sets the legend for this layer. This will trigger the
     * <code>property changed</code> even for the "Legend" propery.
     * @param legend the legend for this layer
     */
    public void setLegend(Legend legend) {
        Legend old = m_legend;
        m_legend = legend;
        // Fires only when the old and new legend differ, as PropertyChangeSupport does.
        m_propertyChangeSupport.firePropertyChange( LEGEND_PROPERTY, old, m_legend );
    }

    /**
     * removes the legend for this layer.
     */
    public void removeLegend() {
        setLegend( null );
    }

    public void setName(String name) {
        super.setName(name);
        // The properties carry their own copy of the layer name, so it is updated on every rename.
        synchPropertiesName();
    }

    private void synchPropertiesName() {
        if ( m_props != null ) {
            m_props.setName( m_name );
        }
    }

    protected void computeName() throws Exception {
        // Layers over a data binding cannot derive a name and must be given one explicitly.
        if ( !(getTableDescHelper() instanceof DataBindingTableDescHelper)) {
            super.computeName();
            // The properties turn the base data layer name into the analysis layer name.
            m_name = m_props.computeName(m_name);
        } else {
			throw new IllegalArgumentException("A layer name must be provided when adding an analysis layer based on a data binding layer.");
		}
    }

    public static final String LEGEND_PROPERTY = "Legend"; // the name of the legend property for the PropertyChangeEvent

    private AnalysisLayerType m_type;
    private AnalysisLayerProperties m_props;
    private Legend m_legend;
    private PropertyChangeSupport m_propertyChangeSupport;
}
