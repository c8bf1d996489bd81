/*
 * Stand-in for javax.media.jai.iterator.RectIterFactory of the Java Advanced Imaging API, which
 * no registry serves. A replacement written from this project's callers, holding only what they
 * use.
 */
package javax.media.jai.iterator;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/**
 * Creates iterators over a rectangle of an image or raster. A null rectangle means the whole
 * image; otherwise the part of the rectangle inside the image is visited.
 */
public class RectIterFactory
{
	private RectIterFactory()
	{
	}

	/** @return an iterator reading <code>bounds</code> of the image */
	public static RectIter create(RenderedImage image, Rectangle bounds)
	{
		Rectangle all = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight());
		Rectangle r = bounds == null ? all : bounds.intersection(all);
		// This copies the rectangle when the iterator is made, so later changes to the image are
		// not seen; real JAI reads the image's tiles as it moves.
		Raster data = r.isEmpty() ? null : image.getData(r);
		return new Iter(data, null, r);
	}

	/** @return an iterator reading <code>bounds</code> of the raster */
	public static RectIter create(Raster raster, Rectangle bounds)
	{
		Rectangle r = bounds == null ? raster.getBounds() : bounds.intersection(raster.getBounds());
		return new Iter(raster, null, r);
	}

	/** @return an iterator reading and writing <code>bounds</code> of the raster */
	public static WritableRectIter createWritable(WritableRaster raster, Rectangle bounds)
	{
		Rectangle r = bounds == null ? raster.getBounds() : bounds.intersection(raster.getBounds());
		return new Iter(raster, raster, r);
	}

	/** The iterator over one raster. */
	private static final class Iter implements WritableRectIter
	{
		private final Raster m_raster;
		private final WritableRaster m_writable;
		private final int m_x0;
		private final int m_y0;
		private final int m_x1;
		private final int m_y1;
		private int m_x;
		private int m_y;

		Iter(Raster raster, WritableRaster writable, Rectangle r)
		{
			m_raster = raster;
			m_writable = writable;
			m_x0 = r.x;
			m_y0 = r.y;
			m_x1 = r.isEmpty() ? r.x : r.x + r.width;
			m_y1 = r.isEmpty() ? r.y : r.y + r.height;
			m_x = m_x0;
			m_y = m_y0;
		}

		public void startLines()
		{
			m_y = m_y0;
		}

		public void nextLine()
		{
			m_y++;
		}

		public boolean finishedLines()
		{
			return m_y >= m_y1;
		}

		public void startPixels()
		{
			m_x = m_x0;
		}

		public void nextPixel()
		{
			m_x++;
		}

		public boolean finishedPixels()
		{
			return m_x >= m_x1;
		}

		public int getSample()
		{
			return getSample(0);
		}

		public int getSample(int b)
		{
			return m_raster.getSample(m_x, m_y, b);
		}

		public int[] getPixel(int[] iArray)
		{
			return m_raster.getPixel(m_x, m_y, iArray);
		}

		public void setSample(int b, int s)
		{
			if (m_writable == null)
				throw new UnsupportedOperationException("read-only iterator");
			m_writable.setSample(m_x, m_y, b, s);
		}

		public void setPixel(int[] iArray)
		{
			if (m_writable == null)
				throw new UnsupportedOperationException("read-only iterator");
			m_writable.setPixel(m_x, m_y, iArray);
		}
	}
}
