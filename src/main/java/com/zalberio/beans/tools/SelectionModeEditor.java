package com.zalberio.beans.tools;

import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

/**
* Defines a list of possible selection modes used in the selection functions
* of the various tools in MapX.
*
*/
public class SelectionModeEditor extends PropertyEditorSupport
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
								{	m_rb.getString("Visible_Selectable_Layers"),
									m_rb.getString("All_Selectable_Layers"),
									m_rb.getString("First_Selectable_Layer")
								};

	/**
	* @serial
	*/
	protected static String[] m_initStrings =
											{	"VISIBLE",
												"FULL",
												"FIRST"
											};
	
	/**
	* sets the current mode.
	* @param val new current mode
	*/
	public void setValue (Object val)
	{
		// Only the int is kept; getValue maps it back to the canonical constant, so copies come
		// back as the shared instances.
		m_curValue = ((SelectionMode)val).getMode();
	}
	
	/**
	* gets the current mode.
	* @return the current mode
	*/
	public Object getValue ()
	{
		switch(m_curValue)
		{	case 0: return SelectionMode.VISIBLE;
			case 1: return SelectionMode.FULL;
			case 2: return SelectionMode.FIRST;
		}	
		// An int outside 0 to 2 falls back to VISIBLE here, yet getAsText would then index out of
		// range.
		return SelectionMode.VISIBLE;				
	}

	/**
	* gets all the selection modes.
	* @return the selection modes
	*/
	public String[] getTags()
	{
		 return m_tags;
	}
				
	/**
	* gets the current selection mode as text.
	* @return the selection mode name
	*/
	public String getAsText()
	{
		 // Both arrays are indexed by the mode int, so their order must match SelectionMode's
		 // constants.
		 return m_tags[m_curValue];
	}
		
	/**
	* sets the current selection mode using text.
	* @param str the selection mode name
	*/
	public void setAsText(String str)
	{
		// An unmatched string is ignored and leaves the value unchanged, with no exception and no
		// event.
		for ( int i = 0; i < m_tags.length; i++ )
			if ( str.equals( m_tags[i] ) )
			{
				m_curValue = i;
				firePropertyChange();
				return;
			}
	}

	/**
	* gets the selection mode Constant as a string.
	* @return the selection mode constant
	*/
	public String getJavaInitializationString()
	{
		 return "com.zalberio.beans.tools.SelectionMode." + m_initStrings[m_curValue];
	}
	
}
