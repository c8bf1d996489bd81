/*
 * Wraps DataProvider search constants as shared instances; the package-private constructor means
 * outside code uses mbr, partial, entire or SEARCH_AT_POINT, and getValue returns the int.
 */
package com.zalberio.dp;

public class SearchType
{
	public static final SearchType mbr = new SearchType(DataProvider.SEARCH_MBR);
	public static final SearchType partial = new SearchType(DataProvider.SEARCH_PARTIAL);
	public static final SearchType entire = new SearchType(DataProvider.SEARCH_ENTIRE);
	public static final SearchType SEARCH_AT_POINT = new SearchType(DataProvider.SEARCH_AT_POINT);

	private int m_type;

	SearchType(int type)
	{
           m_type = type;
	}
	
        public int getValue()
	{ 
           return m_type;
        }

}
