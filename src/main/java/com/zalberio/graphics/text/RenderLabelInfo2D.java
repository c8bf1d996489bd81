package com.zalberio.graphics.text;

import com.zalberio.graphics.Rendition;
import com.zalberio.labeltheme.LabelInfo;
import com.zalberio.util.MathGeom;

import java.awt.Polygon;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * This is a class to hold on to the glyph information that
 * we came up with when doing label layout. It is useful to
 * carry this information through the layout when we have
 * to use it for rendering of the labels.
 *  
 */
public class RenderLabelInfo2D {

  /**
   * The LabelInfo for this object.
   */
  public final LabelInfo m_info;

  /**
   * A TextLayout if this label, if this isn't a path layout.
   */
  private final TextLayout m_textLayout;

  /**
   * TextPathLayout if set.
   */
  private final TextPathLayout m_pathLayout;

  /**
   * MultiLineText information for the text.
   */
  private final MultiLineText m_multiLineText;

  /**
   * Bounding rect for the label.
   */
  private Rectangle2D m_rect;

  /**
   * Bounding polygon for the label.
   */
  private final Polygon m_poly;

  /**
   * AffineTransform (rotation) for the label.
   */
  private final AffineTransform m_at;

  /**
   * Either rect or pathLayout must be non-null. A null rect is filled in from the path layout on
   * the first getBoundingRect call.
   */
  public RenderLabelInfo2D(LabelInfo info, TextLayout textLayout,
      MultiLineText multiLineText, TextPathLayout pathLayout, Rectangle2D rect,
      Polygon poly, AffineTransform at) {
    m_info = info;
    m_textLayout = textLayout;
    m_multiLineText = multiLineText;
    m_pathLayout = pathLayout;
    m_rect = rect;
    m_poly = poly;
    m_at = at;
  }

  public LabelPriority getLabelPriority() {
    return m_info.getPriority();
  }

  public String getLabelString() {
    return m_info.getLabelString();
  }

  public boolean isAllowOverlap() {
    return m_info.isOverlapAllowed();
  }

  public boolean isAllowDuplicates() {
    return m_info.isDuplicationAllowed();
  }

  public Rectangle2D getBoundingRect() {
    // Taken from the path layout on first use and cached, so later calls return the same
    // rectangle.
    if (m_rect == null) {
      m_rect = m_pathLayout.getBounds();
    }

    return m_rect;
  }

  public Polygon getBoundingPoly() {
    return m_poly;
  }

  public AffineTransform getAffineTransform() {
    return m_at;
  }

  public TextLayout getLabelLayout() {
    return m_textLayout;
  }

  public TextPathLayout getPathLayout() {
    return m_pathLayout;
  }

  public boolean isPathLayout() {
    return m_pathLayout != null;
  }

  public boolean isMultiLineLayout() {
    return m_multiLineText != null;
  }

  public MultiLineText getMultiLineText() {
    return m_multiLineText;
  }

  public Rendition getRendition() {
    return m_info.getRendition();
  }

  /**
   * Check for intersection between this object's bounds and the
   * passed parameters. We may need to do checks on the glyph
   * level or we can simply check the bounds boxes.
   * @param rect Bounding rectangle to check with.
   * @param glyphs TextPathLayout whose glyphs may intersect
   * @param poly Polygon for the filled area covered by the glyphs.
   * @return True if they intersect else false.
   */
  public boolean intersects(Rectangle2D rect, TextPathLayout glyphs,
      Polygon poly) {
    boolean ret;

    // A path layout from the other label takes precedence over its rectangle, and its glyph bounds
    // become the coarse box.
    boolean checkGlyphs = (glyphs != null);
    Rectangle2D glyphrect = null;

    if (checkGlyphs) {
      glyphrect = glyphs.getBounds();
    } else {
      glyphrect = rect;
    }

    // The coarse box test runs first. The finer glyph or polygon tests only run when the boxes
    // overlap, so false here is final.
    ret = MathGeom.intersects(getBoundingRect(), glyphrect);

    // Check glyph to glyph intersections if they bounding rects intersect.
    //
    if (ret) {
      // Each branch uses the most detailed shape each side has: glyphs, then polygon, then
      // rectangle.
      if (isPathLayout()) {
        if (checkGlyphs) {
          ret = m_pathLayout.glyphsIntersect(glyphs);
        } else {
          if (poly != null) {
            ret = m_pathLayout.glyphsIntersect(poly);
          } else {
            ret = m_pathLayout.glyphsIntersect(glyphrect);
          }
        }
      } else {
        if (checkGlyphs) {
          Polygon otherPoly = getBoundingPoly();
          if (otherPoly != null) {
            ret = glyphs.glyphsIntersect(otherPoly);
          } else {
            ret = glyphs.glyphsIntersect(getBoundingRect());
          }
        } else {
          Polygon otherPoly = getBoundingPoly();
          // When neither side has a polygon, no branch below runs and the rectangle test stands.
          if (otherPoly != null && poly != null) {
            ret = MathGeom.intersects(otherPoly, poly);
          }

          // Only one polygon is known: test it against the other rectangle.
          //
          else if (otherPoly != null) {
            ret = otherPoly.intersects(glyphrect);
          } else if (poly != null) {
            ret = poly.intersects(getBoundingRect());
          }
        }
      }
    }

    return ret;
  }

}
