/*
 * Serializes a FeatureSet into a stream. The stream starts with a plain header giving the version
 * and compression flag. The body that follows may be deflated and is bit-packed. It holds the
 * table description, coordinate system parameters, scaling, column definitions, primary key
 * columns, a raster flag and the default rendition, then one record per feature, then a -1
 * terminator. A writer instance keeps state across features: the last written point, which every
 * coordinate is delta-encoded from, and the renditions already emitted, which later features
 * reference by id. Both public entry points therefore build a fresh instance for each stream.
 */
package com.zalberio.dp.util.msf;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.PointList;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.io.BitDataOutputStream;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.MathUtil;
import com.zalberio.util.ParamList;
import com.zalberio.util.ParamListFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Helper class to write vanilla FeatureSet to MSF streams. This class
 * serializes to a stream only.
 */
public final class MSFWriter {

  /**
   * Requested versions outside the range from this value to CURRENT_VERSION are rejected before
   * anything is written.
   */
  private static final int MINIMUM_VERSION_SUPPORTED = 2;
  private static final int CURRENT_VERSION = 4;
  /**
   * Written as an empty UTF string wherever a rendition is null and for each feature's raster
   * slot.
   */
  private static final String m_emptyString = new String();
  private static final String m_keyRaster = "raster";
  /**
   * In version 4 a float whose bits equal these is followed by a null flag; -0.0F has different
   * bits, so it gets no flag.
   */
  private static final int FLOAT_NULL_VALUE_AS_INT_BITS = Float.floatToIntBits(0.0F);
  private static final long DOUBLE_NULL_VALUE_AS_LONG_BITS = Double.doubleToLongBits(0.0);

  /**
   * Points are pulled from a PointList in blocks of this many, so m_pts holds 256 doubles (x, y
   * pairs).
   */
  private static final int m_nPts = 128;
  private BitDataOutputStream m_os = null;
  private double m_scaling = 1.0;
  /**
   * Renditions already defined in the stream; a rendition's id is its index here plus one, and id
   * 0 means no rendition.
   */
  private Vector m_rends = new Vector();
  /**
   * Same as m_rends, but for label renditions, which are numbered separately and only used for
   * version 4.
   */
  private Vector m_labelRends = new Vector();
  /**
   * Last written position in scaled units, starting at the origin; it is never reset, so deltas
   * chain across parts and features.
   */
  private double m_ptPrevX = 0;
  private double m_ptPrevY = 0;
  private DoublePoint m_pt = new DoublePoint();
  private double[] m_pts = null;
  /**
   * Holds one segment's encoded points until its point count is known, since the count is written
   * ahead of the points.
   */
  private ByteArrayOutputStream m_baosSegment = null;
  private BitDataOutputStream m_osSegment = null;
  private boolean m_bRaster = false;
  private MSFRasterEncoder m_encoder = null;
  /**
   * Set before writeHeader runs, because the header records it.
   */
  private int m_versionRequested;

  /**
   * Retrieve the current version of the MSF format in use.
   */
  public static int getCurrentVersion() {
    return CURRENT_VERSION;
  }

  /**
   * Retrieve the earliest version of the MSF format that can be written.
   */
  public static int getMinimumVersionSupported() {
    return MINIMUM_VERSION_SUPPORTED;
  }

  /**
   * Write any FeatureSet to the stream provided, compressed and in the
   * current version.
   * @param outputStream the stream onto which the FeatureSet will be written.
   * @param featureSet the FeatureSet to write to the stream.
   * @throws Exception
   */
  public static void writeFeatureSet(OutputStream outputStream,
                                     FeatureSet featureSet) throws Exception {
    MSFWriter writer = new MSFWriter();
    writer._writeFeatureSet(outputStream, featureSet, null, true,
                            CURRENT_VERSION);
  }

  /**
   * Write any FeatureSet to the stream provided.
   * @param outputStream the stream onto which the FeatureSet will be written.
   * @param featureSet the FeatureSet to write to the stream.
   * @param rasterEncoder the raster encoder; rasters are flagged only when
   * this is not null and the table has rasters.
   * @param compressed whether or not the stream is compressed by the ZLIB technique.
   * @param requestedVersion the MSF version to write.
   * @throws Exception
   */
  public static void writeFeatureSet(OutputStream outputStream,
                                     FeatureSet featureSet,
                                     MSFRasterEncoder rasterEncoder,
                                     boolean compressed, int requestedVersion) throws
      Exception {
    MSFWriter writer = new MSFWriter();
    writer._writeFeatureSet(outputStream, featureSet, rasterEncoder, compressed,
                            requestedVersion);
  }

