package com.zalberio.beans.wizard;

import java.awt.Color;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

public class WizardPage extends JPanel {

    /**
     * Used here only for the default caption of the no-argument constructor.
     */
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.wizard.WizardStrings");

   /** Bit mask for the finish button in button flags */
   public static final int FINISH_BUTTON = 1;
   
   /** Bit mask for the next button in button flags */
   public static final int NEXT_BUTTON = 2;
   
   /** Bit mask for the previous button in button flags */
   public static final int PREVIOUS_BUTTON = 1 << 2;
   
   /** Bit mask for the previous and next buttons button flags */
   public static final int PREV_NEXT_BUTTON = PREVIOUS_BUTTON | NEXT_BUTTON;
   
   /** Bit mask for the finish and previous buttons in button flags */
   public static final int PREV_FINISH_BUTTON = PREVIOUS_BUTTON | FINISH_BUTTON;
   
   /**
    * Not used in this class; it is available to subclasses for marking optional fields.
    */
   protected static final Color OPTIONAL_FIELD_COLOR = new Color(80,0,0);

   /** The stored key (identifier) used in the wizard wrapper for this page */
   String m_key;
   
   /** The stored caption (short descrption) used to put into the border of the wizard */
   String m_caption;
   
   /** Indicates the desired status of the buttons at this page */
   int m_buttonFlags;

   /** Indicates the key (ie. identifier) of the wizard page to move to when the
     wizard's next() is called on this page */
   String m_nextPageName;
   
   /** Indicates the key (ie. identifier) of the wizard page to move to when the
     wizard's previous() is called on this page */
   String m_previousPageName;
   
   /** Indicates the sequential position of the page (in terms of total in <code>Wizard</code>) */
   int m_position;

    /**
     * Instantiates the WizardPage with the specified key, caption and
     * button flags.
     * @param sKey The string used to key the page into the list
     * maintained by the wizard
     * @param sCaption The description of the page used in the border of the wizard.
     * @param buttonFlags Sets the button states for this wizard page, applied
     * by the <code>Wizard</code> when this <code>WizardPage</code>
     * becomes "active".
     */
    public WizardPage(String sKey, String sCaption, int buttonFlags) {
        // The key is used as the Hashtable key and the CardLayout name; a null key makes
        // Hashtable.put in Wizard.addPage throw NullPointerException.
        m_key = sKey;
        m_caption = sCaption;
        // Any combination of FINISH_BUTTON, NEXT_BUTTON and PREVIOUS_BUTTON; cancel is not covered
        // by the flags.
        m_buttonFlags = buttonFlags;
        m_nextPageName = null;
        m_previousPageName = null;
        // Zero until Wizard.addPage assigns a position of 1 or more.
        m_position = 0;
    }

   /**
     * Instantiates a WizardPage with a null key, a generic caption and
     * no buttons enabled.
     */
    public WizardPage() {
       // With a null key this page must be given a key via setKey before it is added to a wizard.
       this(null, m_rb.getString("Description_of_Page"), 0);
    }
    
    public String getKey() {
        return m_key;
    }

    public void setKey(String sKey) {
        m_key = sKey;
    }
 
    public String getCaption() {
        return m_caption;
    }

    public void setCaption(String sCaption) {
        m_caption = sCaption;
    }

    public int getButtonFlags() {
        return m_buttonFlags;
    }

    public void setButtonFlags(int flags) {
        m_buttonFlags = flags;
    }

    public String getNextPageName() {
        return m_nextPageName;
    }

    public void setNextPageName(String sNextPage) {
        m_nextPageName = sNextPage;
    }

    public String getPreviousPageName() {
        return m_previousPageName;
    }

    public void setPreviousPageName(String sPrevPage) {
        m_previousPageName = sPrevPage;
    }

    public int getPosition() {
        // Sequential next() and previous() search for neighbouring pages by this value.
        return m_position;
    }

    public void setPosition(int position) {
        // Set by Wizard.addPage; changing it afterwards breaks sequential navigation.
        m_position = position;
    }

   /**
    * Sets whether the text components of this page handle the ENTER key
    * themselves (true, their standard ENTER action is restored) or whether
    * their ENTER binding is removed (false) so the key reaches the
    * wizard's default button.
    */
    public void setEnterKeyEventHandledByTextComponents( boolean handleThem ) {
      // Only direct children are checked, plus the view of a direct JScrollPane; text components
      // nested in other panels are left unchanged.
      for ( int i=0, nComp = getComponentCount(); i<nComp; i++ ) {
          // propagate to those components our key handling desires
          Component theComponent = getComponent(i);
          if ( theComponent instanceof JScrollPane )
             theComponent = ((JScrollPane)theComponent).getViewport().getView();
          if ( theComponent instanceof JTextComponent ) {
             // Keymaps are often shared by all components of a type, so removing or restoring
             // ENTER here can affect other instances of that type as well.
             try { 
                Keymap theKeyMap = ((JTextComponent)theComponent).getKeymap();
                if ( handleThem ) {
                   // JTextPane is checked after JEditorPane and JPasswordField after JTextField,
                   // so the subclasses match the earlier branch and get their parent class's
                   // captured action.
                   if ( theComponent instanceof JEditorPane )
                      theKeyMap.addActionForKeyStroke(  Wizard.ENTER_KEY_EVENT, Wizard.EDITOR_PANE_ACTION );
                   else if ( theComponent instanceof JTextPane )
                      theKeyMap.addActionForKeyStroke(  Wizard.ENTER_KEY_EVENT, Wizard.TEXT_PANE_ACTION);
                   else if ( theComponent instanceof JTextArea )
                      theKeyMap.addActionForKeyStroke(  Wizard.ENTER_KEY_EVENT, Wizard.TEXT_AREA_ACTION);
                   else if ( theComponent instanceof JTextField )
                      theKeyMap.addActionForKeyStroke(  Wizard.ENTER_KEY_EVENT, Wizard.TEXT_FIELD_ACTION);
                   else if ( theComponent instanceof JPasswordField )
                      theKeyMap.addActionForKeyStroke(  Wizard.ENTER_KEY_EVENT, Wizard.PWD_FIELD_ACTION);
                }
                else
                   theKeyMap.removeKeyStrokeBinding( Wizard.ENTER_KEY_EVENT );
             } catch ( NullPointerException thrown ) {} //ignored, e.g. a component without a keymap
          }
      }
    }
}
