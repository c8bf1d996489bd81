package com.zalberio.beans.util;

import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A View for Include/Exclude zoom levels
 */
public class ZoomRangePanel extends JPanel
{
  /**
   * Labels, the checkbox text and all validation messages are looked up by key in this bundle; a
   * missing key makes getString throw.
   */
  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

  private JLabel lblMin = new JLabel();
  private JLabel lblMax = new JLabel();
  private JCheckBox chkZoom = new JCheckBox();
  private JTextField txtMin = new JTextField(6);
  private JTextField txtMax = new JTextField(6);
  /**
   * These hold the text last written into the fields by refreshControls; isMinModified and
   * isMaxModified compare the current field text against them.
   */
  private String m_MinFormat = "0.00";
  private String m_MaxFormat = "0.00";
  /**
   * the default linear unit is "meter"
   */
  public static final LinearUnit DEFAULT_LINEAR_UNIT = LinearUnit.meter;

  private Distance m_ZoomMin = new Distance(0, DEFAULT_LINEAR_UNIT);
  private Distance m_ZoomMax = new Distance(0, DEFAULT_LINEAR_UNIT);
  private LinearUnit m_lu = DEFAULT_LINEAR_UNIT;

  private boolean m_bIsZoom = false;

  LinearUnitComboBox m_unitsCombo = new LinearUnitComboBox();
  NumberFormat m_nf = null;
  /**
   * Index of the unit selected by setZoomMinMax; -1 until then, so isUnitModified reports true
   * before any range is set.
   */
  int m_originalUnit  = -1;

  /**
   * void constructor.
   */
  public ZoomRangePanel()
  {
    // Starts with an empty range of 0 to 0 meters and no font override.
    this(new Distance(0, DEFAULT_LINEAR_UNIT), new Distance(0, DEFAULT_LINEAR_UNIT), null);
  }

  /**
   * void constructor.
   * @param font font for use by all component in panel
   */
  public ZoomRangePanel(Font font)
  {
    this(new Distance(0, DEFAULT_LINEAR_UNIT), new Distance(0, DEFAULT_LINEAR_UNIT), font);
  }

