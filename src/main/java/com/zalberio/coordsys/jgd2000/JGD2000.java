/*
 * Converts longitude/latitude points between the old Tokyo datum and JGD2000 by bilinear
 * interpolation of per-mesh-cell shifts, in arc-seconds, read from a table that init must open
 * first. The Tokyo-to-JGD2000 direction maps a point to four surrounding mesh codes, fetches their
 * shifts through a shared static MRU cache, and adds the interpolated shift. The opposite
 * direction inverts that by iteration from a fixed Bursa-Wolf estimate. transform picks the
 * direction for each call and falls back to the inherited Bursa-Wolf transform for any point that
 * fails, including when the table is not open.
 */
package com.zalberio.coordsys.jgd2000;

import com.zalberio.coordsys.BursaWolfe;
import com.zalberio.coordsys.GeographicCoordinateSystem;
import com.zalberio.coordsys.HorizontalDatum;
import com.zalberio.dp.Attribute;
import com.zalberio.tab.MITable;
import com.zalberio.tab.RecordSet;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.File;

/**
 * Implements the Tokyo to JGD2000 grid transformations
 */
public class JGD2000 extends BursaWolfe
{
	/**
	 * Fixed Bursa-Wolf transform used only to give the starting estimate for the iterative
	 * inverse; it is always run with forward=true.
	 */
	private final static BursaWolfe BACKWARDS_BURSA_WOLFE = new BursaWolfe(
			new GeographicCoordinateSystem(new HorizontalDatum(152)) ,
			new GeographicCoordinateSystem(new HorizontalDatum(1015))
		);
	
	// Makes use of static methods to share a cache
	private static final MRUCache m_shiftCache = new MRUCache(100);
	
	/**
	 * Points outside this rectangle are rejected by the grid path, which makes transform fall back
	 * to Bursa-Wolf.
	 */
	private static final DoubleRect JAPAN_BOUNDS = new DoubleRect(120, 20, 154, 46);
	
	private static final String m_tableName = "jgd2000.TAB";
	private static final String m_queryColumn = "MeshCode";
	private static final Attribute[] m_columnNames = { new Attribute("dB_sec"), new Attribute("dL_sec") };
	/**
	 * Shared by all instances and set once by init; while it is null, every shift lookup returns
	 * null and each point falls back to Bursa-Wolf.
	 */
	private static MITable m_table = null;
	

    /**
     * True when this instance was built Tokyo-to-JGD2000; transform compares it with the forward
     * flag to choose between the grid and the iterative inverse.
     */
    private final boolean m_oldTokyoToJGD2000;
    
	public JGD2000(GeographicCoordinateSystem src, GeographicCoordinateSystem dest) 
	{
		super(src, dest);
	    m_oldTokyoToJGD2000 = HorizontalDatum.isOldTokyo(src) && HorizontalDatum.isJGD2000(dest);
	}
	

	/**
	 * The table is opened only on the first call; later calls, even with another directory, leave
	 * the open table in place. Synchronized so that concurrent callers open it once.
	 */
	public static synchronized void init(File tableDir) throws Exception
	{
		if(null == m_table)
		{
			m_table = MITable.open(tableDir.getPath(), m_tableName, 1);
		}
	}
	
	public static boolean isInitialized()
	{
		return null != m_table;
	}
	
	/**
	 * Accepts either direction of the Tokyo/JGD2000 pair.
	 */
	public static final boolean isSuitable(GeographicCoordinateSystem srcGCS, 
										   GeographicCoordinateSystem destGCS)
	{
		return (HorizontalDatum.isJGD2000(srcGCS) && HorizontalDatum.isOldTokyo(destGCS))
			|| (HorizontalDatum.isOldTokyo(srcGCS) && HorizontalDatum.isJGD2000(destGCS))
			;
	}
		
