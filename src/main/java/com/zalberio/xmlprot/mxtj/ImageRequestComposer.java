package com.zalberio.xmlprot.mxtj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.graphics.RendererUtils;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.MXJLog;
import com.zalberio.mapj.MapJ;
import com.zalberio.mjm.client.user.NamedResUser;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.PaperUnit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.Verify;
import com.zalberio.xmlprot.ErrorResponseFormat;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.XMLUtils;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.jdom.DocType;
import org.jdom.Element;

abstract public class ImageRequestComposer extends JDOMComposer {
	
	public static final int MAX_COLORS_0 = 0;
	public static final int MAX_COLORS_256 = 256;
	/**
	 * 2^24, the number of colors in 24-bit color.
	 */
	public static final int MAX_COLORS_TRUECOLOR = 16777216;
	
	private Locale m_respLocale = null;
	
	private Rendering m_rendering = Rendering.DEFAULT;
	
	/**
	 * Sets the response locale so that error text will be localized to the desired locale.
	 * @param locale the locale to use for response text.
	 */
	public void setResponseLocale(Locale locale) {
		this.m_respLocale = locale;
	}
	
	public Locale getResponseLocale() {
		return this.m_respLocale;
	}
	
	/**
	 * DOCTYPE declaration.
	 */
	private static final DocType DOC_TYPE =
		new DocType("RequestEnvelope", ProtocolRequestType.mapImage.getCurrentDTD());
	
	/**
	 * Default transparency value
	 */
	private static final double DEFAULT_TRANSPARENCY = 1.0;

    /**
     * The maximum # of colors for the image
     */
    private int m_maxColors;

    /**
     * The background color for the image.
     */
    private Color m_bgColor;

    /**
     * The mime type for the output image.
     */
    private String m_mimetype;

    private SvgConditions m_svgConditions = null;
    
    /**
     * the transparency level of the image.
     */
    private double m_transparency;
	
	/**
	 * The number of dots per inch. This value is only meaningful when the paper unnit (see {@link
	 * com.zalberio.unit.PaperUnit}) is set to inches.
	 */
	private int m_dpi = (int) PaperUnit.INCH.getPointsPerUnit();
    
    /**
     * Private, so the only instances come from the nested subclasses through the create factories.
     * Transparency is not range-checked here, unlike in setTransparency.
     */
    private ImageRequestComposer(
    int maxColors, 
    Color bgColor, 
    String mimetype,
    double transparency) {
    	{
    		Verify.notNull(mimetype, "mimetype");
    		// Zero is accepted, matching MAX_COLORS_0. Only negative counts are rejected.
    		if ( maxColors < 0 ) {
    			throw new IllegalArgumentException(
    				"maxColors must be greater than or equal to 0: " + maxColors
    			);
    		}
    	}
        m_maxColors = maxColors;
        m_bgColor = bgColor;
        m_mimetype = mimetype;
        m_transparency = transparency;
    }

	/**
	 * @return DOC_TYPE
	 */
	 public DocType getDocType() {
	 	// Returns a copy so that a caller attaching it to a Document cannot change the shared
	 	// static instance.
	 	return (DocType)DOC_TYPE.clone();
	 }

    /**
     * @return m_mimetype
     */
    protected String getMimeType() {
    	return m_mimetype;
    }
    
    /**
     * @return m_maxColors
     */
    protected int getMaxColors() {
    	return m_maxColors;
    }

    /**
     * @return m_bgColor
     */
    protected Color getBackgroundColor() {
    	return m_bgColor;
    }

    /**
     * Sets desired SVG Request conditions.
     * @param svgConditions properties of the desired Image.SVG. If null is passed, then no SVG-specific
     * output will be returned, regardless of the mime type set in the image conditions.
     */
    public void setSvgConditions(SvgConditions svgConditions) {
    	m_svgConditions = svgConditions;
    }
    
    /**
     * @return the SVG conditions, or null if none are set
     */
    public SvgConditions getSvgConditions() {
    	return m_svgConditions;
    }

	/**
	 * Sets the transparenct level of the image.
	 * @param transparency a value between 0.0 and 1.0
	 * @throws IllegalArgumentException if transparency is not between 0.0 and 1.0
	 */
	public void setTransparency(double transparency) {
		if ( transparency < 0.0 || transparency > 1.0 ) {
			throw new IllegalArgumentException(
				"Transparency must be between 0.0 and 1.0: transparency=" +
				transparency
			);
		}
		m_transparency = transparency;
	}

