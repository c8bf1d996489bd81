package com.zalberio.mapdefcontainer;

import com.zalberio.xmlprot.MIMEToJava;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A MapDefContainer holding map definitions as files in a directory. The name of a map
 * definition is its file name within the directory, e.g. "world.mdf".
 */
public class FileMapDefContainer extends MapDefContainerImpl
{
   /**
    * The encoding pseudo-attribute of an XML declaration at the start of a document.
    */
   private static final Pattern DECLARED_ENCODING = Pattern.compile(
      "^(\\s*<\\?xml[^>]*?encoding\\s*=\\s*[\"'])([A-Za-z0-9._\\-]+)([\"'])" );

   private final File m_directory;

   /**
    * @param directory the directory of the map definition files; it need not exist until a map
    *        definition is saved
    * @throws IllegalArgumentException if directory is null
    */
   public FileMapDefContainer( String directory )
   {
      if ( directory == null )
         throw new IllegalArgumentException( "directory cannot be null." );
      m_directory = new File( directory );
   }

   /**
    * @return the directory of the map definition files, as given.
    */
   public String getDirectory()
   {
      return m_directory.getPath();
   }

   /**
    * Writes the map definition to the file of that name in the directory, in the container's
    * encoding. The directory is created if it does not exist.
    * @see MapDefContainer#save(String, String)
    */
   public void save( String mapName, String mapDef ) throws IOException
   {
      if ( mapDef == null )
         throw new IllegalArgumentException( "mapDef cannot be null." );
      final File file = getFile( mapName );
      // isDirectory is checked first, so mkdirs runs only when the directory is missing. mkdirs
      // also fails when a plain file already has that name.
      if ( !m_directory.isDirectory() && !m_directory.mkdirs() )
         throw new IOException( "Cannot create directory " + m_directory );
      final OutputStream out = new FileOutputStream( file );
      try
      {
         out.write( mapDef.getBytes( MIMEToJava.getJavaEncoding( getEncoding() ) ) );
      }
      finally
      {
         out.close();
      }
   }

   /**
    * Reads the file of that name in the directory. The file is decoded in the encoding its XML
    * declaration names (the container's encoding if it names none); if that differs from the
    * container's encoding, the declaration of the returned document is changed to name the
    * container's encoding, in which the caller turns it back into bytes.
    * @see MapDefContainer#load(String)
    * @throws FileNotFoundException if there is no such map definition
    */
   public String load( String mapName ) throws IOException
   {
      final File file = getFile( mapName );
      if ( !file.isFile() )
         throw new FileNotFoundException( "No map definition " + mapName + " in " + m_directory );
      final byte[] bytes = readAll( file );

      // The declaration is ASCII in every encoding an XML declaration can be read in here.
      final String head = new String( bytes, 0, Math.min( bytes.length, 200 ), "ISO-8859-1" );
      final Matcher m = DECLARED_ENCODING.matcher( head );
      final String encoding = m.find() ? m.group( 2 ) : getEncoding();
      String doc = new String( bytes, MIMEToJava.getJavaEncoding( encoding ) );
      // The comparison is on the mapped Java names, so two declared names that map to the same
      // Java encoding leave the document unchanged.
      if ( !MIMEToJava.getJavaEncoding( encoding ).equals( MIMEToJava.getJavaEncoding( getEncoding() ) ) )
      {
         // The match runs again on the decoded text because its offsets can differ from byte
         // offsets in multi-byte encodings. Only the name between the quotes is replaced. If the
         // container's encoding is UTF-8 and the file declares ISO-8859-1, the result declares
         // UTF-8.
         final Matcher dm = DECLARED_ENCODING.matcher( doc );
         if ( dm.find() )
            doc = dm.group( 1 ) + getEncoding() + dm.group( 3 ) + doc.substring( dm.end() );
      }
      return doc;
   }

   /**
    * @return true if the directory holds a file of that name.
    */
   public boolean mapExists( String mapName )
   {
      // A null name gives false here instead of the exception that getFile throws.
      return mapName != null && getFile( mapName ).isFile();
   }

   /**
    * Nothing to release.
    */
   public void dispose()
   {
   }

   /**
    * Two containers are equal when they hold the same directory.
    */
   public boolean equals( Object obj )
   {
      // Comparing absolute files makes a relative path equal to the absolute path it resolves to
      // against the working directory.
      return obj instanceof FileMapDefContainer
         && ( (FileMapDefContainer) obj ).m_directory.getAbsoluteFile().equals( m_directory.getAbsoluteFile() );
   }

   /**
    * The hash uses the same absolute file as equals, so equal containers hash alike.
    */
   public int hashCode()
   {
      return m_directory.getAbsoluteFile().hashCode();
   }

   public String toString()
   {
      return "FileMapDefContainer[" + m_directory + "]";
   }

   private File getFile( String mapName )
   {
      if ( mapName == null || mapName.length() == 0 )
         throw new IllegalArgumentException( "mapName cannot be empty." );
      // The name is used as given, so a name containing separators points into subdirectories.
      return new File( m_directory, mapName );
   }

   private static byte[] readAll( File file ) throws IOException
   {
      final InputStream in = new FileInputStream( file );
      try
      {
         // The buffer is presized to the file length, but the loop below still reads until end of
         // stream.
         final ByteArrayOutputStream out = new ByteArrayOutputStream( (int) file.length() );
         final byte[] buf = new byte[8192];
         int n;
         // read returns -1 at end of stream, which ends the loop. A full buffer never returns 0.
         while ( ( n = in.read( buf ) ) > 0 )
            out.write( buf, 0, n );
         return out.toByteArray();
      }
      finally
      {
         in.close();
      }
   }
}
