package com.zalberio.graphics.text;

import com.zalberio.graphics.PolyShape;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.MathGeom;
import com.zalberio.util.PathLength;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Used to compute and store the layout of characters on a path. A path is
 * composed of segments and you can get the (X,Y) point on the path at a specific 
 * distance from the start of the path. This class implements a method for
 * on finding the point on a path at a specified distance from the start of the
 * path.
 */
public class TextPathLayout {
  /**
   * Shared origin used to clear each glyph's position before its bounds are measured. It is never
   * modified.
   */
  private static final Point2D ORIGIN = new Point2D.Double(0, 0);

  // values within transform objects ------------------------------------------
  // String to be drawn on this path.
  private String m_text = null;
  // GlyphVector to be drawn.
  private TruncatingGlyphVector m_glyphVector = null;
  // Transform for each glyph.
  private ArrayList m_rotationTransforms = new ArrayList(41);
  // Rotation angle for each glyph.
  private ArrayList m_rotationAngles = new ArrayList(41);
  // Font metrics.
  private FontMetrics m_fm = null;
  // Path.
  private Shape m_path = null;
  // Length of the path.
  private PathLength m_pathLength = null;
  // Are we flipping the path to go back the other way?
  private boolean m_bUpsideDown = false;
  // Can store a fudge factor for vertical offsets.
  private double m_verticalOffset = 0;
  // Index of first character that can be drawn.
  private int m_firstCharIndexOnPath = -1;
  // Index of last character that can be draw.
  private int m_lastCharIndexOnPath = -1;

  /**
   *  Constructor.
   *  @param text Text to layout.
   *  @param path Path to place the text on.
   *  @param font Font used with the text and path.
   *  @param frc Render context to use.
   *  @param fm Font metrics of the font.
   *  @param startXY Offsets along and across the path where the text starts.
   *  @param horizAlignment Horizontal alignment for the text.
   *  @param vertAlignment Vertical alignment for the text.
   */
  public TextPathLayout(String text, Shape path, Font font,
      FontRenderContext frc, FontMetrics fm, DoublePoint startXY,
      Integer horizAlignment, Integer vertAlignment) {
    GlyphVector glyphs = font.createGlyphVector(frc, text);

    m_text = text;
    m_path = path;
    m_fm = fm;

    // Get the path length path, and make a length object for the path.
    m_pathLength = createPathLength(
        path.getPathIterator(new AffineTransform()), glyphs, startXY,
        horizAlignment);

    /*
     * Need a vertical offset so the string lies on the path with
     * respect to the given vertical alignment.
     */
    m_verticalOffset = getVerticalOffset(glyphs, fm, startXY, vertAlignment);

    // The first time through, do the layout.
    m_glyphVector = doPathLayout(glyphs);

    /*
     * Check for upside down text. If upside down then reset the path
     * and do the layout again, this will ensure that the text is right-side-up.
     */
    if (m_bUpsideDown) {
      // doPathLayout signals upside-down text by setting m_bUpsideDown and returning null. Only
      // PolyShape paths are laid out again with the alignment swapped; other paths stay empty.
      // The first pass moved every glyph of the old vector to the origin, so the second pass,
      // its start offset included, needs a fresh vector. If that pass also finds the text upside
      // down, the layout stays empty.
      glyphs = font.createGlyphVector(frc, text);
      if (reinit(glyphs, startXY, horizAlignment, vertAlignment)) {
        m_glyphVector = doPathLayout(glyphs);
      }
    }
  }

  /**
   * Get the bounds.
   *
   * @return Rectangle2D.
   */
  public Rectangle2D getBounds() {
    // m_glyphVector is null whenever the layout was rejected, so check isEmpty first.
    return m_glyphVector.getLogicalBounds();
  }

  /**
   * Do the current and passed in glyphs (storing the bounding boxes intersect?
   *
   * @param other TextPathLayout object to compare with.
   * @return True if the current object and the passed in objects' glyphs
   * intersect.
   */
  public boolean glyphsIntersect(TextPathLayout other) {
    return m_glyphVector.glyphsIntersect(other.getGlyphVector());
  }

  /**
   * Do the any of the glyps (storing the bounding boxes intersect?
   *
   * @param poly Polygon to check for intersection.
   * @return True if the current object and the passed in shape
   * intersect.
   */
  public boolean glyphsIntersect(Polygon poly) {
    return m_glyphVector.glyphsIntersect(poly);
  }

