package com.zalberio.xmlprot.mxtj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.PaperUnit;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.csys.UnitXmlCreator;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.jdom.Element;

/**
 * Wrapper around MapImageRequest Element object, which is the root element of
 * a map image request document. This class parses and provides access to
 * semantic information in a MapImageRequest.
 */
public class MapImageRequest
{
    /**
     * Bit pattern of +0.0. Comparing bits makes only an exact +0.0 count as zero. A size of -0.0,
     * NaN or any tiny nonzero value does not.
     */
    private static final long DOUBLE_ZERO_AS_LONG = Double.doubleToLongBits(0.0);
    
    /**
     * Each cached value below starts at a sentinel (-1, null or Integer.MIN_VALUE) meaning "not
     * read yet" and is filled from the element on first access. A document value equal to its
     * sentinel is parsed again on every call.
     */
    private List m_layers = null;
    private int                 m_imageHeight = -1;
    private int                 m_imageWidth = -1;
    private int                 m_numberOfColors = -1;
    private Color               m_backgroundColor = null;
    private String                m_imageFormat = null;
    private CoordSys          m_mapCoordSys = null;
    private CoordSys                m_imageCoordSys = null;
    private DoubleRect        m_mapBounds = null;
    private LinearUnit          m_metersPerPixel = null;
    private DoubleRect        m_rawMapBounds = null;
    private Distance                m_zoom = null;
    private SvgConditions    m_svgConditions;
    private double              m_transparency = -1.0;
    // Indicates if the std parallel should be considered in the creation of the image coord sys.
    private Boolean             m_useStdParallel = null;
    // Indicates if the aspect ratio should be corrected in the creation of the image coord sys.
    private Boolean             m_correctAspectRatio = null;
    // Indicates if the map image request contains any layers handled by managed wms
    private Boolean             m_containsWmsLayers = null;
    // The handling attribute of the map image request
    private Boolean             m_wmsHandling = null;
    private Rendering           m_rendering = null;
    private PaperUnit           m_paperUnit = null;
    private int                 m_dpi = Integer.MIN_VALUE;

    /**
     * Cached child elements. An absent child stays null, so it is looked up again on each call.
     */
    private Element m_request = null;
    private Element m_imageConditions = null;
    private Element m_responseConstraints = null;
    private Element m_imageSize = null;
    private Element m_mapBoundsElement = null;
    private Element m_mapCoordSysElement = null;
    private Element m_imageCoordSysElement = null;
    private Element m_backgroundColorElement = null;


    /**
     * Constructs a MapImageRequest wrapping an element.
     * @param request The Element object representing the MapImageRequest.
     */
    public MapImageRequest(Element request)
    {
        // Nothing is parsed here. Each getter reads its part of the element on first use, so
        // malformed content surfaces only when that getter is called.
        m_request = request;
    }

    /**
     * Constructs a MapImageRequest wrapping an element, explicitly specifying whether the map image request
     * contains any layers handled by managed WMS.
     * @param request The Element object representing the MapImageRequest.
     * @param containsWmsLayers <code>true</code> if the map image request contains WMS layers, otherwise <code>false</code>.
     */
    public MapImageRequest(Element request, boolean containsWmsLayers)
    {
        m_request = request;
        // Presetting this flag means containsWmsLayers() never scans the layer list for this
        // instance.
        m_containsWmsLayers = containsWmsLayers;
    }

    /**
     * Returns the enclosed MapImageRequest Element object
     * @return The map image request element.
     */
    public Element getMapImageRequest()
    {
        return m_request;
    }

    /**
     * Sets the number of colors in the image request
     * @param numOfColors The number of colors in the image.
     */
    public void setNumberOfColors(int numOfColors)
    {
        // Writes the element and the cache together so the document and later getter calls agree.
        // The NumberOfColors child must already exist; otherwise getChild returns null and this
        // throws NullPointerException.
        getImageConditions().getChild("NumberOfColors").setText(String.valueOf(numOfColors));
        m_numberOfColors = numOfColors;
    }

    /**
     * Returns the ImageConditions element of the MapImageRequest.
     * @return The image conditions element.
     */
    public Element getImageConditions()
    {
        if (m_imageConditions == null)
        {
            m_imageConditions = m_request.getChild("ImageConditions");
        }
        return m_imageConditions;
    }

