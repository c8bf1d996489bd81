package com.zalberio.util;

/**
 * Thrown when a feature does not fit a table: its attributes differ in number or type from the
 * table's columns.
 */
public class IncompatibleFeatureException extends Exception
{
	/**
	 * Serializable through Exception; a fixed ID keeps serialized instances readable across
	 * builds.
	 */
	private static final long serialVersionUID = 1L;

	public IncompatibleFeatureException()
	{
		super();
	}

	public IncompatibleFeatureException(String message)
	{
		super(message);
	}
}
