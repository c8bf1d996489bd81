/*
 * Wizard page for choosing one or more ECW raster files to add as layers. A FileListPanel backed
 * by m_model holds the chosen paths. validatePage turns each path into a paired data-provider and
 * table-description helper and hands both lists to the wizard as raster references.
 * setControlsFromLayer instead loads one existing layer's file for editing and sets m_bEditing, so
 * a later setControlsFromProperties call leaves that list in place instead of repopulating it.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.dp.ecw.ECWDataProviderHelper;
import com.zalberio.dp.ecw.ECWTableDescHelper;
import com.zalberio.mapj.DataLayer;
import com.zalberio.util.VMInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class PageECW extends AddLayerPage
{
  /**
   * Every user-visible label and message on this page comes from this bundle; a missing key throws
   * MissingResourceException while the class initialises.
   */
  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");


  private static final String FILE_EXTENSION = "ecw";
  /**
   * The dotted form both validates the selection and is appended to a layer's file name that lacks
   * it.
   */
  private static final String DOT_FILE_EXTENSION = ".ecw";


  static final String  NO_FILE_TITLE = m_rb.getString("No_File_Selected");
  static final String  NO_FILE_MSG = m_rb.getString("Please_specify_an_existing_ecw");
  /**
   * Prepended to each path to form the raster URL; its eight characters are exactly what
   * setControlsFromLayer removes with substring(8).
   */
  static final String ECW_URL_PREFIX = "file:///";

  /**
   * Shared with m_filePanel, which fills it; validatePage reads each element's toString as a file
   * path.
   */
  DefaultListModel m_model = new DefaultListModel();


  /**
   * Set once a layer has been loaded for editing, so the file list is not refilled from
   * properties.
   */
  boolean  m_bEditing = false;
  JLabel m_fileLabel = new JLabel(m_rb.getString("ECW_File")+m_rb.getString("colon"));
  JTextField m_fileText = new JTextField(20);
  JButton m_fileButton = new JButton(m_rb.getString("..."));
  FileListPanel m_filePanel = null;

  JComboBox m_jcb = null;
  JList m_jList = null;

  public PageECW()
  {
    setName("Specify ECW File Information");
    GridBagConstraints constraints = new GridBagConstraints();
    setLayout(new GridBagLayout());

    m_filePanel = new FileListPanel(m_rb.getString("ECW_Files_To_Add")+m_rb.getString("colon"),
                                    m_rb.getString("ECW_File")+ m_rb.getString("colon"),
                                    m_rb.getString("Locate_ECW_File"),
                                    m_rb.getString("ECW_files"),
                                    new String[]{FILE_EXTENSION},
                                    "ECW File", m_model);

    add(m_filePanel, constraints);
  }
  public boolean validatePage(AddLayerWizard wizard)
  {
    File file = null;
    // On an invalid selection the wizard is left untouched and the page refuses to advance.
    if (m_filePanel.isSelectionValid(DOT_FILE_EXTENSION))
    {
      m_filePanel.populateTextField();

      ArrayList tdh = new ArrayList();
      ArrayList dph = new ArrayList();

      ECWTableDescHelper td = null;
      ECWDataProviderHelper dp = null;

      // One helper of each kind per list entry, in the same order, so index i of both lists
      // describes the same file; two files give two two-element lists.
      for (int i=0; i<m_model.getSize();i++)
      {
        file = new File(m_model.getElementAt(i).toString());

        dp = new ECWDataProviderHelper();
        td = new ECWTableDescHelper(ECW_URL_PREFIX + file);
        dph.add(dp);
        tdh.add(td);
      }

      wizard.setTableDescHelpers(tdh);
      wizard.setDataProviderHelpers(dph);
      // Marks the added layers as raster layers.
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
    // Editing covers exactly one existing layer, so the panel is limited to a single file.
    m_filePanel.setSingleFileMode(true);

    //get ecw name.
    ECWTableDescHelper helper = (ECWTableDescHelper)layer.getTableDescHelper();
    String file = helper.getRasterUrl();
    if (file.startsWith(ECW_URL_PREFIX))
    {
      file = file.substring(8);
    }

    File pFile= new File(ensureFileExtension2(file, DOT_FILE_EXTENSION));

    File[] pFileArray = {pFile};
    m_filePanel.updateList(pFileArray ,false);

    // Inside an applet the add button is disabled, leaving only the loaded file.
    if (VMInfo.isInsideApplet())
    {
      m_filePanel.getAddButton().setEnabled(false);
    }

  }
  /**
   * Only the filename is lowercased, so ext must be passed in lower case: "A.ECW" is kept with
   * ".ecw", while "a" becomes "a.ecw".
   */
  private static final String ensureFileExtension2(String filename, String ext)
  {
      if (filename.toLowerCase().endsWith(ext))
          return filename;
      return filename.concat(ext);
  }

  public boolean setControlsFromProperties(AddLayerWizard wizard)
  {
    // Panel setup happens only when the superclass accepts, and its result is returned unchanged.
    boolean bRetVal = super.setControlsFromProperties(wizard);

    if (bRetVal == true)
    {
      m_filePanel.setWizard(wizard);
      if(m_bEditing == false)
      {
        m_filePanel.populateList();
      }
      // Resizes the wizard window to fit the page's current contents.
      wizard.pack();
    }
      return bRetVal;
  }

}
