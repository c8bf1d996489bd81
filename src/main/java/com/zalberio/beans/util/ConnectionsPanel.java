package com.zalberio.beans.util;

import com.zalberio.dp.util.ConnectionDescriptor;
import com.zalberio.dp.util.ConnectionsProperties;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class displays a list of database connection descriptors that specify
 * how to connect to a database. The information stored in the descriptors in
 * this list can be loaded from and saved to a file, and edited using the
 * "New" and "Edit" buttons.
 */
public class ConnectionsPanel extends JPanel 
  implements ActionListener
{
  // message resources
  private static final ResourceBundle m_rb =
    ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

  private static final String NO_CONNECTION_TITLE =
    m_rb.getString("no_connection_title");
  private static final String NO_CONNECTION_MSG =
    m_rb.getString("no_connection_msg_1") + "\n" +
    m_rb.getString("no_connection_msg_2");

  private static final String PROMPT_SAVE_TITLE =
    m_rb.getString("prompt_save_connections_title");
  private static final String PROMPT_SAVE_MSG =
    m_rb.getString("prompt_save_connections_msg_1") + "\n" +
    m_rb.getString("prompt_save_connections_msg_2");

  private static final String CANT_CONNECT_TITLE =
    m_rb.getString("connection_failed_title");
  private static final String CANT_CONNECT_MSG =
    m_rb.getString("failed_to_connect_msg_1");

  // display items
  private DefaultListModel m_connectionsModel = new DefaultListModel();
  private JList m_connectionsList = new JList(m_connectionsModel);
  private ConnectionInfoPanel m_infoPanel = new ConnectionInfoPanel(this);
  private JButton m_save = null;

  // Connections
  private String m_propsDir;
  private ConnectionsProperties m_connections = new ConnectionsProperties(); 
  private boolean m_bConnectionsChanged = false;
  private boolean m_bStoreFailed = false;

  /**
   * Constructs a ConnectionsPanel.
   *
   * @param window    a <CODE>Dialog</CODE> or <CODE>Frame</CODE> that
   *                  contains the panel. The window is used when new
   *                  or editing Connections are created.
   * @param propsDir  the directory where the file with the connections
   *                  properties is located.
   * @param newAllowed true if the panel can be used to create new connections.
   * @param editAllowed true if the panel can be used to edit connections.
   */
     
  public ConnectionsPanel(Window window, String propsDir,
                          boolean newAllowed, boolean editAllowed)
  {
    this(window, propsDir, newAllowed, editAllowed, true);
  }

  /**
   * Constructs a ConnectionsPanel.
   *
   * @param window    a <CODE>Dialog</CODE> or <CODE>Frame</CODE> that
   *                  contains the panel. The window is used when new
   *                  or editing Connections are created.
   * @param propsDir  the directory where the file with the connections
   *                  properties is located.
   * @param newAllowed true if the panel can be used to create new connections.
   * @param editAllowed true if the panel can be used to edit connections.
   * @param editable true if the list of connections can be edited.
   */
    
  public ConnectionsPanel(Window window, String propsDir,
                          boolean newAllowed, boolean editAllowed,
                          boolean editable)
  {
    this(window, propsDir, newAllowed, editAllowed, editable, false);
  }

  /**
   * Constructs a ConnectionsPanel.
   *
   * @param window    a <CODE>Dialog</CODE> or <CODE>Frame</CODE> that
   *                  contains the panel. The window is used when new
   *                  or editing Connections are created.
   * @param propsDir  the directory where the file with the connections
   *                  properties is located.
   * @param newAllowed true if the panel can be used to create new connections.
   * @param editAllowed true if the panel can be used to edit connections.
   * @param editable true if the list of connections can be edited.
   * @param saveButtonShown true to show the "Save Connection" button.
   */
    
  public ConnectionsPanel(Window window, String propsDir,
                          boolean newAllowed, boolean editAllowed,
                          boolean editable, boolean saveButtonShown) 
  {
    super(new BorderLayout());
    m_propsDir = propsDir;

    GridBagConstraints gbc = new GridBagConstraints();
    // The shared constraints make the list panel take the whole first row; ConnectionListPanel
    // keeps changing this same object, so later settings here carry on into its layout.
    gbc.anchor = gbc.WEST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;

    JPanel listAndInfoPanel = new JPanel();
    listAndInfoPanel.add(new ConnectionListPanel(this, window, gbc,
                                                 newAllowed, editAllowed,
                                                 editable));
    // These insets apply only to components added later through gbc; listAndInfoPanel uses its
    // default layout, so they do not affect m_infoPanel placed on the next line.
    gbc.insets = new Insets(0, 3, 5, 10);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    listAndInfoPanel.add(m_infoPanel);
    add(listAndInfoPanel, BorderLayout.CENTER);

    // The Save button exists only when the list is editable and the button was asked for;
    // otherwise m_save stays null and setDirty only records the flag.
    if (editable && saveButtonShown)
    {
      m_save = new JButton(m_rb.getString("save_connections_button_caption"));
      m_save.setName("Save Connections");
      m_save.addActionListener(this);
      
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(m_save);
      add(buttonPanel, BorderLayout.SOUTH);
    }

    // Load the connections.
    try
    {
      // A failed load is ignored, so the panel starts with whatever m_connections holds; the list
      // model is not filled here but by refreshConnections or reloadConnections.
      m_connections.load();
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Returns the <CODE>ConnectionDescriptor</CODE> that is currently
   * selected in the list of connections.
   *
   * @return the selected <CODE>ConnectionDescriptor</CODE>, or null if nothing
   *         is selected.
   */
   
  public ConnectionDescriptor getSelectedConnection() 
  {
    return (ConnectionDescriptor)m_connectionsList.getSelectedValue();
  }
   
  /**
   * Refreshes the list of connections. This does not reload the connections,
   * just refreshes the list.
   */    
  public void refreshConnections()
  {
    try
    {
      // Refilling the model fires list data events that mark the panel dirty, so the flag is
      // cleared after the refill, not before.
      m_connections.initListModel(m_connectionsModel);
    }
    catch (Exception e)
    {
    }
    m_connectionsList.clearSelection();
    setDirty(false);
  }
 
  /**
   * Reloads the connections from the connections properties file.
   */    
  public void reloadConnections()
  {
    try
    {
      // Any failure in load or in filling the model is ignored; the selection and dirty flag are
      // still reset below.
      m_connections.load();
      m_connections.initListModel(m_connectionsModel);
    }
    catch (Exception e)
    {
    }
    m_connectionsList.clearSelection();
    setDirty(false);
  }

  /**
   * Sets the dirty state for the connections
   */
  void setDirty(boolean bDirty)
  {
    m_bConnectionsChanged = bDirty;
    // The Save button is enabled only while there are unsaved changes.
    if (m_save != null)
      m_save.setEnabled(m_bConnectionsChanged);
  }

  /**
   * Stores the contents of the list of connections, if changes were made. 
   */    
  public void saveConnections(boolean prompt)
  {  
    m_bStoreFailed = false;
    // Nothing is written unless the list changed since the last load, refresh or save.
    if (m_bConnectionsChanged)
    {
      boolean bUpdate = true;
      
      // Confirm that we should save.
      if (prompt)
        bUpdate = JOptionPane.showConfirmDialog(this, PROMPT_SAVE_MSG,
                                                PROMPT_SAVE_TITLE,
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.QUESTION_MESSAGE)
                    == JOptionPane.YES_OPTION;
  
      if (bUpdate)
      {
        // The in-memory connections are updated even when m_propsDir is null; only the write to
        // disk is skipped then.
        m_connections.updateFromListModel(m_connectionsModel);
  
        // Store the connections.
        if (m_propsDir != null)
        {
          try
          {
            m_connections.store(m_propsDir, m_connectionsModel);
          }
          catch (java.io.IOException e)
          {
            e.printStackTrace();
            m_bStoreFailed = true;
            JOptionPane.showMessageDialog(this, e.toString(), PROMPT_SAVE_TITLE,
                                          JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    }
  }
  
  public boolean hasUnsavedChanges()
  {
    return m_bConnectionsChanged;
  }
  
  public String getSavePrompt()
  {
    return PROMPT_SAVE_MSG;
  }

  //////////////////////////////////////////////////////
  // IMPLEMENTATION STUFF
  //////////////////////////////////////////////////////
     
  public void actionPerformed(ActionEvent e)
  {
    // Clearing the dirty flag after saving disables the Save button again, unless the store
    // failed.
    saveConnections(false);
    if (!m_bStoreFailed)
      setDirty(false);
  }
     
  /**
   * Builds the list, its scroll pane and, when editable, the New, Edit and Delete buttons; it
   * marks the owning panel dirty on any change to the list model.
   */
  static class ConnectionListPanel extends JPanel 
    implements ActionListener, ListSelectionListener, ListDataListener,
          MouseListener
  {
    private boolean m_bEditable = true;
    private JButton m_newButton = null;
    private JButton m_editButton = null;
    private JButton m_deleteButton = null;
    private ConnectionEditor m_connectionEditor = null;
    private final ConnectionsPanel connectionsPanel;

      ConnectionListPanel(ConnectionsPanel connectionsPanel, 
                          Window window, GridBagConstraints gbc,
                          boolean newAllowed, boolean editAllowed,
                          boolean editable) 
      {
        super(new GridBagLayout());
        this.connectionsPanel = connectionsPanel;
        m_bEditable = editable;

        // Connection List
        connectionsPanel.m_connectionsList.setVisibleRowCount(m_bEditable ? 3 : 4);
        connectionsPanel.m_connectionsList.setFixedCellHeight(20);
        connectionsPanel.m_connectionsList.setFixedCellWidth(202);
        connectionsPanel.m_connectionsList.setSelectionMode(
                            ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(connectionsPanel.m_connectionsList);
        scrollPane.setHorizontalScrollBarPolicy(scrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Fixing the preferred size at its current value, after the fixed cell size and row count
        // are set, keeps the list from resizing to fit its contents.
        scrollPane.setPreferredSize(scrollPane.getPreferredSize());
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(scrollPane, gbc);
        // Resetting fill stops the buttons added next from stretching horizontally.
        gbc.fill = GridBagConstraints.NONE;
        connectionsPanel.m_connectionsList.addListSelectionListener(this);

        // Mouse and model listeners are installed only when editable, because double-click editing
        // and dirty tracking both rely on the buttons and editor created here.
        if (m_bEditable)
        {
          connectionsPanel.m_connectionsList.addMouseListener(this);
          connectionsPanel.m_connectionsModel.addListDataListener(this);

          // Buttons
          gbc.weightx = 50;
          gbc.anchor = gbc.CENTER;
          m_newButton = new JButton(m_rb.getString("new_button_caption"));
          gbc.gridwidth = 1;
          m_newButton.addActionListener(this);
          add(m_newButton, gbc);
    
          m_editButton = new JButton(m_rb.getString("edit_button_caption"));
          m_editButton.setEnabled(false);
          m_editButton.addActionListener(this);
          add(m_editButton, gbc);
    
          m_deleteButton = new JButton(m_rb.getString("delete_button_caption"));
          gbc.gridwidth = GridBagConstraints.REMAINDER;
          m_deleteButton.setEnabled(false); 
          m_deleteButton.addActionListener(this);
          add(m_deleteButton, gbc);

          gbc.gridwidth = 1;
          gbc.insets = new Insets(0, 10, 0, 3);
          
          scrollPane.setName("Connection");
          m_newButton.setName("New...");
          m_editButton.setName("Edit...");
          m_deleteButton.setName("Delete");
          
          // Any Window that is not a Dialog is cast to Frame, so passing another kind of Window
          // throws ClassCastException when editable.
          if (window instanceof Dialog)
          {
            m_connectionEditor = new ConnectionEditor((Dialog)window,
                                                      newAllowed, editAllowed);
          }
          else
          {
            m_connectionEditor = new ConnectionEditor((Frame)window,
                                                      newAllowed, editAllowed);
          }
        }
        connectionsPanel.m_connectionsList.setName("Connection");
      }
  
      public void actionPerformed(ActionEvent he)
      {
        Object src = he.getSource();
        if (src == m_newButton)
        {
          // The new descriptor is added and selected only when the editor reports it was accepted.
          if (m_connectionEditor.showNew(connectionsPanel.m_connectionsModel))
          {
              ConnectionDescriptor cd = m_connectionEditor.getConnectionDescriptor();
              connectionsPanel.m_connectionsModel.addElement(cd);
              connectionsPanel.m_connectionsList.setSelectedValue(cd, true);
          }
        }
        else if (src == m_editButton)
        {
          ConnectionDescriptor cd = (ConnectionDescriptor)connectionsPanel.m_connectionsList.getSelectedValue();
          // The index is read before the editor opens, so the replacement goes to the row that was
          // selected when Edit was pressed.
          int index = connectionsPanel.m_connectionsList.getSelectedIndex();
          if (m_connectionEditor.showEdit(cd, connectionsPanel.m_connectionsModel))
          {
            cd = m_connectionEditor.getConnectionDescriptor();
            // setElementAt fires contentsChanged but not a selection event, so valueChanged is
            // called by hand to refresh the info panel.
            connectionsPanel.m_connectionsModel.setElementAt(cd, index);
            // notify the info panel that the connection value has changed.
            valueChanged(new ListSelectionEvent(connectionsPanel.m_connectionsList, -1, index, false));
          }
        }
        else if (src == m_deleteButton)
        {
          int index = connectionsPanel.m_connectionsList.getSelectedIndex();
          // The Delete button is enabled only while a row is selected, so the index here is not -1
          // when reached through the button.
          connectionsPanel.m_connectionsModel.removeElementAt(index);
          // notify the info panel that the connection has been removed
          valueChanged(new ListSelectionEvent(connectionsPanel.m_connectionsList, index, index, false));
        }
      }
      
      public void valueChanged(ListSelectionEvent se)
      {
        // Only events from the connections list update the info panel and button states.
        if (se.getSource() == connectionsPanel.m_connectionsList)
        {
          ConnectionDescriptor cd = (ConnectionDescriptor)connectionsPanel.m_connectionsList.getSelectedValue();
          connectionsPanel.m_infoPanel.setConnection(cd);
          if (m_bEditable)
          {
            // Edit and Delete are enabled exactly while some connection is selected.
            boolean bNotNull = cd != null;
            m_editButton.setEnabled(bNotNull);
            m_deleteButton.setEnabled(bNotNull);
          }
        }
      }
  
      public void contentsChanged(ListDataEvent lde)
      {
        connectionsPanel.setDirty(true);
      }
      public void intervalAdded(ListDataEvent lde)
      {
        connectionsPanel.setDirty(true);
      }
      public void intervalRemoved(ListDataEvent lde)
      {
        connectionsPanel.setDirty(true);
      }

      public void mouseEntered(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {}
      public void mousePressed(MouseEvent e) {}
      public void mouseReleased(MouseEvent e) {}
      public void mouseClicked(MouseEvent e)
      {
        // A double-click on a selected row acts like pressing Edit.
        if (e.getClickCount() == 2)
        {
          if (connectionsPanel.m_connectionsList.getSelectedIndex() >= 0)
            m_editButton.doClick();
        }
      }
  }
     
  /**
   * Shows driver, URL, user and a masked password for the selected connection; a null connection
   * blanks every field.
   */
  static class ConnectionInfoPanel extends JPanel
  {
    MiniLabel m_driverLabel;
    MiniLabel m_urlLabel;
    MiniLabel m_userLabel;
    MiniLabel m_passwordLabel;
    ConnectionDescriptor m_cd;
    Font m_plainFont;
    Font m_boldFont;
    private final ConnectionsPanel connectionsPanel;

    ConnectionInfoPanel(ConnectionsPanel cp) 
    {
      super(new GridBagLayout());
      connectionsPanel = cp;

      m_driverLabel = new MiniLabel(this);
      m_urlLabel = new MiniLabel(this);
      m_userLabel = new MiniLabel(this);
      m_passwordLabel = new MiniLabel(this);
      setBorder(BorderFactory.createTitledBorder(
                  (BorderFactory.createEtchedBorder()), 
                  m_rb.getString("connection_info_panel_caption")));
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = new Insets(1, 5, 1, 5);
      MiniLabel mniLabel;
      mniLabel = new MiniLabel(this, m_rb.getString("driver_caption"), true);
      gbc.anchor = gbc.EAST;
      gbc.gridwidth = 1;
      add(mniLabel, gbc);
      gbc.anchor = gbc.WEST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      add(m_driverLabel, gbc);
      mniLabel = new MiniLabel(this, m_rb.getString("url_caption"), true);
      gbc.anchor = gbc.EAST;
      gbc.gridwidth = 1;
      add(mniLabel, gbc);
      gbc.anchor = gbc.WEST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      add(m_urlLabel, gbc);
      mniLabel = new MiniLabel(this, m_rb.getString("user_caption"), true);
      gbc.anchor = gbc.EAST;
      gbc.gridwidth = 1;
      add(mniLabel, gbc);
      gbc.anchor = gbc.WEST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      add(m_userLabel, gbc);
      mniLabel = new MiniLabel(this, m_rb.getString("password_caption"), true);
      gbc.anchor = gbc.EAST;
      gbc.gridwidth = 1;
      add(mniLabel, gbc);
      gbc.anchor = gbc.WEST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      add(m_passwordLabel, gbc);
    }
       
    public void setConnection(ConnectionDescriptor cd) 
    {
      m_cd = cd;
      m_driverLabel.setText(cd == null ? "" : cd.getDriver());
      m_urlLabel.setText(cd == null ? "" : cd.getURL());
      m_userLabel.setText(cd == null ? "" : cd.getUser() );
      // The password is shown as one asterisk per character, so only its length is visible; an
      // empty password shows nothing.
      char[] password = new char[] {};
      if (cd != null)
      {
        password = cd.getPassword().toCharArray();
        for (int i = 0; i < password.length; ++i)
          password[i] = '*';
      }
      m_passwordLabel.setText(new String(password));
    }
       
    static class MiniLabel extends JLabel
    {
        private final ConnectionInfoPanel infoPanel;
        
        protected MiniLabel(final ConnectionInfoPanel infoPanel, String name, boolean bold)
        {
          super(name);
          this.infoPanel = infoPanel;

          // The first label built creates both fonts from its default font name at size 10; later
          // labels reuse them.
          if (infoPanel.m_plainFont == null)
          {
            String s = getFont().getName();
            infoPanel.m_plainFont = new Font(s, Font.PLAIN, 10);
            infoPanel.m_boldFont = new Font(s, Font.BOLD, 10);
          }
          setFont(bold ? infoPanel.m_boldFont : infoPanel.m_plainFont);
        }

        MiniLabel(final ConnectionInfoPanel infoPanel)
        {
          // Sizing is measured with the one-character text "A" so the label has a text height, the
          // width is then fixed at 185, and the text is cleared.
          this(infoPanel, "A", false);
          Dimension d = getPreferredSize();
          d.width = 185;
          setPreferredSize(d);
          setText("");
        }
    }
  }
}
