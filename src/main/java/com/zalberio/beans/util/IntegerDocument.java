package com.zalberio.beans.util;

import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A Document for a TextField which restricts input to integer characters,
 * minus sign can be excluded.
 * Use:
 * <pre>
 * IntegerDocument id = new IntegerDocument();
 * JTextField jtf = new JTextField(id, 10);
 * </pre>
 */
public class IntegerDocument extends PlainDocument
{

  private boolean m_bAllowNegative;
  private boolean m_bAllowBlank;
  private boolean m_bSilent;

  private static final ResourceBundle m_rb =
      ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

  public IntegerDocument()
  {
    this(false, false, false);
  }

  public IntegerDocument(boolean bAllowNegative)
  {
    this(bAllowNegative, false, false);
  }

  public IntegerDocument(boolean bAllowNegative, boolean bAllowBlank)
  {
    this(bAllowNegative, bAllowBlank, false);
  }

  public IntegerDocument(boolean bAllowNegative, boolean bAllowBlank, boolean bSilent)
  {
    super();
    m_bAllowNegative = bAllowNegative;
    m_bAllowBlank = bAllowBlank;
    m_bSilent = bSilent;
  }

  /**
   * Rejects the insert by beeping, unless silent, and leaving the text unchanged. The whole text
   * that would result must parse as an Integer, so values beyond Integer range are refused too.
   */
  public void insertString(int offs, String str, AttributeSet a)
      throws BadLocationException
  {
    // An empty insert is dropped only when blanks are allowed. Otherwise it reaches the parse
    // below, fails, and beeps.
    if ((m_bAllowBlank) && (str != null) && (str.length() < 1))
    {
      return;
    }

    try
    {
      // a lone leading minus sign is accepted before
      // checking if the entire input will be a valid integer
      if (! (str.equals(m_rb.getString("minus_sign")) &&
             (m_bAllowNegative) &&
             (0 == offs) && (0 == getLength())) )
      {
        // Parses the text up to offs plus the new string plus the text after offs. A null str
        // lands in the catch and is rejected.
        if (new Integer(new String(super.getText(0, offs) + str +
            super.getText(offs, getLength() - offs))).intValue()<0 &&
            !m_bAllowNegative)
        {
          throw new NumberFormatException();
        }
      }
    }
    catch (Exception e)
    {
      if (!m_bSilent)
      {
        Toolkit.getDefaultToolkit().beep();
      }
      return;
    }

    // Reached only when the whole text parsed, or when this is a lone leading minus with negatives
    // allowed.
    super.insertString(offs, str, a);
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

  /**
   * Turn off the system beep.
   */
  public void setSilent(boolean bSilent)
  {
    m_bSilent = bSilent;
  }
}