  /**
   * Constructor.
   * @param zoomMin the minimum zoom level to include/exclude.
   * @param zoomMax the maximum zoom level to include/exclude.
   * @param theFont font for use by all components in panel
   */
  public ZoomRangePanel(Distance zoomMin, Distance zoomMax, Font theFont)
  {
    setLayout(new GridBagLayout());
    m_unitsCombo.setMaximumRowCount(6);
    // Runs before the fields get their documents and before any refreshControls, so the stored
    // formats remain "0.00" until refreshControls is called.
    setZoomMinMax(zoomMin, zoomMax);
    if (theFont != null)
    {
      chkZoom.setFont(theFont);
      txtMin.setFont(theFont);
      txtMax.setFont(theFont);
      m_unitsCombo.setFont(theFont);
      lblMin.setFont(theFont);
      lblMax.setFont(theFont);
    }

    chkZoom.setText(m_rb.getString("common_display_zoom"));
    chkZoom.setContentAreaFilled(false);
    // Keeps m_bIsZoom and the enabled state of the min, max and unit controls in step with the
    // checkbox as the user toggles it.
    chkZoom.addChangeListener(new javax.swing.event.ChangeListener()
    {
      public void stateChanged(javax.swing.event.ChangeEvent evt)
      {
        m_bIsZoom = chkZoom.isSelected();
        enableZoom(m_bIsZoom);
      }
    });

    lblMin.setText(m_rb.getString("common_min"));
    lblMax.setText(m_rb.getString("common_max"));
    txtMin.setAutoscrolls(false);
    txtMin.setHorizontalAlignment(javax.swing.JTextField.LEFT);
    // Each field gets its own NumberFormatDocument; the two cannot share one document because they
    // hold different text.
    txtMin.setDocument(new NumberFormatDocument(false));
    txtMax.setAutoscrolls(false);
    txtMax.setHorizontalAlignment(javax.swing.JTextField.LEFT);
    txtMax.setDocument(new NumberFormatDocument(false));

    GridBagConstraints gridbagConstraintsChkZoom = new GridBagConstraints();
    gridbagConstraintsChkZoom.gridx = 0;
    gridbagConstraintsChkZoom.gridy = 0;
    gridbagConstraintsChkZoom.gridwidth = 3;
    gridbagConstraintsChkZoom.gridheight = 1;
    gridbagConstraintsChkZoom.anchor = GridBagConstraints.WEST;
    gridbagConstraintsChkZoom.fill = GridBagConstraints.NONE;
    gridbagConstraintsChkZoom.insets = new Insets(0, 0, 5, 0);

    GridBagConstraints gridbagConstraintsLblMin = new GridBagConstraints();
    gridbagConstraintsLblMin.gridx = 0;
    gridbagConstraintsLblMin.gridy = 1;
    gridbagConstraintsLblMin.gridwidth = 1;
    gridbagConstraintsLblMin.gridheight = 1;
    gridbagConstraintsLblMin.anchor = GridBagConstraints.WEST;
    gridbagConstraintsLblMin.fill = GridBagConstraints.NONE;
    gridbagConstraintsLblMin.insets = new Insets(5, 5, 5, 0);

    GridBagConstraints gridbagConstraintsTxtMin = new GridBagConstraints();
    gridbagConstraintsTxtMin.gridx = 1;
    gridbagConstraintsTxtMin.gridy = 1;
    gridbagConstraintsTxtMin.gridwidth = 1;
    gridbagConstraintsTxtMin.gridheight = 1;
    gridbagConstraintsTxtMin.anchor = GridBagConstraints.WEST;
    gridbagConstraintsTxtMin.fill = GridBagConstraints.HORIZONTAL;
    gridbagConstraintsTxtMin.insets = new Insets(2, 4, 5, 0);

    GridBagConstraints gridbagConstraintsComboBox = new GridBagConstraints();
    gridbagConstraintsComboBox.gridx = 2;
    gridbagConstraintsComboBox.gridy = 1;
    gridbagConstraintsComboBox.gridwidth = 1;
    // The unit combo spans rows 1 and 2 so that one unit applies to both the min and the max
    // field.
    gridbagConstraintsComboBox.gridheight = 2;
    gridbagConstraintsComboBox.anchor = GridBagConstraints.WEST;
    gridbagConstraintsComboBox.fill = GridBagConstraints.NONE;
    gridbagConstraintsComboBox.insets = new Insets(2, 4, 5, 0);

    GridBagConstraints gridbagConstraintsLblMax = new GridBagConstraints();
    gridbagConstraintsLblMax.gridx = 0;
    gridbagConstraintsLblMax.gridy = 2;
    gridbagConstraintsLblMax.gridwidth = 1;
    gridbagConstraintsLblMax.gridheight = 1;
    gridbagConstraintsLblMax.anchor = GridBagConstraints.WEST;
    gridbagConstraintsLblMax.fill = GridBagConstraints.NONE;
    gridbagConstraintsLblMax.insets = new Insets(5, 5, 5, 0);

    GridBagConstraints gridbagConstraintsTxtMax = new GridBagConstraints();
    gridbagConstraintsTxtMax.gridx = 1;
    gridbagConstraintsTxtMax.gridy = 2;
    gridbagConstraintsTxtMax.gridwidth = 1;
    gridbagConstraintsTxtMax.gridheight = 1;
    gridbagConstraintsTxtMax.anchor = GridBagConstraints.WEST;
    gridbagConstraintsTxtMax.fill = GridBagConstraints.HORIZONTAL;
    gridbagConstraintsTxtMax.insets = new Insets(2, 4, 5, 0);

    GridBagConstraints gridbagConstraintsSpare = new GridBagConstraints();
    gridbagConstraintsSpare.gridx = 2;
    gridbagConstraintsSpare.gridy = 2;
    gridbagConstraintsSpare.gridwidth = 1;
    gridbagConstraintsSpare.gridheight = 1;
    gridbagConstraintsSpare.anchor = GridBagConstraints.WEST;
    gridbagConstraintsSpare.fill = GridBagConstraints.NONE;
    gridbagConstraintsSpare.insets = new Insets(5, 4, 5, 0);

    setLayout(new java.awt.GridBagLayout());
    add(chkZoom,gridbagConstraintsChkZoom);
    add(lblMin, gridbagConstraintsLblMin);
    add(lblMax, gridbagConstraintsLblMax);
    add(txtMin, gridbagConstraintsTxtMin);
    add(txtMax, gridbagConstraintsTxtMax);
    add(m_unitsCombo,gridbagConstraintsComboBox);
    // The controls start disabled because m_bIsZoom is false at this point.
    enableZoom(m_bIsZoom);
  }

