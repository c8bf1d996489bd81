package com.zalberio.dp;

/**
 * Marks the object that holds what is needed to create a {@link DataProvider} of one kind
 * (a directory, a connection, ...). Each kind of data provider has its own helper class.
 */
public interface DataProviderHelper
{
}
