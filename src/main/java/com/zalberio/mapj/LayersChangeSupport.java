package com.zalberio.mapj;

import java.util.Vector;

/**
 * A LayersChangeSupport class that can fire an event for a change in the layers
 * of MapJ.
 */
public class LayersChangeSupport extends EventSupport {

	/**
	 * Constructor
	 * @param p Thing that fired the event.
	 */
	LayersChangeSupport(Object p) {
		super(p);
	}

	/**
	 * Fires a layers change event of a specified eventname and layer for the layer
	 * that was changed (if applicable).
	 * @param eventName the name of the event
	 * @param layer the layer that changed (if applicable)
	 */
	public void fireLayersChange(String eventName, AbstractLayer layer) {

		Vector list;

		// Listeners are copied under the lock so they can register or leave while the event is
		// delivered without disturbing this loop.
		synchronized (this) {
			if (m_listeners == null)
				return;
			list = (Vector) m_listeners.clone();
		}

		// One event object is shared by every listener.
		LayersChangeEvent e = new LayersChangeEvent(getSource(), eventName, layer);

		for (int i = 0; i < list.size(); i++) {
			((LayersChangeListener) list.elementAt(i)).layersChange(e);
		}
	}
}
