/*
 * Adds a chart width row to the chart size panel, for bar chart properties. The base panel's texts
 * are replaced with bar-specific ones. Both sync methods run the base logic first and then handle
 * the width, so the model given to setModel must be a BarChartProperties or the casts throw.
 */
package com.zalberio.beans.util;

import com.zalberio.mapj.BarChartProperties;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JLabel;

/**
 * This class provides a modified version of ChartSizePanel
 * for use with BarChartProperties objects.
 */
public class BarChartSizePanel extends ChartSizePanel implements ItemListener
{


    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

    private static final String VALUE_TEXT = m_rb.getString("sum_of_bars");

    private static final String SIZE_TEXT = m_rb.getString("chart_height");

    private ValidatingNumericTextField m_chartWidthText;


    public BarChartSizePanel()
    {
        // The base constructor calls getValueText and getSizeText, which resolve to the overrides
        // below. Their static texts are already set, because class initialization precedes any
        // construction.
        super();

        m_chartWidthText = new ValidatingNumericTextField(3, false, new Float(5.0f), new Float(500f));

        // m_gbc still holds the next free gridy after the base rows, so the width row goes below
        // them, and the top inset of 15 sets it apart.
        m_gbc.insets = new Insets(15, 3, 3, 3);
        addRow(new Component[]
        {   Box.createHorizontalStrut(INDENT_SIZE),
            new JLabel(m_rb.getString("chart_width")),
            m_chartWidthText,
            new JLabel(m_rb.getString("pixels"))},
            new int[]
            {1, 1, 1, 1}
            );

    }


    public void updateViewFromModel()
    {
        super.updateViewFromModel();
        m_chartWidthText.setValue(((BarChartProperties) m_model).getWidth());
    }


    public boolean updateModelFromView()
    {
        // The width is written only after the base fields were applied, so if reading the width
        // throws, the base settings stay in the model and false is returned.
        if (super.updateModelFromView())
        {
            try
            {
                float chartWidth = (m_chartWidthText.getValue().floatValue());
                ((BarChartProperties) m_model).setWidth(chartWidth);
            }
            catch (Exception e)
            {
                return false;
            }

            return true;
        }
        else
        {
            return false;
        }
    }


    /*********************************************************
          ChartSizePanel methods to be overridden to provide
          tailored text.
    *********************************************************/

    protected String getValueText()
    {
        return VALUE_TEXT;
    }

    protected String getSizeText()
    {
        return SIZE_TEXT;
    }
}