	// Inverts the grid shift by iteratively refining a Bursa Wolfe estimate
	private static boolean JGD2000ToOldTokyo(double[] src, int srcIndex, double[] dest, int destIndex) throws Exception
	{
		double[] backPoint = new double[2];
		
		// Convergence tolerance in degrees, since coordinates are compared directly.
		double dPointDelta = 0.000000001;
		
		boolean isSuccessful = false;
		
		double origX = src[srcIndex];
		double origY = src[srcIndex+1];
		
		// Writes the starting estimate into dest; origX and origY were read first because src and
		// dest may be the same array.
		BACKWARDS_BURSA_WOLFE.transform(src, srcIndex, dest, destIndex, 1, true);

		// Each pass sends the estimate back through the forward grid and moves it by the residual:
		// if the round trip lands 0.0001 east of the original, the estimate moves 0.0001 west.
		// After 10 passes without convergence it returns false and transform falls back.
		for( int iTestCount = 0 
				; !isSuccessful && (iTestCount < 10)  
				; iTestCount++)
		{
			// An out-of-bounds estimate aborts at once instead of continuing to refine it.
			if (!OldTokyoToJGD2000(dest, destIndex, backPoint, 0))
			{
				return false;
			}
			
			double deltaX = origX - backPoint[0];
			double deltaY = origY - backPoint[1];
			
		    isSuccessful = true;
			if(Math.abs(deltaX) > dPointDelta)
			{
				dest[destIndex] += deltaX;
				isSuccessful = false;
			}

			if(Math.abs(deltaY) > dPointDelta)
			{
				dest[destIndex+1] += deltaY;
				isSuccessful = false;
			}
		}
	
		return isSuccessful;
	}

	private static boolean OldTokyoToJGD2000(double[] src, int srcIndex, double[] dest, int destIndex) throws Exception
	{
		double dLon = 0; 
		double dLat = 0;
			
		double dLonEpsilon = src[srcIndex];
		double dLatEpsilon = src[srcIndex+1];
		
		// Bounds are checked before any mesh lookup, so points outside them never touch the table
		// or the cache.
		if (!JAPAN_BOUNDS.contains(dLonEpsilon, dLatEpsilon))
		{
			return false;
		}

		// Codes come in the order base cell, east neighbour, north-east, north; getModLon and
		// getModLat give the point's fractional position inside the base cell.
		MeshInfo info = LL2MeshCodes(dLonEpsilon, dLatEpsilon);
		DoublePoint[] pointsOut = GetShiftsFromMeshCodes(info.getMeshCode());
	
		DoublePoint ptTmpS = new DoublePoint();
		DoublePoint ptTmpT = new DoublePoint();
		DoublePoint ptDelta = new DoublePoint();
	
		// Bilinear interpolation: ptTmpS blends the base and east shifts along longitude, ptTmpT
		// blends the north and north-east shifts, and ptDelta blends those two along latitude.
		// With modLon 0.25 and x shifts of 10 and 14, ptTmpS.x is 11. A null shift at any corner
		// throws NullPointerException here, which transform catches.
		ptTmpS.x = pointsOut[1].x*info.getModLon() + (1-info.getModLon())*pointsOut[0].x;
		ptTmpT.x = pointsOut[2].x*info.getModLon() + (1-info.getModLon())*pointsOut[3].x;
	
		ptDelta.x = ptTmpT.x*info.getModLat() + (1-info.getModLat())*ptTmpS.x;
	
		// Shifts are in arc-seconds, so dividing by 3600 gives degrees; x carries the longitude
		// shift and y the latitude shift.
		dLon = dLonEpsilon + ( ptDelta.x / 3600.0 );
	
		ptTmpS.y = pointsOut[1].y*info.getModLon() + (1-info.getModLon())*pointsOut[0].y;
		ptTmpT.y = pointsOut[2].y*info.getModLon() + (1-info.getModLon())*pointsOut[3].y;
	
		ptDelta.y = ptTmpT.y*info.getModLat() + (1-info.getModLat())*ptTmpS.y;
	
		dLat = dLatEpsilon + ptDelta.y / 3600.0;

		dest[destIndex] = dLon;
		dest[destIndex+1] = dLat;
			
		return true;
	}
	