  private void _writeFeatureSet(OutputStream outputStream,
                                FeatureSet featureSet,
                                MSFRasterEncoder rasterEncoder,
                                boolean compressed, int requestedVersion) throws
      Exception {
    // Accepted versions are 2 through 4 inclusive; a 1 or 5 throws IllegalArgumentException with
    // nothing written.
    if (requestedVersion < MINIMUM_VERSION_SUPPORTED ||
        requestedVersion > CURRENT_VERSION) {
      throw new IllegalArgumentException("Unsupported Version");
    }

    m_versionRequested = requestedVersion;
    int iRendID = -1, iLabelRendID = -1;
    boolean bRendSame = false, bLabelRendSame = false;

    // place the header bytes of the file format
    writeHeader(outputStream, compressed);

    // Kept so the deflater can be finished after the terminator; without finish the compressed
    // tail would be incomplete.
    DeflaterOutputStream dos = null;
    if (compressed) {
      // maximum compression
      Deflater dft = new Deflater(Deflater.BEST_COMPRESSION, false);
      dos = new DeflaterOutputStream(outputStream, dft);
      m_os = new BitDataOutputStream(dos);
    }
    else {
      m_os = new BitDataOutputStream(outputStream);
    }

    Feature f = null;

    TableInfo tableInfo = featureSet.getTableInfo();
    TableInfoImpl tableInfoImpl = new TableInfoImpl(tableInfo);
    tableInfoImpl.getTableDesc().writeUTF(m_os);

    CoordSys coordSys = tableInfo.getCoordSys();
    ParamList parameters = ParamListFactory.createParamList(coordSys);
    parameters.writeUTF(m_os);

    // Converts coordinates to multiples of the precision; a precision of 0.01 gives 100, so x =
    // 12.345 becomes 1234.5 before rounding in fixupCoord.
    m_scaling = 1.0 / coordSys.getPrecision();
    m_os.writeDouble(m_scaling);

    writeAttributeDefs(tableInfo);

    //Encoding the primary key
    int[] intPrimColIndex = tableInfo.getPrimaryKeyInfo();
    // Column count followed by each key column index; 0 alone when the table reports no primary
    // key.
    if (intPrimColIndex != null) {
      int intColCount = intPrimColIndex.length;
      m_os.writeInt(intColCount);
      for (int iIndexCount = 0; iIndexCount < intPrimColIndex.length;
           iIndexCount++) {
        m_os.writeInt(intPrimColIndex[iIndexCount]);
      }
    }
    else {
      m_os.writeInt(0);
    }

    m_encoder = rasterEncoder;
    // Rasters are flagged only when both the table has them and an encoder was supplied; the flag
    // decides whether each feature gets a raster slot.
    m_bRaster = tableInfo.hasRaster() && (m_encoder != null);
    m_os.writeBoolean(m_bRaster);

    Rendition rS = featureSet.getRendition();
    writeRendition(rS);

    DoublePoint pt = new DoublePoint();
    int iCurrRendID = -1;
    int iCurrLabelRendID = -1;
    // For each feature, addRenditionDef may first emit definitions for renditions not yet seen,
    // and only then are the feature's own marker bits written.
    while ( (f = featureSet.getNextFeature()) != null) {
      if (m_versionRequested <= 3) {
        // Version 3 and earlier carry only the feature rendition; the label rendition is never
        // tracked there.
        iCurrRendID = addRenditionDef(f.getRendition(), true);
        m_os.writeBits(MSF.FEATURE_OBJECT, 1);
        // Compared with the id last written to the stream, not with the previous feature's value,
        // because ids are only written when they change.
        bRendSame = iCurrRendID == iRendID;
        m_os.writeBits(bRendSame ? 1 : 0, 1);
      }
      else {
        iCurrRendID = addRenditionDef(f.getRendition(), true);
        bRendSame = iCurrRendID == iRendID;
        iCurrLabelRendID = addRenditionDef(f.getLabelRendition(), false);
        bLabelRendSame = iCurrLabelRendID == iLabelRendID;
        // next two bits are reserved.
        m_os.writeBits(0, 2);
      }

      DoublePoint lbp = null;
      Geometry geo = f.getGeometry();
      if (geo != null)
        lbp = geo.getLabelPoint(pt);

      // One bit tells whether a label point precedes the geometry's coordinates.
      m_os.writeBits(lbp == null ? 0 : 1, 1);
      // A missing geometry is treated as type 0 and falls to the default branch.
      int iGeoType = geo == null ? 0 : geo.getType();
      boolean b = false;
      switch (iGeoType) {
        case 1:
          // Two zero bits mark a point geometry, in contrast to the 2-bit prefix 1 of a two-point
          // line.
          m_os.writeBits(0, 2);
          writePointGeometry( (PointGeometry) geo, lbp);
          break;

        case 2:
          // Falls through on purpose: type 2 is written as a line and type 3 as a non-line vector
          // through the same method.
          b = true;
        case 3:
          writeVectorGeometry( (VectorGeometry) geo, b, lbp);
          break;

        default:
          // no geometry or an unsupported type
          m_os.writeBits(31, 5);
          break;
      }

      m_os.flush();

      // Write the rendition ids.
      if (m_versionRequested <= 3) {
        // Up to version 3 an id is only written when it changed: a zero bit and then 15 bits, so
        // ids above 32767 do not fit.
        if (!bRendSame) {
          m_os.writeBits(0, 1);
          m_os.writeBits(iCurrRendID, 15);
        }
      }
      else {
        writeEncodedRenditionIds(bRendSame, iCurrRendID, bLabelRendSame,
                                 iCurrLabelRendID);
      }
      // In versions up to 3 bLabelRendSame stays false, so iLabelRendID just takes the unused -1.
      if (!bRendSame) {
        iRendID = iCurrRendID;
      }
      if (!bLabelRendSame) {
        iLabelRendID = iCurrLabelRendID;
      }

      // Each flagged feature gets an empty UTF string; a feature that actually carries a raster
      // aborts the whole write.
      if (m_bRaster) {
        if (f.getRaster() != null) {
          throw new UnsupportedOperationException("Remote access to raster layers is not supported at this time.");
        }
        else {
          m_os.writeUTF(m_emptyString);
        }
      }

      writeAttributes(f, tableInfo);
    }
    // A -1 int marks the end of the feature records.
    m_os.writeInt( -1);

    m_os.flush();
    // The caller's stream is finished and flushed but not closed, so the caller still owns it.
    if (compressed) {
      dos.finish();
      dos.flush();
    }
  }

