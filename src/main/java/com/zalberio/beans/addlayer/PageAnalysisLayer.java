package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.LayersComboBox;
import com.zalberio.beans.util.PropertiesPanel;
import com.zalberio.beans.util.ValuesToIncludeChooserPanel;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.analysis.AnalysisTableDescHelper;
import com.zalberio.dp.databinding.DataBindingTableDescHelper;
import com.zalberio.dp.util.DpUtil;
import com.zalberio.dp.util.TableDescHelperImpl;
import com.zalberio.mapj.AnalysisLayer;
import com.zalberio.mapj.AnalysisLayerProperties;
import com.zalberio.mapj.AnalysisLayerType;
import com.zalberio.mapj.DataLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.util.ParamList;
import com.zalberio.util.RoundOff;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 *  This class provides the wizard page that displays the controls for specifying
 *  the type of analysis layer to create.
 */
public class PageAnalysisLayer extends AddLayerPage implements ActionListener
{
   /**
    * Returned by getKey to identify this page within the wizard.
    */
   protected static final String PAGE_KEY = "analysis";

   // For localized resources
   private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");

   private static final String NO_LAYERS_TITLE = m_rb.getString("no_layers_title");
   private static final String NO_LAYERS_MSG = m_rb.getString("no_layers_msg");
   private static final String NO_COLUMNS_TITLE = m_rb.getString("no_columns_title");
   private static final String NO_COLUMNS_MSG = m_rb.getString("no_columns_msg");
   private static final String ERROR_ANALYZING_TITLE = m_rb.getString("error_analyzing_title");
   private static final String ERROR_ANALYZING_MSG = m_rb.getString("error_analyzing_msg");
   private static final String UNKNOWN_LAYER = m_rb.getString("unknown_layer");
   /**
    * Shared by computeMaxValue and computeMaxSum for their searchAll scans over the selected
    * columns.
    */
   private static final QueryParams ATTRS_ONLY_QP = new QueryParams(null, false, false, false, false, false);

   private JLabel m_layersLabel;
   private LayersComboBox m_layersCombo;
   private JLabel m_typesLabel;
   private JComboBox m_typesCombo;
   private ValuesToIncludeChooserPanel m_columnsPanel;

   public PageAnalysisLayer()
   {
      m_layersLabel = new JLabel(m_rb.getString("layer_to_analyze"));
      m_layersCombo = new LayersComboBox();
      m_typesLabel = new JLabel(m_rb.getString("type_of_analysis"));
      m_typesCombo = new JComboBox();
      // The order of these items must match the AnalysisLayerType numbering. validatePage maps the
      // selected index i to type i+1, and setControlsFromLayer maps type n back to index n-1.
      m_typesCombo.addItem(m_rb.getString("pie_charts"));
      m_typesCombo.addItem(m_rb.getString("side_by_side_bar_charts"));
      m_typesCombo.addItem(m_rb.getString("stacked_bar_charts"));
      m_columnsPanel = new ValuesToIncludeChooserPanel(m_rb.getString("available_columns"), m_rb.getString("columns_to_analyze"), true);

      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();

      // Controls grid positioned in vertical center of container
      c.anchor = GridBagConstraints.CENTER;

      // Each component takes the rest of its row
      c.gridwidth = GridBagConstraints.REMAINDER;
      PropertiesPanel propsPanel = new PropertiesPanel(2, 2, 5);
      propsPanel.addRow(m_layersLabel, m_layersCombo);
      propsPanel.addRow(m_typesLabel, m_typesCombo);
      add(propsPanel, c);

      // Provide some space before the values panel
      add(Box.createVerticalStrut(10), c);

      // Values panel
      add(m_columnsPanel, c);

      // Set accessible names
      setName("Specify Layer and Columns To Analyze");
      m_layersCombo.setName("Layer to analyze");
      m_typesCombo.setName("Type of analysis");
   }

   public String getKey() { return PAGE_KEY; }

   /**
    * Only a new layer gets the list of feature layers. An edited layer is shown through
    * setControlsFromLayer instead.
    */
   public void finishInitializing(AddLayerWizard wizard)
   {
      // Only do the following if we are not modifying an existing layer
      if (wizard.getEditLayer() == null)
      {
         // Add existing layers
         m_layersCombo.removeActionListener(this);
         m_layersCombo.setLayers(wizard.getLayers().iterator(LayerType.FEATURE));
         m_layersCombo.addActionListener(this);
         m_layersCombo.setSelectedIndex(0);
      }
   }

