package com.zalberio.graphics.image;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Packs variable-width LZW codes into bytes, least significant bit first,
 * and writes them out as GIF data sub-blocks (a count byte followed by up to
 * 255 data bytes).
 */
final class BitFile
{
    /** largest number of data bytes in one sub-block */
    private static final int BLOCK_SIZE = 255;

    /** the destination stream */
    private final OutputStream m_output;

    /** data bytes of the sub-block being filled */
    private final byte[] m_block = new byte[BLOCK_SIZE];

    /** number of complete bytes in m_block */
    private int m_count;

    /** bits waiting to fill a byte, lowest bit first */
    private int m_bitBuffer;

    /** number of bits held in m_bitBuffer */
    private int m_bitCount;

    /**
     * Creates a bit writer on <code>output</code>.
     */
    public BitFile(OutputStream output)
    {
        m_output = output;
    }

    /**
     * Appends the low <code>numbits</code> bits of <code>bits</code>.
     */
    public void WriteBits(int bits, int numbits) throws IOException
    {
        // The mask keeps higher bits of bits out of the buffer. At most 7 bits are held between
        // calls, so numbits must be 1 to 24 to fit the int; 32 would give a mask of 0.
        m_bitBuffer |= (bits & ((1 << numbits) - 1)) << m_bitCount;
        m_bitCount += numbits;

        while (m_bitCount >= 8)
        {
            addByte(m_bitBuffer & 0xff);
            // The unsigned shift brings in no sign bits.
            m_bitBuffer >>>= 8;
            m_bitCount -= 8;
        }
    }

    /**
     * Writes the bits still held, padded with zeros to a whole byte, and the
     * sub-block being filled. The block terminator is left to the caller.
     */
    public void Flush() throws IOException
    {
        if (m_bitCount > 0)
        {
            // At most 7 bits remain here; the bits above them are already zero.
            addByte(m_bitBuffer & 0xff);
            m_bitBuffer = 0;
            m_bitCount = 0;
        }
        writeBlock();
    }

    private void addByte(int b) throws IOException
    {
        m_block[m_count++] = (byte) b;
        // A full block is written at once, so m_count never exceeds 255.
        if (m_count == BLOCK_SIZE)
            writeBlock();
    }

    private void writeBlock() throws IOException
    {
        // An empty sub-block is not written, since a count byte of 0 would end the data as a block
        // terminator.
        if (m_count == 0)
            return;
        m_output.write(m_count);
        m_output.write(m_block, 0, m_count);
        m_count = 0;
    }
}
