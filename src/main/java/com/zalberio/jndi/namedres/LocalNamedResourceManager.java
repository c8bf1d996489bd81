package com.zalberio.jndi.namedres;

import com.zalberio.mapj.MXJLog;
import com.zalberio.util.FileURLDecoder;
import com.zalberio.xmlprot.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import javax.naming.ContextNotEmptyException;
import javax.naming.InvalidNameException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NotContextException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Each resource is one XML file under the root directory and each context is a subdirectory; names
 * are encoded into file names by NamedResourcesUtil.
 */
public class LocalNamedResourceManager implements NamedResourceManager
{

   private String m_rootPath;
   private boolean m_bAllowFetchSubcontext=true;

   private final XMLOutputter XML_OUT = new XMLOutputter(
      "  ", true);

   /**
    * Each manager keeps its own encoding, matching the one set on its XML_OUT.
    */
   private String m_xmlEncoding = null;

   /** Construct a new resource manager using the default XML encoding for XML files. <br> The rootPath is
       the file part of the given root URL, whose directory must already exist or a
       FileNotFoundException is thrown.
     @param rootUrl the root url of the resource manager.
     @param initialContext A <code>Hashtable</code> containing the properties used when constructing the 
          resource manager.
     @exception IOException if there is no directory available to use for the repository.
    */
   public LocalNamedResourceManager( String rootUrl, Hashtable initialContext) throws IOException
   {
      this( rootUrl, XMLUtils.getXmlEncoding(), initialContext);
   }

   /** Construct a new resource manager using the caller-specified encoding for XML files. <br> The rootPath
       is the file part of the given root URL, whose directory must already exist or a
       FileNotFoundException is thrown.
     @param rootUrl the root url of the resource manager.
     @param encoding XML output encoding used.
     @exception IOException if there is no directory available to use for the repository.
    */
   public LocalNamedResourceManager( String rootUrl, String encoding)
      throws IOException
   {
      this( rootUrl, encoding, new Hashtable() );
   }

   /** Construct a new resource manager using the caller-specified encoding for XML files. <br> The rootPath
       is the file part of the given root URL, whose directory must already exist or a
       FileNotFoundException is thrown.
     @param initialContext A <code>Hashtable</code> containing the properties used when constructing the 
          resource manager.
     @param rootUrl the root url of the resource manager.
     @param encoding XML output encoding used.
     @exception IOException if there is no directory available to use for the repository.
    */
   public LocalNamedResourceManager( String rootUrl, String encoding, Hashtable initialContext)
      throws IOException
   {
   	  // A malformed URL throws MalformedURLException, which is an IOException; only the file part
   	  // of the URL is kept as the root, its escapes such as %20 decoded and a '+', or a '%' that
   	  // starts no escape, kept as it is.
   	  URL u = new URL(rootUrl);
   	  
      m_rootPath = FileURLDecoder.decode(u.getFile());

      File repository = new File( m_rootPath);
      if ( !repository.exists() )
         throw new FileNotFoundException( "The root resources dir must already exist: "
         + rootUrl);

      // The null check only replaces the local parameter; the table is not used afterwards.
      if (initialContext == null)
         initialContext = new Hashtable();

      XML_OUT.setEncoding( encoding);
      m_xmlEncoding = encoding;
   }

   /**
    * @see com.zalberio.jndi.namedres.NamedResourceManager#addResource(NamedResource, boolean)
    */
   public void addResource( NamedResource namedResource, boolean replace )
      throws NamingException
   {
      String fullName = namedResource.getFullName();
      // ensurePath runs first so a missing parent context gives NameNotFoundException rather than
      // an IO error.
      ensurePath( fullName);
      File toFile = getFileForPath( fullName);
      // With replace true an existing file is overwritten in place.
      if ( !replace && toFile.exists() )
         throw new NameAlreadyBoundException( fullName + " is already bound."
            + " Use rebind(Name, Object) to override.");

      OutputStream out = null;
      try
      {
         out = new FileOutputStream( toFile);
         // XML_OUT is an instance field shared by all calls on this manager.
         XMLUtils.output( new Document( namedResource.toXML()), out, XML_OUT, m_xmlEncoding);
      }
      catch ( IOException ioe)
      {
         NamingException ne = new NamingException( "Error adding named resource "
            + fullName + " to the repository.");
         ne.setRootCause( ioe);
         throw ne;
      }
      finally
      {
         if ( out != null )
         {
            try
            {
				out.close();
            	// A failed close is ignored, so a write that completes but fails on close is not
            	// reported.
            	out = null;
			}
            catch( IOException ioe)
            {
			}
         }
      }
   }

