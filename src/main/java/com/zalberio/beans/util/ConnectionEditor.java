package com.zalberio.beans.util;

import com.zalberio.dp.util.ConnectionDescriptor;
import com.zalberio.mapdefcontainer.JDBCMapDefContainer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 *  A modal dialog for adding or editing a <code>ConnectionDescriptor</code>.
 */
public class ConnectionEditor extends JDialog implements ActionListener, ListSelectionListener
{
    private static final ResourceBundle m_rb =
            ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

    private static final String LINEFEED_CHAR = "\n";

    private static final String NEW_TITLE = m_rb.getString("new_connection_title");
    private static final String EDIT_TITLE = m_rb.getString("edit_connection_title");

    private static final String COLON = m_rb.getString("colon");
    private static final String NO = m_rb.getString("no");
    private static final String PLEASE_SPECIFY_A = m_rb.getString("please_specify_a");
    private static final String SINGLE_QUOTE = m_rb.getString("single_quote");
    private static final String PERIOD = m_rb.getString("period");

    private static final String NAME_LABEL_CAPTION = m_rb.getString("name_label_caption");
    private static final String DRIVER_LABEL_CAPTION = m_rb.getString("driver_label_caption");
    private static final String URL_LABEL_CAPTION = m_rb.getString("url_label_caption");
    private static final String USER_LABEL_CAPTION = m_rb.getString("user_label_caption");
    private static final String PASSWORD_LABEL_CAPTION = m_rb.getString("password_label_caption");
    private static final String PRESTART_LABEL_CAPTION = m_rb.getString("prestart_label_caption");
    private static final String MAX_LABEL_CAPTION = m_rb.getString("max_label_caption");
    private static final String TIMEOUT_LABEL_CAPTION = m_rb.getString("timeout_label_caption");

    private static final String INVALID_VALUE = m_rb.getString("invalid_value");

    /**
     * The titles and messages below are built from bundle pieces plus the field captions, so the
     * field names they show always match the labels.
     */
    private static final String NO_NAME_TITLE = NO + NAME_LABEL_CAPTION;
    private static final String NO_NAME_MSG =
            PLEASE_SPECIFY_A + SINGLE_QUOTE + NAME_LABEL_CAPTION + SINGLE_QUOTE + PERIOD;

    private static final String NAME_EXISTS_TITLE = m_rb.getString("name_exists");
    private static final String NAME_EXISTS_MSG =
            m_rb.getString("connection_with_name_exists_1") + LINEFEED_CHAR +
            m_rb.getString("connection_with_name_exists_2");


    private static final String NO_DRIVER_TITLE = NO + DRIVER_LABEL_CAPTION;
    private static final String NO_DRIVER_MSG =
            PLEASE_SPECIFY_A + SINGLE_QUOTE + DRIVER_LABEL_CAPTION + SINGLE_QUOTE + PERIOD;

    private static final String NO_URL_TITLE = NO + URL_LABEL_CAPTION;
    private static final String NO_URL_MSG =
            PLEASE_SPECIFY_A + SINGLE_QUOTE + URL_LABEL_CAPTION + SINGLE_QUOTE + PERIOD;

    private static final String NO_USER_TITLE = NO + USER_LABEL_CAPTION;
    private static final String NO_USER_MSG =
            PLEASE_SPECIFY_A + SINGLE_QUOTE + USER_LABEL_CAPTION + SINGLE_QUOTE + PERIOD;

    private static final String NO_PASSWORD_TITLE = NO + PASSWORD_LABEL_CAPTION;
    private static final String NO_PASSWORD_MSG =
            PLEASE_SPECIFY_A + SINGLE_QUOTE + PASSWORD_LABEL_CAPTION + SINGLE_QUOTE + PERIOD;

    private static final String NO_PRESTART_TITLE = NO + PRESTART_LABEL_CAPTION;
    private static final String NO_PRESTART_MSG =
            PLEASE_SPECIFY_A + SINGLE_QUOTE + PRESTART_LABEL_CAPTION + SINGLE_QUOTE + PERIOD;

    private static final String NO_MAX_TITLE = NO + MAX_LABEL_CAPTION;
    private static final String NO_MAX_MSG =
            PLEASE_SPECIFY_A + SINGLE_QUOTE + MAX_LABEL_CAPTION + SINGLE_QUOTE + PERIOD;

