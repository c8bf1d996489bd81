/*
 * Renders the regions and points map through the remote renderers against an in-process map
 * server, and compares the result with a LocalRenderer render of the same map. The server is
 * started once for the class in startServer and stopped in stopServer; tabMap gives each test a
 * fresh map. Other tests cover the remote data provider's searches and table info, a servlet
 * forward, faults and server cache clearing. The client's handling of slow or unexpected answers
 * is tested against small HttpServer instances that the test runs itself through mapServer.
 */
package com.zalberio.mapxtreme.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.tab.TABDataProviderHelper;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.graphics.LocalRenderer;
import com.zalberio.graphics.analysis.AnalysisInfoCache;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.MapJ;
import com.zalberio.mapj.PieChartProperties;
import com.zalberio.stubs.server.MapRequestStandInServlet;
import com.zalberio.stubs.server.StandInMapServer;
import com.zalberio.util.CacheManager;
import com.zalberio.util.CacheType;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.MapImageResponse;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.mxtj.ImageRequestComposer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The toolkit's remote renderers, remote data provider and cache client against the stand-in
 * protocol server (stubs: StandInMapServer), which answers with the toolkit's server-side classes.
 */
public class RemoteRenderingTest
{
	private static StandInMapServer server;
	private static String url;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception
	{
		// createTempFile only reserves a unique name; deleting the file and making a folder of
		// that name gives an empty, unique folder for the server's named resources.
		File nr = File.createTempFile("helperO-nr", "");
		nr.delete();
		nr.mkdir();
		nr.deleteOnExit();
		server = new StandInMapServer(nr, null);
		// a page of a web application that renders its map through a forward to the map servlet
		server.addServlet("client", new HttpServlet()
		{
			// The servlet renders the map from inside the servlet container by forwarding to the
			// map servlet by its name. Other exceptions are wrapped because this doGet declares
			// only IOException.
			protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException
			{
				try
				{
					tabMap().render(new IntraServletContainerRenderer(getServletContext(), MapRequestStandInServlet.NAME, req, res));
				}
				catch (Exception e)
				{
					throw new IOException(e);
				}
			}
		}, "/client");
		server.start();
		// url is the map servlet's address, which the remote renderers, the data provider and the
		// cache client target.
		url = server.getURL();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.stop();
	}

	static File dataDir() throws Exception
	{
		// The parent folder of regions.tab on the test classpath, which also holds the other
		// tables and the .mdf.
		return new File(RemoteRenderingTest.class.getResource("/tab/regions.tab").toURI()).getParentFile();
	}

	/** the regions and points tables, 10 pixels a degree */
	static MapJ tabMap() throws Exception
	{
		MapJ map = new MapJ();
		map.loadMapDefinition(new File(dataDir(), "regions_points.mdf").getPath());
		map.setDeviceBounds(new DoubleRect(0, 0, 250, 200));
		map.setBounds(new DoubleRect(0, 0, 25, 20));
		return map;
	}

	/**
	 * Rendering exceptions are rethrown unchecked, so the helper can be used inside expressions.
	 */
	static BufferedImage localRender(MapJ map)
	{
		BufferedImage img = new BufferedImage(250, 200, BufferedImage.TYPE_INT_RGB);
		try
		{
			map.render(new LocalRenderer(img));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return img;
	}

	static void assertSameImage(BufferedImage expected, BufferedImage actual)
	{
		// The sizes are compared first; then every pixel must match exactly, and a failure names
		// its x,y.
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		for (int y = 0; y < expected.getHeight(); y++)
			for (int x = 0; x < expected.getWidth(); x++)
				assertEquals("pixel " + x + "," + y, expected.getRGB(x, y), actual.getRGB(x, y));
	}

	@Test
	public void imageRendererGivesTheLocalImageToFileAndInMultipartMode() throws Exception
	{
		MapJ map = tabMap();
		BufferedImage local = localRender(map);

		MapXtremeImageRenderer renderer = new MapXtremeImageRenderer(url, "image/png");
		map.render(renderer);
		File png = dir.newFile("map.png");
		renderer.toFile(png.getPath());
		assertSameImage(local, ImageIO.read(png));

		// The extra arguments turn on multipart mode. The test only requires the same image as the
		// local render and that the renderer reports done after toStream.
		MapXtremeImageRenderer multipart = new MapXtremeImageRenderer(url, "image/png", true, 500);
		map.render(multipart);
		assertSameImage(local, ImageIO.read(new ByteArrayInputStream(toBytes(multipart))));
		assertTrue(multipart.isDone());
	}

	private static byte[] toBytes(MapXtremeImageRenderer r) throws Exception
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		r.toStream(out);
		return out.toByteArray();
	}

