package com.zalberio.graphics.text;

import com.zalberio.graphics.MapGraphics;
import com.zalberio.graphics.Rendition;
import com.zalberio.labeltheme.LabelInfo;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.LabelInfoFactory;
import com.zalberio.util.VMInfo;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Polygon;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Processes labels and sees if they can be rendered.
 */
public final class LabelProcessor2D implements Runnable {
  public static final int POINT_X_OFFSET = 2;
  public static final int POINT_Y_OFFSET = 0;    

  
  /**
   * Shared between producer threads and the run() thread; every add and remove is done while
   * holding its monitor.
   */
  private final LinkedList m_UnprocessedLabels = new LinkedList();
  /**
   * Only touched by processLabel, so it is meant to be read after processing ends.
   */
  private final ArrayList m_processedLabels = new ArrayList(100);
  private final List m_candidatesForDeletion = new ArrayList(); // used as a temp structure
  /**
   * Four corner points as x,y pairs, reused by every call to avoid allocation; this makes
   * processLabel non-reentrant.
   */
  private final double[] m_tmpBounds = new double[8];
  private final MapGraphics m_mapGraphics;
  private final double m_width;
  private final double m_height;
  /**
   * Volatile so run() sees endProcessing without holding the lock.
   */
  private volatile boolean m_bDone = false;
  /**
   * Reused for every point label; a copy is taken only when a label is kept.
   */
  private AffineTransform m_baseTransform = new AffineTransform();
  private LabelInfoFactory m_labelInfoFactory;

  /*
   * These define how many extra pixels we should add to the drawn line for a
   * label depending on what kind it is
   */
  private final static int EXPAND_RECT_BOX_SIZE = 5;
  /**
   * Extra pixels added on each side of the text bounds so halo or box labels do not collide
   * visually.
   */
  private final static int EXPAND_RECT_HALO_SIZE = 3;
  private final static int EXPAND_RECT_SIZE = 1;

  public LabelProcessor2D(double width, double height, MapGraphics mapGraphics, LabelInfoFactory labelInfoFactory) {
    m_width = width;
    m_height = height;
    m_mapGraphics = mapGraphics;
    m_labelInfoFactory = labelInfoFactory;
  }

  public void dispose() {
    m_UnprocessedLabels.clear();
    m_processedLabels.clear();
  }
  public void addToLabelQueue(LabelGeometryInfo geom, LabelInfo info) throws Exception{

    // Once endProcessing is called, no more labels are accepted, since run() may already have
    // exited.
    if (m_bDone)
      throw new Exception("Adding labels after call to endProcessing!");
    // wrap the geometry and label info into a queue entry
    LabelInput labelInput = new LabelInput(geom, info);
    synchronized (m_UnprocessedLabels) {
        m_UnprocessedLabels.add(labelInput);
        // Wakes the single waiting run() thread; notify suffices because only one consumer waits.
        m_UnprocessedLabels.notify();
    }
  }

  public void run() {

	// Keeps draining after m_bDone is set until the queue is empty, unless endProcessing cleared
	// it.
	while (!m_bDone || !m_UnprocessedLabels.isEmpty()) {
      LabelInput li = null;
      synchronized (m_UnprocessedLabels) {
      while (!m_bDone &&  m_UnprocessedLabels.isEmpty()) { // wait until something arrives
        try {
          // An interrupt just loops back to recheck the condition; it does not stop the thread.
          m_UnprocessedLabels.wait();
        } catch (java.lang.InterruptedException e) {
          // intentionally empty
        }
      }
      }
      // pull our labels off the queue, process them and see if we can render them or not.
      while (!m_UnprocessedLabels.isEmpty()) {
          // Errors in one label are printed and skipped so the rest of the queue still gets
          // processed.
          try {
        	  synchronized(m_UnprocessedLabels) {
        		  li = (LabelInput) m_UnprocessedLabels.removeFirst();
        	  }
        	  processLabel(li.getGeomInfo(), li.getInfo());
          } catch(Exception e) {
        	  e.printStackTrace();
          }
      }
    }
  }
  
  /**
   * With forceExit the pending labels are dropped; otherwise run() finishes them before exiting.
   */
  public void endProcessing(boolean forceExit) {
    m_bDone = true;
    synchronized (m_UnprocessedLabels) {
      if (forceExit) {
        m_UnprocessedLabels.clear();
      }
      m_UnprocessedLabels.notify();
    }  
  }
  
