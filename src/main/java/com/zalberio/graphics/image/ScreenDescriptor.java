package com.zalberio.graphics.image;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The logical screen descriptor of a GIF file: the block that follows the
 * "GIF89a" signature and announces the screen size and the global colour
 * table that comes right after it.
 */
final class ScreenDescriptor
{
    /** width of the logical screen in pixels */
    private final int m_width;

    /** height of the logical screen in pixels */
    private final int m_height;

    /** packed fields: table flag, colour resolution, sort flag, table size */
    private final byte m_flags;

    /** palette index of the background colour */
    private final byte m_backgroundColorIndex;

    /** pixel aspect ratio, 0 for none given */
    private final byte m_pixelAspectRatio;

    /**
     * Describes a screen of the given size with a global colour table of
     * <code>numColors</code> entries (a power of 2 from 2 to 256).
     */
    public ScreenDescriptor(int width, int height, int numColors)
    {
        m_width = width;
        m_height = height;

        // The table holds 2^(n+1) entries, where n is the 3-bit size field;
        // a table has at least two entries.
        int bits = BitUtils.BitsNeeded(numColors);
        // A result below 1 is raised to 1, so very small counts still announce the two-entry
        // minimum table.
        if (bits < 1)
            bits = 1;
        // The colour resolution field gets the same value. For example, if BitsNeeded gives 8 for
        // 256 colours, the field is 7 and announces 2^8 = 256 entries.
        int sizeField = bits - 1;

        // bit 7: a global colour table follows; bits 4-6: colour resolution
        // minus one; bit 3: not sorted; bits 0-2: table size
        m_flags = (byte) (0x80 | (sizeField << 4) | sizeField);
        m_backgroundColorIndex = 0;
        m_pixelAspectRatio = 0;
    }

    /**
     * Writes the 7 bytes of the descriptor.
     */
    public void Write(OutputStream output) throws IOException
    {
        BitUtils.writeWord(output, m_width);
        BitUtils.writeWord(output, m_height);
        // OutputStream.write keeps only the low 8 bits, so it does not matter that a byte with bit
        // 7 set is negative.
        output.write(m_flags);
        output.write(m_backgroundColorIndex);
        output.write(m_pixelAspectRatio);
    }
}
