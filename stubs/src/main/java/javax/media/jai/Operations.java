/*
 * Part of the stand-in for the Java Advanced Imaging API (javax.media.jai), which no registry
 * serves: the image operations that this project's callers name in JAI.create, done with
 * java.awt.image. Written from the callers; not part of the JAI API itself.
 */
package javax.media.jai;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.PackedColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Carries out one operation and returns {raster, colour model}. The raster's origin is the
 * result's origin.
 */
final class Operations
{
	private Operations()
	{
	}

	static Object[] run(String opName, ParameterBlock pb, ImageLayout layout)
	{
		String op = opName == null ? "" : opName.toLowerCase();
		try
		{
			if (op.equals("constant"))
				return constant(pb, layout);
			if (op.equals("bandmerge"))
				return bandMerge(pb, layout);
			if (op.equals("bandselect"))
				return bandSelect(pb, layout);
			if (op.equals("bandcombine"))
				return bandCombine(pb, layout);
			if (op.equals("colorconvert"))
				return colorConvert(pb, layout);
			if (op.equals("format"))
				return format(pb, layout);
			if (op.equals("lookup"))
				return lookup(pb, layout);
			if (op.equals("awtimage"))
				return awtImage(pb);
			if (op.equals("binarize"))
				return binarize(pb);
			if (op.equals("errordiffusion"))
				return errorDiffusion(pb);
			if (op.equals("fileload"))
				return load(ImageIO.read(new File((String) pb.getObjectParameter(0))), pb);
			if (op.equals("url"))
				return load(ImageIO.read((URL) pb.getObjectParameter(0)), pb);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException(opName + ": " + e.getMessage(), e);
		}
		throw new IllegalArgumentException("Unknown operation: " + opName);
	}

	// ---------------------------------------------------------------- operations

	/** Constant: width, height (Number) and one value per band (Number[]). */
	private static Object[] constant(ParameterBlock pb, ImageLayout layout)
	{
		int w = ((Number) pb.getObjectParameter(0)).intValue();
		int h = ((Number) pb.getObjectParameter(1)).intValue();
		Number[] values = (Number[]) pb.getObjectParameter(2);
		int type = dataTypeOf(values[0]);
		int x = layout != null ? layout.getMinX(null) : 0;
		int y = layout != null ? layout.getMinY(null) : 0;

		WritableRaster r = createRaster(type, x, y, w, h, values.length);
		for (int b = 0; b < values.length; b++)
		{
			// byte values are unsigned
			double v = values[b] instanceof Byte ? (values[b].byteValue() & 0xff) : values[b].doubleValue();
			for (int j = 0; j < h; j++)
				for (int i = 0; i < w; i++)
					r.setSample(x + i, y + j, b, v);
		}
		return result(r, layout, null);
	}

	/** BandMerge: the bands of all sources, in source order, over their common area. */
	private static Object[] bandMerge(ParameterBlock pb, ImageLayout layout)
	{
		int n = pb.getNumSources();
		Raster[] sources = new Raster[n];
		Rectangle area = null;
		int bands = 0;
		int type = DataBuffer.TYPE_BYTE;
		for (int s = 0; s < n; s++)
		{
			sources[s] = colourSamples((RenderedImage) pb.getSource(s));
			bands += sources[s].getNumBands();
			type = Math.max(type, sources[s].getTransferType());
			area = area == null ? sources[s].getBounds() : area.intersection(sources[s].getBounds());
		}

		WritableRaster r = createRaster(type, area.x, area.y, area.width, area.height, bands);
		int band = 0;
		for (int s = 0; s < n; s++)
			for (int b = 0; b < sources[s].getNumBands(); b++, band++)
				copyBand(sources[s], b, r, band);
		return result(r, layout, null);
	}

	/** BandSelect: the bands listed (int[]), in that order. */
	private static Object[] bandSelect(ParameterBlock pb, ImageLayout layout)
	{
		RenderedImage src = (RenderedImage) pb.getSource(0);
		int[] bands = (int[]) pb.getObjectParameter(0);
		Raster in = colourSamples(src);
		WritableRaster r = createRaster(in.getTransferType(), in.getMinX(), in.getMinY(),
			in.getWidth(), in.getHeight(), bands.length);
		for (int b = 0; b < bands.length; b++)
			copyBand(in, bands[b], r, b);
		return result(r, layout, src.getColorModel().getColorSpace());
	}