  /**
   * Keeps the label if it fits on screen and its priority beats every conflicting kept label,
   * which are then evicted; rejected or evicted LabelInfos go back to the factory.
   */
  public void processLabel(LabelGeometryInfo geomInfo, LabelInfo info) {
	  
    String labelString = info.getLabelString();
   
    Rendition rendition = info.getRendition();
    Map fontAttributes = m_mapGraphics.getFontAttributes(rendition);
    Rectangle2D bounds = null;
    int expandRectBoxSize;
    MultiLineText multiLineText = null;
    TextLayout textLayout = null;
    TextPathLayout textPathLayout = null;
    Font font = FontCache.getFont(fontAttributes);
    FontMetrics metrics = m_mapGraphics.getFontMetrics(font);
    FontRenderContext frc = m_mapGraphics.getFontRenderContext();
    Polygon polygon = null;
    
    Integer horizontalAlignment; // the horizontal alignment setting, this determines which side the anchor point is on for the label.
    Integer verticalAlignment; // the vertical alignment setting, this determines which side the anchor point is on for the label.
    horizontalAlignment = info.getHorizontalAlignment();
    verticalAlignment = info.getVerticalAlignment();
    boolean bOverLapsOthers = true;
    boolean bIsOnScreen = true;
    double offsetx, offsety;
    
    // A label that is only partially drawn is moved down in priority by a penalty.
    LabelPriority labelPriority = info.getPriority();
    // Subtracted from the intra-layer priority, which compareTo weighs when group priorities tie.
    final double PARTIAL_LABEL_MOVE_PENALTY = 5d;
    
    boolean bDrawPath = geomInfo.isPath(); 
    AffineTransform t = m_baseTransform; 
    if (bDrawPath) {
        textPathLayout = new TextPathLayout(labelString, geomInfo.getPath(), font, new FontRenderContext(null, true, true), 
                metrics, info.getOffset(), horizontalAlignment, verticalAlignment);
        // A text path that fits nothing yields no label.
        if (textPathLayout.isEmpty())
            return;
    } else {
        multiLineText = obtainMultiLineText(info, font, metrics, frc);
        if (multiLineText == null) {
            bounds = getStringBounds(labelString, font, m_mapGraphics.getFontRenderContext());
        } else {
            bounds = multiLineText.getBounds();            
        }
        
        // textLayout is always null here, so horizontal offsets assume left-to-right text.
        offsetx = determineHorizontalOffset(info, textLayout, bounds.getWidth());
        offsety = determineVerticalOffset(info, metrics, multiLineText, bounds.getHeight());
        
        // compute where the shape is in world coordinates
    	t.setToIdentity(); 
    	DoublePoint point = geomInfo.getPoint();
    	double angle = geomInfo.getAngle();
        // Order matters: move to the anchor, rotate, then offset, so the offset runs along the
        // rotated baseline.
        t.translate(point.x, point.y);
        t.rotate(angle);        
        t.translate(offsetx, offsety);
        
        // Depending on which style of label we are doing tweak the bounds a bit so we have enough room to fit it.
        Object filterEffects = rendition.getValue(Rendition.FILTER_EFFECTS);
        if (filterEffects == Rendition.FilterEffects.HALO)
            expandRectBoxSize = EXPAND_RECT_HALO_SIZE;
        else if (filterEffects == Rendition.FilterEffects.BOX)
            expandRectBoxSize = EXPAND_RECT_BOX_SIZE;
        else
            expandRectBoxSize = EXPAND_RECT_SIZE;
    
        m_tmpBounds[0] = bounds.getMinX() - expandRectBoxSize;  m_tmpBounds[1] = bounds.getMinY() - expandRectBoxSize; 
        m_tmpBounds[2] = bounds.getMinX() - expandRectBoxSize;  m_tmpBounds[3] = bounds.getMaxY() + expandRectBoxSize;
        m_tmpBounds[4] = bounds.getMaxX() + expandRectBoxSize;  m_tmpBounds[5] = bounds.getMaxY() + expandRectBoxSize;
        m_tmpBounds[6] = bounds.getMaxX() + expandRectBoxSize;  m_tmpBounds[7] = bounds.getMinY() - expandRectBoxSize;        
        // Transforms the four expanded corners in place into screen coordinates.
        t.transform(m_tmpBounds, 0, m_tmpBounds, 0, 4); 
        // if the angle is not zero we keep a polygon for collision detection
        if (angle != 0d) {
            polygon = new Polygon();
            polygon.addPoint((int)m_tmpBounds[0], (int)m_tmpBounds[1]);
            polygon.addPoint((int)m_tmpBounds[2], (int)m_tmpBounds[3]);
            polygon.addPoint((int)m_tmpBounds[4], (int)m_tmpBounds[5]);
            polygon.addPoint((int)m_tmpBounds[6], (int)m_tmpBounds[7]);
            
            // For rotated labels the box is the integer-truncated bounding box of the polygon, and
            // the polygon gives exact overlap tests.
            bounds.setRect(polygon.getBounds2D());   
        // otherwise we can just use the rect after its min size
        } else {
            bounds.setRect(m_tmpBounds[0], m_tmpBounds[1], 0d, 0d);
            bounds.add  (m_tmpBounds[2], m_tmpBounds[3]);
            bounds.add  (m_tmpBounds[4], m_tmpBounds[5]);
            bounds.add  (m_tmpBounds[6], m_tmpBounds[7]);    
        }
        
        // see if the label is at least partially on-screen
        double x,y,w,h;
        // extract our inflated values
        x = bounds.getX();
        y = bounds.getY();
        w = bounds.getWidth();
        h = bounds.getHeight();
        double newX = Math.max(x, 0d);
        double newY = Math.max(y, 0d);
        double newWidth = Math.min(x + w, m_width) - newX;
        double newHeight = Math.min(y + h, m_height) - newY;
        // Clips the box to the 0..m_width by 0..m_height viewport; zero or negative size after
        // clipping means fully off screen.
        bIsOnScreen = !(newWidth <= 0d || newHeight <= 0d);

        // a label that is entirely off screen is not drawn
        if (!bIsOnScreen)
            return;
        // If the label is only partially on screen
        if (newWidth < w || newHeight < h) {
            // bail if we can't move it
            if (! info.isPartialAllowed())
                return;
            // otherwise lower its priority
            labelPriority = new LabelPriority(labelPriority.getGroupPriority(), labelPriority.getIntraLayerPriority() - PARTIAL_LABEL_MOVE_PENALTY);
            info.setPriority(labelPriority);
        } 
    }
    
    // Path labels skip the screen checks above and reach here with bounds null.
    bOverLapsOthers = false;
    ArrayList processedLabels = m_processedLabels;
    int size = processedLabels.size();
    boolean noDuplicates = !info.isDuplicationAllowed();
    boolean noOverlap = !info.isOverlapAllowed() ;
    for (int i = 0; i < size; i++) {
      RenderLabelInfo2D r = (RenderLabelInfo2D)processedLabels.get(i);
      
      // Duplicates compare text case-insensitively; a tie or loss in priority rejects the new
      // label.
      if (noDuplicates && labelString.equalsIgnoreCase(r.getLabelString())) {
        if (labelPriority.compareTo(r.getLabelPriority()) > 0)
          m_candidatesForDeletion.add(r);
        else {
          bOverLapsOthers = true;
          break; // quick break
        }
               
      // now check for intersection
      } else if ((noOverlap || !r.isAllowOverlap()) && r.intersects(bounds, textPathLayout, polygon)) {
        if (labelPriority.compareTo(r.getLabelPriority()) > 0)
          m_candidatesForDeletion.add(r);
        else {
          bOverLapsOthers = true;
          break; // quick break
        }
      }
    }
    
    // if we can draw the label add it to the list to draw
    if (!bOverLapsOthers) {
        // Evictions happen only if the new label wins against every conflict; a single loss keeps
        // all kept labels.
        processedLabels.removeAll(m_candidatesForDeletion);
        
        // we don't want to create a new transform for each RenderLabelInfo
        // so we just copy what was used in our computation
    	// if this IS a path label then return null (the renderer will just use the
    	// current graphics transform).
        t = (bounds != null) ? new AffineTransform(t) : null;
        
        // Create the RenderLabelInfo2D.
        processedLabels.add(new RenderLabelInfo2D(info, textLayout, multiLineText, textPathLayout, bounds, polygon, t));
    } else {
    	// If the label isn't chosen we have to put the LabelInfo in our cache since we got it from there.
        m_labelInfoFactory.put(info);
    }
    
    // add the removed labels to cache.
    if (!bOverLapsOthers) {
        for (int i = 0; i < m_candidatesForDeletion.size(); i++) {
            RenderLabelInfo2D r = (RenderLabelInfo2D)m_candidatesForDeletion.get(i);
            // Evicted labels' LabelInfos are returned to the factory for reuse.
            m_labelInfoFactory.put(r.m_info);
        }
    }
	// clear candidate list after each label is processed
	m_candidatesForDeletion.clear();
  }
  
