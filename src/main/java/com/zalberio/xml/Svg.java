/*
 * Builds JDOM elements and attributes for SVG output. Factory methods create elements in the
 * unprefixed SVG namespace, and setters write presentation and geometry attributes onto any
 * element. Every setter funnels into the private setAttribute, which stores plain attribute names
 * with no namespace. Nested constant classes stand for the allowed keyword values: some carry
 * their SVG keyword and are written through getValue, while others are mapped by identity in a
 * setter that throws on values it does not handle. Each constant keeps a construction index so
 * that deserialization hands back the shared constant. The gradient builders turn LinearGradient
 * and RadialGradient objects into gradient elements with child stop elements.
 */
package com.zalberio.xml;

import com.zalberio.graphics.ColorStop;
import com.zalberio.graphics.LinearGradient;
import com.zalberio.graphics.RadialGradient;
import com.zalberio.graphics.SpreadMethod;
import com.zalberio.util.DoublePoint;
import com.zalberio.xmlprot.XMLUtils;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

import org.jdom.DocType;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Utilities to create SVG.
 */
public class Svg
{
    public static final String SVG_MIME_TYPE = "image/svg+xml";

    /**
     * Attribute local names used by the setters below; each is written as a plain name, because
     * setAttribute drops the namespace for the default SVG namespace.
     */
    public static final String COLOR_INTERPOLATION_ATTRIBUTE = "color-interpolation";
    public static final String COLOR_RENDERING_ATTRIBUTE = "color-rendering";
    public static final String D_ATTRIBUTE = "d";
    public static final String FILL_ATTRIBUTE = "fill";
    public static final String FILL_OPACITY_ATTRIBUTE = "fill-opacity";
    public static final String FONT_FAMILY_ATTRIBUTE = "font-family";
    public static final String FONT_SIZE_ATTRIBUTE = "font-size";
    public static final String FONT_STYLE_ATTRIBUTE = "font-style";
    public static final String FONT_WEIGHT_ATTRIBUTE = "font-weight";
    public static final String HEIGHT_ATTRIBUTE = "height";
    public static final String IMAGE_RENDERING_ATTRIBUTE = "image-rendering";
    public static final String PATTERN_UNITS_ATTRIBUTE = "patternUnits";
    public static final String POINTS_ATTRIBUTE = "points";
    public static final String ROTATE_ATTRIBUTE = "rotate";
    public static final String SHAPE_RENDERING_ATTRIBUTE = "shape-rendering";
    public static final String STROKE_ATTRIBUTE = "stroke";
    public static final String STROKE_DASHARRAY_ATTRIBUTE = "stroke-dasharray";
    public static final String STROKE_DASHOFFSET_ATTRIBUTE = "stroke-dashoffset";
    public static final String STROKE_LINECAP_ATTRIBUTE = "stroke-linecap";
    public static final String STROKE_LINEJOIN_ATTRIBUTE = "stroke-linejoin";
    public static final String STROKE_MITERLIMIT_ATTRIBUTE = "stroke-miterlimit";
    public static final String STROKE_OPACITY_ATTRIBUTE = "stroke-opacity";
    public static final String STROKE_WIDTH_ATTRIBUTE = "stroke-width";
    public static final String TEXT_ANCHOR_ATTRIBUTE = "text-anchor";
    public static final String TEXT_DECORATION_ATTRIBUTE = "text-decoration";
    public static final String TEXT_RENDERING_ATTRIBUTE = "text-rendering";
    public static final String TRANSFORM_ATTRIBUTE = "transform";
    public static final String WIDTH_ATTRIBUTE = "width";
    public static final String X_ATTRIBUTE = "x";
    public static final String Y_ATTRIBUTE = "y";

    /**
     * Element local names; the factories pair each one with DEFAULT_NAMESPACE, so the elements
     * serialize without a prefix.
     */
    public static final String DEFS_TAG = "defs";
    public static final String DESC_TAG = "desc";    
    public static final String G_TAG = "g";
    public static final String IMAGE_TAG = "image";
    public static final String PATH_TAG = "path";
    public static final String PATTERN_TAG = "pattern";
    public static final String POLYGON_TAG = "polygon";
    public static final String POLYLINE_TAG = "polyline";
    public static final String RECT_TAG = "rect";
    public static final String SVG_TAG = "svg";
    public static final String TEXT_TAG = "text";
    public static final String TSPAN_TAG = "tspan";
    public static final String USE_TAG = "use";

    /**
     * Public identifier of the SVG 1.0 DTD, combined with the system identifier into the shared
     * DocType below.
     */
    public static final String SVG_1_0_PUBLIC_ID = "-//W3C//DTD SVG 1.0//EN";
    public static final String SVG_1_0_SYSTEM_ID = "http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd";
    /**
     * Shared template that is not handed out directly; getSvg10DocType returns a clone of it each
     * time.
     */
    private static final DocType SVG_1_0_DOCTYPE =
        new DocType(SVG_TAG, SVG_1_0_PUBLIC_ID, SVG_1_0_SYSTEM_ID);

    /**
     * Same URI as NAMESPACE but with no prefix; all element factories use it, and setAttribute
     * treats this exact object as the signal to write an attribute with no namespace.
     */
    public static final Namespace DEFAULT_NAMESPACE = Namespace.getNamespace("http://www.w3.org/2000/svg");
    /**
     * Prefixed form of the same URI, bound to svg; setAttribute's identity test matches only
     * DEFAULT_NAMESPACE, so this form would be kept as given on an attribute.
     */
    public static final Namespace NAMESPACE = Namespace.getNamespace("svg", "http://www.w3.org/2000/svg");

    /**
     * Uppercase SVG path command letters, which take absolute coordinates; for example M 10 20 L
     * 30 40 Z is a closed path string that can be passed to setD.
     */
    public static final char PATH_HORIZONTAL_LINETO = 'H';
    public static final char PATH_VERTICAL_LINETO = 'V';
    public static final char PATH_MOVETO = 'M';
    public static final char PATH_LINETO = 'L';
    public static final char PATH_CLOSE = 'Z';

    /**
     * Attribute name for the svg root's version, written only by setVersion.
     */
    private static final String VERSION = "version";

    /**
     * Private constructor: the class has only static members and is never instantiated.
     */
    private Svg() { }


