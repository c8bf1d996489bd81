package com.zalberio.beans.tools;

import com.zalberio.beans.util.StringIcon;
import com.zalberio.graphics.image.ImageUtil;

import java.awt.Color;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A class containing helper methods to create and load the icons
 * for the Toolbar.  It uses a supplied class to get the proper
 * resource for loading.
 */
public class IconHelper
{
  /**
   * Creates a question mark icon used, typically, when the desired
   * icon is not found.
   */
  protected final static StringIcon QUESTION_MARK_ICON = new StringIcon(Color.lightGray, "?", 16, 16 );
  /**
   * Loads an icon using the given filepath using the given class
   * to get the resource.  If the icon is not found, a question
   * mark icon is returned.
   */
  public static Icon create( String filepath, Class referenceClass )
  {
    Icon icon;
    // The resource is looked up through referenceClass, so the path is resolved the way that class
    // finds its resources.
    Image image = ImageUtil.getImage(filepath, referenceClass);
    if (image != null)
    {
      icon = new ImageIcon(image);
    }
    else
    {
      // A missing image gives one shared question-mark icon instead of null, so the caller always
      // gets a usable icon.
      icon = QUESTION_MARK_ICON;
    }
    return icon;
  }
}
