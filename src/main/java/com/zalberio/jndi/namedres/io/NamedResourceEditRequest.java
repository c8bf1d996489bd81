package com.zalberio.jndi.namedres.io;

/**
 * Container for the edit commands on single named resources (add, update, rename, remove).
 * Its root element is the one the server dispatches on; the real request is its only child,
 * whose element name plus "Request" names the request class.
 */
public class NamedResourceEditRequest extends NamedResourceRequestContainer {

    /** Name of the root element for this request type */
    private static final String ROOT_TAG = "NamedResourceEditRequest";


    /** default constructor */
    public NamedResourceEditRequest() {
    }

    /**
     * Constructor
     * @param   req - the resource edit request to send
     */
    public NamedResourceEditRequest(NamedResourceRequest req) {
        // The wrapped request becomes the only child under this container's root element.
        super(req);
    }

    /**
     * @see NamedResourceRequestContainer#getRootTagName()
     */
    protected String getRootTagName() {
        // This must match the root element the server dispatches on, or the request is not
        // recognised.
        return ROOT_TAG;
    }

}
