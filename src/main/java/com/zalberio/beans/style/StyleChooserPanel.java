/*
 * Implements a Swing panel for picking a rendering style from a table of swatches and then editing
 * its symbol, pen and brush properties on three tabs, each with its own live preview. modelChanged
 * turns the sorted list of named resources into swatches in a StyleChooserTable. Picking a swatch
 * reaches MySelectionListener, which copies the swatch's rendition into a working rendition and
 * calls refreshCustomOptions to load it into the controls. Every later edit (typing, document
 * changes, color buttons, sliders, the unit combo and the fill and stroke choosers) calls
 * labelStyleAsCustom and/or refreshPreviewSwatch. refreshPreviewSwatch rebuilds the working
 * rendition, applies pen scaling to a copy and shows that copy in all four previews.
 * getSelectedRendition then returns either the edited rendition or a NamedRendition that refers to
 * the style by name, and init must have run, as the constructor ensures, before modelChanged or
 * setInitialRendition.
 */
package com.zalberio.beans.style;

import com.zalberio.beans.util.ColorButton;
import com.zalberio.beans.util.ColorChangeEvent;
import com.zalberio.beans.util.ColorChangeListener;
import com.zalberio.beans.util.LinearUnitComboBox;
import com.zalberio.beans.util.NumberFormatDocument;
import com.zalberio.dp.util.RenditionFactory;
import com.zalberio.graphics.Gradient;
import com.zalberio.graphics.LinearGradient;
import com.zalberio.graphics.NamedRendition;
import com.zalberio.graphics.RadialGradient;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.jndi.namedres.explorer.ResourcesPanel;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Size;
import com.zalberio.util.NetUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;

/**
 * Extends ResourcesPanel for the selected-resource handling and acts as the ChangeListener of its
 * four opacity sliders, which initSlider registers.
 */
public class StyleChooserPanel extends ResourcesPanel implements javax.swing.event.ChangeListener {

  /**
   * member variables
   */
  private static final ResourceBundle m_rb = java.util.ResourceBundle.getBundle("com.zalberio.jndi.namedres.NamedResourceStrings");
  // main panels
  private JPanel m_pnlWest = new JPanel();
  /**
   * Built by initSymbolPanel, initPenPanel and initBrushPanel and added as tabs in that order,
   * matching TAB_SYMBOL, TAB_PEN and TAB_BRUSH.
   */
  private JPanel m_pnlSymbol, m_pnlPen, m_pnlBrush;
  // symbol panel fields
  private static final String SYMBOL_COLOR_MODE = StyleChooserPanel.m_rb.getString("explorer.label.style.symbol_colorreplacementmode");
  private static final String SYMBOL_COLOR = StyleChooserPanel.m_rb.getString("explorer.label.style.symbol_color");
  private static final String SYMBOL_HEIGHT = StyleChooserPanel.m_rb.getString("explorer.label.style.symbol_height");
  private static final String SYMBOL_WIDTH = StyleChooserPanel.m_rb.getString("explorer.label.style.symbol_width");

  // brush panel fields
  private static final String FILL = StyleChooserPanel.m_rb.getString("explorer.label.style.fill");
  private static final String FILL_COLOR_BG = StyleChooserPanel.m_rb.getString("explorer.label.style.fill_color_background");

  // pen panel fields
  private static final String STROKE = StyleChooserPanel.m_rb.getString("explorer.label.style.stroke");
  private static final String LINE_THICKNESS = StyleChooserPanel.m_rb.getString("explorer.label.style.line_thickness");

  // generic fields
  private static final String CUSTOM_STYLE = StyleChooserPanel.m_rb.getString("explorer.label.style.custom_style");
  private static final String COLOR_NONE = StyleChooserPanel.m_rb.getString("explorer.label.style.not_specified");
  private static final String IMAGE_URL_BTN = StyleChooserPanel.m_rb.getString("explorer.label.style.image_url");
  private static final String IMAGE_URL_TITLE = StyleChooserPanel.m_rb.getString("explorer.title.style.image_url");
  private static final String IMAGE_URL_DESC = StyleChooserPanel.m_rb.getString("explorer.label.style.image_url_description");
  private static final String UNIT_PT = StyleChooserPanel.m_rb.getString("explorer.label.style.unit_pt");

  /**
   * Entry order must match m_colorModeList, which the constructor fills with NONE at index 0 and
   * MAPXTREME at index 1, because the combo's selected index is used to look up the mode.
   */
  private static final String[] COLOR_MODE_PATTERN = new String[] {
    StyleChooserPanel.m_rb.getString("explorer.colorreplacementmode.choice.none"),
    StyleChooserPanel.m_rb.getString("explorer.colorreplacementmode.choice.mapxtreme")
  };

  /**
   * Unit selected in the unit combo when the rendition being shown has no font size or symbol
   * size.
   */
  private static final LinearUnit DEFAULT_UNIT = LinearUnit.point;

  /**
   * Indexes passed to setSelectedIndex on the tabbed pane; they are valid only because init adds
   * the tabs in this same order.
   */
  private static final int
  // tab names
    TAB_SYMBOL = 0,
        TAB_PEN = 1,
        TAB_BRUSH = 2;

  private static final Font
      FONT_ITALIC = new Font("Dialog", Font.ITALIC, 12),
      FONT_SMALL = new Font("Dialog", Font.PLAIN, 10);

  /**
   * Replaced on every modelChanged call, so the selection listener is attached again to each new
   * table.
   */
  private StyleChooserTable m_myTable = null;
  /**
   * Set by any user edit through labelStyleAsCustom. While it is true, getSelectedRendition
   * returns the edited rendition, and MySelectionListener processes a swatch again even if it is
   * the one already selected.
   */
  private boolean m_bCustom = false;
  /**
   * Chooses the name given to a customised resource: CUSTOM_STYLE when true, otherwise the
   * selected swatch's text.
   */
  private boolean m_bLoadMode = true;
  /**
   * Cleared around code that sets sliders and the unit combo itself, so stateChanged and
   * UnitListener refresh the preview without labelling the style as custom.
   */
  private boolean m_bUserMadeSelection = true;
  /**
   * When false, adjustPen returns at once; it is false only while setInitialRendition runs.
   */
  private boolean m_bUserChangedPenSize = true;

  private JLabel m_lblHeightSymbol = new JLabel(SYMBOL_HEIGHT);
  private JLabel m_lblWidthSymbol = new JLabel(SYMBOL_WIDTH);
  private JLabel m_lblSizePen = new JLabel(LINE_THICKNESS);
  private JLabel m_lblPt = new JLabel(UNIT_PT);
  private JLabel m_lblSymbolColormode = new JLabel(SYMBOL_COLOR_MODE);
  /**
   * Parallel to COLOR_MODE_PATTERN: the combo index selects the ColorReplacmentMode stored in the
   * rendition.
   */
  private List m_colorModeList = new ArrayList();
  /**
   * Disabled by the constructor; enabled only when the image URL dialog accepts a URL.
   */
  private JComboBox m_cbSymbolColorMode = new JComboBox(StyleChooserPanel.COLOR_MODE_PATTERN);
  private JTextField m_txtSizePen = new JTextField(4),
      m_txtHeightSymbol = new JTextField(4),
      m_txtWidthSymbol = new JTextField(4);

  private JLabel m_lblColorSymbol = new JLabel(StyleChooserPanel.SYMBOL_COLOR);
  private JLabel m_lblColorSymbolNone = new JLabel(StyleChooserPanel.COLOR_NONE);

  /**
   * Fill chooser for the Brush tab and stroke chooser for the Pen tab; their values are read in
   * refreshPreviewSwatch.
   */
  private ColorOrGradientPanel m_fillPanel, m_strokePanel;

  private JLabel m_lblColorBrushBG = new JLabel(StyleChooserPanel.FILL_COLOR_BG);
  private JLabel m_lblColorBrushBGNone = new JLabel(StyleChooserPanel.COLOR_NONE);
  private ColorButton m_colorSymbol = new ColorButton(null);
  private ColorButton m_colorBrushBG = new ColorButton(null);

