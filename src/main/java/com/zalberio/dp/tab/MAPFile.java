/*
 * Reads the object (.map) file of a native table and turns its stored objects into MAPObject
 * values. readHeader checks the fixed 512-byte header and, when a tool block is named, loads the
 * pen, brush, font and symbol lists into a Header; that Header is then handed to an instance that
 * answers readObject calls for offsets taken from the .id file. Object headers are parsed from one
 * object block through LEReader, while point lists and strings are followed across linked
 * coordinate blocks by ChainReader. Both read through a cache of at most 32 blocks keyed by file
 * offset. Every integer coordinate passes through Header.toX/toY, and every angle through angle(),
 * so the origin quadrant flips bounds, points, arcs and text placement alike.
 */
package com.zalberio.dp.tab;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The object file (.map) of a native TAB table. The file is made of blocks: a header block
 * (coordinate scale and origin, projection parameters, counts), object blocks holding the
 * object headers, coordinate blocks holding point lists and text strings, and tool blocks
 * holding the pens, brushes, fonts and symbols the objects refer to. Integer coordinates are
 * turned into table coordinates by the scale, displacement and origin quadrant of the header.
 * Objects are found through the row offsets of the .id file.
 */
final class MAPFile
{
   /**
    * Compared with the int32 at offset 0x100 of the first 512 bytes; any other value rejects the
    * file.
    */
   private static final int HEADER_MAGIC = 42424242;
   private static final int OBJECT_BLOCK = 2;
   private static final int COORD_BLOCK = 3;
   private static final int TOOL_BLOCK = 5;
   /**
    * Object blocks begin with 20 bytes, of which only the first 12 are read: block type, used byte
    * count and the x and y origin that compressed coordinates in the block are added to.
    */
   private static final int OBJECT_HEADER_SIZE = 20;
   /**
    * Chain blocks begin with their type (int16), their count of data bytes (int16) and the file
    * offset of the next block (int32, zero or less at the end).
    */
   private static final int CHAIN_HEADER_SIZE = 8;

   // object types
   static final int SYMBOL_C = 0x01, SYMBOL = 0x02;
   /**
    * In each pair the compressed code comes first and is one below the plain code; compressed
    * objects keep coordinates as signed 16-bit offsets from an origin instead of absolute 32-bit
    * values.
    */
   static final int LINE_C = 0x04, LINE = 0x05;
   static final int PLINE_C = 0x07, PLINE = 0x08;
   static final int ARC_C = 0x0a, ARC = 0x0b;
   static final int REGION_C = 0x0d, REGION = 0x0e;
   static final int TEXT_C = 0x10, TEXT = 0x11;
   static final int RECT_C = 0x13, RECT = 0x14;
   static final int ROUNDRECT_C = 0x16, ROUNDRECT = 0x17;
   static final int ELLIPSE_C = 0x19, ELLIPSE = 0x1a;
   static final int MULTIPLINE_C = 0x25, MULTIPLINE = 0x26;
   static final int FONTSYMBOL_C = 0x28, FONTSYMBOL = 0x29;
   static final int CUSTOMSYMBOL_C = 0x2b, CUSTOMSYMBOL = 0x2c;
   static final int V450_REGION_C = 0x2e, V450_REGION = 0x2f;
   static final int V450_MULTIPLINE_C = 0x31, V450_MULTIPLINE = 0x32;

   /**
    * Indexed by the header's units code; codes left null here make unitName fall back to "m".
    */
   private static final String[] UNIT_NAMES = new String[33];
   static
   {
      // Codes 0 to 9 map to these names in order.
      String[] names = { "mi", "km", "in", "ft", "yd", "mm", "cm", "m", "survey ft", "nmi" };
      System.arraycopy(names, 0, UNIT_NAMES, 0, names.length);
      UNIT_NAMES[13] = "degree";
      UNIT_NAMES[30] = "li";
      UNIT_NAMES[31] = "ch";
      UNIT_NAMES[32] = "rd";
   }

   /** The header block and tool definitions of a .map file, read once per table. */
   static final class Header
   {
      String m_path;
      /**
       * The length read when the header was loaded; block and object offsets are checked against
       * it.
       */
      long m_fileLength;
      int m_version;
      /**
       * Validated by readHeader as a non-zero multiple of 512.
       */
      int m_blockSize;
      /**
       * Bounds of all objects in integer coordinates, before scaling.
       */
      int m_ixMin, m_iyMin, m_ixMax, m_iyMax;
      int m_firstToolBlock;
      /**
       * Validated to 0..4; it decides which axes toX and toY negate.
       */
      int m_quadrant;
      int m_datumId, m_projId, m_ellipsoidId, m_unitsId;
      /**
       * Integer units per table unit and the displacement subtracted, or added when the axis is
       * flipped; both scales are checked to be positive and finite.
       */
      double m_xScale, m_yScale, m_xDispl, m_yDispl;
      double[] m_projParams = new double[6];
      double[] m_datumShift = new double[3];
      double[] m_datumParams = new double[5];
      /** pens: pixel width, pattern, point width (tenths of points), RGB */
      List m_pens = new ArrayList();
      /** brushes: pattern, transparent flag, foreground RGB, background RGB */
      List m_brushes = new ArrayList();
      /**
       * Font names as read from the tool block; each list keeps the order in which the definitions
       * appear.
       */
      List m_fonts = new ArrayList();
      /** symbols: number, point size, RGB */
      List m_symbols = new ArrayList();

      /**
       * Quadrants 2, 3 and 0 mirror x. With scale 1000 and displacement 1000, nx 5000 gives (5000
       * - 1000) / 1000 = 4 in quadrant 1 but -(5000 + 1000) / 1000 = -6 in quadrant 2.
       */
      double toX(int nx)
      {
         if (m_quadrant == 2 || m_quadrant == 3 || m_quadrant == 0)
         {
            return -(nx + m_xDispl) / m_xScale;
         }
         return (nx - m_xDispl) / m_xScale;
      }

