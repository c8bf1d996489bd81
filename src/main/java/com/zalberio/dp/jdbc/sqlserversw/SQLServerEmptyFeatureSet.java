/*
 * Stands in for a query result with no rows: the provider's executeQuery returns it when the
 * statement yields no result set, keeping the table info so callers can still read column
 * metadata.
 */
package com.zalberio.dp.jdbc.sqlserversw;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.jdbc.DBLayerTableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.MXJLog;

class SQLServerEmptyFeatureSet implements FeatureSet {

	private DBLayerTableInfo m_ti;
	public SQLServerEmptyFeatureSet(DBLayerTableInfo ti) {
		m_ti = ti;
	}
	
	/* (non-Javadoc)
	 * @see com.zalberio.dp.FeatureSet#getTableInfo()
	 */
	public TableInfo getTableInfo() {
		return m_ti;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.dp.FeatureSet#getRendition()
	 */
	public Rendition getRendition() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.dp.FeatureSet#getNextFeature()
	 */
	public Feature getNextFeature() {
		// Logs a zero count and returns null on every call, so iteration ends at the first read.
		MXJLog.getLog().debug("Gross total features: 0");
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.dp.FeatureSet#dispose()
	 */
	public void dispose() throws Exception {}

	/* (non-Javadoc)
	 * @see com.zalberio.dp.FeatureSet#isRewindable()
	 */
	public boolean isRewindable() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.dp.FeatureSet#rewind()
	 */
	public void rewind() throws Exception {
		// Throws on every call, because isRewindable reports false.
		throw new Exception("This FeatureSet is not rewindable");
	}

}
