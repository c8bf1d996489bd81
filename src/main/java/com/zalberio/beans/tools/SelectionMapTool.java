package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.MapMouseListener;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.annotation.AnnotationDataProviderHelper;
import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.dp.util.RewindableFeatureSet;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.EventSupport;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.Layers;
import com.zalberio.mapj.MapJ;
import com.zalberio.mapj.Selection;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.theme.Theme;
import com.zalberio.theme.ThemeList;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;

/**
* <B>Brief Description:</B><BR>
* Abstract class extended by tools that interact with FeatureLayer objects.
* <BR>
*
* <B>Description:</B><BR>
* The <code>SelectionMapTool</code> class is the abstract class that must be extended
* by any "MapTool" that interacts with <code>FeatureLayer</code> objects. Its primary
* purpose is to add the fields and functionality necessary to add appropriate themes
* to Map layers to indicate the selected objects.
*
*/
public abstract class SelectionMapTool extends AbstractConstrainedAction implements MapTool, MapMouseListener, Serializable
{
	//////////////////////////////////////////////////////
	// constants
	//////////////////////////////////////////////////////
	
	/**
	* constant indicating that default selection theme is in use
	*/
	public static final int SELECTIONTHEME_DEFAULT 	= 0;
	
	/**
	* constant indicating that theme override is in use
	*/
	public static final int SELECTIONTHEME_OVERRIDE	= 1;
	
	/**
	* constant indicating that themes aren't in use
	*/
	public static final int SELECTIONTHEME_NONE 	= 2;
	
	//////////////////////////////////////////////////////
	// protected fields
	//////////////////////////////////////////////////////
	
	/**
	* is the tool currently selected
	*/
	protected boolean		m_bSelected 		= false;
	
	/**
	* temporary flag to specify when features need to be cleared off of annotation layer
	*/
	protected boolean		m_bClearFeatures 	= false;
	
	/**
	* vector of modified layers
	*/
	protected Vector		m_modifiedLayers = new Vector();

	/**
	* cursor that represents this tool
	*/
	protected Cursor 		m_cursor 			= new Cursor(Cursor.DEFAULT_CURSOR);
	
	/**
	* the icon used for the tool when the tool is not active
	*/
	protected Icon			m_originalIcon 		= null;
	
	/**
	* the icon used for the tool when the tool is active
	*/
	protected Icon			m_selectedIcon 		= null;
	
	/**
	* table description for the map annotations
	*/
	protected AnnotationTableDescHelper m_annotTableDesc = null;
	
	/**
	* data provider reference for the annotations
	*/
	protected LocalDataProviderRef m_dpRef = null;
	
	/**
	* vector of the Feature ids for features in the annotation layer
	*/
	protected static Vector	m_annotationFeatures = new Vector();

	/**
	* the localized resource bundle
	*/
	protected static final ResourceBundle	m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");
	
	//////////////////////////////////////////////////////
	// static fields
	//////////////////////////////////////////////////////
	
	/**
	* specifies the type of selection mechanism to use
	*/
	protected static int		m_selectionThemeType = SELECTIONTHEME_DEFAULT;
	
	/**
	* mode for the selection mechanism GLOBALLY (across all SelectionTool objects)
	*/
	protected static SelectionMode			m_selectionMode = SelectionMode.FIRST;
	
	/**
	* color to use for overriding the default selection theme
	*/
	protected static Color		m_themeOverrideColor = Color.red;
	
	//////////////////////////////////////////////////////
	// protected fields
	//////////////////////////////////////////////////////

	/**
	* theme name (used when adding a theme to the layer)
	*/
	protected String THEME_NAME		= "selectionToolTheme";
	
	/**
	* layer name (used to assign a name to the annotation layer)
	*/
	protected String LAYER_NAME		= "selectionToolLayer";
	
	/**
	* the selection tool event support
	* @serial
	* @see SelectionToolSupport
	*/
	protected SelectionToolSupport	m_support = new SelectionToolSupport(this, this);

	/**
	* The default selection Color
	* @serial
	*/
	private Color m_defaultSelectionColor = Color.RED;

