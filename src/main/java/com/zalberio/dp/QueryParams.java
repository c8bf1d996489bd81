package com.zalberio.dp;

/**
 * Represents parameters about a query that should be retrieved.  Generally it is
 * done on a "ask for it if you want it" basis.  Default is everything.
 * mutable.
 */
public class QueryParams
{

	/**
	 * Shared and mutable: changing this instance through its setters changes it for every user of
	 * it.
	 */
	public final static QueryParams m_defaultQP = new QueryParams();

	/**
	 * These shared instances leave the primary-key flag false, and they are mutable, so each
	 * caller should copy one before changing it.
	 */
	public final static QueryParams ALL_PARAMS = new QueryParams(SearchType.mbr,
             true,  true,  true,  true,  true);
	public final static QueryParams GEOM_AND_RENDITION_PARAMS = new QueryParams(SearchType.mbr,
             true,  true,  false,  false,  false);
	public final static QueryParams GEOM_ONLY_PARAMS  = new QueryParams(SearchType.mbr,
             true,  false,  false,  false,  false);
	public final static QueryParams EMPTY_PARAMS  = new QueryParams(SearchType.mbr,
             false,  false,  false,  false,  false);
	/**
	 * Used for every flag the caller does not set, including label rendition in the six-argument
	 * boolean constructor.
	 */
	final static boolean bDefaultFlag = true;

	private boolean m_bGeometry;
	private boolean m_bRendition;
	/**
	 * Only the seven-argument constructor, the constructors that delegate to it, and the setter
	 * ever set this to true.
	 */
	private boolean m_bPrimaryKey = false;
	private boolean m_bLabelPoint;
	private boolean m_bRaster;
	private boolean m_bLabelRendition;
	private SearchType m_searchType;

	/**
	 * Constructor for default QueryParams instance. Default is to
	 * get everything.
	 */
	public QueryParams()
	{
		// Passes true for the primary-key flag as well, unlike ALL_PARAMS.
		this(bDefaultFlag,bDefaultFlag, bDefaultFlag, bDefaultFlag, bDefaultFlag, bDefaultFlag, SearchType.mbr);
	}

	/**
   * Copy constructor
	 * @param qp the QueryParams instance to be cloned.
	 */
	public QueryParams(QueryParams qp)
	{
		this(qp.getGeometry(),qp.getRendition(),qp.getPrimaryKey(),qp.getLabelPoint(),qp.getRaster(),qp.getLabelRendition(),qp.getSearchType());
	}

	/**
	 * Constructor. All parameters must be specified.
   * @param bGeometry
   * @param bRendition
   * @param bPrimaryKey
   * @param bLabelPoint
   * @param bRaster
   * @param bLabelRendition
   * @param searchType
	 */
	public QueryParams(boolean bGeometry, boolean bRendition, boolean bPrimaryKey,
                     boolean bLabelPoint, boolean bRaster, boolean bLabelRendition, 
                     SearchType searchType)
	{
   // This delegate takes its flags in a different order (label rendition before label point), so
   // the arguments are reordered here.
   this(searchType,bGeometry,bRendition,bLabelRendition,bLabelPoint,bRaster);
	 // Assigned after delegating, because the delegate constructor never sets the primary-key
	 // flag.
	 m_bPrimaryKey = bPrimaryKey;
	}
  
  
	/**
	 * Constructor. All parameters must be specified except LabelRendition.
   * @param bGeometry
   * @param bRendition
   * @param bPrimaryKey
   * @param bLabelPoint
   * @param bRaster
   * @param searchType
	 */
	public QueryParams(boolean bGeometry, boolean bRendition, boolean bPrimaryKey,
                     boolean bLabelPoint, boolean bRaster, SearchType searchType)
	{
   this(bGeometry,bRendition,bPrimaryKey,bLabelPoint,bRaster,bDefaultFlag,searchType);
	}

  /**
   * Constructor. All parameters except PrimaryKey must be specified.
   * @param searchType
   * @param bGeometry
   * @param bRendition
   * @param bLabelRendition
   * @param bLabelPoint
   * @param bRaster
   */
  public QueryParams( SearchType searchType, boolean bGeometry, boolean bRendition, 
                      boolean bLabelRendition, boolean bLabelPoint, boolean bRaster )
  {
	 // Here the primary-key flag keeps its false field default.
	 m_bGeometry = bGeometry;
	 m_bRendition = bRendition;
	 m_bLabelPoint = bLabelPoint;
	 m_bRaster = bRaster;
   m_bLabelRendition = bLabelRendition;
   m_searchType = searchType;
  }
  
  /** Retrieve whether geometry data was specified */
	public boolean getGeometry()
	{ 
		return m_bGeometry;
	}

  /** Retrieve whether rendition data was specified */
	public boolean getRendition()
	{ 
		return m_bRendition;
	}

  /** Retrieve whether primary-key data was specified */
	public boolean getPrimaryKey()
	{ 
		return m_bPrimaryKey;
	}

  /** Retrieve whether label point location data was specified. */
	public boolean getLabelPoint()
	{ 
		return m_bLabelPoint;
	}

  /** Retrieve whether raster data was specified */
	public boolean getRaster()
	{ 
		return m_bRaster;
	}

  /** Retrieve whether label rendition data was specified */
	public boolean getLabelRendition()
	{ 
		return m_bLabelRendition;
	}

 
  /** Retrieve the containment constraint expressed as a search type. */
	public SearchType getSearchType()
	{ 
		return m_searchType;
	}

	/** Set whether geometry data should be retrieved in query */
	public void setGeometry(boolean b)
	{ 
		m_bGeometry = b;
	}

  /** Set whether rendition data should be retrieved in query */
	public void setRendition(boolean b)
	{ 
		m_bRendition = b;
	}

  /** Set whether primary-key data should be retrieved in query */
	public void setPrimaryKey(boolean b)
	{ 
		m_bPrimaryKey = b;
	}

  /** Set whether label point data should be retrieved in query */
	public void setLabelPoint(boolean b)
	{ 
		m_bLabelPoint = b;
	}

  /** Set whether raster data should be retrieved in query */
	public void setRaster(boolean b)
	{ 
		m_bRaster = b;
	}

  /** Set whether label rendition data should be retrieved in query. */
	public void setLabelRendition(boolean b)
	{ 
		m_bLabelRendition = b;
	}

  /** Set the containment constraint expressed as a search type. */
	public void setSearchType(SearchType b)
	{ 
		m_searchType = b;
	}
}