  private void enableZoom(boolean enable)
  {
    lblMin.setEnabled(enable);
    lblMax.setEnabled(enable);
    txtMin.setEnabled(enable);
    txtMax.setEnabled(enable);
    m_unitsCombo.setEnabled(enable);
  }

  /**
   * Method used to refresh the controls (text fields etc) using
   * the stored zoom values.
   */
  public void refreshControls()
  {
    // The checkbox listener fires only when the selection actually changes, so enableZoom is also
    // called directly to cover the case where it does not.
    chkZoom.setSelected(m_bIsZoom);
    enableZoom(m_bIsZoom);

    // Values are shown with at most two decimals in the current locale, for example 1234.567
    // meters shows as "1,234.57" in an English locale.
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(2);
    nf.setParseIntegerOnly(false);

    // Both ends are converted into the unit of the max distance, which setZoomMinMax selected, so
    // the min is shown in that unit even if it was stored in another.
    m_MinFormat = nf.format(m_ZoomMin.getScalarValue(m_lu));
    m_MaxFormat = nf.format(m_ZoomMax.getScalarValue(m_lu));

    txtMin.setText(m_MinFormat);
    txtMax.setText(m_MaxFormat);
  }

  /**
   * Method used to refresh the stored zoom values using
   * the controls (text fields etc).
   */
  public void refreshValues()
  {
    // Read first so that any value parsed below is stored in the unit now shown in the combo.
    m_lu = (LinearUnit)m_unitsCombo.getSelectedItem();

    NumberFormat nf = getNumberFormat();
    try
    {
      // A field is re-parsed only when its text differs from what refreshControls wrote, or when
      // the unit changed; this keeps the unrounded stored value when the user edited nothing.
      if (isMinModified() || isUnitModified())
      {
        // Text that cannot be parsed leaves the previous m_ZoomMin in place, because the catch
        // ignores the error. Parsing reads only a leading number, so "12abc" becomes 12.
        Number value = nf.parse(txtMin.getText());
        m_ZoomMin = new Distance(value.doubleValue(), m_lu);
      }
    }
    catch (Exception e)
    {
    }

    try
    {
      if (isMaxModified() || isUnitModified())
      {
        Number value = nf.parse(txtMax.getText());
        m_ZoomMax = new Distance(value.doubleValue(), m_lu);
      }
    }
    catch (Exception e)
    {
    }

    m_bIsZoom = chkZoom.isSelected();
  }

  /**
   * Gets the end zoom programmatically.
   * @return the end zoom.
   */
  public Distance getZoomMax()
  {
    return m_ZoomMax;
  }

  /**
   * validate that max text has been changed
   * @return whether max text has been changed
   */
  public boolean isMaxModified()
  {
    // This compares strings, not numbers, so retyping the same value in a different form, such as
    // "5" instead of "5.00", still counts as a change.
    return !m_MaxFormat.equals(txtMax.getText());
  }

  /**
   * validate that min text has been changed
   * @return whether min text has been changed
   */
  public boolean isMinModified()
  {
    return !m_MinFormat.equals(txtMin.getText());
  }

  /**
   * Validate whether unit combo was modified
   * @return Whether the unit was modified
   */
  public boolean isUnitModified()
  {
    // setSelectedUnit's return value is kept as m_originalUnit, so choosing a different index in
    // the combo counts as a unit change.
    return m_unitsCombo.getSelectedIndex() != m_originalUnit;
  }

  /**
   * validate whether either the min, max or unit was modified
   * @return Whether the min,max or combo changed
   */
  public boolean isModified()
  {
    return (isMaxModified() || isMinModified() || isUnitModified());
  }

