/*
 * Stand-in for javax.media.jai.PlanarImage of the Java Advanced Imaging API, which no registry
 * serves. A replacement written from this project's callers, holding only what they and the
 * operations of this stand-in use. Images here have a single tile covering the whole image.
 */
package javax.media.jai;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * A rendered image whose data comes from one tile, the whole image. Subclasses set the layout
 * fields and supply the tile.
 */
public abstract class PlanarImage implements RenderedImage
{
	protected int minX;
	protected int minY;
	protected int width;
	protected int height;
	protected SampleModel sampleModel;
	protected ColorModel colorModel;

	private Vector m_sources;
	private Hashtable m_properties;

	public PlanarImage()
	{
		m_sources = new Vector();
		m_properties = new Hashtable();
	}

	/**
	 * Takes the origin, size and models from the layout (the parts it has set), and keeps the
	 * sources and properties.
	 */
	public PlanarImage(ImageLayout layout, Vector sources, Map properties)
	{
		this();
		if (layout != null)
			setImageLayout(layout);
		if (sources != null)
			m_sources.addAll(sources);
		if (properties != null)
			m_properties.putAll(properties);
	}

	/** Sets the layout fields from the parts of <code>layout</code> that are set. */
	protected void setImageLayout(ImageLayout layout)
	{
		if (layout.isValid(ImageLayout.MIN_X_MASK))
			minX = layout.getMinX(null);
		if (layout.isValid(ImageLayout.MIN_Y_MASK))
			minY = layout.getMinY(null);
		if (layout.isValid(ImageLayout.WIDTH_MASK))
			width = layout.getWidth(null);
		if (layout.isValid(ImageLayout.HEIGHT_MASK))
			height = layout.getHeight(null);
		if (layout.isValid(ImageLayout.SAMPLE_MODEL_MASK))
			sampleModel = layout.getSampleModel(null);
		if (layout.isValid(ImageLayout.COLOR_MODEL_MASK))
			colorModel = layout.getColorModel(null);
	}

	/**
	 * @return <code>image</code> itself if it is a PlanarImage, else a PlanarImage showing its
	 *         data
	 */
	public static PlanarImage wrapRenderedImage(final RenderedImage image)
	{
		if (image == null)
			throw new IllegalArgumentException("image is null");
		if (image instanceof PlanarImage)
			return (PlanarImage) image;

		PlanarImage wrapper = new PlanarImage()
		{
			private Raster m_data;

			public synchronized Raster getTile(int tileX, int tileY)
			{
				// The first call copies the whole image with getData and keeps that copy for every
				// tile index, so later changes to the wrapped image are not seen; real JAI
				// forwards each tile request to the wrapped image.
				if (m_data == null)
					m_data = image.getData();
				return m_data;
			}
		};
		wrapper.minX = image.getMinX();
		wrapper.minY = image.getMinY();
		wrapper.width = image.getWidth();
		wrapper.height = image.getHeight();
		wrapper.sampleModel = image.getSampleModel();
		wrapper.colorModel = image.getColorModel();
		wrapper.m_sources.add(image);
		return wrapper;
	}

	public Vector getSources()
	{
		return m_sources;
	}

	public Object getProperty(String name)
	{
		Object value = m_properties.get(name);
		return value != null ? value : Image.UndefinedProperty;
	}

	public void setProperty(String name, Object value)
	{
		m_properties.put(name, value);
	}

	public String[] getPropertyNames()
	{
		if (m_properties.isEmpty())
			return null;
		return (String[]) m_properties.keySet().toArray(new String[m_properties.size()]);
	}

	public ColorModel getColorModel()
	{
		return colorModel;
	}

	public SampleModel getSampleModel()
	{
		return sampleModel;
	}

	public int getNumBands()
	{
		return sampleModel.getNumBands();
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getMinX()
	{
		return minX;
	}

	public int getMinY()
	{
		return minY;
	}

	public int getMaxX()
	{
		return minX + width;
	}

	public int getMaxY()
	{
		return minY + height;
	}

	public Rectangle getBounds()
	{
		return new Rectangle(minX, minY, width, height);
	}

	public int getNumXTiles()
	{
		// Always one tile covering the whole image in this stub; real JAI counts tiles from its
		// tile grid and can have many.
		return 1;
	}

	public int getNumYTiles()
	{
		return 1;
	}

	public int getMinTileX()
	{
		return 0;
	}

	public int getMinTileY()
	{
		return 0;
	}

	public int getTileWidth()
	{
		return width;
	}

	public int getTileHeight()
	{
		return height;
	}

	public int getTileGridXOffset()
	{
		return minX;
	}

	public int getTileGridYOffset()
	{
		return minY;
	}

	/** @return the single tile (0, 0), a raster with its origin at (minX, minY) */
	public abstract Raster getTile(int tileX, int tileY);

	/** @return a copy of the whole image */
	public Raster getData()
	{
		return getData(getBounds());
	}

	/** @return a copy of the part of the image within <code>region</code> */
	public Raster getData(Rectangle region)
	{
		Rectangle r = region.intersection(getBounds());
		if (r.isEmpty())
			throw new IllegalArgumentException("region " + region + " is outside the image");
		WritableRaster dst = Raster.createWritableRaster(
			sampleModel.createCompatibleSampleModel(r.width, r.height), new Point(r.x, r.y));
		return copyData(dst);
	}

	/**
	 * Copies the image data into <code>raster</code> where they overlap; a null raster gets a
	 * new one covering the image.
	 */
	public WritableRaster copyData(WritableRaster raster)
	{
		if (raster == null)
			raster = Raster.createWritableRaster(
				sampleModel.createCompatibleSampleModel(width, height), new Point(minX, minY));
		raster.setRect(getTile(0, 0));
		return raster;
	}

	/** @return the image data as a BufferedImage with its origin at (0, 0) */
	public BufferedImage getAsBufferedImage()
	{
		if (colorModel == null)
			throw new IllegalStateException("the image has no colour model");
		WritableRaster raster = copyData(null).createWritableTranslatedChild(0, 0);
		return new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), null);
	}

	public String toString()
	{
		return getClass().getName() + "[" + getBounds() + ", " + colorModel + "]";
	}
}
