package com.zalberio.beans.wizard;

import com.zalberio.mapj.MXJLog;
import com.zalberio.util.ControlsUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

/**
 * Wizard provides the ability to easily add a wizard interface to
 * your Java application.
 * <p>
 * This class manages some number of individual wizard pages
 * by extending the <code>WizardPage</code> class.
 * </p>
 * <p>
 * A caller should first create an instance of the <code>Wizard</code>
 * class passing in an owner (which the dialog casts to a <code>Frame</code>).
 * Next, at least one <code>WizardPage</code> object must be added to the
 * wizard and a <code>WizardListener</code> must be registered. Wizard
 * pages are shown with their caption in the bevel
 * border surrounding the inner contents of the objects. 
 * Pages are added to the <code>Wizard</code>
 * by calling the <code>addPage</code> method. Wizard navigation is 
 * controlled through a set of buttons at the bottom of the <code>Wizard</code>
 * window. The availability of the buttons 
 * is taken from the <code>WizardPage</code>'s <code>getButtonFlags</code> 
 * method. The behavior of the buttons is controlled through the
 * <code>WizardListener</code> callbacks onNext, onPrevious,
 * onFinish, and onCancel, which are called when the corresponding
 * button is pressed. The listener is expected to call the
 * <code>previous()</code>, <code>next()</code>, <code>show()</code>,
 * <code>finish()</code> or <code>cancel()</code> methods
 * of the <code>Wizard</code> class. 
 * </p>
 */