   /**
    * @see com.zalberio.jndi.namedres.NamedResourceManager#fetchResource(String, String, boolean)
    */
   public NamedResource fetchResource( String path, String name, boolean bContext)
      throws NamingException
   {
      String fullName = NamedResourcesUtil.composeName( path, name);
      File file = getFileForPath( fullName);
      if ( !file.exists() )
         throw new NameNotFoundException( fullName + " not found.");

      NamedResource namedResource = new NamedResource( path, name);
      // A directory is a context: no content is read and no timestamp is set, whatever bContext
      // says.
      if ( file.isDirectory() )
      {
      	 if (!m_bAllowFetchSubcontext)
      	 	throw new InvalidNameException( path + " does not refer to a valid named resource.");

         namedResource.setContext( true);
      }
      else
      {
         // With bContext true a plain file returns a resource with no Element and no info, which
         // CachedNamedResourceManager will not cache.
         if ( !bContext )
         {
            InputStream inputStream =  null;
            try
            {
               inputStream =  new FileInputStream( file);
               SAXBuilder builder = XMLUtils.createSAXBuilder( false);
               Document namedResourceDoc = builder.build( inputStream);
               Element root = namedResourceDoc.getRootElement();
               if ( !root.getName().equals( "NamedResource") )
                  throw new NamingException( "The named resource (" + fullName
                     + ") is invalid.  The root element must be <NamedResource>.");

               namedResource.set( root);

               // Read-only follows the file's write permission at fetch time.
               namedResource.setReadOnly( !file.canWrite() );

               // set timestamp
               Calendar timestamp = Calendar.getInstance();
               // The file's last-modified time is the timestamp the cache compares against
               // getResourceInfo.
               timestamp.setTimeInMillis( file.lastModified());
               namedResource.setInfo( new NamedResourceInfo( timestamp) );
            }
            catch ( Exception e)
            {
               // Any failure in parsing or setting, runtime exceptions included, is wrapped so
               // callers only see NamingException.
               NamingException ne = new NamingException("Error fetching named resource " + fullName +
                  " from repository.");
               ne.setRootCause( e);
               throw ne;
            }
            finally
            {
               if ( inputStream != null )
               {
                  try
                  {
                     inputStream.close();
                     inputStream =  null;
                  }
                  catch ( IOException e)
                  {
                  }
               }
            }
         }
      }
      return namedResource;
   }

   public void setAllowFetchSubcontext(boolean b)
   {
   	   this.m_bAllowFetchSubcontext = b;
   }
   /**
    * @see com.zalberio.jndi.namedres.NamedResourceManager#fetchResources(String, String, boolean)
    */
   public List fetchResources( String path, String name, boolean bContext)
      throws NamingException
   {
      String fullName = NamedResourcesUtil.composeName( path, name);
      File file = getFileForPath( fullName);
      if ( !file.exists() )
         throw new NameNotFoundException( fullName + " not found");

      if ( !file.isDirectory() )
         throw new InvalidNameException( fullName + " is not a valid context");

      // file.list() names are encoded, so each one is decoded before being turned into a resource
      // name.
      String[] resourceNames = file.list();
      List list = new ArrayList();
      for ( int i=0; i<resourceNames.length; i++)
      {
         String childName = NamedResourcesUtil.decode( resourceNames[ i]);
         childName = NamedResourcesUtil.composeName( name, childName);
         try
         {
            // A child that fails to load is logged and skipped, so the list can be shorter than
            // the directory.
            list.add( fetchResource( path, childName, bContext) );
         }
         catch ( Exception e)
         {
            // A failed child is logged only when error logging is enabled.
            if (MXJLog.getLog().isErrorEnabled())
            MXJLog.getLog().error("Error retrieving resource: fullPath=" + fullName + ", fullName=" + childName, e);
         }
      }

      return list;
   }

   /**
    * @see com.zalberio.jndi.namedres.NamedResourceManager#renameResource(String, String, String)
    */
   public void renameResource( String path, String fromName, String toName) throws NamingException
   {
      String toFullName = NamedResourcesUtil.composeName( path, toName);
      ensurePath( toFullName);
      File toFile = getFileForPath( toFullName);
      if ( toFile.exists() )
         throw new NameAlreadyBoundException( toFullName + " is already bound.");

      String fromFullName = NamedResourcesUtil.composeName( path, fromName);
      ensurePath( fromFullName);
      File fromFile = getFileForPath( fromFullName);
      if ( !fromFile.exists() )
         throw new NameNotFoundException( fromFullName + " not found");

      if ( fromFile.isDirectory() )
         throw new NamingException("Can't rename context: " + fromFullName);

      // The boolean result of renameTo is ignored, so a failed rename is reported as success.
      fromFile.renameTo( toFile);
   }

