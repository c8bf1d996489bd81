/*
 * Edits a MapDefParams value as a JavaBeans property editor, keeping a working copy that three
 * paths can change: the chooser dialog opened by the button, setValue, and setAsText. Each path
 * updates the info panel and then fires a property change with an empty name and null values, so
 * listeners must call getValue or getAsText to see the result. getAsText and setAsText share one
 * semicolon-delimited format built from the token constants. getJavaInitializationString turns the
 * same value into a Java constructor expression.
 */
package com.zalberio.beans.vmapj;

import com.zalberio.beans.util.MapDefChooser;
import com.zalberio.mapdefcontainer.FileMapDefContainer;
import com.zalberio.mapdefcontainer.JDBCMapDefContainer;
import com.zalberio.mapdefcontainer.MapDefContainer;
import com.zalberio.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
* Property editor for the MapDefParams property of a VisualMapJ component.
* It provides a dialog with which the user can choose a map definition container
* and the name of a map definition in that container.
* It outputs results as Strings with special formatting, which setAsText()
* reads back, and can produce a Java initialization string for the value.
*/

public class MapDefParamsEditor extends JPanel
     implements PropertyEditor, ActionListener
{
    /**
     * Loaded once when the class is initialised and shared by the editor and its nested panel for
     * every caption.
     */
    private static final ResourceBundle m_rb =
        ResourceBundle.getBundle("com.zalberio.beans.vmapj.VisualMapJStrings");

    /**
     * The first token of the text form picks the container kind (file, database or none), and the
     * second token of a database entry picks table or SQL form; the panel reuses the kind tokens
     * as type labels.
     */
    private static final String DELIM = ";",
                                FILE_TOKEN = "< file>",
                                DATABASE_TOKEN = "<database>",
                                NONE_TOKEN = "<none>",
                                TABLE_TOKEN = "table",
                                SQL_TOKEN = "sql";

  /**
   * Has this editor as its source; every change notification goes through it.
   */
  private PropertyChangeSupport m_propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * The value being edited; setValue replaces it with a clone, while the chooser and setAsText
   * change it in place, and the info panel reads it directly through its editor reference.
   */
  MapDefParams m_mapDefParams = new MapDefParams();

  // Embedded components:
  MapDefChooser m_mapDefChooser = new MapDefChooser((Frame) null, null);
  /**
   * Gets this editor so that update() can read m_mapDefParams whenever the value changes.
   */
  MapDefParamsInfoPanel m_paramsPanel = new MapDefParamsInfoPanel(this);

  /**
   * Puts the info panel at the top, a single button that opens the chooser in the centre, and two
   * centred hint lines at the bottom.
   */
  public MapDefParamsEditor()
  {
    super (new BorderLayout());

    add(m_paramsPanel, BorderLayout.NORTH);

    JPanel panel = new JPanel();
    JButton btn = new JButton (m_rb.getString("set_map_def_caption"));
    btn.addActionListener(this);
    panel.add(btn);
    add(panel, BorderLayout.CENTER);

    panel = new JPanel(new GridLayout(2,1));
    panel.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));
    JLabel lbl = new JLabel(m_rb.getString("click_ok_to_save"));
    lbl.setHorizontalAlignment(SwingConstants.CENTER);
    panel.add(lbl);
    lbl = new JLabel (m_rb.getString("click_cancel_to_discard"));
    lbl.setHorizontalAlignment(SwingConstants.CENTER);
    panel.add(lbl);
    add (panel, BorderLayout.SOUTH);
  }

  public void actionPerformed (final ActionEvent e)
  {
        // The value changes only when showLoad returns true; otherwise the edit is left as it was
        // and no event is fired.
        if (m_mapDefChooser.showLoad())
        {
            MapDefContainer mdc = m_mapDefChooser.getMapDefContainer();
            String strMapName = m_mapDefChooser.getMapName();
            m_mapDefParams.setMapDefContainer(mdc);
            m_mapDefParams.setMapName(strMapName);
            m_paramsPanel.update();
            // Because old and new are both null, PropertyChangeSupport does not treat them as
            // equal and always delivers the event.
            m_propertyChangeSupport.firePropertyChange("", null, null);
        }
  }

  // Property Editor Interface:

  public void setValue(final Object t)
  {
    // A non-null value is cloned, so later edits here do not change the caller's object; null only
    // clears the container and name on the current object.
    if (t != null)
    {
        m_mapDefParams = (MapDefParams)((MapDefParams)t).clone();
    }
    else
    {
        m_mapDefParams.setMapDefContainer(null);
        m_mapDefParams.setMapName(null);
    }
    m_paramsPanel.update();
    m_propertyChangeSupport.firePropertyChange("", null, null);
  }

  public Object getValue()
  {
    return m_mapDefParams;
  }

  // setAsText and getAsText convert the MapDefParams to and from a delimited string
  // holding the container type, the container's constructor arguments and the map name.

  public void setAsText(final String str)
  {
    // Null text is ignored, with no update and no event.
    if (str == null)
    {
      return;
    }
    MapDefContainer mdc = null;

    // StringTokenizer skips empty fields, so ";;" counts as one delimiter, and a missing field
    // makes nextToken throw NoSuchElementException.
    StringTokenizer st = new StringTokenizer(str, DELIM);

    String strFirstArg = st.nextToken();
    // The none token returns at once and leaves the current container and name as they were.
    if (strFirstArg.equals(NONE_TOKEN))
    {
      return;
    }
    else if (strFirstArg.equals(FILE_TOKEN))
    {
      String strDir = st.nextToken();
      mdc = new FileMapDefContainer(strDir);

      m_mapDefParams.setMapDefContainer(mdc);
    }
    else if (strFirstArg.equals(DATABASE_TOKEN))
    {
      // The database form lists the table-or-SQL marker, then driver, URL, user and password, e.g.
      // "<database>;table;drv;url;usr;pw;T;N;M;world" gives table T, name column N, map definition
      // column M and map name world.
      String strTableOrSQL = st.nextToken();
      String strDriver = st.nextToken();
      String strURL = st.nextToken();
      String strUser = st.nextToken();
      String strPassword = st.nextToken();
      String strTable = null;
      String strNameColumn = null;
      String strMapDefColumn = null;
      String strSQL = null;
      JDBCMapDefContainer jdbcMapDefContainer=null;

      // Any second token other than the table token takes the SQL branch.
      if (strTableOrSQL.equals(TABLE_TOKEN))
      {
        strTable = st.nextToken();
        strNameColumn = st.nextToken();
        strMapDefColumn = st.nextToken();
        try {
            jdbcMapDefContainer = new JDBCMapDefContainer (
            strDriver, strURL, strUser, strPassword,
            strTable, strNameColumn, strMapDefColumn);
        } catch (SQLException e) {
            // A connection failure leaves the params unchanged and is reported to the caller.
            throw new IllegalArgumentException(e.getMessage());
        }
      }
      else
      {
        // Only one token is read as the SQL, and the SQL-form container gets null as its last
        // argument; as in the table branch, a SQLException becomes an IllegalArgumentException
        // before the params are touched.
        strSQL = st.nextToken();
        try {
            jdbcMapDefContainer = new JDBCMapDefContainer (
            strDriver, strURL, strUser, strPassword,
            strSQL, null);
        } catch (SQLException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
      }

      m_mapDefParams.setMapDefContainer(jdbcMapDefContainer);
    }

    // An unknown first token sets no container but still reads the next token as the map name.
    String strMapName = st.nextToken(); // the map name is always the last token

    m_mapDefParams.setMapName(strMapName);

    m_paramsPanel.update();
    m_propertyChangeSupport.firePropertyChange("", null, null);
  }

  /**
   * Builds the text that setAsText reads back: the kind token, the container's arguments, then the
   * map name, joined by ";" with no escaping, so the round trip works only when no value holds a
   * ";".
   */
  public String getAsText()
  {
    StringBuffer sbResult = null;

    MapDefContainer mdc = m_mapDefParams.getMapDefContainer();

    String strContainerArgs = null;

    if (mdc instanceof FileMapDefContainer)
    {
      strContainerArgs = FILE_TOKEN + ";" + ((FileMapDefContainer)mdc).getDirectory();
    }
    else if (mdc instanceof JDBCMapDefContainer)
    {
      JDBCMapDefContainer jdbcMdc = (JDBCMapDefContainer)mdc;
      String strSQL = jdbcMdc.getLoadSQL();
      String strDriver = jdbcMdc.getDriver();
      String strURL = jdbcMdc.getURL();
      String strUser = jdbcMdc.getUser();
      String strPassword = jdbcMdc.getPassword();
      // A null load SQL marks a container built from table and column names, so the table form is
      // written; otherwise the SQL form is written.
      if (strSQL == null)
      {
        String strTable = jdbcMdc.getTable();
        String strNameCol = jdbcMdc.getNameColumn();
        String strMapCol = jdbcMdc.getMapDefColumn();
        strContainerArgs = DATABASE_TOKEN + ";" + TABLE_TOKEN + ";" +
                           strDriver + ";" + strURL + ";" + strUser + ";" + strPassword + ";" +
                           strTable + ";" + strNameCol + ";" + strMapCol;
      }
      else
      {
        strContainerArgs = DATABASE_TOKEN + ";" + SQL_TOKEN + ";" +
                           strDriver + ";" + strURL + ";" + strUser + ";" + strPassword + ";" +
                           strSQL;
      }
    }

    // A null container, or a type that is neither file nor JDBC, gives the none token alone, with
    // no map name.
    if (strContainerArgs != null)
    {
      sbResult = new StringBuffer(strContainerArgs);
      sbResult.append(";" + m_mapDefParams.getMapName());
    }
    else
    {
      sbResult = new StringBuffer(NONE_TOKEN);
    }

    return sbResult.toString();
  }

  /**
   * Builds source such as new MapDefParams(new FileMapDefContainer("dir"), "world"); with no
   * recognised container, the null argument text makes the first constructor argument the literal
   * null.
   */
  public String getJavaInitializationString()
  {
      StringBuffer sbResult = null;

      MapDefContainer mdc = m_mapDefParams.getMapDefContainer();

      String strContainerArgs = null;

      if (mdc instanceof FileMapDefContainer)
      {
        String rootDirectory = ((FileMapDefContainer)mdc).getDirectory();
        rootDirectory = StringUtil.ensureDoubleBackSlashes(rootDirectory);

        strContainerArgs = "new com.zalberio.mapdefcontainer.FileMapDefContainer(\"" + rootDirectory + "\")";
      }
      else if (mdc instanceof JDBCMapDefContainer)
      {
        JDBCMapDefContainer jdbcMdc = (JDBCMapDefContainer)mdc;
        String strSQL = jdbcMdc.getLoadSQL();
        // Each JDBC argument is escaped and wrapped in quotes so it forms a valid Java string
        // literal in the generated code.
        String strDriver = "\"" + escapeJavaString(jdbcMdc.getDriver()) + "\"";
        String strURL = "\"" + escapeJavaString(jdbcMdc.getURL()) + "\"";
        String strUser = "\"" + escapeJavaString(jdbcMdc.getUser()) + "\"";
        String strPassword = "\"" + escapeJavaString(jdbcMdc.getPassword()) + "\"";
        StringBuffer sbTemp = new StringBuffer ("new com.zalberio.mapdefcontainer.JDBCMapDefContainer(" +
            strDriver + ", " + strURL + ", " + strUser + ", " + strPassword + ", ");
        if (strSQL == null)
        {
          String strTable = "\"" + escapeJavaString(jdbcMdc.getTable()) + "\"";
          String strNameColumn = "\"" + escapeJavaString(jdbcMdc.getNameColumn()) + "\"";
          String strMapDefColumn = "\"" + escapeJavaString(jdbcMdc.getMapDefColumn()) + "\"";
          sbTemp.append(strTable + ", " + strNameColumn + ", " + strMapDefColumn + ")");
        }
        else
        {
          // The SQL is quoted with its double quotes and backslashes escaped.
          sbTemp.append("\"" + escapeJavaString(strSQL) + "\", null)");
        }
        strContainerArgs = sbTemp.toString();
      }

      String strMapName = "\"" + m_mapDefParams.getMapName() + "\"";

      sbResult = new StringBuffer ("new com.zalberio.beans.vmapj.MapDefParams(" + strContainerArgs + ", " +
          strMapName + ")");

      return sbResult.toString();
  }

  /**
   * Puts a backslash before every backslash and double quote, e.g. a"b\c becomes a\"b\\c; a null
   * input returns null.
   */
  private static String escapeJavaString(final String s)
  {
    if (s == null)
    {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '\\' || c == '"')
      {
        sb.append('\\');
      }
      sb.append(c);
    }
    return sb.toString();
  }

  /**
   * The value is shown through the custom editor, not painted in a property sheet cell.
   */
  public boolean isPaintable() { return false; }

  public void paintValue(Graphics g, Rectangle box) { }

  /**
   * No tag list is offered, so the value cannot be picked from a fixed list of strings.
   */
  public java.lang.String[] getTags()
  {
     return null;
  }

  public boolean supportsCustomEditor()
  {
     return true;
  }


  /**
   * Refreshes the labels from the current value before handing out this panel as the editor
   * component.
   */
  public java.awt.Component getCustomEditor()
  {
     m_paramsPanel.update();
     return this;
  }

  public void addPropertyChangeListener (PropertyChangeListener listener)
  {
    m_propertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener (PropertyChangeListener listener)
  {
      m_propertyChangeSupport.removePropertyChangeListener(listener);
  }

  // This panel indicates the information in the MapDefParams:
  static class MapDefParamsInfoPanel extends JPanel
  {
    /**
     * Value labels in the right-hand column; update() fills them in.
     */
    JLabel m_nameLabel, m_typeLabel, m_locationLabel;
    private static final int LABEL_WIDTH = 200;

        private final MapDefParamsEditor editor;

    /**
     * Lays out two three-row grids side by side: bold right-aligned captions on the left and the
     * value labels on the right.
     */
    MapDefParamsInfoPanel (final MapDefParamsEditor ed)
    {
      super (new FlowLayout(FlowLayout.CENTER, 10,5));
          this.editor = ed;
      m_nameLabel = new JLabel();
      m_typeLabel = new JLabel();
      m_locationLabel = new JLabel();

      JPanel panel = new JPanel (new GridLayout(3,1));
      JLabel lbl1 = new JLabel(m_rb.getString("map_name_caption"));
      Font f = lbl1.getFont();
      f = new Font (f.getName(), Font.BOLD, f.getSize());
      lbl1.setHorizontalAlignment(SwingConstants.RIGHT);
      lbl1.setFont(f);
      panel.add(lbl1);
      // Taken from a caption's preferred size so that the value labels match the caption height;
      // at 377 its width is set to the fixed LABEL_WIDTH.
      Dimension d = lbl1.getPreferredSize();
      JLabel lbl2 = new JLabel(m_rb.getString("type_caption"));
      lbl2.setHorizontalAlignment(SwingConstants.RIGHT);
      lbl2.setFont(f);
      panel.add(lbl2);
      JLabel lbl3 = new JLabel(m_rb.getString("location_caption"));
      lbl3.setHorizontalAlignment(SwingConstants.RIGHT);
      lbl3.setFont(f);
      panel.add(lbl3);
      add(panel);
      d.width = LABEL_WIDTH;
      m_nameLabel.setPreferredSize(d); // these labels will hold text values
      m_typeLabel.setPreferredSize(d);
      m_locationLabel.setPreferredSize(d);
      panel = new JPanel (new GridLayout(3,1));
      panel.add(m_nameLabel);
      panel.add(m_typeLabel);
      panel.add(m_locationLabel);
      add(panel);
    }

    // updates components to describe a MapDefParams:

    void update()
    {
          // A non-null container that is not file-based is cast to JDBCMapDefContainer, whose URL
          // is shown as the location; the type label uses the same tokens as the text form.
          MapDefContainer container = editor.m_mapDefParams.getMapDefContainer();
          if (container != null)
          {
              m_nameLabel.setText(editor.m_mapDefParams.getMapName());
              String strLocation = null;
              if (container instanceof FileMapDefContainer)
              {
                  m_typeLabel.setText(FILE_TOKEN);
                  strLocation = ((FileMapDefContainer)container).getDirectory();
              }
              else
              {
                  m_typeLabel.setText(DATABASE_TOKEN);
                  strLocation = ((JDBCMapDefContainer)container).getURL();
              }
              m_locationLabel.setText(strLocation);
          }
          else 
          {
              // With no container, all three labels show the none token, even if a map name is
              // set.
              m_nameLabel.setText(NONE_TOKEN);
              m_typeLabel.setText(NONE_TOKEN);
              m_locationLabel.setText(NONE_TOKEN);
          }
          repaint();
    }
  }
}
