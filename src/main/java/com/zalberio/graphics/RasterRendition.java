package com.zalberio.graphics;

import com.zalberio.util.Verify;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Holds six raster display properties in an array indexed by each Property's construction order.
 */
public final class RasterRendition implements Serializable
{
	private static final int PROPERTY_COUNT = 6;
	/**
	 * Unset slots stay null, and getValue reports null for them.
	 */
	private final Object[] m_values = new Object[PROPERTY_COUNT];

	public static final int BRIGHTNESS_DEFAULT = 50;
	public static final int CONTRAST_DEFAULT = 50;
	public static final boolean GRAYSCALE_DEFAULT = false;
	public static final boolean TRANSPARENCY_TOGGLE_DEFAULT = false;
	public static final int TRANSPARENCY_DEFAULT = 0xffffffff;
	public static final int TRANSLUCENCY_DEFAULT = 255;

	/**
	 * Instances are built from this by copying, so callers cannot alter the shared defaults.
	 */
	private static final RasterRendition DEFAULT_RENDITION;

	/**
	 * Brightness of the raster.<P>
	 * This property accepts <code>java.lang.Integer</code> values.
	 */
	public static final Property BRIGHTNESS = new Property("BRIGHTNESS");

	/**
	 * Contrast of the raster.<P>
	 * This property accepts <code>java.lang.Integer</code> values.
	 */
	public static final Property CONTRAST = new Property("CONTRAST");

	/**
	 * True if raster is to be converted to grayscale on output, false otherwise.
	 */
	public static final Property GRAYSCALE = new Property("GRAYSCALE");

	/**
	 * Color of the image that is to be treated as transparent, if transparency is enabled.
	 */
	public static final Property TRANSPARENCY = new Property("TRANSPARENCY");

	/**
	 * True if image transparency is to be used, false otherwise.
	 */
	public static final Property TRANSPARENCY_TOGGLE = new Property("TRANSPARENCY_TOGGLE");

	/**
	 * Translucency value to be applied to the image with accepted values 0 through 255
	 * (0=transparent, 255=opaque).
	 */
	public static final Property TRANSLUCENCY = new Property("TRANSLUCENCY");

	/**
	 * Property constants must exist before this block runs, which their textual order above
	 * guarantees.
	 */
	static
	{
		DEFAULT_RENDITION = new RasterRendition();

		DEFAULT_RENDITION.setValue(BRIGHTNESS, BRIGHTNESS_DEFAULT);
		DEFAULT_RENDITION.setValue(CONTRAST, CONTRAST_DEFAULT);
		DEFAULT_RENDITION.setValue(GRAYSCALE, GRAYSCALE_DEFAULT);
		DEFAULT_RENDITION.setValue(TRANSPARENCY, TRANSPARENCY_DEFAULT);
		DEFAULT_RENDITION.setValue(TRANSPARENCY_TOGGLE, TRANSPARENCY_TOGGLE_DEFAULT);
		DEFAULT_RENDITION.setValue(TRANSLUCENCY, TRANSLUCENCY_DEFAULT);

	}


    /**
     * Default contructor
     */
    public RasterRendition()
    {
        super();
    }


    /**
     * Copy constructor.  Constructs a new RasterRendition from the properties of the parameter.
     * @param rend the RasterRendition to copy.
     */
    public RasterRendition(RasterRendition rend)
    {
        // Only non-null values are copied, and the values are shared by reference rather than
        // duplicated.
        this();
        Verify.notNull(rend, "rend");

        final Object[] thisvals = m_values;
        final Object[] thatvals = rend.m_values;

        for (int i = 0, n = m_values.length; i < n; ++i)
        {
            Object that = thatvals[i];

            if (that != null)
            {
                thisvals[i] = that;
            }
        }
    }


    /**
     * Test for equality with another object.
     * @param obj the object to compare with this RasterRendition.
     * @return true if <code>obj</code> is a RasterRendition and all of its properties
     *         match the properties of this RasterRendition, false otherwise.
     */
    public boolean equals(Object obj)
    {
        boolean equal;

        if (obj == this)
        {
			equal = true;
		}
		else if (obj == null || !(obj instanceof RasterRendition))
		{
            equal = false;
		}
		else
        {
            final Object[] values1 = m_values;
            final Object[] values2 = ((RasterRendition)obj).m_values;
            boolean match = true;

            for (int i = 0, n = values1.length; i < n; ++i)
            {
                Object o1 = values1[i];
                Object o2 = values2[i];

				// A null here matches only a null in the other rendition, while a non-null value
				// is compared with equals.
				if (o1 == null && o2 != null)
				{
					match = false;
					break;
				}

                if (o1 != null && !o1.equals(o2))
                {
                    match = false;
                    break;
                }
            }

            equal = match;
        }

        return equal;
    }