	// Calculates the Mesh codes from Lat/Longs
	private static MeshInfo LL2MeshCodes(double dLon, double dLat)
	{
		long[] iMesh1stLat = new long[4];
		long[] iMesh1stLon = new long[4];
		
		long[] iMesh2ndLat = new long[4];
		long[] iMesh2ndLon = new long[4];
		
		long[] iMesh3rdLat = new long[4];
		long[] iMesh3rdLon = new long[4];
	
		long[] iMesh1st = new long[4];
		long[] iMesh2nd = new long[4];
		long[] iMesh3rd = new long[4];
		
		// First-level latitude index is 1.5 per degree, and longitude is counted in whole degrees
		// from 100; each second level splits a cell 8 ways and the third 10 ways. For lon 139.5625
		// and lat 35.8125 this gives first 53/39, second 5/4, third 7/5, and code 53395475.
		iMesh1stLat[0] = (long)( 1.5*dLat );
		iMesh1stLon[0] = (long)( dLon-100.0 );
	
		iMesh2ndLat[0] = (long)( 8.0*(1.5*dLat - iMesh1stLat[0]) );
		iMesh2ndLon[0] = (long)( 8.0*(dLon - (100.0+iMesh1stLon[0])) );
		
	
		iMesh3rdLat[0] = (long)( 10*( (12*dLat) - 8*iMesh1stLat[0] - iMesh2ndLat[0]) );
		iMesh3rdLon[0] = (long)( 10*( (8*(dLon-(100+iMesh1stLon[0]))) - iMesh2ndLon[0]) );
	
		long[] meshParts = NormalizeMeshCodeParts( iMesh1stLon[0], iMesh2ndLon[0], iMesh3rdLon[0], iMesh1stLat[0], iMesh2ndLat[0], iMesh3rdLat[0]);
		
		iMesh1stLon[0] = meshParts[0];
		iMesh2ndLon[0] = meshParts[1];
		iMesh3rdLon[0] = meshParts[2];
		iMesh1stLat[0] = meshParts[3];
		iMesh2ndLat[0] = meshParts[4];
		iMesh3rdLat[0] = meshParts[5];
		
		iMesh1st[0] = iMesh1stLat[0]*100 + iMesh1stLon[0];
		iMesh2nd[0] = iMesh2ndLat[0]*10 + iMesh2ndLon[0];
		iMesh3rd[0] = iMesh3rdLat[0]*10 + iMesh3rdLon[0];
		
		double dPortionHeightOfMesh;
		double dPortionWidthOfMesh;
		// Fraction of the way across the third-level cell, in cell units; for the example, height
		// is 4297.5-4240-50-7 = 0.5 and width is 45-40-5 = 0.
		dPortionHeightOfMesh = (120*dLat) - 80*iMesh1stLat[0] - 10*iMesh2ndLat[0] - iMesh3rdLat[0];
		dPortionWidthOfMesh = 80*(dLon-(100+iMesh1stLon[0])) - 10*iMesh2ndLon[0] - iMesh3rdLon[0];
		
				
		// Slots 1 to 3 start as copies of the base cell and are then moved by one third-level step
		// where needed.
		for( int iLoop = 1; iLoop < 4; iLoop++ )
		{
			iMesh1stLat[iLoop] = iMesh1stLat[0];
			iMesh1stLon[iLoop] = iMesh1stLon[0];
			
			iMesh2ndLat[iLoop] = iMesh2ndLat[0];
			iMesh2ndLon[iLoop] = iMesh2ndLon[0];
			
			iMesh3rdLat[iLoop] = iMesh3rdLat[0];
			iMesh3rdLon[iLoop] = iMesh3rdLon[0];
			
			iMesh1st[iLoop] = iMesh1st[0];
			iMesh2nd[iLoop] = iMesh2nd[0];
			iMesh3rd[iLoop] = iMesh3rd[0];
		}
		
		// A neighbour step is taken only when the point is strictly inside the cell on that axis;
		// on an exact grid line the neighbour's weight is zero anyway. In the example, height 0.5
		// moves slots 2 and 3 to 53395485, while width 0 leaves slots 1 and 2 at the base
		// longitude.
		if (dPortionHeightOfMesh != 0)
		{
			iMesh3rdLat[2]++;
			iMesh3rdLat[3]++;
		}
		
		if (dPortionWidthOfMesh != 0)
		{
			iMesh3rdLon[1]++;
			iMesh3rdLon[2]++;
		}
		
		for( int iLoop = 1; iLoop < 4; iLoop++ )
		{
			meshParts = NormalizeMeshCodeParts( iMesh1stLon[iLoop], iMesh2ndLon[iLoop], iMesh3rdLon[iLoop], iMesh1stLat[iLoop], iMesh2ndLat[iLoop], iMesh3rdLat[iLoop] );

			iMesh1stLon[iLoop] = meshParts[0];
			iMesh2ndLon[iLoop] = meshParts[1];
			iMesh3rdLon[iLoop] = meshParts[2];
			iMesh1stLat[iLoop] = meshParts[3];
			iMesh2ndLat[iLoop] = meshParts[4];
			iMesh3rdLat[iLoop] = meshParts[5];
						
			iMesh1st[iLoop] = iMesh1stLat[iLoop]*100 + iMesh1stLon[iLoop];
			iMesh2nd[iLoop] = iMesh2ndLat[iLoop]*10 + iMesh2ndLon[iLoop];
			iMesh3rd[iLoop] = iMesh3rdLat[iLoop]*10 + iMesh3rdLon[iLoop];
		}
		
		long[] meshCodes = new long[4];
		
		for( int iLoop = 0; iLoop < 4; iLoop++ )
		{
			// Packs the parts as decimal digits: four first-level digits (lat*100+lon), then two
			// second-level digits, then two third-level digits.
			meshCodes[iLoop] = iMesh1st[iLoop]*10000 + iMesh2nd[iLoop]*100 + iMesh3rd[iLoop];
		}
		
		return new MeshInfo( dPortionHeightOfMesh, dPortionWidthOfMesh, meshCodes );
	}
	
