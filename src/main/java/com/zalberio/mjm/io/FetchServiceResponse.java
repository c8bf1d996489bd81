package com.zalberio.mjm.io;

/**
 * STAND-IN: the manager server's answer to a {@link FetchServiceRequest} (the server is not
 * part of this build, see {@link MJMRequestDispatcher}): the service asked for, with its URL.
 */
public final class FetchServiceResponse
{
    private final Service m_service;

    /**
     * @param serviceId the number of the service
     * @param url the URL of the service, null if the server has none
     */
    public FetchServiceResponse(int serviceId, String url)
    {
        // The Service is built here, so every response holds one and it is never null.
        m_service = new Service(serviceId, url);
    }

    /**
     * @return the service the answer describes
     */
    public Service getService()
    {
        return m_service;
    }

    /**
     * A service of the manager server: its number and its URL.
     */
    public static final class Service
    {
        private final int m_id;
        private final String m_url;

        /**
         * Package-private, so only classes of this package create services.
         */
        Service(int id, String url)
        {
            m_id = id;
            // The URL may be null; callers must check it before use.
            m_url = url;
        }

        /** @return the number of the service */
        public int getId()
        {
            return m_id;
        }

        /** @return the URL of the service, null if none */
        public String getURL()
        {
            return m_url;
        }
    }
}
