/*
 * Wizard page for choosing one or more GeoTIFF raster files to add as layers. It keeps the chosen
 * paths in a FileListPanel backed by m_model. validatePage resolves each path through the wizard
 * and gives the wizard one data-provider helper and one table-description helper per file. When an
 * existing layer is edited, setControlsFromLayer loads its single file and sets m_bEditing, and
 * setControlsFromProperties then skips repopulating the list.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.dp.geotiff.GeoTIFFDataProviderHelper;
import com.zalberio.dp.geotiff.GeoTIFFTableDescHelper;
import com.zalberio.mapj.DataLayer;
import com.zalberio.util.VMInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class PageGEOTIFF extends AddLayerPage
{
  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");
  private static final String FILE_EXTENSION = "tif";
  private static final String DOT_FILE_EXTENSION = ".tif";


  static final String  NO_FILE_TITLE = m_rb.getString("No_File_Selected");
  static final String  NO_FILE_MSG = m_rb.getString("Please_specify_an_existing_tif");
  /**
   * Its eight characters match the substring(8) used to strip it when editing.
   */
  static final String GEOTIFF_URL_PREFIX = "file:///";

  /**
   * Filled by m_filePanel; validatePage treats each element's toString as a file name.
   */
  DefaultListModel m_model = new DefaultListModel();

  /**
   * True after setControlsFromLayer, which keeps setControlsFromProperties from refilling the
   * list.
   */
  boolean m_bEditing= false;

  JLabel m_fileLabel = new JLabel(m_rb.getString("GeoTIFF_File")+ m_rb.getString("colon"));
  JTextField m_fileText = new JTextField(20);
  JButton m_fileButton = new JButton(m_rb.getString("..."));
  JFileChooser m_fileChooser = null;
  FileListPanel m_filePanel = null;

  public PageGEOTIFF()
  {
    setName("Specify GeoTIFF File Information");
    GridBagConstraints constraints = new GridBagConstraints();
    setLayout(new GridBagLayout());


    m_filePanel = new FileListPanel(m_rb.getString("GeoTIFF_Files_To_Add")+m_rb.getString("colon"),
                                    m_rb.getString("GeoTIFF_File")+ m_rb.getString("colon"),
                                    m_rb.getString("Locate_GeoTIFF_File"),
                                    m_rb.getString("GeoTIFF_files"),
                                    new String[]{FILE_EXTENSION},
                                    "GeoTIFF File", m_model);

    add(m_filePanel, constraints);
  }
  public boolean validatePage(AddLayerWizard wizard)
  {
    File file = null;
    GeoTIFFTableDescHelper td = null;
    GeoTIFFDataProviderHelper dp = null;

    // If the selection fails, a warning is shown and false is returned, so the wizard does not
    // advance.
    if (m_filePanel.isSelectionValid(DOT_FILE_EXTENSION))
    {
      m_filePanel.populateTextField();
      ArrayList tdh = new ArrayList();
      ArrayList dph = new ArrayList();
      String tab = null;

      for (int i=0; i<m_model.getSize();i++)
      {
        // The wizard builds the File, and its path is what the URL carries.
        file = wizard.createFile(m_model.getElementAt(i).toString());
        tab = file.getName();
        dp = new GeoTIFFDataProviderHelper();
        String url = GEOTIFF_URL_PREFIX+file.getPath();
        td = new GeoTIFFTableDescHelper(url);
        dph.add(dp);
        // Both lists grow together, so the helpers at the same index refer to the same file.
        tdh.add(td);
      }

      wizard.setTableDescHelpers(tdh);
      wizard.setDataProviderHelpers(dph);
      // Flags the new layers as raster layers.
      wizard.setRasterReference(true);
    }
    else
    {
      JOptionPane.showMessageDialog(this, NO_FILE_MSG, NO_FILE_TITLE, JOptionPane.WARNING_MESSAGE);
      return false;
    }
    return true;
  }

  public void setControlsFromLayer(DataLayer layer)
  {
    m_bEditing = true;
    // Only the one file of the layer being edited is shown.
    m_filePanel.setSingleFileMode(true);

    GeoTIFFTableDescHelper geotiff = (GeoTIFFTableDescHelper)layer.getTableDescHelper();
    // The table name is used as the stored file location.
    String file = geotiff.getTableName();

    if (file.startsWith(GEOTIFF_URL_PREFIX))
    {
      file = file.substring(8);
    }
    File pFile= new File(AddLayerPage.ensureFileExtension(file, ".tif"));
    File[] pFileArray = {pFile};

    m_filePanel.updateList(pFileArray ,false);

    // disable the button if not mjm
    if (VMInfo.isInsideApplet()
        && !getWizard().isMJMWizard())
    {
      m_filePanel.getAddButton().setEnabled(false);
    }
  }

  public boolean setControlsFromProperties(AddLayerWizard wizard)
  {
    boolean bRetVal = super.setControlsFromProperties(wizard);

    if (bRetVal == true)
    {
      m_filePanel.setWizard(wizard);
      // Refilled only for a new layer; an edited layer's file is already in the list.
      if(m_bEditing == false)
      {
        m_filePanel.populateList();
      }
      // Sizes the wizard window to the page's current contents.
      wizard.pack();
    }
      return bRetVal;
  }

}