	/**
	 * BandCombine: each row of the matrix (double[][]) gives an output band as the weighted sum
	 * of the source bands, plus the row's last value if the row has one more value than there
	 * are bands.
	 */
	private static Object[] bandCombine(ParameterBlock pb, ImageLayout layout)
	{
		RenderedImage src = (RenderedImage) pb.getSource(0);
		double[][] m = (double[][]) pb.getObjectParameter(0);
		Raster in = colourSamples(src);
		int nb = in.getNumBands();
		int type = in.getTransferType();
		WritableRaster r = createRaster(type, in.getMinX(), in.getMinY(), in.getWidth(), in.getHeight(), m.length);

		double[] pixel = new double[nb];
		for (int y = in.getMinY(); y < in.getMinY() + in.getHeight(); y++)
		{
			for (int x = in.getMinX(); x < in.getMinX() + in.getWidth(); x++)
			{
				in.getPixel(x, y, pixel);
				for (int row = 0; row < m.length; row++)
				{
					// A row of exactly nb weights is taken here with a constant of 0, whereas
					// JAI's BandCombine rejects a matrix whose rows are not one longer than the
					// source's band count.
					double v = m[row].length > nb ? m[row][nb] : 0.0;
					for (int b = 0; b < nb && b < m[row].length; b++)
						v += m[row][b] * pixel[b];
					r.setSample(x, y, row, clamp(v, type));
				}
			}
		}
		return result(r, layout, null);
	}

	/** ColorConvert: the source's colours in the colour model given (ColorModel). */
	private static Object[] colorConvert(ParameterBlock pb, ImageLayout layout)
	{
		RenderedImage src = (RenderedImage) pb.getSource(0);
		ColorModel cm = (ColorModel) pb.getObjectParameter(0);
		BufferedImage in = toBufferedImage(src);
		WritableRaster out = cm.createCompatibleWritableRaster(in.getWidth(), in.getHeight());
		BufferedImage dst = new BufferedImage(cm, out, cm.isAlphaPremultiplied(), null);
		new ColorConvertOp(null).filter(in, dst);
		return new Object[] { out.createWritableTranslatedChild(src.getMinX(), src.getMinY()), cm };
	}

	/**
	 * Format: the source's samples in another data type (Integer parameter, optional) and in the
	 * sample and colour models of the layout. A palette source whose layout asks for a colour
	 * model without a palette is first turned into its colours. With no layout, a packed source
	 * becomes one band per component.
	 */
	private static Object[] format(ParameterBlock pb, ImageLayout layout)
	{
		RenderedImage src = (RenderedImage) pb.getSource(0);
		ColorModel srcCm = src.getColorModel();
		ColorModel cm = layout != null ? layout.getColorModel(null) : null;
		SampleModel sm = layout != null ? layout.getSampleModel(null) : null;

		Raster in;
		if (srcCm instanceof PackedColorModel
			|| (srcCm instanceof IndexColorModel && cm != null && !(cm instanceof IndexColorModel)))
			in = colourSamples(src);
		else
			in = src.getData();

		int type;
		if (pb.getNumParameters() > 0)
			type = ((Number) pb.getObjectParameter(0)).intValue();
		else if (sm != null)
			type = sm.getDataType();
		else
			type = in.getTransferType();

		int bands = in.getNumBands();
		WritableRaster r;
		if (sm != null && sm.getNumBands() == bands && sm.getDataType() == type)
			r = Raster.createWritableRaster(sm.createCompatibleSampleModel(in.getWidth(), in.getHeight()),
				new Point(in.getMinX(), in.getMinY()));
		else
			r = createRaster(type, in.getMinX(), in.getMinY(), in.getWidth(), in.getHeight(), bands);

		for (int b = 0; b < bands; b++)
			copyBand(in, b, r, b);

		if (cm == null && srcCm != null && !(srcCm instanceof PackedColorModel) && srcCm.isCompatibleRaster(r))
			cm = srcCm;
		boolean alpha = srcCm != null && srcCm.hasAlpha() && !(srcCm instanceof IndexColorModel);
		if (cm == null || !cm.isCompatibleRaster(r))
			cm = defaultColorModel(bands, type, alpha, srcCm != null ? srcCm.getColorSpace() : null);
		return new Object[] { r, cm };
	}

