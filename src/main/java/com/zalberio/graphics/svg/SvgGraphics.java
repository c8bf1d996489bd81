/*
 * Turns map drawing calls into an in-memory SVG document built with JDOM, which toStream or toFile
 * later serializes. The constructor lays down a fixed skeleton: a defs element, a background
 * rectangle, and a global group holding a Layers group and a Labels group. Shapes, point symbols,
 * rasters and plain strings go into the current group, while labels always go into the Labels
 * group. Symbols, fill patterns and gradients are written once into defs, keyed by merged
 * rendition or gradient, and then referenced by id. Attribute writers given no explicit rendition
 * read the superclass rendition stack and emit only values that differ from m_svgStack, which
 * mirrors what enclosing groups already declare.
 */
package com.zalberio.graphics.svg;

import com.zalberio.dp.MIRaster;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.graphics.AbstractMapGraphics;
import com.zalberio.graphics.ClippedShape;
import com.zalberio.graphics.EvalWatermark;
import com.zalberio.graphics.Gradient;
import com.zalberio.graphics.LinearGradient;
import com.zalberio.graphics.ParallelShape;
import com.zalberio.graphics.RadialGradient;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.graphics.RenditionStackImpl;
import com.zalberio.graphics.StackGraphics;
import com.zalberio.graphics.VectorGeometryShape;
import com.zalberio.graphics.image.ImageUtil;
import com.zalberio.graphics.text.FontCache;
import com.zalberio.graphics.text.MultiLineText;
import com.zalberio.graphics.text.TextPathLayout;
import com.zalberio.graphics.text.TextUtil;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Size;
import com.zalberio.util.Base64;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.MathUtil;
import com.zalberio.xml.Svg;
import com.zalberio.xml.XLink;
import com.zalberio.xml.Xml;
import com.zalberio.xmlprot.XMLUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

public class SvgGraphics extends AbstractMapGraphics {

    /**
     * Defaults used by the two-argument constructor. Color interpolation is fixed for every
     * instance; the other four hints can be chosen through the six-argument constructor.
     */
    private static final Svg.ColorInterpolation DEFAULT_COLOR_INTERPOLATION = Svg.ColorInterpolation.SRGB;

    private static final Svg.ColorRendering DEFAULT_COLOR_RENDERING = Svg.ColorRendering.OPTIMIZE_QUALITY;

    private static final Svg.TextRendering DEFAULT_TEXT_RENDERING = Svg.TextRendering.OPTIMIZE_LEGIBILITY;

    private static final Svg.ShapeRendering DEFAULT_SHAPE_RENDERING = Svg.ShapeRendering.CRISP_EDGES;
    private static final Svg.ImageRendering DEFAULT_IMAGE_RENDERING = Svg.ImageRendering.OPTIMIZE_QUALITY;

    /**
     * A one-pixel ARGB image and its Graphics2D, shared by every instance. They are the context
     * passed to every string-bounds, font-metrics and symbol-image or symbol-bounds call in this
     * class, and m_stackGraphics is built over them.
     */
    private static final BufferedImage BUFFERED_IMAGE =
        new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    private static final Graphics2D GRAPHICS = BUFFERED_IMAGE.createGraphics();

    /**
     * Written in full onto the global group by the constructor, so every inherited SVG attribute
     * starts from these values. m_svgStack is seeded with the same default rendition, which keeps
     * the two in step.
     */
    private static final Rendition DEFAULT_RENDITION = RenditionImpl.getDefaultRendition();

    private static final AffineTransform IDENTITY_TRANSFORM = new AffineTransform();
    /**
     * Identity transform, antialiasing on, fractional metrics off. It is returned by
     * getFontRenderContext and used to lay out each line when sizing the BOX background of
     * multi-line labels.
     */
    private static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(null, true, false);
    /**
     * Mapped through each glyph's rotation transform in the text-path draw method to find where
     * that glyph's origin lands.
     */
    private static final Point2D ORIGIN = new Point2D.Double(0, 0);
    /**
     * One instance shared by all SvgGraphics objects. fillAndDraw and draw swap in the geometry of
     * each ClippedShape, and createSvgPath reads it straight away; nothing keeps a reference to it
     * after that call.
     */
    private static final VectorGeometryShape VECTOR_GEOMETRY_SHAPE = new VectorGeometryShape(null);

    /**
     * Built over the same rendition stack as the superclass, so the symbol images and bounds it
     * computes follow whatever renditions are currently pushed. dispose sets it to null, so no
     * drawing or setMetersPerPixel call may follow dispose.
     */
    private StackGraphics m_stackGraphics =
        new StackGraphics(getRenditionStack(), SvgGraphics.GRAPHICS);
    /**
     * Read by svgSetFontFamily. When true, font families other than sansserif are passed through
     * mapFontName.
     */
    private boolean m_bUseJavaFontNames = false;

    /**
     * Mirrors the renditions whose attributes have already been written onto enclosing SVG groups.
     * getSvgValue reads its top, and stack-mode attribute writers skip any value equal to it, so
     * pushes and pops here must stay paired.
     */
    private RenditionStackImpl m_svgStack =
        new RenditionStackImpl(RenditionImpl.getDefaultRendition());

    /**
     * Caches from a key to the id of a def already written under defs. The font, pattern, image
     * and shape maps are keyed by merged Rendition, and the two gradient maps by the Gradient
     * itself. Lookups rely on the key's equals and hashCode, so equal keys share one def.
     */
    private Map m_fontSymbolDefs = new HashMap(11);
    private Map m_patternDefs = new HashMap(11);
    private Map m_imageSymbolDefs = new HashMap(11);
    private Map m_shapeSymbolDefs = new HashMap(11);
    private Map m_linearGradientDefs = new HashMap(11);
    private Map m_radialGradientDefs = new HashMap(11);
    /**
     * Per-kind id counters, pre-incremented when a def is created. The first font symbol gets
     * FontSymbol_1, the first pattern gets pattern_1, and so on.
     */
    private int m_fontSymbolId = 0;
    private int m_shapeSymbolId = 0;
    private int m_patternId = 0;
    private int m_imageSymbolId = 0;
    /**
     * Suffix for label ids. It starts at 1 and setLabelId increments it for every labelled
     * element, so ids stay distinct within one document even when feature ids repeat.
     */
    private int m_labelId = 1;
    private int m_linearGradientId = 0;
    private int m_radialGradientId = 0;
    /**
     * Scratch buffer for PathIterator.currentSegment in the marker drawing method. Six floats
     * cover any segment type; the flattening iterator only ever fills the first two.
     */
    private float[] m_markerCoords = new float[6];
    private Document m_document = null;
    private Element m_globalGroupElement;
    private Element m_defsElement;
    private Element m_layersGroupElement;
    private Element m_labelsGroupElement;
    /**
     * The element that drawShape, fillAndDrawShape, drawPoint, raster drawing and the TextLayout
     * drawString overload append to. It is the global group until a layer is pushed, and that
     * layer's group afterwards.
     */
    private Element m_currentGroupElement;
    /**
     * Stays an empty rectangle at the origin until setBackground gives it a size and colour. It
     * precedes the global group in the document, so it is painted beneath everything.
     */
    private Element m_backgroundElement;
    private Element m_svgElement = Svg.createSvg();

    /**
     * Uses the class defaults for the four rendering hints; width and height become the svg
     * element's width and height.
     */
    public SvgGraphics(int width, int height) throws Exception {
        this(width, height, DEFAULT_COLOR_RENDERING, DEFAULT_IMAGE_RENDERING,
            DEFAULT_SHAPE_RENDERING, DEFAULT_TEXT_RENDERING);
    }

    /**
     * Builds the document skeleton in paint order: defs, then the background rectangle, then the
     * global group. The global group carries the default rendition's stroke, fill and font
     * attributes and holds the Layers and Labels groups. SVG paints in document order, so labels
     * are drawn over layers.
     */
    public SvgGraphics(
        int width,
        int height,
        Svg.ColorRendering colorRendering,
        Svg.ImageRendering imageRendering,
        Svg.ShapeRendering shapeRendering,
        Svg.TextRendering textRendering) throws Exception {
        Svg.setVersion(m_svgElement, "1.0");
        Svg.setWidth(m_svgElement, width);
        Svg.setHeight(m_svgElement, height);
        m_svgElement.setNamespace(Svg.DEFAULT_NAMESPACE);
        Svg.setColorInterpolation(m_svgElement, DEFAULT_COLOR_INTERPOLATION);
        Svg.setColorRendering(m_svgElement, colorRendering);
        Svg.setTextRendering(m_svgElement, textRendering);
        Svg.setShapeRendering(m_svgElement, shapeRendering);
        Svg.setImageRendering(m_svgElement, imageRendering);
        // The xlink namespace must be declared on the root because use and image elements point at
        // their targets and at embedded PNG data through xlink:href.
        m_svgElement.addNamespaceDeclaration(XLink.NAMESPACE);
        m_defsElement = Svg.createDefs();
        m_svgElement.addContent(m_defsElement);

        m_backgroundElement = Svg.createRect(new Rectangle2D.Double());
        m_svgElement.addContent(m_backgroundElement);

        m_globalGroupElement = Svg.createGroup();
        // A non-null rendition makes these writers emit every attribute, with fallbacks for
        // missing values, instead of writing only the differences from m_svgStack.
        setStrokeAttributes(
            m_globalGroupElement,
            DEFAULT_RENDITION,
            Rendition.STROKE,
            Rendition.STROKE_OPACITY);
        setFillAttributes(
            m_globalGroupElement,
            DEFAULT_RENDITION,
            Rendition.FILL,
            Rendition.FILL_OPACITY,
            null);
        setFontAttributes(m_globalGroupElement, DEFAULT_RENDITION);
        m_svgElement.addContent(m_globalGroupElement);

        // The Layers group and the Labels group each begin with a desc child naming them, ahead of
        // any drawn content.
        m_layersGroupElement = Svg.createGroup();
        Element layersDescElement = Svg.createDesc();
        layersDescElement.addContent("Layers");
        m_layersGroupElement.addContent(layersDescElement);
        m_globalGroupElement.addContent(m_layersGroupElement);

        m_labelsGroupElement = Svg.createGroup();
        Element labelsDescElement = Svg.createDesc();
        labelsDescElement.addContent("Labels");
        m_labelsGroupElement.addContent(labelsDescElement);
        m_globalGroupElement.addContent(m_labelsGroupElement);
        // Anything drawn before a layer is pushed lands directly in the global group, after the
        // Layers and Labels groups, and so paints on top of both.
        m_currentGroupElement = m_globalGroupElement;
        // The document owns the root from here on. Every later drawing call mutates this same
        // tree, so toStream reflects all calls made before it.
        m_document = new Document(m_svgElement, Svg.getSvg10DocType());
    }

    /**
     * The rendition goes onto the superclass stack first, so stack-mode writers read the layer's
     * merged values. It goes onto m_svgStack last, so those values are compared with the parent
     * state and only the differences are written on the new group. For example, a layer whose
     * stroke equals the enclosing stroke gets no stroke attribute. Each layer group is added
     * directly under the Layers group and becomes the current group.
     */
    public void pushLayerRendition(String layerId, Rendition rendition) throws Exception {
        pushRendition(rendition);
        Element groupElement = Svg.createGroup();
        Xml.setId(groupElement, layerId);
        setStrokeAttributes(
            groupElement,
            null,
            Rendition.STROKE,
            Rendition.STROKE_OPACITY);
        setFillAttributes(
            groupElement,
            null,
            Rendition.FILL,
            Rendition.FILL_OPACITY,
            null);
        setFontAttributes(groupElement, null);
        m_layersGroupElement.addContent(groupElement);
        m_currentGroupElement = groupElement;
        m_svgStack.push(rendition);
    }

    /**
     * Pops both stacks and makes the current group's parent current. After a layer is popped, that
     * parent is the Layers group.
     */
    public void popLayerRendition() {
        m_svgStack.pop();
        popRendition();
        m_currentGroupElement = m_currentGroupElement.getParent();
    }

    /**
     * Renders sText through drawString with the given transform and rendition and files the result
     * under the Labels group. When featureId is given, the element is tagged with a Label_ id.
     */
    public void drawLabel(
        String featureId,
        TextLayout layout,
        String sText,
        Rendition rendition,
        AffineTransform transform) throws Exception {
        Element element = drawString(sText, transform, rendition);

        if (featureId != null) {
            setLabelId(element, featureId);
        }

        // Labels go to the Labels group whatever layer is current, so they paint above all layer
        // content.
        m_labelsGroupElement.addContent(element);
    }

    /**
     * Builds the id from featureId and the running label counter. For example, featureId 17 with
     * the counter at 1 gives Label_17_1 and leaves the counter at 2. Multi-line labels call this
     * once per line, so each line gets its own number.
     */
    private void setLabelId(Element element, String featureId) {
        Xml.setId(
            element,
            new StringBuffer()
                .append("Label_")
                .append(featureId)
                .append("_")
                .append(Integer.toString(m_labelId++))
                .toString());
    }

