package com.zalberio.beans.util;

import java.awt.Component;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Utility methods for dealing with file choosers
 */
public final class FileChooserUtil
{
  private static final ResourceBundle m_rb =
      ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
  
  private static final String CANT_OPEN =
      m_rb.getString("Cant_Open");
  private static final String EXISTS_TITLE =
      m_rb.getString("File_Exists");
  private static final String EXISTS_MSG =
      m_rb.getString("file_already_exists");
  

  /**
   * Choose a file (supplied vector of possible extensions) for the "Open" operation.
   * If a file is chosen, its path is returned.
   * If no file is chosen, the invocation returns null.
   * @param c control (JFrame, say) over which the method is called
   * @param filechooser file chooser for this util to use
   * @param strDefaultDirectory the directory to start in
   * @param strTitle title for the file chooser
   * @param strBadExtMsg message to post if user chooses file with bad extension
   * @param extFilter an extension file filter
   * @param astrValidExt array of valid file extensions (no period required)
   */
  public static String getFileToOpenFromUser(
          Component c, JFileChooser filechooser, String strDefaultDirectory, String strTitle,
          String strBadExtMsg, ExtensionFileFilter extFilter,
          String[] astrValidExt)
  {
      if (filechooser == null)
      {
          if (strDefaultDirectory == null)
              filechooser = new JFileChooser();
          else
              filechooser = new JFileChooser(new File(strDefaultDirectory));
      }
      else if (strDefaultDirectory != null)
          filechooser.setCurrentDirectory(new File(strDefaultDirectory));

      filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      filechooser.setDialogTitle(strTitle);
      filechooser.setFileFilter(extFilter);
    
      int iAnswer = filechooser.showOpenDialog(c);
      File file = filechooser.getSelectedFile();
      // Cancelling or closing the dialog returns null with no message.
      if (file == null || iAnswer != JFileChooser.APPROVE_OPTION)
      {
          return null;
      }
      else
      {
          String strPath = file.getPath();
          String strFile = file.getName();
          // check if extension matches one of the given extensions
          String ext = strFile.substring(Math.max(strFile.length() - 4, 0)).toLowerCase();
          int iNumExts = astrValidExt.length;
          String[] toolExt = new String[iNumExts];
          boolean b = false;
          for (int i = 0; i < iNumExts; i++)
          {
            toolExt[i] = astrValidExt[i].toLowerCase();
            // Valid extensions may be given with or without a leading dot; both compare the same.
            if (!toolExt[i].startsWith("."))
                toolExt[i] = new String(".").concat(toolExt[i]);
            if (ext.equals(toolExt[i]))
                return strPath;
          }
          JOptionPane.showMessageDialog(filechooser, strBadExtMsg, CANT_OPEN,
                                        JOptionPane.WARNING_MESSAGE);
          return null;
      }
  }

  /**
   * Choose a file for the "Save As" operation.
   * If no file is chosen, the invocation returns null.
   * @param c control (JFrame, say) over which the method is called
   * @param filechooser file chooser for this util to use
   * @param strDefaultDirectory the directory to start in
   * @param strTitle title for the file chooser
   * @param extFilter an extension file filter
   * @param strDefaultExt default file extension (no period required)
   */
  public static String getFileToSaveFromUser(
      Component c, JFileChooser filechooser, String strDefaultDirectory, 
      String strTitle, ExtensionFileFilter extFilter,
      String strDefaultExt)
  {
    if (filechooser == null)
    {
        if (strDefaultDirectory == null)
            filechooser = new JFileChooser();
        else
            filechooser = new JFileChooser(new File(strDefaultDirectory));
    }
    else if (strDefaultDirectory != null)
        filechooser.setCurrentDirectory(new File(strDefaultDirectory));

    filechooser.setFileSelectionMode(JFileChooser. FILES_ONLY);
    filechooser.setDialogTitle(strTitle);
    filechooser.setFileFilter(extFilter);
    
    // The default extension is appended to the chosen path unless the
    // file name already ends with it.
    int iAnswer = JFileChooser.CANCEL_OPTION;
    boolean bDoSave = false;
    while (!bDoSave)
    {
        iAnswer = filechooser.showSaveDialog(c);
        File file = filechooser.getSelectedFile();

        if (file == null || iAnswer != JFileChooser.APPROVE_OPTION)
            return null;

        String strPath = file.getPath();

        // check the file extension
        String strFile = file.getName();
        // As in the open method, only a four-character ending such as ".tab" is recognised; any
        // other name gets the default extension appended.
        String ext = strFile.substring(Math.max(strFile.length() - 4, 0)).toLowerCase();
        String toolExt = strDefaultExt.toLowerCase();
        if (!toolExt.startsWith("."))
            toolExt = new String(".").concat(toolExt);
        if (!ext.equals(toolExt))
            strPath = strPath.concat(toolExt);

          // The loop repeats only when the user declines to overwrite an existing file, and shows
          // the save dialog again.
          bDoSave = true;

          // If file already exists, post a confirm dialog
          if ((new File(strPath)).exists() &&
              JOptionPane.showConfirmDialog(c, EXISTS_MSG, EXISTS_TITLE,
                          JOptionPane.YES_NO_OPTION,
                          JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
            bDoSave = false;

        if (bDoSave)
            return strPath;
    }

    return null;
  }
  
  /**
   * Returns the input file name with the <code>strDefaultExt</code> extension.
   *
   * @param strFile        The file name to get an extension for.
   * @param strDefaultExt  The default extension to use.
   *
   * @return the file name with the extension.
   */
  public static String ensureFileExtension(String strFile, String strDefaultExt)
  {
      // Check to see if the strDefaultExt is provided.
      if (strFile == null || strDefaultExt == null)
          return strFile;

      // The strDefaultExt should begin with a ".
      if (!strDefaultExt.startsWith("."))
          strDefaultExt = new String(".").concat(strDefaultExt);
      
      // Any last four characters starting with a dot are replaced; "a.txt" with "tab" gives
      // "a.tab", while "a.html" gives "a.html.tab".
      int iFileLen = strFile.length();
      String ext;
      // Begin with just assuming the file name is properly formatted, and
      // that the last 4 chars in the file name is the extension (i.e. ".???")
      if (iFileLen >= 4 && strFile.substring(iFileLen - 4).startsWith("."))
          ext = strFile.substring(0, iFileLen - 4) + strDefaultExt;
      else
          ext = strFile + strDefaultExt;

      return ext;
  }
}
