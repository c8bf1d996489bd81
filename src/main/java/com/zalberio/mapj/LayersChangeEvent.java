package com.zalberio.mapj;

import java.util.EventObject;

/**
 * An event that signifies a change to a MapJ.layers object.
 */
public class LayersChangeEvent extends EventObject {


	/**
	 * The event type is one of the string constants below; equal names mean equal events.
	 */
	String m_eventType;
	AbstractLayer m_layer;

	/**
	 * Signifies a change for a map definition that was added.
	 */
	public static final String MAPDEF_ADDED = "MapDefAdded";
	/**
	 * Signifies a change for a map definition that was loaded.
	 */
	public static final String MAPDEF_LOADED = "MapDefLoaded";
	/**
	 * Signifies a change for a layer that was added.
	 */
	public static final String LAYER_ADDED = "LayerAdded";
	/**
	 * Signifies a change for a layer that was moved.
	 */
	public static final String LAYER_MOVED = "LayerMoved";
	/**
	 * Signifies a change for a layer that was removed.
	 */
	public static final String LAYER_REMOVED = "LayerRemoved";
	/**
	 * Signifies a change for layers that were removedAll.
	 */
	public static final String LAYERS_REMOVED = "LayersRemoved";
	/**
	 * Signifies a change for tableinfo being created.
	 */
	public static final String TABLEINFO_CREATED = "TableInfoCreated";
	/**
	 * Signifies an unspecified change.
	 */
	public static final String UNSPECIFIED = "Unspecified";

	/**
	 * Constructor.
	 * @param source the source fired this event
	 * @param eventType the type of event
	 * @param layer the layer the event pertains to
	 */
	LayersChangeEvent(Object source, String eventType, AbstractLayer layer) {
		super(source);
		// The layer may be null for events that concern the whole collection, such as MAPDEF_ADDED
		// or LAYERS_REMOVED.
		this.m_eventType = eventType;
		this.m_layer = layer;
	}

	public String getEventName() {
		return m_eventType;
	}

	public AbstractLayer getLayer() {
		return m_layer;
	}

}
