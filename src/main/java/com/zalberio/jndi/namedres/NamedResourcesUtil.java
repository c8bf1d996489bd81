package com.zalberio.jndi.namedres;

import com.zalberio.util.FileURLDecoder;
import com.zalberio.util.FileURLEncoder;
import com.zalberio.xml.XMLPersistence;
import com.zalberio.xmlprot.FaultResponse;

import java.util.Enumeration;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.jdom.Element;

/**
 * This class provides utility methods for named resources.
 */
public final class NamedResourcesUtil
{

	private static final String m_namedResIOPath;

	static Class namedResourceRequestClass;

	static
	{
		if (namedResourceRequestClass == null)
			namedResourceRequestClass = loadClass("com.zalberio.jndi.namedres.io.NamedResourceRequest");

		String pkg = namedResourceRequestClass.getName();
		// Keeps the package prefix with its trailing dot, such as "com.zalberio.jndi.namedres.io.",
		// so element names can be appended to form class names.
		m_namedResIOPath = pkg.substring(0, pkg.lastIndexOf('.') + 1);
	}

	public static final XMLPersistence createPersistable(Element element, String suffix) throws Exception
	{
		XMLPersistence p;

		// Any element whose name contains "FaultResponse" becomes a FaultResponse; all others must
		// name a class in the request package with a public no-arg constructor.
		if(element.getName().indexOf("FaultResponse") == -1)
		{
			p = (XMLPersistence)Class.forName(m_namedResIOPath + element.getName() + suffix).newInstance();
		}
		else
		{
			p = new FaultResponse();
		}
		p.set(element);
		return p;
	}

	public static final XMLPersistence createPersistable(Element element) throws Exception
	{
		return createPersistable(element,"");
	}

	/**
	 * Creates a composite name consisting of all components of the first name in order, followed by all
	 * components of the second name in order.
	 *
	 * @param name the leading path.
	 * @param suffixedName a composite name that will be added to the end of the leading path.
	 *
	 * @return the string representation of the resulting composite name.
	 *
	 * @throws NamingException if a name cannot be parsed into a composite name.
	 */
	public static final String composeName(String name, String suffixedName) throws NamingException
	{
		// A name like "a/b" followed by "c/d" gives "a/b/c/d"; each string is parsed separately,
		// so quoting and escapes follow CompositeName rules.
		return new CompositeName(name).addAll(new CompositeName(suffixedName)).toString();
	}

	/**
	 * Determines whether a resource exists in the given context and at the given path.
	 *
	 * @param context the context in which the resource is loaded.
	 * @param path the path that is resolved to the object.
	 *
	 * @return true if a resource exists at the given path, false otherwise.
	 */
	public static final boolean namedResourceExists(Context context, String path)
	{
		if (context == null)
			return false;
		// Any NamingException during lookup counts as absent, so an error and a missing name look
		// the same here.
		return fetchResource(context, path) != null;
	}

	/**
	 * Determines whether the resource at the given path and context is itself a context.
	 *
	 * @param context the context in which the resource is loaded.
	 * @param path the path that is resolved to the object.
	 *
	 * @return true if the resource at the given path is a context, false otherwise.
	 *
	 * @throws NameNotFoundException if no resource is found at the given path.
	 */
	public static final boolean isContext(Context context, String path) throws NameNotFoundException
	{
		if (!namedResourceExists(context, path))
			throw new NameNotFoundException("Path does not refer to an existing resource");
		// Looks the path up a second time; the result may differ if the context changes in
		// between.
		return fetchResource(context, path) instanceof Context;
	}

	/**
	 * Fetches a resource from the given composite path, which may either refer to a named resource or a named resource context.
	 *
	 * @param context the context in which the resource is loaded.
	 * @param path the composite path that refers to the object.
	 *
	 * @return the resource or null if none can be looked up at the given path.
	 */
	public static final Object fetchResource(Context context, String path)
	{
		try
		{
			return context.lookup(path);
		}
		catch (NamingException e)
		{
			return null;
		}
	}

	/**
	 * Creates contexts as necessary in order to create the path for a new resource.
	 *
	 * @param context the context in which the resource is loaded.
	 * @param path the target path.
	 *
	 * @throws NameAlreadyBoundException if a resource that is not a context exists at the path.
	 * @throws NamingException if the path cannot be parsed or a context cannot be created.
	 */
	public static final void createPath(Context context, String path) throws NameAlreadyBoundException, NamingException
	{
		if (!namedResourceExists(context, path))
		{
			CompositeName name = new CompositeName(path);
			StringBuffer pathBuffer = new StringBuffer();
			for (Enumeration components = name.getAll(); components.hasMoreElements();)
			{
				// Builds absolute prefixes "/a", "/a/b" and so on, creating each missing level in
				// order so every parent exists before its child.
				pathBuffer.append("/");
				pathBuffer.append((String)components.nextElement());
				if (!namedResourceExists(context, pathBuffer.toString()))
					context.createSubcontext(pathBuffer.toString()).close();
			}
		}
		else
		{
			try
			{
				if (!isContext(context, path))
					throw new NameAlreadyBoundException("Path refers to an existing resource");
			}
			catch (NameNotFoundException _e)
			{
				// The resource vanished between the two lookups; that is treated as success and
				// nothing is created.
				return;
			}
		}
	}

	/**
	 * Saves the given resource to the given path to the given context. The resource can replace another one at the given
	 * path if <code>replace</code> is specified. If a context resource exists at the given path then this method will fail.
	 *
	 * @param context the context in which the resource is loaded.
	 * @param path the target path.
	 * @param namedResource the resource to store.
	 * @param replace whether the resource can replace another resource at the given path.
	 *
	 * @throws NameAlreadyBoundException if a context exists at the path, or a resource exists and may not be replaced.
	 * @throws NamingException if the resource cannot be bound.
	 */
	public static final void saveNamedResource(Context context, String path, NamedResource namedResource, boolean replace)
		throws NamingException, NameAlreadyBoundException
	{
		if (!namedResourceExists(context, path))
		{
			context.bind(path, namedResource);
		}
		else
		{
			try
			{
				if (isContext(context, path))
					throw new NameAlreadyBoundException("Path refers to an existing context");
				else if (replace)
					context.rebind(path, namedResource);
				else
					throw new NameAlreadyBoundException("Path refers to an existing resource");
			}
			catch (NameNotFoundException _e)
			{
				// The resource vanished between the checks, so the save silently does nothing
				// rather than binding.
				return;
			}
		}
	}

	/**
	 * Encodes a file path to a URL-friendly format.
	 *
	 * @param path the path to encode.
	 *
	 * @return the encoded path or null if the specified path is null.
	 */
	public static final String encode(String path) throws InvalidNameException
	{
		if (path == null)
			return null;
		CompositeName encodedPath = new CompositeName();
		CompositeName parsedPath = new CompositeName(path);
		for (int i = 0; i < parsedPath.size(); i++)
		{
			// Each component is encoded alone, so separators between components are kept and not
			// escaped.
			encodedPath.add(FileURLEncoder.encode(parsedPath.get(i)));
		}
		return encodedPath.toString();
	}

	/**
	 * Decodes an encoded file path.
	 *
	 * @param path the path to decode.
	 *
	 * @return the decoded path or null if the specified path is null.
	 */
	public static final String decode(String path)
	{
		// Decodes the whole string at once, unlike encode, which works per component.
		return path != null ? FileURLDecoder.decode(path) : null;
	}

	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