  /**
   * Opacity as a percentage from 0 to 100; setOpacityFromSlider turns it into a float from 0 to 1.
   */
  private JSlider m_opacitySymbol = new JSlider(0, 100, 100),
      m_opacitySymbolBG = new JSlider(0, 100, 100),
      m_opacityPen = new JSlider(0, 100, 100),
      m_opacityBrush = new JSlider(0, 100, 100);

  private JLabel m_lblOpacitySymbol = new JLabel(m_rb.getString("explorer.label.style.opacity")),
      m_lblOpacitySymbolBG = new JLabel(m_rb.getString("explorer.label.style.opacity_background")),
      m_lblOpacityPen = new JLabel(m_rb.getString("explorer.label.style.opacity")),
      m_lblOpacityBrush = new JLabel(m_rb.getString("explorer.label.style.opacity"));

  private LinearUnitComboBox m_units = new LinearUnitComboBox();
  /**
   * Unit read from the combo at the start of each refreshPreviewSwatch and used for both the
   * height and width distances.
   */
  private LinearUnit m_lu = LinearUnit.point;

  private JButton m_btnSpecifyURL = new JButton(IMAGE_URL_BTN);
  private JTextField m_txtCustomSymbolURL = new JTextField(30);

  // loaded or generated at run-time
  private String m_customSymbolURL = null;
  /**
   * Holds the style currently shown as selected; its text names the resource, and
   * getSelectedRendition reads its rendition.
   */
  private Swatch m_swatchSelected = null;
  private Swatch m_swatchSelectedSymbol = null;
  private Swatch m_swatchSelectedPen = null;
  private Swatch m_swatchSelectedBrush = null;
  /**
   * Copy of the working rendition with pen scaling applied, which is what the previews draw.
   */
  private Rendition m_overrideRendition = null;
  /**
   * Working rendition that holds the user's edits. Pen scaling is applied only to copies of it, so
   * each refresh starts again from unscaled values.
   */
  private Rendition m_rendLatestExceptLineOverrides = null;
  private String m_originalStyleName = null;
  /**
   * Stroke width of the selected style; adjustPen divides the thickness the user entered by it to
   * get a scale factor.
   */
  private float m_originalStrokeThickness = 1.0f;
  /**
   * Pen number of the last picked swatch, -1 until a swatch is picked; getSelectedPenNumber
   * returns it.
   */
  private int m_originalMetadataPenNum = -1;
  /**
   * Last thickness passed to adjustPen, written back into the pen thickness field by
   * refreshCustomOptions.
   */
  private float m_latestCustomStrokeThickness = 1.0f;

  /**
   * False, so the selected swatch gets a preferred height of 60 instead of 80.
   */
  private boolean m_bShowNames = false;

  private SizeAdapter m_sizeAdapter = new SizeAdapter(this);
  private SizeListener m_sizeListener = new SizeListener();
  private ColorChangeListener m_colorChangeListener = null;
  private MySelectionListener m_selectListener = new MySelectionListener();
  /**
   * Context of the first resource in the model, used by getSelectedRendition to build a
   * NamedRendition.
   */
  private Context m_currentContext = null;

  /**
   * One swatch per model entry, in sorted order; null until modelChanged runs.
   */
  Swatch[] m_swatches = null;

  private static final int DEFAULT_SWATCH_WIDTH = 75;
  private static final int DEFAULT_SWATCH_HEIGHT = 50;
  private JScrollPane m_scrollpane = null;
  /**
   * Passed to setSelectedResource; its name decides what getSelectedRendition returns.
   */
  private NamedResource m_selectedResource = null;
  /**
   * Rendition of the last picked swatch; labelStyleAsCustom wraps it in a new NamedResource.
   */
  private Rendition m_selectedRendition = null;
  private NumberFormat m_nf = null;
  private JTabbedPane m_tabbedPane = new JTabbedPane();
  /**
   * Slider labels shared by all four sliders. It is built in initSymbolPanel, so that method must
   * run before initPenPanel and initBrushPanel call initSlider.
   */
  private Hashtable m_labelTable;
  /**
   * Owner of the option dialogs and the gradient dialogs; it must be set before the
   * ColorOrGradientPanel instances are built, because their constructor reads it.
   */
  private Dialog m_dialog;
  /**
   * Geometry-type bit set of the last picked swatch, combined with & in MySelectionListener; 0
   * means no earlier pick.
   */
  int m_mostRecentGeomTypes = 0;

