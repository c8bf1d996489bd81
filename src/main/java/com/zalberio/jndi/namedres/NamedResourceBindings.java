package com.zalberio.jndi.namedres;

import java.util.Hashtable;
import java.util.List;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * This class provides Binding information to the NamedResourceContext
 * during NamingEnumration calls used for context listing.
 *
 */
public class NamedResourceBindings extends NamedResourceNames {

    private Context m_context;
    private Hashtable m_env;
    private String m_providerURL;
    
    /**
     * @param namedResources The Named Resources to enumerate.
     * @param context The context the resources belong to.
     */
    public NamedResourceBindings(List namedResources, Context context) {
        super(namedResources);
        m_context = context;
        try { 
            // If the environment cannot be read, the failure is printed and m_env and
            // m_providerURL stay null, which the entries produced by next() then carry.
            m_env = m_context.getEnvironment();
            m_providerURL = (String)m_env.get(Context.PROVIDER_URL);
        } catch (NamingException e) {
            e.printStackTrace();
        }
    }
    /**
     * A plain resource is bound to this provider and context before it is returned. A context
     * entry becomes a new NamedResourceContext rooted at its full name.
     */
    public Object next() throws NamingException {
        NamedResource nr = (NamedResource)m_namedResources.next();
        
        Object obj = null;
        if(!nr.isContext()) {
            nr.setProviderURL(m_providerURL);
            nr.setContext(m_context);
            obj = nr;
        } else {
           obj = new NamedResourceContext(nr.getFullName(), m_env); 
        }
           
        return new Binding(getName(nr), getClassName(nr), obj, true);
    }
}
