/*
 * Gives the com.zalberio.util classes one shared Commons Logging log, fetched by name once when
 * the class loads.
 */
package com.zalberio.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The log of the com.zalberio.util classes.
 */
public final class UtilLog
{
	private final static String LOG_NAME = "com.zalberio.util";
	private final static Log LOG = LogFactory.getLog(LOG_NAME);

	private UtilLog()
	{
	}

	public final static Log getLog()
	{
		return LOG;
	}
}
