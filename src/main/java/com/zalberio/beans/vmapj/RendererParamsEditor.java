package com.zalberio.beans.vmapj;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Pass a RendererParams object to its methods for setting the location and 
 * media type of the HTTP renderer.
 */

public class RendererParamsEditor extends Panel implements PropertyEditor{

  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.vmapj.VisualMapJStrings");
  private PropertyChangeSupport m_support = new PropertyChangeSupport(this);
  private RendererParams m_rendParams = new RendererParams(null,null);
  private JTextField m_txtURL = new JTextField("",30);
  private JTextField m_txtMime = new JTextField("",30);
  private JLabel m_lblURL = new JLabel(m_rb.getString("RENDERER_URL"));
  private JLabel m_lblMime = new JLabel(m_rb.getString("RENDERER_MIME"));
  private JRadioButton m_radLocal = new JRadioButton(m_rb.getString("USE_LOCAL_RENDERER"));
  private JRadioButton m_radRemote = new JRadioButton(m_rb.getString("USE_REMOTE_RENDERER"));
  
  /**
   * Instantiates a renderer parameter editor and constructs its user interface.
   */
  public RendererParamsEditor() {
    buildGUI();
  }

  private void buildGUI() {
    setLayout(new GridBagLayout());

    // Mime constraints
    GridBagConstraints gbcMimeLabel = new GridBagConstraints();
    gbcMimeLabel.gridx = 0;
    gbcMimeLabel.gridy = 3;
    gbcMimeLabel.gridwidth = 1;
    gbcMimeLabel.gridheight = 1;
    gbcMimeLabel.anchor = GridBagConstraints.WEST;
    gbcMimeLabel.fill = GridBagConstraints.NONE;
    gbcMimeLabel.insets = new Insets(0, 0, 10, 10);

    GridBagConstraints gbcMimeField = new GridBagConstraints();
    gbcMimeField.gridx = 1;
    gbcMimeField.gridy = 3;
    gbcMimeField.gridwidth = 1;
    gbcMimeField.gridheight = 1;
    gbcMimeField.anchor = GridBagConstraints.WEST;
    gbcMimeField.fill = GridBagConstraints.HORIZONTAL;
    gbcMimeField.insets = new Insets(0, 0, 10, 10);

    // URL constraints
    GridBagConstraints gbcURLLabel = new GridBagConstraints();
    gbcURLLabel.gridx = 0;
    gbcURLLabel.gridy = 4;
    gbcURLLabel.gridwidth = 1;
    gbcURLLabel.gridheight = 1;
    gbcURLLabel.anchor = GridBagConstraints.WEST;
    gbcURLLabel.fill = GridBagConstraints.NONE;
    gbcURLLabel.insets = new Insets(0, 0, 10, 10);
    
    GridBagConstraints gbcURLField = new GridBagConstraints();
    gbcURLField.gridx = 1;
    gbcURLField.gridy = 4;
    gbcURLField.gridwidth = 1;
    gbcURLField.gridheight = 1;
    gbcURLField.anchor = GridBagConstraints.WEST;
    gbcURLField.fill = GridBagConstraints.HORIZONTAL;
    gbcURLField.insets = new Insets(0, 0, 10, 10);

    // Radio constraints
    GridBagConstraints gbcLocalButton = new GridBagConstraints();
    gbcLocalButton.gridx = 0;
    gbcLocalButton.gridy = 0;
    gbcLocalButton.gridwidth = 1;
    gbcLocalButton.gridheight = 1;
    gbcLocalButton.anchor = GridBagConstraints.WEST;
    gbcLocalButton.fill = GridBagConstraints.NONE;
    gbcLocalButton.insets = new Insets(0, 0, 10, 10);

    GridBagConstraints gbcRemoteButton = new GridBagConstraints();
    gbcRemoteButton.gridx = 1;
    gbcRemoteButton.gridy = 0;
    gbcRemoteButton.gridwidth = 1;
    gbcRemoteButton.gridheight = 1;
    gbcRemoteButton.anchor = GridBagConstraints.WEST;
    gbcRemoteButton.fill = GridBagConstraints.NONE;
    gbcRemoteButton.insets = new Insets(0, 0, 10, 10);

    m_radLocal.addItemListener(
      new ItemListener(){
        public void itemStateChanged(ItemEvent ie){
          // Only a selection triggers work, not a deselection. Choosing Local wipes URL and mime
          // first, so refreshComponents then empties both fields.
          if (m_radLocal.isSelected()){
            setRendererLocal();
            refreshComponents(true);
          }
        }
      }
    );

    m_radRemote.addItemListener(
      new ItemListener(){
        public void itemStateChanged(ItemEvent ie){
          // Choosing Remote keeps the current value. The fields only become editable.
          if (m_radRemote.isSelected()){
            refreshComponents(true);
          }
        }
      }
    );

    m_txtURL.getDocument().addDocumentListener(
      new DocumentListener(){
        public void insertUpdate(DocumentEvent e){
          update();
        }
        public void removeUpdate(DocumentEvent e){
          update();
        }
        public void changedUpdate(DocumentEvent e){
          update();
        }
        // Each edit stores the trimmed text, or null when it is blank, and fires an event. The old
        // value is null, so PropertyChangeSupport always delivers the event.
        private void update(){
          m_rendParams.setURL(validateTextValue(m_txtURL.getText()));
          // The same m_rendParams instance is passed as the new value every time, so listeners
          // receive a live object, not a snapshot.
          m_support.firePropertyChange("RendererParams",null,m_rendParams);
        }
      }
    );

    m_txtMime.getDocument().addDocumentListener(
      new DocumentListener(){
        public void insertUpdate(DocumentEvent e){
          update();
        }
        public void removeUpdate(DocumentEvent e){
          update();
        }
        public void changedUpdate(DocumentEvent e){
          update();
        }
        private void update(){
          m_rendParams.setMime(validateTextValue(m_txtMime.getText()));
          m_support.firePropertyChange("RendererParams",null,m_rendParams);
        }
      }
    );

    add(m_radLocal, gbcLocalButton);
    add(m_radRemote, gbcRemoteButton);

    add(m_lblURL, gbcURLLabel);
    add(m_txtURL, gbcURLField);

    add(m_lblMime, gbcMimeLabel);
    add(m_txtMime, gbcMimeField);

    // The ButtonGroup keeps the two radio buttons mutually exclusive. Selecting one deselects the
    // other, which fires the item listeners.
    ButtonGroup bg = new ButtonGroup();
    bg.add(m_radLocal);
    bg.add(m_radRemote);

    // The initial value has a null URL, so Local is selected and the text fields start disabled.
    refreshComponents(false);
  }

