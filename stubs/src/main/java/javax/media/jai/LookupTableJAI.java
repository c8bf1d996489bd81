/*
 * Stand-in for javax.media.jai.LookupTableJAI of the Java Advanced Imaging API, which no registry
 * serves. A replacement written from this project's callers, holding only what they use: byte
 * tables with offset 0.
 */
package javax.media.jai;

/**
 * A byte lookup table with one table for all bands or one table per band. Entry i of a table is
 * the output for input sample i.
 */
public class LookupTableJAI
{
	private final byte[][] m_data;

	/** One table used for every band. */
	public LookupTableJAI(byte[] data)
	{
		if (data == null)
			throw new IllegalArgumentException("data is null");
		m_data = new byte[][] { data };
	}

	/** One table per band. */
	public LookupTableJAI(byte[][] data)
	{
		if (data == null || data.length == 0)
			throw new IllegalArgumentException("data is empty");
		m_data = data;
	}

	public int getNumBands()
	{
		return m_data.length;
	}

	/** @return the number of entries of each table */
	public int getNumEntries()
	{
		return m_data[0].length;
	}

	public byte[][] getByteData()
	{
		return m_data;
	}

	public byte[] getByteData(int band)
	{
		return m_data[band];
	}

	public int getOffset()
	{
		return 0;
	}

	/**
	 * @return the table value, 0 to 255, for <code>value</code> in <code>band</code>; a band past
	 *         the last table uses the last table, and values past the end use the last entry.
	 */
	public int lookup(int band, int value)
	{
		// Out-of-range bands and values are held to the last table and its ends here, whereas
		// JAI's LookupTableJAI throws on such an index.
		byte[] table = m_data[Math.min(band, m_data.length - 1)];
		if (value < 0)
			value = 0;
		else if (value >= table.length)
			value = table.length - 1;
		return table[value] & 0xff;
	}
}
