package com.zalberio.dp.annotation;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.AttOperator;
import com.zalberio.dp.AttTuple;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.graphics.Rendition;

import java.util.Iterator;
import java.util.List;

/**
 * A FeatureSet that represents an Attribute query on the annotation column of
 * the annotationFeatureSet
 *
 */
class AnnotationFeatureSetAttributesQuery implements FeatureSet
{
    private List m_attNames, m_attOperators, m_attTuples;
    private int[] m_searchColumnIndexes, m_returnColumnIndexes;
    private Iterator m_iter;
    private AnnotationTableInfo m_layerTableInfo;
    private TableInfo m_featureSetTableInfo;
    private CoordSys m_coordSys;
    private QueryParams m_qp;
   
    AnnotationFeatureSetAttributesQuery(AnnotationTableInfo layerTableInfo, TableInfo featureSetTableInfo, CoordSys featureSetCoordSys, 
    		int[] returnColumnIndexes, List attNames, List attOperators, List attTuples, QueryParams qp) throws Exception
    {
    	m_layerTableInfo = layerTableInfo;
    	m_featureSetTableInfo = featureSetTableInfo;
    	m_coordSys = featureSetCoordSys; 
    	m_returnColumnIndexes= returnColumnIndexes;
    	m_attNames = attNames;
    	m_attOperators = attOperators;
    	m_attTuples = attTuples;
    	m_qp = qp;
    	// One search index per attribute name, looked up in the layer table. Entry j of every
    	// tuple and of m_attOperators is read against this column.
    	m_searchColumnIndexes = new int[m_attNames.size()];
    	for (int i=0;i<m_searchColumnIndexes.length;i++)
		{
			String colName = (String)m_attNames.get(i);
    		m_searchColumnIndexes[i] = layerTableInfo.getColumnIndex(colName);
		}		
    	// Sets m_iter, so getNextFeature works without a prior rewind call.
    	rewind();
    }

	public Rendition getRendition() 
	{
		return m_layerTableInfo.m_rend;
	}

	public TableInfo getTableInfo() 
	{
		return m_featureSetTableInfo;
	}

	public boolean isRewindable() 
	{
		return true;
	}

	public void rewind() throws Exception 
	{
		// Iterates the layer's shared feature table directly, in Hashtable order. Each rewind
		// starts a fresh pass.
		m_iter = m_layerTableInfo.m_feats.values().iterator();
	}

	public void dispose() 
	{
	}

	public Feature getNextFeature() throws Exception 
	{
		while(m_iter.hasNext())
		{
			Feature f = (Feature)m_iter.next();
			if(testAttributes(f))
			{
				return buildFeature(f);
			}	
		}
		// Once the features are used up, every later call returns null until rewind.
		return null;
	}

	private boolean testAttributes(Feature f) throws Exception
	{
		// We need to test all attributes against all tuplesets
		boolean ret = true;
		// Outer loop is an OR across our tuplesets... ("or" means "any")
		for(int i=0; i<m_attTuples.size(); i++)
		{
			// Test every attribute in the current tupleset.
			// Begin with assumption that all will pass.
			// Remember that we are *"or"ing* tuplesets here, so a
			// single passing tupleset is enough.
			ret = true;
			AttTuple tuple = (AttTuple)m_attTuples.get(i);
			// The "&& ret" ends this tuple at its first failed attribute.
			for(int j=0; j<tuple.size() && ret; j++)
			{
				// Loop through tuples. Break out as soon as a single 
				// attribute test fails
				Attribute reference = tuple.get(j);
		   		// Read an attribute from the current feature
				Attribute rhs = f.getAttribute(m_searchColumnIndexes[j]);
				// Read how the attribute is supposed to be compared
				AttOperator operator = (AttOperator)m_attOperators.get(j);
				ret = true;
				if(AttOperator.eq == operator)
				{
					if(0 == rhs.compareTo(reference) )
					{
						// Pass
						ret = true;
					}
					else
					{
						// Fail
						ret = false;
					}
				}
				else
				{
					// Only supporting AttOperator.eq for now.
					String errorMsg = "Unrecognized operator: " + operator.getAbbreviation()+", "+operator.getOperator();
					// A non-eq operator stops the whole query. The exception propagates out of
					// getNextFeature.
					throw new UnsupportedOperationException(errorMsg);
				}
			}
			if(ret)
			{
				// If we got to the end of our tupleset without "ret"
				// falling out, then the AttTuple passed every
				// attribute test!
				return ret;
			}
		}
		
		// With no tuples, ret stays true and every feature matches. A tuple of size zero also
		// passes. Otherwise this is false only when every tuple failed.
		return ret;
	}
	
	private FeatureImpl buildFeature(Feature f) throws Exception
	{
		FeatureImpl ret = new FeatureImpl();
		ret.setPrimaryKey(f.getPrimaryKey());
		ret.setLabelRendition(f.getLabelRendition());
		ret.setRendition(f.getRendition());	
    	// A missing geometry stays missing. Any type other than 1 is cast to VectorGeometry.
    	if(f.getGeometry() == null)
    	{
    		ret.setGeometry(null);
       	}
    	else if(f.getGeometry().getType() == Geometry.TYPE_POINT) // point geometry
    	{
        	ret.setGeometry(new PointGeometryImpl((PointGeometry)f.getGeometry(),m_coordSys));
        }
        else
        {
         	ret.setGeometry(new VectorGeometryImpl((VectorGeometry)f.getGeometry(),m_coordSys));
        }
    	
		// Attributes come out in m_returnColumnIndexes order. For example, {4, 1} returns source
		// column 4 first and then column 1.
		Attribute[] atts = new Attribute[m_returnColumnIndexes.length];
        
        // NB: This loop will not pick up one important sticky case:
        // You *might* be querying on an attribute in the AnnotationFeatureSet
        // that was not included in the annotation resultant's attributes because
        // it was not asked for it in the user's queryparms.
        for (int i = 0; i< m_returnColumnIndexes.length;i++)
        {
            Attribute att = f.getAttribute(m_returnColumnIndexes[i]);
            // Each attribute is a new object, not the source feature's instance.
            atts[i] = new Attribute(att);
        }
		ret.setAttributes(atts);
		return ret;
	}
}
