package com.zalberio.dp.tab;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.graphics.RasterRendition;

import java.io.File;
import java.io.IOException;

/**
 * Reads the header (.tab) of a raster or grid table: the image file it registers, the control
 * points that tie image pixels to map coordinates, the coordinate system of those map
 * coordinates and the raster display styles.
 */
public class TABReader
{
   // RasterStyle numbers of the .tab header
   private static final int STYLE_BRIGHTNESS = 1;
   private static final int STYLE_CONTRAST = 2;
   private static final int STYLE_GRAYSCALE = 3;
   private static final int STYLE_TRANSPARENT = 4;
   private static final int STYLE_TRANSPARENT_COLOR = 7;
   private static final int STYLE_TRANSLUCENCY = 8;

   private final TABHeader m_header;

   /**
    * @param tableName the path of the .tab file, with or without its extension
    * @throws TABFormatException if the file is missing or not a raster table header
    */
   public TABReader(String tableName) throws IOException
   {
      File f = new File(tableName);
      // A name that is not an existing file and lacks the extension is retried with ".tab"
      // appended, so "maps/world" opens "maps/world.tab". The extension test ignores case.
      if (!f.isFile() && !tableName.toLowerCase().endsWith(".tab"))
      {
         f = new File(tableName + ".tab");
      }
      m_header = TABHeader.read(f);
      // Only raster headers are accepted here. Tables of objects are read through TABTableInfo,
      // which rejects rasters.
      if (!m_header.isRaster())
      {
         throw new TABFormatException(f.getPath() + " is not a raster table (type " + m_header.m_type + ")");
      }
      if (m_header.m_rasterFile == null)
      {
         throw new TABFormatException(f.getPath() + " names no raster file");
      }
   }

   /** The raster file, resolved against the directory of the .tab file. */
   public String getRasterFileName()
   {
      File f = new File(m_header.m_rasterFile);
      if (!f.isAbsolute())
      {
         // A relative raster name is taken against the .tab file's directory, not the working
         // directory: "img/world.tif" beside "maps/world.tab" gives "maps/img/world.tif".
         f = new File(m_header.m_file.getAbsoluteFile().getParentFile(), m_header.m_rasterFile);
      }
      return f.getPath();
   }

   /**
    * The coordinate system of the control points' map coordinates, or null if the header gives
    * none.
    * @throws TABFormatException if the header's CoordSys clause describes no known system
    */
   public CoordSys getCoordSys() throws TABFormatException
   {
      if (m_header.m_coordSysClause == null)
      {
         return null;
      }
      // Any failure of the parser, unchecked ones included, becomes a TABFormatException naming
      // the file and the clause.
      try
      {
         return CoordSys.createFromMapBasic(m_header.m_coordSysClause);
      }
      catch (Exception e)
      {
         throw new TABFormatException(m_header.m_file.getPath() + ": unsupported coordinate system \""
                                      + m_header.m_coordSysClause + "\": " + e.getMessage());
      }
   }

   public int getNumberOfRegistrationPoints()
   {
      return m_header.m_mapPoints.size();
   }

   /** The map coordinates of the control points, x and y interleaved. */
   public double[] getMapRegistrationPoints()
   {
      return flatten(m_header.m_mapPoints);
   }

   /** The pixel coordinates of the control points, x and y interleaved. */
   public double[] getRasterRegistrationPoints()
   {
      return flatten(m_header.m_rasterPoints);
   }

   private static double[] flatten(java.util.List points)
   {
      // Point i lands at 2i and 2i+1, so three points give six values, and an empty list gives an
      // empty array. Each entry must be a double[] of at least two values.
      double[] out = new double[2 * points.size()];
      for (int i = 0; i < points.size(); i++)
      {
         double[] p = (double[])points.get(i);
         out[2 * i] = p[0];
         out[2 * i + 1] = p[1];
      }
      return out;
   }

   /**
    * The display styles of the raster: brightness, contrast, grey scale, the transparent colour
    * and whether it is used, and translucency; styles the header leaves out keep their defaults.
    */
   public RasterRendition getRasterRendition()
   {
      RasterRendition r = RasterRendition.getDefaultRendition();
      Long v;
      if ((v = style(STYLE_BRIGHTNESS)) != null)
      {
         r.setValue(RasterRendition.BRIGHTNESS, v.intValue());
      }
      if ((v = style(STYLE_CONTRAST)) != null)
      {
         r.setValue(RasterRendition.CONTRAST, v.intValue());
      }
      if ((v = style(STYLE_GRAYSCALE)) != null)
      {
         r.setValue(RasterRendition.GRAYSCALE, v.longValue() != 0);
      }
      if ((v = style(STYLE_TRANSPARENT)) != null)
      {
         r.setValue(RasterRendition.TRANSPARENCY_TOGGLE, v.longValue() != 0);
      }
      if ((v = style(STYLE_TRANSPARENT_COLOR)) != null)
      {
         // Only the low 24 bits are kept as RGB and the alpha is forced opaque, so 0x12FF8000
         // becomes 0xFFFF8000.
         r.setValue(RasterRendition.TRANSPARENCY, 0xff000000 | (v.intValue() & 0xffffff));
      }
      if ((v = style(STYLE_TRANSLUCENCY)) != null)
      {
         // the header gives a percentage of see-through; the rendition an opacity 0..255
         long percent = Math.max(0, Math.min(100, v.longValue()));
         // For example, 25 percent gives round(191.25) = 191. Values outside 0..100 are clamped
         // first, so 150 gives 0 and -5 gives 255.
         r.setValue(RasterRendition.TRANSLUCENCY, (int)Math.round(255 * (100 - percent) / 100.0));
      }
      return r;
   }

   private Long style(int number)
   {
      // Keys are Integer style numbers and values must be Long, or the cast fails. A style the
      // header leaves out gives null.
      return (Long)m_header.m_rasterStyles.get(new Integer(number));
   }
}
