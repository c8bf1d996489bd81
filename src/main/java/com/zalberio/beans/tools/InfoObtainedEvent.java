package com.zalberio.beans.tools;

import com.zalberio.dp.FeatureSet;

import java.util.EventObject;
import java.util.Vector;

/**
 * InfoObtainedEvent
 */
public class InfoObtainedEvent extends EventObject 
{
    protected Vector m_layerNames;
    protected Vector m_featureSets;
    
    protected InfoObtainedEvent(Object source, Vector layerNames, Vector featureSets)
    {
        super(source);
        // These are references, not copies. Index i of the names pairs with index i of the feature
        // sets.
        m_layerNames = layerNames;
        m_featureSets = featureSets;
    }
    /**
     * getSize
     * @return int
     */
    public int getSize()
    {
        // The size comes from the layer names. InfoMapTool always adds to both Vectors together.
        return m_layerNames.size();
    }
    /**
     * getLayerName
     * @param ndx The index of the layer.
     * @return String
     */
    public String getLayerName(int ndx)
    {
        return (String)(m_layerNames.elementAt(ndx));
    }
    /**
     * getFeatureSet
     * @param ndx The index of the feature set.
     * @return FeatureSet object.
     */
    public FeatureSet getFeatureSet(int ndx)
    {
        return (FeatureSet)(m_featureSets.elementAt(ndx));
    }
}
