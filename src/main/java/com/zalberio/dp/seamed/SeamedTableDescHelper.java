/*
 * Re-declares setTableName as public and delegates to the TAB base, so a description built with
 * the no-arg constructor can be named afterwards.
 */
package com.zalberio.dp.seamed;

import com.zalberio.dp.tab.TABTableDescHelper;

import java.io.Serializable;

/* package */ class SeamedTableDescHelper extends TABTableDescHelper implements
      Serializable {
    
    public SeamedTableDescHelper() { }
    
    /**
     * Makes this method publicly accessible
     */
    public void setTableName(String tableName) {
        super.setTableName(tableName);
    }
}
