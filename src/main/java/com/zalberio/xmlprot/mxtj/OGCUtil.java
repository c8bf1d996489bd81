package com.zalberio.xmlprot.mxtj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordSysFactory;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.GeometryImpl;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Element;

/**
 * Builds and reads the GML 2 geometry elements of the XML protocol as JDOM elements, in the same
 * form as {@link com.zalberio.xml.GMLWriter} writes them to a stream:
 * <pre>
 *   &lt;coord&gt;&lt;X&gt;1.0&lt;/X&gt;&lt;Y&gt;2.0&lt;/Y&gt;&lt;/coord&gt;
 *   &lt;Point gid=".." srsName=".."&gt;coord&lt;/Point&gt;
 *   &lt;Box srsName=".."&gt;coord(min) coord(max)&lt;/Box&gt;
 *   &lt;LineString&gt;coord...&lt;/LineString&gt;
 *   &lt;MultiLineString&gt;&lt;lineStringMember&gt;LineString&lt;/lineStringMember&gt;...
 *   &lt;Polygon&gt;&lt;outerBoundaryIs&gt;&lt;LinearRing&gt;coord... (first repeated last)
 *   &lt;MultiPolygon&gt;&lt;polygonMember&gt;Polygon&lt;/polygonMember&gt;...
 * </pre>
 * The readers also take the GML 2 &lt;coordinates&gt;x,y x,y&lt;/coordinates&gt; form in place of
 * coord elements, and read a polygon's innerBoundaryIs rings as further point lists.
 */
public final class OGCUtil
{
    private static final String COORD = "coord";
    private static final String COORDINATES = "coordinates";
    private static final String SRS_NAME = "srsName";
    private static final String GID = "gid";

    /**
     * Only static members; no instances.
     */
    private OGCUtil()
    {
    }

    // ------------------------------------------------------------------
    // coordinates
    // ------------------------------------------------------------------

    /**
     * Creates a coord element holding X and Y children.
     */
    public static Element createCoord(double x, double y)
    {
        final Element coord = new Element(COORD);
        coord.addContent(new Element("X").setText(Double.toString(x)));
        coord.addContent(new Element("Y").setText(Double.toString(y)));
        return coord;
    }

    /**
     * Creates a coord element for a point.
     */
    public static Element createCoord(DoublePoint pt)
    {
        return createCoord(pt.x, pt.y);
    }

    /**
     * Reads a coord element.
     *
     * @throws IllegalArgumentException if the element is null or lacks a numeric X or Y
     */
    public static DoublePoint parseCoords(Element coord)
    {
        if (coord == null)
            throw new IllegalArgumentException("coord element cannot be null.");
        return new DoublePoint(parseNumber(coord, "X"), parseNumber(coord, "Y"));
    }

    // ------------------------------------------------------------------
    // points and boxes
    // ------------------------------------------------------------------

    /**
     * Creates a GML Point.
     *
     * @param pt the point, in srcCS
     * @param srcCS the coordinate system of pt, or null if pt is already in destCS
     * @param destCS the coordinate system to write the point in, named by the srsName attribute;
     *        if null the point is written as given, named by srcCS if that is given
     */
    public static Element createPoint(DoublePoint pt, CoordSys srcCS, CoordSys destCS)
    {
        // The transform gets a separate source object and target p, and pt itself is never
        // written. Without a transform, p holds pt's coordinates unchanged.
        final DoublePoint p = new DoublePoint(pt);
        if (needsTransform(srcCS, destCS))
            new CoordTransform(srcCS, destCS).forward(new DoublePoint(pt), p);
        // The srsName names the system the coordinates are now in: destCS when given, else srcCS.
        // When both are null, no srsName is written.
        final Element point = newGmlElement("Point", null, destCS != null ? destCS : srcCS);
        point.addContent(createCoord(p));
        return point;
    }

    /**
     * Reads the coordinates of a GML Point (its srsName is not applied).
     *
     * @throws IllegalArgumentException if the element is null or holds no coordinate
     */
    public static DoublePoint parsePoint(Element point)
    {
        if (point == null)
            throw new IllegalArgumentException("Point element cannot be null.");
        // Only the first coordinate is used; any further coordinates are ignored.
        final double[] xy = parseCoordinateList(point);
        if (xy.length < 2)
            throw new IllegalArgumentException("Point element holds no coordinate.");
        return new DoublePoint(xy[0], xy[1]);
    }

