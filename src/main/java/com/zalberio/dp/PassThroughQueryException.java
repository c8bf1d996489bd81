package com.zalberio.dp;

/**
 * Thrown when a query cannot be passed through to the data provider of a layer.
 */
public class PassThroughQueryException extends Exception
{
	/**
	 * The message is kept by Exception and returned from getMessage().
	 */
	public PassThroughQueryException(String message)
	{
		super(message);
	}
}