    /**
     * Draws a font glyph symbol as a use element that points at a text def, shared by every call
     * with an equal merged rendition. The placement transform gets an extra translation that moves
     * the centre of the glyph's bounds to the origin, so the glyph is centred where the transform
     * maps the origin.
     */
    private Element drawFontSymbol(AffineTransform transform, Rendition rendition) throws Exception {
        Element result = null;
        String symbolRepresentation =
            (String)getRenditionValue(Rendition.SYMBOL_STRING, rendition);
        Rendition symbolRendition = getMergedRenditions(rendition);
        String fontFamily = getFontFamily(rendition);
        // For the compatibility symbol family named in this condition, each character code is
        // raised by one before it is drawn and measured. Any other family keeps its string as
        // given.
        if (fontFamily != null
            && fontFamily.toLowerCase().equals("mapinfo 3.0 compatible")
            && symbolRepresentation != null
            && symbolRepresentation.length() > 0) {
            // Shift each symbol character up by one for the MapInfo Symbols font
            int inputLength = symbolRepresentation.length();
            StringBuffer buffer = new StringBuffer(symbolRepresentation);
            for (int i = 0; i < inputLength; i++) {
                buffer.setCharAt(i, (char)(symbolRepresentation.charAt(i) + 1));
            }
            symbolRepresentation = buffer.toString();
        }
        // The def is looked up by merged rendition only, so the text first drawn for a rendition
        // is reused by every later equal rendition.
        String id = (String)m_fontSymbolDefs.get(symbolRendition);

        if (id == null) {
            id = new StringBuffer().append("FontSymbol_").append(++m_fontSymbolId).toString();
            // Drawn with no placement transform, so the def holds the glyph at the origin with
            // only the rendition's own SYMBOL_TRANSFORM. Each use element carries the placement.
            Element element = drawString(symbolRepresentation, null, symbolRendition);
            Xml.setId(element, id);
            m_defsElement.addContent(element);
            m_fontSymbolDefs.put(symbolRendition, id);
        }

        Rectangle2D stringBounds =
            TextUtil.getStringBounds(
                createFont(rendition),
                GRAPHICS,
                symbolRepresentation);
        // dx is half the width and dy the vertical centre relative to the baseline. For example,
        // bounds with y = -10 and height 12 give dy = -4, and translating by +4 moves that centre
        // onto the origin.
        double dx = 0.5d * stringBounds.getWidth();
        double dy = stringBounds.getY() + 0.5d * stringBounds.getHeight();

        // The caller's transform is cloned before translating because callers such as the marker
        // loop keep modifying the same instance for the next symbol.
        if (transform == null) {
            transform = AffineTransform.getTranslateInstance(-dx, -dy);
        } else {
            transform = (AffineTransform)transform.clone();
            transform.translate(-dx, -dy);
        }

        Element useElement = Svg.createUse(id);
        setSvgTransform(useElement, transform, true);
        result = useElement;
        return result;
    }

    /**
     * Draws an image symbol as a use element that points at a def holding the symbol image as
     * embedded PNG, centred on the placement point. The def's own transform scales the image to
     * SYMBOL_SIZE and applies SYMBOL_TRANSFORM.
     */
    private Element drawImageSymbol(AffineTransform transform, Rendition rendition) throws Exception {
        Element result = null;
        String symUrl = (String)getRenditionValue(Rendition.SYMBOL_URL, rendition);
        // A throwaway Graphics2D is used only to obtain the symbol image and is disposed right
        // away; only the returned image is kept.
        Graphics2D g2d = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        BufferedImage bufferedImage = m_stackGraphics.getSymbolImage(g2d, rendition);
        g2d.dispose();

        double width = bufferedImage.getWidth();
        double height = bufferedImage.getHeight();
        Size symbolSize = (Size)getRenditionValue(Rendition.SYMBOL_SIZE, rendition);
        AffineTransform symTransform =
            (AffineTransform)getRenditionValue(Rendition.SYMBOL_TRANSFORM, rendition);

        // With only a size, the scale maps the image's pixel size to that size converted to
        // points. For example, a 40 px wide image whose width converts to 20 points gets an x
        // scale of 0.5. With both a size and a transform, scale.concatenate(symTransform) applies
        // SYMBOL_TRANSFORM first and then the scale.
        if (symTransform == null) {
            if (symbolSize != null) {
                symTransform =
                    AffineTransform.getScaleInstance(
                        AbstractMapGraphics.convertDistanceToPoints(
                            symbolSize.getWidth(),
                            getMetersPerPixel()) / width,
                        AbstractMapGraphics.convertDistanceToPoints(
                            symbolSize.getHeight(),
                            getMetersPerPixel()) / height);
            }
        } else if (symbolSize != null) {
            AffineTransform scale =
                AffineTransform.getScaleInstance(
                    AbstractMapGraphics.convertDistanceToPoints(
                        symbolSize.getWidth(),
                        getMetersPerPixel()) / width,
                    AbstractMapGraphics.convertDistanceToPoints(
                        symbolSize.getHeight(),
                        getMetersPerPixel()) / height);
            scale.concatenate(symTransform);
            symTransform = scale;
        }

        // The merged rendition is the cache key. On a hit, the existing def is reused, together
        // with the transform computed when it was first made.
        Rendition symbolRendition = getMergedRenditions(rendition);
        String id = (String)m_imageSymbolDefs.get(symbolRendition);

        if (id == null) {
            id = new StringBuffer().
                append("ImageSymbol_").
                append(++m_imageSymbolId).
                toString();
            Element imageElement = Svg.createImage();
            Svg.setWidth(imageElement, bufferedImage.getWidth());
            Svg.setHeight(imageElement, bufferedImage.getHeight());

            // The image is encoded as PNG, Base64-encoded and embedded as a data URI, so the SVG
            // needs no separate image files.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageUtil.toStreamAsMime(baos, bufferedImage, "image/png");
            baos.close();
            String base64Image = Base64.encode(baos.toByteArray());
            XLink.setHref(
                imageElement,
                new StringBuffer()
                    .append("data:image/png;base64,")
                    .append(base64Image)
                    .toString());

            Element e = imageElement;
            Object o = getRenditionValue(Rendition.FILTER_EFFECTS, rendition);

            // With the BOX effect, the def becomes a group. Its first child is a strokeless
            // rectangle the size of the image, filled with the symbol background, so it paints
            // behind the image.
            if (o == Rendition.FilterEffects.BOX) {
                e = Svg.createGroup();
                Element rect = Svg.createRect(new Rectangle2D.Double(0, 0, width, height));
                Svg.setStroke(rect, "none");
                setFillAttributes(
                    rect,
                    rendition,
                    Rendition.SYMBOL_BACKGROUND,
                    Rendition.SYMBOL_BACKGROUND_OPACITY,
                    null);
                e.addContent(rect);
                e.addContent(imageElement);
            }

            Xml.setId(e, id);

            // The symbol transform goes on the def element (the group in the BOX case), so the
            // background box is scaled together with the image.
            if (symTransform != null) {
                setSvgTransform(e, symTransform, true);
            }

            m_defsElement.addContent(e);
            m_imageSymbolDefs.put(symbolRendition, id);
        }

        // Half the width and height of the image's transformed bounds give the centring offset.
        // For example, a 40 by 20 image scaled by 0.5 gives dx = 10 and dy = 5.
        Rectangle2D r2d =
            new Rectangle2D.Double(0, 0, width, height);
        r2d = MathUtil.transformRect(r2d, symTransform);
        double dx = r2d.getWidth() / 2;
        double dy = r2d.getHeight() / 2;

        // Cloned before translating so the caller's transform is left unaltered.
        if (transform == null) {
            transform = AffineTransform.getTranslateInstance(-dx, -dy);
        } else {
            transform = (AffineTransform)transform.clone();
            transform.translate(-dx, -dy);
        }

        Element useElement = Svg.createUse(id);
        setSvgTransform(useElement, transform, true);
        result = useElement;

        return result;
    }

    /**
     * Draws a vector shape symbol as a use element that points at a def drawn by fillAndDraw with
     * the SymbolShape's own rendition. Unlike the font and image cases, no centring offset is
     * added, so the shape's coordinates relative to its origin decide where it sits on the point.
     * transform must be non-null here because setSvgTransform reads its type.
     */
    private Element drawShapeSymbol(AffineTransform transform, Rendition rendition) throws Exception {
        Element result = null;
        Rendition.SymbolShape symbolShape =
            (Rendition.SymbolShape)getRenditionValue(Rendition.SYMBOL_SHAPE, rendition);
        Rendition symShapeRendition = symbolShape.getRendition();
        Shape symShape = symbolShape.getShape();
        // The shape's bounds size is the divisor for the SYMBOL_SIZE scale below, and the same
        // bounds size the BOX background rectangle.
        Rectangle2D r2d = symShape.getBounds2D();
        double width = r2d.getWidth();
        double height = r2d.getHeight();
        Size symbolSize = (Size)getRenditionValue(Rendition.SYMBOL_SIZE, rendition);
        AffineTransform symTransform =
            (AffineTransform)getRenditionValue(Rendition.SYMBOL_TRANSFORM, rendition);

        // The same size-and-transform combination as for image symbols, with the shape bounds in
        // place of the image's pixel size.
        if (symTransform == null) {
            if (symbolSize != null) {
                symTransform =
                    AffineTransform.getScaleInstance(
                        AbstractMapGraphics.convertDistanceToPoints(
                            symbolSize.getWidth(),
                            getMetersPerPixel()) / width,
                        AbstractMapGraphics.convertDistanceToPoints(
                            symbolSize.getHeight(),
                            getMetersPerPixel()) / height);
            }
        } else if (symbolSize != null) {
            AffineTransform scale =
                AffineTransform.getScaleInstance(
                    AbstractMapGraphics.convertDistanceToPoints(
                        symbolSize.getWidth(),
                        getMetersPerPixel()) / width,
                    AbstractMapGraphics.convertDistanceToPoints(
                        symbolSize.getHeight(),
                        getMetersPerPixel()) / height);
            scale.concatenate(symTransform);
            symTransform = scale;
        }

        // getMergedRenditions is called again when the id is stored, so both calls must yield
        // equal keys for later lookups to hit.
        String id = (String)m_shapeSymbolDefs.get(getMergedRenditions(rendition));

        if (id == null) {
            id = new StringBuffer().
                append("ShapeSymbol_").
                append(++m_shapeSymbolId).
                toString();
            Object o = getRenditionValue(Rendition.FILTER_EFFECTS, rendition);

            // NONE, HALO and OUTLINE all produce the plain filled and stroked shape here. BOX adds
            // a background rectangle, and any other value throws.
            if (o == null || o == Rendition.FilterEffects.NONE || o == Rendition.FilterEffects.HALO
                || o == Rendition.FilterEffects.OUTLINE) {
                Element e = fillAndDraw(symShape, symShapeRendition);

                if (e != null) {
                    Xml.setId(e, id);
                    m_defsElement.addContent(e);
                }

                if (symTransform != null) {
                    setSvgTransform(e, symTransform, true);
                }
            } else if (o == Rendition.FilterEffects.BOX) {
                // The group carries the id and the symbol transform. It holds the background
                // rectangle before the shape, so the shape paints over it.
                Element groupElement = Svg.createGroup();
                Xml.setId(groupElement, id);

                if (symTransform != null) {
                    setSvgTransform(groupElement, symTransform, true);
                }

                // The rectangle matches the untransformed shape bounds and has no stroke; it is
                // filled with SYMBOL_BACKGROUND at SYMBOL_BACKGROUND_OPACITY.
                Element backgroundRect = Svg.createRect(r2d);
                Svg.setStroke(backgroundRect, "none");
                setFillAttributes(
                    backgroundRect,
                    rendition,
                    Rendition.SYMBOL_BACKGROUND,
                    Rendition.SYMBOL_BACKGROUND_OPACITY,
                    null);
                groupElement.addContent(backgroundRect);

                Element e = fillAndDraw(symShape, symShapeRendition);

                if (e != null) {
                    groupElement.addContent(e);
                }

                m_defsElement.addContent(groupElement);
            } else {
                throw new RuntimeException(
                    (new StringBuffer()).append("Unknown Rendition.FILTER_EFFECTS: ")
                        .append(o)
                        .toString());
            }

            m_shapeSymbolDefs.put(getMergedRenditions(rendition), id);
        }

        Element useElement = Svg.createUse(id);
        setSvgTransform(useElement, transform, true);
        result = useElement;

        return result;
    }

    /**
     * Places the current rendition's symbol at (cx, cy). The null rendition makes drawSymbol and
     * its helpers read symbol values from the superclass stack.
     */
    public void drawPoint(double cx, double cy) throws Exception {
        Element element = drawSymbol(AffineTransform.getTranslateInstance(cx, cy), null);

        if (element != null) {
            m_currentGroupElement.addContent(element);
        }
    }

