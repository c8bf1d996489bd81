package com.zalberio.beans.util;

import java.util.EventListener;

/**
 * An interface to define methods that must be defined to receive ColorChangeEvent
 * objects.
 */
public interface ColorChangeListener extends EventListener
{
    /**
     * Called synchronously, after the source already holds the new color.
     */
    void colorChange( ColorChangeEvent event );
}
