package com.zalberio.xmlprot;

/**
 * AttNameType is a typesafe enumeration of attribute field types.
 */
public final class AttNameType
{
    //private constructors
    private AttNameType()
    {
        // Never called; instances come only from the static block below.
        super();
    }

    /**
     * Protected rather than private, so the class can still only be built from inside its package,
     * and the final class cannot be subclassed.
     */
    protected AttNameType(String name)
    {
        super();
        this.m_name = name;
    }

    //getters
    /**
     * @return a human friendly description of the field types
     */
    public String toString()
    {
        return this.m_name;
    }

    /**
     * @return the XML string corresponding to the type
     */
    public String getXmlName()
    {
        // The display name and the XML name are the same string, so renaming a constant changes
        // the protocol value too.
        return this.m_name;
    }

// ============ CONSTANTS ==================

    public static final AttNameType STRING, INT, DOUBLE, DATE, BOOLEAN, UNKNOWN, UNSUPPORTED;

    static
    {
        STRING = new AttNameType("string");
        INT = new AttNameType("int");
        DOUBLE = new AttNameType("double");
        DATE = new AttNameType("date");
        BOOLEAN = new AttNameType("boolean");
        UNKNOWN = new AttNameType("unknown");
        UNSUPPORTED = new AttNameType("unsupported");
    }

// =========== PRIVATE MEMBERS ================

    // name of the type
    private String m_name;
}