    /**
     * Dispatches on SYMBOL_MODE, with IMAGE and OVERLAY_IMAGE sharing the image path. NONE and any
     * other value throw, so callers that allow NONE, such as the marker loop, check for it first.
     */
    private Element drawSymbol(AffineTransform transform, Rendition rendition) throws Exception {
        Element result = null;
        Object symbolMode = getRenditionValue(Rendition.SYMBOL_MODE, rendition);
        if (symbolMode == Rendition.SymbolMode.FONT) {
            result = drawFontSymbol(transform, rendition);
        } else if (symbolMode == Rendition.SymbolMode.IMAGE || symbolMode == Rendition.SymbolMode.OVERLAY_IMAGE) {
            result = drawImageSymbol(transform, rendition);
        } else if (symbolMode == Rendition.SymbolMode.SHAPE) {
            result = drawShapeSymbol(transform, rendition);
        } else {
            throw new RuntimeException(new StringBuffer().append("Unknown Rendition.SYMBOL_MODE encountered: ").append(symbolMode).toString());
        }

        return result;
    }

    /**
     * Writes stroke colour, opacity, width, dash array and offset, line cap, join and miter limit.
     * With a null rendition, each writer reads the stack and writes only values that differ from
     * m_svgStack. With a rendition, each writes its value or a fallback such as none or 0. The
     * property parameters let text effects put symbol foreground or background colours into the
     * stroke.
     */
    private void setStrokeAttributes(
        Element element,
        Rendition noStackRendition,
        Rendition.Property strokeProperty,
        Rendition.Property strokeOpacityProperty) throws Exception {
        setSvgStroke(element, strokeProperty, noStackRendition);
        setSvgStrokeOpacity(element, strokeOpacityProperty, noStackRendition);
        setSvgStrokeWidth(element, noStackRendition);
        setSvgStrokeDashArray(element, noStackRendition);
        setSvgStrokeDashOffset(element, noStackRendition);
        setSvgStrokeLineCap(element, noStackRendition);
        setSvgStrokeLineJoin(element, noStackRendition);
        setSvgStrokeMiterLimit(element, noStackRendition);
    }

    /**
     * Fill counterpart of setStrokeAttributes: colour or paint, then opacity. defaultFillColor
     * matters only for an explicit rendition that lacks the fill property; if it is null there,
     * the fill becomes none.
     */
    private void setFillAttributes(
        Element element,
        Rendition noStackRendition,
        Rendition.Property fillProperty,
        Rendition.Property fillOpacityProperty,
        Color defaultFillColor) throws Exception {
        setSvgFill(element, fillProperty, noStackRendition, defaultFillColor);
        setSvgFillOpacity(element, fillOpacityProperty, noStackRendition);
    }

    /**
     * Returns the id of a userSpaceOnUse pattern that tiles the rendition's symbol, creating the
     * pattern on first use for an equal merged rendition. The tile's width and height are the
     * symbol's bounds.
     */
    private String createPattern(Rendition rendition) throws Exception {
        String result = null;
        Rendition symbolRendition = getMergedRenditions(rendition);
        String patternId = (String)m_patternDefs.get(symbolRendition);

        if (patternId == null) {
            patternId =
                new StringBuffer().append("pattern_").append(++m_patternId).toString();
            Element patternElement = Svg.createPattern();
            Xml.setId(patternElement, patternId);
            Svg.setPatternUnits(patternElement, Svg.PatternUnits.USER_SPACE_ON_USE);

            Object symbolMode = getRenditionValue(Rendition.SYMBOL_MODE, symbolRendition);

            // FONT tiles draw the string translated down by the bounds height, which puts the
            // text's baseline on the tile's bottom edge. The string is read from the merged
            // rendition, the font from the rendition passed in.
            if (symbolMode == Rendition.SymbolMode.FONT) {
                Font f = createFont(rendition);
                String s = (String)getRenditionValue(Rendition.SYMBOL_STRING, symbolRendition);
                Rectangle2D r2d = TextUtil.getStringBounds(f, GRAPHICS, s);
                Svg.setWidth(patternElement, r2d.getWidth());
                Svg.setHeight(patternElement, r2d.getHeight());
                patternElement.addContent(
                    drawString(
                        s,
                        AffineTransform.getTranslateInstance(0, r2d.getHeight()),
                        symbolRendition));
            } else if (symbolMode == Rendition.SymbolMode.IMAGE || symbolMode == Rendition.SymbolMode.OVERLAY_IMAGE) {
                // IMAGE tiles embed the symbol image at its pixel size, and the tile takes the
                // same width and height.
                BufferedImage bufferedImage = m_stackGraphics.getSymbolImage(GRAPHICS, rendition);
                Element imageElement = createSvgImage(bufferedImage);
                Svg.setWidth(patternElement, bufferedImage.getWidth());
                Svg.setHeight(patternElement, bufferedImage.getHeight());
                patternElement.addContent(imageElement);
            } else if (symbolMode == Rendition.SymbolMode.SHAPE) {
                // SHAPE tiles shift the shape so the top-left of its bounds lands at the tile
                // origin; bounds starting at (-5, -5) give translate(5 5). The translation is
                // truncated to whole units, so bounds starting at -2.5 are shifted by 2.
                Rendition.SymbolShape symbolShape =
                    (Rendition.SymbolShape)getRenditionValue(Rendition.SYMBOL_SHAPE, rendition);
                Shape shape = symbolShape.getShape();
                Rendition symbolShapeRendition = symbolShape.getRendition();
                Rectangle2D bounds = shape.getBounds2D();
                Svg.setWidth(patternElement, bounds.getWidth());
                Svg.setHeight(patternElement, bounds.getHeight());
                Svg.setPatternUnits(patternElement, Svg.PatternUnits.USER_SPACE_ON_USE);
                Element e = fillAndDraw(shape, symbolShapeRendition);
                setSvgTransform(
                    e,
                    AffineTransform.getTranslateInstance(-bounds.getX(), -bounds.getY()),
                    true);
                patternElement.addContent(e);
            } else {
                throw new RuntimeException(
                    (new StringBuffer()).append("Unknown Rendition.SYMBOL_MODE: ")
                        .append(symbolMode)
                        .toString());
            }

            // The map entry and the defs child are added only after the tile content has been
            // built, so an unknown symbol mode throws before anything is recorded.
            m_patternDefs.put(symbolRendition, patternId);

            m_defsElement.addContent(patternElement);
        }

        result = patternId;
        return result;
    }

    /**
     * Writes font family, size, style and weight, plus text decorations. With a null rendition,
     * the first four are written only where they differ from m_svgStack; decorations are written
     * in every case.
     */
    private void setFontAttributes(Element textElement, Rendition rendition) {
        svgSetFontFamily(textElement, rendition);
        setSvgFontSize(textElement, rendition);
        setSvgFontStyle(textElement, rendition);
        setSvgFontWeight(textElement, rendition);
        setSvgTextDecorations(textElement, rendition);
    }

    /**
     * Releases the StackGraphics after the superclass. A second call skips it because the field is
     * null by then.
     */
    public void dispose() {
        super.dispose();

        if (m_stackGraphics != null) {
            m_stackGraphics.dispose();
            m_stackGraphics = null;
        }
    }

    /**
     * Writes the document to the named file through toStream, then closes the stream.
     */
    public void toFile(String filename) throws Exception {
        FileOutputStream fileOutputStream = new FileOutputStream(filename);
        toStream(fileOutputStream);
        fileOutputStream.close();
    }

    /**
     * Serializes the current state of the live document. It can be called at any point, and again
     * after more drawing.
     */
    public void toStream(OutputStream outputStream) throws Exception {
        XMLUtils.output(m_document, outputStream);
    }

    /**
     * Returns the live JDOM document, not a copy, so changes made through it show up in later
     * output.
     */
    public Document getDocument() {
        return m_document;
    }

    /**
     * Builds the font attribute map for a rendition, sized with this graphics' metres-per-pixel
     * scale.
     */
    public Map getFontAttributes(Rendition rendition) {
    	return StackGraphics.createFontAttributes(
            rendition, this.getMetersPerPixel());
    }

    /**
     * Rasterizes the raster into an ARGB image the size of its bounds and embeds it in the current
     * group as PNG. For example, bounds starting at (100, 50) with width 200.7 give a
     * 200-pixel-wide image. The graphics is translated by (-100, -50), so raster point (100, 50)
     * lands at pixel (0, 0), and the image element is placed back at x = 100, y = 50.
     */
    public void draw(MIRaster raster) {
        DoubleRect bounds = null;
        BufferedImage im = null;
        Graphics2D g = null;

        try {
            bounds = raster.getBounds();
            im = new BufferedImage((int)bounds.width(),
                                   (int)bounds.height(), 
                                   BufferedImage.TYPE_INT_ARGB);
            g = im.createGraphics();
            g.translate(-bounds.xmin, -bounds.ymin);
            raster.draw(g);

            Element e = createSvgImage(im);

            Svg.setX(e, bounds.xmin);

            Svg.setY(e, bounds.ymin);

            m_currentGroupElement.addContent(e);

        } catch (IOException ex) {
            // PNG encoding failures surface as unchecked exceptions because this method declares
            // none.
            throw new RuntimeException(ex);
        } finally {
            // The graphics and the image are released whether or not encoding succeeded.
            if (g != null) {
                g.dispose();
                g = null;
            }
            if (im != null) {
                im.flush();
                im = null;
            }
        }
    }

    /**
     * Stroke-only drawing into the current group; a shape that yields no element adds nothing.
     */
    public void drawShape(Shape shape) throws Exception {
        Element element = draw(shape, null);

        if (element != null) {
            m_currentGroupElement.addContent(element);
        }
    }

    /**
     * Filled and stroked drawing into the current group; a shape that yields no element adds
     * nothing.
     */
    public void fillAndDrawShape(Shape shape) throws Exception {
        Element element = fillAndDraw(shape, null);

        if (element != null) {
            m_currentGroupElement.addContent(element);
        }
    }

    /**
     * Builds a filled and stroked path for the shape, plus any stroke markers and parallel lines.
     * A ClippedShape contributes its geometry's path through the shared VectorGeometryShape, while
     * markers and parallel lines follow the shape as passed. With one path and no extras, the
     * styled path itself is returned. With extras, they follow the path in an unstyled group, so
     * they paint on top and keep their own styling.
     */
    private Element fillAndDraw(Shape shape, Rendition noStackRendition) throws Exception {
        Element result = null;
        ArrayList pathList = new ArrayList(7);

        if (shape instanceof ClippedShape) {
            ClippedShape clippedShape = (ClippedShape)shape;
            VECTOR_GEOMETRY_SHAPE.setGeometry(
                (VectorGeometry)clippedShape.getGeometry());
            result = createSvgPath(VECTOR_GEOMETRY_SHAPE);

            if (result != null) {
                pathList.add(result);
            }

            result = null;
        } else {
            result = createSvgPath(shape);

            if (result != null) {
                pathList.add(result);
            }

            result = null;
        }

        Element markerGroup = null;
        Element parallelLineGroup = null;
        // MARKERARRAY_NONE and PARALLELARRAY_NONE are sentinels meaning none and are treated like
        // a missing value.
        Object o =
            getRenditionValue(Rendition.STROKE_MARKERARRAY, noStackRendition);
        Rendition.Marker[] markers = null;

        if (o != null && o != Rendition.MARKERARRAY_NONE) {
            markers = (Rendition.Marker[])o;
        }

        o =
            getRenditionValue(Rendition.STROKE_PARALLELARRAY, noStackRendition);

        Rendition.ParallelLine[] parallelLines = null;

        if (o != null && o != Rendition.PARALLELARRAY_NONE) {
            parallelLines = (Rendition.ParallelLine[])o;
        }

        if (markers != null || parallelLines != null) {
            Rendition rendition = getMergedRenditions(noStackRendition);
            // The shape's effective rendition is pushed onto m_svgStack while markers and parallel
            // lines are drawn, so any stack-mode writer among them compares against this shape's
            // values. The finally block keeps the stack balanced if drawing throws.
            m_svgStack.push(rendition);

            try {
                if (markers != null) {
                    markerGroup = draw(markers, shape);
                }

                if (parallelLines != null) {
                    parallelLineGroup = draw(parallelLines, shape);
                }
            } finally {
                m_svgStack.pop();
            }
        }

        int size = pathList.size();

        if (size == 0) {
            result = null;
        } else if (size == 1) {
            result = (Element)pathList.get(0);
            setStrokeAttributes(
                result,
                noStackRendition,
                Rendition.STROKE,
                Rendition.STROKE_OPACITY);
            setFillAttributes(
                result,
                noStackRendition,
                Rendition.FILL,
                Rendition.FILL_OPACITY,
                null);

            // A lone path with no extras is returned as is and carries the stroke and fill
            // attributes itself.
            if (markerGroup == null && parallelLineGroup == null) {
                // do nothing
            } else {
                Element groupElement = Svg.createGroup();
                groupElement.addContent(result);

                if (markerGroup != null) {
                    groupElement.addContent(markerGroup);
                }

                if (parallelLineGroup != null) {
                    groupElement.addContent(parallelLineGroup);
                }

                result = groupElement;
            }
        } else {
            if (markerGroup == null && parallelLineGroup == null) {
                // Group the LINEtO path segments from shape
                result  = Svg.createGroup();
                setStrokeAttributes(
                    result,
                    noStackRendition,
                    Rendition.STROKE,
                    Rendition.STROKE_OPACITY);
                setFillAttributes(
                    result,
                    noStackRendition,
                    Rendition.FILL,
                    Rendition.FILL_OPACITY,
                    null);
    
                for (int i = 0; i < size; i++) {
                    result.addContent((Element)pathList.get(i));
                }
            } else {
                // Group the LINEtO path segments from shape and extra markerGroup/parallelLineGroup items
                Element groupElement = Svg.createGroup();
                // Uses two levels: the outer group has no styling, and the inner group carries
                // stroke and fill for the paths only. The marker and parallel-line groups are
                // siblings of the inner group and do not inherit from it.
                result = groupElement;

                groupElement = Svg.createGroup();
                setStrokeAttributes(
                    groupElement,
                    noStackRendition,
                    Rendition.STROKE,
                    Rendition.STROKE_OPACITY);
                setFillAttributes(
                    groupElement,
                    noStackRendition,
                    Rendition.FILL,
                    Rendition.FILL_OPACITY,
                    null);
    
                for (int i = 0; i < size; i++) {
                    groupElement.addContent((Element)pathList.get(i));
                }
                result.addContent(groupElement);

                if (markerGroup != null) {
                    result.addContent(markerGroup);
                }

                if (parallelLineGroup != null) {
                    result.addContent(parallelLineGroup);
                }
            }
        }

        return result;
    }