	private static long[] NormalizeMeshCodeParts( long iLon1stA, long iLon2ndA, long iLon3rdA, long iLat1stA, long iLat2ndA, long iLat3rdA )
	{
		// Carries only an exact 10 at the third level into the second, and an exact 8 at the
		// second into the first; one step is all the +1 increments can produce. For example, a
		// third-level latitude of 9+1 becomes 0 and the second level rises by one.
		if ( (long)10 == iLat3rdA )
		{
			iLat2ndA++;
			iLat3rdA = 0;
			
			if ( 8 == iLat2ndA )
			{
				iLat1stA++;
				iLat2ndA = 0;
			}
		}
		
		if ( (long)10 == iLon3rdA )
		{
			iLon2ndA++;
			iLon3rdA = 0;
			
			if ( 8 == iLon2ndA )
			{
				iLon1stA++;
				iLon2ndA = 0;
			}
		}
		
		long[] results = new long[6];
		
		results[0] = iLon1stA; 
		results[1] = iLon2ndA; 
		results[2] = iLon3rdA;
		results[3] = iLat1stA; 
		results[4] = iLat2ndA; 
		results[5] = iLat3rdA;
		
		return results;
	}
	
	
	/**
	 * A code with no table row, or any code before init, yields a null shift; the null is stored
	 * in the cache, and because get then returns null, the table is queried again on each later
	 * use.
	 */
	private static DoublePoint[] GetShiftsFromMeshCodes( long[] codes ) throws Exception {
		
		DoublePoint[] arrDeltas = new DoublePoint[4];
		
		for ( int i = 0; i < 4; i++)
		{
			Long key = new Long(codes[i]);
			
			DoublePoint shift = (DoublePoint) m_shiftCache.get(key);
			
			if(null == shift)
			{
				shift = GetShiftsFromTable(codes[i]);
				m_shiftCache.put(key, shift);
			}
			
			arrDeltas[i] = shift;			
		}
		
		return arrDeltas;
	}
	
