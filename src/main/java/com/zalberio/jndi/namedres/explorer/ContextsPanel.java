/*
 * Shows the tree of naming contexts below the initial context received through propertyChange, and
 * republishes the user's selected node as the SEL_CTX_PROP property. Expanding a node explores it
 * recursively, so its children get correct expand handles. In updatable mode, a selection enables
 * the create and delete actions. The three nested actions reach into the panel's private fields.
 * Create adds a subcontext under the selected node and lists it again. Delete removes the selected
 * subtree from the leaves up and moves the selection to a neighbour. Refresh builds a new initial
 * context from the current provider URL and feeds it back through propertyChange.
 */
package com.zalberio.jndi.namedres.explorer;

import com.zalberio.beans.tools.IconHelper;
import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.jndi.namedres.NamedResourceContextFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class is used on the left pane of the
 * Explorer to show the list of contexts.
 */
public class ContextsPanel extends JPanel implements PropertyChangeListener {

    private static final ResourceBundle NR_BUNDLE = ResourceBundle.getBundle( "com.zalberio.jndi.namedres.NamedResourceStrings" );
    private static final ResourceBundle BEANS_BUNDLE = ResourceBundle.getBundle( "com.zalberio.beans.util.BeansUtilStrings" );

    private static final String CONTEXT_NAME = NR_BUNDLE.getString("explorer.msg.context_name");
    private static final String CONTEXT_EXISTS_MSG = NR_BUNDLE.getString("explorer.msg.context_exists");
    private static final String CONTEXT_EXISTS_TITLE = NR_BUNDLE.getString("explorer.title.context_exists");
    private static final String CANT_CREATE_CONTEXT_MSG = NR_BUNDLE.getString("explorer.msg.cant_create_context");
    private static final String CANT_DELETE_CONTEXT_MSG = NR_BUNDLE.getString("explorer.msg.cant_delete_context");
    private static final String ERROR = NR_BUNDLE.getString("explorer.title.error");
    private static final String CONFIRM_DELETE_MSG = NR_BUNDLE.getString("explorer.msg.confirm_delete_context");
    private static final String CONFIRM_DELETE_TITLE = NR_BUNDLE.getString("explorer.title.confirm_delete");

    /**
     * Names in the namespace starting with this prefix can't be deleted; the check trims and
     * lower-cases the name, so "MIStyles/x" matches too.
     */
    public static final String MISTYLES = "mistyles";
    /**
     * Fired with the old and new ContextNode on each selection change, with a null old value after
     * refreshResources, and with a null new value when propertyChange clears the selection.
     */
    public static final String SEL_CTX_PROP = "sel_ctx";

    /**
     * Tree root; it holds the initial context once propertyChange sets it, and none before.
     */
    private ContextNode m_root = null;
    private JTree m_tree = null;
    private DefaultTreeModel m_treeModel = null;
    private PropertyChangeSupport m_propsSupport = null;
    private ContextNode m_selectedNode = null;
    /**
     * Initial context last received; RefreshAction reads its environment for the provider URL.
     */
    private Context m_context = null;
    /**
     * Owner of dialogs and wait cursors; it is also handed to each ContextNode for its cursor.
     */
    private Container m_parent = null;
    private Action m_newContextAction = null;
    private Action m_deleteContextAction = null;
    private Action m_refreshAction = null;
    /**
     * When false, the create and delete actions are never created, so every use of them checks
     * this flag first.
     */
    private boolean m_bUpdatable = false;

