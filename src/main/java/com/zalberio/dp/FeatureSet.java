package com.zalberio.dp;

import com.zalberio.graphics.Rendition;

/**
 * A set of features returned by a query, read one at a time. A feature returned by
 * {@link #getNextFeature} may be reused by the set for the next one; copy it to keep it.
 */
public interface FeatureSet
{
	/**
	 * @return the next feature, or null when there are no more
	 */
	public Feature getNextFeature() throws Exception;

	/**
	 * @return the rendition for the whole set, or null if it has none
	 */
	public Rendition getRendition() throws Exception;

	/**
	 * @return the description of the columns of the features
	 */
	public TableInfo getTableInfo() throws Exception;

	/**
	 * @return true if {@link #rewind} can be called
	 */
	public boolean isRewindable();

	/**
	 * Starts the set over at its first feature.
	 */
	public void rewind() throws Exception;

	/**
	 * Releases the resources held by the set.
	 */
	public void dispose() throws Exception;
}