    /**
     * Use the SVG 1.0 &lt;!DOCTYPE declaration.
     */
    public static DocType getSvg10DocType()
    {
        // Each call gets its own copy, so callers can attach it to a document or change it without
        // touching the shared template.
        return (DocType)SVG_1_0_DOCTYPE.clone();
    }

    /**
     * The designated render quality of text as compared to the preference
     * among speed, legibility, geometric precision.
     */
    public static final class TextRendering implements Serializable
    {
        /**
         * Transient, so it is not written during serialization; a deserialized copy has it null
         * until readResolve swaps in the shared constant.
         */
        private final transient String m_value;

        public static final TextRendering AUTO = new TextRendering("auto");
        public static final TextRendering INHERIT = new TextRendering("inherit");
        public static final TextRendering OPTIMIZE_SPEED = new TextRendering("optimizeSpeed");
        public static final TextRendering OPTIMIZE_LEGIBILITY = new TextRendering("optimizeLegibility");
        public static final TextRendering GEOMETRIC_PRECISION = new TextRendering("geometricPrecision");

        /**
         * Declared after the constants, so it is initialized after them: each constant took its
         * index from the default 0 upward, and this line then resets the counter to 0, leaving the
         * indexes already assigned unchanged.
         */
        private static int m_nextIndex = 0;
        /**
         * Declaration position, serialized because it is not transient; readResolve uses it to
         * index TEXT_RENDERINGS, with AUTO at 0 and GEOMETRIC_PRECISION at 4.
         */
        private final int m_index = m_nextIndex++;


        /**
         * Private, so the five constants above are the only instances apart from deserialized
         * copies, which readResolve replaces.
         */
        private TextRendering(String value)
        {
            m_value = value;
        }

        /**
         * Debug text such as TextRendering: [value=auto]; the buffer size is only a starting
         * capacity.
         */
        public String toString()
        {
            StringBuffer sb = new StringBuffer(22 + m_value.length());
            sb.append("TextRendering: [value=");
            sb.append(m_value);
            sb.append("]");
            return sb.toString();
        }

        /**
         * The SVG keyword that setTextRendering writes, for example optimizeLegibility.
         */
        public String getValue()
        {
            return m_value;
        }

        /**
         * Called by Java serialization after an object is read; it returns the shared constant at
         * this object's index, so identity comparisons and getValue keep working even though
         * m_value was not stored.
         */
        Object readResolve() throws ObjectStreamException
        {
            return TEXT_RENDERINGS[m_index];
        }

        /**
         * Must list the constants in declaration order, because m_index is a declaration position;
         * it is initialized after them, so no slot is null.
         */
        private static final TextRendering[] TEXT_RENDERINGS = new TextRendering[] {
            AUTO,
            INHERIT,
            OPTIMIZE_SPEED,
            OPTIMIZE_LEGIBILITY,
            GEOMETRIC_PRECISION
        };
    }

    /**
     * The designated render quality of shapes as compared to the perferance
     * among speed and crisp edges..
     */
    public static final class ShapeRendering implements Serializable
    {
        /**
         * Not serialized; only m_index survives, and readResolve restores the keyword by returning
         * the canonical constant.
         */
        private final transient String m_value;

        public static final ShapeRendering AUTO = new ShapeRendering("auto");
        public static final ShapeRendering OPTIMIZE_SPEED = new ShapeRendering("optimizeSpeed");
        public static final ShapeRendering CRISP_EDGES = new ShapeRendering("crispEdges");
        public static final ShapeRendering GEOMETRIC_PRECISION = new ShapeRendering("geometricPrecision");
        public static final ShapeRendering INHERIT = new ShapeRendering("inherit");


        /**
         * Runs after the constant initializers above, so the reset does not disturb the indexes 0
         * to 4 they already hold.
         */
        private static int m_nextIndex = 0;
        /**
         * Position of this constant in SHAPE_RENDERINGS; CRISP_EDGES is 2.
         */
        private final int m_index = m_nextIndex++;


        /**
         * Private, so no further instances can be made outside deserialization.
         */
        private ShapeRendering(String value)
        {
            m_value = value;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer(24 + m_value.length());
            sb.append("ShapeRendering: [value=");
            sb.append(m_value);
            sb.append("]");
            return sb.toString();
        }

        /**
         * Keyword written by setShapeRendering, for example crispEdges.
         */
        public String getValue()
        {
            return m_value;
        }

        /**
         * Maps a deserialized copy back to the shared constant, so == comparisons stay valid after
         * a round trip.
         */
        Object readResolve() throws ObjectStreamException
        {
            return SHAPE_RENDERINGS[m_index];
        }

        /**
         * Order matches declaration order above, as readResolve requires; reordering either list
         * without the other would resolve to the wrong constant.
         */
        private static final ShapeRendering[] SHAPE_RENDERINGS = new ShapeRendering[] {
            AUTO,
            OPTIMIZE_SPEED,
            CRISP_EDGES,
            GEOMETRIC_PRECISION,
            INHERIT
        };
    }

    /**
     * The designated render quality of within the SVG 1.0 user 
     * agent (such as a Web browser) as compared to speed, 
     * or quality of aggregate image-manipulation operations.
     */
    public static final class ImageRendering implements Serializable
    {
        /**
         * Transient keyword; after deserialization it is recovered only through readResolve.
         */
        private final transient String m_value;

        public static final ImageRendering AUTO = new ImageRendering("auto");
        public static final ImageRendering OPTIMIZE_SPEED = new ImageRendering("optimizeSpeed");
        public static final ImageRendering OPTIMIZE_QUALITY = new ImageRendering("optimizeQuality");
        public static final ImageRendering INHERIT = new ImageRendering("inherit");


        /**
         * Reset after the four constants have taken indexes 0 to 3.
         */
        private static int m_nextIndex = 0;
        /**
         * Index into IMAGE_RENDERINGS; INHERIT is 3.
         */
        private final int m_index = m_nextIndex++;


        private ImageRendering(String value)
        {
            m_value = value;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer(25 + m_value.length());
            sb.append("ImageRendering: [value=");
            sb.append(m_value);
            sb.append("]");
            return sb.toString();
        }

        /**
         * Keyword written by setImageRendering, for example optimizeQuality.
         */
        public String getValue()
        {
            return m_value;
        }


        /**
         * Replaces the deserialized copy with the constant at the same position, restoring its
         * keyword.
         */
        Object readResolve() throws ObjectStreamException
        {
            return IMAGE_RENDERINGS[m_index];
        }

