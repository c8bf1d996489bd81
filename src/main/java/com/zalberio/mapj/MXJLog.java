package com.zalberio.mapj;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The logger used by the MapJ library, based on Commons Logging.
 */
public final class MXJLog {
    /**
     * Named loggers are children of this name, so settings made for it also reach them.
     */
    private final static String LOG_NAME = "com.zalberio.mxj";
    private final static Log LOG = LogFactory.getLog(LOG_NAME);

    public final static Log getLog() {
        return LOG;
    }

    /**
     * getLog("x") returns the logger named com.zalberio.mxj.x.
     */
    public final static Log getLog(final String name) {
        return LogFactory.getLog(LOG_NAME + '.' + name);
    }
}
