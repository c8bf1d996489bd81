package com.zalberio.beans.tools;

import java.io.Serializable;

/**
 * A rubberband with a distance.
 */
public class RulerRubberband extends LineRubberband implements Serializable {
	private double m_distance = 0.0;
	
	public RulerRubberband() {
		super();
	}
		

	/**
	 * Returns the distance.
	 */
	public double getDistance()	{
		return m_distance;
	}
	
	/**
	 * Sets the distance of the rubberband.
	 * @param value the distance.
	 */
	void setDistance(double value) {
		// Package-private so only tools in this package set the distance, which is expected in map
		// units.
		m_distance = value;
	}
}
