package com.zalberio.beans.addlayer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel of the Add Layer Wizard listing the files to add, with Add... and
 * Remove buttons. The files are also kept, separated by "*", in a hidden
 * text field named after the file type, so the wizard can store them as the
 * page's most recently used values.
 */
public class FileListPanel extends JPanel
    implements ActionListener, ListSelectionListener
{
    /**
     * The bundle is static, so it is loaded before the button fields below read their captions
     * from it.
     */
    private static final ResourceBundle m_rb =
        ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");

    /** Separator of the file paths in the text field. */
    static final String FILE_SEPARATOR = "*";

    /** The list entries made by setObjectArrayFromFiles. */
    protected Object [] m_files = null;

    private DefaultListModel m_model;
    private JList m_list;
    /**
     * Both captions come from the bundle; a missing key throws while the panel is being built.
     */
    private JButton m_addButton = new JButton(m_rb.getString("add_tables"));
    private JButton m_removeButton = new JButton(m_rb.getString("remove_tables"));
    private JTextField m_textField = new JTextField();
    private String m_dialogTitle;
    private String m_filterName;
    private String [] m_filterExtensions;
    private boolean m_bSingleFileMode = false;
    private AddLayerWizard m_wizard = null;

    /**
     * @param btnLabel caption above the list
     * @param fileLabel caption of one file, used for the text field's tool tip
     * @param fileDialogTitle title of the file chooser
     * @param fileFilterItemName description of the file chooser's filter
     * @param fileFilterItemExtensions extensions (without dot) of that filter
     * @param fileType name of the text field holding the files, the key of
     *        its stored values
     * @param model the list model, shared with the page
     */
    public FileListPanel(String btnLabel, String fileLabel,
                         String fileDialogTitle,
                         String fileFilterItemName,
                         String [] fileFilterItemExtensions,
                         String fileType, DefaultListModel model)
    {
        super(new BorderLayout(5, 5));
        m_model = model;
        m_list = new JList(m_model);
        m_dialogTitle = fileDialogTitle;
        m_filterName = fileFilterItemName;
        m_filterExtensions = fileFilterItemExtensions;

        add(new JLabel(btnLabel), BorderLayout.NORTH);

        JScrollPane scroll = new JScrollPane(m_list);
        m_list.setVisibleRowCount(5);
        m_list.setFixedCellWidth(300);
        add(scroll, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.add(m_addButton);
        buttons.add(m_removeButton);
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        add(east, BorderLayout.EAST);
        east.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        // The field's name is the key under which the wizard stores the page's values, so each
        // panel of a page needs its own fileType.
        m_textField.setName(fileType);
        m_textField.setToolTipText(fileLabel);
        // The field stays in the layout but is never shown; populateTextField and populateList
        // carry the files through it.
        m_textField.setVisible(false);
        add(m_textField, BorderLayout.SOUTH);

        m_addButton.setName("Add");
        m_removeButton.setName("Remove");
        m_addButton.addActionListener(this);
        m_removeButton.addActionListener(this);
        // Remove starts disabled because nothing is selected yet; valueChanged enables it from
        // then on.
        m_removeButton.setEnabled(false);
        m_list.addListSelectionListener(this);
    }

    public JList getList()
    {
        return m_list;
    }

    public JButton getAddButton()
    {
        return m_addButton;
    }

    public JTextField getTextField()
    {
        return m_textField;
    }

    public void setWizard(AddLayerWizard wizard)
    {
        m_wizard = wizard;
    }

    /**
     * In single file mode the list holds one file: an added file replaces it.
     */
    public void setSingleFileMode(boolean bSingle)
    {
        // Turning single mode on keeps only the last entry at once; turning it off leaves the list
        // as it is.
        m_bSingleFileMode = bSingle;
        if (bSingle)
            trimToLast();
    }

    /**
     * Turns chosen files into list entries, kept in m_files. Entries are the
     * files themselves; subclasses wrap them.
     */
    protected void setObjectArrayFromFiles(File [] files)
    {
        m_files = files;
    }

    /**
     * Puts the entries in the list. File arrays go through
     * setObjectArrayFromFiles first; null entries are skipped.
     * @param files the entries
     * @param bAppend true to add after the present entries, false to replace them
     */
    public void updateList(Object [] files, boolean bAppend)
    {
        Object [] entries = files;
        // Any File array, including arrays of a File subclass, goes through
        // setObjectArrayFromFiles, so subclasses can wrap the files. Other arrays are added as
        // they are.
        if (files instanceof File [])
        {
            setObjectArrayFromFiles((File [])files);
            entries = m_files;
        }
        if (!bAppend)
            m_model.removeAllElements();
        for (int i = 0; entries != null && i < entries.length; i++)
        {
            if (entries[i] != null)
                m_model.addElement(entries[i]);
        }
        // Whatever was added, only the last entry stays: appending two files to one leaves just
        // the second file.
        if (m_bSingleFileMode)
            trimToLast();
    }

    /**
     * True when the list holds at least one file, each with the given
     * extension (in any case) and existing.
     */
    public boolean isSelectionValid(String dotExtension)
    {
        if (m_model.getSize() == 0)
            return false;
        // dotExtension must not be null and should include the dot. For example, ".txt" matches
        // "a.TXT".
        String ext = dotExtension.toLowerCase();
        for (int i = 0; i < m_model.getSize(); i++)
        {
            // Entries are checked through toString, so wrapped entries must print their path.
            String path = m_model.getElementAt(i).toString();
            if (!path.toLowerCase().endsWith(ext))
                return false;
            // When a wizard is set, it turns the path into a File; otherwise the path is taken as
            // it stands.
            File f = (m_wizard != null) ? m_wizard.createFile(path) : new File(path);
            if (!f.exists())
                return false;
        }
        return true;
    }

    /**
     * Writes the listed paths, separated by "*", into the text field.
     */
    public void populateTextField()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m_model.getSize(); i++)
        {
            // The separator goes only between paths, so an empty list writes "" and one file
            // writes its bare path.
            if (i > 0)
                sb.append(FILE_SEPARATOR);
            sb.append(m_model.getElementAt(i).toString());
        }
        m_textField.setText(sb.toString());
    }

    /**
     * Fills the list from the paths in the text field, leaving out those
     * whose file no longer exists.
     */
    public void populateList()
    {
        String text = m_textField.getText();
        java.util.ArrayList files = new java.util.ArrayList();
        if (text != null)
        {
            // StringTokenizer drops empty tokens, so "a**b" gives two paths. A path that itself
            // contains "*" would be split apart.
            StringTokenizer st = new StringTokenizer(text, FILE_SEPARATOR);
            while (st.hasMoreTokens())
            {
                String path = st.nextToken().trim();
                File f = (m_wizard != null) ? m_wizard.createFile(path) : new File(path);
                // Blank paths and files that no longer exist are dropped silently.
                if (path.length() > 0 && f.exists())
                    files.add(f);
            }
        }
        // The stored paths replace the list instead of being appended to it.
        updateList((File [])files.toArray(new File [files.size()]), false);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == m_addButton)
            addFiles();
        else if (e.getSource() == m_removeButton)
        {
            int [] sel = m_list.getSelectedIndices();
            // getSelectedIndices is ascending, so removal runs from the highest index down. This
            // way earlier removals do not shift the indices still to come.
            for (int i = sel.length - 1; i >= 0; i--)
                m_model.removeElementAt(sel[i]);
        }
    }

    public void valueChanged(ListSelectionEvent e)
    {
        m_removeButton.setEnabled(m_list.getSelectedIndex() != -1);
    }

    /**
     * Shows the file chooser and adds the chosen files, selecting the last.
     */
    private void addFiles()
    {
        // Only the wizard's chooser carries the file filter; a plain chooser shows every file.
        JFileChooser chooser = (m_wizard != null)
            ? m_wizard.getFileChooser(m_filterExtensions, m_filterName)
            : new JFileChooser();
        chooser.setDialogTitle(m_dialogTitle);
        chooser.setMultiSelectionEnabled(!m_bSingleFileMode);
        // The chooser opens in the folder of the last entry. A bare file name has no parent, and a
        // null directory sends the chooser to its default folder.
        if (m_model.getSize() > 0)
        {
            File last = new File(m_model.getElementAt(m_model.getSize() - 1).toString());
            chooser.setCurrentDirectory(last.getParentFile());
        }
        // Cancelling or closing the dialog leaves the list unchanged.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        // If multi selection returns no files, the single selected file is used instead.
        File [] files = m_bSingleFileMode ? null : chooser.getSelectedFiles();
        if (files == null || files.length == 0)
            files = new File [] { chooser.getSelectedFile() };
        // Single mode replaces the list; otherwise the chosen files are appended.
        updateList(files, !m_bSingleFileMode);
        // Selecting the last entry fires valueChanged, which enables Remove.
        m_list.setSelectedIndex(m_model.getSize() - 1);
    }

    private void trimToLast()
    {
        // Entries are removed from the front, so the newest entry is the one that stays.
        while (m_model.getSize() > 1)
            m_model.removeElementAt(0);
    }
}
