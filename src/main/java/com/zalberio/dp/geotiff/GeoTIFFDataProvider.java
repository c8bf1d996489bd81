package com.zalberio.dp.geotiff;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordSysFactory;
import com.zalberio.dp.jai.JaiDataProvider;
import com.zalberio.dp.util.RasterTableDescHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.stream.ImageInputStream;

/**
 * The data provider for GeoTIFF images. The image is read through javax.imageio's TIFF reader;
 * its place on the map comes from the file's GeoTIFF tags: the model tie point (tag 33922) with
 * the model pixel scale (tag 33550), or else the model transformation (tag 34264), and its
 * coordinate system from the EPSG code in the GeoKey directory (tag 34735: ProjectedCSTypeGeoKey
 * 3072 or GeographicTypeGeoKey 2048). A file whose code is missing or user-defined takes the
 * coordinate system of its table description, if that has one.
 */
public class GeoTIFFDataProvider extends JaiDataProvider
{
	static final int TAG_MODEL_PIXEL_SCALE = 33550;
	static final int TAG_MODEL_TIEPOINT = 33922;
	static final int TAG_MODEL_TRANSFORMATION = 34264;
	static final int TAG_GEO_KEY_DIRECTORY = 34735;

	static final int KEY_MODEL_TYPE = 1024;
	static final int KEY_RASTER_TYPE = 1025;
	static final int KEY_GEOGRAPHIC_TYPE = 2048;
	static final int KEY_PROJECTED_CS_TYPE = 3072;

	/** GTModelTypeGeoKey value of a projected system */
	static final int MODEL_PROJECTED = 1;
	/** GTRasterTypeGeoKey value telling that tie points name pixel centres */
	static final int RASTER_PIXEL_IS_POINT = 2;
	static final int USER_DEFINED = 32767;

	/** The georeferencing read last, and the URL it was read from. */
	private String m_geoUrl;
	/**
	 * Holds one entry only: asking for another URL replaces it, so alternating between two files
	 * rereads each of them every time.
	 */
	private Georeferencing m_geo;

	public GeoTIFFDataProvider()
	{
	}

