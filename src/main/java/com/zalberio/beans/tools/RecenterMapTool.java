/*
 * On a mouse click from a VisualMapJ source, this tool converts the screen point to numeric map
 * coordinates, makes it the new map center and repaints. As an action it toggles a selected state
 * that swaps the small icon between two images. The other mouse callbacks do nothing.
 */
package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.MapMouseListener;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.util.ResourceBundle;

import javax.swing.Icon;

/* Tool which recenters the map upon mouseclick */	

public class RecenterMapTool extends AbstractConstrainedAction implements MapTool, MapMouseListener, Serializable {
	public RecenterMapTool () {
		m_originalIcon = IconHelper.create ("/images/recenter.gif", getClass ());
		m_selectedIcon = IconHelper.create ("/images/recenters.gif", getClass ());
		putValue (SMALL_ICON, m_originalIcon);
		putValue (SHORT_DESCRIPTION, m_rb.getString ("Recenter"));
	}

	/* MapTool methods */
	public void setSelected (boolean bState) throws PropertyVetoException {
		// A listener may veto here; the exception then leaves the state and icon unchanged.
		fireVetoableChange ("Selected", m_bSelected, bState);
		m_bSelected = bState;
		if (bState)
			putValue (SMALL_ICON, m_selectedIcon);
		else
			putValue (SMALL_ICON, m_originalIcon);
		// The old value is taken as the negation of the new one, so the event reports a change
		// even when the state was already bState.
		firePropertyChange ("Selected", new Boolean (!bState), new Boolean (bState));
	}

	public boolean isSelected () {
		return m_bSelected;
	}
	
	public void setCursor (Cursor c) {
		m_cursor = c;
	}

	public Cursor getCursor () {
		return m_cursor;
	}

	// Java Bean Action method
	public void actionPerformed (ActionEvent e) {
		try {
			// Toggles the selection; a vetoed change is dropped silently.
			setSelected (!isSelected ());
		} catch (Exception pe) {
		}
	}

	public void mouseClicked (MapMouseEvent e) {
		if (e.isMetaDown ())
			return;

		Object source = e.getSource ();
		if (source instanceof VisualMapJ) {
			VisualMapJ vmj = (VisualMapJ)source;
			vmj.interruptRenderer ();
			MapJ map = vmj.getMapJ ();
			
			DoublePoint anchor = e.getDoublePoint ();
			try {
				// The click arrives in screen pixels, while the center is set in numeric
				// coordinates, so the point is transformed first.
				DoublePoint numericAnchor = map.transformScreenToNumeric (anchor);
				map.setCenter (numericAnchor);
			} catch (Exception exp) {
				exp.printStackTrace ();
			}
			// The repaint runs even when recentering failed.
			vmj.repaint ();
		}
		else {
		    throw new IllegalArgumentException ();
		}
	}

	public void mousePressed (MapMouseEvent e) {}
	public void mouseReleased (MapMouseEvent e) {}
	public void mouseEntered (MapMouseEvent e) {}
	public void mouseExited (MapMouseEvent e) {}
	public void mouseDragged (MapMouseEvent e) {}
	public void mouseMoved (MapMouseEvent e) {}
	
	/* End of MapTool methods */
	
	protected Cursor m_cursor = new Cursor (Cursor.DEFAULT_CURSOR);
	private static final ResourceBundle m_rb = ResourceBundle.getBundle ("com.zalberio.beans.tools.MapToolsStrings");
	protected boolean m_bSelected = false;
	protected Icon m_originalIcon = null;
	protected Icon m_selectedIcon = null;
}
