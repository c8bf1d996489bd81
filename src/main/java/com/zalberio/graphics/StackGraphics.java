package com.zalberio.graphics;

import com.zalberio.dp.MIRaster;
import com.zalberio.graphics.image.ImageUtil;
import com.zalberio.graphics.image.JaiUtils;
import com.zalberio.graphics.text.FontCache;
import com.zalberio.graphics.text.MultiLineText;
import com.zalberio.graphics.text.TextPathLayout;
import com.zalberio.graphics.text.TextUtil;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Size;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.MathUtil;
import com.zalberio.util.Overlay;
import com.zalberio.util.PurgeableImageCache;
import com.zalberio.util.VMInfo;
import com.zalberio.xmlprot.mxtj.Rendering;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.media.jai.RenderedOp;
import javax.media.jai.iterator.RectIter;
import javax.media.jai.iterator.RectIterFactory;

public final class StackGraphics extends AbstractMapGraphics {

    private static final Rectangle2D EMPTY_RECT = new Rectangle2D.Double();
    private static final PurgeableImageCache IMAGE_CACHE = new PurgeableImageCache(40);

    private static final FontRenderContext LOW_QUALITY_FONT_RENDER_CONTEXT;
    private static final FontRenderContext HIGH_QUALITY_FONT_RENDER_CONTEXT;

    private static final Map LOW_QUALITY_RENDERING_HINTS;