  /**
   * Gets the end zoom text as entered in the field.
   * @return the end zoom text.
   */
  public String getZoomMaxString()
  {
    return txtMax.getText();
  }

  /**
   * Gets the start zoom range as a distance object.
   * @return the start zoom range.
   */
  public Distance getZoomMin()
  {
    return m_ZoomMin;
  }

  /**
   * Gets the start zoom text as entered in the field.
   * @return the start zoom text.
   */
  public String getZoomMinString()
  {
    return txtMin.getText();
  }

  /**
   * Sets the zoom range and selects the unit of the max zoom
   * @param zoomMin a zoom distance.
   * @param zoomMax a zoom distance.
   */
  public void setZoomMinMax(Distance zoomMin, Distance zoomMax)
  {
    // A null end is replaced by 0 meters, so the getters never return null.
    m_ZoomMin = (zoomMin != null) ? zoomMin : new Distance(0, DEFAULT_LINEAR_UNIT);
    m_ZoomMax = (zoomMax != null) ? zoomMax : new Distance(0, DEFAULT_LINEAR_UNIT);
    // The combo and the display unit follow the max distance; the min is converted into it when
    // shown.
    m_lu = m_ZoomMax.getLinearUnit();

    selectUnit(m_lu);
  }

  /**
   * get state of zoom components
   * @return whether checkbox is checked
   */
  public boolean isZoomLayer()
  {
    return m_bIsZoom;
  }

  /**
   * sets zoom state
   * @param bIsZoom whether zoom is on or not
   */
  public void setZoomLayer(boolean bIsZoom)
  {
    // Only the flag is stored; the checkbox and enabled states change on the next refreshControls.
    this.m_bIsZoom = bIsZoom;
  }

  /**
   * validate values in fields
   * @return if valid values return true else return false
   */
  public boolean validateValues()
  {
    // validateField returns -1 after it has already shown its own message, so any negative result
    // just stops here. Negative input therefore also fails, though without a message of its own.
    double valMin = this.validateField(txtMin, "common_min");
    if (valMin < 0)
      return false;

    double valMax = this.validateField(txtMax, "common_max");
    if (valMax < 0)
      return false;

    // Equal min and max values are accepted.
    if (valMin > valMax)
    {
      java.awt.Toolkit.getDefaultToolkit().beep();
      JOptionPane.showMessageDialog(txtMin,m_rb.getString("validate_min_greater_max"),
                                    m_rb.getString("validate_title"),JOptionPane.INFORMATION_MESSAGE);
      txtMin.requestFocus();
      return false;
    }
    return true;
  }

  private double validateField(JTextField tf,String strLabelString)
  {
    String val = tf.getText().trim();
    // A lone "." or "," is treated as blank, since either decimal separator on its own holds no
    // digits.
    if ((val.length() == 0) || (val.equals(".")) || (val.equals(",")))
    {
      java.awt.Toolkit.getDefaultToolkit().beep(); 
      JOptionPane.showMessageDialog(tf,m_rb.getString(strLabelString) + " " +m_rb.getString("validate_blank"),
                                    m_rb.getString("validate_title"),JOptionPane.INFORMATION_MESSAGE);
      tf.requestFocus();
      return -1.0;      
    }
    try
    {
      //errors managed via exception
      Number n = getNumberFormat().parse(tf.getText());
      return n.doubleValue();     
    }
    catch (Exception ex)
    {
      java.awt.Toolkit.getDefaultToolkit().beep(); 
      JOptionPane.showMessageDialog(tf, m_rb.getString("validate_invalid_formatting"),
                                    m_rb.getString("validate_title"),JOptionPane.INFORMATION_MESSAGE);
      tf.requestFocus();
      return -1.0;
    }    
  }

  private void selectUnit(LinearUnit lu)
  {
    m_originalUnit = m_unitsCombo.setSelectedUnit(lu);
  }

  private NumberFormat getNumberFormat()
  {
     // Created lazily and then reused; it uses the default locale, while refreshControls builds
     // its own formatter for display.
     if (m_nf == null)
     {
       m_nf = NumberFormat.getNumberInstance();
     }
     return m_nf;
  }
}
