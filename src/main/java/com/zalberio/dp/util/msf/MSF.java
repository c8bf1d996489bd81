package com.zalberio.dp.util.msf;

/**
 * This is the MSF class.  It is a convient place to store constants that are shared between
 * the readers and writers for MSF data
 *
 */

class MSF
{   
    // Constants for reading/writing the MSF stream

    static final short EOD                    = (short) 0xffff;
    /**
     * All bits set, so it reads as -1 when treated as a signed byte.
     */
    static final byte  EOL                    = -1;         // 0xff                          

    // GEOM BLOCK
    static final byte  COORD_ENCODING_4BIT  = (byte) 0x00;
    /**
     * The encoding values form a consecutive series from 0 to 7, ordered by width.
     */
    static final byte  COORD_ENCODING_6BIT  = (byte) 0x01;
    static final byte  COORD_ENCODING_8BIT  = (byte) 0x02;
    static final byte  COORD_ENCODING_12BIT = (byte) 0x03;
    static final byte  COORD_ENCODING_16BIT = (byte) 0x04;
    static final byte  COORD_ENCODING_24BIT = (byte) 0x05;
    static final byte  COORD_ENCODING_32BIT = (byte) 0x06;
    static final byte  COORD_ENCODING_64BIT = (byte) 0x07;

    // REND BLOCK
    static final byte REND_ID_ENCODING_USE_LAST = (byte) 0x0;
    /**
     * Value 0 means no id follows and the previous rendition id is reused.
     */
    static final byte REND_ID_ENCODING_4BIT     = (byte) 0x1;
    static final byte REND_ID_ENCODING_8BIT     = (byte) 0x2;
    static final byte REND_ID_ENCODING_32BIT    = (byte) 0x3;

    // record types
    static final byte FEATURE_OBJECT   = 0;
    static final byte FEATURE_REND     = 1;
    static final byte LABEL_REND       = 2;
    /**
     * Record type codes sit beside one another in a stream, so each value must stay distinct.
     */
    static final byte END_OF_V4_STREAM = 3;

    // compact/extended bit in attribute block
    static final short COMPACT_ID_LIMIT = 8190;
    static final byte COMPACT_REND_ID = 0;
    static final byte EXTENDED_REND_ID = 1;
    
    // data types of field definition entries
    static final byte DATA_TYPE_NONE = (byte) 0x0;
    static final byte DATA_TYPE_BYTE = (byte) 0x1;
    static final byte DATA_TYPE_SHORT = (byte) 0x2;
    static final byte DATA_TYPE_3BYTE = (byte) 0x3;
    static final byte DATA_TYPE_INT = (byte) 0x4;
    static final byte DATA_TYPE_FLOAT = (byte) 0x5; 
    static final byte DATA_TYPE_DOUBLE = (byte) 0x6;
    static final byte DATA_TYPE_STRING = (byte) 0x7;
    static final byte DATA_TYPE_COLOR = (byte) 0x8;
    static final byte DATA_TYPE_BOOLEAN = (byte) 0x9;
    static final byte DATA_TYPE_DATE = (byte) 0xA;
    static final byte DATA_TYPE_RENDITION = (byte) 0xB;

    // Point list encoding types
    static final byte POINT_LIST_TYPE_BYTE = 0;
    static final byte POINT_LIST_TYPE_SHORT = 1;
    static final byte POINT_LIST_TYPE_3BYTE = 2;
    static final byte POINT_LIST_TYPE_INTEGER = 3;
}
