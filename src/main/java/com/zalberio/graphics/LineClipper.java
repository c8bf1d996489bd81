package com.zalberio.graphics;

import java.awt.geom.Rectangle2D;

/**
 * An implementation of the Cohen-Sutherland line clipping algorithm.  This
 * specific implementation clips a line segment to the input rectangle,
 * inclusively.
 */
public final class LineClipper
{
    /**
     * Results combine as bit flags, so test with a mask. A segment that was clipped and ends
     * inside returns WITHIN | CLIPPED (3), never CLIPPED alone. OUTSIDE (0) replaces any CLIPPED
     * bit set earlier.
     */
    public static final int OUTSIDE = 0;
    public static final int WITHIN = 1;
    public static final int CLIPPED = 2;

    private final double m_xmin;
    private final double m_ymin;
    private final double m_xmax;
    private final double m_ymax;
    private final Rectangle2D m_bounds;

    /**
     * Edges are inclusive: the outcode tests are strict, so a point lying on the boundary gets
     * code 0.
     */
    public LineClipper(Rectangle2D bounds) {
        if (bounds == null) {
            throw new IllegalArgumentException();
        }
        this.m_xmin = bounds.getMinX();
        this.m_ymin = bounds.getMinY();
        this.m_xmax = bounds.getMaxX();
        this.m_ymax = bounds.getMaxY();
        m_bounds = bounds;
    }

    public boolean contains(Rectangle2D rect) {
        return m_bounds.contains(rect);
    }

    protected int computeOutcode(double x, double y)
    {
        // Bits: 0x01 right, 0x02 above, 0x04 left, 0x08 below. 0x10 marks a corner region and is
        // set only together with one vertical and one horizontal bit.
        int outcode = 0x00;
        int bitCount = 0;

        // above the bounds
        if (y > this.m_ymax) {
            outcode = 0x02;
            bitCount++;
        }
        // below the bounds
        else if (y < this.m_ymin) {
            outcode = 0x08;
            bitCount++;
        }

        // right of the bounds
        if (x > this.m_xmax) {
            outcode = 0x01 | outcode;
            bitCount++;
        }
        // left of the bounds
        else if (x < this.m_xmin) {
            outcode = 0x04 | outcode;
            bitCount++;
        }

        // corner region: outside in both directions
        if (bitCount == 2) {
            outcode = 0x10 | outcode;
        }

        return outcode;
    }

    public int clipLineSegment(double[] coordinates) {
        return this.clipLineSegment(coordinates, null);
    }

    public int clipLineSegment(double[] coordinates, int[] outcodes)
    {
        // x0, y0, x1, y1
        int retval = 0;

        // The array must hold at least four values, x0, y0, x1, y1. Only the first four are read.
        double x0 = coordinates[0];
        double y0 = coordinates[1];
        double x1 = coordinates[2];
        double y1 = coordinates[3];

        int outcode0 = computeOutcode(x0, y0);
        int outcode1 = computeOutcode(x1, y1);

        // These are the codes of the endpoints as passed in, before clipping. The array needs at
        // least two slots.
        if (outcodes != null) {
            outcodes[0] = outcode0;
            outcodes[1] = outcode1;
        }

        while (true)
        {
            // trivially within
            if ((outcode0 | outcode1) == 0) {
                retval = retval | WITHIN;
                break;
            }

            // trivially outside
            if ((outcode0 & outcode1 & 0xf) != 0) {
                retval = OUTSIDE;
                break;
            }

            // we won't need to return this as trivially within
            // so the line must be clipped
            retval = retval | CLIPPED;

            // at least one endpoint is outside:
            // select one of them
            int selectedOutcode = (outcode0 != 0) ? outcode0 : outcode1;

            // Vertical sides are tried before horizontal ones. A corner point is moved to y first,
            // and its recomputed code then drives the next pass.
            double x = 0;
            double y = 0;

            // clip to the top
            if ((selectedOutcode & 0x02) != 0) {
                // Only this endpoint can have the top bit here, or the trivial-outside test would
                // have exited. So y1 != y0 and the division is defined. The same holds for the
                // other three sides.
                x = x0 + (m_ymax - y0) * (x1 - x0) / (y1 - y0);
                y = m_ymax;
            }
            // clip to the bottom
            else if ((selectedOutcode & 0x08) != 0) {
                x = x0 + (m_ymin - y0) * (x1 - x0) / (y1 - y0);
                y = m_ymin;
            }
            // clip to the right
            else if ((selectedOutcode & 0x01) != 0) {
                x = m_xmax;
                y = y0 + (m_xmax - x0) * (y1 - y0) / (x1 - x0);
            }
            // clip to the left
            else if ((selectedOutcode & 0x04) != 0) {
                x = m_xmin;
                y = y0 + (m_xmin - x0) * (y1 - y0) / (x1 - x0);
            }

            // Compares code values. When both codes are equal and nonzero, point 0 was the one
            // selected, so it is correctly the one moved.
            if (selectedOutcode == outcode0) {
                x0 = x;
                y0 = y;
                outcode0 = computeOutcode(x0, y0);
            }
            else {
                x1 = x;
                y1 = y;
                outcode1 = computeOutcode(x1, y1);
            }
        }

        // clipping occurred, so return the clipped coordinates
        if ((retval & CLIPPED) == CLIPPED) {
            // The input array is overwritten only when the result has CLIPPED. OUTSIDE and plain
            // WITHIN leave it untouched.
            coordinates[0] = x0;
            coordinates[1] = y0;
            coordinates[2] = x1;
            coordinates[3] = y1;
        }

        return retval;
    }
}