  private void refreshComponents(boolean keepSelected){

    // update values in textfields
    if (m_rendParams.getURL()!=null){
      m_txtURL.setText(m_rendParams.getURL());
    }
    else{
      m_txtURL.setText("");
    }

    if (m_rendParams.getMime()!=null){
      m_txtMime.setText(m_rendParams.getMime());
    }
    else{
      m_txtMime.setText("");
    }

    // With keepSelected false the radio buttons follow the value: a non-null URL selects Remote, a
    // null URL selects Local. If Local becomes selected here, its item listener runs
    // setRendererLocal, which clears the mime as well, even when the value passed in had one.
    if (!keepSelected){
      // If URL is null then select Local radio button,
      // otherwise select remote radio button.
      if (m_rendParams.getURL()!=null){
        m_radRemote.setSelected(true);
      }
      else{
        m_radLocal.setSelected(true);
      }
    }

    // Fields are enabled only while Remote is selected. Here Remote is read from the button, not
    // from the value.
    setComponentsState(m_radRemote.isSelected());

  }

  /**
   * Sets enabling state for RendererParamsEditor's GUI components, based on whether
   * renderer is local or remote. Called automatically when the user re-selects
   * a local image renderer or a remote image renderer.
   *
   * @param state
   *   Renderer is remote.
   *
   */
  protected void setComponentsState(boolean state){
    m_lblURL.setEnabled(state);
    m_txtURL.setEnabled(state);
    m_lblMime.setEnabled(state);
    m_txtMime.setEnabled(state);
  }

  /**
   * Set the value being edited.  Valid objects types for this editor
   * are com.zalberio.beans.vmapj.RendererParams.
   */
  public void setValue(Object obj){
    if (obj != null){
      // The value is cloned, so edits made through the text fields never change the caller's
      // object; a null argument is ignored and leaves the current value and fields as they are.
      m_rendParams = (RendererParams)((RendererParams)obj).clone();
      refreshComponents(false);
      m_support.firePropertyChange("RendererParams",null,m_rendParams);
    }
  }

  /**
   * Returns the currently edited RendererParams object.
   */
  public Object getValue(){
    return m_rendParams;
  }

  public boolean isPaintable(){
    // Not paintable, so paintValue is left empty. The custom editor panel is the only view.
    return false;
  }

  public void paintValue(Graphics gfx, Rectangle rect){

  }

