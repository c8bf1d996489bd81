package com.zalberio.dp.shape;

import com.zalberio.dp.Geometry;
import com.zalberio.util.DoubleRect;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * An open .shp file: reads its records, numbered from 1, at the offsets of the index (.shx)
 * file. The headers are big-endian, the record contents little-endian. Close it when done.
 */
final class ShapeFile
{
   /** Size of the header of both the .shp and the .shx file. */
   static final int HEADER_SIZE = 100;

   /** The first int of every .shp and .shx file. */
   private static final int FILE_CODE = 9994;

   /** Shape type of the multipatch, which has no geometry here. */
   private static final int MULTIPATCH = 31;

   private final File m_file;
   private final RandomAccessFile m_shp;
   private final Index m_index;
   /**
    * The buffer is reused between reads and grows to the longest record read so far. It never
    * shrinks.
    */
   private byte[] m_buffer = new byte[256];

   /**
    * @param index where the records lie, from {@link #readIndex}
    */
   ShapeFile(File shp, Index index) throws IOException
   {
      m_file = shp;
      m_shp = new RandomAccessFile(shp, "r");
      m_index = index;
   }

   /**
    * Reads the geometry of a record.
    * @param record the record number, from 1
    * @return the geometry, or null for a null shape or a multipatch
    * @throws IOException if the record cannot be read or is damaged
    */
   ShapeRecord read(int record) throws IOException
   {
      // Records are numbered from 1 and the index arrays from 0. A number outside 1..count throws
      // an index exception.
      int length = m_index.m_lengths[record - 1];
      if (m_buffer.length < length)
      {
         m_buffer = new byte[length];
      }
      // The +8 skips the record header, which holds the record number and content length, so the
      // read starts at the shape type.
      m_shp.seek(m_index.m_offsets[record - 1] + 8);
      try
      {
         m_shp.readFully(m_buffer, 0, length);
         return decode(m_buffer, length);
      }
      catch (EOFException e)
      {
         throw new IOException(m_file.getPath() + ": record " + record + " runs past the end of the file");
      }
      catch (IOException e)
      {
         throw new IOException(m_file.getPath() + ", record " + record + ": " + e.getMessage());
      }
   }

   void close() throws IOException
   {
      m_shp.close();
   }

   /**
    * Decodes the content of a record: its shape type, then the shape. The Z and M variants are
    * read as their 2D shapes, their Z and M values left unread.
    */
   static ShapeRecord decode(byte[] content, int length) throws IOException
   {
      if (length < 4)
      {
         throw new IOException("the record is too short for its shape type");
      }
      ByteBuffer b = ByteBuffer.wrap(content, 0, length).order(ByteOrder.LITTLE_ENDIAN);
      int type = b.getInt();
      try
      {
         switch (type)
         {
            case 0:
            case MULTIPATCH:
               return null;
            case 1:
            case 11:
            case 21:
               // The Z and M points start with x and y. Their remaining values are not read.
               return new ShapeRecord(Geometry.TYPE_POINT, new double[][] { { b.getDouble(), b.getDouble() } });
            case 8:
            case 18:
            case 28:
            {
               // Skips the bounding box, four doubles or 32 bytes.
               b.position(b.position() + 32);
               int n = b.getInt();
               // Each point takes 16 bytes, so n is capped by what the record holds. With 100
               // bytes left, at most 6 points are allowed, and no array larger than the record is
               // allocated.
               if (n < 0 || n > b.remaining() / 16)
               {
                  throw new IOException("invalid point count " + n);
               }
               // An empty multipoint is treated like a null shape.
               if (n == 0)
               {
                  return null;
               }
               double[] pts = new double[2 * n];
               for (int i = 0; i < pts.length; i++)
               {
                  pts[i] = b.getDouble();
               }
               return new ShapeRecord(Geometry.TYPE_POINT, new double[][] { pts });
            }
            case 3:
            case 13:
            case 23:
               return readParts(b, Geometry.TYPE_LINE);
            case 5:
            case 15:
            case 25:
               return readParts(b, Geometry.TYPE_REGION);
            default:
               throw new IOException("unknown shape type " + type);
         }
      }
      catch (BufferUnderflowException e)
      {
         throw new IOException("the record is too short for its shape type " + type);
      }
   }