    private static final String NO_TIMEOUT_TITLE = NO + TIMEOUT_LABEL_CAPTION;
    private static final String NO_TIMEOUT_MSG =
            PLEASE_SPECIFY_A + SINGLE_QUOTE + TIMEOUT_LABEL_CAPTION + SINGLE_QUOTE + PERIOD;

    private static final String PRESTART_MAX_TITLE  = INVALID_VALUE;
    private static final String PRESTART_MAX_MSG =
            m_rb.getString("cant_prestart_more_than_max_1") +     LINEFEED_CHAR +
            m_rb.getString("cant_prestart_more_than_max_2") +     LINEFEED_CHAR +
                                                                  LINEFEED_CHAR +
            m_rb.getString("cant_prestart_more_than_max_3") + SINGLE_QUOTE +
                                                              PRESTART_LABEL_CAPTION + SINGLE_QUOTE + LINEFEED_CHAR +
            m_rb.getString("cant_prestart_more_than_max_4") + SINGLE_QUOTE +
                                                                      MAX_LABEL_CAPTION   + SINGLE_QUOTE + PERIOD;


    private static final String TIMEOUT_SMALL_TITLE = INVALID_VALUE;

    private static final String TIMEOUT_SMALL_MSG =
            m_rb.getString("an") + SINGLE_QUOTE + TIMEOUT_LABEL_CAPTION + SINGLE_QUOTE +
                    m_rb.getString("timeout_not_recommended_1") + LINEFEED_CHAR +
                    m_rb.getString("timeout_not_recommended_2");

    private static final String PREDEFINED_KEY_TITLE = m_rb.getString("predefined_key");

    private static final String PREDEFINED_KEY_MSG_1 = m_rb.getString("the") + SINGLE_QUOTE;
    private static final String PREDEFINED_KEY_MSG_2 = SINGLE_QUOTE + m_rb.getString("key_is_predefined") + LINEFEED_CHAR;
    private static final String PREDEFINED_KEY_MSG_3 = m_rb.getString("please_choose_another_name");

    private static final String BAD_KEY_VALUE_TITLE = m_rb.getString("bad_value");
    private static final String BAD_KEY_VALUE_MSG = m_rb.getString("bad_property_value_pair");

    private static final String CONNECTION_OK_TITLE = m_rb.getString("connection_ok_title");
    private static final String CONNECTION_OK_MSG = m_rb.getString("connection_ok_msg");

    private static final String CONNECTION_FAILED_TITLE = m_rb.getString("connection_failed_title");
    /**
     * The trailing blank line separates this message from the exception text appended when a test
     * fails.
     */
    private static final String CONNECTION_FAILED_MSG = m_rb.getString("connection_failed_msg") + "\n\n";

    private static final String ADD_ANYWAY_MSG =
            m_rb.getString("failed_to_connect_msg_1") + LINEFEED_CHAR +
            m_rb.getString("failed_to_connect_msg_2");


    private static final String[] CUSTOM_COLUMN_HEADERS =
            {m_rb.getString("property_col_header"), m_rb.getString("value_col_header")};


    /**
     * Stored by init and used to centre the dialog each time it is shown.
     */
    Window m_owner; // the frame or dialog that our dialog is popped up over
    /**
     * Set only by OK after a descriptor has been built. Cancel sets it back to false.
     */
    boolean m_bClickedOk = false;

    boolean m_bCustomSettings; // include the Custom tab?
    boolean m_bPoolSettings;   // include the Pool tab?

    ConnectionDescriptor m_cd; // the descriptor we're building
    DefaultListModel m_connectionsModel; // model for existing connections (for validation purposes)

    // General tab
    JPanel m_generalTab = new JPanel(new BorderLayout());
        JTextField m_nameText = new JTextField(10);
        JTextField m_driverText = new JTextField(20);
        JTextField m_urlText = new JTextField(20);
        JTextField m_userText = new JTextField(10);
        JPasswordField m_passwordText = new JPasswordField(10);
        JCheckBox m_xyCheck = new JCheckBox(m_rb.getString("xy_check_caption"));
        JButton m_testButton = new JButton(m_rb.getString("test_button_caption"));

    // Custom tab
    JPanel m_customTab = new JPanel(new BorderLayout());
        DefaultTableModel m_customModel = new DefaultTableModel(CUSTOM_COLUMN_HEADERS, 0);
        JTable m_customTable = new JTable(m_customModel);
        JButton m_newButton = new JButton(m_rb.getString("new_prop_button_caption"));
        JButton m_deleteButton = new JButton(m_rb.getString("delete_button_caption"));

