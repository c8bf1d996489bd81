/*
 * Wraps one naming context as a Swing tree node that is filled in lazily. explore lists the
 * context's bindings once. Each bound Context becomes a child node, and every other bound object
 * goes into a resource list. With recursion, it also lists each child one level deep, so the tree
 * can show expand handles. Two flags record whether this node and its children have been listed,
 * and setExplored(false) or setContext forces the next explore to read the context again. The
 * container only shows a wait cursor while listing.
 */
package com.zalberio.jndi.namedres.explorer;

import java.awt.Container;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class is the node in the tree representing the contexts.
 * It overrides default behaviour to restrict the set of contexts
 * explored to only those necessary (i.e. when asked to by the GUI).
 */
public class ContextNode extends DefaultMutableTreeNode
{

    /**
     * Caption of the root node, which has no context until setContext is called.
     */
    private static final String ROOT_NODE_CAPTION = "[resources]";

    /**
     * True once this node's bindings have been listed successfully.
     */
    private boolean m_bExplored = false;
    /**
     * True once each child node has also been listed, so expanded nodes can show handles for their
     * grandchildren.
     */
    private boolean m_bChildrenExplored = false;
    private Context m_context = null;
    /**
     * Non-context objects bound directly in this context; null until the first explore starts.
     */
    private List m_resources = null;
    private Container m_container;

    public ContextNode(Container container)
    {
        super(ROOT_NODE_CAPTION);
        m_container = container;
    }

    /**
     * The caption is context.toString(). ContextsPanel's delete action passes this same string to
     * destroySubcontext as the child's name.
     */
    public ContextNode(Context context, Container container)
    {
        super(context.toString());
        m_context = context;
        m_container = container;
    }

    public Context getContext()
    {
        return m_context;
    }

    /**
     * Drops the old children and the explored flag, so the next explore lists the new context;
     * m_resources stays until that explore replaces it.
     */
    public void setContext(Context context)
    {
        m_context = context;
        removeAllChildren();
        setExplored(false);
    }

    public List getResources()
    {
        return m_resources;
    }

    public void setExplored(boolean bExplored)
    {
        m_bExplored = bExplored;
    }

    public boolean isExplored()
    {
        return m_bExplored;
    }

    /**
     * Closes the context, ignoring NamingException, and clears the node's references. explore
     * needs m_container, so it must not be called afterwards.
     */
    public void dispose()
    {
        if (m_context != null)
        {
            try
            {
                m_context.close();
            }
            catch (NamingException e){}
            m_context = null;
        }
        if (m_resources != null)
        {
            m_resources.clear();
            m_resources = null;
        }
        m_container = null;
    }

    /**
     * With bRecursive false, only this node is listed. With true, each child context is also
     * listed once: expanding A lists its subcontexts B and C and their subcontexts, but nothing
     * deeper.
     */
    public void explore(boolean bRecursive)
    {
        if (!isExplored())
        {
            try
            {
                m_container.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Children and resources are rebuilt from scratch, so a repeated explore never
                // duplicates entries.
                this.removeAllChildren();
                m_resources = new ArrayList();
                // The empty name lists the bindings of this context itself.
                NamingEnumeration bindings = getContext().listBindings("");
                ContextNode child = null;
                Context context = null;
                Object object = null;
                while (bindings.hasMore())
                {
                    object = ((Binding)bindings.next()).getObject();
                    if (object instanceof Context)
                    {
                        context = (Context)object;
                        child = new ContextNode(context, m_container);
                        add(child);
                        if (bRecursive)
                            child.explore(false);
                    }
                    else
                        m_resources.add(object);
                }
                bindings.close();
                // Both flags are set only after a complete listing; after a NamingException they
                // stay false, so the next call tries again.
                setExplored(true);
                m_bChildrenExplored = bRecursive;
            }
            catch (NamingException e)
            {
                e.printStackTrace();
            }
            finally
            {
                m_container.setCursor(Cursor.getDefaultCursor());
            }
        }

        // Covers a node that was first listed without recursion (as a child) and is later
        // expanded: its existing children are listed once, still only one level deeper.
        if (bRecursive && !m_bChildrenExplored)
        {
            Enumeration children = children();
            while (children.hasMoreElements())
                ((ContextNode)children.nextElement()).explore(false);
            m_bChildrenExplored = true;
        }
    }
}
