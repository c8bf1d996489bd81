/*
 * Modal dialog that edits a layer's visibility constraints and, for a FeatureLayer, its theme
 * styles, with one tab per editor panel above an OK/Cancel bar. The caller first passes the layer
 * to setModel, which rebuilds the tabs, then calls showDialog, which blocks until actionPerformed
 * hides the dialog and returns whether OK was accepted. On OK each tab's panel writes its view
 * back into the model in tab order, and the dialog stays open on the first panel that rejects its
 * values.
 */
package com.zalberio.beans.layercontrol;

import com.zalberio.beans.util.ModelledPanel;
import com.zalberio.beans.util.OKCancelPanel;
import com.zalberio.beans.util.StylePanel;
import com.zalberio.beans.util.ZoomPanel;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.util.ControlsUtil;
import com.zalberio.util.VisibilityConstrained;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

/**
 * This is the class that runs when a user brings up the options dialog box to modify the
 * visibility constraints and perhaps modify the style of the FeatureLayer.
 *
 */
public class DisplayOptions extends JDialog implements ActionListener {

   private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.layercontrol.LayerControlResources");
    JTabbedPane m_tabs;
    ZoomPanel m_zoomPanel;
    StylePanel m_stylePanel;
    /**
     * Set only by actionPerformed; showDialog resets it before showing, so an earlier OK does not
     * carry into the next run.
     */
    boolean m_bOkClicked = false;

    protected DisplayOptions(Frame f) {
        // The true argument makes the dialog modal, which is what lets showDialog read the result
        // once show returns.
        super(f, m_rb.getString("displayopts_title"), true);

        m_tabs = new JTabbedPane();
        m_zoomPanel = new ZoomPanel();
        m_stylePanel = new StylePanel();

        Container c = this.getContentPane();
        c.setLayout(new BorderLayout());

        c.add(m_tabs, BorderLayout.CENTER);
        OKCancelPanel okCanPanel = new OKCancelPanel();
        try  { okCanPanel.addActionListener(this); }
        catch(TooManyListenersException e) { }
        c.add(okCanPanel, BorderLayout.SOUTH);
    }

    protected void setModel(VisibilityConstrained layer) {
        // Clears the tabs of any earlier layer so that reusing the dialog does not stack
        // duplicates; the zoom tab is always added, the style tab only for a FeatureLayer.
        m_tabs.removeAll();

        m_zoomPanel.setModel(layer.getVisibilityConstraints().getZoomConstraints());
        m_tabs.addTab(m_rb.getString("lblopts_visibility"), m_zoomPanel);

        if (layer instanceof FeatureLayer) {
            m_stylePanel.setModel(((FeatureLayer)layer).getThemeList()) ;
            m_tabs.addTab(m_rb.getString("displayopts_style"), m_stylePanel);
        }
    }

    public boolean showDialog()
    {
        pack();

        m_bOkClicked = false;
        ControlsUtil.centerComponentOnOwner(this.getOwner(), this);
        show();

        return m_bOkClicked;
    }

    public void actionPerformed(ActionEvent ae)
    {
        m_bOkClicked = ae.getActionCommand().equals("ok");
        if (m_bOkClicked) {
            for (int i = 0; i < m_tabs.getTabCount(); ++i) {
                // Every tab component must be a ModelledPanel for this cast, and panels before a
                // rejecting one have already written their values into the model.
                ModelledPanel p = (ModelledPanel)m_tabs.getComponentAt(i);
                if (!p.updateModelFromView()) {
                    m_bOkClicked = false;
                    m_tabs.setSelectedComponent(p);
                    return; // Don't close if the user hasn't entered valid constraints
                }
            }
        }
        hide(); // Hide on cancel, or on OK once all panels accepted their values
    }

    protected void setAllowZoomLayerEditing(boolean allowZoomLayerEditing) {
        m_zoomPanel.setAllowZoomLayerEditing(allowZoomLayerEditing);
    }

    protected boolean isAllowZoomLayerEditing() {
        return m_zoomPanel.isAllowZoomLayerEditing();
    }
}
