package com.zalberio.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.UnitUtil;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.util.AffineTransformation;
import com.vividsolutions.jts.operation.buffer.BufferOp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * This class contains static methods computing various measurements
 * of geometries.
 * Geometry types are compared as raw values: 1 is a point, 2 a line
 * and 3 a region.
 */
public class GeometryUtils {
    // earth radius in meters
    private static final double EARTH_RADIUS = 6370997;

    /**
     * Static utility holder; the private constructor keeps it from being instantiated.
     */
    private GeometryUtils() {}

    /**
     * Returns the perimeter of the geometry in the specified units.  If the
     * geometry is not a region, a value of 0 is returned.
     *
     * @return perimeter
     */
    public static double perimeter(Geometry g, LinearUnit u) throws Exception {
        double len = 0;

        // Only type 3 (region) contributes; points and lines return 0, and the closing edge of
        // each ring is added by the helpers.
        if (g.getType() == Geometry.TYPE_REGION) {
            if (g.getCoordSys().isNonEarth()) {
                len = cartesianLength((VectorGeometry) g, u);
            } else {
                len = sphericalLength((VectorGeometry) g, u);
            }
        }

        return len;
    }

    /**
     * Returns the length of the geometry in the specified units.  If the
     * geometry is not a line, a value of 0 is returned.
     *
     * @return length of the geometry
     */
    public static double length(Geometry g, LinearUnit u) throws Exception {
        double len = 0;

        // Only type 2 (line) is measured; for a line no closing segment is added, so a 3-point
        // line sums two segments.
        if (g.getType() == Geometry.TYPE_LINE) {
            if (g.getCoordSys().isNonEarth()) {
                len = cartesianLength((VectorGeometry) g, u);
            } else {
                len = sphericalLength((VectorGeometry) g, u);
            }
        }

        return len;
    }

    /**
     * Creates a circular region based on the parameters provided.  If the
     * resolution is 0 in value, a resolution of 24 will be used.
     * @param center the center point of the circular region.
     * @param referenceCoordSys the coordinate system for the region.
     * @param radius the radius of the region.
     * @param radiusUnit the units for the radius.
     * @param resolution Number of sides to the circular region.  Must be >= 3.
     *                    If no value is set (i.e. resolution == 0), a default value is used.
     * @return The Geometry of the circular region.
     * @throws IllegalArgumentException if the resolution is invalid.
     */
    public static VectorGeometry createCircularRegion(DoublePoint center,
                                                      CoordSys referenceCoordSys,
                                                      double radius,
                                                      LinearUnit radiusUnit,
                                                      int resolution)
            throws Exception {
        // default number of sides for the circular region
        final int DEFAULT_MAX_EDGE_LENGTH_PIXELS = 24;

        // Zero selects 24 sides; 1 and 2 are rejected, and negative values also fall into the
        // rejection branch.
        if (resolution == 0) {
            resolution = DEFAULT_MAX_EDGE_LENGTH_PIXELS;
        } else if (resolution < 3) {
            throw new IllegalArgumentException("Invalid polygon resolution: " + resolution +
                    "  Number of sides in the polygon must be >= 3");
        }

        PointListImpl[] pll;
        pll = new PointListImpl[1];
        pll[0] = new PointListImpl();
        pll[0].m_pts = GeoUtilities.createCircularPolygon(center, referenceCoordSys,
                radius, radiusUnit,
                resolution);
        // The circle is a single-ring region (type 3) in the reference coordinate system.
        return new VectorGeometryImpl(Geometry.TYPE_REGION, referenceCoordSys, pll);
    }

    /**
     * Returns the spherical length of this VectorGeometry.
     */
    private static double sphericalLength(VectorGeometry g, LinearUnit u) throws Exception {
        double dist = 0;
        // Rewind first so that getNextPointList starts at the first point list; the walk here
        // leaves the geometry positioned past the end.
        g.rewind();
        CoordSys cs = g.getCoordSys();
        PointList pl;
        double[] pts = null;

        for (int i = 0; i < g.getPointListCount(); i++) {
            pl = g.getNextPointList();
            pts = new double[pl.getPointCount() * 2];
            pl.getNextPoints(pts, 0, pl.getPointCount());
            // Pairs are walked as (x, y) from the second point onwards, so a list of n points
            // yields n-1 segments.
            for (int j = 2; j < pts.length; j += 2) {
                dist += cs.sphericalDistance(pts[j - 2], pts[j - 1], pts[j], pts[j + 1], u);
            }
            // For regions the last point is joined back to the first; if the ring already repeats
            // its first point this adds a zero-length segment.
            if (g.getType() == Geometry.TYPE_REGION) {
                // close the ring of a region
                dist += cs.sphericalDistance(pts[pts.length - 2], pts[pts.length - 1], pts[0], pts[1], u);
            }
        }

        return dist;
    }

