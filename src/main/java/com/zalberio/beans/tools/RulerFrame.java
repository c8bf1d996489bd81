package com.zalberio.beans.tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A JFrame that holds information about distances measured by a ruler tool.
 */
public class RulerFrame extends JFrame implements PropertyChangeListener
    {
    /**
     * The resource bundle to use for localization.
     */
    private final static ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");

    /** Defines how the distance should be formatted */
    DecimalFormat m_numberFormat = new DecimalFormat();
    /** Determines if frame size has already been adjusted */
    boolean frameSizeAdjusted = false;
    // The distance between the last pair of points
    JTextField m_distanceTextField = new JTextField();
    // The total distance between all points
    JTextField m_totalDistanceTextField = new JTextField();

    /**
     * Initialize the frame.
     */
    public RulerFrame()
        {
        getContentPane().setLayout(null);
        // 190x75 is the content size. addNotify later grows it by the insets and the menu bar
        // height.
        setSize(190, 75);
        // Goes through the override below, so hiding does not move the frame.
        setVisible(false);

        JLabel distanceLabel = new JLabel(m_rb.getString("Distance") + m_rb.getString("colon") + " ");
        JLabel totalLabel = new JLabel(m_rb.getString("Total") + " ");
        m_distanceTextField.setColumns(8);
        m_totalDistanceTextField.setColumns(8);
        m_distanceTextField.setEditable(false);
        m_totalDistanceTextField.setEditable(false);
        m_distanceTextField.setBackground(Color.white);
        m_totalDistanceTextField.setBackground(Color.white);

        JPanel LayoutPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridConstraints = new GridBagConstraints();
        gridConstraints.insets = new Insets(1, 1, 1, 1);
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.anchor = GridBagConstraints.EAST;
        LayoutPanel.add(distanceLabel, gridConstraints);
        gridConstraints.gridy = 1;
        LayoutPanel.add(totalLabel, gridConstraints);
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 0;
        gridConstraints.anchor = GridBagConstraints.WEST;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The text-field column gets all extra width, because the label column keeps weight 0.
        gridConstraints.weightx = 100;
        LayoutPanel.add(m_distanceTextField, gridConstraints);
        gridConstraints.gridy = 1;
        LayoutPanel.add(m_totalDistanceTextField, gridConstraints);
        LayoutPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Replaces the null-layout content pane set above.
        setContentPane(LayoutPanel);
        // Shows 1 to 4 decimals, e.g. 2 gives "2.0" and 1.234567 gives "1.2346". Digit grouping
        // follows the default locale.
        m_numberFormat.setMaximumFractionDigits(4);
        m_numberFormat.setMinimumFractionDigits(1);
        m_distanceTextField.setName("Distance:");
        m_totalDistanceTextField.setName("Total:");

        this.setName("Distance");
        }

    /**
     * Construct the frame with a title.
     * 
     * @param title title of the frame
     */
    public RulerFrame(String title)
        {
        this();
        setTitle(title);
        }

    /**
     * Set frame visibility
     */
    public void setVisible(boolean b)
        {
        // Every show moves the frame back to (50,50), so any position the user chose is lost.
        if (b)
            setLocation(50, 50);
        super.setVisible(b);
        }

    /**
     * @see PropertyChangeListener
     */
    public void propertyChange(PropertyChangeEvent evt)
        {
        String propertyName = evt.getPropertyName();
        // The property name is matched ignoring case. Other properties are ignored.
        if (propertyName.equalsIgnoreCase("Distance"))
            {
            Object sourceObj = evt.getSource();
            // A "Distance" change from any source other than a RulerMapTool throws
            // IllegalArgumentException.
            if (sourceObj instanceof RulerMapTool)
                {
                RulerMapTool rmt = (RulerMapTool) sourceObj;
                String unitAbbrev = rmt.getUnitAbbreviation();

                String distString = this.m_numberFormat.format(rmt.getDistance());
                // A null abbreviation shows the number alone.
                if (unitAbbrev != null)
                    {
                    distString = distString + " " + unitAbbrev;
                    }
                m_distanceTextField.setText(distString);

                distString = this.m_numberFormat.format(rmt.getTotalDistance());
                if (unitAbbrev != null)
                    {
                    distString = distString + " " + unitAbbrev;
                    }
                m_totalDistanceTextField.setText(distString);
                }
            else
                {
                throw new IllegalArgumentException(m_rb.getString("Invalid_source_object") + " " + sourceObj.toString());
                }
            }
        }

    /**
     * Readjusts the frame size.
     * 
     * @see java.awt.Container#addNotify
     */
    public void addNotify()
        {
        // The size is read before super.addNotify, and the insets are read after it, because they
        // are only valid once the native peer exists.
        Dimension size = getSize();
        super.addNotify();

        // The flag limits the growth to once, since addNotify runs again if the frame is shown
        // after dispose.
        if (!frameSizeAdjusted)
            {
            // Adjust size of frame according to menubar
            frameSizeAdjusted = true;
            Insets insets = getInsets();
            JMenuBar menuBar = getJMenuBar();
            int menuBarHeight = 0;
            if (menuBar != null)
                menuBarHeight = menuBar.getPreferredSize().height;
            // For example, insets of 23 top and 4 on the other sides with no menu bar turn 190x75
            // into 198x102.
            setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height + menuBarHeight);
            }
        }

    /**
     * Update the distance values displayed in the frame.
     * 
     * @param distance The distance to be displayed.
     * @param totalDistance The total distance to be displayed
     * @param unitAbbreviation The units to display after the distance values
     */
    public void updateValues(double distance, double totalDistance, String unitAbbreviation)
        {
        // Update the distance field. If the unit
        // abbreviation has been provided, append it.
        String distString = m_numberFormat.format(distance);
        // Formats the same way as propertyChange, for callers that push values directly.
        if (unitAbbreviation != null)
            {
            distString = distString + " " + unitAbbreviation;
            }
        m_distanceTextField.setText(distString);

        // Do the same for the total distance.
        distString = m_numberFormat.format(totalDistance);
        if (unitAbbreviation != null)
            {
            distString = distString + " " + unitAbbreviation;
            }
        m_totalDistanceTextField.setText(distString);

        }
    }
