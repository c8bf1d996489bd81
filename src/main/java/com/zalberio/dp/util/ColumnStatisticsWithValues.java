package com.zalberio.dp.util;

import java.util.List;

/**
 * Column statistics that also keep the column's values, as some distributions (equal
 * count, natural breaks) need them.
 */
public abstract class ColumnStatisticsWithValues extends ColumnStatisticsImpl
{
	/** The non-null values of the column, as Attribute objects. */
	protected List m_attributeValues;

	/**
	 * Subclasses fill m_attributeValues; until they do, getValues returns null.
	 */
	protected ColumnStatisticsWithValues()
	{
	}

	/**
	 * @return the non-null values of the column (Attribute objects), in no given order;
	 * callers may sort the list in place
	 */
	public List getValues()
	{
		return m_attributeValues;
	}
}