        /**
         * Must follow the declaration order AUTO, OPTIMIZE_SPEED, OPTIMIZE_QUALITY, INHERIT for
         * readResolve to pick the right constant.
         */
        private static final ImageRendering[] IMAGE_RENDERINGS = new ImageRendering[] {
            AUTO,
            OPTIMIZE_SPEED,
            OPTIMIZE_QUALITY,
            INHERIT
        };
    }

    /**
     * The designated render quality of user agent for color
     * interpolations as compared to speed.
     */
    public static final class ColorRendering implements Serializable
    {
        /**
         * Keyword for color-rendering, left out of the serialized form.
         */
        private final transient String m_value;

        public static final ColorRendering AUTO = new ColorRendering("auto");
        public static final ColorRendering OPTIMIZE_SPEED = new ColorRendering("optimizeSpeed");
        public static final ColorRendering OPTIMIZE_QUALITY = new ColorRendering("optimizeQuality");
        public static final ColorRendering INHERIT = new ColorRendering("inherit");


        /**
         * Reset after the four constants have taken indexes 0 to 3.
         */
        private static int m_nextIndex = 0;
        /**
         * Position in COLOR_RENDERINGS used by readResolve; OPTIMIZE_SPEED is 1.
         */
        private final int m_index = m_nextIndex++;


        private ColorRendering(String value)
        {
            m_value = value;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer(25 + m_value.length());
            sb.append("ColorRendering: [value=");
            sb.append(m_value);
            sb.append("]");
            return sb.toString();
        }

        public String getValue()
        {
            return m_value;
        }


        /**
         * Returns the shared constant at this index, so a deserialized object compares equal by
         * identity.
         */
        Object readResolve() throws ObjectStreamException
        {
            return COLOR_RENDERINGS[m_index];
        }

        /**
         * Same order as the declarations; the two lists must change together.
         */
        private static final ColorRendering[] COLOR_RENDERINGS = new ColorRendering[] {
            AUTO,
            OPTIMIZE_SPEED,
            OPTIMIZE_QUALITY,
            INHERIT
        };
    }

    /**
     * The color space for gradient and filter operations.
     * <li>In the SRGB color space, interpolation are computed 
     *     with color components gamma-adjusted. 
     * <li>In the linear RGB color space, interpolation are
     *     computed in un-adjusted RGB vector values.
     */
    public static final class ColorInterpolation implements Serializable
    {
        /**
         * Keyword for color-interpolation, not serialized.
         */
        private final transient String m_value;

        public static final ColorInterpolation AUTO = new ColorInterpolation("auto");
        /**
         * The keyword is mixed case, sRGB, and is written exactly as stored.
         */
        public static final ColorInterpolation SRGB = new ColorInterpolation("sRGB");
        public static final ColorInterpolation LINEAR_RGB = new ColorInterpolation("linearRGB");
        public static final ColorInterpolation INHERIT = new ColorInterpolation("inherit");


        /**
         * Reset once the four constants have taken indexes 0 to 3.
         */
        private static int m_nextIndex = 0;
        /**
         * Index into COLOR_ITERPOLATIONS; LINEAR_RGB is 2.
         */
        private final int m_index = m_nextIndex++;


        private ColorInterpolation(String value)
        {
            m_value = value;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer(28 + m_value.length());
            sb.append("ColorInterpolation: [value=");
            sb.append(m_value);
            sb.append("]");
            return sb.toString();
        }

        public String getValue()
        {
            return m_value;
        }


        /**
         * Swaps the deserialized copy for the constant at its declaration position.
         */
        Object readResolve() throws ObjectStreamException
        {
            return COLOR_ITERPOLATIONS[m_index];
        }

        /**
         * Order must follow the constant declarations because readResolve indexes it by m_index.
         */
        private static final ColorInterpolation[] COLOR_ITERPOLATIONS = new ColorInterpolation[] {
            AUTO,
            SRGB,
            LINEAR_RGB,
            INHERIT
        };
    }


    /**
     * Create a &lt;polyline&gt; element.
     */
    public static Element createPolyline()
    {
        // The element is created in DEFAULT_NAMESPACE with no attributes; points and styling are
        // added afterwards through the setters.
        return new Element(POLYLINE_TAG, DEFAULT_NAMESPACE);
    }

    /**
     * Create a &lt;polygon&gt; element.
     */
    public static final Element createPolygon()
    {
        return new Element(POLYGON_TAG, DEFAULT_NAMESPACE);
    }

    /**
     * Create a &lt;path&gt; element.
     */
    public static final Element createPath()
    {
        return new Element(PATH_TAG, DEFAULT_NAMESPACE);
    }

    public static final void setD(Element element, String value)
    {
        // The d string is stored unchanged, for example M 0 0 L 10 0 Z built from the PATH_
        // command letters.
        setAttribute(element, D_ATTRIBUTE, value, DEFAULT_NAMESPACE);
    }

    /**
     * Create an &lt;image&gt; element.
     */
    public static final Element createImage()
    {
        return new Element(IMAGE_TAG, DEFAULT_NAMESPACE);
    }

    /**
     * Create a &lt;text&gt; element with no attributes or child elements.
     */
    public static final Element createText()
    {
        return new Element(TEXT_TAG, DEFAULT_NAMESPACE);
    }

    /**
     * Create a &lt;g&gt; element.
     */
    public static Element createGroup()
    {
        return new Element(G_TAG, DEFAULT_NAMESPACE);
    }

    public static void setColorRendering(Element element, ColorRendering colorRendering)
    {
        // Writes the constant's keyword, so OPTIMIZE_SPEED gives color-rendering=optimizeSpeed; a
        // null constant fails with NullPointerException at getValue.
        setAttribute(element, COLOR_RENDERING_ATTRIBUTE, colorRendering.getValue(), Svg.DEFAULT_NAMESPACE);
    }

    public static void setTextRendering(Element element, TextRendering textRendering)
    {
        // GEOMETRIC_PRECISION gives text-rendering=geometricPrecision; null fails at getValue.
        setAttribute(element, TEXT_RENDERING_ATTRIBUTE, textRendering.getValue(), Svg.DEFAULT_NAMESPACE);
    }

