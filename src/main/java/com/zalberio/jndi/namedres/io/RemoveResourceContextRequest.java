package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResourceManager;

import javax.naming.NamingException;

/**
 * Command for removing a resource context in the jo-server
 */
public class RemoveResourceContextRequest extends ContextEditRequest {

    /** Name of the root element for this request type */
    private static final String ROOT_TAG    = "RemoveResourceContext";

    /** Action code for the edit response for this request type */
    private static final String ACTION      = "remove";


    /** default constructor */
    public RemoveResourceContextRequest() {
    }

    /**
     * Constructor
     * @param   context - name of the context to remove
     */
    public RemoveResourceContextRequest(String context) {
        // A null name is allowed here and would be sent as an empty ContextName element.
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
        // The context name from construction or set is passed unchanged; failures become a
        // ResourceContextFaultResponse in the base process.
        manager.removeResourceContext(getContext());
    }

    /**
     * @see ContextEditRequest#getAction()
     */
    protected String getAction() {
        return ACTION;
    }

}
