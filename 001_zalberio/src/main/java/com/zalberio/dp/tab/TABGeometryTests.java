package com.zalberio.dp.tab;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Spatial tests on .map objects in table coordinates, for the searches of the TAB provider.
 */
final class TABGeometryTests
{
   private static final GeometryFactory FACTORY = new GeometryFactory();

   private TABGeometryTests()
   {
   }

   /**
    * True if the point lies inside the region, by the even-odd rule over all its rings (so
    * holes, and rings that overlap, are outside).
    */
   static boolean regionContains(MAPObject o, double x, double y)
   {
      if (x < o.m_xmin || x > o.m_xmax || y < o.m_ymin || y > o.m_ymax || o.m_parts == null)
      {
         return false;
      }
      boolean inside = false;
      for (int p = 0; p < o.m_parts.length; p++)
      {
         double[] pts = o.m_parts[p];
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

   /** The object as a JTS geometry. */
   static Geometry toJTS(MAPObject o)
   {
      switch (o.m_kind)
      {
         case MAPObject.KIND_POINT:
            return FACTORY.createPoint(new Coordinate(o.m_parts[0][0], o.m_parts[0][1]));
         case MAPObject.KIND_LINE:
         {
            List lines = new ArrayList();
            for (int i = 0; i < o.m_parts.length; i++)
            {
               Coordinate[] c = coords(o.m_parts[i], false);
               if (c.length >= 2)
               {
                  lines.add(FACTORY.createLineString(c));
               }
            }
            return FACTORY.createMultiLineString((LineString[])lines.toArray(new LineString[lines.size()]));
         }
         case MAPObject.KIND_REGION:
         {
            List polygons = new ArrayList();
            int i = 0;
            while (i < o.m_parts.length)
            {
               int holes = o.m_holes != null ? Math.max(0, Math.min(o.m_holes[i], o.m_parts.length - i - 1)) : 0;
               LinearRing shell = ring(o.m_parts[i]);
               List inner = new ArrayList();
               for (int h = 1; h <= holes; h++)
               {
                  LinearRing r = ring(o.m_parts[i + h]);
                  if (r != null)
                  {
                     inner.add(r);
                  }
               }
               if (shell != null)
               {
                  polygons.add(FACTORY.createPolygon(shell, (LinearRing[])inner.toArray(new LinearRing[inner.size()])));
               }
               i += holes + 1;
            }
            return FACTORY.createMultiPolygon((Polygon[])polygons.toArray(new Polygon[polygons.size()]));
         }
         default:
            return FACTORY.toGeometry(new Envelope(o.m_xmin, o.m_xmax, o.m_ymin, o.m_ymax));
      }
   }

   /**
    * A search region from rings of x,y pairs, combined by the even-odd rule.
    */
   static Geometry region(List rings)
   {
      Geometry g = null;
      for (int i = 0; i < rings.size(); i++)
      {
         LinearRing r = ring((double[])rings.get(i));
         if (r == null)
         {
            continue;
         }
         Geometry p = FACTORY.createPolygon(r, null);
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

   private static LinearRing ring(double[] pts)
   {
      Coordinate[] c = coords(pts, true);
      return c.length >= 4 ? FACTORY.createLinearRing(c) : null;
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
