package com.zalberio.util;

import com.zalberio.mapj.MXJLog;
import com.zalberio.xmlprot.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class FileUtilities {
	
	// On windows based systems we need to handle 
	// the fact that network drives are often
	// given directory names starting with "\\"
	private static final String NETWORK_DRIVE_IDENTIFIER = "\\\\"; 
	private static final String ERROR_MSG_RELATIVEPATH = "path cannot be made relative to ";
	private static final String ERROR_REMAININGMSG_RELATIVEPATH = ", so absolute path will be used";
	private static final String FILE_NAME = "addlayerwizard";
	private static final String FILE_EXTENSION = ".properties";
	
	public static final String RESOURCES_CONFIG_FILE = "resources-config.xml";

	/**
	 *
	 * Finds an absolute File, by testing relative references against a classpath.
	 * <P>This method is generally used for finding files within web apps, since only the
	 * path relative to the web app is known. This method tests the base and the given path
	 * (to produce the given relative path) against each path in the classpath, attempting to
	 * find the file.
	 * <P>
	 * Localised files are not assumed. For examples of how to use directory, name and ext parameters,
	 * refer to findRootFile.
	 * @param path the classpath to test against
	 * @param directory the directory, or null if empty
	 * @param name the file name, or null if empty
	 * @return a File object, or null if the file can't be found, or when both directory and name are null
	 */
	 public static File FindRelativeFile(String path, String directory, String name)
	 {
		String relativePath = null;
		
	 	// Joins whichever of directory and name are given, adding a missing separator. With "/" as
	 	// separator, "maps" and "w.tab" give "maps/w.tab".
	 	if (directory != null && name != null)
	 	{
	 	  // Ensure that the directory is terminated correctly
		  if (directory.lastIndexOf(File.separator) != directory.length() - 1)
		  {
		  	directory = directory.concat(File.separator);
		  }			
		  relativePath = directory.concat(name);
	 	}				
		else if (name != null)
		{
			relativePath = name;
		}
		else if (directory != null)
		{
			relativePath = directory;
		}		

		if (relativePath == null)
		{
//			 can't continue if directory and name are both null
			return null;
		}

		// If the name starts with a path separator, remove it
		// or we'll go looking in the root directory.
		if (relativePath.indexOf(File.separator) == 0) 
		{
			// Only one leading separator is removed, so the path is joined under each classpath
			// entry instead of the file system root.
			relativePath = relativePath.substring(1, relativePath.length());
		}

		// Create a list of absolute path references, which
		// we can test to get the absolute path.
		List classPathList  = tokenizePath(path);
			
		String classPathItem;
		File f;

		// Entries are tried in classpath order and the first existing file wins. A jar entry
		// yields a path inside the jar name, which never exists as a file.
		for (int i = 0; i < classPathList.size(); i++)
		{
			classPathItem = (String)classPathList.get(i);
			// Ensure the path separator is added between the classpath 
			// and the relative path
			if (classPathItem.lastIndexOf(File.separator) != classPathItem.length() - 1)
			{
			  classPathItem = classPathItem.concat(File.separator); 
			}
			f = new File(classPathItem + relativePath);
			if (f.exists())
			{
				return f;
			}
		}
		return null;
	}

	/**
	 * Finds a particular path element, based on the multi-part path's tail (or end-bit). This
	 * is useful when finding a jar that is on the classpath (since the only knowledge usually
	 * available, or of use, is the jar's file name)
	 * @param path the multi-part path in the classpath
	 * @param namePart the part of the path to be found - can be a file extension, partial file name, or any string section
	 * @return a File object, or null if not found
	 */
	public static File findElementOfPath(String path, String namePart)
	{
		if (path == null || namePart == null)
		{
			return null;
		}

		// Create a list of absolute path references, which
		// we can test to get the absolute path.
		List paths  = tokenizePath(path);
		String p;

		for (int i = 0; i < paths.size(); i++)
		{
			p = (String)paths.get(i);

			// This is a case-insensitive suffix test: ".JAR" matches "lib/util.jar". The first
			// match is returned without checking that it exists.
			if (p.toLowerCase().endsWith(namePart.toLowerCase()))
			{
				return new File(p); //return the first matching element
			}
		}
		return null;
	}

	/**
	 * Finds a particular element, based on the name part (or end-bit). This
	 * is useful when finding a jar that is on the classpath (since the only knowledge usually
	 * available, or of use, is the jar's file name, or the class name to be found)
	 * @param classNameOrNamePart the part of the path to be found - can be a file extension, partial file name, or any string section
	 * @return a File object, or null if not found
	 */
	public static File findElementOfClassPath(String classNameOrNamePart)
	{
		return findElementOfPath(System.getProperty("java.class.path"), classNameOrNamePart); 
	}
		
	/**
	 * Provides access to the location of this file in the classpath.
	 * 	
	 * @return the location of this file in the classpath - the file separator is removed from the end of the dir name
	 */
	public static String findRootDirectory()
	{
		Locale    locale = Locale.getDefault();
		String    language = locale.getLanguage();
		String    country = locale.getCountry();
		// Falls back from language and country, to language alone, to the plain name:
		// addlayerwizard_en_US.properties, then addlayerwizard_en.properties, then
		// addlayerwizard.properties.
		String localized = FILE_NAME + "_" + language + "_" + country + FILE_EXTENSION;

		String rootDir = null;
		File rootFile = FindRelativeFile(System.getProperty("java.class.path"), null, localized);

		if (rootFile == null)
		{
			localized = FILE_NAME + "_" + language + FILE_EXTENSION;
			rootFile  = FindRelativeFile(System.getProperty("java.class.path"), null, localized);
		}
		if (rootFile == null)
		{
			rootFile = FindRelativeFile(System.getProperty("java.class.path"), null, FILE_NAME + FILE_EXTENSION);
		}

		if (rootFile != null)
		{		
			// getParent has no trailing separator. The result is null when no candidate exists on
			// the classpath.
			rootDir  = rootFile.getParent();
		}
		
		return rootDir;
	}


/**
 * Returns a <code>File</code> whose parent directory is the root
 * directory. If the <code>File</code> cannot be found, this method
 * returns <code>null</code>.
 * 
 * @param pathRelativeToRootDir the path relative to the root 
 *    directory
 * 
 * @return the requested <code>File</code> or <code>null</code> 
 *    if the <code>File</code> cannot be found
 * 		  
 */	
	public static File findRootFile(String pathRelativeToRootDir)
	{
		File result = null;

		String rootDir = findRootDirectory();
		
		if (rootDir != null)
		{
			// The File is not checked for existence. Null is returned only when no root directory
			// was found.
			result = new File(rootDir, pathRelativeToRootDir);
		}
		return result;
	}


	public static InputStream getFileAsStream(String fileName)
	{
		// The leading slash resolves the name from the classpath root rather than this class's
		// package.
		return FileUtilities.class.getResourceAsStream("/" + fileName);
	}
	public static URL getFileAsURL(String fileName)
	{
		return FileUtilities.class.getResource("/" + fileName);
	}
	
	
	/**
	 * Reads the resources-config.xml file to determine if there are multipe servers configured. 
	 * If so, it uses the first server listed that it is able to successfully connect to.
	 * 
	 * @return The URL of the first server listed in the resources-config.xml file that is successfully accessable
	 */
	public static String getNamedResourcesProviderURL()
	{
		String providerURL = null;		
		InputStream is = FileUtilities.getFileAsStream(RESOURCES_CONFIG_FILE);

		if(is != null)
		{
			try
			{
				SAXBuilder parser = XMLUtils.createSAXBuilder(false);
				Document doc;
				try
				{
					doc = parser.build(is);
				}
				catch(IOException e)
				{
					// Rethrown unchecked. The finally block below still closes the stream.
					throw new RuntimeException(e);
				}
				Element rootNode = doc.getRootElement();

				List children = rootNode.getChildren("ProviderURL");

				int pos = 0;
				int count = children.size();
				
				// Stops at the first accepted URL. Every entry but the last must answer a test
				// request; the last is taken untested as the fallback, so a single entry is never
				// tested.
				while(pos < count && providerURL == null)
				{
					Element child = (Element)children.get(pos);
					String providerURLTemp = child.getText();
					// If there are more servers to search then check that this server is accessible
					if(pos < count - 1)
					{
						// only http URLs get the debug parameter on the test request
						String testURL = providerURLTemp;
						// Any URL starting with "http", https included, gets "?debug=true" for the
						// test only. The stored URL stays unchanged.
						if(testURL.startsWith("http"))
							testURL += "?debug=true"; 
						if(NetUtils.validateURL(testURL))
							providerURL = providerURLTemp;
					}
					else
					{
						providerURL = providerURLTemp;
					}
					pos++;
				}		
			}
			catch(JDOMException e)
			{
				// A malformed file is only logged, and the method then returns null.
				if(MXJLog.getLog().isErrorEnabled())
					MXJLog.getLog().error("Error reading file: " + RESOURCES_CONFIG_FILE);
			}
			finally
			{
				try
				{
					is.close();
				}
				catch(IOException e1)
				{
					// no code for catch block.
				}
			}
		}
		else
		{
			if(MXJLog.getLog().isErrorEnabled())
				MXJLog.getLog().error("Unable to locate file: " + RESOURCES_CONFIG_FILE);
		}

		return providerURL;
	}


	private static List tokenizePath(String path)
	{
		// Empty entries are dropped: with ":" as separator, "a::b" gives [a, b].
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator, false);
		List tokenList = new ArrayList();
	
		while (st.hasMoreTokens())
		{
			tokenList.add(st.nextToken());
		}
		return tokenList;
	}


	public static String getBaseFilenameFromPath(String path)
	{
	  File file = new File(path); 
	  
	  String filename = file.getName();
	  
	  // Only the last dot is cut, so "dir/map.tab.bak" gives "map.tab".
	  int i = filename.lastIndexOf('.');
	  
	  if(i==-1)
	    return filename;
	  
	  return filename.substring(0,i);
	}
	
	
  /**
   * Write out a file path relative to a baseDir
   * The relative path can be read with readRelativePath.
   * @param path The path to convert to a relative path
   * @param baseDir The dir to relate this path to.
   * @return The relative path
   * @throws Exception
   */ 
  public static String writeRelativePath(String path, String baseDir)
    throws Exception
  {
    // When the roots differ, such as different drive letters, the path is returned unchanged and a
    // warning is logged.
    File file = new File (path);
    File baseFile = new File (baseDir); 
    //if it has different Dir names at the root - return the path as it was
    if(isRootDirDifferent(file,baseFile))
        return path;

    
    return writeRelativePathIgnoringDrive(file, baseFile);
  }
  
  private static boolean isRootDirDifferent(File file, File baseFile)
                  throws Exception
  {
      // Roots are compared as File paths, and File ordering ignores case on Windows but respects
      // it elsewhere.
      boolean bRet = false;
      String strFile =  file.getPath();
      String strBaseDir = baseFile.getPath();
      
      if(getRootDirectory(strFile).compareTo(getRootDirectory(strBaseDir)) != 0)
      {
          //log message
          if(MXJLog.getLog().isWarnEnabled())
          {
              MXJLog.getLog().warn(strFile + ERROR_MSG_RELATIVEPATH+strBaseDir+ERROR_REMAININGMSG_RELATIVEPATH);
          }
          bRet = true;
          
      }
      return bRet;
  }
  
  private static File getRootDirectory(String strDir)
  {
      File dirRet = null;
      String result = null;
      int i = 0;
      
      if((i = strDir.indexOf(NETWORK_DRIVE_IDENTIFIER)) != -1)
      {
          // A network path keeps its server part: "\\srv\maps\a.tab" gives root "\\srv".
          result = strDir.substring(i,strDir.indexOf("\\",i+NETWORK_DRIVE_IDENTIFIER.length()));
      }
      else
      {
          // Otherwise the root is the text before the first separator, e.g. "C:" for
          // "C:\maps\a.tab".
          int j = strDir.indexOf(File.separator);
          result = (j == -1) ? "" : strDir.substring(0,j);
      }
      
      dirRet = new File(result);
      return dirRet;
          
  }
  
  private static String writeRelativePathIgnoringDrive(File file, File baseFile)
                  throws Exception
  {
      List filePathList = new ArrayList();
      List baseDirPathList = new ArrayList();
      
      StringBuffer fileDistance = new StringBuffer();
      boolean addSeparator = true;
      
      fillDirectoryNames (filePathList, file);
      fillDirectoryNames (baseDirPathList, baseFile);
      
      // Both lists run leaf-first, so the indexes start at the root end and move toward the leaves
      // while names match. After the first mismatch neither index moves, so each remaining base
      // level adds one "..". For example, /data/maps/a.tab against /data/work gives ../maps/a.tab.
      int fileIndex = filePathList.size() - 1;
      int baseIndex = baseDirPathList.size() - 1;

      for (int i = baseIndex; i >= 0; i--)
      {
          if ( fileIndex != -1)
          { 
          // still haven't matched up all the directories fully
            String baseDir = (String)baseDirPathList.get(baseIndex);
              
          // try and match the two paths looking for differences
            if(((String)filePathList.get(fileIndex)).trim().equals(baseDir.trim()))
              {
                // same directory, keep looking
                fileIndex--;
                baseIndex--;
              }
              else
              { 
                // there is a difference here, must add in '../'
                fileDistance.append ("..").append(File.separator);
              }
          }
          else
          { 
          // the directories have run out in the file
            fileDistance.append ("..").append(File.separator);
            // keep the trailing separator
            addSeparator = false;
          }
      }
      for (int i = fileIndex; i >= 0; i--)
      {
          fileDistance.append ((String)filePathList.get(i));
          fileDistance.append (File.separator);
      }
      
      String filePath = fileDistance.toString();
      // When the file is an ancestor of the base, e.g. /data from /data/work, the result "../"
      // keeps its trailing separator.
      if (filePath.endsWith (File.separator) && addSeparator)
      {
          filePath = filePath.substring(0,filePath.length()-1);
      }
      
      return filePath;
  }
  

  private static void fillDirectoryNames (List list, File file)
         throws Exception
  {
      // Canonical form resolves "." and ".." and symbolic links, so both paths are compared alike.
      // It may throw IOException.
      File theFile = file.getCanonicalFile();
      while (theFile != null)
      {
          list.add (theFile.getName());
          theFile = theFile.getParentFile();
      }
  }

  /**
   * Return the path in an absolute form
   * given an absolute path - nothing is done 
   * given a relative path, the path is interpreted as relative to the base dir
   * @param relativePath  The path to read - this is an absolute path, or a path relative to the base dir
   * @param sameBaseDir The dir to relate this path to.
   * @return the absolute path
   * @throws IOException
   */
  public static String readRelativePath(String relativePath, String sameBaseDir)
          throws IOException
  {
    String newPath = null;
    File   file    = new File (relativePath); //note input relativePath may not actually be relative
    
    // An absolute path, or a null base, is returned as given. Otherwise the path is canonicalized
    // against the base, so "../maps/a.tab" with "/data/work" gives "/data/maps/a.tab".
    if (file.isAbsolute() || sameBaseDir == null)
    {
      newPath = relativePath;
    }
    else
    { 
      // we have a relative path
      file = new File (sameBaseDir, relativePath);
      newPath = file.getCanonicalPath();
    }

    return newPath;
  }

}
