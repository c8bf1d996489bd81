package com.zalberio.beans.theme;

import com.zalberio.beans.wizard.Wizard;
import com.zalberio.mapj.Layers;

import java.awt.Container;
import java.awt.Cursor;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

public class AddThemeWizard
extends Wizard
{
  private static final ResourceBundle m_rb = ResourceBundle.getBundle(
      "com.zalberio.beans.theme.AddThemeStrings"
    );
  private static final String DIALOG_TITLE = m_rb.getString(
      "Add_Theme_Wizard"
    );

  /**
  * Returns theme type.
  */
  public static final String THEME_TYPE = "themetype";

  /**
  * Returns all layers.
  * @return com.zalberio.mapj.Layers
  */
  public static final String LAYERS = "layers";

  /**
  * Returns selected layer.
  */
  public static final String LAYER = "layer";

  /**
  * Returns geometry type of selected layer.
  * @return int
  */
  public static final String GEOMETRY_TYPE = "geomtype";

  /**
  * Returns selected column.
  */
  public static final String COLUMN_NAME = "colname";

  /**
  * Returns theme name.
  */
  public static final String THEME_NAME = "themename";

  /**
  * Returns column statistics.
  */
  public static final String COLUMN_STATISTICS = "colstats";

  /**
  * Returns all values from selected column.
  */
  public static final String INDIVIDUAL_VALUES = "values";

  /**
  * Returns values selected for inclusion in individual value theme.
  * @return java.util.Vector of com.zalberio.dp.Attribute
  */
  public static final String INDIVIDUAL_VALUES_SELECTED = "valuesselected";

  /**
  * Returns theme definition.  Included for editing.
  */
  public static final String THEME = "theme";

  /**
  * Returns label theme definition.  Included for editing.
  */
  public static final String LABELTHEME = "labeltheme";

  /**
   * Returns base rendition for theme.
   */
  public static final String BASE_RENDITION = "baserend";

  /**
  * Returns rendition to start ramping for ramped theme.
  */
  public static final String START_RENDITION = "startrend";

  /**
   * Returns renditions used to construct the theme without the color interpolation.
   */
  public static final String THEME_RENDITIONS_NOSPREAD = "renditions_nospread";

  /**
   * Returns renditions used to construct the theme.
   */
  public static final String THEME_RENDITIONS = "renditions";

  /**
   * Returns renditions used to construct the individual value theme.
   * @return java.util.ArrayList of com.zalberio.graphics.Rendition
   */
  public static final String INDVAL_THEME_RENDITIONS = "indvalrenditions";

  /**
  * Returns whether ramping should be applied across ranges or not.
  */
  public static final String RANGE_STYLE_SPREAD = "spread";

  /**
  * Returns rendition to stop ramping for ramped theme.
  */
  public static final String END_RENDITION = "endrend";

  /**
   * Returns string that describes the minimum value involved in a ranged theme.
   */
  public static final String MIN_VALUE = "minval";

  /**
   * Returns Container used to own dialog.  Setting this property is completely
   * optional.
   */
  public static final String OWNER = "owner";

  public static final String WIZARD_TYPE = "wizardtype";

  public static final String CHOOSE_WIZTYPE_ENABLED = "choosewiztype";

  // theme types

  /**
   * Indicates ranged theme.
   */
  public static final int RANGED_THEME = 0;

  /**
   * Indicates individual value theme.
   */
  public static final int INDIVIDUAL_VALUES_THEME = 1;

  /**
   * Contains wizard properties.
   */
  Hashtable m_properties = new Hashtable();

  /**
   * Constructor.
   *
   * @param owner Container used to own dialog.
   * @param title Caption for the wizard.
   * @param modal Flag indicating whether dialog is modal.
   */
  public AddThemeWizard(Container owner, String title, boolean modal, Layers layers,
                        ThemeWizardType type) {
    super(owner, title, modal);
    setName("Add Theme Wizard");

    if (owner != null) {
      // The wait cursor is restored in the finally block even if page construction throws.
      owner.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      setProperty(OWNER, owner);
    }

    // Layers are checked after the owner's cursor is set; this throw skips the finally below,
    // leaving the wait cursor on the owner.
    if(layers == null) {
      throw new IllegalArgumentException(m_rb.getString("Layers_collection_required"));
    }
    setProperty(LAYERS, layers);

    try {
      // Registration fails if a listener is already present; the exception is ignored.
      super.addWizardListener(new AddThemeButtonsHandler());
    }
    catch(TooManyListenersException e) {
      // ignore
    }

    try {
      int steps;
      setProperty(WIZARD_TYPE, type);
      // Defaults to false so pages can always read this flag with getPropertyAsBoolean.
      setProperty(CHOOSE_WIZTYPE_ENABLED, false);

      // Only the combined wizard starts with the chooser page and counts six steps; a single-kind
      // wizard counts two.
      if(type.equals(ThemeWizardType.featurelabel)) {
        // add chooser page that allows selection of Feature or Label only for combined
        // wizard

        steps = 6;
        setProperty(CHOOSE_WIZTYPE_ENABLED, true);
        // The chooser page is added first, so it opens the combined wizard.
        addPage(new PageChooseWizardType("choosewizard",
            m_rb.getString("choose_wizard_type"), 2, null, "layercolumn"));
      }
      else {
        steps = 2;
      }

      // always
      addPage(new PageLayerAndColumn("layercolumn",
          m_rb.getString("Select_Layer_and_Column"), steps, null, null, layers));

      addPage(new PageThemeTypeFeature("featurethemetype",
          m_rb.getString("Select_Theme_Type"), 6, null, "layercolumn"));

      addPage(new PageThemeTypeLabel("labelthemetype",
          m_rb.getString("Select_Theme_Type"), 6, null, "layercolumn"));

      addPage(new PageBreakPoints("breakpoints",
          m_rb.getString("Specify_Data_Distribution_Information"), 6, null, null));

      addPage(new PageSelectValues("selectvalues",
          m_rb.getString("Select_Values_To_Include_In_Theme"), 6, null, null));

      addPage(new PageLegendPreview("legendpreview",
          m_rb.getString("Legend_Preview"), 5, null, null));
    }
    finally {
      if (owner != null) {
        owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    }
  }

  /**
   * Constructor.  Uses the default caption and a modal dialog.
   *
   * @param owner Container used to own dialog.
   */
  public AddThemeWizard(Container owner, Layers layers, ThemeWizardType type) {
    this(owner, DIALOG_TITLE, true, layers, type);
  }

  /**
   * Constructor.  Uses the default caption and no owner.
   */
  public AddThemeWizard(Layers layers, ThemeWizardType type) {
    this(null, layers, type);
  }

  /**
   * Sets generic wizard property.
   */
  protected void setProperty(String property, Object value) {
    m_properties.put(property, value);
  }

  /**
   * Sets integer wizard property.
   */
  protected void setProperty(String property, int value) {
    // Ints and booleans are boxed so getPropertyAsInt and getPropertyAsBoolean can unbox them.
    m_properties.put(property, new Integer(value));
  }

  /**
   * Sets boolean wizard property.
   */
  protected void setProperty(String property, boolean value) {
    m_properties.put(property, new Boolean(value));
  }

  /**
   * Returns named wizard property.
   */
  protected Object getProperty(String property) {
    return m_properties.get(property);
  }

  /**
   * Returns named wizard property as an integer.
   */
  protected int getPropertyAsInt(String property) {
    Object temp = null;

    temp = m_properties.get(property);

    // Throws NullPointerException when the property was never set and ClassCastException when it
    // holds another type.
    return (((Integer) temp).intValue());
  }

  /**
   * Returns named wizard property as a boolean.
   */
  protected boolean getPropertyAsBoolean(String property) {
    Object temp = null;

    temp = m_properties.get(property);

    return (((Boolean) temp).booleanValue());
  }

}
