package com.zalberio.beans.util;

import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DoubleDocument extends PlainDocument {
    private static final ResourceBundle m_rb =
        ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

    private static final String US_DECIMAL_SEPARATOR = ".";
    private boolean m_bAllowNegative;
    private boolean m_bAllowBlank;

    public DoubleDocument()
    {
        this(true, false);
    }

    public DoubleDocument(boolean bAllowNegative)
    {
        this(bAllowNegative, false);
    }

    public DoubleDocument(boolean bAllowNegative, boolean bAllowBlank)
    {
        super();
        m_bAllowNegative = bAllowNegative;
        m_bAllowBlank = bAllowBlank;
    }

    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException
    {
        // When blanks are allowed an empty insertion is dropped silently, without a beep.
        if (m_bAllowBlank && str != null && str.length() < 1)
        {
            return;
        }

        try
        {
            String sText = super.getText(0, offs) + str + super.getText(offs, getLength() - offs);
            String sMinus = m_rb.getString("minus_sign");
            // A resulting text of only a decimal point, or only a minus sign (optionally followed
            // by a decimal point) when negatives are allowed, is accepted without parsing because
            // it cannot yet form a number.
            if (sText.equals(US_DECIMAL_SEPARATOR) ||
                (sText.equals(sMinus) || sText.equals(sMinus + US_DECIMAL_SEPARATOR)) && m_bAllowNegative)
            {
                // do nothing...
            }
            else
            {
                // The whole resulting text is parsed; a trailing letter such as a type suffix is
                // rejected.
                if (sText.length() > 0 && Character.isLetter(sText.charAt(sText.length() - 1)))
                {
                    throw new NumberFormatException();
                }
                Double d = new Double(sText);

                // intValue truncates toward zero, so a value such as -0.5 gives 0 and passes this
                // check.
                if (d.intValue() < 0 && !m_bAllowNegative)
                {
                    // Thrown only to share the beep-and-reject path below.
                    throw new NumberFormatException();
                }
            }
        }
        catch (NumberFormatException nfe)
        {
            Toolkit.getDefaultToolkit().beep();
            return;
        }

        super.insertString(offs, str, a);
    }

    public void setAllowNegative(boolean bAllowNegative)
    {
        m_bAllowNegative = bAllowNegative;
    }

    public void setAllowBlank(boolean bAllowBlank)
    {
        m_bAllowBlank = bAllowBlank;
    }

}
