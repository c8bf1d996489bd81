package com.zalberio.dp;

/**
 * A data provider whose tables can be created and whose features can be added,
 * changed and deleted.
 */
public interface UpdateableDataProvider extends DataProvider
{
	/**
	 * Creates a table described by a table info.
	 */
	public void createTable(TableInfo tableInfo) throws Exception;

	/**
	 * Adds a feature to a table, checking that it fits the table's columns.
	 * @return the primary key of the added feature
	 */
	public PrimaryKey addFeature(TableDescHelper tableDesc, Feature feature) throws Exception;

	/**
	 * Adds a feature to a table.
	 * @param doCheck whether the provider checks the feature against the table's columns
	 * (providers may ignore it)
	 * @return the primary key of the added feature
	 */
	public PrimaryKey addFeature(TableDescHelper tableDesc, Feature feature, boolean doCheck) throws Exception;

	/**
	 * Replaces the feature with a primary key.
	 * @return the primary key of the updated feature, or null if none was updated
	 */
	public PrimaryKey updateFeature(TableDescHelper tableDesc, PrimaryKey key, Feature feature) throws Exception;

	/**
	 * Deletes the feature with a primary key.
	 */
	public void deleteFeature(TableDescHelper tableDesc, PrimaryKey key) throws Exception;
}
