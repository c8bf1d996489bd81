package com.zalberio.graphics;

import com.zalberio.dp.TextGeometry;
import com.zalberio.graphics.text.FontCache;
import com.zalberio.graphics.text.MultiLineText;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Size;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.Overlay;
import com.zalberio.util.Verify;
import com.zalberio.xmlprot.mxtj.Rendering;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The part of a MapGraphics that does not depend on the drawing surface: the rendition stack and
 * the lookup of rendition values through it, the symbol and font properties, the overlay images,
 * the metres per pixel of the map and the rendering setting. Subclasses (StackGraphics,
 * SvgGraphics) do the drawing.
 * <p>
 * Lookups take an optional override rendition. With a null override the value comes from the
 * renditions pushed on the stack, the most recent first, and then from the stack's default
 * rendition; with an override, only the override and then the default are consulted (see
 * {@link RenditionStack#getRenditionValue}).
 */
public abstract class AbstractMapGraphics implements MapGraphics {

    /**
     * The rendering used when the request asks for {@link Rendering#DEFAULT}.
     */
    public static final Rendering DEFAULT_RENDERING = Rendering.QUALITY;

    /**
     * Font families, in lower case, that this Java installation knows; filled on first use.
     */
    private static Set s_availableFontFamilies = null;

    /**
     * Java logical fonts for family names that are common in map files but are often not
     * installed. Keys are lower case.
     */
    private static final Map FONT_SUBSTITUTES = new HashMap(17);

    static {
        // Keys must stay lower case, because mapFontName looks them up with the family name
        // lower-cased in Locale.US.
        FONT_SUBSTITUTES.put("arial", "SansSerif");
        FONT_SUBSTITUTES.put("arial narrow", "SansSerif");
        FONT_SUBSTITUTES.put("helvetica", "SansSerif");
        FONT_SUBSTITUTES.put("verdana", "SansSerif");
        FONT_SUBSTITUTES.put("tahoma", "SansSerif");
        FONT_SUBSTITUTES.put("ms sans serif", "SansSerif");
        FONT_SUBSTITUTES.put("times new roman", "Serif");
        FONT_SUBSTITUTES.put("times", "Serif");
        FONT_SUBSTITUTES.put("ms serif", "Serif");
        FONT_SUBSTITUTES.put("courier new", "Monospaced");
        FONT_SUBSTITUTES.put("courier", "Monospaced");
    }

    /**
     * Paper units: a distance in one of these is a size on the image, while any other linear unit
     * measures the ground and scales with the map.
     */
    private static final LinearUnit[] PAPER_UNITS = { LinearUnit.point, LinearUnit.pica, LinearUnit.twip };

    /**
     * The kinds of paint a rendition may hold for its fill, stroke or symbol colours.
     */
    public static final class PaintType {

        /** A java.awt.Color. */
        public static final PaintType COLOR = new PaintType("COLOR");

        /** A Rendition whose symbol is tiled as a pattern. */
        public static final PaintType RENDITION = new PaintType("RENDITION");

        /** A Gradient. */
        public static final PaintType GRADIENT = new PaintType("GRADIENT");

        /** Anything else, including null. */
        public static final PaintType NONE = new PaintType("NONE");

        private final String m_name;

        /**
         * The constructor is private, so the four constants are the only instances and can be
         * compared with ==.
         */
        private PaintType(String name) {
            m_name = name;
        }

        /**
         * Returns the kind of the given paint value.
         */
        public static PaintType getPaintType(Object paint) {
            PaintType type;
            if (paint instanceof Color) {
                type = COLOR;
            } else if (paint instanceof Rendition) {
                type = RENDITION;
            } else if (paint instanceof Gradient) {
                type = GRADIENT;
            } else {
                type = NONE;
            }
            return type;
        }

        public String toString() {
            return "[PaintType: " + m_name + "]";
        }
    }

    private RenditionStack m_renditionStack;
    private LinearUnit m_metersPerPixel = null;
    private Rendering m_rendering = Rendering.DEFAULT;
    private boolean m_bDeferOverlayImages = false;
    private List m_overlayImages = new ArrayList(1);

    /**
     * Creates a MapGraphics with its own rendition stack over the default rendition
     * ({@link RenditionImpl#getDefaultRendition()}).
     */
    protected AbstractMapGraphics() {
        // This instance owns the stack made here, and dispose releases it.
        this(new RenditionStackImpl(RenditionImpl.getDefaultRendition()));
    }

    /**
     * Creates a MapGraphics working on the given rendition stack, which may be shared with
     * another MapGraphics.
     */
    protected AbstractMapGraphics(RenditionStack renditionStack) {
        // A null stack is refused here, so the lookups below need no null check.
        Verify.notNull(renditionStack, "renditionStack");
        m_renditionStack = renditionStack;
    }

    /**
     * Returns the rendition stack this MapGraphics reads its values from.
     */
    protected RenditionStack getRenditionStack() {
        return m_renditionStack;
    }

    /**
     * Releases the rendition stack. The list of overlay images stays readable.
     */
    public void dispose() {
        // The stack is disposed even when it is shared with another MapGraphics.
        if (m_renditionStack != null) {
            m_renditionStack.dispose();
        }
    }

// <Renditions>
    public void pushRendition(Rendition r) throws Exception {
        // A null rendition is refused before it reaches the stack.
        Verify.notNull(r, "rendition");
        m_renditionStack.push(r);
    }

    public void popRendition() {
        m_renditionStack.pop();
    }

    /**
     * Returns the value of the property from the renditions on the stack.
     */
    public Object getRenditionValue(Rendition.Property property) {
        return getRenditionValue(property, null);
    }

    /**
     * Returns the value of the property from the override rendition, or from the stack when the
     * override is null; the default rendition supplies missing values.
     */
    protected Object getRenditionValue(Rendition.Property property, Rendition rendition) {
        return m_renditionStack.getRenditionValue(property, rendition);
    }

    /**
     * Returns one rendition holding the values in effect: those of the stack when the override is
     * null, else the default rendition with the override's values on top.
     */
    protected Rendition getMergedRenditions(Rendition rendition) {
        return m_renditionStack.getMergedRenditions(rendition);
    }

    /**
     * The value of the property in the given rendition, or in the default rendition when the
     * rendition is null or has no value for it. No stack is consulted.
     */
    protected static Object getStaticRenditionValue(Rendition.Property property, Rendition rendition) {
        // Only null counts as missing. A value the rendition does have is returned even when the
        // default holds another.
        Object value = (rendition == null) ? null : rendition.getValue(property);
        if (value == null) {
            value = RenditionImpl.getDefaultRendition().getValue(property);
        }
        return value;
    }

    /**
     * Like {@link #getStaticRenditionValue}, as a Float; null when neither rendition has a value.
     */
    protected static Float getStaticRenditionFloat(Rendition.Property property, Rendition rendition) {
        Object value = getStaticRenditionValue(property, rendition);
        if (value == null) {
            return null;
        }
        // Any other Number is narrowed to float, e.g. a Double 12.25 gives 12.25f. A value that is
        // not a Number throws ClassCastException.
        return (value instanceof Float) ? (Float) value : new Float(((Number) value).floatValue());
    }
// </Renditions>

// <SymbolProperties>
    protected Rendition.SymbolMode getSymbolMode(Rendition rendition) {
        Rendition.SymbolMode mode = (Rendition.SymbolMode) getRenditionValue(Rendition.SYMBOL_MODE, rendition);
        // A missing mode reads as NONE, so callers never get null.
        return (mode == null) ? Rendition.SymbolMode.NONE : mode;
    }

    protected String getSymbolString(Rendition rendition) {
        return (String) getRenditionValue(Rendition.SYMBOL_STRING, rendition);
    }

    protected String getSymbolUrl(Rendition rendition) {
        return (String) getRenditionValue(Rendition.SYMBOL_URL, rendition);
    }

    protected Rendition.SymbolShape getSymbolShape(Rendition rendition) {
        return (Rendition.SymbolShape) getRenditionValue(Rendition.SYMBOL_SHAPE, rendition);
    }

    /**
     * The symbol size, or null when the symbol keeps its natural size.
     */
    protected Size getSymbolSize(Rendition rendition) {
        return (Size) getRenditionValue(Rendition.SYMBOL_SIZE, rendition);
    }

    /**
     * The symbol transform; never null, an identity transform stands for a missing one.
     */
    protected AffineTransform getSymbolTransform(Rendition rendition) {
        AffineTransform at = (AffineTransform) getRenditionValue(Rendition.SYMBOL_TRANSFORM, rendition);
        // A missing transform gives a new identity transform on each call. A stored one is
        // returned itself, not a copy.
        return (at == null) ? new AffineTransform() : at;
    }

    protected Object getSymbolForeground(Rendition rendition) {
        return getRenditionValue(Rendition.SYMBOL_FOREGROUND, rendition);
    }

    protected Object getSymbolBackground(Rendition rendition) {
        return getRenditionValue(Rendition.SYMBOL_BACKGROUND, rendition);
    }

    protected Object getFilterEffect(Rendition rendition) {
        return getRenditionValue(Rendition.FILTER_EFFECTS, rendition);
    }
// </SymbolProperties>

// <FontProperties>
    protected Number getTextDecorations(Rendition rendition) {
        return (Number) getRenditionValue(Rendition.TEXT_DECORATIONS, rendition);
    }

    protected String getFontFamily(Rendition rendition) {
        return (String) getRenditionValue(Rendition.FONT_FAMILY, rendition);
    }

    /**
     * The font size in effect, in points (one point is one pixel of the image).
     */
    protected double getFontSizeInPoints(Rendition rendition) {
        // A ground size scales with the metres per pixel set by setMetersPerPixel. While that is
        // null, a ground size is read as a length on paper.
        return toPoints(getRenditionValue(Rendition.FONT_SIZE, rendition), m_metersPerPixel);
    }

    public double getCurrentFontSizeInPoints() {
        return getFontSizeInPoints(null);
    }

    /**
     * The font size of the rendition (or of the default rendition) in points; a size in ground
     * units is converted with the given metres per pixel.
     */
    protected static double getStaticFontSizeInPoints(Rendition rendition, LinearUnit metersPerPixel) {
        return toPoints(getStaticRenditionValue(Rendition.FONT_SIZE, rendition), metersPerPixel);
    }

    private static double toPoints(Object size, LinearUnit metersPerPixel) {
        if (size instanceof Distance) {
            return convertDistanceToPoints((Distance) size, metersPerPixel);
        } else if (size instanceof Number) {
            // A plain number is already in points.
            return ((Number) size).doubleValue();
        }
        // Anything else throws, including null when neither the stack nor the default has a size.
        throw new IllegalArgumentException("Not a font size: " + size);
    }

    /**
     * The font attributes for the font properties in effect: those of the stack when the
     * rendition is null, else those of the rendition with the defaults.
     */
    protected Map createFontAttributes(Rendition rendition) {
        // Only these five font properties are copied, each resolved with the defaults, so no other
        // rendition value reaches the font attributes.
        RenditionImpl fontRendition = new RenditionImpl();
        fontRendition.setValue(Rendition.FONT_FAMILY, getRenditionValue(Rendition.FONT_FAMILY, rendition));
        fontRendition.setValue(Rendition.FONT_SIZE, getRenditionValue(Rendition.FONT_SIZE, rendition));
        fontRendition.setValue(Rendition.FONT_STYLE, getRenditionValue(Rendition.FONT_STYLE, rendition));
        fontRendition.setValue(Rendition.FONT_WEIGHT, getRenditionValue(Rendition.FONT_WEIGHT, rendition));
        fontRendition.setValue(Rendition.TEXT_DECORATIONS, getRenditionValue(Rendition.TEXT_DECORATIONS, rendition));
        return getFontAttributes(fontRendition);
    }

    /**
     * The font for the font properties in effect (see {@link #createFontAttributes}).
     */
    protected Font createFont(Rendition rendition) {
        return FontCache.getFont(createFontAttributes(rendition));
    }

    /**
     * Returns a family Java can draw for the given family name: the name itself when it is
     * installed or is not one of the common Windows families, else the matching Java logical font.
     * "MapInfo 3.0 Compatible" is drawn with the MapInfo Symbols font.
     */
    public static String mapFontName(String fontFamily) {
        if (fontFamily == null) {
            return null;
        }
        // Locale.US keeps the lower-casing independent of the default locale, so the table lookup
        // and the installed-family test see the same spelling.
        String lc = fontFamily.toLowerCase(Locale.US);
        if (lc.equals("mapinfo 3.0 compatible")) {
            return "MapInfo Symbols";
        }
        String substitute = (String) FONT_SUBSTITUTES.get(lc);
        // A substitute replaces a listed family only when that family is not installed. An
        // unlisted family passes through unchanged even if it is not installed.
        if (substitute != null && !getAvailableFontFamilies().contains(lc)) {
            return substitute;
        }
        return fontFamily;
    }

    /**
     * Synchronized, so the font list is built once and the set is published only when complete.
     */
    private static synchronized Set getAvailableFontFamilies() {
        if (s_availableFontFamilies == null) {
            Set families = new HashSet();
            try {
                // If the query throws, the set stays empty and is kept. Every substitute then
                // applies, and the query is not tried again.
                String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.US);
                for (int i = 0; i < names.length; i++) {
                    families.add(names[i].toLowerCase(Locale.US));
                }
            } catch (Throwable th) {
                // no font list on this system: every substitute applies
            }
            s_availableFontFamilies = families;
        }
        return s_availableFontFamilies;
    }

    /**
     * Converts a distance to points, that is to pixels of the image. A distance in a paper unit
     * (point, pica, twip) is a size on the image; any other unit measures the ground and is
     * converted with the metres per pixel of the map. Without metres per pixel, a ground
     * distance is taken as a length on paper.
     */
    public static float convertDistanceToPoints(Distance distance, LinearUnit metersPerPixel) {
        LinearUnit unit = distance.getLinearUnit();
        boolean paper = false;
        // Stops at the first paper unit that matches.
        for (int i = 0; i < PAPER_UNITS.length && !paper; i++) {
            paper = PAPER_UNITS[i].equivalent(unit);
        }
        double points;
        // A paper distance such as 12 points gives 12.0. A ground distance is counted in
        // metres-per-pixel units, e.g. 100 m at 2 m per pixel gives 50.
        if (paper || metersPerPixel == null) {
            points = distance.getScalarValue(LinearUnit.point);
        } else {
            points = distance.getScalarValue(metersPerPixel);
        }
        return (float) points;
    }
// </FontProperties>

// <Settings>
    public void setMetersPerPixel(LinearUnit metersPerPixel) {
        m_metersPerPixel = metersPerPixel;
    }

    public LinearUnit getMetersPerPixel() {
        return m_metersPerPixel;
    }

    public Rendering getRendering() {
        return m_rendering;
    }

    /**
     * A null setting (an unreadable request value) is taken as DEFAULT.
     */
    public void setRendering(Rendering rendering) {
        // Stores DEFAULT for null, so getRendering never returns null.
        m_rendering = (rendering == null) ? Rendering.DEFAULT : rendering;
    }

    public void setDeferOverlayImages(boolean defer) {
        m_bDeferOverlayImages = defer;
    }

    public boolean getDeferOverlayImages() {
        return m_bDeferOverlayImages;
    }

    /**
     * Records an overlay image whose drawing is deferred to the caller.
     */
    protected void addOverlayImage(Overlay overlay) {
        m_overlayImages.add(overlay);
    }

    /**
     * The deferred overlay images (com.zalberio.util.Overlay), in drawing order.
     */
    public List getOverlayImages() {
        // A read-only view: it shows later additions, but callers cannot change the list.
        return Collections.unmodifiableList(m_overlayImages);
    }
// </Settings>

// <Text>
    /**
     * Draws a text object. The lines of its text (split at newlines) fill the height of its
     * unrotated bounds, which is rotated counter-clockwise by the geometry's rotation about its
     * lower left corner. A leader line is drawn to the arrow point when the line mask type asks
     * for one. The geometry's rendition is pushed for the drawing.
     */
    public void drawText(TextGeometry geometry) throws Exception {
        String text = geometry.getText();
        DoubleRect bounds = geometry.getUnrotatedBounds();
        // Empty text, or bounds without height, draws nothing and pushes no rendition.
        if (text == null || text.length() == 0 || bounds == null || bounds.height() <= 0) {
            return;
        }

        Rendition rendition = geometry.getRendition();
        boolean bPushed = false;
        if (rendition != null) {
            // The push comes before the try, so a failed push is not followed by a pop. The
            // finally pops only what was pushed here.
            pushRendition(rendition);
            bPushed = true;
        }
        try {
            // Merged from the stack, which now has the geometry's rendition on top.
            Rendition textRendition = getMergedRenditions(null);
            List lines = splitLines(text);
            Font font = FontCache.getFont(getFontAttributes(textRendition));
            FontMetrics metrics = getFontMetrics(font);
            MultiLineText mlt = new MultiLineText(lines, font, metrics, getFontRenderContext());

            double lineHeight = mlt.getAscent() + mlt.getDescent();
            double spacing = geometry.getLineSpacing();
            // A spacing of 1 or less keeps the font's own leading. Example: ascent 10, descent 3,
            // leading 2 and spacing 1.5 give 2 + 0.5 × 13 = 8.5, which rounds to 9.
            if (spacing > 1.0) {
                mlt.setLeading((int) Math.round(mlt.getLeading() + (spacing - 1.0) * lineHeight));
            }
            // Leading falls only between lines. Three lines of height 13 with leading 9 give 3 ×
            // 22 − 9 = 57.
            double textHeight = lines.size() * (lineHeight + mlt.getLeading()) - mlt.getLeading();
            // Stretches the text to the height of the bounds, e.g. bounds of height 114 over a
            // text height of 57 give a scale of 2.
            double scale = (textHeight > 0) ? bounds.height() / textHeight : 1.0;

            // device y grows downwards, so a counter-clockwise rotation is a negative angle
            AffineTransform at = new AffineTransform();
            // ymax is the lower edge in device coordinates, so the origin sits on the lower left
            // corner the rotation turns about.
            at.translate(bounds.xmin, bounds.ymax);
            at.rotate(-geometry.getRotation());

            // Must come before the translate and scale below: the leader line reads only the
            // translation, which is still the anchor here.
            drawLeaderLine(geometry, at);

            // Moves to the top of the rotated box, then scales so the lines fill its height.
            at.translate(0, -bounds.height());
            at.scale(scale, scale);
            Integer hAlign = geometry.getHorizontalAlignment();
            if (hAlign == null) {
                // Left alignment when the geometry gives none.
                hAlign = LabelProperties.HORIZ_ALIGN_LEFT;
            }
            draw(text, mlt, at, hAlign, null, textRendition);
        } finally {
            if (bPushed) {
                popRendition();
            }
        }
    }

    /**
     * Draws the leader line from the anchor of the text (the origin of the transform) to the
     * arrow point, with an arrow head for ARROW_LINE.
     */
    private void drawLeaderLine(TextGeometry geometry, AffineTransform at) throws Exception {
        int lineType = geometry.getLineMaskType();
        DoublePoint arrow = geometry.getArrowPoint();
        // Nothing is drawn without an arrow point or when neither line bit is set.
        if (arrow == null || (lineType & (TextGeometry.SIMPLE_LINE | TextGeometry.ARROW_LINE)) == 0) {
            return;
        }
        // Rotation leaves the translation unchanged, so this is the anchor in device coordinates.
        double x0 = at.getTranslateX();
        double y0 = at.getTranslateY();
        GeneralPath path = new GeneralPath(new Line2D.Double(x0, y0, arrow.x, arrow.y));
        if ((lineType & TextGeometry.ARROW_LINE) != 0) {
            // The head is two 8-pixel strokes back from the tip, each π/8 (22.5°) off the line's
            // direction.
            double angle = Math.atan2(arrow.y - y0, arrow.x - x0);
            double len = 8.0;
            double spread = Math.PI / 8.0;
            path.moveTo((float) (arrow.x - len * Math.cos(angle - spread)), (float) (arrow.y - len * Math.sin(angle - spread)));
            path.lineTo((float) arrow.x, (float) arrow.y);
            path.lineTo((float) (arrow.x - len * Math.cos(angle + spread)), (float) (arrow.y - len * Math.sin(angle + spread)));
        }
        drawShape(path);
    }

    private static List splitLines(String text) {
        List lines = new ArrayList(3);
        int start = 0;
        int index;
        // Only '\n' splits. A trailing newline gives a last empty line, and a '\r' before a '\n'
        // is dropped.
        while ((index = text.indexOf('\n', start)) != -1) {
            lines.add(stripCarriageReturn(text.substring(start, index)));
            start = index + 1;
        }
        lines.add(stripCarriageReturn(text.substring(start)));
        return lines;
    }

    private static String stripCarriageReturn(String line) {
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }
// </Text>
}