      /**
       * Quadrants 3, 4 and 0 mirror y, in the same way toX mirrors x.
       */
      double toY(int ny)
      {
         if (m_quadrant == 3 || m_quadrant == 4 || m_quadrant == 0)
         {
            return -(ny + m_yDispl) / m_yScale;
         }
         return (ny - m_yDispl) / m_yScale;
      }

      /**
       * Must name the same quadrants as toX; angle() and the arc reading rely on it to know when
       * the x axis is reflected.
       */
      boolean flipsX()
      {
         return m_quadrant == 2 || m_quadrant == 3 || m_quadrant == 0;
      }

      /**
       * Must name the same quadrants as toY.
       */
      boolean flipsY()
      {
         return m_quadrant == 3 || m_quadrant == 4 || m_quadrant == 0;
      }

      /**
       * Maps the integer minimum and maximum corners through toX/toY, so on a flipped axis the
       * first value passed is the larger one.
       */
      DoubleRect getBounds()
      {
         DoubleRect r = new DoubleRect();
         r.set(toX(m_ixMin), toY(m_iyMin), toX(m_ixMax), toY(m_iyMax));
         return r;
      }

      /**
       * The CoordSys clause of the coordinate system the header describes.
       */
      String getCoordSysClause()
      {
         StringBuffer sb = new StringBuffer("CoordSys ");
         // Projection 0 is written as a non-earth system whose bounds are the integer range of
         // plus or minus one billion mapped into table units.
         if (m_projId == 0)
         {
            DoubleRect b = new DoubleRect();
            // With scale 1000, displacement 0 and quadrant 1 this gives bounds (-1000000,
            // -1000000) (1000000, 1000000).
            b.set(toX(-1000000000), toY(-1000000000), toX(1000000000), toY(1000000000));
            sb.append("NonEarth Units \"").append(unitName(m_unitsId)).append("\" Bounds (")
              .append(b.xmin).append(", ").append(b.ymin).append(") (")
              .append(b.xmax).append(", ").append(b.ymax).append(")");
            return sb.toString();
         }
         sb.append("Earth Projection ").append(m_projId).append(", ");
         // Only consulted when choosing the pre-500 default datum below.
         boolean noShift = m_datumShift[0] == 0 && m_datumShift[1] == 0 && m_datumShift[2] == 0;
         // Datum 9999 spells out the ellipsoid, three shifts and five more datum parameters.
         if (m_datumId == 9999)
         {
            sb.append("9999, ").append(m_ellipsoidId);
            for (int i = 0; i < 3; i++)
            {
               sb.append(", ").append(m_datumShift[i]);
            }
            for (int i = 0; i < 5; i++)
            {
               sb.append(", ").append(m_datumParams[i]);
            }
         }
         else if (m_datumId != 0 && m_datumId != 999)
         {
            // A known datum number stands alone.
            sb.append(m_datumId);
         }
         else if (m_datumId == 0 && m_ellipsoidId == 28 && noShift)
         {
            // files before version 500 leave the datum number out; this is WGS 84
            sb.append(104);
         }
         else
         {
            // Any other case, including datum 999, is written as 999 with the ellipsoid and the
            // three shifts.
            sb.append("999, ").append(m_ellipsoidId);
            for (int i = 0; i < 3; i++)
            {
               sb.append(", ").append(m_datumShift[i]);
            }
         }
         // Projection 1 takes no units or parameters; every other projection gets the units name
         // and all six parameters, used or not.
         if (m_projId != 1)
         {
            sb.append(", \"").append(unitName(m_unitsId)).append("\"");
            for (int i = 0; i < 6; i++)
            {
               sb.append(", ").append(m_projParams[i]);
            }
         }
         return sb.toString();
      }

      /**
       * Builds the clause and parses it; any failure, whatever its type, becomes a
       * TABFormatException that carries the path and the clause.
       */
      CoordSys createCoordSys() throws TABFormatException
      {
         String clause = getCoordSysClause();
         try
         {
            return CoordSys.createFromMapBasic(clause);
         }
         catch (Exception e)
         {
            throw new TABFormatException(m_path + ": unsupported coordinate system \"" + clause + "\": " + e.getMessage());
         }
      }

      /**
       * Codes outside the table, or unnamed within it, give "m".
       */
      private String unitName(int code)
      {
         if (code >= 0 && code < UNIT_NAMES.length && UNIT_NAMES[code] != null)
         {
            return UNIT_NAMES[code];
         }
         return "m";
      }
   }

