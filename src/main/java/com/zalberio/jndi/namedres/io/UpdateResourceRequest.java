package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.jndi.namedres.NamedResourceManager;

import javax.naming.NamingException;

/**
 * This class represents an update request for a single named resource.
 */
public class UpdateResourceRequest
	extends ResourceEditRequest
{
	/**
	 * Root element name that identifies this request; the action string below is kept separate and
	 * must not be confused with it.
	 */
	private static final String ROOT_TAG = "UpdateResource";
	private static final String ACTION = "update";

	/**
	 * Create a new UpdateResourceRequest
	 */
	public UpdateResourceRequest()
	{
	}

	/**
	 * Create a new UpdateResourceRequest
	 */
	public UpdateResourceRequest(final NamedResource resource)
	{
		// The resource given here is the one that editResource later hands to addResource with
		// replace set to true.
		super(resource);
	}

	protected String getRootTagName()
	{
		return ROOT_TAG;
	}

	/**
	 * Update differs from an add only in passing true, so an existing resource of the same name is
	 * overwritten instead of rejected.
	 */
	protected void editResource(final NamedResourceManager nrm)
		throws NamingException
	{
		/*
		 * Replace the name resource with the same name in the trees.
		 * Pass a value of true to the addResource() method to cause
		 * it to replace any resource with the same name.
		 */
		nrm.addResource(getNamedResource(), true);
	}

	protected String getAction()
	{
		return ACTION;
	}
}
