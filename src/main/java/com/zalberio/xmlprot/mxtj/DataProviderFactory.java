package com.zalberio.xmlprot.mxtj;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.theme.ThemeDataProvider;
import com.zalberio.mapj.MXJLog;
import com.zalberio.mapxtreme.client.MapXtremeDataProvider;
import com.zalberio.util.SystemUtil;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.DataProviderMapper;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandlerImpl;

import java.net.InetAddress;
import java.net.URL;

import org.jdom.Element;

/**
 *
 * Utility for creating DataProvider(s) from XML.
 *
 */
public final class DataProviderFactory
{
  /**
   * In a connection Url, the protocol runs up to the first ':'. An optional "remote=" value runs
   * up to the next '&' or to the end of the string.
   */
  private static final String REMOTE_URL = "remote=";
  private static final char PROTOCOL_SEP = ':';
  private static final char SEPARATOR = '&';
  private static final int REMOTE_URL_LEN = REMOTE_URL.length();
  private static final String ALLOW_RESOLUTION_PROPERTY =
    "com.zalberio.mapxtreme.resolve_to_local_data_access";
  private static final String LOCAL_HOST = "127.0.0.1";

  private static boolean m_bAllowResolutionToLocalDataAccess = false;
  private static InetAddress m_actualServerAddress = null;
  private static InetAddress m_localHostAddress = null;

  /**
   * Resolution starts from the system property but is switched off if either local address cannot
   * be looked up.
   */
  static
  {
    m_bAllowResolutionToLocalDataAccess = SystemUtil.getSystemProperty(ALLOW_RESOLUTION_PROPERTY, false);

    try
    {
       m_actualServerAddress = InetAddress.getLocalHost();
       m_localHostAddress = InetAddress.getByName(LOCAL_HOST);
    }
    catch (Throwable ignore)
    {
      m_bAllowResolutionToLocalDataAccess = false;
      MXJLog.getLog().warn("Resolution to local data access is not possible.", ignore);
    }
  }

  /**
   * @param root_el is either TiledMapLayer, PointMapLayer, or NamedMapLayer
   */
  public static final DataProvider create( Element root_el, String dsm ) throws Exception
   {
     DataProvider dp = null;

     // A NamedMapLayer is replaced by the layer its ResourceID resolves to before anything else is
     // read.
     Element lay_el = root_el.getChild( "NamedMapLayer" );

     if( lay_el != null )
     {
        // resolve named map layer
        root_el = Utils.resolveNamedResource( lay_el.getChild( "ResourceID" ) );
     }

     Element afs_el = root_el.getChild( "AnnLayer" );

     // Annotation layers are built in-process and skip connection and remote handling entirely.
     if ( afs_el != null )
     {  // is Annotation
       dp = AnnotationUtil.createAnnotationDp( root_el, dsm ) ;
       return wrapWithThemeDataProvider( dp, root_el );
    }

     Element conn_el = root_el.getChild( "Connection" );

     // check if user wants to resolve a data provider to local access
     String sRemoteUrl = DataProviderFactory.parseConnectionUrl(conn_el);
     // If the Url has no "remote=" part, the provider is built locally.
     boolean useRemote = (sRemoteUrl != null);

     URL remoteUrl;
     InetAddress[] addressList;

     try
     {
       // Every address the remote host resolves to is compared with this machine's address and
       // with loopback. On a match the remote part is stripped from the connection and the
       // provider is built locally. Addresses left null by the static block never match.
       if ((sRemoteUrl != null) && m_bAllowResolutionToLocalDataAccess)
       {
           // this section is executed only when we are to resolve
           // remote access to existing local data providers on server
           // Fetch a list of addresses associated with the provided url
           remoteUrl = new URL(sRemoteUrl);
           addressList = InetAddress.getAllByName(remoteUrl.getHost());

           // Compare the array on local host address against each of the addresses
           // associated with the provided url.
           // If one of the matches then resolve to local access.
           for ( int addrIdx = 0; addrIdx < addressList.length; addrIdx++ )
           {
             if ((m_actualServerAddress != null && m_actualServerAddress.equals(addressList[addrIdx])) ||
                 (m_localHostAddress    != null && m_localHostAddress.equals(addressList[addrIdx])))
             {
               useRemote = false;
               LayerXMLHandlerImpl.stripOffRemoteUrl( conn_el );
               break;
             }
           }
        }  // End of the local resolution block
      }
    catch( Throwable exc )
    {  // doesn't matter what happened, use remote ...
        // A malformed URL or an unknown host keeps the connection remote.
        useRemote = true;
      }

      // Remote providers get the whole layer element and are not theme-wrapped here; local ones
      // are.
      if ( useRemote )
      {
        String proto = getProtocol( conn_el );

        LayerXMLHandler handler = DataProviderMapper.getLayerXMLHandler( proto );

        dp = new MapXtremeDataProvider( root_el, sRemoteUrl, handler );
      }
      else
        dp = wrapWithThemeDataProvider( DataProviderFactory.create( getProtocol( conn_el ), conn_el ), root_el );

      return dp;
    }

