package com.zalberio.dp.shape;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.TableInfo;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * An open dBASE (.dbf) file, the attributes of a shape table. Records are numbered from 1 and
 * are read one at a time; fields are text: character (C), numeric (N), float (F), logical (L)
 * and date (D, YYYYMMDD). Fields of other types are read as their text. Close it when done.
 */
final class DBFFile
{
   /** The fields and record layout read from the header of a .dbf file. */
   static final class Layout
   {
      final String[] m_names;
      final char[] m_types;
      final int[] m_offsets;
      final int[] m_lengths;
      final int[] m_decimals;
      final int m_recordCount;
      final int m_headerLength;
      final int m_recordLength;

      Layout(String[] names, char[] types, int[] offsets, int[] lengths, int[] decimals, int recordCount,
             int headerLength, int recordLength)
      {
         m_names = names;
         m_types = types;
         m_offsets = offsets;
         m_lengths = lengths;
         m_decimals = decimals;
         m_recordCount = recordCount;
         m_headerLength = headerLength;
         m_recordLength = recordLength;
      }

      /**
       * The TableInfo column type of a field: numbers without decimals that fit an int are
       * ints, other numbers doubles.
       */
      int getColumnType(int field)
      {
         switch (m_types[field])
         {
            case 'N':
               // Up to 9 digits always fits an int, since 999,999,999 is less than 2^31 - 1. A
               // length of 10 or more may not fit, so it becomes a double.
               return m_decimals[field] == 0 && m_lengths[field] < 10 ? TableInfo.COLUMN_TYPE_INT
                      : TableInfo.COLUMN_TYPE_DOUBLE;
            case 'F':
               return TableInfo.COLUMN_TYPE_DOUBLE;
            case 'L':
               return TableInfo.COLUMN_TYPE_BOOLEAN;
            case 'D':
               return TableInfo.COLUMN_TYPE_DATE;
            default:
               return TableInfo.COLUMN_TYPE_STRING;
         }
      }
   }

   private final File m_file;
   private final Layout m_layout;
   private final String m_charset;
   private final RandomAccessFile m_dbf;
   private final byte[] m_record;
   private int m_current;

   /**
    * @param charset the encoding of the text fields
    */
   DBFFile(File dbf, Layout layout, String charset) throws IOException
   {
      m_file = dbf;
      m_layout = layout;
      m_charset = charset;
      m_dbf = new RandomAccessFile(dbf, "r");
      m_record = new byte[layout.m_recordLength];
   }

   /**
    * Reads the layout of a .dbf file from its header.
    * @throws IOException if the header is damaged
    */
   static Layout readLayout(File dbf) throws IOException
   {
      RandomAccessFile raf = new RandomAccessFile(dbf, "r");
      try
      {
         byte[] h = new byte[32];
         raf.readFully(h);
         // The header stores the record count at byte 4 (4 bytes), the header length at 8 and the
         // record length at 10 (2 bytes each), all little-endian.
         int recordCount = leInt(h, 4);
         int headerLength = leShort(h, 8);
         int recordLength = leShort(h, 10);
         // The header needs at least 32 bytes plus the 0x0D terminator, hence at least 33.
         if (recordCount < 0 || headerLength < 33 || recordLength < 1)
         {
            throw new IOException(dbf.getPath() + " is not a dBASE file");
         }
         // 32-byte field descriptors follow, up to a 0x0D byte
         int max = (headerLength - 32) / 32;
         String[] names = new String[max];
         char[] types = new char[max];
         int[] offsets = new int[max];
         int[] lengths = new int[max];
         int[] decimals = new int[max];
         int count = 0;
         // Byte 0 of every record is the deletion flag, so the first field starts at byte 1.
         int offset = 1;
         byte[] d = new byte[32];
         while (count < max)
         {
            // Only one byte is read first, so that the 0x0D terminator is not taken as the start
            // of a descriptor.
            raf.readFully(d, 0, 1);
            if (d[0] == 0x0D)
            {
               break;
            }
            raf.readFully(d, 1, 31);
            int n = 0;
            // A name is at most 11 bytes, ending early at a NUL byte.
            while (n < 11 && d[n] != 0)
            {
               n++;
            }
            names[count] = new String(d, 0, n, "ISO-8859-1").trim();
            types[count] = Character.toUpperCase((char)(d[11] & 0xFF));
            offsets[count] = offset;
            // The length and decimal count are unsigned bytes, from 0 to 255.
            lengths[count] = d[16] & 0xFF;
            decimals[count] = d[17] & 0xFF;
            offset += lengths[count];
            count++;
         }
         // Fields that end past the record length would read outside m_record in getAttribute.
         if (offset > recordLength)
         {
            throw new IOException(dbf.getPath() + ": the fields are longer than the records");
         }
         if (count < max)
         {
            names = Arrays.copyOf(names, count);
            types = Arrays.copyOf(types, count);
            offsets = Arrays.copyOf(offsets, count);
            lengths = Arrays.copyOf(lengths, count);
            decimals = Arrays.copyOf(decimals, count);
         }
         return new Layout(names, types, offsets, lengths, decimals, recordCount, headerLength, recordLength);
      }
      catch (EOFException e)
      {
         throw new IOException(dbf.getPath() + ": the header runs past the end of the file");
      }
      finally
      {
         raf.close();
      }
   }

