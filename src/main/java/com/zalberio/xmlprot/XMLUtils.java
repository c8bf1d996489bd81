package com.zalberio.xmlprot;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * XML helpers shared by the protocol, the map definitions and the SVG output: SAX builders that
 * resolve the protocol DTDs locally, output of JDOM documents in a given encoding, and colours
 * to and from CSS colour strings.
 */
public final class XMLUtils
{
  /**
   * The encoding the toolkit writes its XML documents in unless told otherwise.
   */
  private static final String DEFAULT_XML_ENCODING = "UTF-8";

  /**
   * Indent of pretty printed output.
   */
  private static final String INDENT = "  ";

  /**
   * CSS colour keywords, lower case, to their RGB values.
   */
  private static final Map NAMED_COLORS = new HashMap();

  /**
   * The array alternates keyword and colour, so it must have an even length. Keys are lower case
   * because createColor lower-cases its input before the lookup.
   */
  static
  {
    final Object[] names = {
      "black", Color.black, "silver", new Color(0xC0C0C0), "gray", new Color(0x808080),
      "grey", new Color(0x808080), "white", Color.white, "maroon", new Color(0x800000),
      "red", Color.red, "purple", new Color(0x800080), "fuchsia", Color.magenta,
      "magenta", Color.magenta, "green", new Color(0x008000), "lime", Color.green,
      "olive", new Color(0x808000), "yellow", Color.yellow, "navy", new Color(0x000080),
      "blue", Color.blue, "teal", new Color(0x008080), "aqua", Color.cyan, "cyan", Color.cyan,
      "orange", new Color(0xFFA500)
    };
    for (int i = 0; i < names.length; i += 2)
      NAMED_COLORS.put(names[i], names[i + 1]);
  }

  private XMLUtils()
  {
  }

  /**
   * @return the encoding XML documents are written in by default ("UTF-8").
   */
  public static String getXmlEncoding()
  {
    return DEFAULT_XML_ENCODING;
  }

  /**
   * Creates a non-validating SAX builder; see {@link #createSAXBuilder(boolean)}.
   */
  public static SAXBuilder createSAXBuilder()
  {
    return createSAXBuilder(false);
  }

  /**
   * Creates a SAX builder whose entity resolver reads the protocol DTDs from the class path
   * ({@link MIEntityResolver}), so that building never goes to the network for a DTD.
   *
   * @param validate true to validate documents against their DTD
   */
  public static SAXBuilder createSAXBuilder(boolean validate)
  {
    // The same flag goes to the resolver, so a validating build fails on a DTD that is not shipped
    // instead of validating against an empty one.
    final SAXBuilder builder = new SAXBuilder(validate);
    builder.setEntityResolver(new MIEntityResolver(validate));
    return builder;
  }

  /**
   * Writes a document, without added formatting, in the default encoding. The stream is flushed,
   * not closed.
   */
  public static void output(Document doc, OutputStream out) throws IOException
  {
    output(doc, out, getXmlEncoding(), false);
  }

  /**
   * Writes a document, without added formatting, in the given encoding. The stream is flushed,
   * not closed.
   *
   * @param encoding the MIME name of the encoding, also written in the XML declaration
   */
  public static void output(Document doc, OutputStream out, String encoding) throws IOException
  {
    output(doc, out, encoding, false);
  }

  /**
   * Writes a document in the given encoding. The stream is flushed, not closed.
   *
   * @param encoding the MIME name of the encoding, also written in the XML declaration
   * @param prettyPrint true to put each element on its own line, indented
   */
  public static void output(Document doc, OutputStream out, String encoding, boolean prettyPrint)
    throws IOException
  {
    output(doc, out, createOutputter(prettyPrint), encoding);
  }

  /**
   * Writes a document with the formatting of the given outputter, in the given encoding. The
   * outputter itself is left unchanged. The stream is flushed, not closed.
   *
   * @param encoding the MIME name of the encoding, also written in the XML declaration
   */
  public static void output(Document doc, OutputStream out, XMLOutputter outputter, String encoding)
    throws IOException
  {
    if (encoding == null)
      throw new IllegalArgumentException("encoding cannot be null.");
    // A clone keeps the formatting (jdom b9's copy constructor loses it); the encoding set on it
    // is a field of its own, so the given outputter is left as it was.
    final XMLOutputter xmlOut = (XMLOutputter) outputter.clone();
    xmlOut.setEncoding(encoding);
    // The declaration takes the MIME name while the writer needs the Java name. Both come from one
    // argument, so the bytes match the declaration.
    final Writer w = new OutputStreamWriter(out, MIMEToJava.getJavaEncoding(encoding));
    xmlOut.output(doc, w);
    // Flushed but not closed, since closing the writer would close the caller's stream.
    w.flush();
  }

  /**
   * Returns a document as a string, without added formatting, declaring the default encoding.
   */
  public static String outputString(Document doc) throws IOException
  {
    return outputString(doc, getXmlEncoding());
  }

  /**
   * Returns a document as a string, without added formatting, whose XML declaration names the
   * given encoding (the encoding the string is to be stored in).
   */
  public static String outputString(Document doc, String encoding) throws IOException
  {
    if (encoding == null)
      throw new IllegalArgumentException("encoding cannot be null.");
    final XMLOutputter xmlOut = createOutputter(false);
    // The string has no encoding of its own; the declaration only names the one the caller will
    // store it in.
    xmlOut.setEncoding(encoding);
    return xmlOut.outputString(doc);
  }