  public static final LayerXMLHandler getHandler( Element root_el ) throws Exception
  {
    // assume root_el is a connection element
    return DataProviderMapper.getLayerXMLHandler( getProtocol( root_el ) );
  }

  private static final DataProvider create( String proto, Element conn_el ) throws Exception
   {
     // assume conn_el is a Connection element
     LayerXMLHandler handler = DataProviderMapper.getLayerXMLHandler( proto );
     return handler.createDataProvider( conn_el );
   }


  protected static final String getProtocol( Element conn_el )
  {
      String sUrl = conn_el.getChildText( "Url" );
      // The Url must contain ':'. For "p:x&y" the protocol is "p".
      return sUrl.substring( 0, sUrl.indexOf( PROTOCOL_SEP ) );
  }

  private static final String parseConnectionUrl( Element conn_el )
   {
     String sUrl = conn_el.getChildText( "Url" );
     String sRemoteUrl = null;

     // For example, "p:a&remote=R&b=1" gives "R", "p:remote=R" gives "R", and a Url without
     // "remote=" gives null.
     int iponts = sUrl.indexOf( REMOTE_URL );

     if( iponts != -1 )
     {
       int isep = sUrl.indexOf( SEPARATOR, iponts );

       if( isep == -1 )
         sRemoteUrl = sUrl.substring( iponts + REMOTE_URL_LEN );
       else
         sRemoteUrl = sUrl.substring( iponts + REMOTE_URL_LEN, isep );
     }

     return sRemoteUrl;
   }

  private static final DataProvider wrapWithThemeDataProvider( DataProvider dp, Element root_el )
  {
    Element fs_el = root_el.getChild( "FeatureStyle" );
    boolean has_ftl = false;

    if( fs_el != null )
    {
      Element ftl_el = fs_el.getChild( "FeatureThemeList" );
      // Wrapping happens only when a FeatureThemeList exists and has at least one child.
      int num_ftl_elems = ( ftl_el == null ? 0 : ftl_el.getChildren().size() );
      has_ftl = ( num_ftl_elems != 0 );

      if ( has_ftl )
      {
        dp = new ThemeDataProvider( dp, ftl_el );
      }
    }

    return dp;
  }

  /**
   * Toggles on and off resolution of connection url's to local data providers.
   *
   * This method has no effect if resolution fails for any reason (e.g. no
   * security permission, failure to acquire the local host address, etc.).
   *
   * By default, resolution is disabled.
   *
   * If enabled, remote connections will be resolved to local data access if
   * the connection url points to the same host as the MapXtreme server.
   *
   * Meaning, if you have both a local connection and a remote connection
   * that names the local server, a remote connection by name
   * may be resolved as a local connection.
   *
   * If this occurs, all the remote connection parameters will not be allowed
   * to be used and will be ignored.  This prevents an unintended subversion of
   * the remote connection.
   *
   * @param enable true to enable resolution
   */
  public final static void allowResolutionToLocalDataAccess(boolean enable)
  {
      // This takes effect even if the static lookup failed, but the null addresses then keep every
      // URL from resolving locally.
      m_bAllowResolutionToLocalDataAccess = enable;
  }

  /**
   * Tells whether resolution of connection url's to local data providers is allowed.
   * @see #allowResolutionToLocalDataAccess(boolean) for more details.
   * @return true if allowed.
   */
  public final static boolean isResolutionToLocalDataAccessAllowed()
  {
      return m_bAllowResolutionToLocalDataAccess;
  }
}
