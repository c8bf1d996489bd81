package com.zalberio.mapj;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads MapInfo-style TAB metadata: everything before the begin_metadata line is skipped, and
 * every later line containing '=' becomes one item.
 */
public final class MetadataParser
{
	//note: these 2 values are stored to avoid repeatedly calculating them
	private static final String m_metadataTag = "begin_metadata";
	/**
	 * Used as the region length so that only the start of a line has to match the tag.
	 */
	private static final int m_metadataTagLen = m_metadataTag.length();
	
	/**
	 * Result codes of parseKeyValuePair; each failure code names the first part that could not be
	 * found.
	 */
	public static final int SUCCESS = 0;
	public static final int PREFIX_NOT_FOUND = 1;
	public static final int KEY_NOT_FOUND = 2;
	public static final int VALUE_NOT_FOUND = 3;
	public static final int VALUE_NOT_TERMINATED = 4;

	/**
	 * Parses the TAB file and builds a list of the metadata items.
	 *
	 * @throws java.io.IOException
	 */
	public static List getMetadata( BufferedReader in )
		throws IOException
	{
		// Stays null until the first item is found, so callers get null, not an empty list, when
		// there is no tag or no items.
		List metadatas = null;
		String line = null;
		int index; //holds the index of characters and substrings
		String key;
		String value;
		boolean foundBeginMetadata = false;
		
		while( (line = in.readLine()) != null )
		{
			// Case-insensitive prefix match, so "Begin_Metadata extra" also starts the block.
			if( line.regionMatches(true, 0, m_metadataTag, 0, m_metadataTagLen) )
			{
				foundBeginMetadata = true;
				break;
			}
		}
		
		if( foundBeginMetadata )
		{
			//start building metadata items
			while( (line=in.readLine()) != null )
			{
				index = line.indexOf('=');
				
				if( index == -1 )
				{
					// Lines without '=' are skipped, not treated as the end of the block.
					continue;
				}
				
				// When there is no quote at all, the key is taken unquoted; a quote before '=' marks
				// a quoted key.
				if( line.indexOf('\"') != -1 && line.indexOf('\"') < index )
				{
					// metadata key is in quotes
					key=line.substring( line.indexOf('\"')+1, line.indexOf('\"',
						line.indexOf('\"')+1) );
				}
				else
				{
					key = line.substring( 0, index );
				}
				key = key.trim();
				
				// No quote after '=' means the value is on the next line; if the file ends here,
				// readLine returns null and the next check throws.
				if( line.indexOf('\"',index+1) == -1 )
				{
					// metadata value is on the next line in quotes, so read the next line
					line = in.readLine();	
					if( line.indexOf('\"') != -1 )
					{
						value = line.substring(line.indexOf('\"') + 1, line.indexOf('\"', line.indexOf('\"') + 1));
					}
					else
					{
						// An unquoted continuation line is used whole as the value.
						value = line;
					}
				}
				else
				{
					// The value runs from the first quote after '=' to the next quote; a missing
					// closing quote gives -1 and substring throws.
					value = line.substring( line.indexOf('\"', index+1)+1, line.indexOf('\"',
						line.indexOf('\"', index+1)+1) );
				}
				value = value.trim();
				
				if( metadatas == null )
				{
					metadatas = new ArrayList(10);
				}
				
				metadatas.add( new Metadata(key, value) );
			}
		}
		return metadatas;
	}

	/**
	 * Parses a key-value pair from a string. The key starts after the given
	 * prefix and an opening quote and ends at the last quote before the '='
	 * sign; it is always returned uppercase. The value is the text between
	 * the first quote after the '=' sign and the last quote in the string.
	 * 
	 * @param keyPrefix the <code>String</code> at the start of the char sequence
	 * @param str the item string.
	 * @param keyValuePair the <code>String[2]</code> receiving the
	 * key and value.  The key, if it exists, is set even if the value does
	 * not exist.
	 * @return result of parsing the string; {@link #SUCCESS} indicates success
	 */
	public static int parseKeyValuePair( String keyPrefix, String str, String[] keyValuePair )
	{
		// The exact-case search comes first, then a search over the uppercased string, so the
		// case-insensitive fallback only matches when keyPrefix is itself uppercase.
		int index = str.indexOf( keyPrefix );
		final int prefixLen = keyPrefix.length() + 1; // plus one for open quote
		
		if( index == -1 )  //case sensitive
		{
			// now try upper case
			index = str.toUpperCase().indexOf( keyPrefix ); //case insensitive
			if( index == -1 )
			{
				return PREFIX_NOT_FOUND;	
			}
		}
		
		int eqPos = str.indexOf('=', index + prefixLen);
		if( eqPos == -1 )
		{
			return KEY_NOT_FOUND;
		}
		
		// The key ends at the last quote before '='; for PREFIX"name" = "v" that is the quote just
		// before the space.
		int quoteIndex1 = index + prefixLen, quoteIndex2 = str.lastIndexOf('\"',
			eqPos-1);
		// Equal indexes mean an empty key, and a smaller end index means no closing quote after
		// the prefix; both count as a missing key.
		if( quoteIndex1 >= quoteIndex2 )
		{
			return KEY_NOT_FOUND;
		}
		
		// Written before the value is checked, so callers see the key even when a value error code
		// is returned.
		keyValuePair[0] = str.substring( quoteIndex1, quoteIndex2 ).toUpperCase();
		
		quoteIndex1 = str.indexOf( '\"', eqPos+1 );
		
		if( quoteIndex1 == -1 )
		{
			return VALUE_NOT_FOUND;
		}
		
		// The value ends at the last quote in the whole string, so quotes inside the value are
		// kept.
		quoteIndex2 = str.lastIndexOf( '\"' );
		
		if( quoteIndex2 <= quoteIndex1 )
		{
			return VALUE_NOT_TERMINATED;
		}
		
		keyValuePair[1] = str.substring( quoteIndex1 + 1,
			quoteIndex2 );
			
		return SUCCESS;
	}
}