	/** Lookup: each sample replaced by its entry in the table (LookupTableJAI) of its band. */
	private static Object[] lookup(ParameterBlock pb, ImageLayout layout)
	{
		RenderedImage src = (RenderedImage) pb.getSource(0);
		LookupTableJAI table = (LookupTableJAI) pb.getObjectParameter(0);
		Raster in = src.getData();
		int bands = in.getNumBands();
		WritableRaster r = createRaster(DataBuffer.TYPE_BYTE, in.getMinX(), in.getMinY(),
			in.getWidth(), in.getHeight(), bands);
		for (int b = 0; b < bands; b++)
			for (int y = in.getMinY(); y < in.getMinY() + in.getHeight(); y++)
				for (int x = in.getMinX(); x < in.getMinX() + in.getWidth(); x++)
					r.setSample(x, y, b, table.lookup(b, in.getSample(x, y, b)));

		ColorModel srcCm = src.getColorModel();
		ColorModel cm = layout != null ? layout.getColorModel(null) : null;
		if (cm == null && srcCm instanceof ComponentColorModel && srcCm.isCompatibleRaster(r))
			cm = srcCm;
		if (cm == null || !cm.isCompatibleRaster(r))
			cm = defaultColorModel(bands, DataBuffer.TYPE_BYTE, srcCm != null && srcCm.hasAlpha(),
				srcCm != null ? srcCm.getColorSpace() : null);
		return new Object[] { r, cm };
	}

	/** AWTImage: the pixels of an java.awt.Image (parameter) as an ARGB image. */
	private static Object[] awtImage(ParameterBlock pb)
	{
		Image image = (Image) pb.getObjectParameter(0);
		BufferedImage bi;
		if (image instanceof BufferedImage)
			bi = (BufferedImage) image;
		else
		{
			PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
			try
			{
				if (!grabber.grabPixels())
					throw new IllegalArgumentException("AWTImage: could not grab the pixels");
			}
			catch (InterruptedException e)
			{
				throw new IllegalArgumentException("AWTImage: interrupted");
			}
			int w = grabber.getWidth();
			int h = grabber.getHeight();
			bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			bi.setRGB(0, 0, w, h, (int[]) grabber.getPixels(), 0, w);
		}
		return new Object[] { bi.getRaster(), bi.getColorModel() };
	}

	/** Binarize: a bilevel image, 1 where the single band is at least the threshold. */
	private static Object[] binarize(ParameterBlock pb)
	{
		RenderedImage src = (RenderedImage) pb.getSource(0);
		double threshold = ((Number) pb.getObjectParameter(0)).doubleValue();
		Raster in = src.getData();
		BufferedImage bi = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		WritableRaster r = bi.getRaster().createWritableTranslatedChild(in.getMinX(), in.getMinY());
		for (int y = in.getMinY(); y < in.getMinY() + in.getHeight(); y++)
			for (int x = in.getMinX(); x < in.getMinX() + in.getWidth(); x++)
				r.setSample(x, y, 0, in.getSampleDouble(x, y, 0) >= threshold ? 1 : 0);
		return new Object[] { r, bi.getColorModel() };
	}

