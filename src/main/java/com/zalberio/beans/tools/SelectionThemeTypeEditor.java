package com.zalberio.beans.tools;

import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

/**
* Defines a list of possible types of selection themes used in the select map tools of MapX.
*
*/
public class SelectionThemeTypeEditor extends PropertyEditorSupport
{
	private static final ResourceBundle	m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");
	
	/**
	* @serial
	*/
	int m_curValue = 0;

	/**
	* @serial
	*/
	protected static String[] m_tags =			
											{	m_rb.getString("Default"),
												m_rb.getString("Override"),
												m_rb.getString("None")
											};


	/** 
	* @serial
	*/
	protected static String[] m_initStrings =
												{	"SELECTIONTHEME_DEFAULT",
													"SELECTIONTHEME_OVERRIDE",
													"SELECTIONTHEME_NONE"
												};
	
	/**
	* sets the current type.
	* @param val int representing the new type
	*/
	public void setValue (Object val)
	{
		// The value is used as an index into m_tags and m_initStrings, so the order DEFAULT 0,
		// OVERRIDE 1, NONE 2 must match the constants in SelectionMapTool.
		m_curValue = ((Integer)val).intValue();
	}
	
	/**
	* gets the current type.
	* @return Integer object representing the current type
	*/
	public Object getValue ()
	{
		return new Integer(m_curValue);
	}

	/**
	* gets all the available tyeps as a string array.
	* @return the available types
	*/
	public String[] getTags()
	{
		 return m_tags;
	}
				
	/**
	* gets the name of the current type.
	* @return the type name
	*/
	public String getAsText()
	{
		 // A value outside 0 to 2 throws ArrayIndexOutOfBoundsException, since setValue does not
		 // check the range.
		 return m_tags[m_curValue];
	}

	/**
	* sets the current type from its name.
	* @param str the type name
	*/
	public void setAsText(String str)
	{
		for ( int i = 0; i < m_tags.length; i++ )
			if ( str.equals( m_tags[i] ) )
			{
				m_curValue = i;
				firePropertyChange();
				return;
			}
	}

	/**
	* gets the type selection type Constant as a string.
	* @return the selection type constant
	*/
	public String getJavaInitializationString()
	{
		 return "com.zalberio.beans.tools.SelectionMapTool." + m_initStrings[m_curValue];
	}

}