    // Pool tab
    PropertiesPanel m_poolTab = new PropertiesPanel(3);
        JTextField m_prestartText = new JTextField(5);
        JTextField m_maxText = new JTextField(5);
        JTextField m_timeoutText = new JTextField(5);

    JTabbedPane m_tabbedPane = new JTabbedPane();
    JButton m_cancelButton = new JButton(m_rb.getString("cancel_button_caption"));
    JButton m_okButton = new JButton(m_rb.getString("ok_button_caption"));


    /**
     *  Create a new ConnectionEditor.
     *  This constructor accepts a parent <code>java.awt.Dialog</code>.
     *  @param dlg        a parent <code>java.awt.Dialog</code>
     *  @param custom     decide whether to show the Custom tab
     *  @param pool       decide whether to show the Pool tab
     */
    public ConnectionEditor(Dialog dlg, boolean custom, boolean pool)
    {
        // A modal dialog blocks setVisible(true) until it is hidden, which is what lets showEditor
        // return the user's choice.
        super(dlg, /*modal=*/true);
        init(dlg, custom, pool);
    }


    /**
     *  Create a new ConnectionEditor.
     *  This constructor accepts a parent <code>java.awt.Frame</code>.
     *  @param frm        a parent <code>java.awt.Frame</code>
     *  @param custom     decide whether to show the Custom tab
     *  @param pool       decide whether to show the Pool tab
     */
    public ConnectionEditor(Frame frm, boolean custom, boolean pool)
    {
        // Same as the Dialog constructor. The owner is kept so the dialog can be centred over it
        // when shown.
        super(frm, /*modal=*/true);
        init(frm, custom, pool);
    }


    /**
     *  Initialise the editor.
     */    
    private void init(Window owner, boolean custom, boolean pool)
    {
        m_owner = owner;
        m_bCustomSettings = custom;
        m_bPoolSettings = pool;

        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        
        // General Tab Panel
        PropertiesPanel pptab = new PropertiesPanel(6);
        JLabel label = new JLabel(NAME_LABEL_CAPTION + COLON);
        pptab.addRow(new JLabel(NAME_LABEL_CAPTION + COLON), m_nameText);
        pptab.addRow(new JLabel(DRIVER_LABEL_CAPTION + COLON), m_driverText);
        pptab.addRow(new JLabel(URL_LABEL_CAPTION + COLON), m_urlText);
        pptab.addRow(new JLabel(USER_LABEL_CAPTION + COLON), m_userText);
        pptab.addRow(new JLabel(PASSWORD_LABEL_CAPTION + COLON), m_passwordText);
        pptab.addRow(new JLabel(""), m_xyCheck);

        m_generalTab.add(pptab, BorderLayout.CENTER);
		JPanel btnpan = new JPanel();
        m_testButton.addActionListener(this);
        btnpan.add(m_testButton);
        m_generalTab.add(btnpan, BorderLayout.SOUTH);
        m_tabbedPane.addTab(m_rb.getString("general_tab_caption"), m_generalTab);

        // Custom Tab Panel
        if (custom)
        {
            m_customTable.setPreferredScrollableViewportSize(new Dimension(300, 100));
            m_customTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            m_customTable.getSelectionModel().addListSelectionListener(this);
            JScrollPane scrollpane = new JScrollPane(m_customTable);
            m_customTab.add(scrollpane, BorderLayout.CENTER);
            JPanel custbuttons = new JPanel();
            // The new-property button is sized to match the delete button, as with OK and Cancel
            // below.
            Dimension dim = m_deleteButton.getPreferredSize();
            m_newButton.addActionListener(this);
            m_newButton.setPreferredSize(dim);
            custbuttons.add(m_newButton);
            m_deleteButton.addActionListener(this);
            custbuttons.add(m_deleteButton);
            m_customTab.add(custbuttons, BorderLayout.SOUTH);
            m_tabbedPane.addTab(m_rb.getString("custom_tab_caption"), m_customTab);
        }

        // Pool Tab Panel
        if (pool)
        {
            // The pool fields get their documents only when the Pool tab is built. Otherwise they
            // are never shown and only carry the descriptor's values.
            m_prestartText.setDocument(new IntegerDocument());
            m_poolTab.addRow(new JLabel(PRESTART_LABEL_CAPTION + COLON), m_prestartText);

            m_maxText.setDocument(new IntegerDocument());
            m_poolTab.addRow(new JLabel(MAX_LABEL_CAPTION + COLON), m_maxText);

            m_timeoutText.setDocument(new IntegerDocument());
            m_poolTab.addRow(new JLabel(TIMEOUT_LABEL_CAPTION + COLON), m_timeoutText);

            m_tabbedPane.addTab(m_rb.getString("pool_tab_caption"), m_poolTab);
        }

        // bottom panel, with OK/Cancel buttons
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        // OK takes the Cancel button's preferred size so both buttons are the same width whatever
        // the captions are.
        Dimension buttonSize = m_cancelButton.getPreferredSize();

        m_okButton.addActionListener(this);
        m_okButton.setPreferredSize(buttonSize);
        bottomPanel.add(m_okButton);

        m_cancelButton.addActionListener
        (
            new ActionListener()
            {
            // Cancel only hides the dialog. m_cd and the caller's descriptor stay as they were,
            // and the show methods return false.
            public void actionPerformed(ActionEvent e) { m_bClickedOk = false; setVisible(false); }
            }
        );
        bottomPanel.add(m_cancelButton);

        // finalise
        cp.add(m_tabbedPane, BorderLayout.CENTER);
        cp.add(bottomPanel, BorderLayout.SOUTH);

        // pack
        pack();

        // Called after pack, so the dialog keeps the size computed from its contents.
        setResizable(false);
    }


