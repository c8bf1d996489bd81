package com.zalberio.beans.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A listener that can respond when an item has been double-clicked.
 */
public class DoubleClickListener extends MouseAdapter
{
    // overridden MouseAdapter method
    public void mouseClicked(MouseEvent e)
    {
        // Only an exact click count of 2 counts; a third click in the same burst does not fire
        // again.
        if (e.getClickCount() == 2)
            mouseDoubleClicked(e);
    }

    /**
     * Override this method to handle the double-click.
     */
    public void mouseDoubleClicked(MouseEvent e) {}
}