  private static Rectangle2D getStringBounds(String str, Font font, FontRenderContext frc) {
      Rectangle2D ret = null;
      // On older VMs, text containing characters in 0x590..0x206F, which includes right-to-left
      // scripts, is measured through TextLayout instead.
      if (VMInfo.is16Compatible()) {
          ret = font.getStringBounds(str, frc);
      } else {
          boolean bContainsRTL = false;
          int strLength = str.length();
          for (int i = 0; i < strLength; ++i) {
              char ch = str.charAt(i);
              if (ch >= 0x590 && ch <= 0x206F) {
                  bContainsRTL = true;
                  break;
              }
          }
          if (bContainsRTL) {
              TextLayout tl = new TextLayout(str, font, frc); 
              // Bounds begin at the baseline: y = -ascent, height = ascent + descent + leading.
              ret = new Rectangle2D.Float(0, -tl.getAscent(), tl.getAdvance(), tl.getAscent() + tl.getDescent() + tl.getLeading());
          } else {
              ret = font.getStringBounds(str, frc); 
          }
      }
      return ret;
  }

  // attempts to break the string at spaces into lines of roughly equal length for multi-line labeling.
  private static List determineMultiLineText(String labelString) {
      List result = null;
      int len = labelString.length();
        
      int index = labelString.indexOf(' ');
      // if we have a space and the string is kinda long then do the multiline bit
      if (index != -1 && len >= 20) {
          result = new LinkedList();
          int[] offsets = new int[5];
          int count = 0;
          while (index != -1) {
              if (count >= offsets.length) {
                  int[] tmp = new int[offsets.length * 2];
                  System.arraycopy(offsets, 0, tmp, 0, offsets.length);
                  offsets = tmp;
              }              
              offsets[count++] = index;
              index = labelString.indexOf(' ', index+1);
          }
          
          int start = 0;
          // Target line length: e.g. len 45 gives (46)/(3) = 15 chars per line.
          int iterationMax = ((len+1)/((len/20)+1));
          int iterations = iterationMax;
          int best = len;
          for (int i=0; i<count; i++) {
              int tmpDiff  = iterations - offsets[i];
              if (offsets[i] < iterations)
                  best = tmpDiff;
              else {
                  int end;
                  if (offsets[i] - iterations < best || offsets[i-1] < start)
                      end = offsets[i];
                  else
                      end = offsets[i-1];
                  result.add(labelString.substring(start, end));
                  start = end+1;
                  // reset and try again
                  do {
                      iterations+= iterationMax;
                  } while(iterations <= start);
                  best = iterations - offsets[i];
              }
          }
          if (result.isEmpty()) {
              // No line was cut, so the text is split at its last space into two lines.
              result.add(labelString.substring(0, offsets[count-1]));
              start = offsets[count-1] + 1;
          }
          result.add(labelString.substring(start));    
      }
       return result;
  }

