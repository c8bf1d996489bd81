package com.zalberio.xmlprot.mxtj;

import com.zalberio.xmlprot.FaultResponse;

/**
 * Thrown when a server answers a protocol request with a fault response. The exception carries
 * the fault, and its message is the fault's message.
 */
public class FaultResponseException extends Exception
{
    private final FaultResponse m_faultResponse;

    /**
     * @param faultResponse the fault received; must not be null
     */
    public FaultResponseException(FaultResponse faultResponse)
    {
        // The null check lives in createMessage because nothing may run before the super call.
        super(createMessage(faultResponse));
        m_faultResponse = faultResponse;
    }

    /**
     * @return the fault response received from the server
     */
    public FaultResponse getFaultResponse()
    {
        return m_faultResponse;
    }

    /**
     * @return the fault code sent by the server, or null if it sent none
     */
    public String getFaultCode()
    {
        // The fault is never null here, since the constructor rejects a null one.
        return m_faultResponse.getCode();
    }

    private static String createMessage(FaultResponse faultResponse)
    {
        if (faultResponse == null)
            throw new IllegalArgumentException("faultResponse cannot be null.");
        final String message = faultResponse.getMessage();
        final String code = faultResponse.getCode();
        // Example: message "Timeout" with code "42" gives "Timeout (fault code 42)".
        return code == null ? message : message + " (fault code " + code + ")";
    }
}
