package com.zalberio.mjm.io;

import java.io.IOException;

/**
 * STAND-IN: the manager server that this dispatcher sends requests to is not part of this
 * build and cannot be had. This plain stand-in keeps the dispatcher's shape for its callers (the
 * named-resource explorer's NamedResourcesPropertiesManager): there is one dispatcher, it runs
 * stand-alone (no manager server is connected), and a request sent through it fails. Its
 * callers then take their settings from their own configuration files, as their code does when
 * no server answers.
 */
public final class MJMRequestDispatcher
{
    private static final MJMRequestDispatcher DISPATCHER = new MJMRequestDispatcher();

    /**
     * Private, so DISPATCHER, built when the class loads, is the only instance.
     */
    private MJMRequestDispatcher()
    {
    }

    /**
     * @return the dispatcher of this client
     */
    public static MJMRequestDispatcher getDispatcher()
    {
        return DISPATCHER;
    }

    /**
     * @return true: no manager server is connected in this build
     */
    public boolean isStandAlone()
    {
        // Constant, so callers can test it and skip sendRequest altogether.
        return true;
    }

    /**
     * Sends a request to the manager server; in this build there is none.
     *
     * @throws IOException always, naming the request that could not be sent
     */
    public Object sendRequest(FetchServiceRequest request) throws IOException
    {
        // Nothing is ever returned. A null request throws NullPointerException here, before the
        // IOException, since its number is read for the message.
        throw new IOException("No manager server in this build: cannot send the request for service "
            + request.getServiceId());
    }
}
