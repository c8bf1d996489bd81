package com.zalberio.beans.util;

import com.zalberio.beans.vmapj.MapDefParams;
import com.zalberio.dp.util.ConnectionDescriptor;
import com.zalberio.mapdefcontainer.FileMapDefContainer;
import com.zalberio.mapdefcontainer.JDBCMapDefContainer;
import com.zalberio.mapdefcontainer.MapDefContainer;
import com.zalberio.util.ControlsFactory;
import com.zalberio.util.FileUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
* A configurable component that can serve as a map container chooser in a save or load dialog.  The component contains tabbed
* panels, one displays defined connections, the other provides a file browser mechanism.<br><br>
*
* Using this component, an application can support saving or loading maps from files or database tables.
*
* <br><br><b>example</b><br><br>
*
* The following code creates and uses a map def chooser panel.  It does not provide any dialog support!<br>
*
* <font color="green">code</font><br><font color="blue">
* MapDefChooserPanel panel =  new MapDefChooserPanel(theOwner, propsDir);<br>
*
* // create & configure a dialog to hold & display the panel<br>
* JDialog chooserDialog = new JDialog(theOwner, true);<br>
* chooserDialog.setSize(...);<br>
* ...(further dialog configuration here)<br><br>
*
* // set the panel mode - in this case, opening or saving a map<br>
* // if you are loading a map:<br>
* panel.setupLoad();<br>
* // if you are saving a map:<br>
* panel.setupSave(<i>name of map to save</i>);<br><br>
*
* // display the dialog<br>
* chooserDialog.getContentPane().add(panel);<br>
* chooserDialog.show();<br><br>
* // once the dialog is dismissed<br>
* MapDefParams params = panel.getMapDefParams();<br>
* if (params != null)<br>{
*
* ...(user clicked 'OK')<br>
*  }<br>
*  else<br>{
*  ...(user clicked 'Cancel')<br>
*  }<br>
* </font><br>
*
*/
public class MapDefChooserPanel extends JPanel implements ActionListener, ListSelectionListener {


  // resource bundle
  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");


  // other strings
  private static final String LINE_FEED_CHAR = "\n";
  private static final String TAB_DATABASE = "Database";
  private static final String TAB_NAMEDRESOURCE = "Named";

  /**
  * keys in dbUrl for each supported database type
  */
  public static final String[] DB_URL_KEYS = {"oracle", "informix", "db2"};

  /**
  * classes for each supported database - match the keys!
  */
  public static final String[] CONTAINER_CLASSES = {
    "com.zalberio.mapdefcontainer.OraSoMapDefContainer",
    "com.zalberio.mapdefcontainer.IusMapDefContainer",
    "com.zalberio.mapdefcontainer.Db2MapDefContainer",
  };


  /**
  * Fired when the component is dismissed.
  */
  public static final String PANEL_DISMISSED = "dismissed";

  /**
  * Value associated with {@link #PANEL_DISMISSED} property to indicate <i>OK</i>.  The index
  * parameter (int) in the event indicates whether the panel was dismissed by hitting 'OK' or 'Cancel'.
  */
  public static final int PANEL_APPROVED = 1;

  /**
  * Value associated with {@link #PANEL_DISMISSED} property to indicate <i>Cancel</i>.  The index
  * parameter (int) in the event indicates whether the panel was dismissed by hitting 'OK' or 'Cancel'.
  **/
  public static final int PANEL_CANCELLED = 2;


  // strings used for the chooser buttons - fetched from localised params
  private static final String LOAD_BUTTON_CAPTION =
    m_rb.getString("load_button_caption");
  private static final String SAVE_BUTTON_CAPTION =
    m_rb.getString("save_button_caption");
  private static final String LOAD_BUTTON_ACCEL =
    m_rb.getString("load_button_accelerator");
  private static final String SAVE_BUTTON_ACCEL =
    m_rb.getString("save_button_accelerator");

