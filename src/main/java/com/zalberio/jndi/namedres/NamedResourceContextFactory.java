/*
 * Builds root NamedResourceContext objects in two ways: through the JNDI InitialContextFactory
 * hook, which passes the caller's environment straight through, or through static helpers that
 * first build an environment from a provider URL, a caching flag and an update interval. The one-
 * and two-argument overloads pass down to the three-argument form, turning caching on and using
 * the five-minute default interval when not given.
 */
package com.zalberio.jndi.namedres;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * This class implements InitialContextFactory for the Named Resource
 * Context.
 *
 */
public class NamedResourceContextFactory implements InitialContextFactory {

    /**
     * Environment keys whose values are stored as strings, for example "true" and "300000".
     */
    public static final String RESOURCE_CACHING = "resource_caching",
            CACHE_UPDATE_INTERVAL = "cache_update_interval";
    
    /**
     * 60000 ms times 5 gives 300000 ms, five minutes.
     */
    public static final long DEFAULT_CACHE_UPDATE_INTERVAL = 60000 * 5;
    
    /*
     * Implements InitialContextFactory.getInitialContext(Hashtable).
     * 
     * @see javax.naming.spi.InitialContextFactory#getInitialContext(java.util.Hashtable)
     */
    public Context getInitialContext(Hashtable env) throws NamingException {
        return new NamedResourceContext(env);
    }

    /**
     * A convenience method to create instances of a NamedResourceContext
     * with resource caching enabled.
     * @param serverURL The provider URL
     * @return The new context
     * @throws NamingException
     */
    public static Context createInitialContext(String serverURL) throws NamingException {
        return createInitialContext(serverURL, true);
    }
    
    public static Context createInitialContext(String serverURL, boolean resourceCaching) throws NamingException {
        return createInitialContext(serverURL, resourceCaching, DEFAULT_CACHE_UPDATE_INTERVAL);
    }
    
    public static Context createInitialContext(String serverURL, boolean resourceCaching, long cacheUpdateInterval) throws NamingException {
        Hashtable env = createEnvironment(serverURL, resourceCaching, cacheUpdateInterval);
        return new NamedResourceContext(env);
    }
    
    
    public static Hashtable createEnvironment(String serverURL, boolean resourceCaching, long cacheUpdateInterval) {
        Hashtable<String,String> env = new Hashtable();
        env.put(Context.PROVIDER_URL, serverURL);
        env.put(RESOURCE_CACHING, String.valueOf(resourceCaching));
        // The interval key is written only when caching is on, so with caching off it is absent
        // from the environment.
        if(resourceCaching)
            env.put(CACHE_UPDATE_INTERVAL, String.valueOf(cacheUpdateInterval));
        
        return env;
    }
}