  /**
   * Splits at every occurrence of a; a space just before the separator is dropped, and a trailing
   * empty part is skipped.
   */
  private static List determineMultiLineText(String labelString, char a) {
      List result = null;
      
      int index = 0;
      int fromIndex = 0;
      index = labelString.indexOf(a);
      // if the separator occurs split the string at each occurrence
      if (index != -1) {
          result = new LinkedList();
          while (index != -1) {              
              if (index != 0 && labelString.charAt(index-1) == ' ') {
                  result.add(labelString.substring(fromIndex, index-1));  
              } else {
                  result.add(labelString.substring(fromIndex, index));
              }
              fromIndex = index + 1;
              index = labelString.indexOf(a, fromIndex);
          }
          String str = labelString.substring(fromIndex).trim();
          if (str.length() != 0)
              result.add(str);    
      }
      // Null, not an empty list, tells callers to use single-line text.
      if (result != null && result.isEmpty()) 
          result = null;
        
      return result;

  }
  // returns null if no mult-line logic should be used.
  private static MultiLineText obtainMultiLineText(LabelInfo info, Font font, FontMetrics fontMetrics, FontRenderContext frc) {
      MultiLineText retVal = null;
      List labelParts = null;
      
      Integer multiLineTextMode = info.getMultiLineTextMode();
      if (multiLineTextMode.equals(LabelProperties.MULTILINE_TEXT_COMPUTE)) {
          labelParts = determineMultiLineText(info.getLabelString());
      } else if (multiLineTextMode.equals(LabelProperties.MULTILINE_TEXT_ON)) {
          labelParts = determineMultiLineText(info.getLabelString(), '\n');
      }
      
      if (labelParts != null) {
          retVal = new MultiLineText(labelParts, font, fontMetrics, frc);
      }
      
      return retVal;
  }

