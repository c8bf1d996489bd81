package com.zalberio.beans.addlayer;

import com.zalberio.dp.mrsid.MrSIDDataProviderHelper;
import com.zalberio.dp.mrsid.MrSIDTableDescHelper;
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

/**
 *
 * Settings page for Add Layer wizard.
 *
 * Table File Sub-types supported: MrSID
 *
 * Description: Prompt user for MrSID image(s) to load.
 *
 */
public class PageMrSID extends AddLayerPage
{
  /*  Resource bundle for localizable Strings */
  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings"); 
  /**
   * FILE_EXTENSION is not read in the code shown; the file filter passes the literal "sid".
   */
  private static final String FILE_EXTENSION = "sid";
  private static final String DOT_FILE_EXTENSION = ".sid";
  static final String NO_FILE_TITLE = m_rb.getString("No_File_Selected");
  static final String NO_FILE_MSG = m_rb.getString("Please_specify_an_existing_mrsid");
  /**
   * This prefix is added in validatePage and removed in setControlsFromLayer, so the two must stay
   * the same.
   */
  static final String MrSID_URL_PREFIX = "file:///";

  DefaultListModel m_model = new DefaultListModel();
  /**
   * Set once an existing layer is being edited, so setControlsFromProperties does not fill the
   * list again over that layer's file.
   */
  boolean m_bEditing = false;

  JLabel m_fileLabel = new JLabel(m_rb.getString("MrSID_File")
				  + m_rb.getString("colon"));
  JTextField m_fileText = new JTextField(20);
  JButton m_fileButton = new JButton(m_rb.getString("..."));
  FileListPanel m_filePanel = null;
  JComboBox m_jcb = null;
  JList m_jList = null;

  /**
   *
   * Constructs a new PageMrSID.  Construct label and text field
   * user entry elements.
   *
   */
  public PageMrSID()
  {
    super();
    setName("Specify MrSID File Information");

    GridBagConstraints positioner = new GridBagConstraints();

    // set layout:
    setLayout(new GridBagLayout());

    m_filePanel = new FileListPanel (m_rb.getString("MrSID_Files_To_Add") + m_rb.getString("colon"),
				     m_rb.getString("MrSID_File") + m_rb.getString("colon"),
				     m_rb.getString("Locate_MrSID_File"),
				     m_rb.getString("MrSID_files"),
				     new String[] {"sid"},
				     "MrSID File", m_model);
    add(m_filePanel, positioner);

  }

  /**
   *
   * Process user-entered parameters and tag on to the wizard.
   * Tag on table descriptions and raster reference.  This concludes
   * information gathering & validation for MrSID adds.
   *
   * @param wizard the master class for this wizard
   * @return true if the page is valid, else false
   *
   */
  public boolean validatePage(AddLayerWizard wizard)
  {
    File file = null;
    String errMsg = null;

    // The selection check runs before populateTextField, so nothing is written back or handed to
    // the wizard if the selection is not valid.
    if (m_filePanel.isSelectionValid(DOT_FILE_EXTENSION)) {
      // populate the text field from the selection
      m_filePanel.populateTextField();

      ArrayList tableDescs = new ArrayList();
      ArrayList dphs = new ArrayList();
      String error = null, title = null;

      // create a data provider helper and a table description for each file
      for (int i=0; i < m_model.getSize(); i++) {
	// One data provider helper and one table description are added per list entry, at the same
	// index, so the two lists stay parallel.
	file = new File(m_model.getElementAt(i).toString());
	dphs.add(new MrSIDDataProviderHelper());
	tableDescs.add(new MrSIDTableDescHelper(MrSID_URL_PREFIX + file));
      }

      wizard.setTableDescHelpers(tableDescs);
      wizard.setDataProviderHelpers(dphs);
      // Flags the layers as raster images for the wizard.
      wizard.setRasterReference(true);

      return true;
    } else {
      JOptionPane.showMessageDialog(this, NO_FILE_MSG, NO_FILE_TITLE, JOptionPane.WARNING_MESSAGE);
      return false;
    }

  }

  /**
   *
   * Set the controls from the data layer and disable table list box
   *
   * @param dl data layer that will be edited
   *
   */
  public void setControlsFromLayer(DataLayer dl)
  {
    MrSIDTableDescHelper thelp;

    // Indicate that we are editing, not just adding.
    m_bEditing = true;
    // Turn OFF multiple selection.
    m_filePanel.setSingleFileMode(true);

    thelp = (MrSIDTableDescHelper)dl.getTableDescHelper();
    String fileURL = thelp.getRasterUrl();
    // Only a URL with this exact prefix is stripped; any other URL is kept whole as the path.
    if (fileURL.startsWith(MrSID_URL_PREFIX)) {
      fileURL = fileURL.substring(MrSID_URL_PREFIX.length());
    }
    // A URL without .sid gets the extension added, so the list entry passes the same extension
    // check that validatePage applies.
    File[] files = {new File(ensureFileExtension2(fileURL, DOT_FILE_EXTENSION))};
    m_filePanel.updateList(files, false);

    // Disable Add button
    if (VMInfo.isInsideApplet()) {
      m_filePanel.getAddButton().setEnabled(false);
    }
  }

  /**
   *
   * Makes sure the given filename has the given extension, adding the extension to the end
   * of the filename if necessary.
   *
   * @param fileName filename in question
   * @param ext extension to check for
   * @return filename with given extension
   */
  private static final String ensureFileExtension2(String fileName, String ext) {
    // If the fileName (made all lowercase) doesn't end in the extension, add it.
    if (!(fileName.toLowerCase().endsWith(ext)))
      {
	fileName = fileName.concat(ext);
      }
    return fileName;
  }

  /**
   *
   * Set the controls from the properties and populate the list with the file that was specified.
   *
   * @param wizard wizard object
   * @return boolean indicating success
   *
   */
  public boolean setControlsFromProperties(AddLayerWizard wizard)
  {
    boolean bReturn = super.setControlsFromProperties(wizard);

    // The file panel is set up only when the base page accepts the properties; the result of the
    // base call is always returned.
    if (bReturn) {
      // set the wizard reference in the filepanel
      m_filePanel.setWizard(wizard);
      if (!m_bEditing) {
	// Populate the list for the file that was selected in the properties
	m_filePanel.populateList();
      }
      // The height of this panel has changed; we need to pack.
      wizard.pack();
    }
    return bReturn;
  }
}