  public boolean glyphsIntersect(Rectangle2D rect) {
    return m_glyphVector.glyphsIntersect(rect);
  }

  /**
   * Render the maintained glyph array to the specified position on the
   * already transformed Graphics2D context. This Graphics2D renderer
   * must already have affine transform set up for path drawing.
   *
   * @param g Graphics2D to draw to.
   * @param xOffset Starting x position for the text.
   * @param yOffset Starting Y position for the text.
   */
  public void draw(Graphics2D g, float xOffset, float yOffset) {
    g.drawGlyphVector(m_glyphVector, xOffset, yOffset);
  }

  /**
   * <p>Renders the specified shape to the specified position
   * on the already transformed Graphics2D context. This Graphics2D
   * renderer must already have affine transform set up for path drawing.</p>
   *
   * @param g Graphics2D object to render to.
   */
  public void drawShape(Graphics2D g) {
    g.fill(getPath());
  }

  /**
   * Put down the underline for the glyph vector.
   *
   * @return Underline shape at the proper location and rotation for the glyphs.
   */
  public Shape getUnderlineShape() {
    return m_glyphVector.getUnderlineShape(m_text, m_fm);
  }

  /**
   * Get the a shape representing the putative box around the glyphs.
   *
   * @param border Border around the box.
   * @return A shape for the glyph vector bounding box, with a border.
   */
  public Shape getBoundingBoxShape(boolean border) {
    return m_glyphVector.getBoundingBoxShape(border, m_text, m_fm);
  }

  public GeneralPath getPath() {
    return (GeneralPath) m_glyphVector.getOutline();
  }

