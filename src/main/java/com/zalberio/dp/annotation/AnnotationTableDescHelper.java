package com.zalberio.dp.annotation;

import com.zalberio.dp.util.TableDescHelperImpl;

import java.io.Serializable;

/**
 * Names a table of an {@link AnnotationDataProvider}; the provider finds the table by this
 * name (without case).
 */
public class AnnotationTableDescHelper extends TableDescHelperImpl implements Serializable
{
	/**
	 * @param tableName the name of the annotation table
	 */
	public AnnotationTableDescHelper(String tableName)
	{
		// Only null is rejected; an empty or blank name is stored as given.
		if (tableName == null)
		{
			throw new IllegalArgumentException("Required constructor argument tableName cannot be null.");
		}
		setTableName(tableName);
	}
}
