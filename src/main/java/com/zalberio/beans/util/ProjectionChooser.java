/*
 * Runs a modal dialog for picking a projected coordinate system from a projection file, where a
 * category combo decides which members the list shows. showChooser seeds m_cs from a given
 * coordinate system, selects its category and list entry, then shows the dialog and blocks until
 * it is hidden. The OK/Cancel bar calls actionPerformed, which stores the selected entry in m_cs
 * only for "ok" with a selection, then hides the dialog. The caller reads the boolean result and
 * then getPrjCoordSys.
 */
package com.zalberio.beans.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.util.ControlsUtil;
import com.zalberio.util.MIPrjCoordSys;
import com.zalberio.util.MIPrjFile;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This class is the dialog for user to chosse the MIPrj coordsys
 * 
 */

class ProjectionChooser extends JDialog implements ActionListener, ItemListener
{
    private static final ResourceBundle m_rb =
        ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
    
    /**
     * Static fields initialize in text order, so m_rb must stay above this line or the lookup
     * would run on a null bundle.
     */
    private static final String DEFAULT_CAPTION = m_rb.getString("choose_coordsys");
    Window m_owner;
    MIPrjCoordSys m_cs;
    MIPrjFile m_prjFile;
    JComboBox m_categoriesCombo;
    /**
     * The list and the OK/Cancel panel are built at field initialization, before the constructor
     * body calls init to configure them.
     */
    JList m_projectionsList = new JList();
    OKCancelPanel m_okCancelPanel = new OKCancelPanel();
    boolean m_bOkClicked = false;

    public ProjectionChooser (Dialog owner, MIPrjFile prjFile)
    {
        // modal dialog
        super(owner, DEFAULT_CAPTION, true);
        // super must run first, so both constructors share their setup through init once the modal
        // JDialog exists.
        init(owner, prjFile);
    }
    public ProjectionChooser (Frame owner, MIPrjFile prjFile)
    {
        // modal dialog
        super(owner, DEFAULT_CAPTION, true);
        init(owner, prjFile);
    }

    private void init(Window owner, MIPrjFile prjFile)
    {
        m_owner = owner;
	m_prjFile = prjFile;
        setName ("Choose Coordinate System");
        JLabel categoriesLabel;
        JLabel projectionsLabel;
        
        // content panel
        Container pane = this.getContentPane();
        pane.setLayout(new BorderLayout(5, 5));
        
        // main panel controls
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints ();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(1, 5, 1, 5);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        
        // categories + dropdown list
        pane.add(Box.createVerticalStrut(5),BorderLayout.NORTH);
        categoriesLabel = new JLabel(m_rb.getString("categories"));
        mainPanel.add(categoriesLabel, constraints);
        // The combo's selected index is later passed to getProjectionsForCategory, so the order of
        // these categories is what those indices refer to.
        m_categoriesCombo = new JComboBox(m_prjFile.getCategories());
        m_categoriesCombo.setMaximumRowCount(8);
        Dimension d = m_categoriesCombo.getPreferredSize();
        // Keeps the combo's computed height but fixes its width at 350.
        m_categoriesCombo.setPreferredSize(new Dimension(350, d.height));
        m_categoriesCombo.addItemListener(this);
        mainPanel.add(m_categoriesCombo, constraints);
        
        // members + listbox
        mainPanel.add(Box.createVerticalStrut(5), constraints);
        projectionsLabel = new JLabel(m_rb.getString("members"));
        mainPanel.add(projectionsLabel, constraints);
        m_projectionsList.setVisibleRowCount(8);
        m_projectionsList.setFixedCellHeight(20);
        m_projectionsList.setFixedCellWidth(350);
        m_projectionsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane pane2 = new JScrollPane(m_projectionsList);
        pane2.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Pins the size computed from 8 visible rows of 20 pixels at width 350, so swapping in a
        // new list model later does not resize the pane.
        pane2.setPreferredSize(pane2.getPreferredSize());
        mainPanel.add(pane2, constraints);
        pane.add(mainPanel, BorderLayout.CENTER);
        
        // name the controls
        m_categoriesCombo.setName("Categories:");
        m_projectionsList.setName("Members:");
    
        // global OK / Cancel bar
        try
        {
            // If this throws, the stack trace is printed and the dialog is still shown, but the
            // OK/Cancel bar does not reach actionPerformed.
            m_okCancelPanel.addActionListener(this);
        }
        catch (TooManyListenersException tmle)
        {
            tmle.printStackTrace();
        }
        pane.add(m_okCancelPanel, BorderLayout.SOUTH);
       
        // done
        pack();
    }
    
    public void setCoordSys(CoordSys coordsys)
    {
            // Null input leaves m_cs unchanged, so reopening with null still shows the last
            // choice.
            if(m_prjFile != null && coordsys != null)
            {
                m_cs = m_prjFile.getPrjCoordSys(coordsys);
            }
     }

    public boolean showChooser(CoordSys coordsys)
    {
        setCoordSys(coordsys);
        if (m_cs != null)
        {
            m_categoriesCombo.setSelectedItem(m_cs.getCategory());
	    // setSelectedItem fires no item event when the category is already selected, so the list
	    // model is loaded directly; the event argument is ignored.
	    itemStateChanged(null); // force a model to be assigned to the projections list
	    // The scroll flag brings the entry into view; this only selects something if m_cs equals
	    // an element of the category's model.
	    m_projectionsList.setSelectedValue(m_cs, true);
        }
        else
        {
            // With an empty category combo this index is out of range and JComboBox throws
            // IllegalArgumentException.
            m_categoriesCombo.setSelectedIndex(0);
	    itemStateChanged(null); // force a model to be assigned to the projections list
        }
        ControlsUtil.centerComponentOnOwner(m_owner, this);
        // For a modal dialog, setVisible blocks until actionPerformed hides it; if the dialog is
        // already showing, the method only raises it and returns the current flag.
        if (!isVisible())
            setVisible(true);
        else
            toFront();
        return m_bOkClicked;
    }

     public MIPrjCoordSys getPrjCoordSys()
    {
           return m_cs;
    }

    // ItemListener interface implementation
    public void itemStateChanged(ItemEvent e)
    {
        int selectedIndex = m_categoriesCombo.getSelectedIndex();
        
        // At -1 nothing is selected, and the list keeps its previous model.
        if (selectedIndex != -1)
        {
            DefaultListModel listModel = m_prjFile.getProjectionsForCategory(selectedIndex);
            m_projectionsList.setModel(listModel);
        }
    }

    // ActionEventListener implementation
    public void actionPerformed(ActionEvent e)
    {
        // The flag is reset first, so Cancel, or OK with no list selection, makes showChooser
        // return false and leaves m_cs unchanged.
        m_bOkClicked = false;

        // Any command other than "ok" is treated as a cancel.
        if (e.getActionCommand().equals("ok"))
        {
            MIPrjCoordSys cs = (MIPrjCoordSys) m_projectionsList.getSelectedValue();
            if (cs != null)
            {
                m_cs = cs;
                m_bOkClicked = true;
            }
        }
        // Hiding the dialog releases the blocked setVisible call inside showChooser.
        setVisible(false);
    }
}