    public static void setShapeRendering(Element element, ShapeRendering shapeRendering)
    {
        // CRISP_EDGES gives shape-rendering=crispEdges.
        setAttribute(element, SHAPE_RENDERING_ATTRIBUTE, shapeRendering.getValue(), Svg.DEFAULT_NAMESPACE);
    }

    public static void setImageRendering(Element element, ImageRendering imageRendering)
    {
        // OPTIMIZE_QUALITY gives image-rendering=optimizeQuality.
        setAttribute(element, IMAGE_RENDERING_ATTRIBUTE, imageRendering.getValue(), Svg.DEFAULT_NAMESPACE);
    }

    public static void setColorInterpolation(Element element, ColorInterpolation interpolation)
    {
        // LINEAR_RGB gives color-interpolation=linearRGB.
        setAttribute(element, COLOR_INTERPOLATION_ATTRIBUTE, interpolation.getValue(), Svg.DEFAULT_NAMESPACE);
    }

    /**
     * Create an &lt;svg&gt; element with no attributes or child
     * elements.
     */
    public static Element createSvg()
    {
        return new Element(SVG_TAG, DEFAULT_NAMESPACE);
    }

    public static void setVersion(Element svg, String version)
    {
        // The version string is written as given, with no check of its content.
        setAttribute(svg, VERSION, version, DEFAULT_NAMESPACE);
    }

    /**
     *   Create a &lt;defs&gt; element base at the DEFAULT_NAMESPACE.
     */
    public static Element createDefs()
    {
        return new Element(DEFS_TAG, DEFAULT_NAMESPACE);
    }

    /**
     * Create a &lt;desc&gt; element.
     */
    public static Element createDesc()
    {
        return new Element(DESC_TAG, DEFAULT_NAMESPACE);
    }

    /**
     * Create a &lt;use&gt; element that references the element with
     * the given id through its xlink:href attribute.
     */
    public static Element createUse(String id)
    {
        // The use element gets no position or size here; only the reference is set.
        Element use = new Element(USE_TAG, DEFAULT_NAMESPACE);
        // Char plus String concatenates to a fragment reference, so id shape1 becomes #shape1,
        // which is handed to XLink.setHref.
        XLink.setHref(use, '#' + id);
        return use;
    }

    public static void setTransform(Element element, String value)
    {
        setAttribute(element, TRANSFORM_ATTRIBUTE, value, Svg.DEFAULT_NAMESPACE);
    }

    public static void setFontFamily(Element element, String value)
    {
        setAttribute(element, FONT_FAMILY_ATTRIBUTE, value, Svg.DEFAULT_NAMESPACE);
    }

    public static final void setAttribute(Element element, String name, String value)
    {
        // Entry point for attributes without a named setter; it always takes the default-namespace
        // branch, so the attribute gets no namespace.
        setAttribute(element, name, value, Svg.DEFAULT_NAMESPACE);
    }

    /**
     * Common writer for every attribute in this class, and each caller passes DEFAULT_NAMESPACE,
     * so all attributes written here end up with no namespace.
     */
    private static void setAttribute(Element element, String name, String value, Namespace namespace)
    {
        // Identity comparison: only this exact Namespace object triggers the swap to NO_NAMESPACE.
        if ( namespace == Svg.DEFAULT_NAMESPACE )
        {
            // In XML an unprefixed attribute is in no namespace even inside a default-namespaced
            // element, so NO_NAMESPACE gives plain names such as fill.
            element.setAttribute(name, value, Namespace.NO_NAMESPACE);
        }
        else
        {
            // Any other namespace is kept on the attribute as given.
            element.setAttribute(name, value, namespace);
        }
    }

    public static void setFontSize(Element element, double value)
    {
        // Narrowing to float shortens the text: 1.0/3 would print as 0.3333333333333333 with
        // Double.toString but gives 0.33333334 here, and 12 gives 12.0.
        setAttribute(element, FONT_SIZE_ATTRIBUTE, Float.toString((float)value), Svg.DEFAULT_NAMESPACE);
    }


    /**
     * This typesafe enumeration lists the permitted values for the SVG font-style
     * attribute. They are used as arguments to the {@link Svg#setFontStyle}
     * method.
     */
    public static final class FontStyle implements Serializable
    {
        /**
         * Holds the constant's Java name, used only in toString; the SVG keyword is chosen in
         * setFontStyle.
         */
        private final transient String m_name;

        public static final FontStyle NORMAL = new FontStyle("NORMAL");
        public static final FontStyle ITALIC = new FontStyle("ITALIC");
        public static final FontStyle OBLIQUE = new FontStyle("OBLIQUE");
        public static final FontStyle INHERIT = new FontStyle("INHERIT");

        /**
         * Reset after the four constants have taken indexes 0 to 3.
         */
        private static int m_nextIndex = 0;
        /**
         * Index into FONT_STYLES; OBLIQUE is 2.
         */
        private final int m_index = m_nextIndex++;

        // Prevent outside instantiation.
        private FontStyle(String name)
        {
            m_name = name;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer(28 + m_name.length());
            sb.append("[Svg.FontStyle: m_name=");
            sb.append(m_name);
            sb.append("]");
            return sb.toString();
        }


        /**
         * Returns the shared constant, which setFontStyle relies on because it compares by
         * identity.
         */
        Object readResolve() throws ObjectStreamException
        {
            return FONT_STYLES[m_index];
        }

        /**
         * Same order as the declarations, as readResolve requires.
         */
        private static final FontStyle[] FONT_STYLES = new FontStyle[] {
            NORMAL,
            ITALIC,
            OBLIQUE,
            INHERIT
        };
    }

    /**
     * Sets the font-style attribute. Valid values are specified using the FontStyle type-safe enumeration.
     * For INHERIT the attribute is left unset.
     */
     public static final void setFontStyle(Element element, Svg.FontStyle style)
    {
        // Constants are compared by identity, which readResolve keeps valid after deserialization;
        // NORMAL writes font-style=normal.
        if ( style == Svg.FontStyle.NORMAL )
        {
            setAttribute(element, FONT_STYLE_ATTRIBUTE, "normal");
        }
        else if ( style == Svg.FontStyle.ITALIC )
        {
            setAttribute(element, FONT_STYLE_ATTRIBUTE, "italic");
        }
        else if ( style == Svg.FontStyle.OBLIQUE )
        {
            setAttribute(element, FONT_STYLE_ATTRIBUTE, "oblique");
        }
        else if ( style == Svg.FontStyle.INHERIT)
        {
            // inherited: attribute left unset
        }
        else
        {
            // Also reached for null, which gives the message Unknown FontStyle: null.
            throw new IllegalArgumentException("Unknown FontStyle: " + style);
        }

    }