	/**
	* Create a new MapTool object and the annotation table description and
	* data provider reference used for the annotation layer.
	* NOTE: The ActionListener must be added separately.
	* @see SelectionToolSupport
	*/
	public SelectionMapTool()
	{
		super();
		LocalDataProviderRef l_tempRef;
		
		// The annotation table is named after LAYER_NAME, the same name prepAnnotationLayer looks
		// up, so both must stay in step.
		m_annotTableDesc = new AnnotationTableDescHelper(LAYER_NAME);
		
		AnnotationDataProviderHelper temp = new AnnotationDataProviderHelper();
		try
		{
			// If wrapping the provider fails the exception is swallowed and m_dpRef stays null, so
			// any later insertLayer call receives a null provider reference.
			l_tempRef = new LocalDataProviderRef(temp);
			m_dpRef = l_tempRef;
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	* sets the state of this <code>SelectionMapTool</code>(dependent upon state it impacts the tool icon).
	* @param aFlag the flag indicating whether the tool is selected
	* @exception PropertyVetoException if the recipient wishes the property change to be rolled back
	*/
	public void setSelected(boolean aFlag) throws PropertyVetoException
	{
		// The veto check runs before any state changes, so a vetoed change leaves the flag and the
		// icon untouched.
		fireVetoableChange("Selected", m_bSelected, aFlag);
		m_bSelected = aFlag;
		if (aFlag)
			putValue(Action.SMALL_ICON, m_selectedIcon);	
		else
			putValue(Action.SMALL_ICON, m_originalIcon);	
		// The old value is rebuilt as the negation of the new one, so listeners see a change event
		// even when aFlag equals the previous state.
		firePropertyChange("Selected", (!m_bSelected?Boolean.TRUE:Boolean.FALSE), (m_bSelected?Boolean.TRUE:Boolean.FALSE));
	}
	
	/**
	* gets the state of this <code>SelectionMapTool</code>.
	* @return true if the tools is selected or false if it isn't
	*/
	public boolean isSelected()
	{
		return m_bSelected;
	}

	/**
	* Sets the cursor that represents this MapTool
	* @param cursor Cursor assigned to this tool
	*/
	public void setCursor(Cursor cursor)
	{
		m_cursor = cursor;
	}
	
	/**
	* Gets the cursor that represents this MapTool.
	* @return Cursor object defining the tool
	*/
	public Cursor getCursor()
	{
		return m_cursor;
	}

	/**
	* sets the override theme color
	* @param colour colour to override the Selection theme
	*/
	public void setThemeOverrideColor(Color colour)
	{
		// This writes a static field, so the colour is shared by every SelectionMapTool instance,
		// not just this one.
		m_themeOverrideColor = colour;
	}

	/**
	* gets the override theme color
	* @return colour used to override the Selection theme
	*/
	public Color getThemeOverrideColor()
	{
		return m_themeOverrideColor;
	}

	/**
	* sets the type of Selection theme to use (either default, override, or no theme)
	* @param type type of Selection theme to use
	*/
	public void setSelectionThemeType(int type)
	{
		// Any value outside the three constants silently falls back to SELECTIONTHEME_DEFAULT
		// instead of being rejected; the field is static and so shared by all tools.
		if (type == SelectionMapTool.SELECTIONTHEME_DEFAULT
		 || type == SelectionMapTool.SELECTIONTHEME_NONE
		 || type == SelectionMapTool.SELECTIONTHEME_OVERRIDE)
			m_selectionThemeType = type;
		else
			m_selectionThemeType = SelectionMapTool.SELECTIONTHEME_DEFAULT;
	}
	
	/**
	* gets the type of Selection theme to use (either default, override, or no theme)
	* @return type of Selection theme
	*/
	public int getSelectionThemeType()
	{
		return m_selectionThemeType;
	}
	
	/**
	* gets the selection mode.
	* @return the selection mode, will default to SelectionMode.FIRST.
	*/
	public SelectionMode getSelectionMode()
	{
		return m_selectionMode;
	}
	
	/**
	* sets the selection mode when selecting with multiple layers.
	* @param mode the selection mode
	* @see SelectionMode
	*/
	public void setSelectionMode(SelectionMode mode)
	{
		// The old mode is copied before assignment so the change event carries a distinct old
		// value. A null mode makes the copy constructor throw only when it is the current value
		// that is null.
		SelectionMode oldMode = new SelectionMode(m_selectionMode);
		m_selectionMode = mode;
		firePropertyChange("SelectionMode", oldMode, m_selectionMode);
	}
	
	/**
	* Implementation of the ActionListener for this MapTool. This
	* method toggles the state of this MapTool whenever it is invoked.
	* @param evt ActionEvent passed by the triggering component
	*/
	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			// Vetoes and other failures are swallowed, so a vetoed toggle leaves the state as it
			// was and gives no sign.
			setSelected(!isSelected());
		}
		catch(Exception ex ) {}
	}
	
