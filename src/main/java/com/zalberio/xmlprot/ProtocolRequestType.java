package com.zalberio.xmlprot;

import org.jdom.DocType;

/**
 * An enumeration of the requests types in the MapXtreme toolkit.
 */
public class ProtocolRequestType
{
    /**
     * Creates a ProtocolRequestType object.
     *
     * @param type            the type of the request (e.g., MapImageRequest).
     *                        This will generally be the name of the top-level
     *                        element in the XML request doc.
     * @param versionBase     the base/header string for the version which will be
     *                        appended to in order to form the MIME type (e.g., MyRequest).
     * @param curVersion      the current version (e.g., 420)
     *
     */
    private ProtocolRequestType(String type,
                                String versionBase,
                                int    curVersion)
    {
      // Leaves the response and fault response types null, so outputResponseDoc would send null
      // headers for these types.
      this(type, versionBase, curVersion, null, null);
    }

    /**
     * Creates a ProtocolRequestType object.
     *
     * @param type            the type of the request (e.g., MapImageRequest).
     *                        This will generally be the name of the top-level
     *                        element in the XML request doc.
     * @param versionBase     the base/header string for the version which will be
     *                        appended to in order to form the MIME type (e.g., MyRequest).
     * @param curVersion      the current version (e.g., 420)
     * @param respType        the type of the response (e.g., MapImageResponse).
     *                        This will generally be the name of the top-level
     *                        element in the XML response doc. Can be null.
     * @param faultRespType   the type of the fault response (e.g., MapImageFaultResponse).
     *                        This will generally be the name of the top-level
     *                        element in the XML response doc. Can be null.
     *
     */
    private ProtocolRequestType(String type,
                                String versionBase,
                                int    curVersion,
                                String respType,
                                String faultRespType)
    {
        this.m_type = type;
        this.m_versionBase = versionBase;
        this.m_curVersion = curVersion;
        this.m_respType = respType;
        this.m_faultRespType = faultRespType;

        // Create current version header based on base and current version number
        this.m_curVersionHeader = RequestVersionHandler.appendVersion(this.m_versionBase, this.m_curVersion);
        // Create current DTD name from the current version header
        this.m_curDTD = this.m_curVersionHeader + ".dtd";
        // Create Request DocType and Response DocType using the current DTD
        this.m_reqDocType = new DocType("RequestEnvelope", this.m_curDTD);
        // These DocTypes are built once and shared by every caller, which is why the getters hand
        // out clones.
        this.m_respDocType = new DocType("ResponseEnvelope", this.m_curDTD);
    }

    /**
     * Returns the type of the request (e.g., MapImageRequest).
     *
     * @return the type of the request
     */
    public String getTypeHeader()
    {
      return this.m_type;
    }

    /**
     * Returns the current version specification for the request.
     *
     * @return the current version
     */
    public int getCurrentVersion()
    {
      return this.m_curVersion;
    }

    /**
     * Returns the version header for the current version to be used in an HTTP Content-Type.
     *
     * @return the version header for the current version
     */
    public String getCurrentVersionHeader()
    {
      return this.m_curVersionHeader;
    }

    /**
     * Returns version header for the given version.  For example,
     * if the rootHeader is "getHTMLImage", and the request version is 400
     * the MIME type appended to will be getHTMLImage_4_0.
     *
     * @param requestVersion the request version
     * @return    the MIME type appended to with the request version
     */
    public String getVersionHeader(int requestVersion)
    {
      // Uses the same format as the current header. For example, 400 gives base_4_0, since a zero
      // revision is dropped.
      return RequestVersionHandler.appendVersion(this.m_versionBase, requestVersion);
    }

    /**
     * Returns the base header for the request.
     *
     * @return the base header
     */
    public String getVersionBase()
    {
      return this.m_versionBase;
    }

    /**
     * Returns the DTD for the current request version.
     *
     * @return the DTD for the current request version
     */
    public String getCurrentDTD()
    {
      return this.m_curDTD;
    }

    /**
     * Returns the DTD for the given request version.
     *
     * @param requestVersion the request version
     * @return the DTD for the request given by the version
     */
    public String getDTD(int requestVersion)
    {
      // Built without caching, and in the same way as m_curDTD. For example, version 471 gives
      // base_4_7_1.dtd.
      String hdr = RequestVersionHandler.appendVersion(this.m_versionBase, requestVersion);
      return hdr + ".dtd";
    }

    /**
     * Returns the response XML type for the request.
     *
     * @return the response XML type for the request
     */
    public String getResponseTypeHeader()
    {
      return this.m_respType;
    }

    /**
     * Returns the fault response XML type for the request.
     *
     * @return the fault response XML type for the request
     */
    public String getFaultResponseTypeHeader()
    {
      return this.m_faultRespType;
    }

    /**
     * Returns the request DocType containing the system id.
     *
     * @return the request DocType
     */
    public DocType getRequestDocType()
    {
      // A clone is returned so that callers who attach it to a document, or change it, do not
      // alter the shared instance.
      return (DocType)this.m_reqDocType.clone();
    }