   /**
    * Reads and checks the header block and the tool definitions of a .map file.
    */
   static Header readHeader(File file) throws IOException
   {
      // Checked first so a missing file gives a format error that names the path, not a bare I/O
      // error.
      if (!file.isFile())
      {
         throw new TABFormatException("Object file not found: " + file.getPath());
      }
      // The file is opened only for the header and tools and is closed in the finally block, even
      // when a check fails.
      RandomAccessFile raf = new RandomAccessFile(file, "r");
      try
      {
         Header h = new Header();
         h.m_path = file.getPath();
         h.m_fileLength = raf.length();
         // The header fields read below all lie within the first 512 bytes.
         if (h.m_fileLength < 512)
         {
            throw new TABFormatException(h.m_path + " is too short for a .map header (" + h.m_fileLength + " bytes)");
         }
         byte[] buf = new byte[512];
         raf.readFully(buf);
         LEReader r = new LEReader(buf, 0, buf.length, h.m_path);
         r.seek(0x100);
         if (r.readInt32() != HEADER_MAGIC)
         {
            throw new TABFormatException(h.m_path + " is not a .map file: bad header magic number");
         }
         h.m_version = r.readInt16();
         // Masked to read the size as unsigned, so sizes up to 65024 pass the check below.
         h.m_blockSize = r.readInt16() & 0xffff;
         if (h.m_blockSize < 512 || h.m_blockSize % 512 != 0)
         {
            throw new TABFormatException(h.m_path + ": bad block size " + h.m_blockSize);
         }
         // This double is read only to move past it.
         r.readDouble();
         h.m_ixMin = r.readInt32();
         h.m_iyMin = r.readInt32();
         h.m_ixMax = r.readInt32();
         h.m_iyMax = r.readInt32();
         // Later fields sit at fixed offsets, so the reader seeks rather than reading on.
         r.seek(0x130);
         r.readInt32(); // first index block
         r.readInt32(); // first garbage block
         h.m_firstToolBlock = r.readInt32();
         r.seek(0x15e);
         r.readByte(); // distance units
         r.readByte(); // spatial index depth
         r.readByte(); // coordinate precision
         h.m_quadrant = r.readByte();
         r.seek(0x16a);
         h.m_datumId = r.readInt16() & 0xffff;
         // Files before version 500 carry no datum number; zero makes getCoordSysClause build the
         // datum from the ellipsoid and shifts.
         if (h.m_version < 500)
         {
            h.m_datumId = 0;
         }
         // The byte at 0x16c, just after the datum number, is skipped.
         r.seek(0x16d);
         h.m_projId = r.readByte();
         h.m_ellipsoidId = r.readByte();
         h.m_unitsId = r.readByte();
         h.m_xScale = r.readDouble();
         h.m_yScale = r.readDouble();
         h.m_xDispl = r.readDouble();
         h.m_yDispl = r.readDouble();
         for (int i = 0; i < 6; i++)
         {
            h.m_projParams[i] = r.readDouble();
         }
         for (int i = 0; i < 3; i++)
         {
            h.m_datumShift[i] = r.readDouble();
         }
         for (int i = 0; i < 5; i++)
         {
            // Files of version 200 or earlier hold no extra datum parameters, so zeros are used
            // and nothing is read.
            h.m_datumParams[i] = h.m_version <= 200 ? 0.0 : r.readDouble();
         }
         // Written with negated comparisons so that NaN, zero and negative scales all fail; this
         // keeps the divisions in toX and toY finite.
         if (!(h.m_xScale > 0) || !(h.m_yScale > 0) || Double.isInfinite(h.m_xScale) || Double.isInfinite(h.m_yScale))
         {
            throw new TABFormatException(h.m_path + ": bad coordinate scale " + h.m_xScale + ", " + h.m_yScale);
         }
         if (h.m_quadrant < 0 || h.m_quadrant > 4)
         {
            throw new TABFormatException(h.m_path + ": bad coordinate origin quadrant " + h.m_quadrant);
         }
         // The tools are read through a private instance that shares this open file; it does not
         // own the file, so only the finally block here closes it.
         if (h.m_firstToolBlock != 0)
         {
            MAPFile map = new MAPFile(raf, h);
            map.readTools();
         }
         return h;
      }
      finally
      {
         raf.close();
      }
   }

   private final RandomAccessFile m_raf;
   private final Header m_header;
   /**
    * True only for the public constructor; close() leaves a borrowed file open.
    */
   private final boolean m_ownsFile;
   /** the Java name of the charset of text objects */
   private final String m_charset;
   /** the last blocks read, by file offset */
   private final Map m_blocks = new LinkedHashMap(32, 0.75f, true)
   {
      protected boolean removeEldestEntry(Map.Entry eldest)
      {
         return size() > 32;
      }
   };

   /**
    * Used only while reading tools, whose font names are decoded as ISO-8859-1 anyway.
    */
   private MAPFile(RandomAccessFile raf, Header header)
   {
      m_raf = raf;
      m_header = header;
      m_ownsFile = false;
      m_charset = "ISO-8859-1";
   }

   /**
    * Opens the .map file for reading objects.
    * @param charset the Java name of the charset of text objects
    */
   MAPFile(File file, Header header, String charset) throws IOException
   {
      // Each instance opens its own handle; the Header may be shared between instances.
      if (!file.isFile())
      {
         throw new TABFormatException("Object file not found: " + file.getPath());
      }
      m_raf = new RandomAccessFile(file, "r");
      m_header = header;
      m_ownsFile = true;
      m_charset = charset;
   }

   Header getHeader()
   {
      return m_header;
   }

   /**
    * Closes the file only when this instance opened it.
    */
   void close() throws IOException
   {
      if (m_ownsFile)
      {
         m_raf.close();
      }
   }

   /**
    * Returns a full block of m_header.m_blockSize bytes, read once and then served from the cache.
    */
   private byte[] block(int blockStart) throws IOException
   {
      Integer key = new Integer(blockStart);
      byte[] b = (byte[])m_blocks.get(key);
      if (b == null)
      {
         // Callers pass block-aligned offsets; only the range is checked here.
         if (blockStart < 0 || blockStart >= m_header.m_fileLength)
         {
            throw new TABFormatException(m_header.m_path + ": block offset " + blockStart + " lies outside the file");
         }
         b = new byte[m_header.m_blockSize];
         m_raf.seek(blockStart);
         // The last block may be short: with block size 512 and a 1300-byte file, the block at
         // 1024 reads 276 bytes and the rest of the array stays zero.
         int n = (int)Math.min(b.length, m_header.m_fileLength - blockStart);
         m_raf.readFully(b, 0, n);
         m_blocks.put(key, b);
      }
      return b;
   }