   /**
    * The layer must be an AnalysisLayer, or the cast throws. The combo receives only a table name
    * string for display, and every control is disabled. When editing, validatePage therefore reads
    * the edited layer and never this combo's selection.
    */
   public void setControlsFromLayer(DataLayer layer)
   {
      AnalysisLayer analysisLayer = (AnalysisLayer)layer;

      // The table name
      m_layersCombo.addItem(getUnderlyingTableName(layer));

      // The analysis type
      m_typesCombo.setSelectedIndex(analysisLayer.getAnalysisType().intValue()-1);

      // The columns part
      resetColumnsPanel(analysisLayer, analysisLayer.getAnalysisProperties().getColumnNames());

      // We don't allow any changes
      m_layersLabel.setEnabled(false);
      m_layersCombo.setEnabled(false);
      m_typesLabel.setEnabled(false);
      m_typesCombo.setEnabled(false);
      m_columnsPanel.setEnabled(false);
   }

   /**
    * Passing null for the included columns moves every numeric column to the available list. Any
    * columns chosen for the previous layer are dropped.
    */
   public void actionPerformed(ActionEvent e)
   {
      // Re-initialize the columns panel based on the currently-selected layer
      if (!m_layersCombo.isEmpty())
      {
         resetColumnsPanel((FeatureLayer)m_layersCombo.getSelectedItem(), null);
      }
      else
      {
         resetColumnsPanel(null, null);
      }
   }

