/*
 * Builds table descriptions for this spatial database. One constructor sets up an editable table
 * through initTable, the other sets up a read-only query through initQuery, and both pass 2 there.
 * getCopy() duplicates a helper through the protected copy constructor.
 */
package com.zalberio.dp.jdbc.db2se;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.util.Verify;

public class DB2SETableDescHelper extends DBTableDescHelper {
  public DB2SETableDescHelper(String sTablename, boolean bEditable,  String[] as, String sGeometryColumnName,
                                String sWhereClause, RenditionType Rendition, String sIdColumn,
                                RenditionType IDRendition, CoordSys CoordSys,  int TableLockType, String sJoinClause) {

    // TableLockType is accepted here but is not forwarded to initTable.
    initTable(sTablename, bEditable, sGeometryColumnName, sWhereClause, Rendition, sIdColumn, IDRendition, CoordSys, 2, as, sJoinClause);
  }
  
  public DB2SETableDescHelper(String sTablename, String[] as, String sGeometryColumnName, String sWhereClause, RenditionType Rendition, String sIDColumn, RenditionType IDRendition, CoordSys CoordSys, int TableLockType) {

    // Only the query form requires a geometry column to be named.
    Verify.notNull(sGeometryColumnName, "Spatial Column");
    initQuery(sTablename, as, sGeometryColumnName, sWhereClause, Rendition, sIDColumn, IDRendition, CoordSys, 2);
  }

  protected DB2SETableDescHelper(DB2SETableDescHelper source) {
    super(source);
  }

  @Override
  public DBTableDescHelper getCopy() {
    return new DB2SETableDescHelper(this);
  }
}