   /**
    * Reads bytes that run on through a chain of coordinate or tool blocks; each block starts
    * with its type, its count of data bytes and the offset of the next block.
    */
   private final class ChainReader
   {
      private final int m_blockType;
      private byte[] m_buf;
      private int m_pos;
      private int m_end;
      private int m_next;
      private int m_blocksLeft;

      /**
       * Positions the reader at a data offset inside a chain block of the expected type, loading
       * that block first.
       */
      ChainReader(int offset, int blockType) throws IOException
      {
         m_blockType = blockType;
         // One load more than the file has blocks; a chain that needs more loads must revisit a
         // block. With a 4096-byte file and 512-byte blocks, 9 loads are allowed.
         m_blocksLeft = (int)(m_header.m_fileLength / m_header.m_blockSize) + 1;
         int start = offset - offset % m_header.m_blockSize;
         load(start);
         // The offset must fall after the 8-byte chain header and no further than the block's used
         // data; an offset equal to the end is accepted, and the first read then moves to the next
         // block.
         if (offset - start < CHAIN_HEADER_SIZE || offset - start > m_end)
         {
            throw new TABFormatException(m_header.m_path + ": data offset " + offset + " lies outside its block's data");
         }
         m_pos = offset - start;
      }

      /**
       * Every load, including the first, counts against m_blocksLeft; the reader position resets
       * to just after the chain header.
       */
      private void load(int start) throws IOException
      {
         if (--m_blocksLeft < 0)
         {
            throw new TABFormatException(m_header.m_path + ": the chain of blocks loops");
         }
         m_buf = block(start);
         LEReader r = new LEReader(m_buf, 0, CHAIN_HEADER_SIZE, m_header.m_path);
         int type = r.readInt16();
         int used = r.readInt16() & 0xffff;
         m_next = r.readInt32();
         if (type != m_blockType)
         {
            throw new TABFormatException(m_header.m_path + ": block at " + start + " has type " + type
                                         + " where type " + m_blockType + " is expected");
         }
         // The used count is capped so a damaged count cannot read past the block array.
         m_end = Math.min(CHAIN_HEADER_SIZE + used, m_buf.length);
         m_pos = CHAIN_HEADER_SIZE;
      }

      int readByte() throws IOException
      {
         // A loop rather than a single step, so blocks holding no data bytes are passed over.
         while (m_pos >= m_end)
         {
            if (m_next <= 0)
            {
               throw new TABFormatException(m_header.m_path + ": data runs past the last block of its chain");
            }
            // Next offsets must be block-aligned because load reads the chain header at the start
            // of the block.
            if (m_next % m_header.m_blockSize != 0)
            {
               throw new TABFormatException(m_header.m_path + ": bad next block offset " + m_next);
            }
            load(m_next);
         }
         return m_buf[m_pos++] & 0xff;
      }

      int readInt16() throws IOException
      {
         // Little-endian, sign-extended through the short cast: bytes 0xfe 0xff give -2.
         int v = readByte() | (readByte() << 8);
         return (short)v;
      }

      int readInt32() throws IOException
      {
         // Little-endian; the fourth byte shifted by 24 supplies the sign.
         return readByte() | (readByte() << 8) | (readByte() << 16) | (readByte() << 24);
      }

      int readRGB() throws IOException
      {
         // The first byte lands in bits 16 to 23, the red channel as Color reads it.
         return (readByte() << 16) | (readByte() << 8) | readByte();
      }

      /**
       * Reads byte by byte, so the bytes may span several chained blocks.
       */
      byte[] readBytes(int n) throws IOException
      {
         byte[] out = new byte[n];
         for (int i = 0; i < n; i++)
         {
            out[i] = (byte)readByte();
         }
         return out;
      }

      boolean atEnd()
      {
         // True only when the current block's data is used up and no next block is named.
         return m_pos >= m_end && m_next <= 0;
      }
   }

   /**
    * Fills the Header's tool lists from the tool chain until its data ends or a type-0 byte
    * appears.
    */
   private void readTools() throws IOException
   {
      // The first definition sits right after the chain header of the first tool block.
      ChainReader r = new ChainReader(m_header.m_firstToolBlock + CHAIN_HEADER_SIZE, TOOL_BLOCK);
      while (!r.atEnd())
      {
         int type = r.readByte();
         switch (type)
         {
            case 1: // pen
            {
               // Each definition starts with a type byte and an int32 that is skipped.
               r.readInt32();
               int pixelWidth = r.readByte();
               int pattern = r.readByte();
               int pointWidth = r.readByte();
               int rgb = r.readRGB();
               // Example: pixel width 9 with point width 44 gives 44 + 256 = 300 tenths of points
               // and a pixel width of 1.
               if (pixelWidth > 7)
               {
                  // widths over 255 tenths of points keep their high bits here
                  pointWidth += (pixelWidth - 8) * 0x100;
                  pixelWidth = 1;
               }
               m_header.m_pens.add(new int[] { pixelWidth, pattern, pointWidth, rgb });
               break;
            }
            case 2: // brush
            {
               r.readInt32();
               int pattern = r.readByte();
               int transparent = r.readByte();
               int fg = r.readRGB();
               int bg = r.readRGB();
               m_header.m_brushes.add(new int[] { pattern, transparent, fg, bg });
               break;
            }
            case 3: // font
            {
               r.readInt32();
               byte[] name = r.readBytes(32);
               int len = 0;
               while (len < name.length && name[len] != 0)
               {
                  len++;
               }
               m_header.m_fonts.add(new String(name, 0, len, "ISO-8859-1"));
               break;
            }
            case 4: // symbol
            {
               r.readInt32();
               int number = r.readInt16();
               int size = r.readInt16();
               r.readByte();
               int rgb = r.readRGB();
               m_header.m_symbols.add(new int[] { number, size, rgb });
               break;
            }
            case 0:
               // padding at the end of the definitions
               return;
            default:
               // An unknown tool type fails the whole header, because the length of its record is
               // not known and reading could not go on.
               throw new TABFormatException(m_header.m_path + ": unknown drawing tool type " + type);
         }
      }
   }