    public ContextsPanel(Container parent, boolean updatable)
    {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        m_bUpdatable = updatable;

        //label and buttons panel
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
        labelPanel.add(Box.createHorizontalStrut(2));
        JLabel l = new JLabel(NR_BUNDLE.getString("explorer.label.contexts"));
        labelPanel.add(l);
        labelPanel.add(Box.createHorizontalGlue());

        JToolBar buttonsPanel = new JToolBar();
        buttonsPanel.setFloatable(false);
        buttonsPanel.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        JButton but = null;
        //create
        if (m_bUpdatable)
        {
            m_newContextAction = new NewContextAction(this);
            // Starts disabled, because actions need a selected node; the selection listener
            // enables it.
            m_newContextAction.setEnabled(false);
            but = buttonsPanel.add(m_newContextAction);
            but.setToolTipText( NR_BUNDLE.getString( "explorer.tooltip.new_context" ) );
            but.setName( "Create New Context" );
            //delete
            m_deleteContextAction = new DeleteContextAction(this);
            m_deleteContextAction.setEnabled(false);
            but = buttonsPanel.add(m_deleteContextAction);
            but.setToolTipText( NR_BUNDLE.getString( "explorer.tooltip.delete_context" ) );
            but.setName( "Delete Context" );
        }
        //refresh
        m_refreshAction = new RefreshAction(this);
        but = buttonsPanel.add(m_refreshAction);
        but.setToolTipText( BEANS_BUNDLE.getString( "refresh_button_caption" ) );
        but.setName( "Refresh" );
        labelPanel.add(buttonsPanel);
        add(labelPanel, BorderLayout.NORTH);

        //Create the tree
        m_parent = parent;
        m_root = new ContextNode(parent);
        m_treeModel = new DefaultTreeModel(m_root);
        m_tree = new JTree(m_treeModel);
        // The root stays hidden until propertyChange supplies a context.
        m_tree.setRootVisible(false);
        m_tree.setShowsRootHandles(true);
        m_propsSupport = new PropertyChangeSupport(this);
        //load and set icons for tree nodes
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // Leaves are still contexts, just without listed subcontexts, so they use the
        // closed-folder icon.
        renderer.setLeafIcon(
                IconHelper.create("/images/folderclosed.gif", this.getClass()));
        renderer.setOpenIcon(
                IconHelper.create("/images/folderopen.gif", this.getClass()));
        renderer.setClosedIcon(
                IconHelper.create("/images/folderclosed.gif", this.getClass()));
        m_tree.setCellRenderer(renderer);
        m_tree.getSelectionModel().setSelectionMode(
                                        TreeSelectionModel.SINGLE_TREE_SELECTION);

        //add listeners
        m_tree.addTreeExpansionListener(new TreeExpansionListener()
            {
                public void treeCollapsed(TreeExpansionEvent e)
                {
                }

                // The node's own children already exist. Exploring recursively lists each child's
                // subcontexts too, so the newly shown rows get the right expand handles.
                public void treeExpanded(TreeExpansionEvent e)
                {
                    ((ContextNode)e.getPath().getLastPathComponent()).explore(true);
                }
            });
        m_tree.addTreeSelectionListener(new TreeSelectionListener()
            {
                public void valueChanged(TreeSelectionEvent e)
                {
                    ContextNode oldNode = m_selectedNode;
                    m_selectedNode = (ContextNode)e.getPath().getLastPathComponent();
                    // PropertyChangeSupport itself drops events whose old and new values are equal
                    // and non-null.
                    if (oldNode != null || m_selectedNode != null)
                        m_propsSupport.firePropertyChange(SEL_CTX_PROP,
                                                            oldNode, m_selectedNode);

                    if (m_bUpdatable)
                    {
                        // always enable create action
                        m_newContextAction.setEnabled(true);
                        // enable delete for any level except top and
                        // except for mi/styles
                        boolean enableIt = true;
                        // Any exception while reading the name leaves enableIt true, so only the
                        // rule on names and the root level decide.
                        try
                        {
                            Context ctx = m_selectedNode.getContext();
                            if (ctx.getNameInNamespace().trim().toLowerCase().startsWith(MISTYLES))
                                enableIt = false;
                        }
                        catch(Exception be)
                        {
                        }
                        // Level 0 is the root holding the initial context, which is never
                        // deletable from here.
                        m_deleteContextAction.setEnabled((m_selectedNode.getLevel() != 0 && enableIt));
                    }

                }
            });
        //Lay out the GUI
        JScrollPane treePanel = new JScrollPane(m_tree);
        treePanel.setPreferredSize(new Dimension(180, 275));
        add(treePanel, BorderLayout.CENTER);

        m_tree.setName( "Contexts:" );
    }

