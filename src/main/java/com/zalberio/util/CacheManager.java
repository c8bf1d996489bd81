package com.zalberio.util;

import com.zalberio.util.servlet.ServletConnection;
import com.zalberio.xmlprot.FaultResponse;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.ProtocolUtils;
import com.zalberio.xmlprot.mxtj.ClearCacheRequestComposer;
import com.zalberio.xmlprot.mxtj.FaultResponseException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility class, providing convenience methods for clearing various types of cache.
 *
 */
public final class CacheManager
{

    /**
     * No instances; every method is static.
     */
    private CacheManager()
    {
    }


    //==========================================
    // public Methods
    //==========================================

    /**
     * Clears the <code>CacheType</code>  cache locally.
     *
     * @param cacheType the cache to clear
     */
    public static final void clearLocalCache(CacheType cacheType)
    {
        cacheType.clearCache();
    }

    /**
     * Clears the <code>CacheType</code>  cache on the remote server.
     *
     * @param cacheType the cache to clear
     * @param serverURL the server url of the MXTJ JSP - this method uses this to determine which server to send the clear request to.
     * @throws FaultResponseException if a fault response is received from the server
     */
    public static final void clearServerCache(
        CacheType cacheType,
        String serverURL) throws FaultResponseException
    {

        //send the request to the serverURL
        ServletConnection servletConnection = new ServletConnection(serverURL, ProtocolRequestType.clearCache);

        OutputStream requestStream = null;
        try
        {
            requestStream = servletConnection.getOutputStream();
            // The request is written as UTF-8. Any failure while opening or writing it is rethrown
            // unchecked, so FaultResponseException stays the only checked exception.
            new ClearCacheRequestComposer(cacheType).toStream(requestStream, "UTF-8", false, true);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Error reading response.", e);
        }
        finally
        {
            if (requestStream != null)
            {
                //close the stream and get the response back
                try
                {
                    // The request stream is always closed before the response is checked below. A
                    // failure to close is ignored.
                    requestStream.close();
                }
                catch (IOException e1)
                {
                }
            }
        }

        //see if there is a fault in the response
        FaultResponse faultResponse = ProtocolUtils.checkForFaultResponse(servletConnection);
        // A null result means the server reported no fault, and the method returns normally.
        if(faultResponse != null)
            throw new FaultResponseException(faultResponse);
    }

}
