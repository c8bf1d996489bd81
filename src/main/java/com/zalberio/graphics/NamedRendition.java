package com.zalberio.graphics;

import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.jndi.namedres.NamedResourceContextFactory;

import java.io.IOException;
import java.io.ObjectInputStream;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * A NamedRendition is a Rendition object that encapsulates
 * a name.  The name is used to bring the object into java via
 * a JNDI lookup on a JNDI the NamedRendition is given.
 * <p>
 * Once the NamedRendition basic Rendition methods have the same
 * semantics, except that a named rendition is "resolved" before
 * any of the required operations are performed.  When a named
 * rendition is resolved, the Rendition it retreives from the
 * context is set as an attribute of the NamedRendition.  This
 * is a "snapshot" of the resource.  The NamedRendition is
 * not affected by changes to the resource.
 *
 */
public class NamedRendition extends Rendition
{
    /**
     * The context is not serialized; readObject rebuilds it from the provider URL, path and name,
     * so those three fields carry everything needed to reconnect.
     */
    private transient Context       m_context;
    private String      m_providerUrl;
    private String      m_path;
	private String      m_name;
    private Rendition   m_rend          = null;
    private Rendition   m_resolvedRend  ;

    /**
     * Construct a NamedRendition on the JNDI with the given provider url and the given
     * name in the root of the context implied by the provider URL.
     * @param providerUrl is the provider URL for the JNDI that will be used to
     * look up the rendition.
     * @param name the name used to uniquely identify the Rendition in the JNDI context.
     * @exception NamingException if an error occurs creating the named rendition.
     * @exception IllegalArgumentException if the providerUrl and/or name are
     * null.
     */
    public NamedRendition( String providerUrl, String name ) throws NamingException
    {
    	this( providerUrl, null, name );
    }

    /**
     * Construct a NamedRendition on the JNDI with the given provider url and the given
     * name in the context named by the given path.
     * @param providerUrl is the provider URL for the JNDI that will be used to
     * look up the rendition.
     * @param path is the path within the JNDI context - if null, the root
     * of the context implied by the provider URL will be used.
     * @param name the name used to uniquely identify the Rendition in the JNDI context.
     * @exception NamingException if an error occurs creating the named rendition.
     * @exception IllegalArgumentException if the providerUrl and/or name are
     * null.
     */
    public NamedRendition( String providerUrl, String path, String name )
		throws NamingException
    {
		init( providerUrl, path, name );
    }

    /**
     * Construct a NamedRendition on the given JNDI Context.  Rendition objects
     * bound to that JNDI Context with the given "name" will be used as
     * the appearance of the Drawable objects for rendering.
     * @param context is the JNDI Context to look up the rendition.
     * @param name the name used to uniquely identify the Rendition in the JNDI context.
     * @exception RuntimeException if an error occurs creating the named rendition.
     * @exception IllegalArgumentException if the context and/or name are
     * null.
     */
    public NamedRendition( Context context, String name )
    {
		// Checked here because init(Context, String) does not validate its arguments.
		if( context == null )
			throw new IllegalArgumentException( "null context provided but not allowed." );
		if( name == null )
			throw new IllegalArgumentException( "null name provided but not allowed." );
		
		init( context, name );
    }
	
	/**
	 * Construct a copy of the NamedRendition, inheriting the name and also any
	 * previous resolution.  Modifying this NamedRendition does not affect the original.
	 */
	public NamedRendition( NamedRendition in_rend )
	{
		// The context is shared with the original, not copied.
		m_context = in_rend.m_context;
		m_path = in_rend.m_path;
		m_providerUrl = in_rend.m_providerUrl;
		m_name = in_rend.m_name;
		
		// The working snapshot is copied, so edits to this copy leave the original's snapshot
		// unchanged.
		if( in_rend.m_rend != null )
			m_rend = in_rend.m_rend.getCopy();
		
		// The fetched resource is shared rather than copied; this class only reads it after
		// resolution.
		m_resolvedRend  = in_rend.m_resolvedRend;
	}

	private void init( Context context, String name )
	{
		m_context = context;
		
		try
		{
			// Provider URL and path are read back from the context, so they reflect the context
			// actually supplied rather than caller input.
			m_providerUrl = (String)m_context.getEnvironment().get( Context.PROVIDER_URL );
			m_path = m_context.getNameInNamespace();
		}
		catch( Throwable t )
		{
			throw new RuntimeException( "Unable to create named rendition.", t );
		}
		m_name = name;
	}
	
