/*
 * Lists the resources of whichever context node arrives in a property change event, keeping only
 * those the filter accepts, in a list that subclasses show through modelChanged. A caller sets it
 * up by calling setResourceDeletionAllowed to build the header and optional toolbar, setContainer
 * to give dialogs a parent, and optionally setFilter. addShowStyleAction must come after
 * setResourceDeletionAllowed(true), because it adds to the toolbar that call creates. Selection
 * goes through setSelectedResource, which passes the change on to listeners as SEL_RES_PROP and
 * turns the toolbar actions on or off. The nested actions read the panel's private fields
 * directly: they rebind and rename, or unbind, entries in the current node's JNDI context, or open
 * a style chooser.
 */
package com.zalberio.jndi.namedres.explorer;

import com.zalberio.beans.style.StyleChooserDialog;
import com.zalberio.beans.tools.IconHelper;
import com.zalberio.graphics.NamedRendition;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.util.ControlsUtil;
import com.zalberio.util.VMInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public abstract class ResourcesPanel
     extends JPanel implements PropertyChangeListener
{
  /**
   * The bundle and the strings below are loaded once per class; a missing bundle or key makes
   * class initialization fail with MissingResourceException.
   */
  private static final ResourceBundle m_rb =
      ResourceBundle.getBundle("com.zalberio.jndi.namedres.NamedResourceStrings");

  private static final String ERROR = m_rb.getString("explorer.title.error");
  private static final String CONFIRM_DELETE_MSG = m_rb.getString("explorer.msg.confirm_delete_resource");
  private static final String CONFIRM_DELETE_TITLE = m_rb.getString("explorer.title.confirm_delete");
  private static final String CANT_DELETE_RESOURCE_MSG = m_rb.getString("explorer.msg.cant_delete_resource");
  private static final String ERROR_UPDATE_RESOURCE_MSG = m_rb.getString("explorer.msg.error_update_resource");

  public static final String SEL_RES_PROP = "sel_res";  // property name

  /**
   * Must be set through setContainer before any action runs; the delete action calls setCursor on
   * it and the dialogs use it as their parent.
   */
  private Container m_parent;
  /**
   * Replaced by a new list on each context change and null until the first propertyChange event.
   */
  private List m_model;
  private ContextNode m_contextNode;
  private NamedResource m_resource;
  private PropertyChangeSupport m_propsSupport;
  private NamedResourceFilter m_filter;
  private Action m_resourcePropertiesAction;
  private Action m_deleteResourceAction;
  private Action m_defineNewStyleAction;
  /**
   * Package-visible and created only when deletion is allowed; otherwise it stays null.
   */
  JToolBar m_resourceTools; 
  /**
   * Guards setButtonsEnabled, since the actions exist only when this is true.
   */
  private boolean m_bUpdatable = false;

  public ResourcesPanel()
  {
    super(new BorderLayout());

    this.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));

    m_propsSupport = new PropertyChangeSupport(this);
  }


  
  /**
   * Builds the header row with the label on the left and glue pushing the toolbar to the right;
   * with canUpdate false only the label is shown and no actions are created.
   */
  public void setResourceDeletionAllowed(boolean canUpdate)
  {
    m_bUpdatable = canUpdate;

    // toolbar panel
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(Box.createHorizontalStrut(2));    
    panel.add(new JLabel( m_rb.getString("explorer.label.resources") ));
    panel.add(Box.createHorizontalGlue());  

    if(m_bUpdatable)
    {
      m_resourceTools = new JToolBar();
      m_resourceTools.setFloatable(false);
      m_resourceTools.putClientProperty("JToolBar.isRollover", Boolean.TRUE);

      // properties button
      m_resourcePropertiesAction = new ResourcePropertiesAction(this);
      JButton btn = m_resourceTools.add(m_resourcePropertiesAction);
      btn.setToolTipText( m_rb.getString("explorer.tooltip.properties") );
      btn.setName("Properties...");

      // delete button
      m_deleteResourceAction = new DeleteResourceAction(this);
      btn = m_resourceTools.add(m_deleteResourceAction);
      btn.setToolTipText( m_rb.getString("explorer.tooltip.delete_resource") );
      btn.setName("Delete Resource");

      panel.add(m_resourceTools);
      // Nothing is selected yet, so both actions start disabled.
      setButtonsEnabled(false);
    }

    add(panel, BorderLayout.NORTH);
  }


 /**
  * Needs setResourceDeletionAllowed(true) first; otherwise m_resourceTools is null and the add
  * throws NullPointerException.
  */
 void addShowStyleAction()
  {    // define new style
    m_defineNewStyleAction = new DefineNewStyleAction(this);
    JButton btn = m_resourceTools.add(m_defineNewStyleAction);

    btn.setToolTipText( m_rb.getString("explorer.tooltip.create_new_style") );
    btn.setName("Create a New Style...");
  }

  // parent for the dialogs and the wait cursor of the actions
  public void setContainer(Container c)
  {
    m_parent = c;
  }


  // a null filter accepts all resources
  public void setFilter(NamedResourceFilter filter)
  {
    m_filter = filter;
  }


  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    m_propsSupport.addPropertyChangeListener(l);
  }


  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    m_propsSupport.removePropertyChangeListener(l);
  }


  /**
   * Expects the new value to be a ContextNode or null, and a null node gives an empty model. Each
   * event drops the previous list, so subclasses must read getModel again inside modelChanged.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    m_model = new ArrayList();
    m_contextNode = (ContextNode)evt.getNewValue();

    if(m_contextNode != null)
    {
      Iterator it = m_contextNode.getResources().iterator();

      while(it.hasNext())
      {
        NamedResource res = (NamedResource)it.next();

        if(m_filter == null || m_filter.accept(res))
        {
          m_model.add(res);
        }
      }
    }
    modelChanged();
    // The actions stay disabled after each reload until setSelectedResource is called with a
    // resource.
    setButtonsEnabled(false);
  }


  public List getModel()
  {
    return m_model;
  }


  public abstract void modelChanged();


  public void setSelectedResource(NamedResource res)
  {
    // Fires before the field changes, so the event carries the old selection;
    // PropertyChangeSupport sends nothing when old and new are equal and non-null.
    m_propsSupport.firePropertyChange(SEL_RES_PROP, m_resource, res);
    m_resource = res;
    if(m_resource == null)
    {
      setButtonsEnabled(false);
    } 
    else 
    {
      // resources under "mistyles" can't be deleted
      setButtonsEnabled(true, ! m_resource.getPath().trim().toLowerCase().startsWith("mistyles"));
    }
  }


  public NamedResource getSelectedResource()
  {
    return m_resource;
  }


  protected void setButtonsEnabled(boolean enabled)
  {
    setButtonsEnabled(enabled, enabled);
  }

  /**
   * Does nothing when the actions were never created.
   */
  protected void setButtonsEnabled(boolean bPropsEnabled, boolean bDeleteEnabled)
  {
    if(m_bUpdatable)
    {
      m_resourcePropertiesAction.setEnabled(bPropsEnabled);
      m_deleteResourceAction.setEnabled(bDeleteEnabled);
    }
  }



  /**
   * The dialog and its owner frame are made on first use and then reused; inside an applet the
   * owner stays null.
   */
  private static class ResourcePropertiesAction
      extends AbstractAction
  {
    private ResourcePropertiesDialog m_dialog;
    private Frame m_owner;
    private final ResourcesPanel m_panel;

    private ResourcePropertiesAction(ResourcesPanel owner)
    {
      m_panel = owner;
      this.putValue(Action.SMALL_ICON, IconHelper.create("/images/info.gif", getClass()) );
    }

    public void actionPerformed(ActionEvent evt)
    {
      if(m_dialog == null)
      {
        if(!VMInfo.isInsideApplet())
        {
          m_owner = (Frame)ControlsUtil.getWindowAncestor(m_panel.m_parent);
        }
        m_dialog = new ResourcePropertiesDialog( m_owner);
      }

      String origAtomicName = m_panel.m_resource.getAtomicName();
      // Changes are saved only when the dialog returns true and the resource is writable; the
      // dialog may change the resource's atomic name in place, which is why the old name is
      // captured before the dialog is shown.
      if( m_dialog.show(m_panel.m_resource) && !m_panel.m_resource.isReadOnly() )
      {
        // update based on possible change of atomic name and/or path
        try
        {
          String newAtomicName = m_panel.m_resource.getAtomicName();
          // rebind first, then rename
          m_panel.m_contextNode.getContext().rebind(origAtomicName, m_panel.m_resource);
	  if (!origAtomicName.equals(newAtomicName))
	  {
	    m_panel.m_contextNode.getContext().rename(origAtomicName, newAtomicName);
	  }
          m_panel.modelChanged();
        }
        catch(NamingException ne)
        {
          // Failures from either naming call are printed and then shown as a warning to the user.
          ne.printStackTrace();
          JOptionPane.showMessageDialog(m_panel.m_parent,
              ERROR_UPDATE_RESOURCE_MSG + ne.getMessage(),
              ERROR, JOptionPane.WARNING_MESSAGE);
        }
      }
    }
  }



  private static class DeleteResourceAction
      extends AbstractAction
  {
    private final ResourcesPanel m_panel;

    private DeleteResourceAction(ResourcesPanel owner)
    {
      m_panel = owner;
      this.putValue(Action.SMALL_ICON, IconHelper.create("/images/delete.gif", getClass()) );
    }

    /**
     * Deletes the selected resource after a yes/no confirmation; closing the dialog counts as no.
     */
    public void actionPerformed(ActionEvent evt)
    {
      int res = JOptionPane.showConfirmDialog(m_panel.m_parent, CONFIRM_DELETE_MSG,
          CONFIRM_DELETE_TITLE, JOptionPane.YES_NO_OPTION,
          JOptionPane.WARNING_MESSAGE);
      if(res == JOptionPane.YES_OPTION)
      {
        // wait cursor on parent
        m_panel.m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try
                {
                    // The binding is removed first, using the resource's toString as the name; the
                    // node's resource list and the panel's model are trimmed only if the unbind
                    // succeeds.
                    m_panel.m_contextNode.getContext().unbind(m_panel.m_resource.toString());
                    m_panel.m_contextNode.getResources().remove(m_panel.m_resource);
                    m_panel.getModel().remove(m_panel.m_resource);
                    m_panel.modelChanged();
                }
                catch(NamingException ne)
                {
                    ne.printStackTrace();
                    JOptionPane.showMessageDialog(m_panel.m_parent,
                            CANT_DELETE_RESOURCE_MSG + ne.getMessage(),
                            ERROR, JOptionPane.WARNING_MESSAGE);
                }
        finally
        {
          // Restores the cursor whether the deletion succeeded or threw.
          m_panel.m_parent.setCursor(Cursor.getDefaultCursor());
        }
      }
    }
  }


  private static class DefineNewStyleAction
      extends AbstractAction
  {
    private StyleChooserDialog m_scd;
    private Frame m_owner;
    private final ResourcesPanel m_panel;

    private DefineNewStyleAction(ResourcesPanel owner)
    {
      m_panel = owner;
      this.putValue(Action.SMALL_ICON, IconHelper.create("/images/style.gif", getClass()) );
    }

    public void actionPerformed(ActionEvent evt)
    {
      // Like the properties dialog, the chooser is created once and reused.
      if(m_scd == null)
      {
        if(!VMInfo.isInsideApplet())
        {
          m_owner = (Frame)ControlsUtil.getWindowAncestor(m_panel.m_parent);
        }
        m_scd = new StyleChooserDialog( m_owner, true );
      }

      Rendition rendition = null;
      // start from the selected style, if any
      if((m_panel.m_resource != null) && (m_panel.m_resource.getType().equals("Style"))){

         rendition = (new NamedRendition( m_panel.m_resource.getContext(), m_panel.m_resource.getName() ));
      }
      else {
         rendition = (new RenditionImpl() );      
      }

      m_scd.showChooser( rendition, false );
    }
  }

}