   /**
    * Color(int) builds an opaque color from the low 24 bits; the mask drops anything above them.
    */
   static Color color(int rgb)
   {
      return new Color(rgb & 0xffffff);
   }

   // ------------------------------------------------------------------ objects

   private int[] coord(LEReader r, boolean compressed, int cx, int cy) throws IOException
   {
      // Compressed points are signed 16-bit offsets from the origin; with origin x 100000 and an
      // offset of -5 the result is 99995.
      if (compressed)
      {
         return new int[] { cx + r.readInt16(), cy + r.readInt16() };
      }
      return new int[] { r.readInt32(), r.readInt32() };
   }

   /**
    * The same decoding as the LEReader version, for data read through a block chain.
    */
   private int[] coord(ChainReader r, boolean compressed, int cx, int cy) throws IOException
   {
      if (compressed)
      {
         return new int[] { cx + r.readInt16(), cy + r.readInt16() };
      }
      return new int[] { r.readInt32(), r.readInt32() };
   }

   /**
    * The two corners are sorted after mapping, because a flipped axis reverses their order.
    */
   private void setBounds(MAPObject o, int[] p1, int[] p2)
   {
      double x1 = m_header.toX(p1[0]);
      double y1 = m_header.toY(p1[1]);
      double x2 = m_header.toX(p2[0]);
      double y2 = m_header.toY(p2[1]);
      o.m_xmin = Math.min(x1, x2);
      o.m_xmax = Math.max(x1, x2);
      o.m_ymin = Math.min(y1, y2);
      o.m_ymax = Math.max(y1, y2);
   }

