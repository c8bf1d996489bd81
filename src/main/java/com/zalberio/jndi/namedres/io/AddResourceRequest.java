package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.jndi.namedres.NamedResourceManager;

import javax.naming.NamingException;

/**
 * Transactable command to add a named resource to the joserver
 */
public class AddResourceRequest extends ResourceEditRequest {

    /** Name of the root element for this request type */
    private static final String ROOT_TAG = "AddResource";

    /** Action code for the edit response for this request type */
    private static final String ACTION = "add";


    /** default constructor */
    public AddResourceRequest() {
    }

    /**
     * Constructor
     * @param   namedRes - NamedResource instance to add
     */
    public AddResourceRequest(NamedResource namedRes) {
        // The resource is kept as given, so later changes to it before toXML or process are seen
        // by this request.
        super(namedRes);
    }

    /**
     * @see ResourceEditRequest#getRootTagName()
     */
    protected String getRootTagName() {
        return ROOT_TAG;
    }

    /**
     * @see ResourceEditRequest#editResource(com.zalberio.jndi.namedres.NamedResourceManager)
     */
    protected void editResource(NamedResourceManager manager) throws NamingException {
        // The false second argument is passed unchanged to the manager on every add.
        manager.addResource(getNamedResource(), false);
    }

    /**
     * @see ResourceEditRequest#getAction()
     */
    protected String getAction() {
        return ACTION;
    }

}
