/*
 * Presents an inclusive range of glyphs from another GlyphVector as a vector of its own, and
 * places each glyph with its own AffineTransform. Local index i maps to wrapped index m_startIndex
 * + i and to transform m_ats[i]. Most queries forward to the wrapped vector and then apply that
 * transform. Per-glyph bound shapes and integer rectangles are computed on first request and
 * cached per slot, and a filled slot is returned as is on later calls. The intersection tests, the
 * underline shape and the highlight shape are all built from these bounds.
 */
package com.zalberio.graphics.text;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphJustificationInfo;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class TruncatingGlyphVector extends GlyphVector
{
    //Members
    private GlyphVector m_origGlyphVector = null;
    /**
     * Per-glyph transforms indexed by local glyph index, so the array needs at least
     * getNumGlyphs() entries; they are applied after the wrapped vector's own positioning.
     */
    private AffineTransform[] m_ats =  null;
    /**
     * Lazy cache of transformed logical bounds, one slot per local glyph; null means not yet
     * computed.
     */
    private Shape[] m_logicalBounds = null;
    private Shape[] m_visualBounds =  null;
    /**
     * Lazy cache of the integer bounding rectangle of each logical bound, read by every
     * glyphsIntersect overload through getAppropriateBounds.
     */
    private Rectangle2D[] m_rectBounds = null;
    /**
     * Inclusive range into the wrapped vector: start 3 and end 7 expose wrapped glyphs 3..7 as
     * local 0..4.
     */
    private int m_startIndex = 0;
    private int m_endIndex = 0;

    public static final int FLAG_HAS_TRANSFORMS = 1;
    public static final int FLAG_HAS_POSITION_ADJUSTMENTS = 2;
    public static final int FLAG_RUN_RTL = 4;
    public static final int FLAG_COMPLEX_GLYPHS = 8;
    /**
     * FLAG_MASK is the OR of the four flags above: 1 | 2 | 4 | 8 = 15.
     */
    public static final int FLAG_MASK = 15;



    //Constructor
    public TruncatingGlyphVector(GlyphVector gv, AffineTransform[] ats, int startIndex , int endIndex)
    {
        m_origGlyphVector = gv;
        m_startIndex = startIndex;
        m_endIndex = endIndex;
        m_ats = ats;
        // Sized end - start + 1 because the end index is inclusive, matching getNumGlyphs().
        m_logicalBounds = new Shape[ endIndex - startIndex + 1];
        m_visualBounds = new Shape[ endIndex - startIndex + 1 ];
        m_rectBounds = new Rectangle2D[ endIndex - startIndex +1 ];


    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getFont()
     */

    public Font getFont()
    {
        return m_origGlyphVector.getFont();
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getFontRenderContext()
     */

    public FontRenderContext getFontRenderContext()
    {
        return m_origGlyphVector.getFontRenderContext();
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#performDefaultLayout()
     */

    public void performDefaultLayout()
    {
        m_origGlyphVector.performDefaultLayout();
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getNumGlyphs()
     */

    public int getNumGlyphs()
    {
        // Inclusive count: with start 3 and end 7 this gives 5.
        return m_endIndex - m_startIndex + 1;
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getGlyphCode(int)
     */

    public int getGlyphCode(int index)
    {
        // Local indices run from 0 to getNumGlyphs() - 1 and are shifted by m_startIndex before
        // forwarding.
        if( (index >= 0 ) && (index < getNumGlyphs() )  )
            return m_origGlyphVector.getGlyphCode(m_startIndex + index);
        else
            throw new IndexOutOfBoundsException("Improper index value of " + index );
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getGlyphCodes(int, int, int[])
     */

    public int[] getGlyphCodes(int beginGlyphIndex, int numEntries, int[] codeReturn)
    {
        // Throws only when the requested span runs past this range but still fits inside the
        // wrapped vector; any other span is passed on with the offset applied.
        if(  (beginGlyphIndex + numEntries > getNumGlyphs() ) && (beginGlyphIndex + numEntries <= m_origGlyphVector.getNumGlyphs() ) )
            throw new IndexOutOfBoundsException("Indices greater than number of glyphs");

        return m_origGlyphVector.getGlyphCodes( beginGlyphIndex + m_startIndex, numEntries, codeReturn);
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getLogicalBounds()
     */

    public Rectangle2D getLogicalBounds()
    {
        // The box starts as the first glyph's, so the union does not stretch to the origin.
        Rectangle2D fbounds = getNumGlyphs() > 0 ? getGlyphLogicalBounds(0).getBounds() : new Rectangle2D.Float();
        // Each rectangle comes from getBounds(), so it is rounded outward to whole units before
        // the union; with no glyphs the result is an empty rectangle at the origin.
        for( int i = 0; i < getNumGlyphs(); i++ )
            fbounds.add( getGlyphLogicalBounds(i).getBounds() );

        return fbounds;
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getVisualBounds()
     */

    public Rectangle2D getVisualBounds()
    {
        // Unions each glyph's transformed visual bounds, seeded with glyph 0 in the same way as
        // getLogicalBounds.
        Rectangle2D vbounds = getNumGlyphs() > 0 ? getGlyphVisualBounds(0).getBounds() : new Rectangle2D.Float();
        for( int i = 0; i < getNumGlyphs(); i++ )
            vbounds.add( getGlyphVisualBounds(i).getBounds() );

        return vbounds;
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getOutline()
     */

    public Shape getOutline()
    {
        //Return outline of all glyphs
        GeneralPath path = new GeneralPath();
        for( int i = 0; i < getNumGlyphs(); i++ )
        {
            // Each outline already carries its glyph's transform from m_ats.
            Shape gPath = getGlyphOutline(i);
            // false keeps every glyph as its own subpath, so separate glyphs are not joined by
            // connecting segments.
            path.append(gPath, false);
        }
        return path;
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getOutline(float, float)
     */

    public Shape getOutline(float x, float y)
    {
        //Return all glyphs with an offset
        GeneralPath gpath = (GeneralPath)getOutline();
        // Shifts the combined outline by (x, y) without touching the per-glyph transforms.
        AffineTransform at = new AffineTransform();
        at.translate( x, y);
        return gpath.createTransformedShape(at);

    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getGlyphOutline(int)
     */

    public Shape getGlyphOutline(int glyphIndex)
    {
        // Checked before m_ats is read, so only a local index is used for the transform.
        validateGlyphIndex( glyphIndex);

        //Return outline of corres glyph
        return createTransformedGeneralPath(m_origGlyphVector.getGlyphOutline(glyphIndex + m_startIndex), m_ats[glyphIndex]);
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getGlyphPosition(int)
     */

    public Point2D getGlyphPosition(int glyphIndex)
    {
        validateGlyphIndex( glyphIndex );

        Point2D point = m_origGlyphVector.getGlyphPosition(glyphIndex + m_startIndex);
        // The wrapped vector's position is mapped through this glyph's transform in place, and
        // that same point object is returned.
        m_ats[glyphIndex].transform( point, point );

        return point;
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#setGlyphPosition(int, java.awt.geom.Point2D)
     */

    public void setGlyphPosition(int glyphIndex, Point2D newPos)
    {
        validateGlyphIndex( glyphIndex );

        m_origGlyphVector.setGlyphPosition(  glyphIndex + m_startIndex, newPos );
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getGlyphTransform(int)
     */

    public AffineTransform getGlyphTransform(int glyphIndex)
    {
        validateGlyphIndex( glyphIndex );

        // Returns the local transform from m_ats, not the wrapped vector's transform.
        return m_ats[glyphIndex];

    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#setGlyphTransform(int, java.awt.geom.AffineTransform)
     */

    public void setGlyphTransform(int glyphIndex, AffineTransform newTX)
    {
        validateGlyphIndex( glyphIndex );

        // Forwards with the offset applied; m_ats and the cached bounds are left as they are.
        m_origGlyphVector.setGlyphTransform( glyphIndex + m_startIndex, newTX );
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getGlyphPositions(int, int, float[])
     */

    public float[] getGlyphPositions(int beginGlyphIndex, int numEntries, float[] positionReturn)
    {
        if(  ( beginGlyphIndex + numEntries > getNumGlyphs() ) && ( beginGlyphIndex + numEntries <= m_origGlyphVector.getNumGlyphs() ) )
            throw new IndexOutOfBoundsException("Indices greater than number of glyphs");

        // The wrapped vector fills positions as interleaved x, y pairs starting at beginGlyphIndex
        // + m_startIndex.
        float[] pos = m_origGlyphVector.getGlyphPositions( beginGlyphIndex + m_startIndex, numEntries, positionReturn );
        for (int i = 0; i < numEntries; i++) {
            // Pair i sits at offsets 2*i and 2*i+1 and belongs to local glyph beginGlyphIndex + i,
            // so it is mapped by that glyph's transform.
            m_ats[i + beginGlyphIndex].transform(pos, 2 * i, pos, 2 * i, 1);
        }
        return pos;
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getGlyphLogicalBounds(int)
     */

    public Shape getGlyphLogicalBounds(int glyphIndex)
    {
        validateGlyphIndex( glyphIndex );
        Shape bounds = m_logicalBounds[glyphIndex];
        if (bounds != null) {
            return bounds;
        }
        // The wrapped vector's bound shape is copied before transforming, so the wrapped vector's
        // own shape is not changed.
        bounds = createTransformedGeneralPath( m_origGlyphVector.getGlyphLogicalBounds( glyphIndex + m_startIndex), m_ats[glyphIndex] );
        m_logicalBounds[glyphIndex] = bounds;
        return bounds;
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getGlyphVisualBounds(int)
     */

    public Shape getGlyphVisualBounds(int glyphIndex)
    {
        validateGlyphIndex( glyphIndex );
        Shape bounds = m_visualBounds[glyphIndex];
        if (bounds != null) {
            return bounds;
        }
        // Same lazy scheme as the logical bounds, filling m_visualBounds instead.
        bounds = createTransformedGeneralPath(m_origGlyphVector.getGlyphVisualBounds( glyphIndex + m_startIndex), m_ats[glyphIndex] );
        m_visualBounds[glyphIndex] = bounds;
        return bounds;
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getGlyphMetrics(int)
     */

    public GlyphMetrics getGlyphMetrics(int glyphIndex)
    {
        validateGlyphIndex( glyphIndex );

        // Returned as the wrapped vector reports it, without m_ats applied.
        return m_origGlyphVector.getGlyphMetrics( glyphIndex + m_startIndex);
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#getGlyphJustificationInfo(int)
     */

    public GlyphJustificationInfo getGlyphJustificationInfo(int glyphIndex)
    {
        validateGlyphIndex( glyphIndex );
        return m_origGlyphVector.getGlyphJustificationInfo( glyphIndex + m_startIndex);
    }

    /* (non-Javadoc)
     * @see java.awt.font.GlyphVector#equals(java.awt.font.GlyphVector)
     */

    public boolean equals(GlyphVector set)
    {
        // Glyph counts must match before any outlines are compared.
        boolean res = ( getNumGlyphs() == set.getNumGlyphs() );
        if( res )
        {
            // Compares transformed outlines as Areas, so equal geometry matches even when the path
            // segments differ, and the loop stops at the first mismatch.
            for(int i = 0; res && i < getNumGlyphs(); i++ )
                res = new Area(getGlyphOutline(i)).equals(new Area(set.getGlyphOutline(i)));
        }

        return res;
    }

    /**
     * Returns true as soon as any of this vector's cached glyph rectangles intersects any glyph's
     * logical bounds in set; the cost is the product of the two glyph counts.
     */
    public boolean glyphsIntersect( GlyphVector set )
    {
        boolean result = false;
        for(int i = 0; i < getNumGlyphs(); i++ )
        {
            Rectangle2D rect = getAppropriateBounds( i );
            for( int j =0; j < set.getNumGlyphs(); j++ )
            {
                Rectangle2D rect2 = set.getGlyphLogicalBounds(j).getBounds();
                // Rectangles that only share an edge do not count as intersecting under
                // Rectangle2D.intersects.
                result = rect.intersects( rect2.getMinX(), rect2.getMinY(), rect2.getWidth(), rect2.getHeight() );

                if( result ) return result;
            }
        }
        return result;
    }

    /**
     * Chosen over the GlyphVector overload when the argument's static type is this class; it reads
     * the other vector's cached, transformed rectangles.
     */
    public boolean glyphsIntersect( TruncatingGlyphVector tgv)
    {
        boolean result = false;
        for(int i = 0; i < getNumGlyphs(); i++ )
        {
            Rectangle2D rect = getAppropriateBounds( i );
            for( int j =0; j < tgv.getNumGlyphs(); j++ )
            {
                Rectangle2D rect2 =tgv.getAppropriateBounds(j);
                result = rect.intersects( rect2.getMinX(), rect2.getMinY(), rect2.getWidth(), rect2.getHeight() );

                if( result ) return result;
            }
        }
        return result;
    }

    public boolean glyphsIntersect( Polygon polygon )
    {
        boolean result = false;
        for( int i = 0; i < getNumGlyphs(); i++ )
        {
            // Tests each glyph's cached rectangle against the polygon and stops at the first hit.
            result = polygon.intersects( getAppropriateBounds(i) );
            if( result )
                break;
        }

        return result;
    }

    public boolean glyphsIntersect( Rectangle2D rect )
    {
        boolean result = false;
        // The rectangle's corner and size are read once, outside the glyph loop.
        double minX = rect.getMinX();
        double minY = rect.getMinY();
        double w = rect.getWidth();
        double h = rect.getHeight();

        for( int i = 0; i < getNumGlyphs(); i++ )
        {
            result = getAppropriateBounds(i).intersects(minX, minY, w, h);
            if( result )
                break;
        }
        return result;
    }


    protected Rectangle2D getAppropriateBounds( int i )
    {
         // Fills the slot on first use from the transformed logical bounds, rounded outward to
         // integers.
         if(m_rectBounds[i] == null )
             m_rectBounds[i] = getGlyphLogicalBounds(i).getBounds();

         return m_rectBounds[i];
    }

    public Shape getUnderlineShape(String origStr , FontMetrics fm)
    {
        Font font = getFont();
        LineMetrics lm = font.getLineMetrics( origStr , getFontRenderContext());
        float underlineOffset = lm.getUnderlineOffset();
        float lineThickness = lm.getUnderlineThickness();
        GeneralPath result = new GeneralPath();

        float[] coords = new float[4];
        float yOffset = 0;
        for (int i = 0; i < getNumGlyphs(); i++)
        {
            // Untransformed logical bounds from the wrapped vector; m_ats is applied to the two
            // end points further down.
            Shape glyph = m_origGlyphVector.getGlyphLogicalBounds(i + m_startIndex);
            // Logical bounds end at the descent line, so subtracting the font's max descent brings
            // y back to the baseline before the underline offset and thickness are added. With
            // offset 2, thickness 1, max descent 4 and maxY 4, the line sits at y = 4 + 2 + 1 - 4
            // = 3.
            yOffset = underlineOffset + lineThickness - fm.getMaxDescent();
            Rectangle2D bounds = glyph.getBounds2D();
            coords[0] = (float)(bounds.getMinX());
            coords[1] = (float)(bounds.getMaxY()) + yOffset;
            coords[2] = (float)(bounds.getMaxX());
            coords[3] = coords[1];
            // Maps both end points, (coords[0], coords[1]) and (coords[2], coords[3]), through
            // this glyph's transform in one call.
            m_ats[i].transform(coords, 0, coords, 0, 2);
            if (i == 0) {
                // The first glyph starts the path, and each later glyph joins it with lineTo,
                // which bridges the gaps between glyphs.
                result.moveTo(coords[0], coords[1]);
            } else {
                result.lineTo(coords[0], coords[1]);
            }

            result.lineTo(coords[2], coords[3]);
        }

        // Strokes the centre line so the returned shape is a filled band as thick as the font's
        // underline.
        return new BasicStroke(lineThickness).createStrokedShape(result);
    }

    public Shape getBoundingBoxShape( boolean underline , String origString , FontMetrics fm )
    {
        float underlineOffset = 0;
        if( underline )
        {
            Font font = getFont();
            LineMetrics lm = font.getLineMetrics(origString, getFontRenderContext());
            // When underline is set, the band moves down by the underline offset plus its
            // thickness so it also covers the underline.
            underlineOffset = lm.getUnderlineOffset() + lm.getUnderlineThickness();
        }
        GeneralPath result = new GeneralPath();
        Rectangle2D bounds = null;
        float[] coords = new float[4];
        for( int i = 0; i < getNumGlyphs(); i++)
        {
            Shape glyph = m_origGlyphVector.getGlyphLogicalBounds(i + m_startIndex);
            bounds = glyph.getBounds2D();
            coords[0] = (float)(bounds.getMinX());
            // The line runs through the vertical middle of each glyph's logical bounds: minY -15
            // and maxY 5 give y = -5, plus any underline offset.
            coords[1] = (float)(bounds.getMinY() + bounds.getMaxY())/2  + underlineOffset;
            coords[2] = (float)(bounds.getMaxX());
            coords[3] = coords[1];
            m_ats[i].transform(coords, 0, coords, 0, 2);
            if (i == 0) {
                result.moveTo(coords[0], coords[1]);
            } else {
                result.lineTo(coords[0], coords[1]);
            }
            result.lineTo(coords[2], coords[3]);
        }

        // The stroke width comes from the last glyph's bounds. For a height of 20 with no
        // underline the width is 20/2 + 0 + 1 = 11, and the round caps and joins extend the band
        // past each end.
        return new BasicStroke((float)( bounds.getHeight()/2 ) + underlineOffset + 1 , BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(result);
                                                                                        
    }



    private void validateGlyphIndex( int glyphIndex )
    {
        // Throws only for an index above this range's count that is still within the wrapped
        // vector's count.
        if( glyphIndex > getNumGlyphs() && glyphIndex <= m_origGlyphVector.getNumGlyphs() )
        {
            throw new IndexOutOfBoundsException("Improper index value of " + glyphIndex );
        }
    }

    private GeneralPath createTransformedGeneralPath(Shape shape, AffineTransform at) {
        GeneralPath gPath = null;
        if (shape instanceof GeneralPath) {
            // Clones a GeneralPath, and wraps any other shape in a new GeneralPath, so that
            // transform() changes a copy and leaves the caller's shape as it was.
            gPath = (GeneralPath) ((GeneralPath)shape).clone();
        } else {
            gPath = new GeneralPath(shape);
        }
        gPath.transform(at);
        return gPath;
    }


}
