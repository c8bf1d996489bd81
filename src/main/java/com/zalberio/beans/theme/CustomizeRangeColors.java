/*
 * Lets the user edit the colors of each range of a ranged theme in a modal dialog owned by the
 * add-theme wizard, listing one row per range with an edit button, a color swatch and a legend
 * description. The renditions are kept in reverse theme order in a working list, whose entries
 * line up by index with the swatches and the edit buttons. With the spread box checked, the
 * renditions between the first and last one are filled in evenly from those two. The owner must be
 * an AddThemeWizard, which holds the shared properties: "geomtype", "minval", "spread",
 * "renditions_nospread" and "renditions". Pressing OK writes the result back to the wizard in
 * theme order.
 */
package com.zalberio.beans.theme;

import com.zalberio.beans.style.StyleChooserDialog;
import com.zalberio.beans.style.Swatch;
import com.zalberio.beans.util.OKCancelPanel;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.util.LinearRenditionSpreader;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.legend.RangedThemeLegend;
import com.zalberio.theme.RangedTheme;
import com.zalberio.util.ControlsUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * show edit ranged theme ranges
 */

public class CustomizeRangeColors extends JDialog implements ActionListener {
    /**
     * Localized strings shared with the other add-theme wizard pages.
     */
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.theme.AddThemeStrings");
    private static final int SWATCH_WIDTH = 40;
    private static final int SWATCH_HEIGHT = 20;
    private static final String DEFAULT_CAPTION = m_rb.getString("cust_range_styles");
    Window m_owner;
    /**
     * When checked, the colors between the first and last range are spread evenly from those two.
     */
    JCheckBox m_chkSpread = new JCheckBox(m_rb.getString("auto_spread"));
    /**
     * Created on the first edit click and then reused for later edits.
     */
    StyleChooserDialog m_scd = null;
    /**
     * Working renditions, one per range, in reverse theme order; index i matches swatch i and edit
     * button i.
     */
    ArrayList m_renditions = new ArrayList();
    ArrayList m_swatchList = new ArrayList();
    /**
     * Copy of the most recent rendition picked in the style chooser, used as the base style for
     * spreading.
     */
    Rendition m_lastRend = null;

    /**
     * construct with owning dialog
     * @param owner
     * @param rt
     */
    public CustomizeRangeColors(Dialog owner, RangedTheme rt) {
        super(owner, DEFAULT_CAPTION, true);
        init(owner, rt);
    }

    /**
     * construct with owning frame
     * @param owner
     * @param rt
     */
    public CustomizeRangeColors(Frame owner, RangedTheme rt) {
        super(owner, DEFAULT_CAPTION, true);
        init(owner, rt);
    }

    /**
     * Both constructors delegate here; the owner is cast to AddThemeWizard throughout, so any
     * other owner type fails with a ClassCastException.
     */
    private void init(Window owner, RangedTheme rt) {
        m_owner = owner;
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout(5, 5));

        setSize(600, 600);

        // spread defaults to on the first time; later the stored choice is used
        Object spreadProp = ((AddThemeWizard)owner).getProperty("spread");
        // The stored wizard choice wins; otherwise spreading starts on and that default is written
        // back for the next time the dialog opens.
        boolean setSpread = true;
        if (spreadProp != null)
            setSpread = ((Boolean)spreadProp).booleanValue();
        else
            ((AddThemeWizard)owner).setProperty("spread", true);

        m_chkSpread.setSelected(setSpread);
        m_chkSpread.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JCheckBox cb = (JCheckBox)e.getSource();