    /**
     * Creates a GML Box: a coord for the minimum corner, then one for the maximum corner.
     *
     * @param rect the rectangle, in srcCS
     * @param srcCS the coordinate system of rect, or null if rect is already in destCS
     * @param destCS the coordinate system to write the box in, named by the srsName attribute;
     *        if null the box is written as given, named by srcCS if that is given
     */
    public static Element createBox(DoubleRect rect, CoordSys srcCS, CoordSys destCS)
    {
        final DoubleRect r = new DoubleRect(rect);
        if (needsTransform(srcCS, destCS))
            new CoordTransform(srcCS, destCS).forward(new DoubleRect(rect), r);
        final Element box = newGmlElement("Box", null, destCS != null ? destCS : srcCS);
        // The corners are ordered here, so the first coord is the minimum even when r's fields are
        // not ordered. parseBox orders them again on reading.
        box.addContent(createCoord(Math.min(r.xmin, r.xmax), Math.min(r.ymin, r.ymax)));
        box.addContent(createCoord(Math.max(r.xmin, r.xmax), Math.max(r.ymin, r.ymax)));
        return box;
    }

    /**
     * Reads a GML Box (its srsName is not applied). The rectangle spans the two corners in
     * whatever order they are given.
     *
     * @throws IllegalArgumentException if the element is null or holds fewer than two coordinates
     */
    public static DoubleRect parseBox(Element box)
    {
        if (box == null)
            throw new IllegalArgumentException("Box element cannot be null.");
        // Coordinates past the second are ignored.
        final double[] xy = parseCoordinateList(box);
        if (xy.length < 4)
            throw new IllegalArgumentException("Box element needs two coordinates.");
        return new DoubleRect(
            Math.min(xy[0], xy[2]), Math.min(xy[1], xy[3]),
            Math.max(xy[0], xy[2]), Math.max(xy[1], xy[3]));
    }

    // ------------------------------------------------------------------
    // geometries
    // ------------------------------------------------------------------

    /**
     * Creates the GML element for a geometry: Point for a point; LineString or MultiLineString
     * for a line with one or several polylines; Polygon or MultiPolygon for a region with one or
     * several polygons.
     *
     * @param geometry the geometry; its own coordinate system is the source
     * @param gid the GML id written on the element, or null
     * @param destCS the coordinate system to write the geometry in, or null for its own
     * @throws IllegalArgumentException for other geometry types
     */
    public static Element createGeometryElement(Geometry geometry, String gid, CoordSys destCS)
        throws Exception
    {
        switch (geometry.getType())
        {
        case Geometry.TYPE_POINT:
            // createPoint gets a null gid, so the id is set here only when one is given.
            final Element point = createPoint(((PointGeometry) geometry).getPoint(null),
                geometry.getCoordSys(), destCS);
            if (gid != null)
                point.setAttribute(GID, gid);
            return point;
        case Geometry.TYPE_LINE:
            // Exactly one list gives the single form. Zero lists, like several, gives the Multi
            // form, here with no members.
            return ((VectorGeometry) geometry).getPointListCount() == 1
                ? createLineString((VectorGeometry) geometry, gid, destCS)
                : createMultiLineString((VectorGeometry) geometry, gid, destCS);
        case Geometry.TYPE_REGION:
            return ((VectorGeometry) geometry).getPointListCount() == 1
                ? createPolygon((VectorGeometry) geometry, gid, destCS)
                : createMultiPolygon((VectorGeometry) geometry, gid, destCS);
        default:
            throw new IllegalArgumentException("Geometry type " + geometry.getType()
                + " has no GML form.");
        }
    }

    /**
     * Creates a GML Polygon from a region of one polygon; its ring is closed by repeating the
     * first point.
     *
     * @param gid the GML id written on the element, or null
     * @param destCS the coordinate system to write the region in, or null for its own
     * @throws IllegalArgumentException if the geometry has more than one polygon
     */
    public static Element createPolygon(VectorGeometry geometry, String gid, CoordSys destCS)
        throws Exception
    {
        if (geometry.getPointListCount() > 1)
            throw new IllegalArgumentException("The region can not have more than one polygon.");
        final List lists = readPointLists(geometry, destCS);
        final Element polygon = newGmlElement("Polygon", gid, outputCoordSys(geometry, destCS));
        // A region with no polygon gives a Polygon without outerBoundaryIs. The count check above
        // allows zero.
        if (!lists.isEmpty())
            addPolygonContent(polygon, (double[]) lists.get(0));
        return polygon;
    }