  /**
   * The order matters: the dialog first for the fill and stroke choosers, then the swatches and
   * mode list that init lays out. An exception in init is only printed, which leaves the panel
   * partly built.
   */
  public StyleChooserPanel(Dialog dialog) {
    super();
    m_dialog = dialog;

    m_fillPanel = new ColorOrGradientPanel(this);
    m_strokePanel = new ColorOrGradientPanel(this);

    // All four previews start out sharing this one empty rendition.
    RenditionImpl temp = new RenditionImpl();
    m_rendLatestExceptLineOverrides = new RenditionImpl();
    m_swatchSelected = new Swatch(" ", temp, 1, -1, new Dimension(DEFAULT_SWATCH_WIDTH, DEFAULT_SWATCH_HEIGHT));
    // Preferred size is 95 by 60, since m_bShowNames is false.
    m_swatchSelected.setPreferredSize(new Dimension(DEFAULT_SWATCH_WIDTH + 20, m_bShowNames ? 80 : 60));

    // geometry types: 1 = symbol, 2 = line, 3 = region
    m_swatchSelectedSymbol = initPreviewSwatch(temp, 1);
    m_swatchSelectedPen = initPreviewSwatch(temp, 2);
    m_swatchSelectedBrush = initPreviewSwatch(temp, 3);

    m_colorModeList.add(Rendition.ColorReplacmentMode.NONE);
    m_colorModeList.add(Rendition.ColorReplacmentMode.MAPXTREME);
    // Starts on NONE and stays disabled until a custom image URL is accepted.
    m_cbSymbolColorMode.setSelectedIndex(0);
    m_cbSymbolColorMode.setEnabled(false);

    try {
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  } // ctor

  /**
   * Builds a 75 by 50 preview swatch for one geometry type, titled on an empty border so only the
   * caption shows.
   */
  Swatch initPreviewSwatch(Rendition rendition, int geometryType) {
    Swatch swatch;
    swatch = new Swatch("", rendition, geometryType, -1, new Dimension(DEFAULT_SWATCH_WIDTH, DEFAULT_SWATCH_HEIGHT));
    swatch.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEmptyBorder(),
        m_rb.getString("explorer.label.style.preview")));
    return swatch;
  }

  /**
   * Reflects any changes in the model in the
   * display by recreating the swatches.
   */
  public void modelChanged() {
    // sort the list of named resources
    List model = getModel();
    // Sorts the list from getModel in place, so its elements must be mutually comparable
    // NamedResources.
    Collections.sort(model);
    int size = model.size();
    // The array matches the model's size; an empty model gives a zero-length array, and the table
    // below is still rebuilt.
    m_swatches = new Swatch[size];
    if (size > 0) {
      Iterator it = model.iterator();
      // Reset so that the context is taken from the first resource in sorted order.
      m_currentContext = null;
      NamedResource nr;
      Rendition r;
      String name;
      int index = 0;
      int penNumber;
      while (it.hasNext()) {
        nr = (NamedResource) it.next();
        if (m_currentContext == null)
          m_currentContext = nr.getContext();
        r = null;
        try {
          // A failure here is printed and r stays null.
          r = (Rendition) nr.getObject();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        // A resource named brush_002 that has no fill is given a gray fill before its swatch is
        // built.
        if (nr.getAtomicName().equals("brush_002") && (r.getValue(Rendition.FILL) == null))
          r.setValue(Rendition.FILL, Color.gray);
        // Reads the pen number from a name such as pen_012, giving 12; names that don't match give
        // -1.
        penNumber = getPenNumber(nr.getAtomicName());
        if ((penNumber >= 0) && isPenMultiColor(penNumber)) {
          // Pens in the multi-color set are rendered again at scale 1.0 with a red brush before
          // they are shown.
          RenditionFactory.renderizePen(penNumber, r, 1.0f, Color.red);
        }
        // A number below 1 from the name falls back to the metadata; for example pen_000 gives 0,
        // so the metadata value is used.
        if (penNumber < 1) {
          penNumber = getPenNumberFromMetadata(nr);
        }
        // Any pen number of 0 or more makes the swatch a line (geometry 2); otherwise the type is
        // guessed from the rendition.
        m_swatches[index++] = new Swatch(
            nr.getAtomicName(), r,
            penNumber >= 0 ? 2 : Swatch.guessGeometryType(r),
            penNumber);
      }
    }
    // A new table replaces the old one in the scroll pane created by init, so modelChanged needs
    // init to have run.
    m_myTable = new StyleChooserTable(m_swatches, m_swatchSelected, m_bShowNames);
    m_myTable.addPropertyChangeListener(m_selectListener);
    m_scrollpane.setViewportView(m_myTable);
  }

  /**
   * Shows rend in the selected swatch and all three previews without marking it custom. Pen
   * adjustment is off for the whole call, the table receives rend as its initial style, the
   * geometry-type history is cleared and the selected resource is set to null.
   */
  void setInitialRendition(Rendition rend) {
    m_bUserChangedPenSize = false;
    m_swatchSelected.setRendition(rend);
    m_swatchSelectedBrush.setRendition(rend);
    m_swatchSelectedPen.setRendition(rend);
    m_swatchSelectedSymbol.setRendition(rend);
    m_bCustom = false;
    this.setCustomControlsEnabled(true);
    // Geometry type 0 is passed for the initial style swatch.
    Swatch initialSwatch = new Swatch("", rend, 0);
    m_myTable.setInitialStyle(initialSwatch);
    m_mostRecentGeomTypes = 0;
    this.setCustomControlsEnabled(false);
    m_cbSymbolColorMode.setEnabled(false);
    this.setSelectedResource(null);
    m_bUserChangedPenSize = true;
  } // setInitialRendition(Rendition)

  /**
   * Rebuilds the working rendition from every control and pushes a pen-adjusted copy to all four
   * previews. The size, font size and pen thickness fields, the color buttons, the URL and color
   * mode, the fill and stroke choosers and the four sliders all feed into it. Almost every
   * listener in this panel calls it, including the document listener, so programmatic setText
   * calls also trigger it.
   */
  void refreshPreviewSwatch() {
    NumberFormat nf = getNumberFormat();
    m_lu = ((LinearUnit) m_units.getSelectedItem());

    // An enabled width field means an image symbol, so height and width are stored as SYMBOL_SIZE;
    // for example 12 and 8 in points give Size(8pt, 12pt). Otherwise only the height is stored, as
    // FONT_SIZE. If parsing fails, null is stored.
    if (m_txtWidthSymbol.isEnabled()) {
      Size size = null;
      try {
        Distance height = new Distance(nf.parse(m_txtHeightSymbol.getText()).doubleValue(), m_lu);
        Distance width = new Distance(nf.parse(m_txtWidthSymbol.getText()).doubleValue(), m_lu);
        size = new Size(width, height);
      }
      catch (Exception exIgnore) {
      }

      m_rendLatestExceptLineOverrides.setValue(Rendition.SYMBOL_SIZE, size);
    }
    else {
      Distance dist = null;
      try {
        dist = new Distance(nf.parse(m_txtHeightSymbol.getText()).doubleValue(), m_lu);
      }
      catch (Exception exIgnore) {
      }
      m_rendLatestExceptLineOverrides.setValue(Rendition.FONT_SIZE, dist);
    }

    // -1 is the default and -2 means a parse failure, such as an empty field. Any value of 0 or
    // less makes adjustPen fall back to m_originalStrokeThickness.
    double dPenThickness = -1;
    try {
      dPenThickness = nf.parse(m_txtSizePen.getText()).doubleValue();
    }
    catch (Exception ex) {
      dPenThickness = -2.0;
    }

    Color cSymbol = m_colorSymbol.getColor();
    // The "not specified" label shows only while the button has no color.
    m_lblColorSymbolNone.setText(cSymbol == null ? COLOR_NONE : "");

    Color cBrushBG = m_colorBrushBG.getColor();
    m_lblColorBrushBGNone.setText(cBrushBG == null ? COLOR_NONE : "");

    if (m_rendLatestExceptLineOverrides == null)
      m_rendLatestExceptLineOverrides = new RenditionImpl();

    m_rendLatestExceptLineOverrides.setValue(Rendition.SYMBOL_FOREGROUND, cSymbol);
    m_overrideRendition = m_rendLatestExceptLineOverrides.getCopy();

    // A custom URL selects IMAGE mode with the replacement mode chosen in the combo; without one,
    // the symbol is drawn in FONT mode.
    if (m_customSymbolURL != null) {
      m_rendLatestExceptLineOverrides.setValue(Rendition.SYMBOL_MODE, Rendition.SymbolMode.IMAGE);
      m_rendLatestExceptLineOverrides.setValue(Rendition.SYMBOL_URL, m_customSymbolURL);
      Rendition.ColorReplacmentMode replMode = (Rendition.ColorReplacmentMode) m_colorModeList.get(m_cbSymbolColorMode.getSelectedIndex());
      m_rendLatestExceptLineOverrides.setValue(Rendition.COLOR_REPLACEMENT_MODE, replMode);
      setCustomControlsEnabled(true);
    }
    else {
      m_rendLatestExceptLineOverrides.setValue(Rendition.SYMBOL_MODE, Rendition.SymbolMode.FONT);
      setCustomControlsEnabled(true);
    }

    // If the current fill is a pattern rendition, a copy of it keeps the pattern and takes new
    // colors: the foreground only when the fill chooser holds a plain Color, and the background
    // from the brush background button. Any other fill is replaced by the chooser's value, which
    // may be a Color, a gradient or null.
    Object pattern = m_fillPanel.getValue();
    Object oFill = m_rendLatestExceptLineOverrides.getValue(Rendition.FILL);
    if (oFill instanceof Rendition) {
      Rendition r = ((Rendition) oFill).getCopy();
      r.setValue(Rendition.SYMBOL_FOREGROUND, pattern instanceof Color ? (Color) pattern : null);
      r.setValue(Rendition.SYMBOL_BACKGROUND, cBrushBG);
      m_rendLatestExceptLineOverrides.setValue(Rendition.FILL, r);
    }
    else
      m_rendLatestExceptLineOverrides.setValue(Rendition.FILL, pattern);

    // Copies each slider into its opacity property; for example 75 becomes 0.75f.
    setOpacityFromSlider(Rendition.SYMBOL_FOREGROUND_OPACITY, m_opacitySymbol);
    setOpacityFromSlider(Rendition.SYMBOL_BACKGROUND_OPACITY, m_opacitySymbolBG);
    setOpacityFromSlider(Rendition.STROKE_OPACITY, m_opacityPen);
    setOpacityFromSlider(Rendition.FILL_OPACITY, m_opacityBrush);

    m_overrideRendition = m_rendLatestExceptLineOverrides.getCopy();

    Object strokeOriginal = m_overrideRendition.getValue(Rendition.STROKE);
    // Thickness example: a field value of 2 with an original stroke of 1.0 passes 2.0, and
    // adjustPen then scales by 2.0 / 1.0.
    adjustPen(m_originalStyleName,
        m_originalMetadataPenNum,
        m_overrideRendition,
        dPenThickness > 0.0 ? (float) dPenThickness : m_originalStrokeThickness,
        strokeOriginal);

    // The stroke chooser's value replaces the working stroke. A fresh copy is then pen-adjusted,
    // and only that copy reaches the previews.
    Object strokeOverride = m_strokePanel.getValue();
    m_rendLatestExceptLineOverrides.setValue(Rendition.STROKE, strokeOverride);

    m_overrideRendition = m_rendLatestExceptLineOverrides.getCopy();
    adjustPen(m_originalStyleName,
        m_originalMetadataPenNum,
        m_overrideRendition,
        dPenThickness > 0.0 ? (float) dPenThickness : m_originalStrokeThickness,
        strokeOverride);

    // All four previews share the same override instance.
    m_swatchSelected.setRendition(m_overrideRendition); // refresh
    m_swatchSelectedSymbol.setRendition(m_overrideRendition); // refresh
    m_swatchSelectedPen.setRendition(m_overrideRendition); // refresh
    m_swatchSelectedBrush.setRendition(m_overrideRendition); // refresh
  }

  /**
   * Stores the slider's percentage as a fraction in the working rendition; for example 40 becomes
   * 0.4f.
   */
  void setOpacityFromSlider(Rendition.Property prop, JSlider slider) {
    float f = ((float) slider.getValue() / 100.0f);
    m_rendLatestExceptLineOverrides.setValue(prop, f);
  }

  /**
   * initializes this component
   */
  private void init() throws Exception {
    // A color change from either color button marks the style custom and then refreshes the
    // previews.
    m_colorChangeListener = new ColorChangeListener() {
      public void colorChange(ColorChangeEvent e) {
        labelStyleAsCustom();
        refreshPreviewSwatch();
      }
    };

    m_colorSymbol.addColorChangeListener(m_colorChangeListener);
    m_colorBrushBG.addColorChangeListener(m_colorChangeListener);

    // Re-enabling the custom controls re-checks whether the fill is a gradient, which turns off
    // the brush background button and the brush opacity slider.
    m_fillPanel.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        labelStyleAsCustom();
        setCustomControlsEnabled(true);
        refreshPreviewSwatch();
      }
    });

    m_strokePanel.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        labelStyleAsCustom();
        setCustomControlsEnabled(true);
        refreshPreviewSwatch();
      }
    });

    this.add(m_pnlWest, BorderLayout.WEST);
    this.add(m_tabbedPane, BorderLayout.SOUTH);

    // One constraints object is shared by the three panel builders; any setting a builder doesn't
    // reset carries over from the builder before it.
    GridBagConstraints gcon = new GridBagConstraints();
    Insets insets = new Insets(1, 2, 1, 2);

    // The symbol panel must be built first, because it creates m_labelTable, which the pen and
    // brush sliders use.
    m_pnlSymbol = initSymbolPanel(gcon, insets);
    m_pnlPen = initPenPanel(gcon, insets);
    m_pnlBrush = initBrushPanel(gcon, insets);

    // Built with m_swatches as it is now, which is null until modelChanged replaces the table.
    m_myTable = new StyleChooserTable(m_swatches, m_swatchSelected, m_bShowNames);
    m_myTable.addPropertyChangeListener(m_selectListener);

    m_scrollpane = new JScrollPane(m_myTable);
    m_scrollpane.setPreferredSize(new Dimension(325, 162));
    m_pnlWest.add(m_scrollpane);

    m_units.addItemListener(new UnitListener());

    // Controls stay disabled until a swatch is picked or refreshCustomOptions enables them.
    setCustomControlsEnabled(false);

    m_tabbedPane.addTab(StyleChooserPanel.m_rb.getString("explorer.label.style.tab.symbol"), m_pnlSymbol);
    m_tabbedPane.addTab(StyleChooserPanel.m_rb.getString("explorer.label.style.tab.pen"), m_pnlPen);
    m_tabbedPane.addTab(StyleChooserPanel.m_rb.getString("explorer.label.style.tab.brush"), m_pnlBrush);
    m_tabbedPane.setSelectedIndex(TAB_SYMBOL);
  } // init()

  /**
   * Lays out a grid with the preview in columns 0 and 1, the URL button below it, labels in column
   * 2 and editors in column 3. It also creates the shared slider label table and wires the size
   * fields to the key and document listeners.
   */
  private JPanel initSymbolPanel(GridBagConstraints gcon, Insets insets) {
    JPanel pnlRoot = new JPanel(new GridBagLayout());
    pnlRoot.setName("Symbol");

    m_btnSpecifyURL.setName("Image URL...");
    m_colorSymbol.setName("Symbol Color:");
    m_txtHeightSymbol.setName("Height:");
    m_txtWidthSymbol.setName("Width:");
    m_opacitySymbol.setName("Opacity:");
    m_opacitySymbolBG.setName("Background Opacity:");

    JPanel pnlPreview;
    gcon.gridx = 0;
    gcon.gridy = 0;
    gcon.gridwidth = gcon.gridheight = 2;
    gcon.weightx = 50.0f;
    gcon.weighty = 50.0f;
    gcon.anchor = GridBagConstraints.NORTHWEST;
    gcon.insets = insets;
    pnlRoot.add(createFixedSizePreview(m_swatchSelectedSymbol), gcon);
    gcon.weightx = gcon.weighty = 10.0f;

    // custom image URL
    gcon.fill = GridBagConstraints.NONE;
    gcon.gridy += 2;
    gcon.gridheight = 1;
    pnlRoot.add(m_btnSpecifyURL, gcon);
    // Fills the URL field with the current URL and shows an OK/Cancel dialog. Cancel changes
    // nothing. On OK, the trimmed text is checked through its MIME type before it is stored or
    // cleared, and the image-only controls are enabled or disabled to match.
    m_btnSpecifyURL.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String ret = null;
        m_txtCustomSymbolURL.setText(m_customSymbolURL);
        Object[] msg = new Object[]{IMAGE_URL_DESC, m_txtCustomSymbolURL};
        if (javax.swing.JOptionPane.OK_OPTION == javax.swing.JOptionPane.showOptionDialog(m_dialog, msg,
            IMAGE_URL_TITLE,
            javax.swing.JOptionPane.OK_CANCEL_OPTION,
            javax.swing.JOptionPane.PLAIN_MESSAGE, null, null, null))
          ret = m_txtCustomSymbolURL.getText();
        if (ret != null) {
          ret = ret.trim();
          boolean bAccept = false;
          // Empty text after trimming is rejected, which clears the custom URL and disables the
          // width field and the color mode combo.
          if (ret.length() > 0) {
            bAccept = true;
            String contentType = NetUtils.getMimeType(ret);

            // A known type that is not an image is refused with an error message.
            if ((contentType != null) && !contentType.toLowerCase().startsWith("image")) {
              javax.swing.JOptionPane.showMessageDialog(
                  pnlRoot,
                  m_rb.getString("explorer.msg.image_required"),
                  m_rb.getString("explorer.title.image_required"),
                  javax.swing.JOptionPane.ERROR_MESSAGE);
              bAccept = false;
            }

            // A null type means the URL could not be checked; the user decides whether to accept
            // it anyway with a Yes/No dialog.
            if (contentType == null) {
              bAccept = false;
              Panel msg1 = new Panel();
              msg1.setLayout(new BoxLayout(msg1, BoxLayout.Y_AXIS));

              String str = MessageFormat.format(m_rb.getString("explorer.msg.url_not_validated"), ret);
              JTextArea textArea = new JTextArea(str);
              textArea.setFont(UIManager.getFont("label.font"));
              textArea.setLineWrap(true);
              textArea.setWrapStyleWord(true);
              textArea.setOpaque(false);
              textArea.setDisabledTextColor(Color.black);
              textArea.setEditable(false);

              JScrollPane scrollpane = new JScrollPane(
                  textArea,
                  javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                  javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
              scrollpane.setPreferredSize(new Dimension(500, 150));
              msg1.add(scrollpane);
              if (javax.swing.JOptionPane.showConfirmDialog(pnlRoot, msg1, StyleChooserPanel.m_rb.getString("explorer.title.url_not_validated"),
                  javax.swing.JOptionPane.YES_NO_OPTION) == javax.swing.JOptionPane.YES_OPTION)
                bAccept = true;
            }
          }
          // Rejection sets the URL to null, so the next refresh returns the symbol to FONT mode.
          m_customSymbolURL = bAccept ? ret : null;
          m_txtWidthSymbol.setEnabled(bAccept);
          m_cbSymbolColorMode.setEnabled(bAccept);
          labelStyleAsCustom();
          refreshPreviewSwatch();
        }
      }
    });

    // symbol color, size
    gcon.gridy = 4;
    // Keeps row 4 of the preview columns at least 85 pixels wide.
    pnlRoot.add(Box.createHorizontalStrut(85), gcon);

    gcon.gridx = 2;
    gcon.gridy = 0;
    gcon.gridwidth = 1;
    gcon.gridheight = 1;
    gcon.insets = insets;
    gcon.anchor = GridBagConstraints.EAST;
    pnlRoot.add(m_lblSymbolColormode, gcon);
    gcon.gridy++;
    pnlRoot.add(m_lblColorSymbol, gcon);
    gcon.gridy++;
    pnlRoot.add(m_lblHeightSymbol, gcon);
    gcon.gridy++;
    pnlRoot.add(m_lblWidthSymbol, gcon);
    gcon.gridy++;
    pnlRoot.add(m_lblOpacitySymbol, gcon);
    gcon.gridy++;
    // The background opacity label moves one column left and spans columns 1 and 2; gridx is
    // restored afterwards.
    gcon.gridx--;
    gcon.gridwidth = 2;
    pnlRoot.add(m_lblOpacitySymbolBG, gcon);
    gcon.gridx++;

    gcon.gridwidth = 1;
    gcon.gridx++;
    gcon.gridy = 0;
    gcon.anchor = GridBagConstraints.WEST;

    // Refreshes first, then disables the symbol color and both symbol opacity sliders while NONE
    // is selected.
    m_cbSymbolColorMode.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refreshPreviewSwatch();
        boolean bDisable = false;
        if (Rendition.ColorReplacmentMode.NONE ==
            (Rendition.ColorReplacmentMode) m_colorModeList.get(m_cbSymbolColorMode.getSelectedIndex()))
          bDisable = true;
        m_colorSymbol.setEnabled(!bDisable);
        m_opacitySymbol.setEnabled(!bDisable);
        m_opacitySymbolBG.setEnabled(!bDisable);
      }
    });
    pnlRoot.add(m_cbSymbolColorMode, gcon);
    gcon.gridy++;
    pnlPreview = new JPanel();
    m_lblColorSymbolNone.setFont(FONT_ITALIC);
    pnlPreview.add(m_colorSymbol);
    pnlPreview.add(m_lblColorSymbolNone);
    pnlRoot.add(pnlPreview, gcon);
    gcon.gridy++;
    pnlPreview = new JPanel();
    pnlPreview.add(m_txtHeightSymbol);
    pnlPreview.add(m_units);
    pnlRoot.add(pnlPreview, gcon);
    gcon.gridy++;
    pnlPreview = new JPanel();
    pnlPreview.add(m_txtWidthSymbol);
    pnlRoot.add(pnlPreview, gcon);

    // Only the ends of the slider, 0 and 100, get small labels; the table is shared by every
    // slider.
    m_labelTable = new Hashtable(3);
    JLabel label = new JLabel("0");
    label.setFont(FONT_SMALL);
    m_labelTable.put(new Integer(0), label);
    label = new JLabel("100");
    label.setFont(FONT_SMALL);
    m_labelTable.put(new Integer(100), label);

    gcon.weightx = 0.0f;
    gcon.weighty = 0.0f;

    gcon.gridy++;
    gcon.gridwidth = 1;
    initSlider(m_opacitySymbol);
    pnlRoot.add(m_opacitySymbol, gcon);
    gcon.gridy++;
    initSlider(m_opacitySymbolBG);
    pnlRoot.add(m_opacitySymbolBG, gcon);

    // The documents are replaced before the listeners are attached, so the document listener lands
    // on the NumberFormatDocument and not on the default document that setDocument discards.
    m_txtHeightSymbol.setDocument(new NumberFormatDocument(false, true));
    m_txtWidthSymbol.setDocument(new NumberFormatDocument(false, true));

    // Typing marks the style custom; the document listener refreshes on any text change, including
    // setText calls from refreshCustomOptions, which do not mark it custom.
    m_txtHeightSymbol.addKeyListener(m_sizeAdapter);
    m_txtWidthSymbol.addKeyListener(m_sizeAdapter);

    m_txtHeightSymbol.getDocument().addDocumentListener(m_sizeListener);
    m_txtWidthSymbol.getDocument().addDocumentListener(m_sizeListener);

    return pnlRoot;
  }

  /**
   * Uses the same grid pattern as the symbol panel: stroke chooser, thickness field with a fixed
   * "pt" label, and opacity slider, with labels in column 2 and editors in column 3.
   */
  private JPanel initPenPanel(GridBagConstraints gcon, Insets insets) {
    JPanel pnlRoot = new JPanel(new GridBagLayout());
    pnlRoot.setName("Pen");

    m_txtSizePen.setName("Thickness:");
    m_opacityPen.setName("Opacity:");

    JPanel pnlPreview;
    gcon.gridx = 0;
    gcon.gridy = 0;
    gcon.gridwidth = gcon.gridheight = 2;
    gcon.weightx = 50.0f;
    gcon.weighty = 50.0f;
    gcon.anchor = GridBagConstraints.NORTHWEST;
    gcon.insets = insets;
    pnlRoot.add(createFixedSizePreview(m_swatchSelectedPen), gcon);
    gcon.weightx = gcon.weighty = 10.0f;
    gcon.fill = GridBagConstraints.NONE;

    // pen stroke, thickness
    gcon.gridy = 4;
    pnlRoot.add(Box.createHorizontalStrut(85), gcon);

    gcon.gridx = 2;
    gcon.gridy = 0;
    gcon.gridwidth = 1;
    gcon.gridheight = 1;
    gcon.insets = insets;
    gcon.anchor = GridBagConstraints.EAST;
    pnlRoot.add(new JLabel(STROKE), gcon);
    gcon.gridy++;
    pnlRoot.add(m_lblSizePen, gcon);
    gcon.gridy++;
    pnlRoot.add(m_lblOpacityPen, gcon);

    gcon.gridx++;
    gcon.gridy = 0;
    gcon.anchor = GridBagConstraints.WEST;

    pnlRoot.add(m_strokePanel, gcon);
    gcon.gridy++;
    pnlPreview = new JPanel();
    pnlPreview.add(m_txtSizePen);
    pnlPreview.add(m_lblPt);
    pnlRoot.add(pnlPreview, gcon);
    gcon.gridy++;

    gcon.gridwidth = 1;
    initSlider(m_opacityPen);
    pnlRoot.add(m_opacityPen, gcon);

    m_txtSizePen.setDocument(new NumberFormatDocument(false, true));
    m_txtSizePen.addKeyListener(m_sizeAdapter);
    m_txtSizePen.getDocument().addDocumentListener(m_sizeListener);

    return pnlRoot;
  }

  /**
   * Places the preview in columns 0 and 1, a 10-pixel strut in column 2, labels in column 3, and
   * the fill chooser, background button and opacity slider in column 4.
   */
  private JPanel initBrushPanel(GridBagConstraints gcon, Insets insets) {
    JPanel pnlRoot = new JPanel(new GridBagLayout());
    pnlRoot.setName("Brush");

    m_colorBrushBG.setName("Background:");
    m_opacityBrush.setName("Opacity:");

    JPanel pnlPreview;
    gcon.gridx = 0;
    gcon.gridy = 0;
    gcon.gridwidth = gcon.gridheight = 2;
    gcon.anchor = GridBagConstraints.NORTHWEST;
    gcon.insets = insets;
    gcon.weightx = gcon.weighty = 50.0f;
    gcon.fill = GridBagConstraints.NONE;
    pnlRoot.add(createFixedSizePreview(m_swatchSelectedBrush), gcon);
    gcon.weightx = gcon.weighty = 10.0f;

    // brush fill, background, opacity
    gcon.gridx = 2;
    gcon.gridy = 0;
    gcon.gridwidth = 1;
    gcon.gridheight = 1;
    pnlRoot.add(Box.createHorizontalStrut(10), gcon);
    gcon.gridx++;
    gcon.insets = insets;
    gcon.anchor = GridBagConstraints.EAST;
    pnlRoot.add(new JLabel(FILL), gcon);
    gcon.gridy++;
    pnlRoot.add(m_lblColorBrushBG, gcon);
    gcon.gridy++;
    pnlRoot.add(m_lblOpacityBrush, gcon);

    gcon.gridx++;
    gcon.gridy = 0;
    gcon.anchor = GridBagConstraints.WEST;

    pnlRoot.add(m_fillPanel, gcon);
    gcon.gridy++;

    pnlPreview = new JPanel();
    m_lblColorBrushBGNone.setFont(FONT_ITALIC);
    pnlPreview.add(m_colorBrushBG);
    pnlPreview.add(m_lblColorBrushBGNone);
    pnlRoot.add(pnlPreview, gcon);
    gcon.gridy++;

    gcon.gridwidth = 1;
    initSlider(m_opacityBrush);
    pnlRoot.add(m_opacityBrush, gcon);

    return pnlRoot;
  }

  /**
   * Registers this panel as the listener, so every slider move reaches stateChanged.
   */
  private void initSlider(JSlider slider) {
    slider.setPaintLabels(true);
    slider.setSnapToTicks(false);
    slider.setPreferredSize(new Dimension(120, 34));
    slider.setPaintTicks(false);
    slider.setLabelTable(m_labelTable);
    slider.addChangeListener(this);
  }

  /**
   * A GridBagLayout with one child and default constraints centres the swatch inside a panel sized
   * 95 by 70.
   */
  JPanel createFixedSizePreview(Swatch swatch) {
    // wrap the swatch in a container of fixed size
    JPanel pnlPreview;
    pnlPreview = new JPanel(new GridBagLayout());
    pnlPreview.setSize(DEFAULT_SWATCH_WIDTH + 20, DEFAULT_SWATCH_HEIGHT + 20);
    pnlPreview.add(swatch);
    return pnlPreview;
  }

  /**
   * Loads the selected swatch's rendition into every control and selects the tab for swatchStyle
   * (1 symbol, 2 pen, 3 brush; any other value leaves the tab alone). Each setText fires the
   * document listener and so refreshes the preview without marking it custom. An empty rendition
   * is used when the swatch has none.
   */
  void refreshCustomOptions(int swatchStyle) {
    Rendition r = m_swatchSelected.getRendition();
    if (r == null)
      r = new RenditionImpl();

    // select the tab matching the geometry type
    switch (swatchStyle) {
      case 1:
        m_tabbedPane.setSelectedIndex(TAB_SYMBOL);
        break;
      case 2:
        m_tabbedPane.setSelectedIndex(TAB_PEN);
        break;
      case 3:
        m_tabbedPane.setSelectedIndex(TAB_BRUSH);
        break;
    }

    NumberFormat nf = getNumberFormat();
    m_strokePanel.setValue(r.getValue(Rendition.STROKE));
    if (m_latestCustomStrokeThickness > 0.0)
      m_txtSizePen.setText(nf.format(m_latestCustomStrokeThickness));
    else
      m_txtSizePen.setText("");
    Color cSymbol = (Color) r.getValue(Rendition.SYMBOL_FOREGROUND);
    m_colorSymbol.setColor(cSymbol);
    m_bUserMadeSelection = false;
    Float oFill;
    oFill = r.getFloat(Rendition.FILL_OPACITY);
    // A missing opacity shows as 100; for example 0.755 becomes (int) 75.5, which is 75.
    m_opacityBrush.setValue(oFill == null ? 100 : (int) (oFill.floatValue() * 100));
    oFill = r.getFloat(Rendition.STROKE_OPACITY);
    m_opacityPen.setValue(oFill == null ? 100 : (int) (oFill.floatValue() * 100));
    oFill = r.getFloat(Rendition.SYMBOL_FOREGROUND_OPACITY);
    m_opacitySymbol.setValue(oFill == null ? 100 : (int) (oFill.floatValue() * 100));
    oFill = r.getFloat(Rendition.SYMBOL_BACKGROUND_OPACITY);
    m_opacitySymbolBG.setValue(oFill == null ? 100 : (int) (oFill.floatValue() * 100));
    m_bUserMadeSelection = true;

    // For font symbols the width is disabled and the height comes from FONT_SIZE in that
    // distance's own unit; otherwise the height's unit is used for both height and width of
    // SYMBOL_SIZE.
    if (r.getValue(Rendition.SYMBOL_MODE) == Rendition.SymbolMode.FONT) {
      m_txtWidthSymbol.setEnabled(false);
      if (r.getDistance(Rendition.FONT_SIZE) != null) {
        Distance ds = r.getDistance(Rendition.FONT_SIZE);
        LinearUnit lu = ds.getLinearUnit();
        m_txtHeightSymbol.setText(nf.format(ds.getScalarValue(lu)));
        m_bUserMadeSelection = false;
        m_units.setSelectedUnit(lu);
        m_bUserMadeSelection = true;
      }
      else {
        m_txtHeightSymbol.setText("");
        m_bUserMadeSelection = false;
        m_units.setSelectedUnit(DEFAULT_UNIT);
        m_bUserMadeSelection = true;
      }
    }
    else {
      m_txtWidthSymbol.setEnabled(true);
      if (r.getValue(Rendition.SYMBOL_SIZE) != null) {
        Size viewSize = (Size) r.getValue(Rendition.SYMBOL_SIZE);
        LinearUnit lu = viewSize.getHeight().getLinearUnit();
        m_txtHeightSymbol.setText(nf.format(viewSize.getHeight().getScalarValue(lu)));
        m_txtWidthSymbol.setText(nf.format(viewSize.getWidth().getScalarValue(lu)));
        m_bUserMadeSelection = false;
        m_units.setSelectedUnit(lu);
        m_bUserMadeSelection = true;
      }
      else {
        m_txtHeightSymbol.setText("");
        m_txtWidthSymbol.setText("");
        m_bUserMadeSelection = false;
        m_units.setSelectedUnit(DEFAULT_UNIT);
        m_bUserMadeSelection = true;
      }
    }
    // The background button gets a color only when the fill is a pattern rendition; a Color, a
    // gradient or null all leave it empty.
    Object fill = r.getValue(Rendition.FILL);

    m_fillPanel.setValue(fill);

    try {
      Color cBrush = null;
      if (fill instanceof Color)
        cBrush = null;
      else if (fill instanceof Rendition)
        cBrush = (Color) ((Rendition) fill).getValue(Rendition.SYMBOL_BACKGROUND);
      m_colorBrushBG.setColor(cBrush);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    if (m_latestCustomStrokeThickness > 0.0)
      m_txtSizePen.setText(nf.format(m_latestCustomStrokeThickness));
    else
      m_txtSizePen.setText("");
    setCustomControlsEnabled(true);
  } // refreshCustomOptions()

  /**
   * Enables or disables the editing controls as a group. The color-related ones also switch off
   * while the color mode combo is enabled with NONE selected, the width field needs a custom URL,
   * and the brush background and opacity need a fill that is not a gradient.
   */
  private void setCustomControlsEnabled(boolean bEnabled) {
    boolean bDisableColors = false;
    if (m_cbSymbolColorMode.isEnabled() &&
        (Rendition.ColorReplacmentMode.NONE ==
            (Rendition.ColorReplacmentMode) m_colorModeList.get(m_cbSymbolColorMode.getSelectedIndex())))
      bDisableColors = true;
    m_txtHeightSymbol.setEnabled(bEnabled);
    m_txtWidthSymbol.setEnabled(bEnabled && m_customSymbolURL != null);
    m_txtSizePen.setEnabled(!bDisableColors && bEnabled);
    m_colorSymbol.setEnabled(!bDisableColors && bEnabled);
    m_strokePanel.setEnabled(!bDisableColors && bEnabled);
    m_fillPanel.setEnabled(!bDisableColors && bEnabled);
    boolean bEnableBrush = bEnabled && !(m_fillPanel.getValue() instanceof Gradient);
    m_colorBrushBG.setEnabled(bEnableBrush);
    m_opacityBrush.setEnabled(bEnableBrush);
    m_opacityBrush.setEnabled(bEnabled && !(m_strokePanel.getValue() instanceof Gradient));
    m_opacitySymbol.setEnabled(!bDisableColors && bEnabled);
    m_opacitySymbolBG.setEnabled(!bDisableColors && bEnabled);
    m_opacityPen.setEnabled(bEnabled);
    m_units.setEnabled(bEnabled);
    m_btnSpecifyURL.setEnabled(bEnabled);
  }

  public void clearSelection() {
    m_myTable.clearSelection();
  }

  /**
   * Restores the previews and the fill and stroke choosers from rRevert (null empties them),
   * clears the text fields, deselects the table and resets the custom state and geometry history.
   */
  public void cleanupAfterCancel(Rendition rRevert) {
    clearSelection();
    m_swatchSelected.setRendition(rRevert); // refresh
    m_swatchSelectedPen.setRendition(rRevert); // refresh
    m_swatchSelectedBrush.setRendition(rRevert); // refresh
    m_swatchSelectedSymbol.setRendition(rRevert); // refresh
    m_colorSymbol.setColor(null);
    Object brush = rRevert == null ? null : rRevert.getValue(Rendition.STROKE);
    m_strokePanel.setValue(brush);
    Object fill = rRevert == null ? null : rRevert.getValue(Rendition.FILL);
    m_fillPanel.setValue(fill);
    this.setCustomControlsEnabled(false);
    m_txtHeightSymbol.setText("");
    m_txtWidthSymbol.setText("");
    m_txtSizePen.setText("");
    m_selectedResource = null;
    this.setSelectedResource(m_selectedResource);

    m_mostRecentGeomTypes = 0;
    m_bCustom = false;
  }

  /**
   * Runs on every user edit: it deselects the table, sets the custom flag and publishes a new
   * resource for the current rendition, named CUSTOM_STYLE in load mode or after the selected
   * swatch otherwise.
   */
  public void labelStyleAsCustom() {
    clearSelection();
    m_bCustom = true;
    m_selectedResource = new NamedResource(m_selectedRendition);
    m_selectedResource.setName(m_bLoadMode ? CUSTOM_STYLE : m_swatchSelected.getText());
    this.setSelectedResource(m_selectedResource);
  }

  public Swatch getSelectedSwatch() {
    return m_swatchSelected;
  }

  /**
   * Returns the edited rendition for custom styles, brush_002 and multi-color pens such as
   * pen_070; any other style is returned as a NamedRendition looked up by name in
   * m_currentContext. A TrueType symbol swatch forces FONT mode and a null URL on the returned
   * rendition.
   */
  public Rendition getSelectedRendition() {
    String styleName = null;
    if (m_selectedResource != null)
      styleName = m_selectedResource.getName();
    else
      styleName = "";
    Rendition ret = null;
    if (m_bCustom || styleName.equals("brush_002")
        || isPenMultiColor(getPenNumber(styleName)))
      ret = m_swatchSelected.getRendition();
    else
      ret = new NamedRendition(m_currentContext, styleName);
    if (m_swatchSelected.isSymbolTrueType()) {
      ret.setValue(Rendition.SYMBOL_MODE, Rendition.SymbolMode.FONT);
      ret.setValue(Rendition.SYMBOL_URL, null);
    }
    return ret;
  } // getSelectedRendition()

  /**
   * Records the thickness, then finds the pen number from the style name or from the metadata when
   * the name gives less than 1. The thickness becomes a scale factor relative to the original
   * stroke: an original of 2.0 and an entered 3 give 1.5. With an original of 0 or less, the value
   * is used unchanged.
   */
  private void adjustPen(String styleName, int metadataPenNumber, Rendition r, float thickness, Object brush) {
    if (!m_bUserChangedPenSize) return;

    m_latestCustomStrokeThickness = thickness;
    int n = getPenNumber(styleName);
    if (n < 1)
      n = metadataPenNumber;
    if (m_originalStrokeThickness > 0.0f)
      thickness /= m_originalStrokeThickness;

    RenditionFactory.renderizePen(n, r, thickness, brush);
    return;
  } // adjustPen()

  /**
   * Parses characters 4 to 6 after a "pen_" prefix; for example pen_012x gives 12, and pen_ab1
   * fails to parse and gives -1, as do names shorter than 7 characters.
   */
  private int getPenNumber(String styleName) {
    int n = -1;
    if ((styleName != null) && (styleName.length() >= 7)
        && styleName.startsWith("pen_"))
      try {
        n = Integer.parseInt(styleName.substring(4, 7));
      }
      catch (Exception ex) {
      }
    return n;
  }

  /**
   * Reads the MIPro_Pen_Number metadata property; missing metadata, a missing key or an unparsable
   * value all give -1.
   */
  private int getPenNumberFromMetadata(NamedResource nr) {
    int n = -1;
    Properties p = nr.getMetadata();
    String s;
    if (p != null) {
      s = p.getProperty("MIPro_Pen_Number");
      if (s != null) {
        try {
          n = Integer.parseInt(s);
        }
        catch (NumberFormatException ignore) {
        }
      }
    }
    return n;
  } // getPenNumberFromMetadata(NamedResource)

  /**
   * True only for the listed inclusive ranges and 118; for example 82, 90 and 98 fall in gaps and
   * give false, as does -1.
   */
  private boolean isPenMultiColor(int penNumber) {
    if (((penNumber >= 63) && (penNumber <= 81))
        || ((penNumber >= 83) && (penNumber <= 89))
        || ((penNumber >= 91) && (penNumber <= 97))
        || ((penNumber >= 99) && (penNumber <= 105))
        || ((penNumber >= 107) && (penNumber <= 109))
        || (penNumber == 118))
      return true;
    else
      return false;
  }

  public void setLoadMode(boolean bLoadMode) {
    this.m_bLoadMode = bLoadMode;
  } // setLoadMode(boolean)

  /**
   * Created lazily for the default locale; the same instance formats the fields and parses them
   * back.
   */
  private NumberFormat getNumberFormat() {
    if (m_nf == null)
      m_nf = NumberFormat.getNumberInstance();
    return m_nf;
  }

  /**
   * Shows the slider's value as its tooltip and always refreshes; the style is marked custom only
   * when the user moved the slider.
   */
  public void stateChanged(javax.swing.event.ChangeEvent e) {
    if (m_bUserMadeSelection)
      labelStyleAsCustom();
    JSlider source = (JSlider) e.getSource();
    source.setToolTipText(new Integer(source.getValue()).toString());

    refreshPreviewSwatch();
  }

  public int getSelectedPenNumber() {
    return m_originalMetadataPenNum;
  } // getSelectedPenNumber()


  /**
   * Panel with a combo box for choosing a color or a gradient
   */
  private static class ColorOrGradientPanel extends JPanel
      implements java.awt.event.ActionListener, ColorChangeListener {
    /**
     * Index constants matching the order of FILL_TYPES in m_colorModel.
     */
    private final int COLOR_INDEX = 0;
    private final int LINEAR_GRADIENT_INDEX = 1;
    private final int RADIAL_GRADIENT_INDEX = 2;
    private final String COLOR_FILL = StyleChooserPanel.m_rb.getString("explorer.label.style.color");
    private final String[] FILL_TYPES = new String[]{
      COLOR_FILL,
      StyleChooserPanel.m_rb.getString("explorer.label.style.linear_gradient"),
      StyleChooserPanel.m_rb.getString("explorer.label.style.radial_gradient")
    };
    /**
     * The one-entry model is used while the value is a pattern rendition, so only its color can be
     * chosen; the three-entry model offers color, linear gradient and radial gradient.
     */
    private final DefaultComboBoxModel
        m_patternModel = new DefaultComboBoxModel(new String[]{COLOR_FILL}),
        m_colorModel = new DefaultComboBoxModel(FILL_TYPES);
    private final String TYPE_COMMAND = "type",
        CHOOSE_COMMAND = "choose";

    private JComboBox m_typeCombo = new JComboBox(m_colorModel);
    private JButton m_chooseButton = new JButton("...");
    private JLabel m_chooseLabel = new JLabel(StyleChooserPanel.COLOR_NONE);
    /**
     * Not added to this panel's layout; the "..." button opens it through doClick, and its color
     * changes arrive in colorChange.
     */
    private ColorButton m_colorButton = new ColorButton();
    /**
     * Each dialog keeps its current gradient, and getValue reads it back from there.
     */
    private LinearGradientDialog m_linearDialog;
    private RadialGradientDialog m_radialDialog;
    private PropertyChangeSupport m_propertyChangeSupport;
    private final StyleChooserPanel stylePanel;

    /**
     * The gradient dialogs are owned by the outer panel's dialog, which must already be set.
     */
    private ColorOrGradientPanel(StyleChooserPanel panel) {
      super();
      stylePanel = panel;
      m_linearDialog = new LinearGradientDialog(stylePanel.m_dialog);
      m_radialDialog = new RadialGradientDialog(stylePanel.m_dialog);
      setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
      // Fixes the combo's preferred size at its three-entry size, so swapping in the one-entry
      // model does not change it.
      m_typeCombo.setPreferredSize(m_typeCombo.getPreferredSize());
      m_typeCombo.setActionCommand(TYPE_COMMAND);
      m_typeCombo.addActionListener(this);
      add(m_typeCombo);

      int h = m_chooseButton.getPreferredSize().height;

      // Makes the choose button square, using its natural height for both sides.
      m_chooseButton.setPreferredSize(new Dimension(h, h));
      m_chooseButton.setActionCommand(CHOOSE_COMMAND);
      m_chooseButton.addActionListener(this);
      add(m_chooseButton);

      m_chooseLabel.setFont(FONT_ITALIC);
      add(m_chooseLabel);
      setPreferredSize(getPreferredSize());
      m_colorButton.addColorChangeListener(this);
      m_propertyChangeSupport = new PropertyChangeSupport(this);
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
      m_propertyChangeSupport.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
      m_propertyChangeSupport.removePropertyChangeListener(pcl);
    }

    /**
     * Enables or disables only the type combo and the choose button.
     */
    public void setEnabled(boolean enabled) {
      m_typeCombo.setEnabled(enabled);
      m_chooseButton.setEnabled(enabled);
    }

    /**
     * Shows a value without firing a change: the type listener is taken off while the index is
     * set. A Color goes to the color button, a gradient goes to its dialog, a pattern rendition
     * shows its foreground color, and null clears all three and shows "not specified".
     */
    private void setValue(Object o) {
      boolean isPattern = o instanceof Rendition;
      m_typeCombo.setModel(isPattern ? m_patternModel : m_colorModel);
      if (o != null) {
        if (!isPattern) {
          int index = COLOR_INDEX;
          if (o instanceof Color)
            m_colorButton.setColor((Color) o);
          else if (o instanceof LinearGradient) {
            m_linearDialog.setGradient((LinearGradient) o);
            index = LINEAR_GRADIENT_INDEX;
          }
          else if (o instanceof RadialGradient) {
            m_radialDialog.setGradient((RadialGradient) o);
            index = RADIAL_GRADIENT_INDEX;
          }
          m_chooseLabel.setText("");
          m_typeCombo.removeActionListener(this);
          m_typeCombo.setSelectedIndex(index);
          m_typeCombo.addActionListener(this);
        }
        else {
          Color c = ((Rendition) o).getColor(Rendition.SYMBOL_FOREGROUND);
          m_colorButton.setColor(c);
          updateLabel(c);
        }
      }
      else {
        m_colorButton.setColor(null);
        m_linearDialog.setGradient(null);
        m_radialDialog.setGradient(null);
        m_chooseLabel.setText(StyleChooserPanel.COLOR_NONE);
        m_typeCombo.removeActionListener(this);
        m_typeCombo.setSelectedIndex(COLOR_INDEX);
        m_typeCombo.addActionListener(this);
      }
    }

    /**
     * Index 0 gives the button's color, which may be null, index 1 the linear gradient, and any
     * other index the radial gradient; the pattern model only has index 0.
     */
    private Object getValue() {
      int index = m_typeCombo.getSelectedIndex();
      if (index == this.COLOR_INDEX)
        return m_colorButton.getColor();
      else if (index == this.LINEAR_GRADIENT_INDEX)
        return m_linearDialog.getGradient();
      else
        return m_radialDialog.getGradient();
    }

    /**
     * The choose command opens the editor for the current type; a gradient dialog fires only when
     * showDialog returns true. A change of type updates the label and fires at once.
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {
      int index = m_typeCombo.getSelectedIndex();
      if (e.getActionCommand().equals(CHOOSE_COMMAND)) {
        if (index == this.COLOR_INDEX)
          m_colorButton.doClick();
        else if (index == this.LINEAR_GRADIENT_INDEX) {
          if (m_linearDialog.showDialog()) {
            m_chooseLabel.setText("");
            fireValueChanged();
          }
        }
        else if (index == this.RADIAL_GRADIENT_INDEX)
          if (m_radialDialog.showDialog()) {
            m_chooseLabel.setText("");
            fireValueChanged();
          }
      }
      else {
        updateLabel(getValue());
        fireValueChanged();
      }
    }

    private void updateLabel(Object o) {
      m_chooseLabel.setText(o == null ? StyleChooserPanel.COLOR_NONE : "");
    }

    /**
     * PropertyChangeSupport fires when the old value is null, so this null/null event always
     * reaches the listeners.
     */
    private void fireValueChanged() {
      m_propertyChangeSupport.firePropertyChange(null, null, null);
    }

    public void colorChange(com.zalberio.beans.util.ColorChangeEvent ccevent) {
      m_chooseLabel.setText("");
      fireValueChanged();
    }
  } // class ColorOrGradientPanel

  /**
   * A combo change sends a DESELECTED event and then a SELECTED one; skipping DESELECTED gives one
   * refresh per change.
   */
  private class UnitListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.DESELECTED)
        return;
      if (m_bUserMadeSelection)
        labelStyleAsCustom();
      refreshPreviewSwatch();
    }
  } // class UnitListener

  private class MySelectionListener implements PropertyChangeListener {
    Swatch m_mostRecentSelection = null;

    public void propertyChange(PropertyChangeEvent pce) {
      // A null new value, which means deselection, is ignored.
      Swatch swatch = (Swatch) pce.getNewValue();
      if (swatch == null)
        return;
      Rendition r = swatch.getRendition();
      m_originalMetadataPenNum = swatch.getPenNumber();
      boolean bReset = false;
      int iThisTypes = Swatch.getGeometryTypes(r);
      int iThisStyle = Swatch.guessGeometryType(r);
      // The types match when the new set contains every earlier type; for example an earlier 2 and
      // a current 6 give 2 & 6 = 2, so they match.
      boolean bSame = ((m_mostRecentGeomTypes & iThisTypes) == m_mostRecentGeomTypes);
      // A reset happens after custom edits, or when the new swatch's types no longer cover the
      // earlier ones.
      bReset = m_bCustom || (m_mostRecentGeomTypes != 0 && !bSame);
      m_mostRecentGeomTypes = iThisTypes;
      // Runs only for a new swatch, or for the same swatch after custom edits.
      if ((swatch != m_mostRecentSelection) || m_bCustom) {
        m_selectedRendition = r;
        m_bCustom = false;
        m_mostRecentSelection = swatch;
        m_swatchSelected.setSymbolTrueType(swatch.isSymbolTrueType());
        m_swatchSelected.setRendition(m_selectedRendition);
        m_rendLatestExceptLineOverrides = m_selectedRendition.getCopy();
        m_originalStyleName = swatch.getText();
        Float fStroke = m_selectedRendition.getFloat(Rendition.STROKE_WIDTH);

        // Takes STROKE_WIDTH when present; otherwise 1.0, unless this is a reset, in which case
        // the earlier original is kept.
        if (fStroke != null)
          m_originalStrokeThickness = fStroke.floatValue();
        else if (!bReset)
          m_originalStrokeThickness = 1.0f;

        m_latestCustomStrokeThickness = m_originalStrokeThickness;
        m_customSymbolURL = (String) m_selectedRendition.getValue(Rendition.SYMBOL_URL);
        refreshCustomOptions(iThisStyle);
        m_selectedResource = new NamedResource(m_selectedRendition);
        // The swatch's name is used, except for a reset in load mode, where the name is
        // CUSTOM_STYLE.
        m_selectedResource.setName(!bReset || !m_bLoadMode ? m_swatchSelected.getText() : CUSTOM_STYLE);
        setSelectedResource(m_selectedResource);
      }
    } // propertyChange(PropertyChangeEvent)
  } // class MySelectionListener

  /**
   * Refreshes on every change to the size and thickness fields, whether typed or set by code.
   */
  class SizeListener implements javax.swing.event.DocumentListener {
    public void changedUpdate(DocumentEvent e) {
      refreshPreviewSwatch();
    }

    public void insertUpdate(DocumentEvent e) {
      refreshPreviewSwatch();
    } // implementation of DocumentListener

    public void removeUpdate(DocumentEvent e) {
      refreshPreviewSwatch();
    } // implementation of DocumentListener
  }

  /**
   * Holds an explicit panel reference because the class is static; each typed key marks the style
   * custom.
   */
  static class SizeAdapter extends java.awt.event.KeyAdapter {
    private final StyleChooserPanel stylePanel;

    SizeAdapter(StyleChooserPanel panel) {
      super();
      stylePanel = panel;
    }

    public void keyTyped(KeyEvent e) {
      stylePanel.labelStyleAsCustom();
    }
  }

} // class StyleChooserPanel