  /**
   * Return a String that can be used to <em>construct</em> an Object of
   * type com.zalberio.beans.vmapj.RendererParams.
   * The String has the form:
   * <blockquote>
   *   <pre>new com.zalberio.beans.vmapj.RendererParams(<i>url</i>, <i>mime</i>)</pre>
   * </blockquote>
   * where url and mime are either the strings "null" or the strings enclosed in
   * quotes as appropriate. Either element may be the Java null object instead of
   * a string.
   *
   * @return
   *   a String usable to construct a new instance of com.zalberio.beans.vmapj.RendererParams
   *   to stand in for the currently edited RendererParams.
   */
  public String getJavaInitializationString(){
    String url = validateTextValue(m_rendParams.getURL());
    String urlStr;
    if (url==null){
      urlStr = "null";
    }
    else{
      urlStr = new StringBuffer().append("\"").append(url).append("\"").toString();
    }
    String mime = validateTextValue(m_rendParams.getMime());
    String mimeStr;
    if (mime==null){
      mimeStr = "null";
    }
    else{
      mimeStr = new StringBuffer().append("\"").append(mime).append("\"").toString();
    }
    return new StringBuffer().append("new com.zalberio.beans.vmapj.RendererParams").append("(").
    append(urlStr).append(", ")
    .append(mimeStr).append(")").toString();
  }

  /**
   * Return a String that can be used to <em>configure</em> an Object of
   * type com.zalberio.beans.vmapj.RendererParams.
   * The String has the form:
   * <blockquote>
   *   <pre><i>url</i>, <i>mime</i></pre>
   * </blockquote>
   * where url and mime are either the strings "null" or the value of the parameter
   * (not enclosed in quotes). Either element may be the Java null object instead of
   * a string.
   *
   * @return
   *   a String usable to configure an instance  of com.zalberio.beans.vmapj.RendererParams
   *   via its {@link #setAsText} method
   */
  public String getAsText(){
    // A null part appends as the text "null", so a local renderer gives "null, null".
    return new StringBuffer().append(validateTextValue(m_rendParams.getURL())).append(", ")
    .append(validateTextValue(m_rendParams.getMime())).toString();
  }

  /**
   * Configures the RenderParamsEditor's value using text that has the form:
   * <blockquote>
   *   <pre><i>url</i>, <i>mime</i></pre>
   * </blockquote>
   * where url is either the string "null" or a String containing an image URL and mime
   * is either the string "null" or a String containing a mime type.
   *
   * @param s
   *   a String of the above form, otherwise an IllegalArgumentException is thrown.
   *
   */
  public void setAsText(String s) throws java.lang.IllegalArgumentException{
    if (s == null){
      return;
    }
    StringTokenizer st = new StringTokenizer(s, ",");
    int count = st.countTokens();
    if (count<2){
      throw new IllegalArgumentException();
    }
    // Tokens are trimmed, and the text "null" is stored as null. The refresh below rewrites the
    // fields, and their listeners store the trimmed text back.
    String url = validateTextValue(st.nextToken());
    String mime = validateTextValue(st.nextToken());
    m_rendParams.setURL("null".equals(url) ? null : url);
    m_rendParams.setMime("null".equals(mime) ? null : mime);

    refreshComponents(false);

    m_support.firePropertyChange("RendererParams",null,m_rendParams);
  }

  public String[] getTags(){
    return null;
  }

  public Component getCustomEditor(){
    // The editor panel is itself the custom editor component.
    return this;
  }

  public boolean supportsCustomEditor(){
    return true;
  }

  /**
   * Add a PropertyChangeListener for a changes to a RendererParams object.
   */
  public void addPropertyChangeListener(PropertyChangeListener pcl){
    m_support.addPropertyChangeListener(pcl);
  }

  /**
   * Remove a PropertyChangeListener for a changes to a RendererParams object.
   */
  public void removePropertyChangeListener(PropertyChangeListener pcl){
    m_support.removePropertyChangeListener(pcl);
  }
  
  /**
   * Local means no URL and no mime. A null URL is what refreshComponents later reads as Local.
   */
  protected void setRendererLocal(){
    m_rendParams.setURL(null);
    m_rendParams.setMime(null);
  }
  
  /**
   * The text is trimmed, and an empty result maps to null. For example, "  a " gives "a" and "   "
   * gives null. Null input returns null.
   */
  protected String validateTextValue(String text){
    String ret;
    if (text == null){
      return null;
    }
    
    text = text.trim();
    ret = (text.length()>0)? text : null;
    return ret;
  }
}
