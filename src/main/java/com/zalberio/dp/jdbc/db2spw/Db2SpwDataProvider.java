package com.zalberio.dp.jdbc.db2spw;

import com.zalberio.dp.SearchType;
import com.zalberio.dp.jdbc.iussw.IUSDataProvider;

import java.util.Properties;

/**
 * A DataProvider for the spatial layer of DB2 databases. The layer has the functions and the
 * geometry blob of the Informix one ({@link IUSDataProvider}); DB2 wants the type of the
 * parameter in a function call, and a comparison rather than a bare function in a condition.
 */
public class Db2SpwDataProvider extends IUSDataProvider
{
	/**
	 * @param url the JDBC url
	 * @param connProps the connection properties
	 * @param driverClassName the driver class to load, or null
	 */
	public Db2SpwDataProvider(String url, Properties connProps, String driverClassName) throws Exception
	{
		super(url, connProps, driverClassName);
	}

	/**
	 * The single ? takes the search value, cast to VARCHAR(256) so DB2 knows its type. The
	 * function result is compared with 1 because DB2 does not accept it as a condition on its own.
	 */
	protected String getSpatialCondition(SearchType searchType, String quotedColumn) throws Exception
	{
		return "(" + getSpatialFunction(searchType) + "(" + quotedColumn
			+ ", st_spatial(CAST(? AS VARCHAR(256)))) = 1)";
	}
}
