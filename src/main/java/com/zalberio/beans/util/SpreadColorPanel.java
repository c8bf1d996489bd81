/*
 * Groups a start ColorButton and an end ColorButton, each with a label, under a titled border;
 * they default to yellow and blue. Callers read or change the colours through the exposed buttons,
 * and setEnabled switches all four controls together.
 */
package com.zalberio.beans.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SpreadColorPanel extends JPanel
{
	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
	
	private JPanel m_colorsPanel = new JPanel();
	JLabel m_startColorLabel = new JLabel(m_rb.getString("From"));
	ColorButton m_startColorButton = new ColorButton(Color.yellow);
	JLabel m_endColorLabel = new JLabel(m_rb.getString("to"));
	ColorButton m_endColorButton = new ColorButton(Color.blue);

	public SpreadColorPanel()
	{
		super();

		this.setLayout(new BorderLayout());

		m_colorsPanel.setBorder(new TitledBorder(m_rb.getString("Colors")));
		m_colorsPanel.add(m_startColorLabel);
		m_colorsPanel.add(m_startColorButton);
		m_colorsPanel.add(m_endColorLabel);
		m_colorsPanel.add(m_endColorButton);
		m_colorsPanel.setEnabled(true);

		this.add(m_colorsPanel, BorderLayout.CENTER);
		
		m_startColorButton.setName("From:");
		m_endColorButton.setName("To:");

	}

	/**
	 * Returns the bordered inner panel, not this outer wrapper.
	 */
	public JPanel getColorPanel()
	{
		return m_colorsPanel;
	}
	
	public ColorButton getStartColorButton()
	{
		return m_startColorButton;
	}

	public ColorButton getEndColorButton()
	{
		return m_endColorButton;
	}

	/**
	 * The flag goes to the two labels and the two buttons only; the inner and outer panels keep
	 * their own enabled state.
	 */
	public void setEnabled(boolean enabled)
	{
		m_startColorLabel.setEnabled(enabled);
		m_startColorButton.setEnabled(enabled);
		m_endColorLabel.setEnabled(enabled);
		m_endColorButton.setEnabled(enabled);
	}
	
}