    /**
     * The new value must be a Context or null; a null value leaves an empty tree with a hidden
     * root.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        m_context = (Context)e.getNewValue();
        // setContext clears the children and the explored flag, so explore(true) lists the new
        // context and one more level.
        m_root.setContext(m_context);
        if (m_context != null)
            m_root.explore(true);
        m_tree.setRootVisible(m_context != null);
        // Tells the JTree that the whole subtree under the root was rebuilt.
        m_treeModel.nodeStructureChanged(m_root);
        if (m_selectedNode != null)
            m_propsSupport.firePropertyChange(SEL_CTX_PROP, m_selectedNode, null);
        m_selectedNode = null;
        // Disabled after the rebuild: clearing the old selection runs the selection listener,
        // which enables them.
        if (m_bUpdatable)
        {
            m_newContextAction.setEnabled(false);
            m_deleteContextAction.setEnabled(false);
        }
    }

    /**
     * Counts only the subcontexts listed at the last explore of the root.
     */
    protected boolean isRepositoryEmpty()
    {
        return (m_root.getChildCount() == 0);
    }

    /**
     * Needs a selected node that has been explored, since its resource list is null before that.
     */
    protected boolean isContextEmpty()
    {
        return (m_selectedNode.getResources().size() == 0);
    }

    /**
     * The repository's initial context, as opposed to getContext, which returns the selected
     * node's context or null.
     */
    public Context getInitialContext()
    {
        return m_context;
    }

    public Context getContext()
    {
        return m_selectedNode != null ? m_selectedNode.getContext() : null;
    }

    public void setSelectedResource(NamedResource resource)
    {
        //not needed here
    }

    /**
     * Needs a selected node. Listing without recursion also clears the node's children-explored
     * flag, so the next expansion lists its children again.
     */
    public void refreshResources()
    {
        m_selectedNode.setExplored(false);
        m_selectedNode.explore(false);
        //here you can't fire the old ctx since it is useless
        //(it could be deleted and recreated)
        m_propsSupport.firePropertyChange(SEL_CTX_PROP, null, m_selectedNode);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        m_propsSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        m_propsSupport.removePropertyChangeListener(listener);
    }

    /**
     * Setting the path runs the selection listener, which updates m_selectedNode, fires
     * SEL_CTX_PROP and resets which actions are enabled.
     */
    private void selectNode(ContextNode node)
    {
        m_tree.setSelectionPath(new TreePath(node.getPath()));
    }

    /**
     * Static nested action that keeps its panel in owner to reach the panel's private fields.
     */
    private static class NewContextAction extends AbstractAction
    {
        private final ContextsPanel owner;
        private NewContextAction(ContextsPanel owner)
        {
            this.owner = owner;
            Icon icon = IconHelper.create("/images/newfolder.gif", this.getClass());
            putValue(AbstractAction.SMALL_ICON, icon);
        }

        public void actionPerformed(ActionEvent evt)
        {
            String name = JOptionPane.showInputDialog(owner.m_parent, CONTEXT_NAME);
            // A cancelled dialog returns null, and an empty name is ignored, so only a non-empty
            // name reaches createSubcontext.
            if (name != null && name.length() != 0)
            {
                owner.m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try
                {
                    owner.m_selectedNode.getContext().createSubcontext(name);
                    // Lists the node again with recursion, notifies the model and expands the
                    // path, so the new child shows at once.
                    owner.m_selectedNode.setExplored(false);
                    owner.m_selectedNode.explore(true);
                    ((DefaultTreeModel)owner.m_tree.getModel()).nodeStructureChanged(owner.m_selectedNode);
                    owner.m_tree.expandPath(new TreePath(owner.m_selectedNode.getPath()));
                }
                catch (NameAlreadyBoundException nabe)
                {
                    JOptionPane.showMessageDialog(owner.m_parent, CONTEXT_EXISTS_MSG,
                                                    CONTEXT_EXISTS_TITLE,
                                                    JOptionPane.WARNING_MESSAGE);
                }
                catch (NamingException e)
                {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(owner.m_parent, CANT_CREATE_CONTEXT_MSG +
                                                    e.getMessage(), ERROR,
                                                    JOptionPane.WARNING_MESSAGE);
                }
                finally
                {
                    owner.m_parent.setCursor(Cursor.getDefaultCursor());
                }
            }
        }
    }

