package com.zalberio.jndi.namedres.io;

/**
 * Container for the edit commands on resource contexts (add, remove).
 * Its root element is the one the server dispatches on; the real request is its only child,
 * whose element name plus "Request" names the request class.
 */
public class ResourceContextEditRequest extends NamedResourceRequestContainer {

    /** Name of the root element for this request type */
    private static final String ROOT_TAG = "ResourceContextEditRequest";


    /** default constructor */
    public ResourceContextEditRequest() {
    }

    /**
     * Constructor
     * @param   req - the context edit request to send
     */
    public ResourceContextEditRequest(NamedResourceRequest req) {
        super(req);
    }

    /**
     * @see NamedResourceRequestContainer#getRootTagName()
     */
    protected String getRootTagName() {
        return ROOT_TAG;
    }

}
