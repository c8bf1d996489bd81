/*
 * Modal editor for one gradient color stop, with a color button and an offset spinner bounded to
 * 0.0 through 1.0. A caller loads the fields with setColorStop, then calls showDialog, which
 * blocks until OK or Cancel hides the dialog and reports whether OK was pressed. getColorStop then
 * builds a new stop from the current fields.
 */
package com.zalberio.beans.style;

import com.zalberio.beans.util.ColorButton;
import com.zalberio.beans.util.OKCancelPanel;
import com.zalberio.beans.util.PropertiesPanel;
import com.zalberio.graphics.ColorStop;
import com.zalberio.util.ControlsUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog to edit an individual gradient stop.
 */
public class ColorStopDialog extends JDialog implements ActionListener
{
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
    private static final Color NEW_STOP_COLOR = Color.black;
    private static final Double NEW_STOP_OFFSET = new Double(1);
    
    private ColorButton m_colorButton = new ColorButton();
    /**
     * The model holds Double values from 0.0 to 1.0 with a step of 0.01, shown with two decimals
     * by the editor set below.
     */
    private JSpinner m_offsetSpinner = new JSpinner(
        new SpinnerNumberModel(1.0, 0.0, 1.0, 0.01));
    private boolean m_bOkClicked;

    protected ColorStopDialog (Dialog owner)
    {
        super(owner, m_rb.getString("color_stop"), true);

        JPanel content = new JPanel (new BorderLayout());
        PropertiesPanel propertiesPanel = new PropertiesPanel (2);
        m_colorButton.setText(null);
        propertiesPanel.addRow (m_rb.getString("color_value"), m_colorButton);
        propertiesPanel.addRow (m_rb.getString("offset_value"), m_offsetSpinner);
        m_offsetSpinner.setEditor(new JSpinner.NumberEditor(m_offsetSpinner, "0.00"));
        
        content.add (propertiesPanel, BorderLayout.CENTER);
        OKCancelPanel okCancelPanel = new OKCancelPanel();
        try
        {
            okCancelPanel.addActionListener(this);
        }
        catch (TooManyListenersException e)
        {
        }
        content.add (okCancelPanel, BorderLayout.SOUTH);
        
        setContentPane (content);
        pack();
    }
    
    protected ColorStop getColorStop()
    {
        // The cast holds because the spinner model was built from double values, so its value is a
        // Double.
        return new ColorStop (m_colorButton.getColor(),
            ((Double)m_offsetSpinner.getValue()).doubleValue());
    }
    
    protected void setColorStop (ColorStop stop)
    {
    	// The dialog is reused, so a null stop resets the fields to black at offset 1.0 instead of
    	// keeping the last edited values.
    	if ( stop != null )
    	{
	        m_colorButton.setColor( stop.getColor() );
	        m_offsetSpinner.setValue (new Double (stop.getOffset()));
    	} else
    	{
            m_colorButton.setColor( NEW_STOP_COLOR );
            m_offsetSpinner.setValue ( NEW_STOP_OFFSET );
    	}
    }
    
    protected boolean showDialog()
    {
        ControlsUtil.centerComponentOnOwner(getOwner(), this);
        // Reset before each showing so closing the window without a button leaves the result
        // false.
        m_bOkClicked = false;
        // Modal show blocks here until actionPerformed hides the dialog.
        show();
        return m_bOkClicked;
    }
    
    public void actionPerformed (ActionEvent evt)
    {
        String cmd = evt.getActionCommand();
        // Any command other than "ok" counts as cancel.
        m_bOkClicked = cmd.equals ("ok");
        hide();
    }
}