    /**
     * Stroke-only twin of fillAndDraw, with the same path, marker and parallel-line handling, but
     * the fill is forced to none on the path or path group. Parallel lines are drawn through this
     * method, so they are never filled.
     */
    private Element draw(Shape shape, Rendition noStackRendition) throws Exception {
        Element result = null;
        ArrayList pathList = new ArrayList(7);

        if (shape instanceof ClippedShape) {
            ClippedShape clippedShape = (ClippedShape)shape;
            VECTOR_GEOMETRY_SHAPE.setGeometry(
                (VectorGeometry)clippedShape.getGeometry());
            result = createSvgPath(VECTOR_GEOMETRY_SHAPE);

            if (result != null) {
                pathList.add(result);
            }

            result = null;
        } else {
            result = createSvgPath(shape);

            if (result != null) {
                pathList.add(result);
            }

            result = null;
        }

        Element markerGroup = null;
        Element parallelLineGroup = null;
        Object o =
            getRenditionValue(Rendition.STROKE_MARKERARRAY, noStackRendition);
        Rendition.Marker[] markers = null;

        if (o != null && o != Rendition.MARKERARRAY_NONE) {
            markers = (Rendition.Marker[])o;
        }

        o =
            getRenditionValue(Rendition.STROKE_PARALLELARRAY, noStackRendition);

        Rendition.ParallelLine[] parallelLines = null;

        if (o != null && o != Rendition.PARALLELARRAY_NONE) {
            parallelLines = (Rendition.ParallelLine[])o;
        }

        if (markers != null || parallelLines != null) {
            Rendition rendition = getMergedRenditions(noStackRendition);
            m_svgStack.push(rendition);

            try {
                if (markers != null) {
                    markerGroup = draw(markers, shape);
                }

                if (parallelLines != null) {
                    parallelLineGroup = draw(parallelLines, shape);
                }
            } finally {
                m_svgStack.pop();
            }
        }

        int size = pathList.size();

        if (size == 0) {
            result = null;
        } else if (size == 1) {
            result = (Element)pathList.get(0);
            setStrokeAttributes(
                result,
                noStackRendition,
                Rendition.STROKE,
                Rendition.STROKE_OPACITY);
            Svg.setFill(result, "none");

            if (markerGroup == null && parallelLineGroup == null) {
                // do nothing
            } else {
                Element groupElement = Svg.createGroup();
                groupElement.addContent(result);

                if (markerGroup != null) {
                    groupElement.addContent(markerGroup);
                }

                if (parallelLineGroup != null) {
                    groupElement.addContent(parallelLineGroup);
                }

                result = groupElement;
            }
        } else {
            if (markerGroup == null && parallelLineGroup == null) {
                // Group the LINEtO path segments from shape
                result  = Svg.createGroup();
                setStrokeAttributes(
                    result,
                    noStackRendition,
                    Rendition.STROKE,
                    Rendition.STROKE_OPACITY);
                Svg.setFill(result, "none");
    
                for (int i = 0; i < size; i++) {
                    result.addContent((Element)pathList.get(i));
                }
            } else {
                // Group the LINEtO path segments from shape and extra markerGroup/parallelLineGroup items
                Element groupElement = Svg.createGroup();
                result = groupElement;

                groupElement = Svg.createGroup();
                setStrokeAttributes(
                    groupElement,
                    noStackRendition,
                    Rendition.STROKE,
                    Rendition.STROKE_OPACITY);
                Svg.setFill(groupElement, "none");
    
                for (int i = 0; i < size; i++) {
                    groupElement.addContent((Element)pathList.get(i));
                }
                result.addContent(groupElement);

                if (markerGroup != null) {
                    result.addContent(markerGroup);
                }

                if (parallelLineGroup != null) {
                    result.addContent(parallelLineGroup);
                }
            }
        }

        return result;
    }

    /**
     * Draws one stroked copy of the shape per parallel line, each with its own rendition, and
     * groups them. Returns null when none of them produced an element.
     */
    private Element draw(Rendition.ParallelLine[] parallelLines, Shape shape) throws Exception {
        Element result = null;
        Element groupElement = Svg.createGroup();
        Rendition rendition = null;
        float offset;
        int length = parallelLines.length;
        Element element = null;

        for (int i = 0; i < length; i++) {
            Rendition.ParallelLine parallelLine = parallelLines[i];
            rendition = parallelLine.getRendition();
            offset = parallelLine.getOffset();
            Object o = getRenditionValue(Rendition.STROKE_MITERLIMIT, rendition);
            // A missing miter limit is passed as 0.
            float miterLimit = o == null ? 0.0f : ((Number)o).floatValue();
            // Offsets under half a unit in magnitude reuse the shape unchanged. For example, 0.3
            // draws on the original path, while -2 builds a ParallelShape at offset -2.
            Shape parallelShape =
                Math.abs(offset) < 0.5 ? shape
                                       : new ParallelShape(shape, offset, miterLimit);
            element = draw(parallelShape, rendition);
            if (element != null) {
                groupElement.addContent(element);
            }
        }

        if (groupElement.getChildren().size() != 0) {
            result = groupElement;
        }

        return result;
    }

    /**
     * Keeps StackGraphics, which sizes symbol images and bounds, on the same scale as the
     * superclass, which this class uses to convert symbol and font sizes.
     */
    public void setMetersPerPixel(LinearUnit metersPerPixel) {
        m_stackGraphics.setMetersPerPixel(metersPerPixel);
        super.setMetersPerPixel(metersPerPixel);
    }

    /**
     * Repeats each marker's symbol along every straight piece of the flattened shape, rotated to
     * the piece's direction. Along a segment, symbols are spaced by the symbol's width after
     * SYMBOL_TRANSFORM, starting at the segment's start point. A leftover shorter than one width
     * is not carried into the next segment.
     */
    private Element draw(Rendition.Marker[] markers, Shape shape) throws Exception {
        Element result = null;
        Element groupElement = Svg.createGroup();
        float[] floats = m_markerCoords;
        float xPrevious = 0;
        float yPrevious = 0;
        float x;
        float y;
        AffineTransform affineTransform = null;
        Rectangle2D rect = null;
        Element element = null;
        int markerCount = markers.length;
        int type;
        Object o = null;
        Rendition.Marker marker = null;
        // Flatness passed to FlatteningPathIterator: curves are approximated by lines that stray
        // at most one unit from them.
        double resolution = 1d;
        Rendition rendition = null;

        for (int m = 0; m < markerCount; m++) {
            marker = markers[m];
            rendition = marker.getRendition();
            // A fresh iterator is made for each marker, so every marker walks the whole shape.
            PathIterator pathIterator =
                new FlatteningPathIterator(shape.getPathIterator(
                        SvgGraphics.IDENTITY_TRANSFORM), resolution);

            while (!pathIterator.isDone()) {
                type = pathIterator.currentSegment(floats);

                switch (type) {
                    // The closing edge back to the subpath start gets no markers, and the previous
                    // point stays where the last line ended.
                    case PathIterator.SEG_CLOSE:
                        break;

                    case PathIterator.SEG_LINETO:
                        o =
                            getRenditionValue(
                                Rendition.SYMBOL_MODE,
                                rendition);

                        // With no symbol, the previous point still advances, so the next segment
                        // is measured from the correct start.
                        if (o == null || o == Rendition.SymbolMode.NONE) {
                            xPrevious = floats[0];
                            yPrevious = floats[1];
                        } else {
                            x = floats[0];
                            y = floats[1];

                            // theta is the segment direction from MathUtil.computeAngle. Each
                            // symbol is rotated by it about its placement point.
                            double theta =
                                MathUtil.computeAngle(xPrevious, yPrevious, x, y);
                            rect = m_stackGraphics.computeSymbolBounds(GRAPHICS, rendition);
                            affineTransform =
                                (AffineTransform)getRenditionValue(
                                    Rendition.SYMBOL_TRANSFORM,
                                    rendition);

                            if (affineTransform != null) {
                                rect =
                                    MathUtil.transformRect(rect, affineTransform);
                            }

                            double l = rect.getWidth();

                            if (l != 0d) { // Allow height to be 0.
                                double mx = x - xPrevious;
                                double my = y - yPrevious;
                                // d is the symbol width as a fraction of the segment length, and
                                // (mx, my) is the segment vector scaled by d, i.e. one symbol
                                // width along the segment. The symbol count is the whole part of 1
                                // / d. For example, a 25-unit segment and a 10-unit symbol give d
                                // = 0.4 and two symbols, at 0 and 10 units along. A zero-length
                                // segment makes d infinite and the count 0, so nothing is placed.
                                double d = l / Math.sqrt(mx * mx + my * my);
                                mx *= d;
                                my *= d;
                                affineTransform =
                                    AffineTransform.getTranslateInstance(
                                        xPrevious,
                                        yPrevious);

                                int count = (int)(1.0d / d);

                                // Each iteration rotates into the segment's direction, draws,
                                // rotates back, and steps along in the unrotated frame.
                                // drawSymbol's helpers clone the transform or serialize it before
                                // returning, so reusing the same instance does not move symbols
                                // already placed.
                                for (int i = 0; i < count; i++) {
                                    affineTransform.rotate(theta);
                                    element = drawSymbol(affineTransform, rendition);
                                    if (element != null) {
                                        groupElement.addContent(element);
                                    }
                                    affineTransform.rotate(-theta);
                                    affineTransform.translate(mx, my);
                                }
                            }

                            xPrevious = x;
                            yPrevious = y;
                        }

                        break;

                    case PathIterator.SEG_MOVETO:
                        xPrevious = floats[0];
                        yPrevious = floats[1];
                        break;

                    default:
                        throw new RuntimeException((new StringBuffer()).append("Unexpected PathIterator type: ")
                                   .append(type)
                                   .toString());
                }

                pathIterator.next();
            }
        }

        if (groupElement.getChildren().size() != 0) {
            result = groupElement;
        }

        return result;
    }

    /**
     * Returns a symbol's bounds after SYMBOL_TRANSFORM and then the given transform; concatenate
     * makes the symbol transform act first. The caller's transform is cloned, never modified.
     */
    private Rectangle2D getSymbolBounds(
        AffineTransform transform, 
        Rendition rendition)
        throws Exception {

        Rectangle2D r2d =
            m_stackGraphics.computeSymbolBounds(GRAPHICS, rendition);
        AffineTransform symbolTransform =
            (AffineTransform)getRenditionValue(Rendition.SYMBOL_TRANSFORM, rendition);

        if (transform == null) {
            if (symbolTransform != null) {
                r2d = MathUtil.transformRect(r2d, symbolTransform);
            }
        } else if (symbolTransform == null) {
            r2d = MathUtil.transformRect(r2d, transform);
        } else {
            transform = (AffineTransform)transform.clone();
            transform.concatenate(symbolTransform);
            r2d = MathUtil.transformRect(r2d, transform);
        }

        return r2d;
    }

