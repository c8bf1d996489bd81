/*
 * Supplies the JavaBeans design-time description of the map bean, loaded by class name
 * "com.zalberio.beans.vmapj.VisualMapJ": six bound properties with localized short descriptions,
 * custom editors for three of them, and colour icons. The bean class and each editor class are
 * resolved once through loadClass and kept in static fields, so later instances reuse them. Short
 * descriptions come from a resource bundle loaded when the class initializes, so a missing bundle
 * stops the class from loading at all.
 */
package com.zalberio.beans.vmapj;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ResourceBundle;

public class VisualMapJBeanInfo extends SimpleBeanInfo 
{

	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.vmapj.VisualMapJStrings");

	/**
	 * Runs for each instance but fills the shared static field only on the first one; later
	 * instances reuse that value.
	 */
	Class beanClass = (visualMapJClass == null ? visualMapJClass = loadClass ("com.zalberio.beans.vmapj.VisualMapJ") : visualMapJClass);
    String iconColor16x16Filename = "/images/globe.gif";
    String iconColor32x32Filename = "/images/globe32.gif";
    
    static Class visualMapJClass;
    static Class doublePointEditorClass;
    static Class mapDefParamsEditorClass;
    static Class rendererParamsEditorClass;

    /**
     * Every descriptor names its getter and setter explicitly, so a missing or misnamed accessor
     * on the bean raises IntrospectionException. In that case the stack trace is printed and null
     * is returned, which tells the Introspector to fall back to plain reflection for all
     * properties.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try
        {
            PropertyDescriptor _center = new PropertyDescriptor ( "center", beanClass, "getCenter", "setCenter" );
	        _center.setDisplayName("Center");
    	    _center.setShortDescription(m_rb.getString("Center_of_map"));
        	_center .setBound (true);
        	_center.setPropertyEditorClass((doublePointEditorClass == null ? doublePointEditorClass = loadClass ("com.zalberio.beans.vmapj.DoublePointEditor") : doublePointEditorClass));

            PropertyDescriptor _mapdef = new PropertyDescriptor ( "StartupMapDef", beanClass, "getStartupMapDefinition", "setStartupMapDefinition" );
            _mapdef.setDisplayName("Default MapDefinition or Geoset");
            _mapdef.setShortDescription(m_rb.getString("Path_to_file"));
            _mapdef .setBound (true);
            _mapdef.setPropertyEditorClass((mapDefParamsEditorClass == null ? mapDefParamsEditorClass = loadClass ("com.zalberio.beans.vmapj.MapDefParamsEditor") : mapDefParamsEditorClass));

            PropertyDescriptor _zoom = new PropertyDescriptor ( "zoom", beanClass, "getZoom", "setZoom" );
            _zoom.setDisplayName("Zoom");
            _zoom.setShortDescription(m_rb.getString("Width_of_map"));
            _zoom .setBound (true);

            PropertyDescriptor _showTips = new PropertyDescriptor ( "ShowToolTips", beanClass, "isShowToolTips", "setShowToolTips" );
            _showTips.setDisplayName("Show Tooltips");
            _showTips.setShortDescription(m_rb.getString("Whether_or_not_tooltips"));
            _showTips.setBound(true);

            PropertyDescriptor _rendpar = new PropertyDescriptor ( "RendererParams", beanClass, "getRendererParams", "setRendererParams" );
            _rendpar.setDisplayName("Renderer Parameters");
            _rendpar.setShortDescription(m_rb.getString("Renderer_Params"));
            _rendpar.setBound(true);
            _rendpar.setPropertyEditorClass((rendererParamsEditorClass == null ? rendererParamsEditorClass = loadClass ("com.zalberio.beans.vmapj.RendererParamsEditor") : rendererParamsEditorClass));

            PropertyDescriptor _disWaitCursor = new PropertyDescriptor ( "wait", beanClass, "isDisplayWaitCursor", "setDisplayWaitCursor" );
            _disWaitCursor.setDisplayName("Display Wait Cursor");
            _disWaitCursor.setShortDescription(m_rb.getString("Display_wait_cursor"));
            _disWaitCursor.setBound(true);

            // The array order differs from the order the descriptors are built in; builder tools
            // usually list properties in the order returned here.
            PropertyDescriptor pds[] = {
            _center,
            _mapdef,
            _disWaitCursor,
            _zoom,
            _showTips,
            _rendpar
    	};
        return pds;
    	} catch (IntrospectionException ex){ ex.printStackTrace(); return null; }
	}


    String iconMono16x16Filename;
    String iconMono32x32Filename;
    
    /**
     * The colour paths start with "/", so loadImage resolves them from the classpath root. The
     * mono paths are null unless something sets them, so those two sizes return null, as does any
     * unknown index.
     */
    public Image getIcon(int index) {
        switch(index) {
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
    
    /**
     * Turns a missing class into an Error rather than a checked exception, so a missing editor
     * class fails outright instead of reaching the IntrospectionException handler.
     */
    static Class loadClass (String name)
    {
        try
        {
            return Class.forName(name);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    
    }
}
