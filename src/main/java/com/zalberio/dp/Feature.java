package com.zalberio.dp;

import com.zalberio.graphics.Rendition;

/**
 * A feature: a primary key, a geometry, a list of attributes (one per column of the
 * feature set's table info), renditions and an optional raster.
 */
public interface Feature
{
	/**
	 * @return the primary key of the feature, or null if it has none
	 */
	public PrimaryKey getPrimaryKey() throws Exception;

	/**
	 * @return the geometry of the feature, or null if it has none
	 */
	public Geometry getGeometry() throws Exception;

	/**
	 * @return the number of attributes of the feature
	 */
	public int getAttributeCount();

	/**
	 * @param index index of the attribute, 0 to getAttributeCount() - 1
	 * @return the attribute at that index
	 */
	public Attribute getAttribute(int index) throws Exception;

	/**
	 * @return the rendition of the feature, or null if it has none
	 */
	public Rendition getRendition();

	/**
	 * @return the label rendition of the feature, or null if it has none
	 */
	public Rendition getLabelRendition() throws Exception;

	/**
	 * @return the raster of the feature, or null if it has none
	 */
	public MIRaster getRaster() throws Exception;
}
