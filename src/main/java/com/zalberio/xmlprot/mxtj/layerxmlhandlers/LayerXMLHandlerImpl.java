/*
 * Static helpers read and edit the Url child of a connection element, where a remote server
 * reference travels as a "remote=" parameter, and choose a local or remote DataProviderRef from
 * it. The DataLayer overloads unwrap the layer and delegate to the helper-based methods.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.mapj.DataLayer;
import com.zalberio.mapxtreme.client.MapXtremeDataProviderRef;

import org.jdom.Element;

/**
 * Base LayerXMLHandler with helpers for the connection Url and remote references.
 *
 */
public abstract class LayerXMLHandlerImpl implements LayerXMLHandler {
    
	
	private static final String					REMOTE_URL	= "remote=";
	private static final int					REMOTE_URL_LEN	= REMOTE_URL.length();
	private static final char PROTOCOL_SEP = ':';
	private static final char SEPARATOR = '&';
	
	public static final String getProtocol(Element connElem)
	{
		String url = connElem.getChildText("Url");
		// Returns the text before the first ':'; for example, "tab:x" gives "tab", the form
		// DataProviderMapper uses as a key. The Url must contain ':'.
		return url.substring(0, url.indexOf(PROTOCOL_SEP));
	}
	
	public static final String getRemoteURL(DataProviderRef dpRef)
	{
		return dpRef==null? null: dpRef.getURLString();
	}
	
	public static final String addRemoteUrl(String url, DataProviderRef dpRef)
	{
		String remote = getRemoteURL(dpRef);
		// Appends only when a remote URL exists and the Url has no "remote=" yet, so repeated
		// calls don't stack parameters. For example, "tab:x" with remote "srv" becomes
		// "tab:x?remote=srv".
		if (remote != null && url.indexOf(REMOTE_URL) == -1)
			url = url + "?" + REMOTE_URL + remote;
	
		return url;
	}
	
	public static final String getRemoteUrl(Element connElem)
	{
		String url = connElem.getChildText("Url");
		
		//look for a remote=xxxx in the url field
		String remoteURL = null;
		
		int idx = url.indexOf(REMOTE_URL);
		
		if (idx != -1)
		{
			// The value ends at the next '&' or at the end of the Url, so "tab:x?remote=srv&y=1"
			// and "tab:x?remote=srv" both give "srv".
			int idxEnd = url.indexOf(SEPARATOR, idx);
			
			if (idxEnd == -1)
				remoteURL = url.substring(idx + REMOTE_URL_LEN);
			else
				remoteURL = url.substring(idx + REMOTE_URL_LEN, idxEnd);
		}
		
		return remoteURL;
	}
	
	public static final void stripOffRemoteUrl(Element connElem)
	{
		Element urlElem = connElem.getChild("Url");

		String url = urlElem.getText();
		
		int idx = url.indexOf(REMOTE_URL);
		
		// Cuts from the character before "remote=" (the '?' that addRemoteUrl adds) and drops
		// everything after it. For example, "tab:x?remote=srv&y=1" becomes "tab:x".
		if (idx != -1)
			urlElem.setText(url.substring(0, idx - 1));
	}
	
	public static final DataProviderRef createDpRef(DataProviderHelper dpHelper,
													 Element connElem) throws Exception
	{
		DataProviderRef dpRef = null;
		
		String remoteURL = getRemoteUrl(connElem);
		
		if (remoteURL != null)
			dpRef = new MapXtremeDataProviderRef(dpHelper, remoteURL);
		else
			dpRef = new LocalDataProviderRef(dpHelper);

		return dpRef;
	}




    
	public Element createConnectionElement(DataLayer layer) throws Exception
	{
		DataProviderRef dpRef = layer.getDataProviderRef();
		return createConnectionElement(dpRef, dpRef.getDataProviderHelper());
	}
    	

	// createConnectionElement(DataProviderRef, DataProviderHelper), createTableDescHelper(Element)
	// and createQueryElement(TableDescHelper) are left to the sub-classes
	
	public DataProviderHelper createDataProviderHelper(Element element) throws Exception {
		// Returns null by default; handlers that build helpers, such as JDBCLayerXMLHandler,
		// override it.
		return null;
	}

	public Element createQueryElement(DataLayer layer) throws Exception {
		return createQueryElement(layer.getTableDescHelper());
	}
}
