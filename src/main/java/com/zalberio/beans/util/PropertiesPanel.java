package com.zalberio.beans.util;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class provides a panel for displaying a list of properties and their
 * values.
 *
 * Currently this panel derives from "JPanel".
 */
public class PropertiesPanel extends JPanel
{
    JPanel m_labelsPanel;
    JPanel m_textboxesPanel;

    private static final int DEFAULT_ROW_HGAP = 2;
    private static final int DEFAULT_ROW_VGAP = 3;

    /**
     * Labels and controls sit in two parallel one-column grids; row k of each lines up only while
     * addRow adds to both and both share vGap. The horizontal gap of 5 has no effect with one
     * column.
     */
    public PropertiesPanel(int totalRows, int hGap, int vGap)
    {
        // With rows fixed, GridLayout wraps extra components into new columns: totalRows = 3 with
        // 4 rows added gives 2 columns in each grid.
        m_labelsPanel = new JPanel(new GridLayout(totalRows, 1, 5, vGap));
        add(m_labelsPanel);
        // hGap is only the space between the label column and the control column.
        add(Box.createHorizontalStrut(hGap));

        m_textboxesPanel = new JPanel(new GridLayout(totalRows, 1, 5, vGap));
        add(m_textboxesPanel);
    }

    public PropertiesPanel(int totalRows)
    {
        this(totalRows, DEFAULT_ROW_HGAP, DEFAULT_ROW_VGAP);
    }

    /**
     * Add a label, textbox combination to the panel.
     * Maintains vertical alignment of labels to textboxes.
     *
     * @param label The label for the property
     * @param textbox The control where the property value is entered
     */
    public void addRow(JLabel label, JComponent textbox)
    {
        // Make the label the same height as the textbox.
        int hTextbox = textbox.getPreferredSize().height;
        Dimension dimLabel = label.getPreferredSize();
        // Makes the label as tall as its control, e.g. a 24 px textbox turns a 16 px label into 24
        // px, so both grids get the same row height.
        dimLabel.height = hTextbox;
        label.setPreferredSize(dimLabel);
        // Right-align the label text.
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        m_labelsPanel.add(label);

        m_textboxesPanel.add(textbox);
    }

    /**
     * Add a label, textbox combination to the panel.
     * Maintains vertical alignment of labels to textboxes.
     *
     * @param label The label for the property
     * @param textbox The control where the property value is entered
     */
    public void addRow(String label, JComponent textbox)
    {
        addRow(new JLabel(label), textbox);
    }

    /**
     * Same as {@link #addRow(JLabel, JComponent)}.
     */
    public void addProperty(JLabel label, JComponent textbox)
    {
        addRow(label, textbox);
    }

    /**
     * Same as {@link #addRow(String, JComponent)}.
     */
    public void addProperty(String label, JComponent textbox)
    {
        // Same effect as addRow(String, JComponent).
        addRow(new JLabel(label), textbox);
    }
}
