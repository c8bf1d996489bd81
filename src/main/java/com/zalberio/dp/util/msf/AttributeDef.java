/*
 * Bundles a byte data type, an int type and a name fixed by the constructor.
 */
package com.zalberio.dp.util.msf;

class AttributeDef
{
    byte m_dataType;
    int m_type;
    String m_name;

    AttributeDef (byte dataType, int type, String name)
    {
        m_dataType = dataType;
        m_type = type;
        m_name = name;
    }
}