  /**
   * The header is a ParamList with the version under "msf" and the compression flag under
   * "ZipCompression". It is written through a DataOutputStream that is flushed but not closed,
   * which leaves the caller's stream open.
   */
  private void writeHeader(OutputStream os, boolean compressed) throws
      Exception {

    ParamList header = new ParamList();

    header.put("msf", m_versionRequested);
    header.put("ZipCompression", compressed);
    DataOutputStream os2 = new DataOutputStream(os);

    header.writeUTF(os2);
    os2.flush();
  }

  /**
   * Write attribute definitions to a stream
   */
  private void writeAttributeDefs(TableInfo ti) throws Exception {
    // Each column becomes a record of the MSF type byte, the original column type as an int, and
    // the column name. A -1 byte ends the list.
    int iColumnCount = ti.getColumnCount();

    int col, iColType, t;
    for (col = 0; col < iColumnCount; ++col) {
      iColType = ti.getColumnType(col);

      switch (iColType) {
        default:
          // Unrecognized column types are still defined, as MSF.DATA_TYPE_NONE, so column
          // positions stay aligned.
          t = MSF.DATA_TYPE_NONE;
          break;
        case TableInfo.COLUMN_TYPE_BOOLEAN: // boolean
          t = MSF.DATA_TYPE_BOOLEAN;
          break;
        case TableInfo.COLUMN_TYPE_BYTE: // byte
          t = MSF.DATA_TYPE_BYTE;
          break;
        case TableInfo.COLUMN_TYPE_DOUBLE:
        // DOUBLE and DECIMAL share the double representation; the int written after it still tells
        // them apart.
        case TableInfo.COLUMN_TYPE_DECIMAL: // double
          t = MSF.DATA_TYPE_DOUBLE;
          break;
        case TableInfo.COLUMN_TYPE_DATE: // date
          t = MSF.DATA_TYPE_DATE;
          break;
        case TableInfo.COLUMN_TYPE_FLOAT: // float
          t = MSF.DATA_TYPE_FLOAT;
          break;
        case TableInfo.COLUMN_TYPE_INT: // int
          t = MSF.DATA_TYPE_INT;
          break;
        case TableInfo.COLUMN_TYPE_SHORT: // short
          t = MSF.DATA_TYPE_SHORT;
          break;
        case TableInfo.COLUMN_TYPE_STRING: // string
          t = MSF.DATA_TYPE_STRING;
          break;
      }
      m_os.writeByte(t);
      m_os.writeInt(iColType);
      m_os.writeUTF(ti.getColumnName(col));
    }

    // end of attribute definitions
    m_os.writeByte(-1);
  }