	/**
	 * @return double transparency
	 */
	public double getTransparency() {
		return m_transparency;
	}

	/**
	 * Returns the Rendering setting. If not set, defaults to {@link
	 * Rendering#DEFAULT}.
	 */
	public Rendering getRendering() {
		return m_rendering;
	}

	/**
	 * Sets the rendering setting. This specifies whether the image is rendered
	 * to favour better performance or to favour a higher quality image.
	 *
	 * @param rendering the rendering setting.
	 */
	public void setRendering(Rendering  rendering) {
		m_rendering = rendering;
	}

	/**
	 * Returns the number of dots per inch. This value is only used when the paper unnit
	 * (see {@link com.zalberio.unit.PaperUnit}) is set to inches.
	 * @return Dots per inch used for rendering images.
	 */
	public int getDpi() {
		return m_dpi;
	}

	/**
	 * Set the number of dots per inch. This value is only used when the paper unnit
	 * (see {@link com.zalberio.unit.PaperUnit}) is set to inches.
	 * @param dpi Dots Per Inch used for rendering.
	 */
	public void setDpi(int dpi) {
		m_dpi = dpi;
	}
	
    /**
     * Creates the &lt;MapImageRequestLayerList&gt; portion of a request.
     * @param mapj the map to model the layer list on
     * @param upperLayerIndex only visible layers below this index will be included.
     * 	To include all layers, pass in mapj.getLayers().size().
     * @return &lt;MapImageRequestLayerList&gt; portion of a request.
     * @throws Exception
     */
    private static Element createMapImageRequestLayerList(final MapJ mapj, final int upperLayerIndex)
    throws Exception {
        final Element parent = new Element("MapImageRequestLayerList");
    
        // Only visible layers below upperLayerIndex are included, and each keeps its original map
        // index.
        final Iterator it = new VisibleLayersIterator(mapj, upperLayerIndex);
        while (it.hasNext()) {
    		final AbstractLayer layer = (AbstractLayer)it.next();
    		final Element layerElt = 
    			LayerUtils.createImageRequestLayer(
    						layer,
    						((VisibleLayersIterator)it).getCurrentIndex(),
    						mapj
    						);
    		// Layers for which no request element is produced are left out rather than added as
    		// empty content.
    		if ( null != layerElt ) {
    			parent.addContent(layerElt);
    		}
        }
        return parent;
    }

    /**
     * 
     * @return The &lt;MapImageResponseConstraints&gt; portion of a request.
     */
    private static Element createResponseConstraints(final Locale respLocale) 
    throws Exception {
    	final String faultRespFormat = 
    		ErrorResponseFormat.XML.getXmlName();
    	
    	final Element parent = 
    		new Element("MapImageResponseConstraints");
    	
    	parent.setAttribute("FaultResponseFormat", faultRespFormat);
    	
    	// The Locale attribute is written only when a response locale has been set. Without it,
    	// error text is not requested in any particular locale.
    	if ( null != respLocale ) {
    		parent.setAttribute("Locale", respLocale.toString());
    	}
    	
    	return parent;
    }

    /**
     * Instantiates an ImageRequestComposer from a MapJ.
     */
    public static ImageRequestComposer create(
    final MapJ mapj, 
    final int maxColors,
    final Color bgColor,
    final String mimetype)
    {
    	return new MapJImageRequestComposer(
    		mapj, maxColors, bgColor, mimetype, DEFAULT_TRANSPARENCY
    	);
    }
    
    /**
     * For Named Maps.
     * 
     */
    public static ImageRequestComposer create(
    final String providerUrl, 
    final String mapName, 
    final CoordSys mapCS, 
    final DoubleRect mapBounds, 
    final int imageWidth, 
    final int imageHeight, 
    final int maxColors, 
    final Color bgColor, 
    final String mimeType)
    {
    return new NamedMapImageRequestComposer(
    	providerUrl, mapName, mapCS, 
    	mapBounds, imageWidth, imageHeight,
    	maxColors, bgColor, mimeType,
    	DEFAULT_TRANSPARENCY);
    }

    /**
     * For Named Maps.
     */
    public static ImageRequestComposer create(
    final String providerUrl, 
    final String mapName, 
    final CoordSys mapCS, 
    final Distance zoom, 
    final DoublePoint center,
    final int imageWidth, 
    final int imageHeight, 
    final int maxColors, 
    final Color bgColor, 
    final String mimeType)
    {
    return new NamedMapImageRequestComposer(
    	providerUrl, mapName, mapCS, zoom, center,
    	imageWidth, imageHeight,
    	maxColors, bgColor, mimeType,
    	DEFAULT_TRANSPARENCY
    	);
    }
    
