package com.zalberio.xmlprot.mxtj;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A typed enumeration of the rendering settings of a map image request: whether the image is
 * drawn to favour speed or quality, or with the renderer's default. The protocol element
 * "Rendering" holds SPEED, QUALITY or DEFAULT.
 */
public final class Rendering implements Serializable
{
	/**
	 * The renderer chooses.
	 */
	public static final Rendering DEFAULT = new Rendering("DEFAULT");

	/**
	 * Favour speed: no antialiasing.
	 */
	public static final Rendering SPEED = new Rendering("SPEED");

	/**
	 * Favour quality: antialiased lines and text.
	 */
	public static final Rendering QUALITY = new Rendering("QUALITY");

	private final String m_name;

	/**
	 * Only used while the three constants are constructed. Each constant takes the next index in
	 * declaration order.
	 */
	private static int m_nextIndex = 0;

	/**
	 * Indices come from construction order, so DEFAULT is 0, SPEED is 1 and QUALITY is 2,
	 * matching RENDERINGS.
	 */
	private final int m_index = m_nextIndex++;

	/**
	 * Must list the constants in declaration order, because readResolve looks up the deserialized
	 * m_index here.
	 */
	private static final Rendering[] RENDERINGS = { DEFAULT, SPEED, QUALITY };

	private Rendering(String name)
	{
		m_name = name;
	}

	/**
	 * Returns the name as written in the protocol: DEFAULT, SPEED or QUALITY.
	 */
	public String toString()
	{
		return m_name;
	}

	/**
	 * Deserialization returns the shared constant, so identity comparisons still hold.
	 */
	Object readResolve() throws ObjectStreamException
	{
		return RENDERINGS[m_index];
	}
}