    /**
     * Returns a list of MapImageRequestLayer elements representing the layers in the request. Each entry in the list
     * is a MapImageRequestLayer element.
     * @return The list of map layers.
     */
    public List getMapLayerList()
    {
        if (m_layers == null)
        {
            m_layers = m_request.getChild("MapImageRequestLayerList").getChildren("MapImageRequestLayer");
        }
        return m_layers;
    }

    /**
     * A layer without a Connection child is never WMS. The protocol match is case-sensitive,
     * unlike the Handling attribute check in isWmsHandling().
     */
    public static boolean isWMSLayer(Element layer)
    {
        Element connection = layer.getChild("Connection");
        String protocol = null;
        if (connection != null)
        {
            protocol = DataProviderFactory.getProtocol(connection);
        }
        return "wms".equals(protocol);
    }

    /**
     * Sets the layers in this map image request to that contained in the specified layer list.
     * The layers are appended to the map image request element of this map image request. The
     * actual MapImageRequestLayer elements are cloned before being appended.
     * @param layerList MapImageRequestLayerList element containing MapImageRequestLayer elements
     */
    public void setMapLayerList(Element layerList) {
        Element listInRequest = m_request.getChild("MapImageRequestLayerList");
        // Existing layers are removed first, so the request ends up holding exactly the layers
        // from layerList. They are cloned because a JDOM element can have only one parent.
        listInRequest.removeChildren("MapImageRequestLayer");
        List layers = layerList.getChildren("MapImageRequestLayer");
        for (Iterator i = layers.iterator(); i.hasNext();) {
            Element layer = (Element) i.next();
            listInRequest.addContent((Element)layer.clone());
        }
        m_layers = listInRequest.getChildren("MapImageRequestLayer");
    }

    /**
     * Returns the map image height in pixels.
     * @return The image height.
     */
    public int getImageHeight()
    {
        if (m_imageHeight == -1)
        {
            // Parsed as a double and truncated, so "300.7" yields 300. Non-numeric text throws
            // NumberFormatException.
            m_imageHeight = (int)Double.parseDouble(getImageSize().getChild("ImageHeight").getTextTrim());
        }
        return m_imageHeight;
    }

    /**
     * Returns the image width in pixels.
     * @return The image width.
     */
    public int getImageWidth()
    {
        if (m_imageWidth == -1)
        {
            m_imageWidth = (int)Double.parseDouble(getImageSize().getChild("ImageWidth").getTextTrim());
        }
        return m_imageWidth;
    }

    /**
     * Without a PaperUnit element the unit is PIXEL. Otherwise the element holds a number that is
     * mapped to a unit.
     */
    public PaperUnit getPaperUnit()
    {
        if (m_paperUnit == null)
        {
            Element unit = getImageConditions().getChild("PaperUnit");
            if (unit == null)
            {
                m_paperUnit = PaperUnit.PIXEL;
            }
            else
            {
                m_paperUnit = PaperUnit.getPaperUnit(Double.parseDouble(unit.getTextTrim()));
            }
        }
        return m_paperUnit;
    }
    public int getDPI()
    {
        if (m_dpi == Integer.MIN_VALUE)
        {
            // Without a DPI element the value is the points per unit of PaperUnit.INCH, truncated
            // to int. A DPI element must hold an integer, so "96.0" throws NumberFormatException.
            if (getImageConditions().getChild("DPI") == null)
            {
                m_dpi = (int) PaperUnit.INCH.getPointsPerUnit();
            }
            else
            {
                m_dpi = Integer.parseInt(getImageConditions().getChild("DPI").getTextTrim());
            }
        }
        return m_dpi;
    }
    /**
     * Returns the number of colors in the image.
     * @return The number of colors.
     */
    public int getNumberOfColors()
    {
        if (m_numberOfColors == -1)
        {
            m_numberOfColors = Integer.parseInt(m_request.getChild("ImageConditions").getChild("NumberOfColors").getText());
        }
        return m_numberOfColors;
    }

