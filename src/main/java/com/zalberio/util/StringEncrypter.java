package com.zalberio.util;

import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Wraps a Triple DES (DESede) cipher keyed from a string, caching one instance per key string in a
 * static table so repeated getInstance calls with one string share an object. encrypt returns the
 * Base64 form of the ciphertext of the UTF-8 bytes, and decrypt reverses both steps.
 */
public class StringEncrypter {

	// It has to be at least 24 characters long
	private static final String DEFAULT_ENCRYPTION_KEY = "PLACEHOLDER_ENCRYPTION_KEY_AT_LEAST_24_CHARS";
	private static final String UNICODE_FORMAT = "UTF-8";
	private static final Hashtable ENCRYPTERS = new Hashtable( 2 );
	private static final Object NULL_KEY = new Object();
	
	private SecretKey m_key;
	private Cipher m_cipher;

	public static StringEncrypter getInstance( String encryptionScheme ) throws Exception
	{
		// Hashtable rejects null keys, so a null scheme maps to a sentinel object, which then
		// selects the default key.
		Object key = encryptionScheme == null ? (Object)NULL_KEY : encryptionScheme;
		Object encrypter = ENCRYPTERS.get( key );
		
		if( encrypter == null )
		{
			encryptionScheme = key == NULL_KEY ? DEFAULT_ENCRYPTION_KEY : encryptionScheme;
			// If building the key throws, put is never reached and nothing is cached for that
			// string.
			encrypter = new StringEncrypter( encryptionScheme );
			ENCRYPTERS.put( key, encrypter );
		}
		
		return (StringEncrypter) encrypter;
	}
	
	private StringEncrypter( String encryptionScheme ) throws Exception
	{
		byte[] arrayBytes = encryptionScheme.getBytes( UNICODE_FORMAT );
		// DESedeKeySpec uses the first 24 bytes and throws when fewer are supplied.
		DESedeKeySpec ks = new DESedeKeySpec( arrayBytes );
		SecretKeyFactory skf = SecretKeyFactory.getInstance( "DESede" );
		m_key = skf.generateSecret( ks );
		m_cipher = Cipher.getInstance( "DESede" );
	}
	
	public String encrypt( String unencryptedString ) throws Exception
	{
		// Initializing on every call lets one cipher object serve both encrypt and decrypt.
		m_cipher.init( Cipher.ENCRYPT_MODE, m_key );
		byte[] plainText = unencryptedString.getBytes( UNICODE_FORMAT );
		byte[] encryptedText = m_cipher.doFinal( plainText );
		return Base64.encode( encryptedText );
	}
	
	public String decrypt( String encryptedString ) throws Exception
	{
		m_cipher.init( Cipher.DECRYPT_MODE, m_key );
		byte[] encryptedText = Base64.decode( encryptedString );
		byte[] plainText = m_cipher.doFinal( encryptedText );
		// Decoding as UTF-8 matches the bytes encrypt produced, so a round trip returns the
		// original text.
		return new String( plainText, UNICODE_FORMAT );
	}

}
