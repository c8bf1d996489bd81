package com.zalberio.beans.style;

import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.jndi.namedres.NamedResourcesUtil;
import com.zalberio.jndi.namedres.explorer.NamedResourcesExplorerPanel;
import com.zalberio.jndi.namedres.explorer.ResourceTypeFilter;
import com.zalberio.util.ControlsUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 *  A dialog for choosing a style. Two modes are supported: load and save.
 */
public class StyleChooserDialog extends JDialog implements ActionListener
{
	// Bundles
	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.jndi.namedres.NamedResourceStrings");
	//GUI components
	private Component m_owner = null;
	private NamedResourcesExplorerPanel m_namedResPanel = null;
	private BorderLayout m_borderLayout = new BorderLayout();
	private JPanel m_pnlMain = new JPanel();
	private StyleChooserPanel m_pnlChooser = null;
	// Selection status
	private boolean m_bCancel = true;
	Swatch[] m_swatches = null;
	private boolean m_bLoadMode = true;		/*	assume we start in load mode*/
	private boolean m_bFillMode = false;	/*	if set, offset dialog by some pixels*/
	/**	separator of the path elements in a resource name */
	private static final String SEPARATOR = "/";
	// properties attached to the style to store additional information
	public static final String META_PEN_NUM = "MIPro_Pen_Number";
	