    /**
     * Returns a java.awt.Color object representing the background color of the image.
     * @return The color.
     */
    public Color getBackgroundColor() throws Exception
    {
        if (m_backgroundColor == null)
        {
            Element backgroundColor = getBackgroundColorElement();
            if (backgroundColor != null)
            {
                // An absent BackgroundColor leaves the result null, and the element is looked up
                // again on the next call.
                m_backgroundColor = XMLUtils.createColor(backgroundColor.getTextTrim());
            }
        }
        return m_backgroundColor;
    }

    public void setBackgroundColor(Color c)
    {
        // Writes the element and the cache together. Requires an existing BackgroundColor child.
        getImageConditions().getChild("BackgroundColor").setText(XMLUtils.createCssColor(c, true));
        m_backgroundColor = c;
    }

    /**
     * Returns a MIME type string representing the image format.
     * @return The image format.
     */
    public String getImageFormat()
    {
        if (m_imageFormat == null)
        {
            m_imageFormat = getImageConditions().getChild("ImageFormat").getTextTrim();
        }
        return m_imageFormat;
    }

    /**
     * Sets the image format of the image.
     * @param imageFormat The image format.
     */
     public void setImageFormat(String imageFormat)
     {
         getImageConditions().getChild("ImageFormat").setText(imageFormat);
         m_imageFormat = imageFormat;
     }

   public Element getMapCoordSysElement()
   {
     if (m_mapCoordSysElement == null)
     {
        m_mapCoordSysElement = m_request.getChild("MapCoordSys");
     }
     return m_mapCoordSysElement;
   }

    /**
     * Returns a CoordSys object representing the map coordinate system of the
     * image request.
     * @return The map coord sys.
     * @exception Exception if the map CS in the request is not valid.
     */
    public CoordSys getMapCoordSys() throws Exception
    {
        if (m_mapCoordSys == null)
        {
            Element mapCSElm = getMapCoordSysElement();
            // The coord sys is built from the CoordinateReferenceSystem child first. Any raster
            // transform carried on the MapCoordSys element is then applied to it.
            m_mapCoordSys = CoordSysXMLCreator.createCoordSys(mapCSElm.getChild("CoordinateReferenceSystem"));
            m_mapCoordSys = Utils.applyRasterTransform(mapCSElm, m_mapCoordSys);
        }
        return m_mapCoordSys;
    }

    /**
     * Returns the map bounds as a DoubleRect object taken from the MapBounds element of the image request.
     * @return The map bounds <i>before</i> any postprocessing has been performed (as for singular rects).
     * @exception Exception if the map bounds in the image request are not valid.
     */
    private DoubleRect getRawMapBounds() throws Exception
    {
        if (m_rawMapBounds == null)
        {
            // The MapBounds element is interpreted in the map coord sys, so a valid MapCoordSys is
            // needed before bounds can be read.
            m_rawMapBounds = Utils.getMapBounds(getMapBoundsElement(), getMapCoordSys());
        }
        return m_rawMapBounds;
    }

    /**
     * Returns the map bounds as a DoubleRect object taken from the MapBounds element of the image request.
     * If the rectangle defining the map bounds is singular (either zero width or zero height) the map bounds
     * will be set to a rectangle defined by the image size, transformed by the image coordinate system to
     * the map coordinate system.
     * @return The map bounds <i>after</i> any postprocessing has been performed.
     * @exception Exception if the map bounds in the image request are not valid.
     */
    public DoubleRect getMapBounds() throws Exception
    {
        if (m_mapBounds == null)
        {
            m_mapBounds = getRawMapBounds();
            // A zero-width or zero-height rectangle gives no usable extent, so the whole pixel
            // rectangle is mapped into map coordinates instead. Example: an 800 x 600 image gives
            // paper rect (0,0,800,600), transformed through the image coord sys to the map extent
            // it covers.
            if (isRectDegenerate(m_mapBounds))
            {
                DoubleRect paperRect = new DoubleRect(0, 0, getImageWidth(), getImageHeight());
                m_mapBounds = new DoubleRect(paperRect);
                CoordTransform ct = new CoordTransform(getImageCoordSys(), getMapCoordSys());
                // The result is read from m_mapBounds after forward, which is why a copy of
                // paperRect is passed rather than paperRect itself.
                ct.forward(m_mapBounds);
            }
        }
        return m_mapBounds;
    }

