package com.zalberio.graphics.image;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A GIF block that starts with a one-character separator. With the image
 * separator ',' it is the image descriptor placed before the compressed
 * data of an image at the top left of the screen, with no local colour
 * table and no interlacing. With the trailer ';' it is the end of the file,
 * and only the separator is written.
 */
final class ImageDescriptor
{
    /** separator that starts an image descriptor */
    static final char IMAGE_SEPARATOR = ',';

    /** separator that ends a GIF file */
    static final char TRAILER = ';';

    /** the separator character */
    private final byte m_separator;

    /** left edge of the image on the logical screen */
    private final int m_left;

    /** top edge of the image on the logical screen */
    private final int m_top;

    /** image width in pixels */
    private final int m_width;

    /** image height in pixels */
    private final int m_height;

    /** packed fields: local table flag, interlace, sort, table size */
    private final byte m_flags;

    /**
     * Creates the block for an image of the given size, or the trailer if
     * <code>separator</code> is ';'.
     */
    public ImageDescriptor(int width, int height, char separator)
    {
        // The cast keeps the low byte of the char; ',' and ';' are both ASCII, so each fits in one
        // byte.
        m_separator = (byte) separator;
        m_left = 0;
        m_top = 0;
        m_width = width;
        m_height = height;
        // All flags zero means no local colour table, no interlacing and no sort, so the global
        // colour table applies to this image.
        m_flags = 0;
    }

    /**
     * Writes the block: 10 bytes for an image descriptor, 1 for the trailer.
     */
    public void Write(OutputStream output) throws IOException
    {
        output.write(m_separator);
        // The trailer is a single byte with no fields after it, so writing stops once the
        // separator is out.
        if (m_separator == (byte) TRAILER)
            return;

        // Each of the four fields is a two-byte word. With the separator and the flags byte, that
        // gives the 10 bytes of the block.
        BitUtils.writeWord(output, m_left);
        BitUtils.writeWord(output, m_top);
        BitUtils.writeWord(output, m_width);
        BitUtils.writeWord(output, m_height);
        output.write(m_flags);
    }
}
