package com.zalberio.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.mapj.MapJ;
import com.zalberio.unit.LinearUnit;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class GeoUtilities {

	public static final int DEFAULT_CIRCULAR_POLYGON_NODES = 24;

	// LinearUnit to use for the distances below
	private static final LinearUnit DEFAULT_DISTANCE_UNITS = LinearUnit.mile;

	// Position of a point relative to a line:
	static final short ON_LINE      = 0x0000;
	static final short LEFT_OF_LINE = 0x0001; // the point is left of the line.
	static final short RIGHT_OF_LINE = 0x0002; // the point is right of the line.

	/**
	 * Comparator used to sort rings by their area.
	 */
	private static final Comparator AREA_COMPARATOR = new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			LinearRing p1 = (LinearRing)o1;
			LinearRing p2 = (LinearRing)o2;
			try
			{
				double area1 = p1.getArea();
				double area2 = p2.getArea();
				double area = area1 - area2;
				// The sign is taken from the difference, not by casting it to int, so fractional
				// area differences still order correctly.
				return (area == 0) ? 0 : (area > 0) ? 1 : -1;
			}
			catch (Exception e)
			{
				// compare cannot throw a checked exception, so a failure from getArea is wrapped.
				throw new RuntimeException(e);
			}
		}
	};

	private GeoUtilities()
	{
	}

	/**
	 * @param g
	 * @param rect
	 * @param searchMode 1 = bounds intersect, 2 = centroid inside, 3 = crosses, 4 = entirely inside
	 * @return true iff geometry is in the search area according to the search mode
	 * @throws Exception
	 */
	public static boolean isGeometryInRect(final Geometry g, final DoubleRect rect, final int searchMode) throws Exception
	{
		boolean b = false;
		VectorGeometry gv = null;
		switch (g.getType())
		{
			case Geometry.TYPE_POINT: // point
				b = rect.contains(((PointGeometry)g).getPoint(null));
				break;
			case Geometry.TYPE_LINE: // polyline
			case Geometry.TYPE_REGION: // region
				gv = (VectorGeometry)g;
				b = searchGeomInRect(g, rect, searchMode, gv);
				break;
			case Geometry.TYPE_TEXT: // tested through its bounding rectangle
				// Other geometries are tested through their bounding rectangle converted to a
				// one-ring region.
				gv = createMBRAsVectorGeometry(g);
				b = searchGeomInRect(g, rect, searchMode, gv);
				break;
			default:
				break;
		}
		return b;
	}

	/**
	 * @param g
	 * @param f
	 * @param searchMode 1 = bounds intersect, 2 = centroid inside, 3 = crosses, 4 = entirely inside
	 * @return true iff geometry matches the feature according to the search mode
	 * @throws Exception
	 */
	public static boolean isGeometryInFeature(final Geometry g, final VectorGeometry f, final int searchMode) throws Exception
	{
		boolean b = false;
		VectorGeometry gv = null;
		switch (g.getType())
		{
			case Geometry.TYPE_POINT: // point
				b = isPointInRegion(((PointGeometry) g).getPoint(null), f);
				break;
			case Geometry.TYPE_LINE: // polyline
			case Geometry.TYPE_REGION: // region
				gv = (VectorGeometry) g;
				b = searchGeomInFeature(f, searchMode, gv);
				break;
			case Geometry.TYPE_TEXT: // tested through its bounding rectangle
				gv = createMBRAsVectorGeometry(g);
				b = searchGeomInFeature(f, searchMode, gv);
				break;
			default:
				break;
		}
		return b;
	}

	/**
	 * Tests for intersection of passed <code>Geometry</code> with given
	 * <code>DoublePoint</code>.
	 *
	 * @return <code>true</code> if Geometry intersects with point, else <code>false</code>.
	 */
	public static boolean isGeometryAtPoint(final Geometry g, final DoublePoint p, final DoubleRect rPoly) throws Exception
	{
		boolean bIntersects;

		switch (g.getType())
		{
			case Geometry.TYPE_POINT: // point
				bIntersects = rPoly.contains(((PointGeometry) g).getPoint(null));
				break;
			case Geometry.TYPE_LINE: // polyline, must cross the rectangle
				// A polyline is matched when it crosses the small search rectangle, since a point
				// rarely falls exactly on a line.
				bIntersects = isGeometryInRect(g, rPoly, DataProvider.SEARCH_PARTIAL);
				break;
			case Geometry.TYPE_REGION: // region
				bIntersects = isPointInRegion(p, (VectorGeometry) g);
				break;
			case Geometry.TYPE_TEXT:
				bIntersects = g.getBounds().contains(p);
				break;
			default:
				bIntersects = false;
				break;
		}
		return bIntersects;
	}

	/**
	 * Tests for a polygon or polyline crossing a rectangle. The coordinate bounds
	 * of the polygon or polyline are checked first, returning false if they don't
	 * intersect the rectangle. Otherwise a segment by segment test is made; for a
	 * polygon the rectangle center is also tested for lying inside.
	 *
	 * @param coords array of double values containing coordinate pairs that represent the polygon or polyline
	 * @param geomType 2 for a polyline, 3 for a polygon
	 * @param rect  the rectangle
	 * @return boolean flag indicating whether there is an intersection or not.
	 */
	public static boolean isPolyCrossRect(double[] coords, int geomType, DoubleRect rect)
	{
		boolean bIntersects = false;

		// A polygon of n vertices has n segments, the last one closing back to the first vertex.
		// The coords need not repeat the first point.
		int numSegs = coords.length / 2;

		if (rect.intersects(getBounds(coords)))
		{
			int j = 2;
			final double[] subCoord = new double[2];
			DoublePoint p1 = new DoublePoint();
			DoublePoint p2 = new DoublePoint();

			subCoord[0] = coords[0];
			subCoord[1] = coords[1];
			p1.set(subCoord);

			// a polyline has one segment less than the closed polygon
			if (geomType == Geometry.TYPE_LINE)
			{
				numSegs--;
			}

			for (int i = 0; !bIntersects && i < numSegs; i++)
			{
				// The final polygon segment runs from the last vertex back to the saved first
				// vertex.
				if (i == numSegs - 1 && geomType == Geometry.TYPE_REGION)
				{
					// close the ring
					p2.set(subCoord);
				}
				else
				{
					p2.set(coords[j], coords[j + 1]);
					j += 2;
				}
				bIntersects = isLineCrossRect(p1, p2, rect);
				p1.set(p2);
			}
			if (!bIntersects && geomType == Geometry.TYPE_REGION)
			{
				// A rectangle lying wholly inside the polygon crosses no edge, so its center is
				// tested as well.
				bIntersects = isPointInPolygon(rect.center(), coords);
			}
		}

		return bIntersects;
	}

	/**
	 * Tests whether a Region crosses a rectangle.
	 */
	public static boolean isRegionCrossRect(VectorGeometry g, DoubleRect rect) throws Exception
	{
		boolean bIntersects = false;
		if (rect.intersects(g.getBounds()))// Check whether the rectangle intersects the Region's minimum bounding rectangle
		{
			int type = g.getType();
			int numPointList = g.getPointListCount(); // Get number of PointLists
			PointList pl = null;
			double[] coords = null;
			int numPoints = 0;

			try
			{
				for (int i = 0; !bIntersects && i < numPointList; i++)
				{
					pl = g.getNextPointList();
					numPoints = pl.getPointCount();
					coords = new double[numPoints * 2];
					pl.getNextPoints(coords, 0, numPoints);

					bIntersects = isPolyCrossRect(coords, type, rect);
				}
			}
			finally
			{
				// The point-list cursor of g is shared state. Rewinding in finally lets the next
				// reader start from the first list even after an exception.
				g.rewind();
			}
		}

		return bIntersects;
	}

	/**
	 * Tests whether two polygons or polylines cross. Segments of both are tested
	 * against each other; if none cross and B is a polygon, the first vertex of A
	 * is tested for lying in B, and if A is a polygon too, the first vertex of B
	 * for lying in A.
	 *
	 * @param crdBufA
	 * @param geomTypeA 2 for a polyline, 3 for a polygon
	 * @param rectA bounds of A, or null to compute them
	 * @param crdBufB
	 * @param geomTypeB 2 for a polyline, 3 for a polygon
	 * @param rectB bounds of B, or null
	 * @return true if they cross
	 */
	public static boolean isPolyCrossPoly(
	  double[] crdBufA, int geomTypeA, DoubleRect rectA,
	  double[] crdBufB, int geomTypeB, DoubleRect rectB)
	{
		// Check to see if both boxes are overlapping
		if (rectA == null)
		{
			rectA = getBounds(crdBufA);
		}
		if (rectB == null)
		{
			rectB = getBounds(crdBufB);
		}

		if (!rectB.intersects(rectA))
		{
			return false;
		}

		boolean bIntersects = false;
		int numSegsA = crdBufA.length / 2;
		int numSegsB = crdBufB.length / 2;

		int iA = 2;
		final double[] startA = new double[2];
		DoublePoint a1 = new DoublePoint();
		DoublePoint a2 = new DoublePoint();
		startA[0] = crdBufA[0];
		startA[1] = crdBufA[1];
		a1.set(startA);

		final double[] startB = new double[2];
		DoublePoint b1 = new DoublePoint();
		DoublePoint b2 = new DoublePoint();
		startB[0] = crdBufB[0];
		startB[1] = crdBufB[1];
		b1.set(startB);

		// a polyline has one segment less than the closed polygon
		if (geomTypeA == Geometry.TYPE_LINE)
		{
			numSegsA--;
		}
		if (geomTypeB == Geometry.TYPE_LINE)
		{
			numSegsB--;
		}

		// Every segment of A is tested against every segment of B, so the cost is proportional to
		// the product of their vertex counts. The first crossing stops both loops.
		for (int i = 0; !bIntersects && i < numSegsA; i++)
		{
			if (i == numSegsA - 1 && geomTypeA == Geometry.TYPE_REGION)
			{
				a2.set(startA);
			}
			else
			{
				a2.set(crdBufA[iA], crdBufA[iA + 1]);
				iA += 2;
			}

			// The B iteration restarts from its first vertex for each segment of A, so b1 is reset
			// to startB before each pass.
			int iB = 2;
			b1.set(startB);
			for (int j = 0; !bIntersects && j < numSegsB; j++)
			{
				if (j == numSegsB - 1 && geomTypeB == Geometry.TYPE_REGION)
				{
					b2.set(startB);
				}
				else
				{
					b2.set(crdBufB[iB], crdBufB[iB + 1]);
					iB += 2;
				}
				bIntersects = isLineCrossLine(a1, a2, b1, b2);
				b1.set(b2);
			}
			a1.set(a2);
		}

		// no crossing segments, so one may lie within the other
		if (!bIntersects && geomTypeB == Geometry.TYPE_REGION)
		{
			a1.set(crdBufA[0], crdBufA[1]);
			bIntersects = isPointInPolygon(a1, crdBufB);
			if (!bIntersects && geomTypeA == Geometry.TYPE_REGION)
			{
				b1.set(crdBufB[0], crdBufB[1]);
				bIntersects = isPointInPolygon(b1, crdBufA);
			}
		}

		return bIntersects;
	}

	/**
	 * Splits a <code>VectorGeometry</code> into its components parts and tests if any cross with a <code>List</code> of polygons (a <code>VectorGeometry</code>
	 * split using convert()).
	 *
	 * @param g			Region <code>VectorGeometry</code> to be tested.
	 * @param polys    	  	<code>List</code> containing polygons.
	 * @return <code>true</code> if Geometry crosses any of the polygons, else <code>false</code>.
	 * @see #convert(VectorGeometry)
	 * @see #isPolyCrossPoly(double[],int,DoubleRect,double[],int,DoubleRect)
	 */
	public static boolean isRegionCrossRegion(VectorGeometry g, List polys) throws Exception
	{
		boolean bIntersects = false;

		List convertedRegion = convert(g);
		bIntersects = isRegionCrossRegion(convertedRegion, polys);

		return bIntersects;
	}

	/**
	 * Tests to see whether two <code>List</code>s of polygons cross each other.
	 *
	 * @param polys1    	<code>List</code> containing polygons.
	 * @param polys2    	<code>List</code> containing polygons.
	 * @return <code>true</code> if a polygon of one list crosses a polygon of the other outside their holes, else <code>false</code>.
	 * @see #isPolyCrossPoly(double[],int,DoubleRect,double[],int,DoubleRect)
	 * @see #convert(VectorGeometry)
	 */
	public static boolean isRegionCrossRegion(List polys1, List polys2) throws Exception
	{
		boolean bIntersects = false;

		Polygon p1;
		Polygon p2;
		int numP1 = polys1.size();
		int numP2 = polys2.size();
		int i;
		int j;
		double[] coords1;
		double[] coords2;
		LinearRing ring1;
		LinearRing ring2;

		for (i = 0; !bIntersects && i < numP1; i++)
		{
			p1 = (Polygon) polys1.get(i);
			ring1 = p1.getOuterRing();
			coords1 = ring1.getPoints(null);

			for (j = 0; !bIntersects && j < numP2; j++)
			{
				p2 = (Polygon) polys2.get(j);
				ring2 = p2.getOuterRing();
				coords2 = ring2.getPoints(null);

				bIntersects = isPolyCrossPoly(coords1, Geometry.TYPE_REGION, p1.getBounds(), coords2, Geometry.TYPE_REGION, ring2.getBounds());

				// The outer rings cross, but a polygon lying entirely inside a hole of the other
				// polygon does not really overlap it, so the result is cleared.
				if (bIntersects)
				{
					List p1Rings = p1.getInnerRings(); // Holes
					List p2Rings = p2.getInnerRings(); // Holes

					if (p1Rings.size() != 0 || p2Rings.size() != 0)
					{
						int numHoles = p2Rings.size();
						for (int n = 0; n < numHoles; n++)
						{
							LinearRing linr = (LinearRing) p2Rings.get(n);
							double[] coords = linr.getPoints(null);

							if (isPolyInPolygon(coords1, coords))
							{
								bIntersects = false;
							}
						}

						numHoles = p1Rings.size();
						for (int n = 0; n < numHoles; n++)
						{
							LinearRing linr = (LinearRing) p1Rings.get(n);
							double[] coords = linr.getPoints(null);

							if (isPolyInPolygon(coords2, coords))
							{
								bIntersects = false;
							}
						}
					}
				}
			}
		}

		return bIntersects;
	}

	/**
	 * Tests to see whether two <code>Geometry</code>s cross each other.
	 *
	 * @param g1			<code>VectorGeometry</code> containing a region or polyline.
	 * @param g2    	<code>VectorGeometry</code> containing a region or polyline.
	 * @return <code>true</code> if any part of g1 and g2 cross, else <code>false</code>.
	 * @throws IllegalArgumentException if neither is a region or the other is neither region nor polyline
	 * @see #isRegionCrossRegion(List,List)
	 * @see #convert(VectorGeometry)
	 * @see #isPolyCrossPoly(double[],int,DoubleRect,double[],int,DoubleRect)
	 */
	private static boolean isRegionCrossRegion(VectorGeometry g1, VectorGeometry g2) throws Exception
	{
		boolean bIntersects = false;

		int g1Type = g1.getType();
		int g2Type = g2.getType();

		if (g1Type != Geometry.TYPE_REGION && g2Type != Geometry.TYPE_REGION)
		{
			throw new IllegalArgumentException("At least one VectorGeometry must be of type Geometry.TYPE_REGION.");
		}

		// make sure g2 is the region
		if (g2Type != Geometry.TYPE_REGION)
		{
			VectorGeometry temp = g2;
			g2 = g1;
			g1 = temp;
			int t = g2Type;
			g2Type = g1Type;
			g1Type = t;
		}

		DoubleRect g1Rect = g1.getBounds();
		DoubleRect g2Rect = g2.getBounds();

		// Do the extents overlap, if not return false
		if (!g2Rect.intersects(g1Rect))
		{
			return false;
		}

		List g2Converted = convert(g2);

		if (g1Type == Geometry.TYPE_REGION)
		{
			List g1Converted = convert(g1);
			bIntersects = isRegionCrossRegion(g1Converted, g2Converted);
		}
		else if (g1Type != Geometry.TYPE_LINE)
		{
			throw new IllegalArgumentException("An invalid VectorGeometry was passed in.");
		}
		else
		{
			// g1 Polyline, g2 Region
			int numPointList = g1.getPointListCount(); // Get number of PointLists
			PointList pl = null;
			double[] coords = null;
			int numPoints = 0;

			try
			{
				for (int i = 0; !bIntersects && i < numPointList; i++)
				{
					pl = g1.getNextPointList();
					numPoints = pl.getPointCount();
					coords = new double[numPoints * 2];
					pl.getNextPoints(coords, 0, numPoints);
					int numPolys = g2Converted.size();

					for (int j = 0; !bIntersects && j < numPolys; j++)
					{
						Polygon currentPoly = (Polygon) g2Converted.get(j);
						LinearRing outer = currentPoly.getOuterRing();
						double[] outerCrds = outer.getPoints(null);
						bIntersects = isPolyCrossPoly(coords, g1Type, null, outerCrds, g2Type, outer.getBounds());

						// A polyline lying wholly inside a hole of the region does not touch the
						// region.
						if (bIntersects) // Must check to see if line is within a hole
						{
							List holes = currentPoly.getInnerRings();
							int numHoles = holes.size();

							for (int n = 0; bIntersects && n < numHoles; n++)
							{
								LinearRing linr = (LinearRing) holes.get(n);
								double[] crds = linr.getPoints(null);
								if (isPolyInPolygon(coords, crds))
								{
									bIntersects = false;
								}
							}
						}
					}
				}
			}
			finally
			{
				g1.rewind();
			}
		}

		return bIntersects;
	}

	/**
	 * Splits the given <code>VectorGeometry</code> into a <code>List</code> of
	 * polygons, sorted by descending ring area, with parent polygons having any holes they contain referenced as inner rings.
	 *
	 * @param geom The vector geometry to be converted.
	 * @return polygonList      The converted geometry, with each <code>Polygon</code> a constituent ring of the geometry.
	 */
	public static final List convert(final VectorGeometry geom) throws Exception
	{
		final List rings = new ArrayList(geom.getPointListCount());
		try
		{
			PointList pl;
			while ((pl = geom.getNextPointList()) != null)
			{
				double[] coords = new double[pl.getPointCount() * 2];
				pl.getNextPoints(coords, 0, pl.getPointCount());
				final LinearRing ring = new LinearRing(new PointListImpl(coords), geom.getCoordSys());
				// Binary insertion keeps rings in ascending ring-area order as it is filled. A
				// negative index from binarySearch encodes the insertion point as -(point + 1).
				// Rings of equal area are inserted at whichever matching index the search returns.
				int index = Collections.binarySearch(rings, ring, AREA_COMPARATOR);
				if (index < 0)
				{
					index = -(index + 1);
				}
				rings.add(index,ring);
			}
		}
		finally
		{
			// The rewind runs even on failure, so geom can be iterated again.
			geom.rewind();
		}

		// Reversing puts the largest ring first. A ring can only lie inside a larger ring, so
		// every outer ring is visited before the rings it may contain.
		Collections.reverse(rings);
		final List polygonList = new ArrayList();

		// A single ring needs no containment tests and becomes the only polygon.
		if (rings.size() == 1)
		{
			polygonList.add(new Polygon((LinearRing)rings.get(0)));
			return polygonList;
		}
		
		// A set bit means the ring at that index is not yet assigned to any polygon. Each pass
		// takes the largest ring still unassigned as a new outer ring.
		final BitSet bs = new BitSet(rings.size());
		bs.set(0,rings.size());
		for (int i = bs.nextSetBit(0); i >= 0; i = bs.nextSetBit(i+1))
		{
			final Polygon polygon = new Polygon((LinearRing)rings.get(i));
			polygonList.add(polygon);
			bs.clear(i);
			// Only rings after i are searched, because the rings before it are larger or already
			// cleared.
			addInnerRings(bs,rings,i+1,polygon,polygonList);
		}


		return polygonList;
	}

	/**
	 * Checks the specified index to the end of the list for potential inner rings.
	 *
	 * @param bs BitSet used to determine what rings are still to be processed.
	 * @param list
	 * @param start
	 * @param poly
	 * @param polygons
	 * @throws Exception
	 */
	private static void addInnerRings(BitSet bs, List list, int start, Polygon poly, List polygons) throws Exception
	{
		final double[] outerRing = poly.getOuterRing().getPoints(null);
		// Every still-unassigned ring that lies inside the outer ring becomes one of its holes. It
		// is cleared so that no later polygon can claim it.
		for (int i = bs.nextSetBit(start); i >= 0; i = bs.nextSetBit(i + 1))
		{
			final LinearRing innerRing = (LinearRing) list.get(i);
			final double[] cs = innerRing.getPoints(null);
			if (isPolyInPolygon(cs, outerRing))
			{
				poly.add(innerRing);
				bs.clear(i);
				// A ring lying inside a hole is an island. It becomes a polygon of its own and is
				// cleared, and the search for holes continues from the index after it.
				for (int j = bs.nextSetBit(i+1); j >= 0; j = bs.nextSetBit(j+1))
				{
					final LinearRing ring = (LinearRing)list.get(j);
					if (isPolyInPolygon(ring.getPoints(null),cs))
					{
						final Polygon island = new Polygon(ring);
						polygons.add(island);
						bs.clear(j);
						addInnerRings(bs,list,j+1,island,polygons);
					}
				}
			}
		}
	}

	/**
	 * Tests whether the given point (an x, y pair) is inside the given polygon.
	 */
	public static boolean isPointInPolygon(double[] point, double[] polygon)
	{
		return isPointInPolygon(new DoublePoint(point), polygon);
	}

	/**
	 * Tests whether the given point is inside the given polygon.
	 */
	public static boolean isPointInPolygon(DoublePoint point, double[] polygon)
	{
		int numVertices = polygon.length / 2;

		return isPointInPolygon(point, polygon, numVertices, true);
	}

	/**
	 * Tests whether the given point is inside the given polygon.
	 */
	public static boolean isPointInPolygon(DoublePoint point, double[] polygon, int numVertices, boolean checkPointInsideBounds)
	{
		// Create new IntersectInfo class instance to use in tests
		IntersectInfo info = new IntersectInfo(point);

		// Point lies outside polygon bounds
		if (checkPointInsideBounds)
		{
			final DoubleRect bounds = getBounds(polygon, numVertices);

			if (!bounds.contains(point))
			{
				return false;
			}
		}

		traversePolygonSegs(polygon, numVertices, info);

		return info.m_bIntersects;
	}

	/**
	 * Tests whether the first polygon lies inside the second polygon: its bounds
	 * must be contained, no segments may cross and its first vertex must lie inside.
	 */
	public static boolean isPolyInPolygon(double[] ex1, double[] ex2)
	{
		int i, j;

		DoubleRect ex1Rect = getBounds(ex1);
		DoubleRect ex2Rect = getBounds(ex2);

		// cheap test: the bounds of ex1 must lie within the bounds of ex2
		if (!ex2Rect.contains(ex1Rect))
		{
			return false;
		}

		for (i = 2; i < ex1.length; i += 2)
		{
			boolean bIntersects = false;
			for (j = 2; !bIntersects && j < ex2.length; j += 2)
			{
				bIntersects = isLineCrossLine(
				  ex1[i - 2], ex1[i - 1], ex1[i], ex1[i + 1],
				  ex2[j - 2], ex2[j - 1], ex2[j], ex2[j + 1]);
			}
			if (bIntersects)
			{
				return false;
			}
		}

		// no segments cross, so ex1 is inside if its first vertex is
		DoublePoint p1First = new DoublePoint(ex1[0], ex1[1]);

		return (isPointInPolygon(p1First, ex2));
	}

	/**
	 * Tests whether the given <code>Rect</code> geometry
	 * is inside the given <code>Polygon</code> geometry.
	 */
	public static boolean isRectInPoly(DoubleRect r, double[] ex2)
	{
		double[] vertices = new double[10];

		vertices[0] = r.xmin;
		vertices[1] = r.ymin;
		vertices[2] = r.xmin;
		vertices[3] = r.ymax;
		vertices[4] = r.xmax;
		vertices[5] = r.ymax;
		vertices[6] = r.xmax;
		vertices[7] = r.ymin;
		vertices[8] = r.xmin;
		vertices[9] = r.ymin;
		return isPolyInPolygon(vertices, ex2);
	}

	/**
	 * Tests whether the the entire polygon or polyline (i.e. all the
	 * coordinates in the coordinate array) is in the given rectangle. The
	 * rectangle bounds are checked first, followed by the an evalution
	 * of all the coordinates.
	 *
	 * @param crdBuf array of doubles representing coordinate pairs of the polygon.
	 * @param rect	 DoubleRectangle representing the logical or working area of the rectangle bounds.
	 * @return boolean flag
	 */
	public static boolean isPolyInRect(double[] crdBuf, DoubleRect rect)
	{
		int i;
		boolean bInXY = true;

		// An empty coordinate array is never inside the rectangle.
		if (crdBuf.length == 0)
		{
			return false;
		}

		/*
		 * Check that the polygon bounds lie inside the rectangle.
		 */
		bInXY = rect.contains(getBounds(crdBuf));

		if (bInXY)
		{
			for (i = 0; bInXY && i < crdBuf.length; i += 2)
			{
				bInXY = rect.contains(crdBuf[i], crdBuf[i + 1], true);
			}
		}

		return bInXY;
	}

	/**
	 * Tests whether the the entire Region is inside the given rectangle (i.e.
	 * all the coordinates in the coordinates arrays of the Region
	 * <code>VectorGeometry</code>). The rectangle bounds are checked first,
	 * followed by the an evalution of all the coordinates.
	 *
	 * @param g    Region <code>VectorGeometry</code> to be tested.
	 * @param rect  DoubleRectangle representing the logical or working area of the rectangle bounds.
	 * @return boolean flag
	 */
	public static boolean isRegionInRect(VectorGeometry g, DoubleRect rect) throws Exception
	{
		boolean bInRegion = true;
		double[] coords = null;

		// Check wheather the Region's minimum bounding rectangle is totally inside the rectangle
		bInRegion = rect.contains(g.getBounds());
		if (bInRegion)
		{
			int numPointList = g.getPointListCount(); // Get number of PointLists
			PointList pl = null;
			int numPoints = 0;
			// A region with no point lists is reported as not inside.
			if (numPointList <= 0)
			{
				return false;
			}
			try
			{
				for (int i = 0; bInRegion && i < numPointList; i++)
				{
					pl = g.getNextPointList();
					numPoints = pl.getPointCount();
					coords = new double[numPoints * 2];
					pl.getNextPoints(coords, 0, numPoints);

					bInRegion = isPolyInRect(coords, rect);
				}
			}
			finally
			{
				g.rewind();
			}
		}

		return bInRegion;
	}

	/**
	 * Tests if the given point is inside the region.
	 */
	public static boolean isPointInRegion(DoublePoint point, VectorGeometry g) throws Exception
	{
		// Create new IntersectInfo class instance to use in tests
		IntersectInfo info = new IntersectInfo(point);

		if (g.getBounds().contains(point))
		{
			traverseSegs(g, info);
		}

		return info.m_bIntersects;
	}


	/**
	 * Tests if the given polygon is totally inside the region.
	 */
	public static boolean isPolyInRegion(double[] poly, VectorGeometry g) throws Exception
	{
		boolean bInRegion = false;

		DoubleRect myRect1 = getBounds(poly);
		DoubleRect myRect2 = g.getBounds();

		if (myRect2.contains(myRect1))
		{
			int numPointList = g.getPointListCount(); // Get number of PointLists
			PointList pl = null;
			double[] coords = null;
			int numPoints = 0;

			try
			{
				// The polygon counts as inside as soon as it lies inside any single point list of
				// the region.
				for (int i = 0; !bInRegion && i < numPointList; i++)
				{
					pl = g.getNextPointList();
					numPoints = pl.getPointCount();
					coords = new double[numPoints * 2];
					pl.getNextPoints(coords, 0, numPoints);

					bInRegion = isPolyInPolygon(poly, coords);
				}
			}
			finally
			{
				g.rewind();
			}
		}
	    return bInRegion;

	}

	/**
	 * Tests if the given Geometry is totally inside the region.
	 */
	public static boolean isRegionInRegion(VectorGeometry g1, VectorGeometry g2) throws Exception
	{
		boolean bInRegion = false;

		DoubleRect r1 = g1.getBounds();
		DoubleRect r2 = g2.getBounds();

		// Only a region can contain another geometry. Any other type for g2 gives false.
		if (g2.getType() == Geometry.TYPE_REGION)
		{
			bInRegion = r2.contains(r1);

			if (bInRegion)
			{
				int numPointList = g1.getPointListCount(); // Get number of PointLists
				PointList pl = null;
				double[] coords = null;
				int numPoints = 0;

				try
				{
					for (int i = 0; bInRegion && i < numPointList; i++)
					{
						pl = g1.getNextPointList();
						numPoints = pl.getPointCount();
						coords = new double[numPoints * 2];
						pl.getNextPoints(coords, 0, numPoints);

						bInRegion = isPolyInRegion(coords, g2);
					}
				}
				finally
				{
					g1.rewind();
				}
			}
		}

		return bInRegion;
	}

	/**
	 * Toggles the intersection flag when the ray from the point crosses the
	 * segment p1, p2. Returns false (stop traversing) if the point lies on the segment.
	 */
	private static boolean isXLeftOfLine(DoublePoint p1, DoublePoint p2, IntersectInfo info)
	{
		// Only edges that reach to the right of the point can meet the ray cast toward +x. Each
		// LEFT_OF_LINE hit flips the parity flag. A point on the boundary is reported as inside
		// and ends the traversal.
		if (info.m_Pnt.x <= Math.max(p1.x, p2.x))
		{
			if (isXRayCrossLine(info.m_Pnt, p1, p2, info, true))
			{
				// Checks whether the point is on the line
				if (info.m_Where == ON_LINE)
				{
					info.m_bIntersects = true;
					info.m_bOnline = true;

					return false;
				}

				// Checks whether point is to the left of the line
				if (info.m_Where == LEFT_OF_LINE)
				{
					info.m_bIntersects = !info.m_bIntersects;
				}
			}
		}

		return true;
	}

	/**
	 * Traverse segments.
	 */
	public static boolean traversePolygonSegs(double[] polygon, IntersectInfo info)
	{
		return traversePolygonSegs(polygon, polygon.length / 2, info);
	}

	/**
	 * Traverse segments on polygon with passed in number of vertices.
	 */
	public static boolean traversePolygonSegs(double[] polygon, int numVertices, IntersectInfo info)
	{
		boolean bContinue = true;
		double[] subCoord = new double[2];
		DoublePoint p1 = new DoublePoint();
		DoublePoint p2 = new DoublePoint();

		subCoord[0] = polygon[0];
		subCoord[1] = polygon[1];

		p1.set(subCoord);

		int j = 2;
		for (int i = 0; bContinue && i < numVertices; i++)
		{

			if (i == numVertices - 1)
			{
				subCoord[0] = polygon[0];
				subCoord[1] = polygon[1];

				p2.set(subCoord);
			}
			else
			{
				subCoord[0] = polygon[j];
				subCoord[1] = polygon[j + 1];

				p2.set(subCoord);

				j = j + 2;
			}
			bContinue = isXLeftOfLine(p1, p2, info);

			p1.set(p2);
		}

		return bContinue;
	}

	/**
	 * Traverse segments of the given Geometry.
	 */
	public static boolean traverseSegs(VectorGeometry g, IntersectInfo info) throws Exception
	{
		// A null info returns false, which means stop traversing.
		if (null == info)
		{
			return false;
		}

		boolean bContinue = true;
		int numPointList = g.getPointListCount(); // Get number of PointLists
		PointList pl = null;
		double[] coords = null;
		int numPoints = 0;

		if (g.getType() == Geometry.TYPE_REGION)
		{
			try
			{
				for (long i = 0; bContinue && i < numPointList; i++)
				{
					pl = g.getNextPointList();
					numPoints = pl.getPointCount();
					coords = new double[numPoints * 2];
					pl.getNextPoints(coords, 0, numPoints);

					bContinue = traversePolygonSegs(coords, info);
				}
			}
			finally
			{
				g.rewind();
			}

		}
		else if (g.getType() == Geometry.TYPE_LINE)
		{
			// For polylines, bContinue turns into "point found on a segment". It starts false, and
			// the loop ends at the first hit.
			bContinue = false;
			try
			{
				for (long i = 0; !bContinue && i < numPointList; i++)
				{
					pl = g.getNextPointList();
					numPoints = pl.getPointCount();
					coords = new double[numPoints * 2];
					pl.getNextPoints(coords, 0, numPoints);
					bContinue = isPointOnPolyline(info.m_Pnt, coords);
					if (bContinue)
					{
						info.m_bIntersects = true;
					}
				}
			}
			finally
			{
				g.rewind();
			}
		}

		return bContinue;
	}

	/**
	 * Tests if a horizontal ray through the point p1 meets the line defined by p2 and p3.
	 * The position of the point relative to the line (on, left of or right of) is stored
	 * in IntersectInfo.m_Where.
	 *
	 * @param p1        the point to be tested.
	 * @param p2        start of the line.
	 * @param p3        end of the line.
	 * @param info      receives the position of the point relative to the line.
	 * @param inclusive whether the touch tests are performed.
	 * @return true if the ray meets the line, else false.
	 */
	private static boolean isXRayCrossLine(DoublePoint p1, DoublePoint p2, DoublePoint p3, IntersectInfo info, boolean inclusive)
	{
		// test if both y's of edge are above the ray
		if (p1.y < Math.min(p2.y, p3.y))
		{
			return false;
		}

		// test if both y's of edge are below the ray
		if (p1.y > Math.max(p2.y, p3.y))
		{
			return false;
		}

	    // test if p1 equals p2 or p3
		if (p1.equals(p2) || p1.equals(p3))
		{
			info.m_Where = ON_LINE;
			return true;
		}

		if (inclusive)
		{
			// test if point is contained in horizontal leg of polygon
			if (p1.y == Math.max(p2.y, p3.y))
			{
				// check if segment is both directed horizontally and
				// the point is contained in p2.x, p3.x
				if ((p2.y == p3.y) && !(p1.x < Math.min(p2.x, p3.x)) && !(p1.x > Math.max(p2.x, p3.x)))
				{
					info.m_Where = ON_LINE;
					return true;
				}
				else
				{
					return false;
				}
			}
		}

		// test if point x is to left of line x extent
		if (p1.x < Math.min(p2.x, p3.x))
		{
			if (inclusive)
			{
				info.m_Where = LEFT_OF_LINE;
				return true;
			}
			else
			{
				return false;
			}
		}

	    // test if point x is to right of line x extent
		if (p1.x > Math.max(p2.x, p3.x))
		{
			if (inclusive)
			{
				info.m_Where = RIGHT_OF_LINE;
			}
			return inclusive;
		}

	    // test if line is a vertical or horizontal line
		if (p2.x == p3.x || p2.y == p3.y)
		{
			// A vertical or horizontal edge that reaches here has the point inside both its x and
			// y extent, so the point is on it.
			info.m_Where = ON_LINE;
			return true;
		}

		DoublePoint first;
		DoublePoint second;
		// order the points by y
		if (p2.y < p3.y)
		{
			first = p2;
			second = p3;
		}
		else
		{
			first = p3;
			second = p2;
		}

		// check if point lies on the line or to the left or right
		double slope = (p1.y - first.y) * (second.x - first.x) - (p1.x - first.x) * (second.y - first.y);

		if (Math.abs(slope) < (0.000000001) * ((p1.x - first.x) * (second.y - first.y)))
		{
			info.m_Where = ON_LINE;
		}
		else if (slope > 0.0)
		{
			info.m_Where = LEFT_OF_LINE;
		}
		else
		{
			info.m_Where = RIGHT_OF_LINE;
		}

		return true;
	}

	/**
	 * This method returns <code>true</code>
	 * if the line segment p1,p2 touches the rectangle.
	 */
	public static boolean isLineCrossRect(final DoublePoint p1, final DoublePoint p2, final DoubleRect rect)
	{
		final double xMin = rect.xmin;
		final double yMin = rect.ymin;
		final double xMax = rect.xmax;
		final double yMax = rect.ymax;

		if ((Math.min(p1.x, p2.x) > xMax) || (Math.max(p1.x, p2.x) < xMin))
		{
			return false;
		}
		if ((Math.min(p1.y, p2.y) > yMax) || (Math.max(p1.y, p2.y) < yMin))
		{
			return false;
		}

		if (rect.contains(p1) || rect.contains(p2))
		{
			return true;
		}
		return isLineCrossLine(p1.x, p1.y, p2.x, p2.y, xMin, yMin, xMax, yMin)
		  || isLineCrossLine(p1.x, p1.y, p2.x, p2.y, xMax, yMin, xMax, yMax)
		  || isLineCrossLine(p1.x, p1.y, p2.x, p2.y, xMax, yMax, xMin, yMax)
		  || isLineCrossLine(p1.x, p1.y, p2.x, p2.y, xMin, yMax, xMin, yMin);

	}

	/**
	 * This method returns <code>true</code>
	 * if the two line segments p1,p2 and p3,p4 intersect.
	 */
	public static boolean isLineCrossLine(final DoublePoint p1, final DoublePoint p2, final DoublePoint p3, final DoublePoint p4)
	{
		return isLineCrossLine(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, p4.x, p4.y);
	}

	public static boolean isLineCrossLine(double p1X, double p1Y,
	  double p2X, double p2Y, double p3X, double p3Y, double p4X, double p4Y)
	{
		double Xmin1 = Math.min(p1X, p2X);
		double Ymin2 = Math.min(p3X, p4X);
		double Ymin1 = Math.min(p1Y, p2Y);
		double Xmin2 = Math.min(p3Y, p4Y);
		double Xmax1 = Math.max(p1X, p2X);
		double Ymax2 = Math.max(p3X, p4X);
		double Ymax1 = Math.max(p1Y, p2Y);
		double Xmax2 = Math.max(p3Y, p4Y);

		// Segments whose x or y extents do not overlap are rejected cheaply before the exact
		// Line2D test.
		if (Xmax1 < Ymin2 || Xmin1 > Ymax2 || Ymax1 < Xmin2 || Ymin1 > Xmax2)
		{
			return false;
		}
		else
		{
			return Line2D.linesIntersect(p1X, p1Y, p2X, p2Y, p3X, p3Y, p4X, p4Y);
		}
	}

	/**
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param p4
	 * @return true if p1 and p2 both lie on the segment p3,p4
	 */
	public static boolean isLineWithinLine(final DoublePoint p1, final DoublePoint p2, final DoublePoint p3, final DoublePoint p4)
	{
		return (isPointOnLine(p1, p3, p4) && isPointOnLine(p2, p3, p4));
	}

	/**
	 * This method detects whether a DoublePoint is on a line segment
	 */
	public static boolean isPointOnLine(final DoublePoint p, final DoublePoint p1, final DoublePoint p2)
	{
		if ((p.x < Math.min(p1.x, p2.x)) || (p.x > Math.max(p1.x, p2.x)))
		{
			return false;
		}
		if ((p.y < Math.min(p1.y, p2.y)) || (p.y > Math.max(p1.y, p2.y)))
		{
			return false;
		}
		// Once the point is inside the segment's bounds, a vertical or horizontal segment already
		// contains it.
		if (p1.x == p2.x || p1.y == p2.y
		  || p.equals(p1)
		  || p.equals(p2))
		{
			return true;
		}

		// This is an exact floating-point collinearity test, so points off the line by any
		// rounding amount count as not on it.
		return p.y * (p2.x - p1.x) == p.x * (p2.y - p1.y) - p1.x * p2.y + p2.x * p1.y;
	}

	// Tests whether the point lies on any segment of the polyline.
	public static boolean isPointOnPolyline(DoublePoint p, double[] polyline) throws Exception
	{
		boolean isPntOnLine = false;
		int numPts = polyline.length / 2;
		int i = 2;
		DoublePoint curPnt = new DoublePoint();
		DoublePoint refPnt = new DoublePoint();

		if (getBounds(polyline).contains(p))
		{
			refPnt.set(polyline[0], polyline[1]);
			// A polyline is open, so n points give n-1 segments and there is no closing edge.
			for (int j = 0; !isPntOnLine && j < numPts - 1; j++)
			{
				curPnt.set(polyline[i], polyline[i + 1]);
				i = i + 2;

				isPntOnLine = isPointOnLine(p, refPnt, curPnt);

				refPnt.set(curPnt);
			}
		}
		return isPntOnLine;
	}

	/**
	 * Computes the labeling point of passed in geometry: a point inside regions and
	 * the middle vertex (or middle segment's midpoint) of the longest part of polylines.
	 * @param geom
	 * @return DoublePoint, or null for other geometry types
	 */
	public static DoublePoint getCentroid(final VectorGeometry geom) throws Exception
	{
		DoublePoint pnt;
		switch (geom.getType())
		{
			case Geometry.TYPE_REGION: // region
				pnt = getRegionCentroid(geom);
				break;
			case Geometry.TYPE_LINE: // polyline
				pnt = getPlineCentroid(geom);
				break;
			default:
				pnt = null;
				break;
		}
		return pnt;
	}

	/**
	 * Computes the labeling point of passed in geometry: the point for points, the
	 * centroid of the largest ring for regions, the middle of the longest part for
	 * polylines and the center of the bounds otherwise.
	 * @param geom
	 * @param dList - cache of coordinate buffers
	 * @return DoublePoint
	 */
	public static final DoublePoint getCentroid(final Geometry geom, final DoubleArrayCache dList) throws Exception
	{
		DoublePoint pnt = null;
		switch (geom.getType())
		{
			case Geometry.TYPE_POINT: // point
				pnt = ((PointGeometry)geom).getPoint(null);
				break;
			case Geometry.TYPE_LINE: // polyline
				pnt = getPlineCentroid((VectorGeometry)geom);
				break;
			case Geometry.TYPE_REGION: // region
				pnt = getRegionCentroid((VectorGeometry)geom, dList);
				break;
			case Geometry.TYPE_TEXT:
				pnt = geom.getBounds().center();
				break;
			default:
				pnt = null;
		}
		return pnt;

	}

	/**
	 * Computes the labeling point of a region as the area centroid of its
	 * largest ring.
	 */
	public static final DoublePoint getRegionCentroid(final VectorGeometry geom, final DoubleArrayCache dList) throws Exception
	{
		int prCount = geom.getPointListCount();
		double[] r = null;
		double[] centroidData = new double[3];
		double maxArea = 0;
		DoublePoint anchor = new DoublePoint();
		PointList pr;

		for (int j = 0; j < prCount; j++)
		{
			pr = geom.getNextPointList();
			int pnt_cnt = pr.getPointCount();

			if (pnt_cnt == 0)
			{
				continue;
			}

			// The buffer needs two spare slots for a closing vertex. For example, 4 points need 10
			// doubles. The buffer is only replaced when it is too small, and the old one is
			// released to the cache first.
			if (r == null || r.length < pnt_cnt * 2 + 2)
			{
				if (r != null)
					dList.release(r);
				r = dList.acquire(2 * pnt_cnt + 2);
			}
			pr.getNextPoints(r, 0, pnt_cnt);

			// close the ring if needed
			if (r[0] != r[(2 * pnt_cnt) - 2] || r[1] != r[(2 * pnt_cnt) - 1])
			{
				r[2 * pnt_cnt] = r[0];
				r[2 * pnt_cnt + 1] = r[1];
				pnt_cnt++;
			}

			getFlatPolyAreaAndCentroids(r, pnt_cnt, centroidData);
			double currArea = Math.abs(centroidData[0]);

			// maxArea starts at 0, so a region whose rings all have zero area returns the anchor
			// at (0, 0).
			if (currArea > maxArea)
			{
				maxArea = currArea;
				anchor.x = centroidData[1];
				anchor.y = centroidData[2];
			}
		}
		geom.rewind();
		if (r != null)
		{
			dList.release(r);
		}

		return anchor;
	}

	/**
	 * @param p1
	 * @param p2
	 * @return
	 */
	public static DoublePoint getLineCentroid(final DoublePoint p1, final DoublePoint p2)
	{
		return getLineCentroid(p1.x, p1.y, p2.x, p2.y);
	}

	/**
	 * @param coord1
	 * @param coord2
	 * @return
	 */
	public static DoublePoint getLineCentroid(final double[] coord1, final double[] coord2)
	{
		return getLineCentroid(coord1[0], coord1[1], coord2[0], coord2[1]);
	}

	/**
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	public static DoublePoint getLineCentroid(final double x1, final double y1, final double x2, final double y2)
	{
		return new DoublePoint(getMidPoint(x1, x2), getMidPoint(y1, y2));
	}

	/**
	 * @param num1
	 * @param num2
	 * @return
	 */
	public static double getMidPoint(final double num1, final double num2)
	{
		return (num1 + num2) / 2;
	}

	/**
	 * Computes a label point for a region. The center of the region bounds is used
	 * when it lies inside the region; otherwise the center of the bounds of the largest
	 * ring is tried, and if that misses too, its x is moved to the midpoint of the two
	 * smallest x values where the horizontal line through it crosses the rings.
	 *
	 * @param region the geometry of which the label point is to be found
	 * @return <Code>DoublePoint</Code> of the position of the label
	 * @throws IllegalArgumentException if the geometry isn't a region
	 */
	public static DoublePoint getRegionCentroid(VectorGeometry region) throws Exception
	{
		if (region.getType() != Geometry.TYPE_REGION)
		{
			throw new IllegalArgumentException();
		}

		// get center point first
		DoublePoint midPoint1 = region.getBounds().center();

		// The center of the region's bounds is used when it already falls inside the region, which
		// is the usual case for convex shapes.
		if (!isPointInRegion(midPoint1, region))
		{
			// A copy is sorted so that the caller's geometry keeps its point-list order.
			final VectorGeometryImpl instancesGeometry = new VectorGeometryImpl(region);
			// largest ring first
			isSortPoly(instancesGeometry);
			int numPts;
			int len;
			double[] myPoints;
			try
			{
				PointList pl = instancesGeometry.getNextPointList();
				numPts = pl.getPointCount();
				len = numPts * 2;
				myPoints = new double[len];
				pl.getNextPoints(myPoints, 0, numPts);
			}
			finally
			{
				instancesGeometry.rewind();
			}
			// The first point list after sorting is the largest ring. The center of its bounds is
			// the second candidate.
			midPoint1 = getBounds(myPoints).center();

			if (!isPointInRegion(midPoint1, instancesGeometry))
			{
				// the two smallest x values where the horizontal line through midPoint1 crosses the rings
				double firstX = Double.MAX_VALUE;
				double secondX = Double.MAX_VALUE;
				DoublePoint xPoint = new DoublePoint();
				DoublePoint firstEdge = new DoublePoint();
				DoublePoint secondEdge = new DoublePoint();
				double[] outerRing = new double[len];
				int numPointList = instancesGeometry.getPointListCount();
				for (int i = 0; i < len; i += 2)
				{
					outerRing[i] = myPoints[i];
					outerRing[i + 1] = myPoints[i + 1];
				}
				double[] start = {myPoints[0], myPoints[1]};
				firstEdge.set(start);
				try
				{
					for (int i = 1; i < numPointList; i++)
					{
						int j = 2;
						for (int k = 0; k < numPts; k++)
						{
							if (k == numPts - 1)
							{
								secondEdge.set(start);
							}
							else
							{
								secondEdge.set(myPoints[j], myPoints[j + 1]);
								j += 2;
							}
							// Among the segments crossing the horizontal line, only the two
							// smallest x values are kept. The label x becomes their midpoint,
							// which lies between the leftmost entry into the ring and the next
							// crossing.
							if (find_x_intersection(midPoint1.y, firstEdge, secondEdge, xPoint))
							{
								if (xPoint.x < firstX)
								{
									secondX = firstX;
									firstX = xPoint.x;
								}
								else if (xPoint.x < secondX)
								{
									secondX = xPoint.x;
								}
							}
							firstEdge.set(secondEdge);
						}
						// read on until a ring lies inside the outer ring
						boolean bInside = false;
						// The bInside test sits in the update clause, so it runs after i++ on the
						// ring just read. The loop stops once a ring read this way lies inside the
						// outer ring.
						for (; !bInside && i < numPointList; i++, bInside = isPolyInPolygon(myPoints, outerRing))
						{
							PointList pl = instancesGeometry.getNextPointList();
							numPts = pl.getPointCount();
							myPoints = new double[numPts * 2];
							pl.getNextPoints(myPoints, 0, numPts);
							firstEdge.set(myPoints[0], myPoints[1]);
						}
					}
				}
				finally
				{
					instancesGeometry.rewind();
				}
				// If fewer than two crossings were found, the center of the largest ring's bounds
				// is returned unchanged.
				if (firstX != Double.MAX_VALUE && secondX != Double.MAX_VALUE)
				{
					midPoint1.x = getMidPoint(firstX, secondX);
				}
				return midPoint1;
			}
		}
		return midPoint1;
	}

	/**
	 * Computes the label point of a polyline: the middle vertex of its longest part,
	 * or the midpoint of the middle segment when the part has an even point count.
	 *
	 * @return the label point, or null if the geometry isn't a polyline
	 */
	public static DoublePoint getPlineCentroid(VectorGeometry pline) throws Exception
	{
		DoublePoint centroid = null;
		VectorGeometryImpl sorted;
		if (pline instanceof VectorGeometryImpl)
		{
			sorted = (VectorGeometryImpl) pline;
		}
		else
		{
			sorted = new VectorGeometryImpl(pline, pline.getCoordSys());
		}
		if (sorted.getType() == Geometry.TYPE_LINE)
		{
			// longest part first
			isSortPoly(sorted);
			PointList pl = sorted.getNextPointList();
			int numPts = pl.getPointCount();
			int half;
			// For an odd count, the first half points are read and the last one is the middle
			// vertex. For example, numPts 5 gives half 3, and the result is the point at index 2.
			if (numPts % 2 != 0)
			{
				half = (numPts + 1) / 2;
			}
			else
			{
				// For an even count, one extra point is read and the midpoint of the last two is
				// taken. For example, numPts 4 gives half 3, and the result is the midpoint of the
				// points at index 1 and 2.
				half = numPts / 2 + 1;
			}
			int len = half * 2;
			double[] coords = new double[len];
			pl.getNextPoints(coords, 0, half);
			sorted.rewind();
			if (numPts % 2 != 0)
			{
				centroid = new DoublePoint(coords[len - 2], coords[len - 1]);
			}
			else
			{
				centroid = getLineCentroid(coords[len - 4], coords[len - 3], coords[len - 2], coords[len - 1]);
			}
		}
		return centroid;
	}

	/**
	 * Sorts the point lists of a polyline or region by descending length or area.
	 *
	 * @return true if the order of the point lists was changed
	 */
	public static boolean isSortPoly(VectorGeometryImpl geom) throws Exception
	{
		boolean bSorted = false;
		int numPointList = geom.getPointListCount();
		int type = geom.getType();
		PointListImpl[] lists = new PointListImpl[numPointList];
		if (type == Geometry.TYPE_LINE || type == Geometry.TYPE_REGION)
		{
			if (numPointList < 2)
			{
				return false;
			}
			double[] sizes = new double[numPointList];
			try
			{
				for (int i = 0; i < numPointList; i++)
				{
					lists[i] = (PointListImpl) geom.getNextPointList();
					int numPoints = lists[i].getPointCount();
					double[] coords = new double[numPoints * 2];
					lists[i].getNextPoints(coords, 0, numPoints);
					if (type == Geometry.TYPE_REGION)
					{
						sizes[i] = getFlatPolyArea(coords);
					}
					else
					{
						sizes[i] = getPolyLength(coords);
					}
				}
			}
			finally
			{
				geom.rewind();
			}
			// selection sort, largest first
			for (int i = 0; i < numPointList - 1; i++)
			{
				int maxIndex = i;
				// Because the running maximum starts at 0, sizes of zero or below are never
				// selected. Such entries stay where the swaps of larger ones leave them. The sign
				// of an area from getFlatPolyArea depends on the ring's vertex order.
				double maxSize = 0.0;
				for (int k = i; k < numPointList; k++)
				{
					double size = sizes[k];
					if (size > maxSize)
					{
						maxIndex = k;
						maxSize = size;
					}
				}
				if (maxIndex != i)
				{
					bSorted = true;
					PointListImpl temp = lists[i];
					lists[i] = lists[maxIndex];
					lists[maxIndex] = temp;
					// The displaced size moves to the swapped slot so that sizes stays aligned
					// with lists.
					sizes[maxIndex] = sizes[i];
					sizes[i] = maxSize;
				}
			}
		}
		if (bSorted)
		{
			// The geometry is only rewritten when at least one swap happened.
			geom.setPointLists(lists);
		}
		return bSorted;
	}

	/**
	 * Computes where the horizontal line at y crosses the segment start, end.
	 *
	 * @param y - the y-value of the horizontal line
	 * @param start - DoublePoint of start vertex
	 * @param end - DoublePoint of ending vertex
	 * @param crossXPoint - receives the x of the intersection
	 * @return true if the segment crosses the line
	 */
	public static boolean find_x_intersection(final double y, final DoublePoint start, final DoublePoint end, final DoublePoint crossXPoint)
	{
		// The half-open test (one end below y, the other at or above) counts a vertex lying
		// exactly on y for only one of its two edges. Because of it, end.y - start.y below is
		// never zero.
		if ((start.y < y && end.y >= y) || (end.y < y && start.y >= y))
		{
			double x_cord = start.x + (y - start.y) * (end.x - start.x) / (end.y - start.y);
			crossXPoint.x = x_cord;
			return true;
		}
		else
		{
			return false;

		}
	}


	public static double getPolyLength(final double[] p)
	{
		double len = 0.0;
		double[] subCoord = new double[2];
		DoublePoint p1 = new DoublePoint();
		DoublePoint p2 = new DoublePoint();

		int n = p.length / 2;
		int j = 2;

		subCoord[0] = p[0];
		subCoord[1] = p[1];

		p1.set(subCoord);

		// The length is measured along the open path, over n-1 segments, with no closing edge.
		for (int i = 0; i < n - 1; i++)
		{
			subCoord[0] = p[j];
			subCoord[1] = p[j + 1];
			p2.set(subCoord);
			j = j + 2;

			len += MathUtil.cartesianDistance(p1, p2);

			// now copy p2 to p1 for next loop
			p1.set(p2);

		}
		return len;
	}

	/**
	 * Returns the signed area of the polygon, computed with the shoelace formula
	 * over its closed ring. The sign depends on the vertex order.
	 */
	public static double getFlatPolyArea(final double[] crdBuf)
	{
		return getFlatPolyArea(crdBuf, crdBuf.length / 2);
	}

	/**
	 * Returns the signed area of the polygon made of the first <code>numPoints</code> vertices.
	 *
	 * @see #getFlatPolyArea(double[])
	 */
	public static double getFlatPolyArea(final double[] crdBuf, final int numPoints)
	{
		double area_x2 = 0.0;

		double[] subCoord = new double[2];
		DoublePoint p1 = new DoublePoint();
		DoublePoint p2 = new DoublePoint();

		int j = 2;

		subCoord[0] = crdBuf[0];
		subCoord[1] = crdBuf[1];

		p1.set(subCoord);

		int i = 0;
		for (; i < numPoints; i++)
		{
			if (i == numPoints - 1)
			{
				subCoord[0] = crdBuf[0];
				subCoord[1] = crdBuf[1];

				p2.set(subCoord);
			}
			else
			{
				subCoord[0] = crdBuf[j];
				subCoord[1] = crdBuf[j + 1];

				p2.set(subCoord);

				j = j + 2;
			}

			// Each step adds the cross product of consecutive vertices. For the index equal to
			// numPoints-1, the closing edge back to the first vertex is used, so the ring need not
			// repeat its first point.
			area_x2 += p1.x * p2.y - p2.x * p1.y;

			// now copy p2 to p1 for next loop
			p1.set(p2);
		}

		return area_x2 * 0.5;

	}


	/**
	 * Computes the signed area (centroid[0]) and, for a non-zero area, the
	 * centroid (centroid[1], centroid[2]) of the polygon.
	 */
	public static void getFlatPolyAreaAndCentroids(final double[] r, final int pnt_cnt, final double[] centroid)
	{
		double area = 0.0;
		double cx = 0.0;
		double cy = 0.0;
		double tempArea = 0.0;
		int prevPoint = 0;
		int i = 0;

		prevPoint = pnt_cnt - 1;

		// The shoelace sum starts with the edge from the last vertex to the first. area holds
		// twice the signed area, so dividing cx by 3·area equals dividing by 6 times the real
		// area. For the unit square (0,0),(1,0),(1,1),(0,1): area = 2, centroid[0] = 1, cx = cy =
		// 3, and the centroid is (0.5, 0.5).
		for (i = 0; i < pnt_cnt; i++)
		{
			tempArea = (r[2 * prevPoint + 0] * r[2 * i + 1] - r[2 * i + 0] * r[2 * prevPoint + 1]);

			area += tempArea;

			cx += (r[2 * i + 0] + r[2 * prevPoint + 0]) * tempArea;
			cy += (r[2 * i + 1] + r[2 * prevPoint + 1]) * tempArea;

			prevPoint = i;
		}
		centroid[0] = area / 2.0;
		// For zero area, centroid[1] and centroid[2] are left as the caller passed them.
		if (area != 0.0)
		{
			centroid[1] = cx / (3.0 * area);
			centroid[2] = cy / (3.0 * area);
		}
	}

	/**
	 * Computes the bounding rectangle of a polygon or polyline.
	 *
	 * @param r double array that contains the vertices for the polygon or polyline.
	 * @return DoubleRect bounds found in the polygon or polyline.
	 */
	public static DoubleRect getBounds(final double[] r)
	{
		int numPoints = r.length / 2;
		return getBounds(r, numPoints);
	}

	/**
	 * Computes the bounding rectangle of the first <code>numPoints</code> vertices.
	 *
	 * @param r double array that contains the vertices for the polygon or polyline.
	 * @param numPoints number of vertices to measure in the bounds.
	 * @return DoubleRect bounds found in the polygon or polyline.
	 */
	public static DoubleRect getBounds(final double[] r, final int numPoints)
	{
		DoubleRect result = new DoubleRect();
		result.initBounds();

		int endIdx = numPoints * 2;
		for (int i = 0; i < endIdx; i += 2)
		{
			result.merge(r[i], r[i + 1]);
		}

		return result;
	}

	/**
	 * Tests whether the given point lies on any line segment of the polyline
	 * <code>VectorGeometry</code>.
	 *
	 * @param point to be tested
	 * @param geom polyline geometry
	 */
	public static boolean isPointOnLineGeometry(final DoublePoint point, final VectorGeometry geom) throws Exception
	{

		boolean isPntOnLine = false;
		int numPointList = geom.getPointListCount(); // Get number of PointLists
		PointList pl = null;
		double[] coords = null;
		int numPoints = 0;
		try
		{
			for (long i = 0; !isPntOnLine && i < numPointList; i++)
			{
				pl = geom.getNextPointList();
				numPoints = pl.getPointCount();
				coords = new double[numPoints * 2];
				pl.getNextPoints(coords, 0, numPoints);

				isPntOnLine = isPointOnPolyline(point, coords);
			}
		}
		finally
		{
			geom.rewind();
		}

		return isPntOnLine;
	}

	/**
	 * Creates the coordinate double array that represents the requested circular polygon.
	 *
	 * @param center coordinate used as the circular polygon's center.
	 * @param cs the CoordSys object defining the coordinate reference system.
	 * @param radius distance from the center to the polygon's outter edge.
	 * @param lu LinearUnit used to interpret the distance parameter (radius).
	 * @param nodes number of segments of the circular polygon.
	 * @return array of double values that represent the coordinates of the requested circular polygon,
	 * 		with the first and last point equal.
	*/
	public static double[] createCircularPolygon(final DoublePoint center, final CoordSys cs,
	  final double radius, final LinearUnit lu, final int nodes)
	{
		// The array holds nodes + 1 points. The arc spans 0 to 2π in nodes steps, so its last
		// point coincides with its first, and it is then overwritten with an exact copy. With the
		// default 24 nodes there are 50 doubles and the step is 15 degrees.
		double[] corner = new double[2 + nodes * 2];
		final double startAngle = 0;
		final double endAngle = 2 * Math.PI;

		createCircularArc(corner, 0, center, startAngle, endAngle, cs, radius, lu, nodes + 1);

		// close the ring
		corner[nodes * 2] = corner[0];
		corner[nodes * 2 + 1] = corner[1];

		return corner;
	}

	/*
	 * Creates a circular polygon around the circle through the three points,
	 * with the average distance of the points from its center as the radius.
	 */
	public static final double[] createCircularPolygon(
	  double x1,
	  double y1,
	  double x2,
	  double y2,
	  double x3,
	  double y3,
	  CoordSys cs,
	  int nodes)
	{

		// dot products of the triangle edges at each vertex
		double a = ((x3 - x1) * (x2 - x1)) + ((y3 - y1) * (y2 - y1));
		double b = ((x3 - x2) * (x1 - x2)) + ((y3 - y2) * (y1 - y2));
		double c = ((x1 - x3) * (x2 - x3)) + ((y1 - y3) * (y2 - y3));

		final double A = (b * c);
		final double B = (c * a);
		final double C = (a * b);
		final double D = A + B + C;

		// circumcenter
		double Xc = ((B + C) * x1) + ((C + A) * x2) + ((A + B) * x3);
		double Yc = ((B + C) * y1) + ((C + A) * y2) + ((A + B) * y3);

		double denom = (2 * D);
		Xc = Xc / denom;
		Yc = Yc / denom;

		double r = cs.cartesianDistance(x1, y1, Xc, Yc, DEFAULT_DISTANCE_UNITS);
		r += cs.cartesianDistance(x2, y2, Xc, Yc, DEFAULT_DISTANCE_UNITS);
		r += cs.cartesianDistance(x3, y3, Xc, Yc, DEFAULT_DISTANCE_UNITS);
		// Averaging the three distances evens out small differences between them under the
		// coordinate system's distance measure.
		r /= 3.0;   // average out r!

		return createCircularPolygon(new DoublePoint(Xc, Yc), cs, r, DEFAULT_DISTANCE_UNITS, nodes);
	}

	public static double[] createAnnulus(final DoublePoint center, final double startAngle, final double endAngle, final CoordSys coordSys,
	  final double innerRadius, final double outerRadius, final LinearUnit unit, final int nodes)
	{
		double[] coords = null;
		if (innerRadius < 0 || outerRadius < 0)
		{
			throw new IllegalArgumentException("Radius must be a positive number.");
		}
		if (innerRadius == outerRadius)
		{
			throw new IllegalArgumentException("Radii must be unique.");
		}
		else if (innerRadius == 0.0 || outerRadius == 0.0)
		{
			// This is a wedge: an arc of nodes points followed by the center as the closing
			// vertex.
			coords = new double[(nodes * 2) + 2];
			createCircularArc(coords, 0, center, startAngle, endAngle, coordSys, innerRadius + outerRadius, unit, nodes);
			coords[coords.length - 2] = center.x;
			coords[coords.length - 1] = center.y;
		}
		else
		{
			// This is a band of two arcs of nodes points each. The outer arc runs from endAngle
			// back to startAngle, so the ring goes out along one arc and returns along the other
			// without crossing itself.
			coords = new double[4 * nodes];
			createCircularArc(coords, 0, center, startAngle, endAngle, coordSys, innerRadius, unit, nodes);
			// the outer arc runs back in the opposite direction
			createCircularArc(coords, (2 * nodes), center, endAngle, startAngle, coordSys, outerRadius, unit, nodes);
		}
		return coords;
	}

	public static double[] createCircularArc(final DoublePoint center, final double startAngle, final double endAngle, final CoordSys cs, final double radius, final LinearUnit lu, final int nodes)
	{
		final double[] arc = new double[2 * nodes];
		createCircularArc(arc, 0, center, startAngle, endAngle, cs, radius, lu, nodes);
		return arc;
	}

	public static void createCircularArc(final double[] arc, final int arcIndex, final DoublePoint center, final double startAngle, final double endAngle, final CoordSys cs, final double radius, final LinearUnit lu, final int nodes)
	{
		final double[] corner = arc == null ? new double[nodes * 2] : arc;
		double angle;
		final int step = nodes;
		// nodes points span the angle, so there are nodes-1 intervals. For 0 to π with 5 nodes,
		// the step is π/4.
		final double increm = (endAngle - startAngle) / (double)(step - 1);
		final double singular = startAngle;
		final double offset = 0;
		DoublePoint pnt1;

		for (int i = 0; i < step; i++)
		{
			angle = ((offset + (i * increm)) + singular);
			// The unit offset only fixes the direction. adjustPointsUsingDistance then moves the
			// point out to radius in the given units.
			pnt1 = new DoublePoint(center.x + Math.cos(angle), center.y + Math.sin(angle));

			cs.adjustPointsUsingDistance(center, pnt1, radius, lu, false, false);

			corner[arcIndex+(2 * i)] = pnt1.x;
			corner[arcIndex+(2 * i) + 1] = pnt1.y;
		}
	}

	/*
	* The radii are converted to screen distances at the center point; the
	* ellipse is built in screen space and transformed back.
	*/
	public static double[] createEllipticalScreenPolygon(final DoublePoint center, final double xRadius, final double yRadius, final LinearUnit lu, final int nodes, final MapJ mapJ) throws Exception
	{

		final double[] coor = new double[2 * (nodes + 1)];
		boolean isCircle = (xRadius == yRadius) ? true : false;
		final DoublePoint pnt1 = new DoublePoint(center.x + 1, center.y);

		// Radii are measured in the numeric coordinate system and converted to pixel lengths at
		// the center. The ellipse is then drawn undistorted on screen.
		mapJ.getNumericCoordSys().adjustPointsUsingDistance(center, pnt1, xRadius, lu, false, false);

		DoublePoint nCPoint = mapJ.transformNumericToScreen(center);
		pnt1.set(mapJ.transformNumericToScreen(pnt1));
		final double xVal = Math.abs(nCPoint.x - pnt1.x);
		double yVal;

		if (isCircle)
		{
			yVal = xVal;
		}
		else
		{
			final DoublePoint pnt2 = new DoublePoint(center.x, center.y + 1);
			mapJ.getNumericCoordSys().adjustPointsUsingDistance(center, pnt2, yRadius, lu, false, false);
			pnt2.set(mapJ.transformNumericToScreen(pnt2));
			yVal = Math.abs(nCPoint.y - pnt2.y);
		}

		final double factor = 360.0d / nodes;
		DoublePoint pnt = null;
		double currDegree;
		// this creates nodes+1 points with the first and last set to same values
		for (int i = 0; i < nodes; i++)
		{
			// Point 0 is at (cx, cy - yVal), and the points then step by 360/nodes degrees. Only
			// nodes points are computed, and the final slot is filled with a copy of the first.
			currDegree = i * factor;
			pnt = new DoublePoint(
			  nCPoint.x - Math.sin(MathUtil.degreesToRadians(-currDegree)) * xVal,
			  nCPoint.y - Math.sin(MathUtil.degreesToRadians(90d + currDegree)) * yVal);

			pnt.set(mapJ.transformScreenToNumeric(pnt));

			coor[2 * i] = pnt.x;
			coor[2 * i + 1] = pnt.y;
		}

		coor[coor.length - 2] = coor[0];
		coor[coor.length - 1] = coor[1];
		return coor;
	}

	public static double[] createEllipticalScreenPolygon(final DoublePoint center, final double rotAng, final double xRadius, final double yRadius, final LinearUnit lu, final int nodes, final MapJ mapJ) throws Exception
	{

		final double sinVal = Math.sin(rotAng);
		final double cosVal = Math.cos(rotAng);
		final double[] crds = createEllipticalScreenPolygon(center, xRadius, yRadius, lu, nodes, mapJ);

		// The rotation is about the center in numeric coordinates, applied after the screen round
		// trip.
		for (int i = 0; i < crds.length; i += 2)
		{
			final double origX = crds[i];
			final double origY = crds[i + 1];
			//x = cx + (x - cx)cos(a) - (y - cy)sin(a)
			//y = cy + (x - cx)sin(a) + (y - cy)cos(a)

			crds[i] = center.x + ((origX - center.x) * cosVal) - ((origY - center.y) * sinVal);
			crds[i + 1] = center.y + ((origX - center.x) * sinVal) + ((origY - center.y) * cosVal);

		}
		return crds;
	}

	public static double[] createEllipticalPolygon(final DoublePoint center, final CoordSys cs, final double rotAng,
  final double major, final double minor, final LinearUnit lu, final int nodes, final MapJ mapJ)
  {
		final double[] coor = new double[2 * (nodes + 1)];

		// eccentricity squared
		final double coff = 1.0 - ((minor * minor) / (major * major));
		final double factor = 360.0d / nodes;

		for (int i = 0; i < nodes; i++)
		{
			final double angle = Math.toRadians(i * factor);
			final double cosVal = Math.cos(angle);
			final double sinVal = Math.sin(angle);
			// polar radius of the ellipse at this angle
			final double r = minor / Math.sqrt(1.0 - coff * cosVal * cosVal);
			final double x = r * cosVal;
			final double y = r * sinVal;
			// rotate
			final double rotX = x * Math.cos(rotAng) + y * Math.sin(rotAng);
			final double rotY = y * Math.cos(rotAng) - x * Math.sin(rotAng);

			DoublePoint pa = new DoublePoint(center);
			// The point is stepped out by the rotated x distance, then from there by the rotated y
			// distance, then pulled back along the line from the center so it ends exactly r away.
			adjustPointsUsingDistance(cs, center, pa, rotX, lu, false, true);
			adjustPointsUsingDistance(cs, new DoublePoint(pa), pa, rotY, lu, false, false);
			adjustPointsUsingDistance(cs, center, pa, r, lu, false, false);

			coor[2 * i] = pa.x;
			coor[2 * i + 1] = pa.y;
		}

		coor[coor.length - 2] = coor[0];
		coor[coor.length - 1] = coor[1];

		return coor;
	}

	/**
	 * Moves p2 along the line from p1 until it lies the given distance from p1,
	 * taking at most 10 steps. If both points coincide, p2 is nudged along x or y first.
	 *
	 * @param p1 the reference point
	 * @param p2 the point to move to a new distance
	 * @param distance the desired distance between the two points
	 * @param lu the units the distances parameter is interpreted as
	 * @param bChange1 whether p1 takes half of each step in the opposite direction
	 * @param bOnlyXExtent whether coinciding points are separated along x instead of y
	 */
	private static void adjustPointsUsingDistance(final CoordSys cs, final DoublePoint p1, final DoublePoint p2, final double distance, final LinearUnit lu, final boolean bChange1, final boolean bOnlyXExtent)
	{
		double actualHypotnuse, xChange, yChange, diffDist;
		double TOLERANCE = 1.0E-6;
		for (int loop = 0; loop < 10; loop++)
		{
			actualHypotnuse = cs.cartesianDistance(p1, p2, lu);

			if (actualHypotnuse == 0.0)
			{
				// the points coincide, create a small change
				if (bOnlyXExtent)
				{
					yChange = 0.0;
					// Coinciding points have no direction to scale along, so p2 is pushed by 1% of
					// the coordinate, or by -1 when the coordinate is 0.
					xChange = ((p1.x == 0.0) ? -1.0 : (p1.x / -100.0));
				}
				else
				{
					xChange = 0.0;
					yChange = ((p1.y == 0.0) ? -1.0 : (p1.y / -100.0));
				}
			}
			else
			{
				// This is the relative error of the current distance. Target 10 and current 8 give
				// 0.25, so p2 moves 25% further from p1 along the same line. Iteration stops
				// within 1e-6 or after 10 passes.
				diffDist = ((distance / actualHypotnuse) - 1.0);
				if (Math.abs(diffDist) < TOLERANCE)
				{
					return;
				}
				xChange = (diffDist * (p2.x - p1.x));
				yChange = (diffDist * (p2.y - p1.y));
			}

			if (bChange1)
			{ // split the change between both points
				// Each point takes half the change in opposite directions, so their midpoint stays
				// fixed.
				xChange /= 2.0;
				yChange /= 2.0;
				p1.offset(-xChange, -yChange);
			}

			p2.offset(xChange, yChange);
		}

	}

	public static double[] createCircularScreenPolygon(final DoublePoint center, final double radius, final LinearUnit lu, final int nodes, final MapJ mapJ) throws Exception
	{
		return createEllipticalScreenPolygon(center, radius, radius, lu, nodes, mapJ);
	}

	private static VectorGeometry createMBRAsVectorGeometry(final Geometry g) throws Exception
	{
		final DoubleRect rect = g.getBounds();
		final double[] coords = {rect.xmin, rect.ymin,
							    rect.xmin, rect.ymax,
							    rect.xmax, rect.ymax,
							    rect.xmax, rect.ymin,
							    rect.xmin, rect.ymin
		};
		// The rectangle is closed by repeating its first corner and is built as type 3, a region.
		final PointListImpl[] pl = new PointListImpl[] { new PointListImpl(coords)};

		// a region
		return new VectorGeometryImpl(Geometry.TYPE_REGION, g.getCoordSys(), pl);

	}

	/**
	 * @param g
	 * @param rect
	 * @param searchMode 1 = bounds intersect, 2 = centroid inside, 3 = crosses, 4 = entirely inside
	 * @param gv
	 * @return
	 * @throws Exception
	 */
	private static boolean searchGeomInRect(final Geometry g, final DoubleRect rect, final int searchMode, final VectorGeometry gv) throws Exception
	{
		boolean b = false;
		switch (searchMode)
		{
			case DataProvider.SEARCH_MBR:
				b = rect.intersects(g.getBounds());
				break;
			case DataProvider.SEARCH_CENTROID:
				// The centroid is the labeling point from getCentroid, not necessarily the
				// geometric center.
				b = rect.contains(getCentroid(gv));
				break;
			case DataProvider.SEARCH_PARTIAL:
				b = isRegionCrossRect(gv, rect);
				break;
			case DataProvider.SEARCH_ENTIRE:
				b = isRegionInRect(gv, rect);
				break;
		}
		return b;
	}

	/**
	 * @param f
	 * @param searchMode 1 = bounds intersect, 2 = centroid inside, 3 = crosses, 4 = entirely inside
	 * @param g
	 * @return
	 * @throws Exception
	 */
	private static boolean searchGeomInFeature(final VectorGeometry f, final int searchMode, final VectorGeometry g) throws Exception
	{
		boolean b;
		switch (searchMode)
		{
			case DataProvider.SEARCH_MBR:
				// Mode 1 tests g's rings against the feature's bounding rectangle, not against the
				// feature's own shape.
				b = isRegionCrossRect(g, f.getBounds());
				break;
			case DataProvider.SEARCH_CENTROID:
				b = isPointInRegion(getCentroid(g), f);
				break;
			case DataProvider.SEARCH_PARTIAL:
				b = isRegionCrossRegion(g,f);
				break;
			case DataProvider.SEARCH_ENTIRE:
				b = isRegionInRegion(g, f);
				break;
			default:
				b=false;
		}
		return b;
	}
}