	/**
	 * ErrorDiffusion: each pixel takes the nearest colour of the colour map (LookupTableJAI, one
	 * table per band, one entry per colour) and its error is spread to the pixels not yet done by
	 * the kernel (KernelJAI). The result is an image of colour map indices.
	 */
	private static Object[] errorDiffusion(ParameterBlock pb)
	{
		RenderedImage src = (RenderedImage) pb.getSource(0);
		LookupTableJAI colorMap = (LookupTableJAI) pb.getObjectParameter(0);
		KernelJAI kernel = (KernelJAI) pb.getObjectParameter(1);
		Raster in = src.getData();
		int w = in.getWidth();
		int h = in.getHeight();
		int nb = in.getNumBands();
		int colours = colorMap.getNumEntries();

		// palette of the result: gray for one band, the table's colours for three or more
		byte[] red = new byte[colours];
		byte[] green = new byte[colours];
		byte[] blue = new byte[colours];
		for (int c = 0; c < colours; c++)
		{
			red[c] = (byte) colorMap.lookup(0, c);
			green[c] = (byte) colorMap.lookup(nb >= 3 ? 1 : 0, c);
			blue[c] = (byte) colorMap.lookup(nb >= 3 ? 2 : 0, c);
		}
		int bits = colours <= 2 ? 1 : colours <= 4 ? 2 : colours <= 16 ? 4 : 8;
		IndexColorModel icm = new IndexColorModel(bits, colours, red, green, blue);
		BufferedImage bi = bits < 8
			? new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY, icm)
			: new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, icm);
		WritableRaster out = bi.getRaster();

		// values still to be quantized, with the error received so far
		double[][] values = new double[nb][w * h];
		for (int b = 0; b < nb; b++)
			in.getSamples(in.getMinX(), in.getMinY(), w, h, b, values[b]);

		int kw = kernel.getWidth();
		int kh = kernel.getHeight();
		int kx0 = kernel.getXOrigin();
		int ky0 = kernel.getYOrigin();
		double[] error = new double[nb];
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int p = y * w + x;
				int best = 0;
				double bestDist = Double.MAX_VALUE;
				for (int c = 0; c < colours; c++)
				{
					double d = 0;
					for (int b = 0; b < nb; b++)
					{
						double diff = values[b][p] - colorMap.lookup(b, c);
						d += diff * diff;
					}
					if (d < bestDist)
					{
						bestDist = d;
						best = c;
					}
				}
				out.setSample(x, y, 0, best);
				for (int b = 0; b < nb; b++)
					error[b] = values[b][p] - colorMap.lookup(b, best);

				// spread the error to the pixels after this one
				for (int ky = 0; ky < kh; ky++)
				{
					for (int kx = 0; kx < kw; kx++)
					{
						if (ky < ky0 || (ky == ky0 && kx <= kx0))
							continue;
						float weight = kernel.getElement(kx, ky);
						int tx = x + kx - kx0;
						int ty = y + ky - ky0;
						if (weight == 0F || tx < 0 || tx >= w || ty >= h)
							continue;
						for (int b = 0; b < nb; b++)
							values[b][ty * w + tx] += error[b] * weight;
					}
				}
			}
		}
		return new Object[] { out.createWritableTranslatedChild(in.getMinX(), in.getMinY()), icm };
	}

	private static Object[] load(BufferedImage image, ParameterBlock pb)
	{
		if (image == null)
			throw new IllegalArgumentException("No reader for " + pb.getObjectParameter(0));
		return new Object[] { image.getRaster(), image.getColorModel() };
	}

	// ---------------------------------------------------------------- helpers

	/** @return the raster with the given origin, size and bands, pixel interleaved */
	private static WritableRaster createRaster(int type, int x, int y, int w, int h, int bands)
	{
		SampleModel sm = RasterFactory.createPixelInterleavedSampleModel(type, w, h, bands);
		return Raster.createWritableRaster(sm, new Point(x, y));
	}

	/** Copies band <code>from</code> of <code>in</code> into band <code>to</code> of out, where they overlap. */
	private static void copyBand(Raster in, int from, WritableRaster out, int to)
	{
		Rectangle r = in.getBounds().intersection(out.getBounds());
		if (r.isEmpty())
			return;
		int type = out.getTransferType();
		if (type == DataBuffer.TYPE_FLOAT || type == DataBuffer.TYPE_DOUBLE)
		{
			double[] row = new double[r.width];
			for (int y = r.y; y < r.y + r.height; y++)
			{
				in.getSamples(r.x, y, r.width, 1, from, row);
				out.setSamples(r.x, y, r.width, 1, to, row);
			}
		}
		else
		{
			double[] row = new double[r.width];
			for (int y = r.y; y < r.y + r.height; y++)
			{
				in.getSamples(r.x, y, r.width, 1, from, row);
				for (int i = 0; i < row.length; i++)
					row[i] = clamp(row[i], type);
				out.setSamples(r.x, y, r.width, 1, to, row);
			}
		}
	}

	/**
	 * @return the image's samples, with a palette image turned into its colours (red, green,
	 *         blue and, if the palette has it, alpha), and packed pixels of up to 8 bits a
	 *         component turned into one byte band per component
	 */
	private static Raster colourSamples(RenderedImage image)
	{
		ColorModel cm = image.getColorModel();
		Raster data = image.getData();
		if (cm instanceof PackedColorModel)
		{
			int[] sizes = cm.getComponentSize();
			for (int i = 0; i < sizes.length; i++)
				if (sizes[i] > 8)
					return data;
			int bands = data.getNumBands();
			WritableRaster r = createRaster(DataBuffer.TYPE_BYTE, data.getMinX(), data.getMinY(),
				data.getWidth(), data.getHeight(), bands);
			for (int b = 0; b < bands; b++)
				copyBand(data, b, r, b);
			return r;
		}
		if (!(cm instanceof IndexColorModel))
			return data;

		IndexColorModel icm = (IndexColorModel) cm;
		int bands = icm.hasAlpha() ? 4 : 3;
		WritableRaster r = createRaster(DataBuffer.TYPE_BYTE, data.getMinX(), data.getMinY(),
			data.getWidth(), data.getHeight(), bands);
		int[] pixel = new int[bands];
		for (int y = data.getMinY(); y < data.getMinY() + data.getHeight(); y++)
		{
			for (int x = data.getMinX(); x < data.getMinX() + data.getWidth(); x++)
			{
				int index = data.getSample(x, y, 0);
				pixel[0] = icm.getRed(index);
				pixel[1] = icm.getGreen(index);
				pixel[2] = icm.getBlue(index);
				if (bands == 4)
					pixel[3] = icm.getAlpha(index);
				r.setPixel(x, y, pixel);
			}
		}
		return r;
	}

	/** @return the image as a BufferedImage with its origin at (0, 0) */
	private static BufferedImage toBufferedImage(RenderedImage image)
	{
		if (image instanceof BufferedImage)
			return (BufferedImage) image;
		ColorModel cm = image.getColorModel();
		WritableRaster r = image.copyData(null).createWritableTranslatedChild(0, 0);
		return new BufferedImage(cm, r, cm.isAlphaPremultiplied(), null);
	}

	/**
	 * @return the layout's colour model if it fits the raster, else a component colour model for
	 *         its bands
	 */
	private static Object[] result(WritableRaster r, ImageLayout layout, ColorSpace threeBandSpace)
	{
		ColorModel cm = layout != null ? layout.getColorModel(null) : null;
		if (cm == null || !cm.isCompatibleRaster(r))
		{
			int bands = r.getNumBands();
			cm = defaultColorModel(bands, r.getTransferType(), bands == 2 || bands == 4, threeBandSpace);
		}
		return new Object[] { r, cm };
	}

	/**
	 * @return a component colour model: gray for 1 band (2 with alpha), RGB for 3 bands (4 with
	 *         alpha), null for other band counts
	 */
	private static ColorModel defaultColorModel(int bands, int type, boolean alpha, ColorSpace space)
	{
		ColorSpace cs;
		int colourBands = alpha ? bands - 1 : bands;
		if (colourBands == 1)
			cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
		else if (colourBands == 3)
			cs = space != null && space.getNumComponents() == 3 ? space : ColorSpace.getInstance(ColorSpace.CS_sRGB);
		else
			return null;
		return new ComponentColorModel(cs, alpha, false,
			alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE, type);
	}

	private static int dataTypeOf(Number n)
	{
		if (n instanceof Byte)
			return DataBuffer.TYPE_BYTE;
		if (n instanceof Short)
			return DataBuffer.TYPE_SHORT;
		if (n instanceof Integer)
			return DataBuffer.TYPE_INT;
		if (n instanceof Float)
			return DataBuffer.TYPE_FLOAT;
		return DataBuffer.TYPE_DOUBLE;
	}

	/** @return <code>v</code> rounded and held within the range of data type <code>type</code> */
	private static double clamp(double v, int type)
	{
		switch (type)
		{
			case DataBuffer.TYPE_BYTE:
				return Math.max(0, Math.min(255, Math.round(v)));
			case DataBuffer.TYPE_USHORT:
				return Math.max(0, Math.min(65535, Math.round(v)));
			case DataBuffer.TYPE_SHORT:
				return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
			case DataBuffer.TYPE_INT:
				return Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(v)));
			default:
				return v;
		}
	}
}
