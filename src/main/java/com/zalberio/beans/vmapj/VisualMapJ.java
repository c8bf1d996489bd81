package com.zalberio.beans.vmapj;

import com.zalberio.beans.tools.AbstractConstrainedAction;
import com.zalberio.beans.tools.MapTool;
import com.zalberio.beans.tools.ToolTipTextSetter;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.graphics.RenderEvent;
import com.zalberio.graphics.RenderListener;
import com.zalberio.graphics.Renderer;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.LayersHelper;
import com.zalberio.mapj.MapJ;
import com.zalberio.mapxtreme.client.MapXtremeImageRenderer;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.mxtj.ImageRequestComposer;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * VisualMapJ renders map content to the screen.
 * <p>
 * This Bean contains a MapJ object as a start
 * up map viewer, as well as standard rendering
 * properties such as local vs. remote rendering.
 * 
 * <p> A startup map definition and center and zoom
 * settings are managed by the <B>MapJ</B>.
 * 
 * <p> Runtime made map definitions are also
 * managed by the <b>MapJ</b> inside.
 * </p>
 * 
 * <p> The rendering properties of the visual map such as the mime type and the
 * url used by the visual map are managed by the 
 * <B>RendererParams</B> object inside.
 * </p>
 * 
 * 
 */
public class VisualMapJ extends JComponent 
		implements Serializable, Printable {
	/** string resource bundle instance */
	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.vmapj.VisualMapJStrings");
	
	/* local transient attributes */
	
	/** renderer */
	private transient Renderer m_renderer;
	/** flag which is set on repaint, but clear after paint */
	private transient boolean m_bRedrawImage = true;
	/** rendered map image */
	private transient Image m_image = null;
	/** tooltip registration flag */
	private transient boolean m_ttRegistered = false;
	/** initialised flag */
	private transient boolean m_bInitialized = false;
	
	/** horizontal offset of the image within the canvas */
	private int m_horizontalOffset = 0;
	/** vertical offset of the image within the canvas */
	private int m_verticalOffset = 0;
	/** underlying mapJ start up map */
	private MapJ m_mapJ = null;
	/** start up map definition */
	private MapDefParams m_mapDef = null;
	/** remote map image rendering properties */
	private RendererParams m_rendParams = null;
	/** selected maptool record */
	private int m_currentToolIndex = -1;
	/** display wait cursor */
	private boolean m_bDisplayWaitCursor = true;
	/** maptool storage container */
	private ArrayList m_tools = new ArrayList();
	/** KeyListener storage container */
	private ArrayList m_keyListeners = new ArrayList();
	/** MapMouseListener storage container */
	private ArrayList m_mouseListeners = new ArrayList();
		
	/** property change support */
	private PropertyChangeSupport m_propertyChangeSupport = null;
	/** mouse event dispatcher */
	private transient MouseDispatcher m_mouseDispatcher = null;
	/** key event dispatcher */
	private transient KeyDispatcher m_keyDispatcher = null;
	/** maptool property change listener */
	private transient PropertyChangeListener m_mapToolListener = null;
	/** maptool vetoable change listener */
	private transient VetoableChangeListener m_mapToolVetoableListener = null;
		
	
	
	/********* constructors ******/
	
	/**
	 * Default Constructor.
	 * Construct a visual MapXtreme java object.
	 * The constructor will create a new <B>MapJ</B> object.
	 */
	public VisualMapJ() {
		this(null);
	}
	
	
	/**
	 * Contruct a Visual MapXtreme java object.
	 *	@param mapJ <B>MapJ</B> object to use as prime map object
	 */
	protected VisualMapJ(MapJ mapJ) {
		m_rendParams = new RendererParams();
		setDoubleBuffered(true);
				
		// Construct event dispatchers
		m_propertyChangeSupport = new PropertyChangeSupport(this);
		m_mouseDispatcher = new MouseDispatcher(this);
		m_keyDispatcher = new KeyDispatcher(this);
		m_mapToolListener = new ActionChangedListener(this);
		m_mapToolVetoableListener = new MapToolVetoableListener(this);
		
		
		// add the MapJ map object that will be
		// used by the renderer to render the map 
		// information on the screen
		if (mapJ == null) {
			try {
				m_mapJ = (com.zalberio.mapj.MapJ)Beans.instantiate(
						getClass().getClassLoader(), 
						com.zalberio.mapj.MapJ.class.getName());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			m_mapJ = mapJ;
		}
		
		// Add the model listener
		ModelListener listener = new ModelListener(this, 
				m_propertyChangeSupport);
		
		// If the MapJ could not be made above, m_mapJ is still null here, and this call throws
		// from the constructor.
		m_mapJ.addPropertyChangeListener(listener);
		
		setLayout(new FlowLayout(FlowLayout.LEFT));
		
		addMouseMotionListener(m_mouseDispatcher);
		addMouseListener(m_mouseDispatcher);
		addKeyListener(m_keyDispatcher);
		
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				resized(e);
			}
		});
	}
	
	
	
	/********* private methods ******/
	
	/**
	 * Restore the cursor of the selected tool.
	 */
	private void restoreCursor() {
		if (m_currentToolIndex != -1) {				
			setCursor(((MapTool)m_tools.get(m_currentToolIndex)).getCursor());
		}
		else {
			 setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	/** class model listener */
	private class ModelListener implements PropertyChangeListener {
		/** VisualMapJ */
		VisualMapJ m_vmapj;
		/** PropertyChangeSupport */
		PropertyChangeSupport m_propertyChangeSupport;
		
		/**
		 * ModelListener
		 * @param vmapj VisualMapJ
		 * @param pcs PropertyChangeSupport
		 */
		ModelListener(VisualMapJ vmapj, PropertyChangeSupport pcs) {
			m_vmapj = vmapj;
			m_propertyChangeSupport = pcs;
		}
		
		/**
		 * propertyChange
		 * @param evt PropertyChangeEvent
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			String property = evt.getPropertyName();
			
		    // Re-fire the property
			m_propertyChangeSupport.firePropertyChange(property,
						evt.getOldValue(),
						evt.getNewValue());
		}
		
	} 
	
	/** renderer listener for local rendering processes */
	private class LocalRenderListener implements RenderListener {
		/** update Rate */
		private int m_updateRate = 0;
		
		/** Constructor */
		LocalRenderListener(int updateRate) {
			m_updateRate = updateRate;
		}
		
		/**
		 * @see RenderEvent
		 */
		public void begin(RenderEvent e) {
			// Set wait cursor
			if (m_bDisplayWaitCursor) {				
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
			}
		}
		
		/**
		 * @see RenderEvent
		 */
		public void update(RenderEvent e) {
			execute();
		}
		
		/**
		 * @see RenderEvent
		 */
		public void end(RenderEvent e) {
			execute();
			
			restoreCursor();
		}
		
		/**
		 * Gets the event notification rate
		 * @return int 
		 */	
		public int getNotificationRate() {
			return m_updateRate;
		}
		
		private void execute() {
			// The flag is cleared before the immediate paint, so the paint only shows the partly
			// drawn buffer. Without this, each progress notification would start a new render.
			m_bRedrawImage = false;
			paintImmediately(0, 0, getWidth(), getHeight());
		}
	}
	
	/** renderer listener for remote rendering */
	private class RemoteRenderListener implements RenderListener {
		/** MediaTracker object to wait for the loading of the rendered image */
		private MediaTracker m_tracker = new MediaTracker(VisualMapJ.this);
		/** update notification rate */
		private int m_updateRate = 0;
		
		/** Constructor */
		RemoteRenderListener(int updateRate) {
			m_updateRate = updateRate;
		}
		
		/**
		 * @see RenderEvent
		 */
		public void begin(RenderEvent e) {
			if (m_bDisplayWaitCursor) {				
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
			}
		}
		
		
		/**
		 * @see RenderEvent
		 */
		public void update(RenderEvent e) {
		}
		
		/**
		 * @see RenderEvent
		 */
		public void end(RenderEvent e) {
			execute();
			restoreCursor();
		}
		
		/**
		 * Gets the event notification rate
		 * @return int 
		 */	
		public int getNotificationRate() {
			return m_updateRate;
		}
		
		/** copy the rendered image into the back buffer and redraw */
		private void execute() {
			try {
				// The remote image may still be loading, so it is copied into the back buffer only
				// after the tracker reports it loaded without error. The screen is repainted from
				// the buffer either way.
				Image image = ((MapXtremeImageRenderer)m_renderer).toImage();
				
				if (waitForImage(image)) {
					m_image.getGraphics().drawImage(image, 0, 0, VisualMapJ.this);
				}				
				
				image.flush();	
				m_bRedrawImage = false;
				paintImmediately(0, 0, getWidth(), getHeight());
			}
			catch (InterruptedException ie) {
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private boolean waitForImage(Image image) {
			// Every image uses tracker id 0 and is removed after the wait. This keeps isErrorID
			// from reporting the state of an earlier image.
			m_tracker.addImage(image, 0);
			
			try {
				m_tracker.waitForID(0);
			}
			catch (InterruptedException ie) {
			}
			
			m_tracker.removeImage(image);
			
			return !m_tracker.isErrorID(0);				
		}
	}
	
	/** vetoable change listener for mapTool*/
	private class MapToolVetoableListener implements VetoableChangeListener {
		/** VisualMapJ owner attributed */
		VisualMapJ m_vmapj;
		/** constructor */
		MapToolVetoableListener(VisualMapJ vmapj) {
			m_vmapj = vmapj;
		}
		
		/**
		 * vetoableChange
		 * @param evt PropertyChangeEvent
		 * @throws PropertyVetoException 
		 */
		public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
			MapTool mapTool = (MapTool)evt.getSource();
			int toolIndex = m_tools.indexOf(mapTool);
			String eventName = evt.getPropertyName();
			 
			// Reselecting the tool that is already current is vetoed. This keeps the selection
			// handler below from deselecting that tool as the previous one.
			if (eventName.equals("Selected") &&
					(toolIndex == m_currentToolIndex)) {
				// throws Property Veto exception 
				 throw new PropertyVetoException(m_rb.getString("Tool_already_selected"), evt);
			}
		}
		
	} 
		
	/** Property change listener of Actions */
	private class ActionChangedListener implements PropertyChangeListener {
		/** vmapj containter */
		VisualMapJ m_vmapj;
		
		/**
		 * constructor
		 * @param vmapj VisualMapJ container
		 */
		ActionChangedListener(VisualMapJ vmapj) {
			m_vmapj = vmapj;
		}
		
		/**
		 * propertyChange
		 * @param evt PropertyChangeEvent
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			String eventName = evt.getPropertyName();
			
			if (eventName.equals("Selected")) {
				Boolean selected = (Boolean) evt.getNewValue();
				
				// Deselection events are ignored here. The current tool index changes only when
				// some tool becomes selected.
				if (!selected.booleanValue()) {
					return;
				}
				
				MapTool mapTool = (MapTool)evt.getSource();
				m_vmapj.setCursor(mapTool.getCursor());
				int toolIndex = m_tools.indexOf(mapTool);
				
				if (toolIndex != -1) {
					MapTool toolToDisable = null;
					
					if (m_currentToolIndex != -1) {
						toolToDisable = (MapTool)(m_tools.get(m_currentToolIndex));
					}
					
					// The index is updated before the old tool is deselected. That deselection
					// fires another Selected event, and it must find the new tool already current.
					m_currentToolIndex = toolIndex;
					
					if (toolToDisable != null) {
						try {
							if (toolToDisable.isSelected()) {
								// A key-listening tool gets a synthetic Escape release through the
								// dispatcher before it is deselected. Failures while deselecting
								// are ignored so that the new selection stays.
								if (toolToDisable instanceof KeyListener) {
									// trigger this listener with a "dummy" KeyEvent
									m_keyDispatcher.keyReleased(new KeyEvent(m_vmapj, 0, 0, 0, KeyEvent.VK_ESCAPE, '\0'));
								}
							
								toolToDisable.setSelected(false);
							}
						}
						catch (Exception e) {
						}
					}
				}
			} 
		}
		
	}
	
	////////////////////////// public methods /////////////////////////
	
	/**
	 * add a Tool action or a KeyListener  to the Vector of tools
	 * @param action add an Action to the Vector of tools
	 */
	public void add(Action action) {						
		// One action can be stored in several lists at once, depending on which interfaces it
		// implements. It is added again on every call, with no check for duplicates.
		if (action instanceof MapTool) {
			m_tools.add(action);
		}
		
		if (action instanceof KeyListener) {
			m_keyListeners.add(action);
		}
		
		if (action instanceof MapMouseListener) {
			m_mouseListeners.add(action);
		}

		
		action.addPropertyChangeListener(m_mapToolListener);		
		
		if (action instanceof AbstractConstrainedAction) {
			((AbstractConstrainedAction)action).addVetoableChangeListener(m_mapToolVetoableListener);
		}
		
		// After registration, an unspecified layers event is fired at once, so a new layers
		// listener sees the current layers without waiting for a change.
		if (action instanceof LayersChangeListener) {
			getMapJ().addLayersChangeListener((LayersChangeListener)action);
			(new LayersHelper(getMapJ().getLayers())).fireUnspecifiedEvent();
		}
		
		if (action instanceof PropertyChangeListener) {
			addPropertyChangeListener((PropertyChangeListener)action);
		}
	}
	
	/**
	 * @param out ObjectOutputStream
	 * @exception IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Tooltips are turned off before writing because the registration flag is transient and
		// the ToolTipManager registration is not serialized. As a side effect, serializing also
		// turns tooltips off on the live component.
		setShowToolTips(false);		
		out.defaultWriteObject();
	}
	
	/**
	 * @param in ObjectInputStream
	 * @exception ClassNotFoundException, IOException
	 */	
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();		
		
		// Transient state is reset so the first paint after deserialization builds a new buffer
		// and sets the device bounds again. The dispatchers are recreated, but they are not
		// attached as listeners here.
		m_bRedrawImage = true;
		m_image = null;
		m_ttRegistered = false;
		m_bInitialized = false;
		
		// Construct event dispatchers
		m_mouseDispatcher = new MouseDispatcher(this);
		m_keyDispatcher = new KeyDispatcher(this);
		m_mapToolListener = new ActionChangedListener(this);
		m_mapToolVetoableListener = new MapToolVetoableListener(this);
	}
	
	/**
	 * repaint the bean.<p>
	 */
	public void repaint() {
		m_bRedrawImage = true;
		super.repaint();
	}
	
	/**
	 * Repaint, choosing whether the map image is redrawn.
	 * @param bChanged boolean 
	 */
	public void repaint(boolean bChanged) {
		m_bRedrawImage = bChanged;
		super.repaint();
	}
	
	/**
	 * isOpaque
	 * @return boolean
	 */
	public boolean isOpaque() {
		// The component reports itself as not opaque even though paintComponent fills its whole
		// area with the background.
		return false;
	}
	
	/**
	 * paintComponent
	 * @param g Graphics
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Rectangle r = getBounds();			
		
		// Fill to clear the component

		g.setColor(getBackground());
		// The background fill covers the insets too. Drawing after that is clipped and translated
		// to the area inside the insets.
		g.fillRect(0, 0, r.width, r.height);

		
		// Clear border area
		
		Insets insets = getInsets();
		r.x = insets.left;
		r.y = insets.top;
		r.width -= insets.left + insets.right;
		r.height -= insets.top + insets.bottom;
		
		// Clip
		
		Shape clip = g.getClip();
		g.clipRect(r.x, r.y, r.width, r.height);
		g.translate(r.x, r.y);
		

		if (isDoubleBuffered()) {
			// A repaint with the redraw flag cleared only copies the back buffer at the current
			// offsets. Any other paint, or a missing buffer, starts a new render into the buffer.
			if (!m_bRedrawImage && m_image != null) {
				g.drawImage(m_image, m_horizontalOffset, m_verticalOffset, this);
			}
			else {
				if (m_image == null) {
					m_image = createImage(r.width, r.height);
				}
			
				// Device bounds are set only on the first back-buffer paint, from the
				// inset-reduced size. Later size changes reach the MapJ through resized(), which
				// also clears this buffer so the next paint makes a new one.
				if (!m_bInitialized) {
					m_mapJ.setDeviceBounds(new DoubleRect(0.0, 0.0, r.width, r.height));
					m_bInitialized = true;
				}
				
		// Interrupt the renderer if busy
		
				try {
					// The previous renderer is interrupted before a new one replaces it, so an
					// unfinished render does not keep drawing into the shared back buffer.
					if (m_renderer != null) {
						m_renderer.interrupt();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
		
		// Create a new renderer
		
				String mime = "";
				Graphics gi = m_image.getGraphics();
		
				// A null URL in the renderer params selects local rendering into the back buffer's
				// graphics. Any URL selects the remote image renderer, and only that branch sends
				// the configured mime type.
				if (m_rendParams.getURL() == null) {
					m_renderer = new LocalRenderer((Graphics2D)gi);
			
					try {
						m_renderer.addRenderListener(new LocalRenderListener(250));
					}
					catch (TooManyListenersException tmle) {
						// ignored
					}
				}
				else {
					m_renderer = new MapXtremeImageRenderer(m_rendParams.getURL());				
			
					try {
						m_renderer.addRenderListener(new RemoteRenderListener(1000));
					}
					catch (TooManyListenersException tmle) {
						// ignored
					}
			
					mime = m_rendParams.getMime();
				}
		
		// Create request from MapJ object
		// and make the actual request
		
				try {
					final ImageRequestComposer irc = ImageRequestComposer.create(
							m_mapJ, 16777216, getBackground(), mime);
			
					// Run rendering process from event thread
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								if (m_image != null) {
									m_renderer.render(irc);						
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		else {					// !doubleBuffer
			try {
				String mime = "";
				final ImageRequestComposer irc = ImageRequestComposer.create(
						m_mapJ, 16777216, getBackground(), mime);
				LocalRenderer renderer = new LocalRenderer((Graphics2D)g);
				renderer.render(irc);					
				
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Paint with selected tool (if required)
		
		for (int i = 0; i < m_tools.size(); i++) {
			MapTool mapTool = (MapTool)m_tools.get(i);
			
			if (mapTool instanceof MapPainter) {
				MapPainter mapPainterTool = (MapPainter)mapTool;
				
				if (mapTool.isSelected()) {
					mapPainterTool.paintOnMap(g);
				}
			}
		}
		
		// Undo translation and clip
		
		g.translate(-r.x, -r.y);
		g.setClip(clip);
		
		// The flag is cleared at the end of every paint, so a plain Swing repaint after this one
		// only copies the buffer. Only repaint(), repaint(true) or resized() force a new render.
		m_bRedrawImage = false;
	}
	
	/**
	 * Gets the appropriate tooltip text from the currently selected tool.<p>
	 * @param e MouseEvent
	 * @return String
	 */
	public String getToolTipText(MouseEvent e) {
		String strTxt = null;
		
		for (int i = 0; i < m_tools.size(); i++) {
			MapTool mapTool = (MapTool)m_tools.get(i);
			
			if ((mapTool instanceof ToolTipTextSetter) && (mapTool.isSelected())) {
				strTxt = ((ToolTipTextSetter)mapTool).getToolTipText(new MapMouseEvent(e));
				break;
			}
		}
		
		return strTxt;
	}
	
	/**
	 * Registers the map component to receive tooltip events.<p>
	 * If shouldShow is false this deregisters the map component
	 * preventing it from receiving tooltip events.<p>
	 * @param shouldShow boolean
	 */
	public void setShowToolTips(boolean shouldShow) {
		if (shouldShow && !m_ttRegistered) {
			ToolTipManager.sharedInstance().registerComponent(this);
			m_ttRegistered = true;
			
			m_propertyChangeSupport.firePropertyChange("ShowToolTips", Boolean.FALSE, Boolean.TRUE);
		}
		else if (!shouldShow && m_ttRegistered) {
			ToolTipManager.sharedInstance().unregisterComponent(this);
			m_ttRegistered = false;
			
			m_propertyChangeSupport.firePropertyChange("ShowToolTips", Boolean.TRUE, Boolean.FALSE);
		}
	}
	
	/**
	 * Determines whether this component is set to show tooltips.<p>
	 * This is only true if this component has been explicitly set to show
	 * tooltips by calling setShowToolTips(true) and has not been set to hide
	 * tooltips since this setting.<p>
	 * @return boolean
	 */
	public boolean isShowToolTips() {
		return m_ttRegistered;
	}
	
	/**
	 * Determines whether a wait cursor should be displayed when the map
	 * image starts rendering.<p>
	 * The cursor will be restored to the selected tool's cursor, or the
	 * default cursor, when the map image is finished.<p>
	 * @param display boolean 
	 */
	public void setDisplayWaitCursor(boolean display) {
		m_bDisplayWaitCursor = display;
	}
	
	/**
	 * isDisplayWaitCursor
	 * @return boolean
	 */
	public boolean isDisplayWaitCursor() {
		return m_bDisplayWaitCursor;
	}
	
	/** Gets a list of the selected MapMouseListeners.<p><p>
	 * @return ArrayList 
	 */
	protected ArrayList getSelectedMapMouseListeners() {
		return getSelectedListeners(m_mouseListeners);
	}
	
	/** Gets a list of the selected KeyListeners
	 * @return ArrayList
	 */
	protected ArrayList getSelectedKeyListeners() {
		return getSelectedListeners(m_keyListeners);
	}
	
	/**
	 * Gets the selected MapTools from a list of listeners
	 * @param listeners ArrayList
	 * @return ArrayList
	 */
	protected ArrayList getSelectedListeners(ArrayList listeners) {
		ArrayList ls = new ArrayList(listeners.size());
		
		for (int i = 0; i < listeners.size(); i++) {
			// add() puts key and mouse listeners in these lists even when they are not
			// MapTools. Only MapTools can be selected, so other elements are skipped.
			if (!(listeners.get(i) instanceof MapTool)) {
				continue;
			}
			MapTool mTool = (MapTool)listeners.get(i);
			
			if (mTool.isSelected()) {
				ls.add(mTool);
			}
		}
		
		return ls;
	}
	
	/**
	 * resized
	 * @param e ComponentEvent
	 */
	protected void resized(ComponentEvent e) {
		
		try {
			if (m_renderer != null) {
				m_renderer.interrupt();			
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// calculate the inside of this
		// VisualMapJ canvas.
		
		Rectangle r = getBounds();
		Insets insets = getInsets();	
		// The device size leaves out the insets, so it matches the area that paintComponent clips
		// to.
		int deviceWidth = r.width - insets.left - insets.right;
		int deviceHeight = r.height - insets.top - insets.bottom;		

		
		try {
			// Keep the MapDevice in sync with the component
			
			m_mapJ.setDeviceBounds(new DoubleRect(0.0, 0.0,
					deviceWidth, deviceHeight));
	
			// reset the offscreen image that will be used as back buffer
		
			if (m_image != null) {
				m_image.flush();	
				m_image = null;			
			}
		
			repaint();		

			// The event has a null property name, which PropertyChangeSupport treats as "anything
			// may have changed". It is always delivered, even though both values are null.
			m_propertyChangeSupport.firePropertyChange(null, null, null);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		
	}
	
	/////////////////////////// bound property calls
	
	/**
	 * removePropertyChangeListener
	 * @param l PropertyChangeListener
	 */
	public void removePropertyChangeListener(
			PropertyChangeListener l) {
		m_propertyChangeSupport.removePropertyChangeListener(l);
    }

	/**
	 * addPropertyChangeListener
	 * @param l PropertyChangeListener
	 */
	public void addPropertyChangeListener(
			PropertyChangeListener l) {
		m_propertyChangeSupport.addPropertyChangeListener(l);
    }

 
	/**
	 * MapJ calls
	 */
	
	/**
	 * setZoom wrapper
	 * @param zoom double
	 * @throws Exception {@link com.zalberio.mapj.MapJ#setZoom} 
	 */
	public void setZoom(double zoom)
		throws Exception {
			m_mapJ.setZoom(zoom);
	}
	
	/**
	 * getZoom wrapper
	 * @return double
	 * @throws Exception {@link com.zalberio.mapj.MapJ#getZoom}
	 */
	public double getZoom()
		throws Exception {
		return m_mapJ.getZoom();
	}
	
	/**
	 * setCenter wrapper
	 * @param centerPoint DoublePoint
	 * @throws Exception {@link com.zalberio.mapj.MapJ#setCenter}
	 */
	public void setCenter(DoublePoint centerPoint)
		throws Exception {
		m_mapJ.setCenter(centerPoint);
	}
	
	/**
	 * getCenter wrapper
	 * @return DoublePoint
	 * @throws Exception {@link com.zalberio.mapj.MapJ#getCenter}
	 */
	public DoublePoint getCenter()
		throws Exception {
		return m_mapJ.getCenter();
	}
	
	/**
	 * Accessor for the MapJ object used internal to the visual map
	 * @return MapJ
	 */
	public MapJ getMapJ() {
		return m_mapJ;
	}
	
	/**
	 * Sets the remote rendering parameters of this Visual map.
	 * @param rParams RendererParams 
	 * rendering parameters of this Visual Map
	 * @throws Exception IllegalArgumentException
	 * Thrown when the rendParam object is set to null.
	 */
	public void setRendererParams(RendererParams rParams)
		throws Exception {
		if (rParams == null) {
			throw new IllegalArgumentException(m_rb.getString("rendParams_cannot_be_null"));
		}
		
		m_rendParams = rParams;
		m_propertyChangeSupport.firePropertyChange(null, null, null);
	}	
	
	/**
	 * getRendererParams
	 * @return RendererParams used by this visual map
	 */
	public RendererParams getRendererParams() {
		return m_rendParams;
	}
	
	/**
	 * Interrupt the Renderer if needed.
	 */
	public void interruptRenderer() {
		try {
			if (m_renderer != null) {
				m_renderer.interrupt();			
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * Sets the initial map definition used to for the startup
	 * map of this viewer.
	 * @param mapDefParams MapDefParams startup map definition
	 * @throws Exception IllegalArgumentException
	 * Thrown when the mapDefParams is set to null.
	 */
	public void setStartupMapDefinition(MapDefParams mapDefParams)
		throws Exception {
		if (mapDefParams == null) {
			throw new IllegalArgumentException(m_rb.getString("mapDef_cannot_be_null"));
		}

		m_mapDef = mapDefParams; 
		m_mapJ.loadMapDefinition(mapDefParams.getMapDefContainer(), mapDefParams.getMapName());
		m_propertyChangeSupport.firePropertyChange(null, null, null);
	}
	
	/**
	 * getStartupMapDefinition
	 * @return MapDefParms used in this Visual Map
	 */
	public MapDefParams getStartupMapDefinition() {
		return m_mapDef;
	}
	
	/**
	 * isFocusable
	 * @return boolean
	 */
	public boolean isFocusable() {
		return true;
	}	
	
	/**
	 * setOffsets
	 * @param horizontal int
	 * @param vertical int
	 */
	public void setOffsets(int horizontal, int vertical) {
		// The offsets are used only when the back buffer is copied to the screen. They do not move
		// the map that is rendered into the buffer.
		m_horizontalOffset = horizontal;
		m_verticalOffset = vertical;
	}
	
	/**
	 * getPreferredSize
	 * @return Dimension
	 */
	public Dimension getPreferredSize() {
		return new Dimension(getBounds().width, getBounds().height);
	}
		
	
	/**
	 * print
	 * @param g Graphics
	 * @param pageFormat PageFormat
	 * @param pageIndex int 
	 * @return int
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		
		
		// The whole map is printed as a single page. Any page index from 1 upward is reported as
		// missing.
		if (pageIndex > 0) {
			return Printable.NO_SUCH_PAGE;
		}
		
		Graphics2D g2D = (Graphics2D)g;
		g2D.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		boolean bOldBuffering = isDoubleBuffered();
	 	// Double buffering is turned off so print() takes the direct local render branch and
	 	// output goes to the printer graphics. The previous setting is restored afterwards.
	 	setDoubleBuffered(false);		// Draw directly to the output graphics
	 	print(g2D);
	 	setDoubleBuffered(bOldBuffering);	 	
	 	
	 	return Printable.PAGE_EXISTS;		
	}
	
	/** loads a class by name */
	static Class class$(String string) {
		try {
			return Class.forName(string);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