    /**
     * Returns the cartesian length of this Geometry.
     */
    private static double cartesianLength(VectorGeometry g, LinearUnit u) throws Exception {
        g.rewind();
        PointList pl;
        DoublePoint p2 = new DoublePoint();
        DoublePoint p3 = new DoublePoint();
        double dist = 0;
        double[] pts = null;

        for (int i = 0; i < g.getPointListCount(); i++) {
            pl = g.getNextPointList();
            pts = new double[pl.getPointCount() * 2];
            pl.getNextPoints(pts, 0, pl.getPointCount());
            // Distances here are in coordinate-system units and are converted to the requested
            // unit only after summing.
            for (int j = 2; j < pts.length; j += 2) {
                p3.set(pts[j - 2], pts[j - 1]);
                p2.set(pts[j], pts[j + 1]);
                dist += cartesianDistance(p2, p3);
            }
            if (g.getType() == Geometry.TYPE_REGION) {
                // close the ring of a region
                p3.set(pts[pts.length - 2], pts[pts.length - 1]);
                p2.set(pts[0], pts[1]);
                dist += cartesianDistance(p3, p2);
            }
        }

        CoordSys cs = g.getCoordSys();
        // Long/lat coordinates are in angular units, so the sum is converted as an angle; other
        // systems convert from their linear unit.
        if (cs.isLongLat()) {
            dist = UnitUtil.convert(dist, cs.getAngularUnit(), u);
        } else {
            dist = u.convert(dist, cs.getLinearUnit());
        }
        return dist;
    }

    /**
     * Return the bounding rectangle of this <code>VectorGeometry</code>.
     */
    public static DoubleRect bruteForceCalculateBounds(VectorGeometry g)
            throws Exception {
        DoubleRect b = new DoubleRect();
        // initBounds starts an empty rectangle that each merge widens; with no points the
        // rectangle stays in its initial state.
        b.initBounds();
        try {
            int npl = g.getPointListCount();
            for (int i = 0; i < npl; ++i) {
                PointList pl = g.getNextPointList();
                int np = pl.getPointCount();
                double[] pts = new double[2 * np];
                pl.getNextPoints(pts, 0, np);
                for (int j = 0; j < np; ++j) {
                    b.merge(pts[2 * j], pts[2 * j + 1]);
                }
            }
            return b;
        } finally {
            // Rewinding in finally leaves the geometry reusable even when reading a point list
            // throws.
            g.rewind();
        }
    }

    /**
     * Calculates the area of this geometry in units signified by the input parameter.
     *
     * @param u units to calculate area in
     * @return the area in the signified units, or 0 if the geometry is not a region
     * @throws Exception if an exception occurs while doing the calculation
     */
    public static double area(Geometry g, LinearUnit u)
            throws Exception {
        try {
            double value = 0.0;

            int geomType = g.getType();
            // Non-regions return 0 directly; the finally block still rewinds the geometry.
            if (geomType != Geometry.TYPE_REGION) {
                return value;
            }

            CoordSys cs = g.getCoordSys();
            if (cs.isNonEarth()) {
                // Only the first point list is read for non-earth systems, so the flat area covers
                // a single ring.
                PointList pl = ((VectorGeometry) g).getNextPointList();
                double[] pts = new double[pl.getPointCount() * 2];
                pl.getNextPoints(pts, 0, pl.getPointCount());
                value = GeoUtilities.getFlatPolyArea(pts);
                cs = g.getCoordSys();
                if (cs.isLongLat()) {
                    double f = UnitUtil.convert(1.0, cs.getAngularUnit(), u);
                    value = value * f * f;
                } else {
                    double f = u.convert(1.0, cs.getLinearUnit());
                    value = value * f * f;
                }
                return value;
            } else {
                // Earth coordinate systems go through the spherical computation, which handles
                // multiple rings and holes.
                value = sphericalArea(g, u);
            }
            return value;
        }
        finally {
            g.rewind();
        }
    }

