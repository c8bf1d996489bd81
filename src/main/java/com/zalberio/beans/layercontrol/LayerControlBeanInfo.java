/*
 * Describes the LayerControl bean to builder tools, supplying color icons from image resources and
 * four editable properties, Title, VisualMapJ, Location and ShowThemes, each bound to named
 * accessor methods on that class. The bean class is looked up by name once and cached in a static
 * field shared by every instance.
 */
package com.zalberio.beans.layercontrol;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * this class is where the bean's configuration information is held.
 *
 */
public class LayerControlBeanInfo extends SimpleBeanInfo {
    private Class beanClass;
    String iconColor16x16Filename = "/images/layer.gif";
    String iconColor32x32Filename = "/images/layer32.gif";
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    public LayerControlBeanInfo() {
        // Loads the class on first construction and reuses the static copy after that; a missing
        // class surfaces as NoClassDefFoundError from classForName.
        this.beanClass = (layerControlClass == null) ? (layerControlClass = classForName("com.zalberio.beans.layercontrol.LayerControl")) : layerControlClass;
    }

    public Image getIcon(int iconType) {
        // The cases are the BeanInfo ICON_COLOR_16x16, ICON_COLOR_32x32, ICON_MONO_16x16 and
        // ICON_MONO_32x32 constants; the mono files are unset, so those return null.
        switch (iconType) {
            case ICON_COLOR_16x16:
                return this.iconColor16x16Filename != null ? this.loadImage(this.iconColor16x16Filename) : null;
            case ICON_COLOR_32x32:
                return this.iconColor32x32Filename != null ? this.loadImage(this.iconColor32x32Filename) : null;
            case ICON_MONO_16x16:
                return this.iconMono16x16Filename != null ? this.loadImage(this.iconMono16x16Filename) : null;
            case ICON_MONO_32x32:
                return this.iconMono32x32Filename != null ? this.loadImage(this.iconMono32x32Filename) : null;
            default:
                return null;
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // PropertyDescriptor checks the named methods against the bean class and throws
            // IntrospectionException if one is missing, which the catch turns into a printed stack
            // trace and a null result.
            PropertyDescriptor title = new PropertyDescriptor("Title", this.beanClass, "getTitle", "setTitle");
            title.setDisplayName("Title");

            // VisualMapJ has no read method; removeVisualMapJ returns nothing.
            PropertyDescriptor visualMapJ = new PropertyDescriptor("VisualMapJ", this.beanClass, null, "setVisualMapJ");
            visualMapJ.setDisplayName("Visual MapJ");
             PropertyDescriptor location = new PropertyDescriptor("Location", this.beanClass, "getLocation", "setLocation");
            location.setDisplayName("Location");

            PropertyDescriptor showThemes = new PropertyDescriptor("ShowThemes", this.beanClass, "isShowThemes", "setShowThemes");
            showThemes.setDisplayName("Show Themes");
            PropertyDescriptor[] pds = new PropertyDescriptor[]{title, visualMapJ, location, showThemes};
            return pds;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error, so the constructor needs no checked exception handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class layerControlClass = null;
}
