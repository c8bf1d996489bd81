/*
 * Reads the attribute records of a native TAB table. The static readLayout checks the .dat header
 * against the field list of a TABHeader and works out where each field lies in a record. An
 * instance opens the file, and readRecord copies one fixed-length record into a buffer that the
 * instance reuses. getField then decodes a field from that buffer by its .tab type, so it reads
 * whatever record readRecord last loaded. Fields lie end to end after a one-byte deletion flag,
 * and their widths come from the .dat field descriptors.
 */
package com.zalberio.dp.tab;

import com.zalberio.dp.Attribute;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The attribute file (.dat) of a native TAB table: a dBASE-like header and fixed-length records
 * whose fields are stored as the .tab header types them (text for Char and Decimal, little-endian
 * binary for Integer, SmallInt, LargeInt, Float, Date, Time and DateTime, 'T'/'F' for Logical).
 * The layout is read once ({@link #readLayout}); an open instance reads records.
 */
final class DATFile
{
   /** The record layout of a .dat file. */
   static final class Layout
   {
      int m_numRecords;
      int m_headerLength;
      int m_recordLength;
      /**
       * For each field, its start within a record and its width in bytes, in the order of the .tab
       * header's fields.
       */
      int[] m_offsets;
      int[] m_widths;
   }

   /**
    * Reads the header of a .dat file and checks it against the fields of the .tab header.
    */
   static Layout readLayout(File file, TABHeader header) throws IOException
   {
      if (!file.isFile())
      {
         throw new TABFormatException("Attribute file not found: " + file.getPath());
      }
      RandomAccessFile raf = new RandomAccessFile(file, "r");
      try
      {
         byte[] head = new byte[32];
         // The fixed header is 32 bytes, and the file must hold at least one byte beyond it.
         if (raf.length() < 33)
         {
            throw new TABFormatException(file.getPath() + " is too short for a .dat header");
         }
         raf.readFully(head);
         LEReader r = new LEReader(head, 0, 32, file.getPath());
         Layout l = new Layout();
         // The record count is at byte 4, then the header length and record length as 16-bit
         // values; the 0xffff masks read those two unsigned, from 0 to 65535.
         r.seek(4);
         l.m_numRecords = r.readInt32();
         l.m_headerLength = r.readInt16() & 0xffff;
         l.m_recordLength = r.readInt16() & 0xffff;
         int n = header.m_fieldNames.length;
         // The header must cover the 32-byte header, a 32-byte descriptor per field and one more
         // byte; for example, 3 fields need at least 33 + 96 = 129 bytes. A record length below 1
         // is accepted only when there are no records.
         if (l.m_numRecords < 0 || l.m_headerLength < 33 + 32 * n || l.m_headerLength > raf.length()
             || (l.m_recordLength < 1 && l.m_numRecords > 0))
         {
            throw new TABFormatException(file.getPath() + ": bad .dat header (records " + l.m_numRecords
                                         + ", header length " + l.m_headerLength + ", record length " + l.m_recordLength + ")");
         }
         byte[] desc = new byte[32 * n];
         raf.readFully(desc);
         l.m_offsets = new int[n];
         l.m_widths = new int[n];
         // Starts at 1 because byte 0 of each record is the deletion flag that readRecord tests.
         int offset = 1;
         for (int i = 0; i < n; i++)
         {
            l.m_offsets[i] = offset;
            // Worked example: widths 10, 4 and 8 give offsets 1, 11 and 15, and the loop ends with
            // offset 23, which the record length must not be below.
            l.m_widths[i] = desc[32 * i + 16] & 0xff;
            offset += l.m_widths[i];
         }
         if (offset > l.m_recordLength)
         {
            throw new TABFormatException(file.getPath() + ": the fields need " + offset
                                         + " bytes but a record holds " + l.m_recordLength);
         }
         // Computed in long so a large count times the record length cannot overflow; for example,
         // 100 records of 23 bytes after a 129-byte header need 2429 bytes.
         long needed = (long)l.m_headerLength + (long)l.m_numRecords * l.m_recordLength;
         if (needed > raf.length())
         {
            throw new TABFormatException(file.getPath() + " is truncated: " + l.m_numRecords
                                         + " records need " + needed + " bytes, the file has " + raf.length());
         }
         return l;
      }
      finally
      {
         raf.close();
      }
   }

   private final File m_file;
   private final Layout m_layout;
   private final TABHeader m_header;
   private final String m_charset;
   /**
    * Set to null by close, so calling close more than once does nothing further.
    */
   private RandomAccessFile m_raf;
   /**
    * Sized to one record and overwritten by each readRecord; getField decodes from it.
    */
   private final byte[] m_record;

   DATFile(File file, Layout layout, TABHeader header) throws IOException
   {
      m_file = file;
      m_layout = layout;
      m_header = header;
      m_charset = TABHeader.javaCharset(header.m_charset);
      m_raf = new RandomAccessFile(file, "r");
      m_record = new byte[layout.m_recordLength];
   }

   void close() throws IOException
   {
      if (m_raf != null)
      {
         m_raf.close();
         m_raf = null;
      }
   }

   /**
    * Reads a record into the buffer.
    * @param row 1-based row number
    * @return false if the record is deleted
    */
   boolean readRecord(int row) throws IOException
   {
      if (row < 1 || row > m_layout.m_numRecords)
      {
         throw new TABFormatException(m_file.getPath() + ": no row " + row);
      }
      // Worked example: with a 129-byte header and 23-byte records, row 3 starts at 129 + 2 * 23 =
      // 175.
      m_raf.seek(m_layout.m_headerLength + (long)(row - 1) * m_layout.m_recordLength);
      m_raf.readFully(m_record);
      // The buffer holds the record's bytes even when the '*' flag marks it deleted.
      return m_record[0] != '*';
   }

   /** Returns field i of the record last read. */
   Attribute getField(int i) throws IOException
   {
      int off = m_layout.m_offsets[i];
      int width = m_layout.m_widths[i];
      // The reader is bounded to this field's bytes, so a binary read wider than the field throws
      // instead of reading into the next field.
      LEReader r = new LEReader(m_record, off, off + width, m_file.getPath());
      switch (m_header.m_fieldTypes[i])
      {
         case TABHeader.CHAR:
            return new Attribute(text(off, width));
         case TABHeader.DECIMAL:
         {
            String s = text(off, width).trim();
            try
            {
               // A blank Decimal field reads as 0.0.
               return new Attribute(s.length() == 0 ? 0.0 : Double.parseDouble(s));
            }
            catch (NumberFormatException e)
            {
               throw new TABFormatException(m_file.getPath() + ": bad decimal value \"" + s + "\" in field "
                                            + m_header.m_fieldNames[i]);
            }
         }
         case TABHeader.INTEGER:
            return new Attribute(r.readInt32());
         case TABHeader.SMALLINT:
            return new Attribute(r.readInt16());
         case TABHeader.LARGEINT:
            // Held as a double, so values beyond 2^53 lose their lowest digits.
            return new Attribute((double)r.readInt64());
         case TABHeader.FLOAT:
            return new Attribute(r.readDouble());
         case TABHeader.LOGICAL:
         {
            int c = r.readByte();
            // Any byte other than T, t, Y, y or 1 reads as false.
            return new Attribute(c == 'T' || c == 't' || c == 'Y' || c == 'y' || c == 1);
         }
         case TABHeader.DATE:
            return new Attribute(readDate(r, 0));
         case TABHeader.DATETIME:
         {
            int ms = 0;
            // A DateTime holds the date in its first four bytes and the milliseconds since
            // midnight in the next four.
            LEReader t = new LEReader(m_record, off + 4, off + width, m_file.getPath());
            ms = t.readInt32();
            return new Attribute(readDate(r, ms));
         }
         case TABHeader.TIME:
         {
            int ms = r.readInt32();
            // A negative time means no value and reads as an empty string.
            if (ms < 0)
            {
               return new Attribute("");
            }
            int sec = ms / 1000;
            // Worked example: 45296000 ms is 45296 s, which gives 12:34:56.
            return new Attribute(two(sec / 3600) + ":" + two((sec / 60) % 60) + ":" + two(sec % 60));
         }
         default:
            throw new TABFormatException(m_file.getPath() + ": unknown type of field " + m_header.m_fieldNames[i]);
      }
   }

   private static String two(int v)
   {
      return v < 10 ? "0" + v : String.valueOf(v);
   }

   private java.util.Date readDate(LEReader r, int millis) throws TABFormatException
   {
      // The year is a signed 16-bit value, followed by a 1-based month byte and a day byte.
      int year = r.readInt16();
      int month = r.readByte();
      int day = r.readByte();
      if (year == 0 && month == 0 && day == 0)
      {
         return Attribute.DATE_NULL_VALUE;
      }
      // The month is lowered by one because Calendar months count from 0; the calendar is lenient,
      // so an out-of-range day rolls into the next month.
      Calendar c = new GregorianCalendar(year, month - 1, day);
      c.add(Calendar.MILLISECOND, millis);
      return c.getTime();
   }

   private String text(int off, int width) throws UnsupportedEncodingException
   {
      int end = off + width;
      // values are padded with blanks (the format's own writer) or NULs (other writers)
      while (end > off && (m_record[end - 1] == ' ' || m_record[end - 1] == 0))
      {
         end--;
      }
      // Cuts the text at the first NUL that is left after trimming; for example, A B NUL C
      // followed by blanks reads as "AB".
      int nul = off;
      while (nul < end && m_record[nul] != 0)
      {
         nul++;
      }
      return new String(m_record, off, nul - off, m_charset);
   }
}