    /**
     * Calculates the spherical area of this geometry in units signified by the input parameter
     * using JTS.
     * This method assumes that the units are earth units.
     *
     * @param u units to calculate area in
     * @return the area of this geometry in the signified units
     * @throws Exception if an exception occurs while doing the calculation
     */
    private static double sphericalArea(Geometry g, LinearUnit u)
            throws Exception {
        double result = 0.0;
        com.vividsolutions.jts.geom.Geometry a = convert(g);
        String type = a.getGeometryType();
        // A region converts to either a Polygon or a MultiPolygon; any other JTS type is treated
        // as an error.
        if (type.equals("Polygon")) {
            result = area((com.vividsolutions.jts.geom.Polygon) a, g.getCoordSys(), u);
        } else if (type.equals("MultiPolygon")) {
            result = area((MultiPolygon) a, g.getCoordSys(), u);
        } else {
            throw new RuntimeException("Unexpected geometry type of " + type);
        }

        return result;
    }

    /**
     * Gets a buffer region geometry which surrounds this Geometry.  The buffer
     * is computed based on the specified distance and resolution.  The buffer
     * returned is always a region.
     * @param distance The distance for buffering.  If this value is zero or less and the
     *        geometry is not a region, an <code>IllegalArgumentException</code> is thrown
     * @param resolution The number of vertices to create per quadrant of the buffer.
     * @return The buffer Geometry; never null.
     * @throws Exception If a problem is encountered computing the buffer.
     */
    public static VectorGeometry buffer(Geometry g, Distance distance, int resolution)
            throws Exception {
        Verify.notNull(g, "geom");
        Verify.notNull(distance, "distance");
        // Only regions may be buffered by zero or a negative distance, which shrinks them; points
        // and lines need a positive distance.
        if ((g.getType() != Geometry.TYPE_REGION && distance.getScalarValue() <= 0)) {
            throw new IllegalArgumentException("The buffer distance must be a positive value for points and lines");
        }
        // The resolution is the number of vertices per quadrant, so each quarter circle of the
        // buffer gets that many vertices.
        Verify.greaterThan(resolution, 3, "resolution");
        double[] xyDistance = null;
        try {
            // The distance is converted to separate x and y offsets in coordinate units because
            // one unit of distance can span different x and y extents.
            xyDistance = computeHorizontalandVerticalDistances(distance, g);
            return convert(
                    bufferXY(convert(g),
                            xyDistance[0], xyDistance[1],
                            resolution), g.getCoordSys());
        } finally {
            // convert(g) reads the point lists; rewinding here returns the caller's geometry to
            // its start.
            g.rewind();
        }
    }

    /**
     * Buffers a JTS geometry by an x and a y distance of the same sign. JTS buffers by one
     * distance, so y is scaled by dx/dy before the buffer and scaled back after it.
     */
    private static com.vividsolutions.jts.geom.Geometry bufferXY(com.vividsolutions.jts.geom.Geometry g,
            double dx, double dy, int resolution) {
        double ratio = (dx != 0 && dy != 0) ? dx / dy : 1.0;
        g = AffineTransformation.scaleInstance(1.0, ratio).transform(g);
        g = BufferOp.bufferOp(g, dx, resolution);
        return AffineTransformation.scaleInstance(1.0, 1.0 / ratio).transform(g);
    }

    /**
     * Computes horizontal and vertical distances for distance.
     * The result is returned in an array created by this method.  The horizontal distance is
     * result[0] and the vertical distance is result[1].
     * @param distance The distance
     * @return double[] The result.
     */
    private static double[] computeHorizontalandVerticalDistances(Distance distance, Geometry g)
            throws Exception {
        double[] xyDistance = new double[2];
        CoordSys cs = g.getCoordSys();
        // Offsets are measured at the center of the bounds, so they are exact only near that
        // point.
        DoublePoint inPt = g.getBounds().center();
        DoublePoint horizontal = new DoublePoint(inPt);
        DoublePoint vertical = new DoublePoint(inPt);
        final double distanceValue = distance.getScalarValue();
        // The sign is saved because the abs() below drops it; a negative distance gives negative
        // offsets and shrinks the buffer.
        final int dsign = distanceValue > 0 ? 1 : -1;
        cs.adjustPointsUsingDistance(inPt, horizontal, distanceValue,
                distance.getLinearUnit(), false, true);
        xyDistance[0] = dsign * Math.abs(inPt.x - horizontal.x);

        cs.adjustPointsUsingDistance(inPt, vertical, distanceValue,
                distance.getLinearUnit(), false, false);
        xyDistance[1] = dsign * Math.abs(inPt.y - vertical.y);
        return xyDistance;
    }