    /**
     * Creates a GML MultiPolygon holding a polygonMember for each polygon of a region.
     *
     * @param gid the GML id written on the element, or null
     * @param destCS the coordinate system to write the region in, or null for its own
     */
    public static Element createMultiPolygon(VectorGeometry geometry, String gid, CoordSys destCS)
        throws Exception
    {
        final List lists = readPointLists(geometry, destCS);
        final Element multi = newGmlElement("MultiPolygon", gid, outputCoordSys(geometry, destCS));
        for (Iterator i = lists.iterator(); i.hasNext();)
        {
            final Element polygon = new Element("Polygon");
            addPolygonContent(polygon, (double[]) i.next());
            multi.addContent(new Element("polygonMember").addContent(polygon));
        }
        return multi;
    }

    /**
     * Creates a GML LineString from a line of one polyline.
     *
     * @param gid the GML id written on the element, or null
     * @param destCS the coordinate system to write the line in, or null for its own
     * @throws IllegalArgumentException if the geometry has more than one polyline
     */
    public static Element createLineString(VectorGeometry geometry, String gid, CoordSys destCS)
        throws Exception
    {
        if (geometry.getPointListCount() > 1)
            throw new IllegalArgumentException("Line specified has more than one polyline.");
        final List lists = readPointLists(geometry, destCS);
        final Element line = newGmlElement("LineString", gid, outputCoordSys(geometry, destCS));
        // A line with no polyline gives an empty LineString.
        if (!lists.isEmpty())
            addCoords(line, (double[]) lists.get(0), false);
        return line;
    }

    /**
     * Creates a GML MultiLineString holding a lineStringMember for each polyline of a line.
     *
     * @param gid the GML id written on the element, or null
     * @param destCS the coordinate system to write the line in, or null for its own
     */
    public static Element createMultiLineString(VectorGeometry geometry, String gid, CoordSys destCS)
        throws Exception
    {
        final List lists = readPointLists(geometry, destCS);
        final Element multi = newGmlElement("MultiLineString", gid, outputCoordSys(geometry, destCS));
        for (Iterator i = lists.iterator(); i.hasNext();)
        {
            final Element line = new Element("LineString");
            addCoords(line, (double[]) i.next(), false);
            multi.addContent(new Element("lineStringMember").addContent(line));
        }
        return multi;
    }

