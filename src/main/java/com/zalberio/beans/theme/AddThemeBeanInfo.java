/*
 * Supplies JavaBeans metadata for AddTheme: the constructor resolves the AddTheme class once into
 * a shared static cache, and getIcon returns an image only for the four standard icon kinds whose
 * filename field is set.
 */
package com.zalberio.beans.theme;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/**
* BeanInfo class for AddTheme bean.
*/


public class AddThemeBeanInfo extends SimpleBeanInfo {

    /**
     * Shared by all instances; filled by the first constructor call, then reused.
     */
    static Class addThemeClass;

    /** Constructor. */
    public AddThemeBeanInfo () {
        beanClass = addThemeClass == null 
            ? (addThemeClass = classForName("com.zalberio.beans.theme.AddTheme"))
            : addThemeClass;
    }

    Class beanClass;

    String iconColor16x16Filename;
    String iconColor32x32Filename;
    String iconMono16x16Filename;
    String iconMono32x32Filename;

    /**
     * Rethrows a lookup failure as the unchecked NoClassDefFoundError, so the constructor needs no
     * throws clause.
     */
    static Class classForName(String name) {
        try { return Class.forName(name); }
        catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage());}
    }

    /**
     * Returns null for an unknown kind or an unset filename rather than attempting a load.
     */
    public Image getIcon(int iconKind) {
        switch (iconKind) {

            case ICON_COLOR_16x16:
                return iconColor16x16Filename == null ? null : loadImage(iconColor16x16Filename);

            case ICON_COLOR_32x32:
                return iconColor32x32Filename == null ? null : loadImage(iconColor32x32Filename);

            case ICON_MONO_16x16:
                return iconMono16x16Filename == null ? null : loadImage(iconMono16x16Filename);

            case ICON_MONO_32x32:
                return iconMono32x32Filename == null ? null : loadImage(iconMono32x32Filename);

            default: return null;
        }
    }

}
