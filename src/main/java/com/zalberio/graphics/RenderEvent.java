package com.zalberio.graphics;

import java.util.EventObject;

/**
 * An event of a Renderer. End events tell whether the render was interrupted or failed.
 */
public class RenderEvent extends EventObject
{
	private final boolean m_bInterrupted;
	private final boolean m_bFailed;

	/**
	 * Constructs a begin or update event.
	 * @param source the renderer.
	 */
	public RenderEvent(Object source)
	{
		// Begin and update events are neither interrupted nor failed.
		this(source, false, false);
	}

	/**
	 * Constructs an end event.
	 * @param source the renderer.
	 * @param bInterrupted whether the render was interrupted.
	 * @param bFailed whether the render failed.
	 */
	public RenderEvent(Object source, boolean bInterrupted, boolean bFailed)
	{
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		m_bInterrupted = bInterrupted;
		m_bFailed = bFailed;
	}

	/**
	 * @return true if the render was interrupted.
	 */
	public boolean isInterrupted()
	{
		return m_bInterrupted;
	}

	/**
	 * @return true if the render failed.
	 */
	public boolean isFailed()
	{
		return m_bFailed;
	}
}
