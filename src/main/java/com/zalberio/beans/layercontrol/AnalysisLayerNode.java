package com.zalberio.beans.layercontrol;

import com.zalberio.mapj.AnalysisLayer;

/**
 * Node that holds an analysis (chart) layer. It has no theme children.
 */
public class AnalysisLayerNode extends LayerControlNode
{
    /**
     * The layer is kept as the node's user object; getLayer casts it back, so it must be an
     * AnalysisLayer.
     */
    public AnalysisLayerNode(AnalysisLayer layer)
    {
        super(layer);
        setAllowsChildren(false);
    }

    /**
     * Returns the name of the layer being represented by this node.
     */
    public String getName()
    {
        return getLayer().getName();
    }

    public String toString()
    {
        return getName();
    }

    public AnalysisLayer getLayer()
    {
        return (AnalysisLayer)getUserObject();
    }
}
