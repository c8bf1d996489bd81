package com.zalberio.util;

import com.zalberio.coordsys.CoordSys;

/**
 * Helpers for the coordinate systems of registered rasters.
 * <p>
 * A raster's pixel system is made from its map system and the affine transform fitted to its
 * registration points (pixel rows counted down from the top of the image). A raster table gives
 * its map system, which keeps the pixel system it came from; {@link #toggleCoordSys(CoordSys)}
 * turns one form into the other.
 */
public final class RasterUtil
{
	private RasterUtil()
	{
	}

	/**
	 * Toggles a raster's coordinate system between its pixel form and its map form. The map form
	 * is equal to the pixel system's reference system (the raster's projection); toggling it gives
	 * back the pixel system it was made from.
	 *
	 * @param cs a pixel system, or a map form made here; not null
	 * @return the map form of a pixel system, or the pixel system of a map form
	 */
	public static CoordSys toggleCoordSys(CoordSys cs)
	{
		if (cs == null)
		{
			throw new IllegalArgumentException("No coordinate system to toggle");
		}
		// Toggling twice gives back the same pixel object. Any system not made here, even a map
		// system, is treated as a pixel system.
		return cs instanceof MapForm ? ((MapForm)cs).m_pixel : new MapForm(cs);
	}

	/** A raster's map system, which keeps its pixel system. */
	private static final class MapForm extends CoordSys
	{
		private final CoordSys m_pixel;

		MapForm(CoordSys pixel)
		{
			// The map form takes the pixel system's reference system and code, so it reports the
			// raster's projection.
			super(pixel.getReferenceSystem(), null, pixel.getCode(), pixel.getCodeSpace());
			m_pixel = pixel;
		}
	}
}
