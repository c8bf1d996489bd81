package com.zalberio.mapj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.GeoUtilities;

import java.io.Serializable;

/**
 * A factory for creating new Feature instances.
 */
public
class FeatureFactory implements Serializable
{
    /**
     * The points of every feature made here are taken to be in this MapJ's numeric coordinate
     * system at the time the feature is created.
     */
    MapJ m_mapJ;

    FeatureFactory(MapJ mapJ)
    {
        m_mapJ = mapJ;
    }

    /**
     * A convenience overload of createPoint() that passes no rendition
     * for the SELECTED state.
     */
    public Feature createPoint(DoublePoint pt, Rendition nonSelectedRendition,
            Attribute[] attribs, PrimaryKey pk) throws Exception
    {
        return createPoint(pt, nonSelectedRendition, null, attribs, pk);
    }

    /**
     * Creates a point feature that appears at the specified DoublePoint.
     * <P>The coordinates of the point are considered to be in the coordinate
     * system of the map.</P>
     */
    public Feature createPoint(DoublePoint pt,
                               Rendition nonSelectedRendition,
                               Rendition selectedRendition,
                               Attribute[] attribs,
                               PrimaryKey pk) throws Exception
    {
        // pt is passed through as given and is not copied here.
        PointGeometryImpl pg = new PointGeometryImpl(pt, m_mapJ.getNumericCoordSys());
        return new FeatureImpl(pk, pg, attribs,
                               nonSelectedRendition, selectedRendition, null);
    }

    // type 2 is a polyline, type 3 a region; each part's coordinates are copied.
    private Feature createVectorFeature(int type,
                                        double[][] pts,
                                        Rendition nonSelectedRendition,
                                        Rendition selectedRendition,
                                        Attribute[] attribs,
                                        PrimaryKey pk)
    {
        PointListImpl[] insts = new PointListImpl[pts.length];
        for (int i=0; i<pts.length; ++i) {
            insts[i] = new PointListImpl();
            insts[i].m_pts = new double[pts[i].length];
            System.arraycopy(pts[i], 0, insts[i].m_pts, 0, pts[i].length);
        }

        VectorGeometryImpl vg = new VectorGeometryImpl(type, m_mapJ.getNumericCoordSys(), insts);
        return new FeatureImpl(pk, vg, attribs,
                               nonSelectedRendition, selectedRendition, null);
    }

    /**
     * Creates a single polyline feature.
     * <P>The coordinates of the points are considered to be in the coordinate
     * system of the map.</P>
     */
    public Feature createPolyLine(double[] pts,
                            Rendition nonSelectedRendition,
                            Attribute[] attribs,
                            PrimaryKey pk)
    {
        // Wraps the flat array as a single part; createVectorFeature then copies it a second time.
        double[][] buf = new double[1][pts.length];
        System.arraycopy(pts, 0, buf[0], 0, pts.length);
        return createVectorFeature(2,
                                   buf,
                                   nonSelectedRendition, null,
                                   attribs, pk);
    }

    /**
     * Creates a single polyline feature.
     * @see com.zalberio.mapj.FeatureFactory#createPolyLine(double[],Rendition,Attribute[],PrimaryKey)
     */
    public Feature createPolyLine(double[] pts,
                            Rendition nonSelectedRendition,
                            Rendition selectedRendition,
                            Attribute[] attribs,
                            PrimaryKey pk)
    {
        double[][] buf = new double[1][pts.length];
        System.arraycopy(pts, 0, buf[0], 0, pts.length);
        return createVectorFeature(2,
                                   buf,
                                   nonSelectedRendition, selectedRendition,
                                   attribs, pk);
    }

    /**
     * Creates a multipart polyline.
     * @see com.zalberio.mapj.FeatureFactory#createPolyLine(double[],Rendition,Attribute[],PrimaryKey)
     */
    public Feature createPolyLine(double[][] pts,
                            Rendition nonSelectedRendition,
                            Rendition selectedRendition,
                            Attribute[] attribs,
                            PrimaryKey pk)
    {
        return createVectorFeature(2, pts,
                                   nonSelectedRendition, selectedRendition,
                                   attribs, pk);
    }


