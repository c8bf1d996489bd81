/*
 * Builds a load/save chooser for named resources. A split pane holds the contexts panel on the
 * left and the supplied resources panel on the right, with an optional name field and
 * approve/cancel buttons below it. When the panel is editable, an initial-context panel sits
 * above. Selection travels as property-change events: the properties manager feeds the initial
 * context to the contexts panel, the contexts panel notifies the resources panel, and the
 * resources panel notifies this panel, which records the resource and mirrors it into the name
 * field. Button clicks go to one registered ActionListener as "approve" or "cancel", and approve
 * is sent only after validation passes.
 */
package com.zalberio.jndi.namedres.explorer;

import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.mjm.util.UIPreferencesUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class NamedResourcesExplorerPanel extends JPanel
    implements PropertyChangeListener {
  private static final ResourceBundle m_rb = ResourceBundle
      .getBundle("com.zalberio.jndi.namedres.NamedResourceStrings");

  public static final String APPROVE_ACTION = "approve";

  public static final String CANCEL_ACTION = "cancel";

  private static final String LOAD_CAPTION = m_rb
      .getString("explorer.button.load");

  private static final String SAVE_CAPTION = m_rb
      .getString("explorer.button.save");

  private static final String INVALID_REPOSITORY_MSG = m_rb
      .getString("explorer.msg.invalid_repository");

  private static final String INVALID_REPOSITORY_TITLE = m_rb
      .getString("explorer.title.invalid_repository");

  private static final String NO_CONTEXT_LOAD_MSG = m_rb
      .getString("explorer.msg.no_context_selected.load");

  private static final String NO_CONTEXT_SAVE_MSG = m_rb
      .getString("explorer.msg.no_context_selected.save");

  private static final String NO_CONTEXT_TITLE = m_rb
      .getString("explorer.title.no_contexts");

  private static final String CONTEXT_EMPTY_MSG = m_rb
      .getString("explorer.msg.context_empty");

  private static final String CONTEXT_EMPTY_TITLE = m_rb
      .getString("explorer.title.context_empty");

  private static final String NO_RESOURCE_MSG = m_rb
      .getString("explorer.msg.no_resource_selected");

  private static final String NO_RESOURCE_TITLE = m_rb
      .getString("explorer.title.no_resource_selected");

  private static final String NO_MAP_MSG = m_rb
      .getString("explorer.msg.no_map");

  private static final String NO_MAP_TITLE = m_rb
      .getString("explorer.title.no_map");

  private ResourcesPanel m_resPanel;

  private InitialContextPanel m_initCtxPanel;

  private ContextsPanel m_contextsPanel;

  private NamedResource m_selectedResource;

  private ActionListener m_listener;

  /**
   * True means load mode and false, the default, means save mode. It decides which checks
   * validateApproveAction runs and whether the name field can be edited.
   */
  private boolean m_bLoad;

  /**
   * In both modes this shows the selected resource's toString. In save mode the user can also type
   * into it, and validation only requires that it is non-empty.
   */
  private JTextField m_nameText = new JTextField(12);

  private JButton m_approveButton = new JButton();

  private JButton m_cancelButton = new JButton(m_rb
      .getString("explorer.button.cancel"));

  /**
   * Set by refreshResources and cleared by setup, so a requested refresh runs once, at the next
   * setup call.
   */
  private boolean m_bNeedToRefresh = false;

  public NamedResourcesExplorerPanel(ResourcesPanel resourcesPanel,
      boolean bEditable, boolean bShowButtons) {
    // Delegates with bWMSColumn false, so the style action is not added.
    this(resourcesPanel, bEditable, bShowButtons, false);
  }

  public NamedResourcesExplorerPanel(ResourcesPanel resourcesPanel,
      boolean bEditable, boolean bShowButtons, boolean bWMSColumn) {
    setLayout(new BorderLayout(10, 10));
    m_initCtxPanel = new InitialContextPanel(this);
    m_contextsPanel = new ContextsPanel(this, bEditable);
    m_resPanel = resourcesPanel;
    m_resPanel.setContainer(this);
    m_resPanel.setResourceDeletionAllowed(bEditable);
    // Registering makes the manager call the contexts panel at once with the current initial
    // context, before any later change is fired.
    NamedResourcesPropertiesManager.getManager().addPropertyChangeListener(
        NamedResourcesPropertiesManager.INITIAL_CONTEXT_PROP,
        m_contextsPanel);
    // Together with the next line this completes the chain contexts panel -> resources panel ->
    // this panel, which propertyChange relies on to learn the selected resource.
    m_contextsPanel.addPropertyChangeListener(m_resPanel);
    m_resPanel.addPropertyChangeListener(this);
    // The initial-context panel appears only for editable explorers, and only when
    // UIPreferencesUtils.isUseEnvinsaUI() is false.
    if (bEditable && !UIPreferencesUtils.isUseEnvinsaUI()) {
      add(m_initCtxPanel, BorderLayout.NORTH);
    }
    JPanel rightPanel = new JPanel(new BorderLayout());

    // The BorderLayout is replaced by a vertical BoxLayout. The CENTER and SOUTH arguments on the
    // later add calls therefore do not place anything, and the children stack top to bottom in the
    // order they are added.
    rightPanel.setLayout(new javax.swing.BoxLayout(rightPanel,
        javax.swing.BoxLayout.Y_AXIS));

    rightPanel.add(m_resPanel, BorderLayout.CENTER);
    if (bShowButtons) {
      JPanel buttonsPanel = new JPanel(new BorderLayout());
      JPanel gridBagPanel = new JPanel(new GridBagLayout());
      buttonsPanel.add(gridBagPanel, BorderLayout.EAST);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.anchor = GridBagConstraints.SOUTHEAST;
      constraints.gridwidth = 1;
      constraints.insets = new Insets(0, 0, 6, 5);
      gridBagPanel.add(new JLabel(m_rb.getString("explorer.label.name")),
          constraints);
      constraints.insets = new Insets(0, 5, 6, 0);
      gridBagPanel.add(m_nameText, constraints);
      // Gives both buttons one size: the larger preferred width plus 30, with the cancel button's
      // height. For example, widths 60 and 75 give 105 for both. The approve button has no text
      // yet, because setup sets it later, so its measured width is that of an empty button.
      Dimension approvePrefSize = m_approveButton.getPreferredSize();
      Dimension cancelPrefSize = m_cancelButton.getPreferredSize();
      int buttonsWidth = Math.max(approvePrefSize.width,
          cancelPrefSize.width) + 30;
      Dimension buttonsSize = new Dimension(buttonsWidth,
          cancelPrefSize.height);
      m_approveButton.setPreferredSize(buttonsSize);
      m_cancelButton.setPreferredSize(buttonsSize);
      m_approveButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (validateApproveAction())
            propogateActionEvent(APPROVE_ACTION);
        }
      });
      // REMAINDER ends the row after the approve button, so the cancel button added next starts a
      // new row below it.
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.insets = new Insets(0, 15, 4, 7);
      gridBagPanel.add(m_approveButton, constraints);
      m_cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          propogateActionEvent(CANCEL_ACTION);
        }
      });
      constraints.insets = new Insets(4, 15, 0, 7);
      gridBagPanel.add(m_cancelButton, constraints);
      rightPanel.add(buttonsPanel, BorderLayout.SOUTH);
      m_cancelButton.setName("Cancel");
      m_nameText.setName("Name:");
    }
    
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    splitPane.setOneTouchExpandable(false);
    splitPane.setLeftComponent(m_contextsPanel);
    splitPane.setRightComponent(rightPanel);
    splitPane.setDividerSize(5);
    add(splitPane, BorderLayout.CENTER);
    if (bWMSColumn) {
      resourcesPanel.addShowStyleAction();
    }
  }

  public NamedResourcesExplorerPanel(boolean bEditable) {
    // Uses a DefaultResourcesPanel and shows the name field and buttons.
    this(new DefaultResourcesPanel(), bEditable, true);
  }

  public void addActionListener(ActionListener l) {
    // Only one listener is held, so a second call replaces the first.
    m_listener = l;
  }

  public void removeActionListener(ActionListener l) {
    // Clears the listener only when it is the one held; any other argument is ignored.
    if (m_listener == l)
      m_listener = null;
  }

  /**
   * Checks run in this order: an initial context exists, a context is selected, and then the mode
   * check. Load mode needs a non-empty context and a selected resource; save mode needs non-empty
   * name text. The first failing check shows its warning and returns false. For example, in load
   * mode with a context chosen but no resource selected, the user sees the no-resource warning.
   */
  private boolean validateApproveAction() {
    String msg = null;
    String t = null;

    if (m_contextsPanel.getInitialContext() != null) {
      if (getSelectedContext() != null) {
        if (m_bLoad) {
          if (!m_contextsPanel.isContextEmpty()) {
            if (m_selectedResource != null) {
              return true;
            } else {
              msg = NO_RESOURCE_MSG;
              t = NO_RESOURCE_TITLE;
            }
          } else {
            msg = CONTEXT_EMPTY_MSG;
            t = CONTEXT_EMPTY_TITLE;
          }
        } else {
          if (getNameText().length() != 0) {
            return true;
          } else {
            msg = NO_MAP_MSG;
            t = NO_MAP_TITLE;
          }
        }
      } else {
        // The same missing-context case shows a different message in load mode than in save mode.
        msg = m_bLoad ? NO_CONTEXT_LOAD_MSG : NO_CONTEXT_SAVE_MSG;
        t = NO_CONTEXT_TITLE;
      }
    } else {
      msg = INVALID_REPOSITORY_MSG;
      t = INVALID_REPOSITORY_TITLE;
    }

    JOptionPane.showMessageDialog(this, msg, t, JOptionPane.WARNING_MESSAGE);

    return false;
  }

  private void propogateActionEvent(String cmd) {
    // The event's source is this panel and its id is 0. Nothing is sent when no listener is
    // registered.
    if (m_listener != null)
      m_listener.actionPerformed(new ActionEvent(this, 0, cmd));
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // The new value is cast to NamedResource, so events that reach here must carry a NamedResource
    // or null. Null clears the name field.
    m_selectedResource = (NamedResource) evt.getNewValue();
    m_nameText.setText(m_selectedResource != null ? m_selectedResource
        .toString() : "");
  }

  public Context getSelectedContext() {
    return m_contextsPanel.getContext();
  }

  public NamedResource getSelectedResource() {
    return m_selectedResource;
  }

  public String getNameText() {
    return m_nameText.getText();
  }

  public void setFilter(NamedResourceFilter filter) {
    m_resPanel.setFilter(filter);
  }

  public void setup(boolean b) {
    // Enabled and editable both follow save mode, so in load mode the field only reflects the
    // selection.
    m_bLoad = b;
    m_nameText.setEnabled(!m_bLoad);
    m_nameText.setEditable(!m_bLoad);
    m_approveButton.setText(m_bLoad ? LOAD_CAPTION : SAVE_CAPTION);
    m_approveButton.setName(m_bLoad ? "Load" : "Save");
    // Performs a refresh that was deferred by refreshResources, through the contexts panel, and
    // then clears the flag so it runs only once.
    if (m_bNeedToRefresh) {
      m_contextsPanel.refreshResources();
      m_bNeedToRefresh = false;
    }
  }

  public void refreshResources() {
    // Only marks the refresh. The work happens in the next setup call.
    m_bNeedToRefresh = true;
  }
 
}