    /**
     * Returns a CoordSys object representing the paper coordinate system used as the image coord sys.
     * The created coord sys is centered in the map bounds.
     * @return The image coord sys.
     * @exception Exception if the image CS in the request is not valid.
     */
    public CoordSys getImageCoordSys() throws Exception
    {
        if (m_imageCoordSys == null)
        {
            // Called for its side effect of filling m_imageCoordSysElement. An explicit
            // ImageCoordSys in the request takes precedence over a derived one.
            getImageCoordSysElement();
            if (m_imageCoordSysElement == null)
            {
                DoubleRect paperBounds = new DoubleRect(0, 0, getImageWidth(), getImageHeight());
                boolean correctAspectRatio = correctAspectRatio();
                // Uses the raw bounds, not getMapBounds(). getMapBounds() calls this method for
                // degenerate bounds, so using it here would recurse.
                DoubleRect mapBounds = getRawMapBounds();

                // WMS requests with degenerate map bounds always get an
                // aspect corrected coord sys.
                if (((containsWmsLayers() || isWmsHandling()) && isRectDegenerate(mapBounds)))
                {
                    correctAspectRatio = true;
                }

                // The derived coord sys maps the raw map bounds onto the pixel rectangle. With
                // degenerate bounds, getMapBounds() uses this coord sys to widen them.
                m_imageCoordSys = new CoordSys(getMapCoordSys(),
                                               mapBounds,
                                               paperBounds,
                                               4,
                                               correctAspectRatio,
                                               useStdParallel(),
                                               // Center the coord sys on the center of the map bounds.
                                               mapBounds.center().y, 1);
            }
            else
            {
                m_imageCoordSys = CoordSysXMLCreator.createCoordSys(m_imageCoordSysElement);
            }
        }
        return m_imageCoordSys;
    }

    /**
     * Returns true if the given rect is considered singular (either zero width or zero height).
     * @param rect
     * @return true if mapbounds is zero height or width.
     */
    private static final boolean isRectDegenerate(DoubleRect rect)
    {
        return Double.doubleToLongBits(rect.height()) == DOUBLE_ZERO_AS_LONG ||
               Double.doubleToLongBits(rect.width()) == DOUBLE_ZERO_AS_LONG;
    }

    /**
     * Returns a MapImageResponseConstraints Element object contained within the MapImageRequest.
     * @return The constraints element.
     */
    public Element getResponseConstraints()
    {
        if (m_responseConstraints == null)
        {
            m_responseConstraints = m_request.getChild("MapImageResponseConstraints");
        }
        return m_responseConstraints;
    }

    /**
     * Returns the locale given in the response constraints of the request.
     * @return The request locale (or the system locale if the request does not specify an override).
     */
    public Locale getResponseLocale() {
        Locale locale = null;
        // isResponseConstraintsPresent() also fills m_responseConstraints, which is why the field
        // can be dereferenced on the next line.
        if (isResponseConstraintsPresent()) {
            String strLocale = m_responseConstraints.getAttributeValue("Locale");
            locale = createLocale(strLocale);
        }
        // Falls back to the JVM default locale when there are no response constraints or no Locale
        // attribute.
        if (locale == null)
        {
            locale = Locale.getDefault();
        }

        return locale;
    }
    
    /**
     * Creates a Locale from a MapInfo locale string.
     * @param strLocale
     * @return a new Locale.
     */
    public static final Locale createLocale(String strLocale)
    {
        // Splits on "_". "en" gives a language only, "en_US" a language and country, and
        // "en_US_POSIX" adds a variant. Tokens after the third are ignored, and null gives null.
        Locale locale = null;
        if (strLocale != null)
        {
            StringTokenizer tok = new StringTokenizer(strLocale, "_");
            int tokCount = tok.countTokens();
            String[] tokArray = new String[tokCount];
            for (int i = 0; i < tokCount; i++)
            {
                tokArray[i] = tok.nextToken();
            }
            if (tokCount == 1)
            {
                locale = new Locale(tokArray[0], "");
            }
            else if (tokCount == 2)
            {
                locale = new Locale(tokArray[0], tokArray[1]);
            }
            else
            {
                locale = new Locale(tokArray[0], tokArray[1], tokArray[2]);
            }
        }
        return locale;
    }
    /**
     * Returns true if a MapImageResponseConstraints Element is present in this object;
     * returns false otherwise.
     * @return true if a Response constraints element is present.
     */
    public boolean isResponseConstraintsPresent()
    {
        return getResponseConstraints() != null;
    }