   /**
    * Reads the object stored at an offset named by the .id file.
    * @param offset the offset of the object in the .map file
    * @param row the row the object belongs to, checked against the object's own id
    * @param withCoordinates false to read only the header (kind, bounds, label point, tools)
    */
   MAPObject readObject(int offset, int row, boolean withCoordinates) throws IOException
   {
      // Reads an object header from its object block and, when asked, its coordinates or text from
      // the coordinate chain; the kind, bounds and label are always filled.
      int bs = m_header.m_blockSize;
      // Offsets inside the first block are rejected, since that block holds the file header.
      if (offset < bs || offset >= m_header.m_fileLength)
      {
         throw new TABFormatException(m_header.m_path + ": object offset " + offset + " of row " + row + " lies outside the file");
      }
      int start = offset - offset % bs;
      byte[] b = block(start);
      LEReader head = new LEReader(b, 0, OBJECT_HEADER_SIZE, m_header.m_path);
      int blockType = head.readInt16();
      int used = head.readInt16() & 0xffff;
      // The block's origin, added to every compressed coordinate stored in this block.
      int cx = head.readInt32();
      int cy = head.readInt32();
      int end = Math.min(OBJECT_HEADER_SIZE + used, b.length);
      // The block must be an object block, and the offset must fall after its 20-byte header and
      // inside its used data.
      if (blockType != OBJECT_BLOCK || offset - start < OBJECT_HEADER_SIZE || offset - start >= end)
      {
         throw new TABFormatException(m_header.m_path + ": no object block data at offset " + offset + " (row " + row + ")");
      }
      LEReader r = new LEReader(b, offset - start, end, m_header.m_path);
      MAPObject o = new MAPObject();
      o.m_type = r.readByte();
      // Only the low 30 bits of the stored id are compared with the row.
      int id = r.readInt32() & 0x3fffffff;
      if (id != row)
      {
         throw new TABFormatException(m_header.m_path + ": the object at offset " + offset + " belongs to row " + id
                                      + ", the .id file names it for row " + row);
      }
      int type = o.m_type;
      boolean compressed;
      switch (type)
      {
         case SYMBOL_C:
         case SYMBOL:
         {
            compressed = type == SYMBOL_C;
            int[] p = coord(r, compressed, cx, cy);
            o.m_symbolId = r.readByte();
            point(o, p);
            break;
         }
         case FONTSYMBOL_C:
         case FONTSYMBOL:
         {
            compressed = type == FONTSYMBOL_C;
            o.m_symbolKind = MAPObject.SYMBOL_FONT;
            o.m_symbolNo = r.readByte();
            o.m_pointSize = r.readByte();
            o.m_fontStyle = r.readInt16() & 0xffff;
            o.m_color = r.readRGB();
            o.m_bgColor = r.readRGB();
            // Angles are stored in tenths of a degree: raw 450 gives 45 in quadrant 1 and 180 - 45
            // = 135 in quadrant 2.
            o.m_angle = angle(r.readInt16() / 10.0);
            int[] p = coord(r, compressed, cx, cy);
            o.m_fontId = r.readByte();
            point(o, p);
            break;
         }
         case CUSTOMSYMBOL_C:
         case CUSTOMSYMBOL:
         {
            compressed = type == CUSTOMSYMBOL_C;
            o.m_symbolKind = MAPObject.SYMBOL_CUSTOM;
            // This byte is skipped.
            r.readByte();
            o.m_customStyle = r.readByte();
            int[] p = coord(r, compressed, cx, cy);
            o.m_symbolId = r.readByte();
            o.m_fontId = r.readByte();
            point(o, p);
            break;
         }
         case LINE_C:
         case LINE:
         {
            compressed = type == LINE_C;
            int[] p1 = coord(r, compressed, cx, cy);
            int[] p2 = coord(r, compressed, cx, cy);
            o.m_penId = r.readByte();
            o.m_kind = MAPObject.KIND_LINE;
            setBounds(o, p1, p2);
            // The endpoints keep their stored order; only the bounds are sorted.
            o.m_parts = new double[][] { { m_header.toX(p1[0]), m_header.toY(p1[1]), m_header.toX(p2[0]), m_header.toY(p2[1]) } };
            break;
         }
         case PLINE_C:
         case PLINE:
         case MULTIPLINE_C:
         case MULTIPLINE:
         case V450_MULTIPLINE_C:
         case V450_MULTIPLINE:
         case REGION_C:
         case REGION:
         case V450_REGION_C:
         case V450_REGION:
            readPolyObject(o, r, withCoordinates);
            break;
         case ARC_C:
         case ARC:
         {
            compressed = type == ARC_C;
            // Start and end angles come in tenths of a degree, then e1/e2 bound the whole ellipse
            // and m1/m2 bound the drawn arc.
            double start0 = r.readInt16() / 10.0;
            double end0 = r.readInt16() / 10.0;
            int[] e1 = coord(r, compressed, cx, cy);
            int[] e2 = coord(r, compressed, cx, cy);
            int[] m1 = coord(r, compressed, cx, cy);
            int[] m2 = coord(r, compressed, cx, cy);
            o.m_penId = r.readByte();
            o.m_kind = MAPObject.KIND_LINE;
            // The object's bounds come from the arc's own box, while its points are drawn on the
            // ellipse given by e1/e2.
            setBounds(o, m1, m2);
            double a1 = angle(start0);
            double a2 = angle(end0);
            // In quadrant 2 a stored arc from 0 to 90 maps to 180 and 90; swapping gives 90 to
            // 180, the mirror image drawn counter-clockwise.
            if (m_header.flipsX() != m_header.flipsY())
            {
               // a reflection turns the arc the other way round
               double t = a1;
               a1 = a2;
               a2 = t;
            }
            MAPObject ell = new MAPObject();
            setBounds(ell, e1, e2);
            if (withCoordinates)
            {
               o.m_parts = new double[][] { arc(ell, a1, a2, false) };
            }
            break;
         }
         case TEXT_C:
         case TEXT:
            readText(o, r, cx, cy, withCoordinates);
            break;
         case RECT_C:
         case RECT:
         case ROUNDRECT_C:
         case ROUNDRECT:
         case ELLIPSE_C:
         case ELLIPSE:
         {
            compressed = type == RECT_C || type == ROUNDRECT_C || type == ELLIPSE_C;
            double rx = 0;
            double ry = 0;
            if (type == ROUNDRECT_C || type == ROUNDRECT)
            {
               // The rounding is stored as full corner width and height, halved into radii in
               // table units: width 2000 at x scale 1000 gives a radius of 1.0.
               int cw = compressed ? r.readInt16() : r.readInt32();
               int ch = compressed ? r.readInt16() : r.readInt32();
               rx = Math.abs(cw / m_header.m_xScale) / 2.0;
               ry = Math.abs(ch / m_header.m_yScale) / 2.0;
            }
            int[] p1 = coord(r, compressed, cx, cy);
            int[] p2 = coord(r, compressed, cx, cy);
            o.m_penId = r.readByte();
            o.m_brushId = r.readByte();
            o.m_kind = MAPObject.KIND_REGION;
            setBounds(o, p1, p2);
            // Shapes built from a bounding box take its center as their label point.
            o.m_hasLabel = true;
            o.m_labelX = (o.m_xmin + o.m_xmax) / 2;
            o.m_labelY = (o.m_ymin + o.m_ymax) / 2;
            // One part, with a zero as each poly section's header would give.
            o.m_holes = new int[] { 0 };
            if (withCoordinates)
            {
               if (type == ELLIPSE_C || type == ELLIPSE)
               {
                  o.m_parts = new double[][] { arc(o, 0, 360, true) };
               }
               else if (type == RECT_C || type == RECT || rx == 0 || ry == 0)
               {
                  // A closed ring of five points that repeats the first corner.
                  o.m_parts = new double[][] { { o.m_xmin, o.m_ymin, o.m_xmax, o.m_ymin, o.m_xmax, o.m_ymax,
                                                 o.m_xmin, o.m_ymax, o.m_xmin, o.m_ymin } };
               }
               else
               {
                  // Radii are capped at half the width and height so the corner arcs cannot
                  // overlap.
                  o.m_parts = new double[][] { roundRect(o, Math.min(rx, (o.m_xmax - o.m_xmin) / 2),
                                                         Math.min(ry, (o.m_ymax - o.m_ymin) / 2)) };
               }
            }
            break;
         }
         default:
            // multipoints, collections and later object types are not drawn
            o.m_kind = MAPObject.KIND_NONE;
            break;
      }
      return o;
   }

   /**
    * Bounds collapse to the point, which also serves as the label point and the only part.
    */
   private void point(MAPObject o, int[] p)
   {
      o.m_kind = MAPObject.KIND_POINT;
      double x = m_header.toX(p[0]);
      double y = m_header.toY(p[1]);
      o.m_xmin = o.m_xmax = o.m_labelX = x;
      o.m_ymin = o.m_ymax = o.m_labelY = y;
      o.m_hasLabel = true;
      o.m_parts = new double[][] { { x, y } };
   }

