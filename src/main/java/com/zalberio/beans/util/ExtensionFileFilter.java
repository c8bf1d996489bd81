package com.zalberio.beans.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts directories and the files whose name
 * ends with one of the given extensions (compared without case).
 */
public class ExtensionFileFilter extends FileFilter
{
  /** extensions, lower case, each with its leading dot */
  private String[] m_extensions;
  /** description shown by the file chooser */
  private String m_description;

  /**
   * Constructor.
   * @param extensions the extensions, with or without the leading dot.
   * @param description the description shown in the chooser.
   */
  public ExtensionFileFilter(String[] extensions, String description)
  {
    // A null array gives no extensions, so only directories are accepted.
    m_extensions = new String[extensions == null ? 0 : extensions.length];
    for (int i = 0; i < m_extensions.length; i++)
    {
      String ext = extensions[i].toLowerCase();
      m_extensions[i] = ext.startsWith(".") ? ext : "." + ext;
    }
    m_description = description;
  }

  /**
   * Accepts directories and the files with one of the extensions.
   * @param f the file.
   * @return true when the chooser should show the file.
   */
  public boolean accept(File f)
  {
    if (f == null)
      return false;
    if (f.isDirectory())
      return true;
    String name = f.getName().toLowerCase();
    for (int i = 0; i < m_extensions.length; i++)
    {
      // Matching is on the dotted ending, so "tab" matches "a.tab" but not "atab", and ".tar.gz"
      // style endings work too.
      if (name.endsWith(m_extensions[i]))
        return true;
    }
    return false;
  }

  /**
   * Returns the description.
   * @return the description.
   */
  public String getDescription()
  {
    return m_description;
  }
}
