package com.zalberio.beans.util;

import java.util.ResourceBundle;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 *  This class is useful for making backslashs automatically escaped.
 *  Every backslash that is not already followed by another backslash
 *  gets a second backslash "escaping" it.
 */
public class BackSlashDocument extends  PlainDocument
{


  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");


  public BackSlashDocument()
  {
    super();
  }


  /**
   * Doubles every backslash not already followed by one, then inserts the result at offs. With
   * back_slash as one backslash, a\b becomes a\\b, a\\b stays, and a trailing a\ becomes a\\.
   */
  public void insertString(int offs,  // the offset into the document to insert the content >= 0. All positions that track change at or after the given location will move.
                           String str,  // the string to insert; does nothing with null/empty strings
                           AttributeSet attr) throws  BadLocationException // the attributes for the inserted content
  {
    if (str == null) {
      return;
    }
    if (str.length() > 1)
    {
      StringBuffer strBuf = new StringBuffer(str);
      int slashLoc = strBuf.toString().indexOf(m_rb.getString("back_slash"));
      //To get each back slash
      if(slashLoc > -1)
      {
        while(slashLoc > -1)
        {
          //To check if one is the end string
          if(slashLoc == (strBuf.length() - 1))
          {
             // A slash in last place has no next character to test, so it is doubled here without
             // the substring check, which would run past the end.
             strBuf = strBuf.insert(slashLoc,m_rb.getString("back_slash") );
             slashLoc += 1;
          }
          
          else
          {
            slashLoc += 1;
            // To check if one is followed by another one
            if(!strBuf.toString().substring(slashLoc, slashLoc + 1)
              .equals(m_rb.getString("back_slash")))
            {
                strBuf = strBuf.insert(slashLoc,m_rb.getString("back_slash") );
                slashLoc += 1;
            }
          }
          // Steps over the second slash of the pair so it is never taken as a new unescaped slash.
          slashLoc += 1;
          if(slashLoc > strBuf.length() - 1)
          {
            slashLoc = -1;
          }
          else
          {
            slashLoc = strBuf.toString().indexOf(m_rb.getString("back_slash"), slashLoc);
          }
        } // while(slashLoc != -1)
      }
      str = strBuf.toString();
    }
    else
    {
     // A lone backslash is doubled and an empty string passes unchanged. Any exception here
     // inserts nothing.
     try
     {
        if(str.equals(m_rb.getString("back_slash")))
       {
         str = new StringBuffer().append(str).append(m_rb.getString("back_slash")).toString();
       }
     }
     catch(Exception e)
     {
      return;
     }
    }

    super.insertString(offs, str, attr);
  }
}