    public static void setFontWeight(Element element, FontWeight weight)
    {
        // W700 writes font-weight=700 and BOLD writes bold; a null weight fails at getValue.
        setAttribute(element, FONT_WEIGHT_ATTRIBUTE, weight.getValue(), Svg.DEFAULT_NAMESPACE);
    }


    /**
     * FontWeight can be used to set the <b>font-weight</b> attribute.
     * The FontWeight constant objects represent the permitted values,
     * such as "normal", "bold" or "100" to "900".
     *
     * @see Svg#setFontWeight
     */
    public static final class FontWeight implements Serializable
    {
        /**
         * Keyword or numeric weight text, not serialized.
         */
        private final transient String m_value;

        public static final FontWeight NORMAL = new FontWeight("normal");
        public static final FontWeight BOLD = new FontWeight("bold");
        public static final FontWeight BOLDER = new FontWeight("bolder");
        public static final FontWeight LIGHTER = new FontWeight("lighter");
        public static final FontWeight W100 = new FontWeight("100");
        public static final FontWeight W200 = new FontWeight("200");
        public static final FontWeight W300 = new FontWeight("300");
        public static final FontWeight W400 = new FontWeight("400");
        public static final FontWeight W500 = new FontWeight("500");
        public static final FontWeight W600 = new FontWeight("600");
        public static final FontWeight W700 = new FontWeight("700");
        public static final FontWeight W800 = new FontWeight("800");
        public static final FontWeight W900 = new FontWeight("900");
        public static final FontWeight INHERIT = new FontWeight("inherit");


        /**
         * Reset after the fourteen constants have taken indexes 0 to 13.
         */
        private static int m_nextIndex = 0;
        /**
         * Index into FONT_WEIGHTS; W100 is 4 and INHERIT is 13.
         */
        private final int m_index = m_nextIndex++;


        private FontWeight(String value)
        {
            m_value = value;
        }

        /**
         * The text written by setFontWeight, such as 400 or lighter.
         */
        public String getValue()
        {
            return m_value;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer(29 + m_value.length());
            sb.append("[Svg.FontWeight: m_value=");
            sb.append(m_value);
            sb.append("]");
            return sb.toString();
        }

        /**
         * Maps a deserialized weight back to the shared constant at its index.
         */
        Object readResolve() throws ObjectStreamException
        {
            return FONT_WEIGHTS[m_index];
        }

        /**
         * Fourteen entries in declaration order, matching each constant's m_index.
         */
        private static final FontWeight[] FONT_WEIGHTS = new FontWeight[] {
            NORMAL,
            BOLD,
            BOLDER,
            LIGHTER,
            W100,
            W200,
            W300,
            W400,
            W500,
            W600,
            W700,
            W800,
            W900,
            INHERIT
        };
    }

    /**
     * Expects a Set of TextDecoration objects; any other element type fails with
     * ClassCastException during iteration.
     */
    public static void setTextDecoration(Element element, Set textDecs)
    {
        StringBuffer sb = new StringBuffer();
        // NONE takes precedence over everything else, so a set with NONE and UNDERLINE gives just
        // none.
        if ( textDecs.contains(TextDecoration.NONE) )
        {
            sb.append("none");
        }
        else if ( textDecs.contains(TextDecoration.INHERIT) )
        {
            // do nothing;
        }
        else
        {
            // Order follows the Set's iterator, so the keyword order depends on the Set
            // implementation.
            for ( Iterator i = textDecs.iterator() ; i.hasNext() ; )
            {
                TextDecoration tdec = (TextDecoration)i.next();
                sb.append(tdec.getValue());
                // Each keyword gets a trailing space, so UNDERLINE and OVERLINE give underline
                // overline with a space at the end.
                sb.append(' ');
            }
        }
        // An empty set, or one containing INHERIT without NONE, leaves the buffer empty, and no
        // attribute is written.
        if ( sb.length() != 0 )
        {
            setAttribute(element, TEXT_DECORATION_ATTRIBUTE, sb.toString(), Svg.DEFAULT_NAMESPACE);
        }
    }


    public static final void setTextDecoration(Element element, TextDecoration value)
    {
        // Writes a single keyword, for example line-through; INHERIT is written as inherit here,
        // unlike the Set form, which writes nothing for it.
        setAttribute(element, TEXT_DECORATION_ATTRIBUTE, value.getValue(), Svg.DEFAULT_NAMESPACE);
    }


    /**
     * <b>TextDecoration</b> represents the possible values of the
     * <b>text-decoration</b> attribute.
     */
    public static final class TextDecoration implements Serializable
    {
        /**
         * Keyword for text-decoration, restored only through readResolve after deserialization.
         */
        private final transient String m_value;

        public static final TextDecoration NONE = new TextDecoration("none");
        public static final TextDecoration UNDERLINE = new TextDecoration("underline");
        public static final TextDecoration OVERLINE = new TextDecoration("overline");
        public static final TextDecoration LINE_THROUGH = new TextDecoration("line-through");
        public static final TextDecoration BLINK = new TextDecoration("blink");
        public static final TextDecoration INHERIT = new TextDecoration("inherit");


        /**
         * Reset after the six constants have taken indexes 0 to 5.
         */
        private static int m_nextIndex = 0;
        /**
         * Index into TEXT_DECORATIONS; BLINK is 4.
         */
        private final int m_index = m_nextIndex++;


        private TextDecoration(String value)
        {
            m_value = value;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer(33 + m_value.length());
            sb.append("[Svg.TextDecoration: m_value=");
            sb.append(m_value);
            sb.append("]");
            return sb.toString();
        }

        public String getValue()
        {
            return m_value;
        }

        /**
         * Returns the shared constant, which setTextDecoration needs because Set.contains on these
         * objects relies on identity.
         */
        Object readResolve() throws ObjectStreamException
        {
            return TEXT_DECORATIONS[m_index];
        }

        /**
         * Declaration order, matching m_index for each constant.
         */
        private static final TextDecoration[] TEXT_DECORATIONS = new TextDecoration[] {
            NONE,
            UNDERLINE,
            OVERLINE,
            LINE_THROUGH,
            BLINK,
            INHERIT
        };
    }