	@Test
	public void encodedImageRendererAnswersAMapImageResponse() throws Exception
	{
		MapJ map = tabMap();
		EncodedImageRenderer renderer = new EncodedImageRenderer(url);
		map.render(renderer);
		MapImageResponse response = renderer.getResponse();
		assertEquals("image/png", response.getMimeType());
		assertSameImage(localRender(map), ImageIO.read(new ByteArrayInputStream(response.getEncodedImage())));
	}

	@Test
	public void encodedImageRendererAnswersASecondRequest() throws Exception
	{
		MapJ map = tabMap();
		EncodedImageRenderer renderer = new EncodedImageRenderer(url);
		map.render(renderer);
		renderer.getResponse();
		// The same renderer is used for a second render, and its second response must still be a
		// PNG.
		map.render(renderer);
		assertEquals("image/png", renderer.getResponse().getMimeType());
	}

	@Test
	public void compositeRendererCombinesTheBottomAndTopImages() throws Exception
	{
		MapJ map = tabMap();
		// points (level 1) on top, regions (level 2) at the bottom
		CompositeRenderer renderer = new CompositeRenderer(url, 0);
		renderer.render(ImageRequestComposer.create(map, 16777216, Color.white, "image/png"));
		BufferedImage img = (BufferedImage)renderer.toImage();
		assertEquals("West at (1,1), from the bottom image", Color.red.getRGB(), img.getRGB(10, 190));
		assertEquals("East at (12,8), from the bottom image", Color.blue.getRGB(), img.getRGB(120, 120));
		// The symbol pixel must equal the local render's and differ from West's red, so the top
		// image was laid over the bottom one.
		assertEquals("the symbol at (5,5), from the top image", localRender(map).getRGB(50, 150), img.getRGB(50, 150));
		assertTrue(img.getRGB(50, 150) != Color.red.getRGB());
	}

	@Test
	public void layerThroughTheServerRendersSearchesAndHasTheTableInfo() throws Exception
	{
		MapJ map = tabMap();
		// Both local layers are removed, and regions comes back through MapXtremeDataProviderRef,
		// reaching the TAB folder via the server. localMap drops only points, so both maps hold
		// the same single layer and must render alike.
		map.getLayers().remove("points");
		map.getLayers().remove("regions");
		FeatureLayer remote = (FeatureLayer)map.getLayers().addLayer(
			new MapXtremeDataProviderRef(new TABDataProviderHelper(dataDir().getPath()), url), new TABTableDescHelper("regions"), "regions");
		MapJ localMap = tabMap();
		localMap.getLayers().remove("points");
		assertSameImage(localRender(localMap), localRender(map));

		// A search at (5,5) returns West with the columns in the order requested: NAME, then POP
		// 1200. The null that follows shows the set holds a single feature.
		FeatureSet fs = remote.searchAtPoint(new ArrayList(Arrays.asList(new String[] {"NAME", "POP"})), new DoublePoint(5, 5), new QueryParams());
		Feature f = fs.getNextFeature();
		assertEquals("West", f.getAttribute(0).getString());
		assertEquals(1200, f.getAttribute(1).getInt());
		assertEquals(null, fs.getNextFeature());
		fs.dispose();

		// A search for NAME equal to North returns POP 560 and nothing else.
		fs = remote.searchByAttribute(new ArrayList(Arrays.asList(new String[] {"POP"})), "NAME", new Attribute("North"), new QueryParams());
		assertEquals(560, fs.getNextFeature().getAttribute(0).getInt());
		assertEquals(null, fs.getNextFeature());
		fs.dispose();

		TableInfo here = ((FeatureLayer)localMap.getLayers().get("regions")).getTableInfo();
		TableInfo there = remote.getTableInfo();
		// The server's table info must match the local one column by column in name and type, with
		// the same coordinate system and bounds.
		assertEquals(here.getColumnCount(), there.getColumnCount());
		for (int i = 0; i < here.getColumnCount(); i++)
		{
			assertEquals(here.getColumnName(i), there.getColumnName(i));
			assertEquals(here.getColumnType(i), there.getColumnType(i));
		}
		assertEquals(here.getCoordSys(), there.getCoordSys());
		assertEquals(here.getBounds(), there.getBounds());
	}

