/*
 * Keeps a rendition column and a rendition type, and shows the current choice as the button
 * caption. A click opens a RenditionChooser dialog seeded with the column, the type and the query
 * flag. If the dialog reports OK, the button copies back the chosen column and type and refreshes
 * its caption. The same pair is saved to and loaded from a Properties object under keys built from
 * a control name.
 */
package com.zalberio.beans.util;

import com.zalberio.dp.RenditionType;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;

public class RenditionButton extends JButton implements ActionListener, MultiValueControl {
	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
	
    
	private static final String DEFAULT_CAPTION = m_rb.getString("button_text_none");
	private static final String DEFAULT_TOOL_TIP = m_rb.getString("default_tooltip_text");
	private static final String DETERMINE_CAPTION = m_rb.getString("button_text_discover");
	
	public static final int TABLE_TYPE_TAB = 0;
	public static final int TABLE_TYPE_JDBC = 1;
	
	Window m_owner;
	String m_rendCol;
	RenditionType m_rendType = RenditionType.none;
	RenditionChooser m_chooser;
	boolean m_initialized = false;
	boolean m_bQuery;

	public RenditionButton(Window owner, int tableType) {

		init(owner, tableType, false);
	}

	public RenditionButton(Window owner, int tableType, boolean bQuery) {

		init(owner, tableType, bQuery);
	}

	/**
	 * This form leaves the button unconfigured, so init must run before the first click, because
	 * the click handler uses the chooser that init creates.
	 */
	public RenditionButton() {
	}

	public void init(Window owner, int tableType) {
		init(owner, tableType, false);
	}

	/**
	 * Only the first call does the setup; later calls just replace the query flag that is passed
	 * on to the chooser.
	 */
	public void init(Window owner, int tableType, boolean bQuery) {

		m_bQuery = bQuery;

		if (!m_initialized) {
			m_owner = owner;
			updateCaption();
			initChooser(tableType);
			setPreferredSize(new Dimension(200, 25));
			this.addActionListener(this);			
			m_initialized = true;
		}
	}

	/**
	 * The owner must be a Dialog or a Frame, because anything else is cast to Frame; with a null
	 * owner no chooser is created.
	 */
	private void initChooser(int tableType) {
		if (m_owner != null) {
			if (m_owner instanceof Dialog) {
				m_chooser = new RenditionChooser((Dialog) m_owner, tableType);
			} else {
				m_chooser = new RenditionChooser((Frame) m_owner, tableType);
			}
		}
	}

	// ////////////////////////////////// actionListener ////////////////////////

	public void actionPerformed(ActionEvent e) {

		if (m_chooser.showChooser(m_rendCol, m_rendType, m_bQuery)) {
			m_rendCol = m_chooser.getRendCol();
			m_rendType = m_chooser.getRendType();
			updateCaption();
		}
	}

	private void updateCaption() {
		// The none type shows the default caption and the determine type shows the discover
		// caption; every other type shows the column name. The tooltip is set only for none and
		// cleared otherwise.
		if (m_rendType == RenditionType.none) {
			setText(DEFAULT_CAPTION);
		} else if (m_rendType == RenditionType.determine) {
			setText(DETERMINE_CAPTION);		
		} else {
			setText(m_rendCol);
		}

		setToolTipText(m_rendType == RenditionType.none ? DEFAULT_TOOL_TIP
				: null); // default text for tooltip
	}

	///////////////////////////// MultiValueControl Interface ///////////////////

	public void setLabelColumn(String labelColumn) {
		m_rendCol = labelColumn;
		updateCaption();
	}

	public String getColumn() {
		return m_rendCol;
	}

	/**
	 * This does not refresh the caption; readValues calls updateCaption afterwards.
	 */
	public void setRendType(RenditionType rendType) {
		m_rendType = rendType;
	}

	public RenditionType getRendType() {
		return m_rendType;
	}

	public void readValues(Properties p, String controlName) {

		setLabelColumn(p.getProperty(controlName + "_column"));
		// A missing or non-numeric "_rendtype" entry makes Integer.valueOf throw
		// NumberFormatException.
		setRendType(RenditionType.getRenditionType(Integer.valueOf(p.getProperty(controlName + "_rendtype"))));
		updateCaption();
	}

	public void writeValues(Properties p, String controlName) {

		String labelColumn = getColumn();
		String s;

		// p should not have a null value in it! ----
		if (labelColumn != null) {
			s = labelColumn;
		} else {
			s = "";
		}
		p.put(controlName + "_column", s);
		p.put(controlName + "_rendtype", String.valueOf(getRendType().intValue()));
	}
	
}