    public static void setStroke(Element element, String value)
    {
        // The paint string is written unchanged, for example none or a CSS color.
        setAttribute(element, STROKE_ATTRIBUTE, value, Svg.DEFAULT_NAMESPACE);
    }

    public static void setStrokeOpacity(Element element, String value)
    {
        // Opacity text is written unchanged and not range checked.
        setAttribute(element, STROKE_OPACITY_ATTRIBUTE, value, Svg.DEFAULT_NAMESPACE);
    }

    public static void setFill(Element element, String value)
    {
        setAttribute(element, FILL_ATTRIBUTE, value, Svg.DEFAULT_NAMESPACE);
    }

    public static void setFillOpacity(Element element, String value)
    {
        setAttribute(element, FILL_OPACITY_ATTRIBUTE, value, Svg.DEFAULT_NAMESPACE);
    }

    public static void setStrokeWidth(Element element, String value)
    {
        setAttribute(element, STROKE_WIDTH_ATTRIBUTE, value, Svg.DEFAULT_NAMESPACE);
    }

    /**
     * Add a &lt;rect&gt; element at the rectangle's location with the
     * rectangle's size.
     */
    public static Element createRect(Rectangle2D rect)
    {
        // Each coordinate is written through Double.toString, so Rectangle2D.Double(0, 0, 10, 5)
        // gives x=0.0, y=0.0, width=10.0 and height=5.0.
        Element rectEl = new Element(RECT_TAG, DEFAULT_NAMESPACE);
        setX(rectEl, rect.getX());
        setY(rectEl, rect.getY());
        setWidth(rectEl, rect.getWidth());
        setHeight(rectEl, rect.getHeight());
        return rectEl;
    }

    public static void setStrokeDashArray(Element element, float[] value)
    {
        // 23 is only a starting capacity; the buffer grows as needed.
        final StringBuffer sb = new StringBuffer(23);
        for ( int i = 0 ; i < value.length ; i++ )
        {
            // For example {5f, 2.5f} gives 5.0 2.5 with a trailing space, and an empty array gives
            // an empty attribute value.
            sb.append(Float.toString(value[i]));
            sb.append(' ');
        }
        // Delegates to the String form, so both overloads write the same attribute.
        setStrokeDashArray(element, sb.toString());
    }

    public static void setStrokeDashArray(Element element, String value)
    {
        setAttribute(element, STROKE_DASHARRAY_ATTRIBUTE, value, Svg.DEFAULT_NAMESPACE);
    }

    public static void setStrokeDashOffset(Element element, String value)
    {
        setAttribute(element, STROKE_DASHOFFSET_ATTRIBUTE, value, Svg.DEFAULT_NAMESPACE);
    }

    public static void setStrokeMiterLimit(Element element, String value)
    {
        setAttribute(element, STROKE_MITERLIMIT_ATTRIBUTE, value, Svg.DEFAULT_NAMESPACE);
    }


    /**
     * Create a &lt;tspan&gt; element, used to identify a run of text within a text element.
     */
    public static Element createTspan()
    {
        return new Element(TSPAN_TAG, DEFAULT_NAMESPACE);
    }

    public static final void setX(Element element, double x)
    {
        // Double.toString switches to E notation for small or large values, so 0.0001 becomes
        // 1.0E-4 and 3 becomes 3.0.
        setAttribute(element, X_ATTRIBUTE, Double.toString(x), Svg.DEFAULT_NAMESPACE);
    }

    public static final void setY(Element element, double y)
    {
        setAttribute(element, Y_ATTRIBUTE, Double.toString(y), Svg.DEFAULT_NAMESPACE);
    }

    public static final void setWidth(Element element, double value)
    {
        setAttribute(element, WIDTH_ATTRIBUTE, Double.toString(value), Svg.DEFAULT_NAMESPACE);
    }

    public static final void setHeight(Element element, double value)
    {
        setAttribute(element, HEIGHT_ATTRIBUTE, Double.toString(value), Svg.DEFAULT_NAMESPACE);
    }

    public static final void setRotate(Element element, double value)
    {
        // Written like x and y, so 45 becomes 45.0.
        setAttribute(element, ROTATE_ATTRIBUTE, Double.toString(value), Svg.DEFAULT_NAMESPACE);
    }

    public static final Element createPattern()
    {
        return new Element(PATTERN_TAG, DEFAULT_NAMESPACE);
    }

    public static final void setPatternUnits(Element element, PatternUnits units)
    {
        // Maps by identity to the SVG keyword, so OBJECT_BOUNDING_BOX writes objectBoundingBox.
        if ( units == PatternUnits.OBJECT_BOUNDING_BOX )
        {
            setAttribute(element, PATTERN_UNITS_ATTRIBUTE, "objectBoundingBox", Svg.DEFAULT_NAMESPACE);
        }
        else if ( units == PatternUnits.USER_SPACE_ON_USE )
        {
            setAttribute(element, PATTERN_UNITS_ATTRIBUTE, "userSpaceOnUse", Svg.DEFAULT_NAMESPACE);
        }
        else
        {
            // Null also lands here and throws.
            throw new RuntimeException("Unknown PatternUnits: " + units);
        }
    }

    public static final class PatternUnits implements Serializable
    {
        /**
         * Java name of the constant, used only in toString.
         */
        private final transient String m_name;

        public static final PatternUnits OBJECT_BOUNDING_BOX = new PatternUnits("OBJECT_BOUNDING_BOX");
        public static final PatternUnits USER_SPACE_ON_USE = new PatternUnits("USER_SPACE_ON_USE");

        /**
         * Reset after the two constants have taken indexes 0 and 1.
         */
        private static int m_nextIndex = 0;
        private final int m_index = m_nextIndex++;

        private PatternUnits(String name)
        {
            m_name = name;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer(18 + m_name.length());
            sb.append("[PatternUnits: ");
            sb.append(m_name);
            sb.append("]");
            return sb.toString();
        }

        /**
         * Returns the shared constant so the identity checks in setPatternUnits still match.
         */
        Object readResolve() throws ObjectStreamException
        {
            return PATTERN_UNITS[m_index];
        }

