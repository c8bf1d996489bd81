package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.util.FileUtilities;

import java.net.URL;

public final class LayerHandlerXmlHandlerUtils
{
   private static final String FILE_PROTOCOL = "file://";

   private LayerHandlerXmlHandlerUtils()
   {

   }

   public static String readRelativePath(String rasterUrl, String basePath)
   {
      try
      {
         URL url = new URL(rasterUrl);
         String filePortion = url.getFile();
         String relPath = FileUtilities.readRelativePath(filePortion, basePath);
         return FILE_PROTOCOL + relPath;
      }
      catch (Exception exc)
      {
         // Checked failures such as a malformed URL are rethrown unchecked with the cause kept.
         RuntimeException re = new RuntimeException(exc);
         throw re;
      }
   }

   public static String writeRelativePath(String rasterUrl, String basePath)
   {
      try
      {
         URL url = new URL(rasterUrl);
         String filePortion = url.getFile();
         // Only the file part of the URL is made relative; the original protocol and host are
         // dropped.
         String relPath = FileUtilities.writeRelativePath(filePortion, basePath);
         return FILE_PROTOCOL + relPath;
      }
      catch (Exception exc)
      {
         RuntimeException re = new RuntimeException(exc);
         throw re;
      }
   }
}
