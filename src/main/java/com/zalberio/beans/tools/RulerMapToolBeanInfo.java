package com.zalberio.beans.tools;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class RulerMapToolBeanInfo extends SimpleBeanInfo
{
	/**
	 * Resolves the class once per JVM and caches it in the static field; a missing class surfaces
	 * as NoClassDefFoundError.
	 */
	Class beanClass = rulerMapToolClass == null ? (rulerMapToolClass = loadClass ("com.zalberio.beans.tools.RulerMapTool")) : rulerMapToolClass;
	 
	/**
	 * This method returns an image object that can be used to
	 * represent the bean in toolboxes, toolbars, etc.   Icon images
	 * will typically be GIFs, but may in future include other formats.
	 * <p>
	 * Beans aren't required to provide icons and may return null from
	 * this method.
	 * <p>
	 * There are four possible flavors of icons (16x16 color,
	 * 32x32 color, 16x16 mono, 32x32 mono).  If a bean choses to only
	 * support a single icon we recommend supporting 16x16 color.
	 * <p>
	 * We recommend that icons have a "transparent" background
	 * so they can be rendered onto an existing background.
	 */
	public Image getIcon (int iconKind)
	{
		switch  (iconKind)
		{
			case ICON_COLOR_16x16:
			 	// Only the 16x16 color icon has a file name, so every other kind returns null.
			 	return  iconColor16x16Filename != null ? loadImage (iconColor16x16Filename) : null;

			case ICON_COLOR_32x32:
				return  iconColor32x32Filename != null ? loadImage (iconColor32x32Filename) : null;

			case ICON_MONO_16x16:
				return  iconMono16x16Filename != null ? loadImage (iconMono16x16Filename) : null;

			case ICON_MONO_32x32:
				return  iconMono32x32Filename != null ? loadImage (iconMono32x32Filename) : null;

			default:
				break;
		}

		return null;
	}
    
	/**
	 * Provides additional information on each of the bean's 
	 * interesting "properties".
	 */

    
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try 
        {
			PropertyDescriptor _enabled;
			_enabled = new PropertyDescriptor("Enabled", beanClass, "isEnabled", "setEnabled" );
			_enabled.setDisplayName ("Enabled");
	
			PropertyDescriptor _selected;
			// Marked constrained because setSelected fires a vetoable change before applying it.
			_selected = new PropertyDescriptor("Selected", beanClass, "isSelected", "setSelected" );
			_selected.setBound(true);
			_selected.setConstrained(true);
			_selected.setDisplayName ("Selected");
	
			PropertyDescriptor _cursor;
			_cursor = new PropertyDescriptor("Cursor", beanClass, "getCursor", "setCursor" );
			_cursor.setDisplayName ("Cursor");
            
            PropertyDescriptor _distanceUnit;
            _distanceUnit = new PropertyDescriptor("DistanceUnit", beanClass, "getDistanceUnit", "setDistanceUnit");
            _distanceUnit.setBound(true);
            _distanceUnit.setPropertyEditorClass(linearUnitEditorClass == null ? 
                (linearUnitEditorClass = loadClass ("com.zalberio.beans.tools.LinearUnitEditor")) 
                : linearUnitEditorClass);
            _distanceUnit.setDisplayName("Distance Unit");
            
            PropertyDescriptor _calculationMethod;
            _calculationMethod = new PropertyDescriptor("CalculationMethod", beanClass, "getCalculationMethod", "setCalculationMethod");
            // Marked constrained because the setter throws PropertyVetoException on values outside
            // the range.
            _calculationMethod.setConstrained(true);
            _calculationMethod.setPropertyEditorClass(calculationMethodEditorClass == null ? 
                (calculationMethodEditorClass = loadClass ("com.zalberio.beans.tools.CalculationMethodEditor")) 
                : calculationMethodEditorClass);
            _calculationMethod.setDisplayName("Calculation Method");
	
			PropertyDescriptor _distanceWindowVisible;
			_distanceWindowVisible = new PropertyDescriptor("DistanceWindowVisible", beanClass, "isDistanceWindowVisible", "setDistanceWindowVisible" );
			_distanceWindowVisible.setDisplayName ("DistanceWindowVisible");
			
			PropertyDescriptor _distanceWindowToFront;
			_distanceWindowToFront = new PropertyDescriptor("DistanceWindowToFront", beanClass, "isDistanceWindowToFront", "setDistanceWindowToFront" );
			_distanceWindowToFront.setDisplayName ("Distance Window To Front");
			
			PropertyDescriptor rv[] = {_enabled, _selected, _cursor, _distanceUnit, _calculationMethod, _distanceWindowVisible, _distanceWindowToFront};
			return rv;

		} 
        catch (Exception e) {}
		// Any failure while building a descriptor, such as a missing accessor, yields null.
		// Introspection then falls back to its default analysis.
		return null;
	}		
    
	 
	/**
	 * The bean's icon file names
	 */

	String iconColor16x16Filename = "/images/distance.gif";	 
	String iconColor32x32Filename;
	String iconMono16x16Filename;
	String iconMono32x32Filename;

	static Class rulerMapToolClass;
	static Class linearUnitEditorClass;
    static Class calculationMethodEditorClass;
	
	static Class loadClass (String className)
	{
		try  
        {
			return Class.forName (className);
		} 
        catch  (ClassNotFoundException e) 
        {
			// Turns the checked exception into an error so the loader can be used in field
			// initializers.
			throw new NoClassDefFoundError (e.getMessage ());
		}
	}	
}
