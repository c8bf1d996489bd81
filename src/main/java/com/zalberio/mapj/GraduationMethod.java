/*
 * Defines three shared graduation strategies, each keyed by a short string, and turns a numeric
 * value into its graduated form. Callers get an instance by key through getGraduationMethod.
 * readResolve maps a deserialized copy back onto its shared instance, so identity comparison keeps
 * working.
 */
package com.zalberio.mapj;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A class that represents the method of calculating graduation.
 */
public final class GraduationMethod implements Serializable {
    private static final String TYPE_SQUARE_ROOT = "sqrt";
    private static final String TYPE_CONSTANT = "const";
    private static final String TYPE_LOG = "log";
    public final static GraduationMethod SQUARE_ROOT = new GraduationMethod(TYPE_SQUARE_ROOT);
    public final static GraduationMethod CONSTANT = new GraduationMethod(TYPE_CONSTANT);
    public final static GraduationMethod LOG = new GraduationMethod(TYPE_LOG);

    private final String m_type;

    /**
     * Returns the string representation
     */
    public String toString() {
        return m_type;
    }

    /**
     * Matching is exact and case-sensitive, and any other string throws; a null type fails inside
     * equals.
     */
    public final static GraduationMethod getGraduationMethod(String type) {
        if (type.equals(TYPE_SQUARE_ROOT)) {
            return SQUARE_ROOT;
        } else if (type.equals(TYPE_CONSTANT)) {
            return CONSTANT;
        } else if (type.equals(TYPE_LOG)) {
            return LOG;
        } else {
            throw new IllegalArgumentException("Invalid type constant: " + type);
        }
    }

    private GraduationMethod(String type) {
        m_type = type;
    }

    /**
     * Square root keeps the sign, so -16 gives -4. Log with nonNegative raises 0.5 to 1.1, giving
     * about 0.095; without it, magnitudes below 1 give 0.
     */
    double graduateValue(double value, boolean nonNegative) {
        if (m_type.equals(TYPE_SQUARE_ROOT)) {
            int sign = value < 0 ? -1 : 1;
            return sign * Math.sqrt(Math.abs(value));
        } else if (m_type.equals(TYPE_CONSTANT)) {
            return value;
        } else {
            if (nonNegative && value < 1.1) {
                value = 1.1;
            }
            if (Math.abs(value) < 1.0) {
                return 0;
            }
            int sign = value < 0 ? -1 : 1;
            return sign * Math.log(Math.abs(value));
        }
    }

    public int hashCode() {
        return m_type.hashCode();
    }

    /**
     * Returns the shared constant so GraduationProperties.equals, which compares methods with ==,
     * still matches after deserialization.
     */
    Object readResolve()
            throws ObjectStreamException {
        return getGraduationMethod(m_type);
    }

}
