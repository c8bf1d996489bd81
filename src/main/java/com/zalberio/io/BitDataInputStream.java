package com.zalberio.io;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A <code>DataInputStream</code> that can also read values a few bits wide, as
 * {@link BitDataOutputStream} writes them: most significant bit first. Whole-byte reads
 * (<code>read</code>, <code>readInt</code>, <code>readUTF</code>, ...) start at the next byte
 * boundary, skipping the unread rest of a partly read byte, just as the writer pads a partly
 * written byte before writing whole bytes.
 */
public class BitDataInputStream extends DataInputStream
{
	/**
	 * Creates a stream reading from <code>in</code>.
	 */
	public BitDataInputStream(InputStream in)
	{
		// The inherited field in holds this BitSource, and readBits casts it back.
		super(new BitSource(in));
	}

	/**
	 * Reads an unsigned value <code>nBits</code> wide. For 32 bits the result is the int with
	 * those bits.
	 *
	 * @param nBits 0 to 32
	 * @throws EOFException if the stream ends first
	 */
	public int readBits(int nBits) throws IOException
	{
		return ((BitSource) in).readBits(nBits);
	}

	/**
	 * Reads a two's complement value <code>nBits</code> wide and sign-extends it: with 4 bits,
	 * 0111 is 7 and 1000 is -8.
	 *
	 * @param nBits 1 to 32
	 * @throws EOFException if the stream ends first
	 */
	public int readSignedBits(int nBits) throws IOException
	{
		// With nBits 0 there is no sign bit to extend.
		if (nBits < 1)
			throw new IllegalArgumentException("nBits must be 1 to 32: " + nBits);
		int v = readBits(nBits);
		int shift = 32 - nBits;
		// Moves the top read bit into bit 31, and the arithmetic shift then copies it down. For
		// 1000 the shift is 28, and 0x80000000 >> 28 is -8.
		return (v << shift) >> shift;
	}

	/**
	 * The stream below the <code>DataInputStream</code>: every byte read passes through here, so
	 * that the rest of a partly read byte is skipped first.
	 */
	private static final class BitSource extends InputStream
	{
		private final InputStream m_in;
		/** The byte being read bit by bit. */
		private int m_byte = 0;
		/** Bits of m_byte not yet read, 0 to 7 (the low ones). */
		private int m_nBits = 0;

		BitSource(InputStream in)
		{
			m_in = in;
		}

		int readBits(int nBits) throws IOException
		{
			if (nBits < 0 || nBits > 32)
				throw new IllegalArgumentException("nBits must be 0 to 32: " + nBits);
			int v = 0;
			for (int i = 0; i < nBits; i++)
			{
				// A new byte is fetched only when the current one is used up, so reading 0 bits
				// consumes nothing.
				if (m_nBits == 0)
				{
					int b = m_in.read();
					if (b < 0)
						throw new EOFException();
					m_byte = b;
					m_nBits = 8;
				}
				m_nBits--;
				// Takes the highest unread bit. Right after a fetch m_nBits is 7, so this reads
				// bit 7.
				v = (v << 1) | ((m_byte >>> m_nBits) & 1);
			}
			return v;
		}

		public int read() throws IOException
		{
			// Clearing the count also makes the next readBits start on a fresh byte.
			m_nBits = 0;
			return m_in.read();
		}

		public int read(byte[] b, int off, int len) throws IOException
		{
			m_nBits = 0;
			return m_in.read(b, off, len);
		}

		public long skip(long n) throws IOException
		{
			m_nBits = 0;
			return m_in.skip(n);
		}

		public int available() throws IOException
		{
			// Counts whole bytes below. Unread bits of the current byte are not included.
			return m_in.available();
		}

		public void close() throws IOException
		{
			m_in.close();
		}
	}
}
