/*
 * Holds the annotation features hashtable and its rendition alongside a table description built
 * from an existing TableInfo; both fields are package-visible for the query classes here.
 */
package com.zalberio.dp.annotation;

import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;

import java.util.Hashtable;

/**
 * a TableInfo class that goes with the AnnotationFeatureSet
 *
 */
public class AnnotationTableInfo extends TableInfoImpl
{
	Hashtable m_feats;
	Rendition m_rend;
	
	AnnotationTableInfo(TableInfo ti, Hashtable feats, Rendition rend) throws Exception
	{
		super(ti);
		m_feats = feats;
		m_rend = rend;
	}
}
