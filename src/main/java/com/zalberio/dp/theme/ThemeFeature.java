/*
 * Wraps a Feature, exposing its attributes through an index mapping and replacing its rendition
 * with one set on the wrapper; key, geometry, label rendition and raster are delegated to the
 * wrapped feature.
 */
package com.zalberio.dp.theme;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.MIRaster;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.graphics.Rendition;

/**
 * This class is a wrapper for the Feature produced by the underlying data source.
 * It can be a simple wrapper, or contain a Rendition.
 * 
 *
 */
class ThemeFeature implements Feature
{

        public ThemeFeature()
        {
        }
        
        /**
         * Stores the mapping, wrapped feature and rendition; the mapping must be non-null before
         * attribute calls, which read its length.
         */
        public ThemeFeature(Feature f, Rendition r, int[] a)
        {
            this();

            setAttrMapping(a);

            setFeature(f);
            setRendition(r);            
        }
    
        void setAttrMapping(int[] a)
        {
            m_attrMapping = a;
        }
        
        int[] getAttrMapping()
        {
            return m_attrMapping;
        }
    
        void setFeature(Feature f)
        {
            m_feature = f;
        }
        
        Feature getFeature()
        {
            return m_feature;
        }
    
        public PrimaryKey getPrimaryKey() throws Exception
        {
            return m_feature.getPrimaryKey();
        }
        
        public Geometry getGeometry() throws Exception
        {
            return m_feature.getGeometry();
        }
        
        /**
         * Counts mapped attributes, not the wrapped feature's: mapping {2, 0} gives 2 even if the
         * feature has five.
         */
        public int getAttributeCount()
        {
            return m_attrMapping.length;
        }
    
        public Attribute getAttribute(int index) throws Exception
        {
            // The index is checked against the mapping, then translated: with mapping {2, 0},
            // index 0 returns the wrapped feature's attribute 2.
            if (index < 0 || index >= m_attrMapping.length)
                throw new IllegalArgumentException();
            
            return m_feature.getAttribute(m_attrMapping[index]);
        }
        
        /**
         * Returns the wrapper's own rendition, which may be null, rather than the wrapped
         * feature's.
         */
        public Rendition getRendition()
        {
            return m_rendition;
        }
        
        public Rendition getLabelRendition() throws Exception
        {
            return m_feature.getLabelRendition();
        }
    
        void setRendition(Rendition r)
        {
            m_rendition = r;
        }
    
        public MIRaster getRaster() throws Exception
        {
            return m_feature.getRaster();
        }
        
        private Feature m_feature;
        private Rendition m_rendition;
        private int[] m_attrMapping;
}
