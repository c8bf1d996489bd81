package com.zalberio.xmlprot;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;

/**
 * Maps the character encoding names used in XML declarations and MIME headers (IANA names such
 * as "UTF-8" or "ISO-8859-1") to the names Java's readers and writers take.
 */
public final class MIMEToJava
{
  private MIMEToJava()
  {
  }

  /**
   * Returns the Java name of an encoding given by its MIME (IANA) name or one of its aliases.
   * The lookup ignores case and surrounding blanks.
   *
   * @param mimeEncoding the MIME name, e.g. "UTF-8", "ISO-8859-1", "Shift_JIS"
   * @return the canonical Java name of that encoding; the given name itself, trimmed, when this
   *         Java runtime does not know it, so that the reader or writer it is handed to reports
   *         the unsupported encoding.
   * @throws IllegalArgumentException if mimeEncoding is null
   */
  public static String getJavaEncoding(String mimeEncoding)
  {
    if (mimeEncoding == null)
      throw new IllegalArgumentException("mimeEncoding cannot be null.");
    // Trimmed first, so " utf-8 " is found as "UTF-8". When the name is unknown, the trimmed name
    // is what comes back.
    final String name = mimeEncoding.trim();
    try
    {
      // isSupported throws IllegalCharsetNameException for a name with illegal characters, such as
      // a blank inside; forName is then never reached.
      if (Charset.isSupported(name))
        return Charset.forName(name).name();
    }
    catch (IllegalCharsetNameException e)
    {
      // not a legal name: handed back unchanged below
    }
    return name;
  }
}
