package com.zalberio.dp;

/**
 * Thrown when an operation is asked of an attribute or column whose type it does not
 * support.
 */
public class UnsupportedTypeException extends RuntimeException
{
	/**
	 * Unchecked, so the Histogram constructor can throw it without declaring it.
	 */
	public UnsupportedTypeException()
	{
		super();
	}

	public UnsupportedTypeException(String message)
	{
		super(message);
	}
}
