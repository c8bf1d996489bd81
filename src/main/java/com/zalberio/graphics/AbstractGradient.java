/*
 * Holds a gradient's color stops and spread method, and rejects null arguments or lists with fewer
 * than two stops. The constructor also copies the stops into an array sorted by ascending offset,
 * which paint contexts read through getSortedColorStops. Equality and hashing use only the spread
 * method and the original list, not the sorted array.
 */
package com.zalberio.graphics;

import com.zalberio.util.Verify;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractGradient implements Gradient, Serializable {

    private List m_colorStops;
    private SpreadMethod m_spreadMethod;
    private ColorStop[] m_sortedColorStops;

    public AbstractGradient(List colorStops, SpreadMethod spreadMethod) {
        Verify.notNull(colorStops, "colorStops");
        Verify.notNull(spreadMethod, "spreadMethod");
        // Two stops are the minimum because every interpolated segment needs a start color and an
        // end color.
        if (colorStops.size() < 2) {
            throw new IllegalArgumentException("Their must be at least two color stops: " + colorStops.size());
        } //if
        m_colorStops = colorStops;
        m_spreadMethod = spreadMethod;

        m_sortedColorStops = new ColorStop[colorStops.size()];
        colorStops.toArray(m_sortedColorStops);
        // Arrays.sort on objects is stable, so stops with equal offsets keep their list order, and
        // the stored list itself stays in its given order.
        Arrays.sort(m_sortedColorStops, new Comparator() {
            public int compare(Object o1, Object o2) {
                final double a = ((ColorStop) o1).getOffset();
                final double b = ((ColorStop) o2).getOffset();
                return a < b ? -1 : a > b ? 1 : 0;
            }
        });

    } //AbstractGradient()

    public List getColorStops() {
        return m_colorStops;
    } //getColorStops

    public SpreadMethod getSpreadMethod() {
        return m_spreadMethod;
    } //getSpreadMethod

    public boolean equals(Object o) {
        if (!(o instanceof AbstractGradient)) {
            return false;
        }
        AbstractGradient rhs = (AbstractGradient) o;
        // Spread methods are compared by reference, matching the identity checks that pick a fill
        // routine when rendering.
        return (rhs.m_spreadMethod == m_spreadMethod && rhs.m_colorStops.equals(m_colorStops));
    } //equals

    public int hashCode() {
        int result = 17;
        final int prime = 37;
        result = prime * result + m_spreadMethod.hashCode();
        result = prime * result + m_colorStops.hashCode();
        return result;
    } //hashCode

    public String toString() {
        return "[AbstractGradient: spreadMethod=" + m_spreadMethod + "]";
    } //toString

    public ColorStop[] getSortedColorStops() {
        return m_sortedColorStops;
    }

} //class AbstractGradient
