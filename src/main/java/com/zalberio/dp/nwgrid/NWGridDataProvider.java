package com.zalberio.dp.nwgrid;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.MIRaster;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.jai.JaiDataProvider;
import com.zalberio.dp.tab.TABReader;
import com.zalberio.dp.util.AbstractRasterDataProvider;
import com.zalberio.dp.util.RasterTableDescHelper;
import com.zalberio.dp.util.grid.GridTableInfo;
import com.zalberio.dp.util.grid.InflectionTable;
import com.zalberio.graphics.RasterRendition;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.RasterUtil;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * The data provider for Northwood numeric grids (.grd, see {@link NWGridFile}). The table is
 * named by its raster TAB file (which names the grid file, its control points and coordinate
 * system), or by the grid file itself, whose header gives the cell extents and coordinate system.
 * Cells are drawn in the colours of the grid's inflection table (its colour ramp), cells without
 * a value transparent; a query at a point answers the value of the cell under it.
 * <p>
 * Classified grids (.grc) are not read: their layout is not described in the open.
 */
public class NWGridDataProvider extends AbstractRasterDataProvider
{
	/** The table the fields below were read for. */
	private String m_tableName;
	/**
	 * The fields below all belong to m_tableName and are replaced together by grid(); a change of
	 * table also drops m_image.
	 */
	private NWGridFile m_grid;
	private double[] m_mapPoints;
	private double[] m_rasterPoints;
	private CoordSys m_coordSys;
	private String m_tabFile;
	private BufferedImage m_image;

	public NWGridDataProvider()
	{
	}

