/*
 * Builds a Swing panel that edits a text-styling Rendition and shows a live preview of it. The
 * editable settings are font family, size and unit, text colour, bold, italic, underline, and a
 * background mode with its own colour. Each constructor starts from the default rendition,
 * overlays the caller's values, then calls init, which builds the preview and three sub-panels and
 * stacks them vertically. The sub-panels read m_rend once to set their controls; the inner
 * listeners write every change straight back into m_rend and repaint the preview. DisplayPanel
 * draws from that same m_rend through its owner, so getCurrentRendition returns the object the
 * user has been editing.
 */
package com.zalberio.beans.util;

import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.graphics.StackGraphics;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class FontChooserPanel extends JPanel {
	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
	/**
	 * The size label comes from a different bundle than the other strings; the appended space
	 * separates it from the size combo.
	 */
	private static final String SIZE_LABEL_TEXT = new StringBuffer().append(ResourceBundle.getBundle("com.zalberio.jndi.namedres.NamedResourceStrings").getString("explorer.label.style.symbol_size")).append(" ").toString();
	private static final String SAMPLE_TEXT_STRING = m_rb.getString("Sample_Text_String");
	/**
	 * These names are set on the three combos with setName so the single shared ComboBoxListener
	 * can tell which one fired.
	 */
	private static final String AVAILABLE_FONTS = "availableFonts";
	private static final String FONT_SIZES = "fontSizes";
	private static final String FONT_UNITS = "fontUnits";

	/**
	 * Preferred pixel size of the preview panel, before layout stretches it horizontally.
	 */
	private static final int TEXT_AREA_WIDTH = 120;
	private static final int TEXT_AREA_HEIGHT = 70;
	/**
	 * Static cache of font family names, filled by the first initFontSubPanel call and reused by
	 * every later instance.
	 */
	private static String[] m_availableFontNames = null;

	private JPanel m_effectsSubPanel;
	private JPanel m_fontSubPanel;
	private JPanel m_backgroundSubPanel;
	private DisplayPanel m_textDisplayPanel;
	/**
	 * The rendition being edited; every listener writes to it and DisplayPanel paints from it.
	 */
	private Rendition m_rend;

	private ActionListener m_effectsListener;
	private ColorChangeListener m_textColorListener;
	private ColorChangeListener m_haloColorListener;
	private ItemListener m_itemListener;

	/**
	 * Starts from RenditionImpl's default rendition and merges the given one into it before init,
	 * because init's sub-panels read m_rend to set their initial control states.
	 */
	public FontChooserPanel(Rendition rend) {
		this.m_effectsSubPanel = new JPanel();
		this.m_fontSubPanel = new JPanel();
		this.m_backgroundSubPanel = new JPanel();
		this.m_rend = RenditionImpl.getDefaultRendition();

		m_rend.merge(rend);
		init();
	}

	/**
	 * Creates a FontChooserPanel initialised from the attributes of the given font.
	 *
	 * @param font
	 */
	public FontChooserPanel(Font font) {
		this.m_effectsSubPanel = new JPanel();
		this.m_fontSubPanel = new JPanel();
		this.m_backgroundSubPanel = new JPanel();
		this.m_rend = RenditionImpl.getDefaultRendition();

		// The font's attribute map is copied into a HashMap and translated into rendition keys, so
		// its family, weight, posture, underline, size and foreground seed the controls.
		Map attrs = new HashMap(font.getAttributes());
		mergeAttributesIntoRend(attrs, m_rend);

		init();
	}

	protected void init() {
		// Must exist before initFontSubPanel runs, since that method attaches it to all three
		// combos.
		m_itemListener = new ComboBoxListener();

		initTextArea();
		initFontSubPanel();
		initBackgroundSubPanel();
		initEffectsSubPanel();

		// With gridwidth REMAINDER each component takes its own row: preview, font, effects,
		// background, in that order; fill BOTH gives them a common width.
		setLayout(new GridBagLayout());

		GridBagConstraints con = new GridBagConstraints();
		con.anchor = GridBagConstraints.CENTER;
		con.fill = GridBagConstraints.BOTH;
		con.insets = new Insets(1, 3, 1, 3);
		con.gridwidth = GridBagConstraints.REMAINDER;
		add(m_textDisplayPanel, con);
		add(m_fontSubPanel, con);
		add(m_effectsSubPanel, con);
		add(m_backgroundSubPanel, con);

		validate();
		m_textDisplayPanel.repaint();
	}

	public Rendition getCurrentRendition() {
		return m_rend;
	}

	/**
	 * Copies each TextAttribute only when present, except underline, which is always written: 1
	 * for UNDERLINE_ON, otherwise 0, including when absent. Only POSTURE_OBLIQUE maps to ITALIC;
	 * any other non-null posture gives NORMAL. Size is stored as a raw Float here, whereas
	 * ComboBoxListener stores a Distance. Returns the same rend it was given.
	 */
	private static Rendition mergeAttributesIntoRend(Map m, Rendition rend) {
		String fontFamily = (String) m.get(TextAttribute.FAMILY);
		if (fontFamily != null) {
			rend.setValue(Rendition.FONT_FAMILY, fontFamily);
		}
		Float fontWeight = (Float) m.get(TextAttribute.WEIGHT);
		if (fontWeight != null) {
			rend.setValue(Rendition.FONT_WEIGHT, fontWeight);
		}
		Object o = m.get(TextAttribute.POSTURE);
		if (o != null) {
			boolean b = o.equals(TextAttribute.POSTURE_OBLIQUE);
			rend.setValue(Rendition.FONT_STYLE, (b ? Rendition.FontStyle.ITALIC : Rendition.FontStyle.NORMAL));
		}
		o = m.get(TextAttribute.UNDERLINE);
		if (o != null) {
			final boolean isUnderline = o.equals(TextAttribute.UNDERLINE_ON);
			rend.setValue(Rendition.TEXT_DECORATIONS, new Integer(isUnderline ? 1 : 0));
		} else {
			rend.setValue(Rendition.TEXT_DECORATIONS, new Integer(0));
		}
		Float fontSize = (Float) m.get(TextAttribute.SIZE);
		if (fontSize != null) {
			rend.setValue(Rendition.FONT_SIZE, fontSize);
		}
		Color c = (Color) m.get(TextAttribute.FOREGROUND);
		if (c != null) {
			rend.setValue(Rendition.SYMBOL_FOREGROUND, c);
		}
		return rend;
	}

	//======================================================

	protected void initTextArea() {
		// DisplayPanel is a static nested class, so the owner is passed explicitly for it to reach
		// m_rend.
		m_textDisplayPanel = new DisplayPanel(FontChooserPanel.this);

		Dimension d = new Dimension(TEXT_AREA_WIDTH, TEXT_AREA_HEIGHT);
		m_textDisplayPanel.setPreferredSize(d);
		m_textDisplayPanel.setBorder(new TitledBorder(m_rb.getString("sample_text_title")));
	}

	protected void initFontSubPanel() {
		JComboBox fontCombo, fontSize;
		LinearUnitComboBox fontUnits;
		JLabel fontLabel = new JLabel(m_rb.getString("font_label"));
		fontLabel.setDisplayedMnemonic((m_rb.getString("font_label_mnemonic")).charAt(0));
		if (m_availableFontNames == null) {
			m_availableFontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		}
		fontCombo = new JComboBox(m_availableFontNames);
		fontLabel.setLabelFor(fontCombo);

		JLabel sizeLabel = new JLabel(SIZE_LABEL_TEXT);

		// Preset sizes; the combo is editable so other values can be typed, and ComboBoxListener
		// parses whatever is chosen with Float.valueOf.
		String[] fs = new String[] {"8", "10", "12", "14", "18", "24", "36", "48", "72"};
		fontSize = new JComboBox(fs);
		// The listeners are attached before the setSelectedItem calls below, so those initial
		// selections fire itemStateChanged and write back into m_rend. The preview already exists
		// from initTextArea, so its repaint call is valid.
		fontSize.addItemListener(m_itemListener);
		fontSize.setName(FONT_SIZES);
		fontSize.setEditable(true);
		// Fixes the size combo at 60 pixels wide while keeping its natural height.
		fontSize.setPreferredSize(new Dimension(60, fontSize.getPreferredSize().height));
		sizeLabel.setLabelFor(fontSize);

		fontUnits = new LinearUnitComboBox();
		fontUnits.addItemListener(m_itemListener);
		fontUnits.setName(FONT_UNITS);

		fontCombo.addItemListener(m_itemListener);
		fontCombo.setName(AVAILABLE_FONTS);

		String s = null;
		Distance dist = m_rend.getDistance(Rendition.FONT_SIZE);
		// The size is formatted with Float.toString, so a size of 12 becomes "12.0", which does
		// not match the preset "12" and is shown as typed text. Selecting it then stores
		// Distance(12.0, current unit).
		Float f = (dist == null ? null : new Float((float) dist.getScalarValue()));
		s = f.toString();
		fontUnits.setSelectedUnit(dist.getLinearUnit());
		fontSize.setSelectedItem(s);
		fontCombo.setSelectedItem(m_rend.getString(Rendition.FONT_FAMILY));

		JLabel l = new JLabel(new StringBuffer().append(m_rb.getString("color_value")).append(" ").toString());
		l.setDisplayedMnemonic((m_rb.getString("text_color_label_mnemonic")).charAt(0));
		// Black is only the button's fallback; m_rend is not changed until the user picks a
		// colour.
		Color c = (Color) m_rend.getValue(Rendition.SYMBOL_FOREGROUND);
		if (c == null) {
			c = Color.black;
		}
		ColorButton cb = new ColorButton(c);
		cb.setText(null);

		l.setLabelFor(cb);
		m_textColorListener = new TextColorChangeListener();
		cb.addColorChangeListener(m_textColorListener);

		// Grid rows: font label with the family combo spanning two columns; size label, size
		// combo, unit combo; colour label with the button spanning two columns.
		m_fontSubPanel.setLayout(new GridBagLayout());
		m_fontSubPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		GridBagConstraints con = new GridBagConstraints();

		con.insets = new Insets(3, 3, 3, 3);
		con.gridwidth = 1;
		con.gridx = 0;
		con.gridy = 0;
		con.anchor = GridBagConstraints.EAST;

		m_fontSubPanel.add(fontLabel, con);

		con.anchor = GridBagConstraints.WEST;
		con.gridwidth = 2;
		++con.gridx;

		m_fontSubPanel.add(fontCombo, con);
		con.anchor = GridBagConstraints.EAST;
		con.gridwidth = 1;
		con.gridx = 0;
		++con.gridy;

		m_fontSubPanel.add(sizeLabel, con);

		con.anchor = GridBagConstraints.WEST;
		++con.gridx;

		m_fontSubPanel.add(fontSize, con);
		++con.gridx;
		m_fontSubPanel.add(fontUnits, con);

		con.anchor = GridBagConstraints.EAST;
		con.gridx = 0;
		++con.gridy;

		m_fontSubPanel.add(l, con);
		con.anchor = GridBagConstraints.WEST;
		con.gridwidth = 2;
		++con.gridx;
		m_fontSubPanel.add(cb, con);
	}

	protected void initEffectsSubPanel() {
		// One listener serves all three checkboxes, told apart by their action commands.
		m_effectsListener = new EffectsChangeListener();

		JCheckBox jcb = new JCheckBox(m_rb.getString("bold_label"));
		jcb.addActionListener(m_effectsListener);
		jcb.setMnemonic((m_rb.getString("bold_label_mnemonic")).charAt(0));
		jcb.setActionCommand("bold");

		JCheckBox underline = new JCheckBox(m_rb.getString("underline_label"));
		underline.addActionListener(m_effectsListener);
		underline.setMnemonic((m_rb.getString("underline_label_mnemonic")).charAt(0));
		underline.setActionCommand("underline");

		// add Italic check box and selectivity
		JCheckBox italic = new JCheckBox(m_rb.getString("italic_label"));
		italic.addActionListener(m_effectsListener);
		italic.setMnemonic((m_rb.getString("italic_label_mnemonic")).charAt(0));
		italic.setActionCommand("italic");

		Float f = m_rend.getFloat(Rendition.FONT_WEIGHT);
		// Bold is ticked only when the weight equals WEIGHT_BOLD exactly; any other weight, such
		// as WEIGHT_SEMIBOLD, shows unticked.
		jcb.setSelected((f != null && f.equals(TextAttribute.WEIGHT_BOLD)));
		italic.setSelected(m_rend.getValue(Rendition.FONT_STYLE) == Rendition.FontStyle.ITALIC);
		Number obj = m_rend.getNumber(Rendition.TEXT_DECORATIONS);
		// Underline is bit 0 of TEXT_DECORATIONS: a value of 3 ticks the box, 2 does not. Toggling
		// later writes exactly 1 or 0, so any other bits are dropped.
		underline.setSelected(obj != null && ((obj.intValue() & 1) != 0));

		m_effectsSubPanel.setBorder(BorderFactory.createTitledBorder(m_rb.getString("effects")));
		m_effectsSubPanel.add(jcb);
		m_effectsSubPanel.add(underline);
		m_effectsSubPanel.add(italic);
	}

	/**
	 * The colour label and button start disabled and are enabled below only for the HALO and BOX
	 * modes.
	 */
	protected void initBackgroundSubPanel() {
		JLabel colorLabel = new JLabel(new StringBuffer().append(m_rb.getString("color_value")).append(" ").toString());
		colorLabel.setDisplayedMnemonic((m_rb.getString("halo_color_label_mnemonic")).charAt(0));
		Color c = (Color) m_rend.getValue(Rendition.SYMBOL_BACKGROUND);
		if (c == null) {
			c = Color.white;
		}
		ColorButton cb = new ColorButton(c);
		cb.setText(null);
		colorLabel.setLabelFor(cb);
		m_haloColorListener = new BackgroundColorChangeListener();
		cb.addColorChangeListener(m_haloColorListener);
		colorLabel.setLabelFor(cb);
		colorLabel.setEnabled(false);
		cb.setEnabled(false);

		JRadioButton noBackground = new JRadioButton(m_rb.getString("no_background_button"));
		noBackground.setMnemonic((m_rb.getString("no_background_mnemonic")).charAt(0));
		noBackground.setActionCommand("none");

		JRadioButton halo = new JRadioButton(m_rb.getString("halo_background_button"));
		halo.setMnemonic((m_rb.getString("halo_background_mnemonic")).charAt(0));
		halo.setActionCommand("halo");

		JRadioButton box = new JRadioButton(m_rb.getString("box_background_button"));
		box.setMnemonic((m_rb.getString("box_background_mnemonic")).charAt(0));
		box.setActionCommand("box");

		JRadioButton outline = new JRadioButton(m_rb.getString("outline_background_button"));
		outline.setMnemonic((m_rb.getString("outline_background_mnemonic")).charAt(0));
		outline.setActionCommand("outline");

		// Grouping makes the four mode buttons mutually exclusive.
		ButtonGroup bGroup = new ButtonGroup();
		bGroup.add(noBackground);
		bGroup.add(halo);
		bGroup.add(box);
		bGroup.add(outline);

		BackgroundModeListener l = new BackgroundModeListener(colorLabel, cb);
		noBackground.addActionListener(l);
		halo.addActionListener(l);
		box.addActionListener(l);
		outline.addActionListener(l);

		Object o = m_rend.getValue(Rendition.FILTER_EFFECTS);
		// A missing filter effect is treated as NONE. A value matching none of the four constants
		// leaves every radio button unselected.
		if (o == null) {
			o = Rendition.FilterEffects.NONE;
		}
		if (o == Rendition.FilterEffects.NONE) {
			noBackground.setSelected(true);
		}else if (o == Rendition.FilterEffects.OUTLINE) {
			outline.setSelected(true);
		}else if (o == Rendition.FilterEffects.HALO) {
			cb.setEnabled(true);
			halo.setSelected(true);
		}else if (o == Rendition.FilterEffects.BOX) {
			cb.setEnabled(true);
			box.setSelected(true);
		}

		// Row 0 holds none and halo, then the colour label and button spanning both rows; row 1
		// holds outline and box.
		m_backgroundSubPanel.setLayout(new GridBagLayout());
		m_backgroundSubPanel.setBorder(new TitledBorder(m_rb.getString("background")));

		GridBagConstraints con = new GridBagConstraints();

		con.insets = new Insets(2, 3, 2, 3);
		con.gridwidth = 1;
		con.gridx = 0;
		con.gridy = 0;
		con.anchor = GridBagConstraints.WEST;

		m_backgroundSubPanel.add(noBackground, con);
		++con.gridx;
		m_backgroundSubPanel.add(halo, con);

		con.gridheight = 2;
		++con.gridx;
		m_backgroundSubPanel.add(colorLabel, con);
		++con.gridx;
		m_backgroundSubPanel.add(cb, con);

		con.gridheight = 1;
		con.gridx = 0;
		++con.gridy;
		m_backgroundSubPanel.add(outline, con);
		++con.gridx;
		m_backgroundSubPanel.add(box, con);
	}

	/**
	 * Writes the chosen filter effect, then copies the colour button's current colour into
	 * SYMBOL_BACKGROUND on every mode change, including none and outline. It enables the colour
	 * controls only for halo and box.
	 */
	private class BackgroundModeListener implements ActionListener {
		JLabel m_label;
		ColorButton m_button;

		BackgroundModeListener(JLabel label, ColorButton button) {
			m_label = label;
			m_button = button;
		}

		public void actionPerformed(ActionEvent e) {
			Color c = m_button.getColor();
			String action = ((AbstractButton) e.getSource()).getActionCommand();
			if (action.equals("none")) {
				m_rend.setValue(Rendition.FILTER_EFFECTS, Rendition.FilterEffects.NONE);
			}else if (action.equals("halo")) {
				m_rend.setValue(Rendition.FILTER_EFFECTS, Rendition.FilterEffects.HALO);
			}else if (action.equals("box")) {
				m_rend.setValue(Rendition.FILTER_EFFECTS, Rendition.FilterEffects.BOX);
			}else if (action.equals("outline")) {
				m_rend.setValue(Rendition.FILTER_EFFECTS, Rendition.FilterEffects.OUTLINE);
			}
			m_rend.setValue(Rendition.SYMBOL_BACKGROUND, c);

			boolean enabled = (!action.equals("none")) && (!action.equals("outline"));
			m_label.setEnabled(enabled);
			m_button.setEnabled(enabled);
			m_textDisplayPanel.repaint();
		}
	}

	private static class DisplayPanel extends JPanel {
		private final FontChooserPanel owner;

		private DisplayPanel(FontChooserPanel owner) {
			this.owner = owner;
		}

		/**
		 * The bounds are rebased to the insets because getBounds is in parent coordinates while
		 * painting uses the panel's own. The sample string is wrapped to the inner width, and each
		 * line is drawn through StackGraphics with the rendition's effects.
		 */
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;

			Rectangle bounds = getBounds();
			Insets insets = getInsets();
			bounds.x = insets.left;
			bounds.y = insets.top;
			bounds.width -= insets.left + insets.right;
			bounds.height -= insets.top + insets.bottom;

			Shape oldClip = g2.getClip();
			g2.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
			float wrappingWidth = getSize().width - insets.left - insets.right;
			// The first line starts 10 pixels below the top inset.
			float pen = insets.top + 10;

			final LinearUnit linearUnit = owner.m_rend.getDistance(Rendition.FONT_SIZE).getLinearUnit();
			// Font attributes are built from m_rend in the unit of its current size distance.
			final Map map = StackGraphics.createFontAttributes(owner.m_rend, linearUnit);
			final AttributedString as = new AttributedString(SAMPLE_TEXT_STRING, map);

			AttributedCharacterIterator iter = as.getIterator();
			//get a fontrendercontext: anti-aliased, fractional metrics off
			FontRenderContext forLineBreakMeasurer = new FontRenderContext(null, true, false);
			LineBreakMeasurer lineMeas = new LineBreakMeasurer(iter, forLineBreakMeasurer);
			lineMeas.setPosition(0); //pretend to measure always from the begining of the string
			int bufferLen = SAMPLE_TEXT_STRING.length();  // just the length of the buffer of characters in this paragraph
			// Each line's baseline is pen plus ascent, and the next pen adds descent and leading.
			// For example, with top inset 20, ascent 11, descent 3 and leading 1, the first
			// baseline is at 41 and the next pen is at 45.
			while (lineMeas.getPosition() < bufferLen) { //lineMeas.nextLayout() changes the position
				int lineBeg = lineMeas.getPosition(); // so I cache it here
				TextLayout tl = lineMeas.nextLayout(wrappingWidth);
				float newPen = pen + tl.getAscent();
				// A copy of the current transform is shifted to the left inset and the line's
				// baseline, so each line is drawn in place.
				AffineTransform transform = g2.getTransform();
				transform.translate(insets.left, newPen);

				int lineEnd = lineMeas.getPosition();
				String textString = SAMPLE_TEXT_STRING.substring(lineBeg, lineEnd);
				StackGraphics sg = new StackGraphics(g2);
				sg.drawString(tl, textString, owner.m_rend, transform);
				sg.dispose();

				pen = newPen + (tl.getDescent() + tl.getLeading());
			}

			// Restores the clip so the caller's Graphics keeps its original clip after painting.
			g2.setClip(oldClip);
		}
	}

	private class ComboBoxListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// A JComboBox fires a DESELECTED event for the old item and a SELECTED event for the
			// new one; ignoring DESELECTED handles each change once.
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				return;
			}
			ItemSelectable is = e.getItemSelectable();
			if (is instanceof JComboBox) {
				JComboBox cb = (JComboBox)is;
				if (cb.getName().equals(AVAILABLE_FONTS)) {
					String str = (String)e.getItem();
					m_rend.setValue(Rendition.FONT_FAMILY, str);
				}
				if (cb.getName().equals(FONT_SIZES)) {
					/*
					 * If the input from the combo box is not numeric, nothing works anyway.
					 */
					Float f = Float.valueOf((String)e.getItem());
					// A typed or preset size keeps the rendition's current unit.
					final LinearUnit linearUnit = m_rend.getDistance(Rendition.FONT_SIZE).getLinearUnit();
					Distance dist = new Distance(f.floatValue(), linearUnit);
					m_rend.setValue(Rendition.FONT_SIZE, dist);
				}
				if (cb.getName().equals(FONT_UNITS)) {
					// Changing the unit keeps the scalar and only relabels it, with no conversion:
					// 12 points becomes 12 of the newly selected unit.
					final LinearUnit linearUnit = (LinearUnit) cb.getSelectedItem();
					double d = m_rend.getDistance(Rendition.FONT_SIZE).getScalarValue();
					Distance dist = new Distance(d, linearUnit);
					m_rend.setValue(Rendition.FONT_SIZE, dist);
				}
				m_textDisplayPanel.repaint();
			}
		}
	}
	private class BackgroundColorChangeListener implements ColorChangeListener {
		BackgroundColorChangeListener() {
		}

		/**
		 * The colour is stored only when the mode is missing, BOX or HALO; otherwise it is
		 * ignored, though the preview still repaints.
		 */
		public void colorChange(ColorChangeEvent e) {
			Object o = m_rend.getValue(Rendition.FILTER_EFFECTS);
			if (o == null ||
			    o == Rendition.FilterEffects.BOX ||
			    o == Rendition.FilterEffects.HALO) {
				m_rend.setValue(Rendition.SYMBOL_BACKGROUND, e.getColor());
			}
			m_textDisplayPanel.repaint();
		}
	}
	/**
	 * Maps each checkbox to one rendition key: bold to WEIGHT_BOLD or WEIGHT_REGULAR, italic to
	 * ITALIC or NORMAL, underline to 1 or 0.
	 */
	private class EffectsChangeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			AbstractButton ab = (AbstractButton)e.getSource();
			String action = ab.getActionCommand();
			if (action.equals("bold")) {
				if (ab.isSelected()) {
					m_rend.setValue(Rendition.FONT_WEIGHT, TextAttribute.WEIGHT_BOLD);
				} else {
					m_rend.setValue(Rendition.FONT_WEIGHT, TextAttribute.WEIGHT_REGULAR);
				}
			} else if (action.equals("italic")) {
				if (ab.isSelected()) {
					m_rend.setValue(Rendition.FONT_STYLE, Rendition.FontStyle.ITALIC);
				} else {
					m_rend.setValue(Rendition.FONT_STYLE, Rendition.FontStyle.NORMAL);
				}
			} else if (action.equals("underline")) {
				if (ab.isSelected()) {
					m_rend.setValue(Rendition.TEXT_DECORATIONS, new Integer(1));
				} else {
					m_rend.setValue(Rendition.TEXT_DECORATIONS, new Integer(0));
				}
			}
			m_textDisplayPanel.repaint();
		}
	}

	/**
	 * Stores every picked text colour unconditionally as SYMBOL_FOREGROUND and repaints the
	 * preview.
	 */
	private class TextColorChangeListener implements ColorChangeListener {
		TextColorChangeListener() {
		}

		public void colorChange(ColorChangeEvent e) {
			m_rend.setValue(Rendition.SYMBOL_FOREGROUND, e.getColor());
			m_textDisplayPanel.repaint();
		}
	}
}
