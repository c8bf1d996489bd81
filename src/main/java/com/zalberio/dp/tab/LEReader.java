/*
 * Reads little-endian values from a window of a byte array, from a start position up to an end.
 * Every read calls need first, so a value that would cross the end throws before the position
 * moves. Multi-byte values are put together low byte first.
 */
package com.zalberio.dp.tab;

/**
 * Reads little-endian values from a byte array, as all the binary files of a TAB table hold
 * them. Reading past the end throws a TABFormatException naming the source.
 */
final class LEReader
{
   private final byte[] m_buf;
   private final int m_end;
   private int m_pos;
   private final String m_source;

   LEReader(byte[] buf, int start, int end, String source)
   {
      m_buf = buf;
      m_pos = start;
      m_end = end;
      m_source = source;
   }

   int getPosition()
   {
      return m_pos;
   }

   void seek(int pos) throws TABFormatException
   {
      // Positions are absolute within the array, not relative to start, so any position from 0 up
      // to the end is accepted, and the end itself means nothing is left.
      if (pos < 0 || pos > m_end)
      {
         throw new TABFormatException(m_source + ": offset " + pos + " lies outside the data");
      }
      m_pos = pos;
   }

   private void need(int n) throws TABFormatException
   {
      if (m_pos + n > m_end)
      {
         throw new TABFormatException(m_source + ": data ends unexpectedly at offset " + m_pos);
      }
   }

   int readByte() throws TABFormatException
   {
      need(1);
      return m_buf[m_pos++] & 0xff;
   }

   int readInt16() throws TABFormatException
   {
      need(2);
      // The high byte is not masked, so the sign carries over; bytes FF FF read as -1. DATFile
      // masks with 0xffff where it wants the value unsigned.
      int v = (m_buf[m_pos] & 0xff) | (m_buf[m_pos + 1] << 8);
      m_pos += 2;
      return (short)v;
   }

   int readInt32() throws TABFormatException
   {
      need(4);
      int v = (m_buf[m_pos] & 0xff) | ((m_buf[m_pos + 1] & 0xff) << 8)
            | ((m_buf[m_pos + 2] & 0xff) << 16) | ((m_buf[m_pos + 3] & 0xff) << 24);
      m_pos += 4;
      return v;
   }

   long readInt64() throws TABFormatException
   {
      // The low word is masked so that its sign does not spill into the high half.
      long lo = readInt32() & 0xffffffffL;
      long hi = readInt32();
      return (hi << 32) | lo;
   }

   double readDouble() throws TABFormatException
   {
      return Double.longBitsToDouble(readInt64());
   }

   /** Reads three bytes red, green, blue as an RGB value. */
   int readRGB() throws TABFormatException
   {
      int r = readByte();
      int g = readByte();
      int b = readByte();
      // Packs the three bytes as 0xRRGGBB.
      return (r << 16) | (g << 8) | b;
   }

   byte[] readBytes(int n) throws TABFormatException
   {
      need(n);
      byte[] out = new byte[n];
      // Returns a copy, so the caller may change it without touching the buffer.
      System.arraycopy(m_buf, m_pos, out, 0, n);
      m_pos += n;
      return out;
   }
}
