/*
 * Wizard page where the user picks one or more MapInfo .tab files and a label rendition setting.
 * validatePage turns each listed file into a TABDataProviderHelper for its parent directory and a
 * TABTableDescHelper for its file name. All of these share one label column and rendition type,
 * and both lists are handed to the wizard. When an existing layer is edited, setControlsFromLayer
 * switches the list to single-file mode and rebuilds the table's full path from the layer's
 * helpers. It also sets m_bEditing, so setControlsFromProperties does not repopulate the list over
 * that path.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.RenditionButton;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.databinding.DataBindingDataProviderHelper;
import com.zalberio.dp.databinding.DataBindingTableDescHelper;
import com.zalberio.dp.tab.TABDataProviderHelper;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.mapj.DataLayer;
import com.zalberio.util.VMInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Wizard panel for specifying the attributes of MapInfo tables.
 */
public class PageTAB
    extends AddLayerPage
{
    private static final ResourceBundle m_rb =
        ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");

    private static final String FILE_EXTENSION = "tab";
    private static final String DOT_FILE_EXTENSION = ".tab";

    static final String NO_TABLE_TITLE =
        PageTAB.m_rb.getString("No_File_Selected");

    static final String NO_TABLE_MSG =
        PageTAB.m_rb.getString("Please_specify_an_existing_tab");

    /**
     * Holds the chosen files and is shared with m_filePanel. validatePage passes each element's
     * toString to wizard.createFile.
     */
    DefaultListModel m_model = new DefaultListModel();
    /**
     * Set by setControlsFromLayer and never cleared here. While true, setControlsFromProperties
     * skips populateList.
     */
    boolean m_bEditing = false;

    JLabel m_useRendLabel =
        new JLabel(PageTAB.m_rb.getString("Per_Feature_Label_Renditions")
        					+ PageTAB.m_rb.getString("colon"));

    RenditionButton m_RenditionButton = new RenditionButton();

    FileListPanel m_filePanel = null;

    /**
     * Constructor.
     */
    public PageTAB()
    {
        this.setName("Specify MapInfo Table Information");

        GridBagConstraints gbc = new GridBagConstraints();
        int margin = 5;
        Insets leftInsets = new Insets(margin, margin, margin, 0);
        Insets rightInsets = new Insets(margin, 0, margin, margin);

        this.setLayout(new GridBagLayout());

        String btnLabel = PageTAB.m_rb.getString("MapInfo_Tables_To_Add") +
                          PageTAB.m_rb.getString("colon");

        String fileLabel = PageTAB.m_rb.getString("MapInfo_Table") +
                           PageTAB.m_rb.getString("colon");

        String dialogTitle = PageTAB.m_rb.getString("Locate_MapInfo_TAB_File");

        String filterTitle = PageTAB.m_rb.getString("MapInfo_TAB_files");

        // The file dialog filter gets the extension without a dot, while the selection check in
        // validatePage uses DOT_FILE_EXTENSION.
        String [] exts = new String [] { PageTAB.FILE_EXTENSION };

        m_filePanel = new FileListPanel(btnLabel, fileLabel, dialogTitle,
                                        filterTitle, exts,
                                        "MapInfo Table", m_model);

        gbc.anchor = GridBagConstraints.NORTHWEST;
        // REMAINDER gives the file panel the whole first row. The label, strut and button then
        // share the next row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        this.add(m_filePanel, gbc);

        gbc.gridwidth = 1;
        gbc.insets = leftInsets;
        gbc.anchor = GridBagConstraints.WEST;
        this.add(m_useRendLabel, gbc);

        // Added without constraints, so the layout gives this 10-pixel gap its default
        // constraints, placing it between the label and the button.
        this.add(Box.createHorizontalStrut(10));

        gbc.insets = rightInsets;
        this.add(this.m_RenditionButton, gbc);

        this.m_RenditionButton.setName("Label Rendition Column");

    }

    public boolean validatePage(AddLayerWizard wizard)
    {
        boolean valid = false;

        File file = null;
        String tableName = null;

        if (m_filePanel.isSelectionValid(PageTAB.DOT_FILE_EXTENSION))
        {
            m_filePanel.populateTextField();
            RenditionType rendType = this.m_RenditionButton.getRendType();
            String labelCol = null;
            // The button's column is read only for these two rendition types. Any other type
            // passes a null label column to every descriptor.
            if ((rendType == RenditionType.mapbasic)  || (rendType == RenditionType.mapxtreme))
                labelCol = this.m_RenditionButton.getColumn();

            ArrayList descList = new ArrayList();
            ArrayList dphList = new ArrayList();
            
            boolean checkRasterReference = false;
            // Example: entries C:/maps/a.tab and C:/maps/b.tab give two provider helpers for
            // C:/maps, plus descriptors a.tab and b.tab that carry the same labelCol and rendType.
            for (int i = 0; i < this.m_model.getSize(); i++)
            {
                file = wizard.createFile(this.m_model.getElementAt(i).toString());
                tableName = file.getName();
                dphList.add(new TABDataProviderHelper(file.getParent()));                
                descList.add(new TABTableDescHelper(tableName, labelCol, rendType));
                // Raster references are checked only while the Add button is enabled. The flag
                // ends true if any checked file is reported as one, and false when none is or no
                // check runs.
                if (m_filePanel.getAddButton().isEnabled()){                	
                	wizard.checkRasterReference(file.getPath());
                	if (wizard.isRasterReference())   
                		checkRasterReference = true;                	                	
                }                                
            }

            // Both lists stay index-aligned, with entry i of each coming from the same file.
            wizard.setTableDescHelpers(descList);
            wizard.setDataProviderHelpers(dphList);
            wizard.setRasterReference(checkRasterReference);

            valid = true;
        }
        else
        {
            // An invalid selection leaves the wizard's helpers untouched and returns false after
            // the warning.
            JOptionPane.showMessageDialog(this, PageTAB.NO_TABLE_MSG,
							            PageTAB.NO_TABLE_TITLE,
							            JOptionPane.WARNING_MESSAGE);
        }

        return valid;
    }

    public void finishInitializing(AddLayerWizard wizard)
    {
        this.m_RenditionButton.init(wizard, 0);

        // Inside an applet and outside the MJM wizard, the Add button is disabled. That also stops
        // validatePage from running the raster reference check.
        if (VMInfo.isInsideApplet() && !this.getWizard().isMJMWizard())
            this.m_filePanel.getAddButton().setEnabled(false);

        wizard.pack();
    }

    public boolean setControlsFromProperties(AddLayerWizard wizard)
    {
        // The file panel is linked to the wizard and filled only when the superclass accepts the
        // properties.
        boolean valid = super.setControlsFromProperties(wizard);
        if (valid)
        {
            this.m_filePanel.setWizard(wizard);
            if (!this.m_bEditing)
                this.m_filePanel.populateList();

            wizard.pack();
        }

        return valid;
    }

    public void setControlsFromLayer(DataLayer layer)
    {
        this.m_bEditing = true;
        this.m_filePanel.setSingleFileMode(true);

        TableDescHelper desc = layer.getTableDescHelper();
        DataProviderHelper dph = layer.getDataProviderRef().getDataProviderHelper();
        // A data-binding helper wraps the geographic one, so it is unwrapped before the cast. The
        // result must be a TABDataProviderHelper.
        if (dph instanceof DataBindingDataProviderHelper)
            dph = ((DataBindingDataProviderHelper)dph).getGeoDataProviderHelper();

        String dir = ((TABDataProviderHelper)dph).getDirectory();

        // strip any query part from the directory
        int index = dir.indexOf("?");
        if (index != -1)
            dir = dir.substring(0, index);

        // Example: "/data/maps" becomes "/data/maps" plus the wizard's separator char. A path
        // already ending in / or \ is kept as is. If fetching the separator throws, the trace is
        // printed and dir stays unchanged.
        if (!dir.endsWith("/") && !dir.endsWith("\\"))
        {
            try
            {
                dir = dir + m_wizard.getFileSeparatorChar();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // As with the provider helper, a data-binding descriptor is unwrapped to its TAB
        // descriptor before its table name and label settings are read.
        if (desc instanceof DataBindingTableDescHelper)
            desc = ((DataBindingTableDescHelper)desc).getTABTableDescHelper();

        String tableName =
            AddLayerPage.ensureFileExtension(desc.getTableName(),
                                             PageTAB.DOT_FILE_EXTENSION);

        // The list receives a single file built from the directory and table name, in keeping with
        // single-file mode.
        File [] files = new File [] { new File(dir + tableName) };
        this.m_filePanel.updateList(files, false);

        String labelColumn = desc.getLabelRenditionColumn();
        // A missing label column is shown as an empty string.
        labelColumn = (labelColumn == null) ? "" : labelColumn;
        this.m_RenditionButton.setLabelColumn(labelColumn);
        RenditionType rType = desc.getLabelRenditionColumnType();
        this.m_RenditionButton.setRendType(rType);
    }
}
