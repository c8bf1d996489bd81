/*
 * Turns a remote server URL into data providers for named layers. The constructor parses the URL
 * and stores the helper. locateDataProvider asks the helper's layer handler for a connection
 * element, wraps it once in a MapVectorRequestLayer element, and passes that cached element with
 * each layer name to the factory.
 */
package com.zalberio.mapxtreme.client;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.xmlprot.mxtj.DataProviderFactory;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.DataProviderMapper;

import java.net.InetAddress;
import java.net.URL;

import org.jdom.Element;

/**
 * An implementation of DataProviderRef that uses layers from a remote MapXtremeServer instance.
 *
 *
 */

public class MapXtremeDataProviderRef implements DataProviderRef {
	private String m_urlString;
	private DataProviderHelper m_dpHelper;
	private boolean m_bUseLocalDP;
	private URL  m_url;
	/**
	 * Shared by all instances and filled on first use by localToURL.
	 */
	private static InetAddress m_localHost;
	private Element m_mapLayerElement = null;

	public MapXtremeDataProviderRef(DataProviderHelper dpHelper, String urlString) throws Exception {
		if (urlString == null) {
			throw new IllegalArgumentException("Must specify URL");
		}
		m_urlString = urlString;
		// A malformed URL fails here, so m_url is set once construction succeeds.
		m_url = new URL(m_urlString);
		if (dpHelper != null) {
			setDataProviderHelper(dpHelper);
		}
	}
	/**
	 * Returns the base URL String.
	 * @return the base URL String.
	 */
	public String getURLString() {
		return m_urlString;
	}


	private boolean localToURL() {
		boolean result = false;
		try {
			if (m_localHost == null) {
				m_localHost = InetAddress.getLocalHost();
			}
			// Resolves the URL's host and compares addresses; any lookup failure is swallowed and
			// yields false.
			result = (InetAddress.getByName(m_url.getHost()).equals(m_localHost));
		} catch (Exception ex) {
		}
		return result;
	}

	private boolean isInvokerEqualToDestinationURL(String refURLString) {
		try {
			if (refURLString == null)
				return false;
			URL refURL = new URL(refURLString);
			return m_url.equals(refURL);
		} catch (Exception ex) {
			return false;
		}
	}



	public DataProviderHelper getDataProviderHelper() {
		return m_dpHelper;
	}

	public void setDataProviderHelper(DataProviderHelper helper) throws Exception{
		m_dpHelper = helper;
	}


	public DataProvider locateDataProvider(String layerName) throws Exception {
		// The wrapper is built on the first call with the helper set then, and reused for later
		// layers, so a helper set afterwards does not change it.
		if (m_mapLayerElement == null) {
			Element template = DataProviderMapper.getLayerXMLHandler(m_dpHelper).createConnectionElement(this, m_dpHelper);
			m_mapLayerElement = new Element("MapVectorRequestLayer");
			m_mapLayerElement.addContent(template);
		}
		DataProvider result =  DataProviderFactory.create(m_mapLayerElement,layerName);
		return  result;
	}
}