   /**
    * @see com.zalberio.jndi.namedres.NamedResourceManager#transformResource(NamedResource)
    */
   public void transformResource( NamedResource namedResource) throws NamingException
   {
   }

   /**
    * @see com.zalberio.jndi.namedres.NamedResourceManager#removeResource(String, String)
    */
   public void removeResource( String path, String name) throws NamingException
   {
      String fullName = NamedResourcesUtil.composeName( path, name);
      ensurePath( fullName);
      File file = getFileForPath( fullName);

      if ( file.exists() )
      {
         if ( file.isDirectory() )
            throw new NamingException( "Can't remove context: " + fullName
               + ".  Use destroySubcontext(name) to remove a context.");

         // Missing files are ignored and the result of delete is not checked, so removal can
         // silently fail.
         file.delete();
      }
   }


   /**
    * @see com.zalberio.jndi.namedres.NamedResourceManager#addResourceContext(String)
    */
   public void addResourceContext( String path) throws NamingException
   {
      ensurePath( path);
      File  file = getFileForPath( path);
      if ( file.exists() )
         throw new NameAlreadyBoundException( "The given context already exists.");

      if ( !file.mkdir() )
         throw new NamingException( "Unable to create new context.");
   }

   /**
    * @see com.zalberio.jndi.namedres.NamedResourceManager#removeResourceContext(String)
    */
   public void removeResourceContext( String path) throws NamingException
   {
      File file = getFileForPath(path);
      if ( file.exists() )
      {
         if ( file.isDirectory() )
         {
            // File.delete fails on a non-empty directory, which is reported as not empty, though
            // other causes produce the same error.
            if ( !file.delete() )
               throw new ContextNotEmptyException( path + " is not empty.");
         }
         else
         {
            throw new NotContextException( "Can't remove resource: " + path
               + ".  Use unbind(name) to remove a resource.");
         }
      }
      else
      {
         throw new NameNotFoundException( path + " not found");
      }
   }

   /**
    * @see com.zalberio.jndi.namedres.NamedResourceManager#getResourceInfo(String, String)
    */
   public NamedResourceInfo getResourceInfo(String path, String name) throws NamingException
   {
      String fullName = NamedResourcesUtil.composeName(path, name);
      File file = getFileForPath(fullName);
      if (!file.exists())
      {
         throw new NamingException("No named resource exists for " + fullName);
      }

      Calendar timestamp = Calendar.getInstance();
      // Uses the same lastModified source as fetchResource so timestamps from both paths compare
      // equal when the file is unchanged.
      timestamp.setTimeInMillis(file.lastModified());
      NamedResourceInfo info = new NamedResourceInfo(timestamp);
      return info;
   }

   /**
    * Convert a path to a <code>File</code> for the resource file correspondent to the path.
    */
   private File getFileForPath( String path) throws InvalidNameException
   {
      // All paths resolve under m_rootPath; encoding turns a composed name into one file-system
      // path.
      return ( new File( m_rootPath, NamedResourcesUtil.encode( path) ) );
   }

   /** Report an error if the parent of the given path does not exist.
    */
   private void ensurePath( String fullName) throws NamingException
   {
      File toFile = getFileForPath( fullName);
      File parentFile = toFile.getParentFile();
      // Only the immediate parent is checked; a deeper missing ancestor fails the same way.
      if ( !parentFile.exists() )
         throw new NameNotFoundException( "Intermediate context does not exist"
                                          + ": " + parentFile);
   }

   /**
    * Two managers are equal when they share the root path and the
    * subcontext fetching setting.
    */
   public boolean equals(Object obj)
   {
      if (this == obj) return true;

      if ( !(obj instanceof LocalNamedResourceManager) ) return false;

      LocalNamedResourceManager otherObj = (LocalNamedResourceManager) obj;

      if (m_bAllowFetchSubcontext != otherObj.m_bAllowFetchSubcontext) return false;

      if ( !m_rootPath.equals(otherObj.m_rootPath) ) return false;

      return true;
   }

   /**
    * Based on the root path only.
    */
   public int hashCode() {
      // Hashes the root path only, which stays consistent with equals because equal managers share
      // it.
      return m_rootPath.hashCode();
   }
}
