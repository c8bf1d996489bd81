/*
 * Stand-in for javax.media.jai.RasterFactory of the Java Advanced Imaging API, which no registry
 * serves. A replacement written from this project's callers, holding only what they use.
 */
package javax.media.jai;

import java.awt.image.BandedSampleModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Factory methods for sample models and rasters.
 */
public class RasterFactory
{
	private RasterFactory()
	{
	}

	/** @return a banded sample model: one bank per band, band i in bank i */
	public static SampleModel createBandedSampleModel(int dataType, int width, int height, int numBands)
	{
		return new BandedSampleModel(dataType, width, height, numBands);
	}

	/** @return a pixel interleaved sample model with the bands in order in each pixel */
	public static SampleModel createPixelInterleavedSampleModel(int dataType, int width, int height, int numBands)
	{
		int[] offsets = new int[numBands];
		for (int i = 0; i < numBands; i++)
			offsets[i] = i;
		return new PixelInterleavedSampleModel(dataType, width, height, numBands, width * numBands, offsets);
	}

	/**
	 * @return a raster that shares the data of <code>parent</code> in the given rectangle, with
	 *         the given origin and the bands of <code>bandList</code> (all bands if null)
	 */
	public static WritableRaster createWritableChild(WritableRaster parent, int parentX, int parentY,
		int width, int height, int childMinX, int childMinY, int[] bandList)
	{
		return parent.createWritableChild(parentX, parentY, width, height, childMinX, childMinY, bandList);
	}
}