    /**
     * Turns a fill or stroke value into an SVG paint. A Color becomes a CSS colour; a Rendition
     * becomes a url reference to a pattern def, and a Gradient a url reference to a gradient def,
     * each created on first use. Any other value throws.
     */
    private String createPaint(Object obj) throws Exception {
        String result = null;
        AbstractMapGraphics.PaintType paintType = AbstractMapGraphics.PaintType.getPaintType(obj);

        if (paintType == AbstractMapGraphics.PaintType.COLOR) {
            result = XMLUtils.createCssColor((Color)obj, false);
        } else if (paintType == AbstractMapGraphics.PaintType.RENDITION) {
            result = new StringBuffer().append("url(#")
                .append(createPattern((Rendition)obj))
                .append(")")
                .toString();
        } else if (paintType == AbstractMapGraphics.PaintType.GRADIENT) {
            result = new StringBuffer().append("url(#")
                .append(createGradient((Gradient)obj))
                .append(")")
                .toString();
        } else {
            throw new RuntimeException(new StringBuffer().append("Unknown paint: ").append(obj).toString());
        }

        return result;
    }

    /**
     * Builds a text element for sText with font attributes and the rendition's FILTER_EFFECTS,
     * then applies SYMBOL_TRANSFORM and the given transform. The result is returned without being
     * attached, so callers choose the parent: the Labels group, the current group, defs or a
     * pattern.
     */
    public Element drawString(
        String sText,
        AffineTransform transform,
        Rendition rendition) throws Exception {
        Element result = null;
        Element textElement = Svg.createText();
        textElement.addContent(sText);
        setFontAttributes(textElement, rendition);
        setSvgTextDecorations(textElement, rendition);

        Object o = getRenditionValue(Rendition.FILTER_EFFECTS, rendition);

        // With no effect, the text is filled with SYMBOL_FOREGROUND (black when absent) and not
        // stroked.
        if (o == null || o == Rendition.FilterEffects.NONE) {
            Svg.setStroke(textElement, "none");
            setFillAttributes(
                textElement,
                rendition,
                Rendition.SYMBOL_FOREGROUND,
                Rendition.SYMBOL_FOREGROUND_OPACITY,
                Color.BLACK);
            result = textElement;
        } else if (o == Rendition.FilterEffects.HALO) {
            // Halo: the text goes into a local defs under a generated id and is shown by two use
            // elements. The first strokes it with the symbol background and no fill; the second
            // fills it with the foreground and no stroke. Because the second comes later, the fill
            // paints over the inner half of the halo stroke.
            Element groupElement = Svg.createGroup();
            Element defElement = Svg.createDefs();

            // The id is a random non-negative int written as decimal text, and both use elements
            // below refer to it.
            String id = Integer.toString((int)(Math.random() * Integer.MAX_VALUE));
            Xml.setId(textElement, id);

            defElement.addContent(textElement); // Element can have only one parent
            groupElement.addContent(defElement);

            Element use = Svg.createUse(id);
            setStrokeAttributes(
                use,
                rendition,
                Rendition.SYMBOL_BACKGROUND,
                Rendition.SYMBOL_BACKGROUND_OPACITY);
            use.setAttribute("fill-opacity", "0");
            groupElement.addContent(use);

            use = Svg.createUse(id);
            use.setAttribute("stroke-opacity", "0");
            setFillAttributes(
                use,
                rendition,
                Rendition.SYMBOL_FOREGROUND,
                Rendition.SYMBOL_FOREGROUND_OPACITY,
                Color.BLACK);
            groupElement.addContent(use);
            result = groupElement;
        } else if (o == Rendition.FilterEffects.OUTLINE) {
            // Outline: the text is stroked one unit wide in the foreground colour, without dashes
            // or fill.
            setSvgStroke(textElement, Rendition.SYMBOL_FOREGROUND, rendition);
            setSvgStrokeOpacity(
                textElement,
                Rendition.SYMBOL_FOREGROUND_OPACITY,
                rendition);
            Svg.setStrokeWidth(textElement, "1");
            Svg.setStrokeDashArray(textElement, "none");
            Svg.setFill(textElement, "none");

            result = textElement;
        } else if (o == Rendition.FilterEffects.BOX) {
            // Box: a rectangle of the string's bounds, filled with the background colour, is
            // placed before the text in a strokeless group. A null string is measured as empty.
            Font f = createFont(rendition);
            String txt = sText;
            if( txt == null ) {
        	txt = "";
            }
            Rectangle2D r2d = TextUtil.getStringBounds(f, GRAPHICS, txt);
            Element element = Svg.createRect(r2d);
            setFillAttributes(
                element,
                rendition,
                Rendition.SYMBOL_BACKGROUND,
                Rendition.SYMBOL_BACKGROUND_OPACITY,
                null);
            setFillAttributes(
                textElement,
                rendition,
                Rendition.SYMBOL_FOREGROUND,
                Rendition.SYMBOL_FOREGROUND_OPACITY,
                null);

            Element groupElement = Svg.createGroup();
            Svg.setStroke(groupElement, "none");
            groupElement.addContent(element);
            groupElement.addContent(textElement);
            result = groupElement;
        } else {
            throw new RuntimeException(
                (new StringBuffer()).append("Unknown filter effect: ")
                    .append(o)
                    .toString());
        }

        // With both transforms, concatenate makes SYMBOL_TRANSFORM act first and the placement
        // transform second. With only one of them, that one is used.
        AffineTransform subTransform =
            (AffineTransform)getRenditionValue(Rendition.SYMBOL_TRANSFORM, rendition);

        if (transform == null) {
            if (subTransform != null) {
                setSvgTransform(result, subTransform, true);
            }
        } else if (subTransform == null) {
            setSvgTransform(result, transform, true);
        } else {
            transform = (AffineTransform)transform.clone();
            transform.concatenate(subTransform);
            setSvgTransform(result, transform, true);
        }

        return result;
    }