  /**
   * Get a GlyphVector that has the visual glyphs transformed to reflect
   * the path layout location, angle, then we can call {@link #getPath()}
   * to get the Shape to fill at 0, 0.
   *
   * @param glyphs GlyphVector to work on.
   * @return Modified glyph vector.
   */
  protected TruncatingGlyphVector doPathLayout(GlyphVector glyphs) {
    double strWidth = glyphs.getLogicalBounds().getWidth();
    double pathLength = m_pathLength.lengthOfPath();

    // A zero-length path or zero-width text cannot place anything.
    if (pathLength == 0.0 || strWidth == 0.0) {
      return null;
    }

    // If the path's length is too much smaller than the string width
    // don't render.
    if ((pathLength / strWidth) < 0.6) {
      return null;
    }

    int nChars = glyphs.getNumGlyphs();
    Polygon glyphPoly = null;
    double offset = 0.0;
    double padDistance = 0;
    double yPos = glyphs.getGlyphPosition(0).getY();
    int badCharCount = 0;
    int firstBadCharacter = -1;

    // Text up to 1/0.6 of the path length is squeezed. A 100-wide string on a 60 path with 10
    // glyphs loses 4 units of spacing per glyph.
    if (pathLength < strWidth) {
      padDistance = (strWidth - pathLength) / nChars;
    }

    /*
     * Keep track of glyphs placed for the intersection check.
     */
    ArrayList glyphsPlaced = new ArrayList(17);

    for (int i = 0; i < nChars; i++) {
      double yChange = 0.0;
      double charSpacing;

      // Set the size/shape of the glyph.
      Point2D pos = glyphs.getGlyphPosition(i);

      /*
       * Position the glyphs on the path through the following
       * procedure.
       */
      if (i < (nChars - 1)) {
        // Normal case.
        Point2D pos1 = glyphs.getGlyphPosition(i + 1);
        // Spacing comes from the font's own glyph positions, less the squeeze. yChange carries any
        // baseline shift to the next glyph.
        charSpacing = (pos1.getX() - pos.getX() - padDistance);
        yChange = pos1.getY() - pos.getY();
      } else {
        // Last glyph: use its advance.
        charSpacing = glyphs.getGlyphMetrics(i).getAdvance() - padDistance;
      }

      Shape s = glyphs.getGlyphOutline(i);
      double glyphWidth = s.getBounds2D().getWidth();

      /*
       * Track offset along baseline needed to place the glyphs
       * based upon their widths. On a collision the glyph is moved
       * forward by a quarter of its spacing, or an eighth if the
       * text is squeezed onto the path.
       */
      glyphs.setGlyphPosition(i, ORIGIN);
      // Bounds are taken at the origin so computeGlyphPosition can move them to the path point.
      // This overwrites the vector's positions.
      Rectangle2D originBound = glyphs.getGlyphVisualBounds(i).getBounds2D();

      // Glyphs are placed by their centre, so the path angle is sampled mid-glyph.
      double center = offset + glyphWidth / 2;

      /*
       * While we continue to search for a place to put the
       * glyph loop.
       */
      AffineTransform at = new AffineTransform();
      boolean badSpace = false;
      int intersectionIndex = 1;

      // Each pass moves the glyph forward until it overlaps no placed glyph. A glyph beyond the
      // path end gives a null polygon, counts as no overlap and is left out.
      while (intersectionIndex != 0) {
        glyphPoly = computeGlyphPosition(originBound, center,
            glyphWidth, yPos, at);
        if (glyphPoly != null) {
          // A zero-width glyph is accepted without the overlap check and recorded as the
          // truncation point.
          if (originBound.getWidth() == 0.0) {
            firstBadCharacter = i;

            break;
          }
        }

        /*
         * If the glyph collided with one placed before the previous one,
         * set the "bad spacing" variable to true; then increase the adjustment amount.
         */
        intersectionIndex = checkGlyphIntersections(glyphPoly,
            glyphsPlaced);

        // 1 is the previous glyph, which may touch this one. Overlapping any earlier glyph counts
        // as bad spacing.
        if (intersectionIndex > 1) {
          badSpace = true;
        }

        if (intersectionIndex != 0) {
          double incr = (padDistance == 0.0) ? charSpacing / 4 : charSpacing / 8;

          center += incr;
          // The nudge also widens the gap to the next glyph, so later glyphs shift too.
          charSpacing += incr;
        }
      }

      if (badSpace) {
        badCharCount++;
      }

      if (glyphPoly != null) {
        if (m_firstCharIndexOnPath == -1) {
          m_firstCharIndexOnPath = i;
        }

        // One transform and one angle are added per placed glyph, in glyph order.
        m_lastCharIndexOnPath = i;

        // We found a place to put the glyph 
        m_rotationTransforms.add(at);

        // Add in the angle rotation for this glyph.
        double angle = m_pathLength.angleAtLengthFromOffset(center);
        Double rotationAngle = new Double(angle);

        m_rotationAngles.add(rotationAngle);

        // Keep track of this glyph.
        glyphsPlaced.add(glyphPoly);
      }

      offset += charSpacing;
      yPos += yChange;

      /* 
       * If we got messed up on more than 2 spots can this element out.  
       */
      if (badCharCount > 2) {
        // More than two badly spaced glyphs rejects the whole label.
        m_firstCharIndexOnPath = -1;

        break;
      }
    }

    double percentPlaced = 0.0;

    if (m_firstCharIndexOnPath != -1) {
      // This is the fraction of glyphs in the placed span: first 0 and last 7 of 10 glyphs gives
      // 0.8.
      percentPlaced = (((m_lastCharIndexOnPath + 1) - m_firstCharIndexOnPath) / (double) nChars);
    }

    if (percentPlaced != 1.0) {
      // A partial span is kept only when a zero-width glyph was seen. With one at index 5 the
      // ratio becomes (0.8 + 0.5) / 2 = 0.65, still under the threshold.
      if (firstBadCharacter == -1) {
        percentPlaced = 0.0;
      } else {
        // Truncate before the first zero-width glyph and average both ratios.
        m_lastCharIndexOnPath = firstBadCharacter - 1;
        percentPlaced = (percentPlaced + (((m_lastCharIndexOnPath + 1) - m_firstCharIndexOnPath) / (double) nChars)) * 0.5;
      }
    }

    TruncatingGlyphVector abc = null;

    /*
     * For 2/3 threshold on glyph placement. Kind of high, but it
     * looks bad when only a few glyphs show up.
     */
    if (percentPlaced >= 0.67) {
      // Needs the angles recorded above. Upside-down text returns null so the constructor can
      // retry with the swapped alignment.
      m_bUpsideDown = isTextUpsideDown();

      /*
         * If the text is upside down then lets try drawing the other way.
         */
      if (!m_bUpsideDown) {
        AffineTransform[] transforms = new AffineTransform[0];

        transforms = (AffineTransform[]) m_rotationTransforms.toArray(transforms);
        abc = new TruncatingGlyphVector(glyphs, transforms,
            m_firstCharIndexOnPath, m_lastCharIndexOnPath);
      } else {
        m_firstCharIndexOnPath = -1;
      }
    } else {
      m_firstCharIndexOnPath = -1;
    }

    return abc;
  }

