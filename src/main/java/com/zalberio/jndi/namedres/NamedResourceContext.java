package com.zalberio.jndi.namedres;

import java.util.Hashtable;
import java.util.List;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;

/**
 * This class implements the JNDI Context interface for working with 
 * Named Resources.
 *
 */
public class NamedResourceContext implements Context {
    
    private Hashtable m_env;
    private String m_path;
    private static final NameParser m_parser = new NamedResourceParser();
    private final NamedResourceManager m_nrm;
    private final String m_providerURL;

    
    
    /**
     * Constructor creates a NamedResourceContext using the specified
     * path and Environment information.
     * 
     * @param path The path of the context in the Named Resource hierarchy
     * @param env The environment of the context
     */
    public NamedResourceContext(String path, Hashtable env) {
        m_path = path;
        // The environment is cloned so that changes through addToEnvironment do not reach the
        // caller's table. A null env fails on the next line.
        m_env = (env == null ? null : (Hashtable)env.clone());
        m_providerURL = (String)m_env.get(Context.PROVIDER_URL);
        // The manager is shared through the cache, keyed by this environment.
        m_nrm = NamedResourceManagerCache.get(m_env);
    }
    
    /**
     * Constructor creates a NamedResourceContext using the specified
     * Environment information. It is assumed that this context is the
     * root context and the path is therefore set to "".
     * 
     * @param env The environment of the context
     */
    public NamedResourceContext(Hashtable env) {
        this("", env);
    }
    
    /*
     * Implements Context.addToEnvironment().
     * 
     * @see javax.naming.Context#addToEnvironment(java.lang.String, java.lang.Object)
     */
    public Object addToEnvironment(String propName, Object propValue)
            throws NamingException {
        return m_env.put(propName, propValue);
    }

    /*
     * Implements Context.bind().
     * 
     * @see javax.naming.Context#bind(javax.naming.Name, java.lang.Object)
     */
    public void bind(Name name, Object obj) throws NamingException {
        bind(name.toString(), obj);
    }
    
    /*
     * Implements Context.bind().
     * 
     * @see javax.naming.Context#bind(java.lang.String, java.lang.Object)
     */
    public void bind(String name, Object obj) throws NamingException {
        bind(name, obj, false);
    }

    /*
     * Used internally for rebind operations.
     */
    protected void bind(String name, Object obj, boolean forceOverwrite) throws NamingException {
        checkName(name);
        if(!(obj instanceof NamedResource))
            throw new NamingException("obj must be a NamedResource.");
        
        // The context imposes its provider URL, path, context and name on the resource,
        // overwriting any values it already had. The name given here becomes the resource's own
        // name.
        NamedResource nr = (NamedResource)obj;
        nr.setProviderURL(m_providerURL);
        nr.setPath(m_path);
        nr.setContext(this);
        nr.setName(name);
        m_nrm.addResource(nr, forceOverwrite);
    }

    /*
     * Implements Context.close().
     * 
     * @see javax.naming.Context#close()
     */
    public void close() throws NamingException {
        // After close, any method that reads the environment or path throws a
        // NullPointerException.
        m_path = null;
        m_env.clear();
        m_env = null;
    }

    /*
     * Implements Context.composeName().
     * 
     * @see javax.naming.Context#composeName(javax.naming.Name, javax.naming.Name)
     */
    public Name composeName(Name name, Name prefix) throws NamingException {
        return new CompositeName(composeName(name.toString(), prefix.toString()));
    }
    
    /*
     * Implements Context.composeName().
     * 
     * @see javax.naming.Context#composeName(java.lang.String, java.lang.String)
     */
    public String composeName(String name, String prefix) throws NamingException { 
        // The prefix comes first, for example a prefix of "a" and a name of "b/c" give "a/b/c".
        CompositeName cn = new CompositeName(prefix);
        cn.addAll(new CompositeName(name));
        return cn.toString();
    }
    
    /*
     * Implements Context.createSubcontext().
     * 
     * @see javax.naming.Context#createSubcontext(javax.naming.Name)
     */
    public Context createSubcontext(Name name) throws NamingException {
        return createSubcontext(name.toString());    
    }
    
