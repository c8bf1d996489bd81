package com.zalberio.dp;

/**
 * A reference from which a {@link DataProvider} can be located, local or remote.
 */
public interface DataProviderRef
{
	/**
	 * @param dpId an id for the data provider (a layer name)
	 * @return the data provider this reference points at
	 */
	public DataProvider locateDataProvider(String dpId) throws Exception;

	/**
	 * @return the helper describing the data provider
	 */
	public DataProviderHelper getDataProviderHelper();

	/**
	 * @param dph the new helper describing the data provider
	 */
	public void setDataProviderHelper(DataProviderHelper dph) throws Exception;

	/**
	 * @return the URL of a remote data provider, or null for a local one
	 */
	public String getURLString();
}