  /**
   * Returns how many glyphs back the first overlap is, counting the most recent as 1. Returns 0
   * for no overlap or a null polygon.
   */
  protected int checkGlyphIntersections(Polygon polyBounds, ArrayList polys) {
    boolean intersects = false;
    int nCount = polys.size();

    for (int i = 1; i <= nCount; i++) {
      Polygon polyAt = (Polygon) polys.get(nCount - i);

      if (polyBounds != null && polyAt != null) {
        intersects = MathGeom.intersects(polyBounds, polyAt);
      }

      if (intersects) {
        return i;
      }
    }

    return 0;
  }

  /**
   * True if TextPathLayout could not be rendered.
   *
   * @return True if TextPathLayout could not be rendered.
   */
  public boolean isEmpty() {
    // -1 marks every rejected layout: path too short, too few glyphs placed, bad spacing or
    // upside-down text.
    return m_firstCharIndexOnPath == -1;
  }

  /**
   * Get the TruncatingGlyphVector for this object.
   *
   * @return TruncatingGlyphVector.
   */
  protected TruncatingGlyphVector getGlyphVector() {
    return m_glyphVector;
  }

  /**
   * Re-initialize the path with the opposite horizontal alignment so the
   * layout can be redone. (Only in the case of a PolyShape path.)
   *
   * @param glyphs GlyphVector for string portions.
   * @param startXY Offsets where the text starts.
   * @param horizAlignment Horizontal alignment for the text.
   * @param vertAlignment Vertical alignment for the text.
   * @return True if the path was re-initialized.
   */
  private boolean reinit(GlyphVector glyphs, DoublePoint startXY,
      Integer horizAlignment, Integer vertAlignment) {
    // Only a PolyShape path is iterated again. For any other path nothing is reset and false is
    // returned.
    boolean reinitialize = (m_path instanceof PolyShape);

    if (reinitialize) {
      PathIterator path = ((PolyShape) m_path).getPathIterator(
          new AffineTransform(), true);
      Integer newAlignment = horizAlignment;

      // Left and default become right, and right becomes left. Any other alignment, such as
      // centre, stays as it is.
      if (LabelProperties.HORIZ_ALIGN_LEFT == horizAlignment
          || LabelProperties.HORIZ_ALIGN_DEFAULT == horizAlignment) {
        newAlignment = LabelProperties.HORIZ_ALIGN_RIGHT;
      } else if (LabelProperties.HORIZ_ALIGN_RIGHT == horizAlignment) {
        newAlignment = LabelProperties.HORIZ_ALIGN_LEFT;
      }

      // Oops, recompute with an opposite alignment.
      m_pathLength = createPathLength(path, glyphs, startXY, newAlignment);

      // Reset the fudge factor.
      m_verticalOffset = getVerticalOffset(glyphs, m_fm, startXY, vertAlignment);

      // Clear values so we can start over
      m_rotationTransforms.clear();
      m_rotationAngles.clear();
      // Without this reset the transforms and angles of the rejected pass would mix with the new
      // ones.
      m_firstCharIndexOnPath = m_lastCharIndexOnPath = -1;
    }

    return reinitialize;
  }

  private boolean isTextUpsideDown() {
    int upsideDown = 0;
    int nGlyphsToCheck = m_lastCharIndexOnPath - m_firstCharIndexOnPath + 1;

    // Check for upside down text.
    for (int i = m_firstCharIndexOnPath; i <= m_lastCharIndexOnPath; i++) {
      double currRotation = ((Double) m_rotationAngles.get(i
          - m_firstCharIndexOnPath)).doubleValue();

      // A glyph counts as upside down when its angle lies above the first bound up to PI, or from
      // -PI up to the second bound.
      boolean isUpsideDown = (currRotation > 1.4835298641951802 && currRotation <= Math.PI)
          || (currRotation >= -Math.PI && currRotation <= -1.6580627893946132);

      if (isUpsideDown) {
        upsideDown++;
      }
    }

    // Threshold: flip the path when about two thirds of the glyphs are upside down.
    double threshold = (double) upsideDown / (double) nGlyphsToCheck;

    // The test is strictly greater than 0.66: 2 of 3 glyphs flips the text, 6 of 10 does not.
    return (threshold > .66);
  }

