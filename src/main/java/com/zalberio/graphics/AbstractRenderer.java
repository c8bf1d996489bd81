package com.zalberio.graphics;

import com.zalberio.dp.VectorGeometry;
import com.zalberio.util.DoubleArrayCache;
import com.zalberio.xmlprot.mxtj.ImageRequestComposer;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The part of a Renderer that does not depend on where the image is made: the render listeners
 * and the firing of their events, the interruption flag, the choice between failing and going on
 * when a layer cannot be drawn, and the clipping of geometries to the image.
 */
public abstract class AbstractRenderer implements Renderer
{
	/**
	 * Whether a render stops at the first layer or label it cannot draw (true), or logs the
	 * error, goes on and reports the failure in the end event (false, the default).
	 */
	private static volatile boolean s_bFailOnError = false;

	/**
	 * The listeners, notified in the order they were added.
	 */
	private final List m_listeners = new ArrayList(1);

	/**
	 * Time of the last update event, in milliseconds, for each listener.
	 */
	private long[] m_lastUpdateTimes = new long[1];

	/**
	 * Volatile, so an interrupt from another thread is seen by the rendering thread without
	 * locking.
	 */
	private volatile boolean m_bInterrupted = false;

	/**
	 * The protection (data source) file handed to the data providers created while rendering;
	 * null when none is used.
	 */
	protected String m_invokingUrl = null;

	/**
	 * Coordinate buffers reused while reading geometries.
	 */
	protected final DoubleArrayCache m_doubleArrayCache = new DoubleArrayCache();

	protected AbstractRenderer()
	{
	}

	/**
	 * Renders the request envelope built by the composer.
	 */
	public void render(ImageRequestComposer imageRequest) throws Exception
	{
		render(imageRequest.build());
	}

	public abstract void render(Element requestEnvelope) throws Exception;

// <FailOnError>
	/**
	 * @return true if a render stops at the first layer or label it cannot draw.
	 */
	public static boolean getFailOnError()
	{
		return s_bFailOnError;
	}

	/**
	 * Chooses whether a render stops at the first layer or label it cannot draw (true), or
	 * goes on and reports the failure in its end event (false).
	 */
	public static void setFailOnError(boolean bFailOnError)
	{
		// Static: the setting applies to every renderer in the JVM.
		s_bFailOnError = bFailOnError;
	}
// </FailOnError>

// <Interruption>
	/**
	 * Asks the render under way to stop; it stops between layers and features.
	 * @throws Exception not here; a subclass that must reach a remote server may throw.
	 */
	public void interrupt() throws Exception
	{
		m_bInterrupted = true;
	}

	protected boolean isInterrupted()
	{
		return m_bInterrupted;
	}

	protected void setInterrupted(boolean bInterrupted)
	{
		m_bInterrupted = bInterrupted;
	}
// </Interruption>

// <Listeners>
	/**
	 * Adds a listener; a listener already added is not added twice.
	 */
	public synchronized void addRenderListener(RenderListener listener)
	{
		if (listener != null && !m_listeners.contains(listener))
		{
			m_listeners.add(listener);
			// When full, the times array grows to twice the listener count. Each time stays at its
			// listener's index.
			if (m_lastUpdateTimes.length < m_listeners.size())
			{
				long[] tmp = new long[m_listeners.size() * 2];
				System.arraycopy(m_lastUpdateTimes, 0, tmp, 0, m_lastUpdateTimes.length);
				m_lastUpdateTimes = tmp;
			}
			// A new listener's time stays 0 until the next begin event sets it.
			m_lastUpdateTimes[m_listeners.size() - 1] = 0L;
		}
	}

	public synchronized void removeRenderListener(RenderListener listener)
	{
		int index = m_listeners.indexOf(listener);
		if (index >= 0)
		{
			m_listeners.remove(index);
			// Shifts the later times down one place, so they stay aligned with the listener
			// indices.
			System.arraycopy(m_lastUpdateTimes, index + 1, m_lastUpdateTimes, index, m_lastUpdateTimes.length - index - 1);
		}
	}

	private synchronized RenderListener[] getListeners()
	{
		return (RenderListener[]) m_listeners.toArray(new RenderListener[m_listeners.size()]);
	}

	/**
	 * Tells the listeners that a render begins. Also starts the count of time for update
	 * events.
	 */
	protected void fireBeginRenderEvent()
	{
		RenderListener[] listeners;
		long now = System.currentTimeMillis();
		synchronized (this)
		{
			// The listeners are copied and stamped under the lock, and the callbacks are made
			// outside it. A listener may add or remove listeners while being called.
			listeners = getListeners();
			for (int i = 0; i < listeners.length; i++)
			{
				m_lastUpdateTimes[i] = now;
			}
		}
		if (listeners.length == 0)
		{
			return;
		}
		RenderEvent event = new RenderEvent(this);
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].begin(event);
		}
	}

	/**
	 * Tells each listener that the render progresses, when at least its notification rate (in
	 * milliseconds) has passed since its last begin or update event. Listeners with a rate of 0
	 * or less get no update events.
	 */
	protected void fireUpdateRenderEvent()
	{
		RenderListener[] listeners;
		boolean[] due;
		long now = System.currentTimeMillis();
		synchronized (this)
		{
			listeners = getListeners();
			due = new boolean[listeners.length];
			for (int i = 0; i < listeners.length; i++)
			{
				int rate = listeners[i].getNotificationRate();
				// A rate of 0 or less is never due. With a rate of 500, a last time of 1000 and
				// now 1400, the listener is not due.
				if (rate > 0 && now - m_lastUpdateTimes[i] >= rate)
				{
					due[i] = true;
					// Stamped under the lock before the callback, so a concurrent call does not
					// notify the same listener twice.
					m_lastUpdateTimes[i] = now;
				}
			}
		}
		RenderEvent event = null;
		for (int i = 0; i < listeners.length; i++)
		{
			if (due[i])
			{
				if (event == null)
				{
					// One event is shared by all due listeners, made only when one is due.
					event = new RenderEvent(this);
				}
				listeners[i].update(event);
			}
		}
	}

	/**
	 * Tells the listeners that a render ended.
	 * @param bInterrupted whether it was interrupted.
	 * @param bFailed whether it failed.
	 */
	protected void fireEndRenderEvent(boolean bInterrupted, boolean bFailed)
	{
		// getListeners takes the lock itself.
		RenderListener[] listeners = getListeners();
		if (listeners.length == 0)
		{
			return;
		}
		RenderEvent event = new RenderEvent(this, bInterrupted, bFailed);
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].end(event);
		}
	}
// </Listeners>

	/**
	 * Clips a polyline or region, given in image coordinates, for drawing.
	 *
	 * @param geometry the geometry.
	 * @param viewRect the image rectangle, in which labels are placed.
	 * @param clipRect the rectangle the geometry is clipped to; a little larger than the image,
	 *        so the cut ends and clamped borders lie out of sight.
	 * @return the clipped shape; empty when nothing of the geometry is in the clip rectangle.
	 * @throws Exception if the geometry cannot be read.
	 */
	protected ClippedShape getClippedShape(VectorGeometry geometry, Rectangle2D viewRect, Rectangle2D clipRect) throws Exception
	{
		return new ClippedShape(geometry, clipRect, viewRect, m_doubleArrayCache);
	}
}