  // error message strings used in the panel - fetched from localised params
  private static final String NO_CONNECTION_TITLE =
    m_rb.getString("no_connection_title");
  private static final String NO_CONNECTION_MSG =
    m_rb.getString("no_connection_msg_1") + LINE_FEED_CHAR + m_rb.getString("no_connection_msg_2");
  private static final String NO_TABLE_TITLE =
    m_rb.getString("no_table_title");
  private static final String NO_TABLE_MSG =
    m_rb.getString("no_table_msg");
  private static final String NO_NAME_COL_TITLE =
    m_rb.getString("no_name_col_title");
  private static final String NO_NAME_COL_MSG =
    m_rb.getString("no_name_col_msg");
  private static final String NO_MAPDEF_COL_TITLE =
    m_rb.getString("no_mapdef_col_title");
  private static final String NO_MAPDEF_COL_MSG =
    m_rb.getString("no_mapdef_col_msg");
  private static final String NO_SQL_TITLE =
    m_rb.getString("no_sql_title");
  private static final String NO_LOAD_SQL_MSG =
    m_rb.getString("no_load_sql_msg");
  private static final String NO_SAVE_SQL_MSG =
    m_rb.getString("no_save_sql_msg");
  private static final String NO_MAPDEF_TITLE =
    m_rb.getString("no_mapdef_title");
  private static final String NO_MAPDEF_MSG =
    m_rb.getString("no_mapdef_msg_1") + LINE_FEED_CHAR + m_rb.getString("no_mapdef_msg_2");
  private static final String NO_MAP_NAME_TITLE =
    m_rb.getString("no_map_name_title");
  private static final String NO_MAP_NAME_MSG =
    m_rb.getString("no_map_name_msg");
  private static final String CANT_CONNECT_TITLE =
    m_rb.getString("connection_failed_title");
  private static final String CANT_CONNECT_MSG =
    m_rb.getString("failed_to_connect_msg_1") + LINE_FEED_CHAR + LINE_FEED_CHAR; // appended with exception msg!
  private static final String BAD_TABLE_TITLE =
    m_rb.getString("bad_table_title");
  private static final String BAD_TABLE_MSG_1 =
    m_rb.getString("bad_table_msg_1");
  private static final String BAD_TABLE_MSG_2 =
    m_rb.getString("bad_table_msg_2");
  private static final String END_MSG =
    m_rb.getString("end_msg");
  private static final String NAME_COL_NO_EXIST_TITLE =
    m_rb.getString("name_col_no_exist_title");
  private static final String BAD_NAME_COL_MSG =
    m_rb.getString("bad_name_col_msg");
  private static final String COL_NO_EXIST_MSG =
    m_rb.getString("col_no_exist_msg");
  private static final String MAPDEF_COL_NO_EXIST_TITLE =
    m_rb.getString("mapdef_col_no_exist_title");
  private static final String BAD_MAPDEF_COL_MSG =
    m_rb.getString("bad_mapdef_col_msg");
  private static final String CHECK_SAVE_RELATIVEPATH =
    m_rb.getString("check_save_relativePath_caption");
  private static final String NEED_LOAD_SQL_TITLE =
    m_rb.getString("Need_load_sql_title");
  private static final String NEED_LOAD_SQL_MSG =
  (new StringBuffer()).append(m_rb.getString("Need_load_sql_msg_1")).append(LINE_FEED_CHAR)
  .append(m_rb.getString("Need_load_sql_msg_2")).append(LINE_FEED_CHAR).append(LINE_FEED_CHAR)
  .append(m_rb.getString("Need_load_sql_msg_3")).toString();
  private static final String SPECIFY_LOAD_SQL_TITLE =
    m_rb.getString("Specify_load_sql_title");
  private static final String SPECIFY_LOAD_SQL_MSG =
    m_rb.getString("Specify_load_sql_msg");

  protected static final String MDF_EXTENSION = "mdf";
  protected static final String GST_EXTENSION = "gst";


  private static final String MAP_DEF_FILES_DESC =
    m_rb.getString("map_def_files_description");

  /**
  * A filter that only selects .mdf files.
  **/
  private static final ExtensionFileFilter MDF_FILTER =
    new ExtensionFileFilter(new String[]{MDF_EXTENSION}, MAP_DEF_FILES_DESC);


  PropertyChangeSupport m_propertyChangeSupport = new PropertyChangeSupport(this);

  // owner windows
  Window m_owner;
  String m_propsDir;

  // holds params for chosen map def
  MapDefParams m_mapDefParams;

  // holds container for chosen map def
  MapDefContainer m_container;

  // holds name of chosen map
  String m_mapName;

  // connection management
  ConnectionsPanel m_connectionsPanel = null;

  // File Chooser to use
  JFileChooser m_fileChooser = null;


  FileFilter m_fileFilter = null;

  // constitiuents of the database panel!

  // holds reference to radio button marking the table used by MapInfo
  JRadioButton m_useMIMapDefsRadio =
    new JRadioButton(m_rb.getString("mi_map_defs_radio_caption"), true);
  // holds reference to radio button marking that user supplied table information
  JRadioButton m_useTableRadio =
    new JRadioButton(m_rb.getString("table_radio_caption"));
  // holds reference to table name field
  JTextField m_tableText = new JTextField(11);
  JLabel m_nameColLabel =
    new JLabel("     " + m_rb.getString("name_col_caption"));
  // holds reference to name column field
  JTextField m_nameColText = new JTextField(11);
  JLabel m_mapDefColLabel =
    new JLabel(m_rb.getString("map_def_col_caption"));
  // holds reference to mapdef column field
  JTextField m_mapDefColText = new JTextField(11);
  // holds reference to radio button marking that user supplied SQL statement
  JRadioButton m_useSQLRadio =
    new JRadioButton(m_rb.getString("sql_radio_caption"));
  // holds reference to sql field for table query
  JTextField m_sqlText = new JTextField(33);

  // list box holds the names of the existing map defs defined in the table
  DefaultListModel m_mapDefsModel = new DefaultListModel();
  JButton m_refreshButton =
    new JButton(m_rb.getString("refresh_button_caption"));
  JLabel m_existingLabel =
    new JLabel(m_rb.getString("existing_label_caption"));
  JList m_mapDefsList = new JList(m_mapDefsModel);

  // holds reference to field where user can supply map name
  JLabel m_mapDefNameLabel =
    new JLabel(m_rb.getString("map_name_label_caption"));
  JTextField m_mapDefNameText = new JTextField(10);

  // approve and cancel buttons of the database panel
  JButton m_approveButton = new JButton();
  JButton m_cancelButton =
    new JButton(m_rb.getString("cancel_button_caption"));

  // holds reference to tabbed pane used to group file and database chooser panels
  JTabbedPane m_tabbedPane = new JTabbedPane();

