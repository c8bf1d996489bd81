package com.zalberio.dp.analysis;

import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.util.TableDescHelperImpl;
import com.zalberio.mapj.AnalysisLayerType;
import com.zalberio.util.Verify;

import java.io.Serializable;
import java.util.List;

/**
 * An implementation of TableDescHelper used to reference an analysis results
 * table. The properties for this helper class are:<br>
 * 	1. An instance of the TableDescHelper class of the table being queried<br>
 * 	2. A list of the column names in the analysis results table<br>
 * 	3. The type of analysis performed<br>
 */

public class AnalysisTableDescHelper extends TableDescHelperImpl
                                      implements Serializable
{

  private TableDescHelper m_tdHelper;
  private List m_colNames;
  private AnalysisLayerType m_type;

  /**
   * Constructor to instantiate the AnalysisTableDescHelper class.
   * @param tdHelper the TableDescHelper of the table being queried.
   * @param colNames a list of the column names in the AnalysisResultTable .
   * @param type the type of analysis performed
   */

  public AnalysisTableDescHelper(TableDescHelper tdHelper, List colNames, AnalysisLayerType type)
  {
    Verify.notNull(tdHelper, "tdHelper");
    Verify.notNull(colNames, "colNames");
    // An empty column list is rejected, so a helper built by the full constructor always names at
    // least one result column.
    Verify.greaterThan(colNames.size(), 0, "colNames.size()");
    Verify.notNull(type, "analysisType");

    m_tdHelper = tdHelper;
    // The list is stored as given, so later changes the caller makes to it show through
    // getColumnNames.
    m_colNames = colNames;
    m_type = type;
  }

   /**
    * Constructor to instantiate the AnalysisTableDescHelper class.
    * <p>Only the TableDescHelper is set; the column names and the analysis type stay unset.
    * @param tdHelper the TableDescHelper of the table being queried.
    */
    public AnalysisTableDescHelper(TableDescHelper tdHelper)
    {
        // The column list and analysis type stay null here, so getColumnNames and
        // getAnalysisLayerType return null for objects built this way, and tdHelper is not
        // checked.
        m_tdHelper = tdHelper;

    }

  /**
   * Method to retrieve the TableDescHelper.
   * @return table description of the input data for the analysis provided in the constructor.
   */

  public TableDescHelper getTableDescHelper()
  {
    return m_tdHelper;
  }

  /**
   * Method to retrieve the list of columns to include in the results.
   * @return List list of column names to include.
   */

  public List getColumnNames()
  {
    return m_colNames;
  }

  /**
   * Method to retrieve the type of analysis performed.
   * @return AnalysisLayerType The type of the analysis performed to generate the analysis table.
   */

  public AnalysisLayerType getAnalysisLayerType()
  {
    return m_type;
  }
}