    private static com.vividsolutions.jts.geom.Geometry convert(Geometry geom)
            throws Exception {
        com.vividsolutions.jts.geom.Geometry jtsGeometry = null;
        int geometryType = geom.getType();

        try {
            // Types other than 1, 2 and 3 fall through and yield null.
            if (geometryType == Geometry.TYPE_POINT) {
                PointGeometry pointGeom = (PointGeometry) geom;
                DoublePoint inPt = pointGeom.getPoint(null);
                com.vividsolutions.jts.geom.Coordinate c = new com.vividsolutions.jts.geom.Coordinate(inPt.x, inPt.y);
                jtsGeometry = (new GeometryFactory()).createPoint(c);
            } else if (geometryType == Geometry.TYPE_LINE) {
                jtsGeometry = convertLineGeometry((VectorGeometry) geom);
            } else if (geometryType == Geometry.TYPE_REGION) {
                jtsGeometry = convertRegionGeometry((VectorGeometry) geom);
            }
        } finally {
            geom.rewind();
        }

        return jtsGeometry;
    }

    private static com.vividsolutions.jts.geom.Geometry convertLineGeometry(VectorGeometry geom)
            throws Exception {
        double[] points = null;
        com.vividsolutions.jts.geom.Geometry jtsGeometry = null;
        GeometryFactory gf = null;
        // A growable array starting with 10 slots; its capacity doubles whenever it is full.
        LineString[] lines = new LineString[10];
        int counter = 0;
        int numPoints = 0;
        int geomParts = geom.getPointListCount();
        gf = new GeometryFactory();
        PointList pointList;
        for (int i = 0; i < geomParts; i++) {
            pointList = geom.getNextPointList();
            numPoints = pointList.getPointCount();
            points = new double[numPoints * 2];
            if (counter == lines.length) {
                LineString tempLines[] = new LineString[counter * 2];
                System.arraycopy(lines, 0, tempLines, 0, counter);
                lines = tempLines;
            }

            pointList.getNextPoints(points, 0, numPoints);
            com.vividsolutions.jts.geom.Coordinate[] coordinates = new com.vividsolutions.jts.geom.Coordinate[numPoints];
            for (int k = 0; k < points.length; k += 2) {
                coordinates[k / 2] = new com.vividsolutions.jts.geom.Coordinate(points[k], points[k + 1]);
            }
            lines[counter++] =
                    gf.createLineString(coordinates);
        }

        // A single part becomes a plain LineString; zero or several parts become a
        // MultiLineString.
        if (counter == 1) {
            jtsGeometry = lines[0];
        } else {
            LineString tempLines[] = new LineString[counter];
            System.arraycopy(lines, 0, tempLines, 0, counter);
            lines = tempLines;
            jtsGeometry = gf.createMultiLineString(lines);
        }

        return jtsGeometry;
    }

