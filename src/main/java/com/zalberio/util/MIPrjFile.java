package com.zalberio.util;

import com.zalberio.coordsys.CoordSys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * This class is intended for internal use.
 * 
 * This class is used to parse a file of projections and to allow for access to their descriptions and
 * names.  The projections file should be a simple text file which contains one
 * projection per line, in the <i>PRJ</i> format.
 */
public class MIPrjFile extends Thread
{
	/**
	 * The file is looked up by this name; when it is absent, the built-in lines below are parsed
	 * instead.
	 */
	private final static String    PROJECTIONS_FILE = "micsys.txt";
	private final static String    CATEGORY_PREFIX  = "---";

	/**
	 * Same line format as the file, so one parser handles both sources.
	 */
	private final static String    INTERNAL_PRJ_LINES =
"\"--- Longitude / Latitude ---\", 0, 0, 0, 0., 0., 0., 0., 0., 0., 0., 0.\n"+
"\"Longitude / Latitude\\pMAPINFO:coordsys1\", 1, 0\n"+
"\"Longitude / Latitude (NAD 27 for Continental US)\\pEPSG:4267\", 1, 62\n"+
"\"Longitude / Latitude (NAD 83)\\pEPSG:4269\", 1, 74\n"+
"\"Longitude / Latitude (WGS 84)\\pEPSG:4326\", 1, 104\n";



	/**
	 * Keyed by the full MapBasic string. For duplicates, the first system read is kept.
	 */
	Hashtable     m_prjCoordSystems; 	// <String, MIPrjCoordSys>
	/**
	 * Parallel to m_projectionModels: entry i of one belongs with entry i of the other.
	 */
	Vector		  m_categories;			//   list of categories
	Vector 		  m_projectionModels;	// one default list model of MIPrjCoordSystems for each category

/**
 * Constructs a <i>MIPrjFile</i>.
 */

	protected MIPrjFile()
	{

		m_prjCoordSystems	= new Hashtable();
		m_categories		= new Vector();
		m_projectionModels	= new Vector();

         // Parsing runs in the background, and the collections fill while run() is still going.
         setPriority( MIN_PRIORITY );
	}

	public void run()
	{
		BufferedReader prjStream = null;
		InputStream isProjections = FileUtilities.getFileAsStream( PROJECTIONS_FILE );

		try
		{
			String nextLine;

			if( isProjections != null )
			{
				prjStream = new BufferedReader(new InputStreamReader(isProjections));
			}
			else
			{
    			System.out.println( "Unable to locate file:  " + PROJECTIONS_FILE );

				prjStream = new BufferedReader(
					new StringReader( INTERNAL_PRJ_LINES ));
			}


            // Systems read before the first category line are filed under the empty category "".
            String strCurrentCategory = "";
			int lineCount = 0;
			DefaultListModel defaultListModel = new DefaultListModel();

			while ((nextLine = prjStream.readLine()) != null)
			{

				//looking for a coord sys name in the list
				if(nextLine.indexOf("\"")!=-1)
				{
					//see if it is a category prompt
					int categoryPos = nextLine.indexOf(CATEGORY_PREFIX);

					// Any quoted line containing "---" is a category header. The name is the text
					// between the first and last "---", trimmed, so "\"--- Longitude / Latitude
					// ---\", ..." gives "Longitude / Latitude".
					if( categoryPos != -1 )
					{
						// The previous category is stored only if it collected at least one
						// system. Empty categories never appear in m_categories.
						if(lineCount>0 && defaultListModel.size()>0 )
					{
						m_categories.add(strCurrentCategory);
						m_projectionModels.add(defaultListModel);
						defaultListModel = new DefaultListModel();
					}
						int begin = 		categoryPos+ CATEGORY_PREFIX.length();
						strCurrentCategory = nextLine.substring(begin, nextLine.lastIndexOf(CATEGORY_PREFIX)).trim();
					}
					else
					{
						// A line that fails to parse is dropped silently and appears in no list
						// and not in the table.
						try
						{
							//create a coord sys from it
							MIPrjCoordSys sys = new MIPrjCoordSys(nextLine, strCurrentCategory);

							// Added to the category list even when its MapBasic string duplicates
							// an earlier one; only the table removes duplicates.
							defaultListModel.addElement(sys);

							String mapBasic = sys.createMapBasicString();
							//there can be duplicate coord systems in this list and therefor
							//duplicate mapBasic strings.  These strings are used as indexes
							//into the hashtable so make sure that there are no duplicates as
							//those entries are discarded.
							if(m_prjCoordSystems.get(mapBasic)==null)
								{
								 	m_prjCoordSystems.put(mapBasic,sys);
								}
						}
						catch(Exception exp1){;}
					}
				}


				// Counts every line read, including lines without a quote.
				lineCount++;
			} //end of while ((nextLine = prjStream.readLine()) != null) loop

			// The last category has no following header to close it, so it is stored here.
			if(defaultListModel.size()>0)
		{
			m_categories.add(strCurrentCategory);
			m_projectionModels.add(defaultListModel);
		}

		}
		catch (IOException exp2)
		{
			exp2.printStackTrace();
		}
		finally
		{
			if (prjStream != null)
			{
				try
				{
					prjStream.close();
				}
				catch (IOException exp5)
				{;}
			}
		}
	}