	/**
	* Adds a listener to the SelectionMapTool.
	* @param listener The new SelectionToolListener.
	*/
	public void addSelectionToolListener (SelectionToolListener listener)
	{
		m_support.addEventListener(listener);
	}

	/**
	* Removes a listener from the SelectionMapTool.
	* @param listener The old SelectionToolListener.
	*/
	public void removeSelectionToolListener (SelectionToolListener listener)
	{
		m_support.removeEventListener(listener);
	}

	/**
	* gets the current Selection Theme from the specified <code>FeatureLayer</code> object.
	* @param layer the layer to get the selection theme from
	* @return the SelectionTheme instance used on the layer
	*/
	protected SelectionTheme getSelectionTheme(FeatureLayer layer)
	{
		// Counts the non-selection themes passed over, which gives the index of the first
		// SelectionTheme found.
		int themeNum = 0;
		ThemeList topLayerThemes = layer.getThemeList();
		Theme tempTheme = null;

		for (Iterator it = topLayerThemes.iterator(); it.hasNext(); )
		{
			tempTheme = (Theme)it.next();
			if ( tempTheme instanceof SelectionTheme)
			{
				// As a side effect, the first SelectionTheme found is moved to index 0 of the
				// list, so this getter reorders the layer's themes. For example, a selection theme
				// at index 2 ends up at index 0.
				if (themeNum > 0)
					topLayerThemes.move(themeNum, 0);
				return (SelectionTheme) tempTheme;
			}
			else
				themeNum++;
		}
		return null;
	}

	/**
	* updates the current selection theme on the given layer with the given
	* <code>Rendition</code> object.
	* @param layer the layer to update
	* @param rendition the rendition to assign to the SelectionTheme object (which assigned to the layer)
	*/
	protected void updateSelectionTheme(FeatureLayer layer, Rendition rendition) throws Exception
	{
		SelectionTheme selTheme = getSelectionTheme(layer);
		// An existing selection theme is left as it is and its rendition is not replaced; a null
		// rendition never creates a theme.
		if ((selTheme == null) && (rendition != null))
		{
			selTheme = new SelectionTheme(THEME_NAME);
			selTheme.setSelection(new Selection());
			selTheme.setRendition(rendition);
			layer.getThemeList().insert(selTheme, 0);
		}
	}

	/**
	* Clears all of the graphical annotations drawn on the map
	* @param annotLyr FeatureLayer object containing the annotation features
	*/
	protected void clearAnnotationFeatures(FeatureLayer annotLyr) throws Exception
	{
		// The list of annotation keys is static and so is shared by all tools. Every stored key is
		// removed from this layer before the list is emptied.
		for (int i = 0, len = m_annotationFeatures.size(); i < len; i++)
			annotLyr.removeFeature((PrimaryKey)m_annotationFeatures.elementAt(i));
		m_annotationFeatures.removeAllElements();
	}
	
	/**
	* Prepares an annotation layer so that its ready for feature editing.
	* Adds a new annotation layer if one doesn't exist, otherwise returns the existing one
	* @param map MapJ to operate on
	* @return FeatureLayerobject containing the annotation layer
	*/
	protected FeatureLayer prepAnnotationLayer(MapJ map) throws Exception
	{
		FeatureLayer annotLayer = (FeatureLayer) map.getLayers().get(LAYER_NAME);

		if (annotLayer == null)
		{
			// A new layer cannot hold the old keys, so the stale static list is dropped before the
			// layer is recreated.
			m_annotationFeatures.removeAllElements();
			// The annotation layer is inserted at index 0.
			annotLayer = (FeatureLayer) map.getLayers().insertLayer(m_dpRef, m_annotTableDesc, 0, LAYER_NAME);
		}
		
		return annotLayer;
	}

	/**
	* Cleans up this the selection(s) on all of the top layers above the specified layer
	* @param layers a Layers collection of previously selected FeatureLayers
	* @param bottomLyrIdx index of bottom layer to include in cleanup operation
	*/
	protected void cleanupLayerSelectionsAfterLayer(Layers layers, int bottomLyrIdx)
	{
		Iterator layerItr = layers.iterator(LayerType.FEATURE);
		FeatureLayer currLayer = null;
		int layerCount = 0;
		
		while (layerItr.hasNext())
		{
			currLayer = (FeatureLayer) layerItr.next();
			// Feature layers are counted in iterator order, and only those with a count strictly
			// greater than bottomLyrIdx are cleaned. For example, with bottomLyrIdx 1 the layers
			// at positions 2 and up are cleaned.
			if (layerCount > bottomLyrIdx)
				if (currLayer.isSelectable())
					if (cleanupLayerSelection(currLayer))
						m_modifiedLayers.addElement(currLayer);
				
			layerCount++;
		}
	}

