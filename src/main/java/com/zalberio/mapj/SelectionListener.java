package com.zalberio.mapj;

import java.util.EventListener;

/**
 * Receives the events that a Selection fires when features are added to it or removed from it.
 *
 * @see Selection#addSelectionListener(SelectionListener)
 * @see SelectionEvent
 */
public interface SelectionListener extends EventListener
{
	/**
	 * Called after the selection changed.
	 * @param e the event naming the change and the primary keys of the features concerned.
	 */
	void selectionChanged(SelectionEvent e);
}