        /**
         * Declaration order: OBJECT_BOUNDING_BOX at 0 and USER_SPACE_ON_USE at 1.
         */
        private static final PatternUnits[] PATTERN_UNITS = new PatternUnits[] {
            OBJECT_BOUNDING_BOX, USER_SPACE_ON_USE
        };
    }

    /**
     * Set the <b>stroke-linecap</b> attribute. The value of lineCap may be null in which case the
     * method simply returns.
     */
    public static final void setStrokeLineCap(Element element, LineCap lineCap)
    {
        // Null is accepted and writes nothing; BUTT, ROUND and SQUARE map to their lowercase
        // keywords.
        if ( lineCap == LineCap.BUTT )
        {
            setAttribute(element, STROKE_LINECAP_ATTRIBUTE, "butt", Svg.DEFAULT_NAMESPACE);
        }
        else if ( lineCap == LineCap.ROUND )
        {
            setAttribute(element, STROKE_LINECAP_ATTRIBUTE, "round", Svg.DEFAULT_NAMESPACE);
        }
        else if ( lineCap == LineCap.SQUARE )
        {
            setAttribute(element, STROKE_LINECAP_ATTRIBUTE, "square", Svg.DEFAULT_NAMESPACE);
        }
        else if ( lineCap == null )
        {
            // NOP
        }
        else
        {
            // NONE has no mapping above, so it reaches this exception, as does any other unmatched
            // value.
            throw new RuntimeException("Unknown LineCap: " + lineCap);
        }
    }

    public static final class LineCap implements Serializable
    {
        /**
         * Java name of the constant, used only in toString.
         */
        private final transient String m_name;

        public static final LineCap BUTT = new LineCap("BUTT");
        public static final LineCap ROUND = new LineCap("ROUND");
        public static final LineCap SQUARE = new LineCap("SQUARE");
        public static final LineCap NONE = new LineCap("NONE");

        /**
         * Reset after the four constants have taken indexes 0 to 3.
         */
        private static int m_nextIndex = 0;
        private final int m_index = m_nextIndex++;

        private LineCap(String name)
        {
            m_name = name;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer(12 + m_name.length());
            sb.append("[LineCap: m_name=");
            sb.append(m_name);
            sb.append("]");
            return sb.toString();
        }

        /**
         * Returns the shared constant so that the identity checks in setStrokeLineCap match
         * deserialized values.
         */
        Object readResolve() throws ObjectStreamException
        {
            return LINE_CAPS[m_index];
        }

        /**
         * Order follows the declarations, NONE last at index 3.
         */
        private static final LineCap[] LINE_CAPS = new LineCap[] {
            BUTT,
            ROUND,
            SQUARE,
            NONE
        };
    }

    /**
     * Set the <b>text-anchor</b> attribute.
     */
    public static final void setTextAnchor(Element element, TextAnchor textAnchor)
    {
        // Every TextAnchor constant has a mapping here; START writes start.
        if ( textAnchor == TextAnchor.START )
        {
            setAttribute(element, TEXT_ANCHOR_ATTRIBUTE, "start", Svg.DEFAULT_NAMESPACE);
        }
        else if ( textAnchor == TextAnchor.MIDDLE )
        {
            setAttribute(element, TEXT_ANCHOR_ATTRIBUTE, "middle", Svg.DEFAULT_NAMESPACE);
        }
        else if ( textAnchor == TextAnchor.END )
        {
            setAttribute(element, TEXT_ANCHOR_ATTRIBUTE, "end", Svg.DEFAULT_NAMESPACE);
        }
        else
        {
            // Only null or an unmatched value can reach this, and it throws.
            throw new RuntimeException("Unknown TextAnchor: " + textAnchor);
        }
    }

    public static final class TextAnchor implements Serializable
    {
        /**
         * Java name of the constant, used only in toString.
         */
        private final transient String m_name;

        public static final TextAnchor START = new TextAnchor("START");
        public static final TextAnchor MIDDLE = new TextAnchor("MIDDLE");
        public static final TextAnchor END = new TextAnchor("END");

        /**
         * Reset after the three constants have taken indexes 0 to 2.
         */
        private static int m_nextIndex = 0;
        private final int m_index = m_nextIndex++;


        private TextAnchor(String name)
        {
            m_name = name;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer(16 + m_name.length());
            sb.append("[TextAnchor: m_name=");
            sb.append(m_name);
            sb.append("]");
            return sb.toString();
        }

        /**
         * Restores identity after deserialization so that setTextAnchor's == checks work.
         */
        Object readResolve() throws ObjectStreamException
        {
            return TEXT_ANCHORS[m_index];
        }

        /**
         * START, MIDDLE, END in declaration order, indexes 0 to 2.
         */
        private static final TextAnchor[] TEXT_ANCHORS = new TextAnchor[] {
            START,
            MIDDLE,
            END
        };
    }

    public static final void setPoints(Element element, String points)
    {
        // The points text is stored unchanged, for example 0,0 10,0 10,10.
        setAttribute(element, POINTS_ATTRIBUTE, points, Svg.DEFAULT_NAMESPACE);
    }

    public static final void setStrokeLineJoin(Element element, LineJoin lineJoin)
    {
        // Maps by identity to lowercase keywords; INHERIT writes nothing and leaves the attribute
        // unset.
        if ( lineJoin == LineJoin.BEVEL )
        {
            setAttribute(element, STROKE_LINEJOIN_ATTRIBUTE, "bevel");
        }
        else if ( lineJoin == LineJoin.MITER )
        {
            setAttribute(element, STROKE_LINEJOIN_ATTRIBUTE, "miter");
        }
        else if ( lineJoin == LineJoin.ROUND)
        {
            setAttribute(element, STROKE_LINEJOIN_ATTRIBUTE, "round");
        }
        else if ( lineJoin == LineJoin.INHERIT)
        {
            /* NOP */
        }
        else
        {
            // Thrown for null and for NONE, which has no mapping above.
            throw new IllegalArgumentException("Unknown Svg.LineJoin: " + lineJoin);
        }
    }



    /**
     * The permitted values for the <b>stroke-linejoin</b> attribute.
     */
    public static final class LineJoin implements Serializable
    {
        /**
         * Java name of the constant, used only in toString.
         */
        private final transient String m_name;

        public static final LineJoin MITER = new LineJoin("MITER");
        public static final LineJoin ROUND = new LineJoin("ROUND");
        public static final LineJoin BEVEL = new LineJoin("BEVEL");
        public static final LineJoin INHERIT = new LineJoin("INHERIT");

