/*
 * Pairs a map position with the Rendition used to draw it. The public constructors pass both
 * through Verify.notNull, and the private no-argument constructor keeps instances from being built
 * without them.
 */
package com.zalberio.util;

import com.zalberio.graphics.Rendition;

/** Represents a map overlay.
*/
public final class Overlay 
{
	private DoublePoint m_point;
	private Rendition m_style;
	
	private Overlay() {;}
	
	public Overlay(double x, double y, Rendition style) 
	{
		this(new DoublePoint(x, y), style);
	}

	public Overlay(DoublePoint point, Rendition style) 
	{

		Verify.notNull(point, "point");
		Verify.notNull(style, "style");

		m_point = point;
		m_style = style;
	}

	public DoublePoint getPoint() 
	{
		return m_point;
	}

	public Rendition getStyle() 
	{
		return m_style;
	}
}