    static {
        LOW_QUALITY_RENDERING_HINTS = new HashMap();
        LOW_QUALITY_RENDERING_HINTS.put(
            RenderingHints.KEY_ALPHA_INTERPOLATION,
            RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        LOW_QUALITY_RENDERING_HINTS.put(
            RenderingHints.KEY_COLOR_RENDERING,
            RenderingHints.VALUE_COLOR_RENDER_SPEED);
        LOW_QUALITY_RENDERING_HINTS.put(
            RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        LOW_QUALITY_RENDERING_HINTS.put(
            RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_SPEED);
        LOW_QUALITY_RENDERING_HINTS.put(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_OFF);
        LOW_QUALITY_RENDERING_HINTS.put(
            RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    private static final Map HIGH_QUALITY_RENDERING_HINTS;

    static {
        HIGH_QUALITY_RENDERING_HINTS = new HashMap();
        HIGH_QUALITY_RENDERING_HINTS.put(
            RenderingHints.KEY_ALPHA_INTERPOLATION,
            RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        HIGH_QUALITY_RENDERING_HINTS.put(
            RenderingHints.KEY_COLOR_RENDERING,
            RenderingHints.VALUE_COLOR_RENDER_SPEED);
        HIGH_QUALITY_RENDERING_HINTS.put(
            RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        HIGH_QUALITY_RENDERING_HINTS.put(
            RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
        HIGH_QUALITY_RENDERING_HINTS.put(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        HIGH_QUALITY_RENDERING_HINTS.put(
            RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    static {
        LOW_QUALITY_FONT_RENDER_CONTEXT =
            new FontRenderContext(
                null,/*AffineTransform*/
                true,/*isAntiAliased*/
                false/*usesFractionalMetrics*/);

        HIGH_QUALITY_FONT_RENDER_CONTEXT =
            new FontRenderContext(
                null,/*AffineTransform*/
                true,/*isAntiAliased*/
                true/*usesFractionalMetrics*/);

        VMInfo.preloadFonts();
    }

    /**
     * Wide stroke used to draw halos and box outlines around text.
     */
    private static final BasicStroke SPLINE_STROKE = new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private static final BasicStroke OUTLINE_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

    /**
     * The graphics context to which everything will be drawn.  If
     * The graphics object has been created by this instance
     * (m_bufferedImg != null), then, when this instance is diposed,
     * the graphics object is disposed.
     */
    private Graphics2D m_graphics;

    /**
     * The buffered image from which m_graphics was retrieved.  This
     * is here because we may need to retrieve a MIRaster referencing
     * this buffered image.
     */
    private BufferedImage m_bufferedImg;

    /**
     * The alpha value last applied to m_graphics, used by
     * {@link #setAlpha(Graphics2D, float)} to avoid re-creating
     * the composite when the value has not changed.
     */
    private double m_currentAlpha = 1.0;

    /**
     * Working buffer for points during iteration of shapes.  Allocated
     * once to reduce garbage collection overhead during drawing.
     */
    private float[] m_markerPoints = new float[6];

    /**
     * Creates an instance of StackGraphics that draws to the
     * given image.  Calling dispose() on this instance will
     * release resources associated with the image.
     */
    public StackGraphics(BufferedImage bufferedImg) {
        this(bufferedImg.createGraphics());
        m_bufferedImg = bufferedImg;
    }

    /**
     * Creates an instance of StackGraphics that draws to the
     * given graphics context
     */
    public StackGraphics(Graphics2D graphics2D) {
        setGraphics(graphics2D);
    }

// <constructor db="ignore">
    /**
     * Creates an instance of StackGraphics, that supports overlay
     * images and layer renditions, that draws to the
     * given image.  Calling dispose() on this instance will
     * release resources associated with the image.
     */
    public StackGraphics(RenditionStack stack, BufferedImage img) {
        this(stack, img.createGraphics());
        m_bufferedImg = img;
    }

    /**
     * Creates an instance of StackGraphics, that supports overlay
     * images and layer renditions, and that draws to the
     * given graphics context
     */
    public StackGraphics(RenditionStack stack, Graphics2D g) {
        super(stack);
        setGraphics(g);
    }
// </constructor>

// <dispose>
    public void dispose() {
        super.dispose();
        // Only an instance built from a BufferedImage disposes its Graphics2D. When a context was
        // passed in, only the reference is dropped.
        if (m_bufferedImg != null) {
            m_bufferedImg.flush();
            m_bufferedImg = null;
            m_graphics.dispose();
        }
        m_graphics = null;
    }
// </dispose>

    /**
     * This is used to initialize settings associated with
     * rendering on the graphics context.
     */
    private void setGraphics(Graphics2D graphics2D) {
        // The old context is disposed only when this instance owns it, meaning it was made from a
        // BufferedImage. A caller's context is left alone.
        if (m_graphics != null && m_bufferedImg != null) {
            m_graphics.dispose();
        }
        // Draws on a copy of the given context, so the composite and hints set here do not change
        // the caller's context.
        m_graphics = (Graphics2D) graphics2D.create();
        m_graphics.setComposite(AlphaComposite.SrcOver);
        setRenderingHints();
    }

    /**
     * Draw the given raster.
     */
    public void draw(MIRaster raster) {
        // Rasters draw straight into the backing image when there is one, and through the graphics
        // context otherwise.
        if (m_bufferedImg != null) {
            raster.draw(m_bufferedImg);
        } else {
            raster.draw(m_graphics);
        }
    }

// <DrawSymbol db="ignore">
    /**
     * Draws a symbol at the specified screen coordinates using
     * the current symbol rendition.
     *
     * @param x the x location.
     * @param y the y location.
     * @throws Exception 
     */
    public void drawPoint(double x, double y) throws Exception {
        drawSymbol(m_graphics, x, y, null, getDeferOverlayImages());
    }
// </DrawSymbol>

// <DrawShape>
    /**
     * Draws a shape using the current stroke rendition.
     *
     * @throws Exception 
     */
    public void drawShape(Shape shape) throws Exception {
        drawShape(m_graphics, shape, null, false);
    }
// </DrawShape>

// <FillShape>
    /**
     * Fills a shape using the current fill rendition.
     *
     * @throws Exception if an error occurs obtaining the fill rendition.
     */
    public void fillShape(Shape shape) throws Exception {
        fillShape(m_graphics, shape, null);
    }
// </FillShape>

    /**
     * Fills and then draws the shape.
     *
     * @throws Exception 
     */
    public void fillAndDrawShape(Shape shape) throws Exception {
        fillShape(m_graphics, shape, null);
        drawShape(m_graphics, shape, null, true);
    }

// <helpers>
    /**
     * This is the real FillShape method.  The Rendition passed
     * in is used to get the context specific properties
     * for dealing with this shape.
     * 
     * @throws Exception 
     */
    private void fillShape(Graphics2D g, Shape shape, Rendition tempRendition)
    throws Exception {
        if (setAlpha(Rendition.FILL_OPACITY, tempRendition, g)
        &&  setPaint(g, getRenditionValue(Rendition.FILL, tempRendition), shape)) {
            g.fill(shape);
        }
    }

    /**
     * The real method responsible for drawing a shape.
     * 
     * @throws Exception 
     */
    private void drawShape(
        Graphics2D g,
        Shape shape,
        Rendition tempRendition,
        boolean closeShape)
    throws Exception {
        // draw the shape
        if (setAlpha(Rendition.STROKE_OPACITY, tempRendition, g)
        &&  setPaint(g, getRenditionValue(Rendition.STROKE, tempRendition), shape)) {
            // set the stroke
            setStroke(g, tempRendition);
            
            // check to see if the shape is clipped
            if (shape instanceof ClippedShape) {
                ClippedShape clip = (ClippedShape) shape;
                Object[] intArray = clip.getIntArray();
                int lim, sz;
                // Closed shapes draw each ring as a polygon, and open shapes as a polyline. The
                // int arrays come in x/y pairs, so the loop steps by two.
                if (closeShape) {
                    lim = ClippedShape.computeRealIntArrayArraySize(intArray);
                    for (int i = 0; i < lim; i += 2) {
                        sz = ClippedShape.computeRealIntArraySize((int[]) intArray[i]);
                        g.drawPolygon((int[]) intArray[i], (int[]) intArray[i + 1], sz);
                    }
                } else {
                    lim = ClippedShape.computeRealIntArrayArraySize(intArray);
                    for (int i = 0; i < lim; i += 2) {
                        sz = ClippedShape.computeRealIntArraySize((int[]) intArray[i]);
                        g.drawPolyline((int[]) intArray[i], (int[]) intArray[i + 1], sz);
                    }
                }
            	// The int arrays are handed back to the ClippedShape after drawing.
            	clip.releaseIntArray(intArray);
            } else {
                g.draw(shape);
            }
        }

        // draw markers
        Rendition.Marker[] markerArray = (Rendition.Marker[]) getRenditionValue(Rendition.STROKE_MARKERARRAY, tempRendition);
        // MARKERARRAY_NONE is compared by identity and means "no markers", the same as null.
        if ((markerArray != null) && (markerArray != Rendition.MARKERARRAY_NONE)) {
            drawMarkers(g, shape, markerArray);
        }

        // draw parallel lines
        Rendition.ParallelLine[] parallelArray = (Rendition.ParallelLine[]) getRenditionValue(Rendition.STROKE_PARALLELARRAY, tempRendition);
        if ((parallelArray != null) && (parallelArray != Rendition.PARALLELARRAY_NONE)) {
            drawParallels(g, shape, parallelArray, closeShape);
        }
    }

    private Rectangle2D computeRawSymbolBounds(Graphics2D g, Rendition rendition) throws Exception {
        // get the symbol mode
        Rendition.SymbolMode mode = getSymbolMode(rendition);
        Rectangle2D bounds;
        if (mode == Rendition.SymbolMode.FONT) {
            // get the bounds
            Font f = createFont(rendition);
            String s = getSymbolString(rendition);
            bounds = TextUtil.getStringBounds(f, g, s);
        } else if (mode == Rendition.SymbolMode.IMAGE || (mode == Rendition.SymbolMode.OVERLAY_IMAGE)) {
            BufferedImage img = getImage(getSymbolUrl(rendition));
            bounds = new Rectangle2D.Float(0, 0, img.getWidth(), img.getHeight());
        } else if (mode == Rendition.SymbolMode.SHAPE) {
            // Joining with the empty rectangle at the origin makes the bounds include (0,0).
            bounds = getSymbolShape(rendition).getShape().getBounds2D().createUnion(EMPTY_RECT);
        } else if (mode == Rendition.SymbolMode.NONE) {
            throw new RuntimeException("Unable to compute the bounds of a symbol of type Rendition.SymbolMode.NONE.");
        } else {
            throw new IllegalArgumentException("Unknown symbol mode: " + mode);
        }
        return bounds;
    }

// <TextSupport>
    /**
     * Draws a string with the given transform applied.
     * 
     * @param txtLayout may be null, <code>filterEffects==BOX or getTextDecorations()==1</code>
     * @param str the text to be drawn
     * @param rendition in context of text to be drawn
     * @param transform context sensitive transform
     */
    public void drawString(TextLayout txtLayout, String str, Rendition rendition, AffineTransform transform) {
        Graphics2D g = m_graphics; // use a local var as most likely in RAM
        // The transform is applied only for this call and is always restored, and checked
        // exceptions are wrapped as RuntimeException.
        AffineTransform oldTransform = g.getTransform(); // save transform
        g.transform(transform); // apply the provided transform
        try { // to make sure we restore the graphic transform
            drawString(txtLayout,g, rendition, str);
        } catch (Throwable th) { // because drawString checked exceptions but we don't
            throw new RuntimeException(th);
        } finally {
            g.setTransform(oldTransform); // put back the transform
        }
    }

    public void draw(TextPathLayout pathLayout, String str, Rendition rendition)  {
        final Graphics2D g = m_graphics;
        Object oldHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Number td = getTextDecorations(rendition);
        boolean underline = td != null && td.intValue() == 1;

        Object area = getRenditionValue(Rendition.FILTER_EFFECTS, rendition);
        Shape shape = pathLayout.getPath();
        // Underlined path text is drawn as the union of the glyph path and the underline shape, so
        // a single fill or stroke covers both.
        if (underline) {
            Area a = new Area(shape);
            Shape underlineShape = pathLayout.getUnderlineShape();
            a.add(new Area(underlineShape));
            shape = a;
        }

        try {
            if (area == Rendition.FilterEffects.OUTLINE) {
                if (setPaint(g, getSymbolForeground(rendition), shape) &&
                    setAlpha(Rendition.SYMBOL_FOREGROUND_OPACITY, rendition, g)) {
                    g.setStroke(OUTLINE_STROKE);
                    g.draw(shape);
                }
            } else {
                if (area == Rendition.FilterEffects.BOX) {
                    if (setPaint(g, getSymbolBackground(rendition), shape) &&
                        setAlpha(Rendition.SYMBOL_BACKGROUND_OPACITY, rendition, g)) {
                        Shape boxShape = pathLayout.getBoundingBoxShape(underline);
                        g.fill(boxShape);
                        g.setStroke(SPLINE_STROKE);
                        g.draw(boxShape);
                    }
                } else if (area == Rendition.FilterEffects.HALO) {
                    if (setPaint(g, getSymbolBackground(rendition), shape) &&
                        setAlpha(Rendition.SYMBOL_BACKGROUND_OPACITY, rendition, g)) {
                        g.setStroke(SPLINE_STROKE);
                        g.draw(shape);
                    }
                }

                Object foreground = getSymbolForeground(rendition);
                // A missing foreground colour is drawn as black.
                if (foreground == null) { // not merged - default to black
                    foreground = Color.BLACK;
                }
                if (setPaint(g, foreground, shape) &&
                    setAlpha(Rendition.SYMBOL_FOREGROUND_OPACITY, rendition, g)) {
                    g.fill(shape);
                }
            }
        } catch (Throwable th) { // because above code throws checked ex
            throw new RuntimeException(th);
        } finally {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
        }
    }

    private void drawString(TextLayout txtLayout,Graphics2D g, Rendition rendition, String str) throws Exception {
        Object area = getFilterEffect(rendition);
        Number td = getTextDecorations(rendition);
        boolean underline = td != null && td.intValue() == 1;

        String fontFamily = getFontFamily(rendition);
        if (fontFamily != null && fontFamily.toLowerCase().equals("mapinfo 3.0 compatible")) {
            if (str != null && str.length() > 0) {
                int i, limit = str.length();
                StringBuffer stringBuffer = new StringBuffer(str);
                for (i = 0; i < limit; i++) {
                    // Shifts every character code up by one before drawing when the font family is
                    // "mapinfo 3.0 compatible" (case-insensitive); for example, 'A' (65) is drawn
                    // as 'B' (66). Empty and null strings are left unchanged.
                    stringBuffer.setCharAt(i, (char) (str.charAt(i) + 1));
                }
                str = stringBuffer.toString();
            }
        }

        Object foreground = getSymbolForeground(rendition);
        if (foreground == null) { // not merged - default to black
            foreground = Color.BLACK;
        }

        if (area == Rendition.FilterEffects.BOX) {
            // compute bounds using TextLayout if available, else underline, otherwise use regular bounds
            if (txtLayout != null) {
                Rectangle2D bounds = txtLayout.getBounds();
                if (setPaint(g, getSymbolBackground(rendition), bounds) &&
                    setAlpha(Rendition.SYMBOL_BACKGROUND_OPACITY, rendition, g)) {
                    g.fillRect((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight()); // fill with the fill rendition
                } else {
                    // No need to fill it.
                }
                if (setPaint(g, foreground, bounds) &&
                    setAlpha(Rendition.SYMBOL_FOREGROUND_OPACITY, rendition, g)) {
                    txtLayout.draw(g, 0.0f, 0.0f);
                } else {
                    // No need to draw it.
                }
            } else if (underline) {
                Map att = createFontAttributes(rendition);
                att.put(TextAttribute.FONT, FontCache.getFont(att));
                TextLayout textLayout = new TextLayout(str, att, getFontRenderContext());
                // draw the text
                Rectangle2D bounds = textLayout.getBounds();
                Paint paint = createPaint(g, foreground, bounds);
                if (setPaint(g, getSymbolBackground(rendition), bounds) &&
                    setAlpha(Rendition.SYMBOL_BACKGROUND_OPACITY, rendition, g)) {
                    g.fill(bounds); // fill with the fill rendition
                }
                if (paint != null && setPaint(g, paint, bounds) &&
                    setAlpha(Rendition.SYMBOL_FOREGROUND_OPACITY, rendition, g)) {
                    textLayout.draw(g, 0.0f, 0.0f);
                } else {
                    //No need to draw it.
                }
            } else {
                Font f = createFont(rendition);
                Rectangle2D bounds = TextUtil.getStringBounds(f, g, str);
                if (setPaint(g, getSymbolBackground(rendition), bounds) &&
                    setAlpha(Rendition.SYMBOL_BACKGROUND_OPACITY, rendition, g)) {
                    g.fillRect(
                        (int) bounds.getX(),
                        (int) bounds.getY(),
                        (int) bounds.getWidth(),
                        (int) bounds.getHeight()); // fill with the fill rendition
                } else {
                    // No need to fill it.
                }
                if (setPaint(g, foreground, bounds) &&
                    setAlpha(Rendition.SYMBOL_FOREGROUND_OPACITY, rendition, g)) {
                    g.setFont(f);
                    // draw the text
                    g.drawString(str, 0, 0);
                } else {
                    //No need to draw it.
                }
            }
        } else if (area == Rendition.FilterEffects.OUTLINE) {
            if (setAlpha(Rendition.SYMBOL_FOREGROUND_OPACITY, rendition, g)) {
                if (txtLayout == null) {
                    Map att = createFontAttributes(rendition);
                    att.put(TextAttribute.FONT, FontCache.getFont(att));
                    txtLayout = new TextLayout(str, att, getFontRenderContext());
                }
                if (setPaint(g, foreground, txtLayout.getBounds())) {
                    g.draw(txtLayout.getOutline(null));
                }
            }
        } else if (area == Rendition.FilterEffects.HALO) { // shadow
            // The halo is made by drawing the text at the eight one-pixel offsets in the
            // background colour, then once at the origin in the foreground colour.
            if (underline || txtLayout != null) {
                if (txtLayout == null) {
                    Map att = createFontAttributes(rendition);
                    att.put(TextAttribute.FONT, FontCache.getFont(att));
                    txtLayout = new TextLayout(str, att, getFontRenderContext());
                }
                Rectangle2D layoutBounds = txtLayout.getBounds();
                if (setAlpha(Rendition.SYMBOL_BACKGROUND_OPACITY, rendition, g) &&
                    setPaint(g, getSymbolBackground(rendition),layoutBounds)) {
                    txtLayout.draw(g, -1, -1);
                    txtLayout.draw(g, -1, 0);
                    txtLayout.draw(g, -1, 1);
                    txtLayout.draw(g, 0, -1);
                    txtLayout.draw(g, 0, 1);
                    txtLayout.draw(g, 1, -1);
                    txtLayout.draw(g, 1, 0);
                    txtLayout.draw(g, 1, 1);
                }
                if (setPaint(g, foreground,layoutBounds) &&
                    setAlpha(Rendition.SYMBOL_FOREGROUND_OPACITY, rendition, g)) {
                    txtLayout.draw(g, 0, 0);
                }

            } else {
                // With no TextLayout and no underline, the halo is drawn with plain drawString,
                // and only the parts whose colours are set.
                Object background = getSymbolBackground(rendition);
                if (background != null || foreground != null) {
                    Font f = createFont(rendition);
                    g.setFont(f);
                    Rectangle2D bounds = TextUtil.getStringBounds(f, g, str);
                    if (background != null && setAlpha(Rendition.SYMBOL_BACKGROUND_OPACITY, rendition, g) &&
                        setPaint(g, background, bounds)) {
                        g.setFont(createFont(rendition));
                        // draw the halo around the text in the background color
                        g.drawString(str, -1, -1);
                        g.drawString(str, -1, 0);
                        g.drawString(str, -1, 1);
                        g.drawString(str, 0, -1);
                        g.drawString(str, 0, 1);
                        g.drawString(str, 1, -1);
                        g.drawString(str, 1, 0);
                        g.drawString(str, 1, 1);
                    }
                    if (foreground != null && setPaint(g, foreground, bounds) &&
                        setAlpha(Rendition.SYMBOL_FOREGROUND_OPACITY, rendition, g)) {
                        g.drawString(str, 0, 0);
                    }
                }
            }
        } else if (setAlpha(Rendition.SYMBOL_FOREGROUND_OPACITY, rendition, g)) {
            if (txtLayout == null) {
                Map att = createFontAttributes(rendition);
                att.put(TextAttribute.FONT, FontCache.getFont(att));
                txtLayout = new TextLayout(str, att, getFontRenderContext());
            }
            if (setPaint(g, foreground, txtLayout.getBounds())) {
                // This condition is always true here, because txtLayout was just created when it
                // was null, so the drawString branch below is never reached.
                if (underline || txtLayout != null) {
                    // draw the text
                    txtLayout.draw(g, 0.0f, 0.0f);
                } else {
                    g.setFont(createFont(rendition));
                    // draw the text
                    g.drawString(str, 0, 0);
                }
            }
        }
    }

    /**
     * Get font attributes based on given rendition
     */
    public Map getFontAttributes(Rendition p_rendition) {
        return createFontAttributes(p_rendition, getMetersPerPixel());
    }

    /**
     * Get font attributes based on given rendition and resolution
     */
    public static Map createFontAttributes(Rendition p_rendition, LinearUnit metersPerPixel) {
       // instantiate the return variable
       Map map = new HashMap(11);
       // set the font name
       map.put(TextAttribute.FAMILY, mapFontName((String) getStaticRenditionValue(Rendition.FONT_FAMILY, p_rendition)));
       // set the weight
       map.put(TextAttribute.WEIGHT, getStaticRenditionFloat(Rendition.FONT_WEIGHT, p_rendition));
       // calculate the size
       float size = (float) Math.max(
           Math.min(getStaticFontSizeInPoints(p_rendition, metersPerPixel), 144.0),
           1.0);
       // set the style
       if (getStaticRenditionValue(Rendition.FONT_STYLE, p_rendition) == Rendition.FontStyle.ITALIC) {
           map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
       }
       // set the text decorations
       Number textDecorations = (Number) getStaticRenditionValue(Rendition.TEXT_DECORATIONS, p_rendition);
       // Bit 0 of the text decorations value turns on underline. Underlined text is kept at least
       // 4 points in size.
       if ((textDecorations.intValue() & 1) != 0) {
           map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
           size = Math.max(size, 4);
       }
       // set the size
       map.put(TextAttribute.SIZE, new Float(size));
       // return the map
       return map;
    }
// </TextSupport>

// <BufferedImages>
    public BufferedImage getSymbolImage(Graphics2D tempGraphics, Rendition tempRendition) throws Exception {
        // this is the returning image
        BufferedImage img = null;
        // get the symbol mode
        Rendition.SymbolMode mode = getSymbolMode(tempRendition);
        // do the different drawing depending on the mode
        if (mode == Rendition.SymbolMode.FONT) {
            // get the font
            Font font = createFont(tempRendition);
            // get the symbol string
            String symbol = getSymbolString(tempRendition);
            // get the bounds of the string
            Rectangle2D bounds = TextUtil.getStringBounds(font, tempGraphics, symbol);
            // create a buffered image with a transparent background
            img = ImageUtil.createCompatibleTranslucentImage(tempGraphics, (int) bounds.getWidth(), (int) bounds.getHeight());
            // draw the image
            Graphics2D g = img.createGraphics();
            // set the transform
            g.translate(0, -bounds.getY());
            // draw the string
            drawString(null,g, tempRendition, symbol);
            // dispose of the graphics
            g.dispose();
        } else if (mode == Rendition.SymbolMode.IMAGE) {
            // draw the default image
            BufferedImage tempImage = getImage(getSymbolUrl(tempRendition));
            // check the color replacement mode
            Object colorMode = getRenditionValue(Rendition.COLOR_REPLACEMENT_MODE, tempRendition);
            // check against the different modes; unset (as NONE reads back from XML) is NONE
            if (colorMode == null || colorMode == Rendition.ColorReplacmentMode.NONE) {
                // No Op
                return tempImage;
            } else if (colorMode == Rendition.ColorReplacmentMode.MAPXTREME) {
                // get the width and height of the image
                int width = tempImage.getWidth();
                int height = tempImage.getHeight();
                Rectangle2D bounds = new Rectangle2D.Float(0, 0, width, height);
                // create the background image
                BufferedImage backgroundImage =
                    ImageUtil.createCompatibleTranslucentImage(tempGraphics, width, height);
                // create the graphics
                Graphics2D backGround = backgroundImage.createGraphics();
                // set the background
                if (setAlpha(Rendition.SYMBOL_BACKGROUND_OPACITY, tempRendition, backGround) &&
                    setPaint(backGround, getSymbolBackground(tempRendition), bounds)) {
                    // fill the rectangle with the background color
                    backGround.fillRect(0, 0, width, height);
                }
                // create the foreground image
                BufferedImage foregroundImage =
                    ImageUtil.createCompatibleTranslucentImage(tempGraphics, width, height);
                // create the graphics
                Graphics2D foreground = foregroundImage.createGraphics();
                // check to see whether or not to fill the background
                if (setPaint(foreground, getSymbolForeground(tempRendition), bounds)) {
                    if (setAlpha(Rendition.SYMBOL_FOREGROUND_OPACITY, tempRendition, foreground)) {
                        // fill the rectangle with the foreground color
                        foreground.fillRect(0, 0, width, height);
                        // get each scanline and integrate it
                        int[] tempRgb = new int[width];
                        int[] foregroundRgb = new int[width];
                        int[] backgroundRgb = new int[width];
                        // get all the rgb values and flush the image
                        for (int i = 0; i < height; i++) {
                            // get the rgb values
                            tempImage.getRGB(0, i, width, 1, tempRgb, 0, width);
                            foregroundImage.getRGB(0, i, width, 1, foregroundRgb, 0, width);
                            backgroundImage.getRGB(0, i, width, 1, backgroundRgb, 0, width);
                            // check and see if the pixel is black to integrate
                            for (int counter = 0; counter < width; counter++) {
                                // Only pixels that are pure black in RGB (alpha ignored) take the
                                // foreground colour. Every other pixel keeps the background fill,
                                // so the source image serves only as a mask.
                                if ((tempRgb[counter] & 0x00FFFFFF) == 0) {
                                    backgroundRgb[counter] = foregroundRgb[counter];
                                }
                            }
                            // flush the data out to the image
                            backgroundImage.setRGB(0, i, width, 1, backgroundRgb, 0, width);
                        }
                    }
                } else {
                    // no foreground paint: draw the image unchanged
                    backGround.drawImage(tempImage, 0, 0, null);
                }

                // dispose of the background
                backGround.dispose();
                // don't need this anymore
                tempImage = null;
                // return the background image
                img = backgroundImage;
            } else if (colorMode == Rendition.ColorReplacmentMode.CUSTOMSYMBOL) {
                img = createCustomSymbol(tempGraphics, tempRendition, tempImage);
            } else {
                throw new RuntimeException("Unknown ColorReplacementMode: " + colorMode);
            }
        } else if (mode == Rendition.SymbolMode.SHAPE) {
            // get the shape
            Rendition.SymbolShape symbolShape = getSymbolShape(tempRendition);
            // get the shape
            Shape symbol = symbolShape.getShape();
            // get the shapes bounds
            Rectangle bounds = symbol.getBounds();
            // create the image with a transparent background
            int width = (int) bounds.getWidth();
            int height = (int) bounds.getHeight();
            img = ImageUtil.createCompatibleTranslucentImage(tempGraphics, width, height);
            // draw it all the image
            Graphics2D g = img.createGraphics();
            // set the transform
            g.translate(-bounds.getX(), -bounds.getY());
            // get the bounds of the shape
            if (setAlpha(Rendition.SYMBOL_BACKGROUND_OPACITY, tempRendition, g) &&
                setPaint(g, getSymbolBackground(tempRendition), bounds)) {
                // fill the image with the fill color
                g.fillRect(bounds.x, bounds.y, width, height);
            }
            // get the shapes rendition
            Rendition symbolRendition = symbolShape.getRendition();
            // draw the symbol
            fillShape(g, symbol, symbolRendition);
            drawShape(g, symbol, symbolRendition, false);
            // dispose of the graphics
            g.dispose();
        }
        // return the image
        return img;
    }

    /**
     * Recolors the image: white pixels become transparent when the
     * background opacity is zero, all other pixels take the symbol
     * foreground color.
     */
    private BufferedImage createCustomSymbol(Graphics2D g, Rendition rendition, BufferedImage tempImage) throws Exception
    {
        int[] tempRgb = new int[4];
        Rectangle bounds = new Rectangle(0, 0, tempImage.getWidth(), tempImage.getHeight());
        // Adds an opaque alpha band so that pixels can later be made transparent.
        RenderedOp tempImageOp = (RenderedOp) JaiUtils.addAlphaBand(tempImage, (byte) 255);
        BufferedImage img = tempImageOp.getAsBufferedImage();
        RectIter srcIter = RectIterFactory.create(img, bounds);
        // The pixels are read through the iterator over img and written to this separate copy, so
        // changes made during the scan never affect pixels still to be read.
        WritableRaster writableRaster = img.copyData(null);
        Number bOpacity = (Number) getRenditionValue(Rendition.SYMBOL_BACKGROUND_OPACITY, rendition);
        Color fPaint = (Color) getSymbolForeground(rendition);
        int col = 0;
        int row = 0;
        while (!srcIter.finishedLines()) {
            srcIter.startPixels();
            while (!srcIter.finishedPixels()) {
                tempRgb = srcIter.getPixel(tempRgb);

                if ((bOpacity != null) && (bOpacity.floatValue() == 0) &&
                    ((tempRgb[0] == 255) && (tempRgb[1] == 255) && (tempRgb[2] == 255))) {
                    tempRgb[3] = 0x0;
                    writableRaster.setPixel(col, row, tempRgb);
                }
                // This test reads the pixel values after the block above may have cleared the
                // alpha. White pixels are never recoloured; every non-white pixel takes the
                // foreground colour and its alpha.
                if ((fPaint != null) &&
                    ((tempRgb[0] != 255) || (tempRgb[1] != 255) || (tempRgb[2] != 255))) {
                    tempRgb[0] = fPaint.getRed();
                    tempRgb[1] = fPaint.getGreen();
                    tempRgb[2] = fPaint.getBlue();
                    tempRgb[3] = fPaint.getAlpha();
                    writableRaster.setPixel(col, row, tempRgb);
                }
                col++;
                srcIter.nextPixel();
            }
            row++;
            col = 0;
            srcIter.nextLine();
        }
        img = new BufferedImage(img.getColorModel(), writableRaster, false, null);
        return img;
    }
// </BufferedImages>

// <drawShape>
    /**
     * This method iterates along the path of the shape and draws symbols
     * at the vertices where the rendition tells it to do so.
     * 
     * @throws Exception 
     */
    private void drawMarkers(
        Graphics2D g,
        Shape shape,
        Rendition.Marker[] markerArray)
    throws Exception {
        float startX = 0, startY = 0;
        // These hold the previous vertex and the start of the current subpath. SEG_CLOSE draws
        // markers back to the subpath start. Curve segments are not handled by this switch.
        float lastX = 0, lastY = 0;
        float tempX, tempY;
        // get the points for the iterator
        float[] points = m_markerPoints;
        // iterate over the markers
        for (int index = 0; index < markerArray.length; index++) {
            // get the marker and its rendition
            Rendition.Marker marker = markerArray[index];
            Rendition markerRendition = marker.getRendition();
            // get the iterator
            PathIterator pathIterator = shape.getPathIterator(null);
            // iterate through the shape and render the symbol at the
            // subsequent vertices
            while (!pathIterator.isDone()) {
                // do something based on the path segment type
                switch (pathIterator.currentSegment(points)) {
                    case PathIterator.SEG_LINETO :
                        tempX = points[0];
                        tempY = points[1];
                        // draw the symbols along the last line
                        drawMarkersOnPath(
                            g,
                            markerRendition,
                            lastX,
                            lastY,
                            tempX,
                            tempY);
                        // set the last vertex points
                        lastX = tempX;
                        lastY = tempY;
                        break;
                    case PathIterator.SEG_MOVETO :
                        lastX = points[0];
                        lastY = points[1];
                        startX = lastX;
                        startY = lastY;
                        break;
                    case PathIterator.SEG_CLOSE :
                        drawMarkersOnPath(
                            g,
                            markerRendition,
                            lastX,
                            lastY,
                            startX,
                            startY);
                        lastX = startX;
                        lastY = startY;
                        break;
                }
                pathIterator.next();
            }
        }
    }

    /**
     * Draws the marker symbol repeatedly along the segment from
     * (sx, sy) to (ex, ey), rotated to the segment's direction; the
     * last symbol is clipped to the remaining length.
     * 
     * @throws Exception 
     */
    private void drawMarkersOnPath(
        Graphics2D g,
        Rendition markerRendition,
        float sx,
        float sy,
        float ex,
        float ey)
    throws Exception {
        if (getSymbolMode(markerRendition) != Rendition.SymbolMode.NONE) {
            // determine the angle for the marker rendition
            double theta = MathUtil.computeAngle(sx, sy, ex, ey);
            // see if the marker has a symbol transform
            AffineTransform saveTransform =
                (AffineTransform) markerRendition.getValue(Rendition.SYMBOL_TRANSFORM);
            // check and see if the transform if to be used at all
            AffineTransform newTransform;
            if (saveTransform == null) {
                newTransform = AffineTransform.getRotateInstance(theta);
            } else {
                // The transform is cloned so that rotating it does not change the transform stored
                // in the rendition, which is put back afterwards.
                newTransform = (AffineTransform) saveTransform.clone();
                newTransform.rotate(theta);
            }
            // Temporarily rotates the marker rendition so that each symbol follows the segment.
            // The finally block restores the saved transform, because the rendition object is
            // shared by every segment and marker.
            markerRendition.setValue(Rendition.SYMBOL_TRANSFORM, newTransform);
            try {
                // get the bounds of the shape
                Rectangle2D bounds = computeSymbolBounds(g, markerRendition);
                double incX,
                    incY,
                    symbolLength = bounds.getWidth();
                if (symbolLength != 0.0) {
                    // compute the vectors of the line
                    double dx = ex - sx;
                    double dy = ey - sy;
                    // compute the distance of the line
                    double distance = Math.sqrt(dx * dx + dy * dy);
                    // compute the vector increments
                    incX = symbolLength / distance * dx;
                    incY = symbolLength / distance * dy;
                    // draw the symbols along the line
                    int numSymbols = (int) (1.0 / (symbolLength / distance));
                    for (int i = 0; i < numSymbols; i++) {
                        // draw the symbol at the x, and y location
                        drawSymbol(g, sx, sy, markerRendition, getDeferOverlayImages());
                        // increment the x and y points
                        sx += incX;
                        sy += incY;
                    }
                    // re-adust the symbol length and draw the outstanding part of
                    // the line
                    symbolLength *= (1.0 / (symbolLength / distance) - numSymbols);
                    if (symbolLength != 0.0) {
                        drawSymbol(g, sx, sy, markerRendition, getDeferOverlayImages(), symbolLength);
                        sx += incX;
                        sy += incY;
                    }
                }
            } finally {
                // set the transform of the marker rendition back to what it was
                markerRendition.setValue(Rendition.SYMBOL_TRANSFORM, saveTransform);
            }
        }
    }

    /**
     * This iterates along over the shape provided and draws it the right
     * number of pixels away from the original shape.
     * 
     * @throws Exception 
     */
    private void drawParallels(
        Graphics2D g,
        Shape shape,
        Rendition.ParallelLine[] symbolArray,
        boolean closeShape)
    throws Exception {
        // iterate through the array
        for (int index = 0; index < symbolArray.length; index++) {
            // get the parallel line and its rendition
            Rendition.ParallelLine parallelLine = symbolArray[index];
            Rendition tempRendition = parallelLine.getRendition();
            // get the offset and miter limit
            float offset = parallelLine.getOffset();
            Number miterValue = (Number) getRenditionValue(Rendition.STROKE_MITERLIMIT, tempRendition);
            float miter;
            if (miterValue == null) {
                // A missing miter limit becomes 0 before it is passed to ParallelShape.
                miter = 0.0f;
            } else {
                miter = miterValue.floatValue();
            }
            // create the shape
            if (Math.abs(offset) < .5) {
                drawShape(g, shape, tempRendition, closeShape);
            } else {
                drawShape(
                    g,
                    new ParallelShape(shape, offset, miter),
                    tempRendition,
                    closeShape);
            }
        }
    }

    /**
     * This is used to set the stroke of the graphics context.
     */
    private void setStroke(Graphics2D g, Rendition tempRendition) {
        // get the values from the rendition
        float width = ((Number) getRenditionValue(Rendition.STROKE_WIDTH, tempRendition)).floatValue();
        int join;
        Object joinValue = getRenditionValue(Rendition.STROKE_LINEJOIN, tempRendition);
        if (joinValue == Rendition.LineJoin.MITER)
            join = BasicStroke.JOIN_MITER;
        else if (joinValue == Rendition.LineJoin.BEVEL)
            join = BasicStroke.JOIN_BEVEL;
        else
            join = BasicStroke.JOIN_ROUND;
        int cap;
        Object capValue = getRenditionValue(Rendition.STROKE_LINECAP, tempRendition);
        if (capValue == Rendition.LineCap.BUTT)
            cap = BasicStroke.CAP_BUTT;
        else if (capValue == Rendition.LineCap.SQUARE)
            cap = BasicStroke.CAP_SQUARE;
        else
            cap = BasicStroke.CAP_ROUND;
        float miterLimit = ((Number) getRenditionValue(Rendition.STROKE_MITERLIMIT, tempRendition)).floatValue();
        float dashOffset = ((Number) getRenditionValue(Rendition.STROKE_DASHOFFSET, tempRendition)).floatValue();
        Object dashArray = getRenditionValue(Rendition.STROKE_DASHARRAY, tempRendition);
        // The "none" marker object stands for a solid line. It becomes null so BasicStroke draws
        // no dashes and so Arrays.equals can compare it with the old stroke.
        if (dashArray == Rendition.DASHARRAY_NONE) {
            dashArray = null;
        }
        Stroke oldStroke = g.getStroke();
        // The stroke is rebuilt only when a value differs from the current BasicStroke, so
        // repeated draws with the same rendition do not allocate a new stroke each time.
        if (oldStroke instanceof BasicStroke) {
            BasicStroke oldBasicStroke = (BasicStroke) oldStroke;
            if ((oldBasicStroke.getLineWidth() != width) ||
                (oldBasicStroke.getEndCap() != cap) ||
                (oldBasicStroke.getLineJoin() != join) ||
                (join == BasicStroke.JOIN_MITER &&
                oldBasicStroke.getMiterLimit() != miterLimit) ||
                (!Arrays.equals(oldBasicStroke.getDashArray(), (float[]) dashArray)) ||
                (dashArray != null && oldBasicStroke.getDashPhase() != dashOffset)) {
                // create the new stroke
                g.setStroke(new BasicStroke(width, cap, join, miterLimit, (float[]) dashArray, dashOffset));
            }
        } else {
            // create the new stroke
            g.setStroke(new BasicStroke(width, cap, join, miterLimit, (float[]) dashArray, dashOffset));
        }
    }

    private boolean setPaint(Graphics2D g, Object paint, Shape shape) throws Exception {
        boolean paintSet = false;
        // if the paint is a color or a rendition then set it
        if (paint != null) {
            // get the paint type
            PaintType paintType = PaintType.getPaintType(paint);
            if (paintType == PaintType.COLOR) {
                // we have to check and see if
                // we don't have to set it again
                Color color = (Color) paint;
                Paint oldPaint = g.getPaint();
                // Setting an equal colour again is skipped. The return value is still true,
                // because the wanted paint is in place.
                if (!oldPaint.equals(color)) {
                    g.setPaint(color);
                }
                paintSet = true;
            } else {
                // transform the symbol into a img
                Paint tempPaint = createPaint(g, paint, shape);
                // A rendition that yields no symbol image gives a null paint, and the caller then
                // skips drawing.
                if (tempPaint != null) {
                    g.setPaint(tempPaint);
                    paintSet = true;
                }
            }
        }
        // return whether or not the paint was set
        return paintSet;
    }

    private Paint createPaint(Graphics2D g, Object paint, Shape shape) throws Exception {
        Paint v;
        PaintType paintType = PaintType.getPaintType(paint);
        if (paintType == PaintType.COLOR) {
            v = (Paint) paint;
        } else if (paintType == PaintType.RENDITION) {
            v = createPaint(g, (Rendition) paint);
        } else if (paintType == PaintType.GRADIENT) {
            v = createPaint((Gradient) paint, shape);
        } else { // NONE
            throw new RuntimeException("Unknown paint: " + paint);
        }
        return v;
    }

    private TexturePaint createPaint(Graphics2D g, Rendition paint) throws Exception {
        TexturePaint p = null;
        BufferedImage img = getSymbolImage(g, paint); // recursive call
        if (img != null) {
            // getSymbolTransform is relied on to return non-null here. A non-identity transform is
            // applied to the image, and the tile is anchored at the transformed bounds.
            AffineTransform at = getSymbolTransform(paint); // can't be null
            Rectangle2D originalBounds =
                new Rectangle2D.Double(0, 0, img.getWidth(), img.getHeight());
            if (!at.isIdentity()) {
                // create an transform op so we can get the transformed
                // bounds
                AffineTransformOp op = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
                // The bounds are taken before filtering, and the tile is anchored at them, so a
                // rotated or translated symbol keeps its offset in the pattern.
                originalBounds = op.getBounds2D(img);
                img = op.filter(img, null);
            }
            p = new TexturePaint(img, originalBounds);
        }
        return p;
    }

    public BufferedImage getImage(String url) throws Exception {
        // Backslashes are turned into forward slashes before the cache lookup, so both spellings
        // of a path share one cache entry.
        url = url.replace('\\', '/');
        // try to get the image
        BufferedImage img = (BufferedImage) IMAGE_CACHE.get(url);
        // load the image if it is not cached yet
        if (img == null) {
            String uri;
            if (url.startsWith("data:")) {
                uri = url;
            } else {
                // Only the part after the first colon is URL-encoded, so the scheme stays
                // readable. With no colon, the index is -1, the scheme is empty and the whole
                // string is encoded. "data:" URLs are passed through unencoded.
                int schemeEndIndex = url.indexOf(':');
                String scheme = url.substring(0, schemeEndIndex + 1);
                uri = scheme + URLEncoder.encode(url.substring(schemeEndIndex + 1), "UTF-8");
            }
            img = ImageUtil.getImage(new URI(uri));
            // The cache key is the normalized URL, not the encoded URI.
            IMAGE_CACHE.put(url, img);
        }
        return img;
    }

    /**
     * This is a helper method to set the alpha opacity for
     * three of the different components of a rendition.
     * 
     * @return a boolean indicating whether the alpha was set.
     */
    private boolean setAlpha(
        Rendition.Property key,
        Rendition tempRendition,
        Graphics2D g) {
        // get the opacity
        Number opacity = (Number) getRenditionValue(key, tempRendition);
        // check and see if opacity is not null
        if (opacity == null) {
            return false;
        }
        // get the alpha value of the fill
        float alphaValue = opacity.floatValue();
        // check and see if the alpha value is greater the zero
        if (alphaValue <= 0) {
            return false;
        }
        // set the alpha value
        setAlpha(g, alphaValue);
        // return
        return true;
    }

    /**
     * This is a helper method that sets the alpha opacity of the
     * graphics context. Different components of the rendition pass
     * in their alpha value.
     */
    private void setAlpha(Graphics2D g, float value) {
        // there isn't a need to re-create the composite class
        // if the alpha values are the same.
        if (value != m_currentAlpha || g != m_graphics) {
            if (value == 1.0f) {
                g.setComposite(AlphaComposite.SrcOver);
            } else {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, value));
            }
            // reset the member variable
            if (g == m_graphics) {
                m_currentAlpha = value;
            }
        }
    }

// </helpers>

// <drawSymbol>
    /**
     * Draws a symbol without clipping.  The Rendition passed
     * in is used to get all the attributes of the symbol being drawn.
     *
     * @see #drawSymbol(Graphics2D,double,double,Rendition,boolean,double)
     * @throws Exception
     */
    public void drawSymbol(Graphics2D g, double x, double y, Rendition tempRendition, boolean deferOverlay) throws Exception {
        drawSymbol(g, x, y, tempRendition, deferOverlay, -1.0);
    }

    /**
     * The real symbol drawing method.  The Rendition passed
     * in is used to get all the attributes of the symbol being drawn.
     *
     * @param g 				the Graphics context in which to draw
     * @param x					x-coord at which to draw the symbol
     * @param y					y-coord at which to draw the symbol
     * @param tempRendition		symbol to draw
     * @param deferOverlay		whether to render overlays on top of all other symbols
     * @param clipWidth			if filling a SymbolShape, documents area to actually fill and stroke
     * @throws Exception 
     */
    public void drawSymbol(Graphics2D g, double x, double y, Rendition tempRendition, boolean deferOverlay, double clipWidth) throws Exception {
        // draw the image based on the mode
        Rendition.SymbolMode mode = getSymbolMode(tempRendition);
        // check to see whether or not to immediately return
        if (mode == Rendition.SymbolMode.NONE) {
            return;
        }
        // get the symbol string
        String symbolString = null;
        if (mode == Rendition.SymbolMode.FONT) {
            symbolString = getSymbolString(tempRendition);
            // check for a null string - cancel the draw if necessary
            if (symbolString == null || symbolString.length() == 0) {
                return;
            }
        }
        // get the size of the symbol
        Size size = null;
        if (mode != Rendition.SymbolMode.FONT) {
            size = getSymbolSize(tempRendition);
        }

        Rectangle2D rawBounds = computeRawSymbolBounds(g, tempRendition);
        // convert the bounding box into points
        Rectangle2D symbolBounds =
            (size == null) ? rawBounds : computeSymbolBounds(mode, rawBounds, size);

        // save the old affine transform
        AffineTransform oldTransform = g.getTransform();
        try {
            // translate to the coordinates requested
            g.translate(x, y);

            AffineTransform saveTransform = getSymbolTransform(tempRendition);

            // scale the symbol to the requested size
            if (size != null) {
                // compute the scale factor
                double scaleX = convertDistanceToPoints(size.getWidth(), getMetersPerPixel()) / rawBounds.getWidth();
                double scaleY = convertDistanceToPoints(size.getHeight(), getMetersPerPixel()) / rawBounds.getHeight();
                // set the scale
                if (saveTransform != null && saveTransform.getType() != AffineTransform.TYPE_IDENTITY) {
                    // need to clone the transform so we can make it a local transform
                    // and then set the local transform back to what it was
                    saveTransform = (AffineTransform) saveTransform.clone();
                    saveTransform.scale(scaleX, scaleY);
                } else {
                    // set the transform
                    saveTransform = AffineTransform.getScaleInstance(scaleX, scaleY);
                }
            }
            // apply saveTransform if not null
            if (saveTransform != null) {
                g.transform(saveTransform);
            }

            if (mode == Rendition.SymbolMode.FONT) {
                // transform the graphics context so the symbol is drawn at the
                // correct position
                g.translate(-(symbolBounds.getWidth() * .5), -symbolBounds.getY() - .5 * symbolBounds.getHeight());
                // draw the text
                drawString(null,g, tempRendition, symbolString);
            } else if (mode == Rendition.SymbolMode.IMAGE || mode == Rendition.SymbolMode.OVERLAY_IMAGE) {
                // A deferred overlay records only the device-space translation of the anchor. It
                // is drawn later rather than now.
                if (mode == Rendition.SymbolMode.OVERLAY_IMAGE && deferOverlay) {
                    // get the current transform so we can derive the x- and y- translation
                    AffineTransform currentTransform = g.getTransform();
                    DoublePoint p = new DoublePoint(currentTransform.getTranslateX(), currentTransform.getTranslateY());
                    // add the template image
                    addOverlayImage(new Overlay(p, getMergedRenditions(tempRendition)));
                } else {
                    BufferedImage img = getSymbolImage(g, tempRendition);
                    // draw the background
                    if (getFilterEffect(tempRendition) == Rendition.FilterEffects.BOX &&
                        setAlpha(Rendition.SYMBOL_BACKGROUND_OPACITY, tempRendition, g)) {
                        // create a new rectangle2D.double object for the fill
                        Rectangle2D.Double geometryBounds = new Rectangle2D.Double(
                            -img.getWidth() / 2,
                            -img.getHeight() / 2,
                            img.getWidth(),
                            img.getHeight());
                        // make sure the color is set correctly
                        if (setPaint(g, getSymbolBackground(tempRendition), geometryBounds)) {
                            g.fillRect(
                                -img.getWidth() / 2,
                                -img.getHeight() / 2,
                                img.getWidth(),
                                img.getHeight());
                        }
                    }
                    // draw the image
                    if (img.getColorModel().hasAlpha() && img.getType() != BufferedImage.TYPE_BYTE_INDEXED) {
                        img = ImageUtil.toBufferedImage(img, 2);
                    }
                    g.drawImage(img, -img.getWidth() / 2, -img.getHeight() / 2, null);
                }
            } else if (mode == Rendition.SymbolMode.SHAPE) {
                // get the shape
                Rendition.SymbolShape symbolShape = getSymbolShape(tempRendition);
                Shape shape = symbolShape.getShape();
                // draw the background
                if (getFilterEffect(tempRendition) == Rendition.FilterEffects.BOX &&
                    setAlpha(Rendition.SYMBOL_BACKGROUND_OPACITY, tempRendition, g) &&
                    setPaint(g, getSymbolBackground(tempRendition), shape)) {
                    // use the raw bounds for this operation so the shapes
                    // are always in the right place.
                    g.fillRect(
                        (int) rawBounds.getX(),
                        (int) rawBounds.getY(),
                        (int) rawBounds.getWidth() + 1,
                        (int) rawBounds.getHeight() + 1);
                }
                // get the shapes rendition
                Rendition symbolRendition = symbolShape.getRendition();
                // draw the symbol
                if ((clipWidth != -1)) {
                    // Clips to the partial width of the last marker along a segment, and restores
                    // the previous clip afterwards.
                    Shape oldClip = g.getClip();
                    g.clipRect((int) symbolBounds.getX(), (int) symbolBounds.getY(), (int) clipWidth, (int) symbolBounds.getHeight());
                    fillShape(g, shape, symbolRendition);
                    drawShape(g, shape, symbolRendition, true);
                    // This sets the clip back to the one saved before clipping.
                    g.setClip(oldClip);
                } else {
                    fillShape(g, shape, symbolRendition);
                    drawShape(g, shape, symbolRendition, true);
                }
            }
        } finally {
            // set the old transform
            g.setTransform(oldTransform);
        }
    }
// </DrawSymbol>

// <ComputeSymbolBounds>
    /**
     * Computes the bounds of the symbol; the Rendition passed in
     * is used as the context rendition.
     * @throws Exception 
     */
    public Rectangle2D computeSymbolBounds(Graphics2D g, Rendition tempRendition) throws Exception {
        // get the symbol mode
        Rendition.SymbolMode mode = getSymbolMode(tempRendition);
        // get the bounds
        Rectangle2D symbolBounds = computeRawSymbolBounds(g, tempRendition);
        BufferedImage img = null;
        // resize the rectangle based on the size
        if (mode != Rendition.SymbolMode.FONT) {
            Size size = getSymbolSize(tempRendition);
            if (size != null) {
                symbolBounds = computeSymbolBounds(mode, symbolBounds, size);
            }
        }
        return symbolBounds;
    }

    /**
     * @param mode not SymboleMode.FONT
     * @param symbolBounds bounds of added symbol in Java2d model coordinates
     */
    private Rectangle2D computeSymbolBounds(Rendition.SymbolMode mode, Rectangle2D symbolBounds, Size size) {
        float width = convertDistanceToPoints(size.getWidth(), getMetersPerPixel());
        float height = convertDistanceToPoints(size.getHeight(), getMetersPerPixel());
        if (mode == Rendition.SymbolMode.FONT) {
            // we can't do anything
        } else if (mode == Rendition.SymbolMode.IMAGE) {
            symbolBounds = new Rectangle2D.Double(0, 0, width, height);
        } else if (mode == Rendition.SymbolMode.SHAPE) {
            symbolBounds = new Rectangle2D.Double(symbolBounds.getMinX(), symbolBounds.getMinY(), width, height);
        } else if (mode == Rendition.SymbolMode.OVERLAY_IMAGE) {
            symbolBounds = new Rectangle2D.Double(0, 0, width, height);
        } else if (mode == Rendition.SymbolMode.NONE) {
            throw new RuntimeException("Unable to get the bounds of a symbol of type Rendition.SymbolMode.NONE.");
        } else {
            throw new RuntimeException("Unknown Rendition.SymbolMode: " + mode);
        }
        return symbolBounds;
    }
// </ComputeSymbolBounds>

// <TextSupport>

    public FontMetrics getFontMetrics(Font f) {
        return m_graphics.getFontMetrics(f);
    }

    public FontRenderContext getFontRenderContext() {
        Rendering rendering = getRendering();
        // DEFAULT resolves to the class-wide default before the font context is chosen. Any value
        // that is not SPEED or QUALITY throws.
        if (rendering == Rendering.DEFAULT) {
            rendering = com.zalberio.graphics.AbstractMapGraphics.DEFAULT_RENDERING;
        }
        FontRenderContext frc;
        if (rendering == Rendering.QUALITY) {
            frc = HIGH_QUALITY_FONT_RENDER_CONTEXT;
        } else if (rendering == Rendering.SPEED) {
            frc = LOW_QUALITY_FONT_RENDER_CONTEXT;
        } else {
            throw new RuntimeException("Unknown Rendering: " + rendering);
        }
        return frc;
    }

    /**
     * Draws muiltple lines of text.
     *
     * @param label a String with a description of the text; useful for
     * debugging output.  may be null
     * @param text text with built in line breaks
     * @param at the transform positioning the text; it is translated for each line
     * @param horizAlignment alignment relative to <code>at</code> - LEFT/RIGHT/CENTER
     * @param vertAlignment not used
     * @param rendition the style to draw the label with
     */
    public void draw(String label,
                     MultiLineText text,
                     AffineTransform at,
                     Integer horizAlignment,
                     Integer vertAlignment,
                     Rendition rendition)
    throws Exception {
        // do m-line text
        String[] lines = text.getTextLines();
        double[] widths = text.getWidths();
        double totalWidth = text.getWidth();
        double ascent = text.getAscent(); // this should be consistent across lines
        double descent = text.getDescent();
        double leading = text.getLeading();
        Font fontFromRendition = text.getFont(); // should be equivalent to rendition
        for (int i = 0, limit = lines.length; i < limit; i++) {
            // figure out any horizontal displacement so we get
            // left/center/right justifications
            int horzOffset = 0;
            if (horizAlignment == LabelProperties.HORIZ_ALIGN_CENTER) {
                // Centre alignment shifts each line by half its shortfall from the widest line.
                // For example, a total width of 100 and a line width of 60 gives an offset of 20.
                horzOffset = ((int) (totalWidth - widths[i])) / 2;
            } else if (horizAlignment == LabelProperties.HORIZ_ALIGN_RIGHT) {
                horzOffset = (int) (totalWidth - widths[i]);
            }
            // add in the ascend bearing and translate
            at.translate(horzOffset, ascent);
            TextLayout txtLayout = null;
            // A TextLayout is built only for right-aligned lines. Other lines pass null and are
            // laid out inside drawString.
            if (horizAlignment == LabelProperties.HORIZ_ALIGN_RIGHT) {
                txtLayout = new TextLayout(lines[i], fontFromRendition, getFontRenderContext());
            }

            // draw the text
            drawString(txtLayout, lines[i], rendition, at);
            // undo the horizontal offset and move down to the next line
            at.translate(-horzOffset, descent + leading);
        }
    }

// </TextSupport>

    public void setBackground(Color c, double width, double height) {
        Object oldAntiAliasing =
            m_graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // Antialiasing is turned off while clearing, so the edges of the background rectangle are
        // not blended. The previous hint is put back afterwards.
        if (oldAntiAliasing != RenderingHints.VALUE_ANTIALIAS_OFF) {
            m_graphics.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        m_graphics.setBackground(c);
        m_graphics.clearRect(0, 0, (int) width, (int) height);
        if (oldAntiAliasing != RenderingHints.VALUE_ANTIALIAS_OFF) {
            m_graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntiAliasing);
        }
    }

    /**
     * The real call, this draws a watermark if the library is not registered.
     *
     * @param boundingBox	bounding box in unrotated display coordinates to draw string in
     */
    public void drawEvalWaterMark(DoubleRect boundingBox) {
        if (!EvalWatermark.isRegistered()) {
            // get the watermark string
            String str = EvalWatermark.getEvalMessage();
            Font defaultFont = EvalWatermark.getDefaultFont();
            FontMetrics fm = m_graphics.getFontMetrics(defaultFont);
            int defaultStringWidth = fm.stringWidth(str);
            double canvasWidth = boundingBox.width();
            double wantedFontWidth = canvasWidth / defaultStringWidth;
            // create a font scaled to the width of the bounding box
            Font f = EvalWatermark.getFont(wantedFontWidth);
            // create the font metrics
            FontMetrics fontMetrics = m_graphics.getFontMetrics(f);

            // set the font
            m_graphics.setFont(f);
            // set the color of the text
            m_graphics.setColor(Color.orange);
            // draw the string at the bottom middle
            // get the ascent
            int x = (int) ((boundingBox.width() - fontMetrics.stringWidth(str)) / 2.0);
            // The baseline sits half an ascent above the bottom of the box, and the string is
            // centred horizontally.
            int y = (int) (boundingBox.height() - fontMetrics.getAscent() / 2);

            m_graphics.drawString(str, x, y);
        }
    }

    public void pushLayerRendition(String layerName, Rendition rendition) throws Exception {
        pushRendition(rendition);
    }

    public void popLayerRendition() {
        popRendition();
    }

    public void drawLabel(String label, TextLayout layout, String s, Rendition rendition, AffineTransform transform) {
        drawString(layout, s, rendition, transform);
    }

    protected Number getSymbolForegroundOpacity(Rendition rendition) {
        return (Number) getRenditionValue(Rendition.SYMBOL_FOREGROUND_OPACITY, rendition);
    }

    private Paint createLinearGradient(LinearGradient gradient, Shape shape) {
        Rectangle2D bounds;
        if (shape instanceof ClippedShape) {
            bounds = ((ClippedShape) shape).getGeometryBounds();
        } else {
            bounds = shape.getBounds2D();
        }
        return new LinearGradientPaint(bounds, gradient);
    }

    private Paint createPaint(Gradient gradient, Shape shape) {
        Gradient.Type type = gradient.getType();
        if (type == Gradient.Type.LINEAR) {
            return createLinearGradient(((LinearGradient) gradient), shape);
        } else if (type == Gradient.Type.RADIAL) {
            return createRadialGradient((RadialGradient) gradient, shape);
        } else {
            throw new RuntimeException("Unknown gradient type: " + type);
        }
    }

    private Paint createRadialGradient(RadialGradient gradient, Shape shape) {
        Rectangle2D bounds;
        if (shape instanceof ClippedShape) {
            bounds = ((ClippedShape) shape).getGeometryBounds();
        } else {
            bounds = shape.getBounds2D();
        }
        return new RadialGradientPaint(bounds, gradient);
    }

    public void setRendering(Rendering p_rendering) {
        super.setRendering(p_rendering);
        // set the rendering hints based on the new rendering
        setRenderingHints();
    }

    private void setRenderingHints() {
        Rendering rendering = getRendering();
        if (rendering == Rendering.DEFAULT) {
            rendering = com.zalberio.graphics.AbstractMapGraphics.DEFAULT_RENDERING;
        }
        // decide what quality to render to based on the rendering setting
        if (rendering == Rendering.SPEED) {
            m_graphics.addRenderingHints(LOW_QUALITY_RENDERING_HINTS);
        } else if (rendering == Rendering.QUALITY) {
            m_graphics.addRenderingHints(HIGH_QUALITY_RENDERING_HINTS);
        } else {
            throw new RuntimeException("Unknown Rendering: " + rendering);
        }
    }

}
