/*
 * Builds a Swing editor that changes a LabelProperties object in place and previews where a sample
 * label would sit relative to an anchor point. The constructor keeps the properties and then
 * builds three child panels: offset fields, alignment controls, and a preview, plus a combo for
 * the geometry calculation mode. Each control reads its starting value from the properties and
 * writes each user change straight back through the LabelProperties setters. Most listeners then
 * repaint the shared DisplayPanel, which reads the same properties to translate the sample text
 * from a crosshair. The nested panels reach the outer instance through their labelPanel reference,
 * and the alignment combos map their selected localized strings back to integer constants by
 * string equality.
 */
package com.zalberio.beans.util;

import com.zalberio.mapj.LabelProperties;
import com.zalberio.util.DoublePoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Fine tuning of the way MapInfo places labels.
 *
 */
public class LabelPositionPanel
    extends JPanel
{
    /**
     * Static fields are initialised in textual order, so this bundle must stay declared above
     * every string constant that reads from it, or class initialisation would hit a null bundle.
     */
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
    /**
     * Package-private so the static nested panels and the listeners can reach it through
     * labelPanel to repaint after a change; it is assigned in the constructor before any listener
     * can fire.
     */
    DisplayPanel m_displayPanel = null;
    private OffsetPanel m_offsetPanel = null;
    private AlignmentPanel m_alignPanel = null;
    /**
     * The properties being edited, shared by every child panel and listener; it must be non-null,
     * because the constructor and the child constructors call its getters straight away.
     */
    LabelProperties m_labelProps = null;

    /**
     * These localized strings serve both as combo items and as lookup keys when a selection is
     * mapped back to a constant, so the mapping relies on each text within one list being
     * distinct; CENTER is shared by both alignment lists.
     */
    private static final String DEFAULT 	= m_rb.getString("default_text");
    private static final String BASELINE 	= m_rb.getString("baseline_text");
    private static final String TOP 		= m_rb.getString("top_text");
    private static final String BOTTOM 		= m_rb.getString("bottom_text");
    private static final String CENTER 		= m_rb.getString("center_text");
    private static final String LEFT 		= m_rb.getString("left_text");
    private static final String RIGHT 		= m_rb.getString("right_text");

    /**
     * DEFAULT comes first and maps to a null alignment; the array order is the order shown in the
     * vertical combo.
     */
    private static final String[] VERT_ALIGNMENTS = new String[]
    {   DEFAULT,
        BASELINE,
        TOP,
        BOTTOM,
        CENTER
    };

    private static final String[] HORIZ_ALIGNMENTS = new String[]
    {   DEFAULT,
        LEFT,
        CENTER,
        RIGHT
    };

    /**
     * Sample text drawn by the preview, localized like the other captions.
     */
    private static final String LABEL_TEXT = m_rb.getString("sample_label_text");
    /**
     * Small 9-point plain Dialog font applied to nearly every control in this editor to keep it
     * compact.
     */
    private static final Font SMALL_FONT   = new Font("Dialog", Font.PLAIN, 9);

    private static final String GEOMCALCMODE_DEFAULT = m_rb.getString("lblpos_default");
    private static final String GEOMCALCMODE_COMPUTED = m_rb.getString("lblpos_computed");
    private static final String GEOMCALCMODE_STATIC = m_rb.getString("lblpos_static");

    /**
     * Items of the geometry mode combo; the first is also what the combo shows when no
     * setSelectedItem call matches.
     */
    private static final String[] GEOMCALCMODE_OPTIONS = new String[]
    {
        GEOMCALCMODE_DEFAULT,
        GEOMCALCMODE_COMPUTED,
        GEOMCALCMODE_STATIC
    };

    /**
     * Created lazily by getNumberFormat and then reused, so formatting the initial offsets and
     * parsing typed offsets use the same default-locale rules.
     */
    private NumberFormat m_nf = null;

    /**
     * Constructor
     * @param props LabelProperties
     */
    public LabelPositionPanel(LabelProperties props)
    {
        // Must be stored first, because the OffsetPanel and AlignmentPanel constructors below read
        // labelPanel.m_labelProps to set up their controls.
        m_labelProps = props;

        // set up myself
        this.setLayout(new GridBagLayout());
        this.setBorder(new TitledBorder(
                           BorderFactory.createEtchedBorder(),
                           m_rb.getString("position_panel_caption"),
                           TitledBorder.LEFT,
                           TitledBorder.TOP));
        this.setName(m_rb.getString("position_panel_caption"));

        // create some controls
        // something that shows a representation of the label
        m_displayPanel = new DisplayPanel(this);
        // With this preferred size the crosshair centre and the label anchor fall at (60, 50).
        m_displayPanel.setPreferredSize(new Dimension(120, 100));

        // manages offsets
        m_offsetPanel = new OffsetPanel(this);

        // manages alignment
        m_alignPanel = new AlignmentPanel(this);

        PropertiesPanel pp = new PropertiesPanel(1,2,8);
        JLabel jlGeometryCalcMode = new JLabel(m_rb.getString("geometry_calc_mode"));
        final JComboBox jcbGeometryCalcMode = new JComboBox();
        jcbGeometryCalcMode.setFont(SMALL_FONT);
        for (int i=0; i < GEOMCALCMODE_OPTIONS.length; i++)
        {
            jcbGeometryCalcMode.addItem(GEOMCALCMODE_OPTIONS[i]);
        }
        // A null mode selects DEFAULT explicitly; a non-null value matching none of the three
        // constants calls no setter, so the combo keeps its first added item, which is also
        // DEFAULT.
        Integer geometryCalculationMode = m_labelProps.getGeometryCalculationMode();
        if (geometryCalculationMode != null)
        {
            if (geometryCalculationMode.equals(LabelProperties.GEOMETRY_DEFAULT))
                jcbGeometryCalcMode.setSelectedItem(GEOMCALCMODE_DEFAULT);
            else if (geometryCalculationMode.equals(LabelProperties.GEOMETRY_COMPUTED))
                jcbGeometryCalcMode.setSelectedItem(GEOMCALCMODE_COMPUTED);
            else if (geometryCalculationMode.equals(LabelProperties.GEOMETRY_STATIC))
                jcbGeometryCalcMode.setSelectedItem(GEOMCALCMODE_STATIC);
        }
        else
        {
            jcbGeometryCalcMode.setSelectedItem(GEOMCALCMODE_DEFAULT);
        }
        // The listener is attached only after the initial selection is made, so building the panel
        // writes nothing back into the properties.
        jcbGeometryCalcMode.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The selected display string is compared with the three localized mode strings
                // and the matching constant is stored; this combo does not repaint the preview.
                JComboBox cb = (JComboBox)e.getSource();
                String choice = (String)cb.getSelectedItem();
                if (choice.equals(GEOMCALCMODE_DEFAULT))
                    m_labelProps.setGeometryCalculationMode(LabelProperties.GEOMETRY_DEFAULT);
                if (choice.equals(GEOMCALCMODE_COMPUTED))
                    m_labelProps.setGeometryCalculationMode(LabelProperties.GEOMETRY_COMPUTED);
                else if (choice.equals(GEOMCALCMODE_STATIC))
                    m_labelProps.setGeometryCalculationMode(LabelProperties.GEOMETRY_STATIC);
            }
        });
        pp.addRow(jlGeometryCalcMode, jcbGeometryCalcMode);

        // Stacks the alignment controls above the geometry mode row so both occupy a single cell
        // of the outer grid.
        JPanel comboPanel = new JPanel();
        comboPanel.setLayout(new BorderLayout());
        comboPanel.add(m_alignPanel, BorderLayout.CENTER);
        comboPanel.add(pp, BorderLayout.SOUTH);

        // add those controls
        this.add(m_offsetPanel, createOffsetConstraint());
        this.add(m_displayPanel, createDisplayConstraint());
        this.add(comboPanel, createSouthPanelConstraint());
    }

    /**
     * convert from a string representing variable horizontal
     * alignment to its integer
     * @param s a string (one of LEFT, CENTER, RIGHT) in the current locale
     * @return the integer constant, or null if the string represents
     * default alignment
     */
    private Integer toHorizAlignment(String s)
    {
        // Returns null for DEFAULT or any other unmatched text, and the listener passes that null
        // on to the setter. For example, the LEFT string yields HORIZ_ALIGN_LEFT.
        Integer rc = null;
        if (s.equals(LEFT))
            rc = LabelProperties.HORIZ_ALIGN_LEFT;
        else if (s.equals(CENTER))
            rc = LabelProperties.HORIZ_ALIGN_CENTER;
        else if (s.equals(RIGHT))
            rc = LabelProperties.HORIZ_ALIGN_RIGHT;
        return rc;
    }

    /**
     * convert from a string representing variable vertical
     * alignment to its integer
     * @param s one of (BASELINE, TOP, CENTER, BOTTOM) in the current locale
     * @return the integer constant, or null if the string represents
     * default alignment
     */
    private Integer toVertAlignment(String s)
    {
        // Same scheme as toHorizAlignment; DEFAULT or unmatched text gives null. The CENTER text
        // is shared with the horizontal list but maps to the vertical constant here.
        Integer rc = null;
        if (s.equals(BASELINE))
            rc = LabelProperties.VERT_ALIGN_BASELINE;
        else if (s.equals(TOP))
            rc = LabelProperties.VERT_ALIGN_TOP;
        else if (s.equals(CENTER))
            rc = LabelProperties.VERT_ALIGN_CENTER;
        else if (s.equals(BOTTOM))
            rc = LabelProperties.VERT_ALIGN_BOTTOM;
        return rc;
    }

    /**
     * convert from an integer constant alignment value to a string
     * @param n integer to convert
     * @return a string representing the alignment in current locale
     */
    private String toHorizAlignmentDescription(Integer n)
    {
        // A null alignment gives DEFAULT, while a non-null value matching no known constant gives
        // null, so the combo is handed null as its selection.
        String rn = null;
        if (n != null)
        {
            if (n.equals(LabelProperties.HORIZ_ALIGN_CENTER))
                rn = CENTER;
            else if (n.equals(LabelProperties.HORIZ_ALIGN_LEFT))
                rn = LEFT;
            else if (n.equals(LabelProperties.HORIZ_ALIGN_RIGHT))
                rn = RIGHT;
        }
        else
        {
            rn = DEFAULT;
        }
        return rn;
    }

    /**
     * convert from an integer constant alignment value to a string
     * @param n integer to convert
     * @return a string representing the alignment in current locale
     */
    private String toVertAlignmentDescription(Integer n)
    {
        // Inverse of toVertAlignment: null gives DEFAULT, a known constant gives its localized
        // text, and anything else gives null.
        String rn = null;
        if (n != null)
        {
            if (n.equals(LabelProperties.VERT_ALIGN_BASELINE))
                rn = BASELINE;
            else if (n.equals(LabelProperties.VERT_ALIGN_TOP))
                rn = TOP;
            else if (n.equals(LabelProperties.VERT_ALIGN_BOTTOM))
                rn = BOTTOM;
            else if (n.equals(LabelProperties.VERT_ALIGN_CENTER))
                rn = CENTER;
        }
        else
        {
            rn = DEFAULT;
        }
        return rn;
    }


    /*
     * abstract listener to change an offset
     */
    protected class DoubleDocumentListener
        implements DocumentListener
    {
        /**
         * @param e DocumentEvent
         */
        public void changedUpdate(DocumentEvent e)
        {
            // Insert, remove and attribute events all go through update, so every kind of edit
            // re-parses the whole field.
            update(e);
        }
        /**
         * @param e DocumentEvent
         */
        public void insertUpdate(DocumentEvent e)
        {
            update(e);
        }
        /**
         * @param e DocumentEvent
         */
        public void removeUpdate(DocumentEvent e)
        {
            update(e);
        }
        /**
         * @param e DocumentEvent
         */
        private void update(DocumentEvent e)
        {
            // The full text is read on every event rather than the changed range, so the parsed
            // value always reflects the whole field.
            Document doc = e.getDocument();
            try
            {
                String text = doc.getText(0, doc.getLength());
                // NumberFormat.parse reads the longest valid prefix, so "1.5x" gives 1.5 in a
                // locale using a point, while empty text or a lone minus sign throws and leaves
                // the properties unchanged.
                double d = getNumberFormat().parse(text).doubleValue();
                // Subclasses override valueChanged to store the value; the repaint comes after it
                // so the preview shows the new value.
                valueChanged(d);
                m_displayPanel.repaint();
            }
            catch (Exception e1)
            {
            	// probably a transient bad format
            }
        }
        /**
         * Called with the newly parsed value
         * @param value double
         */
        public void valueChanged(double value)
        {
        }
    }

    /**
     * Titled sub-panel with a reset button and x and y offset fields. It is static, so it reaches
     * the editor only through its labelPanel field.
     */
    static class OffsetPanel
        extends JPanel
    {
        final LabelPositionPanel labelPanel;
        OffsetPanel(final LabelPositionPanel labelPanel)
        {
            this.labelPanel = labelPanel;
            JPanel offsetPanel = new JPanel();
            offsetPanel.setFont(SMALL_FONT);
            offsetPanel.setBorder(new TitledBorder(
                                      BorderFactory.createEtchedBorder(),
                                      m_rb.getString("offsets_panel_caption"),
                                      TitledBorder.LEFT,
                                      TitledBorder.TOP));
            JLabel x = new JLabel(m_rb.getString("x_text_caption"));
            JLabel y = new JLabel(m_rb.getString("y_text_caption"));
            x.setFont(SMALL_FONT);
            y.setFont(SMALL_FONT);


            final JTextField xOffsetField = new JTextField(3);
            final JTextField yOffsetField = new JTextField(3);
            xOffsetField.setFont(SMALL_FONT);
            yOffsetField.setFont(SMALL_FONT);

            // The documents are replaced before any listener is attached, because listeners added
            // to the old document would be dropped along with it.
            xOffsetField.setDocument(new NumberFormatDocument());
            yOffsetField.setDocument(new NumberFormatDocument());

            // set the current values
            DoublePoint offset = labelPanel.m_labelProps.getOffset();
            // With no offset set, both fields start empty.
            if (offset != null)
            {
                NumberFormat nf = labelPanel.getNumberFormat();
                // The text is set before the listeners are attached, so showing the current offset
                // does not write it back as a new DoublePoint.
                xOffsetField.setText(nf.format(offset.x));
                yOffsetField.setText(nf.format(offset.y));
            }

            // listen for changes
            xOffsetField.getDocument().addDocumentListener(
                      labelPanel.new DoubleDocumentListener()
            {
                public void valueChanged(double value)
                {
                    // Each field replaces only its own coordinate and keeps the other from the
                    // current offset, or 0.0 when none exists; typing 3 into x with no offset
                    // stores (3.0, 0.0).
                    DoublePoint dp = labelPanel.m_labelProps.getOffset();
                    double yValue = dp != null ? dp.y : 0.0;
                    labelPanel.m_labelProps.setOffset(new DoublePoint(value, yValue));
                }
            });
            yOffsetField.getDocument().addDocumentListener(
                      labelPanel.new DoubleDocumentListener()
            {
                public void valueChanged(double value)
                {
                    // Mirror of the x listener: it keeps the current x, or 0.0 when no offset
                    // exists.
                    DoublePoint dp = labelPanel.m_labelProps.getOffset();
                    double xValue = dp != null ? dp.x : 0.0;
                    labelPanel.m_labelProps.setOffset(new DoublePoint(xValue, value));
                }
            });
            JButton defaults = new JButton(m_rb.getString("reset_defaults"));
            defaults.setFont(SMALL_FONT);
            defaults.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    AbstractButton b = (AbstractButton)e.getSource();
                    // Clearing the offset first matters: the setText calls below fire remove
                    // events, the empty text fails to parse, and so the null offset is not
                    // overwritten.
                    labelPanel.m_labelProps.setOffset(null);
                    xOffsetField.setText("");
                    yOffsetField.setText("");
                    // Repainted here, because the failed parses of the emptied fields skip the
                    // listener's own repaint.
                    labelPanel.m_displayPanel.repaint();
                }
            });
            // Added in this order, the button, x caption and field, a 5-pixel gap, then the y
            // caption and field form one row.
            offsetPanel.add(defaults);
            offsetPanel.add(x);
            offsetPanel.add(xOffsetField);
            offsetPanel.add(Box.createHorizontalStrut(5));
            offsetPanel.add(y);
            offsetPanel.add(yOffsetField);
            this.add(offsetPanel);
        }
    }


    /**
     * Writes the horizontal alignment chosen in the combo into the shared properties.
     */
    private class HorizontalAlignmentListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            // A JComboBox change fires DESELECTED for the old item and SELECTED for the new one;
            // ignoring the first gives one write per change.
            if (e.getStateChange() == ItemEvent.DESELECTED)
                return;

            String choice = (String) e.getItem();
            // Choosing DEFAULT stores null, which the preview then draws as left aligned.
            m_labelProps.setHorizontalAlignment(toHorizAlignment(choice));
            m_displayPanel.repaint();
        }
    }


    /**
     * Vertical twin of HorizontalAlignmentListener; DEFAULT stores null, which the preview draws
     * on the baseline.
     */
    private class VerticalAlignmentListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            if (e.getStateChange() == ItemEvent.DESELECTED)
                return;

            String choice = (String) e.getItem();
            m_labelProps.setVerticalAlignment(toVertAlignment(choice));
            m_displayPanel.repaint();
        }
    }

    /**
     * Titled panel holding the rotate and along-path check boxes plus the two alignment combos,
     * all bound to the editor's properties.
     */
    static class AlignmentPanel
        extends JPanel
    {
        final LabelPositionPanel labelPanel;
        AlignmentPanel(final LabelPositionPanel labelPanel)
        {
            this.labelPanel = labelPanel;
            this.setFont(SMALL_FONT);

            this.setLayout(new GridBagLayout());

            JComboBox jcbVertAlignment = new JComboBox(VERT_ALIGNMENTS);
            JComboBox jcbHorizAlignment = new JComboBox(HORIZ_ALIGNMENTS);
            JLabel jlVertAlignment = new JLabel(m_rb.getString("vertical_text_caption"));
            jlVertAlignment.setFont(SMALL_FONT);
            JLabel jlHorizAlignment = new JLabel(m_rb.getString("horizontal_text_caption"));
            jlHorizAlignment.setFont(SMALL_FONT);

            jcbVertAlignment.setFont(SMALL_FONT);
            jcbHorizAlignment.setFont(SMALL_FONT);
            // Initial selections are made before the item listeners are attached, so showing the
            // current values fires no setter.
            jcbVertAlignment.setSelectedItem(labelPanel.toVertAlignmentDescription(labelPanel.m_labelProps.getVerticalAlignment()));
            jcbHorizAlignment.setSelectedItem(labelPanel.toHorizAlignmentDescription(labelPanel.m_labelProps.getHorizontalAlignment()));
            jcbVertAlignment.addItemListener(labelPanel.new VerticalAlignmentListener());
            jcbHorizAlignment.addItemListener(labelPanel.new HorizontalAlignmentListener());

            this.setBorder(new TitledBorder(
                               BorderFactory.createEtchedBorder(),
                               m_rb.getString("alignment_panel_caption"),
                               TitledBorder.LEFT,
                               TitledBorder.TOP));
            JCheckBox jcbxRotate = new JCheckBox(m_rb.getString("rotate_label_caption"));
            jcbxRotate.setFont(SMALL_FONT);
            // The check box is the inverse of the property: checked means the line label is not
            // horizontal.
            jcbxRotate.setSelected(!labelPanel.m_labelProps.isLineLabelHorizontal());
            jcbxRotate.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    AbstractButton jcb = (AbstractButton) e.getSource();
                    boolean horizontal = !jcb.isSelected();
                    labelPanel.m_labelProps.setLineLabelHorizontal(horizontal);
                    labelPanel.m_displayPanel.repaint();
                }
            });
            JCheckBox jcbxAlongPath = new JCheckBox(m_rb.getString("label_along_path_caption"));
            jcbxAlongPath.setFont(SMALL_FONT);
            jcbxAlongPath.setSelected(labelPanel.m_labelProps.isLabelFollowingPath());
            jcbxAlongPath.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    AbstractButton jcb = (AbstractButton) e.getSource();
                    // Unlike the rotate box, this one maps directly: checked sets label following
                    // path to true.
                    boolean composition = jcb.isSelected();
                    labelPanel.m_labelProps.setLabelFollowingPath(composition);
                    labelPanel.m_displayPanel.repaint();
                }
            });

            // Plain flow row of caption and combo pairs, horizontal first.
            JPanel alignPanel = new JPanel();
            alignPanel.add(jlHorizAlignment);
            alignPanel.add(jcbHorizAlignment);
            alignPanel.add(jlVertAlignment);
            alignPanel.add(jcbVertAlignment);

            // The rotate box sits west in the first cell, the along-path box ends that row on the
            // east, and the alignment row fills the next row.
            this.add(jcbxRotate, createGBRemainderConstraint1());
            this.add(jcbxAlongPath, createGBRemainderConstraint2());
            this.add(alignPanel, createGBRemainderConstraint3());
        }

        protected GridBagConstraints createOverrideConstraint()
        {
            GridBagConstraints constraint = new GridBagConstraints();
            constraint.insets = new Insets(0, 5, 0, 0);
            constraint.fill = GridBagConstraints.NONE;
            constraint.anchor = GridBagConstraints.WEST;
            constraint.weightx = 1;
            constraint.weighty = 1;
            constraint.gridwidth = 1;
            return constraint;
        }

        protected GridBagConstraints createStrutConstraint()
        {
            GridBagConstraints constraint = new GridBagConstraints();
            constraint.fill = GridBagConstraints.NONE;
            constraint.anchor = GridBagConstraints.WEST;
            constraint.weightx = 0;
            constraint.gridwidth = 1;
            return constraint;
        }

        /**
         * Keeps the default gridwidth of 1, so the next component, whose constraint uses
         * REMAINDER, finishes the same row.
         */
        protected GridBagConstraints createGBRemainderConstraint1()
        {
            GridBagConstraints constraint = new GridBagConstraints();
            constraint.fill = GridBagConstraints.NONE;
            constraint.anchor = GridBagConstraints.WEST;
            constraint.gridheight = GridBagConstraints.RELATIVE;
            constraint.weighty = 1;
            constraint.gridheight = 1;
            return constraint;
        }

        protected GridBagConstraints createGBRemainderConstraint2()
        {
            GridBagConstraints constraint = new GridBagConstraints();
            constraint.fill = GridBagConstraints.NONE;
            constraint.anchor = GridBagConstraints.EAST;
            constraint.gridwidth = GridBagConstraints.REMAINDER;
            constraint.gridheight = GridBagConstraints.RELATIVE;
            constraint.weighty = 1;
            constraint.gridheight = 1;
            return constraint;
        }

        /**
         * REMAINDER width makes the combo row span the full width under the two check boxes.
         */
        protected GridBagConstraints createGBRemainderConstraint3()
        {
            GridBagConstraints constraint = new GridBagConstraints();
            constraint.fill = GridBagConstraints.NONE;
            constraint.anchor = GridBagConstraints.WEST;
            constraint.gridwidth = GridBagConstraints.REMAINDER;
            constraint.gridheight = 0;
            constraint.weighty = 1;
            constraint.gridheight = 1;
            return constraint;
        }
    }


    /**
     * Preview showing a crosshair, a marker at the anchor, and the sample label translated by the
     * current alignment and offset. Its constructor is private, so only the editor creates it.
     */
    static class DisplayPanel
        extends JPanel
    {
        /**
         * Both are taken from the first Graphics painted and reused afterwards, so later changes
         * to the component font do not reach the sample.
         */
        private Map m_fontAttributes;
        private FontRenderContext m_frc;
        private final LabelPositionPanel labelPanel;

        private DisplayPanel(LabelPositionPanel lbp)
        {
            labelPanel = lbp;
            m_fontAttributes = null;
            m_frc = null;
        }

        /**
         * Draws crosshairs and a sample label placed by the current properties
         * @param g java.awt.Graphics
         */
        public void paintComponent(Graphics g)
        {

            // The bounds are read next; only width and height matter, since drawing is in
            // component coordinates.
            super.paintComponent(g);

            Graphics2D g2 = (Graphics2D) g;

            Rectangle r = this.getBounds();

            // show the background
            g2.setColor(getBackground());

            g2.fillRect(0, 0, r.width, r.height);

            // paint crosshairs
            Color c = Color.black;
            // Black at alpha 127 of 255, so the crosshair shows at roughly half strength.
            g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 127));

            // Lines through the centre; at 120 by 100 they fall at x = 60 and y = 50.
            g2.drawLine(r.width / 2, 0, r.width / 2, r.height);
            g2.drawLine(0, r.height / 2, r.width, r.height / 2);

            // draw a 3d marker
            g2.fill3DRect(r.width / 2 - 4, r.height / 2 - 4, 8, 8, true);

            g2.setColor(Color.blue);
            if (m_fontAttributes == null)
            {
                m_fontAttributes = g2.getFont().getAttributes();
                m_frc = g2.getFontRenderContext();
                Color bg = Color.white;
                Color bgShaded = new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), 127);
                // A half-transparent white background is added to the cached attributes so the
                // sample stays readable over the crosshair.
                m_fontAttributes.put(TextAttribute.BACKGROUND, bgShaded);
            }
            // A fresh layout is built on each paint, so its metrics always match the cached
            // attributes.
            TextLayout layout = new TextLayout(LABEL_TEXT, m_fontAttributes, m_frc);
            AffineTransform transform = computeAffineTransform(layout, r.width / 2, r.height / 2);

            // The Graphics transform is combined with the layout transform and put back afterwards
            // so the border and children paint with their usual transform.
            AffineTransform existing = g2.getTransform();
            g2.transform(transform);
            // The layout is drawn at the origin because the transform already holds the full
            // translation to the aligned, offset position.
            layout.draw(g2, 0, 0);
            g2.setTransform(existing);
        }

        /**
         * Returns a pure translation that moves the layout origin, at the left end of the
         * baseline, to the anchor adjusted for alignment and offset.
         */
        private AffineTransform computeAffineTransform(TextLayout layout, double x, double y)
        {
            // Visual bounds of the text relative to its origin; only their width and height are
            // used below.
            Rectangle2D bounds = layout.getBounds();

            Integer horizAlignment = null;
            // A null horizontal alignment is drawn as left, so the text starts at the anchor and x
            // is left unchanged.
            if (labelPanel.m_labelProps.getHorizontalAlignment() == null)
            {
                horizAlignment = LabelProperties.HORIZ_ALIGN_LEFT;
            }
            else
            {
                horizAlignment = new Integer(labelPanel.m_labelProps.getHorizontalAlignment().intValue());
            }

            // For a 60-pixel wide sample, CENTER moves x by -30 and RIGHT moves it by -60.
            if (horizAlignment.equals(LabelProperties.HORIZ_ALIGN_CENTER))
            {
                x -= bounds.getWidth() / 2.0;
            }
            else if (horizAlignment.equals(LabelProperties.HORIZ_ALIGN_RIGHT))
            {
                x -= bounds.getWidth();
            }
            Integer vertAlignment = null;
            // A null vertical alignment is drawn as baseline, so the baseline passes through the
            // anchor and y is left unchanged.
            if (labelPanel.m_labelProps.getVerticalAlignment() == null)
            {
                vertAlignment = LabelProperties.VERT_ALIGN_BASELINE;
            }
            else
            {
                vertAlignment = new Integer(labelPanel.m_labelProps.getVerticalAlignment().intValue());
            }

            if (vertAlignment.equals(LabelProperties.VERT_ALIGN_TOP))
            {
                // Screen y grows downward; with ascent 10 and descent 3, TOP moves the sample down
                // by 7.
                y += layout.getAscent() - layout.getDescent();
            }
            else if (vertAlignment.equals(LabelProperties.VERT_ALIGN_CENTER))
            {
                // With bounds height 13 and descent 3, CENTER moves the sample down by 5.
                y += (bounds.getHeight() - layout.getDescent()) / 2;
            }
            else if (vertAlignment.equals(LabelProperties.VERT_ALIGN_BOTTOM))
            {
                // position baseline at bottom, top and bearings are negative
                y += -layout.getDescent() + layout.getAscent() - bounds.getHeight();
            }

            // The offset is added after alignment in preview pixels, so a positive y offset moves
            // the sample down on screen.
            DoublePoint offset = labelPanel.m_labelProps.getOffset();
            if (offset != null)
            {
                x += offset.x;
                y += offset.y;
            }

            // compute an affine transform to position the layout
            AffineTransform transform = new AffineTransform();
            // Only a translation is built here; the rotate and along-path settings are not read by
            // this method.
            transform.translate(x, y);
            return transform;
        }
    }

    /**
     * NORTH anchor with no fill keeps the offset row at its natural size at the top, and REMAINDER
     * ends its row.
     */
    protected GridBagConstraints createOffsetConstraint()
    {
        GridBagConstraints constraint = new GridBagConstraints();
        constraint.fill = GridBagConstraints.NONE;
        constraint.anchor = GridBagConstraints.NORTH;
        constraint.gridwidth = GridBagConstraints.REMAINDER;
        return constraint;
    }

    /**
     * BOTH fill lets the preview take whatever space the grid gives it, and REMAINDER ends its
     * row.
     */
    protected GridBagConstraints createDisplayConstraint()
    {
        GridBagConstraints constraint = new GridBagConstraints();
        constraint.fill = GridBagConstraints.BOTH;
        constraint.anchor = GridBagConstraints.CENTER;
        constraint.gridwidth = GridBagConstraints.REMAINDER;
        return constraint;
    }

    /**
     * Both REMAINDER values make this the last row and last column, anchored to the bottom.
     */
    protected GridBagConstraints createSouthPanelConstraint()
    {
        GridBagConstraints constraint = new GridBagConstraints();
        constraint.fill = GridBagConstraints.NONE;
        constraint.anchor = GridBagConstraints.SOUTH;
        constraint.gridwidth = GridBagConstraints.REMAINDER;
        constraint.gridheight = GridBagConstraints.REMAINDER;
        return constraint;
    }

    /**
     * A vanilla NumberFormat
     *
     */
    NumberFormat getNumberFormat()
    {
        // Built on first use from the default locale, then shared by every later call on this
        // panel.
        if (m_nf == null)
        {
            m_nf = NumberFormat.getNumberInstance();
        }
        return m_nf;
    }
}
