package com.zalberio.dp.jai;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.MIRaster;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.AbstractRasterDataProvider;
import com.zalberio.dp.util.RasterTableDescHelper;
import com.zalberio.dp.util.RasterTableInfo;
import com.zalberio.graphics.RasterRendition;
import com.zalberio.graphics.image.JaiUtils;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.RasterUtil;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.PlanarImage;

/**
 * The raster data provider for plain images: any file javax.imageio reads (PNG, JPEG, GIF, BMP,
 * TIFF). The image is placed on the map by the registration points and coordinate system of its
 * {@link RasterTableDescHelper} (as a raster TAB table gives them); subclasses may take them from
 * the file instead by overriding the registration methods and {@link #getMapCoordSys}.
 * <p>
 * Rasters are drawn with nearest-neighbour sampling, axis-aligned: the pixel rectangle asked for
 * is scaled onto the device rectangle it covers.
 */
public class JaiDataProvider extends AbstractRasterDataProvider
{
	/** The URL of the image held in {@link #m_image}. */
	private String m_imageUrl;

	/** The last image read, kept for the following queries. */
	private BufferedImage m_image;

	public JaiDataProvider()
	{
	}

	/**
	 * @return true if javax.imageio has a reader for the file at the URL
	 * @throws IOException if the file cannot be opened
	 */
	public boolean loadImage(String name, URL url) throws IOException
	{
		InputStream in = url.openStream();
		try
		{
			ImageInputStream iis = ImageIO.createImageInputStream(in);
			try
			{
				// Only asks whether a reader exists; no pixels are decoded.
				return iis != null && ImageIO.getImageReaders(iis).hasNext();
			}
			finally
			{
				if (iis != null)
				{
					iis.close();
				}
			}
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Makes a URL of a raster location: a URL as it is ("file:///data/a.png"), or a file path
	 * ("/data/a.png", "a.png").
	 */
	public static URL toURL(String location) throws MalformedURLException
	{
		if (location == null)
		{
			throw new MalformedURLException("The raster table names no raster file");
		}
		int colon = location.indexOf(':');
		// a scheme has more than one letter, so "C:\data\a.png" is a path
		if (colon > 1 && location.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.-]*"))
		{
			return new URL(location);
		}
		// A relative path is resolved against the working directory.
		return new File(location).toURI().toURL();
	}

	/**
	 * Reads the image (once for a row of queries on the same file).
	 * @throws IOException if the file cannot be read or no reader knows it
	 */
	protected synchronized BufferedImage getImage(RasterTableDescHelper rtd) throws IOException
	{
		String url = rtd.getRasterUrl();
		// Keyed on the URL string. A different string rereads the file and replaces the one image
		// held.
		if (m_image == null || !url.equals(m_imageUrl))
		{
			BufferedImage img = readImage(toURL(url));
			// The fields are set only after a successful read, so a failed read leaves the
			// previous image held.
			m_image = img;
			m_imageUrl = url;
		}
		return m_image;
	}

	/**
	 * Reads the first image of the file through javax.imageio. An image of floating-point samples
	 * (such as elevations), which Java 2D cannot draw, is read as greys from black at the least
	 * value of its first band to white at the greatest.
	 */
	protected BufferedImage readImage(URL url) throws IOException
	{
		BufferedImage img = ImageIO.read(url);
		if (img == null)
		{
			throw new IOException("No image reader for " + url);
		}
		int type = img.getSampleModel().getDataType();
		// Integer images are returned as read; only float and double samples are rescaled.
		if (type != DataBuffer.TYPE_FLOAT && type != DataBuffer.TYPE_DOUBLE)
		{
			return img;
		}
		int w = img.getWidth();
		// Only band 0 is read, row by row into one array, so index i is the pixel (i % w, i / w).
		float[] v = img.getRaster().getSamples(0, 0, w, img.getHeight(), 0, (float[])null);
		float min = Float.POSITIVE_INFINITY;
		float max = Float.NEGATIVE_INFINITY;
		// NaN compares false both ways, so it never sets min or max.
		for (int i = 0; i < v.length; i++)
		{
			min = v[i] < min ? v[i] : min;
			max = v[i] > max ? v[i] : max;
		}
		BufferedImage grey = new BufferedImage(w, img.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		for (int i = 0; i < v.length; i++)
		{
			// E.g. with min 100 and max 300, a value of 200 maps to round(127.5) = 128. A flat
			// image, or one that is all NaN, comes out black; a single NaN sample rounds to 0.
			grey.getRaster().setSample(i % w, i / w, 0, max > min ? Math.round((v[i] - min) * 255 / (max - min)) : 0);
		}
		return grey;
	}

	/**
	 * The size of the image, read from its header when the image is not loaded.
	 */
	protected Dimension getRasterDimension(TableDescHelper tableDesc) throws Exception
	{
		RasterTableDescHelper rtd = (RasterTableDescHelper)tableDesc;
		// The lock covers only the check of the held image; the header read below runs without it.
		synchronized (this)
		{
			if (m_image != null && rtd.getRasterUrl().equals(m_imageUrl))
			{
				return new Dimension(m_image.getWidth(), m_image.getHeight());
			}
		}
		InputStream in = toURL(rtd.getRasterUrl()).openStream();
		ImageInputStream iis = null;
		try
		{
			iis = ImageIO.createImageInputStream(in);
			Iterator readers = iis == null ? null : ImageIO.getImageReaders(iis);
			if (readers == null || !readers.hasNext())
			{
				throw new IOException("No image reader for " + rtd.getRasterUrl());
			}
			ImageReader reader = (ImageReader)readers.next();
			try
			{
				reader.setInput(iis);
				// Reads only the header of the first image.
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			}
			finally
			{
				reader.dispose();
			}
		}
		finally
		{
			if (iis != null)
			{
				iis.close();
			}
			in.close();
		}
	}

	/**
	 * The coordinate system of the map registration points: the table description's.
	 * @throws IllegalStateException if the table description gives none
	 */
	protected CoordSys getMapCoordSys(RasterTableDescHelper rtd) throws Exception
	{
		CoordSys cs = rtd.getCoordSys();
		if (cs == null)
		{
			throw new IllegalStateException("The raster table " + rtd.getRasterUrl() + " has no coordinate system");
		}
		return cs;
	}

	/**
	 * The pixel system (y down) of the raster: image pixel coordinates, the top left corner of
	 * the image at (0, 0).
	 */
	protected CoordSys getRasterCoordSys(TableDescHelper tableDesc) throws Exception
	{
		return RasterUtil.toggleCoordSys(getTableInfo(tableDesc, false).getCoordSys());
	}

	protected TableInfo getTableInfo(TableDescHelper tableDesc, boolean loadData) throws Exception
	{
		RasterTableDescHelper rtd = (RasterTableDescHelper)tableDesc;
		Dimension dim = getRasterDimension(rtd);
		return new RasterTableInfo(createTableName(rtd), getBounds(rtd), getMapCoordSys(rtd), true, dim,
								   rtd.getRasterRendition(), getMapRegistrationPoints(rtd),
								   getRasterRegistrationPoints(rtd), getNumberOfRegistrationPoints(rtd),
								   rtd.getTableName(), rtd.getRasterUrl());
	}

	protected MIRaster getRaster(TableDescHelper tableDesc, DoubleRect rasterRect, DoubleRect mapRect,
								 RasterRendition imageRendition) throws Exception
	{
		return createRaster(getImage((RasterTableDescHelper)tableDesc), rasterRect, mapRect, imageRendition);
	}

	/**
	 * The colour of the pixel under the point, as an ARGB integer.
	 * @return null off the image
	 */
	protected Attribute getValue(TableDescHelper tableDesc, DoublePoint rasterCoord) throws Exception
	{
		BufferedImage img = getImage((RasterTableDescHelper)tableDesc);
		// Floor rather than a cast, so -0.5 becomes -1 and is rejected instead of landing in pixel
		// 0.
		int x = (int)Math.floor(rasterCoord.x);
		int y = (int)Math.floor(rasterCoord.y);
		if (x < 0 || y < 0 || x >= img.getWidth() || y >= img.getHeight())
		{
			return null;
		}
		// getRGB answers in the default sRGB ARGB form, whatever the image's own colour model.
		return new Attribute(img.getRGB(x, y));
	}

	public void dispose() throws Exception
	{
		synchronized (this)
		{
			// Drops only the held image; the next query reads the file again.
			m_image = null;
			m_imageUrl = null;
		}
	}

	/**
	 * Makes the raster that draws the pixels of <code>rasterRect</code> (image pixel
	 * coordinates, which may reach past the image) onto <code>mapRect</code> (device
	 * coordinates of the target image), axis-aligned, with nearest-neighbour sampling.
	 *
	 * @param image the whole image
	 * @param rasterRect the pixel rectangle asked for
	 * @param mapRect where that rectangle goes on the target
	 * @param rendition the display styles to apply, or null
	 * @return the raster, or null if the rectangle misses the image
	 */
	public static MIRaster createRaster(RenderedImage image, DoubleRect rasterRect, DoubleRect mapRect,
										RasterRendition rendition)
	{
		// Also keeps the scale computations below from dividing by zero.
		if (rasterRect.width() <= 0 || rasterRect.height() <= 0)
		{
			return null;
		}
		// Device pixels per image pixel; e.g. 100 pixels asked for onto 250 device pixels gives
		// 2.5.
		double sx = mapRect.width() / rasterRect.width();
		double sy = mapRect.height() / rasterRect.height();

		// the part of the asked rectangle that lies on the image
		int x0 = Math.max(image.getMinX(), (int)Math.floor(rasterRect.xmin));
		int y0 = Math.max(image.getMinY(), (int)Math.floor(rasterRect.ymin));
		// Rounded outward, so a partly covered edge pixel is drawn whole.
		int x1 = Math.min(image.getMinX() + image.getWidth(), (int)Math.ceil(rasterRect.xmax));
		int y1 = Math.min(image.getMinY() + image.getHeight(), (int)Math.ceil(rasterRect.ymax));
		if (x1 <= x0 || y1 <= y0)
		{
			return null;
		}
		RenderedImage src = crop(image, x0, y0, x1 - x0, y1 - y0);
		// The default rendition is not applied at all.
		if (rendition != null && !rendition.equals(RasterRendition.getDefaultRendition()))
		{
			src = JaiUtils.applyRasterRendition(src, rendition);
		}

		// where that part goes on the target
		double dx0 = mapRect.xmin + (x0 - rasterRect.xmin) * sx;
		double dy0 = mapRect.ymin + (y0 - rasterRect.ymin) * sy;
		double dx1 = mapRect.xmin + (x1 - rasterRect.xmin) * sx;
		double dy1 = mapRect.ymin + (y1 - rasterRect.ymin) * sy;
		int ix0 = (int)Math.floor(dx0);
		int iy0 = (int)Math.floor(dy0);
		// At least one pixel, since a BufferedImage needs a positive width and height.
		int w = Math.max(1, (int)Math.ceil(dx1) - ix0);
		int h = Math.max(1, (int)Math.ceil(dy1) - iy0);

		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		try
		{
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			// Scales by sx and sy, and offsets by the fraction lost in flooring dx0 and dy0. The
			// translation brings src's origin to 0: getSubimage starts at 0, while a cropped
			// PlacedImage keeps (x, y).
			AffineTransform at = new AffineTransform(sx, 0, 0, sy, dx0 - ix0, dy0 - iy0);
			at.translate(-src.getMinX(), -src.getMinY());
			g.drawRenderedImage(src, at);
		}
		finally
		{
			g.dispose();
		}
		// The output keeps its device offset (ix0, iy0) as its origin.
		return new MIRenderedImageRaster(new PlacedImage(out, ix0, iy0), mapRect);
	}

	private static RenderedImage crop(RenderedImage image, int x, int y, int w, int h)
	{
		if (image instanceof BufferedImage)
		{
			// getSubimage shares the pixel data with the whole image rather than copying it.
			return ((BufferedImage)image).getSubimage(x, y, w, h);
		}
		// For other images the rectangle is copied out with getData and placed at (x, y).
		return new PlacedImage(image.getData(new java.awt.Rectangle(x, y, w, h)), image.getColorModel(), x, y);
	}

	/**
	 * An image shown with its top left pixel at a given place (which a BufferedImage cannot be),
	 * so that drawing it untransformed puts it there.
	 */
	private static final class PlacedImage extends PlanarImage
	{
		private final Raster m_tile;

		PlacedImage(BufferedImage image, int x, int y)
		{
			this(image.getRaster(), image.getColorModel(), x, y);
		}

		PlacedImage(Raster data, java.awt.image.ColorModel cm, int x, int y)
		{
			minX = x;
			minY = y;
			width = data.getWidth();
			height = data.getHeight();
			sampleModel = data.getSampleModel();
			colorModel = cm;
			// Translated so the tile's coordinates begin at (x, y), like the image's own bounds.
			m_tile = data.createTranslatedChild(x, y);
		}

		public Raster getTile(int tileX, int tileY)
		{
			return tileX == 0 && tileY == 0 ? m_tile : null;
		}
	}
}