  private PathLength createPathLength(PathIterator path, GlyphVector glyphs,
      DoublePoint startXY, Integer horizAlignment) {
    PathLength pl = new PathLength(path);
    double offset = startXY.x;

    // Horizontal alignment affects toggles the starting loc.
    if (LabelProperties.HORIZ_ALIGN_LEFT == horizAlignment
        || LabelProperties.HORIZ_ALIGN_DEFAULT == horizAlignment) {
      // The start offset never goes before the start of the path.
      offset = Math.max(offset, 0);
    } else if (LabelProperties.HORIZ_ALIGN_RIGHT == horizAlignment) {
      // Right alignment ends the text at the path end: a 200 path, 50 text and start x 10 give
      // 160. Text longer than the path starts at 0.
      offset = Math.max(offset + pl.lengthOfPath()
          - glyphs.getLogicalBounds().getWidth(), 0.0);
    } else if (LabelProperties.HORIZ_ALIGN_CENTER == horizAlignment) {
      double diff = pl.lengthOfPath() - glyphs.getLogicalBounds().getWidth();

      // Centre alignment splits the slack: a 200 path, 50 text and start x 10 give 85.
      offset = Math.max(offset + (diff / 2), 0.0);
    }

    // This becomes the x offset of the path.
    pl.setStartOffset(offset);

    return pl;
  }

  private double getVerticalOffset(GlyphVector glyphs, FontMetrics fm,
      DoublePoint startXY, Integer vertAlignment) {

    double offset = startXY.y;

    // Create a fudge factor for glyph placement.
    if (vertAlignment == LabelProperties.VERT_ALIGN_TOP) {
      // Top adds ascent minus descent. Bottom also subtracts the visual height, and centre adds
      // half of visual height minus descent.
      offset += (fm.getAscent() - fm.getDescent());
    } else if (vertAlignment == LabelProperties.VERT_ALIGN_BOTTOM) {
      double boxHeight = glyphs.getVisualBounds().getHeight();

      offset += (-fm.getDescent() + fm.getAscent() - boxHeight);
    } else if (vertAlignment == LabelProperties.VERT_ALIGN_CENTER) {
      double boxHeight = glyphs.getVisualBounds().getHeight();

      offset += ((boxHeight - fm.getDescent()) / 2.0);
    }

    return offset;
  }

  /**
   * Utility method to multiply out the affine transform at the given
   * length along the path to create a Polygon for intersection testing.
   *
   * @param localBounds Original visual bounds.
   * @param offset Position along the path to place the glyph.
   * @param glyphWidth Width of the glyph.
   * @param baselineOffset Given y offset.
   * @param at Transformation to fill in.
   * @return Transformed bounds, or null if the offset is not on the path.
   */
  protected Polygon computeGlyphPosition(Rectangle2D localBounds,
      double offset, double glyphWidth, double baselineOffset,
      AffineTransform at) {
    Polygon glyphPoly = null;
    Point2D pathPoint = m_pathLength.pointFromOffset(offset);

    if (pathPoint != null) {
      double angleAt = m_pathLength.angleAtLengthFromOffset(offset);

      // The order matters: move to the path point, turn to the path angle, then shift left by half
      // the glyph width so its centre sits on the point, and down by the baseline and vertical
      // offset.
      at.setToIdentity();
      at.translate(pathPoint.getX(), pathPoint.getY());
      at.rotate(angleAt);
      at.translate(-glyphWidth / 2.0, baselineOffset + m_verticalOffset);

      // Transform the bounding rectangle.
      glyphPoly = MathGeom.transformRect(localBounds, at);
    }

    return glyphPoly;
  }

  /**
   * Returns the live lists. They are cleared and refilled if the layout is redone.
   */
  public ArrayList getRotationTransforms() {
    return m_rotationTransforms;
  }

  public int getFirstCharIndexOnPath() {
    return m_firstCharIndexOnPath;
  }

  public int getLastCharIndexOnPath() {
    return m_lastCharIndexOnPath;
  }

  public char getChar(int index) {
    return m_text.charAt(index);
  }

  public ArrayList getRotationAngles() {
    return m_rotationAngles;
  }
}
