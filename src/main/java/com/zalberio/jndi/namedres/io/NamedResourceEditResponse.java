package com.zalberio.jndi.namedres.io;

/**
 * Response sent from the jo-server back to the client when an edit command on a
 * named resource succeeded. It names the resource and the action taken.
 */
public class NamedResourceEditResponse extends EditResponse {

    /** Name of the root element for this response type */
    private static final String ROOT_TAG = "NamedResourceEditResponse";

    /** Name of the element holding the name of the edited resource */
    private static final String NAME_TAG = "ResourceName";


    /**
     * Default constructor, used when the response is read back from XML
     */
    public NamedResourceEditResponse() {
        // The tag names must be known before set can find the name element.
        super(ROOT_TAG, NAME_TAG, null, null);
    }

    /**
     * Constructor
     * @param   name - name of the edited resource
     * @param   action - the action that was taken
     */
    public NamedResourceEditResponse(String name, String action) {
        // The name is written under the ResourceName element, together with the action that
        // succeeded.
        super(ROOT_TAG, NAME_TAG, name, action);
    }

}
