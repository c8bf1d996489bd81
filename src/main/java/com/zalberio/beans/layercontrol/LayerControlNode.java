/*
 * Base tree node for the layer control that holds a user object and the first rectangle set for
 * its visibility check box, which click handling tests row-relative points against. Visibility
 * reads and toggles the enabled flag of the user object's visibility constraints, and subclasses
 * override the name, auto label, selectable and icon defaults.
 */
package com.zalberio.beans.layercontrol;

import com.zalberio.util.VisibilityConstrained;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base tree node of the layer control.
 *
 */
public class LayerControlNode extends DefaultMutableTreeNode {

    private Rectangle m_rectVisible;

    public LayerControlNode()
    {
        super();
    }

    public LayerControlNode(Object userObject)
    {
        super(userObject);
    }

    public boolean isClickInVisible(Point p)
    {
        // Needs setVisibleBounds to have run first, since the rectangle is null until then.
        return m_rectVisible.contains(p);
    }

    // name shown for this node; empty unless a subclass provides one

    public String getName()
    {
        return "";
    }

    public void setVisibleBounds(Rectangle bounds)
    {
        // The first bounds win and later calls are ignored.
        if (m_rectVisible == null)
            m_rectVisible = bounds;
    }

    protected boolean isEnabled()
    {
        return ((VisibilityConstrained)getUserObject()).getVisibilityConstraints().isEnabled();
    }

    protected void toggleEnabled()
    {
        ((VisibilityConstrained)getUserObject()).getVisibilityConstraints().setEnabled(!isEnabled());
    }

    protected boolean isAutoLabel()
    {
        return false;
    }

    protected boolean isSelectable()
    {
        return false;
    }

    protected Icon getIcon()
    {
        return null;
    }
}