   /**
    * Checks run in order: no layers, then fewer than two columns, then analysis. Only the first
    * failure is reported. On success this sets the analysis properties, data provider ref, table
    * description helper, layer-name flag and next page.
    */
   public boolean validatePage(AddLayerWizard wizard)
   {
      // Assume validation will pass
      boolean passes = true;

      // String to contain error message, if any
      String errTitle = null;
      String errMsg = null;

      // If no existing layers, throw warning
      if (m_layersCombo.isEmpty())
      {
         errTitle = NO_LAYERS_TITLE;
         errMsg = NO_LAYERS_MSG;
         passes = false;
      }

      // If fewer than two columns selected, throw warning
      else if (m_columnsPanel.getIncludeModel().size() < 2)
      {
         errTitle = NO_COLUMNS_TITLE;
         errMsg = NO_COLUMNS_MSG;
         passes = false;
      }

      // Analyze
      else
      {
         // Get the layer we are "making an analysis layer of",
         // either the one we are modifying ...
         AnalysisLayer analysisToEdit = (AnalysisLayer)wizard.getEditLayer();
         // When editing, the analysis layer itself supplies the provider ref and table description
         // helper used below.
         DataLayer layerToAnalyze = analysisToEdit != null ? 
                                                  (DataLayer)analysisToEdit : 
                                                  (DataLayer)m_layersCombo.getSelectedItem();

         // The columns to analyze
         List columnNames = Collections.list(m_columnsPanel.getIncludeModel().elements());

         // The user-selected analysis type
         AnalysisLayerType analysisType = AnalysisLayerType.getAnalysisLayerType(m_typesCombo.getSelectedIndex()+1);

         // If we are not editing, construct the analysis properties
         if (analysisToEdit == null)
         {
            // Create the basic analysis properties
            AnalysisLayerProperties analysisProps = analysisType.createDefaultAnalysisProperties(columnNames);
            try
            {
               // Now compute and set the max value of the graduation
               // property. For side-by-side bar charts we compute the 
               // max value of all column values. For the other chart
               // types, we compute the max sum of column values for
               // all features.
               Attribute maxValue;
               // Example: two features with values (3, 5) and (4, 2). Side-by-side gives the
               // largest single value, 5. The other types give the largest per-feature sum, 3+5=8.
               if (analysisType == AnalysisLayerType.SIDE_BY_SIDE_BAR_CHART)
               {   
                  maxValue = computeMaxValue((FeatureLayer)layerToAnalyze, columnNames);
               }
               else
               {
                  maxValue = computeMaxSum((FeatureLayer)layerToAnalyze, columnNames);
               }
               // Both compute methods catch their own exceptions and return null. A failed scan
               // therefore arrives here as a null value, not as an exception.
               analysisProps.getGraduationProperties().setValue(maxValue);
               wizard.setAnalysisProperties(analysisProps);
            }

            // If error "analyzing" the table,
            // throw warning
            catch (Exception e)
            {
               errTitle = ERROR_ANALYZING_TITLE;
               errMsg = ERROR_ANALYZING_MSG;
               passes = false;
            }
         }

         // We are editing; set properties from current layer
         else
         {
            // An edited layer keeps its existing properties, including its graduation value, which
            // is not recomputed.
            wizard.setAnalysisProperties(analysisToEdit.getAnalysisProperties());
         }

         // If everything seems to be OK ...
         if (errMsg == null)
         {
            // Specify data provider reference and table description helper
            // associated with the layer we are "making an analysis layer of"
            wizard.setDataProviderRef(layerToAnalyze.getDataProviderRef());
            TableDescHelper tableDescHelper = layerToAnalyze.getTableDescHelper();
            // The layer's own helper is wrapped, together with the chosen columns and type.
            wizard.setTableDescHelper(new AnalysisTableDescHelper(tableDescHelper, columnNames, analysisType));
            // Set the wizard's flag indicating whether the user should be asked for a table name.
            // Is applicable only if data set is an in-memory FeatureSet.
            boolean askUserForTableName = tableDescHelper instanceof DataBindingTableDescHelper;
            wizard.setLayerNameRequired(askUserForTableName);

            // Decide where to go next
            if (analysisType == AnalysisLayerType.PIE_CHART)
            {
               // These names must match the keys of the chart pages the wizard holds.
               setNextPageName("piecharts");
            }
            else if (analysisType == AnalysisLayerType.SIDE_BY_SIDE_BAR_CHART)
            {
               setNextPageName("sidebysidebars");
            }
            else if (analysisType == AnalysisLayerType.STACKED_BAR_CHART)
            {
               setNextPageName("stackedbars");
            }
            // This code would never be reached unless new types are added
            // that can be accessed from this page
            else
            {
               // Reached only if the types combo offers a type beyond these three.
               throw new RuntimeException("Unsupported analysis type: " + analysisType);
            }
         }
      }

      // If validation fails, display warning to user
      if (!passes)
      {
         JOptionPane.showMessageDialog(this,
                                       errMsg, errTitle,
                                       JOptionPane.WARNING_MESSAGE);
      }

      return passes;
   }