    /**
     *  Do the work of displaying the dialog. Could be making a new connection or
     *  editing an existing one
     */
    private boolean showEditor(ConnectionDescriptor cd, DefaultListModel model, String title)
    {
        // set the connection
        m_cd = cd;
        // The model is used only to check for duplicate names and is never changed here.
        m_connectionsModel = model;

        // set the title
        setTitle(title);

        // init the controls
        initControls();

        // position
        setLocationRelativeTo(m_owner);

        // general tab is by default active
        m_tabbedPane.setSelectedComponent(m_generalTab);

        // by default focus to name
        m_nameText.requestFocus();

        // show
        m_bClickedOk = false;
        setVisible(true);

        // report whether Ok was clicked
        return m_bClickedOk;
    }


    /**
     *  Edit a connection. Display a modal dialog and return true if the user clicked Ok.
     *
     *  @param cd The connection descriptor to edit
     *  @param model A DefaultListModel containing the full list of connections for validation purposes
     *
     *  @return Whether the user clicked Ok.
     */
    public boolean showEdit(ConnectionDescriptor cd, DefaultListModel model)
    {
        return showEditor(cd, model, EDIT_TITLE);
    }


    /**
     *  Make a new connection. Display a modal dialog and return true if the user
     *  clicked Ok.
     *
     *  @param model A DefaultListModel containing the full list of connections for validation purposes
     *  @return Whether the user clicked Ok.
     */
    public boolean showNew(DefaultListModel model)
    {
        // A fresh descriptor supplies the field defaults, and namedConnectionExists never matches
        // it against any entry in the model.
        return showEditor(new ConnectionDescriptor(), model, NEW_TITLE);
    }


    /**
     * After Ok this returns the descriptor built from the controls, not the one given to showEdit.
     */
    public ConnectionDescriptor getConnectionDescriptor()
    {
        return m_cd;
    }


    /**
     *  Set the initial properties of the controls from the correct values
     *  of the connection.
     */
    private void initControls()
    {
        m_nameText.setText(m_cd.getName());
        m_driverText.setText(m_cd.getDriver());
        m_urlText.setText(m_cd.getURL());
        m_userText.setText(m_cd.getUser());
        m_passwordText.setText(m_cd.getPassword());
        m_xyCheck.setSelected(m_cd.isXY());

        // clear existing contents of custom properties table
        int rows = m_customModel.getRowCount();
        // Rows are removed from the last to the first, so each remaining index stays valid while
        // the table is cleared.
        for (int i=rows-1; i>=0; i--)
            m_customModel.removeRow(i);

        Vector keys = m_cd.getCustomKeys();
        for (int i=0; i<keys.size(); i++)
        {
            String key = (String) keys.elementAt(i);
            String value = m_cd.getProperty(key);
            String[] row = {key, value};
            m_customModel.addRow(row);
        }

        // The table starts with no selection, so there is nothing to delete until a row is chosen.
        m_deleteButton.setEnabled(false);

        // The pool values are ints on the descriptor, so these fields are always filled with
        // digits, such as "0", never left empty.
        m_prestartText.setText( String.valueOf(m_cd.getPrestartCount()) );
        m_maxText.setText( String.valueOf(m_cd.getMaximumConnections()) );
        m_timeoutText.setText( String.valueOf(m_cd.getTimeoutPeriod()) );
    }


