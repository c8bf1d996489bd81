package com.zalberio.mapj;

import com.zalberio.coordsys.AffineTransform;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.graphics.Renderer;
import com.zalberio.mapdefcontainer.MapDefContainer;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.PaperUnit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.MIMEToJava;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.mxtj.ImageRequestComposer;
import com.zalberio.xmlprot.mxtj.MDFLoader;
import com.zalberio.xmlprot.mxtj.MapPersistenceComposer;
import com.zalberio.xmlprot.mxtj.MapPersistenceResolver;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.jdom.Document;

/**
 * Main class for MapInfo Java rendering. Global units, projections etc are specified here. It is the main object for rendering a map to an image. The <CODE>render</CODE>
 * method is used to create the image.
 * <p>
 * MapJ is a container for the following:
 * 
 * <pre>
 * 1. Bounding rectangles for the map image. Internally the map bounds are kept in the
 * real world &quot;display co-ordinate system&quot;. Examples include:
 * -latitude/longitude eg. longLatWGS84.
 * -Projected co-ords.
 * 2. A collection of layer objects.
 * 3. Units for distances and zoom.
 * 4. A device rectangle with its paper units (normally pixels).
 * </pre>
 * 
 * The public bounds, center and transformation methods work in the numeric coordinate system; they are converted to and from the display coordinate
 * system internally. longLatWGS84 is the default for both.
 */
public class MapJ implements Serializable
{
    private static final Log LOG = MXJLog.getLog("com.zalberio.mapj.MapJ");
    
    protected boolean m_bStandAlone = true;
    /** true if imports/exports MDF's using DTD to test validity. False otherwise. */
    protected boolean m_bUseDTD = false;

    /** Any change > this considered significant. */
    private static final double m_tolerance = 1.0e-10;

    /** Extent of the map in the real world (Display) coordinate system */
    private DoubleRect m_bounds;

    /** The (virtual) device rectangle to render to. */
    private DoubleRect m_rectDevice;

    /** Paper units of device rectangle (normally pixels). */
    private PaperUnit m_paperUnit = PaperUnit.PIXEL;
    /** Distance units used for zoom and distance calculations. Default = LinearUnit.meter */
    private LinearUnit m_units = LinearUnit.meter;

    /** Numeric (input, world) coord sys. Default = longLatWGS84 */
    private CoordSys m_csNumeric = CoordSys.longLatWGS84;
    /**
     * Display (output) coord sys. Default = longLatWGS84
     */
    private CoordSys m_csDisplay = CoordSys.longLatWGS84;
    /**
     * The layers of the map.
     */
    private Layers m_layers;
    private FeatureFactory m_featureFactory;
    private Properties m_applicationProperties = null;
    private transient PropertyChangeSupport m_propertyChangeSupport;
    transient LayersChangeSupport m_layersChangeSupport;

    private transient CoordSys m_csScreen = null; // Screen to Display coordinate system
    private transient CoordTransform m_ctNumericToDisplay = null; // Numeric to Display coordinate transformation
    private transient CoordTransform m_ctScreenToNumeric = null; // Screen to Numeric coordinate transformation

    /**
     * The map starts at the whole world in longLatWGS84, -180..180 by -90..90, drawn into a 640 by
     * 480 device rectangle; both stay the working objects that later setters change in place.
     */
    public MapJ()
    {
        m_layers = new Layers(this);
        m_featureFactory = new FeatureFactory(this);
        m_propertyChangeSupport = new PropertyChangeSupport(this);
        m_layersChangeSupport = new LayersChangeSupport(this);
        m_bounds = new DoubleRect(-180.0, -90.0, 180.0, 90.0);
        m_rectDevice = new DoubleRect(0.0, 0.0, 640.0, 480.0);
    }

    /** Return the version number of MXJ. */
    public static int getVersion()
    {
        return VersionInfo.getVersion();

    }

    /** Return the complete version string. */
    public static String getBuildNumber()
    {
    		return VersionInfo.getFullVersion();
    }

    public void loadMapDefinition(String mdf) throws IOException
    {
        File file = new File(mdf);
        String baseDir = file.getParent();
        InputStream in = new FileInputStream(mdf);
        try
        {
            loadMapDefinition(in, baseDir);
        } finally
        {
            in.close();
        }
    }

    public void loadMapDefinition(InputStream in) throws IOException
    {
        loadMapDefinition(in, false);
    }