        /**
         * Declared after INHERIT and therefore given index 4.
         */
        public static final LineJoin NONE = new LineJoin("NONE");

        /**
         * Reset after the five constants have taken indexes 0 to 4.
         */
        private static int m_nextIndex = 0;
        private final int m_index = m_nextIndex++;

        private LineJoin(String name)
        {
            m_name = name;
        }

        public String toString()
        {
            StringBuffer sb = new StringBuffer(17 + m_name.length());
            sb.append("[Svg.LineJoin: m_name=");
            sb.append(m_name);
            sb.append("]");
            return sb.toString();
        }

        /**
         * Returns the shared constant so that setStrokeLineJoin's identity checks match.
         */
        Object readResolve() throws ObjectStreamException
        {
            return LINE_JOINS[m_index];
        }

        /**
         * Five entries in declaration order, NONE at index 4.
         */
        private static final LineJoin[] LINE_JOINS = new LineJoin[] {
            MITER,
            ROUND,
            BEVEL,
            INHERIT,
            NONE
        };
    }

    /**
     * Builds the element from the gradient's points, spread method and sorted stops, writing a
     * coordinate only when it differs from a fixed value.
     */
    public static final Element createLinearGradient(LinearGradient gradient)
    {
        Element linearGradient = new Element("linearGradient", Svg.DEFAULT_NAMESPACE);

        final DoublePoint start = gradient.getStartPoint();
        // Coordinates are compared exactly; start (0, 0) with end (50, 20) writes only x2=50.0 and
        // y2=20.0.
        if ( start.x != 0 )
        {
            setX1(linearGradient, start.x);
        }
        if ( start.y != 0 )
        {
            setY1(linearGradient, start.y);
        }

        final DoublePoint end = gradient.getEndPoint();
        // x2 is left out only when it equals 100; y2 is left out when it is 0.
        if ( end.x != 100 )
        {
            setX2(linearGradient, end.x);
        }
        if ( end.y != 0 )
        {
            setY2(linearGradient, end.y);
        }

        // PAD writes nothing; REFLECT and REPEAT add spreadMethod; null throws.
        setSpreadMethod(linearGradient, gradient.getSpreadMethod());


        // Stops are appended as children in the order the gradient returns them.
        final ColorStop[] colorStops = gradient.getSortedColorStops();
        for ( int i = 0 ; i < colorStops.length ; i++ )
        {
            final ColorStop cs = colorStops[i];
            linearGradient.addContent(createStop(cs.getColor(), cs.getOffset()));
        }
        return linearGradient;
    }

    /**
     * Each stop gets stop-color and offset attributes from one ColorStop.
     */
    private static Element createStop(Color color, double offset)
    {
        Element stop = new Element("stop", Svg.DEFAULT_NAMESPACE);
        setStopColor(stop, color);
        setOffset(stop, offset);
        return stop;
    }

    private static void setOffset(Element stop, double offset)
    {
        // The offset is written through Double.toString, so 0.5 becomes 0.5 and 1 becomes 1.0.
        setAttribute(stop, "offset", Double.toString(offset));
    }

    private static void setStopColor(Element stop, Color stopColor)
    {
        // XMLUtils.createCssColor builds the color text; every stop passes false as its second
        // argument.
        setAttribute(stop, "stop-color", XMLUtils.createCssColor(stopColor, false));
    }

    private static void setSpreadMethod(Element gradient, SpreadMethod spreadMethod)
    {
        // REFLECT writes reflect and REPEAT writes repeat; the comparison is by identity.
        if ( spreadMethod == SpreadMethod.REFLECT )
        {
            setAttribute(gradient, "spreadMethod", "reflect");
        }
        else if ( spreadMethod == SpreadMethod.REPEAT )
        {
            setAttribute(gradient, "spreadMethod", "repeat");
        }
        else if ( spreadMethod == SpreadMethod.PAD )
        {
            // default
        }
        else
        {
            // Null or any unmatched spread method throws here, before any stops are added.
            throw new IllegalArgumentException("Unknown spread method: " + spreadMethod);
        }
    }

    public static final void setX1(Element element, double x1)
    {
        // Written through Double.toString, so 25 becomes 25.0.
        setAttribute(element, "x1", Double.toString(x1));
    }

    public static final void setY1(Element element, double y1)
    {
        setAttribute(element, "y1", Double.toString(y1));
    }

    public static final void setX2(Element element, double x2)
    {
        setAttribute(element, "x2", Double.toString(x2));
    }

    public static final void setY2(Element element, double y2)
    {
        setAttribute(element, "y2", Double.toString(y2));
    }

    /**
     * Like createLinearGradient, but writes cx, cy and r only when each differs from 0.5.
     */
    public static Element createRadialGradient(RadialGradient gradient)
    {
        Element radialGradient = new Element("radialGradient", Svg.DEFAULT_NAMESPACE);

        DoublePoint center = gradient.getCenter();
        // Center (0.5, 0.2) with radius 0.5 writes only cy=0.2.
        if ( center.x != 0.5 )
        {
            setCx(radialGradient, center.x);
        }
        if ( center.y != 0.5 )
        {
            setCy(radialGradient, center.y);
        }
        if ( gradient.getRadius() != 0.5 )
        {
            setR(radialGradient, gradient.getRadius());
        }
        // Same spread-method handling as linear gradients, so null throws.
        setSpreadMethod(radialGradient, gradient.getSpreadMethod());

        // Stops are appended in sorted order, one stop element per ColorStop.
        ColorStop[] colorStops = gradient.getSortedColorStops();
        for ( int i = 0 ; i < colorStops.length ; i++ )
        {
            ColorStop cs = colorStops[i];
            radialGradient.addContent(createStop(cs.getColor(), cs.getOffset()));
        }

        return radialGradient;
    }

    private static void setCx(Element radialGradient, double value)
    {
        // Helper used only by createRadialGradient; the value is written through Double.toString.
        setAttribute(radialGradient, "cx", Double.toString(value));
    }

    private static void setCy(Element radialGradient, double value)
    {
        setAttribute(radialGradient, "cy", Double.toString(value));
    }

    private static void setR(Element radialGradient, double value)
    {
        setAttribute(radialGradient, "r", Double.toString(value));
    }
}