    /**
     *  Determine whether the current settings on the tabs of the editor constitute
     *  a valid connection. If any validation fails, branch to the appropriate tab
     *  and show the validation message.
     */
    private boolean validateControls()
    {
        // Tabs are checked in order General, Custom, Pool, and checking stops at the first
        // failure. The user therefore sees one warning at a time, on the tab that holds the bad
        // value. Hidden tabs are not validated.
        boolean valid = validateGeneralTab();

        if (valid) {
            if (m_bCustomSettings) valid = validateCustomTab();
            if (valid) {
                if (m_bPoolSettings) valid = validatePoolTab();
            }
        }

        return valid;
    }



    /**
     *  Validate the properties that belong on the general tab,
     *  i.e. the first 5.
     */
    private boolean validateGeneralTab()
    {
        // identify a problem
        String title = null;
        String msg = null;
        JTextField control = null;
        boolean valid = false;
        
        
        // General tab: if there is a problem with any of the fields, set up the dialog
        // parameters for the error dialog.
        String name = m_nameText.getText();
        String driver = m_driverText.getText();
        String url = m_urlText.getText();
        String user = m_userText.getText();
        // The password is read as a char array and turned into a String only to test it for
        // emptiness.
        String password = new String( m_passwordText.getPassword() );
        
        // basic validation
        if ( name.length() == 0 )
        {
            title = NO_NAME_TITLE;
            msg = NO_NAME_MSG;
            control = m_nameText;
        }	  
        else if ( namedConnectionExists(name) )
        {
            title = NAME_EXISTS_TITLE;
            msg = NAME_EXISTS_MSG;
            control = m_nameText;
        }  
        else if ( driver.length() == 0 )
        {
            title = NO_DRIVER_TITLE;
            msg = NO_DRIVER_MSG;
            control = m_driverText;
        }  
        else if ( url.length() == 0 )
        {
            title = NO_URL_TITLE;
            msg = NO_URL_MSG;
            control = m_urlText;
        }  
        else if ( user.length() == 0 )
        {
            title = NO_USER_TITLE;
            msg = NO_USER_MSG;
            control = m_userText;
        }  
        else if ( password.length() == 0 )
        {
            title = NO_PASSWORD_TITLE;
            msg = NO_PASSWORD_MSG;
            control = m_passwordText;
        }

        // if any error conditions were set up, take the appropriate action
        if (msg == null)
        { 
            valid = true;
        }
        else
        { 
            // A warning is shown only when one of the checks above set a message. Focus then moves
            // to the field at fault on the General tab.
            JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
            m_tabbedPane.setSelectedComponent(m_generalTab);
            control.requestFocus();
        }
        
        return valid;
    }


    /**
     *  Return true if a connection with the given name already exists.
     */
    private boolean namedConnectionExists(String name)
    {
        boolean exists = false;

        // With a null model there is nothing to compare against, and every name counts as new.
        if (m_connectionsModel != null)
        {
            for (int i = 0; i < m_connectionsModel.size(); i++)
            {
                ConnectionDescriptor cd = (ConnectionDescriptor) m_connectionsModel.elementAt(i);

                // The descriptor being edited is compared by reference, so an edited connection
                // keeping its own name is not reported as a duplicate. Names are compared ignoring
                // case, so "Main" clashes with "main".
                if ( m_cd != cd && cd.getName().equalsIgnoreCase(name) )
                {
                    exists = true;
                    break;
                }
            }
        }

        return exists;
    }