	/**
	* clears the selection(s) from the given <code>FeatureLayer</code> object
	* @param layer the specified FeatureLayer instance
	* @return true if the selectio was cleared otherwise false
	*/
	protected boolean cleanupLayerSelection(FeatureLayer layer)
	{
		boolean result = false;
		
		ThemeList themeList = layer.getThemeList();
		SelectionTheme selTheme = null;
		
		if (themeList != null)
		{
			// Only the theme named THEME_NAME is found here. If the theme with that name is not a
			// SelectionTheme, the cast throws ClassCastException.
			selTheme = (SelectionTheme) themeList.getTheme(THEME_NAME);
			if (selTheme != null)
			{
				result = selTheme.getSelection().clear();
				// The theme is removed even when clear() returns false; the return value reports
				// only what clear() said.
				themeList.remove(selTheme);
			}
		}
		
		return result;
	}

	/**
	* Determines if the specified <code>FeatureSet</code> object is empty (no features)
	* @param featSet the specified feature set
	* @return true if featSet is empty
	*/
	protected boolean isFeatureSetEmpty(FeatureSet featSet) throws Exception
	{
		boolean result = false;
		FeatureSet tempSet = featSet;

		// A non-rewindable set is wrapped so that the peek can be undone. The caller's set is
		// still consumed by the wrapper, and only the wrapper is rewound.
		if (featSet.isRewindable() == false)
			tempSet = new RewindableFeatureSet(featSet);
		
		result = (tempSet.getNextFeature() == null);
		tempSet.rewind();
		
		return result;
	}

	/**
	* Determines if the specified <code>FeatureLayer</code> object can be skipped, i.e. it
	* isn't visible at the current zoom level and the selection mode isn't FULL.
	* @param layer the specified layer.
	* @return true if the layer can be skipped
	*/
	protected boolean isLayerSkippable(FeatureLayer layer) throws Exception
	{
		boolean result = true;
		
		// The initial true is always overwritten. Only an invisible layer with the mode other than
		// FULL is skippable, so FULL mode checks every layer.
		result = !layer.isVisibleAtCurrentZoom() && (m_selectionMode != SelectionMode.FULL);

		return result;
	}
	
	/**
	* creates a simple <code>Rendition</code> object with the override theme color
	* @return the create Rendition instance
	*/
	protected Rendition computeOverrideThemeRendition()
	{
		Rendition result = null;

		result = new RenditionImpl();

		result.setValue(Rendition.FILL, m_themeOverrideColor);

		return result;
	}

	/** 
	* creates a <code>Rendition</code> object that will be used as the default selection theme
	* for the features of the specified <code>FeatureSet</code> object
	* @param featSet the specified FeatureSet instance
	* @return the Rendition instance to be used as the new selection theme
	*/
	protected Rendition computeDefaultThemeRendition(FeatureSet featSet) throws Exception
	{
		Rendition result 	= null;
		Rendition sourceRS 	= new RenditionImpl();
		Rendition resultRend= new RenditionImpl();
		
		try
		{
			Feature feature = null;

			// Only the first feature decides the rendition, and the finally block rewinds the set
			// on every path, including the early null return.
			feature = featSet.getNextFeature();
			
			if (feature == null)
				return null;
			else
			{
				// The feature-level rendition is merged after the set-level one, so its values
				// take precedence.
				sourceRS.merge(featSet.getRendition());
				sourceRS.merge(feature.getRendition());
				Geometry geom = feature.getGeometry();
				int geomType;
				
				if (geom != null)
					geomType = geom.getType();
				else
					geomType = 0;
				
				// 0: no geometry, 1: point, 2: polyline, 3: polygon
				switch (geomType)
				{
				 case 0:
				 	resultRend.setValue(Rendition.STROKE, invertColor(sourceRS, Rendition.STROKE));
					resultRend.setValue(Rendition.FILL, invertColor(sourceRS, Rendition.FILL));
					resultRend.setValue(Rendition.SYMBOL_FOREGROUND, invertColor(sourceRS, Rendition.SYMBOL_FOREGROUND));
				 	break;
				 case 1:
					resultRend.setValue(Rendition.SYMBOL_FOREGROUND, invertColor(sourceRS, Rendition.SYMBOL_FOREGROUND));
				 	break;
				 case 2:
				 	resultRend.setValue(Rendition.STROKE, invertColor(sourceRS, Rendition.STROKE));
				 	break;
				 case 3:
				 	resultRend.setValue(Rendition.FILL, invertColor(sourceRS, Rendition.FILL));
				 	Number fillOpacity = (Number)sourceRS.getValue(Rendition.FILL_OPACITY);
				 	// A fully transparent polygon fill would hide the inverted colour, so its
				 	// opacity is raised to 0.5.
				 	if (fillOpacity != null && fillOpacity.doubleValue() == 0.0)
						resultRend.setValue(Rendition.FILL_OPACITY, new Double(0.50));
				 	break;
				}
			}
		
		}
		finally
		{
			featSet.rewind();
		}
		
		result = resultRend;
		
		return result;
	}

