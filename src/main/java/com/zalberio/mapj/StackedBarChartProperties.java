package com.zalberio.mapj;

import com.zalberio.dp.Feature;
import com.zalberio.graphics.MapGraphics;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.analysis.AnalysisObjectInfo;
import com.zalberio.graphics.analysis.ChartInfo;
import com.zalberio.util.Position;

import java.util.List;

/**
 * Contains data necessary for rendering a stacked bar chart analysis layer.
 */
public class StackedBarChartProperties
   extends BarChartProperties
{
   /**
    * Creates the analysis layer properties.
    */
   public
   StackedBarChartProperties()
   {
      super();
   }

   /**
    * Creates the analysis layer properties.
    * @param sectionFillStyles The list of rendition styles for each proportional area.
    */
   public StackedBarChartProperties(List sectionFillStyles)
   {
      super(sectionFillStyles);
   }

   /**
    * Creates the analysis layer properties as a copy of another stacked-bar-chart layer.
    * @param chartLayerProp the analysis layer properties to clone.
    */
   protected StackedBarChartProperties(StackedBarChartProperties chartLayerProp)
   {
      super(chartLayerProp);
   }
   
   ////////////////////////////////////////////////////////////////////////////
   // inherited methods                                                      //
   ////////////////////////////////////////////////////////////////////////////
   
   /**
    * Gets a deep copy of this layer's properties.
    * @return The new copy.
    */
   public AnalysisLayerProperties getCopy()
   {
      return new StackedBarChartProperties(this);
   }
   
   /**
    * Gets the type of analysis layer represented by these properties.
    * @return The type of analysis layer represented by these properties.
    */
   public AnalysisLayerType getType()
   {
      return AnalysisLayerType.STACKED_BAR_CHART;
   }
   
   /**
    * Computes the supporting information for the specified feature, given these properties.
    * @param feature The feature for which the information is computed.
    * @return The information structure.
    * @throws Exception Thrown on error.
    */
   public AnalysisObjectInfo computeInfo(Feature feature)
      throws Exception
   {
      return new ChartInfo(feature, this);
   }

   /**
    * Draws the analysis layer for the given information object and map-graphics
    * context. It is assumed that the necessary clipping and transforms are
    * already applied.
    *
    * @param o The information record describing what should be drawn.
    * @param g The graphics context to draw onto.
    * @throws Exception Thrown on error.
    */
   public void draw(AnalysisObjectInfo o, MapGraphics g)
      throws Exception
   {
      // Stacks one rectangle per section percentage along the bar, each filled with the rendition
      // at the same index, so m_sectionFillStyles must hold at least as many entries as there are
      // percentages.
      ChartInfo info =  (ChartInfo) o;
      if(info.isEmpty()) return;
      // The full bar length; each segment gets maxSize times its percentage, so with percentages
      // 0.5 and 0.25 and a size of 40 the segments are 20 and 10 long.
      float maxSize = getSize(info);
      // Half the bar thickness, used by cases that center the bar across the anchor.
      float halfWidth = m_width/2f;

      float anchorX = (float)o.getAnchorPoint().x;
      float anchorY = (float)o.getAnchorPoint().y;

      /**
       * Height offset used for centered bars only.
       * This offset is added to anchorY.
       */
      float height_off = 0f;
      // Only the centered position shifts the stack down by half its length so that it straddles
      // the anchor; for a size of 40 the bar spans anchorY+20 down to anchorY-20.
      if(m_pos == Position.CENTER)
         height_off = maxSize/2f;

      // Running length of the segments already placed; it is the distance from the anchor to the
      // next segment's start edge.
      float offset = 0f;

      for(int a = 0; a < info.getSectionPercentages().length; a++)
      {
        float segmentSize = maxSize * info.getSectionPercentages()[a];

        // Unhandled position values fall through with m_rect left as the previous segment's
        // rectangle, which is then filled again.
        switch(m_pos.intValue())
        {
          /**
           * Segments that extend left or up advance the offset
           * before placing the rectangle; segments that extend
           * right or down are placed first and then advance it.
           */
          
          case Position.UPPER_LEFT_VALUE:
             // Leftward stacks grow toward smaller x, so the offset must include this segment
             // before it is used as the left edge.
             offset += segmentSize;
            m_rect.setRect(anchorX - offset, anchorY - m_width, segmentSize, m_width);
            break;
          case Position.TOP_VALUE:
            offset += segmentSize;
            m_rect.setRect(anchorX - halfWidth, anchorY - offset, m_width, segmentSize);
            break;
          case Position.UPPER_RIGHT_VALUE:
            // Rightward stacks start at the anchor, so the rectangle uses the old offset and the
            // offset grows afterwards.
            m_rect.setRect(anchorX + offset, anchorY - m_width, segmentSize, m_width);
            offset += segmentSize;
            break;
          case Position.LEFT_VALUE:
            offset += segmentSize;
            m_rect.setRect(anchorX - offset, anchorY - halfWidth, segmentSize, m_width);
            break;
          case Position.CENTER_VALUE:
            offset += segmentSize;
            m_rect.setRect(anchorX - halfWidth, anchorY + height_off - offset, m_width, segmentSize);
            break;
          case Position.RIGHT_VALUE:
            m_rect.setRect(anchorX + offset, anchorY - halfWidth , segmentSize, m_width);
            offset += segmentSize;
            break;
          case Position.LOWER_LEFT_VALUE:
            offset += segmentSize;
            m_rect.setRect(anchorX - offset, anchorY, segmentSize, m_width);
            break;
          case Position.BOTTOM_VALUE:
            m_rect.setRect(anchorX - halfWidth, anchorY + offset, m_width, segmentSize);
            offset += segmentSize;
            break;
          case Position.LOWER_RIGHT_VALUE:
            m_rect.setRect(anchorX + offset, anchorY, segmentSize, m_width);
            offset += segmentSize;
            break;
        }

        // The rendition is popped in the finally block so a failed fill never leaves this
        // segment's style on the graphics stack.
        g.pushRendition((Rendition)m_sectionFillStyles.get(a));
        try
        {
          g.fillAndDrawShape(m_rect);
        }
        finally
        {
            g.popRendition();
        }
      }

      return;
   }

}
