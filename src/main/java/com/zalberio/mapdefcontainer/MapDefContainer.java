package com.zalberio.mapdefcontainer;

/**
 * A store of map definitions, kept by name: a directory of files, a database table, a naming
 * context. MapJ saves its map definition into a container and loads it back from one
 * ({@link com.zalberio.mapj.MapJ#saveMapDefinition(MapDefContainer, String)},
 * {@link com.zalberio.mapj.MapJ#loadMapDefinition(MapDefContainer, String)}).
 * <p>
 * A map definition passes in and out as a string holding the XML document. Its XML declaration
 * names the container's encoding ({@link #getEncoding()}), the encoding the string is turned
 * into bytes with for parsing.
 */
public interface MapDefContainer
{
   /**
    * Stores a map definition under a name, replacing one stored under that name before.
    * @param mapName the name of the map definition
    * @param mapDef the map definition document
    */
   void save( String mapName, String mapDef ) throws Exception;

   /**
    * Reads the map definition stored under a name.
    * @param mapName the name of the map definition
    * @return the map definition document
    */
   String load( String mapName ) throws Exception;

   /**
    * @return true if a map definition is stored under the name.
    */
   boolean mapExists( String mapName );

   /**
    * Releases the resources of the container (connections, contexts). The container cannot be
    * used afterwards.
    */
   void dispose();

   /**
    * @return the MIME name of the encoding map definitions are written and read in.
    */
   String getEncoding();

   /**
    * @return true if map definitions are written indented, one element a line.
    */
   boolean isHumanReadable();

   /**
    * @return true if map definitions are written with their DOCTYPE.
    */
   boolean isDoctypeIncluded();
}
