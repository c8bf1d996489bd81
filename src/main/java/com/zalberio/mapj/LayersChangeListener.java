package com.zalberio.mapj;

import java.util.EventListener;

/**
 * Receives the events that a MapJ fires when its layers change: a layer added, moved or removed,
 * all layers removed, a map definition loaded or added, or table info created.
 *
 * @see MapJ#addLayersChangeListener(LayersChangeListener)
 * @see LayersChangeEvent
 */
public interface LayersChangeListener extends EventListener {

	/**
	 * Called after the layers of the map changed.
	 * @param e the event; its name is one of the LayersChangeEvent constants, and its layer is
	 *          the layer concerned, or null for changes to the whole collection.
	 */
	void layersChange(LayersChangeEvent e);
}
