/*
 * Adds two queryInRegion overloads to DataProvider; beyond a region and coordinate system, one
 * takes lists of attribute names with first and last values, the other an expression string.
 */
package com.zalberio.dp;

import com.zalberio.coordsys.CoordSys;

import java.util.List;

public interface DataProviderEX extends DataProvider {

  public FeatureSet queryInRegion(TableDescHelper tableDesc, String[] attributesToSelect, CoordSys queryCoordSys, Geometry region, List attributeNames,
      List firstValues, List lastValues, QueryParams params) throws Exception;
  
  public FeatureSet queryInRegion(TableDescHelper tableDesc, String[] attributesToSelect, CoordSys queryCoordSys, Geometry region, String exp, QueryParams params) throws Exception;

}