   /** Turns an angle of the integer space into one of table coordinates. */
   private double angle(double a)
   {
      // Reflecting x turns an angle a into 180 - a; reflecting y turns it into -a. In quadrant 3
      // both apply, so 30 becomes 150, then -150, and finally 210.
      if (m_header.flipsX())
      {
         a = 180.0 - a;
      }
      if (m_header.flipsY())
      {
         a = -a;
      }
      // Java's % keeps the sign of a negative value, so the result is shifted into 0..360.
      a = a % 360.0;
      return a < 0 ? a + 360.0 : a;
   }

   /** Points along the ellipse inscribed in the object's bounds, counter-clockwise. */
   private static double[] arc(MAPObject bounds, double fromDeg, double toDeg, boolean close)
   {
      // Angles are taken in table coordinates, from the positive x axis toward positive y.
      double cx = (bounds.m_xmin + bounds.m_xmax) / 2;
      double cy = (bounds.m_ymin + bounds.m_ymax) / 2;
      double rx = (bounds.m_xmax - bounds.m_xmin) / 2;
      double ry = (bounds.m_ymax - bounds.m_ymin) / 2;
      // A sweep of zero or less gains a full turn, so equal start and end angles draw a whole
      // ellipse.
      double sweep = toDeg - fromDeg;
      if (sweep <= 0)
      {
         sweep += 360.0;
      }
      // About one segment per 5 degrees, never fewer than 2: a 90-degree sweep gives 18 segments
      // and 19 points.
      int n = Math.max(2, (int)Math.ceil(sweep / 5.0));
      double[] pts = new double[2 * (n + 1)];
      for (int i = 0; i <= n; i++)
      {
         double a = Math.toRadians(fromDeg + sweep * i / n);
         pts[2 * i] = cx + rx * Math.cos(a);
         pts[2 * i + 1] = cy + ry * Math.sin(a);
      }
      if (close)
      {
         // The last point is set to exactly the first, so rounding in cos and sin cannot leave a
         // gap in a closed ring.
         pts[2 * n] = pts[0];
         pts[2 * n + 1] = pts[1];
      }
      return pts;
   }

   /**
    * Builds the ring of a rounded rectangle from four quarter ellipses of radii rx and ry.
    */
   private static double[] roundRect(MAPObject o, double rx, double ry)
   {
      // Each row gives a corner's arc center and start angle, going counter-clockwise from the
      // corner at minimum y and maximum x.
      double[][] corners =
      {
         { o.m_xmax - rx, o.m_ymin + ry, 270 },
         { o.m_xmax - rx, o.m_ymax - ry, 0 },
         { o.m_xmin + rx, o.m_ymax - ry, 90 },
         { o.m_xmin + rx, o.m_ymin + ry, 180 },
      };
      int steps = 6;
      // Seven points per corner and one closing point: 29 points, 58 numbers.
      double[] pts = new double[2 * (4 * (steps + 1) + 1)];
      int k = 0;
      for (int c = 0; c < 4; c++)
      {
         for (int i = 0; i <= steps; i++)
         {
            double a = Math.toRadians(corners[c][2] + 90.0 * i / steps);
            pts[k++] = corners[c][0] + rx * Math.cos(a);
            pts[k++] = corners[c][1] + ry * Math.sin(a);
         }
      }
      pts[k++] = pts[0];
      pts[k++] = pts[1];
      return pts;
   }

   /**
    * Fills the header fields of a polyline, multi-polyline or region and, when asked, its parts
    * from the coordinate chain.
    */
   private void readPolyObject(MAPObject o, LEReader r, boolean withCoordinates) throws IOException
   {
      int type = o.m_type;
      boolean compressed = type == PLINE_C || type == MULTIPLINE_C || type == V450_MULTIPLINE_C
                           || type == REGION_C || type == V450_REGION_C;
      boolean region = type == REGION_C || type == REGION || type == V450_REGION_C || type == V450_REGION;
      boolean single = type == PLINE_C || type == PLINE;
      boolean v450 = type == V450_REGION_C || type == V450_REGION || type == V450_MULTIPLINE_C || type == V450_MULTIPLINE;
      // The offset of the coordinate data in the chain and its size in bytes, with the top bit
      // dropped.
      int coordPtr = r.readInt32();
      int dataSize = r.readInt32() & 0x7fffffff;
      // A single polyline has no section count and no section headers.
      int sections = single ? 1 : (r.readInt16() & 0xffff);
      int orgX;
      int orgY;
      int[] label;
      int[] min;
      int[] max;
      // Compressed objects carry their own origin after the label offsets; the label, bounds and
      // all vertices are offsets from it, not from the block origin.
      if (compressed)
      {
         int lx = r.readInt16();
         int ly = r.readInt16();
         orgX = r.readInt32();
         orgY = r.readInt32();
         label = new int[] { orgX + lx, orgY + ly };
         min = coord(r, true, orgX, orgY);
         max = coord(r, true, orgX, orgY);
      }
      else
      {
         label = coord(r, false, 0, 0);
         min = coord(r, false, 0, 0);
         max = coord(r, false, 0, 0);
         orgX = 0;
         orgY = 0;
      }
      o.m_penId = r.readByte();
      if (region)
      {
         // Only regions store a brush.
         o.m_brushId = r.readByte();
      }
      o.m_kind = region ? MAPObject.KIND_REGION : MAPObject.KIND_LINE;
      setBounds(o, min, max);
      o.m_hasLabel = true;
      o.m_labelX = m_header.toX(label[0]);
      o.m_labelY = m_header.toY(label[1]);
      // A header-only read returns before the coordinate chain is touched.
      if (!withCoordinates)
      {
         return;
      }
      int coordSize = compressed ? 4 : 8;
      // Section headers hold two counts, two corners and an int32; version 450 kinds widen the
      // counts to 32 bits. Uncompressed old sections take 2 + 2 + 8 + 8 + 4 = 24 bytes.
      int hdrSize = single ? 0 : (v450 ? (compressed ? 20 : 28) : (compressed ? 16 : 24));
      // The section headers alone must fit in the data size, computed in long so a large count
      // cannot overflow.
      if (sections < 1 || (long)sections * hdrSize > dataSize)
      {
         throw new TABFormatException(m_header.m_path + ": bad section count " + sections + " of a "
                                      + (region ? "region" : "polyline"));
      }
      ChainReader c = new ChainReader(coordPtr, COORD_BLOCK);
      int[] counts = new int[sections];
      o.m_holes = new int[sections];
      long total = 0;
      if (single)
      {
         // A single polyline takes its vertex count from the data size: 40 compressed bytes give
         // 10 vertices.
         counts[0] = dataSize / coordSize;
         total = counts[0];
      }
      else
      {
         for (int i = 0; i < sections; i++)
         {
            counts[i] = v450 ? c.readInt32() : (c.readInt16() & 0xffff);
            o.m_holes[i] = v450 ? c.readInt32() : (c.readInt16() & 0xffff);
            // The section bounds and the trailing int32 are read only to move past them.
            coord(c, compressed, orgX, orgY);
            coord(c, compressed, orgX, orgY);
            c.readInt32();
            // Only the 32-bit counts of version 450 sections can come out negative.
            if (counts[i] < 0)
            {
               throw new TABFormatException(m_header.m_path + ": bad vertex count " + counts[i]);
            }
            total += counts[i];
         }
      }
      // Checked before any arrays are allocated, so a damaged count cannot ask for more vertices
      // than the data holds.
      if ((long)sections * hdrSize + total * coordSize > dataSize)
      {
         throw new TABFormatException(m_header.m_path + ": " + total + " vertices do not fit the "
                                      + dataSize + " bytes of coordinate data");
      }
      o.m_parts = new double[sections][];
      // All vertices follow the section headers, section after section in the same order.
      for (int i = 0; i < sections; i++)
      {
         double[] pts = new double[2 * counts[i]];
         for (int k = 0; k < counts[i]; k++)
         {
            int[] p = coord(c, compressed, orgX, orgY);
            pts[2 * k] = m_header.toX(p[0]);
            pts[2 * k + 1] = m_header.toY(p[1]);
         }
         o.m_parts[i] = pts;
      }
   }

