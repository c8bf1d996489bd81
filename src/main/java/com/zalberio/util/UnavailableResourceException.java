package com.zalberio.util;

/**
 * Thrown when a resource that is needed (for example a rendition read from the classpath) cannot
 * be found or opened. It is unchecked, so that it can pass through code that does not expect it.
 */
public class UnavailableResourceException extends RuntimeException
{
	/**
	 * The serial version is fixed so that serialized instances stay readable while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public UnavailableResourceException()
	{
		super();
	}

	public UnavailableResourceException(String message)
	{
		super(message);
	}
}
