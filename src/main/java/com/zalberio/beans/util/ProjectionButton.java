package com.zalberio.beans.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.util.MIPrjCoordSys;
import com.zalberio.util.MIPrjFile;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;

/**
 * This class displays its state as a button with a name tag of the coordsys. 
 * The ProjectionChooser is opened up if this button clicked.
 * The ProjectionChooser opens a dialog for user to chosse the MIPrj coordsys.
 *
 */
public class ProjectionButton extends JButton implements ActionListener
{
    private static final ResourceBundle m_rb =
            ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
        Window m_owner;
        MIPrjCoordSys m_cs;
        MIPrjFile m_prjFile;
        ProjectionChooser m_chooser;
	boolean m_bListening = false;
	boolean m_bInitialized = false;

        public ProjectionButton(Window owner, CoordSys coordsys, MIPrjFile prjFile)
        {
            super();
            init(owner, coordsys, prjFile);
        }

        public ProjectionButton(Window owner, MIPrjFile prjFile)
        {
            super();
            init(owner, null, prjFile);
        }

        public ProjectionButton(Window owner)
        {
            super();
            init(owner, null,  null);
        }

        /**
         * Leaves the button without a listener, file or owner; isInitialized stays false until
         * init is called.
         */
        public ProjectionButton()
        {
            super();
        }

	
        public void init(Window owner, CoordSys coordsys, MIPrjFile prjFile)
        {
           // init may be called more than once, so the action listener is only added the first time
            m_owner = owner;
	    m_prjFile = prjFile;
	    initChooser();

            // Must follow the m_prjFile assignment; with a null coordsys or file the caption keeps
            // its previous text.
            setCoordSys(coordsys);
            this.setPreferredSize(new Dimension(200, 25));
	    // A second registration would run actionPerformed twice per click.
	    if (!m_bListening)
	    {
		this.addActionListener(this);
		m_bListening = true;
	    }
	   m_bInitialized = true;
        }

	/**
	 * Sets the projection file, if none has been set yet, and creates the chooser.
	 */
	public void setMIPrjFile(MIPrjFile prjFile)
	{
	   // Only the first non-null file is kept; later calls are ignored.
	   if (m_prjFile == null)
	   {
		m_prjFile = prjFile;
		initChooser();
	   }
	}

	private void initChooser()
	{
	    // The chooser exists only once both an owner and a file are known; the owner must be a
	    // Dialog or a Frame for one of the casts below to succeed.
	    if( (m_prjFile != null) && (m_owner != null) )
	    {
do
{
    if (m_owner instanceof Dialog)
    {
	m_chooser = new ProjectionChooser((Dialog)m_owner, m_prjFile);
    }
    else
    {
	m_chooser = new ProjectionChooser((Frame)m_owner, m_prjFile);		
    }
}
while (false);
	    }
	}

        public void setCoordSys(CoordSys coordsys)
        {
	   if (m_prjFile != null && coordsys != null)
	   {
            	m_cs = m_prjFile.getPrjCoordSys(coordsys);
	   	updateCaption();
	   }
        }

	 public MIPrjCoordSys getPrjCoordSys()
        {
            return m_cs;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Does nothing until a chooser exists, which is created only after both owner and
            // projection file have been supplied.
            if (m_chooser != null && m_chooser.showChooser(m_cs))
            {
                setCoordSys(m_chooser.getPrjCoordSys());
            }
        }

        private void updateCaption()
        {
            // Shown when the file maps the coordinate system to null.
            String caption = (m_cs != null) ? (m_cs.toString()) : "Unknown";
            setText(caption);
	    setToolTipText(caption);
        }

       public boolean isInitialized()
	{
	   return m_bInitialized;
	}
}