    /*
     * Implements Context.createSubcontext().
     * 
     * @see javax.naming.Context#createSubcontext(java.lang.String)
     */
    public Context createSubcontext(String name) throws NamingException {
        checkName(name);
        String path = composeName(name, m_path);
        m_nrm.addResourceContext(path);
        // The new subcontext shares this context's environment and manager.
        return cloneContext(path);
    }
    
    /*
     * Implements Context.destroySubcontext().
     * 
     * @see javax.naming.Context#destroySubcontext(javax.naming.Name)
     */
    public void destroySubcontext(Name name) throws NamingException {
        destroySubcontext(name.toString());
    }
    
    /*
     * Implements Context.destroySubcontext().
     * 
     * @see javax.naming.Context#destroySubcontext(java.lang.String)
     */
    public void destroySubcontext(String name) throws NamingException {
        checkName(name);
        m_nrm.removeResourceContext(composeName(name, m_path));
    }
    
    /*
     * Implements Context.getEnvironment().
     * 
     * @see javax.naming.Context#getEnvironment()
     */
    public Hashtable getEnvironment() throws NamingException {
        return m_env != null ? m_env : new Hashtable(3);
    }
    
    /*
     * Implements Context.getNameInNamespace().
     * 
     * @see javax.naming.Context#getNameInNamespace()
     */
    public String getNameInNamespace() throws NamingException {
        return m_path;
    }
    
    /*
     * Implements Context.getNameParser().
     * 
     * @see javax.naming.Context#getNameParser(javax.naming.Name)
     */
    public NameParser getNameParser(Name name) throws NamingException {
        return getNameParser(name.toString());
    }
    
    /*
     * Implements Context.getNameParser().
     * 
     * @see javax.naming.Context#getNameParser(java.lang.String)
     */
    public NameParser getNameParser(String name) throws NamingException {
        return m_parser;
    }
    
    /*
     * Implements Context.list().
     * 
     * @see javax.naming.Context#list(javax.naming.Name)
     */
    public NamingEnumeration list(Name name) throws NamingException {
        return list(name.toString());
    }
    
    /*
     * Implements Context.list().
     * 
     * @see javax.naming.Context#list(java.lang.String)
     */
    public NamingEnumeration list(String name) throws NamingException {
        if(name.length() == 0) {
            // An empty name lists this context itself, fetching names only.
            List namedResources = m_nrm.fetchResources(m_path, name, true);
            return new NamedResourceNames(namedResources);
        }
        
        // NOTE : the resource is fetched twice, once by lookup and once by the listing.
        Object obj = this.lookup(name);
        
        if (obj instanceof Context) {
            try {
                // The listing is returned before the looked-up context is closed. This relies on
                // the enumeration not using that context's environment or path.
                return ((Context)obj).list("");
            } finally {
                ((Context)obj).close();
            }
        }
        
        throw new NotContextException(name + " is not a context");
    }
    
    /*
     * Implements Context.listBindings().
     * 
     * @see javax.naming.Context#listBindings(javax.naming.Name)
     */
    public NamingEnumeration listBindings(Name name) throws NamingException {
        return listBindings(name.toString());   
    }
    
    /*
     * Implements Context.listBindings().
     * 
     * @see javax.naming.Context#listBindings(java.lang.String)
     */
    public NamingEnumeration listBindings(String name) throws NamingException {
        if(name.length() == 0) {
            List namedResources = m_nrm.fetchResources(m_path, name, false);
            return new NamedResourceBindings(namedResources, this);            
        }
        
        
        // NOTE : the resource is fetched twice, once by lookup and once by the listing.
        Object obj = this.lookup(name);

        if (obj instanceof Context) {
            try {
                return ((Context)((Context)obj).lookup("")).listBindings("");
            } finally {
                ((Context)obj).close();
            }
        }
        
        throw new NotContextException(name + " is not a context");
    }
    
