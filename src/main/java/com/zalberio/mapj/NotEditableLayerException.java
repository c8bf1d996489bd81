package com.zalberio.mapj;

/**
 * Thrown when features are added to, changed in or deleted from a layer whose data cannot
 * be edited.
 */
public class NotEditableLayerException extends Exception
{
	public NotEditableLayerException()
	{
		// The no-argument form always reports this fixed message.
		super("The layer is not editable.");
	}

	public NotEditableLayerException(String message)
	{
		super(message);
	}
}
