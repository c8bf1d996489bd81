package com.zalberio.util;

/**
 * This class is intended for internal use. 
 * 
 *  This class is a factory for creating a <i>MIPrjFile</i> object, which allows for full access
 *  to the Geographic and Projected Coordinate Systems (including projections) supported
 * by <i>MapXtreme Java</i>.
 */
public final class MIPrjFileFactory 
{

	private static MIPrjFile m_prjFile = null;

	/**
	 * Used to create a <i>MIPrjFile</i> object for accessing all coordinate systems and projections
	 * within <i>MapXtreme Java</i>.
	 * @param synchronous This is a boolean used to indicate whether or not this routine
	 * is being called in a synchronous manner.
	 * True causes this routine to block until the <i>MIPrjFile</i>
	 * object is completely created.  False indicates that this routine does not block,
	 * but returns a reference to the same object.
	 * @return a <i>MIPrjFile</i>
	 */
	public static MIPrjFile createMIPrjFile(boolean synchronous)
	{
		// Only the first call creates and starts the object. Every later call gets the same
		// instance, which is never started again.
		if (m_prjFile == null)
		{
			m_prjFile = new com.zalberio.util.MIPrjFile();
			m_prjFile.start();
		}

		//if sync is true then
		if(synchronous)
		{
			//wait for the thread to finish
			try
			{
				// Blocks until the loading thread ends. If the wait is interrupted, the object is
				// returned anyway and may not be fully loaded.
				m_prjFile.join();
			}
			catch (InterruptedException exp)
			{;}
		}
		return m_prjFile;
	}


}
