package com.zalberio.stubs.server;

import com.zalberio.graphics.AbstractRenderer;

import java.io.File;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * STAND-IN, not the product's server. The toolkit's clients (MapXtremeImageRenderer,
 * EncodedImageRenderer, CompositeRenderer, MapXtremeDataProvider, IntraServletContainerRenderer,
 * CacheManager.clearServerCache, RemoteNamedResourceManager) talk to a map server and a
 * named-resource server that are not in this build and cannot be had. This class stands in for
 * them: an embedded Jetty servlet container on the loopback address, on a free port chosen at
 * start, with two servlets that answer the requests with the toolkit's own server-side classes:
 * <ul>
 * <li>{@link MapRequestStandInServlet} (servlet name {@link MapRequestStandInServlet#NAME}) at
 * {@link #getURL()}: server capabilities, map images, table info, vector data (MSF), cache
 * clearing, and IntraServletContainerRenderer's forward;</li>
 * <li>{@link NamedResourceStandInServlet} at {@link #getNamedResourcesURL()}: named resources kept in
 * a local directory.</li>
 * </ul>
 * More servlets (for instance one that renders through IntraServletContainerRenderer) can be
 * added to the same container with {@link #addServlet}. While it runs, a layer that fails to
 * render fails the whole image request (AbstractRenderer fail-on-error), so that the client gets a
 * fault rather than a map without the layer.
 * <p>
 * Run it alone with
 * <code>java -cp ... com.zalberio.stubs.server.StandInMapServer [port [named-resources-dir]]</code>.
 */
public class StandInMapServer
{
	/** path of the map servlet */
	public static final String MAP_PATH = "/mapserver";
	/** path of the named-resource servlet */
	public static final String NAMED_RESOURCES_PATH = "/namedresources";

	private final Server m_server;
	private final ServletContextHandler m_context;
	private boolean m_oldFailOnError;

	/**
	 * A server on a free loopback port, its named resources in the given directory.
	 *
	 * @param namedResourcesDir the directory of the named resources
	 * @param authorization the HTTP Authorization value the named-resource servlet asks for, or null
	 */
	public StandInMapServer(File namedResourcesDir, String authorization)
	{
		this(0, namedResourcesDir, authorization);
	}

	/**
	 * @param port the port, 0 for a free one
	 */
	public StandInMapServer(int port, File namedResourcesDir, String authorization)
	{
		m_server = new Server(new InetSocketAddress("127.0.0.1", port));
		m_context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		m_context.setContextPath("/");
		ServletHolder map = new ServletHolder(MapRequestStandInServlet.NAME, new MapRequestStandInServlet());
		m_context.addServlet(map, MAP_PATH);
		m_context.addServlet(new ServletHolder("NamedResourceServlet",
			new NamedResourceStandInServlet(namedResourcesDir.toURI().toString(), authorization)), NAMED_RESOURCES_PATH);
		m_server.setHandler(m_context);
	}

	/**
	 * Adds a servlet to the container (before {@link #start()}).
	 *
	 * @param name the servlet name (what named dispatchers find it by)
	 * @param path the path it answers, e.g. "/client"
	 */
	public void addServlet(String name, HttpServlet servlet, String path)
	{
		m_context.addServlet(new ServletHolder(name, servlet), path);
	}

	public synchronized void start() throws Exception
	{
		m_oldFailOnError = AbstractRenderer.getFailOnError();
		AbstractRenderer.setFailOnError(true);
		m_server.start();
	}

	public synchronized void stop() throws Exception
	{
		try
		{
			m_server.stop();
		}
		finally
		{
			AbstractRenderer.setFailOnError(m_oldFailOnError);
		}
	}

	/** @return the root URL of the container, e.g. http://127.0.0.1:41234 */
	public String getRootURL()
	{
		return "http://127.0.0.1:" + ((ServerConnector)m_server.getConnectors()[0]).getLocalPort();
	}

	/** @return the URL of the map servlet */
	public String getURL()
	{
		return getRootURL() + MAP_PATH;
	}

	/** @return the URL of the named-resource servlet */
	public String getNamedResourcesURL()
	{
		return getRootURL() + NAMED_RESOURCES_PATH;
	}

	/**
	 * Runs the stand-in server until killed. Arguments: the port (default 8080) and the directory of
	 * the named resources (default: the current one).
	 */
	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dir = new File(args.length > 1 ? args[1] : ".");
		StandInMapServer server = new StandInMapServer(port, dir, null);
		server.start();
		System.out.println("Stand-in map server (not the product's server): " + server.getURL()
			+ "  named resources: " + server.getNamedResourcesURL() + " from " + dir.getAbsolutePath());
		server.m_server.join();
	}
}