	public StyleChooserDialog(Frame owner, boolean bModal)
	{
		super(owner, m_rb.getString("explorer.title.style"), bModal);
		m_owner = owner;
		
		try
		{
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public StyleChooserDialog(Dialog owner, boolean bModal)
	{
		super(owner, m_rb.getString("explorer.title.style"), bModal);
		m_owner = owner;
		
		try
		{
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void init() throws Exception 
	{		
		m_pnlChooser = new StyleChooserPanel(this);
		RenditionImpl r = new RenditionImpl();
		// Holds a copy of the last approved swatch. It starts from a default rendition so the
		// setters in showChooser always have an object to work on.
		m_swatchReturn = new Swatch(" ", r, Swatch.guessGeometryType(r), -1);
		m_pnlMain.setLayout(m_borderLayout);		
		getContentPane().add(m_pnlMain);
		m_namedResPanel = new NamedResourcesExplorerPanel(m_pnlChooser, false, true);
		m_namedResPanel.setup(true);
		m_namedResPanel.addActionListener(this);
		m_namedResPanel.setFilter(new ResourceTypeFilter("Style"));
		m_pnlMain.add(m_namedResPanel, BorderLayout.NORTH);
		pack();
		setResizable(false);
	}
	
	/* 
	 * convenience method, equivalent showChooser(r, true)
	 */
	public Rendition showChooser(Rendition r)
	{
		return showChooser(r, true);
	}
	
	/* shows the dialog and returns the selected rendition
		if r is specified, the dialog starts up with that rendition selected.
	*/
	public Rendition showChooser(Rendition r, boolean loadMode)
	{
		// Resets the state left by the last call before the dialog opens again.
		m_pnlChooser.cleanupAfterCancel(r);
		m_bCancel = true;
		m_bLoadMode = loadMode;
		m_namedResPanel.setup(loadMode);
		// Used when no rendition is given; otherwise the type is guessed from r.
		int geometryType = 1;
		Swatch s = m_pnlChooser.getSelectedSwatch();
		
		if (r != null)
		{			
			s.setRendition(r);
			geometryType = Swatch.guessGeometryType(r);
			m_pnlChooser.setInitialRendition(r);
		}
		
		s.setGeometryType(geometryType);
		Rendition rendition = null;
		ControlsUtil.centerComponentOnOwner(m_owner, this);

		// Fill mode moves the dialog 40 pixels right and down from its centered position.
		if (m_bFillMode)
		{
			Point pos = getLocation();
			setLocation(pos.x + 40, pos.y + 40);
		}

		m_pnlChooser.setLoadMode(loadMode);
		// The dialog is modal, so show blocks until actionPerformed hides it and m_bCancel says
		// how it was closed.
		show();

		if (!m_bCancel)
		{
			m_swatchReturn.setText(s.getText());
			m_swatchReturn.setRendition(s.getRendition());
			m_swatchReturn.setGeometryType(s.getGeometryType());
			// Returns null when the dialog was cancelled or closed.
			rendition = m_pnlChooser.getSelectedRendition();
		}

		return rendition;
	}
	
	private Swatch m_swatchReturn = null;
	
	/**	receives the "approve" and "cancel" actions from the NamedResourcesExplorerPanel */
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();

		if (obj instanceof NamedResourcesExplorerPanel)
		{
			String command = e.getActionCommand();
			
			if (command.equals("approve"))
			{
				Context ctx = m_namedResPanel.getSelectedContext();
				String newName = m_namedResPanel.getNameText().trim();
				
				// In save mode the dialog stays open if the save fails, so another name can be
				// tried; it counts as approved only once it closes here.
				if (!m_bLoadMode)
				{
					if (saveNamedStyle(ctx, newName, m_pnlChooser.getSelectedSwatch().getRendition(), 
						m_pnlChooser.getSelectedPenNumber()))
						setVisible(false);
				}
				else
				{
					setVisible(false);
				}
				
				m_bCancel = isVisible();
			}
			else if (command.equals("cancel"))
			{
				m_bCancel = true;
				setVisible(false);
			}
		}
	}
	
	private boolean saveNamedStyle(Context ctx, String name, Rendition r, int penNum)
	{
		boolean bDone = false;
		boolean bSave = true;
		Properties envProperties = null;
		boolean bOverwrite = false;
		
		// check to see if the new name is unique
		try
		{
			// Any name that is not a context counts as possibly existing, so replacement is
			// confirmed. NameNotFoundException leaves bOverwrite false, and the style is saved
			// with no prompt.
			if (!NamedResourcesUtil.isContext(ctx, name))
			{
				bOverwrite = true;
			}
		}
		catch (NameNotFoundException e)
		{	
		}
		
		// if the name is not unique, confirm replacement
		if (bOverwrite)
		{
			int result = JOptionPane.showConfirmDialog(m_owner,
					m_rb.getString("explorer.msg.confirm_replace"),
					m_rb.getString("explorer.title.confirm_replace"),
					JOptionPane.YES_NO_OPTION);
			
			// Only an explicit Yes replaces. Closing the prompt counts as No.
			if (result != JOptionPane.YES_OPTION)
			{
				bSave = false;
			}
			else
			{
				try
				{
					// Metadata of the replaced resource is kept, so its existing properties carry
					// over to the new style.
					NamedResource nr = (NamedResource) ctx.lookup(name);
					envProperties = nr.getMetadata();
				}
				catch (NamingException e1)
				{
				}
			}
		}

		if (bSave)
		{
			// not continue until we've ensured that the path exists
			int i = name.lastIndexOf(SEPARATOR);

			// Parent folders are created first. A name with no separator, or one that starts with
			// it (i == 0), is saved directly under ctx.
			if (i > 0)
			{
				String sPath = name.substring(0, i);
				
				try
				{				
					NamedResourcesUtil.createPath(ctx, sPath);	
				}
				catch (Exception e) // catch InvalidNameException too
				{
					bSave = false;
				}
				
				if (!bSave)
				{
					JOptionPane.showMessageDialog(m_owner,
						m_rb.getString("explorer.msg.specify_different_path"),
						m_rb.getString("explorer.title.style_not_saved"),
						JOptionPane.ERROR_MESSAGE);
				}
			}

			if (bSave)
			{			
				try
				{
					NamedResource nr = new com.zalberio.jndi.namedres.NamedResource(r);
					
					// The pen number is stored only when positive; values of 0 or below add no
					// property.
					if (penNum > 0)
					{
						if (envProperties == null)
						{
							envProperties = new Properties();
						}
						
						envProperties.setProperty(META_PEN_NUM, String.valueOf(penNum));
					}
					
					if (envProperties != null)
					{
						nr.setMetadata(envProperties);
					}
					
					// The last argument allows replacing an existing resource, which the confirm
					// prompt above has already approved.
					NamedResourcesUtil.saveNamedResource(ctx, name, nr, true);
					JOptionPane.showMessageDialog(m_owner,
						MessageFormat.format(m_rb.getString("explorer.msg.style_saved"), name),
						m_rb.getString("explorer.title.style_saved"),
						JOptionPane.INFORMATION_MESSAGE);
					bDone = true;
				}
				catch (Exception e1)
				{
					JOptionPane.showMessageDialog(m_owner,
						m_rb.getString("explorer.msg.style_not_saved"),
						m_rb.getString("explorer.title.style_not_saved"),
						JOptionPane.ERROR_MESSAGE);
					
				}
			}
		}

		return bDone;
	}	
}
