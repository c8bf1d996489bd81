/*
 * Shows chart sizing choices as two radio-selected sections: a graduated section (value, size,
 * method) and a fixed section (maximum size). Only the selected section's controls are enabled.
 * updateViewFromModel copies the ChartProperties model into the controls, and updateModelFromView
 * validates them and writes them back. Rows are laid out by addRow with one shared
 * GridBagConstraints whose gridy keeps advancing, so subclasses can append rows after
 * construction. Subclasses tailor texts and the graduated flag handling by overriding the
 * protected hooks.
 */
package com.zalberio.beans.util;

import com.zalberio.dp.Attribute;
import com.zalberio.mapj.ChartProperties;
import com.zalberio.mapj.GraduationMethod;
import com.zalberio.mapj.GraduationProperties;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * This class provides a base class for classes that dsiplay pie and other charts sizing
 * settings to the user. Subclasses of ChartSizePanel are designed to work with a 
 * corresponding subclass of ChartProperties.
 */
public class ChartSizePanel extends ModelledPanel implements ItemListener
{


  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");  
  
  
    /******************************************
        Class attributes
    ******************************************/

    protected static final int INDENT_SIZE = 20;

    /**
     * The order of these entries defines the combo indices 0, 1 and 2 that both sync methods map
     * to SQUARE_ROOT, CONSTANT and LOG.
     */
    private static final String GRADUATION_METHODS[] =
    {
        m_rb.getString("square_root"),
        m_rb.getString("constant"),
        m_rb.getString("logarithm_base10")
    };

    private static final String RADIO1_TEXT = m_rb.getString("graduated");

    private static final String RADIO2_TEXT = m_rb.getString("fixed");

    private static final String VALUE_TEXT = m_rb.getString("sum_of_pie");

    private static final String SIZE_TEXT = m_rb.getString("pie_diameter");

    private static final String PIXELS_TEXT = m_rb.getString("pixels");


    /*******************************************
        Instance attributes
    *******************************************/

    private JRadioButton m_radio1;

    private JRadioButton m_radio2;

    private JLabel m_valueLabel;

    private ValidatingNumericTextField m_valueText;

    private JLabel m_size1Label;

    private ValidatingNumericTextField m_size1Text;

    private JLabel m_pixels1Label;

    private JLabel m_methodLabel;

    private JComboBox m_methodCombo;

    private JLabel m_size2Label;

    private ValidatingNumericTextField m_size2Text;

    private JLabel m_pixels2Label;


    protected ChartProperties m_model;

    /**
     * One constraints object is reused for every row, and its gridy, insets and anchor persist
     * between addRow calls, including rows added by subclasses.
     */
    protected GridBagConstraints m_gbc = new GridBagConstraints();


    /********************************************
        Constructor
    ********************************************/

    public ChartSizePanel()
    {
        super();

        setBorder(BorderFactory.createTitledBorder(m_rb.getString("chart_size")));
        setLayout(new GridBagLayout());
        m_gbc.anchor = GridBagConstraints.WEST;
        m_gbc.insets = new Insets(1, 3, 1, 3);
        m_gbc.gridy = 0;

        m_valueText = new ValidatingNumericTextField(8);
        m_size1Text = new ValidatingNumericTextField(3, false, new Float(5.0f), new Float(500f));
        m_pixels1Label = new JLabel(PIXELS_TEXT);
        m_methodLabel = new JLabel(m_rb.getString("method"));
        m_methodCombo = new JComboBox(GRADUATION_METHODS);
        m_size2Text = new ValidatingNumericTextField(3, false, new Float(5.0f), new Float(500f));
        m_pixels2Label = new JLabel(PIXELS_TEXT);

        // Texts that subclasses may tailor come from the overridable getters

        m_radio1 = new JRadioButton(getRadio1Text());
        // These overridable getters run during construction, before subclass instance fields are
        // initialized, so overrides must return static or constant text only.
        m_radio2 = new JRadioButton(getRadio2Text());
        m_valueLabel = new JLabel(getValueText());
        m_size1Label = new JLabel(getSizeText());
        m_size2Label = new JLabel(getSizeText());

        // Set up the radio buttons

        ButtonGroup bg = new ButtonGroup();
        // The group allows only one of the two radios to be selected. Both radios report to this
        // panel, so a change on either re-runs itemStateChanged.
        bg.add(m_radio1);
        bg.add(m_radio2);
        m_radio1.addItemListener(this);
        m_radio2.addItemListener(this);

        // Every row spans four grid columns: a radio takes all four, while indented rows start
        // with a strut in column 0. For example, widths {1, 1, 2} put the label in column 1 and
        // the text field across columns 2 and 3.
        addRow(new Component[]
        {   m_radio1},
            new int[]
            {4}
            );

        addRow(new Component[]
        {   Box.createHorizontalStrut(INDENT_SIZE),
            m_valueLabel,
            m_valueText},
            new int[]
            {1, 1, 2}
            );

        addRow(new Component[]
        {   Box.createHorizontalStrut(INDENT_SIZE),
            m_size1Label,
            m_size1Text,
            m_pixels1Label},
            new int[]
            {1, 1, 1, 1}
            );

        addRow(new Component[]
        {   Box.createHorizontalStrut(INDENT_SIZE),
            m_methodLabel,
            m_methodCombo},
            new int[]
            {1, 1, 2}
            );

        addRow(new Component[]
        {   m_radio2},
            new int[]
            {4}
            );

        // Insets changed here affect only rows added afterwards, giving the last base row a bottom
        // margin of 3.
        m_gbc.insets = new Insets(1, 3, 3, 3);

        addRow(new Component[]
        {   Box.createHorizontalStrut(INDENT_SIZE),
            m_size2Label,
            m_size2Text,
            m_pixels2Label},
            new int[]
            {1, 1, 1, 1}
            );
    }


