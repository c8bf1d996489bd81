package com.zalberio.util;

import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;

import java.io.Serializable;

/**
 * A class that stores zoom preferences including :
 * <ul>
 * <li>min/max zoom values.</li>
 * </ul>
 * Users of this class must query the ZoomAware Flag to determine
 * whether or not to consider the zoom properties. When the ZoomAware Flag is set to true,
 * the min and max zoom values can be referenced. If
 * the flag is false, the application should ignore the zoom values.
 */
public final class ZoomConstraints implements Serializable {
	/**
	 * Visibility checks ignore the min and max values unless this flag is true; they may be set
	 * while it is false and stay dormant.
	 */
	private boolean m_bZoomAware;
	private Distance m_minZoom;
	private Distance m_maxZoom;
	
	/**
	 * Creates a zoom preferences object. The zoomAware flag is set false and minZoom and maxZoom are
	 * initialized to null meaning that they are not set in place.
	 * 
	 */
	public ZoomConstraints() {
		m_bZoomAware = false;
	}
	/**
	 * Create a zoom preferences object based on the given one.
	 * 
	 * @param zoomConstraints
	 *                the zoom preferences object to base this one on
	 */
	public ZoomConstraints(ZoomConstraints zoomConstraints) {
		m_bZoomAware = zoomConstraints.m_bZoomAware;
		// The Distance references are shared with the source object, not copied, so both objects
		// see the same min and max instances.
		m_minZoom = zoomConstraints.m_minZoom;
		m_maxZoom = zoomConstraints.m_maxZoom;
	}
	/**
	 * Is this zoom preference object zoomAware?
	 * 
	 * @return true if the zoom preference object is zoomAware
	 */
	public boolean isZoomAware() {
		return m_bZoomAware;
	}
	/**
	 * Sets the zoom aware status flag of this zoom prefernces object.
	 * 
	 * @param zoomAware
	 *                the new state of the zoom aware flag.
	 */
	public void setZoomAware(boolean zoomAware) {
		m_bZoomAware = zoomAware;
	}
	/**
	 * Returns the minimum zoom amount. A null may be used to signify no
	 * minimum zoom.
	 * 
	 * @return the minimum zoom (Distance) or null for no min zoom
	 */
	public Distance getMinZoom() {
		return m_minZoom;
	}
	/**
	 * set the minimum map zoom. Use null for no min zoom
	 * 
	 * @param minZoom
	 *                the minimum zoom (Distance) or null for no min zoom
	 */
	public void setMinZoom(Distance minZoom) {
		m_minZoom = minZoom;
	}
	/**
	 * Returns the maximum zoom amount. A null may be used to signify no
	 * maximum zoom.
	 * 
	 * @return the maximum zoom (Distance) or null for no max zoom
	 */
	public Distance getMaxZoom() {
		return m_maxZoom;
	}
	/**
	 * set the maximum map zoom. Use null for no max zoom
	 * 
	 * @param maxZoom
	 *                the maximum zoom (Distance) or null for no max zoom
	 */
	public void setMaxZoom(Distance maxZoom) {
		this.m_maxZoom = maxZoom;
	}
	/**
	 * Returns up front whether something of a given zoom level
	 * is visible. For applications that want to do block operations
	 * such as child window, this method may be contentiously called
	 * to determine if such an operation may proceed. This method
	 * simply queries whether the zoom value given is within the
	 * boundaries of this object. Note that when zoom aware, a null for either
	 * the min or max always prohibits this method from returning
	 * true.
	 * 
	 * @param scalar
	 *                the scalar value to use.
	 * @param unit
	 *                the linear unit of the scalar.
	 * @return true if not zoom aware or if the specified scalar is within the range of the min and
	 *                 max zoom. False otherwise.
	 */
	public boolean isVisible(double scalar, LinearUnit unit) {
		// With zoom awareness on, a missing min or max makes every scalar invisible instead of
		// leaving that side unbounded. Both bounds are inclusive and are converted into the
		// caller's unit before comparing, so a 5 km range matches a scalar of 5000 in metres.
		return m_bZoomAware == false || (m_minZoom != null && m_maxZoom != null && scalar >= m_minZoom.getScalarValue(unit) && scalar <= m_maxZoom.getScalarValue(unit));
	}
	/**
	 * Returns up front whether something of a given zoom level
	 * is visible. For applications that want to do block operations
	 * such as child window, this method may be contentiously called
	 * to determine if such an operation may proceed. This method
	 * simply queries whether the zoom value given is within the
	 * boundaries of this object. Note that when zoom aware, a null for either
	 * the min or max always prohibits this method from returning
	 * true.
	 *
	 * @param zoomValue a Distance object
	 * @return   true if not zoom aware or if the specified distance is within the range of the min
	 * and max zoom. False otherwise.
	 */
	public boolean isVisible(Distance zoomValue) {
		// A null zoomValue throws NullPointerException here, even when the object is not zoom
		// aware.
		return isVisible(zoomValue.getScalarValue(),
						 zoomValue.getLinearUnit());
	}
	/**
	 * Returns the hash code value of this object.
	 */
	public int hashCode() {
		int result = 17;
		// The fields are combined in the same order equals compares them, with 0 for a null
		// Distance, so equal objects always get equal hash codes.
		result = 37 * result + ObjectUtils.hashCode(m_bZoomAware);
		result = 37 * result + (m_minZoom == null ? 0 : m_minZoom.hashCode());
		result = 37 * result + (m_maxZoom == null ? 0 : m_maxZoom.hashCode());
		return result;
	}
	/**
	 * Compares the specified object with this Zoom Preference Object for
	 * equality.
	 * 
	 * @param obj
	 *                the object to compare to.
	 * @return true if the given object is the same, false otherwise.
	 */
	public boolean equals(Object obj) {
		// Because the class is final, instanceof is enough here and equals stays symmetric. A null
		// argument returns false.
		if (!(obj instanceof ZoomConstraints)) {
			return false;
		}
		// If the objects are truly the same, return true.
		if (obj == this) {
			return true;
		}
		// The given object is a zoom preference object, but not
		// necessarily the same one.
		// Make them equal if their attributes all agree.
		ZoomConstraints zoomConstraints = (ZoomConstraints)obj;
		// Null bounds only equal null bounds, and distances are compared through their own equals,
		// not by converting units.
		return this.m_bZoomAware == zoomConstraints.m_bZoomAware && ObjectUtils.equals(this.m_minZoom, zoomConstraints.m_minZoom) && ObjectUtils.equals(this.m_maxZoom, zoomConstraints.m_maxZoom);
	}
	/**
	 * Returns a string representation of the contents of this zoom preference
	 * object.
	 */
	public String toString() {
		final StringBuffer buffer = new StringBuffer("zoomAware=");
		buffer.append(m_bZoomAware);
		buffer.append(", minZoom=");
		buffer.append(m_minZoom);
		buffer.append(", maxZoom=");
		buffer.append(m_maxZoom);
		return buffer.toString();
	}
}
