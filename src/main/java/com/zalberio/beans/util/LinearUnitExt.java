package com.zalberio.beans.util;

import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.UnitUtil;

import java.util.ResourceBundle;

/**
 * A LinearUnit with an overloaded toString() to return the
 * user legible name.
 * 
 */
public class LinearUnitExt extends LinearUnit
{
	private static final ResourceBundle m_rb = 
		ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

	public LinearUnitExt(int unitIndex)
	{
		super(unitIndex);
	}

	public LinearUnitExt(LinearUnit unit)
	{
		// Copies only the index of the given unit, so the result is a plain LinearUnitExt of that
		// unit.
		super(UnitUtil.getLinearUnitIndex(unit));
	}

	/** @return The user-legible name of the base unit */
	public String toString()
	{
		// The unit name is used as a resource key. A name with no entry in the bundle makes
		// ResourceBundle throw MissingResourceException.
		return m_rb.getString(getName());
	}
}
