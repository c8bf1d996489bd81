/*
 * Modal dialog that shows one NamedResource on three tabs (general fields, its XML and editable
 * metadata), and on OK writes the edits back into that same resource object. show fills the view
 * from the resource, blocks until the dialog is hidden, and returns whether OK passed validation.
 * For a read-only resource the name field and metadata panel cannot be edited, and validation is
 * skipped.
 */
package com.zalberio.jndi.namedres.explorer;

import com.zalberio.beans.util.OKCancelPanel;
import com.zalberio.beans.util.PropertiesEditorPanel;
import com.zalberio.beans.util.PropertiesPanel;
import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.util.ControlsUtil;
import com.zalberio.xmlprot.XMLUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * Shows information/metadata for a NamedResource from a named
 * resources repository.
 */
public class ResourcePropertiesDialog extends JDialog
{

  private static final ResourceBundle NR_BUNDLE =
    ResourceBundle.getBundle("com.zalberio.jndi.namedres.NamedResourceStrings");

  private static final ResourceBundle EM_BUNDLE =
    ResourceBundle.getBundle("com.zalberio.mjm.MJMStrings");

  /**
   * Appended to each field caption by createLabel.
   */
  private static final String LABEL_SUFFIX = EM_BUNDLE.getString("general.colon") + " ";

  private static final String ERROR_RETRIEVING_XML = NR_BUNDLE.getString("explorer.msg.error_retrieving_xml");

  private static final String MSG_YES = NR_BUNDLE.getString("explorer.msg.yes");

  private static final String MSG_NO = NR_BUNDLE.getString("explorer.msg.no");

  /**
   * The title and message for an empty name come from the explorer's no_map keys.
   */
  private static final String NO_NAME_TITLE = NR_BUNDLE.getString("explorer.title.no_map");

  private static final String NO_NAME_MSG = NR_BUNDLE.getString("explorer.msg.no_map");

  private static final Font LABEL_FONT = ControlsUtil.getFont(Font.PLAIN);

  private NamedResource m_resource;

  /**
   * Becomes true only after OK passes validation and the resource has been updated. It is reset at
   * the start of show and on every button event.
   */
  private boolean m_bApproved = false;

  private Frame m_owner;

  private JTabbedPane m_tabs = new JTabbedPane();
  private JTextField m_nameText = new JTextField(20);
  private JLabel m_typeLabel = new JLabel();
  private JLabel m_versionLabel = new JLabel();
  private JLabel m_readOnlyLabel = new JLabel();

  private JTextArea m_xmlText = new JTextArea();

  private PropertiesEditorPanel m_metadataPanel = new PropertiesEditorPanel(new Dimension(250, 200), null);

