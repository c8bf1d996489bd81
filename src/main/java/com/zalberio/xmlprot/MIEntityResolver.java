package com.zalberio.xmlprot;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves the DTDs of the XML protocol (MI_XML_Protocol_*.dtd) without the network. A DTD is
 * looked up by its file name, the last segment of its system id, at the root of the class path.
 * Where a DTD is not shipped, a non-validating resolver gives an empty DTD so that the document
 * is read without it; a validating resolver refuses, since a document cannot be validated
 * against a DTD that is missing.
 */
public class MIEntityResolver implements EntityResolver
{
  private final boolean m_validating;

  /**
   * @param validating true if the parser this resolver serves validates; a DTD that is not on
   *        the class path is then an error instead of an empty DTD.
   */
  public MIEntityResolver(boolean validating)
  {
    m_validating = validating;
  }

  /**
   * @return true if this resolver serves a validating parser.
   */
  public boolean isValidating()
  {
    return m_validating;
  }

  public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
  {
    // A null system id gives "", which findName never finds.
    final String name = getFileName(systemId);
    final URL url = findName(name);
    if (url != null)
      return open(url);
    // Only reached when the DTD is not shipped. Validating against an empty DTD would reject every
    // element, so the build fails here instead.
    if (m_validating)
      throw new SAXException("Cannot validate: the DTD " + name
        + " is not on the class path (system id " + systemId + ").");
    return emptySource(systemId);
  }

  /**
   * Resolves an entity by its file name at the root of the class path.
   *
   * @param name the file name, without directories
   * @return a source reading the resource, or an empty source if the class path holds no such
   *         resource (the parser then reads nothing and never opens the name itself).
   * @throws IOException if the resource cannot be opened
   */
  public static InputSource resolveName(String name) throws IOException
  {
    final URL url = findName(name);
    return url == null ? emptySource(name) : open(url);
  }

  /**
   * Returns the last segment of a system id, after any '/' or '\' (so "file:/a/b/x.dtd" and
   * "x.dtd" both give "x.dtd").
   */
  static String getFileName(String systemId)
  {
    if (systemId == null)
      return "";
    // lastIndexOf gives -1 when a separator is absent, so "x.dtd" stays whole, and "C:\dtd\x.dtd"
    // gives "x.dtd".
    final int cut = Math.max(systemId.lastIndexOf('/'), systemId.lastIndexOf('\\'));
    return systemId.substring(cut + 1);
  }

  private static URL findName(String name)
  {
    if (name == null || name.length() == 0)
      return null;
    // The leading "/" starts the lookup at the class path root, not in this class's package.
    return MIEntityResolver.class.getResource("/" + name);
  }

  private static InputSource open(URL url) throws IOException
  {
    final InputStream in = url.openStream();
    final InputSource src = new InputSource(in);
    // The system id becomes the resource URL, so names the DTD refers to resolve next to the
    // resource.
    src.setSystemId(url.toExternalForm());
    return src;
  }

  private static InputSource emptySource(String systemId)
  {
    final InputSource src = new InputSource(new StringReader(""));
    // The system id that was asked for is kept, so parser messages still name that entity.
    src.setSystemId(systemId);
    return src;
  }
}
