package com.zalberio.beans.theme;

import com.zalberio.beans.style.StyleChooserDialog;
import com.zalberio.beans.style.Swatch;
import com.zalberio.beans.util.OKCancelPanel;
import com.zalberio.dp.Attribute;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.util.ControlsUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for customizing the styles of the values in an individual value theme.
 */
public class CustomizeIndividualValueColors
    extends JDialog
    implements ActionListener, ListSelectionListener {

  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.theme.AddThemeStrings");

  private static final String DEFAULT_CAPTION = m_rb.
      getString("cust_ind_styles");

  /** swatch width */
  private static final int SWATCH_WIDTH = 40;

  /** swatch height */
  private static final int SWATCH_HEIGHT = 20;

  /** Window that owns this dialog. */
  Window m_owner;

  /** Style chooser, created on first edit. */
  StyleChooserDialog m_scd = null;

  /**
   * Renditions of the selected values.
   */
  ArrayList m_renditions = new ArrayList();

  /** List of the selected values. */
  JList m_valueList;

  /**
   * Dedicated swatch for this operation
   */
  Swatch m_swatch;

  /**
   * Edited renditions, keyed by value.
   */
  Hashtable m_editedRenditions = new Hashtable();

  /**
   * Constructor.
   *
   * @param parent Dialog that owns this dialog.
   */
  public CustomizeIndividualValueColors(Dialog parent) {
    super(parent, DEFAULT_CAPTION, true);
    init(parent);
  }

  /**
   * Constructor.
   *
   * @param parent Frame that owns this dialog.
   */
  public CustomizeIndividualValueColors(Frame parent) {
    super(parent, DEFAULT_CAPTION, true);
    init(parent);
  }

  /**
   * Creates the actual dialog.
   */
  private void init(Window parent) {
    m_owner = parent;
    // The parent must be an AddThemeWizard holding selected values and renditions of equal length;
    // otherwise the cast or the lookup fails.
    Vector values = (Vector) ( (AddThemeWizard) m_owner).
        getProperty(AddThemeWizard.INDIVIDUAL_VALUES_SELECTED);
    m_renditions = (ArrayList) ( (AddThemeWizard) m_owner).
        getProperty(AddThemeWizard.INDVAL_THEME_RENDITIONS);

    Insets labelMargins = new Insets(5, 25, 5, 15);
    Insets fieldMargins = new Insets(5, 15, 5, 25);
    JPanel mainPanel;
    JScrollPane scrollPane;
    GridBagConstraints c;
    Container contentPane;
    contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout(5, 5));
    setSize(600, 600);

    mainPanel = new JPanel(new GridBagLayout());
    c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.insets = labelMargins;
    c.anchor = GridBagConstraints.WEST;
    mainPanel.add(new JLabel(m_rb.getString("ind_value")), c);

    m_valueList = new JList();
    DefaultListModel model = new DefaultListModel();
    Attribute attr;
    String value;
    Enumeration e = values.elements();

    int counter = 0;
    while (e.hasMoreElements()) {
      attr = (Attribute) e.nextElement();
      value = attr.getString();
      model.addElement(value);
      // Renditions are matched to values by their order in the selected vector; values with the
      // same text keep only the last rendition.
      m_editedRenditions.put(value, m_renditions.get(counter));
      counter++;
    }
    // sort model elements
    int size = model.getSize();
    String[] strings = new String[size];

    for (int ix = 0; ix < size; ix++) {
      strings[ix] = (String) model.getElementAt(ix);
    }
    // Only the displayed list is sorted; renditions stay keyed by value text, so the sort does not
    // break the mapping.
    sortArray(Collator.getInstance(), strings);

    for (int ix = 0; ix < size; ix++) {
      model.setElementAt(strings[ix], ix);
    }
    m_valueList.setModel(model);
    // With no values, index 0 does not exist and reading the first element below fails.
    m_valueList.setSelectedIndex(0);
    m_valueList.setVisibleRowCount(10);
    m_valueList.setFixedCellHeight(20);
    m_valueList.setFixedCellWidth(120);
    m_valueList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_valueList.getSelectionModel().addListSelectionListener(this);

    c.gridx = 0;
    c.gridy = 1;
    c.insets = labelMargins;
    c.anchor = GridBagConstraints.WEST;
    scrollPane = new JScrollPane();
    scrollPane.getViewport().setView(m_valueList);
    mainPanel.add(scrollPane, c);

    // separate the list from the swatch panel.
    mainPanel.add(Box.createHorizontalStrut(25));

    // Add swatches and edit button
    JPanel panel = new JPanel(new FlowLayout());
    int geomType =
        ( (AddThemeWizard) m_owner).getPropertyAsInt(AddThemeWizard.
        GEOMETRY_TYPE);

    // define swatch - include size for FlowLayout placement
    m_swatch = new Swatch("", new RenditionImpl(), 3, -1,
        new Dimension(SWATCH_WIDTH, SWATCH_HEIGHT));

    // no geometry type known: guess it from the rendition
    if (geomType == 0) {
      // Guessing uses the first wizard rendition, which need not belong to the first sorted value
      // shown.
      geomType = Swatch.guessGeometryType( (Rendition) m_renditions.get(
          m_valueList.getSelectedIndex()));
    }

    // define swatch type
    m_swatch.setGeometryType(geomType);

    // add swatches to panel
    panel.add(m_swatch);
    // assign renditions to swatches
    m_swatch.setRendition( (Rendition) m_editedRenditions.get( (String)
        m_valueList.getModel().getElementAt(0)));

    // edit button
    JButton button = new JButton(m_rb.getString("button_edit"));
    button.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(java.awt.event.ActionEvent ae) {
        // The style chooser is built on first edit and reused.
        if (m_scd == null) {
          m_scd = new StyleChooserDialog( (AddThemeWizard) m_owner, true);
        }
        int index = m_valueList.getSelectedIndex();
        String value = (String) m_valueList.getModel().getElementAt(index);

        Rendition newStyle = m_scd.showChooser( (Rendition) m_editedRenditions.
                                               get(value));
        if (newStyle != null) {
          // Copies are stored so later edits in the chooser do not change the kept style.
          m_editedRenditions.put(value, newStyle.getCopy());
          m_swatch.setRendition(newStyle.getCopy());
        }
      }
    });
    panel.add(button);

    // add swatch panels to main panel
    c.gridx = 1;
    c.insets = fieldMargins;
    c.anchor = GridBagConstraints.EAST;
    mainPanel.add(panel, c);

    // dialog's OK/Cancel panel
    OKCancelPanel okCancel = new OKCancelPanel();

    // add panels to dialog layout
    contentPane.add(mainPanel, BorderLayout.CENTER);
    contentPane.add(okCancel, BorderLayout.SOUTH);

    try {
      okCancel.addActionListener(this);
    }
    catch (TooManyListenersException e1) {
      e1.printStackTrace();
    }

    pack();

  }

  /**
   * Shows the chooser.
   *
   * @return boolean Always true.
   */
  public boolean showChooser() {
    // center dialog over its owner
    ControlsUtil.centerComponentOnOwner(m_owner, this);

    //Show dialog.
    if (! isVisible()) {
      setVisible(true);
    }
    else {
      toFront();
    }
    return true;
  }

  /**
   * Handles user's interaction with the dialog's OK/Cancel buttons.
   * On OK the edited renditions are stored in the wizard.
   *
   * @param ae action event from the OK/Cancel panel
   */
  public void actionPerformed(ActionEvent ae) {
    // Cancel just hides the dialog; the edited map is kept for the next showing, but the wizard is
    // untouched.
    if (ae.getActionCommand().equals("ok")) {
      // assign values from edits
      Vector values = (Vector) ( (AddThemeWizard) m_owner).
          getProperty(AddThemeWizard.INDIVIDUAL_VALUES_SELECTED);

      int i = 0;
      Attribute attr;
      Enumeration e = values.elements();

      // Edited renditions are written back in the selected vector's order, restoring
      // position-based matching.
      while (e.hasMoreElements()) {
        attr = (Attribute) e.nextElement();
        // This changes the list the wizard already holds, so it is updated in place before being
        // set again.
        m_renditions.set(i,
                         (Rendition) m_editedRenditions.get(attr.getString()));
        i++;
      }
      ( (AddThemeWizard) m_owner).setProperty(AddThemeWizard.
                                              INDVAL_THEME_RENDITIONS,
                                              m_renditions);
    }

    setVisible(false);
  }

  /**
   * Handles interaction with list. Only single-mode selection is
   * supported.
   *
   * @param lse list selection event
   */
  public void valueChanged(ListSelectionEvent lse) {
    int index = m_valueList.getSelectedIndex();
    // Assumes one row is always selected; a cleared selection gives index -1 and fails here.
    String val = (String) m_valueList.getModel().getElementAt(index);
    m_swatch.setRendition( (Rendition) m_editedRenditions.get(val));
  }

  /**
   * Simple exchange sort
   *
   * @param col collator used to compare the strings
   * @param list strings to sort in place
   */
  void sortArray(Collator col, String[] list) {

    // An empty array also skips the loops, so only length checks matter.
    if (list.length == 1) {
      // sorted already (only one element)
      return;
    }

    // Each pass moves the smallest remaining string to position i; for "c","a","b" the result is
    // "a","b","c" in about n squared over 2 comparisons.
    for (int i = 0; i < list.length; i++) {
      for (int j = i + 1; j < list.length; j++) {
        if (col.compare(list[i], list[j]) > 0) {
          String temp = list[i];
          list[i] = list[j];
          list[j] = temp;
        }
      }
    }
  }
}
