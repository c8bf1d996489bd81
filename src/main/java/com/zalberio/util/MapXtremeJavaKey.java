/*
 * Reads a license properties file, found through FileUtilities and named, like its resource bundle
 * and property keys, by strings passed through StringEncryptionUtil.simpleDecryptString, and
 * answers whether a registration is present, self-consistent, expired, or bound to this host. The
 * constructor runs init once, and any failure there clears the instance fields, so isRegistered
 * returns false and the other checks take their unregistered paths. getRegistrationName, isExpired
 * and verifyIPAddr each call isRegistered first, and each wraps any exception in one whose message
 * is the invalid-license text that init loads.
 */
package com.zalberio.util;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This class contains MapXtreme Java registration routines.
 */
public class MapXtremeJavaKey
{
	private String m_registrationName = null;
	private String m_ipAddr = null;
	/**
	 * Byte table parsed in init; isRegistered needs its length to match the name length, and each
	 * byte XOR its index must rebuild the name's bytes.
	 */
	private byte[] m_bogusName = null;
	/**
	 * Set to the last parsed table index plus 3; isRegistered compares the name length plus 5
	 * against this plus 3.
	 */
	private int m_len = 0;
	/**
	 * XOR mask applied to each m_ipName byte in verifyIPAddr; it starts as the character value of
	 * 'B' and is reset to 0 when init fails.
	 */
	private int m_magic = 'B';
	private long m_registrationNumber;
	private byte[] m_ipName = null;
	/**
	 * These static fields are shared by every instance, and each init call overwrites them.
	 */
	private static ResourceBundle m_rb;
	private static String m_invalidLicenseString;
	private static String m_evalVersionString;
	private static String m_regNumberString;
	private static String m_regToString;
	private static String m_encString = "Cp1252";

	/**
	 * Creates a MapXtremeJavaKey object.
	 */
	public MapXtremeJavaKey()
	{
		try
		{
			init();
		}
		catch (Exception e)
		{
			// A null name makes isRegistered return false, so every later check treats this key as
			// unregistered.
			m_bogusName = null;
			m_len = 0;
			m_magic = 0;
			m_registrationNumber = 0;
			m_ipName = null;
			m_ipAddr = null;
			m_registrationName = null;
		}
	}

	private void init()
		throws Exception
	{
		try
		{
			m_rb = ResourceBundle.getBundle(StringEncryptionUtil.simpleDecryptString(
				"bmj-k^ogkem+trfk,J`nUspblcG`t^JcvRrohldr"));
			m_invalidLicenseString = m_rb.getString(
				StringEncryptionUtil.simpleDecryptString("hls`jfc]ihabmqb"));
			m_evalVersionString = m_rb.getString(
				StringEncryptionUtil.simpleDecryptString("dt^ks^sglm]sdpphmk"));
			m_regToString = m_rb.getString(
				StringEncryptionUtil.simpleDecryptString("qcdhqqdpbc]qn"));
			m_regNumberString = m_rb.getString(
				StringEncryptionUtil.simpleDecryptString("qcd^lrl"));

			Properties keyEntry = new Properties();
			//open up license file
			InputStream istr = FileUtilities.getFileAsStream(StringEncryptionUtil
			.simpleDecryptString("l_mwrodkbi_s`,hdw"));
    			
			// Properties.load throws on a null stream, so a missing file ends up in the catch
			// below.
			keyEntry.load(istr);
			istr.close();

			m_registrationName = keyEntry.getProperty(
				StringEncryptionUtil.simpleDecryptString("bmj-k^ogkem+l_mwrodkbi_s`,odefrro`rfnlk`kb"));
			// Drops the first character and the last two, so a 10-character value leaves the 7
			// characters at indices 1 to 7.
			m_registrationName =
				m_registrationName.substring(1, m_registrationName.length()-2);

			m_ipAddr = keyEntry.getProperty(
				StringEncryptionUtil.simpleDecryptString("bmj-k^ogkem+l_mwrodkbi_s`,fo_acp"));
			if (m_ipAddr.equals(StringEncryptionUtil.simpleDecryptString("msik")))
			{
				m_ipAddr = null;
			}

			m_registrationNumber = Long.parseLong(
				keyEntry.getProperty(StringEncryptionUtil.simpleDecryptString(
				"bmj-k^ogkem+l_mwrodkbi_s`,odefrro`rfnlktk_dp")));

			// Sizes the table to the name's encoded byte count; a table with more entries than
			// that overflows the array and is reported as an invalid license.
			m_bogusName = m_registrationName.getBytes(m_encString);

			String bogusName = keyEntry.getProperty(
				StringEncryptionUtil.simpleDecryptString("bmj-k^ogkem+l_mwrodkbi_s`,chcic/"));

			// Skips '{' and one more character, then reads comma-separated signed bytes, the last
			// ending two characters before the end: "{ 1,2,3 }" yields 1, 2, 3 and leaves idx at
			// 2.
			int begin = bogusName.indexOf('{')+2;
			int end   = 0;
			int idx   = 0;
			while (begin < bogusName.length())
			{
				end = bogusName.indexOf(',', begin);

				String tmp;
				if (end == -1)
				{
					tmp = bogusName.substring(begin, bogusName.length()-2);
					m_bogusName[idx] = Byte.valueOf(tmp).byteValue();

					break;
				}
				tmp = bogusName.substring(begin, end);
				m_bogusName[idx] = Byte.parseByte(tmp);

				begin = end+1;
				idx++;
			}

			m_len = idx+3;

			// Reads at most four values and stops early at the last one.
			m_ipName = new byte[4];
			String ipName = keyEntry.getProperty(
				StringEncryptionUtil.simpleDecryptString("bmj-k^ogkem+l_mwrodkbi_s`,chcic0"));
			begin = ipName.indexOf('{')+2;
			for (idx = 0; idx < 4; idx++)
			{
				end = ipName.indexOf(',', begin);

				String tmp;
				if (end == -1)
				{
					tmp = ipName.substring(begin, ipName.length()-2);
					m_ipName[idx] = Byte.parseByte(tmp);

					break;
				}
				tmp = ipName.substring(begin, end);
				m_ipName[idx] = Byte.parseByte(tmp);

				begin = end+1;
			}
		}
		catch (Exception e)
		{
			throw new Exception(m_invalidLicenseString);
		}
	}