    public static ImageRequestComposer create(
    final String providerUrl, 
    final String mapName, 
    final MapJ backgroundMap,
    final int overlayEnd,
    final int maxColors, 
    final Color bgColor, 
    final String mimeType)
    {
    	return new AnnotatedNamedMapImageRequestComposer(
    		providerUrl, mapName, backgroundMap, overlayEnd,
    		maxColors, bgColor, mimeType,
    		DEFAULT_TRANSPARENCY
    		);
    }

    private static final class MapJImageRequestComposer extends ImageRequestComposer {
    	private MapJ m_map;
    	
        public MapJImageRequestComposer(
        final MapJ map,
        final int maxColors, 
        final Color bgColor, 
        final String mimetype, 
        final double transparency
        ) {
        	super(
        	maxColors, bgColor, mimetype, transparency
        	);
        	{
        		Verify.notNull(map, "map");
        	}
        	m_map = map;
        }
    	
    	
    	public Element build()
    	throws Exception {
    		final DoubleRect deviceBounds = m_map.getDeviceBounds();
        	// The image size is the device bounds truncated to whole pixels. A width of 640.9
        	// becomes 640.
        	final int imageWidth = (int) deviceBounds.width();
        	final int imageHeight = (int) deviceBounds.height();

	    	/*
	         * The root node of the document
	         */
	        final Element mapImageRequest = new Element("MapImageRequest");
	
	    	//Check whether the map has any wms layers, if so then set the handling type to 'wms'
	    	if(m_map.getLayers().wmsLayersPresent()){
	    	  mapImageRequest.setAttribute("Handling","wms");
	    	}
				
	        mapImageRequest.addContent(
	        	MapCommonElements.createMapBounds(m_map)
	        	);
			mapImageRequest.addContent(
				MapCommonElements.createImageConditions(
					imageWidth,
					imageHeight,
					m_map.getPaperUnit(),
					getDpi(),
					getMimeType(),
	                getMaxColors(),
	                getTransparency(),
	                getBackgroundColor(),
                    getSvgConditions(),
					getRendering()
				)
			);
	        mapImageRequest.addContent(
	        	MapCommonElements.createMapCoordSys(m_map.getDisplayCoordSys())
	        	);
	       
	        // Passing the full layer count includes every visible layer.
	        final Element mapLayerList = 
	        	createMapImageRequestLayerList(m_map, m_map.getLayers().size());
	        mapImageRequest.addContent(mapLayerList);
	
	        mapImageRequest.addContent(
	        	createResponseConstraints(getResponseLocale())
	        	);
	
	        
	        // Named style, symbol and layer references are resolved on the client only when a
	        // named-resource user is set. The layers are cooked at the map's current zoom,
	        // expressed in its distance units.
	        if (com.zalberio.mjm.client.user.NamedResUser.getUser().getName() != null) {
				final Distance zoom = 
					new Distance(m_map.getZoom(), m_map.getDistanceUnits());
				// The list is taken from the element already built above, so resolution works on
				// the same element that is sent.
				final List /* of MapImageRequestLayer */ reqLayers = mapLayerList.getChildren("MapImageRequestLayer");
				RendererUtils.resolveNamedLayers(reqLayers);
				RendererUtils.cookLayers(reqLayers, zoom);
				Utils.resolveNamedResources(mapLayerList);
			}
	        
	        /*
	         *Build the RequestEnvelope doc that contains the MapImageRequest doc.
	         */
			if ( MXJLog.getLog().isDebugEnabled() ) {
				MXJLog.getLog().debug(
					"generated image request: \n" +
					XMLUtils.outputString(mapImageRequest)
				);
			}
	        // The request is wrapped in a RequestEnvelope root, matching the DOCTYPE name returned
	        // by getDocType.
	        final Element envelope = new Element("RequestEnvelope");
	        envelope.addContent(mapImageRequest);
	        
	        return envelope;
    	}
    }
    private static final class NamedMapImageRequestComposer extends ImageRequestComposer {

    	private String m_providerUrl;
    	private String m_name;
    	/**
    	 * The bounds constructors set m_mapBounds and leave m_zoom and m_center null. The zoom
    	 * constructors do the reverse, and build checks m_mapBounds to choose between them.
    	 */
    	private DoubleRect m_mapBounds; //only one of {m_zoom, m_mapBounds} is non-null
    	private CoordSys m_mapCS;
    	private Distance m_zoom;
    	private DoublePoint m_center;
    	private int m_imageWidth;
    	private int m_imageHeight;
    	private PaperUnit m_paperUnit;

