package com.zalberio.dp.jai;

import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ComponentColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Vector;

import javax.media.jai.PlanarImage;

/**
 * A PlanarImage made of the bands of a component source image with one
 * alpha band added after them, set to the same value at every pixel.
 * The source's colour space is kept; the alpha band is not premultiplied.
 */
public class AlphaBandedPlanarImage extends PlanarImage
{
	/** the image whose bands come first */
	private final PlanarImage m_source;

	/** alpha of every pixel, 0 to 255 */
	private final int m_alpha;

	/** the pixels, made on first use */
	private WritableRaster m_data;

	/**
	 * @param source image with one band per colour component (gray or RGB)
	 * @param alpha the alpha value of every pixel, read as unsigned (-1 is 255)
	 */
	public AlphaBandedPlanarImage(PlanarImage source, byte alpha)
	{
		super(null, vectorOf(source), null);
		m_source = source;
		// The mask reads the byte as unsigned: -1 gives 255 and -128 gives 128.
		m_alpha = alpha & 0xff;

		int colourBands = source.getSampleModel().getNumBands();
		int bands = colourBands + 1;
		int type = source.getSampleModel().getDataType();

		ColorSpace cs = source.getColorModel() != null
			? source.getColorModel().getColorSpace()
			: ColorSpace.getInstance(colourBands == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
		// Refuses a source whose bands do not match its colour space, such as one band of indices
		// with an RGB colour model.
		if (cs.getNumComponents() != colourBands)
			throw new IllegalArgumentException("source has " + colourBands +
				" bands for a colour space of " + cs.getNumComponents() + " components");

		int[] offsets = new int[bands];
		for (int i = 0; i < bands; i++)
			offsets[i] = i;

		minX = source.getMinX();
		minY = source.getMinY();
		width = source.getWidth();
		height = source.getHeight();
		// One interleaved tile covers the whole image. The scanline stride is width times bands,
		// band i sits at offset i, and alpha comes last.
		sampleModel = new PixelInterleavedSampleModel(type, width, height, bands, width * bands, offsets);
		// Has alpha, is not premultiplied, and keeps the source's data type.
		colorModel = new ComponentColorModel(cs, true, false, Transparency.TRANSLUCENT, type);
	}

	private static Vector vectorOf(PlanarImage source)
	{
		Vector v = new Vector();
		v.add(source);
		return v;
	}

	/**
	 * @return the single tile: the source's bands and the alpha band
	 */
	public synchronized Raster getTile(int tileX, int tileY)
	{
		// Only tile (0, 0) exists.
		if (tileX != 0 || tileY != 0)
			return null;
		if (m_data == null)
		{
			// Built once under the lock and kept, so the source is read only on the first call.
			Raster src = m_source.getData();
			WritableRaster data = Raster.createWritableRaster(sampleModel, new Point(minX, minY));
			int colourBands = src.getNumBands();
			int[] row = new int[width];
			for (int y = minY; y < minY + height; y++)
			{
				for (int b = 0; b < colourBands; b++)
				{
					// Copied one row and one band at a time through a single buffer of width
					// samples.
					src.getSamples(minX, y, width, 1, b, row);
					data.setSamples(minX, y, width, 1, b, row);
				}
			}
			java.util.Arrays.fill(row, m_alpha);
			for (int y = minY; y < minY + height; y++)
				data.setSamples(minX, y, width, 1, colourBands, row);
			m_data = data;
		}
		return m_data;
	}
}
