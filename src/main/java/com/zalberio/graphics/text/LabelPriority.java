/*
 * Holds a label's ranking as an integer group priority, a fractional intra-layer priority and two
 * cumulative flags, all settable after construction. Every constructor goes through init, and the
 * shorter ones default the intra-layer value to 0 and both flags to false. compareTo orders by
 * group first and intra-layer second, while equals and hashCode use all four fields.
 */
package com.zalberio.graphics.text;

import com.zalberio.util.ObjectUtils;

import java.io.Serializable;

/**
 *  <code>LabelPriority<code> is used to store a label's priority for different aspects.
 */
public class LabelPriority implements Serializable{
    
	private int m_priority;
    private double m_intraLayerPriority;
    private boolean m_bIsPriorityCumulative;
    private boolean m_bIsIntraLayerPriorityCumulative;
    
    private static final String m_groupString = "groupPriority";
    private static final String m_intraLayerString = "intraLayerPriority";
    
    /**
     * Same as passing 0d, so under compareTo this ties with any other label of the same group
     * whose intra-layer value is also zero.
     */
    public LabelPriority(int priority) {
        this(priority, 0d);
    }
    
    public LabelPriority(int priority, double intraLayerPriority) {
        init(priority, intraLayerPriority, false, false);
    }
    
    public LabelPriority(int priority, double intraLayerPriority, boolean bIsPriorityCumulative, boolean bIsIntraLayerPriorityCumulative) {
        init(priority, intraLayerPriority, bIsPriorityCumulative, bIsIntraLayerPriorityCumulative);
    }
    
    void init(int priority, double intraLayerPriority, boolean bIsPriorityCumulative, boolean bIsIntraLayerPriorityCumulative) {
        m_priority = priority;
        m_intraLayerPriority = intraLayerPriority;
        m_bIsPriorityCumulative = bIsPriorityCumulative;
        m_bIsIntraLayerPriorityCumulative = bIsIntraLayerPriorityCumulative;
    }
    
    public int getGroupPriority() {
        return m_priority;
    }
    
    public void setGroupPriority(int priority) {
        m_priority = priority;
    }
    
    public double getIntraLayerPriority() {
        return m_intraLayerPriority;
    }
    
    public void setIntraLayerPriority(double intraLayerPriority) {
        m_intraLayerPriority = intraLayerPriority;
    }
        
    public boolean isPriorityCumulative() {
        return m_bIsPriorityCumulative;
    }
    
    public boolean isIntraLayerPriorityCumulative() {
        return m_bIsIntraLayerPriorityCumulative;
    }
    
    /** Returns a positive integer higher if this label priority is greater then the passed in instance.  */
    public int compareTo(LabelPriority val) {
        // The group difference decides unless it is zero; for example group 5 against group 3
        // gives 2, whatever the intra-layer values.
        int ret = m_priority - val.getGroupPriority();
        if (ret == 0)
            ret =  m_intraLayerPriority < val.getIntraLayerPriority() ? -1 : (m_intraLayerPriority > val.getIntraLayerPriority() ? 1 : 0);
        return ret; 
    }
    
    /**
     * Two priorities are equal when all their fields are equal; <code>hashCode<code> is defined to match.
     */
    public boolean equals(Object other) {
        if (!(other instanceof LabelPriority)) return false;
        LabelPriority o = (LabelPriority)other;
        return (m_bIsIntraLayerPriorityCumulative == o.m_bIsIntraLayerPriorityCumulative) &&
        (m_bIsPriorityCumulative == o.m_bIsPriorityCumulative) &&
         m_priority == o.m_priority && m_intraLayerPriority == o.m_intraLayerPriority;
    }
    
    /**
     * Combines the same four fields that equals compares, starting from 23 and multiplying by 37
     * at each step, so equal priorities get equal hashes.
     */
    public int hashCode() {
        int result = 23;
        result = 37 * result + ObjectUtils.hashCode(m_bIsIntraLayerPriorityCumulative);
        result = 37 * result + ObjectUtils.hashCode(m_bIsPriorityCumulative);
        result = 37 * result + m_priority;
        result = 37 * result + ObjectUtils.hashCode(m_intraLayerPriority);
        return result;
    }
}