  /**
   * Writes one value per column in the order of the definitions, and the layout depends on the
   * version. In version 4 each value is written in full; when it equals the type's null
   * placeholder (0, 0.0, "", Attribute.DATE_NULL_VALUE), one boolean follows telling whether it
   * really was null. So int 5 takes 4 bytes and int 0 takes 5. In versions 2 and 3, nulls throw,
   * except that version 3 puts a presence boolean before each date and string. A column type
   * outside the switch writes nothing.
   */
  private void writeAttributes(Feature f, TableInfo ti) throws Exception {
    int iColumnCount = ti.getColumnCount();
    Attribute attribute = null;
    for (int col = 0; col < iColumnCount; col++) {
      attribute = f.getAttribute(col);
      boolean isNull = attribute.isNull();
      int iColType = ti.getColumnType(col);

      switch (iColType) {
        case TableInfo.COLUMN_TYPE_BOOLEAN: // boolean
          switch (m_versionRequested) {
            case 1:
            case 2:
            case 3:
              if (isNull) {
                throw new Exception("Cannot remote NULL boolean.");
              }

              m_os.writeBoolean(attribute.getBoolean());
              break;
            case 4:
              if (isNull) {
                //If Null write 2
                m_os.writeByte(2);
              }
              else {
                m_os.writeByte(attribute.getBoolean() ? 1 : 0);
              }
              break;
            default:
              throw new Exception("Unknown version: " + m_versionRequested);
          }
          break;

        case TableInfo.COLUMN_TYPE_BYTE: // byte
          // The value is fetched before the version check, so it is read even for null attributes.
          byte by = attribute.getByte();
          switch (m_versionRequested) {
            case 1:
            case 2:
            case 3:
              if (isNull) {
                throw new Exception("Cannot remote NULL byte.");
              }

              m_os.writeByte(by);
              break;
            case 4:
              m_os.writeByte(by);
              if (by == 0)
                m_os.writeBoolean(isNull);
              break;
            default:
              throw new Exception("Unknown version: " + m_versionRequested);
          }
          break;

        case TableInfo.COLUMN_TYPE_DOUBLE:
        case TableInfo.COLUMN_TYPE_DECIMAL: // double
          double dbl = attribute.getDouble();
          switch (m_versionRequested) {
            case 1:
            case 2:
            case 3:
              if (isNull) {
                throw new Exception("Cannot remote NULL double.");
              }
              m_os.writeDouble(dbl);
              break;
            case 4:
              m_os.writeDouble(dbl);
              // The raw bits are compared, so 0.0 gets a flag while -0.0 and NaN do not.
              if (Double.doubleToLongBits(dbl) == DOUBLE_NULL_VALUE_AS_LONG_BITS) {
                m_os.writeBoolean(isNull);
              }
              break;
            default:
              throw new Exception("Unknown version: " + m_versionRequested);
          }
          break;

        case TableInfo.COLUMN_TYPE_FLOAT: // float
          float flt = attribute.getFloat();
          switch (m_versionRequested) {
            case 1:
            case 2:
            case 3:
              if (isNull) {
                throw new Exception("Cannot remote NULL float.");
              }
              m_os.writeFloat(flt);
              break;
            case 4:
              m_os.writeFloat(flt);
              if (Float.floatToIntBits(flt) == FLOAT_NULL_VALUE_AS_INT_BITS) {
                m_os.writeBoolean(isNull);
              }
              break;
            default:
              throw new Exception("Unknown version: " + m_versionRequested);
          }
          break;

        case TableInfo.COLUMN_TYPE_INT: // int
          int intg = attribute.getInt();
          switch (m_versionRequested) {
            case 1:
            case 2:
            case 3:
              if (isNull) {
                throw new Exception("Cannot remote NULL int.");
              }

              m_os.writeInt(intg);
              break;
            case 4:
              m_os.writeInt(intg);
              if (intg == 0)
                m_os.writeBoolean(isNull);
              break;
            default:
              throw new Exception("Unknown version: " + m_versionRequested);
          }
          break;

        case TableInfo.COLUMN_TYPE_SHORT: // short
          short shrt = attribute.getShort();
          switch (m_versionRequested) {
            case 1:
            case 2:
            case 3:
              if (isNull) {
                throw new Exception("Cannot remote NULL short.");
              }
              m_os.writeShort(shrt);
              break;
            case 4:
              m_os.writeShort(shrt);
              if (shrt == 0)
                m_os.writeBoolean(isNull);
              break;
            default:
              throw new Exception("Unknown version: " + m_versionRequested);
          }
          break;

        case TableInfo.COLUMN_TYPE_DATE: // date
          Date dt = attribute.getDate();
          switch (m_versionRequested) {
            case 1:
            case 2:
              if (isNull) {
                throw new Exception("Cannot remote NULL date.");
              }
              m_os.writeLong(dt.getTime());
              break;
            case 3:
              // The presence flag comes first so a reader knows whether a long follows; a null
              // date writes just this boolean.
              m_os.writeBoolean(! (isNull));
              if (!isNull) {
                m_os.writeLong(dt.getTime());
              }
              break;
            case 4:
              m_os.writeLong(dt.getTime());
              if (dt.equals(Attribute.DATE_NULL_VALUE))
                m_os.writeBoolean(isNull);
              break;
            default:
              throw new Exception("Unknown version: " + m_versionRequested);
          }
          break;

        case TableInfo.COLUMN_TYPE_STRING: // string
          String str = attribute.getString();
          switch (m_versionRequested) {
            case 1:
            case 2:
              if (isNull) {
                throw new Exception("Cannot remote NULL string.");
              }
              m_os.writeUTF(str);
              break;
            case 3:
              m_os.writeBoolean(!isNull);
              if (!isNull) {
                m_os.writeUTF(str);
              }
              break;
            case 4:
              m_os.writeUTF(str);
              // Only an empty string is followed by the null flag; any other string is
              // unambiguous.
              if (str.equals("")) {
                m_os.writeBoolean(isNull);
              }
              break;
            default:
              throw new Exception("Unknown version: " + m_versionRequested);
          }
          break;
      }
    }
  }