    /*******************************************
        Miscellaneous methods
    *******************************************/

    protected void addRow(Component[] components, int[] componentsWidths)
    {
        // Places the components left to right, advancing gridx by each width, so the arrays are
        // paired by index and the widths array must be at least as long. gridy rises once per
        // call, so the next row goes below.
        m_gbc.gridx = 0;
        for (int i = 0; i < components.length; i++)
        {
            m_gbc.gridwidth = componentsWidths[i];
            add(components[i], m_gbc);
            m_gbc.gridx += componentsWidths[i];
        }

        m_gbc.gridy++;
    }


    /********************************************
        ModelledPanel methods
    ********************************************/

    public void setModel(Object model)
    {
        // A model that is not a ChartProperties makes the cast throw. The view is refreshed
        // immediately from the new model.
        m_model = (ChartProperties) model;
        updateViewFromModel();
    }


    public void updateViewFromModel()
    {
        // doClick selects the radio, and when the selection actually changes it fires
        // itemStateChanged, which enables the matching section.
        if (shouldClickRadio1())
        {
            m_radio1.doClick();
        }
        else
        {
            m_radio2.doClick();
        }

        // handle the graduated section

        GraduationProperties graduationProperties = m_model.getGraduationProperties();
        m_valueText.setValue(graduationProperties.getValue());
        m_size1Text.setValue(graduationProperties.getSize());

        GraduationMethod method = graduationProperties.getMethod();
        // Any method other than SQUARE_ROOT or CONSTANT selects index 2.
        m_methodCombo.setSelectedIndex((method == GraduationMethod.SQUARE_ROOT) ?
                                       0 : (method == GraduationMethod.CONSTANT) ? 1 : 2);

        // handle the common end

        m_size2Text.setValue(m_model.getMaxSize());
    }


    public boolean updateModelFromView()
    {
        try
        {
            // check ranges first

            double value = m_valueText.getValue().doubleValue();
            // All three fields are read before anything is written, so an exception from any read
            // leaves the model unchanged and returns false.
            float size1 = m_size1Text.getValue().floatValue();
            float size2 = m_size2Text.getValue().floatValue();

            // handle the radio button

            updateModelFromRadio1(m_radio1.isSelected());

            // handle the graduated section

            GraduationProperties graduationProperties = m_model.getGraduationProperties();
            graduationProperties.setSize(size1);
            // A value of zero is stored as null. Typing 0, for instance, clears the graduation
            // value instead of storing a zero attribute.
            graduationProperties.setValue((value != 0) ? new Attribute(value) : null);

            int selectedMethod = m_methodCombo.getSelectedIndex();
            // Index 0 gives SQUARE_ROOT, 1 gives CONSTANT, and any other index gives LOG.
            graduationProperties.setMethod((selectedMethod == 0) ? GraduationMethod.SQUARE_ROOT :
                                           (selectedMethod == 1) ? GraduationMethod.CONSTANT : GraduationMethod.LOG);

            // handle the common end

            m_model.setMaxSize(size2);

            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }


    /**
     * Applies the graduated setting to the model.
     * Subclasses can override this to avoid applying this setting
     * to some model classes.
     */

    protected void updateModelFromRadio1(boolean shouldClickRadio1)
    {
        m_model.setGraduated(shouldClickRadio1);
    }


    /********************************************
        ItemListener methods
    ********************************************/

    public void itemStateChanged(ItemEvent e)
    {
        // The event is ignored and radio1's state is read directly, so the result is the same
        // whichever radio fired. Graduated controls are enabled when radio1 is selected, and the
        // fixed-size controls otherwise, so exactly one section is active.
        boolean radio1Selected = m_radio1.isSelected();
        m_valueLabel.setEnabled(radio1Selected);
        m_valueText.setEnabled(radio1Selected);
        m_size1Label.setEnabled(radio1Selected);
        m_size1Text.setEnabled(radio1Selected);
        m_pixels1Label.setEnabled(radio1Selected);
        m_methodLabel.setEnabled(radio1Selected);
        m_methodCombo.setEnabled(radio1Selected);
        m_size2Label.setEnabled(!radio1Selected);
        m_size2Text.setEnabled(!radio1Selected);
        m_pixels2Label.setEnabled(!radio1Selected);
    }



    /*******************************************************
        Methods for subclasses to override for custom text
     *******************************************************/

    protected String getRadio1Text()
    {
        return RADIO1_TEXT;
    }


    protected String getRadio2Text()
    {
        return RADIO2_TEXT;
    }


    protected String getValueText()
    {
        return VALUE_TEXT;
    }


    protected String getSizeText()
    {
        return SIZE_TEXT;
    }


    /**
     * Requests whether the graduated radio button should be checked
     * when the contents of the panel are updated. For classes where the
     * model doesn't specify this in any way, simply return true.
     *
     * @return whether the graduated radio button should be checked
     */

    protected boolean shouldClickRadio1()
    {
        return m_model.isGraduated();
    }


}