	/**
	 * return a string containing the company or individual's name to
	 * whom the product is licensed to.  if the product is not licensed,
	 * the evaluation version text will be returned.  If the license information
	 * has been tampered with, the invalid license text is returned.
	 */
	public String getRegistrationName()
		throws Exception
	{
		try
		{
			if (!isRegistered())
			{
				return m_evalVersionString;
			}

			// The check succeeds only when the table, XORed with each index, rebuilds the name;
			// new String uses the platform default charset.
			byte[] nameBytes = m_registrationName.getBytes(m_encString);
			if (m_registrationName.length() != m_bogusName.length)
			{
				return m_invalidLicenseString;
			}
			for (int i = 0; i < m_registrationName.length(); i++)
			{
				nameBytes[i] = (byte)(m_bogusName[i] ^ (byte)i);
			}

			if (!m_registrationName.equals(new String(nameBytes)))
			{
				return m_invalidLicenseString;
			}
			return m_regToString+"\""+m_registrationName+"\""+" "+m_regNumberString+
				m_registrationNumber+".";
		}
		catch (Exception e)
		{
			throw new Exception(m_invalidLicenseString);
		}
	}

	/**
	 * return <code>true</code> if product is licensed. Else return
	 * <code>false</code>.
	 */
	public boolean isRegistered()
	{
		if (m_registrationName == null)
		{
			return false;
		}

		// Both sides equal when the name length plus 2 equals m_len, meaning a 7-character name
		// needs a table whose last index is 6, giving 7+5 = 9+3.
		int len = m_registrationName.length();
		int orglen = m_len;

		len = len + 5;
		orglen = orglen + 3;

		// A name equal to this stored value counts as unregistered, even if it is consistent.
		if ((len == orglen) && (m_registrationName.equals(StringEncryptionUtil.simpleDecryptString("Dt^ks^sglm"))))
		{
			return false;
		}
		if (len == orglen)
		{
			try
			{
				byte[] nameBytes = m_registrationName.getBytes(m_encString);
				if (m_registrationName.length() != m_bogusName.length)
				{
					return false;
				}
				for (int i = 0; i < m_registrationName.length(); i++)
				{
					nameBytes[i] = (byte)(m_bogusName[i] ^ (byte)i);
				}

				String nameString = new String(nameBytes);
				if (!m_registrationName.equals(nameString))
				{
					return false;
				}
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		return false;
	}

	/**
	 * return <code>true</code> if the license of this product is
	 * expired; otherwise, return <code>false</code>.
	 */
	public boolean isExpired()
		throws Exception
	{
		try
		{
			if (!isRegistered())
			{
				// For unregistered keys the number is read as an expiry time in seconds, expired
				// once it has passed or when it lies more than 30 days (2,592,000 seconds) ahead;
				// registered keys never expire here.
				if ((m_registrationNumber < System.currentTimeMillis()/1000) ||
					(m_registrationNumber - 30*24*60*60 > System.currentTimeMillis()/1000))
				{
					return true;
				}
			}
			return false;
		}
		catch (Exception e)
		{
			throw new Exception(m_invalidLicenseString);
		}
	}

	/**
	 * verify if the IP address matches to the IP address generated
	 * from key file.  If yes return <code>true</code>; otherwise,
	 * return <code>false</code>.
	 */
	public boolean verifyIPAddr()
		throws Exception
	{
		try
		{
			if (!isRegistered())
			{
				return false;
			}

			byte[] ip = new byte[4];
			String ipStr = new String();
			for (int i = 0; i < 4; i++)
			{
				// Each byte XOR the mask gives either an octet or the '*' wildcard; negative
				// results get 256 added, so -64 becomes 192.
				if ((((byte)(m_ipName[i] ^ m_magic)) & 0xFF) == (byte)'*')
				{
					ipStr = ipStr + "*";
				}
				else
				{
					int tmp = (m_ipName[i]^m_magic) < 0 ? (256+(m_ipName[i]^m_magic)) : (m_ipName[i]^m_magic);
					ipStr = ipStr + (new Integer(tmp).toString());
				}
				if (i != 3)
				{
					ipStr = ipStr+".";
				}
			}

			// A full address must equal the local host address.
			if (!ipStr.endsWith("*"))
			{
				InetAddress intAddr = InetAddress.getByName(ipStr);
				return intAddr.equals(InetAddress.getLocalHost());
			}
			else
			{
				// With a wildcard, the local host's text up to its last dot must end with the
				// pattern's text before the final ".*".
				InetAddress localAddr = InetAddress.getLocalHost();

				if (localAddr.toString().substring(0,localAddr.toString().lastIndexOf("."))
					.endsWith((ipStr.substring(0, ((ipStr.toString()).lastIndexOf("*")-1)))))
				{
					return true;
				}
				return false;
			}
		}
		catch (Exception e)
		{
			throw new Exception(m_invalidLicenseString);
		}
	}
}