	@Test
	public void intraServletContainerRendererForwardsToTheMapServlet() throws Exception
	{
		// in the renderer's default type, GIF: the map's more than 256 colours are quantized
		InputStream in = new URL(server.getRootURL() + "/client").openStream();
		BufferedImage img = ImageIO.read(in);
		in.close();
		BufferedImage local = localRender(tabMap());
		assertEquals(local.getWidth(), img.getWidth());
		assertEquals(local.getHeight(), img.getHeight());
		for (int y = 0; y < local.getHeight(); y++)
			for (int x = 0; x < local.getWidth(); x++)
			{
				Color a = new Color(local.getRGB(x, y)), b = new Color(img.getRGB(x, y));
				// The summed channel differences must stay below 48, so 15+15+15 = 45 passes and
				// 16+16+16 = 48 fails; after GIF quantization exact pixels cannot be required.
				int d = Math.abs(a.getRed() - b.getRed()) + Math.abs(a.getGreen() - b.getGreen()) + Math.abs(a.getBlue() - b.getBlue());
				assertTrue("pixel " + x + "," + y + ": " + a + " as " + b, d < 48);
			}
	}

	@Test
	public void layerWhoseFileIsGoneComesBackAsAFault() throws Exception
	{
		// The four regions files are copied under a new name and the layer is added while they
		// exist. They are then deleted, so the rendered map names a table that can no longer be
		// opened.
		File gone = dir.newFolder("gone");
		String[] ext = {"tab", "dat", "id", "map"};
		for (int i = 0; i < ext.length; i++)
			copy(new File(dataDir(), "regions." + ext[i]), new File(gone, "vanishing." + ext[i]));
		MapJ map = tabMap();
		map.getLayers().addLayer(new com.zalberio.dp.util.LocalDataProviderRef(new TABDataProviderHelper(gone.getPath())),
			new TABTableDescHelper("vanishing"), "vanishing");
		for (int i = 0; i < ext.length; i++)
			new File(gone, "vanishing." + ext[i]).delete();
		MapXtremeImageRenderer renderer = new MapXtremeImageRenderer(url, "image/png");
		map.render(renderer);
		try
		{
			renderer.toImage();
			fail("no fault");
		}
		catch (RuntimeException e)
		{
			// The fault surfaces on toImage as a RuntimeException whose message carries the
			// server's error text.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Error rendering: Message="));
		}
	}

	@Test
	public void clearServerCacheClearsTheServersCache() throws Exception
	{
		AnalysisInfoCache cache = AnalysisInfoCache.getInstance();
		// The entry goes into this JVM's AnalysisInfoCache singleton. Because the server runs in
		// the same JVM, the clear request sent to url empties the very cache the test filled.
		cache.put(new PieChartProperties(Arrays.asList(new String[] {"NAME", "POP"})), new Element("MapDefinitionLayer"), new ArrayList());
		assertTrue(cache.size() > 0);
		CacheManager.clearServerCache(CacheType.ANALYSIS_LAYER_DRAW_CACHE, url);
		assertEquals(0, cache.size());
	}

