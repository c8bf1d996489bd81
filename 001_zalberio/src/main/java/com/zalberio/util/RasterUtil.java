package com.zalberio.util;

import com.zalberio.coordsys.AffineTransform;
import com.zalberio.coordsys.CoordSys;

/**
 * Helpers for the coordinate systems of registered rasters.
 * <p>
 * A raster's pixel system is made from its map system and the affine transform fitted to its
 * registration points. Pixel rows are counted down from the top of the image (y down), while a
 * map system has y up. {@link #toggleCoordSys(CoordSys)} turns one form into the other by
 * negating y, so the y-up form of a pixel system is a plain right-handed plane like the map's.
 */
public final class RasterUtil
{
	/** y' = -y */
	private static final AffineTransform FLIP_Y = new AffineTransform(1.0, 0.0, 0.0, 0.0, -1.0, 0.0);

	private RasterUtil()
	{
	}

	/**
	 * Toggles a raster's pixel system between its y-down form (image rows) and its y-up form.
	 * Toggling twice gives back an equal system. The quadrant of the result tells the direction
	 * of its axes (1 and 4 swap, 2 and 3 swap).
	 *
	 * @param cs a pixel system (or any system); not null
	 * @return the system whose y coordinates are those of <code>cs</code> negated
	 */
	public static CoordSys toggleCoordSys(CoordSys cs)
	{
		if (cs == null)
		{
			throw new IllegalArgumentException("No coordinate system to toggle");
		}
		int quadrant;
		switch (cs.getQuadrant())
		{
			case 1: quadrant = 4; break;
			case 2: quadrant = 3; break;
			case 3: quadrant = 2; break;
			case 4: quadrant = 1; break;
			default: quadrant = cs.getQuadrant();
		}
		return new CoordSys(cs, FLIP_Y, quadrant, cs.getPrecision());
	}
}
