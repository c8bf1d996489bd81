package com.zalberio.beans.theme;

import com.zalberio.beans.tools.IconHelper;
import com.zalberio.beans.tools.ToolsUtil;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.MapJ;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;

/**
* An action that adds a theme to a layer in a list of layers.
*/

public class AddTheme
extends AbstractAction
implements LayersChangeListener, Serializable
{
  static private final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.theme.AddThemeStrings");
  private static final String ADD_THEME = m_rb.getString("Add_Theme");
  private static final String ADD_FEATURE_THEME = m_rb.getString("Add_Feature_Theme");
  private static final String ADD_LABEL_THEME = m_rb.getString("Add_Label_Theme");

  private MapJ m_mapJ = null;
  private VisualMapJ m_vMapJ = null;
  private AddThemeWizard m_themeWizard = null;
  private Container m_owner = null;
  private ThemeWizardType m_wizardType;

  /**
   * Default Constructor.
   */
  public AddTheme() {
    this(ThemeWizardType.featurelabel);
  }

  /**
   * Constructor.  Sets theme wizard type to one specified.
   */
  public AddTheme(ThemeWizardType type) {
    Icon icon = null;
    // Type 0 selects the label wizard and 1 the feature wizard; any other type, including the
    // combined featurelabel default, falls back to the general theme icon and text.
    switch (type.getType()) {
      case 0: // label theme wizard
        icon = IconHelper.create("/images/labelthemewiz.gif", this.getClass());
        putValue(Action.SHORT_DESCRIPTION, ADD_LABEL_THEME);
        break;
      case 1: // feature theme wizard
        icon = IconHelper.create("/images/themewizs.gif", this.getClass());
        putValue(Action.SHORT_DESCRIPTION, ADD_FEATURE_THEME);
        break;
      default:
        icon = IconHelper.create("/images/themewiz.gif", this.getClass());
        putValue(Action.SHORT_DESCRIPTION, ADD_THEME);
    }
    putValue(Action.SMALL_ICON, icon);
    m_wizardType = type;
    // The action stays disabled until a layers change reports a searchable feature layer.
    this.setEnabled(false);
  }

  /**
   * Constructor.  Sets owner.
   *
   * @param owner Container that directly contains a VisualMapJ component.  Usually this is the
   * window in which the VisualMapJ component will be found.
   */
  public AddTheme(Container owner) {
    this(owner, ThemeWizardType.featurelabel);
  }

  /**
   * Constructor.  Sets owner and theme wizard type.
   *
   * @param owner Container that directly contains a VisualMapJ component.  Usually this is the
   * window in which the VisualMapJ component will be found.
   */
  public AddTheme(Container owner, ThemeWizardType type) {
    this(type);
    m_owner = owner;
    if (m_owner != null)
      locateVisualMapJ();
  }

  /**
   * Locates reference to this component's VisualMapJ partner.
   */
  private void locateVisualMapJ() {
    Container container = null;
    Component[] comps = null;
    int size = 0;

    container = m_owner;
    // A window's children live in its content pane, so searching the window itself would find no
    // VisualMapJ.
    if (m_owner instanceof RootPaneContainer) {
      container = ((RootPaneContainer) m_owner).getContentPane();
    }

    comps = container.getComponents();
    size = comps.length;
    // Every VisualMapJ is tried, but only the first is kept; later ones make setVisualMapJ throw
    // and the exception is swallowed.
    for (int index = 0; index < size; index++) {
      if (comps[index] instanceof VisualMapJ) {
        try {
          this.setVisualMapJ((VisualMapJ) comps[index]);
        }
        catch (Exception ex) {
          // All this action will do is not get initialized.
        }
      }
    }
  }

  /**
   * Sets reference to VisualMapJ.
   */
  public void setVisualMapJ(VisualMapJ vMapJ) throws Exception {
    // The VisualMapJ can be set once; call removeVisualMapJ before assigning another.
    if (m_vMapJ != null) {
      throw new Exception(m_rb.getString("Cannot_override_VisualMapJ"));
    }
    else {
      m_vMapJ = vMapJ;

      setMapJ(m_vMapJ.getMapJ());
    }
  }

  /**
   * Removes reference to VisualMapJ.
   */
  public void removeVisualMapJ() {
    m_vMapJ = null;
    m_mapJ = null;
  }

  /**
   * Sets reference to MapJ.
   */
  public void setMapJ(MapJ mapJ) throws Exception {
    // When a VisualMapJ is set, the MapJ must be its own MapJ so repaints show the changed layers.
    if (m_vMapJ != null) {
      // ensure consistency between MapJ and VMapJ instances

      if (! mapJ.equals(m_vMapJ.getMapJ()))
        throw new Exception(m_rb.getString("Invalid_MapJ_Reference"));
    }
    m_mapJ = mapJ;
  }

  /**
   * Implements the abstract action method.
   */
  public void actionPerformed(ActionEvent e) {
    try {
    // Needs setMapJ or setVisualMapJ first; a null map surfaces as a runtime exception shown in
    // the message dialog.
    m_themeWizard = new AddThemeWizard(m_owner, m_mapJ.getLayers(), m_wizardType);
    // Repaints only when the wizard reports it completed.
    if (m_themeWizard.showWizard() && m_vMapJ != null)
      m_vMapJ.repaint();
    }
    catch (java.lang.RuntimeException ex)
    {
      JOptionPane.showMessageDialog(null, ex.getMessage());
    }
  }

  /**
   * Handles an event that indicates that the layers collection has changed.
   */

  public void layersChange(LayersChangeEvent le) {
    boolean found = false;
    MapJ mapJ = (MapJ) le.getSource();

    // Enabled only while at least one feature layer is searchable; an empty layer list disables
    // the action.
    Iterator i = mapJ.getLayers().iterator(LayerType.FEATURE);
    while (i.hasNext()) {
      if (ToolsUtil.isSearchableLayer((FeatureLayer) i.next(), false)) {
        found = true;
        break;
      }
    }
    this.setEnabled(found);
  }

}