        public NamedMapImageRequestComposer(
            final String providerUrl,
            final String mapName,
            final CoordSys mapCS,
            final DoubleRect mapBounds,
            final int imageWidth,
            final int imageHeight,
            final PaperUnit paperUnit,
            final int maxColors,
            final Color bgColor,
            final String mimetype, 
            final double transparency
          ) {
        	super(maxColors, bgColor, mimetype, transparency);
            { Verify.notNull(mapBounds, "mapBounds"); }
        	init(providerUrl, mapName, mapCS, imageWidth, imageHeight, paperUnit);
            m_mapBounds = mapBounds;
        }

        public NamedMapImageRequestComposer(
            final String providerUrl,
            final String mapName,
            final CoordSys mapCS,
            final DoubleRect mapBounds,
            final int imageWidth,
            final int imageHeight,
            final int maxColors,
            final Color bgColor,
            final String mimetype, 
            final double transparency
        ) {
            // Without an explicit paper unit, image sizes are taken as pixels.
            this (
                providerUrl,
                mapName,
                mapCS,
                mapBounds,
                imageWidth,
                imageHeight,
                PaperUnit.PIXEL,
                maxColors,
                bgColor,
                mimetype,
                transparency
            );
        }

        public NamedMapImageRequestComposer(
            final String providerUrl,
            final String mapName,
            final CoordSys mapCS,
            final Distance zoom,
            final DoublePoint center,
            final int imageWidth,
            final int imageHeight,
            final int maxColors,
            final Color bgColor,
            final String mimetype, 
            final double transparency
        ) {
            this(
                providerUrl,
                mapName,
                mapCS,
                zoom,
                center,
                imageWidth,
                imageHeight,
                PaperUnit.PIXEL,
                maxColors,
                bgColor,
                mimetype,
                transparency
            );
        }

        public NamedMapImageRequestComposer(
            final String providerUrl,
            final String mapName,
            final CoordSys mapCS,
            final Distance zoom,
            final DoublePoint center,
            final int imageWidth,
            final int imageHeight,
            final PaperUnit paperUnit,
            final int maxColors,
            final Color bgColor,
            final String mimetype, 
            final double transparency
        ) {
        	super(maxColors, bgColor, mimetype, transparency);
            { 
            	Verify.notNull(zoom, "zoom"); 
            	Verify.notNull(center, "center"); 
            }
        	init(providerUrl, mapName, mapCS, imageWidth, imageHeight, paperUnit);
            m_zoom = zoom;
            m_center = center;
        }

        private void init(
            final String providerUrl,
            final String name,
            final CoordSys mapCS,
            final int imageWidth,
            final int imageHeight,
            final PaperUnit paperUnit
        ) {
            {
                Verify.notNull(providerUrl, "providerUrl");
                Verify.notNull(name, "mapName");
                Verify.notNull(mapCS, "mapCoordSys");
                // Width and height must both be strictly positive.
                Verify.greaterThan(imageWidth, 0, "imageWidth");
                Verify.greaterThan(imageHeight, 0, "imageHeight");
                Verify.notNull(paperUnit, "paperUnit");
            }

            m_providerUrl = providerUrl;
            m_name = name;
            m_mapCS = mapCS;
            m_imageWidth = imageWidth;
            m_imageHeight = imageHeight;
            m_paperUnit = paperUnit;
        }