  /**
   * A null or null-valued rendition becomes an empty UTF string; any other rendition is serialized
   * as its ParamList.
   */
  private void writeRendition(Rendition oRend) throws Exception {
    if (oRend == null || oRend.isNull()) {
      m_os.writeUTF(m_emptyString);
    } else {
      ParamList p = ParamListFactory.createParamList(oRend);
      p.writeUTF(m_os);
    }
  }

  /**
   * Returns 0 for no rendition; otherwise it returns the 1-based position of an equal rendition in
   * the matching table. If the rendition is new, it appends getCopy() of it and emits a definition
   * inline. Example: two distinct renditions are defined, and a third new one gets id 3, written
   * once; later equal renditions just return 3. The search is linear over the table.
   */
  private int addRenditionDef(Rendition oRend, boolean isCartoRendition)
      throws Exception {
    int id = 0;
    int iNbrUDs = 0;
    Vector vUDRends = null;

    if (isCartoRendition) {
      vUDRends = m_rends;
    }
    else {
      vUDRends = m_labelRends;
    }

    // skip null rendition
    if (oRend == null || oRend.isNull()) {
      return id;
    }
    iNbrUDs = vUDRends.size();
    for (int i = 0; i < iNbrUDs; ++i) {
      if (oRend.equals( (Rendition) vUDRends.elementAt(i))) {
        return i + 1;
      }
    }

    vUDRends.addElement(oRend.getCopy());

    id = vUDRends.size();

    if (m_versionRequested <= 3) {
      // Version 3 supports rendition only.
      m_os.writeBits(MSF.FEATURE_REND, 1);
      m_os.writeBits(id, 15);
    }
    else {
      // Version 4 uses a 2-bit kind, then one bit choosing a 13-bit compact or a 29-bit extended
      // id once the id passes MSF.COMPACT_ID_LIMIT.
      m_os.writeBits(isCartoRendition ? MSF.FEATURE_REND : MSF.LABEL_REND, 2);
      // determine required rendition repr.
      final boolean bUseExtRep = id > MSF.COMPACT_ID_LIMIT;
      m_os.writeBits(bUseExtRep ? MSF.EXTENDED_REND_ID : MSF.COMPACT_REND_ID, 1);
      if (bUseExtRep) {
        m_os.writeBits(id, 29);
      }
      else {
        m_os.writeBits(id, 13);
      }
    }
    writeRendition(oRend);

    return id;

  }

  /**
   * The label point, when present, is written first as a delta from the previous point, and the
   * point follows as a delta from the label. Both use one 3-bit encoding, the larger of their two
   * computed codes.
   */
  private void writePointGeometry(PointGeometry geom, DoublePoint ptLabel) throws
      Exception {
    byte bEncode = (byte) 0;
    double labelDx = 0;
    double labelDy = 0;
    if (ptLabel != null) {
      double x = fixupCoord(ptLabel.x);
      double y = fixupCoord(ptLabel.y);
      labelDx = x - m_ptPrevX;
      labelDy = y - m_ptPrevY;
      m_ptPrevX = x;
      m_ptPrevY = y;
      bEncode = computeEncoding(labelDx, labelDy);
    }
    geom.getPoint(m_pt);

    double x = fixupCoord(m_pt.x);
    double y = fixupCoord(m_pt.y);
    double dx = x - m_ptPrevX;
    double dy = y - m_ptPrevY;
    m_ptPrevX = x;
    m_ptPrevY = y;
    bEncode = (byte) Math.max(computeEncoding(dx, dy), bEncode);

    // Without a label, a 6-bit code is widened to 8-bit.
    if ( (ptLabel == null) && (bEncode == MSF.COORD_ENCODING_6BIT)) {
      bEncode = MSF.COORD_ENCODING_8BIT;
    }

    m_os.writeBits(bEncode, 3);
    if (ptLabel != null) {
      writeEncodedPoint(m_os, bEncode, labelDx, labelDy);
    }
    writeEncodedPoint(m_os, bEncode, dx, dy);
  }

