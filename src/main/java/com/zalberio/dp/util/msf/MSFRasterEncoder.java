package com.zalberio.dp.util.msf;

import com.zalberio.dp.MIRaster;

/**
 *  Encoder interface for compressing rasters whilst writing them out. 
 */
public interface MSFRasterEncoder
{
    /**
     *  Encode a {@linkplain com.zalberio.dp.MIRaster MIRaster}.
     *  
     *  @param raster the raster to be compressed
     *  @return a decoder for the encoded raster
     */
    MSFRasterDecoder encode(MIRaster raster) throws Exception;
}
