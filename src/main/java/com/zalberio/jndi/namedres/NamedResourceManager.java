package com.zalberio.jndi.namedres;

import java.util.List;

import javax.naming.NamingException;

/**
 * This interface is implemented to provide the facilities to work with
 * resources in the contexts of a NamedResourceContext.
 *
 */
public interface NamedResourceManager {
    /**
     * This variable is used in the Hashtable of parameters to allow a user to specify
     * whether a listing of contexts in the mapinfo named resource space should make a
     * roundtrip to the server each time it is called, or whether it is ok to fetch
     * from an internal subcontext manager cache
     */
    public final static String ALLOW_FETCH_SUBCONTEXT = "allow_fetch_subcontext";
    
    public void addResource(NamedResource resource, boolean overwrite) throws NamingException;
    /**
     * When pointers is set, the manager may return a placeholder resource without loaded content.
     */
    public NamedResource fetchResource(String path, String name, boolean pointers) throws NamingException;
    /**
     * When names_only is set, the listing may omit content.
     */
    public List fetchResources(String path, String name, boolean names_only) throws NamingException;
    public void renameResource(String currentPath, String oldName, String newName) throws NamingException;
    public void transformResource(NamedResource nr) throws NamingException;
    public void removeResource(String path, String name) throws NamingException;
    public void addResourceContext(String path) throws NamingException;
    public void removeResourceContext(String path) throws NamingException;
    public NamedResourceInfo getResourceInfo(String path, String name) throws NamingException;
}
