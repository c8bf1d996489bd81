package com.zalberio.graphics.image;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Utilities for Bit manipulation
 */

final class BitUtils
{
    /**
     * number of bits needed to index <code>n</code> values
     */
    public static byte BitsNeeded (int n)
    {
        // A count of zero needs no bits.
        if ( n == 0 )
            return 0;

        // Counts the bits of n-1, the largest index, with at least one bit: n=1 gives 1, n=5 gives
        // 3, n=256 gives 8.
        byte nbits = 1;
        int rest = n - 1;

        while ( ( rest >>= 1) != 0 )
            nbits++;

        return nbits;
    }

    /**
     * writes two bytes
     */
    public static void writeWord (OutputStream os, int n) throws IOException
    {
        // The low byte goes first, the little-endian order GIF uses.
        os.write( (( n ) & 0xff) ) ;
        os.write( (((n >> 8) ) & 0xff) ) ;
    }

    /**
     * writes string
     */
    public static void writeString(OutputStream os, String s)
    throws IOException
    {
        for (int i = 0, j = s.length(); i < j; i++)
        {
            os.write((byte) s.charAt(i));
        }
    }
}
