/*
 * Reads an MSF feature stream forward only. The constructors parse a header into a TableInfoImpl:
 * table description, coordinate system, coordinate scaling, column definitions, primary-key column
 * indexes, a raster flag and a set-wide style. Each getNextFeature call then consumes bit-packed
 * records until it has one feature or reaches the end mark. Rendition records met along the way
 * are appended to lists that later feature records refer to by 1-based id. Geometry comes from
 * delta-encoded points divided by the scaling factor, and column values are read last, with null
 * markers that depend on the format version. One FeatureImpl, its geometries and scratch buffers
 * are reused for every feature, and the coordinate sums carry across features, so records must be
 * read in stream order.
 */
package com.zalberio.dp.util.msf;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.PointListImpl;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.io.BitDataInputStream;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.ParamList;
import com.zalberio.util.ParamListFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Vector;
import java.util.zip.Inflater;

/**
 *  FeatureSet used to read MSF data.
 */

final public class MSFFeatureSet
    implements FeatureSet
{
    final private static String         m_keyRaster = "raster";             
    /**
     * Bit pattern of +0.0f. In version 4 a float with exactly this pattern is followed by a flag
     * that says whether it is null. -0.0f has a different pattern, so it is taken as a plain value
     * and no flag is read.
     */
    final private static int            FLOAT_NULL_VALUE = Float.floatToIntBits(0.0F);
    /**
     * Bit pattern of +0.0, used the same way for double columns in version 4; -0.0 does not match
     * it.
     */
    final private static long           DOUBLE_NULL_VALUE = Double.doubleToLongBits(0.0);
    
    /**
     * Bit-level input shared by every load method. dispose sets it to null, and that null is how a
     * second dispose call knows there is nothing left to close.
     */
    private BitDataInputStream          m_ds = null;
    /**
     * Used only to log compressed and uncompressed byte totals when the end of the stream is
     * reached. It is null when the set was built from a plain InputStream.
     */
    private Inflater                    m_Inflater = null;
    /**
     * Column definitions in stream order. It stays null when the header lists none; in that case
     * loadAttributes reads nothing per feature.
     */
    private Vector                      m_vAttributeDef = null;
    
    /**
     * Feature renditions in the order their records arrive. A feature's rendition id n picks
     * element n-1, and id 0 means no rendition.
     */
    private Vector                      m_vRendition = new Vector();
 
    //following only used if file version is > 3
    private Vector                      m_vLabelRend = new Vector();
    
    /**
     * Running sum of every coordinate delta read so far, in unscaled units. It is never reset, so
     * each point is relative to the previous one across point, list and feature boundaries.
     */
    private double                      m_ptLastX = 0;
    private double                      m_ptLastY = 0;
    /**
     * Rendition for the whole set. It is null when the header's style string is empty.
     */
    private Rendition                   m_rendFS = null;
    /**
     * Id of the last feature rendition used. It is kept between features because both encodings
     * can say "same as last": the version 3 hint bit and the zero-bit code in version 4.
     */
    private int                         m_idLastRend = 0;
    private int                         m_idLastLabelRend = 0;
    
    /**
     * Built by the constructor and replaced wholesale by setTableInfoPrimaryKeyIndexes.
     * setFeaturePrimaryKey reads its key indexes on every feature.
     */
    private TableInfoImpl               m_tableInfo = null;
    /**
     * Divisor applied to every accumulated coordinate. A zero here would turn every coordinate
     * into an infinity or NaN.
     */
    private double                      m_scaling = 0.0;
    /**
     * Scratch pair used by point geometries and label points; index 0 holds x and index 1 holds y.
     */
    private double[]                    m_ptsPoint = new double[2];
    /**
     * The one label point shared by all features. Each feature that has a label overwrites it.
     */
    private DoublePoint                 m_ptLabel = new DoublePoint();
    /**
     * Single four-double list, created on the first two-point line and reused for every later one.
     */
    private PointListImpl               m_2ptList = null;
    private PointListImpl[]             m_2ptLists = null;
    /**
     * Single list reused by every feature whose geometry is one point list; only its array is
     * replaced per feature.
     */
    private PointListImpl               m_ptList = null;
    private PointListImpl[]             m_ptLists = null;
    /**
     * The one feature object handed out by every getNextFeature call and refilled on the next
     * call.
     */
    private FeatureImpl                 m_feat = new FeatureImpl();
    private PointGeometryImpl           m_geomPoint = new PointGeometryImpl();
    private VectorGeometryImpl          m_geomVector = new VectorGeometryImpl();
    /**
     * Pool of SegmentHelper buffers. Helpers are returned here after a list is assembled so later
     * lists do not allocate new ones.
     */
    private Vector                      m_segmentHelper = new Vector();
    /**
     * Runs of the point list currently being read; cleared at the start of each list.
     */
    private Vector                      m_segments = new Vector();
    /**
     * Format version. It sets the record-type width, the rendition id layout and the null markers.
     * loadAttributes accepts 1 to 4 and throws for any other value.
     */
    private int m_versionBeingRead;

    //
    // constructor
    //
    MSFFeatureSet(InputStream ds,
                  int versionBeingRead)
        throws Exception, IOException, MSFMalformedException
    {
        // Passes no inflater, so no compression totals are logged for streams opened this way.
        this(new BitDataInputStream(ds), null, versionBeingRead);
    }

    MSFFeatureSet(BitDataInputStream ds,
                  Inflater inflater,
                  int versionBeingRead)
        throws Exception, IOException, MSFMalformedException
    {
        this.m_ds = ds;
        this.m_Inflater = inflater;
        this.m_versionBeingRead = versionBeingRead;

        // Header fields must be read in this exact order: description, coordinate system, scaling,
        // column definitions, primary-key indexes, raster flag, set style.
        ParamList tableDesc = new ParamList( m_ds.readUTF() );
        CoordSys coordSys = ParamListFactory.createCoordSys(new ParamList(m_ds.readUTF()));
        // Both reusable geometries share this coordinate system; it is set once here.
        m_geomPoint.setCoordSys(coordSys);
        m_geomVector.setCoordSys(coordSys);
        // Example: with scaling 1000, an accumulated x of 5250 becomes 5.25.
        m_scaling = m_ds.readDouble();

        //
        // set up column list and table info
        //

        loadAttributeDefs();

        String[] columnNames = null;
        int[] columnTypes = null;
        int columnCount = 0;
        Attribute[] attributes;

        // With no column definitions, names and types stay null and the count stays 0.
        if (m_vAttributeDef != null)
        {
            columnCount = m_vAttributeDef.size();
            columnNames = new String[columnCount];
            columnTypes = new int[columnCount];
            attributes = new Attribute[columnCount];

            // Names and types are parallel arrays by column position. Each column gets one
            // Attribute object that is reused for every feature and overwritten in place by
            // loadAttributes.
            for (int index = 0; index < columnCount; index++)
            {
                AttributeDef attrDef = (AttributeDef)(m_vAttributeDef.elementAt(index));
                columnNames[index] = attrDef.m_name;
                columnTypes[index] = attrDef.m_type;
                attributes[index] = new Attribute();
            }
            m_feat.setAttributes(attributes);
        }

        //
        // set table info primary key indexes
        //

        PrimaryKey primaryKey = null;                   
        // A count of zero or less leaves the set without a primary key and reads no indexes.
        int pkCount = m_ds.readInt();
        int [] primaryKeyColumnIndexes = null;

        if (pkCount > 0)
        {
            attributes = new Attribute[pkCount];
            Attribute[] attrArray = m_feat.getAttributes();
            primaryKeyColumnIndexes = new int[pkCount];

            for (int i = 0; i < pkCount; ++i)
            {
                // Each index is a column position into the feature's attribute array. The key
                // holds those same Attribute objects, so its values follow whatever row was loaded
                // last.
                int index = m_ds.readInt();
                primaryKeyColumnIndexes[i] = index;
                attributes[i] = attrArray[index];
            }
            primaryKey = new PrimaryKey(attributes);
        }
        m_feat.setPrimaryKey(primaryKey);

        //
        // set raster bit
        //

        boolean isRasterTable = m_ds.readBoolean();

        // The raster flag recorded here later makes readNextFeature refuse every feature of a
        // raster table.
        m_tableInfo = new TableInfoImpl(
            tableDesc,
            coordSys,
            columnNames,
            columnTypes,
            columnCount,
            primaryKeyColumnIndexes,
            isRasterTable
        );

        //
        // ParamList string representing style for entire feature set.
        //

        m_rendFS = loadRendition();
    }

    /**
     *  Set primary key column indexes on TableInfo.
     */
    public void setTableInfoPrimaryKeyIndexes(int[] primaryKeyColumnIndexes)
    {
        // Only the key indexes change; everything else is copied from the current table info. The
        // feature's key picks up the new indexes on the next read, through setFeaturePrimaryKey.
        m_tableInfo = new TableInfoImpl(
            m_tableInfo.getTableDesc(),
            m_tableInfo.getCoordSys(),
            m_tableInfo.getColumnNames(),
            m_tableInfo.getColumnTypes(),
            m_tableInfo.getColumnCount(),
            primaryKeyColumnIndexes,
            m_tableInfo.hasRaster());
    }

    //
    // public methods
    //

    /**
     *  This method should be called to release resources.
     */
    public void dispose() throws IOException
    {
        // The null check turns repeated calls into no-ops. After this, the object cannot read any
        // more features.
        if (m_ds != null)
        {
            m_ds.close();
            m_ds = null;
            m_Inflater = null;
            m_vAttributeDef = null;
            m_vRendition = null;
            m_rendFS = null;
            m_tableInfo = null;
            m_ptsPoint = null;
            m_feat = null;
            m_geomPoint = null;
            m_geomVector = null;
            m_segmentHelper = null;
            m_segments = null;
        }
    }

    //
    // DS loading methods
    //

    private void loadEncodedPoint(byte encoding, double[] pt, final int i)
        throws IOException, MSFMalformedException
    {
        // Maps the coordinate encoding code to a bit width; any unknown code means the stream is
        // malformed.
        int bits = 32;

        switch (encoding)
        {
            case MSF.COORD_ENCODING_4BIT: bits = 4;                        break;
            case MSF.COORD_ENCODING_6BIT: bits = 6;                        break;
            case MSF.COORD_ENCODING_8BIT: bits = 8;                        break;
            case MSF.COORD_ENCODING_12BIT: bits = 12;                        break;
            case MSF.COORD_ENCODING_16BIT: bits = 16;                        break;
            case MSF.COORD_ENCODING_24BIT: bits = 24;                        break;
            case MSF.COORD_ENCODING_32BIT: bits = 32;                        break;
            case MSF.COORD_ENCODING_64BIT: bits = 64;                        break;
            default:  throw new MSFMalformedException();
        }

        // In the 64-bit form the raw doubles are still deltas and go through the same accumulation
        // and scaling.
        if (bits == 64)
        {
            pt[i] = m_ds.readDouble();
            pt[i + 1] = m_ds.readDouble();
        }
        else
        {
            pt[i] = m_ds.readSignedBits(bits);
            pt[i + 1] = m_ds.readSignedBits(bits);
        }
        // Deltas are added to the running sums before scaling. Example: last x of 5000 plus a
        // delta of 250 gives 5250, and with scaling 1000 the point's x is 5.25. Index i receives x
        // and i+1 receives y.
        m_ptLastX += pt[i];
        m_ptLastY += pt[i+1];
        pt[i] = (m_ptLastX / m_scaling);
        pt[i+1] = (m_ptLastY / m_scaling);
    }

    private void loadAttributeDefs()
        throws IOException, MSFMalformedException
    {
        // A type byte of -1 ends the list. If the first byte is already -1, m_vAttributeDef stays
        // null.
        byte type = m_ds.readByte();

        while (-1 != type)
        {
            //
            // create structure
            //
            if (null == m_vAttributeDef)
                m_vAttributeDef = new Vector();
            // Java evaluates arguments left to right, so the stream order is type byte, then int,
            // then name string.
            m_vAttributeDef.addElement(new AttributeDef(type, m_ds.readInt(), m_ds.readUTF()));

            //
            // read next type entry
            //
            type = m_ds.readByte();
        }
    }

    private void loadAttributes(final Attribute[] attributes)
        throws MSFMalformedException, IOException
    {
        int m;

        // Nothing is read when there are no column definitions or no attribute array.
        if (m_vAttributeDef != null && attributes != null)
        {
            for (int i = 0; i < attributes.length; ++i)
            {
                // Position i indexes both the definitions and the attributes, so the two must have
                // the same length and order.
                switch (((AttributeDef)m_vAttributeDef.elementAt(i)).m_dataType)
                {
                    case MSF.DATA_TYPE_BYTE:
                        m = m_ds.readByte();
                        switch (m_versionBeingRead)
                        {
                            case 1:
                            case 2:
                            case 3:
                                attributes[i].set((byte)m);
                                break;
                            // Version 4 marks null with a zero value followed by a flag. Because
                            // of the short-circuit, the flag is present only when the value is
                            // zero. Example: 0 then true gives null; 5 gives 5, and the next item
                            // in the stream belongs to the next column.
                            case 4:
                                if (((byte)m) == 0 && m_ds.readBoolean())
                                    attributes[i].set((Integer)null);
                                else
                                    attributes[i].set((byte)m);
                                break;
                            default:
                                throw new RuntimeException("Unknown version being read: " + m_versionBeingRead);
                        }
                        break;
                    case MSF.DATA_TYPE_SHORT:
                        short n = m_ds.readShort();
                        switch (m_versionBeingRead)
                        {
                            case 1:
                            case 2:
                            case 3:
                                attributes[i].set(n);
                                break;
                            case 4:
                                if (n == 0 && m_ds.readBoolean())
                                    attributes[i].set((Integer)null);
                                else
                                    attributes[i].set(n);
                                break;
                            default:
                                throw new RuntimeException("Unknown version being read: " + m_versionBeingRead);
                        }
                        break;
                    case MSF.DATA_TYPE_INT:
                        int m2 = m_ds.readInt();
                        switch (m_versionBeingRead)
                        {
                            case 1:
                            case 2:
                            case 3:
                                attributes[i].set(m2);
                                break;
                            case 4:
                                if (m2 == 0 && m_ds.readBoolean())
                                    attributes[i].set((Integer)null);
                                else
                                    attributes[i].set(m2);
                                break;
                            default:
                                throw new RuntimeException("Unknown version being read: " + m_versionBeingRead);
                        }
                        break;
                    case MSF.DATA_TYPE_FLOAT:
                        float f = m_ds.readFloat();
                        switch (m_versionBeingRead)
                        {
                            case 1:
                            case 2:
                            case 3:
                                attributes[i].set(f);
                                break;
                            case 4:
                                // Bits are compared rather than float values, so only +0.0f is
                                // followed by a null flag.
                                if (Float.floatToIntBits(f) == FLOAT_NULL_VALUE && m_ds.readBoolean())
                                    attributes[i].set((Double)null);
                                else
                                    attributes[i].set(f);
                                break;
                            default:
                                throw new RuntimeException("Unknown version being read: " + m_versionBeingRead);
                        }
                        break;
                    case MSF.DATA_TYPE_DOUBLE:
                        double d = m_ds.readDouble();
                        switch (m_versionBeingRead)
                        {
                            case 1:
                            case 2:
                            case 3:
                                attributes[i].set(d);
                                break;
                            case 4:
                                if (Double.doubleToLongBits(d) == DOUBLE_NULL_VALUE && m_ds.readBoolean())
                                    attributes[i].set((Double)null);
                                else
                                    attributes[i].set(d);
                                break;
                            default:
                                throw new RuntimeException("Unknown version being read: " + m_versionBeingRead);
                        }
                        break;
                    case MSF.DATA_TYPE_STRING:
                        switch (m_versionBeingRead)
                        {
                            case 1:
                            case 2:
                                attributes[i].set(m_ds.readUTF());
                                break;
                            // Version 3 puts a presence flag before the text; false means null and
                            // no string follows.
                            case 3:
                                if (m_ds.readBoolean())
                                    attributes[i].set(m_ds.readUTF());
                                else
                                    attributes[i].set((String)null);
                                break;
                            case 4:
                                String s = m_ds.readUTF();
                                // Version 4 sends an empty string followed by a flag; an empty
                                // string with a false flag stays an empty string.
                                if (s.equals("") && m_ds.readBoolean())
                                    attributes[i].set((String)null);
                                else
                                    attributes[i].set(s);
                                break;
                            default:
                                throw new RuntimeException("Unknown version being read: " + m_versionBeingRead);
                        }
                        break;
                    case MSF.DATA_TYPE_DATE:
                        switch (m_versionBeingRead)
                        {
                            case 1:
                            case 2:
                                attributes[i].set( new java.util.Date( m_ds.readLong() ) );
                                break;
                            case 3:
                                if (m_ds.readBoolean())
                                    attributes[i].set(new java.util.Date( m_ds.readLong() ));
                                else
                                    attributes[i].set((Date)null);
                                break;
                            case 4:
                                // The null candidate here is the date equal to
                                // Attribute.DATE_NULL_VALUE rather than zero, but the flag rule is
                                // the same.
                                java.util.Date dateValue = new java.util.Date( m_ds.readLong() );
                                if (dateValue.equals(Attribute.DATE_NULL_VALUE) && m_ds.readBoolean())
                                    attributes[i].set((java.util.Date)null);
                                else
                                    attributes[i].set(dateValue);
                                break;
                            default:
                                throw new RuntimeException("Unknown version being read: " + m_versionBeingRead);
                        }
                        break;
                    case MSF.DATA_TYPE_BOOLEAN:
                        // The boolean layout is the same in every version: 0 is false, 2 is null,
                        // and any other value is true.
                        byte booleanValue = m_ds.readByte();
                        // 2 marks a null boolean
                        if (booleanValue == 2)
                            attributes[i].set((Boolean)null);
                        else
                            attributes[i].set(((booleanValue == 0) ? false : true));
                        break;
                    default:
                        throw new MSFMalformedException();
                }
            }
        }
    }

    private void setFeaturePrimaryKey(final FeatureImpl feature)
    {
        // Rebuilt for every feature so that a change made through setTableInfoPrimaryKeyIndexes
        // takes effect on the next feature.
        int[] primaryKeyIndexes = m_tableInfo.getPrimaryKeyInfo();
        PrimaryKey primaryKey = null;
        if (primaryKeyIndexes != null)
        {
            Attribute[] attributes = feature.getAttributes();
            int pkCount = primaryKeyIndexes.length;
            Attribute[] newAttributes = new Attribute[pkCount];
            for (int i = 0; i < pkCount; ++i)
            {
                newAttributes[i] = attributes[primaryKeyIndexes[i]];
            }
            primaryKey = new PrimaryKey(newAttributes);
        }
        feature.setPrimaryKey(primaryKey);
    }

    public com.zalberio.graphics.Rendition getRendition()
    {
        return m_rendFS;
    }

    private Rendition loadRendition()
        throws IOException, MSFMalformedException, Exception
    {
        Rendition rendition = null;

        // An empty style string yields a null rendition instead of a parsed one.
        String styleString = m_ds.readUTF();
        if (styleString.length() > 0)
        {
            rendition = ParamListFactory.createRendition(new ParamList(styleString));
        }
        return rendition;
    }

    private int loadRenditionId()
      throws IOException
    {
        int renditionId = 0, nEncoding = 0;

        // Versions up to 3 use a fixed 15-bit id, so 0x7FFF is the largest value it can hold.
        if (m_versionBeingRead <= 3)
        {
            renditionId = m_ds.readBits(15);
        }
        else
        {
            // Version 4 reads a one-bit selector. If it equals EXTENDED_REND_ID, a 29-bit (0x1D)
            // id follows; otherwise a 13-bit (0x0D) id follows.
            nEncoding = (m_ds.readBits(1) == MSF.EXTENDED_REND_ID) ? MSF.EXTENDED_REND_ID : MSF.COMPACT_REND_ID;
            renditionId = m_ds.readBits((nEncoding != MSF.COMPACT_REND_ID) ? 0x1D : 0x0D);
        }
        return renditionId;
    }

    private int getBitsToReadForRenditionId(int nEncoding)
        throws IOException, MSFMalformedException
    {
        int nBitsToRead = 0;
        // Turns a 2-bit size code into a bit count. USE_LAST reads zero bits, which leaves the
        // caller's previous id in place.
        switch (nEncoding)
        {
            case MSF.REND_ID_ENCODING_USE_LAST: nBitsToRead = 0; break;
            case MSF.REND_ID_ENCODING_4BIT: nBitsToRead = 4; break;
            case MSF.REND_ID_ENCODING_8BIT: nBitsToRead = 8; break;
            case MSF.REND_ID_ENCODING_32BIT: nBitsToRead = 32; break;
            default: throw new MSFMalformedException("Invalid rendition encoding: " + nEncoding);
        }

        return nBitsToRead;
    }

    public Feature getNextFeature()
        throws IOException, MSFMalformedException, Exception
    {
        try
        {
            // Running out of data before the end mark is reported as a malformed stream rather
            // than as a plain end of file.
            return readNextFeature();
        }
        catch (java.io.EOFException e)
        {
            throw new MSFMalformedException("MSF stream ends before its end mark", e);
        }
    }

    private Feature readNextFeature()
        throws IOException, MSFMalformedException, Exception
    {
        boolean bExit = false;
        int nBitsToRead2;

        while (true)
        {
            int renditionId = 0, nRecordType = -1;

            // The record type is one bit wide up to version 3 and two bits wide in version 4.
            if (m_versionBeingRead <= 3)
            {
                nBitsToRead2 = 1;
            }
            else
            {
                nBitsToRead2 = 2;
            }

            nRecordType = m_ds.readBits(nBitsToRead2);

            switch (nRecordType)
            {
                case MSF.FEATURE_REND:
                    //
                    // feature rendition
                    //
                    renditionId = loadRenditionId();
                    // Up to version 3, a rendition record whose id is 0x7FFF is the end mark.
                    // Otherwise the id value is not stored: renditions are numbered by the order
                    // in which they arrive.
                    if ((m_versionBeingRead > 3) || (renditionId != 0x7FFF))
                    {
                        Rendition rendition = loadRendition();
                        m_vRendition.addElement(rendition);
                    }
                    else
                    {
                        bExit = true;
                    }
                    break;
                case MSF.LABEL_REND:
                    //
                    // labelling rendition
                    //
                    renditionId = loadRenditionId();
                    // Label renditions are kept in their own list and are indexed the same 1-based
                    // way as feature renditions.
                    Rendition rendition = loadRendition();
                    m_vLabelRend.addElement(rendition);
                    break;
                case MSF.FEATURE_OBJECT:
                    //
                    // feature record
                    //
                    boolean bSameRenHint = false;
                    if (m_versionBeingRead <= 3)
                    {
                        // Up to version 3, this bit set to 1 means the feature reuses the previous
                        // rendition id and no id follows.
                        bSameRenHint = (m_ds.readBits(1) == 1) ? true : false;
                    }

                    // When this bit is set, the label point is read before the geometry's own
                    // points and goes into the shared m_ptLabel.
                    int label = m_ds.readBits(1);
                    DoublePoint pLabel = null;
                    if (label == 1) pLabel = m_ptLabel;

                    // Layout of the 5-bit geometry code. 31 means no geometry. With bit 16 clear,
                    // bit 8 picks a point (clear) or a two-point line (set), and the low three
                    // bits give the coordinate encoding. Example: 11 is a two-point line with
                    // encoding 3. With bit 16 set, bit 8 picks many lists (clear) or one list
                    // (set), and bit 4 picks type 2 or 3. Example: 20 is many lists, count format
                    // 0, type 3.
                    byte type = (byte)m_ds.readBits(5);

                    if (type == (byte)31)
                    {
                        m_feat.setGeometry(null);
                    }
                    else if (  (type & (byte)16) == (byte)0)
                    {
                        if ((type & (byte)8) == (byte)0)
                        {
                            loadPointGeometry((byte)(type & (byte)7), pLabel, m_geomPoint);
                            m_feat.setGeometry(m_geomPoint);
                        }
                        else
                        {
                            m_geomVector.setType(2);
                            load2PointLine((byte)(type & (byte)7), pLabel, m_geomVector);
                            m_feat.setGeometry(m_geomVector);
                        }
                    }
                    else
                    {
                        if ((type & (byte)8) == (byte)0)
                        {
                            // Only the low two bits select the width of the list count here,
                            // because bit 4 carries the geometry type.
                            loadMultiVectorGeometry((byte)(type & (byte)3), pLabel, m_geomVector);                    
                        }
                        else
                        {
                            // The single list and its wrapper array are created once and reused;
                            // loadPointList replaces only the point array.
                            if (m_ptLists == null)
                            {
                                m_ptList = new PointListImpl();
                                m_ptLists = new PointListImpl[] { m_ptList };
                            }
                            loadPointList(pLabel, m_ptList);
                            m_geomVector.setPointLists(m_ptLists);       
                            m_geomVector.setLabelPoint(pLabel);
                        }
                        if ((type & (byte)4) == (byte)0)
                        {
                            m_geomVector.setType(2);
                        }
                        else
                        {
                            m_geomVector.setType(3);
                        }
                        m_feat.setGeometry(m_geomVector);                    
                    }

                    if (m_versionBeingRead > 3)
                    {
                        // In version 4 both rendition ids come from a packet after the geometry; a
                        // zero-bit code keeps the previous id.
                        updateEncodedRenditionIds();
                        m_feat.setRendition( (m_idLastRend == 0) ? null : (com.zalberio.graphics.Rendition)m_vRendition.elementAt(m_idLastRend - 1));
                        m_feat.setLabelRendition( (m_idLastLabelRend == 0) ? null : (com.zalberio.graphics.Rendition)m_vLabelRend.elementAt(m_idLastLabelRend - 1));
                    }
                    else
                    {
                        // Without the hint, a 16-bit id is read and remembered for later features
                        // that set the hint.
                        int rendId = (bSameRenHint) ? m_idLastRend : (m_idLastRend = m_ds.readShort());
                        m_feat.setRendition( (rendId == 0) ? null : (com.zalberio.graphics.Rendition)m_vRendition.elementAt(rendId - 1));
                        m_feat.setLabelRendition( null);
                    }
                    break;
                case MSF.END_OF_V4_STREAM:
                    //
                    // End of stream
                    //
                    if (m_ds.readBits(14) != 0x3FFF)
                        throw new MSFMalformedException("Invalid bits at end of stream");
                    bExit = true;
                    break;
            }
            // A feature record (0) or the end mark ends the loop; rendition records do not.
            if (bExit == true || nRecordType == MSF.FEATURE_OBJECT)
                break;
        }

        if (bExit)
        {
            if (m_Inflater != null && MXJLog.getLog().isDebugEnabled())
            {
                MXJLog.getLog().debug("MSF stream was " + m_Inflater.getTotalIn() +
                                      " bytes compressed, " + m_Inflater.getTotalOut() +
                                      " bytes uncompressed.");
            }
            
            // A null return tells the caller the stream has ended.
            return null;
        }
        else
        {
            // Every feature of a raster table is refused; for other tables the raster field is
            // cleared.
            if (m_tableInfo.hasRaster())
            {
                throw new UnsupportedOperationException("Remote access to raster layers is not supported at this time.");
            }
            else
            {
                m_feat.setRaster(null);
            }
            // Column values follow the geometry and rendition bits in the stream, so they must be
            // read after them.
            loadAttributes(m_feat.getAttributes());
            setFeaturePrimaryKey(m_feat);
            // The same FeatureImpl is returned by every call, so a caller must copy what it needs
            // before asking for the next feature.
            return m_feat;
        }
    }

    private void loadPointGeometry(byte encoding, DoublePoint pLabel, PointGeometryImpl point)
        throws IOException, MSFMalformedException
    {
        // A label point, when present, is read first, and it advances the delta sums like any
        // other point.
        if (pLabel != null)
        {
            loadEncodedPoint(encoding, m_ptsPoint, 0);
            pLabel.x = m_ptsPoint[0];
            pLabel.y = m_ptsPoint[1];
        }
        point.setLabelPoint(pLabel);

        loadEncodedPoint(encoding, m_ptsPoint, 0);
        point.setPoint(m_ptsPoint[0],m_ptsPoint[1]);
    }

    private void load2PointLine(byte encoding, DoublePoint pLabel, VectorGeometryImpl line)
        throws IOException, MSFMalformedException
    {
        if (pLabel != null)
        {
            loadEncodedPoint(encoding, m_ptsPoint, 0);
            pLabel.x = m_ptsPoint[0];
            pLabel.y = m_ptsPoint[1];
        }
        line.setLabelPoint(pLabel);

        // The line's list is created once with room for exactly two points and then reused.
        if (m_2ptLists == null)
        {
            m_2ptList = new PointListImpl();
            m_2ptList.m_pts = new double[4];
            m_2ptLists = new PointListImpl[] { m_2ptList }; 
        }

        loadEncodedPoint(encoding, m_2ptList.m_pts, 0);
        loadEncodedPoint(encoding, m_2ptList.m_pts, 2);

        line.setPointLists(m_2ptLists);
    }

    private void loadMultiVectorGeometry(byte format, DoublePoint pLabel, VectorGeometryImpl geometry)
        throws IOException, MSFMalformedException
    {
        int nPointLists = 0;
        PointListImpl[] ppPointList = null;

        switch (format)
        {
            // Each count format starts where the previous one ends. A byte covers 2 to 257, a
            // short covers 258 to 65793, and three bytes start at 65794. A full int adds an offset
            // of 16843010.
            case MSF.POINT_LIST_TYPE_BYTE: nPointLists = m_ds.readUnsignedByte() + 2; break;
            case MSF.POINT_LIST_TYPE_SHORT: nPointLists = m_ds.readUnsignedShort() + (1 << 8) + 2; break;
            case MSF.POINT_LIST_TYPE_3BYTE: nPointLists = m_ds.readBits(24) + (1 << 16) + (1 << 8) + 2; break;
            case MSF.POINT_LIST_TYPE_INTEGER:
            {
                int nCount = m_ds.readInt();
                int nOffset = (1 << 24) + (1 << 16) + (1 << 8) + 2;
                // Rejects a negative count or one whose sum with the offset would overflow an int.
                if (nCount < 0 || nCount > Integer.MAX_VALUE - nOffset)
                    throw new MSFMalformedException("Invalid point list count: " + nCount);
                nPointLists = nCount + nOffset;
                break;
            }
        }
        Vector vPointLists = new Vector();
        for (int i = 0; i < nPointLists; i++)
        {
            // Only the first list may carry the label point. Each list is newly allocated here,
            // not reused.
            vPointLists.addElement(loadPointList( (i == 0) ? pLabel : null, null));
        }
        ppPointList = new PointListImpl[vPointLists.size()];
        vPointLists.copyInto(ppPointList);

        geometry.setPointLists(ppPointList);
        geometry.setLabelPoint(pLabel);
    }

    private PointListImpl loadPointList(DoublePoint pLabel, PointListImpl pPL)
        throws IOException, MSFMalformedException
    {
        byte format = 0;
        int nTotalPoints = 0;
        int nRunLength = 0;
        boolean bFirstIteration = true;

        if (pPL == null)
        {
            pPL = new PointListImpl();
        }

        m_segments.setSize(0);

        do
        {
            // Each run starts with a 3-bit coordinate encoding and a 5-bit point count, so a run
            // holds at most 31 points and the encoding can change from run to run. A count of 0
            // ends the list.
            format = (byte)m_ds.readBits(3);
            nRunLength = m_ds.readBits(5);

            if (nRunLength == 0)
            {
                break;
            }

            SegmentHelper pSegment = createSegmentHelper();

            if (bFirstIteration)
            {
                bFirstIteration = false;

                //
                // check for label point
                //
                if (pLabel != null)
                {
                    // The label point takes the first slot of the first run and counts toward its
                    // length. It is copied out before the run's points overwrite the buffer.
                    nRunLength--;
                    loadEncodedPoint(format, pSegment.m_pts, 0);
                    pLabel.x = pSegment.m_pts[0];
                    pLabel.y = pSegment.m_pts[1];
                }
            }
            nTotalPoints += nRunLength;

            for (int i = 0; i < nRunLength; i++)
            {
                loadEncodedPoint(format, pSegment.m_pts, 2 * i);
            }

            // m_nPoints holds a count of doubles, not of points, because it is used directly as
            // the arraycopy length.
            pSegment.m_nPoints = (2 * nRunLength);

            m_segments.addElement(pSegment);
        }
        while (true);

        // Runs are joined in order. Example: a labelled list with runs of 31 and 5 yields 30 + 5 =
        // 35 points, so a 70-double array.
        if (nTotalPoints > 0)
        {
            //
            // copy the individually stored segments into the newly allocated array
            //
            pPL.m_pts = new double[2 * nTotalPoints];
            int nIndex = 0;

            int nNumSegments = m_segments.size();
            SegmentHelper pSegment;
            for (int i = 0; i < nNumSegments; i++)
            {
                pSegment = (SegmentHelper)m_segments.elementAt(i);
                System.arraycopy(pSegment.m_pts, 0, pPL.m_pts, nIndex, pSegment.m_nPoints);
                nIndex += pSegment.m_nPoints;
                releaseSegmentHelper(pSegment);
            }
        }
        else if (pLabel != null)
        {
            // A list with no points of its own but with a label becomes a one-point list holding
            // just the label.
            pPL.m_pts = new double[]{pLabel.x, pLabel.y};
        }
        else
        {
            throw new MSFMalformedException("Found invalid PointList (length == 0)");
        }

        return pPL;
    }

    private void updateEncodedRenditionIds()
        throws IOException, MSFMalformedException
    {
        int nEncoding = 0;
        int nExpectedBits = 4;
        int nRenBits = 0, nFlagRenBits = 0;
        int nSkip = 0;

        //
        // Get the size of the next feature and labeling rendition ids from 
        // this 4-bit packet.
        //
        nEncoding = m_ds.readBits(2);
        nFlagRenBits = m_ds.readBits(2);

        if((nRenBits = getBitsToReadForRenditionId(nEncoding)) != 0)
        {
            nExpectedBits += nRenBits;
            m_idLastRend = m_ds.readBits(nRenBits);
        }
        if ((nRenBits = getBitsToReadForRenditionId(nFlagRenBits)) != 0)
        {
            nExpectedBits += nRenBits;
            m_idLastLabelRend = m_ds.readBits(nRenBits);
        }

        // Pads the rendition packet to a whole number of bytes. Since 72 is a multiple of 8, this
        // is the bit count up to the next byte boundary. Example: 4 header bits plus a 32-bit id
        // give 36, so 4 bits are skipped; 4 + 4 + 8 = 16 skips none.
        nSkip = (72 - nExpectedBits) % 8;

        if (nSkip != 0)
        {
            m_ds.readBits(nSkip);
        }
    }

    private SegmentHelper createSegmentHelper()
    {
        SegmentHelper pSegment = null;

        // The pool hands out the most recently released helper first and allocates a new one only
        // when the pool is empty.
        int nLastEntry = m_segmentHelper.size();
        if (nLastEntry > 0)
        {
            pSegment = (SegmentHelper)m_segmentHelper.elementAt(nLastEntry-1);
            m_segmentHelper.removeElementAt(nLastEntry-1);
        }
        else
        {
            pSegment = new SegmentHelper();
        }
        return pSegment;
    }

    private void releaseSegmentHelper(SegmentHelper pSegment)
    {
        m_segmentHelper.addElement(pSegment);
    }

    /**
     *  Information on the table being loaded.
     */
    public TableInfo getTableInfo()
        throws Exception
    {
        return m_tableInfo;
    }    

    /**
     *  Returns false.
     */
    public boolean isRewindable()
    {
        return false;
    }
    
    /**
     *  Throws an <code>Exception</code>.
     */
    public void rewind()
        throws Exception
    {
        // Rewinding is impossible because the stream has been consumed and the delta sums and
        // rendition lists depend on every record already read.
        throw new Exception("FeatureSet is not rewindable");
    }

    //
    // private class to help release and query segments as they are defined
    //
    private class SegmentHelper
    {
        SegmentHelper()
        {
            // 62 doubles hold 31 points, the largest run a 5-bit run length can describe.
            m_pts = new double[62];
        }

        int m_nPoints = 0;
        double[] m_pts;
    }

}
