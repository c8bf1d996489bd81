package com.zalberio.beans.tools;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
* <B>Brief Description:</B><BR>
* Class that defines the default <code>BeanInfo</code> data for <code>SelectionMapTool</code> subclasses.
* <BR>
*
* <B>Description:</B><BR>
* This class defines the icons and property descriptors for <code>SelectionMapTool</code> subclasses.
*
*/
public abstract class SelectionMapToolBeanInfo extends SimpleBeanInfo
{
	/**
	* class (used by the bean builder) represented by the <code>BeanInfo</code> object
	*/
	protected Class beanClass;
	
	/**
	* the name of the 16x16 color icon
	*/
	protected String iconColor16x16Filename;
	
	/**
	* the name of the 32x32 color icon
	*/
	protected String iconColor32x32Filename;
	
	/**
	* the name of the 16x16 bitmap icon
	*/
	protected String iconMono16x16Filename;
	
	/**
	* the name of the 32x32 bitmap icon
	*/
	protected String iconMono32x32Filename;
	
	// the following values are used in getPropertyDescriptors
	static Class selectionThemeTypeEditorClass;
	/**
	 * Editor classes are resolved lazily on first use and cached in these statics, shared across
	 * all BeanInfo subclasses.
	 */
	static Class selectionModeEditorClass;
	
	/**
	* This method returns an image object that can be used to represent the bean in
	* toolboxes, toolbars etc. Icon images will typically be GIFs, but may in future
	* include other formats.
	* <p>
	* Beans aren't required to provide icons and may return <code>null</code> from this method.
	* <P>
	* There are four possible values for iconKind, the following values are supported:
	* <pre>
	*    BeanInfo.ICON_COLOR_16x16
	*    BeanInfo.ICON_COLOR_32x32
	*    BeanInfo.ICON_MONO_16x16
	*    BeanInfo.ICON_MONO_32x32
	* </pre>
	* @param iconKind int representing the type of icon to return.
	* @return an <code>Image</code> instance representing the icon
	*/
	public Image getIcon(int iconKind)
	{
		// A kind with no matching case, or a null filename, yields null, which BeanInfo allows.
		switch(iconKind)
		{
			case ICON_COLOR_16x16:
				return (iconColor16x16Filename != null) ? loadImage(iconColor16x16Filename) : null;
			case ICON_COLOR_32x32:
				return (iconColor32x32Filename != null) ? loadImage(iconColor32x32Filename) : null;
			case ICON_MONO_16x16:
				return (iconMono16x16Filename != null) ? loadImage(iconMono16x16Filename) : null;
			case ICON_MONO_32x32:
				return (iconMono32x32Filename != null) ? loadImage(iconMono32x32Filename) : null;
		}
		
		return null;
	}

	/**
	* creates the property descriptors for the SelectionMapTool bean class.
	* @return the PropertyDescriptors for SelectionMapTool bean instances.
	* @see java.beans.PropertyDescriptor
	*/
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// The accessor names must exist on beanClass, or the constructor throws
			// IntrospectionException and the whole descriptor array becomes null.
			PropertyDescriptor pd_enabled = new PropertyDescriptor ("Enabled", beanClass, "isEnabled", "setEnabled");
			pd_enabled.setDisplayName ("Enabled");

			PropertyDescriptor pd1 = new PropertyDescriptor ("Selected", beanClass, "isSelected", "setSelected");
			pd1.setBound (true);
			// Selected is declared constrained because setSelected fires a vetoable change first
			// and may throw PropertyVetoException.
			pd1.setConstrained (true);
			pd1.setDisplayName ("Selected");

			PropertyDescriptor selectionThemeType = new PropertyDescriptor ("SelectionThemeType", beanClass, "getSelectionThemeType", "setSelectionThemeType");
			selectionThemeType.setDisplayName ("Selection Theme Type");
			selectionThemeType.setPropertyEditorClass(
								(selectionThemeTypeEditorClass != null) ? selectionThemeTypeEditorClass : (selectionThemeTypeEditorClass = loadClass("com.zalberio.beans.tools.SelectionThemeTypeEditor"))
							 );

			PropertyDescriptor themeOverrideColor = new PropertyDescriptor ("ThemeOverrideColor", beanClass, "getThemeOverrideColor", "setThemeOverrideColor");
			themeOverrideColor.setDisplayName ("Theme Override Color");
			
			PropertyDescriptor cursor = new PropertyDescriptor ("Cursor", beanClass, "getCursor", "setCursor");
			cursor.setDisplayName ("Cursor");

			PropertyDescriptor selmode = new PropertyDescriptor ("SelectionMode", beanClass, "getSelectionMode", "setSelectionMode");
			selmode.setDisplayName ("Selection Mode");
			// Bound matches the PropertyChange that setSelectionMode fires.
			selmode.setBound (true);
			selmode.setPropertyEditorClass(
								(selectionModeEditorClass != null) ? selectionModeEditorClass : (selectionModeEditorClass = loadClass("com.zalberio.beans.tools.SelectionModeEditor"))
			);

			PropertyDescriptor[] rv = { 
							pd_enabled,
							pd1, 
							selectionThemeType,
							themeOverrideColor,
							cursor,
							selmode
							};
	
			return rv;
		}
		catch (Exception ex)
		{
			// Any failure returns null, which makes the Introspector fall back to reflection for
			// all properties.
			return null;
		}
	}

	/**
	* creates a Class instance from a String.
	* @param className String representation of the Class to be created
	* @return the Class instance
	*/
	static Class loadClass( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch( ClassNotFoundException ex )
		{
			// A missing editor class is rethrown as an Error, which the catch (Exception) above
			// does not catch.
			throw new NoClassDefFoundError( ex.getMessage() );
		}
	}

}
