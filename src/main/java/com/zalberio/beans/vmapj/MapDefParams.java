package com.zalberio.beans.vmapj;

import com.zalberio.mapdefcontainer.FileMapDefContainer;
import com.zalberio.mapdefcontainer.MapDefContainer;

import java.io.File;
import java.io.Serializable;

/**
 * This class is used as a "generic" wrapper for user to pass in parameters needed
 * for creating a map.
 */
public class MapDefParams implements Serializable, Cloneable
{
    private String          m_mapDefFile;
    private String          m_mapDefOverridePath;
    private String          m_dataHost;
    private int             m_dataPort;
    private String          m_dataServlet;
    private MapDefContainer m_container;
    private String          m_mapName;

    /**
     * Constucts a MapDefParams object with null arguments.
     * All values must be set individually.
     */
    public MapDefParams()
    {
        init(null, null, null);
    }

    /**
     * Construcs a MapDefParams object with the specified container and map def name.
     * @param container a MapDefContainer
     * @param mapDef the name of the map definition in the container
     */
    public MapDefParams(MapDefContainer container, String mapDef)
    {
        init(null, container, mapDef);
    }

    /**
     * When only a file path is given, the container is the file's parent directory and the map
     * name is the file name, for example "/maps/world.mdf" gives directory "/maps" and name
     * "world.mdf".
     */
    private void init(String mapDefFile, MapDefContainer mdc, String mapDefName)
    {
        if ((mdc == null) && (mapDefFile != null))
        {
            File f = new File(mapDefFile);
            mdc = new FileMapDefContainer(f.getParent());
            mapDefName = f.getName();
        }

        m_mapDefFile = mapDefFile;
        m_container  = mdc;
        m_mapName    = mapDefName;
        m_mapDefOverridePath = null;
        m_dataHost   = null;
        m_dataPort   = 0;
        m_dataServlet = null;
    }
        

    public Object clone()
    {
        Object ret = null;
        try
        {
            // A shallow copy, so the clone shares the same MapDefContainer instance.
            ret = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // Should not happen
        }
        return ret;
    }

    /**
     * Tests the 2 MapDefParams for equality. 
     * @param obj an object to compare
     * @return true if the target and parameter are equivalent
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof MapDefParams)
        {
            MapDefParams that = (MapDefParams) obj;
            // Only the map name and the container are compared; host, port, servlet and paths are
            // not. A null name or container throws NullPointerException, which is the state the
            // no-argument constructor leaves.
            return (this.getMapName().equals(that.getMapName())) &&
                   (this.getMapDefContainer().equals(that.getMapDefContainer()));
        }
        return false;
    }
    
      /**
       * Returns the hash code of the MapDefParams.
       */
      public int hashCode()
      {
          // Uses the same two fields as equals, keeping the two consistent; it also throws when
          // either field is null.
          return this.getMapName().hashCode() + getMapDefContainer().hashCode();
      }

    public void setMapDefContainer(MapDefContainer container)
    {
        m_container = container;
    }

    public MapDefContainer getMapDefContainer()
    {
        return m_container;
    }


    public void setMapName(String mapName)
    {
        m_mapName = mapName;
    }

    public String getMapName()
    {
        return m_mapName;
    }


}
