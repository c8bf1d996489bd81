package com.zalberio.beans.vmapj;

import com.zalberio.util.DoublePoint;

import java.beans.PropertyEditorSupport;
import java.util.StringTokenizer;

/**
 * A bean property editor for DoublePoints.
 */
public class DoublePointEditor extends PropertyEditorSupport
{
    /**
     * Starts at the point DoublePoint's no-argument constructor gives until setValue or setAsText replaces it.
     */
    DoublePoint m_pt = new DoublePoint();

    public String getJavaInitializationString()
    {
	return "new com.zalberio.util.DoublePoint(" + m_pt.x + ", " + m_pt.y + ")";
    }

    public String getAsText()
    {
	return "" + m_pt.x + ", " + m_pt.y;
    }

    public void setValue(Object value)
    {
	if (value instanceof DoublePoint)
	    m_pt = (DoublePoint) value;
	super.setValue(value);
    }

    public void setAsText(String text) throws java.lang.IllegalArgumentException
    {
	// Expects "x, y". A missing token throws NoSuchElementException, and bad numbers throw
	// NumberFormatException. Tokens after the second are ignored.
	StringTokenizer st = new StringTokenizer(text,",");
	double x = Double.valueOf(st.nextToken()).doubleValue();
	double y = Double.valueOf(st.nextToken()).doubleValue();

	setValue(new DoublePoint(x, y));
    }
}