    /*
     * Implements Context.lookup().
     * 
     * @see javax.naming.Context#lookup(javax.naming.Name)
     */
    public Object lookup(Name name) throws NamingException {
        return lookup(name.toString());
    }
    
    /*
     * Implements Context.lookup().
     * 
     * @see javax.naming.Context#lookup(java.lang.String)
     */
    public Object lookup(String name) throws NamingException {
        if(name == null)
            throw new IllegalArgumentException("Specified name cannot be null.");
        
        // An empty name returns a fresh copy of this context, not the same instance.
        if (name.length() == 0) {
            return cloneContext(m_path);
        }
        
        NamedResource nr = m_nrm.fetchResource(m_path, name, false);
        if (!nr.isContext()) {
            nr.setProviderURL(m_providerURL);
            nr.setContext(this);
            return nr;
        } 
        
        // A context entry is returned as a new context rooted at its composed path, not as the
        // NamedResource.
        return cloneContext(composeName(name, m_path));
    }
    
    /*
     * Implements Context.lookupLink()
     * This method does the same as lookup.
     * 
     * @see javax.naming.Context#lookupLink(javax.naming.Name)
     * 
     * @see Context#lookup(Name)
     */
    public Object lookupLink(Name name) throws NamingException {
        return this.lookup(name);
    }
    
    /*
     * Implements Context.lookupLink().
     * This method does the same as lookup.
     * 
     * @see javax.naming.Context#lookupLink(java.lang.String)
     * 
     * @see Context#lookup(String)
     */
    public Object lookupLink(String name) throws NamingException {
        return this.lookup(name);
    }


    /*
     * Implements Context.rebind().
     * 
     * @see javax.naming.Context#rebind(javax.naming.Name, java.lang.Object)
     */
    public void rebind(Name name, Object obj) throws NamingException {
       rebind(name.toString(), obj);
    }
    
    /*
     * Implements Context.rebind().
     * 
     * @see javax.naming.Context#rebind(java.lang.String, java.lang.Object)
     */
    public void rebind(String name, Object obj) throws NamingException {
        bind(name, obj, true);
    }

    /*
     * Implements Context.removeFromEnvironment().
     * 
     * @see javax.naming.Context#removeFromEnvironment(java.lang.String)
     */
    public Object removeFromEnvironment(String name) throws NamingException {
        return m_env.remove(name);
    }

    /*
     * Implements Context.rename().
     * 
     * @see javax.naming.Context#rename(javax.naming.Name, javax.naming.Name)
     */
    public void rename(Name oldName, Name newName) throws NamingException {
        rename(oldName.toString(), newName.toString());
    }
    
    /*
     * Implements Context.rename().
     * 
     * @see javax.naming.Context#rename(java.lang.String, java.lang.String)
     */
    public void rename(String oldName, String newName) throws NamingException {
        checkName(oldName);
        checkName(newName);
        
        m_nrm.renameResource(m_path, oldName, newName);
    }
    
    /*
     * Implements Context.unbind().
     * 
     * @see javax.naming.Context#unbind(javax.naming.Name)
     */
    public void unbind(Name name) throws NamingException {
        unbind(name.toString());
    }
    
    /*
     * Implements Context.unbind().
     * 
     * @see javax.naming.Context#unbind(java.lang.String)
     */
    public void unbind(String name) throws NamingException {
        checkName(name);
        m_nrm.removeResource(m_path, name);
    }
    
    public String toString() {
        try {
            Name n = new CompositeName(m_path);
            // the root context has an empty path
            if (n.size() == 0)
                return m_path;
            // Returns only the last component of the path, for example "a/b" gives "b".
            return n.get(n.size() - 1);
        } catch (NamingException e) {
            return m_path;
        }
    }
    
    private Context cloneContext(String path) {
        return new NamedResourceContext(path, m_env);
    }
    
    protected String getPath() {
        return m_path;
    }
    
    /**
     * Only an empty name is rejected. A null name throws a NullPointerException.
     */
    private void checkName(String name) throws InvalidNameException {
        if(name.length() == 0)
            throw new InvalidNameException("name can't be empty.");
    }


}