  private static double determineHorizontalOffset(LabelInfo info, TextLayout tl, double aWidth) {
      double offsetX = info.getOffset().x;
      
      boolean bIsLtr = true;
      
      // tl is always passed as null by processLabel, so bIsLtr stays true there.
      if (tl != null && !tl.isLeftToRight()) { 
          bIsLtr = false;
      }
      Integer horizontalAlignment = info.getHorizontalAlignment();
      if (horizontalAlignment.equals(LabelProperties.HORIZ_ALIGN_CENTER)) {
    	  // Center shifts half the width left for left-to-right text; e.g. width 40 gives -20.
    	  offsetX += ((bIsLtr) ? -1 : 1) * aWidth / 2d;            	  
      } else if (LabelProperties.HORIZ_ALIGN_LEFT.equals(horizontalAlignment)) {
    	  if (!bIsLtr)
    		  offsetX -= aWidth;
      } else {
    	  // Right alignment, and any other value, puts the text to the left of the anchor.
    	  if (bIsLtr)
    		  offsetX -= aWidth;
      }
      return offsetX;
  }
  
  private static double determineVerticalOffset(LabelInfo info, FontMetrics fontMetrics, MultiLineText multiLineText, double aHeight) {
	  double offsetY = info.getOffset().y;
	  Integer verticalAlignment = info.getVerticalAlignment();

	  // determine the offset based on the alignment
	  if (multiLineText == null) {
		  // The null check comes after equals, so a null alignment throws NullPointerException
		  // first.
		  if (verticalAlignment.equals(LabelProperties.VERT_ALIGN_BASELINE) || verticalAlignment.equals(LabelProperties.VERT_ALIGN_DEFAULT) || verticalAlignment == null) {            	  
			  // single-line text is drawn on its baseline, no offset needed
		  } else if (verticalAlignment.equals(LabelProperties.VERT_ALIGN_BOTTOM)) {
			  offsetY += (-fontMetrics.getDescent() + fontMetrics.getAscent() - aHeight);
		  } else if (verticalAlignment.equals(LabelProperties.VERT_ALIGN_TOP)) {
			  offsetY += (fontMetrics.getAscent() - fontMetrics.getDescent());
		  } else if (verticalAlignment.equals(LabelProperties.VERT_ALIGN_CENTER)) {
			  offsetY += (aHeight - fontMetrics.getDescent())/2d;
		  } else {
			  throw new RuntimeException("Unknown vertical alignment: " + verticalAlignment);
		  }
	  } else {
		  if (verticalAlignment.equals(LabelProperties.VERT_ALIGN_BASELINE) || verticalAlignment.equals(LabelProperties.VERT_ALIGN_DEFAULT) || verticalAlignment == null) {
			  // multi-line text is shifted up by the ascent and all but one line height
			  int numLines = multiLineText.getNumLines();
			  // E.g. 3 lines with height 60 shift up by ascent + 40.
			  offsetY += -fontMetrics.getAscent() - aHeight*(numLines-1)/numLines;         		  
		  } else if (verticalAlignment.equals(LabelProperties.VERT_ALIGN_TOP)) {
			  offsetY += (fontMetrics.getAscent() - fontMetrics.getDescent());
		  } else if (verticalAlignment.equals(LabelProperties.VERT_ALIGN_BOTTOM)) {
			  offsetY -= aHeight;
		  } else if (verticalAlignment.equals(LabelProperties.VERT_ALIGN_CENTER)) {
			  offsetY -= fontMetrics.getAscent();
		  } else {
			  throw new RuntimeException("Unknown vertical alignment: " + verticalAlignment);
		  }
	  }
	  return offsetY;
  }
  
  // returns the list of processed labels itself, not a copy
  public ArrayList getProcessedLabels() {
    return this.m_processedLabels;
  }
  
  // An entry of the m_UnprocessedLabels queue
  private final static class LabelInput {
      
      private final LabelGeometryInfo m_geomInfo;
      private final LabelInfo m_info;
      
      LabelInput(LabelGeometryInfo geomInfo, LabelInfo info) throws Exception {
          m_geomInfo = geomInfo;
          m_info = info;
      }
      
      /**
       * Not called within this class.
       */
      DoublePoint getLabelPoint() { return m_geomInfo.getPoint(); };
      double getAngle() { return m_geomInfo.getAngle(); }
      
      LabelInfo getInfo() { return m_info; }
      LabelGeometryInfo getGeomInfo() { return m_geomInfo; }
  }
}
