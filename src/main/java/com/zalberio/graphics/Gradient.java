package com.zalberio.graphics;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A gradient fill or stroke value of a rendition. The type tells which concrete gradient it is,
 * so renderers can pick the matching paint or SVG definition.
 */
public interface Gradient
{
	/**
	 * Returns the kind of this gradient.
	 * @return Type.LINEAR or Type.RADIAL.
	 */
	public Gradient.Type getType();

	/**
	 * A typed enumeration of the gradient kinds, identified by construction order.
	 */
	public static final class Type implements Serializable
	{
		/**
		 * A gradient that varies along a vector (see LinearGradient).
		 */
		public static final Type LINEAR = new Type("LINEAR");

		/**
		 * A gradient that varies with the distance from a center (see RadialGradient).
		 */
		public static final Type RADIAL = new Type("RADIAL");

		private transient String m_name;

		/**
		 * Static fields initialize in textual order, so LINEAR and RADIAL take indices 0 and 1
		 * from the default value before this initializer runs; it then sets the counter back to 0.
		 */
		private static int m_nextIndex = 0;

		/**
		 * Indices come from construction order, so LINEAR is 0 and RADIAL is 1, matching TYPES.
		 */
		private final int m_index = m_nextIndex++;

		/**
		 * Declared after the constants so neither entry is null. Its order must match construction
		 * order for readResolve.
		 */
		private static final Type[] TYPES = { LINEAR, RADIAL };

		private Type(String name)
		{
			m_name = name;
		}

		public String toString()
		{
			return "[Gradient.Type: " + m_name + "]";
		}

		/**
		 * Deserialization returns the shared constant, so identity comparisons still hold.
		 */
		Object readResolve() throws ObjectStreamException
		{
			// m_name is transient and arrives null, so only the returned constant keeps a usable
			// toString.
			return TYPES[m_index];
		}
	}
}
