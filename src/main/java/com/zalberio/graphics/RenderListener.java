package com.zalberio.graphics;

import java.util.EventListener;

/**
 * Receives the events of a Renderer: one begin and one end event for each render, and update
 * events in between, at most once every getNotificationRate() milliseconds.
 */
public interface RenderListener extends EventListener
{
	/**
	 * Called when a render begins.
	 */
	public void begin(RenderEvent e);

	/**
	 * Called while a render progresses, so a partly drawn image can be shown.
	 */
	public void update(RenderEvent e);

	/**
	 * Called when a render ends, whether it completed, was interrupted or failed.
	 */
	public void end(RenderEvent e);

	/**
	 * Returns the least time, in milliseconds, between two update events; 0 or less asks for no
	 * update events.
	 */
	public int getNotificationRate();
}
