/*
 * Base class for add-layer wizard pages that moves values between the page's named Swing controls
 * and the wizard's Properties, using keys made of the page key, a "_default_" or "_mru_" marker
 * and the control's name. setControlsFromProperties fills the controls once, until a property
 * change clears the flag, then lets an edit layer override them. setMRUValuesFromControls writes
 * the current values back under the MRU marker. Subclasses override the validation, link and
 * post-initialization hooks.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.util.MultiValueControl;
import com.zalberio.beans.util.ProjectionButton;
import com.zalberio.beans.util.WeakJPasswordField;
import com.zalberio.beans.wizard.WizardPage;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapj.DataLayer;
import com.zalberio.util.ControlsUtil;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.text.JTextComponent;

public class AddLayerPage extends WizardPage
						  implements AddLayerPageHandler, PropertyChangeListener {
	public AddLayerPage(String pageName, String caption, int buttons,
						String nextPage, String previousPage) {
		super(pageName, caption, buttons);
		setNextPageName(nextPage);
		setPreviousPageName(previousPage);
	}

	public AddLayerPage() {
		super();

		// do nothing
	}

    // This is how a page is initialized when the control is created.
    public void initFromProperties(Properties props, String sectionName) {
        setKey(sectionName);
        // The caption is read from the section name plus "_Description", so section "Page1" reads
        // "Page1_Description"; a missing entry gives a null caption.
        setCaption(props.getProperty(sectionName + DESCRIPTION_KEY));
        setButtonFlags(6);
    }

	// Override this method to perform any additional steps when a page is validated.
	public boolean validatePage(AddLayerWizard wizard) {
		return true;
	}

	// Override this method to set the pageLinks string based on current values of controls
	public void setPageLinks(AddLayerWizard wizard) {
	}

	// Override this method for any needed postprocessing of properties file or wizard
	// settings, after going to the next page.
	public void finishInitializing(AddLayerWizard wizard) {
	}

	public void setControlsFromLayer(DataLayer editLayer) {
		// do nothing
	}

    private static final String DESCRIPTION_KEY = "_Description";

    /**
     * Set once the controls have been filled from properties; while it is true,
     * setControlsFromProperties returns early, and propertyChange clears it so the next call
     * refills.
     */
    boolean m_bControlsSet = false;
    
	public void propertyChange(PropertyChangeEvent evt) {
		m_bControlsSet = false;
	}
	
	public boolean setControlsFromProperties(AddLayerWizard wizard) {
		this.m_wizard = wizard;

		// if already set, no need to reset
		if ( m_bControlsSet )
			return false;
		
		boolean bUseMRUValues = wizard.getUseMRUValues();
		boolean bSavePasswords = wizard.getSavePasswords();
		Properties props = wizard.getProperties();
		for (Iterator iter = getAllNamedControls().iterator(); iter.hasNext();) {
			Component comp = (Component)iter.next();
			String name = comp.getName();
			// For page key "Page1" and control "host" this is "Page1_mru_host" when MRU values are
			// used, or else "Page1_default_host"; an MRU miss retries the default name.
			String propName = getKey() +
							  (bUseMRUValues ? MRU_KEY : DEFAULT_KEY) +
							  name;
			String value = props.getProperty(propName);
			if (value == null && bUseMRUValues) { // fall back to default values
				propName = getKey() + DEFAULT_KEY + name;
				value = props.getProperty(propName);
			}
			if (value != null) {
				// MultiValueControl is tested first, so such controls read their own entries under
				// the chosen key and skip the single-value branches below.
				if (comp instanceof MultiValueControl) {
					((MultiValueControl)comp).readValues(props, propName);
				} else if (comp instanceof JTextComponent) {
					if (comp instanceof WeakJPasswordField) {
						((WeakJPasswordField)comp).setScrambledPassword(value);
					} else {
						boolean bSetText = true;
						
						// Plain password fields are filled only when the wizard saves passwords;
						// otherwise the stored text is ignored.
						if (comp instanceof JPasswordField) {
							bSetText = bSavePasswords;
						}
						
						if (bSetText)
							((JTextComponent)comp).setText(value);
					}
				} else if (comp instanceof ProjectionButton) {
					CoordSys cs = null;
					
					// A string CoordSys cannot parse falls back to datumless longitude/latitude,
					// so the button is initialized either way.
					try {
						cs = CoordSys.createFromMapBasic(value);
					} catch (Exception ex) {
						System.out.println("Unable to create a CoordSys for the given MapBasic string: " +
										   value);
						System.out.println("Longitude/Latitude (datumless) will be used instead.");
						cs = DEFAULT_COORDSYS;
					}
					
					ProjectionButton pb = (ProjectionButton)comp;
					pb.init(wizard, cs, wizard.getMIPrjFile());
				} else if (comp instanceof JToggleButton) {
					// Any value other than "true", ignoring case, counts as unselected.
					boolean bSelected = value.equalsIgnoreCase("true");

					if (comp instanceof JCheckBox) {
						((AbstractButton)comp).setSelected(bSelected);
					} else if (comp instanceof JRadioButton) {
						// Radio buttons are only clicked on here, never cleared, and doClick fires
						// their action listeners as a user click would.
						if (bSelected)
							((AbstractButton)comp).doClick();
					}
				} else if (comp instanceof JComboBox) {
					JComboBox cb = (JComboBox)comp;
					// The item whose toString equals the stored value is selected; with no match
					// the current selection is kept.
					for (int i = 0; i < cb.getItemCount(); i++) {
						Object item = cb.getItemAt(i);

						if (item.toString().equals(value)) {
							cb.setSelectedIndex(i);
							break;
						}
					}
				} else if (comp instanceof JList) {
					JList li = (JList)comp;

					ListModel lm = li.getModel();
					for (int i = 0; i < lm.getSize(); i++) {
						String item = lm.getElementAt(i).toString();

						if (item.equals(value)) {
							li.setSelectedIndex(i);
							break;
						}
					}
				}
			}
		}

		// Values from a layer being edited are applied after the property values, so they take
		// precedence where both set a control.
		if (wizard.getEditLayer() != null) {
			setControlsFromLayer(wizard.getEditLayer());
		}
		
		// if we get to this point, then all named controls have been set
		
		m_bControlsSet = true;
		
		return true;
	}

	/**
	 * Writes each named control's value under the page key, "_mru_" and the control name,
	 * replacing earlier entries; a null value writes nothing and leaves any older entry in place.
	 */
	public void setMRUValuesFromControls(AddLayerWizard wizard) {
		Properties props = wizard.getProperties();

		boolean bSavePasswords = wizard.getSavePasswords();
		
		for (Iterator iter = getAllNamedControls().iterator(); iter.hasNext();) {
			Component comp = (Component)iter.next();
			String name = comp.getName();
			String value = null;

			if (comp instanceof MultiValueControl) {
				((MultiValueControl)comp).writeValues(props, getKey() + MRU_KEY + name);
				// The control writes its own entries first, and then the same key is set to the
				// control's name.
				value = name;
			} else if (comp instanceof JTextComponent) {
				if (comp instanceof WeakJPasswordField) {
					value = ((WeakJPasswordField)comp).getScrambledPassword();
				} else {
					if (comp instanceof JPasswordField) {
						// With password saving off, the value stays null, so no password entry is
						// written.
						value = bSavePasswords ?
										new String(((JPasswordField)comp).getPassword()) : null;
					} else
						value = ((JTextComponent)comp).getText();
				}
			} else if (comp instanceof ProjectionButton) {
				value = ((ProjectionButton)comp).getPrjCoordSys().toMapBasicString();
			} else if (comp instanceof JToggleButton) {
				// Stored as "true" or "false", which setControlsFromProperties reads back.
				value = String.valueOf(((JToggleButton)comp).isSelected());
			} else if (comp instanceof JComboBox) {
				JComboBox cb = (JComboBox)comp;
				Object item = cb.getSelectedItem();
				if (item != null)
					value = item.toString();
			} else if (comp instanceof JList) {
				JList li = (JList)comp;
				Object item = li.getSelectedValue();
				if (item != null)
					value = item.toString();
			}
			if (value != null) {
				props.put(getKey() + MRU_KEY + name, value);
			}
		}
	}

	private List m_namedControls;

	/**
	 * Children are collected from this panel on the first call, including multi-value controls,
	 * and the same list is reused afterwards, so controls added later are not seen.
	 */
	private List getAllNamedControls() {
		if (m_namedControls == null) {
			boolean bIncludeMultiValueSpecialControls = true;
			m_namedControls = ControlsUtil.getAllChildControls(this, bIncludeMultiValueSpecialControls);
		}
		return m_namedControls;
	}

    protected AddLayerWizard m_wizard = null;
    
    /**
     * Finds the wizard as this page's top-level window instead of using m_wizard; the cast
     * requires that window to be an AddLayerWizard.
     */
    public AddLayerWizard getWizard() {
    	return (AddLayerWizard)getTopLevelAncestor();
    }

    /**
     * Returns five strings, each empty unless filled; only URLs containing an Oracle, SQL Server,
     * DB2 or Informix prefix, matched case-insensitively, are parsed, and any other URL gives all
     * empty strings.
     */
    static public String[] parseJDBCUrl(String url) {
        // Determine jdbc driver type and parse accordingly
        String driverType = "";
        String host = "";
        String port = "";
        String sid = "";
        String databaseName = "";

        String[] result = {driverType, host, port, sid, databaseName};

        if (url != null) {
            int hostIndex = -1;
            if (url.toLowerCase().indexOf("jdbc:oracle") != -1) {
                // Find the index of the "@" character
                hostIndex = url.indexOf("@");
                // For "jdbc:oracle:thin:@dbhost:1521:orcl" parsing starts just past "@", at
                // "dbhost".
                if (hostIndex != -1) {
                    hostIndex += 1;
                }
            } else if (url.toLowerCase().indexOf("jdbc:sqlserver") != -1) {
                hostIndex = url.indexOf("//");
                if (hostIndex != -1) {
                    hostIndex+=2;
                }
            } else if (url.toLowerCase().indexOf("jdbc:db2") != -1) {
                hostIndex = url.indexOf("//");
                if (hostIndex != -1) {
                    hostIndex+=2;
                }
            } else if (url.toLowerCase().indexOf("jdbc:informix") != -1) {
                // Informix parsing starts after the URL's second colon.
                hostIndex = url.indexOf(":");
                if (hostIndex != -1) {
                    hostIndex = url.indexOf(":", hostIndex +1);
                }
                if (hostIndex != -1) {
                    hostIndex += 1;
                }
            }
            if (hostIndex != -1) {
                String urlTail = url.substring(hostIndex);
                // Tokens are split at ':', '/', '?' and '=' and placed in slots 0 to 4 in order;
                // the tail "dbhost:1433?DatabaseName=sales" yields dbhost, 1433, DatabaseName and
                // sales, leaving the fifth slot empty.
                StringTokenizer st = new StringTokenizer(urlTail, ":/?=");
                // If the url was formed properly, the first 5 tokens will
                // be one of these forms:
                // oracle thin driver: <host>:<port>:<sid>
                // sql sever thin driver: <host>:<port>?DatabaseName=<databaseName>

                if (st.hasMoreTokens()) {
                    result[0] = st.nextToken(); // host
                }
                if (st.hasMoreTokens()) {
                    result[1] = st.nextToken(); // port
                }
                if (st.hasMoreTokens()) {
                    result[2] = st.nextToken(); // sid or databaseName equals sign
                }
                if (st.hasMoreTokens()) {
                    result[3] = st.nextToken(); // sid or databaseName
                }
                if (st.hasMoreTokens()) {
                    result[4] = st.nextToken();
                }
            }
        }
        return result;
    }

	/**
	 * Only the file name is lowercased, so "roads.TAB" with ".tab" is returned unchanged, while
	 * "roads.tab" with ".TAB" becomes "roads.tab.TAB".
	 */
	protected static final String ensureFileExtension(String filename, String extension) {
		if (filename.toLowerCase().endsWith(extension)) {
			return filename;
		} else {
			return filename.concat(extension);
		}
	}

	private static final String DEFAULT_KEY = "_default_";
	private static final String MRU_KEY = "_mru_";
	/**
	 * Projection used when a stored MapBasic string cannot be parsed.
	 */
	private static final CoordSys DEFAULT_COORDSYS = CoordSys.longLatDatumless;
}
