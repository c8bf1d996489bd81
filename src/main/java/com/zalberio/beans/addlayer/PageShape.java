/*
 * Collects one or more shape files plus a coordinate system, character set encoding, feature
 * rendition and label rendition setting for each file. The page keeps a list model of
 * ShapeFileParams, one per file, and a single set of editing controls that shows the params of
 * whichever list item is highlighted. valueChanged writes the controls back into the previously
 * highlighted params before loading the next one, so edits follow the selection. For MRU storage,
 * per-file values are joined with "*" into hidden text fields and later split back out by
 * position. validatePage turns each params entry into a data provider helper for the file's
 * directory and a table description helper, and hands both lists to the wizard.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.style.StyleChooserDialog;
import com.zalberio.beans.style.Swatch;
import com.zalberio.beans.util.ProjectionButton;
import com.zalberio.beans.util.RenditionButton;
import com.zalberio.beans.wizard.WizardPage;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.shape.ShapeDataProviderHelper;
import com.zalberio.dp.shape.ShapeTableDescHelper;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.DataLayer;
import com.zalberio.util.MIPrjCoordSys;
import com.zalberio.util.VMInfo;
import com.zalberio.xmlprot.mxtj.RenditionHandler;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard page that asks the user to specify the ESRI shape file(s) to 
 * open, as well as the associated renditions and coordinate and encoding systems.<p>
 */
