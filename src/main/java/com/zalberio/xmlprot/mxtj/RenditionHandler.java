/*
 * Converts map styling between XML element trees and in-memory Rendition objects, in both
 * directions. Reading starts at createRendition, which parses text or a stream, names the root
 * element's style kind and hands it to a reader for that kind. For plain renditions,
 * readStyleProperties maps SVG-like attributes onto rendition properties and resolves url(#id)
 * references through a map of definition elements; that map also caches parsed results. Writing
 * starts at createXmlElement or createXmlString, which pick a style kind from the rendition's
 * runtime type and dirty flag. writeStyleProperties then emits attributes and appends patterns,
 * gradients, markers, parallel lines and symbols to one definitions element, with ids numbered by
 * a Defs object created per rendition element.
 */
package com.zalberio.xmlprot.mxtj;

import com.zalberio.graphics.AbstractGradient;
import com.zalberio.graphics.ColorStop;
import com.zalberio.graphics.Gradient;
import com.zalberio.graphics.LinearGradient;
import com.zalberio.graphics.NamedRendition;
import com.zalberio.graphics.RadialGradient;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.graphics.SpreadMethod;
import com.zalberio.tab.TABRendition;
import com.zalberio.tab.styles.Brush;
import com.zalberio.tab.styles.Font;
import com.zalberio.tab.styles.FontPen;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.Style;
import com.zalberio.tab.styles.Symbol;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.Size;
import com.zalberio.unit.UnitFactory;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.Verify;
import com.zalberio.xmlprot.MIMEToJava;
import com.zalberio.xmlprot.XMLUtils;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.NamingException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Holds only static conversion methods; the private constructor below stops anyone creating
 * instances.
 */
public class RenditionHandler
{
    private RenditionHandler()
    {

    }

