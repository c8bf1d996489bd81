/*
 * FileListPanel variant that stores the chosen files as ShapeFileParams. Each holds only the
 * file's path, leaving every other setting at its default.
 */
package com.zalberio.beans.addlayer;

import java.io.File;

import javax.swing.DefaultListModel;

/**
 * Panel displaying a list of shape files.
 */
public class ShapeFileListPanel
	extends FileListPanel
{
	/**
	 * Constructor.
	 */
	public ShapeFileListPanel(String btnLabel, String fileLabel,
	                          String fileDialogTitle,
	                          String fileFilterItemName,
	                          String [] fileFilterItemExtensions,
	                          String fileType, DefaultListModel model)
	{
		super(btnLabel, fileLabel, fileDialogTitle,
		      fileFilterItemName, fileFilterItemExtensions,
		      fileType, model);
	}

	protected void setObjectArrayFromFiles(File [] files)
	{
		// Replaces m_files with one entry per file, in the same order. An empty array yields an
		// empty m_files.
		m_files = new ShapeFileParams [files.length];
		for (int i = 0; i < files.length; i++)
		{
			m_files[i] = new ShapeFileParams(files[i].getPath());
		}
	}
}
