package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.MapMouseListener;
import com.zalberio.beans.vmapj.MapPainter;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.MapJ;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.UnitFactory;
import com.zalberio.unit.UnitUtil;
import com.zalberio.util.DoublePoint;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * RulerMapTool allows a user to measure distances on a map.
 * The user clicks at each point along the path and double-clicks to finish
 * the measurement. The distance is calculated and presented to the user. Several of the
 * properties of RulerMapTools are bound, so in general it is always a good idea
 * to set non-default properties of a RulerMapTool before a user is given use
 * of the tool. This is to prevent "lost work" that might occur as a result of
 * a property change while the user is working with the RulerMapTool.
 */
public class RulerMapTool extends AbstractConstrainedAction implements LayersChangeListener,
                                                                       MapTool,
                                                                       MapMouseListener,
                                                                       KeyListener,
                                                                       MapPainter,
                                                                       PropertyChangeListener,
                                                                       Serializable {
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");

    /** The distance calculation method */

    public static final int CARTESIAN_METHOD = 0;
    public static final int SPHERICAL_METHOD = 1;

    /**
     * Indexed by the calculation method constant, so CARTESIAN_METHOD must stay 0 and
     * SPHERICAL_METHOD 1 to pick the matching title.
     */
    private static final String[] DISTANCE_WINDOW_TITLES = { m_rb.getString("Distance"),
                                                             m_rb.getString("Spherical_Distance") };

    /** The tool's selected state */
    protected boolean m_bSelected = false;

    /** The tool's cursor */
    protected Cursor m_cursor = new Cursor(Cursor.DEFAULT_CURSOR);

    /** The tool's icon (as seen on the button in normal state) */
    protected Icon m_originalIcon = null;

    /** The tool's icon (depressed state) */
    protected Icon m_selectedIcon = null;

    /** True if the mouse is being dragged. */
    protected boolean m_bDragged = false;

    /** True if the first rubberband has not been active */
    protected boolean m_bFirstRubberband = true;

    /** Store current rubberbands here */
    protected Vector m_rubberbands = new Vector();

    /** The current rubberband */
    protected RulerRubberband m_rubberband = null;

    /** The display unit */
    protected LinearUnit m_linearUnit = LinearUnit.meter;

    /** The current computed distance */
    protected double m_distance = 0.0d;

    /** The current total computed distance of multiple rubber bands */
    protected double m_totalDistance = 0.0d;

    /** The current display unit abbreviation */
    protected String m_unitAbbrev = null;

    /** The current calculation method (CARTESIAN or SPHERICAL) */
    protected int m_calcMethod = CARTESIAN_METHOD;

    /** Whether or not the distance window should be displayed (Default TRUE). */
    protected boolean m_bDistanceWindowVisible = true;

    /** Whether or not the distance window should be moved to the front (Default TRUE). */
    protected boolean m_bDistanceWindowToFront = true;

    /** The distance window */
    protected RulerFrame m_rulerFrame = new RulerFrame(DISTANCE_WINDOW_TITLES[CARTESIAN_METHOD]);

    /**
     * Instantiate a RulerMapTool object
     */
    public RulerMapTool() {
        // Assign the icon
        m_originalIcon = IconHelper.create("/images/distance.gif", this.getClass());
        m_selectedIcon = IconHelper.create("/images/distances.gif", this.getClass());
        putValue(SMALL_ICON, m_originalIcon);

        // Assign the short description
        putValue(SHORT_DESCRIPTION, m_rb.getString("Ruler"));

        // catch PropertyChange events to track the m_rulerFrame and the m_linearUnit
        this.addPropertyChangeListener(m_rulerFrame);

        // Default the measure tool's ruler window to hidden.      
        m_rulerFrame.setVisible(false);
        // The tool starts disabled; layersChange enables it once the map has at least one layer.
        setEnabled(false);
    }

    /**
     * Set the units in which distances should be reported
     * @param value The distance units
     */
    public void setDistanceUnit(LinearUnit value) {
        // Throws NullPointerException on a null value, so a null unit can only arrive through
        // another path. The old value is a fresh unit built from the current unit's index, so
        // listeners get a separate object from the new value.
        if (!m_linearUnit.equals(value)) {
            LinearUnit oldValue = UnitFactory.createLinearUnit(UnitUtil.getLinearUnitIndex(m_linearUnit));
            m_linearUnit = value;
            this.firePropertyChange("distanceUnit", oldValue, m_linearUnit);
        }
    }

    /**
     * Retrieve the units in which distances should be reported
     * @return the default unit type
     */
    public LinearUnit getDistanceUnit() {
        return m_linearUnit;
    }

    /**
     * Selects this measurement tool.
     * This should not be called by the developer as the setSelectedAction
     * on the MapTools object handles this. The only reason that this is
     * public is so that the bean, when dropped onto a proper MapTools container,
     * can register itself with the MapTools object and thus have it's
     * various properties handled by the MapTools objects. Also, this may
     * get called when the developer calls the setSelectedAction method on
     * their MapTools object.
     *
     * @param aBool <CODE>true</CODE> if the measurement tool has been selected, <CODE>false</CODE> if it hasn't.
     */
    public void setSelected(boolean aBool) throws PropertyVetoException {
        // Change the value
        fireVetoableChange("Selected", m_bSelected, aBool);
        // Only reached if no listener vetoed; a veto throws before the state or icon changes.
        m_bSelected = aBool;

        // Set the icon
        if (m_bSelected) {
            putValue(SMALL_ICON, m_selectedIcon);
        } else {
            putValue(SMALL_ICON, m_originalIcon);
        }

        // Fire a notification
        firePropertyChange("Selected", new Boolean(!aBool), new Boolean(aBool));

        // Show / hide the distance window if we are supposed to
        if (isDistanceWindowVisible()) {
            // When the window is meant to be shown, it follows the selection: shown while
            // selected, hidden otherwise.
            m_rulerFrame.setVisible(m_bSelected);
        }
    }

    /**
     * This method is used to indicate that the measurement tool is selected.
     * This property is used to make a tool the active tool within a list of tools, typically
     * within the context of a toolbar or pick-list.
     *
     * @return <CODE>true</CODE> if the tool is currently selected, <CODE>false</CODE> otherwise.
     */
    public boolean isSelected() {
        return m_bSelected;
    }

    /**
     * Set the Cursor to be used when interacting with a VisualMapJ
     * @param value The new Cursor
     */
    public void setCursor(java.awt.Cursor value) {
        m_cursor = value;
    }

    /**
     * Retrieve the Cursor used when interacting with a VisualMapJ
     * @return The Cursor
     */
    public java.awt.Cursor getCursor() {
        return m_cursor;
    }

    /**
     * Set the flag specifying whether or not to show the ruler display window
     * @param value True if the window should be shown, false otherwise
     */
    public void setDistanceWindowVisible(boolean value) {
        boolean old = m_bDistanceWindowVisible;
        m_bDistanceWindowVisible = value;
        firePropertyChange("DistanceWindowVisible", new Boolean(old), new Boolean(m_bDistanceWindowVisible));
    }

    /**
     * Retrieves the flag specifying whether or not to show the ruler display window
     * @return True if the window should be shown, false otherwise
     */
    public boolean isDistanceWindowVisible() {
        return m_bDistanceWindowVisible;
    }

    /**
     * Set the flag specifying whether or not the window should be brought forward
     * @param value True if the window should be brought to the front
     */
    public void setDistanceWindowToFront(boolean value) {
        boolean old = m_bDistanceWindowToFront;
        m_bDistanceWindowToFront = value;
        firePropertyChange("DistanceWindowToFront", new Boolean(old), new Boolean(m_bDistanceWindowToFront));
    }

    /**
     * Retrieves the flag specifying whether or not the window should be brought forward
     * @return True if the window should be brought to the front
     */
    public boolean isDistanceWindowToFront() {
        return m_bDistanceWindowToFront;
    }

    /**
     * Set the distance calculation method
     * @param method the calculation method (CARTESIAN_METHOD or SPHERICAL_METHOD)
     * @exception PropertyVetoException thrown if method number is invalid
     */
    public void setCalculationMethod(int method) throws PropertyVetoException {
        // Any value outside 0..1 is vetoed, which keeps DISTANCE_WINDOW_TITLES indexing in range.
        // Unlike setSelected, no veto listeners are consulted and no property change is fired.
        if (method < CARTESIAN_METHOD || method > SPHERICAL_METHOD) {
            throw new PropertyVetoException(m_rb.getString("calculation_method_not_valid"),
                                            new PropertyChangeEvent(this,
                                                                    "CalculationMethod",
                                                                    new Integer(m_calcMethod),
                                                                    new Integer(method)));
        }
        
        m_calcMethod = method;
        
        // update distance window titles
        m_rulerFrame.setTitle(DISTANCE_WINDOW_TITLES[m_calcMethod]);
    }

   /**
    * Retrieves the distance calculation method
    * @return int calculation method (CARTESIAN_METHOD or SPHERICAL_METHOD)
    */
    public int getCalculationMethod() {
        return m_calcMethod;
    }

    /**
     * Retrieves the frame displaying the ruler readings
     */
    public JFrame getRulerFrame() {
        return m_rulerFrame;
    }

    public void actionPerformed(ActionEvent ae) {
        try {
            // Toggles the selection; a veto from setSelected is swallowed, so the selection stays
            // as it was.
            setSelected(!isSelected());
        } catch (Exception e) {
            // do nothing
        }
    }

    /* Start methods required by MapMouseListener ------ */
    public void mouseClicked(MapMouseEvent evt) {
        // If it wasn't a right mouse button click
        if (!evt.isMetaDown()) {
            if (m_bDistanceWindowToFront) {
                m_rulerFrame.toFront();
            }

            // The first click of a measurement only creates a placeholder rubberband. It is never
            // added to the list, so it adds no distance.
            if (m_bFirstRubberband) {
                m_bFirstRubberband = false;
                m_rubberband = new RulerRubberband();
            } else {
                // send a final stretch before adding
                this.handleStretch(evt);

                // add it to the list of rubberbands
                m_rubberbands.addElement(m_rubberband);
            }

            // If it's a single click
            if (evt.getClickCount() == 1) {
                // If the distance window is supposed to be visible and it isn't
                if (isDistanceWindowVisible() && !m_rulerFrame.isVisible()) {
                    m_rulerFrame.setVisible(true);
                }

                // setup the new rubberband
                m_rubberband = new RulerRubberband();
                // Each single click anchors a new segment at the click point. The following moves
                // stretch it, and the next click finalizes it into m_rubberbands.
                m_rubberband.initializePoints(evt.getDoublePoint());
            } else {
                // A double-click also arrives after its own single click, so the last segment was
                // added above before this reset. If the source is not a VisualMapJ, the exception
                // fires after m_bFirstRubberband is reset but before the list is cleared.
                m_bFirstRubberband = true;
                Object o = evt.getSource();

                if (o instanceof VisualMapJ) {
                    this.cleanup((VisualMapJ)o);
                } else {
                    throw new IllegalArgumentException();
                }

                // reset for next measurement
                m_rubberbands.removeAllElements();
                m_rubberband = null;
            }
        }
    }

    public void mouseEntered(MapMouseEvent evt) {
        // do nothing
    }

    public void mouseExited(MapMouseEvent evt) {
        // do nothing
    }

    public void mousePressed(MapMouseEvent evt) {
        // do nothing
    }

    public void mouseReleased(MapMouseEvent evt) {
        // do nothing
    }

    public void mouseDragged(MapMouseEvent evt) {
        // If it wasn't a right mouse button click
        if (!evt.isMetaDown() && (m_rubberband != null)) {
            handleStretch(evt);
        }
    }

    public void mouseMoved(MapMouseEvent evt) {
        // If it wasn't a right mouse button click
        if (!evt.isMetaDown() && (m_rubberband != null)) {
            handleStretch(evt);
        }
    }

    /* end methods needed by MapMouse interface  */

    /* Begin methods needeed by MapPainter interface  */
    public void paintOnMap(Graphics g) {

        int nRubberbands = m_rubberbands.size();

        // If there are rubberbands to paint
        for (int i = 0; i < nRubberbands; i++) {
            RulerRubberband rubberband = (RulerRubberband) m_rubberbands.elementAt(i);

            if (rubberband != null) {
                rubberband.drawCurrent(g);
            }
        }

        // If there is a rubberband to paint
        if (m_rubberband != null) {
            m_rubberband.drawCurrent(g);
        }
    }

    /* end methods needed by MapPainter interface  */


    /* Begin Keyboard methods */
    public void keyTyped(KeyEvent keyEvent) {
        // do nothing
    }

    public void keyPressed(KeyEvent keyEvent) {
        // do nothing
    }

    /** Listen for ESC key */
    public void keyReleased(java.awt.event.KeyEvent evt) {
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
            Object o = evt.getSource();

            if (o instanceof VisualMapJ) {
                VisualMapJ vmj = (VisualMapJ) o;
                m_bFirstRubberband = true;

                this.cleanup(vmj);

                // reset for next measurement
                m_rubberbands.removeAllElements();
                m_rubberband = null;

                // repaint
                vmj.repaint(false);
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    /* End Keyboard Methods */

    /**
     * Uses the current stretch point and the anchor point to compute the map
     * distance from one point to the other, and fires a "Distance" property
     * change so the distance display can be updated.
     */
    protected void handleStretch(MapMouseEvent evt) {
        // grab the source object
        Object o = evt.getSource();

        // Make sure it's a visual map object
        if (!(o instanceof VisualMapJ)) {
            throw new IllegalArgumentException(m_rb.getString("Invalid_source_object") + " " + o.toString());
        }

        // Get the visual map object
        VisualMapJ vmj = (VisualMapJ) o;

        // Interrupt any renderer threads
        vmj.interruptRenderer();

        // Update the rubberband position
        m_rubberband.updatePointsOnStretch(evt.getDoublePoint());

        // Calculate the distance
        MapJ mapj = vmj.getMapJ();

        // A failed transform or distance call is logged only. The segment then keeps its previous
        // distance and the display is still refreshed.
        try {
            // convert rubberband pixels anchor and stretch point to spatial points
            DoublePoint anchorPoint = mapj.transformScreenToNumeric(m_rubberband.getAnchorPt());
            DoublePoint stretchPoint = mapj.transformScreenToNumeric(m_rubberband.getStretchedPt());
    
            // compute the new distance and set it on the rubber band in the map's units
            switch (getCalculationMethod()) {
                case CARTESIAN_METHOD:
                    m_distance = mapj.cartesianDistance(anchorPoint, stretchPoint);
                break;
                case SPHERICAL_METHOD:
                    m_distance = mapj.sphericalDistance(anchorPoint, stretchPoint);
                 break;
            }

            m_rubberband.setDistance(m_distance);
        }
        
        catch (Exception exp) {
            exp.printStackTrace();
        }

        // get the latest distances from the rubberband
        double lastDist = m_rubberband.getDistance();
        // The total covers finished segments only. The live segment is added separately below,
        // e.g. segments of 100 and 50 with 30 live give a total of 180 and a current distance of
        // 30.
        double totalDist = computeTotalDistance();
  
        // get the distance units and compute the converted distance
        LinearUnit lu = getDistanceUnit();

        // With no unit set, distances stay in map units and only the abbreviation comes from the
        // map.
        if (lu != null) {    
            // convert the distance from the map units to the ruler units
            m_distance = lu.convert(lastDist, mapj.getDistanceUnits());
            // Both values are converted from the map's distance units into the display unit.
            m_totalDistance = lu.convert(totalDist + lastDist, mapj.getDistanceUnits());
    
            // get the units abbreviation
            m_unitAbbrev = lu.getAbbreviation();
        } else {
            m_unitAbbrev = mapj.getDistanceUnits().getAbbreviation();
        }

        // fire a property change event to update the distance text field
        firePropertyChange("Distance", null, null);

        // refresh the map
        vmj.repaint(false);
    }

    /**
     * @return the current distance in the units set using setDistanceUnit.
     */
    public double getDistance() {
        return m_distance;
    }

    /**
     * Computes and returns the total distance in the ruler's source distance units.
     * The source units may not be the same units as the getDistanceUnit() since this
     * is only the ruler's best guess as to what the user would think the source units
     * are for performing the conversion on the ruler distances.
     */
    protected double computeTotalDistance() {
        double totalDist = 0.0d;
        int nRubberbands = m_rubberbands.size();

        for (int i = 0; i < nRubberbands; i++) {
            // Segment distances are stored in map units, so the sum is in map units too.
            totalDist = totalDist + ((RulerRubberband) m_rubberbands.elementAt(i)).getDistance();
        }

        return totalDist;
    }

    /**
     * @return the total distance in the units set using setDistanceUnit.
     */
    public double getTotalDistance() {
        return m_totalDistance;
    }

    /**
     * @return the distance unit's abbreviation if a distance unit is set,
     * otherwise the map's abbreviation.
     */
    public String getUnitAbbreviation() {
        return m_unitAbbrev;
    }

    /**
     * Clears the distance values on the ruler display.
     */
    private void cleanup(VisualMapJ vmj) {
        // Only the current distance is reset; m_totalDistance and m_unitAbbrev keep their last
        // values.
        m_distance = 0.0d;

        // fire a property change event to update the distance text field
        firePropertyChange("Distance", null, null);
    }
    /**
     * LayersChangeListener method
     */
    public void layersChange(LayersChangeEvent event) {
        // The event source is assumed to be a MapJ; any other source throws ClassCastException.
        setEnabled(((MapJ) event.getSource()).getLayers().size() > 0);
    }

    /**
     * PropertyChange method used to catch MapTools unit changes and recognizes
     * the "units" property. The units property is the accepted means of 
     * deciding on the map units to set within a MapTools object.
     */
    public void propertyChange(PropertyChangeEvent event) {
        String propName = event.getPropertyName();

        try {
        // if the units have changed, convert the distance value
        if (propName != null && propName.equalsIgnoreCase("units")) {
            Object unit = event.getNewValue();
            
            if (unit != null && unit instanceof LinearUnit) {
                LinearUnit newUnit = (LinearUnit) unit;
                
                // update the total distance with the new converted distance
                m_totalDistance = newUnit.convert(m_totalDistance, m_linearUnit);
                
                // set the new distance unit
                m_linearUnit = newUnit;
                m_unitAbbrev = m_linearUnit.getAbbreviation();
        
                // fire a property change event to update the distance text field
                firePropertyChange("Distance", null, null);
            }
        }
        }
        catch (Exception exp) {
            // something bad happened w/ the unit conversion
        }
    }    
}