    /**
     * Returns the response DocType containing the system id.
     *
     * @return the response DocType
     */
    public DocType getResponseDocType()
    {
      return (DocType)this.m_respDocType.clone();
    }

// ========================== CONSTANTS =========================

    // Latest version out we have any supported requests for
    private static final int CURRENT_MAP_REQUEST_VERSION = 471;

    // The actual ProtocolRequestType static members:
    public static final ProtocolRequestType attributeStatistics =
        new ProtocolRequestType("AttributeStatisticsRequest",
                                "MI_XML_Protocol_MapMetadata",
                                 CURRENT_MAP_REQUEST_VERSION,
                                 "AttributeStatisticsResponse",
                                 "AttributeStatisticsFaultResponse");

    /**
     * Version 100 forms the header with the suffix _1_0. There is no response or fault type, so
     * those getters return null.
     */
    public static final ProtocolRequestType coordTransform =
        new ProtocolRequestType("CRSTransformRequest",
                                "MI_XML_Protocol_CommonCRSTransformRequest",
                                 100);

    /**
     * Several types below share a version base, and therefore a DTD, while keeping distinct
     * request and response names.
     */
    public static final ProtocolRequestType mapImage =
        new ProtocolRequestType("MapImageRequest",
                                "MI_XML_Protocol_MapImageRequest",
                                CURRENT_MAP_REQUEST_VERSION,
                                "MapImageResponse",
                                "MapImageFaultResponse");

    /**
     * Has no response types, so it is not meant for outputResponseDoc.
     */
    public static final ProtocolRequestType mapCommonElements =
        new ProtocolRequestType("MapCommonElements",
                                "MI_XML_Protocol_MapCommonElements",
                                CURRENT_MAP_REQUEST_VERSION);

    public static final ProtocolRequestType mapPersistence =
        new ProtocolRequestType("MapPersistence",
                                "MI_XML_Protocol_MapPersistence",
                                CURRENT_MAP_REQUEST_VERSION);

    public static final ProtocolRequestType mapVector =
        new ProtocolRequestType("MapVectorRequest",
                                "MI_XML_Protocol_MapVectorRequest",
                                CURRENT_MAP_REQUEST_VERSION,
                                "MapVectorResponse",
                                "MapVectorFaultResponse");

    /**
     * Edit and fetch share the base header and the fault response name. Only the request and
     * normal response names differ.
     */
    public static final ProtocolRequestType namedResourceEdit =
        new ProtocolRequestType("NamedResourceEditRequest",
                                "MI_XML_Protocol_MapNamedResourceRequest",
                                CURRENT_MAP_REQUEST_VERSION,
                                "NamedResourceEditResponse",
                                "NamedResourceFaultResponse");

    public static final ProtocolRequestType namedResourceFetch =
        new ProtocolRequestType("NamedResourceFetchRequest",
                                "MI_XML_Protocol_MapNamedResourceRequest",
                                CURRENT_MAP_REQUEST_VERSION,
                                "NamedResourceFetchResponse",
                                "NamedResourceFaultResponse");

    public static final ProtocolRequestType resourceContextEdit =
        new ProtocolRequestType("ResourceContextEditRequest",
                                "MI_XML_Protocol_MapNamedResourceRequest",
                                CURRENT_MAP_REQUEST_VERSION,
                                "ResourceContextEditResponse",
                                "ResourceContextFaultResponse");

    public static final ProtocolRequestType resourceContextFetch =
        new ProtocolRequestType("ResourceContextFetchRequest",
                                "MI_XML_Protocol_MapNamedResourceRequest",
                                CURRENT_MAP_REQUEST_VERSION,
                                "ResourceContextFetchResponse",
                                "ResourceContextFaultResponse");

    /**
     * The type header is the key used in RequestVersionHandler, so two types must not share one.
     */
    public static final ProtocolRequestType serverCapabilities =
        new ProtocolRequestType("ServerCapabilitiesRequest",
                                "MI_XML_Protocol_ServerCapabilitiesRequest",
                                CURRENT_MAP_REQUEST_VERSION,
                                "ServerCapabilitiesResponse",
                                "ServerCapabilitiesFaultResponse");

    public static final ProtocolRequestType clearCache =
        new ProtocolRequestType("ClearCacheRequest",
                                "MI_XML_Protocol_ClearCacheRequest",
                                CURRENT_MAP_REQUEST_VERSION,
                                "ClearCacheResponse",
                                "ClearCacheFaultResponse");

    public static final ProtocolRequestType tableInfo =
        new ProtocolRequestType("TableInfoRequest",
                                "MI_XML_Protocol_MapMetadata",
                                CURRENT_MAP_REQUEST_VERSION,
                                "TableInfoResponse",
                                "TableInfoFaultResponse");

// ========================== INSTANCE VARIABLES =========================
    private String m_type,
                   m_versionBase,
                   m_curVersionHeader,
                   m_curDTD,
                   m_respType,
                   m_faultRespType;
    /**
     * Must have at least three digits for appendVersion to work.
     */
    private int m_curVersion;
    private DocType m_reqDocType, m_respDocType;
}