    private static class DeleteContextAction extends AbstractAction
    {
        private final ContextsPanel owner;
        private DeleteContextAction(ContextsPanel owner)
        {
            this.owner = owner;
            Icon icon = IconHelper.create("/images/delete.gif", this.getClass());
            putValue(AbstractAction.SMALL_ICON, icon);
        }

        public void actionPerformed(ActionEvent evt)
        {
            int result = JOptionPane.showConfirmDialog(owner.m_parent, CONFIRM_DELETE_MSG,
                                        CONFIRM_DELETE_TITLE,
                                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (result == JOptionPane.YES_OPTION)
            {
                owner.m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try
                {
                    // The next selection is chosen before deleting, because once the node is
                    // removed from the tree it has no sibling or parent.
                    ContextNode selectedNode = (ContextNode)owner.m_selectedNode.getPreviousSibling();
                    if (selectedNode == null)
                        //no previous sibling: the parent will be selected
                        selectedNode = (ContextNode)owner.m_selectedNode.getParent();
                    deleteContext(owner.m_selectedNode);
                    owner.selectNode(selectedNode);
                }
                catch (NamingException e)
                {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(owner.m_parent, CANT_DELETE_CONTEXT_MSG +
                                                    e.getMessage(), ERROR,
                                                    JOptionPane.WARNING_MESSAGE);
                }
                finally
                {
                    owner.m_parent.setCursor(Cursor.getDefaultCursor());
                }
            }
        }

        //delete the context together with its subcontexts and resources
        private void deleteContext(ContextNode selectedNode) throws NamingException
        {
            // Recursive exploring makes sure children and resources are listed before anything is
            // removed.
            selectedNode.explore(true);
            if (selectedNode.getChildCount() != 0)
                for (int i = selectedNode.getChildCount() - 1; i >= 0; i--)
                    deleteContext((ContextNode)selectedNode.getChildAt(i));
            if (selectedNode.getResources() != null &&
                selectedNode.getResources().size() != 0)
                for (Iterator it = selectedNode.getResources().iterator(); it.hasNext(); )
                    selectedNode.getContext().unbind(((NamedResource)it.next()).toString());
            selectedNode.dispose();
            // dispose leaves the tree links intact, so the parent can still be read afterwards.
            ContextNode parent = (ContextNode)selectedNode.getParent();
            // The subcontext name is the node caption, which is the context's toString().
            parent.getContext().destroySubcontext(selectedNode.toString());
            parent.remove(selectedNode);
            DefaultTreeModel model = (DefaultTreeModel)owner.m_tree.getModel();
            model.nodeStructureChanged(parent);
        }
    }

    // refresh resources
    private static class RefreshAction extends AbstractAction
    {
        private final ContextsPanel owner;
        private RefreshAction(ContextsPanel owner)
        {
            this.owner = owner;
            Icon icon = IconHelper.create("/images/refresh.gif", this.getClass());
            putValue(AbstractAction.SMALL_ICON, icon);
        }

        public void actionPerformed(ActionEvent evt)
        {
            // refresh explorer
            try
            {
                // Nothing to refresh until a context has been set.
                if (owner.m_context == null)
                    return;
                // A new initial context is built from the current one's provider URL, so the
                // repository is read again from scratch.
                Hashtable env = owner.m_context.getEnvironment();
                String url = (String)env.get( Context.PROVIDER_URL );
                Context ctx = NamedResourceContextFactory.createInitialContext( url );
                // Reuses the normal path for a new context, with this action as the source and no
                // property name.
                owner.propertyChange( new PropertyChangeEvent( this, null, null, ctx ) );
                owner.m_selectedNode = null;
            }
            catch (NamingException e)
            {
                // actionPerformed can't throw checked exceptions, so the NamingException is
                // wrapped in an unchecked one.
                throw new RuntimeException( e );
            }

        }
    }

}
