package com.zalberio.xmlprot;

import com.zalberio.mapj.MXJLog;
import com.zalberio.util.servlet.ServletConnection;
import com.zalberio.xmlprot.mxtj.JDOMComposer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;

public final class ProtocolUtils
{
  //private constructor
  private ProtocolUtils()
  {
  }

  /**
   * Outputs an XML response document to an HttpServletResponse.
   * @param res         the HttpServletResponse
   * @param composer    the JDOMComposer
   * @param reqType     the ProtocolRequestType of the request
   * @param transId     the transaction id
   * @param encoding    Encoding of the output stream.
   * @param bFault      is as fault response
   */
  public final static void outputResponseDoc(HttpServletResponse res,
                                             JDOMComposer composer,
                                             ProtocolRequestType reqType,
                                             String transId,
                                             String encoding,
                                             boolean bFault) throws ServletException
  {
    // The content type is always text/xml. The specific response type and version go in the custom
    // headers below.
    res.setContentType(ProtocolUtils.TEXT_XML_MIME_TYPE);
    String respType, verHdr;
    if (bFault)
    {
      // Either header may be null when the request type was built without response names.
      respType = reqType.getFaultResponseTypeHeader();
    }
    else
    {
      respType = reqType.getResponseTypeHeader();
    }
    verHdr = reqType.getCurrentVersionHeader();
    // Headers must be set before the output stream is obtained and written, or the response may
    // already be committed.
    res.setHeader("MI_XMLProtocolResponse", respType);
    res.setHeader("MI_XMLProtocolVersion", verHdr);
    if (transId != null)
    {
      res.setHeader("MI_XMLProtocolTransactionId", transId);
    }

    MXJLog.getLog().info("Response type, version, id: " + respType + ", " + verHdr + ", " + transId);
    // Send the content.
    OutputStream os = null;
    // The encoding given to the composer should match the one the client expects; the content type
    // carries no charset.
    try
    {
      os = res.getOutputStream();
      composer.toStream(os, encoding);
      os.flush();
    }
    catch (Exception e)
    {
      MXJLog.getLog().fatal("Error sending response.", e);
      throw new ServletException(e);
    }
    finally
    {
      if (os != null)
      {
        try
        {
          // Failures on close are ignored so that they do not mask the earlier outcome.
          os.close();
        }
        catch (IOException ioe)
        {
        }
      }
    }
  }

  /** Checks the given ServletConnection to see if it represents a response
   *  document that contains a fault.  If there is a fault, then one is
   *  returned.  Otherwise, null is returned.
   */
  public final static FaultResponse checkForFaultResponse(ServletConnection connection)
  {
    FaultResponse retFR = null;
    String respType = connection.getHeaderField("MI_XMLProtocolResponse");
    // Any header value containing "Fault" counts as a fault. If the header is missing, respType is
    // null and the response is treated as not a fault.
    int ind = (respType == null) ? -1 : respType.indexOf("Fault");
    if (ind != -1)
    {
      InputStream is = null;
      try
      {
        is = connection.getInputStream();
        // Parsing is done without validation, so no DTD is needed to read the fault.
        Document doc = XMLUtils.createSAXBuilder(false).build(is);

        retFR = new FaultResponse(doc.getRootElement());
      }
      catch (Exception e)
      {
        MXJLog.getLog().fatal("Error reading response.", e);
        // Read or parse failures are rethrown unchecked, so callers never receive null for a fault
        // that was signalled.
        throw new RuntimeException(e);
      }
      finally
      {
        if (is != null)
        {
          try
          {
            is.close();
          }
          catch (IOException ioe)
          {
            // do nothing
          }
        }
      }
    }
    // Returns null when the response is not a fault; the stream is then left unread for the
    // caller.
    return retFR;
  }

  // Constants
  protected static final String TEXT_XML_MIME_TYPE = "text/xml";

}
