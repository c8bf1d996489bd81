/*
 * Holds one mutable Calendar timestamp for a named resource, keeping the reference passed in
 * rather than a copy.
 */
package com.zalberio.jndi.namedres;

import java.util.Calendar;

public class NamedResourceInfo {
    
    private Calendar m_timestamp;
    
    public NamedResourceInfo(Calendar timestamp) {
        m_timestamp = timestamp;
    }
    
    public Calendar getTimestamp() {
        return m_timestamp;
    }
    
    public void setTimestamp(Calendar timstamp) {
        this.m_timestamp = timstamp;
    }
}
