/*
 * Adapter that turns Swing input on the layer tree and its buttons, plus change notices from the
 * map's layer and theme lists, into LayerControlEvent or LayerSelectionEvent objects for
 * registered LayerControlListener instances. Tree clicks are hit-tested against the check box
 * rectangles stored on the clicked node to toggle visibility, auto labeling or selectability;
 * button commands are matched to localized labels; selection changes report the node's position;
 * and external list changes are all reported as LAYERS_CHANGED_EXTERNAL. Every delivery goes
 * through fireLayerEvent, which dispatches on a copy of the listener list.
 */
package com.zalberio.beans.layercontrol;

import com.zalberio.labeltheme.LabelThemeListEvent;
import com.zalberio.labeltheme.LabelThemeListListener;
import com.zalberio.mapj.EventSupport;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.theme.ThemeListEvent;
import com.zalberio.theme.ThemeListListener;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Listens for both tree changes as well as user events that occur on the panels.
 * It reports those changes that occur on or below nodes in the tree, as well as
 * user events.
 */
public class LayerControlChangeListener extends EventSupport implements
                                        MouseListener, ActionListener, TreeSelectionListener,
                                        LayersChangeListener, ThemeListListener, LabelThemeListListener {

    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.layercontrol.LayerControlResources");
    public LayerControlChangeListener(Object o) {
        super(o);
    }


    public synchronized void addLayerControlListener(LayerControlListener layerControlListener)
        { addEventListener(layerControlListener); }


    public synchronized void removeLayerControlListener(LayerControlListener layerControlListener)
        { removeEventListener(layerControlListener); }


    public void mouseClicked(MouseEvent mouseEvent)
    {
        Point point = mouseEvent.getPoint();
        JTree tree = (JTree)mouseEvent.getSource();

        // Null for a click outside any row, in which case nothing is toggled or repainted.
        TreePath path = tree.getPathForLocation((int)point.getX(), (int)point.getY());

        if (path != null)
        {
            Rectangle bounds = tree.getPathBounds(path);

            Point point1 = new Point(point);
            // Translates the click into row-relative coordinates, the frame the node's stored
            // rectangles use; a click at (120, 45) on a row starting at (100, 40) becomes (20, 5).
            point1.x -= bounds.getX();
            point1.y -= bounds.getY();

            LayerControlNode node = (LayerControlNode)path.getLastPathComponent();
            // The visibility box is tested first, so a click inside it never reaches the auto
            // label or selectable tests; the node's visible bounds must already be set.
            if (node.isClickInVisible(point1))
            {
                node.toggleEnabled();
                // The clicked node is the event source, so listeners can tell which layer changed.
                fireLayerEvent(new LayerControlEvent(node, LayerControlEvent.LAYER_VISIBLE_EVENT));
            }
            else if (node instanceof FeatureLayerNode)
            {
                FeatureLayerNode fln = (FeatureLayerNode)node;
                FeatureLayer layer = fln.getLayer();

                if (fln.isClickInAutoLabel(point1))
                {
                    layer.setAutoLabel(!layer.isAutoLabel());
                    fireLayerEvent(new LayerControlEvent(fln, LayerControlEvent.LAYER_AUTOLABEL_EVENT));
                }
                else if (fln.isClickInSelectable(point1))
                {
                    layer.setSelectable(!layer.isSelectable());
                    fireLayerEvent(new LayerControlEvent(fln, LayerControlEvent.LAYER_SELECTABLE_EVENT));
                }
            }

            // Repaints the clicked row at once so the toggled check box shows without waiting for
            // a queued repaint.
            tree.paintImmediately(bounds);
        }
    }

    public void mouseEntered(MouseEvent mouseevent) { }


    public void mouseExited(MouseEvent mouseevent) { }


    public void mousePressed(MouseEvent mouseevent) { }


    public void mouseReleased(MouseEvent mouseevent) { }


    public void mouseDragged(MouseEvent mouseevent) { }


    public void mouseMoved(MouseEvent mouseevent) { }


    public void actionPerformed(ActionEvent actionEvent)
    {
       //  Map button commands to layer control events

       if (actionEvent.getActionCommand().equalsIgnoreCase(m_rb.getString("text_up")))
          fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYER_MOVE_UP_EVENT));
       else if (actionEvent.getActionCommand().equalsIgnoreCase(m_rb.getString("text_down")))
          fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYER_MOVE_DOWN_EVENT));
       else if (actionEvent.getActionCommand().equalsIgnoreCase(m_rb.getString("text_apply")))
          fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYER_APPLY_EVENT));
       else if (actionEvent.getActionCommand().equalsIgnoreCase(m_rb.getString("common_ok")))
          fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYER_OK_EVENT));
       else if (actionEvent.getActionCommand().equalsIgnoreCase(m_rb.getString("common_cancel")))
          fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYER_CANCEL_EVENT));
       else if (actionEvent.getActionCommand().equalsIgnoreCase(m_rb.getString("text_add")))
          fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYER_ADD_EVENT));
       else if (actionEvent.getActionCommand().equalsIgnoreCase(m_rb.getString("text_edit")))
          fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYER_EDIT_EVENT));
       else if (actionEvent.getActionCommand().equalsIgnoreCase(m_rb.getString("text_remove")))
          fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYER_REMOVE_EVENT));
       else if (actionEvent.getActionCommand().equalsIgnoreCase(m_rb.getString("text_display")))
          fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYER_DISPLAY_EVENT));
       else if (actionEvent.getActionCommand().equalsIgnoreCase(m_rb.getString("text_theme")))
          fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYER_THEME_EVENT));
       else if (actionEvent.getActionCommand().equalsIgnoreCase(m_rb.getString("text_label")))
          fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYER_LABEL_EVENT));

    }


    public void valueChanged(TreeSelectionEvent treeselectionevent)
    {
        // Every tree node is cast to LayerControlNode; a selected root has no parent and fires
        // nothing.
        LayerControlNode node = (LayerControlNode)treeselectionevent.getPath().getLastPathComponent();
        LayerControlNode parent = (LayerControlNode)node.getParent();
        if (parent != null)
        {
           //  Return location of node in parents collection and layers pane collection
         
           int localIndex=-1;
           int userIndex =-1;
           
           //  A layer node is reported by its own index with no local index;
           //  any other node reports its own index as the local index and
           //  its parent's index under the root as the user index
           
           if ((node instanceof FeatureLayerNode) || (node instanceof AnalysisLayerNode))
           { 
              // Example: with a layer at index 2 under the root and a theme child at index 1 under
              // it, selecting the layer reports user index 2 and local index -1, and selecting the
              // theme reports local index 1 and user index 2.
              userIndex = parent.getIndex(node);
           }   
           else   
           {   
              localIndex = parent.getIndex(node);
              //  Get index from model root to nodes parent
              LayerControlNode topRoot = (LayerControlNode)node.getRoot();
              // getIndex gives the parent's position among the root's direct children, or -1 if
              // the parent is not one of them.
              userIndex = topRoot.getIndex(parent);
           }
           LayerSelectionEvent event = new LayerSelectionEvent(node,userIndex,localIndex);
           fireLayerEvent(event);

        }
    }

    // Unspecified changes are ignored; all others are reported as external changes

    public void layersChange(LayersChangeEvent layerschangeevent)
    {
        if(layerschangeevent.getEventName() == "Unspecified")
           return;
        fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYERS_CHANGED_EXTERNAL));
    }

    public void themeListChanged(ThemeListEvent t)
    {
        fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYERS_CHANGED_EXTERNAL));
    }

    public void themeListChanged(LabelThemeListEvent t)
    {
        fireLayerEvent(new LayerControlEvent(this, LayerControlEvent.LAYERS_CHANGED_EXTERNAL));
    }


    // notify all registered listeners of a layer control event

    protected void fireLayerEvent(LayerControlEvent layerControlEvent) {
        Vector listeners;
        synchronized(this) {
            if(m_listeners == null)
                return;
            // Cloning under the lock lets listeners add or remove themselves during dispatch
            // without disturbing this loop, and keeps the callbacks outside the lock.
            listeners = (Vector)m_listeners.clone();
        }
        for(int i = 0; i < listeners.size(); i++)
            ((LayerControlListener)listeners.elementAt(i)).onLayerControlChange(layerControlEvent);

    }
}
