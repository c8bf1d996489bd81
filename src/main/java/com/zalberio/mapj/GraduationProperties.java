package com.zalberio.mapj;

import com.zalberio.dp.Attribute;
import com.zalberio.util.ObjectUtils;
import com.zalberio.util.Verify;

import java.io.Serializable;

/**
 * A class that identifies the properties of graduated symbols
 */
public class GraduationProperties
        implements Serializable {
    private GraduationMethod m_method;
    private Attribute m_value;
    private float m_size = 50f;

    /**
     * Constructs a new GraduationProperties with the properties in <I>other</I>
     *
     * @param other the GraduationProperties to copy
     */

    public GraduationProperties(GraduationProperties other) {
        m_method = other.m_method;
        // The attribute is copied so the new object does not share it with the source; the method
        // is shared because it is an immutable constant.
        m_value = other.m_value != null ? new Attribute(other.m_value) :
                null;
        m_size = other.m_size;
    }

    /**
     * Constructs a new GraduationProperties
     */
    public GraduationProperties() {
    }

    /**
     * Gets the GraduationMethod of the theme
     *
     * @return the method
     */
    public GraduationMethod getMethod() {
        return m_method;
    }

    /**
     * Sets the GraduationMethod of the theme
     *
     * @param method the method
     * @throws IllegalArgumentException if method is null
     */
    public void setMethod(GraduationMethod method) {
        Verify.notNull(method, "method");
        m_method = method;
    }

    /**
     * Gets the calculated graduation value of the theme
     *
     * @return the value
     */
    public Attribute getValue() {
        return m_value;
    }

    /**
     * Sets the calculated graduation value of the theme
     *
     * @param value the value
     */
    public void setValue(Attribute value) {
        // No null check here, unlike setMethod; a null value is kept and equals treats two null
        // values as equal.
        m_value = value;
    }

    /**
     * Gets the maximum graduated symbol size
     *
     * @return the value
     */
    public float getSize() {
        return m_size;
    }

    /**
     * Sets the maximum graduated symbol size
     *
     * @param size the size
     */
    public void setSize(float size) {
        // The bounds are inclusive: 5 and 500 are accepted. NaN fails neither comparison and is
        // therefore stored.
        if (size < 5 || size > 500) {
            throw new IllegalArgumentException("size must be a value between 5.0 and 500.0");
        }
        m_size = size;
    }


    public int hashCode() {
        int hash = 23;

        if (m_method != null) {
            hash += 31 * m_method.hashCode();
        }

        if (m_value != null) {
            // Only the double reading of the value is hashed, keeping equal objects under equals
            // with equal hashes.
            hash += 31 * ObjectUtils.hashCode(m_value.getDouble());
        }

        hash += 31 * ObjectUtils.hashCode(m_size);
        return hash;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof GraduationProperties)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        GraduationProperties o = (GraduationProperties)obj;
        // The method is compared by identity, which relies on every GraduationMethod being one of
        // the three shared constants.
        boolean result = m_method == o.m_method &&
                         m_size == o.m_size &&
                         ((m_value != null &&
                           o.m_value != null) ||
                          (m_value == null &&
                           o.m_value == null));

        // Values are compared only by their double reading, so two attributes with equal doubles
        // count as equal, matching what hashCode uses.
        if (m_value != null && o.m_value != null) {
            result = result & m_value.getDouble() == o.m_value.getDouble();
        }

        return (result);
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("[method=");
        result.append(m_method);
        result.append(", value=");
        result.append(m_value);
        result.append(", size=");
        result.append(m_size);
        result.append(']');
        return result.toString();
    }
}