    /**
     * Appends to the current group, not the Labels group. Any exception, checked or not, is
     * rethrown wrapped in a RuntimeException.
     */
    public void drawString(
        TextLayout textLayout,
        String sText,
        Rendition rendition,
        AffineTransform transform) {
        try {
            m_currentGroupElement.addContent(
                drawString(sText, transform, rendition));
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * Handles three cases. With a null rendition, the stack value is written only if it is present
     * and differs from m_svgStack's FILL. With a rendition lacking the value, defaultFillColor is
     * used, or none when that is null. Otherwise the value goes through createPaint, which may add
     * a pattern or gradient def.
     */
    private void setSvgFill(
        Element element,
        Rendition.Property fillProperty,
        Rendition noStackRendition,
        Color defaultFillColor) throws Exception {
        Object o = getRenditionValue(fillProperty, noStackRendition);

        if (noStackRendition == null) {
            if (o != null
                && !o.equals(getSvgValue(Rendition.FILL))) {
                Svg.setFill(element, createPaint(o));
            }
        } else if (o == null) {
            if (defaultFillColor == null) {
                Svg.setFill(element, "none");
            } else {
                Svg.setFill(element, createPaint(defaultFillColor));
            }
        } else {
            Svg.setFill(element, createPaint(o));
        }
    }

    /**
     * With an explicit rendition, a missing opacity writes 0, which is fully transparent; present
     * values are written as float text, e.g. 0.5. In stack mode, MathUtil.equivalent decides
     * whether the value differs from m_svgStack's FILL_OPACITY.
     */
    private void setSvgFillOpacity(
        Element element,
        Rendition.Property fillOpacityProperty,
        Rendition noStackRendition) {
        Object o = getRenditionValue(fillOpacityProperty, noStackRendition);

        if (noStackRendition == null) {
            if (o != null
                && !MathUtil.equivalent(
                    (Number)o,
                    (Number)getSvgValue(Rendition.FILL_OPACITY))) {
                Svg.setFillOpacity(
                    element,
                    Float.toString(((Number)o).floatValue()));
            }
        } else if (o == null) {
            Svg.setFillOpacity(element, "0");
        } else {
            Svg.setFillOpacity(
                element,
                Float.toString(((Number)o).floatValue()));
        }
    }

    /**
     * Follows the same three-way rule as setSvgFillOpacity. Stack values are written only when not
     * equivalent to m_svgStack's STROKE_OPACITY, and an explicit rendition without the property
     * gives 0.
     */
    private void setSvgStrokeOpacity(
        Element element,
        Rendition.Property strokeOpacityProperty,
        Rendition noStackRendition) throws Exception {
        if (noStackRendition == null) {
            Object o = getRenditionValue(strokeOpacityProperty, noStackRendition);

            if (o != null) {
                Object svgValue = getSvgValue(Rendition.STROKE_OPACITY);

                if (!MathUtil.equivalent((Number)o, (Number)svgValue)) {
                    Svg.setStrokeOpacity(
                        element,
                        Float.toString(((Number)o).floatValue()));
                }
            }
        } else {
            Object o = getRenditionValue(strokeOpacityProperty, noStackRendition);

            if (o == null) {
                Svg.setStrokeOpacity(element, "0");
            } else {
                Svg.setStrokeOpacity(
                    element,
                    Float.toString(((Number)o).floatValue()));
            }
        }
    }

    /**
     * Stack mode writes the paint only when it differs, by equals, from m_svgStack's STROKE. An
     * explicit rendition without the property gets stroke none.
     */
    private void setSvgStroke(
        Element element,
        Rendition.Property strokeProperty,
        Rendition noStackRendition) throws Exception {
        if (noStackRendition == null) {
            Object o = getRenditionValue(strokeProperty, noStackRendition);

            if (o != null && !o.equals(getSvgValue(Rendition.STROKE))) {
                Svg.setStroke(element, createPaint(o));
            }
        } else {
            Object o = getRenditionValue(strokeProperty, noStackRendition);

            if (o == null) {
                Svg.setStroke(element, "none");
            } else {
                Svg.setStroke(element, createPaint(o));
            }
        }
    }

    /**
     * @param flag true if you want to rename all font family "abstract font names" to font names available on
     *             local java installation
     */
    public void setUseJavaFontNames(boolean flag) {
        m_bUseJavaFontNames = flag;
    }

    /**
     * An explicit rendition without a width writes 0. Stack mode compares against m_svgStack's
     * STROKE_WIDTH with MathUtil.equivalent.
     */
    private void setSvgStrokeWidth(
        Element element,
        Rendition noStackRendition) {
        Object o = getRenditionValue(Rendition.STROKE_WIDTH, noStackRendition);

        if (noStackRendition == null) {
            if (o != null
                && !MathUtil.equivalent(
                    (Number)o,
                    (Number)getSvgValue(Rendition.STROKE_WIDTH))) {
                Svg.setStrokeWidth(
                    element,
                    Float.toString(((Number)o).floatValue()));
            }
        } else if (o == null) {
            Svg.setStrokeWidth(element, "0");
        } else {
            Svg.setStrokeWidth(
                element,
                Float.toString(((Number)o).floatValue()));
        }
    }

    /**
     * A dash array is either the DASHARRAY_NONE sentinel or a float[]. In stack mode, none is
     * written only when m_svgStack holds a dash pattern, and a pattern only when its content
     * differs by Arrays.equals; {4, 2} on the stack and {4, 2} in the rendition writes nothing. An
     * explicit rendition writes none for a missing value.
     */
    private void setSvgStrokeDashArray(
        Element element,
        Rendition noStackRendition) {
        Object o =
            getRenditionValue(Rendition.STROKE_DASHARRAY, noStackRendition);

        if (noStackRendition == null) {
            if (o != null) {
                Object svgDashArray =
                    getSvgValue(Rendition.STROKE_DASHARRAY);

                if (o == Rendition.DASHARRAY_NONE) {
                    if (svgDashArray != Rendition.DASHARRAY_NONE) {
                        Svg.setStrokeDashArray(element, "none");
                    }
                } else if (svgDashArray == Rendition.DASHARRAY_NONE) {
                    Svg.setStrokeDashArray(element, (float[])o);
                } else if (!Arrays.equals((float[])o, (float[])svgDashArray)) {
                    Svg.setStrokeDashArray(element, (float[])o);
                }
            }
        } else if (o == null || o == Rendition.DASHARRAY_NONE) {
            Svg.setStrokeDashArray(element, "none");
        } else {
            Svg.setStrokeDashArray(element, (float[])o);
        }
    }

    /**
     * An explicit rendition without an offset writes none. Stack values are compared with
     * MathUtil.equivalent.
     */
    private void setSvgStrokeDashOffset(
        Element element,
        Rendition noStackRendition) {
        Object o =
            getRenditionValue(Rendition.STROKE_DASHOFFSET, noStackRendition);

        if (noStackRendition == null) {
            if (o != null) {
                Object svgDashOffset =
                    getSvgValue(Rendition.STROKE_DASHOFFSET);

                if (!MathUtil.equivalent((Number)o, (Number)svgDashOffset)) {
                    Svg.setStrokeDashOffset(
                        element,
                        Float.toString(((Number)o).floatValue()));
                }
            }
        } else if (o == null) {
            Svg.setStrokeDashOffset(element, "none");
        } else {
            Svg.setStrokeDashOffset(
                element,
                Float.toString(((Number)o).floatValue()));
        }
    }

    /**
     * Line caps are compared by identity. In stack mode, a null value that differs from the stack
     * reaches the helper, which writes nothing for null. With an explicit rendition, a missing cap
     * writes Svg.LineCap.NONE.
     */
    private void setSvgStrokeLineCap(
        Element element,
        Rendition noStackRendition) {
        Object o = getRenditionValue(Rendition.STROKE_LINECAP, noStackRendition);

        if (noStackRendition == null) {
            if (o != getSvgValue(Rendition.STROKE_LINECAP)) {
                setSvgStrokeLineCap(element, (Rendition.LineCap)o);
            }
        } else if (o == null) {
            Svg.setStrokeLineCap(element, Svg.LineCap.NONE);
        } else {
            setSvgStrokeLineCap(element, (Rendition.LineCap)o);
        }
    }

    /**
     * Maps BUTT, ROUND and SQUARE to their SVG values. Null is ignored and any other cap throws.
     */
    private static final void setSvgStrokeLineCap(Element element, Rendition.LineCap rLineCap) {
        if (rLineCap == Rendition.LineCap.BUTT) {
            Svg.setStrokeLineCap(element, Svg.LineCap.BUTT);
        } else if (rLineCap == Rendition.LineCap.ROUND) {
            Svg.setStrokeLineCap(element, Svg.LineCap.ROUND);
        } else if (rLineCap == Rendition.LineCap.SQUARE) {
            Svg.setStrokeLineCap(element, Svg.LineCap.SQUARE);
        } else if (rLineCap != null) {
            throw new RuntimeException(new StringBuffer().append("Unknown Rendition.LineCap: ").append(rLineCap).toString());
        }
    }

    /**
     * Follows the same rules as the line-cap writer, for joins.
     */
    private final void setSvgStrokeLineJoin(
        Element element,
        Rendition noStackRendition) {
        Object o = getRenditionValue(Rendition.STROKE_LINEJOIN, noStackRendition);

        if (noStackRendition == null) {
            if (o != getSvgValue(Rendition.STROKE_LINEJOIN)) {
                setSvgStrokeLineJoin(element, (Rendition.LineJoin)o);
            }
        } else if (o == null) {
            Svg.setStrokeLineJoin(element, Svg.LineJoin.NONE);
        } else {
            setSvgStrokeLineJoin(element, (Rendition.LineJoin)o);
        }
    }

    /**
     * Maps BEVEL, MITER and ROUND to their SVG values. Null is ignored and any other join throws.
     */
    private static final void setSvgStrokeLineJoin(Element element, Rendition.LineJoin rLineJoin) {
        if (rLineJoin == Rendition.LineJoin.BEVEL) {
            Svg.setStrokeLineJoin(element, Svg.LineJoin.BEVEL);
        } else if (rLineJoin == Rendition.LineJoin.MITER) {
            Svg.setStrokeLineJoin(element, Svg.LineJoin.MITER);
        } else if (rLineJoin == Rendition.LineJoin.ROUND) {
            Svg.setStrokeLineJoin(element, Svg.LineJoin.ROUND);
        } else if (rLineJoin != null) {
            throw new RuntimeException(new StringBuffer().append("Unknown Rendition.LineJoin: ").append(rLineJoin).toString());
        }
    }

    /**
     * An explicit rendition without a miter limit writes none. Stack values are compared with
     * MathUtil.equivalent.
     */
    private final void setSvgStrokeMiterLimit(
        Element element,
        Rendition noStackRendition) {
        Object o =
            getRenditionValue(Rendition.STROKE_MITERLIMIT, noStackRendition);

        if (noStackRendition == null) {
            if (o != null
                && !MathUtil.equivalent(
                    (Number)o,
                    (Number)getSvgValue(Rendition.STROKE_MITERLIMIT))) {
                Svg.setStrokeMiterLimit(
                    element,
                    Float.toString(((Number)o).floatValue()));
            }
        } else if (o == null) {
            Svg.setStrokeMiterLimit(element, "none");
        } else {
            Svg.setStrokeMiterLimit(
                element,
                Float.toString(((Number)o).floatValue()));
        }
    }

    /**
     * Reads a property from m_svgStack's merged top, which is what the enclosing SVG groups
     * already declare.
     */
    private Object getSvgValue(Rendition.Property property) {
        return m_svgStack.getRenditionValue(property, null);
    }

    /**
     * Change detection compares the raw FONT_SIZE value by equals, but the size written comes from
     * getFontSizeInPoints. An explicit rendition without a size writes 0.
     */
    private void setSvgFontSize(Element textElement, Rendition noStackRendition) {
        Object o = getRenditionValue(Rendition.FONT_SIZE, noStackRendition);

        if (noStackRendition == null) {
            if (o != null
                && !o.equals(getSvgValue(Rendition.FONT_SIZE))) {
                Svg.setFontSize(textElement, getFontSizeInPoints(noStackRendition));
            }
        } else if (o == null) {
            Svg.setFontSize(textElement, 0d);
        } else {
            Svg.setFontSize(textElement, getFontSizeInPoints(noStackRendition));
        }
    }

    /**
     * Normalises the family before writing. The sansserif check comes first, even when
     * m_bUseJavaFontNames is set; mapFontName applies next when the flag is set; otherwise only
     * the compatibility symbol family is renamed. A missing family writes none for an explicit
     * rendition and nothing in stack mode.
     */
    private void svgSetFontFamily(
        Element element,
        Rendition noStackRendition) {
        String fontFamily = (String)getRenditionValue(Rendition.FONT_FAMILY, noStackRendition);

        if (fontFamily != null) {
            if (fontFamily.equalsIgnoreCase("sansserif")) {
                // Map the logical sansserif font to Arial.
                fontFamily = "Arial";
            } else if (m_bUseJavaFontNames) {
                fontFamily = AbstractMapGraphics.mapFontName(fontFamily);
            } else if ("mapinfo 3.0 compatible".equalsIgnoreCase(fontFamily)) {
                fontFamily = "MapInfo Symbols";
            }
        }

        if (noStackRendition == null) {
            if (fontFamily != null
                && !fontFamily.equals(getSvgValue(Rendition.FONT_FAMILY))) {
                Svg.setFontFamily(element, fontFamily);
            }
        } else if (fontFamily == null) {
            Svg.setFontFamily(element, "none");
        } else {
            Svg.setFontFamily(element, fontFamily);
        }
    }

    /**
     * Styles are compared by identity, and a missing style becomes NORMAL for an explicit
     * rendition. The stack branch checks for null because the static helper throws on it.
     */
    private void setSvgFontStyle(
        Element textElement,
        Rendition noStackRendition) {
        Object o = getRenditionValue(Rendition.FONT_STYLE, noStackRendition);

        if (noStackRendition == null) {
            if (o != null && o != getSvgValue(Rendition.FONT_STYLE)) {
                setSvgFontStyle(textElement, (Rendition.FontStyle)o);
            }
        } else if (o == null) {
            setSvgFontStyle(textElement, Rendition.FontStyle.NORMAL);
        } else {
            setSvgFontStyle(textElement, (Rendition.FontStyle)o);
        }
    }

    /**
     * Weights are compared after mapping to SVG weights, so in stack mode two rendition weights in
     * the same band write nothing; 2.0 and 2.2 both map to BOLD. A missing weight writes NORMAL
     * for an explicit rendition.
     */
    private void setSvgFontWeight(
        Element textElement,
        Rendition noStackRendition) {
        Number weight =
            (Number)getRenditionValue(Rendition.FONT_WEIGHT, noStackRendition);

        if (noStackRendition == null) {
            if (weight != null) {
                Svg.FontWeight fontWeight =
                    getSvgFontWeight(weight);
                Number number =
                    (Number)getSvgValue(Rendition.FONT_WEIGHT);
                Svg.FontWeight svgFontWeight =
                    getSvgFontWeight(number);

                if (fontWeight != svgFontWeight) {
                    Svg.setFontWeight(textElement, fontWeight);
                }
            }
        } else if (weight == null) {
            Svg.setFontWeight(textElement, Svg.FontWeight.NORMAL);
        } else {
            Svg.setFontWeight(
                textElement,
                getSvgFontWeight(weight));
        }
    }

    /**
     * Maps a numeric weight to one of nine SVG weights using n = min(1 + (int)(3 * weight), 9).
     * For example, 0 gives W100, 1.0 gives NORMAL, 2.0 gives BOLD, and about 2.67 or more gives
     * W900. Null gives NORMAL. A weight low enough to push n below 1, such as -0.4, reaches the
     * default case and throws.
     */
    private static final Svg.FontWeight getSvgFontWeight(Number number) {
        Svg.FontWeight result;

        if (number == null) {
            result = Svg.FontWeight.NORMAL;
        } else {
            int n = Math.min(1 + (int)(3.0f * number.floatValue()), 9);

            switch (n) {
                case 1:
                    result = Svg.FontWeight.W100;
                    break;

                case 2:
                    result = Svg.FontWeight.W200;
                    break;

                case 3:
                    result = Svg.FontWeight.W300;
                    break;

                case 4:
                    result = Svg.FontWeight.NORMAL;
                    break;

                case 5:
                    result = Svg.FontWeight.W500;
                    break;

                case 6:
                    result = Svg.FontWeight.W600;
                    break;

                case 7:
                    result = Svg.FontWeight.BOLD;
                    break;

                case 8:
                    result = Svg.FontWeight.W800;
                    break;

                case 9:
                    result = Svg.FontWeight.W900;
                    break;

                default:
                    throw new RuntimeException((new StringBuffer()).append("Illegal font weight: ")
                               .append(number)
                               .toString());
            }
        }

        return result;
    }

    /**
     * Always writes a text-decoration attribute, even in stack mode. TEXT_DECORATIONS must resolve
     * to a non-null Integer because getTextDecorations unboxes it.
     */
    private void setSvgTextDecorations(Element element, Rendition noStackRendition) {
        Object o = getRenditionValue(Rendition.TEXT_DECORATIONS, noStackRendition);

        Set svgTextDecorations = getTextDecorations((Integer)o);
        Svg.setTextDecoration(element, svgTextDecorations);
    }

    /**
     * Only bit 0 (underline) is mapped: 3 gives UNDERLINE, and 2 gives INHERIT, which is used
     * whenever no supported bit is set.
     */
    private static Set getTextDecorations(Integer renditionTextDecorations) {
        Set svgTextDecorations = new HashSet();
        
        // Bit 0 is the underline flag
        if ((renditionTextDecorations.intValue() & 1) != 0) {
            svgTextDecorations.add(Svg.TextDecoration.UNDERLINE);
        }
        
        if (svgTextDecorations.isEmpty()) {
            svgTextDecorations.add(Svg.TextDecoration.INHERIT);
        }
        
        return svgTextDecorations;
    }

    /**
     * Writes each line of a multi-line label as its own element under the Labels group. Each line
     * gets the label's filter effect and transforms and, when labelId is set, its own Label_ id. x
     * follows the horizontal alignment against the overall width.
     */
    public void draw(
        String labelId,
        MultiLineText labelData,
        AffineTransform transform,
        Integer horizAlign,
        Integer vertAlign,
        Rendition rendition) throws Exception {
        String[] lines = labelData.getTextLines();
        double[] lineWidths = labelData.getWidths();
        double width = labelData.getWidth();
        double heightAboveBaseLine = labelData.getAscent();
        double heightBelowBaseLine = labelData.getDescent();
        double leading = labelData.getLeading();
        Font font = labelData.getFont();
        String sText;
        Element element;
        String sX;
        String sY;

        double x = 0;
        double y = 0;
        for (int i = 0; i < lines.length; i++) {
            sX = null;
            sY = null;

            // Centred lines start at half the spare width, and right-aligned lines at the whole
            // spare width truncated to an integer. For example, width 100 and line width 60 give
            // 20 and 40.
            if (horizAlign == LabelProperties.HORIZ_ALIGN_CENTER) {
                x = (width - lineWidths[i]) / 2;
            } else if (horizAlign == LabelProperties.HORIZ_ALIGN_RIGHT) {
                x = (int)(width - lineWidths[i]);
            }
            // else labels are left-justified by default. In SVG their right boundary extends to the right.

            // Each line's baseline is one line height below the previous one.
            y += heightAboveBaseLine + heightBelowBaseLine + leading;

            // With ascent 10, descent 3 and leading 2, the baselines fall at y = 15, 30 and 45.
            // Each is written as decimal text with a trailing space, e.g. 15.0.
            sX = new StringBuffer(Double.toString(x)).append(' ').toString();
            sY = new StringBuffer(Double.toString(y)).append(' ').toString();

            element = Svg.createText();
            element.addContent(lines[i]);
            setFontAttributes(element, rendition);
            setSvgTextDecorations(element, rendition);
            setFontAttributes(element, rendition);
            setSvgTextDecorations(element, rendition);
            element.setAttribute("x", sX);
            element.setAttribute("y", sY);
            sText = null;

            Object o = getFilterEffect(rendition);

            if (o == null || o == Rendition.FilterEffects.NONE) {
                Svg.setStroke(element, "none");
                setFillAttributes(
                    element,
                    rendition,
                    Rendition.SYMBOL_FOREGROUND,
                    Rendition.SYMBOL_FOREGROUND_OPACITY,
                    Color.BLACK);
            } else if (o == Rendition.FilterEffects.HALO) {
                // Halo works as in drawString, but here the colours sit on the group and the two
                // use elements only switch off fill or stroke, inheriting the rest. The first
                // paints the background-coloured stroke and the second paints the foreground fill
                // over it.
                Element groupElement = Svg.createGroup();
                setStrokeAttributes(
                    groupElement,
                    rendition,
                    Rendition.SYMBOL_BACKGROUND,
                    Rendition.SYMBOL_BACKGROUND_OPACITY);
                setFillAttributes(
                    groupElement,
                    rendition,
                    Rendition.SYMBOL_FOREGROUND,
                    Rendition.SYMBOL_FOREGROUND_OPACITY,
                    Color.BLACK);

                Element defElement = Svg.createDefs();

                String id = Integer.toString((int)(Math.random() * Integer.MAX_VALUE));
                Xml.setId(element, id);

                defElement.addContent(element); // Element can have only one parent
                groupElement.addContent(defElement);

                Element use = Svg.createUse(id);
                use.setAttribute("fill-opacity", "0");
                groupElement.addContent(use);

                use = Svg.createUse(id);
                use.setAttribute("stroke-opacity", "0");
                groupElement.addContent(use);

                element = groupElement;
            } else if (o == Rendition.FilterEffects.OUTLINE) {
                setSvgStroke(element, Rendition.SYMBOL_FOREGROUND, rendition);
                setSvgStrokeOpacity(
                    element,
                    Rendition.SYMBOL_FOREGROUND_OPACITY,
                    rendition);
                Svg.setStrokeWidth(element, "1");
                Svg.setStrokeDashArray(element, "none");
                Svg.setFill(element, "none");
            } else if (o == Rendition.FilterEffects.BOX) {
                // Box background: the line is laid out with this rendition's font, and the layout
                // bounds give the rectangle's width. The rectangle starts at the line's x, and its
                // top offset uses integer division, so size 14 gives 28 / 3 = 9 units above the
                // baseline.
                Map attrs = createFontAttributes(rendition);
                Font boxFont = FontCache.getFont(attrs);
                attrs.put(TextAttribute.FONT, boxFont);
                Rectangle2D r2d =
                    (new TextLayout(lines[i], attrs, getFontRenderContext()))
                        .getBounds();
                Element element2 = Svg.createRect(r2d);
                element2.setAttribute("x", sX);
                // Place the box's top edge about two thirds of the font size above the baseline.
                element2.setAttribute(
                    "y",
                    String.valueOf(y - font.getSize() * 2 / 3));
                element2.setAttribute(
                    "width",
                    String.valueOf(r2d.getWidth()));

                setFillAttributes(
                    element2,
                    rendition,
                    Rendition.SYMBOL_BACKGROUND,
                    Rendition.SYMBOL_BACKGROUND_OPACITY,
                    null);
                setFillAttributes(
                    element,
                    rendition,
                    Rendition.SYMBOL_FOREGROUND,
                    Rendition.SYMBOL_FOREGROUND_OPACITY,
                    null);

                Element groupElement2 = Svg.createGroup();
                Svg.setStroke(groupElement2, "none");
                groupElement2.addContent(element2);
                groupElement2.addContent(element);
                element = groupElement2;
            } else {
                throw new RuntimeException(
                    (new StringBuffer()).append("Unknown FilterEffect: ")
                        .append(o)
                        .toString());
            }

            // Transforms are applied per line as in drawString. The transform is cloned so the
            // caller's instance stays unchanged for the next line.
            AffineTransform subTransform2 =
                (AffineTransform)getRenditionValue(Rendition.SYMBOL_TRANSFORM, rendition);

            if (transform == null) {
                if (subTransform2 != null) {
                    setSvgTransform(element, subTransform2, true);
                }
            } else if (subTransform2 == null) {
                setSvgTransform(element, transform, true);
            } else {
                AffineTransform lineTransform = (AffineTransform)transform.clone();
                lineTransform.concatenate(subTransform2);
                setSvgTransform(element, lineTransform, true);
            }

            if (labelId != null) {
                setLabelId(element, labelId);
            }

            // Each line is appended separately, so one label yields as many elements in the Labels
            // group as it has lines.
            m_labelsGroupElement.addContent(element);
        }
    }

    /* (non-Javadoc)
     * @see com.zalberio.graphics.MapGraphics#getFontMetrics(java.awt.Font)
     */
    public FontMetrics getFontMetrics(Font font) {
        // Metrics come from the shared one-pixel context, so they do not depend on this instance.
        return GRAPHICS.getFontMetrics(font);
    }

    /* (non-Javadoc)
     * @see com.zalberio.graphics.MapGraphics#getFontRenderContext()
     */
    public FontRenderContext getFontRenderContext() {
        // Returns the shared static context, so every instance reports the same settings.
        return FONT_RENDER_CONTEXT;
    }

    /**
     * Writes text laid along a path as a single text element. Its x, y and rotate lists give each
     * glyph its own position and angle, taken from the layout for characters firstIndex through
     * lastIndex. Only SYMBOL_TRANSFORM is applied afterwards, since the lists already hold final
     * positions. The filter effect, the Label_ id and the Labels group are handled as for other
     * labels.
     */
    public void draw(
        TextPathLayout textPathLayout,
        String labelId,
        Rendition rendition) throws Exception {
        Object o = getRenditionValue(Rendition.TEXT_DECORATIONS, rendition);
        // Underline is bit 0 of TEXT_DECORATIONS. It is passed to getBoundingBoxShape for the BOX
        // background.
        boolean bUnderline =
            o == null ? false : (((Integer)o).intValue() & 1) != 0;
        StringBuffer x = new StringBuffer();
        StringBuffer y = new StringBuffer();
        StringBuffer rotate = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        Point2D coord = new Point2D.Double();
        char c;
        Double angle;
        int firstIndex = textPathLayout.getFirstCharIndexOnPath();
        int lastIndex = textPathLayout.getLastCharIndexOnPath();
        List rotationTransforms = textPathLayout.getRotationTransforms();
        List rotationAngles = textPathLayout.getRotationAngles();
        int radianVs;

        // The angle and transform lists are indexed by absolute character index, so they must hold
        // entries up to lastIndex.
        for (int i = firstIndex; i <= lastIndex; i++) {
            c = textPathLayout.getChar(i);
            // Each glyph's position is its rotation transform applied to the origin, truncated to
            // an integer.
            angle = (Double)rotationAngles.get(i);
            ((AffineTransform)rotationTransforms.get(i)).transform(
                ORIGIN,
                coord);
            sb.append(c);
            x.append(Integer.toString((int)coord.getX()));
            x.append(' ');
            y.append(Integer.toString((int)coord.getY()));
            y.append(' ');
            // Angles are written in degrees with one decimal, using integer tenths. For example,
            // 45.67 degrees becomes 456 tenths and the text 45.6, and -12.34 becomes -123, written
            // as -12.3.
            radianVs =
                    (int)(MathUtil.radiansToDegrees(angle) * 10d);
            rotate.append(
                (new StringBuffer()).append(Integer.toString(radianVs / 10))
                    .append(".")
                    .append(Integer.toString(Math.abs(radianVs % 10)))
                    .toString());
            rotate.append(' ');
        }

        Element element = Svg.createText();
        setFontAttributes(element, rendition);
        setSvgTextDecorations(element, rendition);
        element.setAttribute("x", x.toString());
        element.setAttribute("y", y.toString());
        element.setAttribute("rotate", rotate.toString());
        element.addContent(sb.toString());

        Element result;
        Object effects = getFilterEffect(rendition);

        if (effects == null || effects == Rendition.FilterEffects.NONE) {
            Svg.setStroke(element, "none");
            setFillAttributes(
                element,
                rendition,
                Rendition.SYMBOL_FOREGROUND,
                Rendition.SYMBOL_FOREGROUND_OPACITY,
                Color.BLACK);
            result = element;
        } else if (effects == Rendition.FilterEffects.HALO) {
            Element groupElement = Svg.createGroup();
            setStrokeAttributes(
                groupElement,
                rendition,
                Rendition.SYMBOL_BACKGROUND,
                Rendition.SYMBOL_BACKGROUND_OPACITY);
            setFillAttributes(
                groupElement,
                rendition,
                Rendition.SYMBOL_FOREGROUND,
                Rendition.SYMBOL_FOREGROUND_OPACITY,
                Color.BLACK);

            Element defElement = Svg.createDefs();

            String id = Integer.toString((int)(Math.random() * Integer.MAX_VALUE));
            Xml.setId(element, id);

            defElement.addContent(element); // Element can have only one parent
            groupElement.addContent(defElement);

            Element use = Svg.createUse(id);
            use.setAttribute("fill-opacity", "0");
            groupElement.addContent(use);

            use = Svg.createUse(id);
            use.setAttribute("stroke-opacity", "0");
            groupElement.addContent(use);

            result = groupElement;
        } else if (effects == Rendition.FilterEffects.OUTLINE) {
            setSvgStroke(element, Rendition.SYMBOL_FOREGROUND, rendition);
            setSvgStrokeOpacity(
                element,
                Rendition.SYMBOL_FOREGROUND_OPACITY,
                rendition);
            Svg.setStrokeWidth(element, "1");
            Svg.setStrokeDashArray(element, "none");
            Svg.setFill(element, "none");
            result = element;
        } else if (effects == Rendition.FilterEffects.BOX) {
            Svg.setStroke(element, "none");
            setFillAttributes(
                element,
                rendition,
                Rendition.SYMBOL_FOREGROUND,
                Rendition.SYMBOL_FOREGROUND_OPACITY,
                Color.BLACK);

            // Background box drawn from the layout's bounding shape
            Shape boundingShapeShape =  textPathLayout.getBoundingBoxShape(bUnderline);
            // The shape's stroke and fill attributes from draw are replaced by no stroke and the
            // background fill and opacity. The shape is placed before the text, so the text paints
            // over it.
            Element groupElement = Svg.createGroup();

            Element element2 = draw(boundingShapeShape, rendition);
            groupElement.addContent(element2);
            element2.removeAttribute("stroke");
            element2.removeAttribute("fill");
            Svg.setStroke(element2, "none");
            setSvgFill(
                element2,
                Rendition.SYMBOL_BACKGROUND,
                rendition,
                null);
            setSvgFillOpacity(
                element2,
                Rendition.SYMBOL_BACKGROUND_OPACITY,
                rendition);

            groupElement.addContent(element);
            result = groupElement;
        } else {
            throw new RuntimeException(
                new StringBuffer().append("Unknown FilterEffect: ")
                    .append(effects)
                    .toString());
        }

        AffineTransform subTransform =
            (AffineTransform)getRenditionValue(Rendition.SYMBOL_TRANSFORM, rendition);

        if (subTransform != null) {
            setSvgTransform(result, subTransform, true);
        }

        if (labelId != null) {
            setLabelId(result, labelId);
        }

        m_labelsGroupElement.addContent(result);
    }

    /**
     * Turns a shape into one SVG path element with integer coordinates. Curves are flattened to
     * lines with flatness 1, coordinates are truncated, consecutive repeats of a point are
     * dropped, and runs of horizontal or vertical lines collapse into one H or V command written
     * only when the run ends. For example, points (0,0), (5,0), (10,0), (10,7) give M0 0H10V7.
     */
    private Element createSvgPath(Shape shape) {
        Element result = null;
        StringBuffer pathBuffer = new StringBuffer(1024);
        double[] coords = new double[6];
        int type, x, y;
        // Starting the previous point at Integer.MIN_VALUE makes the first MOVETO always count as
        // new.
        int xPrevious = Integer.MIN_VALUE;
        int yPrevious = Integer.MIN_VALUE;
        boolean bPrevHorizontalLineTo = false;
        boolean bPrevVerticalLineTo = false;
        boolean bPrevLineTo = false;
        PathIterator pathIterator =
            new FlatteningPathIterator(shape.getPathIterator(SvgGraphics.IDENTITY_TRANSFORM),
                                       1);

        while (!pathIterator.isDone()) {
            type = pathIterator.currentSegment(coords);

            switch (type) {
                case PathIterator.SEG_MOVETO:

                    x = (int)coords[0];
                    y = (int)coords[1];

                    // A MOVETO to the same integer point as the previous point is skipped. This
                    // includes a MOVETO after a Z, because Z does not reset the previous point.
                    if (!(x == xPrevious && y == yPrevious)) {

                        if (bPrevHorizontalLineTo) {
                            pathBuffer.append('H');
                            pathBuffer.append(Integer.toString(xPrevious));
                            bPrevHorizontalLineTo = false;
                        } else if (bPrevVerticalLineTo) {
                            pathBuffer.append('V');
                            pathBuffer.append(Integer.toString(yPrevious));
                            bPrevVerticalLineTo = false;
                        }

                        // bPrevLineTo is set so that a following diagonal writes only its
                        // coordinates, relying on SVG treating extra pairs after M as line-tos.
                        // For example, MOVETO (0,0) then LINETO (5,5) gives M0 0 5 5.
                        pathBuffer.append('M');
                        pathBuffer.append(Integer.toString(x));
                        pathBuffer.append(' ');
                        pathBuffer.append(Integer.toString(y));
                        bPrevLineTo = true;
                        xPrevious = x;
                        yPrevious = y;
                    }

                    break;

                case PathIterator.SEG_LINETO:

                    x = (int)coords[0];
                    y = (int)coords[1];

                    if (!(x == xPrevious && y == yPrevious)) {

                        // A pending horizontal run is flushed as H with its end x once the line
                        // leaves that y; a vertical run is flushed as V once the line leaves that
                        // x. After a flush, the next diagonal needs an explicit L.
                        if (bPrevHorizontalLineTo) {

                            if (y != yPrevious) {
                                pathBuffer.append('H');
                                pathBuffer.append(
                                    Integer.toString(xPrevious));
                                bPrevHorizontalLineTo = false;
                                bPrevLineTo = false;
                            }
                        } else if (bPrevVerticalLineTo) {

                            if (x != xPrevious) {
                                pathBuffer.append('V');
                                pathBuffer.append(Integer.toString(yPrevious));
                                bPrevVerticalLineTo = false;
                                bPrevLineTo = false;
                            }
                        }

                        // Only a purely vertical or horizontal step starts or extends a run. A
                        // diagonal sets neither flag, and its endpoint is written now.
                        if (x == xPrevious && y != yPrevious) {
                            bPrevVerticalLineTo = true;
                        } else if (x != xPrevious && y == yPrevious) {
                            bPrevHorizontalLineTo = true;
                        }

                        if (!bPrevHorizontalLineTo && !bPrevVerticalLineTo) {

                            if (bPrevLineTo) {
                                // Space separates successive coordinate pairs
                                pathBuffer.append(' ');
                            } else {
                                pathBuffer.append('L');
                                bPrevLineTo = true;
                            }

                            if (!(x == xPrevious || y == yPrevious)) {
                                pathBuffer.append(Integer.toString(x));
                                pathBuffer.append(' ');
                                pathBuffer.append(Integer.toString(y));
                            }
                        }

                        xPrevious = x;
                        yPrevious = y;
                    }

                    break;

                case PathIterator.SEG_CLOSE:

                    // Z first flushes any pending H or V so the run is not lost. It then clears
                    // bPrevLineTo so the next diagonal writes L.
                    if (bPrevHorizontalLineTo) {
                        pathBuffer.append('H');
                        pathBuffer.append(Integer.toString(xPrevious));
                        bPrevHorizontalLineTo = false;
                    } else if (bPrevVerticalLineTo) {
                        pathBuffer.append('V');
                        pathBuffer.append(Integer.toString(yPrevious));
                        bPrevVerticalLineTo = false;
                    }

                    bPrevLineTo = false;
                    pathBuffer.append('Z');
                    break;

                default:
                    throw new RuntimeException((new StringBuffer()).append("Unknown type: ")
                               .append(type)
                               .toString());
            }

            pathIterator.next();
        }

        // A run still pending when the iterator ends is flushed here.
        if (bPrevHorizontalLineTo) {
            pathBuffer.append('H');
            pathBuffer.append(Integer.toString(xPrevious));
        } else if (bPrevVerticalLineTo) {
            pathBuffer.append('V');
            pathBuffer.append(Integer.toString(yPrevious));
        }

        // The path is kept even when it holds a single point.
        result = Svg.createPath();
        Svg.setD(result, pathBuffer.toString());

        return result;
    }

    /**
     * Returns null instead of a polygon when fewer than two distinct consecutive points remain.
     * Only the first nPoints entries of each array are read.
     */
    public static Element createSvgPolygon(int[] xs, int[] ys, int nPoints) {
        Element result = null;
        String sPoints = createPointList(xs, ys, nPoints);

        if (sPoints != null) {
            result = Svg.createPolygon();
            Svg.setPoints(result, sPoints);
        }

        return result;
    }

    private static final String createPointList(
        int[] xs,
        int[] ys,
        int nPoints) {
        String result = null;
        int xPrevious = Integer.MIN_VALUE;
        int yPrevious = Integer.MIN_VALUE;
        int x, y;
        int nDistinctPoints = 0;
        StringBuffer pathBuffer = new StringBuffer(1024);

        for (int i = 0; i < nPoints; i++) {
            x = xs[i];
            y = ys[i];

            // Only consecutive repeats are dropped. (1,1), (1,1), (2,3) yields 1 1 2 3 with two
            // distinct points, while (1,1), (2,3), (1,1) keeps all three.
            if (!(x == xPrevious && y == yPrevious)) {
                pathBuffer.append(Integer.toString(xs[i]));
                pathBuffer.append(' ');
                pathBuffer.append(Integer.toString(ys[i]));
                pathBuffer.append(' ');
                xPrevious = x;
                yPrevious = y;
                nDistinctPoints++;
            }
        }

        // Fewer than two distinct points gives no point list
        if (nDistinctPoints >= 2) {
            result = pathBuffer.toString();
        }

        return result;
    }

    /**
     * Embeds the image as a PNG data URI sized to its pixel width and height. No x or y is set, so
     * callers position it.
     */
    public static Element createSvgImage(BufferedImage bufferedImage)
        throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
        ImageUtil.toStreamAsMime(baos, bufferedImage, "image/png");
        baos.close();
        String image = Base64.encode(baos.toByteArray());

        Element result = Svg.createImage();
        Svg.setWidth(result, bufferedImage.getWidth());
        Svg.setHeight(result, bufferedImage.getHeight());
        XLink.setHref(
            result,
            (new StringBuffer("data:image/png;base64,")).append(image)
                .toString());

        return result;
    }

    /**
     * Writes an SVG transform attribute; transform must be non-null. A pure translation becomes
     * translate(x y), truncated toward zero when bInteger is set, so (2.9, -1.5) gives translate(2
     * -1). Every other type, the identity included, becomes matrix(...) filled from getMatrix,
     * whose order m00 m10 m01 m11 m02 m12 matches SVG's a b c d e f.
     */
    public static void setSvgTransform(
        Element element,
        AffineTransform transform,
        boolean bInteger) {
        StringBuffer transformBuffer = null;

        if (transform.getType() != AffineTransform.TYPE_TRANSLATION) {
            double[] matrix = new double[6];
            transform.getMatrix(matrix);
            transformBuffer = new StringBuffer("matrix(");

            for (int i = 0; i < matrix.length; i++) {
                transformBuffer.append(Double.toString(matrix[i]));
                transformBuffer.append(' ');
            }

            transformBuffer.append(')');
        } else {
            transformBuffer = new StringBuffer("translate(");

            if (bInteger) {
                transformBuffer.append(
                    Integer.toString((int)transform.getTranslateX()));
                transformBuffer.append(' ');
                transformBuffer.append(
                    Integer.toString((int)transform.getTranslateY()));
            } else {
                transformBuffer.append(
                    Double.toString(transform.getTranslateX()));
                transformBuffer.append(' ');
                transformBuffer.append(
                    Double.toString(transform.getTranslateY()));
            }

            transformBuffer.append(')');
        }

        Svg.setTransform(element, transformBuffer.toString());
    }

    /**
     * Only NORMAL and ITALIC are supported; anything else, null included, throws
     * IllegalArgumentException.
     */
    public static void setSvgFontStyle(
        Element element,
        Rendition.FontStyle fontStyle) {
        if (fontStyle == Rendition.FontStyle.NORMAL) {
            Svg.setFontStyle(element, Svg.FontStyle.NORMAL);
        } else if (fontStyle == Rendition.FontStyle.ITALIC) {
            Svg.setFontStyle(element, Svg.FontStyle.ITALIC);
        } else {
            throw new IllegalArgumentException((new StringBuffer()).append("Unknown Rendition.FontStyle: ")
                    .append(fontStyle)
                    .toString());
        }
    }

    /**
     * Sets the size and colour of the background rectangle of the Svg document.
     * @param background the background colour
     * @param width the background width
     * @param height the background height
     */
    public void setBackground(Color background, double width, double height)
        throws Exception {
        // The rectangle keeps the origin set in the constructor, and its stroke and fill get the
        // same colour.
        Svg.setWidth(m_backgroundElement, width);
        Svg.setHeight(m_backgroundElement, height);
        Svg.setStroke(
            m_backgroundElement,
            XMLUtils.createCssColor(background, false));
        Svg.setFill(
            m_backgroundElement,
            XMLUtils.createCssColor(background, false));
    }

    /**
     * Unless EvalWatermark reports registration, adds a middle-anchored orange text message near
     * the bottom of the bounds. The font is resized by the ratio of the bounds width to the
     * message's width at the default font; 800 over 400 gives 2.0. The anchor is half the width
     * across and half an ascent above the bottom, measured from the origin. It is appended to the
     * end of the global group, over everything added before it.
     */
    public void drawEvalWaterMark(DoubleRect bounds) throws Exception {
        if (!EvalWatermark.isRegistered()) {
            String evalMsg = EvalWatermark.getEvalMessage();
            Font evalFont = EvalWatermark.getDefaultFont();
            BufferedImage bi = null;
            Graphics2D g2d = null;

            try {
                bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
                g2d = bi.createGraphics();

                FontMetrics fm = g2d.getFontMetrics(evalFont);

                double fontAdjust =
                    (double)bounds.width() / fm.stringWidth(evalMsg);

                evalFont = EvalWatermark.getFont(fontAdjust);
                fm = g2d.getFontMetrics(evalFont);

                int xAnchor = (int)(bounds.width() / 2);
                int yAnchor =
                    (int)(bounds.height() - fm.getAscent() / 2);

                Element element = Svg.createText();
                Svg.setX(element, xAnchor);
                Svg.setY(element, yAnchor);
                Svg.setFontFamily(element, evalFont.getFamily());
                Svg.setFontSize(element, evalFont.getSize());
                Svg.setStrokeOpacity(element, "0");
                Svg.setFill(element, XMLUtils.createCssColor(Color.ORANGE, false));
                Svg.setFillOpacity(element, "1");
                Svg.setTextAnchor(element, Svg.TextAnchor.MIDDLE);

                element.addContent(evalMsg);
                m_globalGroupElement.addContent(element);

            } finally {
                if (g2d != null) {
                    try {
                        g2d.dispose();
                    } catch (Exception ex) {}
                    g2d = null;
                }
                if (bi != null) {
                    try {
                        bi.flush();
                    } catch (Exception ex) {}
                    bi = null;
                }
            }
        }
    }

    /**
     * Dispatches on gradient type to the linear or radial def builders, which return the cached id
     * for an equal gradient. Any other type throws.
     */
    private String createGradient(Gradient gradient) {
        String gradientId;
        Gradient.Type gradientType = gradient.getType();
        if (gradientType == Gradient.Type.LINEAR) {
            gradientId = createLinearGradient((LinearGradient)gradient);
        } else if (gradientType == Gradient.Type.RADIAL) {
            gradientId=createRadialGradient((RadialGradient)gradient);
        } else {
            throw new RuntimeException(new StringBuffer().append("Unknown gradient: ").append(gradient).toString());
        }

        return gradientId;
    }

    /**
     * Keyed by the gradient's equals and hashCode. Ids run radialGradient_1, radialGradient_2, and
     * so on, in creation order.
     */
    private String createRadialGradient(RadialGradient gradient) {
        String gradientId = (String)m_radialGradientDefs.get(gradient);
        
        if (gradientId == null){
            gradientId = new StringBuffer().append("radialGradient_").append(++m_radialGradientId).toString();
            Element gradientElement = Svg.createRadialGradient(gradient);
            Xml.setId(gradientElement, gradientId);
            m_radialGradientDefs.put(gradient, gradientId);
            m_defsElement.addContent(gradientElement);
        }
        
        return gradientId;
    }

    /**
     * Keyed by the gradient's equals and hashCode. Ids run linearGradient_1, linearGradient_2, and
     * so on, in creation order.
     */
    private String createLinearGradient(LinearGradient gradient) {
        String gradientId = (String)m_linearGradientDefs.get(gradient);
        
        if (gradientId == null){
            gradientId = new StringBuffer().append("linearGradient_").append(++m_linearGradientId).toString();
            Element gradientElement = Svg.createLinearGradient(gradient);
            Xml.setId(gradientElement, gradientId);
            m_linearGradientDefs.put(gradient, gradientId);
            m_defsElement.addContent(gradientElement);
        }
        
        return gradientId;
    }

	/**
	 * Copies each entry of events onto the root svg element as an attribute named by its key. Keys
	 * and values must be Strings because they are cast, and a null map does nothing.
	 */
	public void setEvents(Map events) {
		if( events == null ) {
			return;
		}
		Iterator i = events.entrySet().iterator();
		while( i.hasNext()) {
			Map.Entry entry = (Map.Entry)i.next();
			Svg.setAttribute(m_svgElement, (String)entry.getKey(), (String)entry.getValue());
		}
	}
}