	/**
	* inverts the Color object contained in the given property of the specified RenditionImpl
	* @param rendition RenditionImpl to pull Color object from.
	* @param prop name representing the rendition property to inspect and invert
	* @return invertes Color object
	*/
	private Object invertColor(Rendition rendition, Rendition.Property prop)
	{
		Object result = rendition.getValue(prop);
		if (result == null)
			result = RenditionImpl.getDefaultRendition().getValue(prop);

		// The fallback colour is used only for the three colour properties and only when neither
		// the rendition nor the default supplies a value; otherwise null is returned.
		if ((result == null) && (m_defaultSelectionColor != null) && (prop != null))
		{
			if (prop.equals(Rendition.STROKE) ||
				prop.equals(Rendition.FILL) ||
				prop.equals(Rendition.SYMBOL_FOREGROUND))
				
				result = getDefaultSelectionColor();
			
		}
		else
		{
			// A nested rendition, for example a symbol, is inverted in place through its
			// foreground colour and the same object is returned.
			if (result instanceof Rendition)
			{
				Rendition newRendition = (Rendition)result;
				
				Object inverted = invertColor(newRendition, Rendition.SYMBOL_FOREGROUND);
				
				newRendition.setValue(Rendition.SYMBOL_FOREGROUND, inverted);
			}
			else
			{
				// Assumes any other value is a Color, otherwise this throws ClassCastException.
				// For example, (200,0,0) inverts to (55,255,255) and is then brightened.
				Color currColor = (Color)result;
				result = new Color(255 - currColor.getRed(), 255 - currColor.getGreen(), 255 - currColor.getBlue());
				
				result = ((Color)result).brighter();
			}
		}
		
		return result;
	}

   /**
	* Class that provides the selection tool event support for this MapTool.
	*/
	protected static class SelectionToolSupport extends EventSupport
	{
		private final SelectionMapTool owner;
		
		/**
		* creates a new SelectionToolSupport instance using the given SelectionMapTool instance as its
		* parent and the given source Object.
		* @param tool Parent SelectionMapTool instance
		* @param sourceObj source Object
		*/
		SelectionToolSupport(SelectionMapTool tool, Object sourceObj)
		{
			super(sourceObj);
			owner = tool;
		}
		
		/**
		* Fires a new SelectionToolEvent with the given modified layers to all registered listeners
		* @param modifiedLayers Vector of the modified FeatureLayer objects
		*/
		protected void fireSelectionEvent (Vector modifiedLayers)
		{
			if ((modifiedLayers == null) || (modifiedLayers.isEmpty()))
				return;
			
      		com.zalberio.mapj.FeatureLayer[] currArray = null;
			Vector newListeners;

			synchronized (this)
			{
				if (m_listeners == null)
					return;
				// The listener list is copied while the lock is held and iterated outside it, so
				// listeners may add or remove themselves during dispatch.
				newListeners = (java.util.Vector) m_listeners.clone();
			}

      		// The modified layers are copied into an array so that the event does not depend on
      		// the caller's Vector.
      		int count = modifiedLayers.size();
      		currArray = new com.zalberio.mapj.FeatureLayer[count];
      		
    		for (int i = 0; i < count; i++)
    			currArray[i] = (com.zalberio.mapj.FeatureLayer) modifiedLayers.elementAt(i);
	        SelectionToolEvent evt = new SelectionToolEvent(getSource(), currArray);

			for (int i = 0, len = newListeners.size(); i < len; i++)
			{
				((SelectionToolListener) newListeners.elementAt(i)).selectionToolInvoked(evt);
			}			
		}
	}

	/**
	* gets the default selection color.
	* @return default color.
	*/
	public Color getDefaultSelectionColor()
	{
		return m_defaultSelectionColor;
	}


	/**
	* sets the default selection color.
	* @param color the new color for default selection
	*/
	public void setDefaultSelectionColor(Color color)
	{
		m_defaultSelectionColor = color;
	}

}
