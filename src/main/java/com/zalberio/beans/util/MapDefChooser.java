package com.zalberio.beans.util;

import com.zalberio.beans.vmapj.MapDefParams;
import com.zalberio.mapdefcontainer.FileMapDefContainer;
import com.zalberio.mapdefcontainer.MapDefContainer;
import com.zalberio.util.ControlsUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** 
 * A component for choosing types of MapDefContainer
 */
public class MapDefChooser extends JDialog implements PropertyChangeListener
{

	private static final ResourceBundle m_rb =
			ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
	private static final String LOAD_CAPTION = m_rb.getString("load_title");
	private static final String SAVE_CAPTION = m_rb.getString("save_title");
	private static final String EXISTS_TITLE = m_rb.getString("mapdef_exists");
	private static final String EXISTS_MSG = m_rb.getString("mapdef_already_exists");
	private static final String GST_EXTENSION = ".gst";
	private static final String MDF_EXTENSION = ".mdf";
	
	private static final ResourceBundle m_mjmrb = 
		ResourceBundle.getBundle("com.zalberio.mjm.MJMStrings");
	private static final String GEOSET_FILE_FILTER_DESC = 
		m_mjmrb.getString("panel.mapdefs.chooser.gst_files");


	Window m_owner;
	protected String m_propsDir;
	MapDefChooserPanel m_chooserPanel;
	boolean m_bApproved = false;
	private boolean m_isRelativePath = false;

	public MapDefChooser(Dialog owner, String propsDir)
	{
		super(owner, true);
		init(owner, propsDir);
	}

	public MapDefChooser(Frame owner, String propsDir)
	{
		super(owner, true);
		init(owner, propsDir);
	}

	private void init(Window owner, String propsDir)
	{
		m_owner = owner;
		m_propsDir = propsDir;
		setName("Map Def Chooser");
	}

	/**
	 * Prompt the user for a MapDefParams for loading maps
	 * @return boolean True if the user approved a load, false if the user canceled
	 * @see #getMapDefContainer
	 * @see #getMapName
	 */
	public boolean showLoad(FileMapDefContainer mapDefContainer)
	{
		getChooserPanel().setupLoad(mapDefContainer);
		return showChooser(true);
	}

	public boolean showLoad()
	{
		return showLoad(null);
	}

	/**
	 * Prompt the user for a MapDefParams for saving mapdefs
	 * @return  True if the user approved a save, false if the user canceled
	 * @see #getMapDefContainer
	 * @see #getMapName
	 */
	public boolean showSave(String dialogTitle, FileMapDefContainer mapDefContainer)
	{
		// Loops until the chooser is cancelled, or a non-empty name is approved and either does
		// not exist or the user accepts overwriting it.
		getChooserPanel().setupSave(dialogTitle, mapDefContainer);
		boolean bDone = false;
		boolean bApproved = false;

		while (!bDone)
		{
			bDone = true; // assume no problems. If any arise, set to false.

			bApproved = showChooser(false);

			if (bApproved)
			{
				String mapName = getMapName();
				MapDefContainer mapDefContainer2 = getMapDefContainer();
				if (mapName == null || mapName.length() == 0)
				{
					bDone = false; // reshow the chooser
				} else
				{
					if (mapDefContainer2 instanceof FileMapDefContainer)
					{
						// A name without .mdf or .gst gets the extension of the current file
						// filter, for example "roads" becomes "roads.gst" under the geoset filter
						// and "roads.mdf" otherwise.
						if (!mapName.toLowerCase().endsWith(MDF_EXTENSION) && !mapName.toLowerCase().endsWith(GST_EXTENSION))
						{
							if (this.getChooserPanel().getChooserFileFilter().getDescription().equals(GEOSET_FILE_FILTER_DESC))
								mapName = mapName.concat(GST_EXTENSION);
							else
								mapName = mapName.concat(MDF_EXTENSION);
							setMapName(mapName);
						} else if (mapName.equalsIgnoreCase(MDF_EXTENSION) || mapName.equalsIgnoreCase(GST_EXTENSION))
							bDone = false;
						// The relative-path choice is recorded only for file containers, so other
						// containers keep the last value.
						if (this.getChooserPanel().isRelativePathSelected())
							this.m_isRelativePath = true;
						else
							this.m_isRelativePath = false;
					}
					// The existence check uses the name after any extension was added.
					if (mapDefContainer2.mapExists(mapName))
					{
						if (JOptionPane.showConfirmDialog(m_owner, EXISTS_MSG, EXISTS_TITLE, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
						{
							bDone = false;
						}
					}
				}
			}
		}
		return bApproved;
	}

	public boolean showSave(String dialogTitle)
	{
		return showSave(dialogTitle, null);
	}

	/**
	 * The dialog is modal, so setVisible(true) blocks until propertyChange or windowClosing hides
	 * it. m_bApproved is read only after that.
	 */
	protected boolean showChooser(boolean bLoading)
	{
		setTitle(bLoading ? LOAD_CAPTION : SAVE_CAPTION);
		ControlsUtil.centerComponentOnOwner(m_owner, this);
		setVisible(true);

		return m_bApproved;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("dismissed"))
		{
			Integer answer = (Integer)evt.getNewValue();
			// The panel signals approval with the value 1, and any other value counts as cancel.
			m_bApproved = (answer.intValue() == 1);
			setVisible(false);
		}
	}

	/**
	 * @return The MapDefParams of this MapDefChooser
	 * @see #setMapDefParams
	 */
	public MapDefParams getMapDefParams()
	{
		return getChooserPanel().getMapDefParams();
	}

	public void setMapDefParams(MapDefParams mapDefParams)
	{
		getChooserPanel().setMapDefParams(mapDefParams);
	}

	/** 
	 * Conveniance method to return the MapDefContainer returned from getMapDefParams()
	 * @return A MapDefContainer from getMapDefParams()
	 */
	public MapDefContainer getMapDefContainer()
	{
		return getChooserPanel().getMapDefContainer();
	}

	public void setMapDefContainer(MapDefContainer mapDefContainer)
	{
		getChooserPanel().setMapDefContainer(mapDefContainer);
	}

	/**
	 * Convenience method to return the map name returned from getMapDefParams()
	 * @return A map name that is one of those returned from MapDefContainer.listMaps()
	 * @see #getMapDefParams
	 */
	public String getMapName()
	{
		return getChooserPanel().getMapName();
	}

	public void setMapName(String mapName)
	{
		getChooserPanel().setMapName(mapName);
	}

	/**
	 * The panel is created lazily, so a subclass's createChooserPanel override is used. The
	 * listener, content pane and window-closing handling are wired once here.
	 */
	protected MapDefChooserPanel getChooserPanel()
	{
		if (m_chooserPanel == null)
		{
			m_chooserPanel = createChooserPanel();
			m_chooserPanel.addPropertyChangeListener(this);
			setContentPane(m_chooserPanel);
			pack();
			setResizable(false);
			addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent evt)
				{
					// Closing the window counts as cancel.
					m_bApproved = false;
					setVisible(false);
				}
			});
		}
		return m_chooserPanel;
	}

	protected MapDefChooserPanel createChooserPanel()
	{
		return new MapDefChooserPanel(this, m_propsDir);
	}


	public boolean isRelativePath()
	{
		return m_isRelativePath;
	}
}
