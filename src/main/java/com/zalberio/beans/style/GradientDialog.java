/*
 * Base for modal gradient editors, made of a preview box that paints the gradient as its fill, a
 * color stops panel, and an optional panel a subclass adds. setGradient loads the gradient, or the
 * subclass default when null, into both the preview rendition and the stops panel. Stop and
 * spread-method changes then arrive at the abstract propertyChange, where a subclass can rebuild
 * the gradient, and getGradient reads back the preview's FILL value. showDialog blocks and returns
 * true only when the OK button hid the dialog.
 */
package com.zalberio.beans.style;

import com.zalberio.beans.util.OKCancelPanel;
import com.zalberio.beans.util.RenditionBox;
import com.zalberio.graphics.AbstractGradient;
import com.zalberio.graphics.ColorStop;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.util.ControlsUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Abstract class for dialogs used to edit gradients.
 */
public abstract class GradientDialog extends JDialog 
    implements PropertyChangeListener, ActionListener
{
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
    private static final Dimension PREVIEW_SIZE = new Dimension (70, 70);
    
    private RenditionBox m_renditionBox = new RenditionBox 
        (new RenditionImpl(), PREVIEW_SIZE, 3);
    private GradientColorStopsPanel m_colorStopsPanel = new GradientColorStopsPanel();
    private boolean m_bOkClicked;
    private GridBagLayout m_mainLayout = new GridBagLayout();
    private GridBagConstraints m_mainGBC = new GridBagConstraints();
    private JPanel m_mainPanel = new JPanel (m_mainLayout);
    

    protected GradientDialog (Dialog owner, String title)
    {
        super (owner, title, true);
        
        // initilise main panel
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        
        JLabel previewLabel;
        // The two labels sit diagonally around the preview at (1,1), one in the cell above-left
        // and one below-right of it.
        gbc.gridx = 0;
        gbc.gridy = 0;
        Font labelFont = ControlsUtil.getFont (Font.PLAIN, 10f);
        previewLabel = new JLabel (m_rb.getString("origin_point"));
        previewLabel.setFont (labelFont);
        mainPanel.add (previewLabel, gbc);
            
        gbc.gridx = 1;
        gbc.gridy = 1;
        mainPanel.add (m_renditionBox, gbc);
        
        gbc.gridx = 2;
        gbc.gridy = 2;
        previewLabel = new JLabel (m_rb.getString("point_x1_y1"));
        previewLabel.setFont (labelFont);
        mainPanel.add (previewLabel, gbc);
        
        // initialise content pane
        JPanel content = new JPanel (new BorderLayout());

        // initialise inner main panel
        m_mainGBC.anchor = GridBagConstraints.CENTER;
        m_mainGBC.insets = new Insets (5, 5, 5, 5);
        // One constraints object is reused because setConstraints stores its own copy; the preview
        // panel takes cell (0,0).
        m_mainGBC.fill = GridBagConstraints.BOTH;
        m_mainGBC.gridx = 0;
        m_mainGBC.gridy = 0;
        m_mainGBC.gridwidth = 1;
        m_mainGBC.gridheight = 1;
        m_mainLayout.setConstraints (mainPanel, m_mainGBC);
        m_mainPanel.add (mainPanel);

        m_mainGBC.gridx = 1;
        m_mainGBC.gridy = 0;
        m_mainGBC.gridwidth = 1;
        // The stops panel spans two rows beside the preview, leaving cell (0,1) under the preview
        // for addCustomPanel.
        m_mainGBC.gridheight = 2;
        m_mainLayout.setConstraints (m_colorStopsPanel, m_mainGBC);
        m_colorStopsPanel.addPropertyChangeListener (this);
        m_mainPanel.add (m_colorStopsPanel);
        
        content.add (m_mainPanel, BorderLayout.CENTER);
        OKCancelPanel okCancelPanel = new OKCancelPanel();
        try
        {
            okCancelPanel.addActionListener(this);
        }
        catch (TooManyListenersException e)
        {
        }
        content.add (okCancelPanel, BorderLayout.SOUTH);
        
        // No pack here; the dialog is sized only when addCustomPanel packs it.
        setContentPane (content);
    }

    protected void addCustomPanel (JPanel panel)
    {
        // Puts the subclass panel at (0,1), under the preview and beside the stops panel, then
        // packs the dialog to fit.
        m_mainGBC.gridx = 0;
        m_mainGBC.gridy = 1;
        m_mainGBC.gridwidth = 1;
        m_mainGBC.gridheight = 1;
        m_mainLayout.setConstraints(panel, m_mainGBC);
        m_mainPanel.add (panel);
        pack();
    }
    
    protected abstract AbstractGradient getDefaultGradient();

    public void setGradient (AbstractGradient gradient)
    {
        if (gradient == null)
        {
            gradient = getDefaultGradient();
        }
        // getGradient reads this FILL value back, so it returns whatever gradient was last stored
        // in the rendition.
        m_renditionBox.getRendition().setValue(Rendition.FILL, gradient);
        m_renditionBox.repaint();
        // Loading the stops panel fires no property change, so propertyChange is not called for
        // this load.
        m_colorStopsPanel.setGradient (gradient);
    }
    
    public boolean showDialog()
    {
        ControlsUtil.centerComponentOnOwner (getOwner(), this);
        m_bOkClicked = false;
        // Modal, so this blocks until actionPerformed hides the dialog.
        show();
        return m_bOkClicked;
    }

    public AbstractGradient getGradient()
    {
        return (AbstractGradient)m_renditionBox.getRendition().getValue(Rendition.FILL);
    }

    /**
     * Receives the color_stops and spread_method changes fired by the stops panel.
     */
    public abstract void propertyChange(PropertyChangeEvent evt);
    
    public void actionPerformed (ActionEvent evt)
    {
        String cmd = evt.getActionCommand();
        m_bOkClicked = cmd.equals("ok");
        hide();
    }

    ArrayList getDefaultColorStops()
    {
        ArrayList stops = new ArrayList();
        // White at 0.0 to black at 1.0: two stops, the fewest the panel's Delete button leaves.
        stops.add (new ColorStop (Color.white, 0.0));
        stops.add (new ColorStop (Color.black, 1.0));
        return stops;
    }
}
