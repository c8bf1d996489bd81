package com.zalberio.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A <code>DataOutputStream</code> that can also write values a few bits wide. Bits are packed
 * into bytes most significant bit first: after <code>writeBits(5, 3)</code> and
 * <code>writeBits(1, 5)</code> the byte written is <code>101 00001</code> (0xA1).
 * <p>
 * Bytes always start on a byte boundary: any whole-byte write (<code>write</code>,
 * <code>writeInt</code>, <code>writeUTF</code>, ...) and {@link #flush()} first complete a
 * partly filled byte by padding it with zero bits. {@link BitDataInputStream} reads such a stream
 * back: its whole-byte reads skip the unread rest of a partly read byte.
 */
public class BitDataOutputStream extends DataOutputStream
{
	/**
	 * Creates a stream writing to <code>out</code>.
	 */
	public BitDataOutputStream(OutputStream out)
	{
		// The inherited field out holds this BitSink, and writeBits and flush cast it back.
		super(new BitSink(out));
	}

	/**
	 * Writes the low <code>nBits</code> bits of <code>value</code>, most significant first.
	 * Negative values are written in two's complement, so
	 * {@link BitDataInputStream#readSignedBits(int)} reads them back.
	 *
	 * @param nBits 0 to 32
	 */
	public void writeBits(int value, int nBits) throws IOException
	{
		((BitSink) out).writeBits(value, nBits);
	}

	/**
	 * Pads a partly written byte with zero bits, writes it, and flushes the underlying stream.
	 */
	public void flush() throws IOException
	{
		((BitSink) out).align();
		// Padding comes first so that the partial byte reaches the underlying stream before it is
		// flushed.
		super.flush();
	}

	/**
	 * The stream below the <code>DataOutputStream</code>: every byte write passes through here,
	 * so that pending bits are completed first.
	 */
	private static final class BitSink extends OutputStream
	{
		private final OutputStream m_out;
		/** Pending bits, right-aligned. */
		private int m_bits = 0;
		/** Number of pending bits, 0 to 7. */
		private int m_nBits = 0;

		BitSink(OutputStream out)
		{
			m_out = out;
		}

		void writeBits(int value, int nBits) throws IOException
		{
			if (nBits < 0 || nBits > 32)
				throw new IllegalArgumentException("nBits must be 0 to 32: " + nBits);
			// Walks from bit nBits-1 down to bit 0, so writeBits(5, 3) appends 1, 0, 1. Bits of
			// value above nBits are ignored.
			for (int i = nBits - 1; i >= 0; i--)
			{
				m_bits = (m_bits << 1) | ((value >>> i) & 1);
				// A full byte is written at once, so between calls m_nBits stays 0 to 7.
				if (++m_nBits == 8)
				{
					m_out.write(m_bits);
					m_bits = 0;
					m_nBits = 0;
				}
			}
		}

		void align() throws IOException
		{
			if (m_nBits > 0)
			{
				// Moves the pending bits to the top and pads with zeros, so three pending bits 101
				// become 10100000 (0xA0).
				m_out.write(m_bits << (8 - m_nBits));
				m_bits = 0;
				m_nBits = 0;
			}
		}

		public void write(int b) throws IOException
		{
			align();
			m_out.write(b);
		}

		public void write(byte[] b, int off, int len) throws IOException
		{
			align();
			m_out.write(b, off, len);
		}

		public void flush() throws IOException
		{
			// Only passes the call on, and pending bits stay pending. This is why the outer flush
			// aligns first.
			m_out.flush();
		}

		public void close() throws IOException
		{
			// Pending bits are written before closing so they are not lost.
			align();
			m_out.close();
		}
	}
}