  /**
   * Returns an element and its content as a string, without added formatting.
   */
  public static String outputString(Element element) throws IOException
  {
    return outputString(element, false);
  }

  /**
   * Returns an element and its content as a string.
   *
   * @param prettyPrint true to put each element on its own line, indented; the blanks around
   *        text are then trimmed, so that whitespace read from an indented file does not add up.
   */
  public static String outputString(Element element, boolean prettyPrint) throws IOException
  {
    final XMLOutputter xmlOut = createOutputter(prettyPrint);
    if (prettyPrint)
      xmlOut.setTextTrim(true);
    return xmlOut.outputString(element);
  }

  /**
   * Returns a new list holding the same elements as the given (live) list of children, so that
   * the copy can be sorted or changed without touching the parent element.
   */
  public static List copyChildren(List children)
  {
    return new ArrayList(children);
  }

  /**
   * Parses a CSS colour: "#rgb", "#rrggbb", "rgb(r,g,b)" with numbers 0-255 or percentages,
   * "rgba(r,g,b,a)" with alpha 0-1, or a colour keyword such as "red" (case ignored). Values
   * out of range are clamped, as CSS does.
   *
   * @throws IllegalArgumentException if the string is null or no such colour
   */
  public static Color createColor(String css)
  {
    if (css == null)
      throw new IllegalArgumentException("color string cannot be null.");
    // Lower-casing lets "#FFF", "RGB(...)" and "Red" match the lower-case prefixes and keys below.
    final String s = css.trim().toLowerCase();
    try
    {
      if (s.startsWith("#"))
      {
        final String hex = s.substring(1);
        if (hex.length() == 6)
          return new Color(Integer.parseInt(hex, 16));
        if (hex.length() == 3)
        {
          final int r = Integer.parseInt(hex.substring(0, 1), 16);
          final int g = Integer.parseInt(hex.substring(1, 2), 16);
          final int b = Integer.parseInt(hex.substring(2, 3), 16);
          // Each shorthand digit is doubled: 0xf * 17 = 255 = 0xff, so "#f80" gives 255, 136, 0.
          return new Color(r * 17, g * 17, b * 17);
        }
      }
      else if (s.endsWith(")") && (s.startsWith("rgb(") || s.startsWith("rgba(")))
      {
        final boolean hasAlpha = s.startsWith("rgba(");
        final String[] parts = s.substring(s.indexOf('(') + 1, s.length() - 1).split(",");
        if (parts.length == (hasAlpha ? 4 : 3))
        {
          final int r = parseComponent(parts[0]);
          final int g = parseComponent(parts[1]);
          final int b = parseComponent(parts[2]);
          if (!hasAlpha)
            return new Color(r, g, b);
          final double a = Double.parseDouble(parts[3].trim());
          // Alpha 0.5 gives round(127.5) = 128; values outside 0-1 are clamped first.
          return new Color(r, g, b, (int) Math.round(clamp(a, 0, 1) * 255));
        }
      }
      else
      {
        final Color named = (Color) NAMED_COLORS.get(s);
        if (named != null)
          return named;
      }
    }
    catch (NumberFormatException e)
    {
      // A malformed number in any form ends in the same exception as an unknown string.
      throw new IllegalArgumentException("Invalid color: " + css);
    }
    // Reached by a "#" form of another length, an rgb form with the wrong number of parts, or an
    // unknown keyword.
    throw new IllegalArgumentException("Invalid color: " + css);
  }

  /**
   * Writes a colour as a CSS colour string; its alpha is not written (the protocol keeps
   * opacity in attributes of its own).
   *
   * @param c the colour
   * @param rgbFunction true for the functional form "rgb(r,g,b)", false for "#rrggbb"
   * @throws IllegalArgumentException if c is null
   */
  public static String createCssColor(Color c, boolean rgbFunction)
  {
    if (c == null)
      throw new IllegalArgumentException("color cannot be null.");
    if (rgbFunction)
      return "rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")";
    // The mask drops alpha. toHexString writes no leading zeros, so pure blue gives "ff", padded
    // below to "#0000ff"; hex letters come out lower case.
    final String hex = Integer.toHexString(c.getRGB() & 0xFFFFFF);
    final StringBuffer sb = new StringBuffer(7).append('#');
    for (int i = hex.length(); i < 6; i++)
      sb.append('0');
    return sb.append(hex).toString();
  }

  private static int parseComponent(String part)
  {
    final String p = part.trim();
    if (p.endsWith("%"))
      return (int) Math.round(clamp(Double.parseDouble(p.substring(0, p.length() - 1)), 0, 100) * 255 / 100);
    // Plain numbers are clamped and rounded, so "300" gives 255, "-5" gives 0 and "12.5" gives 13.
    return (int) Math.round(clamp(Double.parseDouble(p), 0, 255));
  }

  private static double clamp(double v, double min, double max)
  {
    return v < min ? min : (v > max ? max : v);
  }

  private static XMLOutputter createOutputter(boolean prettyPrint)
  {
    // The pretty form indents by two spaces and starts each element on a new line. The plain form
    // adds no whitespace.
    return prettyPrint ? new XMLOutputter(INDENT, true) : new XMLOutputter();
  }
}