  // holds reference to button that indicates to save the file as a relative path
  private JCheckBox m_relativePathCheck = new JCheckBox();
  private JLabel m_checkBoxLabel = new JLabel(CHECK_SAVE_RELATIVEPATH);

  boolean m_bLoadMode = true;

  boolean m_bApproved = false;

  private JTabbedPane tabbedSource = new JTabbedPane();


  /**
  * Create a map def chooser with the given owner and properties directory.
  * When used with a data provider panel, the properties directory should match
  * the one passed to the panel.
  ***/
  public MapDefChooserPanel(Window owner, String propsDir) {
    super(new BorderLayout());
    m_owner = owner;
    m_propsDir = propsDir;
    setName("MapDefChooserPanel");

    // create the file chooser
    m_fileChooser = getFileChooser();
    m_fileChooser.addActionListener(this);
    m_fileChooser.setName("File");
    // add the file chooser to the tabbed pane
    m_tabbedPane.add(m_fileChooser, m_rb.getString("file_tab_caption"));
    m_tabbedPane.setName("TabbedPane");

    // create the database panel
    JPanel panel = new JPanel(new BorderLayout());
    panel.setName(TAB_DATABASE);
    // instantiate the default connections panel
    if(owner instanceof Dialog) {
      // The owner must be a Dialog, a Frame or null. Any other Window fails the cast below with
      // ClassCastException.
      m_connectionsPanel = new ConnectionsPanel((Dialog)owner, propsDir, true, false,false);
    } else {
      m_connectionsPanel = new ConnectionsPanel((Frame)owner, propsDir, true, false,false);
    }
    m_connectionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), m_rb.getString("connection_panel_caption")));
    m_connectionsPanel.setName("ConnectionsPanel");

    // add the connections panel
    Insets insets = new Insets(0,0,0,0);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.insets = insets;
    panel.add(m_connectionsPanel,BorderLayout.NORTH);

    // add the MapDefinitions panel
    JPanel panel1 = new JPanel(new BorderLayout());
    panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), m_rb.getString("table_panel_caption")));
    panel1.setName("tablepanel");
    ButtonGroup group = new ButtonGroup();

    m_useMIMapDefsRadio.addActionListener(this);
    group.add(m_useMIMapDefsRadio);
    JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    panel2.add(m_useMIMapDefsRadio);
    panel2.setName("mipanel");
    panel1.add(panel2, BorderLayout.NORTH);

    JPanel panel3 = new JPanel(new GridLayout(3, 1));
    panel3.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    panel3.setName("leftPanel");

    m_useTableRadio.addActionListener(this);
    group.add(m_useTableRadio);
    panel3.add(m_useTableRadio);
    panel3.add(m_nameColLabel);
    m_useSQLRadio.addActionListener(this);
    group.add(m_useSQLRadio);
    panel3.add(m_useSQLRadio);

    panel1.add(panel3, BorderLayout.WEST);

    JPanel panel4 = new JPanel(new GridLayout(3, 1));
    panel4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
    JPanel panel5 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    panel5.add(m_tableText);
    panel4.add(panel5);
    JPanel panel6 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    panel6.add(m_nameColText);
    panel6.add(Box.createHorizontalStrut(10));
    panel6.add(m_mapDefColLabel);
    panel6.add(m_mapDefColText);
    panel4.add(panel6);
    JPanel panel7 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    panel7.add(m_sqlText);
    panel4.add(panel7);

    panel1.add(panel4, BorderLayout.EAST);

    panel.add(panel1, BorderLayout.CENTER);

    constraints.anchor = GridBagConstraints.NORTH;
    JPanel panel8 = new JPanel(new GridBagLayout());
    panel8.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), m_rb.getString("map_def_panel_caption")));

    JPanel panel9 = new JPanel(new GridBagLayout());
    constraints.insets = new Insets(0,5,5,4);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.anchor = GridBagConstraints.NORTHEAST;
    panel9.add(m_existingLabel, constraints);
    constraints.insets = new Insets(5,5,3,4);
    constraints.anchor = GridBagConstraints.SOUTHEAST;
    m_refreshButton.addActionListener(this);
    panel9.add(m_refreshButton, constraints);
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.NORTH;
    panel8.add(panel9, constraints);

    m_mapDefsList.setVisibleRowCount(3);
    m_mapDefsList.setFixedCellHeight(20);
    m_mapDefsList.setFixedCellWidth(140);
    m_mapDefsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_mapDefsList.addListSelectionListener(this);
    JScrollPane pane = new JScrollPane(m_mapDefsList);
    constraints.insets = new Insets(5,4,5,5);
    pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // Pins the scroll pane at the size computed now, from 3 visible rows of 20 px each and 140 px
    // cell width. Later list contents then do not change the layout.
    pane.setPreferredSize(pane.getPreferredSize());
    panel8.add(pane, constraints);

    JPanel panel10 = new JPanel();

    JPanel panel11 = new JPanel(new GridBagLayout());
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.insets = new Insets(0,7,1,7);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    panel11.add(m_mapDefNameLabel, constraints);
    constraints.insets = new Insets(1,7,5,7);
    panel11.add(m_mapDefNameText, constraints);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    panel8.add(panel11, constraints);
    constraints.gridwidth = 1;

    constraints.insets = insets;
    panel10.add(panel8);

    JPanel panel12 = new JPanel(new GridBagLayout());
    constraints.insets = new Insets(7,7,7,7);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    // Copied from the cancel button before the approve caption is set in setupChooser. The approve
    // button keeps the cancel button's size whatever its later caption.
    m_approveButton.setPreferredSize(m_cancelButton.getPreferredSize());
    m_approveButton.addActionListener(this);
    panel12.add(m_approveButton, constraints);
    m_cancelButton.addActionListener(this);
    panel12.add(m_cancelButton, constraints);
    constraints.insets = insets;
    constraints.anchor = GridBagConstraints.SOUTHEAST;
    panel10.add(panel12);
    panel.add(panel10, BorderLayout.SOUTH);

    // Stays "FALSE" if reading the properties file fails in either caught way, so the database tab
    // stays enabled by default.
    String tmp = "FALSE";
    // get, load the Hide database panel from the property file
    try {
      Properties p = new Properties();
      InputStream file = FileUtilities.getFileAsStream("addlayerwizard.properties");
      p.load(file);
      tmp = p.getProperty("hideDatabaseTab", "FALSE");
    } catch (NullPointerException ne) {
      System.err.println("File not found :addlayerwizard.properties ");
      ne.printStackTrace();
    } catch (IOException ioe) {
      System.err.println("File cannot be loaded : addlayerwizard.properties");
      ioe.printStackTrace();
    }
    // add the database panel to the tabbed pane
    m_tabbedPane.add(panel, m_rb.getString("database_tab_caption"));
    // Index 1 is the database tab only because the file chooser was added first, at index 0. Keep
    // that order of adds or this disables the wrong tab.
    if( "TRUE".equalsIgnoreCase(tmp)) {
      // disable the panel
      m_tabbedPane.setEnabledAt(1,false);
    }
    // add the tabbed pane to this panel
    add(m_tabbedPane, BorderLayout.CENTER);

    // Save As relative path:
    JPanel panel13 = new JPanel(new FlowLayout(FlowLayout.RIGHT,15, -1));
    panel13.setBorder(BorderFactory.createMatteBorder(0,0,0,0,Color.GRAY));
    panel13.add(m_checkBoxLabel);
    panel13.add(m_relativePathCheck);
    add(panel13, BorderLayout.SOUTH);

    // fire the state change when tab was selected
    // add listener for state changed
    ChangeListener changeListener = new ChangeListener() {
      public void stateChanged(ChangeEvent changeEvent) {
        tabbedSource = (JTabbedPane) changeEvent.getSource();
        // Tabs are told apart by the component names set with setName, so renaming the database
        // panel breaks both checks here.
        if( tabbedSource.getSelectedComponent().getName().equals(TAB_DATABASE)) {
          // Reload the database list
          m_connectionsPanel.reloadConnections();
        }
        if( tabbedSource.getSelectedComponent().getName().equals(TAB_DATABASE)||tabbedSource.getSelectedComponent().getName().equals(TAB_NAMEDRESOURCE)) {
          // For Database tab and Named Resource, no relativePath option
          m_relativePathCheck.setVisible(false);
          m_checkBoxLabel.setVisible(false);
        }
        else {
          // for save & file tab
          if(!isLoadMode()) {
            m_relativePathCheck.setVisible(true);
            m_checkBoxLabel.setVisible(true);
          }
        }
      }
    };

    // bind the listener with the tabbed pane
    m_tabbedPane.addChangeListener(changeListener);
    // The click below goes through actionPerformed, which calls setTableQueryControls(false,
    // false). Without it, the table and SQL fields start enabled even though the MAPINFO radio is
    // selected.
    validate();

    // default state of radio buttons requires this!
    m_useMIMapDefsRadio.doClick();

    m_useMIMapDefsRadio.setName("Use MAPINFO.MAPDEFINITIONS Table");
    m_useTableRadio.setName("Use Table:");
    m_tableText.setName("Use Table");
    m_nameColText.setName("Name Column:");
    m_mapDefColText.setName("Map Def Column:");
    m_useSQLRadio.setName("Use SQL:");
    m_sqlText.setName("Use SQL");
    m_refreshButton.setName("Refresh");
    m_mapDefsList.setName("Existing Maps:");
    m_mapDefNameText.setName("Map Name:");
    m_approveButton.setName("Load");
    m_cancelButton.setName("Cancel");

  }


  /**
  * Prepare this component for a map def load operation.  Optionally display the contents of the
  * <code>FileMapDefContainer</code> in the file chooser portion of the control.
  * After prepare load, you can then immediately display this component as a modal dialog or glass pane.
  * @param container  an optional preset point the user's file selection
  */
  public void setupLoad(FileMapDefContainer container) {
    if (container != null)
      m_fileChooser.setCurrentDirectory(new File(container.getDirectory()));
    m_mapDefNameText.setText("");
    // The tab change listener does not fire when the database tab is already selected, so
    // connections are reloaded here instead.
    if( TAB_DATABASE.equals(m_tabbedPane.getSelectedComponent().getName()) ) {
      m_connectionsPanel.reloadConnections();
    }
    setupChooser(true);
  }


  /**
  * Prepare this component for a map def load operation.  After prepare load, you can then immediately display
  * this component as a modal dialog or glass pane.
  */
  public void setupLoad() {
    setupLoad(null);
  }

  /**
  * Prepare this component for a map def save operation.  After prepare save, you can then immediately display
  * this component as a modal dialog or glass pane.
  * @param name  the name to use in the appropriate text field
  * @param container  an optional preset point the user's file selection
  */

  public void setupSave(String name, FileMapDefContainer container) {
    String theMapDefName = null;
    String theFileName = null;
    if (name != null) {

      // Matches the first ".mdf" in any case. "Roads" gives map name "Roads" and file "Roads.mdf".
      // "Roads.MDF" gives extPtr 5, map name "Roads", and the file name unchanged. "a.mdf.bak"
      // gives map name "a".
      int extPtr = name.toLowerCase().indexOf("."+MDF_EXTENSION);
      if (extPtr == -1) {
        theMapDefName = name;
        theFileName = name + "." + MDF_EXTENSION;
      }
      else {
        theFileName = name;
        theMapDefName = name.substring(0, extPtr);
      }
    }

    if (theMapDefName != null) {
      m_mapDefNameText.setText(theMapDefName);
    }
    else {
      m_mapDefNameText.setText("");
    }

    if (container != null) {
      String theDirectory = container.getDirectory();
      File selFile = null;
      // With no name given, the chooser is pointed at the directory itself.
      if (theFileName == null)
        selFile = new File(theDirectory);
      else
        selFile = new File(theDirectory, theFileName);

      m_fileChooser.setSelectedFile(selFile);
    }

    if(m_tabbedPane.getSelectedComponent().getName().equals(TAB_DATABASE)) {
      m_connectionsPanel.reloadConnections();
    }

    setupChooser(false);
  }


  /**
  * Prepare this component for a map def save operation.  After prepare save, you can then immediately display
  * this component as a modal dialog or glass pane.
  * @param name  the name to use in the appropriate text field
  */

  public void setupSave(String name) {
    setupSave(name, null);
  }



  protected void setupChooser(boolean bLoadMode) {
    m_bLoadMode = bLoadMode;
    // The checkbox is hidden first and shown again only for a save on a tab other than database or
    // named. A load always leaves it hidden.
    m_relativePathCheck.setVisible(false);
    m_checkBoxLabel.setVisible(false);
    m_fileChooser.setDialogType(bLoadMode ? JFileChooser.OPEN_DIALOG :
      JFileChooser.SAVE_DIALOG);
    m_fileChooser.setApproveButtonText(bLoadMode ? LOAD_BUTTON_CAPTION : SAVE_BUTTON_CAPTION);
    // Only the first character of each accelerator string is used. An empty string would throw
    // StringIndexOutOfBoundsException.
    m_fileChooser.setApproveButtonMnemonic(bLoadMode ? LOAD_BUTTON_ACCEL.charAt(0) : SAVE_BUTTON_ACCEL.charAt(0));
    m_approveButton.setText(bLoadMode ? LOAD_BUTTON_CAPTION : SAVE_BUTTON_CAPTION);
    if(!isLoadMode()) {
      if(!m_tabbedPane.getSelectedComponent().getName().equals(TAB_DATABASE)&& !m_tabbedPane.getSelectedComponent().getName().equals(TAB_NAMEDRESOURCE)) {
        // for save & file tab
        m_relativePathCheck.setVisible(true);
        m_checkBoxLabel.setVisible(true);
      }
    }

    // Clears the map def list so names fetched in an earlier session are not offered until Refresh
    // is pressed again.
    m_connectionsPanel.refreshConnections();
    m_mapDefsModel.removeAllElements();

    m_mapDefNameLabel.setEnabled(!bLoadMode);
    m_mapDefNameText.setEnabled(!bLoadMode);
    m_mapDefNameText.setEditable(!bLoadMode);
  }


  protected boolean isLoadMode() {
    return m_bLoadMode;
  }


  protected JTabbedPane getTabbedPane() {
    return m_tabbedPane;
  }


  protected void dismissPanel(boolean ok)  {
    // save the connection list
    m_connectionsPanel.saveConnections(!ok);
    int option = ok ? PANEL_APPROVED : PANEL_CANCELLED;
    // PropertyChangeSupport fires only when old and new values differ. Old is always 0 and new is
    // 1 or 2, so every dismissal reaches the listeners.
    m_propertyChangeSupport.firePropertyChange(PANEL_DISMISSED, 0, option);
  }


  /**
   * Null before any approval and after a cancel, from either the file chooser or the database tab.
   */
  public MapDefParams getMapDefParams() {
    return m_mapDefParams;
  }


  public void setMapDefParams(MapDefParams mdp) {
    m_mapDefParams = mdp;
  }


  public MapDefContainer getMapDefContainer() {
    return m_container;
  }


  /**
   * The panel owns the held container, so replacing it, including with null, disposes the previous
   * one first. Do not pass in the container already held: it would be disposed and then kept.
   */
  public void setMapDefContainer(MapDefContainer container) {
    if (m_container != null) {
      m_container.dispose();
    }
    m_container = container;
  }


  public String getMapName() {
    return m_mapName;
  }


  public void setMapName(String name) {
    m_mapName = name;
  }




  // ListSelection Listener
  public void valueChanged(ListSelectionEvent ev) {
    // Only in save mode does picking an existing map copy its name into the name field. In load
    // mode the selection is read directly when the container is built. A null value comes from
    // cleared or deselected lists and is ignored.
    if (!m_bLoadMode) {
      String mapName = (String)m_mapDefsList.getSelectedValue();
      if (mapName != null) {
        m_mapDefNameText.setText(mapName);
      }
    }

  }




  // ActionListener

  public void actionPerformed(ActionEvent evt) {
    Object srcObj = evt.getSource();
    // clicked on the file chooser
    if (srcObj instanceof JFileChooser) {
      String command = evt.getActionCommand();
      if (command.equals(JFileChooser.APPROVE_SELECTION)) {
        File selFile = m_fileChooser.getSelectedFile();
        String folder = selFile.getParent();
        // The map name is the file name including its extension, and the container is built from
        // the parent folder.
        m_mapName = selFile.getName();
        setMapDefContainer(getFileMapDefContainer(folder));
        m_mapDefParams = new MapDefParams(m_container, m_mapName);
        dismissPanel(true);
      }
      else if (command.equals(JFileChooser.CANCEL_SELECTION)) {
        // Cancelling releases and disposes any held container so the caller does not get stale
        // results.
        setMapDefContainer(null);
        m_mapName = null;
        m_mapDefParams = null;
        dismissPanel(false);
      }
    }

    // clicked on database chooser button
    else if (srcObj == m_approveButton) {
      // Order matters. The controls are validated, then the container is built, and only then are
      // the name and params set. If building fails, the panel stays open with no container held.
      if (validateControls()) {
        if (buildJDBCMapDefContainer()) {
          buildJDBCMapName();
          m_mapDefParams = new MapDefParams(m_container, m_mapName);
          dismissPanel(true);
        }
      }
    }

    else if (srcObj == m_cancelButton) {
      setMapDefContainer(null);
      m_mapName = null;
      m_mapDefParams = null;
      dismissPanel(false);
    }

    else if (srcObj == m_refreshButton) {
      refreshMapDefinitions();
    }

    else if (srcObj == m_useMIMapDefsRadio) {
      setTableQueryControls(false, false);
    }

    else if (srcObj == m_useTableRadio) {
      setTableQueryControls(true, false);
      m_tableText.requestFocus();
    }

    else if (srcObj == m_useSQLRadio) {
      setTableQueryControls(false, true);
      m_sqlText.requestFocus();
    }

  }


  private boolean buildJDBCMapDefContainer() {
    boolean bRet = false;
    ConnectionDescriptor con = m_connectionsPanel.getSelectedConnection();
    JDBCMapDefContainer mdc = null;
    try {
      // use the url to determine which container class to use
      String url = con.getURL();
      String className = getClassNameForURL(url);
      // The named class must have a public no-argument constructor and extend JDBCMapDefContainer.
      // Any failure here, or in init below, is shown as a connection failure together with the
      // exception message.
      mdc = (JDBCMapDefContainer)Class.forName(className).newInstance();
      // if using Oracle So, ask to supply load sql
      String loadSQL = null;
      // Saving to an OraSo container through a user SQL statement also needs a load statement. If
      // the user declines the prompt or cancels the input, mdc becomes null and this returns false
      // without a message, leaving the panel open.
      if (!m_bLoadMode && className.indexOf("OraSoMapDefContainer") != -1 && m_useSQLRadio.isSelected()) {
        if (JOptionPane.showConfirmDialog(this, NEED_LOAD_SQL_MSG, NEED_LOAD_SQL_TITLE, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
          loadSQL = JOptionPane.showInputDialog(this, SPECIFY_LOAD_SQL_MSG, SPECIFY_LOAD_SQL_TITLE, JOptionPane.QUESTION_MESSAGE);
          if (loadSQL == null) {
            mdc = null;
          }
        }
        else {
          mdc = null;
        }

      }
      if (mdc != null) {
        // These defaults apply when the MAPINFO radio is selected.
        String table = "MAPINFO.MAPDEFINITIONS";
        String nameCol = "NAME";
        String mapDefCol = "MAPDEF";
        String saveSQL = null;
        if (m_useTableRadio.isSelected()) {
          table = m_tableText.getText();
          nameCol = m_nameColText.getText();
          mapDefCol = m_mapDefColText.getText();
        }
        else if (m_useSQLRadio.isSelected()) {
          String sql = m_sqlText.getText();
          // The SQL field feeds the load statement in load mode and the save statement in save
          // mode. An OraSo load statement from the prompt above is kept alongside it.
          if (m_bLoadMode) {
            loadSQL = sql;
          }
          else {
            saveSQL = sql;
          }
        }
        mdc.init(con, table, nameCol, mapDefCol, loadSQL, saveSQL);
        bRet = true;
      }
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this, CANT_CONNECT_MSG + ex.getMessage(), CANT_CONNECT_TITLE, JOptionPane.WARNING_MESSAGE);
      mdc = null;
    }
    finally {
      // Runs on every path, so the panel ends up holding either the new container or null. Either
      // way the previous container is disposed.
      setMapDefContainer(mdc);
    }

    return bRet;
  }


  private String getClassNameForURL(String url) {
    String key = null;
    for (int i = 0; i < DB_URL_KEYS.length; i++) {
      if (url.toLowerCase().indexOf(DB_URL_KEYS[i]) > -1) {
        key = CONTAINER_CLASSES[i];
        break;
      }
    }
    if (key == null) {
      // Any URL that contains none of the keys gets the generic container.
      key = "com.zalberio.mapdefcontainer.JDBCMapDefContainer";
    }
    return key;
  }


  /**
   * In load mode the name comes from the list, in save mode from the name field. validateControls
   * has already ensured that the relevant one is set, except for a load in SQL mode, where it may
   * be null.
   */
  private void buildJDBCMapName() {
    if (m_bLoadMode) {
      m_mapName = (String)m_mapDefsList.getSelectedValue();
    }
    else {
      m_mapName = m_mapDefNameText.getText();
    }
  }


  private boolean validateControls() {
    boolean bReadyToLoad = false;
    if (validateConnectionAndTable()) {
      // do other validations on controls here
      String msgTitle = null;
      String msg = null;
      JComponent theCntrl = null;
      // In SQL mode no list selection is required, even when loading. Only an empty SQL field is
      // rejected. Whitespace alone passes.
      if (m_useSQLRadio.isSelected()) {
        if (m_sqlText.getText().length() == 0) {
          msgTitle = NO_SQL_TITLE;
          if (m_bLoadMode) {
            msg = NO_LOAD_SQL_MSG;
          }
          else {
            msg = NO_SAVE_SQL_MSG;
          }
          theCntrl = m_sqlText;
        }
      }
      else if (m_bLoadMode) {
        Object selObj = m_mapDefsList.getSelectedValue();
        if (selObj == null) {
          msgTitle = NO_MAPDEF_TITLE;
          msg = NO_MAPDEF_MSG;
          theCntrl = m_mapDefsList;
        }
      }

      if (msg == null) {
        if (!m_bLoadMode) {
          String mapName = m_mapDefNameText.getText();
          if ( mapName.length() == 0) {
            msgTitle = NO_MAP_NAME_TITLE;
            msg = NO_MAP_NAME_MSG;
            theCntrl = m_mapDefNameText;
          }
        }
      }

      // When msg is set in this method, theCntrl is always set too, so requestFocus below is
      // reached only with a control.
      if (msg == null) {
        bReadyToLoad = true;
      }
      else {
        JOptionPane.showMessageDialog(this, msg, msgTitle, JOptionPane.WARNING_MESSAGE);
        theCntrl.requestFocus();
      }
    }
    return bReadyToLoad;
  }


  private boolean validateConnectionAndTable() {
    if (m_owner != null) {
      // The wait cursor is set on the owner and reset before any message box, because the table
      // check below may reach the database.
      m_owner.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
    String msgTitle = null;
    String msg = null;
    boolean bSuccess = false;
    JTextField theCntrl = null;
    ConnectionDescriptor con = m_connectionsPanel.getSelectedConnection();
    String table = "MAPINFO.MAPDEFINITIONS";
    String nameCol = "NAME";
    String mapDefCol = "MAPDEF";
    if (con == null) {
      msgTitle = NO_CONNECTION_TITLE;
      msg = NO_CONNECTION_MSG;
    }
    else if (m_useTableRadio.isSelected()) {
      table = m_tableText.getText();
      nameCol = m_nameColText.getText();
      mapDefCol = m_mapDefColText.getText();
      if (table.length() == 0) {
        msgTitle = NO_TABLE_TITLE;
        msg = NO_TABLE_MSG;
        theCntrl = m_tableText;
      }
      else if (nameCol.length() == 0) {
        msgTitle = NO_NAME_COL_TITLE;
        msg = NO_NAME_COL_MSG;
        theCntrl = m_nameColText;
      }
      else if (mapDefCol.length() == 0) {
        msgTitle = NO_MAPDEF_COL_TITLE;
        msg = NO_MAPDEF_COL_MSG;
        theCntrl = m_mapDefColText;
      }
    }

    // No table check is made in SQL mode or when a message is already set. With no connection
    // selected, msg is set, so con is never used here while null.
    if (msg == null && !m_useSQLRadio.isSelected()) {
      JDBCMapDefContainer mdc = null;
      // A SQLException leaves msg null, so the check counts as passed.
      try {
        String user = null;
        mdc = new JDBCMapDefContainer(con, table, nameCol, mapDefCol);
        // get the table and user names from the container
        table = mdc.getTable();
        user =  mdc.getUser();
        // a qualified table name carries its own owner
        int index = table.indexOf(".");
        if(index != -1) {
        	user = table.substring(0, index);
        	table = table.substring(index + 1);
        }
        // Bits are tested in the order table, name column, map def column, and only the first
        // problem is reported. For example, flags 6 gives only the name column message.
        int flags = mdc.verifyTableAndColumns();
        // flag bits: 1 = bad table, 2 = bad name column, 4 = bad mapdef column
        if ((flags & 1) == 1) {
          msgTitle = BAD_TABLE_TITLE;
          msg = BAD_TABLE_MSG_1 + table + BAD_TABLE_MSG_2 + user + END_MSG;
          theCntrl = m_tableText;
        }
        else if ((flags & 2) == 2) {
          msgTitle = NAME_COL_NO_EXIST_TITLE;
          msg = BAD_NAME_COL_MSG + mdc.getNameColumn() + COL_NO_EXIST_MSG + table + END_MSG;
          theCntrl = m_nameColText;
        }
        else if ((flags & 4) == 4) {
          msgTitle = MAPDEF_COL_NO_EXIST_TITLE;
          msg = BAD_MAPDEF_COL_MSG + mdc.getMapDefColumn() + COL_NO_EXIST_MSG + table + END_MSG;
          theCntrl = m_mapDefColText;
        }
      }
      catch (SQLException se) {
        // ignored
      }
      finally {
        if (mdc != null) {
          mdc.dispose();
        }
      }
    }

    if (m_owner != null) {
      m_owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    if (msg == null) {
      bSuccess = true;
    }
    else {
      // theCntrl is null in the no-connection case, so focus is only moved when a field is at
      // fault.
      JOptionPane.showMessageDialog(this, msg, msgTitle, JOptionPane.WARNING_MESSAGE);
      if (theCntrl != null) {
        theCntrl.requestFocus();
      }
    }

    return bSuccess;
  }


  private void refreshMapDefinitions() {
    if (validateConnectionAndTable()) {
      // Not reached in SQL mode, since that mode disables the refresh button. The else branch
      // therefore always means the table radio.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      ConnectionDescriptor con = m_connectionsPanel.getSelectedConnection();
      JDBCMapDefContainer mdc = null;
      try {
        if (m_useMIMapDefsRadio.isSelected()) {
          mdc = new JDBCMapDefContainer(con);
        }
        else {
          String table = m_tableText.getText();
          String nameCol = m_nameColText.getText();
          String mapDefCol = m_mapDefColText.getText();
          mdc = new JDBCMapDefContainer(con, table, nameCol, mapDefCol);
        }
        // The list is cleared only after the container has been constructed. If that constructor
        // throws, the previous entries stay in the list.
        m_mapDefsModel.removeAllElements();
        Vector maps = mdc.getMapDefinitions();
        if (maps != null) {
          for (int i = 0; i < maps.size(); i++) {
            m_mapDefsModel.addElement(maps.elementAt(i));
          }
        }
      }
      catch (SQLException ex) {
        JOptionPane.showMessageDialog(this, CANT_CONNECT_MSG + ex.getMessage(), CANT_CONNECT_TITLE, JOptionPane.WARNING_MESSAGE);
      }
      finally {
        if (mdc != null) {
          mdc.dispose();
        }
        mdc = null;
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }


  /**
   * Callers never pass both flags as true. The existing-maps list and refresh button are off in
   * SQL mode because the statement, not a table, supplies the map defs.
   */
  private void setTableQueryControls(boolean bAll, boolean bSQL) {
    m_tableText.setEnabled(bAll);
    m_tableText.setEditable(bAll);
    m_nameColLabel.setEnabled(bAll);
    m_nameColText.setEnabled(bAll);
    m_nameColText.setEditable(bAll);
    m_mapDefColLabel.setEnabled(bAll);
    m_mapDefColText.setEnabled(bAll);
    m_mapDefColText.setEditable(bAll);

    m_sqlText.setEnabled(bSQL);
    m_sqlText.setEditable(bSQL);

    m_existingLabel.setEnabled(!bSQL);
    m_refreshButton.setEnabled(!bSQL);
    m_mapDefsList.setEnabled(!bSQL);


  }






  // Add-remove property change listeners.
  /**
  * Register the given property change listener with this panel.  The events are documented by this class.
  * @param listener  the listener to register
  **/

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    // Listeners go to the support object JComponent keeps, for the panel's ordinary Swing property
    // changes, and to this panel's own support object, for PANEL_DISMISSED. The latter is not yet
    // set while the base constructor installs the UI.
    super.addPropertyChangeListener(listener);
    if (m_propertyChangeSupport != null) {
      m_propertyChangeSupport.addPropertyChangeListener(listener);
    }
  }


  /**
  * Unregister the given property change listener from this panel.
  * @param listener  the listener to unregister
  **/

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    super.removePropertyChangeListener(listener);
    m_propertyChangeSupport.removePropertyChangeListener(listener);
  }


  /**
  * Get a ControlsFactory object for manipulating components.
  * @return  a ControlsFactory object
  */
  protected ControlsFactory getControlsFactory()  {
    return new ControlsFactory();
  }

  // Protected for subclasses

  /**
  * Return a file chooser to use in this class.
  * @return  a JFileChooser
  */
  protected JFileChooser getFileChooser() {
    // Called from the constructor, so an override runs before the subclass's own fields are
    // initialised and must not rely on them. The same holds for getControlsFactory, which this
    // calls.
    JFileChooser chooser = getControlsFactory().createFileChooser();
    chooser.addChoosableFileFilter(MDF_FILTER);
    chooser.setFileFilter(MDF_FILTER);
    return chooser;
  }


  /**
  * Return a map def container based on a user file selection in the file chooser.
  * @param mapDefPath  the selected path
  * @return  a <code>FileMapDefContainer</code> object based on the user input
  **/
  protected FileMapDefContainer getFileMapDefContainer(String mapDefPath) {
    return new FileMapDefContainer(mapDefPath);
  }


  /**
  * Set the file filter used by the file chooser.
  * @param filter  a <code>FileFilter</code> object
  */
  protected void setChooserFileFilter(FileFilter filter) {
    m_fileChooser.setFileFilter(filter);
  }



  /**
  * Return the file filter used by the file chooser.
  * @return  a <code>FileFilter</code> object
  */
  protected FileFilter getChooserFileFilter() {
    return m_fileChooser.getFileFilter();
  }


  /**
  * Always return a filter useful for filtering map definition files.
  * @return  a <code>FileFilter</code> object
  */
  protected FileFilter getMapDefsFilter() {
    return MDF_FILTER;
  }

  /**
  * Returns true if relative path is selected.
  * @return  true if the relative path check box is selected
  */
  public boolean isRelativePathSelected() {
    // The checkbox keeps its state while hidden, so this can return true for a load or a database
    // save.
    return m_relativePathCheck.isSelected();
  }


}
