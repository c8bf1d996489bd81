package com.zalberio.beans.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JPanel;

/** 
 * A panel that contains or is an embodiement of an OK button
 * and a Cancel button - i.e., an OK/Cancel button pair.
 * 
 *
 */
public class OKCancelPanel extends JPanel implements ActionListener
{
	/** The ActionCommand obtained from getActionCommand() of this panel's OK button */
	public static final String OK_COMMAND = "ok";
	/** The ActionCommand obtained from getActionCommand() of this panel's Cancel button */
	public static final String CANCEL_COMMAND = "cancel";
	
	private static final ResourceBundle m_rb =
		ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
	private JButton m_okButton;
	private JButton m_cancelButton; 
	private ActionListener m_listener;

	/** Constructs an OKCancelPanel and initializes an ok button and a cancel button */
	public OKCancelPanel()
	{
		super();
		m_okButton = new JButton(m_rb.getString("ok_button_caption"));
		m_okButton.addActionListener(this);
		m_okButton.setActionCommand(OK_COMMAND);
		m_okButton.setName("OK");
		add(m_okButton);
		m_cancelButton = new JButton(m_rb.getString("cancel_button_caption"));
		m_cancelButton.addActionListener(this);
		m_cancelButton.setActionCommand(CANCEL_COMMAND);
		m_cancelButton.setName("Cancel");
		add(m_cancelButton);
	}

	/** @return The panel's OK button */
	public JButton getOKButton()
	{
		return m_okButton;
	}

	/** @return The panel's Cancel button */
	public JButton getCancelButton()
	{
		return m_cancelButton;
	}

	/**
	 * Register an action listener.
	 * Listeners will recieve OKCancelPanel.OK_COMMAND when the OK button
	 * is selected, and OKCancelPanel.CANCEL_COMMAND when the Cancel button is
	 * selected.*/
	public void addActionListener(ActionListener listener)
		throws TooManyListenersException
	{
		// Only one listener is held. A second registration throws until the first is removed.
		if (m_listener == null)
			m_listener = listener;
		else
			throw new TooManyListenersException("There can only be one listener for this OKCancelPanel.");
	}

	/**
	 * Clears the listener whatever argument is passed.
	 */
	public void removeActionListener(ActionListener listener)
	{
		m_listener = null;
	}

	public void actionPerformed(ActionEvent e) 
	{
		if (m_listener != null)
		{
			// Re-sends the event with this panel as the source and 0 as its id, keeping the
			// button's command.
			m_listener.actionPerformed(new ActionEvent(this, 0, e.getActionCommand()));
		}
	}
}