	/**
	 * @return true if the file is a TIFF with GeoTIFF registration tags
	 */
	public boolean loadImage(String name, URL url) throws IOException
	{
		try
		{
			// A file counts as loadable only if its tags give a registration. Any IOException,
			// including a file with no tags, answers false.
			read(url);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private synchronized Georeferencing getGeoreferencing(RasterTableDescHelper rtd) throws IOException
	{
		String url = rtd.getRasterUrl();
		// Keyed on the URL string, so two spellings of one file are read twice. The method is
		// synchronized so the two fields always change together.
		if (m_geo == null || !url.equals(m_geoUrl))
		{
			// If read throws, neither field changes, and the previous entry stays valid.
			m_geo = read(toURL(url));
			m_geoUrl = url;
		}
		return m_geo;
	}

	public double[] getMapRegistrationPoints(RasterTableDescHelper rtd) throws Exception
	{
		return getGeoreferencing(rtd).mapPoints;
	}

	public double[] getRasterRegistrationPoints(RasterTableDescHelper rtd) throws Exception
	{
		return getGeoreferencing(rtd).rasterPoints;
	}

	public int getNumberOfRegistrationPoints(RasterTableDescHelper rtd)
	{
		try
		{
			// Each point takes two numbers. The tie point form gives 2 points and the
			// transformation form gives 3.
			return getGeoreferencing(rtd).mapPoints.length / 2;
		}
		catch (IOException e)
		{
			// This method declares no checked exception, so a read failure is rethrown unchecked
			// with only its message.
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * The coordinate system named by the file's EPSG code, else the table description's.
	 */
	protected CoordSys getMapCoordSys(RasterTableDescHelper rtd) throws Exception
	{
		Georeferencing geo = getGeoreferencing(rtd);
		// Zero means the key was absent. 32767 marks a user-defined system, which has no EPSG code
		// to look up.
		if (geo.epsg > 0 && geo.epsg != USER_DEFINED)
		{
			return CoordSysFactory.createFromEpsg(geo.epsg);
		}
		if (rtd.getCoordSys() != null)
		{
			return rtd.getCoordSys();
		}
		throw new IOException(rtd.getRasterUrl() + " names no EPSG coordinate system");
	}

	/** Registration points and coordinate system code read from the tags. */
	static final class Georeferencing
	{
		double[] mapPoints;
		double[] rasterPoints;
		int epsg;
	}

	/**
	 * Reads the GeoTIFF tags of the first image of the file.
	 * @throws IOException if the file is no TIFF or has no registration tags
	 */
	static Georeferencing read(URL url) throws IOException
	{
		InputStream in = url.openStream();
		ImageInputStream iis = null;
		ImageReader reader = null;
		try
		{
			iis = ImageIO.createImageInputStream(in);
			// Only the first TIFF reader is used, and only when a stream could be made from the
			// input.
			Iterator readers = ImageIO.getImageReadersByFormatName("tiff");
			if (iis == null || !readers.hasNext())
			{
				throw new IOException("No TIFF reader");
			}
			reader = (ImageReader)readers.next();
			reader.setInput(iis);
			// Only the first image (index 0) is read; the width and height also come from it.
			IIOMetadata meta = reader.getImageMetadata(0);
			TIFFDirectory dir = TIFFDirectory.createFromMetadata(meta);
			int width = reader.getWidth(0);
			int height = reader.getHeight(0);

			Georeferencing geo = new Georeferencing();
			// Defaults used when the keys are missing: any raster type but PixelIsPoint means no
			// half-pixel shift, and zero codes mean none.
			int rasterType = 1;
			int modelType = 0;
			int geographic = 0;
			int projected = 0;
			TIFFField keys = dir.getTIFFField(TAG_GEO_KEY_DIRECTORY);
			// A four-number header comes first, and its fourth entry is the key count. Each key
			// then takes four numbers: id, location, count and value.
			if (keys != null && keys.getCount() >= 4)
			{
				int n = keys.getAsInt(3);
				// Stops at the declared count or at the end of the field, whichever comes first.
				// E.g. a field of 8 numbers has room for only one key, at indices 4 to 7.
				for (int i = 0; i < n && 4 + 4 * i + 3 < keys.getCount(); i++)
				{
					int id = keys.getAsInt(4 + 4 * i);
					int location = keys.getAsInt(4 + 4 * i + 1);
					int value = keys.getAsInt(4 + 4 * i + 3);
					if (location != 0)
					{
						continue; // the keys used here are short values held in the directory
					}
					if (id == KEY_MODEL_TYPE) modelType = value;
					else if (id == KEY_RASTER_TYPE) rasterType = value;
					else if (id == KEY_GEOGRAPHIC_TYPE) geographic = value;
					else if (id == KEY_PROJECTED_CS_TYPE) projected = value;
				}
			}
			// The projected code is taken when the model type says projected, or when the type is
			// absent and a projected code is set. Otherwise the geographic code is used, which is
			// 0 if absent.
			geo.epsg = (modelType == MODEL_PROJECTED || (modelType == 0 && projected != 0)) ? projected : geographic;
			// raster coordinates here count from the top left corner of the image; with
			// PixelIsPoint the tags' raster coordinates name pixel centres
			double shift = rasterType == RASTER_PIXEL_IS_POINT ? 0.5 : 0.0;

			TIFFField tie = dir.getTIFFField(TAG_MODEL_TIEPOINT);
			TIFFField scale = dir.getTIFFField(TAG_MODEL_PIXEL_SCALE);
			TIFFField matrix = dir.getTIFFField(TAG_MODEL_TRANSFORMATION);
			// Tie point with scale wins over the transformation when both are present. Only the
			// first tie point (I, J, K, X, Y, Z) is used, hence indices 0, 1, 3 and 4.
			if (tie != null && tie.getCount() >= 6 && scale != null && scale.getCount() >= 2)
			{
				// The tag names a pixel centre under PixelIsPoint; in corner-based coordinates
				// that centre lies half a pixel further on.
				double i = tie.getAsDouble(0) + shift;
				double j = tie.getAsDouble(1) + shift;
				double x = tie.getAsDouble(3);
				double y = tie.getAsDouble(4);
				double sx = scale.getAsDouble(0);
				double sy = scale.getAsDouble(1);
				// the tie point and the opposite corner of the image; map y grows up while rows
				// grow down
				geo.rasterPoints = new double[] { i, j, i + width, j + height };
				// E.g. tie point (0, 0) at (500000, 4000000), scale 30, image 100 by 50 gives map
				// corners (500000, 4000000) and (503000, 3998500).
				geo.mapPoints = new double[] { x, y, x + width * sx, y - height * sy };
			}
			else if (matrix != null && matrix.getCount() >= 16)
			{
				double[] m = new double[16];
				for (int k = 0; k < 16; k++)
				{
					m[k] = matrix.getAsDouble(k);
				}
				// Three corners (top left, top right, bottom left) fix an affine mapping. Of the
				// 4x4 row-order matrix only the x and y rows are used, with translations m[3] and
				// m[7], so z is ignored.
				double[] raster = { 0, 0, width, 0, 0, height };
				double[] map = new double[6];
				for (int k = 0; k < 3; k++)
				{
					// Corner coordinates become the tag's centre-based coordinates by taking off
					// the half pixel, the reverse of the tie point case.
					double i = raster[2 * k] - shift;
					double j = raster[2 * k + 1] - shift;
					map[2 * k] = m[0] * i + m[1] * j + m[3];
					map[2 * k + 1] = m[4] * i + m[5] * j + m[7];
				}
				geo.rasterPoints = raster;
				geo.mapPoints = map;
			}
			else
			{
				throw new IOException(url + " has no GeoTIFF tie point and pixel scale");
			}
			return geo;
		}
		finally
		{
			if (reader != null)
			{
				reader.dispose();
			}
			if (iis != null)
			{
				iis.close();
			}
			// Always closed last, even when no image stream could be made.
			in.close();
		}
	}
}
