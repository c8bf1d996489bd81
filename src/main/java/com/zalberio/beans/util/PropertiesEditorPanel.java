package com.zalberio.beans.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * This class provides a panel which displays the key/value pairs 
 * of a java.util.Properties object.  If allowed to be edited, the
 * user can add new key/value pairs or remove existing ones.
 */
public class PropertiesEditorPanel extends JPanel implements ListSelectionListener
{
    private static final ResourceBundle m_rb =
        ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

    /**
     * Relies on m_rb being initialised first, since static fields initialise in textual order.
     */
    private static final String[] CUSTOM_COLUMN_HEADERS = 
    { 
        m_rb.getString("property_col_header"), 
        m_rb.getString("value_col_header") 
    };

    private static final String LINEFEED_CHAR = "\n";

    private static final String SINGLE_QUOTE = m_rb.getString("single_quote");
    private static final String PREDEFINED_KEY_TITLE = m_rb.getString("predefined_key");
    /**
     * The message is MSG_1 + key + MSG_2 + MSG_3. The quotes wrap the key, and the linefeed puts
     * the last sentence on its own line.
     */
    private static final String PREDEFINED_KEY_MSG_1
        = m_rb.getString("the") + SINGLE_QUOTE;
    private static final String PREDEFINED_KEY_MSG_2
        = SINGLE_QUOTE + m_rb.getString("key_is_predefined") + LINEFEED_CHAR;
    private static final String PREDEFINED_KEY_MSG_3
        = m_rb.getString("please_choose_another_name");

    private static final String BAD_KEY_VALUE_TITLE = m_rb.getString("bad_value");
    private static final String BAD_KEY_VALUE_MSG =
         m_rb.getString("bad_property_value_pair");

    private DefaultTableModel m_customModel;
    private JTable m_customTable;
    private JButton m_newButton;
    private JButton m_deleteButton;

    private Properties m_props;
    /**
     * Built even when not editable, so setEditable can attach it later.
     */
    private JPanel m_editPanel = new JPanel();

    private boolean m_bEditable = false;
    private List m_predefinedKeys;

