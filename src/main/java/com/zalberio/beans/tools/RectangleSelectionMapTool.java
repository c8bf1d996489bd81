/*
 * Lets the user drag a rectangle on the map and selects the features that the rectangle covers in
 * each selectable feature layer. mousePressed anchors the rubberband, mouseDragged stretches it
 * and repaints, and paintOnMap draws it; keyReleased can set an abort flag in between.
 * mouseReleased converts the corners to map coordinates and runs the search layer by layer. The
 * coordinate type decides whether a layer is searched with a numeric rectangle or with a region
 * built from the four transformed screen corners. Changed layers are gathered in m_modifiedLayers
 * and reported in one selection event, and the rectangle can also be stored on an annotation
 * layer.
 */
package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseEvent;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.util.RewindableFeatureSet;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.FeatureFactory;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.MapJ;
import com.zalberio.mapj.Selection;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;

/**
 * Select features inside a specified rectangle.
 */
public class RectangleSelectionMapTool extends ConfiningSelectionMapTool implements LayersChangeListener
    {
    // 0 = map coordinates, 1 = screen coordinates
    protected int                 m_coordinateType = 1;
    /**
     * Set only after at least one drag since the press, so a press and release without movement
     * selects nothing.
     */
    protected boolean             m_bDragged       = false;
    /**
     * Set by Esc in keyReleased and reset by the next press.
     */
    protected boolean             m_bAbort          = false;
    protected RectangleRubberband m_rubberband= new RectangleRubberband();

    /**
     * Initialize the tool.
     */
    public RectangleSelectionMapTool()
        {
        m_originalIcon = IconHelper.create("/images/rectangle.gif", this.getClass());
        m_selectedIcon = IconHelper.create("/images/rectangles.gif", this.getClass());
        putValue(AbstractAction.SMALL_ICON, m_originalIcon);
        putValue(AbstractAction.SHORT_DESCRIPTION, m_rb.getString("Rectangle_Selection"));
        
        // Stays disabled until layersChange sees a map with at least one layer.
        setEnabled(false);
        }

    /**
     * Response to 'mouse pressed' event. Collects anchor point.
     */
    public void mousePressed(MapMouseEvent evt)
        {
        // Every mouse handler here ignores meta-down events, so such a press never starts a
        // rectangle.
        if (evt.isMetaDown())
            return;

        m_bAbort = false;
        // Holding Shift keeps the existing selection and adds to it; without Shift, the selections
        // the search touches are cleared first.
        m_bClearFeatures = !evt.isShiftDown();
        VisualMapJ vmj = (VisualMapJ) evt.getSource();
        // Any rendering in progress is stopped before the rubberband is tracked.
        vmj.interruptRenderer();
        // All tracker points start at the press point, so the rectangle has zero size until the
        // first drag.
        m_rubberband.initializePoints(evt.getDoublePoint());
        // The map component takes focus, so later key events such as Esc go to it.
        vmj.requestFocus();
        }

    /**
     * Response to 'mouse released' event. Performs the select based on the
     * active selection mode.
     */
    public void mouseReleased(MapMouseEvent evt)
        {
        if (evt.isMetaDown())
            return;

        // A plain click without a drag does nothing on release.
        if (!m_bDragged)
            {
            return;
            }

        m_bDragged = false;
        VisualMapJ vmj = (VisualMapJ) evt.getSource();
        if (m_bAbort)
            {
            // An aborted drag only repaints to erase the rubberband; no search runs and no event
            // fires.
            vmj.repaint(false);
            return;
            }

        // Each release reports only the layers that this release changed.
        m_modifiedLayers.removeAllElements();
        vmj.interruptRenderer();
        // The release point becomes the final corner, even if it differs from the last dragged
        // point.
        m_rubberband.updatePointsOnStretch(evt.getDoublePoint());
        MapJ map = vmj.getMapJ();
        FeatureSet searchedFS = null;
        try
            {
            // Both corners are converted from screen pixels to numeric map coordinates; map mode
            // searches the rectangle built from them.
            DoublePoint anchorPoint = map.transformScreenToNumeric(m_rubberband.getAnchorPt());
            DoublePoint stretchPoint = map.transformScreenToNumeric(m_rubberband.getStretchedPt());
            DoubleRect rect = new DoubleRect(anchorPoint, stretchPoint);                         
            QueryParams qp = null;
            double [] coords = new double [8];
            // coords holds four x,y pairs that describe the rectangle's outline; it feeds the
            // screen-mode region and the annotation feature.
            if (m_coordinateType == 0)
                {
                coords = calcMapCoords(rect);
                }
            else
                {
                coords = calcScreenCoords(map, m_rubberband.getAnchorPt(), m_rubberband.getStretchedPt());
                }
            // Only feature layers are visited. currentLayerNumber counts every visited layer,
            // including skipped ones, and gives the position used in FIRST mode.
            Iterator i = map.getLayers().iterator(LayerType.FEATURE);
            // If we're in "first" mode, we use this to determine when to stop looking throught the layers.
            int firstLayerNumberWithSelection = -1;
            int currentLayerNumber = 0;
            while (i.hasNext())
                {
                FeatureLayer l = (FeatureLayer) i.next();
                // The annotation layer that holds this tool's own rectangles is never searched.
                if (l.getName().equals(LAYER_NAME))
                    {
                    currentLayerNumber++;
                    continue;
                    }
                if (l.isSelectable())
                    {
                    // if this layer is not one of the layers selectable retrieve,
                    // deselect from it anyway to make sure it doesn't have anything selected     
                    if (this.isLayerSkippable(l))
                        {
                         // Skippable layers are not searched, but without Shift their old
                         // selection is still cleared. Such a layer counts as modified only if
                         // clearing changed something.
                         if (m_bClearFeatures)
                         	{
                         	if (this.cleanupLayerSelection(l))
                         		m_modifiedLayers.addElement(l);
                         	}
                        }
                    else
                        {
                        searchedFS = null;

                        Vector columns = new Vector();
                        qp = new QueryParams(true, true, true, false, false, m_searchType);
                        if (m_coordinateType == 0)
		                    searchedFS = l.searchWithinRectangle(columns, rect, qp);
                        else
                        	{
                	        // Screen mode searches a region made from the four separately
                	        // transformed screen corners instead of the axis-aligned numeric
                	        // rectangle.
                	        searchedFS = l.searchWithinRegion(columns, map.getFeatureFactory().createRegion(coords, null, null, null, null).getGeometry(), qp);
                	   		}                  
                        // Did we find anything inside our area?
                        if (searchedFS != null)
                            {               
                            // Theme type 2 leaves the layer's selection theme untouched. Type 0
                            // derives a rendition from the found features, and any other value
                            // uses the override rendition.
                            if (SelectionMapTool.m_selectionThemeType != 2)
                                {
                                Rendition r;
                                if (SelectionMapTool.m_selectionThemeType == 0)
                                    {
                                    // Theme type is "like" selection 
                                    // then ensure the featureset is in memory
                                    // so we can compute the default selection theme
                                    if (!searchedFS.isRewindable()) 
	                                	{	                                    
	                                    // Computing the default theme reads the features, so a
	                                    // one-pass set is wrapped so that selection.add can read
	                                    // it again.
	                                    searchedFS = new RewindableFeatureSet(searchedFS);                                	   
	                                    }
                                    r = computeDefaultThemeRendition(searchedFS);
                                    }
                                else
                                    {
                                    // Theme type is "override"
                                    r = computeOverrideThemeRendition();
                                    }
                                // Update the selection theme with the rendition which we just
                                // created.
                                updateSelectionTheme(l, r);
                                }
                                
                            // Update the selection accordingly.
                            SelectionTheme st = getSelectionTheme(l);
                            // Without a selection theme on the layer, nothing is added, but the
                            // FIRST-mode check below still runs.
                            if (st != null)
                                {                                    
                                Selection selection = st.getSelection();                                
                                // if m_bClearFeatures is true, clear the selection (it likely 
                                // includes only the previously selected features)                                
                                boolean result = false;
                                if (m_bClearFeatures)
                                    {                                       
                                    // result is OR-ed, so the layer counts as modified if either
                                    // clearing or adding changed the selection.
                                    result |= selection.clear();
                                    }
                                if (SelectionMapTool.m_selectionMode == SelectionMode.FIRST && !searchedFS.isRewindable()) 
		                        	{		                        	
		                        	// In FIRST mode the set must be read again after add, so it is
		                        	// wrapped to allow rewinding.
		                        	searchedFS = new RewindableFeatureSet(searchedFS);	                        	 
		                        	}
                                result |= selection.add(searchedFS);                                
                                if (result) 
                                	m_modifiedLayers.addElement(l);
                                }
                            // Have we found our first set of selectable features?
                            if ((SelectionMapTool.m_selectionMode == SelectionMode.FIRST))
                                {
                                // Rewinding undoes the read done by add, so the emptiness test
                                // sees the set from its start.
                                searchedFS.rewind();                                
                                if (!isFeatureSetEmpty(searchedFS))
                                    firstLayerNumberWithSelection = currentLayerNumber;                                    
                                }
                             // Each found set is disposed after use, and searchedFS is nulled so
                             // the exception handler does not dispose it a second time.
                             searchedFS.dispose();
                             searchedFS = null;
                            // If we're in "first" mode, we want to stop searching other layers?                            
                            if (firstLayerNumberWithSelection >= 0)
                                {
                                // In FIRST mode, once a layer yields features, later layers are
                                // not searched, and without Shift their selections are cleared.
                                // For example, if the second feature layer matches, cleanup runs
                                // after position 1.
                                if (m_bClearFeatures)
                                    this.cleanupLayerSelectionsAfterLayer(map.getLayers(), firstLayerNumberWithSelection);                                    
                                break; // stop looking at other layers
                                }
                            }
                        }
                    }
                // Every visited layer, selectable or not, advances the position.
                currentLayerNumber++;
                }
                // After the layer loop, the outline coords are added to the annotation layer from
                // prepAnnotationLayer when saving is on.
                if (m_bSaveAnnotation)
	                	updateAnnotationLayer(coords, map.getFeatureFactory(), prepAnnotationLayer(map));        
                // One event lists every layer changed by this release; it fires even when the list
                // is empty.
                m_support.fireSelectionEvent(m_modifiedLayers);
                                                                     
            }
            catch (Exception e)
                {
                // A failure stops processing of further layers. The current feature set is
                // disposed and the map is still repainted.
                e.printStackTrace();
                if (searchedFS != null)
                    {
                    try 
                    	{
                    	searchedFS.dispose();
                    	searchedFS = null;
                    	} catch (Exception ef) {}                    
                    }
                }
        // The repaint removes the rubberband and shows the new selection.
        vmj.repaint();
        }

    /**
     * Responsible to draw the rubberband while the mouse is draging.
     */
    public void mouseDragged(MapMouseEvent evt)
        {
        if (evt.isMetaDown())
            return;

        // After Esc, a further drag clears the dragged flag, so paintOnMap stops drawing the
        // rubberband and the release returns at once.
        if (m_bAbort)
            m_bDragged = false;
        else
            {
            m_bDragged = true;
            // The previous stretched point becomes the last point before the new position is
            // stored.
            m_rubberband.updatePointsOnStretch(evt.getDoublePoint());
            }

        VisualMapJ vmj = (VisualMapJ) evt.getSource();
        // Every drag event triggers a repaint so that paintOnMap redraws the rubberband at its new
        // position.
        vmj.repaint(false);
        }

    /**
     * Draw the current state of the rubberband.
     */
    public void paintOnMap(Graphics g)
        {
        // The rubberband is drawn only between the first drag and the release or abort.
        if (m_bDragged)
            m_rubberband.drawCurrent(g);
        }

    /**
     * Response to key release event. If <kbd>Esc</kbd>, aborts select.
     */
    public void keyReleased(KeyEvent e)
        {
        // Esc only sets the flag; the abort takes effect on the next drag or release.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            m_bAbort = true;
        }

    /**
     * Determines what coordinate type to use - map (0) or screen (1) coordinates.
     */
    public void setCoordinateType(int ct)
        {
        // Any value other than 0 means screen coordinates; for example, 5 becomes 1.
        if (ct == 0)
            m_coordinateType = ct;
        else
            m_coordinateType = 1;
        }

    /**
     * Returns current coordinate type.
     */
    public int getCoordinateType()
        {
        return m_coordinateType;
        }

    //Get the coordinates in the map reference plane
    private double[] calcMapCoords(DoubleRect rect)
        {
        // rect.get fills four x,y pairs into tempCoords. The copy keeps the first and last pairs
        // and swaps the second and third, so points A,B,C,D become A,C,B,D.
        double [] coords = new double[8];
        double [] tempCoords = new double[8];
        rect.get(tempCoords, 4);
        coords[0] = tempCoords[0];
		coords[1] = tempCoords[1];		
		coords[2] = tempCoords[4];
		coords[3] = tempCoords[5];		
		coords[4] = tempCoords[2];
		coords[5] = tempCoords[3];		
		coords[6] = tempCoords[6];
		coords[7] = tempCoords[7];	
		return coords; 
        }		
        
    private double[] calcScreenCoords(MapJ map,DoublePoint anchorPt, DoublePoint stretchPt)
        {
        double [] coords = new double[8];
        // corner1 and corner2 are the remaining screen corners, so coords runs anchor, corner1,
        // stretch, corner2 around the rectangle.
        DoublePoint corner1 = new DoublePoint(anchorPt.x, stretchPt.y);
        DoublePoint corner2 = new DoublePoint(stretchPt.x, anchorPt.y);
        try
            {        	        
        	DoublePoint geoAnchorPt = map.transformScreenToNumeric(anchorPt);
        	DoublePoint geoStretchPt = map.transformScreenToNumeric(stretchPt);
        	DoublePoint geoCorner1 = map.transformScreenToNumeric(corner1);
        	DoublePoint geoCorner2 = map.transformScreenToNumeric(corner2);          
			coords[0] = geoAnchorPt.x;
			coords[1] = geoAnchorPt.y;		
			coords[2] = geoCorner1.x;
			coords[3] = geoCorner1.y;		
			coords[4] = geoStretchPt.x;
			coords[5] = geoStretchPt.y;		
			coords[6] = geoCorner2.x;
			coords[7] = geoCorner2.y;	
			return coords; 
            }
        catch (Exception e)
            {
            // If any transform fails, the method returns null instead of coordinates.
            return null;
            }
        }        
        
    private void updateAnnotationLayer(double[] coords, FeatureFactory fact, FeatureLayer lyr) throws Exception
    	{
    	// When there is no annotation layer, nothing is stored.
    	if (lyr==null)
    		return;    	
    	// Without Shift, earlier annotation rectangles are removed first, so only the newest
    	// remains.
    	if (m_bClearFeatures)
    		clearAnnotationFeatures(lyr);
    	Rendition r = new RenditionImpl();
    	// Zero fill opacity draws the region as an outline only.
    	r.setValue(Rendition.FILL_OPACITY, new Float(0.0));
    	Attribute[] attArr = getSuitablePrimaryKey();
    	PrimaryKey pk = lyr.addFeature(fact.createRegion(coords, r, null, attArr, new PrimaryKey(attArr)));
    	// The new feature's key joins the keys of the earlier annotation features.
    	m_annotationFeatures.addElement(pk);
		}	
            
    public void layersChange(LayersChangeEvent lce)
    	{
    	MapJ mj = (MapJ) lce.getSource();    
		// The tool is usable only while the map has at least one layer.
		setEnabled( mj.getLayers().size()>0 );
		}
	}