   /** Reads the parts of a polyline or polygon: bounds, part and point counts, part starts, points. */
   private static ShapeRecord readParts(ByteBuffer b, int kind) throws IOException
   {
      b.position(b.position() + 32);
      int parts = b.getInt();
      int points = b.getInt();
      // Each part start takes 4 bytes and each point 16 after them. With 40 bytes left and 2
      // parts, 32 bytes remain, so at most 2 points are allowed.
      if (parts < 0 || points < 0 || parts > b.remaining() / 4 || points > (b.remaining() - 4 * parts) / 16)
      {
         throw new IOException("invalid part or point count " + parts + ", " + points);
      }
      if (parts == 0 || points == 0)
      {
         return null;
      }
      int[] starts = new int[parts + 1];
      for (int i = 0; i < parts; i++)
      {
         starts[i] = b.getInt();
         // Starts must be non-decreasing and at most the point count, so each part below reads
         // zero or more pairs.
         if (starts[i] < 0 || starts[i] > points || (i > 0 && starts[i] < starts[i - 1]))
         {
            throw new IOException("invalid part start " + starts[i]);
         }
      }
      // This sentinel lets the last part's size be computed like the others.
      starts[parts] = points;
      double[][] lists = new double[parts][];
      for (int i = 0; i < parts; i++)
      {
         double[] pts = new double[2 * (starts[i + 1] - starts[i])];
         for (int j = 0; j < pts.length; j++)
         {
            pts[j] = b.getDouble();
         }
         lists[i] = pts;
      }
      return new ShapeRecord(kind, lists);
   }

   /**
    * Checks the header of a .shp file and reads the bounds of its records.
    * @return the bounds in table coordinates
    */
   static DoubleRect readBounds(File f) throws IOException
   {
      byte[] h = new byte[HEADER_SIZE];
      RandomAccessFile raf = new RandomAccessFile(f, "r");
      try
      {
         if (raf.length() < HEADER_SIZE)
         {
            throw new IOException(f.getPath() + " is too short to be a shape file");
         }
         raf.readFully(h);
      }
      finally
      {
         raf.close();
      }
      // The file code is big-endian, the buffer's default order.
      ByteBuffer b = ByteBuffer.wrap(h);
      if (b.getInt(0) != FILE_CODE)
      {
         throw new IOException(f.getPath() + " is not a shape file (file code " + b.getInt(0) + ")");
      }
      // The bounds are little-endian doubles at offsets 36 to 60, in the header order xmin, ymin,
      // xmax, ymax.
      b.order(ByteOrder.LITTLE_ENDIAN);
      return new DoubleRect(b.getDouble(36), b.getDouble(44), b.getDouble(52), b.getDouble(60));
   }

   /** Where the records of a .shp file lie. */
   static final class Index
   {
      /** The byte offset of each record. */
      final long[] m_offsets;
      /** The length in bytes of each record's content. */
      final int[] m_lengths;

      Index(long[] offsets, int[] lengths)
      {
         m_offsets = offsets;
         m_lengths = lengths;
      }
   }

   /**
    * Reads the offset and content length in bytes of each record from the .shx file, or, when
    * there is none, by walking the record headers of the .shp file.
    * @param shx the index file, or null if the table has none
    * @return the index
    */
   static Index readIndex(File shp, File shx) throws IOException
   {
      RandomAccessFile raf = new RandomAccessFile(shx != null ? shx : shp, "r");
      try
      {
         long fileLength = raf.length();
         if (shx != null)
         {
            if (fileLength < HEADER_SIZE)
            {
               throw new IOException(shx.getPath() + " is too short to be a shape index file");
            }
            // Each .shx entry is 8 bytes after the header, and a shorter tail is ignored. A
            // 124-byte file gives (124 - 100) / 8 = 3 records.
            int count = (int)((fileLength - HEADER_SIZE) / 8);
            byte[] bytes = new byte[8 * count];
            raf.seek(HEADER_SIZE);
            raf.readFully(bytes);
            ByteBuffer b = ByteBuffer.wrap(bytes);
            long[] offsets = new long[count];
            int[] lengths = new int[count];
            for (int i = 0; i < count; i++)
            {
               // Offsets and lengths are counted in 16-bit words and the offset is read unsigned.
               // An offset of 50 means byte 100, right after the header.
               offsets[i] = 2 * (b.getInt() & 0xFFFFFFFFL);
               lengths[i] = 2 * b.getInt();
               // A negative length means the doubled value overflowed.
               if (offsets[i] < HEADER_SIZE || lengths[i] < 0)
               {
                  throw new IOException(shx.getPath() + ": invalid entry for record " + (i + 1));
               }
            }
            return new Index(offsets, lengths);
         }
         // Without an index the record headers are walked. The arrays double in size when full.
         long[] offsets = new long[16];
         int[] lengths = new int[16];
         int count = 0;
         long at = HEADER_SIZE;
         // Only a complete 8-byte record header starts a record. Shorter trailing bytes are
         // ignored.
         while (at + 8 <= fileLength)
         {
            raf.seek(at + 4);
            // The content length is the big-endian word count at byte 4 of the record header.
            int length = 2 * raf.readInt();
            if (length < 0 || at + 8 + length > fileLength)
            {
               throw new IOException(shp.getPath() + ": record " + (count + 1) + " runs past the end of the file");
            }
            if (count == offsets.length)
            {
               offsets = Arrays.copyOf(offsets, 2 * count);
               lengths = Arrays.copyOf(lengths, 2 * count);
            }
            offsets[count] = at;
            lengths[count] = length;
            count++;
            at += 8 + length;
         }
         return new Index(Arrays.copyOf(offsets, count), Arrays.copyOf(lengths, count));
      }
      finally
      {
         raf.close();
      }
   }
}
