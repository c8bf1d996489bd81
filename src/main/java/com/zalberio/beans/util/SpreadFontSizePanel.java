/*
 * Offers two editable combo boxes under a titled border for a start and an end font size, listing
 * 8 to 16 in steps of two. The getters parse whatever each combo holds, either a listed value or
 * text the user typed, into a float.
 */
package com.zalberio.beans.util;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SpreadFontSizePanel extends JPanel
{
	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
	
    private static final String[] FONT_SIZES = new String[] {"8", "10", "12", "14", "16"};

	private JPanel m_fontSizePanel = new JPanel();
	JLabel m_startFontSizeLabel = new JLabel(m_rb.getString("From"));
	JComboBox m_startFontSizeCombo = new JComboBox(FONT_SIZES);
	JLabel m_endFontSizeLabel = new JLabel(m_rb.getString("to"));
	JComboBox m_endFontSizeCombo = new JComboBox(FONT_SIZES);

	public SpreadFontSizePanel()
	{
		super();

		this.setLayout(new BorderLayout());

		m_fontSizePanel.setBorder(new TitledBorder(m_rb.getString("Sizes")));
		m_fontSizePanel.add(m_startFontSizeLabel);
		// The combo is editable, so the user may type a size that is not in the list, and the
		// getters must parse free text.
		m_startFontSizeCombo.setEditable(true);
		m_fontSizePanel.add(m_startFontSizeCombo);
		m_fontSizePanel.add(m_endFontSizeLabel);
		m_endFontSizeCombo.setEditable(true);
		m_fontSizePanel.add(m_endFontSizeCombo);
		m_fontSizePanel.setEnabled(true);

		this.add(m_fontSizePanel, BorderLayout.CENTER);
		
		m_startFontSizeCombo.setName("From:");
		m_endFontSizeCombo.setName("To:");

	}

	/**
	 * The flag goes to the two labels and the two combos only; the panels keep their own state.
	 */
	public void setEnabled(boolean enabled)
	{
		m_startFontSizeLabel.setEnabled(enabled);
		m_startFontSizeCombo.setEnabled(enabled);
		m_endFontSizeLabel.setEnabled(enabled);
		m_endFontSizeCombo.setEnabled(enabled);
	}
	
	/**
	 * Example: "12" yields 12.0f, while typed text that is not a number makes Float.valueOf throw
	 * NumberFormatException.
	 */
	public float getStartFontSize()
	{
		return Float.valueOf((String)m_startFontSizeCombo.getSelectedItem()).floatValue();
	}

	public float getEndFontSize()
	{
		return Float.valueOf((String)m_endFontSizeCombo.getSelectedItem()).floatValue();
	}
	
}