    /**
     * Returns the hash code for this rendition.
     * @return the hash code for this rendition.
     */
    public int hashCode()
    {
        // Unset properties contribute zero, consistent with equals treating null values as equal.
        int hash = 17;

        hash = hash * 37 + hashOf(getValue(BRIGHTNESS));
        hash = hash * 37 + hashOf(getValue(CONTRAST));
        hash = hash * 37 + hashOf(getValue(GRAYSCALE));
        hash = hash * 37 + hashOf(getValue(TRANSLUCENCY));
		hash = hash * 37 + hashOf(getValue(TRANSPARENCY));
        hash = hash * 37 + hashOf(getValue(TRANSPARENCY_TOGGLE));

        return hash;
    }

    private static int hashOf(Object value)
    {
        return value == null ? 0 : value.hashCode();
    }


    /**
     * Returns a default rendition.  This will be a new object with all of its properties
     * set to the default values defined in the API.  Subsequent calls to this method will
     * return a newly constructed RasterRendition so that a caller can freely change
     * property values without affecting the properties of the object returned here.
     * @return the default raster rendition.
     */
    public static RasterRendition getDefaultRendition()
    {
        return new RasterRendition(DEFAULT_RENDITION);
    }


    /**
     * Returns the value associated with the given property.
     * @param property the property whose value is sought.
     * @return the current value of the property or null if the property has not been set.
     */
    public Object getValue(Property property)
    {
		return m_values[property.getIndex()];
    }


    /**
     * Associate a property with a given integer value.
     * @param property the property for which the value is being set.
     * @param value the new value for the property.
     */
    public void setValue(Property property, int value)
    {
        // The value is boxed, so equals and hashCode compare by value.
        setValue(property, new Integer(value));
    }


    /**
     * Associate a property with a given boolean value.
     * @param property the property for which the value is being set.
     * @param value the new value for the property.
     */
    public void setValue(Property property, boolean value)
    {
		if(value)
			setValue(property, Boolean.TRUE);
		else
			setValue(property, Boolean.FALSE);
    }


    /**
     * Associate a property with a given value.  This method can be used to set any valid
     * property to any Object.
     * @param property the property for which the value is being set.
     * @param value the new value for the property.
     */
    public void setValue(Property property, Object value)
    {
        m_values[property.getIndex()] = value;
    }


    /**
     * Returns a String representation of the RasterRendition.
     * @return a String representaion of the RasterRendition.
     */
	public String toString()
	{
		return "[RasterRendition: "
			+ "BRIGHTNESS=" + getValue(BRIGHTNESS)
			+ ", CONTRAST=" + getValue(CONTRAST)
			+ ", GRAYSCALE=" + getValue(GRAYSCALE)
			+ ", TRANSLUCENCY=" + getValue(TRANSLUCENCY)
			+ ", TRANSPARENCY=" + getValue(TRANSPARENCY)
			+ "]";
	}

	/**
	 * A typed key into the rendition's value array, with the index assigned from a counter at
	 * construction.
	 */
	public static final class Property implements Serializable
	{
	    private static int m_curIndex = 0;

	    private String m_id;

		private int m_index;

		private static final Property[] PROPERTIES = new Property[PROPERTY_COUNT];

	    private Property(String id)
	    {
	        m_id = id;
			// Indices follow creation order: BRIGHTNESS is 0 and TRANSLUCENCY is 5, matching
			// PROPERTY_COUNT.
			m_index = m_curIndex++;
			PROPERTIES[m_index] = this;
	    }

		private int getIndex()
		{
			return m_index;
		}

	    public String toString()
	    {
	        return "[RasterRendition: "
				+ "m_id=" + m_id + "]";
	    }

	    Object readResolve() throws ObjectStreamException
		{
			return PROPERTIES[m_index];
		}
	}
}