	public String toString()
	{
		return "[NamedRendition: "
			+ "providerUrl=" + m_providerUrl 
			+ ", path=" + m_path
			+ ", name=" + m_name 
			+ ", resolved=" + isResolved() 
			+ ", dirty=" + isDirty();
	}

    /**
     * Tests for equality based on the same provider url, the same path, the same name, an
     * equality of the previous resolution of the resource. and lastly, on a check 
     * of the passed in object to be a NamedRendition.  If the passed in Object
     * is not a NamedRendition, this method will always return false.
     * <p>
     * Implementation Note: to compare two named renditions, we have to resolve the ones that aren't resolved
     * with the same validation he used to get his copy of the rendition.
     */
    public boolean equals( Object in_obj )
    {
		if( !(in_obj instanceof NamedRendition) )
			return false;
			
		NamedRendition nr = (NamedRendition)in_obj;
		
		// first, url
		if( m_providerUrl == null ? nr.m_providerUrl != null : !m_providerUrl.equals( nr.m_providerUrl ) )
			return false;

		// then the path
		if( m_path == null ? nr.m_path != null : !m_path.equals( nr.m_path ) )
			return false;

		// now the names
		if( !m_name.equals( nr.m_name ) )
			return false;
			
		// now the rendition
		if( m_rend != nr.m_rend )
		{
			// Comparing can trigger a JNDI lookup on one side as a side effect, and may throw a
			// RuntimeException if that lookup fails.
			if( m_rend == null )
				resolve();
			else
				nr.resolve();
		}
		
		if( m_rend != null && !m_rend.equals( nr.m_rend ) )
			return false;
		
		// got here, we must be ok.
		return true;
    }
	
	/**
	 * Get the JNDI name for this Rendition.  This JNDI name, coupled with
	 * the JNDI Context, is used to fetch the rendition.
	 * @return the name given to the NamedRendition at construction.
	 */
	public String getName()
	{
		return m_name;
	}
	
	/**
	 * Get the JNDI path for this Rendition.  This JNDI path, coupled with
	 * the JNDI Context, is used to fetch the rendition.
	 * @return the JNDI path for the rendition.
	 */
	public String getPath()
	{
		return m_path;
	}
	
	/**
	 * Get the JNDI Provider URL for this rendition.  The Provider URL
	 * is used to construct the JNDI to fetch the rendition.
	 * @return the JNDI provider URL for the rendition.
	 */
	public String getProviderUrl()
	{
		return m_providerUrl;
	}
	
	/**
	 * Is the NamedRendition different from the latest checked-out resolution of it?
	 * This will be true only if the NamedRendition is resolved and its snapshot
	 * copy has been modified so that it no longer equals the resolved resource.
	 * 
	 * @returns true if the NamedRendition is not equal to the latest resource at the JNDI
	 */
	public boolean isDirty()
	{
		// An unresolved rendition is never dirty, since there is no snapshot to differ from the
		// resource.
		return m_rend != null && !m_rend.equals( m_resolvedRend );
	}
	
	/**
	 * Set a Property on the NamedRendition.
	 * <p>
	 * If the NamedRendition is not resolved and this method is called,
     * the NamedRendition will be resolved, then the value set.  
	 *
	 * @param property the Property to set
	 * @param value the value to set
	 * @exception RuntimeException if the object cannot be resolved
	 */
	public void setValue( Rendition.Property property, Object value)
    {
		if( property == null )
			throw new IllegalArgumentException( "null Property not allowed." );

		// Resolving first ensures the value lands on the snapshot copy, which makes the rendition
		// dirty if it now differs from the resource.
		resolve();
		m_rend.setValue( property, value );
    }

    /**
     * This method is used to determine if any values have been set for this
     * rendition.  This is most useful when adding a rendition to an 
     * event that allows a rendition to be returned.
	 * <p>
	 * If the NamedRendition is not already resolved, it will be resolved first,
	 * then the value returned.
	 *
     * @return returns true if values have been set in this rendition, else false
	 * @exception RuntimeException if the Object cannot be resolved
     */
    public boolean isNull() 
    {
		// Resolves first, so even this query can perform a JNDI lookup and throw.
		resolve();
		return m_rend.isNull();
    }

