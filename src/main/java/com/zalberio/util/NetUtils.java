/*
 * Finds the content type of a URL string and treats a non-null type as proof that the URL is
 * usable. Data URLs are parsed in place; other URLs are opened and asked for their type.
 */
package com.zalberio.util;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
Utility methods for checking URLs.
*/
public class NetUtils 
{
    public static boolean validateURL(String source)
    {
        return getMimeType(source) != null;
    }

    public static String getMimeType(String source)
    {
        // The type is the text after the five-character data: prefix, up to the first ';' or ',',
        // whichever comes first; data:text/plain;base64,xyz gives text/plain.
        if(source.startsWith("data:")) {
            int semicolon = source.indexOf(';');
            int comma = source.indexOf(',');
            if(semicolon < 0 || (comma >= 0 && comma < semicolon))
                semicolon = comma;
            return source.substring(5, semicolon);
        }

        String type = null;

        try {
            URL u = new URL(source);
            boolean isLocal = u.getProtocol().equalsIgnoreCase("file");
            // A file URL yields null when VMInfo.isInsideApplet reports true, before any
            // connection is opened.
            if(isLocal && VMInfo.isInsideApplet())
                return null;
            URLConnection connection = u.openConnection();
            connection.connect();
            // Only 2xx HTTP responses give a type, and other non-file protocols leave it null. Any
            // exception is caught and also gives null.
            if(connection instanceof HttpURLConnection) {
                HttpURLConnection httpConn = (HttpURLConnection)connection;
                int Response = httpConn.getResponseCode();

                if((Response / 100) == 2) // Values range 200 to 299 - success
                    type = connection.getContentType();
            } else {
                if(isLocal) {
                    File f = new File(u.getFile());
                    if(f.exists())
                        type = connection.getContentType();
                }
            }
        } catch(Exception e) {
        }
        return type;
    }
}