  /**
   * Writes a single-part two-point line compactly: an optional label delta, then the first point
   * from the label (or previous point), then the second from the first. All deltas share one 3-bit
   * encoding chosen as the largest of their codes.
   */
  private void write2PointLine(PointList pl, DoublePoint ptLabel) throws
      Exception {
    byte bEncode1 = (byte) 0;
    double labelDx = 0;
    double labelDy = 0;
    if (ptLabel != null) {
      double x = fixupCoord(ptLabel.x);
      double y = fixupCoord(ptLabel.y);
      labelDx = x - m_ptPrevX;
      labelDy = y - m_ptPrevY;
      m_ptPrevX = x;
      m_ptPrevY = y;
      bEncode1 = computeEncoding(labelDx, labelDy);
    }


    if (m_pts == null) {
      m_pts = new double[m_nPts * 2];
    }
    // Only two points are read, so the line's first four doubles fill m_pts[0..3].
    pl.getNextPoints(m_pts, 0, 2);
    double x = fixupCoord(m_pts[0]);
    double y = fixupCoord(m_pts[1]);
    double dx = x - m_ptPrevX;
    double dy = y - m_ptPrevY;
    m_ptPrevX = x;
    m_ptPrevY = y;

    bEncode1 = (byte) Math.max(computeEncoding(dx, dy), bEncode1);

    // second point
    byte bEncode2 = 0;
    x = fixupCoord(m_pts[2]);
    y = fixupCoord(m_pts[3]);
    double dx2 = x - m_ptPrevX;
    double dy2 = y - m_ptPrevY;
    m_ptPrevX = x;
    m_ptPrevY = y;
    bEncode2 = computeEncoding(dx2, dy2);
    byte bEncode = (byte) Math.max(bEncode1, bEncode2);

    // Here the widening applies when a label is present, unlike writePointGeometry.
    if ( (ptLabel != null) && (bEncode == MSF.COORD_ENCODING_6BIT)) {
      bEncode = MSF.COORD_ENCODING_8BIT;
    }

    m_os.writeBits(bEncode, 3);
    if (ptLabel != null) {
      writeEncodedPoint(m_os, bEncode, labelDx, labelDy);
    }
    writeEncodedPoint(m_os, bEncode, dx, dy);
    writeEncodedPoint(m_os, bEncode, dx2, dy2);
  }

  /**
   * The caller passes bLine true for geometry type 2. One part gets a 5-bit type (24 line, 28
   * otherwise), or the 2-bit prefix 1 for a two-point line. Several parts get a 3-bit type (4
   * line, 5 otherwise), then a size-classed part count. An empty geometry throws.
   */
  private void writeVectorGeometry(VectorGeometry vec, boolean bLine,
                                   DoublePoint ptLabel) throws Exception {
    int nParts = vec.getPointListCount();

    if (nParts == 0) {
      throw new Exception("Invalid Vector Geometry!");
    }
    else if (nParts == 1) {
      PointList pl = vec.getNextPointList();
      // handle the special case of a two point line.
      final int nPts = pl.getPointCount();
      if ( (nPts == 2) && (bLine)) {
        m_os.writeBits(1, 2);
        write2PointLine(pl, ptLabel);
        return;
      }
      m_os.writeBits(bLine ? 24 : 28, 5);
      writePointList(pl, ptLabel);
    }
    else { // nParts > 1

      m_os.writeBits(bLine ? 4 : 5, 3);

      // part count, offset by the lower bound of its size class
      if (nParts < (256 + 2)) {
        m_os.writeBits(MSF.POINT_LIST_TYPE_BYTE, 2);
        m_os.writeBits(nParts - 2, 8);
      }
      else if (nParts < (65536 + 256 + 2)) {
        m_os.writeBits(MSF.POINT_LIST_TYPE_SHORT, 2);
        m_os.writeBits(nParts - (256 + 2), 16);
      }
      else if (nParts < (16777216 + 65536 + 256 + 2)) {
        m_os.writeBits(MSF.POINT_LIST_TYPE_3BYTE, 2);
        m_os.writeBits(nParts - (65536 + 256 + 2), 24);
      }
      else {
        m_os.writeBits(MSF.POINT_LIST_TYPE_INTEGER, 2);
        m_os.writeBits(nParts - (16777216 + 65536 + 256 + 2), 32);
      }

      PointList pl = null;
      for (int i = 0; i < nParts; ++i) {
        pl = vec.getNextPointList();
        // Only the first part carries the label point.
        writePointList(pl, i == 0 ? ptLabel : null);
      }
    }
  }

  /**
   * Scales into precision units and rounds with MathUtil.round; deltas are taken between these
   * values, so round-off does not build up along a line.
   */
  private double fixupCoord(double d) {
    return MathUtil.round(d * m_scaling, 1);
  }

  /**
   * Picks the narrowest width whose threshold exceeds the larger absolute delta; each threshold is
   * half the signed range, so negative deltas fit too. Example: dx = -20, dy = 5 gives 20, hence
   * 6-bit; 200 gives 12-bit. Values from 2^31 upward, and NaN, which fails every comparison, fall
   * to 64-bit doubles.
   */
  private static byte computeEncoding(double dx, double dy) {
    byte bEncoding = MSF.COORD_ENCODING_64BIT;

    double val = Math.max(Math.abs(dx), Math.abs(dy));

    if (val < 8) {
      bEncoding = MSF.COORD_ENCODING_4BIT;
    }
    else if (val < 32) {
      bEncoding = MSF.COORD_ENCODING_6BIT;
    }
    else if (val < 128) {
      bEncoding = MSF.COORD_ENCODING_8BIT;
    }
    else if (val < 2048) {
      bEncoding = MSF.COORD_ENCODING_12BIT;
    }
    else if (val < 32768) {
      bEncoding = MSF.COORD_ENCODING_16BIT;
    }
    else if (val < 8388608) {
      bEncoding = MSF.COORD_ENCODING_24BIT;
    }
    else if (val < 2147483648.0) {
      bEncoding = MSF.COORD_ENCODING_32BIT;
    }

    return bEncoding;
  }

