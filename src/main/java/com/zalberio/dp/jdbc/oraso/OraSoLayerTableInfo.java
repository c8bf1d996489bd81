package com.zalberio.dp.jdbc.oraso;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.oraso.OracleSRID;
import com.zalberio.dp.jdbc.DBLayerTableInfo;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.ParamListFactory;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;

/**
 * The table information of an Oracle Spatial layer. Besides what {@link DBLayerTableInfo} reads,
 * a table layer reads its spatial column's row of Oracle's geometry metadata
 * (ALL_SDO_GEOM_METADATA for a table with an owner, else USER_SDO_GEOM_METADATA): its SRID gives
 * the coordinate system when the table description has none (before the map catalog is asked),
 * and the bounds of its first two dimensions (DIMINFO) give the layer's bounds when the map
 * catalog has none.
 */
public class OraSoLayerTableInfo extends DBLayerTableInfo
{
	/**
	 * Reads the table (or query) information of an Oracle Spatial layer.
	 * @param helper the table description
	 * @param conn a connection to the database
	 */
	public OraSoLayerTableInfo(OraSoTableDescHelper helper, Connection conn) throws Exception
	{
		// The metadata must be read before super runs, because super is given the description it
		// fills in; a call to super has to come first, so the private constructor takes the
		// metadata as an argument.
		this(helper, conn, GeomMetadata.read(helper, conn));
	}

	private OraSoLayerTableInfo(OraSoTableDescHelper helper, Connection conn, GeomMetadata md) throws Exception
	{
		// super sees the SRID's coordinate system only when the description has none of its own.
		super(md.describe(helper), conn);
		if (md.m_cs != null && md.m_cs.equals(m_cs))
		{
			// keep the SRID the layer has in the database
			m_cs = md.m_cs;
		}
		// DIMINFO bounds are used only when super found no bounds.
		if (m_bounds == null && md.m_bounds != null)
		{
			m_bounds = md.m_bounds;
		}
	}

	/**
	 * The row of a spatial column in Oracle's geometry metadata.
	 */
	private static class GeomMetadata
	{
		CoordSys m_cs;
		DoubleRect m_bounds;

		static GeomMetadata read(OraSoTableDescHelper helper, Connection conn)
		{
			GeomMetadata md = new GeomMetadata();
			// A query layer has no metadata row, so the empty result changes neither the
			// description nor the bounds.
			if (!helper.isTableLayer())
			{
				return md;
			}
			String owner = helper.getOwner();
			String column = helper.getSpatialColumn();
			StringBuffer sql = new StringBuffer("SELECT SRID, DIMINFO FROM ");
			// The placeholders must stay in the order owner, table, column, the order in which
			// they are bound below.
			sql.append(owner != null ? "ALL_SDO_GEOM_METADATA WHERE OWNER = ? AND " : "USER_SDO_GEOM_METADATA WHERE ");
			sql.append("TABLE_NAME = ?");
			// Without a spatial column, a row of any column of the table can match.
			if (column != null)
			{
				sql.append(" AND COLUMN_NAME = ?");
			}
			try
			{
				PreparedStatement ps = conn.prepareStatement(sql.toString());
				try
				{
					int i = 1;
					if (owner != null)
					{
						ps.setString(i++, dictionaryName(owner, helper.isUseQuotes()));
					}
					ps.setString(i++, dictionaryName(helper.getTableName(), helper.isUseQuotes()));
					if (column != null)
					{
						ps.setString(i++, dictionaryName(column, helper.isUseQuotes()));
					}
					ResultSet rs = ps.executeQuery();
					try
					{
						// Only the first row is read; no row leaves both the coordinate system and
						// the bounds null.
						if (rs.next())
						{
							int srid = rs.getInt(1);
							// getInt gives 0 for a NULL SRID, so wasNull keeps a NULL from
							// reaching the SRID lookup.
							if (!rs.wasNull())
							{
								md.m_cs = srid(srid);
							}
							// The bounds are read even when the SRID is NULL.
							md.m_bounds = bounds(rs.getArray(2));
						}
					}
					finally
					{
						rs.close();
					}
				}
				finally
				{
					ps.close();
				}
			}
			catch (SQLException e)
			{
				// no geometry metadata to read: the description and the map catalog must do
				if (MXJLog.getLog().isDebugEnabled())
				{
					MXJLog.getLog().debug("No Oracle geometry metadata for " + helper.getTableName() + ": " + e.getMessage());
				}
			}
			return md;
		}

		/** Oracle keeps unquoted names in upper case. */
		private static String dictionaryName(String name, boolean quoted)
		{
			// A quoted name is matched exactly as given.
			return quoted ? name : name.toUpperCase();
		}

		private static CoordSys srid(int srid)
		{
			try
			{
				// An SRID the lookup refuses is only logged and leaves the layer without that
				// coordinate system.
				return OracleSRID.getCSFromSRID(srid);
			}
			catch (IllegalArgumentException e)
			{
				if (MXJLog.getLog().isDebugEnabled())
				{
					MXJLog.getLog().debug(e.getMessage());
				}
				return null;
			}
		}

		/** @return the bounds of the first two SDO_DIM_ELEMENTs, or null */
		private static DoubleRect bounds(Array diminfo) throws SQLException
		{
			if (diminfo == null)
			{
				return null;
			}
			Object[] dims = (Object[]) diminfo.getArray();
			// Fewer than two dimensions give no bounds; any dimensions past the second are
			// ignored.
			if (dims.length < 2)
			{
				return null;
			}
			// SDO_DIM_ELEMENT: SDO_DIMNAME, SDO_LB, SDO_UB, SDO_TOLERANCE
			Object[] x = ((Struct) dims[0]).getAttributes();
			Object[] y = ((Struct) dims[1]).getAttributes();
			// A NULL bound in either dimension gives no bounds at all.
			if (x[1] == null || x[2] == null || y[1] == null || y[2] == null)
			{
				return null;
			}
			// The arguments are x low, y low, x high, y high: X -180..180 and Y -90..90 give
			// (-180, -90, 180, 90).
			return new DoubleRect(((Number) x[1]).doubleValue(), ((Number) y[1]).doubleValue(),
				((Number) x[2]).doubleValue(), ((Number) y[2]).doubleValue());
		}

		/**
		 * @return the description, or a copy of it with the SRID's coordinate system if it has
		 * none
		 */
		OraSoTableDescHelper describe(OraSoTableDescHelper helper)
		{
			// A coordinate system in the description wins over the SRID.
			if (m_cs == null || helper.getCoordSys() != null)
			{
				return helper;
			}
			OraSoTableDescHelper copy = (OraSoTableDescHelper) helper.getCopy();
			copy.getParamList().put("coordsys", ParamListFactory.createParamList(m_cs));
			return copy;
		}
	}
}