    public PropertiesEditorPanel(
        Properties props, Dimension viewportSize, boolean bEditable, List predefinedKeys)
    {
        super(new BorderLayout());

        m_customModel = new DefaultTableModel(CUSTOM_COLUMN_HEADERS, 0);
        m_customTable = new JTable(m_customModel);
        m_newButton = new JButton(m_rb.getString("new_prop_button_caption"));
        m_deleteButton = new JButton(m_rb.getString("delete_button_caption"));

        m_predefinedKeys = predefinedKeys;

        m_customTable.setPreferredScrollableViewportSize(viewportSize);
        m_customTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_customTable.setColumnSelectionAllowed(false);
        // We've set up to listen to the table's selection model.
        m_customTable.getSelectionModel().addListSelectionListener(this);
        add(new JScrollPane(m_customTable), BorderLayout.CENTER);

        // Both buttons get the delete button's preferred size, so they match.
        Dimension prefSize = m_deleteButton.getPreferredSize();
        m_newButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // validateView later drops rows where both key and value are blank and rejects
                    // rows with only one of them blank.
                    m_customModel.addRow(new String[]{"", ""});    // blank key and value
                    int newRow = m_customModel.getRowCount() - 1;
                    // Selecting the new row fires valueChanged, which enables the delete button.
                    m_customTable.setRowSelectionInterval(newRow, newRow);
                }
            });
        m_newButton.setPreferredSize(prefSize);
        m_editPanel.add(m_newButton);

        m_deleteButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    int selectedRow = m_customTable.getSelectedRow();
                    if (selectedRow == -1)
                        return;
                    // Removing the row can clear the selection; the explicit valueChanged below
                    // then disables the delete button.
                    m_customModel.removeRow(selectedRow);
                    // Report the selection change for the removed row.
                    valueChanged(new ListSelectionEvent(m_customTable, selectedRow, selectedRow, false));
                }
            });
        m_editPanel.add(m_deleteButton);

        m_bEditable = bEditable;
        if (m_bEditable)
            add(m_editPanel, BorderLayout.SOUTH);

        // Must run after the table model exists, since it fills m_customModel; null props give an
        // empty table.
        setProperties(props);
    }

    public PropertiesEditorPanel(Dimension viewportSize, List predefinedKeys)
    {
        // Read-only and initially empty.
        this(null, viewportSize, false, predefinedKeys);
    }

    /**
     * Sets the new properties.  This method is relatively expensive, as
     * the table model has to be rebuilt with the new values.
     *
     * @param props the Properties object containing the new properties
     */
    public void setProperties(Properties props)
    {
        m_props = props;
        updateViewFromModel();
    }

    /**
     * Gets the properties currently in the table.
     *
     * @return the new properties
     */
    public Properties getProperties()
    {
        // This replaces m_props with a new Properties object each time, so the object passed to
        // setProperties is never modified by the table.
        updateModelFromView();
        return m_props;
    }

    /**
     * Configure whether this properties editor can be changed.
     *
     * @param bEditable true if this PropertiesEditorPanel can be changed.
     */
    public void setEditable(boolean bEditable)
    {
        // The panel is added or removed only on an actual change, so it is never added twice.
        if (bEditable && !m_bEditable)
            add(m_editPanel, BorderLayout.SOUTH);
        else if (!bEditable && m_bEditable)
            remove(m_editPanel);
        // Needed because the component hierarchy may change after the panel is shown.
        validate();
        repaint();
        m_bEditable = bEditable;
    }

    public void updateViewFromModel()
    {
        // Remove the previous properties
        for (int i = m_customModel.getRowCount() - 1; i >= 0; i--)
        {
            // Rows are removed from last to first so removals never shift the indices still to be
            // visited.
            m_customModel.removeRow(i);
        }
        if (m_props != null)
        {
            // Rows follow the hashtable's key order, not insertion order, and only keys stored
            // directly in m_props are listed. Every key must be a String or the cast throws
            // ClassCastException.
            Enumeration keys = m_props.keys();
            while (keys.hasMoreElements())
            {
                String propName = (String)keys.nextElement();
                m_customModel.addRow(new String[]{propName, m_props.getProperty(propName)});
            }
        }
    }

    public void updateModelFromView()
    {
        m_props = new Properties();
        for (int i = 0; i < m_customModel.getRowCount(); i++)
        {
            String key = (String)m_customModel.getValueAt(i, 0);
            String value = (String)m_customModel.getValueAt(i, 1);
            // For duplicate keys the later row wins.
            m_props.setProperty(key, value);
        }
    }

    /**
     * Validate the data contained in this view.  This function is
     * intended to be called by any entity wanting to ensure valid
     * data before acting upon it.
     *
     * @return true if this view's data is valid, false otherwise
     */
    public boolean validateView()
    {
        String caption = null;
        String message = null;
        int targetRow = -1;
        boolean bValidated = false;

        // A read-only panel always validates.
        if (m_bEditable)
        {
            // Check all the keys to make sure that the user hasn't tried any predefined keys.
            for (int i = 0; i < m_customModel.getRowCount(); i++)
            {
                String key = (String)m_customModel.getValueAt(i, 0);
                String value = (String)m_customModel.getValueAt(i, 1);
                // The predefined-key check runs first, so such a key is reported even when its
                // value is empty.
                if (m_predefinedKeys != null && m_predefinedKeys.contains(key))
                {
                    caption = PREDEFINED_KEY_TITLE;
                    message =
                        PREDEFINED_KEY_MSG_1 +
                        key + PREDEFINED_KEY_MSG_2 + PREDEFINED_KEY_MSG_3;
                    targetRow = i;
                    break;
                }
                else if (key.length() == 0 && value.length() == 0)
                {
                    m_customModel.removeRow(i);
                    // Compensates for the shift after removal: with rows [a, blank, b], row 1 is
                    // removed, i drops to 0, and the next pass checks b at index 1.
                    i--;
                }
                else if (key.length() == 0 || value.length() == 0)
                {
                    caption = BAD_KEY_VALUE_TITLE;
                    message = BAD_KEY_VALUE_MSG;
                    targetRow = i;
                    break;
                }
            }
        }
        if (message == null)
        {
            bValidated = true;
        }
        else
        {
            JOptionPane.showMessageDialog(this, message, caption, JOptionPane.WARNING_MESSAGE);
            // Selects the offending row so the user can see what the message refers to.
            m_customTable.setRowSelectionInterval(targetRow, targetRow);
        }
        return bValidated;
    }

    // ListSelectionListener interface
    public void valueChanged(ListSelectionEvent e)
    {
        // Activate the delete button if we've got something to delete.
        if (m_bEditable)
            m_deleteButton.setEnabled(m_customTable.getSelectedRow() != -1);
    }
}
