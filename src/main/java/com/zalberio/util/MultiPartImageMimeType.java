package com.zalberio.util;

/**
 * The mime type asked for when map images are streamed as a multipart message: a single image
 * type (for example <code>image/gif</code>) and the interval in milliseconds between successive
 * images. Its text form is
 * <pre>
 * multipart/x-mixed-replace;type=image/gif;interval=500
 * </pre>
 * (parameter names in any case, spaces around the separators allowed).
 */
public final class MultiPartImageMimeType
{
	/** The media type that every multipart image mime type starts with. */
	public static final String MULTIPART_TYPE = "multipart/x-mixed-replace";

	private static final String TYPE_PARAM = "type";
	private static final String INTERVAL_PARAM = "interval";

	private final String m_imageType;
	/**
	 * Not final, unlike the image type, because setInterval may change it.
	 */
	private int m_interval;

	private MultiPartImageMimeType(String imageType, int interval)
	{
		m_imageType = imageType;
		m_interval = interval;
	}

	/**
	 * Returns true if <code>mimeType</code> is a multipart image mime type in the form above,
	 * with a non-empty image type and a whole-number interval.
	 */
	public static boolean isValid(String mimeType)
	{
		return parse(mimeType) != null;
	}

	/**
	 * Parses a multipart image mime type.
	 *
	 * @throws IllegalArgumentException if <code>mimeType</code> is not valid (see
	 *         {@link #isValid(String)})
	 */
	public static MultiPartImageMimeType valueOf(String mimeType)
	{
		MultiPartImageMimeType m = parse(mimeType);
		if (m == null)
			throw new IllegalArgumentException("Not a multipart image mime type: " + mimeType);
		return m;
	}

	/**
	 * Returns the multipart mime type for streaming images of the given type at the given
	 * interval. When <code>imageType</code> is itself a multipart image mime type, its image type
	 * is used with the new interval.
	 *
	 * @throws IllegalArgumentException if <code>imageType</code> is null or empty
	 */
	public static MultiPartImageMimeType valueOf(String imageType, int interval)
	{
		// An already multipart value is unwrapped, so one multipart type is never nested inside
		// another.
		MultiPartImageMimeType m = parse(imageType);
		if (m != null)
			return new MultiPartImageMimeType(m.m_imageType, interval);
		// Checked only after parse fails, so a valid multipart string is never rejected here.
		if (imageType == null || imageType.trim().length() == 0)
			throw new IllegalArgumentException("No image type given");
		return new MultiPartImageMimeType(imageType.trim(), interval);
	}

	/** Returns the type of the single images, for example <code>image/gif</code>. */
	public String getImageType()
	{
		return m_imageType;
	}

	/** Returns the interval in milliseconds between images. */
	public int getInterval()
	{
		return m_interval;
	}

	/** Sets the interval in milliseconds between images. */
	public void setInterval(int interval)
	{
		m_interval = interval;
	}

	/** Returns the text form of the mime type. */
	public String getValue()
	{
		return MULTIPART_TYPE + ";" + TYPE_PARAM + "=" + m_imageType + ";" + INTERVAL_PARAM + "=" + m_interval;
	}

	public String toString()
	{
		return getValue();
	}

	private static MultiPartImageMimeType parse(String s)
	{
		if (s == null)
			return null;
		// The first part must be the multipart type, ignoring case and surrounding spaces. An
		// empty string leaves parts[0] as "" and is rejected.
		String[] parts = s.split(";");
		if (!parts[0].trim().equalsIgnoreCase(MULTIPART_TYPE))
			return null;
		String type = null;
		Integer interval = null;
		for (int i = 1; i < parts.length; i++)
		{
			String p = parts[i].trim();
			int eq = p.indexOf('=');
			// Any parameter without "=" rejects the whole string. Unknown parameter names are
			// ignored, and a repeated name keeps its last value.
			if (eq < 0)
				return null;
			String name = p.substring(0, eq).trim();
			String value = p.substring(eq + 1).trim();
			if (name.equalsIgnoreCase(TYPE_PARAM))
				type = value;
			else if (name.equalsIgnoreCase(INTERVAL_PARAM))
			{
				try
				{
					// Accepts a sign, so negative intervals parse. "500ms" and "1.5" are rejected.
					interval = Integer.valueOf(value);
				}
				catch (NumberFormatException e)
				{
					return null;
				}
			}
		}
		// Both type and interval are required, and the type must not be empty.
		if (type == null || type.length() == 0 || interval == null)
			return null;
		return new MultiPartImageMimeType(type, interval.intValue());
	}
}