  /**
   * write the encoded rendition ids.
   * @param bRendSame boolean specifying if the rendition id of a feature is the
   * same as that of the previous one.
   * @param iRendID rendition id of the feature.
   * @param bLabelRendSame boolean specifying if the label rendition id of a
   * feature is the same as that of the previous one.
   * @param iLabelRendID rendition id of the label of a feature.
   * @throws IOException
   */
  private void writeEncodedRenditionIds(boolean bRendSame, int iRendID,
                                        boolean bLabelRendSame,
                                        int iLabelRendID) throws IOException {
    // Write rendition mode for feature geometry rendition id.
    int iBitsRead = getNextBitsToWriteForRendId(bRendSame, iRendID);
    // The ids' bit widths are worked out first, since both 2-bit codes are written before either
    // id.
    int iRendIDEncoding = getRenditionIdEncoding(iBitsRead);

    // Write rendition mode for label rendition id.
    int iLabelBitsRead = getNextBitsToWriteForRendId(bLabelRendSame,
        iLabelRendID);
    int iLabelRendIDEncoding = getRenditionIdEncoding(iLabelBitsRead);

    m_os.writeBits(iRendIDEncoding, 2);
    m_os.writeBits(iLabelRendIDEncoding, 2);

    if (iRendIDEncoding != MSF.REND_ID_ENCODING_USE_LAST) {
      m_os.writeBits(iRendID, iBitsRead);
    }
    if (iLabelRendIDEncoding != MSF.REND_ID_ENCODING_USE_LAST) {
      m_os.writeBits(iLabelRendID, iLabelBitsRead);
    }

    // write zero padding bits to align the rendition ids.
    int iBitsToWrite = 4 /*size of the two encoding fields*/
        + iBitsRead
        + iLabelBitsRead;
    // Pads the fields to a whole number of bytes. Example: codes 4, rendition id 8 bits, label
    // unchanged gives 12 bits, and (72 - 12) % 8 = 4 pad bits. The largest case is 4 + 32 + 32 =
    // 68, so 72 keeps the difference positive.
    int iZeroPads = (72 - iBitsToWrite) % 8;
    if (iZeroPads != 0) {
      m_os.writeBits(0, iZeroPads);
    }
  }

  /**
   * Determine the number of bits to write for feature geometry or label
   * rendition id.
   * @param bSame boolean specifying if the rendition id is same as that of the
   * previous one.
   * @param iRendId rendition id.
   * @return int number of bits to use for encoding the rendition id.
   */
  private int getNextBitsToWriteForRendId(boolean bSame, int iRendId) {
    // Zero bits means the id is unchanged. Otherwise 4 bits below 16, 8 below 256, else 32; id 20,
    // for example, needs 8.
    int iBitsToWrite = 0;
    if (!bSame) {
      if (iRendId < 16) {
        iBitsToWrite = 4;
      }
      else if (iRendId < 256) { // 256 is 2^8
        iBitsToWrite = 8;
      }
      else {
        iBitsToWrite = 32;
      }
    }
    return iBitsToWrite;
  }

  /**
   * Returns the encoding for the rendition ids.
   * @param iBits number of bits used to encode the rendition ids.
   * @return int encoding.
   */
  private int getRenditionIdEncoding(int iBits) {
    // Any width other than 4, 8 or 32, in practice 0, means the previous id is reused and no id
    // bits follow.
    int iEncoding = 0;
    switch (iBits) {
      case 4:
        iEncoding = MSF.REND_ID_ENCODING_4BIT;
        break;
      case 8:
        iEncoding = MSF.REND_ID_ENCODING_8BIT;
        break;
      case 32:
        iEncoding = MSF.REND_ID_ENCODING_32BIT;
        break;
      default:
        // Its the same feature rendition as the previous one.
        iEncoding = MSF.REND_ID_ENCODING_USE_LAST;
    }
    return iEncoding;
  }