    /**
     *  Validate the custom properties tab
     */
    private boolean validateCustomTab()
    {
        // identify a problem
        String title = null;
        String msg = null;
        int index = -1;
        boolean valid = false;

        // Custom tab
        ConnectionDescriptor testCd = new ConnectionDescriptor();
        Vector predefinedKeys = testCd.getPrimaryKeys();
        
        for (int i=0; i<m_customModel.getRowCount(); i++)
        {
            String key = (String) m_customModel.getValueAt(i, 0);
            String value = (String) m_customModel.getValueAt(i, 1);
            
            // The predefined-key test runs before the empty-row test, so a row is reported as
            // predefined before its emptiness is looked at. The first bad row stops the scan, and
            // its index is kept so that row can be selected after the warning.
            if ( predefinedKeys.contains(key) )
            {
                title = PREDEFINED_KEY_TITLE;
                msg = PREDEFINED_KEY_MSG_1 + key + PREDEFINED_KEY_MSG_2 + PREDEFINED_KEY_MSG_3;
                index = i;
                break;
            }

            /* ignore completely empty rows */
            if (key.length() == 0 && value.length() == 0)
            {
                m_customModel.removeRow(i);
                // Removing row i shifts every later row up by one, so the index steps back to look
                // at the same slot again on the next pass. Without it, a blank row directly after
                // another blank row would be skipped.
                i--; // the following row has moved up into this index
            }
            /* row can only have one of key and value empty, i.e. it's an error */
            else if (key.length() == 0 || value.length() == 0)
            {
                title = BAD_KEY_VALUE_TITLE;
                msg = BAD_KEY_VALUE_MSG;
                index = i;
                break;
            }
        }
        
        // if any error conditions were set up, take the appropriate action
        if (msg == null)
            valid = true;
        else
        { 
            // The offending row is selected so the user can see which key/value pair was rejected.
            JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
            m_tabbedPane.setSelectedComponent(m_customTab);
            m_customTable.setRowSelectionInterval(index, index);
        }

        return valid;
    }


