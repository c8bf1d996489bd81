package com.zalberio.dp.util;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.annotation.AnnotationDataProviderHelper;
import com.zalberio.xmlprot.mxtj.DataProviderFactory;
import com.zalberio.xmlprot.mxtj.MapCommonElements;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.DataProviderMapper;

import org.jdom.Element;

/**
 * A DataProviderRef implementation that builds a Map Layer XML element
 * from its data provider helper, from which a new Data Provider
 * can be created.
 * 
 * @see com.zalberio.dp.DataProviderRef
 */
public class LocalDataProviderRef
implements DataProviderRef
{

  private DataProviderHelper m_dpHelper;

  /** Layer Element **/
  private Element m_mapLayerElement = null;
  
  /**
   * @param dph the host data provider-helper.
   * @throws Exception
   */
  public LocalDataProviderRef( final DataProviderHelper dph )
  throws Exception
  {
    setDataProviderHelper(dph);
  }

  /**
   * @param dpId the data provider id
   * @return a DataProvider built from the map layer element
   */
  public DataProvider locateDataProvider(final String dpId) throws Exception
  {
    // The layer element is built once, on the first call, and cached. A helper set later through
    // setDataProviderHelper does not change the element already built.
    if ( m_mapLayerElement == null )
    {
      Element connectionElement = null;
      if ( m_dpHelper instanceof AnnotationDataProviderHelper )
      {
    	Object o = null;
    	AnnotationDataProviderHelper dph = (AnnotationDataProviderHelper)m_dpHelper;
 
        // Annotation helpers are turned into an AnnLayer element by hand. Every other helper goes
        // through the layer XML handler mapped to it.
        connectionElement = new Element("AnnLayer");
        Element annFeatureSetElement = new Element("AnnFeatureSet");
        MapCommonElements.createAnnotationTableInfo(dph.getTableInfo(),annFeatureSetElement);
        connectionElement.addContent(annFeatureSetElement);
      }
      else
      {
        connectionElement = DataProviderMapper.getLayerXMLHandler(m_dpHelper).createConnectionElement(this,m_dpHelper);
      }

      m_mapLayerElement = new Element("MapVectorRequestLayer");
      m_mapLayerElement.addContent(connectionElement);
    }
    // Every call creates a new DataProvider from the same cached element, with the given id.
    return DataProviderFactory.create(m_mapLayerElement,dpId);
  }

  /**
   * Returns the dataprovider-helper for this dataprovider-ref.
   *
   * @return the dataprovider-helper
   */
  public DataProviderHelper getDataProviderHelper()
  {
    return m_dpHelper;
  }
 
  /**
   * Sets a new host dataprovider-helper.
   *
   * @param dph a dataprovider-helper
   */
  public void setDataProviderHelper( final DataProviderHelper dph )
  throws Exception
  {
    // This does not clear m_mapLayerElement, so once locateDataProvider has run, the new helper is
    // not reflected in the providers it returns.
    m_dpHelper = dph;
  }

  
  /**
   * This method is invalid for LocalDataProviderRef objects.
   */
  public String getURLString()
  {
    // Always null, since this reference is local and has no URL.
    return null;
  }
}