    private void loadMapDefinition(InputStream in, String baseDir) throws IOException
    {
        loadMapDefinition(in, false, baseDir);
    }

    protected void loadMapDefinition(InputStream in, boolean bUseDTD) throws IOException
    {
        loadMapDefinition(in, bUseDTD, null);
    }

    /**
     * Layers are removed only after the document parses, so a parse failure leaves the map as it
     * was, but a failure inside loadMapDef can leave it half loaded. Every failure comes out as a
     * RuntimeException, not an IOException.
     */
    private void loadMapDefinition(InputStream in, boolean bUseDTD, String baseDir) throws IOException
    {
        MDFLoader mdfLoader = new MDFLoader();
        try
        {
            Document doc = mdfLoader.getDocument(in, bUseDTD);
            getLayers().removeAll();
            MapPersistenceResolver.loadMapDef(this, doc.getRootElement(), baseDir);
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        
        // The layers event fires only after a successful load; a failed load throws before
        // listeners hear of it.
        m_layersChangeSupport.fireLayersChange("MapDefLoaded", null);
    }

    /**
     * Loads a map definition from the supplied container. Clears current content.
     * 
     * @param mdc The container from which to load
     * @param container The name of the mapdefinition as known to the container
     * @throws java.lang.Exception Throws an exception for e.g. parsing errors.
     */
    public void loadMapDefinition(MapDefContainer mdc, String container) throws Exception
    {
        // The string is encoded with the container's own encoding so that the loader reads back
        // the same bytes the container declares.
        String mapDef = mdc.load(container);

        ByteArrayInputStream bais = new ByteArrayInputStream(mapDef.getBytes(mdc.getEncoding()));
        // The overload called next clears the layers again, so this earlier clear has no extra
        // effect on a successful load.
        getLayers().removeAll();
        loadMapDefinition(bais);
        bais.close();
    }

    public void loadGeoset(String lpfile, String name, String checksum) throws IOException
    {
        FileInputStream fis = null;

        fis = new FileInputStream(lpfile);
        loadGeoset(fis, name, checksum);
    }

    /**
     * The reader uses the platform default charset. Exceptions other than IOException are
     * rewrapped as IOException carrying only their message, so their stack trace is lost.
     */
    public void loadGeoset(InputStream is, String name, String checksum) throws IOException
    {
        BufferedReader rdr = new BufferedReader(new InputStreamReader(is));

        try
        {
            GeosetParser.parseGeoset(this, rdr, name, null, 0, checksum, true);
        } catch (IOException ioe)
        {
            throw ioe;
        } catch (Exception e)
        {
            throw new IOException(e.getMessage());
        }
        
        m_layersChangeSupport.fireLayersChange("MapDefLoaded", null);
    }

    public void saveMapDefinition(String mdf) throws Exception
    {
        saveMapDefinition(mdf, false);
    }

    /**
     * With includeTableInfo the file's parent directory is handed to the composer as the base
     * directory; without it none is given. The stream is always closed, even when composing fails.
     */
    public void saveMapDefinition(String mdf, boolean includeTableInfo) throws Exception
    {
        FileOutputStream mOutStream = null;
        try
        {
            mOutStream = new FileOutputStream(mdf);
            if (includeTableInfo)
            {
                String baseDir = new File(mdf).getParent();
                saveMapDefinition(mOutStream, baseDir);
            } else
            {
                saveMapDefinition(mOutStream);
            }
        } catch (Exception e)
        {
            throw e;
        } finally
        {
            if (mOutStream != null)
            {
                mOutStream.close();
            }
        }
    }

    public void saveMapDefinition(OutputStream aMStream) throws Exception
    {

        MapPersistenceComposer mpjMapPersistenceComposer = new MapPersistenceComposer(this);
        // The DOCTYPE is written only when debug logging is on, so the saved file depends on the
        // logging setup.
        final boolean DOC_TYPE_INCLUDED = LOG.isDebugEnabled();

        mpjMapPersistenceComposer.toStream(aMStream, XMLUtils.getXmlEncoding(), DOC_TYPE_INCLUDED);
    }
    
    private void saveMapDefinition(OutputStream aMStream, String baseDir) throws Exception
    {

        MapPersistenceComposer mpjMapPersistenceComposer = new MapPersistenceComposer(this, baseDir);
        final boolean DOC_TYPE_INCLUDED = LOG.isDebugEnabled();

        mpjMapPersistenceComposer.toStream(aMStream, XMLUtils.getXmlEncoding(), DOC_TYPE_INCLUDED);
    }

    /**
     * Saves the mapdefintion into a container
     * 
     * @param container The container to save to
     * @param mdfName The name to use for the mapdefinition as known in the container
     * @throws java.lang.Exception Throws an exception e.g. for errors in serialisation
     */
    public void saveMapDefinition(MapDefContainer container, String mdfName) throws Exception
    {

        // An empty or null name is refused before anything is composed, so the container never
        // receives a nameless definition.
        if (mdfName == null || mdfName.equals(""))
        {
            throw new IllegalArgumentException("A MapDefinition requires a valid map name");
        }

        // The map definition is composed in memory before being handed to the container.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        new MapPersistenceComposer(this).toStream(baos, container.getEncoding(), container.isHumanReadable(), container.isDoctypeIncluded());
        // The buffered bytes are decoded with the Java name of the container's encoding, the same
        // encoding they were written in.
        container.save(mdfName, baos.toString(MIMEToJava.getJavaEncoding(container.getEncoding())));
    }

    /**
     * Renders the map through the given renderer.
     */
    public void render(Renderer mj) throws Exception
    {
        // just logically render the map and let the renderer produce the image
        mj.render(ImageRequestComposer.create(this, // MapJ
                16777216, // number of colours
                Color.white, // background
                mj.getImageType()));// image type
    }

    public Layers getLayers()
    {
        return m_layers;
    }

    /**
     * Set the zoom distance of the MapJ object if LinearUnits are known
     * 
     * @param zoom
     * @exception java.lang.Exception
     */
    public void setZoom(double zoom) throws Exception
    {
        setZoomAndCenter(zoom, getCenter());
    }

    /**
     * Get the viewing / zoom distance for the map.
     * 
     * @return zoom the current zoom in LinearUnits
     * @exception java.lang.Exception if the center is beyond the bounds of the coordinate system
     */
    public double getZoom() throws Exception
    {
        // Zoom is the distance across the full device width, measured along the horizontal line
        // through the device center. For example, a 640 pixel wide rectangle spanning 10 km on
        // that line gives a zoom of 10000 with meter units.
        DoublePoint screenCenter = m_rectDevice.center();
        final double yPosition = screenCenter.y;
        final double x1 = m_rectDevice.xmin;
        final double x2 = m_rectDevice.xmax;
        return getScreenCoordSys().cartesianDistance(x1, yPosition, x2, yPosition, m_units);
    }

    /**
     * Set up the units for calculating metrics like distance and area and zoom.
     * <P>
     * 
     * @param units The units to use, e.g. LinearUnit.meter.
     */
    public void setDistanceUnits(LinearUnit units)
    {
        LinearUnit oldUnits = m_units;
        // Listeners hear of a unit change only when the new unit differs; the bounds are not
        // recomputed, so the reported zoom is given in the new unit at once.
        final boolean bUnitsChanged = !m_units.equals(units);
        m_units = units;
        if (bUnitsChanged)
        {
            m_propertyChangeSupport.firePropertyChange("Units", oldUnits, units);
        }
    }

    /**
     * Get the units used for calculating metrics like distance and area and zoom.
     * @return LinearUnit m_units - meter as default
     */
    public LinearUnit getDistanceUnits()
    {
        return m_units;
    }

    /**
     * Change the coordinate system with which map data is displayed. This operation is used for changing projections and changing the units of a projection.<br>
     * It changes the display coord sys. The center and zoom of the display are not altered by changing the coordinate system.<br>
     * <p>
     * 
     * @param cs the coordinate system to use.
     * @throws java.lang.Exception when the current viewpoint is invalid in the new coordinate system.
     */
    public void setDisplayCoordSys(CoordSys cs) throws Exception
    {
        if (cs == null)
        {
            throw new IllegalArgumentException();
        }

        // Zoom and center are read before the display system is swapped, then reapplied, so the
        // view keeps its numeric center and width in the new projection.
        double oldZoom = getZoom();
        DoublePoint oldCenter = getCenter();
        CoordSys oldCoordSys = m_csDisplay;
        m_csDisplay = cs;
        invalidateNumericToDisplayTransform(); // invalidate prev NumericToDisplay transformation

        setZoomAndCenter(oldZoom, oldCenter);
        if (!cs.equals(oldCoordSys))
        {
            m_propertyChangeSupport.firePropertyChange("DisplayCoordSys", oldCoordSys, cs);
        }
    }

    public CoordSys getDisplayCoordSys()
    {
        return m_csDisplay;
    }

    public FeatureFactory getFeatureFactory()
    {
        return m_featureFactory;
    }

    /**
     * Set the coordinate system in which numeric (input) coordinates are expressed. Commonly, this is CoordSys.longLatWGS84.
     */
    public void setNumericCoordSys(CoordSys cs)
    {
        if (cs == null)
        {
            throw new IllegalArgumentException();
        }

        CoordSys oldCoordSys = m_csNumeric;
        m_csNumeric = cs;

        // Both cached transforms are built from the numeric system, so both must be dropped. The
        // bounds are kept in display coordinates and do not move.
        invalidateNumericToDisplayTransform(); // invalidate prev NumericToDisplay transformation
        invalidateScreenToNumericTransform(); // invalidate prev ScreenToNumeric transformation

        if (!cs.equals(oldCoordSys))
        {
            m_propertyChangeSupport.firePropertyChange("CoordSys", oldCoordSys, cs);
        }
    }

    public CoordSys getNumericCoordSys()
    {
        return m_csNumeric;
    }

    /**
     * Setter for center of the area being rendered.
     * <p>
     * It is measured in the numerical coordinate system.
     * <p>
     * @param strCenter the center
     *            expressed as a Numeric Coordinate
     * @exception java.lang.Exception if the current zoom is beyond the bounds of the coordinate system
     */
    public void setCenter(DoublePoint strCenter) throws Exception
    {
        if (strCenter == null)
        {
            throw new IllegalArgumentException();
        }
        setZoomAndCenter(getZoom(), strCenter);
    }

    public DoublePoint getCenter() throws Exception
    {
        return transformScreenToNumeric(m_rectDevice.center());
    }

    /**
     * This is lowest level setter for MapJ's map bounds.
     * <p>
     * The given rectangle is expressed in the Numeric coordinate system and is stored internally after transformation to the Display coordinate system.
     * <p>
     * @param strBounds the new bounds in the Numeric coordinate system
     * @exception java.lang.IllegalArgumentException if strBounds is null or has neither a width nor a height
     */
    public void setBounds(DoubleRect strBounds)
    {
        if (strBounds == null)
        {
            throw new IllegalArgumentException();
        }

        // The check is refused only when both width and height are zero or negative; a rectangle
        // with just one usable side is accepted.
        if (strBounds.width() <= 0 && strBounds.height() <= 0)
        {
            throw new IllegalArgumentException("bounds specified must have a width or a height.");
        }

        DoublePoint oldCenter = null;

        double oldZoom = 0.0;

        try
        {
            // If the old view cannot be read (e.g. the device rectangle is still empty),
            // oldCenter stays null and the center counts as changed.
            oldCenter = getCenter();
            oldZoom = getZoom();
        } catch (Exception e)
        { // no action
        }

        // The bounds object is written in place; the caller's rectangle is only read.
        getNumericToDisplayTransform().forward(strBounds, m_bounds);
        invalidateScreenCoordSys();

        DoublePoint newCenter = null;
        double newZoom = 0.0;

        try
        {
            newCenter = getCenter();
            newZoom = getZoom();
        } catch (Exception e)
        {
            // no action
        }

        boolean bCenterChanged = !(oldCenter != null && oldCenter.equals(newCenter));
        boolean bZoomChanged = valueChangedBeyondTolerance(oldZoom, newZoom, m_tolerance);

        if (bCenterChanged)
        {
            m_propertyChangeSupport.firePropertyChange("Center", oldCenter, newCenter);
        }

        if (bZoomChanged)
        {
            m_propertyChangeSupport.firePropertyChange("Zoom", new Double(oldZoom), new Double(newZoom));
        }
    }

    public DoubleRect getBounds() throws Exception
    {
        DoubleRect result = new DoubleRect();

        // The public bounds are the device rectangle mapped back to numeric coordinates, so they
        // follow the device's aspect ratio and can differ from what was passed to setBounds.
        getScreenToNumericTransform().forward(m_rectDevice, result);
        return result;
    }

    /**
     * This is a lowlevel setter for MapJ's device extent in pixels.
     * <P>
     *
     * @param rectDevice
     */
    public void setDeviceBounds(DoubleRect rectDevice)
    {
        setDeviceBounds(rectDevice, PaperUnit.PIXEL);
    }

    /**
     * This is a lowlevel setter for MapJ's device extent (of rendering) and units
     * <P>
     *
     * @param rectDevice
     * @param paperUnits
     */
    public void setDeviceBounds(DoubleRect rectDevice, PaperUnit paperUnits)
    {
        // The device rectangle is copied into the existing object, so later changes to the
        // caller's rectangle do not reach the map.
        m_rectDevice.set(rectDevice);
        m_paperUnit = paperUnits;
        invalidateScreenCoordSys();
    }

    public DoubleRect getDeviceBounds()
    {
        return new DoubleRect(m_rectDevice);
    }

    public PaperUnit getPaperUnit()
    {
        return m_paperUnit;
    }

    /**
     * Transforms a point from device coordinates to the current NumericCS. If NumericCS = longLat then result is lat/long.
     * <P>
     * 
     * @param p is a DoublePoint
     * @return the transformed point, p unchanged
     * @exception java.lang.Exception if the center is beyond the bounds of the coordinate system
     */
    public DoublePoint transformScreenToNumeric(DoublePoint p) throws Exception
    {
        DoublePoint pt = new DoublePoint(p);

        getScreenToNumericTransform().forward(pt);
        return pt;
    }

    /**
     * Transforms a rectangle from a device coordinates to the number coordinates. If number = longLat then latitudes, then result is longitudes/latitudes of
     * the corner points.
     * <P>
     * @param p is the rectangle in device coordinates
     * @return the transformed rectangle, p unchanged
     * @exception java.lang.Exception if the center is beyond the bounds of the coordinate system
     */
    public DoubleRect transformScreenToNumeric(DoubleRect p) throws Exception
    {
        DoubleRect rtn = new DoubleRect(p);
        getScreenToNumericTransform().forward(rtn);
        return rtn;
    }

    /**
     * Transforms a point from the NumericCoordSys to Device coordinates.
     * @param p is from a coordinate System that is the same as the numericCS(perhaps lat/long).
     */
    public DoublePoint transformNumericToScreen(DoublePoint p) throws Exception
    {
        DoublePoint pt = new DoublePoint(p);
        // The inverse of the screen-to-numeric transform is used, so no separate numeric-to-screen
        // transform has to be cached.
        getScreenToNumericTransform().inverse(pt);
        return pt;
    }

    /**
     * Transforms a rectangle from the NumericCoordSys to Device coordinates.
     * <P>
     * 
     * @param p is from a coordinate System that is the same as the numericCS(perhaps lat/long).
     */
    public DoubleRect transformNumericToScreen(DoubleRect p) throws Exception
    {
        DoubleRect rect = new DoubleRect(p);
        getScreenToNumericTransform().inverse(rect);
        return rect;
    }

    /**
     * Low level setter for zoom and center.
     * @param zoom the horizontal extent of the map in the current distance units; must be greater than zero
     * @param center the center point in the Numeric coordinate system
     */
    public void setZoomAndCenter(double zoom, DoublePoint center)
    {
        if (zoom <= 0.0)
        {
            throw new IllegalArgumentException("Zoom must be greater than zero");
        }

        DoublePoint oldCenter = null;

        double oldZoom = 0.;

        try
        {
            oldCenter = getCenter();
            oldZoom = getZoom();
        } catch (Exception e)
        { // no action
        }

        // The center is transformed into the display coordinate system and expanded into
        // two corner points that span the zoom distance; these become the new bounds.
        // A copy of the center is transformed so that the caller's point is not modified.
        DoublePoint center2 = new DoublePoint(center);
        // The center is moved into display coordinates because adjustPointsUsingDistance and
        // m_bounds both work in the display system.
        getNumericToDisplayTransform().forward(center2);
        DoublePoint corner1 = new DoublePoint(center2); //c1 = bottom left
        DoublePoint corner2 = new DoublePoint(center2); //c2 = top right

        // Now move p1 & p2 apart by the zoom distance
        this.m_csDisplay.adjustPointsUsingDistance(corner1, // c1 (bl)
                                                   corner2, // c2 (tr)
                                                   zoom, // dist
                                                   m_units, // dist units
                                                   true, // x-axis,incr/decrease
                                                   true); // y-axis,incr/decrease
        m_bounds.set(corner1, corner2);
        invalidateScreenCoordSys();

        // A center change is compared exactly while the zoom allows 1e-10 of drift, so rounding in
        // the zoom alone fires no event.
        boolean bCenterChanged = !center.equals(oldCenter);
        boolean bZoomChanged = valueChangedBeyondTolerance(zoom, oldZoom, m_tolerance);

        if (bCenterChanged)
        {
            m_propertyChangeSupport.firePropertyChange("Center", oldCenter, center);
        }

        if (bZoomChanged)
        {
            m_propertyChangeSupport.firePropertyChange("Zoom", new Double(oldZoom), new Double(zoom));
        }
    }
    
    /**
     * Measure the distance between the given points using
     * cartesian calculation in the Numeric coordinate system.
     * <p><i>Not Affected by setDisplayCoordSys</i>
     *
     * @param p1 is from a coordinate System that is in CoordSys units
     * @param p2 ditto
     * @return The distance between two points
     */
    public double cartesianDistance(DoublePoint p1, DoublePoint p2)
    {
        return m_csNumeric.cartesianDistance(p1, p2, m_units);
    }

    /**
     * Measure the distance between the given points using
     * spherical calculation in the Numeric coordinate system.
     * <p><i>Not Affected by setDisplayCoordSys</i>
     *
     * @param p1 is from a coordinate System that is in CoordSys units
     * @param p2 ditto
     * @return The distance between two points
     */
    public double sphericalDistance(DoublePoint p1, DoublePoint p2)
    {
        return m_csNumeric.sphericalDistance(p1, p2, m_units);
    }
    
    /***** TRANSFORMATIONS AND TRANSFORMATION UTILITY METHODS *********/

    /**
     * Returns the coordinate system that maps the device rectangle onto the display bounds, building it on demand.
     */
    protected final CoordSys getScreenCoordSys() throws Exception
    {
        // The screen system is cached until the bounds, the device rectangle or the display system
        // change. Building it also drops the screen-to-numeric transform, which depends on it.
        if (m_csScreen == null)
        {
            if (m_layers.wmsLayersPresent())
            {
                m_csScreen = new CoordSys(m_csDisplay, // display coordinate system
                                          m_bounds, // m_bounds - real world rect
                                          m_rectDevice, // display rectangle in points
                                          4,
                                          true,
                                          false,
                                          0.0, 
                                          1);
            } else
            {
                m_csScreen = new CoordSys(m_csDisplay, // display coordinate system
                                                      m_bounds, // m_bounds - real world rectangle
                                                      m_rectDevice); // display rectangle in points
            }
            this.invalidateScreenToNumericTransform(); // invalidate prev ScreenToNumeric transformation
        }
        return m_csScreen;
    }

    /**
     * Every change to m_bounds or m_rectDevice must call this, or getCenter, getZoom and the
     * transform methods return results for the old view.
     */
    final void invalidateScreenCoordSys()
    {
        m_csScreen = null;
        invalidateScreenToNumericTransform(); // ScreenToNumeric transformation now invalid
    }

    /**
     * Convert from the numeric CoordSys to the display coordSys.
     * <p>
     */
    private final CoordTransform getNumericToDisplayTransform()
    {
        if (m_ctNumericToDisplay == null)
        {
            m_ctNumericToDisplay = new CoordTransform(m_csNumeric, m_csDisplay);
        }
        return m_ctNumericToDisplay;
    }

    private final void invalidateNumericToDisplayTransform()
    {
        m_ctNumericToDisplay = null;
    }

    /**
     * Convert from the screen CoordSys to the numeric coordSys.
     * <p>
     */
    private final CoordTransform getScreenToNumericTransform() throws Exception
    {
        if (m_ctScreenToNumeric == null)
        {
            m_ctScreenToNumeric = new CoordTransform(getScreenCoordSys(), m_csNumeric);
        }
        return m_ctScreenToNumeric;
    }

    private final void invalidateScreenToNumericTransform()
    {
        m_ctScreenToNumeric = null;
    }

    /**
     * Translates the image to a new position (you can use negative values to position left and down while you can use positive values to position right and up).
     * @param x horizontal movement
     * @param y vertical movement
     */
    public void offset(double x, double y) throws Exception
    {
        DoublePoint oldCenter = null;
        double oldZoom = 0.0;

        try
        {
            oldCenter = getCenter();
            oldZoom = getZoom();
        } catch (Exception e)
        { // no action
        }

        CoordSys csScreen = getScreenCoordSys();
        double[] coef = new double[6];

        csScreen.getAffineTransform().getCoefficients(coef); // get the original affine matrix
        // Only the translation terms, coef[2] and coef[5], move; scale and rotation are kept, so
        // the view shifts by x and y without changing zoom. The cached system is replaced directly
        // instead of invalidated, so it stays consistent with the new bounds.
        m_csScreen = new CoordSys(csScreen.getReferenceSystem(), new AffineTransform(coef[0], coef[1], coef[2] + x, coef[3], coef[4], coef[5] + y),
                                  csScreen.getQuadrant(), csScreen.getPrecision());
        invalidateScreenToNumericTransform(); // invalidate prev ScreenToNumeric transformation

        // The bounds are recomputed from the shifted screen system so that a later rebuild of
        // m_csScreen gives the same view.
        new CoordTransform(m_csScreen, m_csDisplay).forward(m_rectDevice, m_bounds); // reset bounds

        DoublePoint newCenter = null;
        double newZoom = 0.0;

        try
        {
            newCenter = getCenter();
            newZoom = getZoom();
        } catch (Exception e)
        {
            // no action
        }

        // A null old center counts as changed, so an event fires even when the old view could not
        // be read.
        boolean bCenterChanged = !(oldCenter != null && oldCenter.equals(newCenter));
        boolean bZoomChanged = valueChangedBeyondTolerance(oldZoom, newZoom, m_tolerance);

        if (bCenterChanged)
        {
            m_propertyChangeSupport.firePropertyChange("Center", oldCenter, newCenter);
        }

        if (bZoomChanged)
        {
            m_propertyChangeSupport.firePropertyChange("Zoom", new Double(oldZoom), new Double(newZoom));
        }
    }

    /**
     * Translates the image to a new position and scales it about the center of the device rectangle.
     * Also consider using the more straightforward offset method.
     * @param x horizontal movement
     * @param y vertical movement
     * @param dZoom the multiplicative difference between the last zoom and the new zoom value. 
     *              The maintain zoom value is 1.0. Interval=(0, \u221E]. dZoom=2.0 zooms in by a factor of 2.0
     *              while dZoom=0.5 zooms out by a factor of 2.0.
     */
    public void offsetAndScale(double x, double y, double dZoom) throws Exception
    {
        if (dZoom <= 0.0)
        {
            throw new IllegalArgumentException("scale must be greater than zero");
        }

        DoublePoint oldCenter = null;
        double oldZoom = 0.0;

        try
        {
            oldCenter = getCenter();
            oldZoom = getZoom();

        } catch (Exception e)
        { // no action
        }

        // 1st translated to the center of the device rectangle,
        // then scaled by dZoom,
        // and finally translated back with the offsets x and y.
        DoublePoint deviceCenter = m_rectDevice.center();
        CoordSys csScreen = getScreenCoordSys();
        double[] coef = new double[6];

        double sx = dZoom;
        double sy = dZoom;
        double tx = x;
        double ty = y;

        csScreen.getAffineTransform().getCoefficients(coef); // get the original affine matrix
        // Scaling about the device center c: translation t' = s * (t - c + offset) + c. For
        // example, with s = 2, t = 100, c = 320 and offset 0, t' = 2 * (100 - 320) + 320 = -120.
        CoordSys csNew = new CoordSys(csScreen.getReferenceSystem(), new AffineTransform( 
       		 													  coef[0] * sx,
                                                                  coef[1] * sx,
                                                                  sx *(coef[2] - deviceCenter.x + tx) + deviceCenter.x,
                                                                  coef[3] * sy,
                                                                  coef[4] * sy,
        	                                                      sy *(coef[5] - deviceCenter.y + ty) + deviceCenter.y),
                                                      csScreen.getQuadrant(), 
                                                      csScreen.getPrecision());

        // The bounds come from the new screen system, and the cache is then dropped so that it is
        // rebuilt from those bounds.
        new CoordTransform(csNew, m_csDisplay).forward(m_rectDevice, m_bounds);
        invalidateScreenCoordSys();

        DoublePoint newCenter = null;
        double newZoom = 0.0;

        try
        {
            newCenter = getCenter();
            newZoom = getZoom();
        } catch (Exception e)
        {
            // no action
        }

        boolean bCenterChanged = !(oldCenter != null && oldCenter.equals(newCenter));
        boolean bZoomChanged = valueChangedBeyondTolerance(oldZoom, newZoom, m_tolerance);

        if (bCenterChanged)
        {
            m_propertyChangeSupport.firePropertyChange("Center", oldCenter, newCenter);
        }

        if (bZoomChanged)
        {
            m_propertyChangeSupport.firePropertyChange("Zoom", new Double(oldZoom), new Double(newZoom));
        }
    }

    /**
     * Scales the image about the given point.
     * Also consider using the more straightforward offset method.
     * @param x horizontal position of the fixed point.
     * @param y vertical position of the fixed point.
     * @param dZoom the multiplicative difference between the last zoom and the new zoom value. 
     *              Interval=(0, \u221E]. dZoom=2.0 zooms in by a factor of 2.0
     *              while dZoom=0.5 zooms out by a factor of 2.0.
     */
    public void scaleAtPoint(double x, double y, double dZoom) throws Exception
    {
        if (dZoom <= 0.0)
        {
            throw new IllegalArgumentException("scale must be greater than zero");
        }

        // A factor of exactly 1.0 does nothing and fires no events, even though x and y are given.
        if (dZoom != 1.0)
        {

            CoordSys csScreen = getScreenCoordSys();

            DoublePoint oldCenter = null;
            double oldZoom = 0.0;
            try
            {
	            oldCenter = getCenter();
	            oldZoom = getZoom();
            }
            catch (Exception e)
            {
            	// no action
            }
          
            double[] coef = new double[6];

            double sx = dZoom;
            double sy = dZoom;
            double tx = x;
            double ty = y;

            csScreen.getAffineTransform().getCoefficients(coef);

            CoordSys csNew = new CoordSys(csScreen.getReferenceSystem(),
                                          new AffineTransform(coef[0] * sx,
                                                              coef[1] * sx,
	                                                          sx * (coef[2] - tx) + tx,
	                                                          coef[3] * sy,
                                                              coef[4] * sy,
                                                              sy * (coef[5] - ty) + ty),
                                          csScreen.getQuadrant(),
                                          csScreen.getPrecision());
            new CoordTransform(csNew, m_csDisplay).forward(m_rectDevice, m_bounds);
            invalidateScreenCoordSys();

            DoublePoint newCenter = null;
            double newZoom = 0.0;
            try
            {
                newCenter = getCenter();
                newZoom = getZoom();
            }
            catch (Exception e)
            {
                // no action
            }
            if (oldCenter == null || !oldCenter.equals(newCenter))
            {
                m_propertyChangeSupport.firePropertyChange("Center", oldCenter, newCenter);
            }
            // The zoom event fires on every call with a factor other than 1.0, without the
            // tolerance check that the other setters use.
            m_propertyChangeSupport.firePropertyChange("Zoom", new Double(oldZoom), new Double(newZoom));
        }
    }

    /**
     * Adds a listener for property changes such as center, zoom, units and coordinate systems.
     *
     * @param listener The listener to add.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        m_propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes mj PropertyChange listener.
     *
     * @param listener The listener to remove.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        m_propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Adds a listener that is notified of changes to the layers.
     * @param l  the listener to add
     */
    public void addLayersChangeListener(LayersChangeListener l)
    {
        m_layersChangeSupport.addEventListener(l);
    }

    /**
     * Removes a layers change listener.
     * @param l  the listener to remove
     */
    public void removeLayersChangeListener(LayersChangeListener l)
    {
        m_layersChangeSupport.removeEventListener(l);
    }

    /*****************************************************************************/
    /*****************  simple application-level properties **********************/
    /*****************************************************************************/

    /**
     * Sets application properties.
     */
    public void setApplicationProperties(Properties props)
    {
        m_applicationProperties = props;
    }

    /**
     * Gets application properties.
     */
    public Properties getApplicationProperties()
    {
        return m_applicationProperties;
    }

    /*****************************************************************************/
    /***************** private helpers *******************************************/
    /***************************************************************************/

    private static final boolean valueChangedBeyondTolerance(final double value, final double value2, final double tolerance)
    {
        // Strictly greater, so a difference of exactly the tolerance counts as unchanged.
        return Math.abs(value - value2) > tolerance;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {   
		out.defaultWriteObject();
	}
	     
    // need to re-initialse transient after serialisation
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The change supports are transient, so they are rebuilt empty; listeners are not kept
		// through serialization. The cached systems come back null and are rebuilt when needed.
		m_propertyChangeSupport = new PropertyChangeSupport(this);
		m_layersChangeSupport = new LayersChangeSupport(this);
	}
}