    /**
     * Returns the ImageSize element contained within the MapImageRequest.
     * @return The image size element.
     */
    public Element getImageSize()
    {
        if (m_imageSize == null)
        {
            m_imageSize = getImageConditions().getChild("ImageSize");
        }
        return m_imageSize;
    }

    public Element getMapBoundsElement()
    {
        if (m_mapBoundsElement == null)
        {
            m_mapBoundsElement = m_request.getChild("MapBounds");
        }
        return m_mapBoundsElement;
    }


    /**
     * Returns the number of meters per pixel, measured vertically through the
     * horizontal center of the map bounds.
     * @return Meters per pixel.
     * @exception Exception if the map bounds or the units of the image request are not valid.
     */
    public LinearUnit getMetersPerPixel() throws Exception
    {
        if ( m_metersPerPixel == null)
        {
            DoubleRect imageBounds = new DoubleRect(0,0,getImageWidth(), getImageHeight());
            // Called only to fill m_mapBounds and, through the raw bounds, m_mapCoordSys; both are
            // read directly below.
            getMapBounds(); // initialise m_mapBounds so it can be used.
            
            // yCenter is set to the x midpoint of the bounds, and the distance runs vertically
            // along that line from ymin to ymax. Example: bounds with x from 10 to 14 give a line
            // at x = 12, and 1000 m over a 500 px image height gives 2 meters per pixel.
            double yCenter = m_mapBounds.xmin + m_mapBounds.width()/2.0;

            double length = m_mapCoordSys.cartesianDistance(yCenter, m_mapBounds.ymin,
                                                            yCenter, m_mapBounds.ymax, LinearUnit.meter);

            m_metersPerPixel = new LinearUnit("metersPerPixel", "mpp", (length / imageBounds.height()));

        }
        return m_metersPerPixel;
    }

    public Element getImageCoordSysElement()
    {
        if (m_imageCoordSysElement == null)
        {
            m_imageCoordSysElement = m_request.getChild("ImageCoordSys");
        }

        return m_imageCoordSysElement;
    }

    /**
     * Returns the zoom distance or <code>null</code> if the map bounds contain no Point.
     * @return The zoom distance.
     */
    public Distance getZoom()
    {
        if (m_zoom == null)
        {
            getMapBoundsElement();
            // getMapBoundsElement() above fills m_mapBoundsElement, which must exist. Only bounds
            // given as a Point carry a zoom, and they then require a ZoomLevel with LinearUnit and
            // ZoomHeight children. Without a Point the result stays null and is re-evaluated on
            // each call.
            if (m_mapBoundsElement.getChild("Point") != null)
            {
                // Gets Distance
                Element zl = m_mapBoundsElement.getChild("ZoomLevel");

                Element linearUnit = zl.getChild("LinearUnit");
                double height = Double.parseDouble(zl.getChild("ZoomHeight").getText());

                LinearUnit lu = UnitXmlCreator.createLinearUnit(linearUnit);
                m_zoom = new Distance(height, lu);
            }
        }
        return m_zoom;
    }
    
  public SvgConditions getSvgConditions() 
  {
    if (m_svgConditions == null)
    {
      Element e = getImageConditions().getChild("SvgConditions");
      if (e != null)
      {
        m_svgConditions = new SvgConditions(e);
      }
    }
    return  m_svgConditions;
  }
    public double getTransparency()
    {
        if (m_transparency == -1.0)
        {
           // A missing Transparency element gives null text, and parseDouble(null) throws
           // NullPointerException.
           m_transparency = Double.parseDouble(getImageConditions().getChildTextTrim("Transparency"));
        }
        return m_transparency;
    }

    /**
     * Sets the transparency of a rendered map image.
     * @param opacity The opacity of the rendered image (0.0 the image is fully transparent, 1.0 the image is fully opaque).
     */
    public void setTransparency(double opacity)
    {
        // Writes the element and the cache together. The Transparency child must exist.
        getImageConditions().getChild("Transparency").setText(Double.toString(opacity));
        m_transparency = opacity;
    }

