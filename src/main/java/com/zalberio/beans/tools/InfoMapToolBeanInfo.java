/*
 * Describes InfoMapTool to bean builder tools: a 16x16 color icon and six editable properties. The
 * bean class and the SearchMode editor class are loaded by name on first use and cached in static
 * fields, and both lookups go through loadClass.
 */
package com.zalberio.beans.tools;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * InfoMapToolBeanInfo
 */
public class InfoMapToolBeanInfo extends SimpleBeanInfo
{

    /**
     * Resolved once per JVM: the first instance loads InfoMapTool by name and stores it in the
     * static field, and later instances reuse it.
     */
    Class   beanClass = infoMapToolClass == null ? (infoMapToolClass = loadClass ("com.zalberio.beans.tools.InfoMapTool")) : infoMapToolClass;
    /**
     * This is the only icon path set; the other three stay null, so getIcon returns null for those
     * kinds.
     */
    String  iconColor16x16Filename = "/images/info.gif";
    String  iconColor32x32Filename;
    String  iconMono16x16Filename;
    String  iconMono32x32Filename;
    static Class infoMapToolClass;
    static Class searchModeEditorClass;

    public java.awt.Image getIcon(int iconKind) 
    {
        switch ( iconKind ) 
        {
            case BeanInfo.ICON_COLOR_16x16:
                return iconColor16x16Filename != null ? loadImage(iconColor16x16Filename) : null;
            case BeanInfo.ICON_COLOR_32x32:
                return iconColor32x32Filename != null ? loadImage(iconColor32x32Filename) : null;
            case BeanInfo.ICON_MONO_16x16:
                return iconMono16x16Filename != null ? loadImage(iconMono16x16Filename) : null;
            case BeanInfo.ICON_MONO_32x32:
                return iconMono32x32Filename != null ? loadImage(iconMono32x32Filename) : null;
        }
        return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors() 
    {
        try 
        {
            PropertyDescriptor enabled = new PropertyDescriptor ( "Enabled", beanClass, "isEnabled", "setEnabled" );
            enabled.setDisplayName ( "Enabled" );
            PropertyDescriptor selected = new PropertyDescriptor ( "Selected", beanClass, "isSelected", "setSelected" );
            // Bound and constrained, matching setSelected, which fires a vetoable change before
            // updating the state and a property change after.
            selected.setBound ( true );
            selected.setConstrained ( true );
            selected.setDisplayName ( "Selected" );
            PropertyDescriptor cursor = new PropertyDescriptor ( "Cursor", beanClass, "getCursor", "setCursor" );
            cursor.setDisplayName ( "Cursor" );
            PropertyDescriptor searchMode = new PropertyDescriptor ( "SearchMode", beanClass, "getSearchMode", "setSearchMode" );
            searchMode.setBound ( true );
            searchMode.setDisplayName ( "Search Mode" );
            // The editor class is loaded by name the first time descriptors are built, then cached
            // like beanClass.
            searchMode.setPropertyEditorClass(searchModeEditorClass == null ? (searchModeEditorClass = loadClass("com.zalberio.beans.tools.SearchModeEditor")) : searchModeEditorClass);
            PropertyDescriptor infoWindowVisible = new PropertyDescriptor ( "InfoWindowVisible", beanClass, "isInfoWindowVisible", "setInfoWindowVisible" );
            infoWindowVisible.setDisplayName ( "Info Window Visible" );
            PropertyDescriptor infoWindowToFront = new PropertyDescriptor ( "InfoWindowToFront", beanClass, "isInfoWindowToFront", "setInfoWindowToFront" );
            infoWindowToFront.setDisplayName ( "Info Window To Front" );
            return new PropertyDescriptor[] {enabled, selected, cursor, searchMode, infoWindowVisible, infoWindowToFront, };
        }
        catch ( Exception e) 
        {
        }
        // Reached when a descriptor cannot be built, for example when an accessor name matches no
        // method on the bean class; a null result lets the Introspector derive properties by
        // reflection instead.
        return null;
    }

    static Class loadClass (String className) 
    {
        try 
        {
            return Class.forName (className);
        } 
        catch (ClassNotFoundException e) 
        {
            // Rethrown as an unchecked error so the field initializer and the descriptor code can
            // call this without handling ClassNotFoundException.
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
