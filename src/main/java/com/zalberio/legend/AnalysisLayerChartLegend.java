/*
 * Builds a region-geometry legend from chart properties, with one row per chart column paired with
 * the section fill style at the same position. The LABEL_ORDER init parameter sets the row
 * direction, and setRenditionAt writes edited swatches back into the chart's fill style list.
 */
package com.zalberio.legend;

import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.ChartProperties;

import java.util.Hashtable;
import java.util.Iterator;

public class AnalysisLayerChartLegend extends LegendImpl {

  private ChartProperties m_chartProps;

  /** Creates new analysis layer legend */
  public AnalysisLayerChartLegend(ChartProperties chartProps, Hashtable initParams) {
        super(chartProps.getName(), Legend.REGION_GEOMETRY.intValue());

    m_chartProps = chartProps;


      if (initParams != null && initParams.containsKey(Legend.LABEL_ORDER)) {
          // Only ORDER_ASCENDING makes rows run top to bottom; any other value turns that off.
          m_keyPanel.setRowOrderTopToBottom(initParams.get(Legend.LABEL_ORDER).equals(Legend.ORDER_ASCENDING));
      }


      // build legend
      Iterator it = m_chartProps.getSectionFillStyles().iterator();
      // Column names drive the loop, and the fill style iterator advances in step, so row i pairs
      // column i with fill style i.
      Iterator it2 = m_chartProps.getColumnNames().iterator();
      while (it2.hasNext()) {
          addRow((Rendition) it.next(), (String) it2.next());
        }

  }

  public void setRenditionAt(Rendition rendition, int rowIndex) {
    super.setRenditionAt(rendition, rowIndex);

    // rows are shown in reverse order of the section fill styles
    if (m_keyPanel.isRowOrderTopToBottom() == false) {
      // Display rows map to list positions in reverse. With 4 fill styles, row 0 updates index 3
      // and row 3 updates index 0.
      rowIndex = m_chartProps.getSectionFillStyles().size()-1-rowIndex;
    }

    m_chartProps.getSectionFillStyles().set(rowIndex, rendition);
  }
}
