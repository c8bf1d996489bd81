package com.zalberio.jndi.namedres.io;

/**
 * Response sent from the jo-server back to the client when an edit command on a
 * resource context succeeded. It names the context and the action taken.
 */
public class ResourceContextEditResponse extends EditResponse {

    /** Name of the root element for this response type */
    private static final String ROOT_TAG = "ResourceContextEditResponse";

    /** Name of the element holding the name of the edited context */
    private static final String NAME_TAG = "ContextName";


    /**
     * Default constructor, used when the response is read back from XML
     */
    public ResourceContextEditResponse() {
        // The tag names must be known before set can find the name element.
        super(ROOT_TAG, NAME_TAG, null, null);
    }

    /**
     * Constructor
     * @param   context - name of the edited context
     * @param   action - the action that was taken
     */
    public ResourceContextEditResponse(String context, String action) {
        super(ROOT_TAG, NAME_TAG, context, action);
    }

}
