package com.zalberio.dp.util;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;

import java.io.Serializable;
import java.util.Vector;

/**
 * A remote feature collection which can be rewound.  Allows retreival of each feature
 * individually.
 */
public class RewindableFeatureSet implements FeatureSet, Serializable
{
	FeatureSet m_remoteFeatures;
	Vector m_collection;
	/**
	 * m_currentFeature counts the features handed out since the last rewind. m_lastFeatureRead
	 * counts the features cached so far, and m_currentFeature never goes past it.
	 */
	private int m_currentFeature = 0;
	private int m_lastFeatureRead = 0;
	private Rendition m_rend = null;
	private TableInfo m_ti = null;

	/**
	 * constructs an instance wrapping the passed remote feature collection.
	 * @param fc The remote collection containing the features.
	 */
	public RewindableFeatureSet(FeatureSet fc)
	{
		m_remoteFeatures = fc;
		m_collection = new Vector();

		try
		{
			// Rendition and table info are fetched up front, while the remote set is still open.
			// It is disposed once it runs out, and later calls then return only these cached
			// values.
			getRendition();
		}
		catch (Exception e){}

		try{getTableInfo();}catch (Exception e){}
	}

	/**
	 * Dispose feature collection.
	 * @throws Exception
	 */
	public void dispose() throws Exception
	{
		m_collection.clear();

		if (m_remoteFeatures != null)
		{
			m_remoteFeatures.dispose();
			m_remoteFeatures = null;
		}
	}

	/**
	 * Get the next feature in the collection.
	 * @throws Exception
	 * @return Feature
	 */
	public Feature getNextFeature() throws Exception
	{
		m_currentFeature++;

		// Past the cache, the next feature is pulled from the remote set. Otherwise it is served
		// from m_collection.
		if (m_currentFeature > m_lastFeatureRead)
		{
			Feature feature = null;
			if (m_remoteFeatures != null)
				feature = m_remoteFeatures.getNextFeature();

			FeatureImpl fi = null;
			if (feature != null)
				fi = new FeatureImpl(feature);
			else {
				try {
                    if (m_remoteFeatures != null)
                        m_remoteFeatures.dispose();
                } catch (Exception e) {}
				finally
				{
					m_remoteFeatures = null;
				}
			}

			// The null that ends the set is cached as well. Each later call past the end adds
			// another null, so replaying after a rewind also returns null at the end.
			m_lastFeatureRead += 1;
			m_collection.addElement(fi);

			return fi;
		}
		else
		{
			return (Feature) m_collection.elementAt(m_currentFeature - 1);
		}
	}

	/**
	 * Get the rendition for the feature.
	 * @throws Exception
	 * @return Rendition
	 */
	public Rendition getRendition() throws Exception
	{
		if (m_rend == null && m_remoteFeatures != null)
			m_rend = m_remoteFeatures.getRendition();

		return m_rend;
	}

	/**
	 * Get the table schema for the FeatureSet.
	 * @throws Exception
	 * @return TableInfo
	 */
	public TableInfo getTableInfo() throws Exception
	{
		if (m_ti == null && m_remoteFeatures != null)
			m_ti = m_remoteFeatures.getTableInfo();

		return m_ti;
	}

	/**
	 * Check if the FeatureSet can be rewound.
	 * @return boolean for whether or not the FeatureSet definition is rewindable.
	 */
	public boolean isRewindable()
	{
		return true;
	}

	/**
	 * Set the next feature pointer to the first feature in the collection.
	 */
	public void rewind()
	{
		// Only the read position is reset. Cached features are replayed without contacting the
		// remote set again.
		m_currentFeature = 0;
	}
}
