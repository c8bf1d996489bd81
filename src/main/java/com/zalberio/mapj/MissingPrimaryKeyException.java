package com.zalberio.mapj;

/**
 * Thrown when a feature or layer has no primary key where one is needed.
 */
public class MissingPrimaryKeyException extends Exception
{
	public MissingPrimaryKeyException(String message)
	{
		// The message is passed unchanged to Exception and returned by getMessage.
		super(message);
	}
}