public abstract class Wizard extends JDialog
                          implements ActionListener {
 
    /**
     * Strings for button labels and error messages come from this bundle; a missing key throws
     * MissingResourceException when the class loads or the string is looked up.
     */
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.wizard.WizardStrings"); 
    protected static final KeyStroke ENTER_KEY_EVENT = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    /**
     * The standard ENTER actions of each text component type are captured once here, so they can
     * be rebound after the wizard closes and its pages' ENTER bindings have been removed.
     */
    protected static final Action EDITOR_PANE_ACTION = (new JEditorPane()).getKeymap().getAction(ENTER_KEY_EVENT);
    protected static final Action TEXT_PANE_ACTION   = (new JTextPane()).getKeymap().getAction(ENTER_KEY_EVENT);
    protected static final Action TEXT_AREA_ACTION   = (new JTextArea()).getKeymap().getAction(ENTER_KEY_EVENT);
    protected static final Action TEXT_FIELD_ACTION  = (new JTextField()).getKeymap().getAction(ENTER_KEY_EVENT);
    protected static final Action PWD_FIELD_ACTION   = (new JPasswordField()).getKeymap().getAction(ENTER_KEY_EVENT);
    /**
     * Not read or written anywhere in this class; sizing is tracked by m_bInitialized instead.
     */
    boolean frameSizeAdjusted = false;

    /**
    * The owner (parent) frame that the wizard will center itself over
    */
    Container m_owner;
    
    /**
    * Holds the pages which represent a single panel all WizardPages are put
    * into this panel via CardLayout
    */
    JPanel m_pages = new JPanel();
    
    /**
    * Used to provide a border with title which is shared among all pages
    * and shows the caption of the current page
    */
    TitledBorder m_border = new TitledBorder(
                                BorderFactory.createBevelBorder(
                                   javax.swing.border.BevelBorder.RAISED
                                ),
                                "");

    /**
    * Holds the previous, next, finish, cancel buttons
    */
    JPanel m_buttons = new JPanel();
    
    /**
    * The four wizard navigation buttons, whose enabled state follows the
    * button flags of the current <code>WizardPage</code> and which, when
    * pressed, call the corresponding listener event.
    */
    JButton m_nextButton = new JButton();
    /**
     * The four buttons are added in the order cancel, previous, next, finish, and a right-aligned
     * FlowLayout keeps that order from left to right.
     */
    JButton m_finishButton = new JButton();
    JButton m_previousButton = new JButton();
    JButton m_cancelButton = new JButton();

    /**
    * All WizardPages being used in wizard, by key
    */
    Hashtable m_wizardPages = new Hashtable(10);

    /**
    * Number of pages added, used as the position of each new page
    */
    int m_pageCount = 0;
    
    /**
    * Reference to first page added to wizard
    */
    WizardPage m_firstPage = null;

   /**
    * Maintains the currently selected page in the wizard
    */
    WizardPage m_curPage = null;
    
    /**
    * Maintains a reference to the listener registered with wizard
    */
    WizardListener m_wizardListener = null;
    
    /**
    * Keeps track of the finish or cancel state of the wizard
    */
    boolean m_bFinished = false;
    
    /**
    * Maintains the intialization state of the wizard dialog (pack has been called)
    */
    boolean m_bInitialized = false;
    
    /**
    * A reference to the root pane, used to set the default button
    */
    JRootPane m_rootPane = null;

    /**
     * Instantiates the Wizard dialog with the given owner, title and
     * modality. The owner is cast to a <code>Frame</code>.
     */
    public Wizard(Container owner, String sTitle, boolean bModal) {
      // The owner must be a Frame or null; any other Container, including a Dialog passed through
      // the Window constructor, throws ClassCastException here.
      super((Frame) owner, sTitle, bModal);      
      m_owner = owner;
      m_rootPane = getRootPane();
      getContentPane().setLayout(new BorderLayout());
      // The dialog stays hidden until showWizard, which sizes it first.
      setVisible(false);
      
      // CardLayout shows one page at a time; the 5, 5 gaps surround the page inside the titled
      // border.
      m_pages.setLayout(new CardLayout(5, 5));
      m_pages.setBorder(m_border);
      getContentPane().add(m_pages, BorderLayout.CENTER);

      m_buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
      getContentPane().add(m_buttons, BorderLayout.SOUTH);

      m_cancelButton.setText(m_rb.getString("Cancel"));
      // These action commands are the strings matched in actionPerformed, so each pair must stay
      // in step.
      m_cancelButton.setActionCommand("cancel");
      m_cancelButton.setName("Cancel");
      m_buttons.add(m_cancelButton);
      m_cancelButton.addActionListener(this);

      m_previousButton.setText(m_rb.getString("Previous"));
      m_previousButton.setActionCommand("previous");
      m_previousButton.setName("< Previous");
      m_buttons.add(m_previousButton);
      m_previousButton.addActionListener(this);

      m_nextButton.setText(m_rb.getString("Next"));
      m_nextButton.setActionCommand("next");
      m_nextButton.setName("Next >");
      m_buttons.add(m_nextButton);
      m_nextButton.addActionListener(this);

      m_finishButton.setText(m_rb.getString("Finish"));
      m_finishButton.setActionCommand("finish");
      m_finishButton.setName("Finish");
      m_buttons.add(m_finishButton);
      m_finishButton.addActionListener(this);
      
      // call cancel if window close button pressed
      addWindowListener( new WindowAdapter() {
             // Closing the window counts as a cancel, so showWizard returns false.
             public void windowClosing(WindowEvent evt) {
                cancel();
             }
      });

    }

   /**
    * Simple wizard constructor.
    * <code>Wizard<code> instantiated using this constructor
    * will be modal and have an empty title.
    * @param window <code>java.awt.Window</code> object which sets the owner 
    * of the dialog.
    */
    public Wizard( Window window) {
      // Passes the window on as the owner, so it must be a Frame or null to survive the cast in
      // the main constructor.
      this(window, "", true);
    }

   /**
    * Simple wizard constructor.
    * <code>Wizard<code> instantiated using this constructor
    * will be modal and have a null owner and an empty title.
    */
    public Wizard() {
        // A null owner passes the Frame cast, giving an ownerless modal dialog.
        this( null );
    }
    
   /**
    * Sets up and shows the wizard starting at the first page. For a modal
    * wizard the call blocks until the user finishes or cancels.
    * @return True if finish was pressed, false if canceled.
    */
    public boolean showWizard () {
    // m_curPage is set by the first addPage, so null here means no page was ever added.
    if ( m_curPage == null )
       throw new RuntimeException( m_rb.getString("no_pages_in_wizard") );
    
    if ( m_wizardListener == null )
       throw new RuntimeException( m_rb.getString("no_listener_registered") );
    
    setupWizard();
    // Removes ENTER from the pages' text components so that ENTER triggers the default button;
    // dismissWizard restores the bindings.
    setPagesHandleEnterKeyEvent(false);
    // For a modal dialog this blocks until dismissWizard hides the dialog, so the value returned
    // below is the one recorded there.
    setVisible(true);
    return m_bFinished;
    }

    /**
    * Sets up the specified object as the wizard listener and will throw too many listeners
    * exception if more than one is registered.
    * @param wizardListener The event handler object
    * @exception TooManyListenersException If an attempt is made to register more 
    * than one listener.
    */
    public void addWizardListener(WizardListener wizardListener) throws java.util.TooManyListenersException {
      // Only one listener is held; a second registration throws until removeWizardListener clears
      // the slot.
      if ( m_wizardListener == null )
            m_wizardListener = wizardListener;
      else
            throw new TooManyListenersException();
    }

    /**
    * Removes the registered wizard listener from the receiving wizard
    * @param wizardListener the listener to remove from the wizard
    */
    public void removeWizardListener(WizardListener wizardListener) {
            //TODO: Verify that the listener object matches what is in listener 
            //      so that only one object may remove itself
        m_wizardListener = null;
    }
    
    /**
    * Adds a wizard page to the wizard and will automatically set the 
    * first wizard page added as the currently focused page. The
    * key of the page is used to select the page when using
    * the show method.
    * @param wizardPage the wizard page to add. Such a page should
    * have the key and caption specified.
    */
    public void addPage(WizardPage wizardPage)  {
        //put the page and obtain the new page count
        wizardPage.validate();
        // Positions start at 1 and follow insertion order, matching the card order that sequential
        // next() and previous() step through.
        m_pageCount++;
        wizardPage.setPosition(m_pageCount);
        String sPageKey = wizardPage.getKey();
        // Adding a second page with the same key replaces the earlier one in the table, yet the
        // count still grows, leaving a position with no page for findPage to return.
        m_wizardPages.put(sPageKey, wizardPage);
        MXJLog.getLog().debug("page added - key="+sPageKey+" pageCount="+m_pageCount);

        // Only the first page added becomes the starting page; later additions leave it unchanged.
        if ( m_curPage == null ) {
            m_firstPage = wizardPage;
            m_curPage = wizardPage;
        }    

        //add to the card layout
        m_pages.add( wizardPage, sPageKey );
    }
    
    /**
    * Prepares the wizard before it becomes visible. The sizing and pack
    * operation is done only on the first call; every call returns to the
    * first page and centers the dialog on its owner.
    */
    private void setupWizard() {
        // Pack and size fixing happen once, so showing the wizard again keeps the first size.
        if ( !m_bInitialized ) {

            //resize to fit the calculated (pack calculated) preferred size, then disable
            //outer resizing

            Dimension prefSize = m_pages.getPreferredSize();
            // The extra 10 by 25 pixels leave room for the titled bevel border; for example, a 400
            // by 300 preferred size becomes 410 by 325.
            m_pages.setPreferredSize(
                        new Dimension( prefSize.width+10, prefSize.height+25 ) );
            pack();
            setResizable( false );
            m_bInitialized = true;
        }

        //make sure we start at "first" as it may have been incremented or decremented
        //so far and set all flags accordingly
        ((CardLayout) m_pages.getLayout()).first(m_pages);
        m_curPage = m_firstPage;
        updateWizard();

        //center wizard dialog on parent owner if specified
        ControlsUtil.centerComponentOnOwner (m_owner, this);
    }

   /**
    * This function enables and disables wizard controls to match the button
    * flags of the current wizard page and shows its caption.
    */
    private void updateWizard() {
        // set the border title based on the current pane
        m_border.setTitle(m_curPage.getCaption());
        //force a repaint so it looks good
        m_pages.repaint();

       // Each button is enabled only when its bit is set; for example, PREV_NEXT_BUTTON (value 6)
       // enables previous and next but leaves finish disabled.
       int buttons = m_curPage.getButtonFlags();
       m_previousButton.setEnabled((buttons & WizardPage.PREVIOUS_BUTTON) == WizardPage.PREVIOUS_BUTTON);
       m_nextButton.setEnabled((buttons & WizardPage.NEXT_BUTTON) == 
                   WizardPage.NEXT_BUTTON );
       m_finishButton.setEnabled( (buttons & WizardPage.FINISH_BUTTON) == 
                   WizardPage.FINISH_BUTTON );
       // set the default button accordingly to whichever button is enabled
       m_rootPane.setDefaultButton( 
                   ( m_nextButton.isEnabled() ? m_nextButton: m_finishButton ) 
                   );
    }
    
    /**
     * Applies the ENTER-key setting to every page added, not only the one showing.
     */
    private void setPagesHandleEnterKeyEvent(boolean handleIt) {
        for ( Enumeration wizardPages = m_wizardPages.elements(); wizardPages.hasMoreElements(); ) {            
            WizardPage wizardPage = (WizardPage)wizardPages.nextElement();
            wizardPage.setEnterKeyEventHandledByTextComponents( handleIt );
        }
    }

   /**
    * Replaces showing m_curPage with whichever wizard page is assigned as this 
    * page's next using the key name. If no key name is assigned to this page, simply uses
    * a sequential search to find the wizard page in the receiver and selects the next in
    * position (+1).
    */
    public void next() {
      // An explicit next-page key wins; otherwise the move goes to position +1, which throws from
      // findPage if the current page is last.
      String sNextKey = m_curPage.getNextPageName();
      if ( sNextKey == null || sNextKey.length() == 0 ) {
         // movement is sequential regardless
         ((CardLayout) m_pages.getLayout()).next(m_pages);
         m_curPage = findPage( m_curPage.getPosition()+1 );
         updateWizard();
      }
      else 
         show( sNextKey );
    }

   /**
    * Replaces showing m_curPage with whichever wizard page is assigned as this 
    * page's previous using the key name. If no key name is assigned to this page, simply uses
    * a sequential search to find the wizard page in the receiver and selects the previous in
    * position (-1).
    */
    public void previous() {
      // Mirrors next(): stepping back from position 1 throws from findPage, although the card
      // layout would wrap around.
      String sPrevKey = m_curPage.getPreviousPageName();
      if ( sPrevKey == null || sPrevKey.length() == 0 ) {
         // movement is sequential regardless
         ((CardLayout) m_pages.getLayout()).previous(m_pages);
         m_curPage = findPage( m_curPage.getPosition()-1 );
         updateWizard();
      }
      else 
         show( sPrevKey );
    }

   /**
    * finds a wizard page corresponding to the position passed as input
    * if found returns the page, otherwise throws a runtime exception 
    * indicating the error.
    */
    private WizardPage findPage( int pos ) {
      // A linear scan over the table, since pages are stored by key rather than by position.
      for ( Enumeration pages = m_wizardPages.elements(); pages.hasMoreElements(); ) {
         WizardPage thePage = (WizardPage) pages.nextElement();
         if ( thePage.getPosition() == pos )
            return thePage;
      }
      throw new RuntimeException( 
            m_rb.getString("unable_to_find_page") + pos
            );
    }

   /**
    * Changes the view to the page with the specified key and updates
    * button and title information to
    * reflect features of the newly selected page.
    * @param sPageKey The key to the wizard page to show.
    */
    public void show(String sPageKey) {
      ((CardLayout) m_pages.getLayout()).show(m_pages, sPageKey);
      // An unknown key leaves the card layout unchanged but sets m_curPage to null, and
      // updateWizard then throws NullPointerException.
      m_curPage = (WizardPage) m_wizardPages.get( sPageKey );
      updateWizard();
    }

   /**
    * Closes the wizard, marking it as canceled.
    */
    public void cancel() {
        // Only hides the dialog; the onCancel callback is not raised here.
        dismissWizard( false );
    }

   /**
    * Closes the wizard, marking it as finished.
    */
    public void finish() {
        dismissWizard( true );
    }

   /**
    * Closes the wizard and records if it was finished (true) or canceled
    * (false); this is the value returned by showWizard.
    *
    * @param bFinished true if the wizard was finished otherwise false.
    */
    private void dismissWizard( boolean bFinished ) {
        //record the fact that we did finish and restore the hide state
        m_bFinished = bFinished;
        // Restores the text components' own ENTER handling before hiding, so the pages work
        // normally outside the wizard.
        setPagesHandleEnterKeyEvent(true);
        setVisible(false);
    }

   /**
    * Returns the current selected page object for the wizard
    * allowing for relatively easy access to data in the dialog
    */
    public WizardPage getCurrentPage() {
        // May be null before any page is added.
        return m_curPage;
    }

   /**
    * Returns the first page specified in the wizard and displayed
    * when the wizard is shown
    */
    public WizardPage getFirstPage() {
        return m_firstPage;
    }

    /**
    * Handles the specified action
    * @param e the action event
    */
    public void actionPerformed(ActionEvent e) {
        // The event carries the page that was current when the button was pressed; the listener
        // must call next(), finish() and so on itself to change anything.
        WizardEvent wizardEvent = new WizardEvent( this, getCurrentPage() );
        // This assumes a registered listener; if it was removed while the dialog was showing,
        // pressing a button throws NullPointerException.
        if ( e.getActionCommand().equals( "cancel" ) )
                m_wizardListener.onCancel( wizardEvent );
            else
        if ( e.getActionCommand().equals( "next" ) )
                m_wizardListener.onNext( wizardEvent );
            else
        if ( e.getActionCommand().equals( "previous" ) )
                m_wizardListener.onPrevious( wizardEvent );
            else
        if ( e.getActionCommand().equals( "finish" ) )
                m_wizardListener.onFinish( wizardEvent );
    }
    
    /**
    * Enables or disables the previous button on the wizard
    * @param bEnable the enable state of the previous button
    */
    public void enablePreviousButton(boolean bEnable) {
        // This override lasts only until the next page change, when updateWizard resets the
        // buttons from the page's flags.
        m_previousButton.setEnabled(bEnable);
    }

    /**
    * Enables or disables the next button on the wizard
    * @param bEnable the enable state of the next button
    */
    public void enableNextButton(boolean bEnable) {
        m_nextButton.setEnabled(bEnable);
    }

    /**
    * Enables or disables the finish button on the wizard
    * @param bEnable the enable state of the finish button
    */
    public void enableFinishButton(boolean bEnable) {
        m_finishButton.setEnabled(bEnable);
    }
}
