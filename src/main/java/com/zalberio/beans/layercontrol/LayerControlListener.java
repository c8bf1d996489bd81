package com.zalberio.beans.layercontrol;

import java.util.EventListener;

/**
 * Listener for the events of the layer control: changes made in its tree and
 * the buttons pressed on its panels.
 */
public interface LayerControlListener extends EventListener {

    /**
     * Called for each event of the layer control.
     * @param lce the event; its id tells what happened
     */
    public void onLayerControlChange(LayerControlEvent lce);
}
