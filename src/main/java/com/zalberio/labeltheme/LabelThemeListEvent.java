package com.zalberio.labeltheme;

import java.util.EventObject;

/**
 * This class represents an event which occurs whenever there is a change in the label theme list.
 * Themes gettint added or removed are what can happen.
 *
 * @stereotype event
 */

public class LabelThemeListEvent extends EventObject
{
	/**
	 * Event fired when a theme is added.
	 */
	public static final String THEME_ADDED = "ThemeAdded";

	/**
	 * Event fired when a theme is removed.
	 */
	public static final String THEME_REMOVED = "ThemeRemoved";

	/**
	 * Event fired when all the themes are removed from the list
	 */
	public static final String THEMES_REMOVED = "ThemesRemoved";

	/**
	 * The array is stored as given, not copied; for removeAll it holds every theme that was in the
	 * list before it was cleared.
	 */
	LabelTheme[]	m_themes;
	String			m_eventType;

	/**
	 * Constructor.  Creates new event.
	 *
	 * @param source the object on which the Event initially occurred.
	 * @param strEventType type of event that occured.
	 * @param themes the themes of interest
	 * @throws IllegalArgumentException if source is null.
	 */
	public LabelThemeListEvent(Object source, String strEventType, LabelTheme[] themes)
	{
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		m_eventType = strEventType;
		m_themes = themes;
	}

	/**
	 * Looks up the type of this event
	 *
	 * @return either ThemeAdded, ThemeRemoved or ThemesRemoved.
	 */
	public String getEventType()
	{
		// One of the THEME_ADDED, THEME_REMOVED or THEMES_REMOVED constants when fired by
		// LabelThemeList.
		return m_eventType;
	}

	/**
	 * Looks up the label themes involved in this event.
	 *
	 * @return an array containing the themes involved.
	 */
	public LabelTheme[] getLabelThemes()
	{
		return m_themes;

	}
}