  /**
   * Constructor.
   * @param owner the owner of the dialog
   */
  protected ResourcePropertiesDialog(Frame owner)
  {
    // The true argument makes the dialog modal, so setVisible in show blocks until hide is called.
    super(owner, NR_BUNDLE.getString("explorer.properties.title"), true);

    m_owner = owner;

    PropertiesPanel propertiesPanel = new PropertiesPanel(4);
    propertiesPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 0, 15));
    propertiesPanel.addRow(createLabel(NR_BUNDLE.getString("explorer.resource.name")), m_nameText);
    propertiesPanel.addRow(createLabel(NR_BUNDLE.getString("explorer.resource.type")), m_typeLabel);
    propertiesPanel.addRow(createLabel(NR_BUNDLE.getString("explorer.resource.version")), m_versionLabel);
    propertiesPanel.addRow(createLabel(NR_BUNDLE.getString("explorer.resource.readonly")), m_readOnlyLabel);
    m_tabs.addTab(EM_BUNDLE.getString("dialog.edit_resource.tab.general"), propertiesPanel);

    m_xmlText.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    m_xmlText.setFont(new Font("Courier", Font.PLAIN, 10));
    // The XML tab is display only; edits happen only through the name field and metadata panel.
    m_xmlText.setEditable(false);
    JScrollPane xmlScrollPane = new JScrollPane(m_xmlText);
    xmlScrollPane.setPreferredSize(new Dimension(300, 250));
    m_tabs.addTab(EM_BUNDLE.getString("dialog.edit_resource.tab.xml"), xmlScrollPane);

    m_metadataPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Tab order matters: validateView selects index 0 for name errors and index 2 for metadata
    // errors, so reordering these addTab calls requires changing those indexes.
    m_tabs.addTab(EM_BUNDLE.getString("dialog.edit_resource.tab.metadata"), m_metadataPanel);

    getContentPane().add(m_tabs, BorderLayout.CENTER);

    OKCancelPanel okCancelPanel = new OKCancelPanel();
    try
    {
      okCancelPanel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Cleared first, so a cancel or a failed OK never leaves an earlier true value in place.
          m_bApproved = false;

          if (e.getActionCommand().equals("ok"))
          {
            // If validation fails the dialog stays open. m_bApproved stays false here, and
            // show() is still blocked and returns only after a later close.
            if (validateView())
            {
              updateModelFromView();
              m_bApproved = true;
              hide();
            }
          }
          else
          {
            // Any command other than "ok" closes the dialog without approving.
            hide();
          }
        }
      }
      );
    }
    catch (TooManyListenersException e)
    {
      e.printStackTrace();
    }

    getContentPane().add(okCancelPanel, BorderLayout.SOUTH);

    // Sizes the dialog from its parts' preferred sizes, including the 300x250 XML pane.
    pack();
  }

  /**
   * Show the dialog to graphically represent the specified resource.
   * @param resource the resource to show
   */
  protected boolean show(NamedResource resource)
  {
    // resource must not be null, because updateViewFromModel dereferences it straight away.
    m_resource = resource;
    m_bApproved = false;
    updateViewFromModel();
    ControlsUtil.centerComponentOnOwner(m_owner, this);
    // Blocks until hide is called from the button listener or the window is closed. In the
    // closed-window case m_bApproved stays false.
    setVisible(true);

    return m_bApproved;
  }

  private void updateViewFromModel()
  {
    m_nameText.setText(m_resource.getAtomicName());
    // isReadOnly controls both this field and the metadata panel's editability.
    m_nameText.setEditable(!m_resource.isReadOnly());
    m_typeLabel.setText(m_resource.getType());
    m_versionLabel.setText(m_resource.getFormattedVersion());
    m_readOnlyLabel.setText(m_resource.isReadOnly() ? MSG_YES : MSG_NO);

    try
    {
      // If output fails with an IOException, the XML tab shows an error message and the dialog
      // still opens.
      m_xmlText.setText(XMLUtils.outputString(m_resource.getElement(), true));
    }
    catch (IOException e)
    {
      e.printStackTrace();
      m_xmlText.setText(ERROR_RETRIEVING_XML);
    }

    m_metadataPanel.setProperties(m_resource.getMetadata());
    m_metadataPanel.setEditable(!m_resource.isReadOnly());
  }

  private void updateModelFromView()
  {
    // Only the name and metadata are written back; type, version and read-only status are left
    // unchanged.
    m_resource.setAtomicName(m_nameText.getText());
    m_resource.setMetadata(m_metadataPanel.getProperties());
  }

  private boolean validateView()
  {
    int tab = -1;

    // Read-only resources skip both checks, because their fields cannot be edited.
    if (!m_resource.isReadOnly())
    {
      // Only the length is checked, so a name made only of spaces passes. An empty name brings up
      // the General tab and focuses the field.
      if (m_nameText.getText().length() == 0)
      {
        JOptionPane.showMessageDialog(this, NO_NAME_MSG, NO_NAME_TITLE, JOptionPane.WARNING_MESSAGE);
        m_tabs.setSelectedIndex(0);
        m_nameText.requestFocus();
        return false;
      }

      if (!m_metadataPanel.validateView())
      {
        // Switches to the metadata tab so the user can see the entry that the panel's own
        // validation rejected.
        m_tabs.setSelectedIndex(2);
        return false;
      }
    }

    return true;
  }

  private JLabel createLabel(String text)
  {
    // Caption text followed by LABEL_SUFFIX, drawn in the plain LABEL_FONT.
    JLabel label = new JLabel(text + LABEL_SUFFIX);
    label.setFont(LABEL_FONT);
    return label;
  }

}
