package com.zalberio.mapj;

import com.zalberio.dp.PrimaryKey;

import java.util.EventObject;

/**
 * This SelectionEvent contains details of the event that occurred.
 * 
 * @see com.zalberio.mapj.SelectionListener
 */
public class SelectionEvent extends EventObject
{
	/**
	 * Holds one of the four event name constants below.
	 */
	protected String m_eventName;
	/**
	 * The array handed in by the firer is stored without copying, so every listener sees the same
	 * array.
	 */
	protected PrimaryKey[] m_keys;
	
	public static final String FEATURE_ADDED = "FeatureAdded";
	public static final String FEATURE_SET_ADDED = "FeatureSetAdded";
	public static final String FEATURE_REMOVED = "FeatureRemoved";
	public static final String FEATURES_REMOVED = "FeaturesRemoved";
	
    /**
       Constructs a SelectionEvent object.
       @param source the object that is the source of the event
    */  
    SelectionEvent(Object source, String eventName, PrimaryKey[] keys)
    { 
    	super(source); 
        m_eventName = eventName;
        m_keys = keys;
	}
	
	/**
	 * Returns the name of the event that occurred, this may be {@link #FEATURE_SET_ADDED},
	 * {@link #FEATURE_ADDED}, {@link #FEATURE_REMOVED} or {@link #FEATURES_REMOVED}.
	 * @return the String name of the event
	 */
	public String getEventName()
	{
		return m_eventName;
	}
	
	/**
	 * Returns the PrimaryKeys for event.
	 */
	public PrimaryKey[] getPrimaryKeys()
	{
		return m_keys;
	}

		
}
