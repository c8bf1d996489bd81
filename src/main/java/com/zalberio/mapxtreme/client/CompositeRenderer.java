package com.zalberio.mapxtreme.client;

import com.zalberio.coordsys.CoordTransform;
import com.zalberio.graphics.RenderListener;
import com.zalberio.graphics.Renderer;
import com.zalberio.graphics.image.ImageUtil;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.mxtj.ImageRequestComposer;
import com.zalberio.xmlprot.mxtj.MapImageRequest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.TooManyListenersException;

import org.jdom.Element;

/**
 * CompositeRenderer encapsulates remote creation and local composition of two
 * images to form a single image.
 * The bottom image is created once; thereafter only the top image is updated
 * until a redraw of the bottom image is requested with setRedrawBottom.
 */
public final class CompositeRenderer
	implements Renderer
{
    /** type constant specifying threshold image type*/
	public static final int THRESHOLD = 0;
    
    /** type constant specifying threshold dither image type*/
	public static final int DITHERFS  = 1;
    
    /** level attribute in MapImageRequest */
	private static final String LEVEL = "Level";
    
    /** png type name */
	private final static String INTERNAL_MIMETYPE = "image/png";
    
    /** bottom image
     * the bottom image
     */
	private Image m_bottomImage;
    
    /** mime type string
     * @serial
     */
	private String m_mimeType;
    
    /** top layers
     * map layers greater than top level are on bottom map
     * @serial
     */
	private int m_topLayers;
    
    /** top renderer
     * client renderer for top map
     */
	private MapXtremeImageRenderer m_topRenderer;
    
    /** bottom renderer
     * client renderer for bottom map
     */
	private MapXtremeImageRenderer m_bottomRenderer;
    
    /** Bounds of bottom image
     * @serial
     */
	private DoubleRect m_originalMapBounds;
    
    /** current map bounds
     * @serial
     */
	private DoubleRect m_currentMapBounds;
    
    /** true if bottom needs drawn
     * @serial
     */
	private boolean m_bRedrawBottom;
    
    /** original map coods to screen coords
     * @serial
     */
	private CoordTransform m_originalMapToScreen;
    
    /** background color
     * retrieved from request element
     * @serial
     */
	private Color m_backgroundColor;
    
    /** transparency
     * retrieved from request element
     * @serial
     */
	private double m_transparency;
    
    /** custom symbol location
     * retrieved from request element
     * @serial
     */
	private String m_customSymbolLocation;
    
    /** jpg quality
     * @serial
     */
	private int m_jpgQuality;
    
    /** wbmp type(threshold- etc
     * @serial
     */
	private int m_wbmpType;
    
    /** wbmp threshold
     * @serial
     */
	private int m_wbmpThreshold;

	public CompositeRenderer(String host, int bottomLayers) {
		this(host, host, bottomLayers);
	}

	public CompositeRenderer(String bottomImageServer, String topImageServer, int bottomLayers) {
		init(bottomImageServer, topImageServer, bottomLayers);
	}

	/**
	 * Initialize model variables.
	 * @param bottomImageServer URL of the image server for the bottom image
	 * @param topImageServer URL of the image server for the top image
	 * @param bottomLayers layers with a level of at most bottomLayers + 1 go to the top image,
	 *        all others to the bottom image
	 */
	private void init(String bottomImageServer, String topImageServer, int bottomLayers) {
		m_topRenderer = new MapXtremeImageRenderer(topImageServer);
		m_bottomRenderer = new MapXtremeImageRenderer(bottomImageServer);
		m_bottomImage = null;
		m_mimeType = null;
		// Layers with Level up to m_topLayers (bottomLayers + 1) go to the top image; higher
		// levels go to the bottom image. With bottomLayers 2, levels 1 to 3 are top and 4 and up
		// are bottom.
		m_topLayers = bottomLayers + 1; // NOTE: top level must be one higher than bottom
		m_originalMapBounds = new DoubleRect();
		m_currentMapBounds = new DoubleRect();
		m_bRedrawBottom = true;
		m_originalMapToScreen = null;
		m_jpgQuality = 100;
		m_wbmpType = THRESHOLD;
		// Defaults: full JPG quality, THRESHOLD WBMP encoding with a mid-range cutoff of 127 on a
		// 0 to 255 scale.
		m_wbmpThreshold = 127;
	}

	public int getJPGQuality() {
		return m_jpgQuality;
	}

	/**
	 * Sets the JPG quality factor, used when encoding jpeg images in toStream and toFile methods.
	 * @param quality number between 0 - 100 where 100 is highest quality
	 * @exception IllegalArgumentException quality is not between 0 and 100
	 */
	public void setJPGQuality(int quality) {
		if (quality<0 || quality>100) {
			throw new IllegalArgumentException("JPG quality must be between 0 and 100.");
		}
		m_jpgQuality = quality;
	}

	public int getWBMPType() {
		return m_wbmpType;
	}

	/**
	 * Sets the image type used when encoding the wbmp format using the toStream and toFile methods.
	 * @param type either THRESHOLD or DITHERFS
	 * @exception IllegalArgumentException type not THRESHOLD or DITHERFS
	 */
	public void setWBMPType(int type) {
		if (type==THRESHOLD || type==DITHERFS) {
			m_wbmpType = type;
		} else {
			throw new IllegalArgumentException("WBMP type must be THRESHOLD or DITHERFS");
		}
	}

	public int getWBMPThreshold() {
		return m_wbmpThreshold;
	}

	/**
	 * Sets the threshold used when encoding the wbmp format using the toStream and toFile methods.
	 * @param threshold must be between 0 and 255
	 * @exception IllegalArgumentException threshold is not between 0 and 255
	 */
	public void setWBMPThreshold(int threshold) {
		if (threshold<0 || threshold>255) {
			throw new IllegalArgumentException("threshold must be between 0 and 255: "+threshold);
		}
		m_wbmpThreshold = threshold;
	}

	/**
	 * This method sets the flag that governs whether bottom image will be redraw
	 * during the next render call. Call setRedrawBottom after changes to
	 * either the coordinate system or bounds parameter in the request envelope
	 * to avoid problems.
	 * @param redrawBottom true - redraw bottom image, false - do not redraw bottom image
	 */
	public void setRedrawBottom(boolean redrawBottom) {
		m_bRedrawBottom = redrawBottom;
	}

	/**
	 * Builds the request envelope from the composer and renders it.
	 * @param request composer producing the request envelope
	 * @exception Exception error during rendering
	 */
	public void render(ImageRequestComposer request) throws Exception {
		render(request.build());
	}

	/**
	 * Requests images from the image servers for each of two layer groups.
	 * All layers requested at one time for each sub image.
	 * @param requestEnvelope request describing desired images
	 * @exception Exception any rendering error
	 */
	public void render(Element requestEnvelope) throws Exception {
		// ensure that this is a request object
		if (!requestEnvelope.getName().equals("RequestEnvelope")) {
			throw new IllegalArgumentException(
				"Unable to find RequestEnvelope element.");
		}

		// Extract the MapImageRequest element from the envelope:
		Element mapImageRequest = requestEnvelope.getChild("MapImageRequest");
		MapImageRequest imageRequest = new MapImageRequest(mapImageRequest);

		// save off render background color and transparency
		m_backgroundColor = imageRequest.getBackgroundColor();
		m_transparency = imageRequest.getTransparency();
		m_customSymbolLocation = imageRequest.getCustomSymbolLocation();

		// save off mime type
		if (m_mimeType == null) {
			// The output mime type is fixed by the first request; later requests cannot change it
			// because m_mimeType is never reset.
			m_mimeType = imageRequest.getImageFormat();
		}

		// Save off coord trans between original map and screen
		if (m_originalMapToScreen == null || m_bRedrawBottom) {
			// The map-to-screen transform is taken from the request that draws the bottom image;
			// toImage() uses it to place the cached bottom image after zooms and pans.
			m_originalMapToScreen = new CoordTransform(imageRequest.getMapCoordSys(), imageRequest.getImageCoordSys());
		}

		// draw bottom image if m_reDrawBottom true
		if (m_bRedrawBottom) {
			// drawBottom() relies on requestEnvelope not being changed, use clone to be safe
			drawBottom(imageRequest, (Element)requestEnvelope.clone()); 
			// These bounds belong to the cached bottom image; toImage() compares later bounds
			// against them to decide whether to rescale.
			m_originalMapBounds = imageRequest.getMapBounds(); // save bounds from render
			m_bRedrawBottom = false; 
		}

		// refetch the layers - create a new layer list. It isn't cloned so we violate the requirement
		// for non-modification of the incoming element.
		Element newlayerList = new Element("MapImageRequestLayerList");
		Iterator i = imageRequest.getMapLayerList().iterator();
		while(i.hasNext()) {
			Element currentLayer = (Element)i.next();
			// getAttribute(LEVEL) is dereferenced directly, so every layer must carry an integer
			// Level attribute or this throws.
			if (currentLayer.getAttribute(LEVEL).getIntValue() <= m_topLayers) {
				// duplicate each layer
				newlayerList.addContent((Element)currentLayer.clone());		
			}
		}

		// copy the background color to the new request
		Color backgroundColor = imageRequest.getBackgroundColor();

		imageRequest.setMapLayerList(newlayerList);
		imageRequest.setBackgroundColor(backgroundColor);
		// The top image is requested opaque and as PNG; the caller's format and transparency are
		// applied only when encoding in toStream().
		imageRequest.setTransparency(0);
		imageRequest.setImageFormat(INTERNAL_MIMETYPE);
		imageRequest.setNumberOfColors(257);

		imageRequest.setCustomSymbolLocation(m_customSymbolLocation);

		// Replace existing imageRequest with new imageRequest.
		requestEnvelope.removeChild("MapImageRequest");
		// This replaces the caller's MapImageRequest in place, so the envelope passed in is
		// changed by this call.
		requestEnvelope.addContent(imageRequest.getMapImageRequest());

		// Remove named map element if in request envelope.
		Element namedMapElem = requestEnvelope.getChild("MapImageRequest").getChild("NamedMap");
		if (null != namedMapElem) {
			// The named map was already applied to the bottom image, so it is removed from the top
			// request.
			namedMapElem.detach();
		}

		// call top renderer render method to update (generate top map image)
		m_topRenderer.render(requestEnvelope); 

		// Current bounds differ from the original after a pan or zoom, which makes toImage()
		// transform the bottom image.
		m_currentMapBounds = imageRequest.getMapBounds(); // save bounds from render
	}

	/**
	 * Writes the combined image to a file.
	 * @param fileName name of file in which rendering is to be saved
	 */
    public void toFile(String fileName) throws Exception {
        FileOutputStream fos = new FileOutputStream(fileName);
        BufferedOutputStream bos = new BufferedOutputStream(fos);

        toStream(bos);
        bos.flush();
        bos.close();
    }

	/** Encodes the combined image to the stream in the requested mime type.
     */
    public void toStream(OutputStream os) throws Exception {
		// Throws NullPointerException if render() has not run yet, because m_mimeType is still
		// null.
		Image image = ImageUtil.waitForImage(toImage());
        if(m_mimeType.equalsIgnoreCase("image/gif")) {
            // The background colour is passed only when m_transparency is 0.
            ImageUtil.toStreamAsGif(os, image, m_transparency == 0 ? m_backgroundColor : null);
        } else if(m_mimeType.equalsIgnoreCase("image/jpg") || m_mimeType.equalsIgnoreCase("image/jpeg")) {
            // The JPG and default branches cast the image; this works because toImage() returns a
            // BufferedImage.
            ImageUtil.toStreamAsJpg(os, (BufferedImage)image, m_jpgQuality);
        } else if(m_mimeType.equalsIgnoreCase("image/wbmp")) {
            ImageUtil.toStreamAsWbmp(os, image, m_wbmpType, m_wbmpThreshold);
        } else {
            ImageUtil.toStreamAsMime(os, (RenderedImage)image, m_mimeType);
        }
    }

	/**
	 * Request an image from top renderer and combine with the bottom image,
	 * scaling and translating the bottom image when the map bounds have changed.
	 * @return combined image
	 */
	public Image toImage() throws Exception {
		// Output size follows the bottom image, so render() must have run with a bottom redraw
		// before this is called.
		final BufferedImage bufferedImage = new BufferedImage(m_bottomImage.getWidth(null),
			m_bottomImage.getHeight(null),
			BufferedImage.TYPE_3BYTE_BGR);
		final Graphics2D g = bufferedImage.createGraphics();

		// draw bottom image
		if (m_currentMapBounds.equals(m_originalMapBounds)) {
			// simplest situation, just dump the bottom in place
			g.drawImage(m_bottomImage, 0, 0, null);
		} else {
			// zooming or panning case. Need to pull out zoom and then apply translation
			DoubleRect updatedMapExtent = new DoubleRect();
			// Maps the current bounds into the original screen space. Example: a 200x100 image
			// whose current extent maps to width 100 and height 50 gets a scale of 2 in each
			// direction, and the bottom image is shifted by minus the extent's xmin and ymin.
			m_originalMapToScreen.forward(m_currentMapBounds, updatedMapExtent);
			double scaleX = bufferedImage.getWidth() / updatedMapExtent.width();
			double scaleY = bufferedImage.getHeight() / updatedMapExtent.height();
			g.scale(scaleX, scaleY);
			g.drawImage(m_bottomImage, (int)-updatedMapExtent.xmin, (int)-updatedMapExtent.ymin, null);
			// The scale is undone so the top image is drawn at 1:1 over the composed bottom.
			g.scale(1 / scaleX, 1 / scaleY); // reset identity for top part
		}

		// add top image
		final Image topMap = m_topRenderer.toImage();
		g.drawImage(ImageUtil.waitForImage(topMap), 0, 0, null);

		return bufferedImage;
	}

	/**
	 * Send request to bottom renderer to make bottom image using the map layers above level m_topLayers.
	 * Image must be waited for because final composition relies on it.
	 * If "NamedMap" is present it is copied into the request that will produce the bottom image.
	 * @param imageRequest generate layers package from this object
	 * @param requestEnvelope request to consume to produce image
	 * @exception Exception any rendering error
	 */        
	private void drawBottom(MapImageRequest imageRequest, Element requestEnvelope) throws Exception {
		// create bottom request layerlist from the layers above m_topLayers, renumbering their levels
		Element newlayerList = new Element("MapImageRequestLayerList");
		Iterator i = imageRequest.getMapLayerList().iterator();
		while(i.hasNext()) {
			Element currentLayer = (Element)i.next();
			int attValue = currentLayer.getAttribute(LEVEL).getIntValue();
			if (attValue > m_topLayers) {
				// duplicate each layer
				Element currentLayerDup = (Element)currentLayer.clone();
				// Bottom levels are renumbered from 1. With m_topLayers 3, Level 4 becomes 1 and
				// Level 6 becomes 3.
				currentLayerDup.getAttribute(LEVEL).setValue(String.valueOf(attValue - m_topLayers));
				newlayerList.addContent(currentLayerDup);
			}
		}

		// create bottom renderer maprequest (same as original except map layerlist)
		Element mapRequest = new Element("MapImageRequest");
		// The bottom request copies only the bounds, conditions, coordinate system, optional named
		// map, layers and response constraints; other parts of the original request are dropped.
		mapRequest.addContent((Element)imageRequest.getMapBoundsElement().clone());
		mapRequest.addContent((Element)imageRequest.getImageConditions().clone());
		mapRequest.addContent((Element)imageRequest.getMapCoordSysElement().clone());

		// Named Map case
		Element namedMapElem = requestEnvelope.getChild("MapImageRequest").getChild("NamedMap");
		if (null != namedMapElem) {
			mapRequest.addContent((Element)namedMapElem.clone());
		}

		mapRequest.addContent(newlayerList );
		// carry over the response constraints if present
		if( imageRequest.isResponseConstraintsPresent() ) {
			Element outConstraints = (Element)imageRequest.getResponseConstraints().clone();
			mapRequest.addContent(outConstraints);
		}

		requestEnvelope.removeChild("MapImageRequest");
		requestEnvelope.addContent(mapRequest);

		// render bottom image
		m_bottomRenderer.render(requestEnvelope);

		// wait for bottom image
		m_bottomImage = ImageUtil.waitForImage(m_bottomRenderer.toImage());
	}
	
	// add the listener to the top and bottom renderers.
	public void addRenderListener(RenderListener client)
		throws TooManyListenersException {
		m_topRenderer.addRenderListener(client);
		// The same listener is registered on both renderers, so it receives events for both the
		// bottom and the top image.
		m_bottomRenderer.addRenderListener(client);
	}

	// remove render listeners from the top and bottom renderers.
	public void removeRenderListener(RenderListener client) {
		m_topRenderer.removeRenderListener(client);
		m_bottomRenderer.removeRenderListener(client);
	}

	/**
	 * This will interrupt the currently executing rendering operation(s).
	 * @exception Exception if there is an error while interrupting
	 */
	public void interrupt() throws Exception {
		m_topRenderer.interrupt();
		m_bottomRenderer.interrupt();
	}

	public String getImageType() {
		// return null if not needed.
		return null;
	}
}
