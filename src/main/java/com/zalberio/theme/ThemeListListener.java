package com.zalberio.theme;

import java.util.EventListener;

/**
 * Receives the events that a ThemeList fires when themes are added to it or removed from it.
 *
 * @see ThemeList#addThemeListListener(ThemeListListener)
 * @see ThemeListEvent
 */
public interface ThemeListListener extends EventListener {

    /**
     * Called after the theme list changed.
     *
     * @param e the event giving the type of change and the themes involved.
     */
    void themeListChanged(ThemeListEvent e);
}