    private static com.vividsolutions.jts.geom.Geometry convertRegionGeometry(VectorGeometry geom)
            throws Exception {
        double[] points = null;
        com.vividsolutions.jts.geom.Geometry jtsGeometry = null;
        GeometryFactory gf = null;
        ArrayList polys = new ArrayList(10);
        // rings keyed by their area
        TreeMap polyMap = new TreeMap();
        com.vividsolutions.jts.geom.LinearRing hole = null;
        gf = new GeometryFactory();
        int geomParts = geom.getPointListCount();
        PointList pointList;
        for (int i = 0; i < geomParts; i++) {
            pointList = geom.getNextPointList();
            int numPoints = pointList.getPointCount();
            points = new double[2 * numPoints];
            pointList.getNextPoints(points, 0, numPoints);
            // JTS rings must end on their first coordinate, so an open ring gets one extra slot,
            // filled with a copy of the first point.
            boolean closed = isClosed(points);
            com.vividsolutions.jts.geom.Coordinate[] coordinates;
            if (closed) {
                coordinates = new com.vividsolutions.jts.geom.Coordinate[points.length / 2];
            } else {
                coordinates = new com.vividsolutions.jts.geom.Coordinate[points.length / 2 + 1];
            }

            for (int k = 0; k < points.length; k += 2) {
                coordinates[k / 2] = new com.vividsolutions.jts.geom.Coordinate(points[k], points[k + 1]);
            }

            if (!closed) {
                coordinates[coordinates.length - 1] = new com.vividsolutions.jts.geom.Coordinate(coordinates[0]);
            }
            hole = gf.createLinearRing(coordinates);
            com.vividsolutions.jts.geom.Polygon p = gf.createPolygon(hole, null);
            // Rings are keyed by their spherical area, so two rings with exactly equal area
            // collide and the later one replaces the earlier.
            polyMap.put(new Double(area(p, geom.getCoordSys(), LinearUnit.meter)), hole);
        }

        if (polyMap.size() == 1) {
            jtsGeometry = gf.createPolygon((com.vividsolutions.jts.geom.LinearRing) polyMap.get(polyMap.firstKey()), null);
        } else {
            Collection c = polyMap.values();
            List polysFromGeomList = new ArrayList(c);
            // get the polygons sorted in descending order according to area
            Collections.reverse(polysFromGeomList);
            ArrayList holes = new ArrayList(10);
            while (!polysFromGeomList.isEmpty()) {
                hole = (com.vividsolutions.jts.geom.LinearRing) polysFromGeomList.get(0);
                com.vividsolutions.jts.geom.Polygon currentHole = gf.createPolygon(hole, null);
                // Every smaller ring contained in the current shell becomes a hole, unless it lies
                // within a hole already taken, which makes it an island.
                for (int k = 1; k < polysFromGeomList.size(); k++) {
                    com.vividsolutions.jts.geom.LinearRing poly = (com.vividsolutions.jts.geom.LinearRing) polysFromGeomList.get(k);
                    com.vividsolutions.jts.geom.Polygon p = gf.createPolygon(poly, null);
                    if (currentHole.contains(p)) {
                        boolean addHole = checkHoles(holes, p);
                        if (addHole) {
                            holes.add(poly);
                        }
                    }
                }

                if (holes.isEmpty()) {
                    com.vividsolutions.jts.geom.Geometry tempGeometry = gf.createPolygon(hole, null);
                    polys.add(tempGeometry);
                } else {
                    com.vividsolutions.jts.geom.Geometry tempGeometry = gf.createPolygon(hole,
                            (com.vividsolutions.jts.geom.LinearRing[]) holes.toArray(new com.vividsolutions.jts.geom.LinearRing[0]));
                    polys.add(tempGeometry);
                }

                // The shell and its holes are removed; islands stay in the list and are later
                // treated as shells themselves.
                polysFromGeomList.remove(0);
                polysFromGeomList.removeAll(holes);
                holes.clear();
            }

            if (polys.size() == 1) {
                jtsGeometry = (com.vividsolutions.jts.geom.Geometry) polys.get(0);
            } else {
                jtsGeometry = gf.createMultiPolygon(
                        (com.vividsolutions.jts.geom.Polygon[]) polys.toArray(new com.vividsolutions.jts.geom.Polygon[0]));
            }
        }
        return jtsGeometry;
    }

    /**
     * Calculates the area of the MultiPolygon input parameter in units signified by the units
     * parameter.
     *
     * @param poly Polygon to get area of
     * @param cs CoordSys the polygon is in
     * @param u units to calculate area in
     * @return the area of the polygon
     * @throws Exception if there is a calculation exception
     */
    public static double area(MultiPolygon poly, CoordSys cs, LinearUnit u)
            throws Exception {
        double area = 0.0;
        int numGeom = poly.getNumGeometries();
        com.vividsolutions.jts.geom.Polygon p;
        for (int i = 0; i < numGeom; i++) {
            p = (com.vividsolutions.jts.geom.Polygon) poly.getGeometryN(i);
            area = area(p, cs) + area;
        }

        // Rings of mixed orientation can sum to a negative signed area, so the sign is dropped
        // before scaling.
        area = Math.abs(area);
        // scale the area on the unit sphere by the squared earth radius to get square meters
        area = area * (EARTH_RADIUS * EARTH_RADIUS) * (1.0 / (u.getMetersPerUnit() * u.getMetersPerUnit()));
        return area;
    }

    public static double area(com.vividsolutions.jts.geom.Polygon poly, CoordSys cs, LinearUnit u)
            throws Exception {
        double area = area(poly, cs);
        area = Math.abs(area);
        // scale the area on the unit sphere by the squared earth radius to get square meters
        area = area * (EARTH_RADIUS * EARTH_RADIUS) * (1.0 / (u.getMetersPerUnit() * u.getMetersPerUnit()));
        return area;
    }