    /**
     * Creates a single polygon region.
     * <P>The coordinates of the points are considered to be in the coordinate
     * system of the map.</P>
     */
    public Feature createRegion(double[] pts,
                                Rendition nonSelectedRendition,
                                Attribute[] attribs,
                                PrimaryKey pk)
    {
        double[][] buf = new double[1][pts.length];
        System.arraycopy(pts, 0, buf[0], 0, pts.length);
        return createVectorFeature(3,
                                   buf,
                                   nonSelectedRendition, null,
                                   attribs, pk);
    }

    /**
     * Creates a single polygon region.
     * @see com.zalberio.mapj.FeatureFactory#createRegion(double[],Rendition,Attribute[],PrimaryKey)
     */
    public Feature createRegion(double[] pts,
                                Rendition nonSelectedRendition,
                                Rendition selectedRendition,
                                Attribute[] attribs,
                                PrimaryKey pk)
    {
        double[][] buf = new double[1][pts.length];
        System.arraycopy(pts, 0, buf[0], 0, pts.length);
        return createVectorFeature(3,
                                   buf,
                                   nonSelectedRendition, selectedRendition,
                                   attribs, pk);
    }

    /**
     * Creates a multipart polygon region.
     * @see com.zalberio.mapj.FeatureFactory#createRegion(double[],Rendition,Attribute[],PrimaryKey)
     */
    public Feature createRegion(double[][] pts,
                                Rendition nonSelectedRendition,
                                Rendition selectedRendition,
                                Attribute[] attribs,
                                PrimaryKey pk)
    {
        return createVectorFeature(3, pts,
                                   nonSelectedRendition, selectedRendition,
                                   attribs, pk);
    }

    /**
     * Creates a circular region feature.
     * <P>The coordinates of the point are considered to be in the coordinate
     * system of the map.</P>
     *
     * @param screen 0 builds the polygon in map coordinates; any other value
     * builds it in screen coordinates.
     * @param center The center of the circular region.
     * @param radius The length of the radius.
     * @param radiusUnits The units of the radius.
     * @param deg The number of degrees to increment per subdivided point;
     * 0 means 12.
     * @param nonSelectedRendition The style in the non-selected state.
     * @param attribs The attribute to assign to the feature.
     * @param pk The primary key of the feature.
     */
    public Feature createCircularRegion(int screen,
                                        DoublePoint center, double radius, LinearUnit radiusUnits, int deg,
                                        Rendition nonSelectedRendition,
                                        Attribute[] attribs,
                                        PrimaryKey pk
                                        ) throws Exception
    {
        return createCircularRegion(screen, center, radius, radiusUnits, deg,
                           nonSelectedRendition, null, attribs, pk);
    }

    public Feature createCircularRegion(int screen,
                                        DoublePoint center, double radius, LinearUnit radiusUnits, int deg,
                                        Rendition nonSelectedRendition,
                                        Rendition selectedRendition,
                                        Attribute[] attribs,
                                        PrimaryKey pk
                                        ) throws Exception
    {
        // A deg of 0 means 12 degrees per step, so a full circle has 360 / 12 = 30 points; the
        // polygon builders take that number of points.
        if (deg == 0) deg = 12;

        PointListImpl[] insts = new PointListImpl[1];
        insts[0] = new PointListImpl();

        CoordSys coordsys = m_mapJ.getNumericCoordSys();

        // In this branch the coordsys is given to the polygon builder. In the screen branch only
        // m_mapJ is passed, yet both results are tagged with the map coordsys.
        if (screen == 0) {
            insts[0].m_pts = GeoUtilities.createCircularPolygon(center,
                                                                coordsys,
                                                                radius, radiusUnits,
                                                                360 / deg);
        } else {
            insts[0].m_pts = GeoUtilities.createCircularScreenPolygon(center,
                                                                      radius, radiusUnits,
                                                                      360 / deg, m_mapJ);
        }

        VectorGeometryImpl vg = new VectorGeometryImpl(Geometry.TYPE_REGION, coordsys, insts);
        return new FeatureImpl(pk, vg, attribs,
                               nonSelectedRendition, selectedRendition, null);
    }

