package com.zalberio.jndi.namedres.explorer;

import com.zalberio.jndi.namedres.NamedResourceContextFactory;
import com.zalberio.mapj.MXJLog;
import com.zalberio.mjm.io.FetchServiceRequest;
import com.zalberio.mjm.io.FetchServiceResponse;
import com.zalberio.mjm.io.MJMRequestDispatcher;
import com.zalberio.util.FileUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Encapsulates the named resource repository URL for use by the explorer UI.
 * The URL will be obtained from the MI Server if it is running (via a
 * {@link com.zalberio.mjm.io.FetchServiceRequest}); otherwise, it will
 * be taken from resources-config.xml.
 */
public class NamedResourcesPropertiesManager
{

  // The name of the URL property
  public static final String PROVIDER_URL_PROP = "url";

  // The name of the initial naming context property
  public static final String INITIAL_CONTEXT_PROP = "context";

  // Used to detect at runtime whether the request dispatcher is available; if it
  // is, configuration information may be taken from the server.  Otherwise, it
  // will be taken from resources-config.xml.
  private static final String MJM_REQ_DISP_CLASS = "com.zalberio.mjm.io.MJMRequestDispatcher";

  private static NamedResourcesPropertiesManager m_manager;

  private String m_url;

  private Context m_initialContext;

  private PropertyChangeSupport m_propertyChangeSupport;

  /**
   * Lazily creates the single instance. The constructor throws RuntimeException if no usable URL
   * can be found, and a later call then tries again.
   */
  public static synchronized NamedResourcesPropertiesManager getManager()
  {
    if (m_manager == null)
      m_manager = new NamedResourcesPropertiesManager();

    return m_manager;
  }

  private NamedResourcesPropertiesManager()
  {
    // Determine whether the request dispatcher class is available
    boolean bRuntime = false;
    String url = null;

    try
    {
      // A class lookup by name guards against the dispatcher being absent at runtime. Without it,
      // the direct references below would fail with a linkage error.
      Class.forName(MJM_REQ_DISP_CLASS);
      bRuntime = true;
    }
    catch (ClassNotFoundException e)
    {
    }

    if (bRuntime)
    {
        MJMRequestDispatcher dispatcher = MJMRequestDispatcher.getDispatcher();

        if (dispatcher != null)
        {
         // The server is asked only when the dispatcher exists and is not standalone. A null URL
         // from the server falls through to the configuration file, but a failed request is fatal.
         if (!dispatcher.isStandAlone())
         {
          try
          {
            FetchServiceRequest request = new FetchServiceRequest(8);

            FetchServiceResponse response = (FetchServiceResponse) dispatcher.sendRequest(request);

            url = response.getService().getURL();

            if (url == null)
              MXJLog.getLog().warn("Invalid named resources provider URL returned by server.  Falling back to resources-config.xml.");
            else
              MXJLog.getLog().info("Using named resources provider URL from server: " + url);
          }
          catch (Exception e)
          {
            throw new RuntimeException("Error requesting named resources provider URL from server.", e);
          }
         }
        }
    }

    if (url == null)
    {
      url = FileUtilities.getNamedResourcesProviderURL();
      
      
      if (url == null)
        throw new RuntimeException("Unable to obtain named resources provider URL from resources-config.xml.");

      MXJLog.getLog().info("Using named resources provider URL from resources-config.xml: " + url);
    }

    try
    {
      setURL(url);
    }
    catch (NamingException e)
    {
      throw new RuntimeException("Invalid named resources provider URL: " + url);
    }

    // Created after the first setURL call, so the initial URL fires no events; setURL checks for
    // null for this reason.
    m_propertyChangeSupport = new PropertyChangeSupport(this);
  }

  /**
   * If context creation throws, both the URL and the context keep their old values and no event
   * fires.
   */
  public void setURL(String url) throws NamingException
  {
    Context oldValue = m_initialContext;

    m_initialContext = NamedResourceContextFactory.createInitialContext(url);
    
    String old = m_url;
    m_url = url;

    if (m_propertyChangeSupport != null)
    {
      m_propertyChangeSupport.firePropertyChange(PROVIDER_URL_PROP, old, m_url);
      m_propertyChangeSupport.firePropertyChange(INITIAL_CONTEXT_PROP, oldValue, m_initialContext);
    }
  }

  public String getURL()
  {
    return m_url;
  }

  public void addPropertyChangeListener(String propName, PropertyChangeListener listener)
  {
    m_propertyChangeSupport.addPropertyChangeListener(propName, listener);

    // Sends the current value with a null old value, so the listener is always notified even if
    // the value is unchanged.
    if (propName.equals(PROVIDER_URL_PROP))
      listener.propertyChange(new PropertyChangeEvent(this, PROVIDER_URL_PROP, null, m_url));
    else if (propName.equals(INITIAL_CONTEXT_PROP))
      listener.propertyChange(new PropertyChangeEvent(this, INITIAL_CONTEXT_PROP, null, m_initialContext));
  }

  public void removePropertyChangeListener(String propName, PropertyChangeListener listener)
  {
    m_propertyChangeSupport.removePropertyChangeListener(propName, listener);
  }

}