    /**
     * Decodes the bytes with the given Java charset name and passes the reader to the Reader
     * overload. An unsupported charset or any parse failure surfaces as a RuntimeException
     * wrapping the cause.
     */
    public static final Rendition createRendition(final InputStream in, final String isoEncoding)
    {
        try
        {
            final Reader r = new InputStreamReader(in, isoEncoding);
            return createRendition(r);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Convenience overload that parses XML already held in memory, with the same error wrapping as
     * the Reader overload.
     */
    public static final Rendition createRendition(String text)
    {
        return createRendition(new StringReader(text));
    }

    public static final Rendition createRendition(Reader in)
    {
        try
        {
            // Builds a non-validating parser; the two features set below keep it from expanding
            // external general and parameter entities while the document is read.
            SAXBuilder b = new SAXBuilder(false);
            // Do not resolve external entities from the input
            b.setFeature("http://xml.org/sax/features/external-general-entities", false);
            b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Checked parser and I/O exceptions thrown here and in the element dispatch are
            // rethrown as RuntimeException by the catch below.
            Document doc = b.build(in);
            Element docRoot = doc.getRootElement();
            return RenditionHandler.createRendition(docRoot);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Dispatches only on the element's name, through getStyleType. A NamedStyle's checked
     * NamingException and an unrecognised name both end as RuntimeException. A VersionedStyle
     * comes back into this method through createRenditionFromParent with its inner child, so
     * nesting is read one level at a time.
     */
    public static final Rendition createRendition(Element e)
    {
        if (e == null)
            throw new IllegalArgumentException("styleElement cannot be null.");

        StyleType t = getStyleType(e);

        if (t == StyleType.RENDITION)
            return fromRenditionElement(e);
        else if (t == StyleType.STYLE)
            return fromStyleElement(e);
        else if (t == StyleType.NAMED_STYLE)
            try
            {
                return createNamedRendition(e);
            }
            catch (NamingException e1)
            {
                throw new RuntimeException(e1);
            }
        else if (t == StyleType.VERSIONED_STYLE)
            return fromVersionedStyleElement(e);
        else if (t == StyleType.TAB_STYLE)
            return createTABRendition(e);
        else
            throw new RuntimeException("Unknown style element: " + e.getName());
    }

    /**
     * Expects a rendition element whose children are one style element plus definition elements
     * (markers, parallels, symbols, patterns, gradients). Every non-style child needs an id
     * attribute, because it is stored under that id. If several style children exist, the last one
     * is used.
     */
    private static final Rendition fromRenditionElement(Element e)
    {
        Rendition r = new RenditionImpl();
        // Maps a definition id to its element. The getMarker, getParallelLine and getSymbolElement
        // readers later replace entries with their parsed Marker[], ParallelLine[] or Rendition,
        // so a definition referenced several times is parsed once.
        Map<String, Element> m = new HashMap<String, Element>();

        // Separate the style element from the referenced definitions
        Iterator i = e.getChildren().iterator();
        Element style = null;
        while (i.hasNext())
        {
            final Element ce = (Element) i.next();
            if (ce.getName().equals("style"))
                style = ce;
            else
            {
                m.put(ce.getAttribute("id").getValue(), ce);
            }
        }

        try
        {
            // Number-format and lookup errors from attribute values propagate out of here and are
            // wrapped as RuntimeException below.
            readStyleProperties(style, r, m);
            return r;
        }
        catch (Exception ee)
        {
            throw new RuntimeException(ee);
        }
    }

    /**
     * A Style element wraps a rendition element; getChild takes the first rendition child and
     * ignores any others.
     */
    private static final Rendition fromStyleElement(Element e)
    {
        return fromRenditionElement(e.getChild("rendition"));
    }

  private static final Rendition fromVersionedStyleElement(
    final Element e)
  {
    // A missing Version attribute gives null, which is not in the accepted set, so it is rejected
    // the same way as an unknown version string.
    final String version = e.getAttributeValue("Version");
    if (!m_styleVersions.contains(version))
      throw new RuntimeException("Unknown version: " + version);

    // Accepts one of the version strings registered in the static block, then reads the nested
    // Style, NamedStyle or TABStyle child.
    return createRenditionFromParent(e);
  }

    /**
     * Builds a reference to a style stored elsewhere from the texts under the ResourceID child;
     * resolving that reference is left to NamedRendition. The three-argument constructor is used
     * only when ResourcePath is present; otherwise just provider URL and name are passed.
     */
    private static final NamedRendition createNamedRendition(Element e) throws NamingException
    {
        Element ri = e.getChild("ResourceID");
        String providerUrl = ri.getChildText("ProviderURL");
        String resourcePath = ri.getChildText("ResourcePath");
        String resourceName = ri.getChildText("ResourceName");

        if (resourcePath != null)
        {
            return new NamedRendition(providerUrl, resourcePath, resourceName);
        }
        else
        {
            return new NamedRendition(providerUrl, resourceName);
        }
    }



    /**
     * Names are matched case-sensitively: lowercase rendition versus capitalised Style,
     * NamedStyle, VersionedStyle and TABStyle. Any other name yields UNKNOWN instead of throwing,
     * so callers such as createRendition can report the offending name themselves.
     */
    public static final StyleType getStyleType(Element e)
    {
        String eName = e.getName();
        if (eName.equals("rendition"))
            return StyleType.RENDITION;
        else if (eName.equals("Style"))
            return StyleType.STYLE;
        else if (eName.equals("NamedStyle"))
            return StyleType.NAMED_STYLE;
        else if (eName.equals("VersionedStyle"))
          return StyleType.VERSIONED_STYLE;
        else if (eName.equals("TABStyle"))
            return StyleType.TAB_STYLE;
        else
            return StyleType.UNKNOWN;
    }

    /**
     * Writes each property that r holds as an attribute of e or a child of e; a property with a
     * null value is skipped, so the output carries only what was set. Paints, markers and parallel
     * lines that need definitions are appended to defsElement and referenced as url(#id), with ids
     * drawn from defs. Enumerated values are compared by identity, so a value outside the known
     * constants throws.
     */
    private static final void writeStyleProperties(Rendition r, Element e, Element defsElement, Defs defs)
    {
        Object o;

        // Converts from paint to XML (colors in CSS color specs)
        if ((o = r.getValue(Rendition.FILL)) != null)
        {
            // A Color becomes a CSS color string, while a Rendition or Gradient is first written
            // into defsElement and comes back as url(#patN).
            String value = createXmlPaint(o, defsElement, defs, Rendition.FILL);
            e.setAttribute("fill", value);
        }

        if ((o = r.getValue(Rendition.FILL_OPACITY)) != null)
            e.setAttribute("fill-opacity", o.toString());

        // Also supports patterns
        if ((o = r.getValue(Rendition.STROKE)) != null)
        {
            String value = createXmlPaint(o, defsElement, defs, Rendition.STROKE);
            e.setAttribute("stroke", value);
        }

        if ((o = r.getValue(Rendition.STROKE_OPACITY)) != null)
            e.setAttribute("stroke-opacity", o.toString());
        if ((o = r.getValue(Rendition.STROKE_WIDTH)) != null)
            e.setAttribute("stroke-width", o.toString());

        // Scratch string shared by the enumerated attributes; each ternary chain yields null for
        // an unrecognised constant, and that null becomes the exception below.
        String value = null;
        if ((o = r.getValue(Rendition.STROKE_LINEJOIN)) != null)
        {
            // Maps the three join constants to the same words that readStyleProperties accepts
            // through BEVEL, MITER and ROUND.
            value = (o == Rendition.LineJoin.BEVEL) ? "bevel" : ((o == Rendition.LineJoin.MITER) ? "miter" : ((o == Rendition.LineJoin.ROUND) ? "round" : null));
            if (value == null)
                throw new RuntimeException("Illegal Rendition.STROKE_LINEJOIN property value: " + o);
            else
                e.setAttribute("stroke-linejoin", value);
        }
        value = null;
        if ((o = r.getValue(Rendition.STROKE_LINECAP)) != null)
        {
            value = o == Rendition.LineCap.BUTT ? ("butt") : (o == Rendition.LineCap.SQUARE ? ("square") : (o == Rendition.LineCap.ROUND ? ("round") : null));
            if (value == null)
                throw new RuntimeException("Illegal Rendition.STROKE_LINECAP property value: " + o);
            else
                e.setAttribute("stroke-linecap", value);
        }
        if ((o = r.getValue(Rendition.STROKE_MITERLIMIT)) != null)
            e.setAttribute("stroke-miterlimit", o.toString());
        if ((o = r.getValue(Rendition.STROKE_DASHOFFSET)) != null)
            e.setAttribute("stroke-dashoffset", o.toString());
        // DASHARRAY_NONE is a sentinel compared by identity. Any other array is written as its
        // floats, each followed by a space: {4.0, 2.0} becomes "4.0 2.0 ", and the reader's
        // tokenizer ignores the trailing space.
        if ((o = r.getValue(Rendition.STROKE_DASHARRAY)) != null)
        {
            if (o != Rendition.DASHARRAY_NONE)
            {
                StringBuffer sb = new StringBuffer();
                float[] da = (float[]) o;
                for (int i = 0; i < da.length; i++)
                {
                    sb.append(da[i]);
                    sb.append(' ');
                }
                e.setAttribute("stroke-dasharray", sb.toString());
            }
            else
            {
                e.setAttribute("stroke-dasharray", "none");
            }
        }
        if ((o = r.getValue(Rendition.STROKE_MARKERARRAY)) != null)
        {
            if (o == Rendition.MARKERARRAY_NONE)
            {
                e.setAttribute("marker-continuous", "none");
            }
            else
            {
                // The markers become one marker definition with a use child per marker, each
                // pointing at its own newly written symbol definition; the attribute then holds
                // url(#markN).
                String refName = "url(" + writeMarker((Rendition.Marker[]) o, defsElement, defs) + ")";
                e.setAttribute("marker-continuous", refName);
            }
        }
        if ((o = r.getValue(Rendition.STROKE_PARALLELARRAY)) != null)
        {
            if (o == Rendition.PARALLELARRAY_NONE)
            {
                e.setAttribute("parallel-line", "none");
            }
            else
            {
                // Same layout as markers, but each use child also carries its offset; the
                // attribute holds url(#parallelN).
                String refName = "url(" + writeParallelLine((Rendition.ParallelLine[]) o,
                        defsElement, defs) + ")";
                e.setAttribute("parallel-line", refName);
            }
        }

        // Remembered so that the symbol-string newline handling further down can check which font
        // family is in use.
        String fontFamily = null;
        if ((o = r.getValue(Rendition.FONT_FAMILY)) != null)
        {
            fontFamily = (String) o;
            e.setAttribute("font-family", fontFamily);
        }
        if ((o = r.getValue(Rendition.FONT_WEIGHT)) != null)
            e.setAttribute("font-weight", o.toString());
        // Font size is read through getDistance rather than getValue, and is written with its unit
        // suffix unless it is in points, so a 12-point size becomes "12.0".
        if ((o = r.getDistance(Rendition.FONT_SIZE)) != null)
        {
            e.setAttribute("font-size", encodeDistanceAsString((Distance) o));
        }
        if ((o = r.getValue(Rendition.FONT_STYLE)) != null)
        {
            // Any value other than the ITALIC constant is written as normal.
            e.setAttribute("font-style", (o == Rendition.FontStyle.ITALIC ? "italic" : "normal"));
        }
        if ((o = r.getValue(Rendition.TEXT_DECORATIONS)) != null)
        {
            // Only the integer value 1 counts as underline; every other number writes none, which
            // matches the reader storing 1 or 0.
            e.setAttribute("text-decoration", ((Number) o).intValue() == 1 ? "underline" : "none");
        }
        if ((o = r.getValue(Rendition.FILTER_EFFECTS)) != null)
        {
          // Maps the four filter constants to the same words readStyleProperties checks; an
          // unknown constant leaves value null and throws.
          value = o == Rendition.FilterEffects.NONE ? (NONE) : (o == Rendition.FilterEffects.BOX ? (BOX) : (o == Rendition.FilterEffects.HALO ? (HALO) : (o == Rendition.FilterEffects.OUTLINE ? (OUTLINE) : null)));
            if (value == null)
                throw new RuntimeException("Illegal Rendition.FILTER_EFFECTS property value: " + o);
            else
                e.setAttribute("filter", value);
        }
        value = null;
        if ((o = r.getValue(Rendition.SYMBOL_MODE)) != null)
        {
          // Five symbol modes map to the shared string constants, so writer and reader stay in
          // step as long as both chains list the same pairs.
          value = o == Rendition.SymbolMode.NONE ? (NONE) : (o == Rendition.SymbolMode.FONT ? (FONT) : (o == Rendition.SymbolMode.IMAGE ? (IMAGE) : (o == Rendition.SymbolMode.SHAPE ? (SHAPE) : (o == Rendition.SymbolMode.OVERLAY_IMAGE ? (OVERLAY_IMAGE) : null))));
            if (value == null)
                throw new RuntimeException("Illegal Rendition.SYMBOL_MODE property value: " + o);
            else
                e.setAttribute("symbol-mode", value);
        }
        if ((o = r.getValue(Rendition.SYMBOL_SIZE)) != null)
        {
            Size s = (Size) o;
            // Width and height are joined by one space, each encoded separately; two point-sized
            // distances give "10.0 12.0". The reader splits on that space.
            e.setAttribute("symbol-size", encodeDistanceAsString(s.getWidth()) + " " +
                          encodeDistanceAsString(s.getHeight()));
        }
        if ((o = r.getValue(Rendition.SYMBOL_TRANSFORM)) != null)
        {
            StringBuffer sb = new StringBuffer();
            double m[] = new double[6];
            AffineTransform at = (AffineTransform) o;
            // getMatrix fills the six flat entries in the order m00, m10, m01, m11, m02, m12,
            // which is the order the AffineTransform(double[]) constructor in the reader expects.
            at.getMatrix(m);
            sb.append("matrix(");
            for (int i = 0; i < m.length; i++)
            {
                sb.append(m[i]);
                sb.append(' ');
            }
            sb.append(')');
            e.setAttribute("transform", sb.toString());
        }
        if ((o = r.getValue(Rendition.SYMBOL_FOREGROUND)) != null)
        {
            String foreAttr = createXmlPaint(o, defsElement, defs, Rendition.SYMBOL_FOREGROUND);
            e.setAttribute("symbol-foreground", foreAttr);
        }
        if ((o = r.getValue(Rendition.SYMBOL_FOREGROUND_OPACITY)) != null)
            e.setAttribute("symbol-foreground-opacity", o.toString());

        if ((o = r.getValue(Rendition.SYMBOL_BACKGROUND)) != null)
        {
            String backAttr = createXmlPaint(o, defsElement, defs, Rendition.SYMBOL_BACKGROUND);
            e.setAttribute("symbol-background", backAttr);
        }
        if ((o = r.getValue(Rendition.SYMBOL_BACKGROUND_OPACITY)) != null)
            e.setAttribute("symbol-background-opacity", o.toString());

        if ((o = r.getValue(Rendition.SYMBOL_URL)) != null)
        {
            // The image URL goes into the href of an image child, not onto e itself; the reader
            // looks for that child.
            Element imageElement = new Element(IMAGE);
            e.addContent(imageElement);
            imageElement.setAttribute("href", (String) o);
        }
        if ((o = r.getValue(Rendition.SYMBOL_STRING)) != null)
        {
            String symbolString = (String) o;
            if (symbolString.length() == 1)
            {
                char c = symbolString.charAt(0);
                // Special case - ASCII 31 used to encode newline for legacy systems
                if (c == NEWLINE)
                {
                    // Converting the encoded character back needs the font family, so a missing
                    // family throws. The family is compared in lower case here, and only the two
                    // listed families accept the character, which is written as a real newline.
                    if (fontFamily == null)
                        throw new IllegalArgumentException("SYMBOL_FONT not set.");
                    String lcFont = fontFamily.toLowerCase();
                    if (lcFont.equals("sansserif") || lcFont.equals("mapinfo 3.0 compatible"))
                        symbolString = "\n"; // newline.
                    else
                        throw new IllegalArgumentException("Illegal character in SYMBOL_FONT " +
                                fontFamily + ":" + Integer.toHexString(c));
                }
            }

            Element textElement = new Element("text");
            e.addContent(textElement);
            textElement.setText(symbolString);
        }
        if ((o = r.getValue(Rendition.SYMBOL_SHAPE)) != null)
        {
            // A symbol shape becomes a path child. It carries the shape's own rendition as
            // attributes, written recursively into the same defs, and the outline in d from
            // createPath.
            Element path = new Element(PATH);
            e.addContent(path);

            Rendition.SymbolShape ss = (Rendition.SymbolShape) o;
            writeStyleProperties(ss.getRendition(), path, defsElement, defs);

            Shape s = ss.getShape();

            path.setAttribute("d", createPath(s));
        }

        if ((o = r.getValue(Rendition.COLOR_REPLACEMENT_MODE)) != null)
        {
            // Only the one non-NONE mode is written; NONE produces no attribute, so an absent
            // attribute and NONE read back alike.
            if (o == Rendition.ColorReplacmentMode.MAPXTREME)
                e.setAttribute("color-replacement-mode", "mapxtreme");
            else if (o != Rendition.ColorReplacmentMode.NONE)
                throw new IllegalArgumentException("Unknown COLOR_REPLACEMENT_MODE: " + o);
        }
     }

  /**
   * Reverse of writeStyleProperties: reads each known attribute of e into r and resolves url(#id)
   * references through m, which is updated to cache parsed definitions. Attributes not listed here
   * are ignored; unknown values of enumerated attributes throw. Numeric attributes go through
   * Float.valueOf, so a non-numeric value throws NumberFormatException.
   */
  private static final void readStyleProperties(Element e, Rendition r, final Map m) throws Exception
    {
        Object o;
        String a, fontFamily = null;

        // Only fill is trimmed before readPaint; the other paint attributes are passed as they
        // stand.
        if ((a = e.getAttributeValue("fill")) != null)
          r.setValue(Rendition.FILL, readPaint(a.trim(), m));
        if ((a = e.getAttributeValue("fill-opacity")) != null)
            r.setValue(Rendition.FILL_OPACITY, Float.valueOf(a));
        if ((a = e.getAttributeValue("stroke")) != null)
          r.setValue(Rendition.STROKE, readPaint(a, m));
        if ((a = e.getAttributeValue("stroke-opacity")) != null)
            r.setValue(Rendition.STROKE_OPACITY, Float.valueOf(a));
        if ((a = e.getAttributeValue("stroke-width")) != null)
            r.setValue(Rendition.STROKE_WIDTH, Float.valueOf(a));
        if ((a = e.getAttributeValue("stroke-linejoin")) != null)
        {

            // Values are compared case-sensitively against the lowercase constants, so "Bevel" is
            // rejected.
            o = a.equals(BEVEL) ? (Rendition.LineJoin.BEVEL) : ( a.equals(MITER) ? (Rendition.LineJoin.MITER) : (a.equals(ROUND) ? (Rendition.LineJoin.ROUND) : null));
            if (o != null)
                r.setValue(Rendition.STROKE_LINEJOIN, o);
            else
                throw new RuntimeException("Illegal stroke-linejoin attribute value: " + a);
        }
        if ((a = e.getAttributeValue("stroke-linecap")) != null)
        {
            o = a.equals(BUTT) ? (Rendition.LineCap.BUTT) : ( a.equals(SQUARE) ? (Rendition.LineCap.SQUARE) : (a.equals(ROUND) ? (Rendition.LineCap.ROUND) : null));
            if (o != null)
                r.setValue(Rendition.STROKE_LINECAP, o);
            else
                throw new RuntimeException("Illegal stroke-linecap attribute value: " + a);
        }
        if ((a = e.getAttributeValue("stroke-miterlimit")) != null)
            r.setValue(Rendition.STROKE_MITERLIMIT, Float.valueOf(a));
        if ((a = e.getAttributeValue("stroke-dashoffset")) != null)
            r.setValue(Rendition.STROKE_DASHOFFSET, Float.valueOf(a));
        if ((a = e.getAttributeValue("stroke-dasharray")) != null)
        {
            float[] result;
            // Tokens are split on single spaces, so "4 2" yields {4.0, 2.0}. The exact pattern "1
            // 0" is swapped for the no-dash sentinel below.
            if (!a.equals("none"))
            {

                StringTokenizer st = new StringTokenizer(a, " ");
                int nTokens = st.countTokens();
                result = new float[nTokens];
                for (int i = 0; i < nTokens; i++)
                {
                    String tk = st.nextToken();
                    result[i] = Float.parseFloat(tk);
                }
                // A "1 0" dash pattern is treated as a solid line
                if (nTokens == 2 &&
                    result[0] == 1 &&
                    result[1] == 0)
                    result = Rendition.DASHARRAY_NONE;
            }
            else
                result = Rendition.DASHARRAY_NONE;
            r.setValue(Rendition.STROKE_DASHARRAY, result);
        }
        if ((a = e.getAttributeValue("marker-continuous")) != null)
        {
            Rendition.Marker[] markerArray;
            if (a.equals("none"))
                markerArray = Rendition.MARKERARRAY_NONE;
            else
            {
                // decodeIDURL turns "url(#mark1)" into "mark1", which is then looked up in the
                // definition map.
                String refId = decodeIDURL(a);
                markerArray = getMarker(refId, m);
            }
            r.setValue(Rendition.STROKE_MARKERARRAY, markerArray);
        }
        if ((a = e.getAttributeValue("parallel-line")) != null)
        {
            Rendition.ParallelLine[] plArray;
            if (a.equals("none"))
                plArray = Rendition.PARALLELARRAY_NONE;
            else
            {
                // Same id extraction as markers; the parallel definition is parsed once and cached
                // in m.
                String refId = decodeIDURL(a);
                plArray = getParallelLine(refId, m);
            }
            r.setValue(Rendition.STROKE_PARALLELARRAY, plArray);
        }

        if ((a = e.getAttributeValue("font-family")) != null)
        {
            r.setValue(Rendition.FONT_FAMILY, a);
            // Kept for the text child below, where a newline is encoded only for the two listed
            // families; this comparison is case-sensitive.
            fontFamily = a;
        }
        if ((a = e.getAttributeValue("font-weight")) != null)
            r.setValue(Rendition.FONT_WEIGHT, Float.valueOf(a));
        // decodeDistance reads the unit suffix; "12" gives 12 points.
        if ((a = e.getAttributeValue("font-size")) != null)
            r.setValue(Rendition.FONT_SIZE, decodeDistance(a));
        if ((a = e.getAttributeValue("font-style")) != null)
        {
            // Anything other than italic, including an unknown word, becomes NORMAL instead of
            // being rejected.
            r.setValue(Rendition.FONT_STYLE, a.equals(ITALIC) ? (Rendition.FontStyle.ITALIC) : (Rendition.FontStyle.NORMAL));
        }
        if ((a = e.getAttributeValue("text-decoration")) != null)
        {
            // Stored as Integer 1 or 0, the form the writer's intValue check reads back.
            r.setValue(Rendition.TEXT_DECORATIONS, a.equals(UNDERLINE) ? (1) : (0));
        }
        if ((a = e.getAttributeValue("filter")) != null)
        {
            o = a.equals(NONE) ? Rendition.FilterEffects.NONE : (a.equals(BOX) ? (Rendition.FilterEffects.BOX) : (a.equals(HALO) ? (Rendition.FilterEffects.HALO) : (a.equals(OUTLINE) ? (Rendition.FilterEffects.OUTLINE) : null)));
            if (o != null)
                r.setValue(Rendition.FILTER_EFFECTS, o);
            else
                throw new RuntimeException("Illegal filter attribute value: " + a);
        }
        if ((a = e.getAttributeValue("symbol-mode")) != null)
        {
          o = a.equals(NONE) ? Rendition.SymbolMode.NONE : (a.equals(FONT) ? Rendition.SymbolMode.FONT : (a.equals(IMAGE) ? Rendition.SymbolMode.IMAGE : (a.equals(SHAPE) ? Rendition.SymbolMode.SHAPE : (a.equals(OVERLAY_IMAGE) ? Rendition.SymbolMode.OVERLAY_IMAGE : null))));
            if (o != null)
                r.setValue(Rendition.SYMBOL_MODE, o);
            else
                throw new RuntimeException("Illegal symbol-mode attribute value: " + a);
        }
        if ((a = e.getAttributeValue("symbol-size")) != null)
        {
            // Splits width from height by scanning from the end: first back past trailing unit
            // letters to the last digit, then back to the separating space. For "10.0 12.0", pos
            // stops at 5, so width is "10.0" and height is "12.0". The value must contain a space
            // before the height.
            int pos = a.length();
            while (!Character.isDigit(a.charAt(pos - 1)))
                pos--;
            while (a.charAt(pos - 1) != ' ')
                pos--;
            Distance w = decodeDistance(a.substring(0, pos - 1));
            Distance h = decodeDistance(a.substring(pos));

            Size s = new Size(w, h);
            r.setValue(Rendition.SYMBOL_SIZE, s);
        }
        if ((a = e.getAttributeValue("transform")) != null)
        {
            // Reads six numbers between the first '(' and the last ')': "matrix(1.0 0.0 0.0 1.0
            // 5.0 3.0 )" gives a translation by (5, 3). The word before the parenthesis is not
            // checked, and fewer than six numbers throws NoSuchElementException.
            int pos = a.indexOf('(');
            int pos2 = a.lastIndexOf(')');
            a = a.substring(pos + 1, pos2);

            StringTokenizer st = new StringTokenizer(a, " ");

            double values[] = new double[6];
            for (int i = 0; i < 6; i++)
            {
                values[i] = Double.parseDouble(st.nextToken());
            }

            AffineTransform t = new AffineTransform(values);
            r.setValue(Rendition.SYMBOL_TRANSFORM, t);
        }
        // symbol-opacity sets both opacities; the specific foreground and background opacity
        // attributes read later set those properties again.
        if ((a = e.getAttributeValue("symbol-opacity")) != null)
        {
            Float f = Float.valueOf(a);
            r.setValue(Rendition.SYMBOL_BACKGROUND_OPACITY, f);
            r.setValue(Rendition.SYMBOL_FOREGROUND_OPACITY, f);
        }
        if ((a = e.getAttributeValue("symbol-foreground-opacity")) != null)
        {
            r.setValue(Rendition.SYMBOL_FOREGROUND_OPACITY, Float.valueOf(a));
        }

        if ((a = e.getAttributeValue("symbol-foreground")) != null)
        {
            o = readPaint(a, m);
            r.setValue(Rendition.SYMBOL_FOREGROUND, o);
        }
        if ((a = e.getAttributeValue("symbol-background")) != null)
        {
            o = readPaint(a, m);
            r.setValue(Rendition.SYMBOL_BACKGROUND, o);
        }
        if ((a = e.getAttributeValue("symbol-background-opacity")) != null)
        {
            r.setValue(Rendition.SYMBOL_BACKGROUND_OPACITY, Float.valueOf(a));
        }
        // Children supply the symbol content. A later child of the same kind sets the same
        // property again, and other children are ignored.
        Iterator i = e.getChildren().iterator();
        while (i.hasNext())
        {
            Element ce = (Element) i.next();
            String n = ce.getName();
            if (n.equals(IMAGE))
            {
                r.setValue(Rendition.SYMBOL_URL, ce.getAttribute("href").getValue());
            }
            else if (n.equals("text"))
            {
                String s = ce.getText();

                // Encoding newline for legacy systems incapable of
                // handling multiline labels.
                if (s.length() == 1 && s.charAt(0) == '\n' &&
                    ("sansserif".equals(fontFamily) || "mapinfo 3.0 compatible".equals(fontFamily)))
                    s = String.valueOf((char) NEWLINE);

                // For the two listed families, a lone newline is stored as the encoding character;
                // writeStyleProperties turns it back into a newline.
                r.setValue(Rendition.SYMBOL_STRING, s);
            }
            else if (n.equals(PATH))
            {
                // A path child carries its own style attributes, read recursively with the same
                // definition map, and its outline in d.
                RenditionImpl ri = new RenditionImpl();
                String pathString = ce.getAttributeValue("d");
                readStyleProperties(ce, ri, m);

                Shape s = createShape(pathString);
                r.setValue(Rendition.SYMBOL_SHAPE, new Rendition.SymbolShape(s, ri));
            }
        }

        if ((a = e.getAttributeValue("color-replacement-mode")) != null)
        {
            // none leaves the property unset, matching the writer, which emits nothing for NONE.
            if ("mapxtreme".equals(a))
                r.setValue(Rendition.COLOR_REPLACEMENT_MODE, Rendition.ColorReplacmentMode.MAPXTREME);
            else if (!"none".equals(a))
                throw new RuntimeException("Unknown color-replacement-mode attribute value: " + a);
        }
    }

    /**
     * Returns the Shape represented by an SVG path string representation.
     *
     * @param s The SVG path string.
     * @return The Shape represented by s
     */
    public static Shape createShape(String s)
    {
        // Expects tokens separated by single spaces, as createPath produces. Z closes the path;
        // any other token is taken as a command followed by two numbers, where M moves and every
        // other letter draws a line. "M 0.0 0.0 L 4.0 0.0 Z " gives a closed two-point path.
        StringTokenizer st = new StringTokenizer(s, " ");
        GeneralPath shape = new GeneralPath();

        while (st.hasMoreTokens())
        {
            String pathHint = st.nextToken();
            if (pathHint.equals("Z"))
            {
                shape.closePath();
            }
            else
            {
                float x = Float.parseFloat(st.nextToken());
                float y = Float.parseFloat(st.nextToken());
                if (pathHint.equals("M"))
                    shape.moveTo(x, y);
                else
                    shape.lineTo(x, y);
            }
        }

        return shape;
    }

    /**
     * Writes a pattern that uses a symbol built from the given rendition
     * into the defs element and returns the reference to the pattern.
     */
    private static final String writePattern(Rendition r, Element defsElement, Defs defs)
    {
        Element pattern = new Element("pattern");
        // Pattern ids share the pat counter with gradients, so a pattern and a gradient in the
        // same output get distinct ids such as pat1 and pat2.
        String patId = "pat" + defs.m_patternNumber++;
        pattern.setAttribute("id", patId);
        Element use = new Element("use");
        pattern.addContent(use);
        // The counter is already incremented, so nested patterns written while filling the symbol
        // get later numbers. The symbol definition is appended before this pattern element.
        String patRef = writeSymbolElement(r, defsElement, defs);
        use.setAttribute("href", patRef);

        defsElement.addContent(pattern);

        return "#" + patId;
    }

    /**
     * Appends the symbol to defs before filling it, so it comes before any definitions that its
     * own paints add, and returns "#symN" for use in an href.
     */
    private static final String writeSymbolElement(Rendition r, Element defsElement, Defs defs)
    {
        Element symbol = new Element("symbol");
        defsElement.addContent(symbol);

        String symbId = "sym" + defs.m_symbolNumber++;
        symbol.setAttribute("id", symbId);
        writeStyleProperties(r, symbol, defsElement, defs);

        return "#" + symbId;
    }

    /**
     * Each entry becomes a use child carrying its offset and an href to a new symbol definition;
     * equal renditions are written twice, not shared.
     */
    private static final String writeParallelLine(Rendition.ParallelLine[] parallelLines, Element defsElement, Defs defs)
    {
        Element parallel = new Element("parallel");
        defsElement.addContent(parallel);

        String parallelId = "parallel" + defs.m_parallelNumber++;
        parallel.setAttribute("id", parallelId);

        for (int i = 0; i < parallelLines.length; i++)
        {
            Rendition r = parallelLines[i].getRendition();
            float offset = parallelLines[i].getOffset();
            Element use = new Element("use");
            parallel.addContent(use);

            String refId = writeSymbolElement(r, defsElement, defs);
            use.setAttribute("href", refId);
            use.setAttribute("offset", String.valueOf(offset));
        }

        return "#" + parallelId;
    }

    /**
     * Each marker becomes a use child pointing at its own new symbol definition; the marker
     * element goes into defs before the symbols.
     */
    private static final String writeMarker(Rendition.Marker[] markers, Element defsElement, Defs defs)
    {
        Element marker = new Element("marker");
        defsElement.addContent(marker);

        String markId = "mark" + defs.m_markerNumber++;
        marker.setAttribute("id", markId);

        for (int i = 0; i < markers.length; i++)
        {
            Rendition r = markers[i].getRendition();
            Element use = new Element("use");
            marker.addContent(use);

            String refId = writeSymbolElement(r, defsElement, defs);
            use.setAttribute("href", refId);
        }

        return "#" + markId;
    }


    /**
     * On the first lookup of an id, the entry is the marker element, whose use children reference
     * symbols by href "#symN". The built array replaces the element in m, and the instanceof test
     * sends later lookups straight to that array.
     */
    private static final Rendition.Marker[] getMarker(String id, Map m) throws Exception
    {
        Object o = m.get(id);
        Rendition.Marker[] markers = null;
        if (!(o instanceof Rendition.Marker[]))
        {
            Element e = (Element) o;
            ArrayList al = new ArrayList(2);
            Iterator i = e.getChildren().iterator();
            while (i.hasNext())
            {
                Element ce = (Element) i.next();
                String refId = ce.getAttribute("href").getValue();
                // Skip hashtag.
                Rendition r = getSymbolElement(refId.substring(1), m);
                al.add(new Rendition.Marker(r));
            }

            markers = new Rendition.Marker[al.size()];
            markers = (Rendition.Marker[]) al.toArray(markers);
            m.put(id, markers);
        }
        else
            markers = (Rendition.Marker[]) o;
        return markers;
    }

    /**
     * Mirrors getMarker, but each use child also needs a float offset; getFloatValue throws a
     * checked DataConversionException for non-numeric text, which the caller wraps.
     */
    private static final Rendition.ParallelLine[] getParallelLine(String id, Map m) throws Exception
    {
        Object o = m.get(id);
        Rendition.ParallelLine[] parallels = null;
        if (!(o instanceof Rendition.ParallelLine[]))
        {
            Element e = (Element) o;
            ArrayList al = new ArrayList(2);
            Iterator i = e.getChildren().iterator();
            while (i.hasNext())
            {
                Element ce = (Element) i.next();
                float offset = ce.getAttribute("offset").getFloatValue();
                String refId = ce.getAttribute("href").getValue();
                // Skip hashtag.
                Rendition r = getSymbolElement(refId.substring(1), m);
                al.add(new Rendition.ParallelLine(offset, r));
            }

            parallels = new Rendition.ParallelLine[al.size()];
            parallels = (Rendition.ParallelLine[]) al.toArray(parallels);
            m.put(id, parallels);
        }
        else
            parallels = (Rendition.ParallelLine[]) o;
        return parallels;
    }


    /**
     * Parses a symbol definition with readStyleProperties on first use and stores the resulting
     * Rendition under the same id; later references get that same object.
     */
    private static final Rendition getSymbolElement(String id, Map m) throws Exception
    {
        Rendition r = null;
        Object o = m.get(id);

        // Already parsed symbols are cached in the map
        if (o instanceof Rendition)
        {
            r = (Rendition) o;
        }
        else
        {
            Element e = (Element) o;
            r = new RenditionImpl();
            readStyleProperties(e, r, m);
            m.put(id, r);
        }

        return r;
    }

    /**
     * Handle both pattern and gradients.
     */
    private static final Object getPattern(final String id, final Map map) throws Exception
    {
        Element e = (Element) map.get(id);
        if(e.getName().equals(LINEAR_GRADIENT))
        {
          // Starts from LinearGradient's defaults and overrides them attribute by attribute, the
          // reverse of the writer omitting coordinates equal to those defaults.
          DoublePoint start = LinearGradient.getDefaultStartPoint();
          DoublePoint end = LinearGradient.getDefaultEndPoint();
          SpreadMethod spreadMethod = SpreadMethod.PAD;
          String v;

          if ((v = e.getAttributeValue("x1")) != null)
            start.x = Double.parseDouble(v);
          if ((v = e.getAttributeValue("y1")) != null)
            start.y = Double.parseDouble(v);
          if ((v = e.getAttributeValue("x2")) != null)
            end.x = Double.parseDouble(v);
          if ((v = e.getAttributeValue("y2")) != null)
            end.y = Double.parseDouble(v);

          // parseSpreadMethod gives PAD when the attribute is absent, so the PAD set two lines
          // earlier is replaced whatever the attribute holds.
          spreadMethod = parseSpreadMethod(e);

          ArrayList stops = parseColorStops(e);

          return new LinearGradient(stops, spreadMethod, start, end);
        }
        else if(e.getName().equals(RADIAL_GRADIENT))
        {
          DoublePoint center = RadialGradient.getDefaultCenter();
          // 0.5 matches the radius that writeRadialGradient treats as default and omits.
          double radius = 0.5;
          SpreadMethod spreadMethod = SpreadMethod.PAD;
          String v;

          if ((v = e.getAttributeValue("cx")) != null)
            center.x = Double.parseDouble(v);
          if ((v = e.getAttributeValue("cy")) != null)
            center.y = Double.parseDouble(v);
          if ((v = e.getAttributeValue("r")) != null)
            radius = Double.parseDouble(v);

          spreadMethod = parseSpreadMethod(e);

          ArrayList stops = parseColorStops(e);

          return new RadialGradient(stops, spreadMethod, center, radius);
        }
        else
        {
          // The first child is the use element written by writePattern; its href without the
          // leading # names the symbol.
          e = ((Element)e.getChildren().get(0)); // underlying image/symbol
          return getSymbolElement(e.getAttribute("href").getValue().substring(1), map);
        }
    }

    /**
     * Rejects fewer than two stop children; each stop needs a numeric offset and a stop-color that
     * XMLUtils can parse, and stops keep document order.
     */
    private static ArrayList parseColorStops(final Element e) throws Exception
    {
    final List stops = e.getChildren("stop");
    final int stopCount = stops.size();
    if (stopCount < 2)
      throw new RuntimeException("Need at least two color stops");

    final ArrayList colorStops = new ArrayList(stopCount);
    for (final Iterator i = stops.iterator(); i.hasNext();)
    {
      final Element stopElement = (Element) i.next();
      final double offset = Double.parseDouble(stopElement.
        getAttributeValue("offset"));
      final Color stopColor = XMLUtils.createColor(stopElement.
        getAttributeValue("stop-color"));
      colorStops.add(new ColorStop(stopColor, offset));
    }
    return colorStops;
  }

  /**
   * A missing attribute and "pad" both mean PAD, matching setSpreadMethod, which writes nothing
   * for PAD; any other unknown word throws.
   */
  private static SpreadMethod parseSpreadMethod(final Element e)
  {
    final String v = e.getAttributeValue(SPREAD_METHOD);
    if (v == null || "pad".equals(v))
      return SpreadMethod.PAD;
    else if (SPREAD_METHOD_REFLECT.equals(v))
      return SpreadMethod.REFLECT;
    else if (SPREAD_METHOD_REPEAT.equals(v))
      return SpreadMethod.REPEAT;
    else
      throw new RuntimeException("Unknown spreadMethod attribute value: " + v);
  }

    // Returns an AWT color, a rendition or a gradient.
    private static final Object readPaint(String paintDesc, Map map) throws Exception
    {
        final Object result;
        Object o = null;
        // Values starting with url name a definition; anything else is parsed as a color string.
        if (paintDesc.startsWith("url"))
        {
            String id = decodeIDURL(paintDesc);
            o = getPattern(id, map);
            result = o;
        }
        else
        {
            Color c = XMLUtils.createColor(paintDesc);
            result = c;
        }
        return result;
    }

    /**
     * Takes the text between the first '(' and the last ')' and drops its first character, so
     * "url(#pat1)" gives "pat1".
     */
    private static final String decodeIDURL(String s)
    {
        int pos = s.indexOf('(');
        int endPos = s.lastIndexOf(')');
        // Skip IRI indicator.
        return s.substring(pos + 2, endPos);
    }

    /**
     * Points are written bare; other units get their abbreviation appended. decodeDistance reads a
     * missing suffix as points, so the round trip keeps the unit.
     */
    private static final String encodeDistanceAsString(Distance d)
    {
        String result = String.valueOf(d.getScalarValue());
        LinearUnit u = d.getLinearUnit();
        if (!u.equivalent(LinearUnit.point))
            result += u.getAbbreviation();

        return result;
    }

    /**
     * Splits at the last digit: trailing non-digits name the unit, looked up in lower case, and no
     * suffix means points, so "12" gives 12 points. Text with no digits leaves pos at zero, and
     * parseDouble of the empty prefix throws.
     */
    private static final Distance decodeDistance(String stringRep)
    {
        stringRep = stringRep.trim();
        int pos = stringRep.length();
        while (pos > 0 && !Character.isDigit(stringRep.charAt(pos - 1)))
            pos--;

        LinearUnit u; // abbreviation suppressed for point.
        if (pos == stringRep.length())
            u = LinearUnit.point;
        else
        {
            String uString = stringRep.substring(pos).toLowerCase();
            u = UnitFactory.createLinearUnit(uString);
            if (u == null)
                throw new RuntimeException("Unknown linear unit: " + uString);
        }

        return new Distance(Double.parseDouble(stringRep.substring(0, pos)), u);
    }

    /**
     * Picks the element kind from the runtime type. An unmodified NamedRendition is written as a
     * reference, and a modified one in full from its resolved rendition. A TABRendition becomes a
     * TAB style, and anything else a Style.
     */
    public static final Element createXmlElement(Rendition r)
    {
      Element result = null;
      if (r instanceof NamedRendition)
      {
        final NamedRendition nr = (NamedRendition) r;
        if (!nr.isDirty())
        result = createXmlElement(StyleType.NAMED_STYLE, nr);
        else
          // named style that may contain local modifications
            result = createXmlElement(
            StyleType.STYLE, nr.getResolvedRendition());
    }
      else if (r instanceof TABRendition)
      {
        result = createXmlElement(StyleType.TAB_STYLE, r);
    }
    else
      result = createXmlElement(StyleType.STYLE, r);

      return result;
    }

    /**
     * For TAB_STYLE, a clean TAB rendition is written directly; a dirty one switches to STYLE
     * using its converted rendition. Passing TAB_STYLE with a rendition that is not a TABRendition
     * fails at the cast. The NAMED_STYLE branch checks the original r, and a modified
     * NamedRendition is refused there.
     */
    private static final Element createXmlElement(final StyleType styleType, final Rendition r)
    {
        if (styleType == null)
            throw new IllegalArgumentException("styleType cannot be null.");
        if (r == null)
            throw new IllegalArgumentException("rendition cannot be null.");

        Element result = null;
        StyleType st = styleType;
        Rendition erendition = r;
        if (st == StyleType.TAB_STYLE)
        {
            TABRendition tr = (TABRendition) r;
            // dirty TAB renditions get converted into a Java rendition
          if (!tr.isDirty())
            result = createTabStyleElement(tr);
          else
        {
            erendition = tr.getRendition();
                st = StyleType.STYLE;
            }
        }
        // result is still null unless a clean TAB style was already written, so this chain handles
        // every other combination.
        if (result == null)
        {
          if (st == StyleType.RENDITION)
            result = createRenditionElement(erendition);
          else if (st == StyleType.STYLE)
            result = createStyleElement(erendition);
          else if (st == StyleType.NAMED_STYLE)
            if (r instanceof NamedRendition)
            if (!((NamedRendition) r).isDirty())
              result = createNamedStyleElement((NamedRendition) r);
            else
              throw new RuntimeException("Unable to save a modified NamedRendition as a NamedStyle.");
            else
              throw new RuntimeException("Unable to save a non-NamedRendition as a NamedStyle.");
          else if (st == StyleType.VERSIONED_STYLE)
            result = createVersionedStyleElement(erendition);
            else
            throw new IllegalArgumentException("Unable to convert Renditions to Style elements of type UNKNOWN.");
        }

        return result;
    }

    /**
     * Same choice as createXmlElement, except that TABRendition gets no separate branch and goes
     * down the STYLE path.
     */
    public static final String createXmlString(final Rendition r)
    {
    if (r == null)
      throw new IllegalArgumentException("rendition cannot be null.");

      String result = null;
      if (r instanceof NamedRendition)
      {
        final NamedRendition nr = (NamedRendition) r;
        if (!nr.isDirty())
        result = createXmlString(StyleType.NAMED_STYLE, nr);
        else
          // named style that may contain local modifications
            result = createXmlString(
            StyleType.STYLE, nr.getResolvedRendition());
    }
      else
        result = createXmlString(StyleType.STYLE, r);

      return result;
    }

    /**
     * Builds the element, then writes it through a writer with an empty indent and newlines off.
     * The Java charset name obtained below is used both to encode the bytes and to decode them
     * back into the returned string.
     */
    public static final String createXmlString(StyleType styleType, Rendition r)
    {
        if (styleType == null)
            throw new IllegalArgumentException("styleType cannot be null.");
        if (r == null)
            throw new IllegalArgumentException("rendition cannot be null.");

        Element rend = RenditionHandler.createXmlElement(styleType, r);
        try
        {
            String encoding = "UTF-8";
            String isoEnc = MIMEToJava.getJavaEncoding(encoding);
            ByteArrayOutputStream bOut = new ByteArrayOutputStream(1024);
            Writer w = new OutputStreamWriter(bOut, isoEnc);
            XMLOutputter xmlOutputter = new XMLOutputter("", false, encoding);

            xmlOutputter.output(rend, w);
            // OutputStreamWriter buffers, so without flush the byte buffer could miss the end of
            // the document.
            w.flush();
            return bOut.toString(isoEnc);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates a Map Protocol Rendition element.
     */
    private static final Element createRenditionElement(Rendition r)
    {
        // Rejects null and NamedRendition, since a named reference has no local properties to
        // write as a rendition.
        if (r == null)
            throw new IllegalArgumentException("null rend found but not expected.");

        if (r instanceof NamedRendition)
            throw new IllegalArgumentException("Cannot convert NamedRenditions to XML Renditions.");

        Element styleElement = new Element("style");
        // The rendition element also serves as the defs container, so definitions end up as
        // siblings of the style child, which is the layout fromRenditionElement reads back.
        final Element renditionElement =
               new Element("rendition").addContent(styleElement);

        // A fresh Defs per rendition element restarts every id counter at 1, so ids are unique
        // within one element tree.
        writeStyleProperties(r, styleElement, renditionElement, new Defs());

        return renditionElement;
    }

    /**
     * Produces Style, rendition, style nesting, the shape fromStyleElement expects.
     */
    public static final Element createStyleElement(final Rendition r)
    {
        return (new Element("Style").addContent(createRenditionElement(r)));
    }

    public static final Element createNamedStyleElement(final NamedRendition nr)
    {
    // Wraps the named-resource element built from the provider URL, path and name in a NamedStyle
    // element; createNamedRendition reads these values from its ResourceID child.
    final Element namedResourceElement = MapCommonElements.createNamedResource(
      nr.getProviderUrl(), nr.getPath(), nr.getName());
    return // <NamedStyle> <ResourceID> ...
      (new Element("NamedStyle").addContent(namedResourceElement));
    }

    /**
     * Creates a Versioned style based on the given rendition.
     */
  public static final Element createVersionedStyleElement(
    final Rendition rendition)
    {
    // The inner element comes from createXmlElement, so it is a Style, NamedStyle or TABStyle, the
    // three children createRenditionFromParent looks for; the version written is the newest one in
    // the accepted set.
    final Element styleElement = createXmlElement(rendition);

    final Element result = new Element("VersionedStyle");
    result.setAttribute("Version", CURRENT_MAP_STYLE_VERSION);
    result.addContent(styleElement);

    return result;
    }

    /**
     * Understands three child elements: Style, NamedStyle and TABStyle.
     */
  public static final Rendition createRenditionFromParent(
    final Element styleParentElement)
    {
    // Checks for Style first, then NamedStyle, then TABStyle, and uses the first kind found; only
    // the first child with that name is read.
    Verify.notNull(styleParentElement, "styleParentElement");

    Element xmlStyle;
    if ((xmlStyle = styleParentElement.getChild("Style")) == null)
    {
      if ((xmlStyle = styleParentElement.getChild("NamedStyle")) == null &&
        (xmlStyle = styleParentElement.getChild("TABStyle")) == null)
        throw new RuntimeException(
          "Cannot find style for element: "+styleParentElement.getName());
    }

    return createRendition(xmlStyle);
    }

  /**
   * Dispatches on the gradient's declared type and casts to match; a type other than LINEAR or
   * RADIAL throws.
   */
  private static String writeGradient(final Gradient g, final Element defs,
    final Defs defsHelper)
  {
    final Gradient.Type gradientType = g.getType();
    if (gradientType == Gradient.Type.LINEAR)
      return writeLinearGradient((LinearGradient) g, defs, defsHelper);
    else if (gradientType == Gradient.Type.RADIAL)
      return writeRadialGradient((RadialGradient) g, defs, defsHelper);
    else
      throw new RuntimeException("Unknown gradient: "+g.getType());
  }

  /**
   * @return string for use in url(..)
   */
  private static String writeRadialGradient(final RadialGradient g,
    final Element defs, final Defs defsHelper)
  {
    // Gradient ids use the shared pat counter. Attributes are written only when they differ from
    // the reader's defaults, using exact double equality, so 0.5000001 would still be written.
    final String gradientId = "pat" + (defsHelper.m_patternNumber++);
    final Element gradientElement = new Element(RADIAL_GRADIENT);
    gradientElement.setAttribute("id", gradientId);

    final DoublePoint defaultCenter = RadialGradient.getDefaultCenter();
    final DoublePoint center = g.getCenter();
    if (center.x != defaultCenter.x)
      gradientElement.setAttribute("cx", Double.toString(center.x));
    if (center.y != defaultCenter.y)
      gradientElement.setAttribute("cy", Double.toString(center.y));

    if (g.getRadius() != 0.5)
      gradientElement.setAttribute("r", Double.toString(g.getRadius()));

    setSpreadMethod(g.getSpreadMethod(), gradientElement);

    addColorStops(gradientElement, g);

    defs.addContent(gradientElement);

    return '#' + gradientId;
  }

  /**
   * @param svgDefs reference to svg defs element
   * @return string for use in url(..)
   */
  private static String writeLinearGradient(final LinearGradient g,
    final Element svgDefs, final Defs defsHelper)
  {
    // Same scheme as the radial writer, compared against defaults captured once when the class
    // loads.
    final String gradientId = "pat" + (defsHelper.m_patternNumber++);
    final Element gradientElement = new Element(LINEAR_GRADIENT);
    gradientElement.setAttribute("id", gradientId);

    DoublePoint p = g.getStartPoint();
    if (p.x != LINEAR_GRADIENT_DEFAULT_START_POINT.x)
      gradientElement.setAttribute("x1", Double.toString(p.x));
    if (p.y != LINEAR_GRADIENT_DEFAULT_START_POINT.y)
      gradientElement.setAttribute("y1", Double.toString(p.y));
    p = g.getEndPoint();
    if (p.x != LINEAR_GRADIENT_DEFAULT_END_POINT.x)
      gradientElement.setAttribute("x2", Double.toString(p.x));
    if (p.y != LINEAR_GRADIENT_DEFAULT_END_POINT.y)
      gradientElement.setAttribute("y2", Double.toString(p.y));

    setSpreadMethod(g.getSpreadMethod(), gradientElement);

    addColorStops(gradientElement, g);

    svgDefs.addContent(gradientElement);

    return '#' + gradientId;
  }

  /**
   * Writes stops in the gradient's list order as offset and CSS stop-color pairs, which
   * parseColorStops reads back in document order.
   */
  private static void addColorStops(final Element gradientElement,
    final AbstractGradient gradient)
  {
    for (final Iterator i = gradient.getColorStops().iterator(); i.hasNext();)
    {
      final ColorStop colorStop = (ColorStop) i.next();
      final Element stopElement = new Element("stop");
      stopElement.setAttribute("offset",
        Double.toString(colorStop.getOffset()));
      stopElement.setAttribute("stop-color", XMLUtils.createCssColor(
        colorStop.getColor(), false));
      gradientElement.addContent(stopElement);
    }
  }

  /**
   * PAD writes nothing because parseSpreadMethod reads a missing attribute as PAD; an unknown
   * method throws.
   */
  private static void setSpreadMethod(final SpreadMethod spreadMethod,
    final Element gradientElement)
  {
    if (spreadMethod == SpreadMethod.PAD)
      ; // use default
    else if (spreadMethod == SpreadMethod.REFLECT)
      gradientElement.setAttribute(SPREAD_METHOD, SPREAD_METHOD_REFLECT);
    else if (spreadMethod == SpreadMethod.REPEAT)
      gradientElement.setAttribute(SPREAD_METHOD, SPREAD_METHOD_REPEAT);
    else
      throw new RuntimeException("Unknown spread method: "+spreadMethod);
  }

  /**
   * @param p paint can be color, pattern, or gradient.
   * @param svgDefs reference to svg defs element
   */
  private static String createXmlPaint(final Object p, final Element svgDefs,
    final Defs defsHelper, final Rendition.Property property)
  {
    // property is used only in the error message; a Color becomes an inline color, while a
    // Rendition or a Gradient goes into the defs and is returned wrapped in url(...).
    if (p instanceof Color)
      return XMLUtils.createCssColor((Color) p, false);
    else if (p instanceof Rendition)
      return "url(" +
        writePattern((Rendition) p, svgDefs, defsHelper) +
        ")";
    else if (p instanceof Gradient)
      return "url(" +
        writeGradient((Gradient) p, svgDefs, defsHelper) +
        ")";
    else
      throw new RuntimeException("Illegal " + property +
        " property value: " + p);
  }

  /**
   * Id counters for one write, each starting at 1. Writers post-increment their counter, so ids
   * within one tree are unique per prefix, such as pat1, pat2 and sym1. Patterns and gradients
   * share m_patternNumber.
   */
  private static final class Defs
  {
    public int m_patternNumber = 1;
    public int m_markerNumber = 1;
    public int m_symbolNumber = 1;
    public int m_parallelNumber = 1;
  }

  /**
   * A set of fixed named constants compared by identity (==); the private constructor keeps
   * callers from creating more, and toString returns the constant's name.
   */
  public static final class StyleType
  {
    public static final StyleType UNKNOWN = new StyleType("UNKNOWN");
    public static final StyleType RENDITION = new StyleType("RENDITION");
    public static final StyleType STYLE = new StyleType("STYLE");
    public static final StyleType NAMED_STYLE = new StyleType("NAMED_STYLE");
    public static final StyleType VERSIONED_STYLE =
      new StyleType("VERSIONED_STYLE");
    public static final StyleType TAB_STYLE = new StyleType("TAB_STYLE");
    private String m_name;

    private StyleType(String name)
    {
      m_name = name;
    }

    public String toString()
    {
      return m_name;
    }
  }

  /**
   * Iterates the shape with flatness 1, so curves arrive as line segments and the default branch
   * is reached only by other segment types. Each segment is written as a letter plus, unless it
   * closes, its end point. A triangle moveTo(0,0), lineTo(4,0), lineTo(0,3), close gives "M 0.0
   * 0.0 L 4.0 0.0 L 0.0 3.0 Z ".
   */
  public static String createPath(final java.awt.Shape awtShape)
  {
    int type;
    final double[] points = new double[6];
    final StringBuffer pointStringBuffer = new StringBuffer();
    final PathIterator pi = awtShape.getPathIterator(null, 1);
    while (!pi.isDone())
    {
      type = pi.currentSegment(points);
      switch (type)
      {
        case PathIterator.SEG_CLOSE:
          pointStringBuffer.append("Z ");
          break;
        case PathIterator.SEG_LINETO:
          pointStringBuffer.append("L ");
          break;
        case PathIterator.SEG_MOVETO:
          pointStringBuffer.append("M ");
          break;
        default:
          throw new RuntimeException("Unknown PathIterator type: " + type);
      }
      if (type != PathIterator.SEG_CLOSE)
      {
        pointStringBuffer.append(points[0]);
        pointStringBuffer.append(' ');
        pointStringBuffer.append(points[1]);
        pointStringBuffer.append(' ');
      }

      pi.next();
    }

    return pointStringBuffer.toString();
  }

  /**
   * Null and black are left out because the TAB reader fills a missing color with black, so both
   * read back as black.
   */
  private static void applyColorAttribute(final Color color,
    final Element element, final String attributeName)
  {
    if (color != null && !color.equals(Color.BLACK))
      element.setAttribute(attributeName,
        XMLUtils.createCssColor(color, false));
  }

  /**
   * Omits values equal to the reader's defaults (pattern 2, width 1, black), so they read back the
   * same. A FontPen's flags are written as separate attributes set to true, and false flags are
   * left out.
   */
  public static final Element createTabStyleElement(final TABRendition tabRend)
  {
    final Element result = new Element("TABStyle");

    Element e;
    final Pen pen = tabRend.getPen();
    if (pen != null)
    {
      e = new Element("Pen");
      if (pen.getPattern() != 2)
        e.setAttribute("pattern", Integer.toString(pen.getPattern()));
      if (pen.getWidth() != 1)
        e.setAttribute("width", Float.toString(pen.getWidth()));
      applyColorAttribute(pen.getColor(), e, "color");
      result.addContent(e);
    }
    final Brush brush = tabRend.getBrush();
    if (brush != null)
    {
      e = new Element("Brush");
      if (brush.getPattern() != 2)
        e.setAttribute("pattern", Integer.toString(brush.getPattern()));
      applyColorAttribute(brush.getForegroundColor(), e, "foreground");
      applyColorAttribute(brush.getBackgroundColor(), e, "background");
      if (brush.isTransparentBackground())
        e.setAttribute("transparentBackground", "true");
      result.addContent(e);
    }
    final Font font = tabRend.getFont();
    if (font != null)
    {
      e = new Element("Font");
      e.setAttribute("name", font.getName());
      result.addContent(e);
    }
    final FontPen fontPen = tabRend.getFontPen();
    if (fontPen != null)
    {
      e = new Element("FontPen");
      e.setAttribute("character", Character.toString(fontPen.getChar()));
      e.setAttribute("size", Integer.toString(fontPen.getPointSize()));

      applyColorAttribute(fontPen.getForegroundColor(), e, "foreground");
      applyColorAttribute(fontPen.getBackgroundColor(), e, "background");
      if (fontPen.isBold())
        e.setAttribute("isBold", "true");
      if (fontPen.hasHalo())
        e.setAttribute("hasHalo", "true");
      if (fontPen.hasDropShadow())
        e.setAttribute("hasDropShadow", "true");
      if (fontPen.getBorder())
        e.setAttribute("hasBorder", "true");
      if (fontPen.getItalics())
        e.setAttribute("italics", "true");
      if (fontPen.getUnderline())
        e.setAttribute("underline", "true");
      if (fontPen.isAllCaps())
        e.setAttribute("allcaps", "true");
      if (fontPen.isDoubleSpace())
        e.setAttribute("expanded", "true");
      result.addContent(e);
    }

    return result;
  }

  /**
   * Reads Pen, Brush, Font, FontPen and Symbol children, in that order, into a style list. A
   * missing color becomes black, a missing pattern 2 and a missing width 1, matching what
   * createTabStyleElement leaves out. Any parse error is wrapped in RuntimeException.
   */
  private static Rendition createTABRendition(final Element styleOrTabStyleElement)
  {
    try
    {
      final Element root = styleOrTabStyleElement;

      final ArrayList arrayList = new ArrayList();
      Element e;
      if ((e = root.getChild("Pen")) != null)
      {
        String value;
        final int pattern;
        if ((value = e.getAttributeValue("pattern")) == null)
          pattern = 2;
        else
          pattern = Integer.parseInt(value);
        final float width;
        if ((value = e.getAttributeValue("width")) == null)
          width = 1;
        else
          width = Float.parseFloat(value);
        final Color color;
        if ((value = e.getAttributeValue("color")) == null)
          color = Color.BLACK;
        else
          color = XMLUtils.createColor(value);

        arrayList.add(new Pen(width, pattern, color));
      }
      if ((e = root.getChild("Brush")) != null)
      {
        String value;
        final short pattern;
        if ((value = e.getAttributeValue("pattern")) == null)
          pattern = 2;
        else
          pattern = Short.parseShort(value);
        final Color foreground;
        if ((value = e.getAttributeValue("foreground")) == null)
          foreground = Color.BLACK;
        else
          foreground = XMLUtils.createColor(value);
        final Color background;
        if ((value = e.getAttributeValue("background")) == null)
          background = Color.BLACK;
        else
          background = XMLUtils.createColor(value);
        final boolean transparentBackground;
        if ((value = e.getAttributeValue("transparentBackground")) == null)
          transparentBackground = false;
        else
          transparentBackground = Boolean.valueOf(value).booleanValue();
        arrayList.add(new Brush(foreground, background,
          transparentBackground, pattern));
        // A brush ends the style list; later entries are not read
        final Style[] style = new Style[arrayList.size()];
        return new TABRendition((Style[]) arrayList.toArray(style));
      }
      if ((e = root.getChild("Font")) != null)
      {
        arrayList.add(new Font(e.getAttributeValue("name")));
      }
      if ((e = root.getChild("FontPen")) != null)
      {
        final char chara;
        // The character attribute must be present and non-empty; only its first char is used.
        chara = e.getAttributeValue("character").charAt(0);
        final int size = Integer.parseInt(e.getAttributeValue("size"));
        final Color foreground;
        String value;
        if ((value = e.getAttributeValue("foreground")) == null)
          foreground = Color.BLACK;
        else
          foreground = XMLUtils.createColor(value);
        final Color background;
        if ((value = e.getAttributeValue("background")) == null)
          background = Color.BLACK;
        else
          background = XMLUtils.createColor(value);
        // Flags add up as bit values: bold 1, italics 2, underline 4, border 16 and drop shadow 32
        // in the low byte; halo 256, all caps 512 and expanded 1024 in the high byte.
        int propertiesDesc = 0;
        if ((value = e.getAttributeValue("isBold")) != null)
        {
          if (Boolean.valueOf(value).booleanValue())
            propertiesDesc += 1;
        }
        if ((value = e.getAttributeValue("hasHalo")) != null)
        {
          if (Boolean.valueOf(value).booleanValue())
            propertiesDesc += 256;
        }
        if ((value = e.getAttributeValue("hasDropShadow")) != null)
        {
          if (Boolean.valueOf(value).booleanValue())
          {
            propertiesDesc += 32;
          }
        }
        if ((value = e.getAttributeValue("hasBorder")) != null)
        {
          if (Boolean.valueOf(value).booleanValue())
          {
            propertiesDesc += 16;
          }
        }
        if ((value = e.getAttributeValue("italics")) != null)
        {
          if (Boolean.valueOf(value).booleanValue())
          {
            propertiesDesc += 2;
          }
        }
        if ((value = e.getAttributeValue("underline")) != null)
        {
          if (Boolean.valueOf(value).booleanValue())
          {
            propertiesDesc += 4;
          }
        }
        if ((value = e.getAttributeValue("allcaps")) != null)
        {
          if (Boolean.valueOf(value).booleanValue())
          {
            propertiesDesc += 512;
          }
        }
        if ((value = e.getAttributeValue("expanded")) != null)
        {
          if (Boolean.valueOf(value).booleanValue())
          {
            propertiesDesc += 1024;
          }
        }

        // The low byte is passed as it is; the high byte is masked and shifted right by 7, so halo
        // alone (256) becomes 2 and halo plus expanded (1280) becomes 10.
        arrayList.add(new FontPen(chara, size, propertiesDesc & 0xFF,
          (propertiesDesc & 0xFF00) >> 7, foreground, background));
        // A font pen ends the style list; a symbol is not read
        final Style[] style = new Style[arrayList.size()];
        return new TABRendition((Style[]) arrayList.toArray(style));
      }
      if ((e = root.getChild("Symbol")) != null)
      {

        // Read only when no Brush or FontPen child was found, since both of those return earlier.
        final char chara = e.getAttributeValue("character").charAt(0);
        final int size = Integer.parseInt(e.getAttributeValue("size"));
        final Color color;
        final String value;
        if ((value = e.getAttributeValue("color")) == null)
          color = Color.BLACK;
        else
          color = XMLUtils.createColor(value);

        arrayList.add(new Symbol(chara, size, color));
      }
      final Style[] style = new Style[arrayList.size()];
      return new TABRendition((Style[]) arrayList.toArray(style));
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Attribute values and element names shared by the reader and writer, so both sides compare and
   * emit the same strings.
   */
  private static final String NONE = "none";
  private static final String BEVEL = "bevel";
  private static final String MITER = "miter";
  private static final String ROUND = "round";
  private static final String BUTT = "butt";
  private static final String SQUARE = "square";
  private static final String BOX = "box";
  private static final String HALO = "halo";
  private static final String OUTLINE = "outline";
  private static final String FONT = "font";
  private static final String IMAGE = "image";
  private static final String SHAPE = "shape";
  private static final String PATH = "path";
  private static final String ITALIC = "italic";
  private static final String UNDERLINE = "underline";
  private static final String OVERLAY_IMAGE = "overlay-image";
  private static final String USE = "use";
  private static final String HREF = "href";
  private static final String ID = "id";
  private static final String LINEAR_GRADIENT = "linearGradient";
  private static final String RADIAL_GRADIENT = "radialGradient";
  private static final String SPREAD_METHOD_REFLECT = "reflect";
  private static final String SPREAD_METHOD_REPEAT = "repeat";
  private static final String SPREAD_METHOD = "spreadMethod";

  /**
   * Captured once when the class loads; the linear writer compares against these, while the radial
   * writer asks RadialGradient for its default on each call.
   */
  private static final DoublePoint LINEAR_GRADIENT_DEFAULT_START_POINT =
    LinearGradient.getDefaultStartPoint();
  private static final DoublePoint LINEAR_GRADIENT_DEFAULT_END_POINT =
    LinearGradient.getDefaultEndPoint();

  private static final String MI_XML_PROTOCOL_MAP_STYLE_4_5 =
    "MI_XML_Protocol_MapStyle_4_5";
  private static final String MI_XML_PROTOCOL_MAP_STYLE_4_7 =
    "MI_XML_Protocol_MapStyle_4_7";
  private static final String MI_XML_PROTOCOL_MAP_STYLE_4_7_1 =
    "MI_XML_Protocol_MapStyle_4_7_1";
  /**
   * The writer stamps this version on every VersionedStyle it creates; it is also one of the
   * accepted versions registered below.
   */
  private static final String CURRENT_MAP_STYLE_VERSION =
    MI_XML_PROTOCOL_MAP_STYLE_4_7_1;

  private static final HashSet m_styleVersions;
  /**
   * Character code 31, which encodes a single newline in symbol strings for the two listed font
   * families.
   */
  private static final int NEWLINE = 31;

  /**
   * Fills the accepted version set when the class loads, before any VersionedStyle can be read.
   */
  static
  {
    m_styleVersions = new HashSet(7);
    m_styleVersions.add(MI_XML_PROTOCOL_MAP_STYLE_4_5);
    m_styleVersions.add(MI_XML_PROTOCOL_MAP_STYLE_4_7);
    m_styleVersions.add(MI_XML_PROTOCOL_MAP_STYLE_4_7_1);
  }
}