    private static double area(com.vividsolutions.jts.geom.Polygon poly, CoordSys cs) throws Exception {
        double area = 0.0;
        LineString ls;
        com.vividsolutions.jts.geom.Coordinate[] coords;
        ls = poly.getExteriorRing();
        coords = ls.getCoordinates();
        double[] holeCoords = convertJTSCoordsToDoubleArray(coords);
        // The rings may wind either way, so the holes' areas are taken from the shell's whatever
        // their signs.
        area = Math.abs(area(holeCoords, cs));
        int numHoles = poly.getNumInteriorRing();
        for (int i = 0; i < numHoles; i++) {
            ls = poly.getInteriorRingN(i);
            coords = ls.getCoordinates();
            holeCoords = convertJTSCoordsToDoubleArray(coords);
            area = area - Math.abs(area(holeCoords, cs));
        }

        return area;
    }

    private static double[] convertJTSCoordsToDoubleArray(com.vividsolutions.jts.geom.Coordinate[] coords) {
        double[] points = new double[coords.length * 2];
        for (int i = 0; i < coords.length; i++) {
            points[2 * i] = coords[i].x;
            points[2 * i + 1] = coords[i].y;
        }

        return points;
    }

    /**
     * Returns false if the polygon lies within one of the holes collected so far.
     */
    private static boolean checkHoles(ArrayList holes, com.vividsolutions.jts.geom.Polygon p) {
        boolean addHole = true;
        GeometryFactory gf = new GeometryFactory();
        for (int i = 0; i < holes.size(); i++) {
            com.vividsolutions.jts.geom.Polygon currentHole =
                    gf.createPolygon((com.vividsolutions.jts.geom.LinearRing) holes.get(i), null);
            // A polygon lying within an accepted hole is an island inside that hole, not a second
            // hole.
            if (p.within(currentHole)) {
                addHole = false;
                break;
            }
        }

        return addHole;
    }


    /**
     * Polygons are flattened to point lists with the shell first and then its holes; multipolygons
     * recurse part by part.
     */
    static void convertToPointLists(com.vividsolutions.jts.geom.Geometry geom, ArrayList arraylist)
            throws Exception {
        String geometryType = geom.getGeometryType();
        if (geometryType.equalsIgnoreCase("Polygon")) {
            com.vividsolutions.jts.geom.Polygon p = (com.vividsolutions.jts.geom.Polygon) geom;
            LineString ls = p.getExteriorRing();
            double[] pts = getCoordsFromLineString(ls);
            arraylist.add(new PointListImpl(pts));

            int interiorRings = p.getNumInteriorRing();
            for (int j = 0; j < interiorRings; j++) {
                ls = p.getInteriorRingN(j);
                double[] holePts = getCoordsFromLineString(ls);
                arraylist.add(new PointListImpl(holePts));
            }
        } else if (geometryType.equalsIgnoreCase("MultiPolygon")) {
            MultiPolygon multiPoly = (MultiPolygon) geom;
            int geometries = multiPoly.getNumGeometries();
            for (int i = 0; i < geometries; i++) {
                convertToPointLists(multiPoly.getGeometryN(i), arraylist);
            }

        } else {
            throw new RuntimeException("Unexpected geometry type of " + geometryType);
        }
    }

    private static double[] getCoordsFromLineString(LineString ls) {
        int numPoints = ls.getNumPoints();
        com.vividsolutions.jts.geom.Coordinate coords[] = ls.getCoordinates();
        double[] holePoints = new double[numPoints * 2];
        for (int k = 0; k < numPoints; k++) {
            holePoints[2 * k] = coords[k].x;
            holePoints[2 * k + 1] = coords[k].y;
        }
        return holePoints;
    }

    private static VectorGeometry convert(com.vividsolutions.jts.geom.Geometry jtsGeom, CoordSys cs)
            throws Exception {
        ArrayList arraylist = new ArrayList(10);
        // An empty JTS result, such as a buffer that shrank to nothing, yields a region with no
        // point lists instead of an error.
        if (!jtsGeom.isEmpty()) {
            convertToPointLists(
                    jtsGeom,
                    arraylist);
        }

        PointListImpl pointListArray[] =
                (PointListImpl[]) arraylist.toArray(new PointListImpl[0]);
        return new VectorGeometryImpl(Geometry.TYPE_REGION, cs, pointListArray);
    }