                updateSwatches(cb.isSelected());

            }

        });
        cp.add(m_chkSpread, BorderLayout.NORTH);

        JPanel inner;
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel recPanel = new JPanel(new GridBagLayout());

        // Reverses the theme order: with 3 ranges, working entry 0 is theme element 2 and entry 2
        // is theme element 0.
        for (int i = 0; i < rt.getSize(); i++) {
            m_renditions.add(rt.elementAt(rt.getSize()-i-1).getRendition());
        }

        int geomType = ((AddThemeWizard)m_owner).getPropertyAsInt("geomtype");

        Hashtable ht = new Hashtable();
        // The legend gets the rounded minimum stored by the break-points page so that its range
        // descriptions start from that value.
        ht.put("minvalue", (Attribute)((AddThemeWizard)m_owner).getProperty("minval"));

        // A geometry type of 0 means unknown, so it is left out of the legend parameters.
        if (geomType > 0)
            ht.put("geomtype", new Integer(geomType));

        RangedThemeLegend rtl = (RangedThemeLegend)rt.createDefaultLegend(ht);

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.insets = new Insets(1, 10, 1, 10);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;

        recPanel.setPreferredSize(new Dimension(350, rt.getSize()*SWATCH_WIDTH));

        for (int i = 0; i < rt.getSize(); i++) {
            inner = new JPanel(new FlowLayout());
            JButton button = new JButton(m_rb.getString("button_edit"));
            // The row index is stored as the button name so the shared listener can find the
            // rendition it belongs to.
            button.setName(String.valueOf(i));
            button.addActionListener(new ActionListener() {

              public void actionPerformed(ActionEvent e) {
                  JButton but = (JButton)e.getSource();
                  int idx = Integer.parseInt(but.getName());
                  chooseRendition(idx);
                  // Editing any row other than the first or last one turns spreading off, because
                  // a spread would overwrite that edit.
                  if (idx != 0 && idx != (m_renditions.size()-1))
                      m_chkSpread.setSelected(false);

                  // Keeps the hand-edited list so that unchecking spread later can bring it back.
                  if (!m_chkSpread.isSelected())
                      ((AddThemeWizard)m_owner).setProperty("renditions_nospread", m_renditions.clone());

                  updateSwatches(m_chkSpread.isSelected());

              }

            });
            inner.add(button);
            Swatch swatch = new Swatch("", // labels
                            new RenditionImpl(), //rendition
                            3, //border
                            -1, //label position
                            new Dimension(SWATCH_WIDTH, SWATCH_HEIGHT)); //size

            m_swatchList.add(swatch);

            // Only guessed from the first rendition; the guessed type then becomes nonzero and is
            // reused for every later row.
            if (geomType == 0) {
                Rendition tmpRend = (Rendition)m_renditions.get(i);
                geomType = Swatch.guessGeometryType(tmpRend);
            }

            swatch.setGeometryType(geomType);
            inner.add(swatch);

            // Shows the same theme element as working entry i, reading it again in reverse order.
            swatch.setRendition(rt.elementAt(rt.getSize()-i-1).getRendition());

            inner.add(new JLabel(rtl.getDescriptionAt(i)));

            recPanel.add(inner, gbc);
            gbc.gridy++;
        }
        JScrollPane jsp = new JScrollPane(recPanel);
        jsp.setPreferredSize(new Dimension(370, 250));

        JPanel outer = new JPanel(new BorderLayout());
        outer.setBorder(new TitledBorder(m_rb.getString("border_title")));
        outer.add(jsp);

        cp.add(outer, BorderLayout.CENTER);

        OKCancelPanel ocp = new OKCancelPanel();
        cp.add(ocp, BorderLayout.SOUTH);
        try {
            // An OKCancelPanel accepts only one listener, so registering a second one throws
            // TooManyListenersException.
            ocp.addActionListener(this);
        } catch (TooManyListenersException e) {
            e.printStackTrace();
        }
        pack();
    }

    /**
     * show the dialog
     * @return boolean, always true
     */
    public boolean showChooser() {

        ControlsUtil.centerComponentOnOwner(m_owner, this);

        if (!isVisible())
            setVisible(true);
        else
            toFront();

        return true;
    }

    /**
     * if ok is pressed, store the renditions and the spread setting in the wizard,
     * then hide the dialog.
     * @param ae
     */
    public void actionPerformed(ActionEvent ae) {
        // Any other command, such as cancel, only hides the dialog and leaves the wizard
        // properties as they were.
        if (ae.getActionCommand().equals("ok")) {
            ArrayList tmpRends = new ArrayList(m_renditions);
            // Puts the working list back into theme order before handing it to the wizard.
            Collections.reverse(tmpRends);

            ((AddThemeWizard)m_owner).setProperty("renditions", tmpRends);
            if (!m_chkSpread.isSelected())
                ((AddThemeWizard)m_owner).setProperty("renditions_nospread", m_renditions.clone());

            ((AddThemeWizard)m_owner).setProperty("spread", Boolean.valueOf(m_chkSpread.isSelected()));

        }
        setVisible(false);

    }

    /**
     * Opens the style chooser on the rendition at the given index; a null result (cancelled)
     * changes nothing. Separate copies go to the working list, to the swatch and to m_lastRend, so
     * later changes to one do not reach the others.
     */
    private void chooseRendition(int index) {

        Rendition r = (Rendition)m_renditions.get(index);

        if (m_scd == null)
            m_scd = new StyleChooserDialog((AddThemeWizard)m_owner, true);

        Rendition newR = m_scd.showChooser(r);

        if (newR != null) {
            m_renditions.set(index, newR.getCopy());
            ((Swatch)m_swatchList.get(index)).setRendition(newR.getCopy());
            m_lastRend = newR.getCopy();
        }
    }

    // copies the color of rcRend into symStyle, depending on the geometry type
    void applyColor(Rendition symStyle, Rendition rcRend) {

        int gType = ((AddThemeWizard)m_owner).getPropertyAsInt("geomtype");
        if (gType == 0)
            gType = Swatch.guessGeometryType(rcRend);

        switch (gType) {
            case 1:
                symStyle.setValue(Rendition.SYMBOL_FOREGROUND, rcRend.getColor(Rendition.SYMBOL_FOREGROUND));
                break;
            case 2:
                symStyle.setValue(Rendition.STROKE, rcRend.getColor(Rendition.STROKE));
                break;
            default: // anything else we say is a polygon
                Color sc;
                Object fillObj = rcRend.getValue(Rendition.FILL);
                if (fillObj instanceof Rendition)
                    sc = ((Rendition)fillObj).getColor(Rendition.SYMBOL_FOREGROUND);
                else
                    sc = (Color)fillObj;

                Object fillObj2 = symStyle.getValue(Rendition.FILL);
                if (fillObj2 instanceof Rendition) {
                    Rendition fillRendition = (Rendition)fillObj2;
                    fillRendition.setValue(Rendition.SYMBOL_FOREGROUND,sc);
                    symStyle.setValue(Rendition.FILL, fillRendition);
                }
                else
                    symStyle.setValue(Rendition.FILL, sc);

                break;
        }
    }

    /**
     * Rebuilds the working list and every swatch. With spread on, the start and end styles are
     * copies of the last picked rendition, or of the first entry if none was picked, recolored
     * from the first and last entries. For 5 ranges, LinearRenditionSpreader then returns 5
     * renditions running from the first color to the last. With spread off, it restores the saved
     * unspread list, or the current list if none was saved.
     */
    public void updateSwatches(boolean spread) {
        Rendition sr, er;
        List lst = null;
        if (spread) {

            if (m_lastRend != null) {
                sr = m_lastRend.getCopy();
                er = m_lastRend.getCopy();
            }
            else {
                sr = ((Rendition)m_renditions.get(0)).getCopy();
                er = ((Rendition)m_renditions.get(0)).getCopy();
            }

            applyColor(sr, (Rendition)m_renditions.get(0));
            applyColor(er, (Rendition)m_renditions.get(m_renditions.size()-1));

            lst = LinearRenditionSpreader.spread(m_renditions.size(), sr, er);

        }
        else
        {

            List l = (List)((AddThemeWizard)m_owner).getProperty("renditions_nospread");

            if (l == null)
                l = (List)m_renditions.clone();

            lst = l;

        }

        // A new list is built so that a list held by the wizard property is never modified in
        // place.
        m_renditions = new ArrayList();
        m_renditions.addAll(lst);

        for (int i = 0; i < m_renditions.size(); i++) {
            ((Swatch)m_swatchList.get(i)).setRendition(((Rendition)lst.get(i)).getCopy());
        }
    }
}
