package com.zalberio.dp.annotation;

import com.zalberio.dp.util.DataProviderHelperImpl;
import com.zalberio.dp.util.TableInfoImpl;

import java.io.Serializable;

 /**
 *  Data provider helper for annotation tables. It only carries an optional
 *  table info.
 */

public class AnnotationDataProviderHelper extends DataProviderHelperImpl
    implements Serializable
{
    private TableInfoImpl m_tableInfo;

    public AnnotationDataProviderHelper()
    {
    }

    public AnnotationDataProviderHelper(TableInfoImpl info)
        throws Exception
    {
        m_tableInfo = info;
    }

    public TableInfoImpl getTableInfo()
    {
        return m_tableInfo;
    }
}
