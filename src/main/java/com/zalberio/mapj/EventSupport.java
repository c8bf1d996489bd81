package com.zalberio.mapj;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;
import java.util.Vector;

/**
 * Mixin class to support event broadcasting by maintaining a list
 * of listeners and providing methods to manage the listener list.
 */
public abstract class EventSupport implements java.io.Serializable 
{
    /**
     * m_source is serialized with the default fields. m_listeners is written by hand in
     * writeObject.
     */
    protected Object m_source;                  //!< serializable
    protected transient Vector m_listeners;

    /**
     * Constructor.
     */
    public EventSupport(Object src) 
    {
        m_source = src;
    }

    /**
     * Getter.
     */
    public Object getSource()
    {
        return m_source;
    }

    /**
     * Adds a listener to the list, unless it is null or already present.
     */
    public synchronized void addEventListener(EventListener listener) 
    {
        // Ignoring null keeps the list free of null entries, which matters because writeObject
        // ends the list with a null.
        if (listener == null) {
            return;
        }

        // The list is created lazily, so it is null until the first add and again after
        // deserialization.
        if (m_listeners == null) {
            m_listeners = new Vector();
        }

        // A listener already in the list is not added a second time.
        if (!m_listeners.contains(listener)) {
            m_listeners.addElement(listener);
        }
    }

    /**
     * Removes a listener from the list.
     */
    public synchronized void removeEventListener(EventListener listener) 
    {
        if (listener == null) {
            return;
        }

        if (m_listeners == null) {
            return;
        }

        m_listeners.removeElement(listener);
    }

    /**
     * This private method is invoked by the ObjectOutputStream during serialization
     */
    private void writeObject( ObjectOutputStream s ) throws IOException
    {
        s.defaultWriteObject();

        Vector curListeners = null;
        // Copies the list under the lock so that adds or removes made while writing cannot disturb
        // the loop.
        synchronized (this) {
            if (m_listeners != null)
                curListeners = (Vector) m_listeners.clone();
        }

        if (curListeners != null) {
            EventListener listener;
            for (int i = 0; i < curListeners.size(); i++) {
                listener = (EventListener) curListeners.elementAt(i);
                // Listeners that are not Serializable are dropped silently and will not exist
                // after deserialization.
                if (listener instanceof Serializable) {
                    s.writeObject( listener );
                }
            }
        }

        // make sure we put a null on the end:
        s.writeObject( null );
    }

    /**
     * This private method is invoked by the ObjectInputStream during deserialization
     */
    private void readObject( ObjectInputStream s ) throws ClassNotFoundException, IOException
    {
        // The stream holds listeners ending in a null, as writeObject writes them. Adding them one
        // by one also rebuilds the transient Vector.
        s.defaultReadObject();

        EventListener listener;
        while ((listener = (EventListener) s.readObject()) != null) {
            addEventListener( listener );
        }
    }
}
