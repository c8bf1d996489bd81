/*
 * Edits the repository URL, with a text field and a Set button that both go through the
 * NamedResourcesPropertiesManager singleton. Enter in the field clicks Set, which calls setURL and
 * shows an error dialog on a NamingException. The panel also listens to the manager's "url"
 * property: a new value is put in the field and Set is clicked, so that path also ends in setURL.
 * Inside an applet, the field is read-only.
 */
package com.zalberio.jndi.namedres.explorer;

import com.zalberio.util.VMInfo;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This is used on the top part of the Explorer to
 * show the initial context of the repository.
 */
public class InitialContextPanel extends JPanel implements PropertyChangeListener
{

    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.jndi.namedres.NamedResourceStrings" );

    public static final String INIT_CTX_PROP = "init_ctx";
    private static final String INVALID_URL_TITLE = m_rb.getString( "explorer.title.invalid_url" );

    /**
     * 35 columns sets the field's preferred width.
     */
    private JTextField m_urlText = new JTextField(35);
    private JButton m_setButton = new JButton(m_rb.getString( "explorer.set" ));
    private Container m_parent = null;

    protected InitialContextPanel(Container parent)
    {
        setBorder( BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            m_rb.getString("explorer.named_resources_repository") ) );
        setLayout( new GridBagLayout() );
        m_parent = parent;

        //url label
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets( 5, 5, 5, 5 );
        add( new JLabel( m_rb.getString("explorer.url") ), c );

        //url text
        NamedResourcesPropertiesManager.getManager().addPropertyChangeListener("url",
                                                                               this);
        if (VMInfo.isInsideApplet())
            //if inside applet then URL is fixed - update not allowed
            m_urlText.setEditable( false );
        m_urlText.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    // Enter takes the same path as pressing Set.
                    m_setButton.doClick();
                }
            });
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.weightx = 1.0;
        add( m_urlText, c );

        //set button
        m_setButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    // Set is disabled while setURL runs and is enabled again in finally, even
                    // after an error; the parent's cursor is also reset there.
                    m_setButton.setEnabled(false);
                    try
                    {
                        NamedResourcesPropertiesManager.getManager().setURL(m_urlText.getText());
                    }
                    catch (NamingException ne)
                    {
                        ne.printStackTrace();
                        JOptionPane.showMessageDialog(null, ne.getMessage(),
                                                        INVALID_URL_TITLE, JOptionPane.ERROR_MESSAGE);
                    }
                    finally
                    {
                        m_setButton.setEnabled(true);
                        m_parent.setCursor(Cursor.getDefaultCursor());
                    }
                }
        });
        c.gridx = 2;
        c.weightx = 0;
        add( m_setButton, c );
    }

    /**
     * The new value must be a String.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        //NOTE: always change the URL ONLY through the manager
        m_urlText.setText((String)e.getNewValue());
        //apply the new URL through the set button
        m_setButton.doClick();
    }
}
