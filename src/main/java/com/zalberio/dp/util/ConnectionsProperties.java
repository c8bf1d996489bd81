package com.zalberio.dp.util;

import com.zalberio.util.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.DefaultListModel;

/**
 * The database connections known to the user interface, kept as one
 * properties file (connections.properties). Each connection is a
 * ConnectionDescriptor stored under the prefix "connection&lt;n&gt;.", numbered
 * from 1 without gaps, e.g. "connection1.name", "connection1.url".
 */
public class ConnectionsProperties extends Properties
{
	/** Name of the connections file. */
	public static final String FILE_NAME = "connections.properties";

	private static final String PREFIX = "connection";

	/** The file last stored to; loads read it when set. */
	private File m_file = null;

	public ConnectionsProperties()
	{
		super();
	}

	/**
	 * Replaces the connections with those of the connections file: the file
	 * last stored to, else connections.properties found on the classpath.
	 * With neither, no connections remain.
	 * @throws IOException if the file cannot be read
	 */
	public synchronized void load() throws IOException
	{
		clear();
		InputStream is = null;
		try
		{
			// A stored file that has since been deleted falls back to the classpath copy.
			if (m_file != null && m_file.exists())
				is = new FileInputStream(m_file);
			else
				is = FileUtilities.getFileAsStream(FILE_NAME);
			// A null stream is treated as no connections.
			if (is != null)
				load(is);
		}
		finally
		{
			if (is != null)
				is.close();
		}
	}

	/**
	 * Fills the list model with one ConnectionDescriptor per connection, in order.
	 */
	public synchronized void initListModel(DefaultListModel model)
	{
		model.removeAllElements();
		// Numbering stops at the first index without a name key, so a gap hides every later
		// connection.
		for (int i = 1; getProperty(prefix(i) + ConnectionDescriptor.NAME_KEY) != null; i++)
			model.addElement(new ConnectionDescriptor(this, prefix(i)));
	}

	/**
	 * Replaces the connections with the ConnectionDescriptors of the list model.
	 */
	public synchronized void updateFromListModel(DefaultListModel model)
	{
		// Clearing first drops connections removed from the model, along with entries under higher
		// numbers.
		clear();
		for (int i = 0; i < model.getSize(); i++)
		{
			// Each model element must be a Properties; its keys are copied under the prefix of its
			// one-based position.
			Properties cd = (Properties)model.getElementAt(i);
			String prefix = prefix(i + 1);
			for (java.util.Enumeration e = cd.propertyNames(); e.hasMoreElements(); )
			{
				String key = (String)e.nextElement();
				setProperty(prefix + key, cd.getProperty(key));
			}
		}
	}

	/**
	 * Writes the connections of the list model to connections.properties in
	 * the given directory; later loads read that file.
	 * @param dir the directory
	 * @param model the list of ConnectionDescriptors
	 * @throws IOException if the file cannot be written
	 */
	public synchronized void store(String dir, DefaultListModel model) throws IOException
	{
		// The in-memory properties are replaced even if the write below then fails.
		updateFromListModel(model);
		File file = new File(dir, FILE_NAME);
		OutputStream os = new FileOutputStream(file);
		try
		{
			store(os, "Database connections");
		}
		finally
		{
			os.close();
		}
		// m_file is set only after a successful write, so after a failed store, later loads still
		// read the previous file.
		m_file = file;
	}

	private static String prefix(int i)
	{
		return PREFIX + i + ".";
	}
}