    /**
     *  Validate the pool properties tab
     */
    private boolean validatePoolTab()
    {
        // Pool tab: identify a problem
        String title = null;
        String msg = null;
        JTextField control = null;
        boolean valid = false;
        boolean pveCustomDialog = false;


        String prestart = m_prestartText.getText();
        // An empty field maps to 0 here only so that parseInt is never handed an empty string.
        // Empty fields are still rejected by the checks below, before the counts are compared.
        int prestartCount = prestart.length() == 0 ? 0 : Integer.parseInt(prestart);

        String max = m_maxText.getText();
        int maxCount = max.length() == 0 ? 0 : Integer.parseInt(max);

        String timeout = m_timeoutText.getText();
        int timeoutPeriod = timeout.length() == 0 ? 0 : Integer.parseInt(timeout);

        
        // Pool tab: must not prestart more than maximum allowed.
        // Must not have timeout period < 1 minute (unless specially requested).
        if ( prestart.length() == 0 )
        {
            title = NO_PRESTART_TITLE;
            msg = NO_PRESTART_MSG;
            control = m_prestartText;
        }     
        else if ( max.length() == 0 )
        {
            title = NO_MAX_TITLE;
            msg = NO_MAX_MSG;
            control = m_maxText;
        }
        else if ( timeout.length() == 0 )
        {
            title = NO_TIMEOUT_TITLE;
            msg = NO_TIMEOUT_MSG;
            control = m_timeoutText;
        }
        else if ( prestartCount > maxCount )
        {
            title = PRESTART_MAX_TITLE;
            msg = PRESTART_MAX_MSG;
            control = m_prestartText;
        }
        else if ( timeoutPeriod < 60 )
        {
            // pop up a confirm dialog
            int answer = JOptionPane.showConfirmDialog(this, TIMEOUT_SMALL_MSG, TIMEOUT_SMALL_TITLE,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

            if ( answer == JOptionPane.NO_OPTION )
            {
                msg = TIMEOUT_SMALL_MSG;
                control = m_timeoutText;
                pveCustomDialog = true;
            }
        }  
  
        // if any error conditions were set up, take the appropriate action
        if (msg == null)
            valid = true;
        else
        { 
            // When the user declines at the confirm prompt, they have already seen the message.
            // Here we only switch to the pool tab and focus the timeout field, without a second
            // dialog.
            if (! pveCustomDialog) {
                JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
            }

            m_tabbedPane.setSelectedComponent(m_poolTab);
            control.requestFocus();
        }
        
        return valid;
    }



    /**
     *  Respond to the selection of a row in the custom table.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        int row = m_customTable.getSelectedRow();
        // The delete button is enabled only while a row is selected; -1 means there is no
        // selection.
        m_deleteButton.setEnabled( row != -1 );
    }


    /**
     *  We have pressed something.
     */ 
    public void actionPerformed(ActionEvent evt)
    {
        // Every action listener registered with this object is on a JButton, so the cast holds.
        JButton source = (JButton) evt.getSource();

        if ( source == m_newButton )
        {
            // add a new blank row to the custom table
            String[] row = {"", ""};
            m_customModel.addRow(row);

            // make the new row selected
            int lastRow = m_customModel.getRowCount() - 1;
            // Selecting the new row fires valueChanged, which enables the delete button for it.
            m_customTable.setRowSelectionInterval(lastRow, lastRow);
        }
        else if ( source == m_deleteButton )
        {
            // delete the selected row from the custom table
            int selectedRow = m_customTable.getSelectedRow();
            m_customModel.removeRow(selectedRow);
            // After a row is removed the selection may be gone. This synthetic event rechecks it
            // so the delete button is disabled when no row is selected.
            valueChanged( new ListSelectionEvent(m_customTable, selectedRow, selectedRow, false));
        }
        else
        {
            // Reached from both the test button and OK. Both validate the fields and try a
            // connection first; only the follow-up differs.
            if ( validateControls() )
            {
                // Build a CD from the controls, then test the connection
                String name = m_nameText.getText();
                String driver = m_driverText.getText();
                String url = m_urlText.getText();
                String user = m_userText.getText();
                String password = new String( m_passwordText.getPassword() );
                boolean xy = m_xyCheck.isSelected();

                ConnectionDescriptor cd = new ConnectionDescriptor(name, driver, url, user,
                        password, xy);
                
                boolean ok = false;
                JDBCMapDefContainer mapContainer = null;
                String exceptionMsg = null;

                // The container is created only to find out whether the connection can be opened.
                // It is disposed in the finally block whether or not the connection succeeded, and
                // only ok and the exception text are carried forward.
                try {
                    mapContainer = new JDBCMapDefContainer(cd);
                    ok = true; // we've been able to connect ok
                }
                catch (SQLException e) {
                    // The exception text is kept so the failure dialog for the test button can
                    // append it after the blank line in CONNECTION_FAILED_MSG.
                    exceptionMsg = e.getLocalizedMessage();
                }
                finally {
                    if (mapContainer != null) mapContainer.dispose();
                    mapContainer = null;
                }


                // if we're testing then pop up a messsage and finish
                if (source == m_testButton) {
                    String testMsg = ok ?
                            CONNECTION_OK_MSG :
                            CONNECTION_FAILED_MSG + exceptionMsg;

                    String testTitle = ok ?
                            CONNECTION_OK_TITLE :
                            CONNECTION_FAILED_TITLE;

                    int testMsgType = ok ?
                            JOptionPane.PLAIN_MESSAGE :
                            JOptionPane.WARNING_MESSAGE;

                    JOptionPane.showMessageDialog(this, testMsg, testTitle, testMsgType);
                }
                else
                {
                    // We were pressing OK to connect and be done with it

                    // if we were not yet ok, pop up a question message
                    if ( ! ok )
                    {
                        int answer = JOptionPane.showConfirmDialog(this, ADD_ANYWAY_MSG,
                                CONNECTION_FAILED_TITLE,
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE);

                        // Only an explicit Yes keeps a descriptor that failed to connect. No, or
                        // closing the prompt, leaves the dialog open for further editing.
                        if ( answer == JOptionPane.YES_OPTION)
                            ok = true;
                    }

                    if ( ok )
                    {
                        // set custom properties on the connection descriptor
                        for (int i=0; i<m_customModel.getRowCount(); i++)
                        {
                            String key = (String) m_customModel.getValueAt(i, 0);
                            String value = (String) m_customModel.getValueAt(i, 1);
                            cd.setProperty(key, value );
                        }


                        // set pool properties on the connection descriptor
                        cd.setPrestartCount( Integer.parseInt(m_prestartText.getText()) );
                        cd.setMaximumConnections( Integer.parseInt(m_maxText.getText()) );
                        cd.setTimeoutPeriod( Integer.parseInt(m_timeoutText.getText()) );

                        // set this connection descriptor
                        m_cd = cd;

                        // we have a valid connection descriptor. Dismiss the dialog.
                        m_bClickedOk = true;
                        // Hiding the modal dialog releases the setVisible(true) call in
                        // showEditor, which then returns m_bClickedOk.
                        setVisible(false);
                    } // error already popped up for bad connection params
                }
            } // errors already popped up for bad field values
        }
    }

}