    public Rendition getCopy()
    {
		// The copy keeps any existing resolution, so it does not repeat the lookup.
		return new NamedRendition( this );
    }
	
	public Object getValue( Rendition.Property property )
	{
		if( property == null )
			throw new IllegalArgumentException( "NULL Property not allowed." );

		resolve();
		return m_rend.getValue( property );
	}
	
	/**
	 * Is the NamedRendition resolved?  Constructing a copy with this as a
	 * pattern reflects this resolution.  If is not resolved, this
	 * NamedRendition is essentially a pointer.
	 */
	private boolean isResolved()
	{
		return ( m_rend != null );
	}
	
	/**
	 * Resolve and return the NamedRendition's snapshot copy of the resource
	 * to which it refers.
	 * <p>
	 * getResolvedRendition guarantees that the rendition it returns represents the
	 * displayable object.  It resolves the NamedRendition if the NamedRendition
	 * is not resolved.
	 * <p>
	 * However, the rendition it returns is not guaranteed to equal the resource,
	 * as isDirty may be true.
	 * @exception RuntimeException if there's an exception obtaining the Rendition from the JNDI.
	 */
	public Rendition getResolvedRendition()
	{
		resolve();
		return m_rend;
	}

	/**
	 * Resolve, or snap, the NamedRendition.  Throws an exception
	 * if the JNDI cannot retrieve the rendition.
	 */
	final private void resolve()
	{
		// Resolution happens at most once; a resolved rendition is never refreshed from the
		// context, so later changes to the bound resource are not seen.
		if( m_rend != null )
			return;
			
		try
		{
			// The bound object must be a NamedResource whose payload is a Rendition; any lookup or
			// cast failure is rethrown as a RuntimeException. m_resolvedRend keeps the resource as
			// fetched, while edits go to the copy made below, which is what isDirty compares
			// against.
			m_resolvedRend = (Rendition) ( ( NamedResource ) m_context.lookup( m_name ) ).getObject();
		}
		catch( Throwable t )
		{
			throw new RuntimeException( "Unable to resolve named rendition: " + this, t );
		}
		
		// Edits go to this copy, so the fetched resource object itself is never modified through
		// this class.
		m_rend = m_resolvedRend.getCopy();
	}

    /**
     * Reconstitute the NamedRendition.
     * @param ois The stream to read the object from.
     * @throws IOException thrown on IO ERROR.
     * @throws ClassNotFoundException Thrown if Class is not found when reading the object.
     */
    private void readObject( final ObjectInputStream ois ) 
		throws IOException, ClassNotFoundException 
	{
		ois.defaultReadObject();
		try
    	{
			// Deserializing performs a JNDI lookup, and any failure surfaces as a RuntimeException
			// rather than an IOException.
			init( m_providerUrl, m_path, m_name );
		}
		catch( Throwable t )
    	{
			throw new RuntimeException( t );
		}
    }
	
	private void init( String providerUrl, String path, String name ) 
		throws NamingException
	{
		if( providerUrl == null )
			throw new IllegalArgumentException( "null providerUrl provided but not allowed." );
		if( name == null )
			throw new IllegalArgumentException( "null name provided but not allowed." );

		// A null path means the name is looked up in the root of the context built from the
		// provider URL; otherwise the path must resolve to a Context.
		Context base = NamedResourceContextFactory.createInitialContext( providerUrl );
		if( path == null )
			init( base, name );
		else
			init( (Context)base.lookup( path ), name );
	}
	
	public int hashCode()
	{
		int hash = 23;
		
		hash = 37 * hash + ( m_providerUrl == null ? 0 : m_providerUrl.hashCode() );
		hash = 37 * hash + m_name.hashCode();
		
		// Path is included only when set, matching the root-context case where it may be null.
		if( m_path != null )
			hash = 37 * hash + m_path.hashCode();
		
		// The snapshot contributes only once resolved, so the hash changes after resolution and
		// after each edit; avoid mutating instances held in hashed collections.
		if( m_rend != null )
			hash = 37 * hash + m_rend.hashCode();
		
		return hash;
	}
}