    /**
     * @return the directory that custom symbol file names are taken from, or null when the
     * symbol URLs are used as they are (no CustomSymbolLocation in the image conditions).
     */
    public String getCustomSymbolLocation()
    {
        Element conditions = getImageConditions();
        return (conditions == null) ? null : conditions.getChildTextTrim("CustomSymbolLocation");
    }

    /**
     * Sets the directory that custom symbol file names are taken from; null removes it.
     */
    public void setCustomSymbolLocation(String location)
    {
        Element conditions = getImageConditions();
        conditions.removeChild("CustomSymbolLocation");
        if (location != null)
            conditions.addContent(new Element("CustomSymbolLocation").setText(location));
    }

    /**
     * Indicates if the std parallel should be considered in the creation of the image coord sys.
     * It is only considered when the request is neither handled by managed WMS nor contains
     * WMS layers.
     */
    private boolean useStdParallel()
    {
        if (m_useStdParallel == null)
        {
            // The standard parallel is used only when the request is neither WMS-handled nor
            // contains WMS layers.
            m_useStdParallel = !(isWmsHandling() || containsWmsLayers()) ? Boolean.TRUE : Boolean.FALSE;
        }
        return m_useStdParallel.booleanValue();
    }

    /**
     * Indicates if the aspect ratio should be corrected for the image CS. It is not corrected
     * when the request is handled by managed WMS.
     */
    private boolean correctAspectRatio()
    {
        if (m_correctAspectRatio == null)
        {
            // Aspect correction defaults on and is off only for WMS handling. getImageCoordSys()
            // still forces it on for WMS requests with degenerate bounds.
            m_correctAspectRatio = isWmsHandling() ? Boolean.FALSE : Boolean.TRUE;
        }
        return m_correctAspectRatio.booleanValue();
    }

    /**
     * Indicates if the map image request specified the handling of the image request through managed wms.
     */
    private boolean isWmsHandling()
    {
        if (m_wmsHandling == null)
        {
            // Handling is compared case-insensitively. A missing attribute means the request is
            // not WMS-handled.
            m_wmsHandling = "wms".equalsIgnoreCase(m_request.getAttributeValue("Handling")) ? Boolean.TRUE : Boolean.FALSE;
        }
        return m_wmsHandling.booleanValue();
    }

    /**
     * Indicates if the map image request contains any layers handled by managed WMS
     */
    private boolean containsWmsLayers()
    {
        if (m_containsWmsLayers == null)
        {
            boolean needsMGMT = false;
            // Stops at the first WMS layer, and an empty layer list gives false. The request must
            // contain a MapImageRequestLayerList.
            for (Iterator i = getMapLayerList().iterator(); i.hasNext(); )
            {
                Element layer = (Element)i.next();
                needsMGMT = isWMSLayer(layer);
                if (needsMGMT)
                    break;
            }
            m_containsWmsLayers = (needsMGMT) ? Boolean.TRUE : Boolean.FALSE;
        }
        return m_containsWmsLayers.booleanValue();
    }

    /**
     * Returns an enum representing the rendering mode of the map image request.
     * @return The rendering mode.
     */
    public Rendering getRendering()
    {
        if (m_rendering == null)
        {
            Element renderingElem = getImageConditions().getChild("Rendering");
            if (renderingElem == null)
            {
                m_rendering = Rendering.DEFAULT;
            }
            else
            {
                String rendering = renderingElem.getTextTrim();
                // Matched case-insensitively. Any other text leaves m_rendering null, so null is
                // returned and the element is read again on the next call.
                if ("SPEED".equalsIgnoreCase(rendering))
                {
                    m_rendering = Rendering.SPEED;
                }
                else if ("QUALITY".equalsIgnoreCase(rendering))
                {
                    m_rendering = Rendering.QUALITY;
                }
                else if ("default".equalsIgnoreCase(rendering))
                {
                    m_rendering = Rendering.DEFAULT;
                }
            }
        }
        return m_rendering;
    }

    private Element getBackgroundColorElement()
    {
        if (m_backgroundColorElement == null)
        {
            m_backgroundColorElement = getImageConditions().getChild("BackgroundColor");
        }
        return m_backgroundColorElement;
    }
}
