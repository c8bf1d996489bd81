/*
 * Builds one Add Layer wizard page for JDBC tables. On it the user either leaves the settings to
 * the MAPINFO_MAPCATALOG or enters them: a spatial column or X/Y columns, a coordinate system, a
 * geometry dimension, and feature and label renditions. The constructor adds the controls, chosen
 * by the field flags, and every setting control starts disabled. finishInitializing selects a
 * radio button through doClick, which runs actionPerformed to enable or disable those controls.
 * validatePage copies the control values into the m_ fields, checks the required columns, and
 * takes table, owner, quoting, query and key column from the wizard's partial table description.
 * setControlsFromLayer fills the controls from an existing layer.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.ProjectionButton;
import com.zalberio.beans.util.RenditionButton;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.mapj.DataLayer;
import com.zalberio.util.MIPrjCoordSys;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 *
 * Settings page for Add Layer wizard
 *
 * Table File Sub-types supported: JDBC
 *
 * Description:  Lets the user either query the MAPINFO_MAPCATALOG for the layer settings or
 *     specify them: spatial column (or X and Y columns), coordinate system, geometry dimension,
 *     feature renditions and label renditions.
 *
 */
public class PageJDBCp3
    extends AddLayerPage
    implements ActionListener
{
    /*  Resource bundle for localizable Strings */
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings"); 
    static final String SINGLE_QUOTE = m_rb.getString("single_quote");
    /**
     * Each title and message pair is used by validatePage's warning dialog when a required column
     * is empty. Each message wraps the column name in the localized single_quote string and ends
     * with the localized period string.
     */
    static final String NO_SPATIALCOL_TITLE = m_rb.getString("No") + " " + 
      m_rb.getString("Spatial_Column");
    static final String NO_SPATIALCOL_MSG = m_rb.getString("Please_specify_a") + " " + SINGLE_QUOTE +
      m_rb.getString("Spatial_Column") + SINGLE_QUOTE + m_rb.getString("period");
    static final String NO_XCOL_TITLE = m_rb.getString("No") + " " +
      m_rb.getString("X_Column");
    static final String NO_XCOL_MSG = m_rb.getString("Please_specify_an") + " " + SINGLE_QUOTE +
      m_rb.getString("X_Column") + SINGLE_QUOTE + m_rb.getString("period");
    static final String NO_YCOL_TITLE = m_rb.getString("No") + " " +
      m_rb.getString("Y_Column");
    static final String NO_YCOL_MSG = m_rb.getString("Please_specify_an") + " " + SINGLE_QUOTE +
      m_rb.getString("Y_Column") + SINGLE_QUOTE + m_rb.getString("period");

    /**
     * Passed to the coordinate system button only when that button is not yet initialized.
     */
    private static final CoordSys DEFAULT_COORDSYS = CoordSys.longLatDatumless;
    /**
     * Holds a single entry, "2". validatePage adds 2 to the selected index, so index 0 yields
     * dimension 2.
     */
    private static final String[] GEOM_DIMENSIONS = new String[] {"2"};

    /*
     * Field flags 
     */
    public static final int SHOW_XY = 1;
    /**
     * The flags are bits and can be combined. SHOW_XY (1) shows X and Y column fields in place of
     * the spatial column field. For example, 3 shows X/Y fields plus the dimension combo.
     */
    public static final int SHOW_GEOMETRY_DIMENSION = 2;

    /**
     * Fields from m_table to m_dimension hold the results gathered by validatePage. The table,
     * owner, quoting, query and key columns are copied from the wizard's partial table description
     * only when validation passes.
     */
    String m_table;
    String m_owner;
    boolean m_useQuotes;
    String m_query;
    String[] m_idCols;
    /**
     * Spatial, X and Y columns are set to null by validatePage when the catalog radio is selected.
     */
    String m_spatialCol;
    String m_featureRendCol;
    RenditionType m_featureRendType;
    String m_labelRendCol;
    RenditionType m_labelRendType;
    String m_xCol;
    String m_yCol;
    MIPrjCoordSys m_coordSys;
    /**
     * Stays 0 unless the specify radio is selected during validation.
     */
    int m_dimension;

    /**
     * Selected from the start by the constructor argument true; it shares a ButtonGroup with the
     * specify radio, so only one can be selected.
     */
    JRadioButton m_catalogRadio
        = new JRadioButton(m_rb.getString("Query_MAPINFO_MAPCATALOG"), true);
    JRadioButton m_specifyRadio = new JRadioButton(m_rb.getString("Use_the_following_settings"));

    /**
     * The leading spaces indent each setting label under the radio buttons.
     */
    JLabel m_spatialColLabel = new JLabel("     " + m_rb.getString("Spatial_Column") + m_rb.getString("colon"));
    JTextField m_spatialColText = new JTextField(10);
    JLabel m_xColLabel = new JLabel("     " + m_rb.getString("X_Column") + m_rb.getString("colon"));
    JTextField m_xColText = new JTextField(10);
    JLabel m_yColLabel = new JLabel("     " + m_rb.getString("Y_Column") + m_rb.getString("colon"));
    JTextField m_yColText = new JTextField(10);

    JLabel m_csysLabel = new JLabel("     " + m_rb.getString("Coordinate_System") + m_rb.getString("colon"));
    ProjectionButton m_csysButton = new ProjectionButton();

    JLabel m_dimensionLabel = new JLabel("     " + m_rb.getString("Geometry_Dimension") + m_rb.getString("colon"));
    JComboBox m_dimensionCombo = new JComboBox(GEOM_DIMENSIONS);

    JLabel m_featureRenditionLabel
        = new JLabel("     " + m_rb.getString("Per_Feature_Renditions") + m_rb.getString("colon"));
    RenditionButton m_featureRenditionButton = new RenditionButton();

    JLabel m_lblRenditionLabel
        = new JLabel("     " + m_rb.getString("Per_Feature_Label_Renditions") + m_rb.getString("colon"));
    RenditionButton m_labelRenditionButton = new RenditionButton();

    /**
     * Kept so that validatePage knows whether to require X/Y columns or a spatial column.
     */
    int m_fieldFlags;

    /**
   *
   * Construct a new PageJDBCp3.  Construct label and text field
   * user entry elements.
   *
   * @param fieldFlags an int bitmask describing text fields the user
   * should interact with.
   *
   */
    public PageJDBCp3(int fieldFlags)
    {
	super();
	m_fieldFlags = fieldFlags;

	// for auto-layout of components:
	GridBagConstraints positioner = new GridBagConstraints();
	// Fixes the preferred height of the text fields at 24 pixels. Only the spatial column field is
	// stretched horizontally, by the fill set below.
	Dimension d = new Dimension(0, 24);
	Insets labelInsets = new Insets(1, 5, 1, 0);
	Insets textFieldInsets = new Insets(1, 0, 1, 5);

	// set layout:
	setLayout(new GridBagLayout());

	ButtonGroup radioGroup = new ButtonGroup();

	// radio buttons are positioned as a group:
	positioner.anchor = GridBagConstraints.WEST;

	//  Define the radio button group and add the components
	ButtonGroup settingsSource = new ButtonGroup();
	// REMAINDER makes each radio button occupy a whole row of the grid.
	positioner.gridwidth = GridBagConstraints.REMAINDER;
	positioner.insets = new Insets(5, 5, 1, 0);

	m_catalogRadio.setActionCommand("catalog");
	m_catalogRadio.addActionListener(this);
	add(m_catalogRadio, positioner);
	settingsSource.add(m_catalogRadio);
	positioner.gridwidth = GridBagConstraints.REMAINDER;
	positioner.insets = labelInsets;

	m_specifyRadio.setActionCommand("specify");
	m_specifyRadio.addActionListener(this);
	add(m_specifyRadio, positioner);
	settingsSource.add(m_specifyRadio);

	// Each setting row follows the same pattern: a label with gridwidth 1, a 10-pixel strut, then
	// the control with REMAINDER to end the row.
	positioner.gridwidth = 1;
	positioner.insets = labelInsets;
	// Every setting control starts disabled; actionPerformed enables them once the specify radio
	// is selected.
	m_csysLabel.setEnabled(false);
	add(m_csysLabel, positioner);
	add(Box.createHorizontalStrut(10));

	positioner.gridwidth = GridBagConstraints.REMAINDER;
	positioner.insets = textFieldInsets;
	m_csysButton.setEnabled(false);
	add(m_csysButton, positioner);

	// Only one of the two branches runs, so the panel shows either X/Y fields or the spatial
	// column field. The fields that are not added still exist, and actionPerformed and
	// validatePage still touch them.
	if ((fieldFlags & SHOW_XY) == SHOW_XY) {
	    // x column:
	    positioner.gridwidth = 1;
	    positioner.insets = labelInsets;
	    m_xColLabel.setEnabled(false);
	    add(m_xColLabel, positioner);
	    add(Box.createHorizontalStrut(10));

	    positioner.gridwidth = GridBagConstraints.REMAINDER;
	    positioner.insets = textFieldInsets;
	    m_xColText.setPreferredSize(d);
	    m_xColText.setEnabled(false);
	    // Disabled and also non-editable; actionPerformed switches both states together.
	    m_xColText.setEditable(false);
	    add(m_xColText, positioner);

	    // y column:
	    positioner.gridwidth = 1;
	    positioner.insets = labelInsets;
	    m_yColLabel.setEnabled(false);
	    add(m_yColLabel, positioner);
	    add(Box.createHorizontalStrut(10));

	    positioner.gridwidth = GridBagConstraints.REMAINDER;
	    positioner.insets = textFieldInsets;
	    m_yColText.setPreferredSize(d);
	    m_yColText.setEnabled(false);
	    m_yColText.setEditable(false);
	    add(m_yColText, positioner);
	}
	else {
	    // spatial column
	    positioner.gridwidth = 1;
	    positioner.insets = labelInsets;
	    m_spatialColLabel.setEnabled(false);
	    add(m_spatialColLabel, positioner);
	    add(Box.createHorizontalStrut(10));

	    positioner.gridwidth = GridBagConstraints.REMAINDER;
	    positioner.insets = textFieldInsets;
	    m_spatialColText.setPreferredSize(d);
	    m_spatialColText.setEnabled(false);
	    m_spatialColText.setEditable(false);
	    // Fill is set only for the spatial column field and is reset right after, so later rows
	    // keep their natural width.
	    positioner.fill = GridBagConstraints.HORIZONTAL;
	    add(m_spatialColText, positioner);
	    positioner.fill = GridBagConstraints.NONE;
	}

	// dimension:
	if ((fieldFlags & SHOW_GEOMETRY_DIMENSION) == SHOW_GEOMETRY_DIMENSION) {
	    positioner.gridwidth = 1;
	    positioner.insets = labelInsets;
	    m_dimensionLabel.setEnabled(false);
	    add(m_dimensionLabel, positioner);
	    add(Box.createHorizontalStrut(10));

	    positioner.gridwidth = GridBagConstraints.REMAINDER;
	    positioner.insets = textFieldInsets;
	    m_dimensionCombo.setEnabled(false);
	    add(m_dimensionCombo, positioner);
	}

	// feature rendition:
	positioner.gridwidth = 1;
	positioner.insets = labelInsets;
	m_featureRenditionLabel.setEnabled(false);
	add(m_featureRenditionLabel, positioner);
	add(Box.createHorizontalStrut(10));

	positioner.gridwidth = GridBagConstraints.REMAINDER;
	positioner.insets = textFieldInsets;
	m_featureRenditionButton.setEnabled(false);
	add(m_featureRenditionButton, positioner);

	// feature rendition label:
	positioner.gridwidth = 1;
	positioner.insets = labelInsets;
	m_lblRenditionLabel.setEnabled(false);
	add(m_lblRenditionLabel, positioner);
	add(Box.createHorizontalStrut(10));

	positioner.gridwidth = GridBagConstraints.REMAINDER;
	positioner.insets = textFieldInsets;
	m_labelRenditionButton.setEnabled(false);
	add(m_labelRenditionButton, positioner);

	// assign name strings:
	m_catalogRadio.setName("Query the MAPINFO_MAPCATALOG for other settings");
	m_specifyRadio.setName("Use the following settings:");
	m_spatialColText.setName("Spatial Column");
	m_csysButton.setName("Coordinate System");
	m_xColText.setName("X Column");
	m_yColText.setName("Y Column");
	m_dimensionCombo.setName("Geometry Dimension");
	m_featureRenditionButton.setName("Feature Rendition Column:");
	m_labelRenditionButton.setName("Label Rendition Column");

    }

    /**
  *
  * Format field buttons according to the content of the wizard.
  *
  */
    public void finishInitializing(AddLayerWizard wizard)
    {
	// A non-null query in the partial description is treated as a select-based layer, and for it
	// the catalog cannot be queried.
	boolean isSelectFromQuery =
	    wizard.getPartialTableDescHelper().getQuery() != null;

	// If the query contains a select statement we can't query the
	// Mapcatalog.  Otherwise get default settings from Mapcatalog.
	if (isSelectFromQuery)
	    m_specifyRadio.doClick();
	else
	    m_catalogRadio.doClick();

	// Locks the user into specified settings when a query is present, because the catalog radio
	// cannot be chosen again.
	m_catalogRadio.setEnabled(!isSelectFromQuery);

	// Initializing only once keeps a coordinate system already chosen when the page is shown
	// again.
	if (!m_csysButton.isInitialized())
	    m_csysButton.init(wizard, DEFAULT_COORDSYS, wizard.getMIPrjFile());
	
	m_featureRenditionButton.init(wizard, 1,
				      isSelectFromQuery);
	m_labelRenditionButton.init(wizard, 1,
				      isSelectFromQuery);

	// When the catalog is unavailable, a rendition type whose intValue is 3 is replaced by none
	// with an empty column. setControlsFromLayer applies the same rule when loading a layer.
	RenditionType labRend = m_labelRenditionButton.getRendType();
	if (!m_catalogRadio.isEnabled() &&
	    labRend.intValue() == 3) {
	    m_labelRenditionButton.setRendType(RenditionType.none);
	    m_labelRenditionButton.setLabelColumn("");
	}

	RenditionType featRend = m_featureRenditionButton.getRendType();
	if (!m_catalogRadio.isEnabled() &&
	    featRend.intValue() == 3) {
	    m_featureRenditionButton.setRendType(RenditionType.none);
	    m_featureRenditionButton.setLabelColumn("");
	}

    }
    
    /**
   *
   * Disable/Enable field buttons based on whether user is querying
   * the MAPCATALOG or specifying settings.
   *
   */
    public void actionPerformed(ActionEvent event)
    {
	// Both radio buttons route here. The state is read from the specify radio instead of the
	// event's action command, so the result is the same whichever button fired.
	boolean enable = m_specifyRadio.isSelected();

	// Fields absent from the panel are toggled too, which keeps them consistent if the layout
	// flags differ.
	m_spatialColLabel.setEnabled(enable);
	m_spatialColText.setEnabled(enable);
	m_spatialColText.setEditable(enable);

	m_xColLabel.setEnabled(enable);
	m_xColText.setEnabled(enable);
	m_xColText.setEditable(enable);

	m_yColLabel.setEnabled(enable);
	m_yColText.setEnabled(enable);
	m_yColText.setEditable(enable);

	m_csysLabel.setEnabled(enable);
	m_csysButton.setEnabled(enable);

	m_dimensionLabel.setEnabled(enable);
	m_dimensionCombo.setEnabled(enable);

	m_featureRenditionLabel.setEnabled(enable);
	m_lblRenditionLabel.setEnabled(enable);

	m_featureRenditionButton.setEnabled(enable);
	m_labelRenditionButton.setEnabled(enable);
    }

    /**
   * 
   * Validate user entries.  If some are missing or invalid,
   * prompt user for appropriate correction.   If all's good, gather & store
   * info to pass back to wizard.
   *
   * @param wizard reference back to the wizard
   * @return true if the page is valid, else false.
   *
   */
    public boolean validatePage(AddLayerWizard wizard)
    {
	String errMsg = null;
	String errTitle = null;
	// Outputs are reset on every call so that values from an earlier validation do not carry over.
	m_dimension = 0;

	// spatial column:
	m_spatialCol = m_spatialColText.getText();

	// table & label rendition columns:
	m_featureRendCol = null;
	m_labelRendCol = null;

	// determine is the default, used when the settings come from the catalog.
	m_featureRendType = RenditionType.determine;
	m_labelRendType = RenditionType.determine;

	if (m_specifyRadio.isSelected()) {
	    m_featureRendType = m_featureRenditionButton.getRendType();
	    // A rendition column is kept only for mapbasic or mapxtreme types; any other type leaves
	    // the column null.
	    if ((m_featureRendType == RenditionType.mapbasic) ||
		(m_featureRendType == RenditionType.mapxtreme)) {
		m_featureRendCol = m_featureRenditionButton.getColumn();
	    }

	    m_labelRendType = m_labelRenditionButton.getRendType();
	    if ((m_labelRendType == RenditionType.mapbasic) ||
		(m_labelRendType == RenditionType.mapxtreme)) {
		m_labelRendCol = m_labelRenditionButton.getColumn();
	    }
	}

	// X, Y columns:
	m_xCol = m_xColText.getText();
	m_yCol = m_yColText.getText();

	//  Validate table info
	m_coordSys = null;
        
	// Only the first missing column is reported: X is checked before Y. For example, with both
	// empty the X message is shown.
	if (m_specifyRadio.isSelected()) {
	    if ((m_fieldFlags & SHOW_XY) == SHOW_XY) {
		if (m_xCol.length() == 0) {
		    errTitle = NO_XCOL_TITLE;
		    errMsg = NO_XCOL_MSG;
		}
		else if (m_yCol.length() == 0) {
		    errTitle = NO_YCOL_TITLE;
		    errMsg = NO_YCOL_MSG;
		}
	    }
	    else {
		if (m_spatialCol.length() == 0) {
		    errTitle = NO_SPATIALCOL_TITLE;
		    errMsg = NO_SPATIALCOL_MSG;
		}
	    }
        }

	// Dimension is the combo index plus 2, so the only entry at index 0 gives 2. In catalog mode
	// the columns are cleared to null so typed text is not passed on.
	if (m_specifyRadio.isSelected()) {
	    m_coordSys = m_csysButton.getPrjCoordSys();
	    m_dimension = m_dimensionCombo.getSelectedIndex() + 2;
	}
	else {
	    m_spatialCol = null;
	    m_xCol = null;
	    m_yCol = null;
	}

	// A single key column, when present, is wrapped in a one-element array; with no key column
	// m_idCols stays null.
	if (errMsg == null) {
	  // These fields are taken over from the wizard's partial table description.
          PartialTableDescHelper helper = wizard.getPartialTableDescHelper();
          m_table = helper.getTable();
          m_owner = helper.getOwner();
          m_useQuotes = helper.getUseQuotes();
          m_query = helper.getQuery();
          String keyCol = helper.getIdColumn();
          m_idCols = null;
            // Only execute this block if there _IS_ a key column specified.
          if (keyCol != null){
              m_idCols = new String[1];
              m_idCols[0] = keyCol;
          }
	    return true;
	}
	else {
	    // Shows a warning dialog and returns false, so the wizard does not accept the page.
	    JOptionPane.showMessageDialog(this, errMsg, errTitle,
					  JOptionPane.WARNING_MESSAGE);
	    return false;
	}
    }

    public void setControlsFromLayer(DataLayer dl)
    {
        // The cast requires the layer's table description helper to be a DBTableDescHelper; any
        // other helper type throws ClassCastException.
        DBTableDescHelper dbtdh = (DBTableDescHelper)dl.getTableDescHelper();

        String spatialCol = dbtdh.getSpatialColumn();
        // All three column fields are filled regardless of which of them the flags placed on the
        // panel.
        m_spatialColText.setText(spatialCol);

        String xCol = dbtdh.getXColumn();
        m_xColText.setText(xCol);

        String yCol = dbtdh.getYColumn();
        m_yColText.setText(yCol);

        RenditionType tblRendType;
        String tblRendCol;

        tblRendCol = dbtdh.getRenditionColumn();
        tblRendType = dbtdh.getRenditionType();

        // A rendition type with intValue 3 is skipped only when the catalog radio is disabled,
        // which matches the reset in finishInitializing. A null column is shown as an empty
        // string.
        if ( m_catalogRadio.isEnabled() ||
    	 tblRendType.intValue() != 3) {
	  m_featureRenditionButton.setRendType(tblRendType);
	  m_featureRenditionButton.setLabelColumn(tblRendCol == null ?
						    "" : tblRendCol);
        }

        RenditionType labelRendType = dbtdh.getLabelRenditionColumnType();
        String labelRendCol = dbtdh.getLabelRenditionColumn();

        // Label renditions follow the same rule as feature renditions: type 3 is skipped when the
        // catalog is disabled, and a null column becomes "".
        if ( m_catalogRadio.isEnabled() ||
	     labelRendType.intValue() != 3) {
	    m_labelRenditionButton.setRendType(labelRendType);
	    m_labelRenditionButton.setLabelColumn(labelRendCol == null ?
						    "" : labelRendCol);
        }
    }
}