	// fetch the shifts from the table
	private static DoublePoint GetShiftsFromTable(long meshCode) throws Exception
	{
		DoublePoint shifts = null;
		if(null != m_table)
		{
	        // The code is queried as an int; eight-digit codes such as 53395475 fit.
	        Attribute[] values = { new Attribute((int)meshCode)} ;
	
	        RecordSet recordSet = m_table.searchByAttribute(m_queryColumn, values, false);
	        if(recordSet.hasNext())
	        {
	            recordSet.nextRecord();
	            
	            // The dL_sec column becomes x (the longitude shift) and dB_sec becomes y (the
	            // latitude shift), matching how OldTokyoToJGD2000 reads them.
	            double dLonShift = recordSet.getColumnValue(m_columnNames[1].getString()).getDouble();
	            double dLatShift = recordSet.getColumnValue(m_columnNames[0].getString()).getDouble();
	            
                shifts = new DoublePoint(dLonShift, dLatShift);
	        }
	        
	        // Disposed whether or not a row matched; an exception from the column reads would skip
	        // this call.
	        recordSet.dispose();
		}
		
		return shifts;
	}
	
	public void forward(double[] src, int srcIndex, double[] dest, int destIndex, int length)
	{
		transform(src, srcIndex, dest, destIndex, length, true);
	}
	
	public void inverse(double[] src, int srcIndex, double[] dest, int destIndex, int length)
	{
		transform(src, srcIndex, dest, destIndex, length, false);
	}

	public void transform(double[] src, int srcIndex, double[] dest,
			int destIndex, int length, boolean forward)
	{
	    // length counts points, not doubles; each point takes two consecutive slots, longitude
	    // then latitude.
	    while(length-- > 0)
	    {
	        boolean success = false;
	        double srcX = src[srcIndex];
	        double srcY = src[srcIndex+1];
	        
	        try
	        {
                // Uses the grid forward when the call's direction matches a Tokyo-to-JGD2000
                // instance, and the iterative inverse otherwise, so a JGD2000-to-Tokyo instance
                // takes the iterative path when forward is true. Any exception, including one from
                // a null shift, leaves success false.
                success = (forward == m_oldTokyoToJGD2000)
                    ? OldTokyoToJGD2000(src, srcIndex, dest, destIndex)
                    : JGD2000ToOldTokyo(src, srcIndex, dest, destIndex);
	        }
	        catch (Exception ignore)
	        {}
	        
	        // A failed grid path may already have written into dest, which can be src itself, so
	        // the saved input is restored before Bursa-Wolf converts this single point.
	        if (!success)
	        {
	            // If the transform fails, we should resort to a transform via Bursa Wolfe
	            src[srcIndex] = srcX;
	            src[srcIndex+1] = srcY;
		        super.transform(src, srcIndex, dest, destIndex, 1, forward);
	        }
	        
            // Moves on to the next point.
            srcIndex += 2;
            destIndex += 2;
	    }
	}
	
	private static class MeshInfo
	{
		private final double m_modLat;
		private final double m_modLon;
		private final long[] m_meshCode;
	
		public MeshInfo( double modLat, double modLon, long[] meshCode )
		{
			m_modLat  = modLat;
			m_modLon  = modLon;
			m_meshCode     = meshCode;
		}
	
		public double getModLat()
		{
			return m_modLat;
		}
		
		public double getModLon()
		{
			return m_modLon;
		}
		
		public long[] getMeshCode()
		{
			return m_meshCode;
		}
	}	
}
