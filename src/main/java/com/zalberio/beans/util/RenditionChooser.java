/*
 * Modal dialog in which the user picks a rendition type from a combo box and, for two of the
 * types, types a rendition column. showChooser seeds both controls, shows the dialog and blocks
 * until it is hidden, then returns whether OK was last accepted. The caller then reads the choice
 * through getRendCol and getRendType. The combo index and the RenditionType integer value are
 * converted into each other by position in both directions, so the option order in the model must
 * match that mapping. An item listener enables the column field only for the types that need it,
 * and the OK handler keeps the dialog open while such a type has an empty column.
 */
package com.zalberio.beans.util;

import com.zalberio.dp.RenditionType;
import com.zalberio.util.ControlsUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RenditionChooser extends JDialog implements ActionListener,
		ItemListener {

	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
	
	private static final String DEFAULT_CAPTION = m_rb.getString("Choose_Rendition_Column") ;
	private static final String SINGLE_QUOTE = m_rb.getString("single_quote");
	private static final String REND_OPTION_1 = m_rb.getString("rendition_type_None");
	private static final String REND_OPTION_2 = m_rb.getString("rendition_type_MapBasic_Format");
	private static final String REND_OPTION_3 = m_rb.getString("rendition_type_MapXtreme_Java_Format");
	private static final String REND_OPTION_4 = m_rb.getString("rendition_type_Discover");
	
	private static final int FEATURE_REND_TABLE_COUNT = 4;
	private static final int FEATURE_REND_QUERY_COUNT = 3;
	
	private static final String LABEL_RENDCOL_CAPTION = m_rb.getString("Rendition_Column");

	private static final String NEED_RENDCOL_TITLE = m_rb.getString("Need") + " " + LABEL_RENDCOL_CAPTION;
	/**
	 * The warning text is built from bundle pieces: it quotes the column caption and the names of
	 * the second and third options, joined with the bundle's words and one line break.
	 */
	private static final String NEED_RENDCOL_MSG = 
		new StringBuffer(m_rb.getString("You_must_specify_a")).append(" ").append(SINGLE_QUOTE).append(LABEL_RENDCOL_CAPTION).append(SINGLE_QUOTE)
							 .append(" ").append(m_rb.getString("when")).append("\n")
							 .append(SINGLE_QUOTE).append(REND_OPTION_2).append(SINGLE_QUOTE)
							 .append(" ").append(m_rb.getString("or")).append(" ").append(SINGLE_QUOTE).append(REND_OPTION_3).append(SINGLE_QUOTE)
							 .append(" ").append(m_rb.getString("is_specified")).append(m_rb.getString("period")).toString();

    JLabel m_useRendLabel = new JLabel("     " + m_rb.getString("rendition_type") + m_rb.getString("colon"));
	JComboBox m_useRendCombo;

	JLabel m_rendColLabel = new JLabel("     " + m_rb.getString("column_label") + m_rb.getString("colon"));
	JTextField m_rendColText = new JTextField(10);
	OKCancelPanel m_okCancelPanel = new OKCancelPanel();
	/**
	 * Set by actionPerformed and returned by showChooser. After a rejected OK it is already true,
	 * but the dialog stays open, so a later command decides the final value.
	 */
	boolean m_bOkClicked = false;

	Window m_owner;
	String m_rendCol;
	RenditionType m_rendType = RenditionType.none;

	public RenditionChooser(Dialog owner, int tableType) {

		// The true argument makes the dialog modal, which is what lets showChooser block until the
		// dialog is hidden.
		super(owner, DEFAULT_CAPTION, true);

		init(owner, tableType);
	}

	public RenditionChooser(Frame owner, int tableType) {
		super(owner, DEFAULT_CAPTION, true);
		init(owner, tableType);
	}

	DefaultComboBoxModel m_useRendModel;

	// builds the dialog's components
	private void init(Window owner, int tableType) {
		m_owner = owner;

		Insets left_ins = new Insets(1, 5, 1, 0);
		Insets right_ins = new Insets(1, 0, 1, 5);
		int right_edge = GridBagConstraints.REMAINDER; 

		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout(5, 5));

		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;

		c.insets = new Insets(1, 5, 1, 5);
		c.gridwidth = GridBagConstraints.REMAINDER; // right_edge -- wraps
		// components

		contentPane.add(Box.createVerticalStrut(5), BorderLayout.NORTH);

		// The order matters: positions 0 to 3 here are converted to and from RenditionType by
		// index.
		String[] s = new String[] {
				REND_OPTION_1, REND_OPTION_2, REND_OPTION_3,
				REND_OPTION_4 };

		m_useRendModel = new DefaultComboBoxModel(s);
		m_useRendCombo = new JComboBox(m_useRendModel);

		c.gridwidth = 1; // next is last
		c.insets = left_ins;
		p.add(m_useRendLabel, c);

		p.add(Box.createHorizontalStrut(10));
		c.gridwidth = right_edge;
		c.insets = right_ins;

		m_useRendCombo.addItemListener(this);
		p.add(m_useRendCombo, c);

		// Row 2

		c.gridwidth = 1; // next is last
		c.insets = left_ins;
		// The column label and field start disabled, which matches the first option that a new
		// combo selects.
		m_rendColLabel.setEnabled(false);
		p.add(m_rendColLabel, c);

		p.add(Box.createHorizontalStrut(10));
		c.gridwidth = right_edge;
		c.insets = right_ins;
		m_rendColText.setPreferredSize(new Dimension(0, 24));
		m_rendColText.setEnabled(false);
		m_rendColText.setEditable(false);
		p.add(m_rendColText, c);

		contentPane.add(p, BorderLayout.CENTER);	
		
		// OKCancelPanel's addActionListener declares TooManyListenersException; if it is thrown,
		// the trace is printed and the dialog is built without its button handler.
		try {
			m_okCancelPanel.addActionListener(this);
		} catch (TooManyListenersException ex) {
			ex.printStackTrace();
		}

		contentPane.add(m_okCancelPanel, BorderLayout.SOUTH);		
		
		m_useRendCombo.setName("Rendition Type" +m_rb.getString("colon"));
		m_rendColText.setName("Rendition Column" +m_rb.getString("colon"));

		pack();
	}
	
	// ////////////////////////////////// itemListener ////////////////////////

	public void itemStateChanged(ItemEvent e) {
		int i = m_useRendCombo.getSelectedIndex();
		// With FEATURE_REND_QUERY_COUNT at 3, indexes 1 and 2 enable the column field, and indexes
		// 0 and 3 disable it.
		boolean enableTextbox = i > 0 && i < FEATURE_REND_QUERY_COUNT; // only the MapBasic and MapXtreme Java formats need a column
		m_rendColLabel.setEnabled(enableTextbox);
		m_rendColText.setEnabled(enableTextbox);
		m_rendColText.setEditable(enableTextbox);

	}

	// ////////////////////////////////// public API ////////////////////////

	// Shows the dialog; the discover option is offered only when not running a query
	public boolean showChooser(String labelColumn, RenditionType rendType, boolean bQuery) {

		// The dialog is reused between calls, so the discover option is removed first. In
		// non-query mode it is then appended again, which leaves exactly one copy at the end. In
		// query mode the list has three entries, so rendType must map to index 0 to 2.
		if (bQuery) {
		    m_useRendModel.removeElement(REND_OPTION_4);
	
		} else {
		    m_useRendModel.removeElement(REND_OPTION_4);
                m_useRendModel.addElement(REND_OPTION_4);
		}
		m_rendColText.setText(labelColumn);
		// A change of selection fires itemStateChanged, which sets whether the column field is
		// enabled.
		m_useRendCombo.setSelectedIndex(rendType.intValue());		

		ControlsUtil.centerComponentOnOwner(m_owner, this);

		// For a modal dialog, setVisible(true) blocks until actionPerformed hides the dialog, so
		// the return below sees the outcome of that interaction.
		if (!this.isVisible()) {
			this.setVisible(true);
		} else {
			this.toFront();
		}

		return m_bOkClicked;
	}

	// Convenience method (assumes is *not* running a query)
	public boolean showChooser(String labelColumn, RenditionType rendType) {
		return showChooser(labelColumn, rendType, false);
	}

	public void actionPerformed(ActionEvent e) {

		// Any command other than "ok" leaves this false and hides the dialog.
		m_bOkClicked = false; // default resetting state

		if (e.getActionCommand().equals("ok")) {

			m_rendCol = m_rendColText.getText();
			m_rendType = RenditionType.getRenditionType(m_useRendCombo.getSelectedIndex());

			// Example: the second option with an empty field shows the warning and keeps the
			// dialog open, so the user can type a column or close the dialog another way.
			if (((m_rendType == RenditionType.mapbasic) ||
				 (m_rendType == RenditionType.mapxtreme)) &&
				(m_rendCol.length() == 0)) {

				JOptionPane.showMessageDialog(
					this, NEED_RENDCOL_MSG, NEED_RENDCOL_TITLE,
					JOptionPane.WARNING_MESSAGE);

			} else {

				this.setVisible(false);
			}

			m_bOkClicked = true;

		} else {

			this.setVisible(false);
		}
	}

	public String getRendCol() {
		return m_rendCol;
	}

	public RenditionType getRendType() {
		return m_rendType;
	}

}
