package com.zalberio.graphics.text;

import com.zalberio.util.DoublePoint;

import java.awt.Shape;

/**
 * Where a label is placed: either along a path shape or at a point with an angle in radians; the
 * constructor chosen decides which.
 */
public class LabelGeometryInfo {

	private Shape m_shape = null;
	private DoublePoint m_point = null;
	private double m_angle = 0d;
	public LabelGeometryInfo(){}
	public LabelGeometryInfo(Shape path) { m_shape = path; }
	public LabelGeometryInfo(DoublePoint point) { m_point = point; }
	/**
	 * The angle is applied with AffineTransform.rotate, so it is in radians.
	 */
	public LabelGeometryInfo(DoublePoint point, double angle) { m_point = point; m_angle = angle; }

	/** Returns the angle for the label */
	public double getAngle() { return m_angle; }

	/** Returns the point of the label */
	public DoublePoint getPoint() { return m_point; }

	/** Return the path for the label */
	public Shape getPath() { return m_shape; }

	/** Returns true if this is a path label */
	public boolean isPath() { return m_shape != null; }

	/** Returns true if this is a point label */
	public boolean isCentroid() { return m_point != null; }

	/** Returns true if neither a point or a path set */
	public boolean isNull() { return (m_shape == null && m_point == null); }
}