   /**
    * Reads a text object's styling, anchor and size from its header and, when asked, its string
    * from the coordinate chain decoded with m_charset.
    */
   private void readText(MAPObject o, LEReader r, int cx, int cy, boolean withCoordinates) throws IOException
   {
      boolean compressed = o.m_type == TEXT_C;
      // The string is a byte count at an offset in the coordinate chain.
      int strPtr = r.readInt32();
      int strLen = r.readInt16() & 0xffff;
      o.m_textJustification = r.readInt16() & 0xffff;
      double angleDeg = angle(r.readInt16() / 10.0);
      o.m_fontStyle = r.readInt16() & 0xffff;
      o.m_color = r.readRGB();
      o.m_bgColor = r.readRGB();
      int[] lineEnd = coord(r, compressed, cx, cy);
      // The text height in integer y units, turned into table units below by dividing by the y
      // scale.
      int height = compressed ? r.readInt16() : r.readInt32();
      o.m_fontId = r.readByte();
      // The corners of the box that holds the rotated text.
      int[] p1 = coord(r, compressed, cx, cy);
      int[] p2 = coord(r, compressed, cx, cy);
      o.m_penId = r.readByte();
      o.m_kind = MAPObject.KIND_TEXT;
      setBounds(o, p1, p2);
      o.m_angle = angleDeg;
      o.m_lineEndX = m_header.toX(lineEnd[0]);
      o.m_lineEndY = m_header.toY(lineEnd[1]);
      double h = Math.abs(height / m_header.m_yScale);
      o.m_textHeight = h;
      // the bounds hold the rotated text box; find its lower left corner and its width
      double a = Math.toRadians(angleDeg);
      double sin = Math.sin(a);
      double cos = Math.cos(a);
      // The branch follows the quadrant of the angle; at 0 degrees the anchor is (xmin, ymin), and
      // at 90 degrees it is (xmin + h, ymin).
      if (sin >= 0 && cos >= 0)
      {
         o.m_textX = o.m_xmin + h * sin;
         o.m_textY = o.m_ymin;
      }
      else if (sin >= 0)
      {
         o.m_textX = o.m_xmax;
         o.m_textY = o.m_ymin - h * cos;
      }
      else if (cos < 0)
      {
         o.m_textX = o.m_xmax + h * sin;
         o.m_textY = o.m_ymax;
      }
      else
      {
         o.m_textX = o.m_xmin;
         o.m_textY = o.m_ymax - h * cos;
      }
      double w;
      // Dividing by the larger of abs(cos) and abs(sin) keeps the divisor at about 0.707 or more;
      // at 0 degrees the width is simply xmax - xmin.
      if (Math.abs(cos) >= Math.abs(sin))
      {
         w = (o.m_xmax - o.m_xmin - h * Math.abs(sin)) / Math.abs(cos);
      }
      else
      {
         w = (o.m_ymax - o.m_ymin - h * Math.abs(cos)) / Math.abs(sin);
      }
      // Negative widths, left by a box smaller than the text height, become 0.
      o.m_textWidth = Math.max(w, 0);
      o.m_hasLabel = true;
      o.m_labelX = o.m_textX;
      o.m_labelY = o.m_textY;
      if (withCoordinates)
      {
         // A zero length skips the chain, so its pointer is never checked.
         byte[] text = strLen == 0 ? new byte[0] : new ChainReader(strPtr, COORD_BLOCK).readBytes(strLen);
         o.m_text = new String(text, m_charset);
      }
   }

}