	/**
	 * @return true if the file is a numeric grid
	 */
	public boolean loadImage(String name, URL url) throws IOException
	{
		// Any failure, including a URL that is not a file URI, answers false rather than throwing.
		try
		{
			NWGridFile.open(new File(url.toURI()));
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * A file: URL is turned into a local path, so that the caching in grid() sees one name per
	 * table. toURI() decodes escapes such as %20, and getPath() is the fallback when the URL is
	 * not a valid URI.
	 */
	private static String tableName(RasterTableDescHelper rtd)
	{
		String name = rtd.getTableName() != null ? rtd.getTableName() : rtd.getRasterUrl();
		if (name != null && name.startsWith("file:"))
		{
			try
			{
				URL u = new URL(name);
				try
				{
					name = u.toURI().getPath();
				}
				catch (URISyntaxException e)
				{
					name = u.getPath();
				}
			}
			catch (IOException e)
			{
				// keep the name as given
			}
		}
		return name;
	}

	/**
	 * Reads the grid header and its registration (once for a row of queries on one table).
	 */
	private synchronized NWGridFile grid(RasterTableDescHelper rtd) throws Exception
	{
		String name = tableName(rtd);
		// The cache is keyed by name only, so a table described twice under one name reuses the
		// first reading.
		if (m_grid != null && name.equals(m_tableName))
		{
			return m_grid;
		}
		String lower = name.toLowerCase();
		NWGridFile grid;
		double[] mapPts = null;
		double[] rasterPts = null;
		CoordSys cs = null;
		String tabFile = null;
		// A .grc file is opened too, so that NWGridFile can reject it with its own message about
		// classified grids.
		if (lower.endsWith(".grd") || lower.endsWith(".grc"))
		{
			grid = NWGridFile.open(new File(name));
		}
		else
		{
			TABReader tab = new TABReader(name);
			grid = NWGridFile.open(new File(tab.getRasterFileName()));
			tabFile = name;
			cs = tab.getCoordSys();
			// With fewer than two points the TAB gives no usable registration, so the header's
			// cell extents are used below.
			if (tab.getNumberOfRegistrationPoints() >= 2)
			{
				mapPts = tab.getMapRegistrationPoints();
				rasterPts = tab.getRasterRegistrationPoints();
			}
		}
		// An example: minX 100, maxX 190 and 10 columns give a cell width of 10, so the image runs
		// from x 95 to 195 over raster columns 0 to 10.
		if (mapPts == null)
		{
			// the header gives cell centres; the image's corners are half a cell further out
			double hw = grid.cellWidth() / 2;
			double hh = grid.cellHeight() / 2;
			mapPts = new double[] { grid.minX - hw, grid.maxY + hh, grid.maxX + hw, grid.minY - hh };
			rasterPts = new double[] { 0, 0, grid.columns, grid.rows };
		}
		// The coordinate system is taken from the TAB file first, then from the table description,
		// then from the grid header's clause.
		if (cs == null)
		{
			cs = rtd.getCoordSys();
		}
		if (cs == null && grid.coordSysClause != null)
		{
			cs = CoordSys.createFromMapBasic(grid.coordSysClause);
		}
		if (cs == null)
		{
			throw new IOException(name + " gives no coordinate system");
		}
		// The fields are set only after every step has succeeded, so a failed read leaves the
		// previous table's cache intact.
		m_tableName = name;
		m_grid = grid;
		m_mapPoints = mapPts;
		m_rasterPoints = rasterPts;
		m_coordSys = cs;
		m_tabFile = tabFile;
		m_image = null;
		return grid;
	}

	public double[] getMapRegistrationPoints(RasterTableDescHelper rtd) throws Exception
	{
		grid(rtd);
		return m_mapPoints;
	}

	public double[] getRasterRegistrationPoints(RasterTableDescHelper rtd) throws Exception
	{
		grid(rtd);
		return m_rasterPoints;
	}

	/**
	 * This method declares no checked exception, so a read failure is rethrown unchecked with its
	 * message.
	 */
	public int getNumberOfRegistrationPoints(RasterTableDescHelper rtd)
	{
		try
		{
			grid(rtd);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e.getMessage());
		}
		// Each point is an x, y pair, so the count is half the array length: 2 when the points
		// come from the header.
		return m_mapPoints.length / 2;
	}

	protected Dimension getRasterDimension(TableDescHelper tableDesc) throws Exception
	{
		NWGridFile g = grid((RasterTableDescHelper)tableDesc);
		return new Dimension(g.columns, g.rows);
	}

	/**
	 * The pixel system (y down) of the grid: cell columns and rows, the top left corner at (0, 0).
	 */
	protected CoordSys getRasterCoordSys(TableDescHelper tableDesc) throws Exception
	{
		// Flips the table's map system to y down, to match rows counted from the top.
		return RasterUtil.toggleCoordSys(getTableInfo(tableDesc, false).getCoordSys());
	}

	protected TableInfo getTableInfo(TableDescHelper tableDesc, boolean loadData) throws Exception
	{
		RasterTableDescHelper rtd = (RasterTableDescHelper)tableDesc;
		NWGridFile g = grid(rtd);
		return new GridTableInfo(createTableName(rtd), getBounds(rtd), m_coordSys, true,
								 new Dimension(g.columns, g.rows), rtd.getRasterRendition(), m_mapPoints,
								 m_rasterPoints, m_mapPoints.length / 2, m_tabFile, g.file.getPath(),
								 g.inflections, g.zMin, g.zMax);
	}

	/**
	 * The grid coloured through its inflection table, cells without a value transparent.
	 */
	private synchronized BufferedImage image(RasterTableDescHelper rtd) throws Exception
	{
		NWGridFile g = grid(rtd);
		// The image is built once per table; grid() resets it to null when the table changes. Both
		// methods are synchronized on this provider, so the nested call is reentrant.
		if (m_image == null)
		{
			float[] v = g.values();
			InflectionTable ramp = g.inflections;
			int[] argb = new int[v.length];
			for (int i = 0; i < v.length; i++)
			{
				argb[i] = ramp.getRGB(v[i]);
			}
			BufferedImage img = new BufferedImage(g.columns, g.rows, BufferedImage.TYPE_INT_ARGB);
			img.setRGB(0, 0, g.columns, g.rows, argb, 0, g.columns);
			m_image = img;
		}
		return m_image;
	}

	protected MIRaster getRaster(TableDescHelper tableDesc, DoubleRect rasterRect, DoubleRect mapRect,
								 RasterRendition imageRendition) throws Exception
	{
		return JaiDataProvider.createRaster(image((RasterTableDescHelper)tableDesc), rasterRect, mapRect, imageRendition);
	}

	/**
	 * The value of the cell under the point.
	 * @return null off the grid or for a cell without a value
	 */
	protected Attribute getValue(TableDescHelper tableDesc, DoublePoint rasterCoord) throws Exception
	{
		NWGridFile g = grid((RasterTableDescHelper)tableDesc);
		// Math.floor rather than a cast: a cast would turn -0.5 into column 0 instead of -1, which
		// is off the grid.
		int col = (int)Math.floor(rasterCoord.x);
		int row = (int)Math.floor(rasterCoord.y);
		if (col < 0 || row < 0 || col >= g.columns || row >= g.rows)
		{
			return null;
		}
		// Values are stored top row first, row by row, so the row index is multiplied by the
		// number of columns.
		float z = g.values()[row * g.columns + col];
		return Float.isNaN(z) ? null : new Attribute((double)z);
	}

	/**
	 * Clearing m_grid is enough to force grid() to read the table again; the other fields are
	 * overwritten on that read.
	 */
	public synchronized void dispose() throws Exception
	{
		m_grid = null;
		m_tableName = null;
		m_image = null;
	}
}
