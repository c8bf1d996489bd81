package com.zalberio.dp;

import java.io.Serializable;

/**
 * A rendition type (for drawing) is either not specified (<b>None</b>),
 * specified in MapBasic syntax (<b>MapBasic</b>), MapXtreme syntax (<b>MapXtreme</b>)
 * or should be determined by inspecting the rendition.
 */
public class RenditionType implements Serializable
{
	/** Indicates that the rendition type was not specified. */
	public static final int NONE = 0;

	/** Indicates a MapBasic rendition. */
	public static final int MAPBASIC = 1;
  
	/** Indicates a MapXtreme rendition. */
	public static final int MAPXTREME = 2;

	/** 
	 * Indicates that it is necessary to inspect the rendition
	 * instance to determine whether the rendition is MapBasic or
	 * MapXtreme. 
	 */
	public static final int DETERMINE = 3;

	/** Rendition type: None */
	public static final RenditionType none = new RenditionType(NONE);
	/** Rendition type: MapBasic */
	public static final RenditionType mapbasic = new RenditionType(MAPBASIC);
	/** Rendition type: MapXtreme */
	public static final RenditionType mapxtreme = new RenditionType(MAPXTREME);
	/** 
	 * Rendition type: Determine. Inspect the rendition to determine
	 * if it is MapBasic or MapXtreme specific. 
	 */
	public static final RenditionType determine = new RenditionType(DETERMINE);

	/** Type of the rendition */
	private int m_type;

	/**
	 * Protected constructor, so outside code normally gets instances from the shared constants
	 * below and identity comparison works on them.
	 */
	protected RenditionType(int type)
	{
		m_type = type;
	}
	
	/**
	 * Returns a type constant. This int value is equivalent
	 * to one of the static constants in this class. If the code is being
	 * written to handle type values then using this method is acceptable,
	 * but if the code is actually interested in knowing what the type is
	 * then it must compare with one of the static type constants. 
	 * @return a type constant
	 */
	public int intValue()
	{
		return m_type;
	}
	
	/**
	 * Get the constant of the type from the int value.
   * @param type is one of the ints defined above
	 * @return one of the static constants in this class
	 */
	public static RenditionType getRenditionType(int type)
	{
		// Returns the shared instance, so the result can be compared with == against the
		// constants.
		RenditionType retval = null;
		switch (type)
		{
			case NONE:
				retval = none;
				break;
			case MAPBASIC:
				retval = mapbasic;
				break;
			case MAPXTREME:
				retval = mapxtreme;
				break;
			case DETERMINE:
				retval = determine;
				break;
			default:
				// Values outside 0 to 3 are rejected instead of producing a new instance.
				throw new IllegalArgumentException("Invalid type constant: " + type);
		}
		return retval;
	}

}
