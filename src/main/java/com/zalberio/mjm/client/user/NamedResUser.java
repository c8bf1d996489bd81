package com.zalberio.mjm.client.user;

import com.zalberio.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The user logged in to the named-resource server, shared by the whole client.
 * Requests to the server (RemoteNamedResourceManager, the image request composers) send
 * this user's credentials in the HTTP Authorization header. Until someone logs in, the
 * name and the Authorization value are null, and no credentials are sent.
 */
public final class NamedResUser
{
    /** the one user of this client */
    private static final NamedResUser USER = new NamedResUser();

    /** name of the logged in user, null if none */
    private String m_name;

    /** the HTTP Authorization value of the logged in user, null if none */
    private String m_encrypted;


    /**
     * Private, so USER is the only instance.
     */
    private NamedResUser()
    {
    }

    /**
     * @return the user of this client; its name is null while nobody is logged in
     */
    public static NamedResUser getUser()
    {
        return USER;
    }

    /**
     * Logs a user in: the following requests carry the user's credentials, as an HTTP Basic
     * Authorization value.
     *
     * @param name the user name, not null
     * @param password the password, null for none
     */
    public synchronized void login(String name, String password)
    {
        // Checked first, so a rejected call leaves the current login untouched.
        if (name == null)
            throw new IllegalArgumentException("user name can't be null");
        // A null password counts as empty: user "u" with no password gives "u:".
        String credentials = name + ":" + (password == null ? "" : password);
        try
        {
            // Both fields change under the same lock, so synchronized readers never see one user's
            // name with another user's credentials.
            m_encrypted = "Basic " + Base64.encode(credentials.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is always supported
            throw new IllegalStateException(e.getMessage());
        }
        m_name = name;
    }

    /**
     * Logs the user out: the name and the Authorization value are null again.
     */
    public synchronized void logout()
    {
        m_name = null;
        m_encrypted = null;
    }

    /**
     * @return the name of the logged in user, or null if nobody is logged in
     */
    public synchronized String getName()
    {
        return m_name;
    }

    /**
     * @return the value of the HTTP Authorization header for the logged in user
     *         ("Basic" and the Base64 of name:password), or null if nobody is logged in
     */
    public synchronized String getEncrypted()
    {
        return m_encrypted;
    }
}
