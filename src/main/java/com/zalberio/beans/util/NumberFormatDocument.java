package com.zalberio.beans.util;

import com.zalberio.mapj.MXJLog;

import java.awt.Toolkit;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A Document for a TextField which restricts input to integer or real characters.
 * Use:
 * <pre>
 * NumberFormatDocument id = new NumberFormatDocument();
 * JTextField jtf = new JTextField(id, 10);
 * </pre>
 * Allows one decimal separator and one minus character only (the minus
 * only at offset=0)
 */
public class NumberFormatDocument extends PlainDocument
{
  private NumberFormat m_nf;
  private boolean m_bAllowNegative;
  private boolean m_bAllowBlank;
  private char m_decimalSep;
  private char m_groupSep;
  private char m_minusSign;

  private static final boolean DEFAULT_ALLOW_NEGATIVES=true;
  private static final boolean DEFAULT_ALLOW_BLANK=false;

  public NumberFormatDocument()
  {
    this(DEFAULT_ALLOW_NEGATIVES, DEFAULT_ALLOW_BLANK);
  }
  
  public NumberFormatDocument(boolean bAllowNegative)
  {
    this(bAllowNegative, DEFAULT_ALLOW_BLANK);
  }
  
  public NumberFormatDocument(boolean bAllowNegative, boolean bAllowBlank)
  {
    super();
    m_bAllowNegative = bAllowNegative;
    m_bAllowBlank = bAllowBlank;
    // Format and separators come from the default locale at construction. A later locale change is
    // not picked up.
    m_nf = NumberFormat.getNumberInstance();
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    m_decimalSep = dfs.getDecimalSeparator();
    m_groupSep = dfs.getGroupingSeparator();
    m_minusSign = dfs.getMinusSign();
  }

  public void insertString(int offs, String str, AttributeSet a)
    throws BadLocationException
  {
    if ((m_bAllowBlank) && (str != null) && (str.length() == 0))
    {
      return;
    }
    
    // The end offset includes the document's implicit trailing newline. getText up to it still
    // finds any existing sign or separator.
    int len = getEndPosition().getOffset();
    boolean bValid = true;

    if (str != null && str.length() == 1)
    {
      char c = str.charAt(0);
      if (c == m_minusSign)
      {
        // Only one minus is accepted, and only at offset 0 when negatives are allowed.
        if (!m_bAllowNegative || offs != 0)
	        bValid = false;
        else
        {
          //at offs=0, see if a minusSign is returned for this text area
          String before = super.getText(0, len);
          if (before.indexOf(m_minusSign) != (-1))
            bValid = false;
        }
      }
      else if (c == m_decimalSep)
      {
        String before = super.getText(0, len);
	      if (before.indexOf(m_decimalSep) != (-1))
          bValid = false;
      }
      else if (c != m_groupSep)
      {
        if (!Character.isDigit(c))
          bValid = false;
      }
    }
    // Pasted text is cut at the first character the format cannot parse, for example "12a3"
    // becomes "12". It is not checked against the existing text, so a second minus or decimal
    // separator can get in this way.
    if (str!=null && str.length()>1)
	  {
      try
      {
        ParsePosition pp = new ParsePosition(0);
        m_nf.parse(str, pp);
        int index = pp.getIndex();
        int errIndex = pp.getErrorIndex();
        if (index != str.length() || errIndex != (-1))
        {
          // Only use the first parts of the string - Up to the error location.
          str = str.substring(0, index);
        }
      }
      catch (NumberFormatException e)
  	  {
  			MXJLog.getLog().info(e.getMessage());
        bValid = false;
      }
	  }
    
    if (bValid)
      super.insertString(offs, str, a);
    else
      Toolkit.getDefaultToolkit().beep();
  }

  /**
   * Set to allow negative numbers.
   */
  public void setAllowNegative(boolean allowNegative)
  {
    m_bAllowNegative = allowNegative;
  }

  /**
   * Set to allow blank fields.
   */
  public void setAllowBlank(boolean allowBlank)
  {
    m_bAllowBlank = allowBlank;
  }
}