	/**
	 * A map server of the test's own on a free loopback port, for answers the stand-in does not
	 * give: it answers the capabilities request as the stand-in does, and any other with the
	 * handler. Stop it with {@link #stop}.
	 */
	private static HttpServer mapServer(final HttpHandler answer) throws IOException
	{
		// Port 0 lets the system pick a free loopback port, which url(server) reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool gives each exchange its own thread. stop() casts the executor back to
		// ExecutorService to shut it down.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext(StandInMapServer.MAP_PATH, new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				try
				{
					// The request body is read to its end before any reply is sent.
					ex.getRequestBody().readAllBytes();
					// A request whose MI_XMLProtocolRequest header names the server-capabilities
					// type gets a minimal reply declaring UTF-8; any other request goes to the
					// given handler.
					if (ProtocolRequestType.serverCapabilities.getTypeHeader().equals(ex.getRequestHeaders().getFirst("MI_XMLProtocolRequest")))
					{
						byte[] caps = ("<ResponseEnvelope><ServerCapabilitiesResponse><XMLEncoding>UTF-8</XMLEncoding>"
							+ "</ServerCapabilitiesResponse></ResponseEnvelope>").getBytes("UTF-8");
						ex.getResponseHeaders().set("Content-Type", "text/xml");
						ex.sendResponseHeaders(200, caps.length);
						ex.getResponseBody().write(caps);
					}
					else
						answer.handle(ex);
				}
				finally
				{
					// Closing in finally ends every exchange, even one whose handler throws.
					ex.close();
				}
			}
		});
		server.start();
		return server;
	}

	private static String url(HttpServer server)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + StandInMapServer.MAP_PATH;
	}

	private static void stop(HttpServer server)
	{
		// stop(0) does not wait for open exchanges; shutdownNow then interrupts the pool threads,
		// which ends handlers sleeping in their loops.
		server.stop(0);
		((ExecutorService)server.getExecutor()).shutdownNow();
	}

	@Test
	public void interruptStopsADownloadThatIsUnderWay() throws Exception
	{
		// the image trickles in, a byte every 25 ms for 5 seconds
		HttpServer slow = mapServer(new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				ex.getResponseHeaders().set("Content-Type", "image/png");
				// A length of 0 sends the body chunked with no declared length, so the client
				// cannot tell when it will end.
				ex.sendResponseHeaders(200, 0);
				try
				{
					// 200 bytes at 25 ms each is the 5 seconds of the answer.
					for (int i = 0; i < 200; i++)
					{
						ex.getResponseBody().write(0);
						ex.getResponseBody().flush();
						Thread.sleep(25);
					}
				}
				catch (InterruptedException e)
				{
				}
			}
		});
		try
		{
			final MapXtremeImageRenderer renderer = new MapXtremeImageRenderer(url(slow), "image/png");
			tabMap().render(renderer);
			// toStream runs on its own thread, so the test thread stays free to call interrupt;
			// errors from the cut download are ignored.
			Thread download = new Thread()
			{
				public void run()
				{
					try
					{
						renderer.toStream(new java.io.ByteArrayOutputStream());
					}
					catch (Exception e)
					{
					}
				}
			};
			download.start();
			// After 500 ms the download is under way. interrupt must return within 1 s, and the
			// download thread must end within 2 s, well short of the 5 s the full answer takes.
			Thread.sleep(500);
			long start = System.currentTimeMillis();
			renderer.interrupt();
			long interrupted = System.currentTimeMillis() - start;
			download.join(5000);
			long stopped = System.currentTimeMillis() - start;
			assertTrue("interrupt returned after " + interrupted + " ms", interrupted < 1000);
			assertTrue("the download stopped after " + stopped + " ms", !download.isAlive() && stopped < 2000);
		}
		finally
		{
			stop(slow);
		}
	}

	@Test
	public void aSearchAnsweredWithAnUnknownTypeHangsUp() throws Exception
	{
		// the search is answered with a text page that goes on for 3 seconds or until the client
		// hangs up
		final long[] hungUpAfter = { -1 };
		final CountDownLatch answered = new CountDownLatch(1);
		HttpServer text = mapServer(new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				ex.getResponseHeaders().set("Content-Type", "text/plain");
				ex.sendResponseHeaders(200, 0);
				long start = System.currentTimeMillis();
				try
				{
					// Sixty writes 50 ms apart take about 3 s. A write that fails with IOException
					// means the client closed the connection, and the elapsed time is recorded.
					for (int i = 0; i < 60; i++)
					{
						ex.getResponseBody().write("busy\n".getBytes("US-ASCII"));
						ex.getResponseBody().flush();
						Thread.sleep(50);
					}
				}
				catch (IOException e)
				{
					hungUpAfter[0] = System.currentTimeMillis() - start;
				}
				catch (InterruptedException e)
				{
				}
				finally
				{
					// countDown in finally releases the test however the handler ends.
					answered.countDown();
				}
			}
		});
		try
		{
			MapJ map = tabMap();
			FeatureLayer remote = (FeatureLayer)map.getLayers().addLayer(
				new MapXtremeDataProviderRef(new TABDataProviderHelper(dataDir().getPath()), url(text)), new TABTableDescHelper("regions"), "regions");
			try
			{
				// The client rejects the text/plain answer with UnsupportedOperationException
				// naming the type.
				remote.searchAtPoint(new ArrayList(Arrays.asList(new String[] {"NAME"})), new DoublePoint(5, 5), new QueryParams());
				fail("no error");
			}
			catch (UnsupportedOperationException e)
			{
				assertEquals("Unsupported mime type: text/plain", e.getMessage());
			}
			// The test waits up to 10 s for the handler, then requires the hang-up within 2 s,
			// before the 3 s the answer would run.
			assertTrue(answered.await(10, TimeUnit.SECONDS));
			assertTrue("the client hung up after " + hungUpAfter[0] + " ms", hungUpAfter[0] != -1 && hungUpAfter[0] < 2000);
		}
		finally
		{
			stop(text);
		}
	}

	private static void copy(File from, File to) throws IOException
	{
		InputStream in = new FileInputStream(from);
		FileOutputStream out = new FileOutputStream(to);
		byte[] b = new byte[8192];
		// Copies in 8 KB blocks until read reports the end of the file.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		in.close();
		out.close();
	}
}
