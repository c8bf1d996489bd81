package com.zalberio.mjm.io;

/**
 * STAND-IN: a request to the manager server (not part of this build, see
 * {@link MJMRequestDispatcher}) for the settings of one of its services, named by number (the
 * named-resource explorer asks for service 8, the named-resource repository).
 */
public final class FetchServiceRequest
{
    /**
     * Final and set once, so a request never changes after construction.
     */
    private final int m_serviceId;

    /**
     * @param serviceId the number of the service asked for
     */
    public FetchServiceRequest(int serviceId)
    {
        // Any int is accepted unchecked; the dispatcher quotes it in its failure message.
        m_serviceId = serviceId;
    }

    /**
     * @return the number of the service asked for
     */
    public int getServiceId()
    {
        return m_serviceId;
    }
}
