package com.zalberio.mapdefcontainer;

import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.xmlprot.XMLUtils;

import java.io.StringReader;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * This class implements a MapDefContainer by saving and loading maps
 * from a Naming context using the NamedResourceContextFactory.
 * <P>
 * The MapDefContainer can be initialized either by giving the path
 * to a URL that contains the Naming reference (eg.
 * "file:d:/temp/myKeyMap") or by giving an Context object.
 */
public class NamedMapDefContainer extends MapDefContainerImpl
{
    /**
     * Shared static parser and outputter are used by every instance.
     */
    private static final SAXBuilder XML_IN = XMLUtils .createSAXBuilder( false );
    private static final XMLOutputter XML_OUT = new XMLOutputter();

    private Context m_context;

   /**
    * Creates the MapDefContainer using the given Context to connect
    * to a Naming context
    * @param context the context used to access the naming context
    */
   public NamedMapDefContainer( Context context )
   {
      m_context = context;
   }

   /**
    * Creates the MapDefContainer using the given path to create a NamedResourceContextFactory
    * context used to save and load maps.
    * @param contextURL the URL pointing to the resource that defines the NamedResourceContextFactory.
    * @param contextName the optional path of a sub-context to use, or null.
    */
   public NamedMapDefContainer( String contextURL, String contextName )
   throws NamingException
   {
      if ( contextURL == null )
         throw new IllegalArgumentException( "Specified providerUrl cannot be null." );
         
      Hashtable env = new Hashtable(3);

      // Create a Hashtable that contains information to store in the Context
      env.put(Context.INITIAL_CONTEXT_FACTORY,
              "com.zalberio.jndi.namedres.NamedResourceContextFactory");
      env.put(Context.PROVIDER_URL, contextURL);
      
      // Uses the NamedResourceContextFactory, so the provider URL must point to a resource that
      // this factory understands.
      m_context = new InitialContext(env);

      if ( contextName != null )
      {
         Object obj = m_context.lookup( contextName );
         // A name bound to a non-context object is rejected, so saves never go to something other
         // than a context.
         if ( obj instanceof Context )
            m_context = (Context)obj;
         else
            throw new NamingException( "The path \"" + contextName + "\" is not a valid context." );
      }
   }

   /**
    * @see MapDefContainer#save(String, String)
    */
   public void save(String mapName, String parsingMap) throws Exception
   {
      //Save the Map in the Context    
      Element valueElement;
      synchronized ( XML_IN )
      {
         valueElement = XML_IN .build( new StringReader( parsingMap) ) .getRootElement();
      }
      // Parsing throws on malformed XML before anything is bound. rebind overwrites an existing
      // entry of the same name.
      NamedResource res = new NamedResource(valueElement, null, null);
      m_context.rebind(mapName, res );
   
   }

   /**
    * @see MapDefContainer#load(String)
    */
   public String load(String mapName) throws Exception
   {
      if ( mapName == null )
         throw new IllegalArgumentException( "Specified mapName cannot be null." );
      // A missing name throws NamingException, and a binding of another type throws
      // ClassCastException; neither returns null.
      NamedResource resource = (NamedResource)m_context.lookup(mapName);

      // Cloned because a JDOM element can belong to only one document, and the stored element must
      // stay attached to the resource.
      Element outputElement = (Element) resource .getElement() .clone();
      // The resource version is written as the DOCTYPE system id, with the root element name as
      // the doctype name.
      DocType docType = new DocType( outputElement .getName(), resource .getVersion());
      Document outDoc = new Document( outputElement, docType );

      return XMLUtils.outputString( outDoc, getEncoding() );
   }

   /**
    * @see MapDefContainer#mapExists(String)
    */
   public boolean mapExists(String mapName)
   {
      boolean exists = false;
      
      try
      {
         // Any lookup failure, not only a missing name, reports false.
         m_context.lookup(mapName);
         exists = true;
      }
      catch (NamingException e)
      {
      }

      return exists;
   }

   /**
    * Releases the reference to the context of this MapDefContainer.
    * @see MapDefContainer#dispose()
    */
   public void dispose()
   {
      m_context = null;
   }

   /**
    * Returns the context to allow testing, etc.
    */
   public Context getContext()
   {
      return m_context;
   }
}
