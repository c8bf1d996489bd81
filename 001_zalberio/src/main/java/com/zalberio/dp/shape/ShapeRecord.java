package com.zalberio.dp.shape;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;

import java.util.ArrayList;
import java.util.List;

/**
 * The geometry of one record of a .shp file, in table coordinates, with the spatial tests the
 * searches of the shape provider need. Points, polylines and polygons keep their parts as
 * x,y pairs; Z and M values are not kept. A multipoint is taken as the point of its first
 * vertex, so its geometry, its bounds and the searches agree.
 */
final class ShapeRecord
{
   private static final GeometryFactory FACTORY = new GeometryFactory();

   /** {@link com.zalberio.dp.Geometry#TYPE_POINT}, TYPE_LINE, TYPE_REGION, or 0 for none. */
   final int m_kind;
   final double m_xmin;
   final double m_ymin;
   final double m_xmax;
   final double m_ymax;
   /** The parts (a point has one part of one pair), as x,y pairs. */
   final double[][] m_parts;

   ShapeRecord(int kind, double[][] parts)
   {
      m_kind = kind;
      m_parts = parts;
      double xmin = Double.POSITIVE_INFINITY, ymin = Double.POSITIVE_INFINITY;
      double xmax = Double.NEGATIVE_INFINITY, ymax = Double.NEGATIVE_INFINITY;
      for (int p = 0; p < parts.length; p++)
      {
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

   /** True if the record's bounds and the rectangle share a point. */
   boolean intersectsBounds(double xmin, double ymin, double xmax, double ymax)
   {
      return m_kind != 0 && m_xmin <= xmax && m_xmax >= xmin && m_ymin <= ymax && m_ymax >= ymin;
   }

   /**
    * True if the point lies inside the polygon, by the even-odd rule over all its rings (the
    * rule of the shape format, where holes lie inside their outer ring).
    */
   boolean regionContains(double x, double y)
   {
      if (m_kind != com.zalberio.dp.Geometry.TYPE_REGION || !intersectsBounds(x, y, x, y))
      {
         return false;
      }
      boolean inside = false;
      for (int p = 0; p < m_parts.length; p++)
      {
         double[] pts = m_parts[p];
         int n = pts.length / 2;
         for (int i = 0, j = n - 1; i < n; j = i++)
         {
            double xi = pts[2 * i], yi = pts[2 * i + 1];
            double xj = pts[2 * j], yj = pts[2 * j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
            {
               inside = !inside;
            }
         }
      }
      return inside;
   }

   /** The record as a JTS geometry; polygon rings are combined by the even-odd rule. */
   Geometry toJTS()
   {
      switch (m_kind)
      {
         case com.zalberio.dp.Geometry.TYPE_POINT:
            return FACTORY.createPoint(new Coordinate(m_parts[0][0], m_parts[0][1]));
         case com.zalberio.dp.Geometry.TYPE_LINE:
         {
            List lines = new ArrayList();
            for (int i = 0; i < m_parts.length; i++)
            {
               Coordinate[] c = coords(m_parts[i], false);
               if (c.length >= 2)
               {
                  lines.add(FACTORY.createLineString(c));
               }
            }
            return FACTORY.createMultiLineString((LineString[])lines.toArray(new LineString[lines.size()]));
         }
         case com.zalberio.dp.Geometry.TYPE_REGION:
         {
            List rings = new ArrayList();
            for (int i = 0; i < m_parts.length; i++)
            {
               rings.add(m_parts[i]);
            }
            return region(rings);
         }
         default:
            return FACTORY.createGeometryCollection(new Geometry[0]);
      }
   }

   /** The x,y of a point inside the record: the point itself, or an interior point of a line or polygon. */
   double[] centroid()
   {
      if (m_kind == com.zalberio.dp.Geometry.TYPE_POINT)
      {
         return new double[] { m_parts[0][0], m_parts[0][1] };
      }
      try
      {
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
      return new double[] { (m_xmin + m_xmax) / 2, (m_ymin + m_ymax) / 2 };
   }

   /**
    * A region from rings of x,y pairs, combined by the even-odd rule.
    */
   static Geometry region(List rings)
   {
      Geometry g = null;
      for (int i = 0; i < rings.size(); i++)
      {
         Coordinate[] c = coords((double[])rings.get(i), true);
         if (c.length < 4)
         {
            continue;
         }
         Geometry p = FACTORY.createPolygon(FACTORY.createLinearRing(c), (LinearRing[])null);
         if (!p.isValid())
         {
            p = p.buffer(0);
         }
         g = g == null ? p : g.symDifference(p);
      }
      return g != null ? g : FACTORY.createGeometryCollection(new Geometry[0]);
   }

   static Geometry box(double xmin, double ymin, double xmax, double ymax)
   {
      return FACTORY.toGeometry(new Envelope(xmin, xmax, ymin, ymax));
   }

   private static Coordinate[] coords(double[] pts, boolean close)
   {
      int n = pts.length / 2;
      boolean closed = n > 0 && pts[0] == pts[2 * n - 2] && pts[1] == pts[2 * n - 1];
      int m = (close && n > 0 && !closed) ? n + 1 : n;
      Coordinate[] c = new Coordinate[m];
      for (int i = 0; i < n; i++)
      {
         c[i] = new Coordinate(pts[2 * i], pts[2 * i + 1]);
      }
      if (m > n)
      {
         c[n] = new Coordinate(c[0]);
      }
      return c;
   }
}
