package com.zalberio.dp.util.msf;

import com.zalberio.dp.MIRaster;

/**
 *  Decoder interface for uncompressing rasters whilst reading them in. 
 *  Decoders are constructed via calls to {@linkplain 
 *  com.zalberio.dp.util.msf.MSFRasterEncoder#encode com.zalberio.dp.util.msf.MSFRasterEncoder.encode}.
 */
public interface MSFRasterDecoder
{
    /**
     *  Decode a raster into a {@linkplain com.zalberio.dp.MIRaster MIRaster}.
     *  
     *  @return the decoded raster
     */
    MIRaster decode() throws Exception;
}
