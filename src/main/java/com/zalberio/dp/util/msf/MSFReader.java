package com.zalberio.dp.util.msf;

import com.zalberio.io.BitDataInputStream;
import com.zalberio.util.ParamList;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * <code>MSFReader</code> provides a way to read a MSFFeatureSet from an InputStream.
 *
 * @see         MSFFeatureSet
 */
public final class MSFReader 
{
    /* Range of supported MSF versions */
    private static final int MINIMUM_VERSION_SUPPORTED    = 2;
    private static final int CURRENT_VERSION = 4;

    private BitDataInputStream  m_ds;
    private Inflater            m_Inflater;
    private boolean             m_bZip  ;
    private int 				m_versionBeingRead       ;
 
    /**
     * Construct a MSFReader from an InputStream.  MSFReader must be given an
     * InputStream so it will only read as much as is needed.  To read multiple MSF
     * FeatureSets out of the same InputStream, call this method for each
     * FeatureSet.
     * @param in_is the InputStream to read the MSFFeatureSet from
     */
    public MSFReader(InputStream in_is)
    	throws IOException, Exception
    {
    	// The header is a UTF string read from the caller's stream before any inflater is
    	// attached, so it is never compressed even when the body is.
    	DataInputStream dis = new DataInputStream( in_is );
    	String paramString = dis.readUTF();
    	ParamList paramList = new ParamList(paramString);
		m_versionBeingRead = paramList.getInt("msf");
    	
		// Versions 2 through 4 inclusive are accepted; any other value fails here before the body
		// is read.
		if( m_versionBeingRead < getMinimumVersionSupported() || m_versionBeingRead > getCurrentVersion() )
			throw new Exception( "Unsupported Version!" );

    	// Compression is assumed when the header has no ZipCompression entry.
    	m_bZip = paramList.getBoolean("ZipCompression", true);
    	
		if( m_bZip )
		{
			// This Inflater is also passed to MSFFeatureSet, so the feature set works with the
			// inflater that feeds its stream.
			m_Inflater = new Inflater( false );
			m_ds = new BitDataInputStream(
				new InflaterInputStream( in_is, m_Inflater ) );
		}
		else
		{
			m_Inflater  = null;
			m_ds = new BitDataInputStream( in_is );
		}
    }
	
	public static int getCurrentVersion()
	{
		return CURRENT_VERSION;
	}

	public static int getMinimumVersionSupported()
	{
		return MINIMUM_VERSION_SUPPORTED;
	}
 
    /**
     * Get the MSFFeatureSet from the MSFReader's InputStream.
     * @returns the MSFFeatureSet if it could be read in.
     */
    public MSFFeatureSet getFeatureSet()
        throws Exception
    {
        MSFFeatureSet fs = new MSFFeatureSet( m_ds, m_Inflater, m_versionBeingRead );
        // The stream is handed over and cleared, so the reader yields one feature set; a second
        // call passes a null stream.
        m_ds  = null;
        return fs;
    }
 
    /**
     * Dispose of the reader.  Currently does nothing.
     */
    public void dispose()
    {
    }
}