   /**
    * Clears both lists, then refills them from currentLayer. A null layer leaves both lists empty.
    * Non-numeric columns never appear. Entries keep table column order, not the order of
    * includedColumns. If reading the table fails, the lists may be left partly filled and only a
    * stack trace is printed.
    */
   private void resetColumnsPanel(DataLayer currentLayer, List includedColumns)
   {
      DefaultListModel availableModel = m_columnsPanel.getAvailableModel();
      DefaultListModel includeModel = m_columnsPanel.getIncludeModel();

      // Clear model
      availableModel.removeAllElements();
      includeModel.removeAllElements();

      // If non-null current layer ...
      if (currentLayer != null)
      {
         try
         {
            // Iterate through columns of current layer. For numeric ones,
            // add them to the included or available list model; for non-
            // numeric ones, ignore them.
            TableInfo ti = currentLayer.getTableInfo();
            for (int i = 0; i < ti.getColumnCount(); i++)
            {
               if (DpUtil.isColumnNumeric(ti, i))
               {
                  String name = ti.getColumnName(i);
                  if (includedColumns != null && includedColumns.contains(name))
                  {
                     includeModel.addElement(name);
                  }
                  else
                  {
                     availableModel.addElement(name);
                  }
               }
            }
         }
         catch(Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Falls back to UNKNOWN_LAYER in these cases: the helper is not a TableDescHelperImpl, the
    * layer is query-based, neither source yields a name, or an exception occurs. A TableInfo name
    * takes precedence over the "tablename" parameter.
    */
   private String getUnderlyingTableName(DataLayer layer)
   {
      String tableName = null;

      TableDescHelper tableDescHelper = layer.getTableDescHelper();
      if (tableDescHelper instanceof TableDescHelperImpl)
      {
         ParamList tableParmList = ((TableDescHelperImpl)tableDescHelper).getParamList();

         // Derive the table name only if the table description helper is of
         // type TableDescHelperImpl and the layer is not based on a query
         if (!tableParmList.containsKey("query"))
         {
            try
            {
               TableInfo tableInfo = layer.getTableInfo();
               if (tableInfo != null)
               {
                  tableName = tableInfo.getName();
               }
               if (tableName == null)
               {
                  tableName = tableParmList.getString("tablename", null);
               }
            }

            // This should never happen, but,
            // to be safe, ...
            catch(Exception ex) { }
         }
      }
      
      if (tableName == null)
      {
         tableName = UNKNOWN_LAYER;
      }
      
      return tableName;
   }

   /**
    * Scans every feature and tracks the largest and smallest value over all selected columns. The
    * maximum is then rounded down through RoundOff, based on the max-min range. Returns null on
    * any failure. The FeatureSet is disposed whether or not the scan succeeds.
    */
   private Attribute computeMaxValue(FeatureLayer layerToAnalyze, List columnNames) throws Exception
   {
      Attribute maxSum = null;
      FeatureSet fs = null;
      double max = -Double.MAX_VALUE;
      double min = Double.MAX_VALUE;
      try
      {
         fs = layerToAnalyze.searchAll(columnNames, ATTRS_ONLY_QP);
         int[] columnIndexes = getColumnIndexes(fs.getTableInfo(), columnNames);
         Feature currFeature;
         double value;
         while ((currFeature = fs.getNextFeature()) != null)
         {
            for (int j = 0; j < columnIndexes.length; j++)
            {
               // Column positions come from the FeatureSet's TableInfo, not the layer's, so they
               // index this result's attributes.
               value = currFeature.getAttribute(columnIndexes[j]).getDouble();
               if (value < min)
               {
                  min = value;
               }
               if (value > max)
               {
                  max = value;
               }
            }
         }

         maxSum = RoundOff.compute(max-min).roundDown(new Attribute(max));
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         if (fs != null)
         {
            fs.dispose();
            fs = null;
         }
      }

      return maxSum;
   }

   /**
    * Like computeMaxValue, but each feature contributes one value: the sum of its selected
    * columns. For example, columns A=2 and B=3 give 5. Returns null on any failure, and the
    * FeatureSet is always disposed.
    */
   private Attribute computeMaxSum(FeatureLayer layerToAnalyze, List columnNames) throws Exception
   {
      Attribute maxSum = null;
      FeatureSet fs = null;
      double max = -Double.MAX_VALUE;
      double min = Double.MAX_VALUE;
      try
      {
         fs = layerToAnalyze.searchAll(columnNames, ATTRS_ONLY_QP);
         int[] columnIndexes = getColumnIndexes(fs.getTableInfo(), columnNames);
         Feature currFeature;
         double value, sum;
         while ((currFeature = fs.getNextFeature()) != null)
         {
            // Reset per feature so that sums never carry over between features.
            sum = 0;
            for (int j = 0; j < columnIndexes.length; j++)
            {
               value = currFeature.getAttribute(columnIndexes[j]).getDouble();
               sum += value;
            }
            if (sum < min)
            {
               min = sum;
            }
            if (sum > max)
            {
               max = sum;
            }
         }

         maxSum = RoundOff.compute(max-min).roundDown(new Attribute(max));
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         if (fs != null)
         {
            fs.dispose();
            fs = null;
         }
      }

      return maxSum;
   }

   /**
    * Indexes follow the order of columnNames. A lookup failure is rethrown unchecked, and the
    * callers' catch turns it into a null result.
    */
   private int[] getColumnIndexes(TableInfo tableInfo, List columnNames)
   {
      try
      {
         int i, size = columnNames.size();
         int[] columnIndexes = new int[size];
         for (i = 0; i < size; i++)
         {
            columnIndexes[i] = tableInfo.getColumnIndex((String)columnNames.get(i));
         }
         return columnIndexes;
      }
      catch(Exception e)
      {
         throw new RuntimeException(e);
      }
   }
}
