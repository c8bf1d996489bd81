package com.zalberio.dp;

import com.zalberio.graphics.Rendition;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

/**
 * This interface represents the Text Geometry object.  It extends
 * the standard geometry interface to maintain methods accessing text, 
 * labels, textual renditions, and bounds of the text object.
 */
public interface TextGeometry extends Geometry {
  /**
   * Line mask values for text; SIMPLE_LINE and ARROW_LINE are distinct single bits, NO_LINE has
   * neither set.
   */
  public static final byte NO_LINE = 0;
  public static final byte SIMPLE_LINE = 0x20;
  public static final byte ARROW_LINE = 0x40;
  
  public String getText();

  public DoubleRect getUnrotatedBounds();
  
  public DoubleRect getBounds();

  public Rendition getRendition();

  public boolean isExpandedMask();

  public double getLineSpacing();

  public double getRotation();

  public boolean hasShadow();
  public DoublePoint getArrowPoint();

  public int getLineMaskType();

  public Integer getHorizontalAlignment();
}
