package com.zalberio.dp.shape;

import com.zalberio.dp.util.RecordGeometry;

import com.vividsolutions.jts.geom.Coordinate;

/**
 * The geometry of one record of a .shp file, in table coordinates. Points, polylines and
 * polygons keep their parts as x,y pairs; Z and M values are not kept. A multipoint keeps all
 * its points as one part; its label point is its first point.
 * Polygon rings are combined by the even-odd rule (the rule of the shape format, where holes
 * lie inside their outer ring).
 */
final class ShapeRecord extends RecordGeometry
{
   /**
    * @param kind {@link com.zalberio.dp.Geometry#TYPE_POINT}, TYPE_LINE or TYPE_REGION
    * @param parts the parts (a point has one part of one pair), as x,y pairs
    */
   ShapeRecord(int kind, double[][] parts)
   {
      m_kind = kind;
      m_parts = parts;
      // With no x,y pairs at all, the bounds stay infinite.
      double xmin = Double.POSITIVE_INFINITY, ymin = Double.POSITIVE_INFINITY;
      double xmax = Double.NEGATIVE_INFINITY, ymax = Double.NEGATIVE_INFINITY;
      for (int p = 0; p < parts.length; p++)
      {
         // The i + 1 < length test skips an unpaired trailing value.
         for (int i = 0; i + 1 < parts[p].length; i += 2)
         {
            xmin = Math.min(xmin, parts[p][i]);
            xmax = Math.max(xmax, parts[p][i]);
            ymin = Math.min(ymin, parts[p][i + 1]);
            ymax = Math.max(ymax, parts[p][i + 1]);
         }
      }
      m_xmin = xmin;
      m_ymin = ymin;
      m_xmax = xmax;
      m_ymax = ymax;
   }

   /** The x,y of a point inside the record: the point itself, or an interior point of a line or polygon. */
   public double[] getLabelPoint()
   {
      if (m_kind == com.zalberio.dp.Geometry.TYPE_POINT)
      {
         // For a multipoint this is its first point.
         return new double[] { m_parts[0][0], m_parts[0][1] };
      }
      try
      {
         // When JTS returns no coordinate or throws, the centre of the bounds is used instead.
         Coordinate c = toJTS().getInteriorPoint().getCoordinate();
         if (c != null)
         {
            return new double[] { c.x, c.y };
         }
      }
      catch (RuntimeException e)
      {
         // geometry JTS cannot work with: the centre of the bounds stands for it
      }
      // For x from 0 to 10 and y from 2 to 6, this gives (5, 4).
      return new double[] { (m_xmin + m_xmax) / 2, (m_ymin + m_ymax) / 2 };
   }
}