   /**
    * Reads a record, whose fields {@link #getAttribute} then gives.
    * @param record the record number, from 1
    * @return false if the record is marked deleted
    */
   boolean readRecord(int record) throws IOException
   {
      // The multiplication is done in long, so offsets past 2 GB do not overflow.
      m_dbf.seek(m_layout.m_headerLength + (long)(record - 1) * m_layout.m_recordLength);
      try
      {
         m_dbf.readFully(m_record);
      }
      catch (EOFException e)
      {
         throw new IOException(m_file.getPath() + ": record " + record + " runs past the end of the file");
      }
      m_current = record;
      // A record is deleted only when its first byte is '*'; any other byte counts as live.
      return m_record[0] != '*';
   }

   /**
    * A field of the record last read, as an attribute of its column's type; blank fields are
    * null attributes of that type.
    * @throws IOException if a number, logical or date field does not read as one
    */
   Attribute getAttribute(int field) throws IOException
   {
      int type = m_layout.getColumnType(field);
      String s;
      if (type == TableInfo.COLUMN_TYPE_STRING)
      {
         try
         {
            s = new String(m_record, m_layout.m_offsets[field], m_layout.m_lengths[field], m_charset);
         }
         catch (UnsupportedEncodingException e)
         {
            throw new IOException("Unsupported encoding " + m_charset + " for " + m_file.getPath());
         }
         // Text stops at the first NUL. Only trailing spaces are removed; leading spaces are kept.
         int end = s.indexOf('\0');
         return new Attribute(trimEnd(end >= 0 ? s.substring(0, end) : s));
      }
      s = new String(m_record, m_layout.m_offsets[field], m_layout.m_lengths[field], "ISO-8859-1").trim();
      // A field that is empty after trimming, or that starts with '*', '?' or NUL, is read as a
      // null value.
      boolean blank = s.length() == 0 || s.charAt(0) == '*' || s.charAt(0) == '?' || s.charAt(0) == '\0';
      try
      {
         switch (type)
         {
            case TableInfo.COLUMN_TYPE_INT:
               return blank ? new Attribute((Integer)null) : new Attribute(Integer.parseInt(s));
            case TableInfo.COLUMN_TYPE_DOUBLE:
               return blank ? new Attribute((Double)null) : new Attribute(Double.parseDouble(s));
            case TableInfo.COLUMN_TYPE_BOOLEAN:
            {
               char c = blank ? '?' : Character.toUpperCase(s.charAt(0));
               // T or Y reads as true and F or N as false; anything else, blank included, is a
               // null Boolean.
               return new Attribute(c == 'T' || c == 'Y' ? Boolean.TRUE : c == 'F' || c == 'N' ? Boolean.FALSE : null);
            }
            // Only date columns reach this branch, because getColumnType maps every other type to
            // string.
            default:
            {
               if (blank || s.equals("00000000"))
               {
                  return new Attribute((Date)null);
               }
               if (s.length() != 8)
               {
                  throw new NumberFormatException(s);
               }
               // Calendar months count from 0, so the two month digits (characters 5 and 6) are
               // reduced by one.
               Calendar c = new GregorianCalendar(Integer.parseInt(s.substring(0, 4)),
                                                  Integer.parseInt(s.substring(4, 6)) - 1,
                                                  Integer.parseInt(s.substring(6, 8)));
               return new Attribute(c.getTime());
            }
         }
      }
      catch (NumberFormatException e)
      {
         throw new IOException(m_file.getPath() + ", record " + m_current + ": field " + m_layout.m_names[field]
                               + " holds \"" + s + "\", not a value of its type " + m_layout.m_types[field]);
      }
   }

   /** The number of fields of a record. */
   int getFieldCount()
   {
      return m_layout.m_names.length;
   }

   void close() throws IOException
   {
      m_dbf.close();
   }

   private static String trimEnd(String s)
   {
      int n = s.length();
      while (n > 0 && s.charAt(n - 1) == ' ')
      {
         n--;
      }
      return s.substring(0, n);
   }

   private static int leInt(byte[] b, int at)
   {
      // Each byte is masked before shifting, so that a byte of 0x80 or more is not sign-extended
      // into the higher bits.
      return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
   }

   private static int leShort(byte[] b, int at)
   {
      return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
   }
}