	/**
	 * Used to retrieve all the possible projections <i>Categories</i> in the master file.
	 * @return A <i>Vector</i> of <i>Category </i> names.
	 */
	 public Vector getCategories()
	 {
		return m_categories;
	}

	/**
	 * Used to retreive a <i>Hashtable</i> of all the possible projections in the master file mapped to
	 * their <i>MapBasic</i> string
	 * @return A <i>Hashtable</i> of all the possible projections mapped to their <i>MapBasic</i> string representations.
	 */
	 public Hashtable getProjections()
	 {
		return m_prjCoordSystems;
	}

	/**
	 * Used to retreive a <i>DefaultListModel</i>  of all the projections in the master file which match a certain
	 * <i>Category</i>.
	 * @param index The index of the <i>Category</i> from which to pull the projection strings.
	 * @return A <i>DefaultListModel</i> filled with all the projections in the master file which match
	 * a certain <i>Category</i>.
	 */
	 public DefaultListModel getProjectionsForCategory(int index)
	 {
		// index is a position in getCategories().
		return (DefaultListModel)m_projectionModels.elementAt(index);
	}

	/**
	 * Used to determine if a <i>CoordSys</i> has a corresponding <i>MIPrjCoordSys</i>
	 * @param in coordSys The coordinate system to look up
	 * @return The corresponding <i>MIPrjCoordSys</i>
	 *  or null if there isn't one.
	 */
	 public MIPrjCoordSys getPrjCoordSys(CoordSys in)
	 {
		MIPrjCoordSys coordSys = null;

			//if this coordsys is a MIPrjCoordSys just pass it back
		if(in instanceof MIPrjCoordSys)
		{
			coordSys = (MIPrjCoordSys)in;
		}
		else
		{
			//else try to find a matching mapBasic string
			String mapBasic = MIPrjCoordSys.getPrjMapBasicString(in);

			// Null when the table has no entry under this key.
			coordSys = (MIPrjCoordSys)m_prjCoordSystems.get(mapBasic);
		}

		return coordSys;

	 }

	/**
	 * Used to extract a name string for an input <i>CoordSys</i>
	 * @param in coordSys The coordinate system from which a name needs to be extracted
	 */
	 public String getCoordSysName(CoordSys in)
	 {
		MIPrjCoordSys coordSys = getPrjCoordSys(in);
		// "Unknown" when no matching MIPrjCoordSys exists.
		return (coordSys==null) ? "Unknown" : coordSys.toString();
	}

}