    /**
     * Reads a GML Point, LineString, MultiLineString, Polygon or MultiPolygon into a geometry.
     * Each ring of a polygon (outer and inner boundaries) becomes one point list of the region,
     * without the closing point that repeats the first.
     *
     * @param element the GML element
     * @param csys the coordinate system of the result. When the element names another system in
     *        its srsName, its coordinates are transformed into csys; when csys is null, the
     *        system the element names (if any) is used.
     * @throws IllegalArgumentException if the element is null or of another kind
     */
    public static GeometryImpl createGeometry(Element element, CoordSys csys)
    {
        if (element == null)
            throw new IllegalArgumentException("geometry element cannot be null.");
        final String name = element.getName();
        final List lists = new ArrayList();
        final int type;
        if ("Point".equals(name))
        {
            type = Geometry.TYPE_POINT;
            final DoublePoint p = parsePoint(element);
            lists.add(new double[] {p.x, p.y});
        }
        else if ("LineString".equals(name))
        {
            type = Geometry.TYPE_LINE;
            lists.add(parseCoordinateList(element));
        }
        else if ("MultiLineString".equals(name))
        {
            type = Geometry.TYPE_LINE;
            for (Iterator i = element.getChildren("lineStringMember").iterator(); i.hasNext();)
                lists.add(parseCoordinateList(requireChild((Element) i.next(), "LineString")));
        }
        else if ("Polygon".equals(name))
        {
            type = Geometry.TYPE_REGION;
            addPolygonRings(element, lists);
        }
        else if ("MultiPolygon".equals(name))
        {
            type = Geometry.TYPE_REGION;
            // The rings of every member polygon go into one flat list. Outer and inner rings of
            // all polygons become sibling point lists of one region, in document order.
            for (Iterator i = element.getChildren("polygonMember").iterator(); i.hasNext();)
                addPolygonRings(requireChild((Element) i.next(), "Polygon"), lists);
        }
        else
        {
            throw new IllegalArgumentException("Unknown GML geometry element: " + name);
        }

        try
        {
            CoordSys resultCS = csys;
            final String srsName = element.getAttributeValue(SRS_NAME);
            if (srsName != null)
            {
                if (csys == null)
                {
                    // With no csys given, the element's own system is used and nothing is
                    // transformed.
                    resultCS = CoordSysFactory.createCoordSys(srsName);
                }
                else if (!srsName.equals(CoordSysXMLCreator.constructSrsName(csys)))
                {
                    final CoordTransform ct =
                        new CoordTransform(CoordSysFactory.createCoordSys(srsName), csys);
                    for (Iterator i = lists.iterator(); i.hasNext();)
                    {
                        final double[] pts = (double[]) i.next();
                        // Each interleaved array is transformed in place. Its length divided by
                        // two is the point count, e.g. 6 values give 3 points. A Point's {x,y} is
                        // transformed this way too.
                        ct.forward(pts, pts.length / 2);
                    }
                }
            }

            if (type == Geometry.TYPE_POINT)
                return new PointGeometryImpl(new DoublePoint((double[]) lists.get(0)), resultCS);
            final PointListImpl[] pointLists = new PointListImpl[lists.size()];
            for (int i = 0; i < pointLists.length; i++)
                pointLists[i] = new PointListImpl((double[]) lists.get(i));
            return new VectorGeometryImpl(type, resultCS, pointLists);
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new RuntimeException("Cannot create geometry from " + name + ": " + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------
    // helpers
    // ------------------------------------------------------------------

    private static boolean needsTransform(CoordSys srcCS, CoordSys destCS)
    {
        // A null on either side means no transform. Equal systems are left untouched too.
        return srcCS != null && destCS != null && !srcCS.equals(destCS);
    }

    private static CoordSys outputCoordSys(Geometry geometry, CoordSys destCS)
    {
        return destCS != null ? destCS : geometry.getCoordSys();
    }

    private static Element newGmlElement(String name, String gid, CoordSys srs)
    {
        final Element e = new Element(name);
        if (gid != null)
            e.setAttribute(GID, gid);
        if (srs != null)
            e.setAttribute(SRS_NAME, CoordSysXMLCreator.constructSrsName(srs));
        return e;
    }

    /**
     * Reads every point list of a vector geometry as interleaved x,y arrays, transformed from the
     * geometry's coordinate system into destCS when that differs. The geometry is rewound before
     * and after reading.
     */
    private static List readPointLists(VectorGeometry geometry, CoordSys destCS) throws Exception
    {
        final CoordSys srcCS = geometry.getCoordSys();
        final CoordTransform ct = needsTransform(srcCS, destCS) ? new CoordTransform(srcCS, destCS) : null;
        final List result = new ArrayList();
        // Rewinding first makes the read start at the first point list whatever an earlier reader
        // left. Rewinding after leaves the geometry at the start for the next reader.
        geometry.rewind();
        PointList pointList;
        while ((pointList = geometry.getNextPointList()) != null)
        {
            final int count = pointList.getPointCount();
            final double[] pts = new double[count * 2];
            // Reads the count points of this list into pts as x,y pairs, filling it exactly.
            pointList.getNextPoints(pts, 0, count);
            if (ct != null)
                ct.forward(pts, count);
            result.add(pts);
        }
        geometry.rewind();
        return result;
    }

    private static void addPolygonContent(Element polygon, double[] ring)
    {
        final Element linearRing = new Element("LinearRing");
        addCoords(linearRing, ring, true);
        polygon.addContent(new Element("outerBoundaryIs").addContent(linearRing));
    }

    private static void addCoords(Element parent, double[] pts, boolean closeRing)
    {
        // The i + 1 bound skips a trailing unpaired value. An empty array writes nothing, not even
        // the closing point.
        for (int i = 0; i + 1 < pts.length; i += 2)
            parent.addContent(createCoord(pts[i], pts[i + 1]));
        // Repeats the first point so the ring is written closed, as GML expects.
        if (closeRing && pts.length >= 2)
            parent.addContent(createCoord(pts[0], pts[1]));
    }

    private static void addPolygonRings(Element polygon, List lists)
    {
        // The outer boundary is required. Inner boundaries are optional and follow it in document
        // order.
        lists.add(parseRing(requireChild(polygon, "outerBoundaryIs")));
        for (Iterator i = polygon.getChildren("innerBoundaryIs").iterator(); i.hasNext();)
            lists.add(parseRing((Element) i.next()));
    }

    /**
     * Reads the LinearRing of a boundary, dropping the closing point when it repeats the first.
     */
    private static double[] parseRing(Element boundary)
    {
        final double[] xy = parseCoordinateList(requireChild(boundary, "LinearRing"));
        final int n = xy.length;
        // The closing point is dropped only when it matches the first exactly and there are at
        // least two points. For example {0,0, 1,0, 1,1, 0,0} becomes {0,0, 1,0, 1,1}, while a
        // one-point ring {5,5} is kept as it is. addCoords adds the closing point back when
        // writing.
        if (n >= 4 && xy[0] == xy[n - 2] && xy[1] == xy[n - 1])
        {
            final double[] open = new double[n - 2];
            System.arraycopy(xy, 0, open, 0, n - 2);
            return open;
        }
        return xy;
    }

    /**
     * Reads the coordinates of an element: its coord children in order, or else the text of its
     * coordinates child ("x,y x,y ...").
     */
    private static double[] parseCoordinateList(Element e)
    {
        // coord children take precedence. A coordinates child is read only when there is no coord
        // child at all.
        final List coords = e.getChildren(COORD);
        if (!coords.isEmpty())
        {
            final double[] xy = new double[coords.size() * 2];
            int k = 0;
            for (Iterator i = coords.iterator(); i.hasNext();)
            {
                final DoublePoint p = parseCoords((Element) i.next());
                xy[k++] = p.x;
                xy[k++] = p.y;
            }
            return xy;
        }
        final Element coordinates = e.getChild(COORDINATES);
        // With neither form present, the result is empty. parsePoint and parseBox reject that, but
        // a LineString or ring then becomes an empty point list.
        if (coordinates == null)
            return new double[0];
        // Tuples are split on whitespace and their values on commas. A third value (z) is ignored,
        // so "1,2 3,4,5" gives {1,2, 3,4}. Empty text gives an empty array.
        final StringTokenizer tuples = new StringTokenizer(coordinates.getTextTrim(), " \t\r\n");
        final double[] xy = new double[tuples.countTokens() * 2];
        int k = 0;
        while (tuples.hasMoreTokens())
        {
            final String tuple = tuples.nextToken();
            final int comma = tuple.indexOf(',');
            if (comma < 0)
                throw new IllegalArgumentException("Invalid coordinate tuple: " + tuple);
            final int comma2 = tuple.indexOf(',', comma + 1);
            try
            {
                xy[k++] = Double.parseDouble(tuple.substring(0, comma));
                // Without a second comma, the rest of the tuple is y. With one, y ends there.
                xy[k++] = Double.parseDouble(comma2 < 0 ? tuple.substring(comma + 1)
                    : tuple.substring(comma + 1, comma2));
            }
            catch (NumberFormatException ex)
            {
                throw new IllegalArgumentException("Invalid coordinate tuple: " + tuple);
            }
        }
        return xy;
    }

    private static double parseNumber(Element parent, String childName)
    {
        // JDOM gives null when the child is missing. Empty text reaches parseDouble and fails as
        // an invalid value.
        final String text = parent.getChildTextTrim(childName);
        if (text == null)
            throw new IllegalArgumentException(parent.getName() + " lacks its " + childName + " element.");
        try
        {
            return Double.parseDouble(text);
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException("Invalid " + childName + " value: " + text);
        }
    }

    private static Element requireChild(Element parent, String name)
    {
        final Element child = parent.getChild(name);
        if (child == null)
            throw new IllegalArgumentException(parent.getName() + " lacks its " + name + " element.");
        return child;
    }
}
