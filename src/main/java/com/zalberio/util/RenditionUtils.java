package com.zalberio.util;

import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public final class RenditionUtils
{
  /**
   * Colours cycle through red, green, blue, magenta, yellow and cyan. Each completed cycle darkens
   * them by two darker() steps, so counter 7 gives green darkened twice. geomType picks the
   * target only when property is null: 1 for symbol foreground, 2 for stroke, anything else for
   * fill.
   */
  public static final List createDistinctRenditions(int numOfRenditions, int geomType, Rendition aBaseRendition, Rendition.Property property)
  {
    List l_list = new ArrayList();

    for (int counter=0;counter<numOfRenditions;counter++)
    {
      int l_red = 0;
      int l_green = 0;
      int l_blue = 0;

      int l_cycle = (counter)%6;

      //check pattern, cycle for red:
      if ((l_cycle==0) || (l_cycle==3) || (l_cycle==4))
      {
        l_red = 255;
      }

      //check pattern, cycle for green:
      if ((l_cycle==1) || (l_cycle==4) || (l_cycle==5))
      {
        l_green = 255;
      }

      //check blue pattern
      if ((l_cycle==2) || (l_cycle==3) || (l_cycle==5))
      {
        l_blue = 255;
      }

      Color l_newColor = new Color(l_red, l_green, l_blue);
      int l_counter1;

      // darken once more for every completed cycle of six colors
      for (l_counter1=0;l_counter1<counter/6;l_counter1++)
      {
        l_newColor = l_newColor.darker().darker();
      }

      // Each rendition is a new object or a copy of the base, so the base is never modified.
      Rendition l_rendition = (aBaseRendition==null)?new RenditionImpl():aBaseRendition.getCopy();

      //check for property
      if (property==null)
      {
        switch(geomType)
        {
          case 1:
            l_rendition.setValue(Rendition.SYMBOL_FOREGROUND, l_newColor);
            break;
          case 2:
            l_rendition.setValue(Rendition.STROKE, l_newColor);
            break;
          default: // 'fill' is the default
            l_rendition.setValue(Rendition.FILL, l_newColor);
            break;
        }
      }
      else
      {
        l_rendition.setValue(property,l_newColor);
      }
      l_list.add(l_rendition);
    }

    return l_list;
  }
  public static final List createDistinctRenditions(int numOfRenditions, Rendition rendition, Rendition.Property property)
  {
    // Passing 0 means fill is used when property is null.
    return createDistinctRenditions(numOfRenditions, 0,rendition,property);
  }
  public static final List createDistinctRenditions(int numOfRenditions, int geomType)
  {
    return createDistinctRenditions(numOfRenditions, geomType,null,null);
  }
  public static final List createDistinctRenditions(int numOfRenditions)
  {
    // 3 matches no specific case, so the colours go to fill.
    return createDistinctRenditions(numOfRenditions,3);
  }
}
