package com.zalberio.labeltheme;

import java.util.EventListener;

/**
 * Receives the events that a LabelThemeList fires when label themes are added to it or removed
 * from it.
 *
 * @see LabelThemeList#addThemeListListener(LabelThemeListListener)
 * @see LabelThemeListEvent
 */
public interface LabelThemeListListener extends EventListener
{
	/**
	 * Called after the label theme list changed.
	 *
	 * @param e the event giving the type of change and the label themes involved.
	 */
	void themeListChanged(LabelThemeListEvent e);
}
