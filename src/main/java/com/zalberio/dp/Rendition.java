/*
 * Extends the graphics rendition with copying and a changed getValue, so FONT_SIZE reads as a
 * plain Float while getDistance still returns the raw Distance.
 */
package com.zalberio.dp;

import com.zalberio.graphics.RenditionImpl;
import com.zalberio.unit.Distance;

public class Rendition extends RenditionImpl 
{
	public Rendition()
	{
		super();
	}
    
	/** create a copy */
	public Rendition(Rendition other)
	{
		this();
		set(other);
	}

	/** create a copy */
	public Object clone()
	{
		return new Rendition(this);
	}

    public Object getValue(final com.zalberio.graphics.Rendition.Property p)
    {
        Object retval = super.getValue(p);
        // Only a non-null FONT_SIZE value is converted: a Distance whose scalar value is 12 comes
        // back as Float 12.0, and other properties pass through unchanged.
        if (retval != null && p == FONT_SIZE)
        {
            retval = new Float(((Distance)retval).getScalarValue());
        }
        return retval;
    }
    
    public com.zalberio.unit.Distance getDistance(final com.zalberio.graphics.Rendition.Property p)
    {
        return (com.zalberio.unit.Distance) super.getValue(p);
    }

	/** 
	 * Clears every property by setting a null rendition.
	 */
	protected void clearAllValues()
	{
		set(null);
	}

}