        public Element build()
        throws Exception {

            Element mapImageRequest = new Element("MapImageRequest");

            // Bounds take precedence. Otherwise the view is described by center and zoom.
            if ( null != m_mapBounds ) {
                mapImageRequest.addContent(
                    MapCommonElements.createMapBounds(m_mapBounds, m_mapCS)
                );
            } else {
                mapImageRequest.addContent(
                    MapCommonElements.createMapBounds(m_center, m_zoom)
                );
            }

            mapImageRequest.addContent(
				    MapCommonElements.createImageConditions(
					    m_imageWidth,
					    m_imageHeight,
					    m_paperUnit,
					    getDpi(),
					    getMimeType(),
					    getMaxColors(),
					    getTransparency(),
                        getBackgroundColor(),
                        getSvgConditions(),
						getRendering()
				    ));

            mapImageRequest.addContent(
                MapCommonElements.createMapCoordSys(m_mapCS)
                );

            mapImageRequest.addContent(
                MapCommonElements.createNamedMap(m_providerUrl, m_name)
                );

            mapImageRequest.addContent(
                createResponseConstraints(getResponseLocale())
                );

            //Resolve named style and symbol references, if needed.
            if ( com.zalberio.mjm.client.user.NamedResUser.getUser().getName() != null ) {

                //set the zoom, if not done so already.
                Distance zoom;
                // Cooking layers needs a zoom distance, so in bounds mode one is derived.
                if ( null == m_zoom ) {

                    //approximate the zoom by the width of the bounds at their middle latitude.
                    final double midLat = m_mapBounds.center().y;
                    // The zoom is taken as the east-west distance across the bounds along their
                    // middle y value, in meters. For bounds from y 40 to 50 it is measured along y
                    // 45 from xmin to xmax.
                    final double zoomN = m_mapCS.cartesianDistance(
                        m_mapBounds.xmin,
                        midLat,
                        m_mapBounds.xmax,
                        midLat,
                        LinearUnit.meter
                        );
                    zoom = new Distance(zoomN, LinearUnit.meter);
                    
                } else {
                    zoom = m_zoom;
                }

                // The named map is expanded into the request first, so that its layer list exists
                // before the layers are read from it below.
                RendererUtils.resolveNamedMap(mapImageRequest);
                final Element mapReqLayerList = mapImageRequest.getChild("MapImageRequestLayerList");
                final List /* of MapImageRequestLayer */ reqLayers = mapReqLayerList.getChildren("MapImageRequestLayer");
                RendererUtils.cookLayers(reqLayers, zoom);
			    Utils.resolveNamedResources(mapReqLayerList);
			}

            final Element rootElement = new Element("RequestEnvelope");

            rootElement.addContent(mapImageRequest);

            return rootElement;
        }
    }

    /**
     * Only supports named maps in the background.
     *
     */
    private static final class AnnotatedNamedMapImageRequestComposer
    extends ImageRequestComposer {
    	
    	private String m_providerUrl;
    	private String m_mapName;
    	private MapJ m_map;
    	private int m_overlayEnd;

    	private AnnotatedNamedMapImageRequestComposer(
        final String providerUrl, 
        final String mapName, 
        final MapJ backgroundMap,
        final int overlayEnd,
        final int maxColors, 
        final Color bgColor, 
        final String mimetype, 
        final double transparency
        ) {
    		super(
        	maxColors, bgColor, mimetype, transparency
        	);
        	{
        		Verify.notNull(providerUrl, "providerUrl");
        		Verify.notNull(mapName, "mapName");
        		Verify.notNull(backgroundMap, "map");
        		// overlayEnd is used as an exclusive layer limit, so it may equal the layer count
        		// but may not exceed it.
        		if ( overlayEnd > backgroundMap.getLayers().size() ) {
        			throw new IllegalArgumentException(
        				"overlayEnd cannot be greater than the number of layers in the map."
        			);
        		}
        	}
        	m_providerUrl = providerUrl;
        	m_mapName = mapName;
        	m_map = backgroundMap;
        	m_overlayEnd = overlayEnd;
        }
    	
    	
    	public Element build()
    	throws Exception {
    		final DoubleRect deviceBounds = m_map.getDeviceBounds();
        	final int imageWidth = (int) deviceBounds.width();
        	final int imageHeight = (int) deviceBounds.height();

	    	/*
	         * The root node of the document
	         */
	        final Element mapImageRequest = new Element("MapImageRequest");
	
	    	//Check whether the map has any wms layers, if so then set the handling type to 'wms'
	    	if(m_map.getLayers().wmsLayersPresent()){
	    	  mapImageRequest.setAttribute("Handling","wms");
	    	}
				
	        mapImageRequest.addContent(
	        	MapCommonElements.createMapBounds(m_map)
	        	);
			mapImageRequest.addContent(
				MapCommonElements.createImageConditions(
					imageWidth,
					imageHeight,
					m_map.getPaperUnit(),
					getDpi(),
					getMimeType(),
	                getMaxColors(),
	                getTransparency(),
	                getBackgroundColor(),
                    getSvgConditions(),
					getRendering()
				)
			);
	        mapImageRequest.addContent(
	        	MapCommonElements.createMapCoordSys(m_map.getDisplayCoordSys())
	        	);
	        
	        mapImageRequest.addContent(
	        	MapCommonElements.createNamedMap(m_providerUrl, m_mapName)
	        	);
	        
	        // A negative overlayEnd sends no layer list at all. Zero sends an empty one.
	        if ( m_overlayEnd > -1 ) {
		        mapImageRequest.addContent(
		        	createMapImageRequestLayerList(m_map, m_overlayEnd)
		        	);
	        }
	
	        mapImageRequest.addContent(
	        	createResponseConstraints(getResponseLocale())
	        	);
	        
	        if (com.zalberio.mjm.client.user.NamedResUser.getUser().getName() != null)
			{
				//Resolve named style and symbol references, if needed.
				final Distance zoom = 
					new Distance(m_map.getZoom(), m_map.getDistanceUnits());
				// The named map has to be resolved before the layer list lookup, so that its
				// layers are cooked along with the overlay layers.
				RendererUtils.resolveNamedMap(mapImageRequest);
				final Element mapReqLayerList = mapImageRequest.getChild("MapImageRequestLayerList");
				final List /* of MapImageRequestLayer */ reqLayers = mapReqLayerList.getChildren("MapImageRequestLayer");
				RendererUtils.cookLayers(reqLayers, zoom);
				Utils.resolveNamedResources(mapReqLayerList);
			}
	        
	        /*
	         *Build the RequestEnvelope doc that contains the MapImageRequest doc.
	         */
			if ( MXJLog.getLog().isDebugEnabled() ) {
				MXJLog.getLog().debug(
					"generated image request: \n" +
					XMLUtils.outputString(mapImageRequest)
				);
			}
	        final Element envelope = new Element("RequestEnvelope");
	        envelope.addContent(mapImageRequest);
	        
	        return envelope;
    	}
    }
    