public class PageShape extends AddLayerPage
                       implements ListSelectionListener, ActionListener
{
   private final static ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings"); 
   
   final static String NO_FILE_TITLE = m_rb.getString("No_File_Selected");
   final static String NO_FILE_MSG   = m_rb.getString("Please_specify_an_existing_shp");
   /**
    * List model shared with m_filePanel; each element is a ShapeFileParams, and it is the list
    * that validatePage and updateTextFields read.
    */
   DefaultListModel m_model;
   /**
    * Set by setControlsFromLayer; in that mode the panel holds a single file and validatePage
    * saves the controls into element 0 instead of the selected item.
    */
   boolean m_bEditing;

   private final static String FILE_EXTENSION = "shp";
   private final static String DOT_FILE_EXTENSION = ".shp";
   private final static CoordSys DEFAULT_COORDSYS = CoordSys.longLatDatumless;

   //  UI components
   private static final String SHAPE_FILE_CAPTION = m_rb.getString("shape_file");
   private static final String COORD_SYS_CAPTION =  m_rb.getString("Coordinate_System");
   private static final String ENCODING_CAPTION = m_rb.getString("character_set_encoding");
   private static final Dimension SWATCH_SIZE = new Dimension(55, 25);   
   JLabel           m_csysLabel     = new JLabel(COORD_SYS_CAPTION + m_rb.getString("colon"));
   ProjectionButton m_csysButton    = new ProjectionButton();
   JLabel           m_encodingLabel = new JLabel(ENCODING_CAPTION + m_rb.getString("colon"));
   JTextField       m_encodingText  = new JTextField(10);
   JLabel           m_featureRendLabel = new JLabel(m_rb.getString("featureRend"));
   /**
    * Starts with a fresh RenditionImpl; actionPerformed and updateControls replace its rendition
    * later.
    */
   Swatch           m_swatch        = new Swatch("", new RenditionImpl(), 3,
                                     -1, SWATCH_SIZE);
   JButton          m_styleButton   = new JButton(m_rb.getString("button_select_style"));
   /**
    * Created on the first style button press and reused afterwards.
    */
   StyleChooserDialog m_styleDialog;   
   JLabel           m_useRendLabel = new JLabel(m_rb.getString("Per_Feature_Label_Renditions") + m_rb.getString("colon"));
   RenditionButton  m_RenditionButton    = new RenditionButton();
   ShapeFileListPanel m_filePanel = null;
   JList              m_fileList;  
   /**
    * Keeps the coordinate system button from being initialized more than once when
    * finishInitializing is called again.
    */
   boolean           m_bInitializedCoordSys = false;

   // array lists to keep coordsys, encoding, rendition for corresponding shape files
  
   Rendition m_featurRend = null;
   ArrayList shapeParams = new ArrayList();
   
   //text boxes used only for storing the prop field values   
   JTextField m_coordSysText = new JTextField(32);
   /**
    * Like the coordinate system field above, each hidden field stores one value per model item
    * joined by "*", and position i in every field belongs to the i-th item; for example "A*B"
    * gives item 0 the value A and item 1 the value B.
    */
   JTextField m_encodingsText = new JTextField(32);
   JTextField m_featureRendText = new JTextField(32);
   JTextField m_labelRendTypeText = new JTextField(32);
   JTextField m_labelRendColText = new JTextField(32);
   
   //  Used to help decide which listbox item selection event type it is
   int m_prevSelIndex = -1;
   /**
    * Compared with the current model size in valueChanged to tell an added item, a removed item
    * and a plain selection change apart.
    */
   int m_prevModelSize = 0;
   /**
    * While true, valueChanged ignores events, so rebuilding the list from MRU text does not
    * overwrite the new params with whatever the controls showed.
    */
   boolean m_loadingFromMRU = false;


   public PageShape()
   {
      super();

      m_model        = new DefaultListModel();
      m_bEditing      = false;

      this.setName("Specify ESRI Shape File Information");

      GridBagConstraints cnstrs = new GridBagConstraints();
      // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so each component added with this
      // width ends its row.
      int width = 0;
      Insets leftInset  = new Insets(3, 5, 3, 0);
      Insets rightInset = new Insets(3, 0, 3, 5);
      this.setLayout(new GridBagLayout());
      //  Add file listbox panel
      m_filePanel = new ShapeFileListPanel (
         m_rb.getString("shape_files_to_add") + m_rb.getString("colon"),
         m_rb.getString("shape_file") + m_rb.getString("colon"),
         m_rb.getString("Locate_ESRI_Shape_File"),
         m_rb.getString("ESRI_Shape_files"), 
         new String[] {FILE_EXTENSION},
         "ESRI_Shape_File",
         m_model);
      cnstrs.anchor   = GridBagConstraints.WEST;
      cnstrs.gridwidth = width;
      cnstrs.insets = new Insets(0, 5, 8, 5);
      JLabel optionalLabel = new JLabel(m_rb.getString("fields_are_optional"));
      optionalLabel.setForeground(WizardPage.OPTIONAL_FIELD_COLOR);
      this.add(optionalLabel, cnstrs);
      cnstrs.fill = GridBagConstraints.BOTH;
      this.add (m_filePanel, cnstrs);
      m_fileList = m_filePanel.getList();
      // Single selection lets getSelectedIndex and getSelectedValue name exactly one params item
      // that the controls edit.
      m_fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_fileList.addListSelectionListener(this);
      //  Add Coordinate system
      cnstrs.fill = GridBagConstraints.NONE;
      cnstrs.gridwidth = 1;
      cnstrs.insets = leftInset;
      this.add (m_csysLabel, cnstrs);
      // add blank columns as anchor
      this.add (Box.createHorizontalStrut(10));
      // Setting the width back to REMAINDER makes the button the last cell of the coordinate
      // system row.
      cnstrs.gridwidth = width;
      cnstrs.insets = rightInset;
      this.add (m_csysButton, cnstrs);
      // Encodings
      cnstrs.gridwidth = 1;
      cnstrs.insets = leftInset;
      m_encodingLabel.setForeground(WizardPage.OPTIONAL_FIELD_COLOR);
      this.add (m_encodingLabel, cnstrs);
      // blank columns
      this.add (Box.createHorizontalStrut(10));
      cnstrs.gridwidth = width;
      cnstrs.insets = rightInset;
      this.add (m_encodingText, cnstrs);
      // Shape File rendition
      cnstrs.gridwidth = 1;
      cnstrs.insets = leftInset;
      this.add (m_featureRendLabel, cnstrs);
      JPanel styleAndSwatchPanel = new JPanel();
      styleAndSwatchPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
      styleAndSwatchPanel.add(m_swatch);
      styleAndSwatchPanel.add(m_styleButton);
      cnstrs.gridwidth = width;
      cnstrs.insets = rightInset;
      this.add (styleAndSwatchPanel, cnstrs);
      m_styleButton.addActionListener(this);
      // blank columns
      cnstrs.gridwidth = 1;
      cnstrs.insets = leftInset;
      this.add (m_useRendLabel, cnstrs);
      this.add (Box.createHorizontalStrut(10));
      cnstrs.gridwidth = width;
      cnstrs.insets = rightInset;
      this.add (m_RenditionButton, cnstrs);
      //        Create text boxes only for the property values storage
      m_coordSysText.setVisible(false);
      m_coordSysText.setEditable(false);
      this.add (m_coordSysText, cnstrs);
      m_encodingsText.setVisible(false);
      m_encodingsText.setEditable(false);
      m_encodingsText.setText("");
      this.add (m_encodingsText, cnstrs);
      m_featureRendText.setVisible(false);
      m_featureRendText.setEditable(false);
      this.add(m_featureRendText, cnstrs);
      m_labelRendTypeText.setVisible(false);
      m_labelRendTypeText.setEditable(false);
      this.add(m_labelRendTypeText, cnstrs);
      m_labelRendColText.setVisible(false);
      m_labelRendColText.setEditable(false);
      this.add(m_labelRendColText, cnstrs);
         
      //set the names so that they can be found by the MRU
      m_coordSysText.setName("Coordinate_System" + m_rb.getString("colon"));
      m_encodingsText.setName("Char-Set_Encoding" + m_rb.getString("colon"));
      m_featureRendText.setName("feature_rendition" + m_rb.getString("colon"));
      m_labelRendTypeText.setName("Label_Rendition_Rend" + m_rb.getString("colon"));
      m_labelRendColText.setName("Label_Rendition_Column" + m_rb.getString("colon"));
   }

   /**
    * Every call re-initializes the rendition button and packs the wizard, but the coordinate
    * system button is set up only on the first call.
    */
   public void finishInitializing(AddLayerWizard wizard)
   {
      if (!m_bInitializedCoordSys)
      {
         m_csysButton.init(wizard, DEFAULT_COORDSYS, wizard.getMIPrjFile());
         m_bInitializedCoordSys = true;
      }   
      m_RenditionButton.init(wizard, 0);
      wizard.pack();
   }
  
   /**
    * When the superclass reports success, the model is rebuilt from the hidden fields and the
    * controls are loaded with the last file's values; the result of the superclass call is
    * returned unchanged.
    */
   public boolean setControlsFromProperties(AddLayerWizard wizard)
   {
      boolean bResult = super.setControlsFromProperties(wizard);
      if(bResult)
      {    
         //  Some members depend upon passing reference
         //  to this wizard, so init them now
         m_loadingFromMRU = true;     
         m_filePanel.setWizard(wizard);
         updateModelFromTextFields();
         int modelSize = m_model.getSize();
         if (modelSize > 0)
         {   
            // The last item matches the entry that updateModelFromTextFields highlights.
            updateControls((ShapeFileParams)m_model.getElementAt(modelSize - 1));
         }
         // Synchronizing the size here makes the next selection event count as a plain selection
         // change rather than an addition.
         m_prevModelSize = modelSize;
         m_loadingFromMRU = false;
         wizard.pack();
      }
      return bResult;
   }
    
   /**
    * The hidden fields are refreshed from the model before the superclass call, so the current
    * per-file values are what gets recorded.
    */
   public void setMRUValuesFromControls(AddLayerWizard wizard)
   {
      updateTextFields();
      super.setMRUValuesFromControls(wizard);
   }

   public boolean validatePage (AddLayerWizard wizard)
   {
      // Fails when no file is listed or when the file panel rejects the selection for the ".shp"
      // extension.
      if (m_model.getSize() <= 0 || !m_filePanel.isSelectionValid(DOT_FILE_EXTENSION))
      {
         JOptionPane.showMessageDialog (this, NO_FILE_MSG, NO_FILE_TITLE, JOptionPane.WARNING_MESSAGE);
         return false;
      }
      else
      {
         //   Get the last edited to ensure its rendition/csys
         //   are saved in the params
         if (m_bEditing)
         {   
            updateParamsFromControls((ShapeFileParams)m_model.getElementAt(0));
         }
         else
         {
            updateParamsFromControls((ShapeFileParams)m_fileList.getSelectedValue()); 
         }   
         m_filePanel.populateTextField();
         ArrayList tableList = new ArrayList();
         ArrayList dataProviderList = new ArrayList();
           
         ShapeTableDescHelper tableDescHelper = null;
         
         String tableName = null;
         File file = null;
         ShapeFileParams shapeParam;
         // Each model item yields one data provider helper and one table description helper at the
         // same index; for example "C:/maps/roads.shp" gives a provider for "C:/maps" and a table
         // named "roads.shp".
         for (int index = 0; index < m_model.getSize(); index++)
         {
            shapeParam = (ShapeFileParams) m_model.getElementAt(index);
             
            file = wizard.createFile(shapeParam.getFilePath());          

            tableName = file.getName();                                                         
              
            ShapeDataProviderHelper fdataProvider = new ShapeDataProviderHelper(file.getParent());
              
            dataProviderList.add(fdataProvider);
                 
            tableDescHelper = new ShapeTableDescHelper(tableName, shapeParam.getPrjCoordSys(), shapeParam.getEncoding(),
                                                       shapeParam.getFeatureRendition(), shapeParam.getRenditionColumn(), shapeParam.getRenditionType());
            tableList.add(tableDescHelper);
          }
          wizard.setTableDescHelpers(tableList);
          wizard.setDataProviderHelpers(dataProviderList);      
          return true;
      }      
   }

   public void setControlsFromLayer(DataLayer layer)
   {
      // Switches the page into editing a single existing layer.
      m_bEditing = true;
      m_filePanel.setSingleFileMode(m_bEditing);
  
      ShapeTableDescHelper shapeHelper = (ShapeTableDescHelper)(layer.getTableDescHelper());
      ShapeDataProviderHelper fdataProvider = (ShapeDataProviderHelper) (layer.getDataProviderRef().getDataProviderHelper());
      String directory = fdataProvider.getDirectory();

      //  strip off flags
      int index = directory.indexOf("?");
      if (index != -1)
         directory = directory.substring(0, index);
      if (!directory.endsWith("/") && !directory.endsWith("\\"))
         directory += m_wizard.getFileSeparatorChar();
         
      ShapeFileParams[] shapeFiles = new ShapeFileParams[1];
      // The table name gets ".shp" added through ensureFileExtension before it is joined to the
      // directory.
      shapeFiles[0] = new ShapeFileParams(directory + 
         AddLayerPage.ensureFileExtension(shapeHelper.getTableName(), 
                                          DOT_FILE_EXTENSION));
      m_filePanel.updateList(shapeFiles, false);

      // The layer's settings are written into the hidden fields as one token each, the single-file
      // form of the "*"-joined values.
      m_coordSysText.setText(shapeHelper.getCoordSys().createMapBasicString());
      m_encodingsText.setText(shapeHelper.getCharSet());
      m_featureRendText.setText(RenditionHandler.createXmlString((shapeHelper.getFeatureRendition())));
      m_labelRendTypeText.setText(String.valueOf(shapeHelper.getLabelRenditionColumnType().intValue()));
      String rendCol = shapeHelper.getLabelRenditionColumn();
      // A null label column is stored as empty text.
      m_labelRendColText.setText((rendCol == null) ? "" : rendCol);
      
      // Adding more files is blocked when running inside an applet unless the wizard is the MJM
      // wizard.
      if (VMInfo.isInsideApplet() && !getWizard().isMJMWizard())
         m_filePanel.getAddButton().setEnabled(false);
   }

   /**
    * Handles the style button, the only component this page registers as an action listener. The
    * page's top-level ancestor must be a Dialog, because it is cast to one to own the chooser.
    */
   public void actionPerformed(ActionEvent ev)
   {
      if (m_styleDialog == null)
      {
         // A wait cursor is shown only while the chooser dialog is being built.
         this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
         m_styleDialog = new StyleChooserDialog( (Dialog) this.getTopLevelAncestor(), true);
         this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
      Rendition rend = m_styleDialog.showChooser(m_swatch.getRendition());
      // A null result from the chooser leaves the swatch untouched.
      if (rend != null)
      {
         m_swatch.setRendition(rend);
         // The swatch geometry type is recomputed from the new rendition so the preview matches
         // it.
         m_swatch.setGeometryType(Swatch.guessGeometryType(rend));
         m_swatch.setText("");
      }
   }

   public void valueChanged(ListSelectionEvent ev)
   {
      // Intermediate adjusting events and events raised during an MRU rebuild are ignored.
      if (ev.getValueIsAdjusting() || m_loadingFromMRU)
         return;

      int modelSize = m_model.getSize();
      //  Unless an item was removed, save the current
      //  values into the params of the previously
      //  highlighted item
      if (((modelSize == m_prevModelSize) || 
          (modelSize > m_prevModelSize)) &&
           m_prevSelIndex >= 0)
      {    
         updateParamsFromControls((ShapeFileParams)m_model.getElementAt(m_prevSelIndex));
      }
      int selectedIndex = m_fileList.getSelectedIndex();
      if (modelSize > 0 && modelSize == m_prevModelSize)
      {   //  Selection changed without adding or removing
         // Same size means only the highlight moved, so the newly selected params are shown.
         updateControls((ShapeFileParams)m_fileList.getSelectedValue());
      }
      else if (modelSize > m_prevModelSize)
      {   //  Reset UI controls for the added item
         resetControlDefaults();
      }
      else
      {
         // A removal shows the last remaining item, or the defaults once the list is empty.
         if (modelSize > 0)
         {    
            //  Item removed, show the last one
            updateControls((ShapeFileParams)m_model.getElementAt(modelSize - 1));
         }
         else
         {   
            resetControlDefaults();  // empty List
         }
      }
      // Remembering both values lets the next event decide which case applies.
      m_prevSelIndex = selectedIndex;
      m_prevModelSize = modelSize;
   }

   /**
    * Copies one params object into every editing control, the reverse of updateParamsFromControls.
    */
   private void updateControls(ShapeFileParams params)
   {
      m_csysButton.setCoordSys(params.getPrjCoordSys());
      m_encodingText.setText(params.getEncoding());
      m_swatch.setRendition(params.getFeatureRendition());
      m_swatch.setGeometryType(Swatch.guessGeometryType(params.getFeatureRendition()));
      m_swatch.setText("");

      m_RenditionButton.setRendType(params.getRenditionType());
      m_RenditionButton.setLabelColumn(params.getRenditionColumn());
   }
   
   /**
    * Rebuilds the model from the "*"-separated file paths held in the file panel's text field,
    * taking each file's other values from the same position in the hidden fields. Any exception
    * ends the rebuild and is only printed.
    */
   private void updateModelFromTextFields()
   {
      try
      {
         String filesString = m_filePanel.getTextField().getText();
         if (filesString != null)
         {   
            //
            //  Use * as delimiter
            //
            StringTokenizer fileTokens = new StringTokenizer(filesString, "*");
            ShapeFileParams[] shapeParams = new ShapeFileParams[fileTokens.countTokens()];
            String fValue = "";
            int i = 0;
            while (fileTokens.hasMoreTokens())
            {
               fValue = fileTokens.nextToken();
               File file = m_wizard.createFile(fValue);
               if (file.exists())
               {
                  fValue = getValueFromText(m_coordSysText.getText(), i);
                  // The stored MapBasic string is parsed first and then converted to a projected
                  // coordinate system through the wizard's projection file.
                  CoordSys coordSys = CoordSys.createFromMapBasic(fValue);
                  shapeParams[i] = new ShapeFileParams(
                                                file.getPath(),
                                                m_wizard.getMIPrjFile().getPrjCoordSys(coordSys),
                                                getValueFromText(m_encodingsText.getText(), i),
                                                getValueFromText(m_featureRendText.getText(), i),
                                                getValueFromText(m_labelRendTypeText.getText(), i),
                                                getValueFromText(m_labelRendColText.getText(), i)
                                                );
               }
               // The index advances for every path, even one whose file is missing, so each file
               // reads the tokens at its own path's position.
               i++;
            }
            //
            //     Update the list model,
            //     which is the model for
            //     all list displays
            //
            m_filePanel.updateList(shapeParams, false);
            //
            //  Highlight the last item in the list
            //
            if ( (shapeParams.length) > 0)
               m_filePanel.getList().setSelectedIndex(shapeParams.length - 1);
         }
      }
      catch (Exception ex) { ex.printStackTrace(); }
  }
  
   // Returns the index-th "*"-separated token of text, or null if there is none
   private String getValueFromText(String text, int index)
   {
      int i = 0;
      String fValue = "";
      StringTokenizer ctokens = new StringTokenizer(text, "*");
      while(ctokens.hasMoreTokens())
      {
         fValue = ctokens.nextToken();
         if (i == index) return fValue;
         i++;
      }
      return null;
   }
   
   /**
    * Serializes the whole model into the hidden fields, one "*"-separated token per item, so
    * setMRUValuesFromControls can store them.
    */
   private void updateTextFields()
   {
      StringBuffer csysText     = new StringBuffer();
      StringBuffer encodingText = new StringBuffer();
      StringBuffer renditionText= new StringBuffer();
      StringBuffer rendTypeText = new StringBuffer();
      StringBuffer rendColText  = new StringBuffer();
      String csysStringToAppend = null;      
      ShapeFileParams params;
      MIPrjCoordSys tempCoordSys = null;
      String tempColumn = "";
             
      for (int i = 0; i < m_model.getSize(); i++)
      {
         // if more items, append separator
         params = (ShapeFileParams) m_model.getElementAt(i);
         // A separator goes before every item but the first, so three items produce two "*" in
         // each field.
         if (i > 0)
         {    
            csysText.append("*");
            encodingText.append("*");
            renditionText.append("*");
            rendTypeText.append("*");
            rendColText.append("*");
         }    
           
         // create text for the coordinate system for this file;
         // if the coordsys was null, reuse the previous file's coordsys
         if (params.getPrjCoordSys() == null)
         {
            params.setPrjCoordSys(tempCoordSys);                               
         }   
         csysStringToAppend = params.getPrjCoordSys().createMapBasicString();
         // Remembered so the next file with no coordinate system can take this one.
         tempCoordSys = params.getPrjCoordSys();
      
         csysText.append(csysStringToAppend);
         encodingText.append(params.getEncoding());
         renditionText.append(params.getFeatureRenditionAsString());
         rendTypeText.append(params.getRentionTypeAsString());
         tempColumn = params.getRenditionColumn();
         // A null label column is written as an empty token.
         rendColText.append((tempColumn == null) ? "" : tempColumn);
      }
      m_coordSysText.setText(csysText.toString());
      m_encodingsText.setText(encodingText.toString());
      m_featureRendText.setText(renditionText.toString());
    
      m_labelRendTypeText.setText(rendTypeText.toString());
      m_labelRendColText.setText(rendColText.toString());
   }

   /**
    * Puts the controls back to the values shown for a newly added file: long/lat datumless, no
    * encoding, the default rendition and no label rendition.
    */
   private void resetControlDefaults() 
   {
      m_csysButton.setCoordSys(CoordSys.longLatDatumless);
      m_encodingText.setText("");
      m_swatch.setRendition(RenditionImpl.getDefaultRendition());
      m_RenditionButton.setRendType(RenditionType.none);
      m_RenditionButton.setLabelColumn("");
   }

   /**
    * Copies the controls into one params object; the swatch's rendition is stored as an XML
    * string.
    */
   private void updateParamsFromControls(ShapeFileParams params)
   {
      params.setPrjCoordSys(m_csysButton.getPrjCoordSys());
      params.setEncoding(m_encodingText.getText());
      params.setFeatureRendition(RenditionHandler.createXmlString(m_swatch.getRendition()));
      params.setRenditionType(m_RenditionButton.getRendType());
      params.setRenditionColumn(m_RenditionButton.getColumn());
   }
}