  /**
   * Writes both deltas at the width named by the code; the 64-bit case writes two full doubles,
   * and every other case truncates to int.
   */
  private void writeEncodedPoint(BitDataOutputStream os, byte bEncodingByte,
                                 double dx, double dy) throws Exception {

    int nBits;
    switch (bEncodingByte) {
      case MSF.COORD_ENCODING_4BIT:
        nBits = 4;
        break;

      case MSF.COORD_ENCODING_6BIT:
        nBits = 6;
        break;

      case MSF.COORD_ENCODING_8BIT:
        nBits = 8;
        break;

      case MSF.COORD_ENCODING_12BIT:
        nBits = 12;
        break;

      case MSF.COORD_ENCODING_16BIT:
        nBits = 16;
        break;

      case MSF.COORD_ENCODING_24BIT:
        nBits = 24;
        break;

      case MSF.COORD_ENCODING_32BIT:
        nBits = 32;
        break;

      case MSF.COORD_ENCODING_64BIT:
        nBits = 64;
        break;
      default:
        throw new Exception("Unknown Encoding");
    }

    if (64 == nBits) {
      os.writeDouble(dx);
      os.writeDouble(dy);
    }
    else {
      os.writeBits( (int) dx, nBits);
      os.writeBits( (int) dy, nBits);
    }
  }

  private void writePointList(PointList pl, DoublePoint ptLabel) throws
      Exception {

    if (m_pts == null) {
      m_pts = new double[m_nPts * 2];
    }

    // Starts with room for 31 points of two doubles; ByteArrayOutputStream grows if a segment
    // needs more.
    if (m_baosSegment == null) {
      // segments can get intensely long....
      m_baosSegment = new ByteArrayOutputStream(16 /* 2 doubles */
                                                * 31 /* max points per
                                                  segment*/);
      m_osSegment = new BitDataOutputStream(m_baosSegment);
    }

    // The label point counts as an extra first point in the list.
    int nPts = pl.getPointCount();
    if (ptLabel != null) {
      ++nPts;
    }

    if (nPts < 1) {
      throw new Exception("Invalid PointList!");
    }

    int n = 0;

    // -1 matches no real code, so the first point always opens a segment.
    byte bPrevEncoding = (byte) -1;
    byte bEncode = -1;

    int nSegmentPts = 0;

    // Points that round to the same position as the previous one are
    // skipped, except for the first point.
    for (int i = 0; i < nPts; ++i) {
      // read the next block of points into the buffer
      if (i == 0 || n >= m_nPts * 2) {
        // The label is not read from the PointList, so at i = 0 one fewer point is requested.
        // Example: 300 points without a label are read as 128, 128 and 44.
        int nToRead = nPts - i;
        if ( (0 == i) && (ptLabel != null)) {
          nToRead--;
        }
        pl.getNextPoints(m_pts, 0, (nToRead >= m_nPts) ? m_nPts : nToRead);
        n = 0;
      }

      double x;
      double y;

      if ( (0 == i) && (ptLabel != null)) {
        x = fixupCoord(ptLabel.x);
        y = fixupCoord(ptLabel.y);
      }
      else {
        x = fixupCoord(m_pts[n++]);
        y = fixupCoord(m_pts[n++]);
      }

      double dx = x - m_ptPrevX;
      double dy = y - m_ptPrevY;

      // Skips a point when both deltas floor to 0, that is 0 <= d < 1. A skipped point does not
      // move m_ptPrevX/Y, and the first point is always kept so the list is never empty.
      if ( (0 == Math.floor(dx)) &&
          (0 == Math.floor(dy)) &&
          (i != 0)) {
        continue;
      }

      m_ptPrevX = x;
      m_ptPrevY = y;

      bEncode = computeEncoding(dx, dy);

      // encoding 1 is not used in point lists
      if (bEncode == MSF.COORD_ENCODING_6BIT) {
        bEncode = MSF.COORD_ENCODING_8BIT;
      }

      // A segment closes when its encoding changes or it holds 31 points, the most a 5-bit count
      // can hold. Example: codes 4, 4, 8 give a 2-point 4-bit segment and then a 1-point 8-bit
      // segment.
      if (((nSegmentPts == 31) || (bPrevEncoding != bEncode))) {
        if (i != 0) {
          writeSegment(bPrevEncoding, nSegmentPts);
        }
        nSegmentPts = 0;
        bPrevEncoding = bEncode;
      }
      writeEncodedPoint(m_osSegment, bPrevEncoding, dx, dy);
      ++nSegmentPts;
    }
    if (nSegmentPts > 0) {
      writeSegment(bPrevEncoding, nSegmentPts);
    }

    // The segment end is indicated by a byte with all encoding bits set to
    // none and segment count set to zero.
    m_os.write( (byte) (0 << 5) | (byte) (0 << 3) | (byte) 0);
  }

  /**
   * The 3-bit encoding and 5-bit count come first. The segment stream is flushed so all pending
   * bits reach the byte buffer, which is then copied to the output and reset for the next segment.
   */
  private void writeSegment(byte bEncoding, int nSegmentPts) throws IOException {
    m_os.writeBits(bEncoding, 3);
    m_os.writeBits(nSegmentPts, 5);
    m_osSegment.flush();
    m_baosSegment.writeTo(m_os);
    m_baosSegment.reset();
  }
}