    /**
     * Walks a MapJ's layers in list order, yielding only those visible at the current zoom, up to
     * but not including the given index. The order of the layers in the request depends on this
     * order.
     */
    private static final class VisibleLayersIterator implements Iterator {
        private MapJ m_mapj;
        private int m_layerIndex;
        private boolean m_bHasNext;
        private int m_lastIndex; 
    
        public VisibleLayersIterator(final MapJ mapj) {
            this(mapj, mapj.getLayers().size());
        }
    
        public VisibleLayersIterator(
        final MapJ mapj,
        final int untilLayerIndex ) {
            { Verify.notNull(mapj, "mapj"); }
            m_mapj = mapj;
            // Starts before the first layer so that the first pre-increment in hasNext examines
            // index 0.
            m_layerIndex = -1;
            m_bHasNext = true;
            m_lastIndex = untilLayerIndex;
            
        }
    
        public boolean hasNext() {
    
    		/*
    		 * Advances to the next visible layer and caches the result.
    		 */
    		if (m_bHasNext) {
    			// Advances past invisible layers until one is visible at the current zoom or the
    			// index reaches the exclusive limit m_lastIndex. With a limit of 3 and only layer
    			// 1 visible, the first call stops at index 1 and the next call runs the index to 3
    			// and reports false.
    			while(++m_layerIndex < m_lastIndex) {
	
    				final AbstractLayer layer = m_mapj.getLayers().get(m_layerIndex);
	
    				try {
    					if (layer.isVisibleAtCurrentZoom()) {
    						break;
    					}
    				} catch (Exception ex) {
    					// A layer that cannot report its visibility ends the iteration for good,
    					// and the checked exception is wrapped because Iterator.hasNext cannot
    					// declare it.
    					m_bHasNext = false;
    					throw new RuntimeException(ex);
    				}
    			}
    			// The index equals m_lastIndex only when the loop ran out without finding a
    			// visible layer. Once this is false, the iteration stays finished.
    			m_bHasNext = m_layerIndex < m_lastIndex;
    		}
    
            return m_bHasNext;
        }
    
        public Object next() {
            // Relies on hasNext having been called first. The element returned is the layer at the
            // index hasNext left behind.
            if ( !m_bHasNext ) {
                throw new NoSuchElementException();
            }
    
            // hasNext() has already advanced m_layerIndex to the next visible layer
            return m_mapj.getLayers().get(m_layerIndex);
        }

        /**
         * The layer's position in the full map layer list, not its position among visible layers.
         * This is the index passed on for each request layer element.
         */
        public int getCurrentIndex() {
            return this.m_layerIndex;
        }
    
    	/**
    	 * Not supported in this class.
    	 *
    	 * @throws UnsupportedOperationException
    	 */
    	public void remove() {
    		throw new UnsupportedOperationException();
    	}
    }
}
