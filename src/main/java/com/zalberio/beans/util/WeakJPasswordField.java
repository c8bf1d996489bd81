package com.zalberio.beans.util;

import com.zalberio.util.StringEncrypter;

import javax.swing.JPasswordField;

/**
 * This field extends JPasswordField and adds support for
 * scrambling the password upon save and subsequent unscrambling
 * back into the password box on restore.
 */
public class WeakJPasswordField
    extends JPasswordField
{
    private StringEncrypter m_encrypter;

    public WeakJPasswordField(int size)
    {
        super(size);

        try
        {
            // If the encrypter cannot be obtained, m_encrypter stays null and both scrambling
            // methods return or set null instead of throwing.
            m_encrypter = StringEncrypter.getInstance(null);
        }
        catch (Exception ex)
        {}
    }


    /**
     * Called to obtain an "obscured" or scrambled representation of the password.
     *
     * @return Scrambled password.
     */
    public String getScrambledPassword()
    {
        String password = null;

        try
        {
            // A null encrypter or a failed encryption yields null, not the plain text.
            if (m_encrypter != null)
                password = m_encrypter.encrypt(new String(getPassword()));
        }
        catch (Exception ex)
        {}

        return password;
    }


    /**
     * Called to restore a password from a scrambled representation. Password
     * should have been previously obtained through the {@link #getScrambledPassword}.
     *
     * @param scrambled Scrambled password.
     */
    public void setScrambledPassword(String scrambled)
    {
        String password = null;

        try
        {
            if (m_encrypter != null)
                password = m_encrypter.decrypt(scrambled);
        }
        catch (Exception ex)
        {}

        // When decryption is skipped or fails, null is passed on, which leaves the field empty.
        setText(password);
    }
}
