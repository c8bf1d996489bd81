package com.zalberio.dp.nwgrid;

import com.zalberio.dp.util.grid.Inflection;
import com.zalberio.dp.util.grid.InflectionTable;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A Northwood (Vertical Mapper) numeric grid file (.grd), laid out as the open GDAL library's
 * NWT_GRD driver writes it. All numbers are little-endian. The header is 1024 bytes:
 * <pre>
 *   0  "HGPC1"            magic of a numeric grid ("HGPC2"... are other kinds)
 *   5  float   version
 *   9  ushort  columns,  11 ushort rows
 *  13  double  x of the first column's cell centres, 21 x of the last
 *  29  double  y of the bottom row's cell centres,   37 y of the top row
 *  45  float   smallest value, 49 largest value
 * 256  char[256] CoordSys clause ("Earth Projection 1, 104")
 * 516  ushort  number of colour inflections (up to 32),
 * 518  7 bytes each: float value, red, green, blue
 * 1023 byte    format: bit 0 set for 32-bit cells, else 16-bit cells
 * </pre>
 * The cells follow, row by row from the top row down. A 16-bit cell holds 0 for no value, else
 * 1 to 65535 spread evenly over the smallest to largest value. A 32-bit cell is read as the value
 * itself, a float, with a magnitude of 1e37 or more for no value (GDAL writes 16-bit cells only,
 * so this form has not been checked against a file).
 */
final class NWGridFile
{
	/**
	 * The cells start right after this many header bytes.
	 */
	static final int HEADER_SIZE = 1024;
	static final String NUMERIC_MAGIC = "HGPC1";

	final File file;
	final int columns;
	final int rows;
	final double minX, maxX, minY, maxY;
	final double zMin, zMax;
	final String coordSysClause;
	final InflectionTable inflections;
	final boolean floatCells;

	/** The cell values, top row first; NaN where there is no value. */
	private float[] m_values;

	private NWGridFile(File f, byte[] header) throws IOException
	{
		file = f;
		ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		// Read as single bytes (ISO-8859-1), so each header byte gives one char.
		String magic = new String(header, 0, 5, "ISO-8859-1");
		if (!NUMERIC_MAGIC.equals(magic))
		{
			throw new IOException(f.getPath() + " is not a numeric grid (.grd) file: " +
								  (magic.startsWith("HGPC") ? "classified grids are not read" : "no HGPC1 header"));
		}
		// The header fields are unsigned shorts, so they are masked to 0 to 65535. Only 0 can fail
		// the check below.
		columns = b.getShort(9) & 0xffff;
		rows = b.getShort(11) & 0xffff;
		minX = b.getDouble(13);
		maxX = b.getDouble(21);
		minY = b.getDouble(29);
		maxY = b.getDouble(37);
		zMin = b.getFloat(45);
		zMax = b.getFloat(49);
		int end = 256;
		// The clause ends at the first NUL byte, and never reaches past byte 511.
		while (end < 512 && header[end] != 0)
		{
			end++;
		}
		String cs = new String(header, 256, end - 256, "ISO-8859-1").trim();
		coordSysClause = cs.length() == 0 ? null : cs;
		// Capped at 32 so the inflections end by byte 742 (518 + 7 × 32) and stay inside the
		// header.
		int n = Math.min(32, b.getShort(516) & 0xffff);
		Inflection[] inf = new Inflection[n];
		for (int i = 0; i < n; i++)
		{
			int at = 518 + 7 * i;
			inf[i] = new Inflection(b.getFloat(at), new Color(header[at + 4] & 0xff, header[at + 5] & 0xff, header[at + 6] & 0xff));
		}
		inflections = new InflectionTable(inf);
		floatCells = (header[1023] & 0x01) != 0;
		if (columns < 1 || rows < 1)
		{
			throw new IOException(f.getPath() + ": a grid of " + columns + " by " + rows + " cells");
		}
	}

	/**
	 * Reads the header.
	 * @throws IOException if the file is missing or not a numeric grid
	 */
	static NWGridFile open(File f) throws IOException
	{
		InputStream in = new FileInputStream(f);
		try
		{
			byte[] header = new byte[HEADER_SIZE];
			new DataInputStream(in).readFully(header);
			return new NWGridFile(f, header);
		}
		finally
		{
			in.close();
		}
	}

	/** The width of a cell in map units. */
	double cellWidth()
	{
		// A single column has no spacing to measure, so 1.0 map unit is used.
		return columns > 1 ? (maxX - minX) / (columns - 1) : 1.0;
	}

	/** The height of a cell in map units. */
	double cellHeight()
	{
		return rows > 1 ? (maxY - minY) / (rows - 1) : cellWidth();
	}

	/**
	 * @return the values of all cells, top row first, NaN for no value (read on first use)
	 */
	synchronized float[] values() throws IOException
	{
		if (m_values == null)
		{
			// Each cell takes 4 bytes as a float, or 2 bytes as a 16-bit value.
			int size = floatCells ? 4 : 2;
			byte[] data = new byte[columns * rows * size];
			InputStream in = new FileInputStream(file);
			try
			{
				DataInputStream din = new DataInputStream(in);
				din.skipBytes(HEADER_SIZE);
				din.readFully(data);
			}
			finally
			{
				in.close();
			}
			ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			float[] v = new float[columns * rows];
			// Raw values 1 to 65535 span 65534 steps. For example, zMin 0 and zMax 65534 give a
			// step of 1, so a raw value of 101 reads as 100.
			double step = (zMax - zMin) / 65534.0;
			for (int i = 0; i < v.length; i++)
			{
				if (floatCells)
				{
					float z = b.getFloat(4 * i);
					// A magnitude of 1e37 or more marks a cell with no value.
					v[i] = Math.abs(z) >= 1e37f ? Float.NaN : z;
				}
				else
				{
					int raw = b.getShort(2 * i) & 0xffff;
					v[i] = raw == 0 ? Float.NaN : (float)(zMin + (raw - 1) * step);
				}
			}
			m_values = v;
		}
		return m_values;
	}
}