    /**
     * Creates an elliptical region feature.
     * <P>The coordinates of the point are considered to be in the coordinate
     * system of the map.</P>
     *
     * @param screen 0 builds the polygon in map coordinates; any other value
     * builds it in screen coordinates.
     * @param center The center of the elliptical region.
     * @param xradius The first radius of the elliptical region.
     * @param yradius The second radius of the elliptical region.
     * @param rotation The rotation of the ellipse, in degrees.
     * @param radiusUnits The units of the radii.
     * @param deg The number of degrees per subdivision; 0 means 12.
     * @param nonSelectedRendition The style in the non-selected state.
     * @param selectedRendition The style to use in the SELECTED state.
     * @param attribs The attribute to assign to the feature.
     * @param pk The primary key of the feature.
     */
    public Feature createEllipticalRegion(int screen,
                                        DoublePoint center,
                                        double xradius,
                                        double yradius,
                                        double rotation,
                                        LinearUnit radiusUnits,
                                        int deg,
                                        Rendition nonSelectedRendition,
                                        Rendition selectedRendition,
                                        Attribute[] attribs,
                                        PrimaryKey pk
                                        ) throws Exception
    {
        if (deg == 0) deg = 12;

        PointListImpl[] insts = new PointListImpl[1];
        insts[0] = new PointListImpl();

        CoordSys coordsys = m_mapJ.getNumericCoordSys();

        if (screen == 0) {
            insts[0].m_pts = GeoUtilities.createEllipticalPolygon(center,
                                                                coordsys,
                                                                Math.toRadians(rotation),
                                                                xradius,
                                                                yradius,
                                                                radiusUnits,
                                                                360 / deg,
                                                                m_mapJ);
        } else {
            insts[0].m_pts = GeoUtilities.createEllipticalScreenPolygon(center,
                                                                      Math.toRadians(rotation),
                                                                      xradius,
                                                                      yradius,
                                                                      radiusUnits,
                                                                      360 / deg,
                                                                      m_mapJ);
        }

        VectorGeometryImpl vg = new VectorGeometryImpl(Geometry.TYPE_REGION, coordsys, insts);
        return new FeatureImpl(pk, vg, attribs,
                               nonSelectedRendition, selectedRendition, null);
    }
    /**
     * Creates an elliptical region feature.
     * <P>The coordinates of the point are considered to be in the coordinate
     * system of the map.</P>
     * @param bounds The bounding box of the ellipse in MapJ coordinate system
     * @param deg The number of degrees per subdivision; 0 means 12.
     * @param nonSelectedRendition The style in the non-selected state.
     * @param selectedRendition The style to use in the SELECTED state.
     * @param attribs The attribute to assign to the feature.
     * @param pk The primary key of the feature.
     */
    public Feature createEllipticalRegion(DoubleRect bounds,
                                          int deg,
                                          Rendition nonSelectedRendition,
                                          Rendition selectedRendition,
                                          Attribute[] attribs,
                                          PrimaryKey pk
                                          ) throws Exception
    {
        if (deg == 0) deg = 12;

        PointListImpl[] insts = new PointListImpl[1];
        insts[0] = new PointListImpl();

        CoordSys coordsys = m_mapJ.getNumericCoordSys();
        LinearUnit distanceUnits = m_mapJ.getDistanceUnits();
        DoublePoint center = bounds.center();
        // The radii are measured along each axis from the bounds' minimum edge to the center, in
        // the map's distance units. For example, with xmin 0 and a center x of 5, xradius is the
        // distance from (0,0) to (5,0).
        DoublePoint delta = new DoublePoint(bounds.xmin, 0);
        DoublePoint delta0 = new DoublePoint(center.x, 0);

        double xradius = coordsys.cartesianDistance(delta, delta0, distanceUnits);
        // The same two points are reused for the Y radius, measuring from (0, ymin) to (0,
        // center.y).
        delta.set(0, bounds.ymin);
        delta0.set(0, center.y);

        double yradius = coordsys.cartesianDistance(delta, delta0, distanceUnits);
        // Always uses the screen-polygon builder with no rotation argument, unlike the other
        // createEllipticalRegion, which can build in map coordinates.
        insts[0].m_pts = GeoUtilities.createEllipticalScreenPolygon(bounds.center(),
                                                                  xradius,
                                                                  yradius,
                                                                  distanceUnits,
                                                                  360 / deg,
                                                                  m_mapJ);

        VectorGeometryImpl vg = new VectorGeometryImpl(Geometry.TYPE_REGION, coordsys, insts);
        return new FeatureImpl(pk, vg, attribs,
                               nonSelectedRendition, selectedRendition, null);
    }
}
