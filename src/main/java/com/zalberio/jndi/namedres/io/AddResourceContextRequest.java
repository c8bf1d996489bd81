package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResourceManager;

import javax.naming.NamingException;

/**
 * Command for adding a resource context in the jo-server
 */
public class AddResourceContextRequest extends ContextEditRequest {

    /** Name of the root element for this request type */
    private static final String ROOT_TAG    = "AddResourceContext";

    /** Action code for the edit response for this request type */
    private static final String ACTION      = "add";


    /** default constructor */
    public AddResourceContextRequest() {
    }

    /**
     * Constructor
     * @param   context - name of the context resource to add
     */
    public AddResourceContextRequest(String context) {
        // Passing null leaves the context name null, so toXML writes an empty ContextName element.
        super(context);
    }

    /**
     * @see ContextEditRequest#getRootTagName()
     */
    protected String getRootTagName() {
        return ROOT_TAG;
    }

    /**
     * @see ContextEditRequest#editContext(com.zalberio.jndi.namedres.NamedResourceManager)
     */
    protected void editContext(NamedResourceManager manager) throws NamingException {
        // Any NamingException thrown here becomes a ResourceContextFaultResponse in
        // ContextEditRequest.process rather than propagating.
        manager.addResourceContext(getContext());
    }

    /**
     * @see ContextEditRequest#getAction()
     */
    protected String getAction() {
        return ACTION;
    }

}
