package com.zalberio.xmlprot;

import java.util.HashMap;
import java.util.Map;

/**
 * This class handles the versioning of server requests so that each server can register which
 * requests it knows, and the version range for each.  Services can simply use one instance of this class per service type
 * or an instance per registered servlet if different servlets handle different types of requests.
 */
public class RequestVersionHandler
{
  /**
   * Constructor for RequestVersionHandler.
   * @param maxSize - the initial capacity of the map of supported requests.
   */
  public RequestVersionHandler(int maxSize)
  {
    super();
    // Keys are the type header strings and values are VersionRange objects. Adding the same type
    // twice replaces its range.
    m_supportedRequests = new HashMap(maxSize);
  }

  /** Adds a supported request which consists of an interface name (e.g.,
   *  "TileRequest") and an integer version number (e.g., 410 for version 4.1.0).
   *
   *  @param reqType               the request type
   *  @param minimumSupportedVersion   the minimum version supported
   */
  public void addSupportedRequest(ProtocolRequestType reqType, int minimumSupportedVersion)
  {
    // The upper bound is always the type's current version. Only the lower bound is configurable.
    m_supportedRequests.put(reqType.getTypeHeader(),
                       new VersionRange(minimumSupportedVersion, reqType.getCurrentVersion())
    );
  }

  /**
   * Returns a map of the interface names and version numbers.
   * @return  a map of the interface names and version numbers
   */
  public Map getSupportedRequests()
  {
    // This is the live internal map, not a copy, so changes made by callers affect the support
    // checks.
    return m_supportedRequests;
  }

  /** Determines if the given request is supported by this RequestVersionHandler.  Returns true
   *  if it is and false otherwise.
   *  @param type       the request type
   *  @param reqVersion the version of the request
   */
  public boolean isRequestSupported(String type, String reqVersion)
  {
    boolean bRes = false;
    if (type != null && reqVersion != null)
    {
      VersionRange vr = (VersionRange)m_supportedRequests.get(type);
      if (vr != null)
      {
        // extractVersion throws NumberFormatException if reqVersion contains no digits.
        bRes = vr.inRange(extractVersion(reqVersion));
      }
    }
    return bRes;
  }

  /**
   * Form the request version header given a version number.
   *
   * @param base         the base string (e.g., getMapRequest)
   * @param version      the version no.  (e.g., 400)
   *
   * @return the version string (e.g., for above "getMapRequest_4_0")
   */
  public final static String appendVersion(String base, int version)
  {
    // The version must have at least three digits; a shorter one makes index negative and
    // substring throws.
    StringBuffer sb = new StringBuffer(base);
    String versionStr = Integer.toString(version);

    // Append the major version (all but the last two digits) ...
    int index = versionStr.length()-MINOR_VERSION_LENGTH;
    sb.append('_');
    sb.append(versionStr.substring(0, index));

    // The last two digits are the minor and revision versions ...
    char[] vers = versionStr.substring(index).toCharArray();

    sb.append('_');
    // For example, 410 gives _4_1, while 401 gives _4_0_1.
    sb.append(vers[0]);
    // The revision version is only appended if it is not zero ...
    if (vers[1] != '0')
    {
      sb.append('_');
      sb.append(vers[1]);
    }

    return sb.toString();
  }

  /*
   * Returns the version number specified in the MIME type.
   * If the MIME type was "getMapRequest_4_0_1", the return value will be 401.
   *
   * @param contentType  the MIME type
   *
   * @return int     The extracted version.
   *
   */
  public final static int extractVersion(String contentType)
  {
    char[] charArr = contentType.toCharArray();
    boolean bContainsDigit = false;
    int versionCnt = 0;

    // build up a digits-only StringBuffer
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < charArr.length; i++)
    {
      // All digits are concatenated, including any digits in the base name itself, which would
      // corrupt the result.
      if (Character.isDigit(charArr[i]))
      {
        bContainsDigit = true;
        sb.append(charArr[i]);
      }
      else if (bContainsDigit && charArr[i] == '_')
      {
        // Counts the underscores after the first digit. For example, X_4_0_1 has 2, while X_4_7
        // has 1.
        versionCnt++;
      }
    }
    int ver = Integer.parseInt(sb.toString());

    // A header without a revision, such as _4_7, yields 47, so multiplying by 10 gives 470 to
    // match the three-digit form.
    if (versionCnt == 1)
    {
      // No revision version specified.
      ver = ver * 10;
    }

    return ver;
  }

  /** A VersionRange is defined in terms of a min and max value for the
   *  version of the request.  This MUST BE DONE IN INTEGER FORM, for example
   *  a min of 110 and  max of 124, or min of 200 and max of 207.  The class
   *  simply makes the above range test easier.
   */
  private class VersionRange
  {
    private VersionRange(int min, int max)
    {
      super();
      this.m_min = min;
      this.m_max = max;
    }
    boolean inRange(int version)
    {
      // Both bounds are inclusive.
      return this.m_min <= version && version <= this.m_max;
    }
    public String toString()
    {
      return "[VersionRange: min=" + this.m_min + ", max=" + this.m_max + "]";
    }

    private int m_min;
    private int m_max;
  }

  // ========================== INSTANCE VARIABLES =========================
  private Map m_supportedRequests;

  // ========================== CONSTANTS =========================
  private static final int MINOR_VERSION_LENGTH = 2;
}
