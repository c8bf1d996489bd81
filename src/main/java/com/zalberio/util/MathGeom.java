/*
 * Geometry helpers for placing labels and testing overlap. findSegmentToLabel flattens a
 * geometry's point list into interleaved x,y ordinates, and the findMiddleNode overloads walk such
 * a line from both ends to pick the node nearest half its length, optionally counting only
 * on-screen segments. pointInRect and clippedAverage work in a width-by-height view, and
 * transformRect turns a rectangle into a four-corner Polygon whose overlap with another can be
 * tested by intersects. All methods are static and keep no state.
 */
package com.zalberio.util;

import com.zalberio.dp.PointList;
import com.zalberio.dp.VectorGeometry;

import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public final class MathGeom
{
    private MathGeom() {;}

    /**
     * Walks inward from both ends, extending whichever side has the shorter total (ties go to the
     * rear), until the two indices meet. It returns the meeting index, or the one before it when
     * the last front segment was longer than the last rear one. With x = {0,1,2,10} and y all 0:
     * the rear adds 8 (index 3 to 2), the front adds 1 then 1, and they meet at 2; 1 > 8 fails, so
     * 2 is returned. With fewer than two points the loop is skipped and 0 is returned.
     */
    public static int findMiddleNode(int[] x, int[] y, int points)
    {
        int node;
        int frontNode = 0;
        int rearNode = points - 1;
        double dFront = 0.0;
        double dRear = 0.0;
        double dFrontSection = 0.0;
        double dRearSection = 0.0;
        while(frontNode < rearNode)
        {
            if(dFront < dRear)
            {
                // Add section length to front size
                dFrontSection = Math.sqrt((x[frontNode + 1] - x[frontNode]) * (x[frontNode + 1] - x[frontNode]) + (y[frontNode + 1] - y[frontNode]) * (y[frontNode + 1] - y[frontNode]));
                dFront = dFront + dFrontSection;
                frontNode++;
            }
            else
            {
                // Add section length to rear size
                dRearSection = Math.sqrt((x[rearNode] - x[rearNode - 1]) * (x[rearNode] - x[rearNode - 1]) + (y[rearNode] - y[rearNode - 1]) * (y[rearNode] - y[rearNode - 1]));
                dRear = dRear + dRearSection;
                rearNode--;
            }
        }

        if(dFrontSection > dRearSection) node = frontNode - 1;
        else node = frontNode;

        return node;
    }

    /**
     * Returns the points from getNextPointList as interleaved ordinates, with x at even and y at
     * odd indices, or null when that call gives null.
     */
    public static double[] findSegmentToLabel(VectorGeometry geom)
        throws Exception
    {
        double[] ordinates = null;
        PointList pointList = geom.getNextPointList();
        if(pointList != null)
        {
            // Get all listed points as array of coordinates
            int points = pointList.getPointCount();
            ordinates = new double[2 * points];
            pointList.getNextPoints(ordinates, 0, points);
        }

        return ordinates;
    }

    /**
     * Same two-ended walk as the int overload, but over interleaved ordinates. When viewSpace is
     * set, a segment adds length only if both its ends pass pointInRect. The section lengths keep
     * their last accepted values, and those values decide the final choice.
     */
    public static int findMiddleNode(double[] ordinates, int points,
        boolean viewSpace, int width, int height)
    {
        boolean acceptedNodes = true;
        int node;
        int frontNode = 0;
        int rearNode = points - 1;
        double dFront = 0.0;
        double dRear = 0.0;
        double dFrontSection = 0.0;
        double dRearSection = 0.0;
        while(frontNode < rearNode)
        {
            acceptedNodes = true;
            if(dFront < dRear)
            {
                // Check node positions are visible
                if(viewSpace == true)
                {
                    acceptedNodes = pointInRect(ordinates[2 * frontNode], ordinates[2 * frontNode + 1], width, height);

                    // Discard if either point is outside clipped area
                    if(acceptedNodes == true) acceptedNodes = pointInRect(ordinates[2 * (frontNode + 1)], ordinates[2 * (frontNode + 1) + 1], width, height);
                }

                // If accepted Add section length to front size
                if(acceptedNodes == true)
                {
                    dFrontSection = Math.sqrt((ordinates[2 * (frontNode + 1)] - ordinates[2 * frontNode]) * (ordinates[2 * (frontNode + 1)] - ordinates[2 * frontNode]) + (ordinates[2 * (frontNode + 1) + 1] - ordinates[2 * frontNode + 1]) * (ordinates[2 * (frontNode + 1) + 1] - ordinates[2 * frontNode + 1]));
                    dFront = dFront + dFrontSection;
                }
                // The index moves on even for a rejected segment; otherwise the loop would never
                // end.
                frontNode++;
            }
            else
            {
                // Check node positions are visible
                if(viewSpace == true)
                {
                    acceptedNodes = pointInRect(ordinates[2 * rearNode], ordinates[2 * rearNode + 1], width, height);

                    // Discard if either point is outside clipped area
                    if(acceptedNodes == true) acceptedNodes = pointInRect(ordinates[2 * (rearNode - 1)], ordinates[2 * (rearNode - 1) + 1], width, height);
                }

                // If accepted Add section length to rear size
                if(acceptedNodes == true)
                {
                    dRearSection = Math.sqrt((ordinates[2 * rearNode] - ordinates[2 * (rearNode - 1)]) * (ordinates[2 * rearNode] - ordinates[2 * (rearNode - 1)]) + (ordinates[2 * rearNode + 1] - ordinates[2 * (rearNode - 1) + 1]) * (ordinates[2 * rearNode + 1] - ordinates[2 * (rearNode - 1) + 1]));
                    dRear = dRear + dRearSection;
                }
                rearNode--;
            }
        }

        if(dFrontSection > dRearSection) node = frontNode - 1;
        else node = frontNode;

        return node;
    }

    // Calculates the midpoint node of all points, without view-space clipping
    public static int findMiddleNode(double[] ordinates, int points)
    {
        int node = findMiddleNode(ordinates, points, false, 0, 0);
        return node;
    }

    /**
     * Strict inside test: a point on any edge, such as (0, 5), is rejected, as is anything at x >=
     * width or y >= height.
     */
    public static boolean pointInRect(double x, double y, int width, int height)
    {
        boolean accepted = false;
        if((x > 0.0) && (y > 0.0))
        {
            if((x < width) && (y < height)) accepted = true;
        }

        return accepted;
    }        

    /**
     * Clamps each value to [min, max] before averaging, and rounds half up. For x1 = -4, x2 = 6,
     * min 0, max 10, the clamped pair 0 and 6 gives 3.
     */
    public static int clippedAverage(double x1, double x2, int min, int max)
    {
        if(x1 < min) x1 = min;
        else if(x1 > max) x1 = max;

        if(x2 < min) x2 = min;
        else if(x2 > max) x2 = max;

        double avg = (x1 + x2) / 2;
        return (int) Math.round(avg);
    }

    public static boolean intersects(Rectangle2D r1, Rectangle2D r2)
    {
        return r1.intersects(r2.getMinX(), r2.getMinY(), r2.getWidth(), r2.getHeight());
    }

    /**
     * Reads only the first four vertices of each polygon as a closed quadrilateral, so both need
     * at least four points, as transformRect produces. All 16 edge pairs are tested first. A
     * single-vertex containment check then catches one shape lying wholly inside the other, where
     * no edges cross.
     */
    public static boolean intersects(Polygon p1, Polygon p2)
    {
        boolean intersects = false;

        int[] xPoly1 = p1.xpoints;
        int[] yPoly1 = p1.ypoints;
        int[] xPoly2 = p2.xpoints;
        int[] yPoly2 = p2.ypoints;

        for(int i=0; i<4; i++)
        {
            // Get edge coordinates
            int i1 = i;
            int i2 = (i+1) % 4;

            for(int j=0; j<4; j++)
            {
                // Get edge coordinates
                int j1 = j;
                int j2 = (j+1) % 4;

                // Test this segment for intersection with other
                intersects = Line2D.linesIntersect(xPoly1[i1], yPoly1[i1], xPoly1[i2], yPoly1[i2], xPoly2[j1], yPoly2[j1], xPoly2[j2], yPoly2[j2]);
                if(intersects == true) break;
            }

            if(intersects == true) break;
        }

        // If no intersecting edges test for containment - just test first Point
        if(intersects == false) intersects = (p1.contains(xPoly2[0], yPoly2[0]) || p2.contains(xPoly1[0], yPoly1[0]));
        return intersects;
    }

    public static Polygon transformRect(Rectangle2D rect, AffineTransform affine)
    {
        double minX = rect.getMinX();
        double minY = rect.getMinY();
        double maxX = rect.getMaxX();
        double maxY = rect.getMaxY();

        // Corners go round the rectangle in order, so consecutive points still form its edges
        // after transformation.
        double coords_in[] = {minX, minY, maxX, minY, maxX, maxY, minX, maxY};
        double coords_out[] = new double[8];
        affine.transform(coords_in, 0, coords_out, 0, 4);

        Polygon transformed = new Polygon();
        // Casting truncates toward zero, so 2.9 becomes 2 and -0.5 becomes 0.
        transformed.addPoint((int) coords_out[0], (int) coords_out[1]);
        transformed.addPoint((int) coords_out[2], (int) coords_out[3]);
        transformed.addPoint((int) coords_out[4], (int) coords_out[5]);
        transformed.addPoint((int) coords_out[6], (int) coords_out[7]);

        return transformed;
    }
}