    /**
     * Calculates the signed area on the unit sphere of the ring given by the points.
     * The points are transformed in place to datumless long/lat when the coordinate
     * system differs.
     */
    public static double area(double[] pts, CoordSys cs)
            throws Exception {
        DoublePoint centerLL = new DoublePoint();
        DoublePoint currLL = new DoublePoint();
        DoublePoint prevLL = new DoublePoint();
        double area = 0;
        double a = 0, d1 = 0, d2;
        double x = 0, y = 0;
        double prevDx = 0, prevDy = 0;
        double newX = 0, newY = 0;

        CoordTransform ct = null;
        // Rings are computed in datumless long/lat degrees; other systems are transformed first.
        if (!CoordSys.longLatDatumless.equals(cs)) {
            ct = new CoordTransform(cs, CoordSys.longLatDatumless);
        }
        PointListImpl pl = new PointListImpl(pts);
        PointListImpl[] pls = new PointListImpl[1];
        pls[0] = pl;
        Geometry tempGeometry = new VectorGeometryImpl(Geometry.TYPE_REGION, cs, pls);
        centerLL.set(tempGeometry.getBounds().center());
        if (ct != null) {
            // The transform overwrites the caller's array in place.
            ct.forward(pts, pts.length / 2);
            ct.forward(centerLL);
        }

        // The center is the fan apex; each edge forms a spherical triangle with it, and the
        // triangle areas are summed.
        centerLL.set(Math.toRadians(centerLL.x), Math.toRadians(centerLL.y));
        for (int i = 0; i < pts.length; i += 2) {
            // convert to radians for computation
            x = Math.toRadians(pts[i]);
            y = Math.toRadians(pts[i + 1]);
            currLL.set(x, y);
            newX = x - centerLL.x;
            newY = y - centerLL.y;

            d2 = greatCircleDistance(currLL, centerLL);
            double d3 = 0.0;
            if (i > 0) {
                // area of the spherical triangle center, previous point, current point
                d3 = greatCircleDistance(currLL, prevLL);
                // L'Huilier's theorem: E = 4*atan(sqrt(tan(s/2) tan((s-a)/2) tan((s-b)/2)
                // tan((s-c)/2))) with semiperimeter s.
                double s = (d2 + d3 + d1) / 2;
                a = Math.tan(s / 2);
                a = a * Math.tan((s - d2) / 2);
                a = a * Math.tan((s - d3) / 2);
                a = a * Math.tan((s - d1) / 2);
                a = Math.sqrt(Math.abs(a));
                a = Math.atan(a);
                a = Math.abs(4 * a);
                double dx = newX;
                double dy = newY;
                // The sign of the planar cross product of the offsets from the center decides
                // whether the triangle is added or subtracted, which gives a signed total.
                double pv = dx * prevDy;
                pv = pv - (dy * prevDx);
                if (pv > 0) {
                    area += a;
                } else {
                    area = area - a;
                }
            }
            d1 = d2;
            prevLL.set(x, y);
            prevDx = newX;
            prevDy = newY;
        }
        return area;
    }

    private static double cartesianDistance(DoublePoint p1, DoublePoint p2) {
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The points are expected in radians.
     *
     * @param p1
     * @param p2
     * @return great circle distance in radians
     */
    private static double greatCircleDistance(DoublePoint p1, DoublePoint p2) {
        double x1 = p1.x;
        double y1 = p1.y;
        double x2 = p2.x;
        double y2 = p2.y;

        double sdy2 = Math.sin((y1 - y2) / 2);
        double sdx2 = Math.sin((x1 - x2) / 2);
        double A = sdy2 * sdy2 + Math.cos(y1) * Math.cos(y2) * sdx2 * sdx2;

        // Rounding can push A slightly below 0 or above 1, so it is clamped before sqrt and asin
        // to avoid NaN.
        A = Math.max(A, 0);
        A = Math.sqrt(A);
        A = Math.min(A, 1);
        A = Math.asin(A);
        return 2 * A;
    }

    private static boolean isClosed(double pts[]) {
        // An exact floating-point comparison of the first and last points; the array must hold at
        // least one point.
        return (pts[0] == pts[pts.length - 2] && pts[1] == pts[pts.length - 1]);
    }
}
