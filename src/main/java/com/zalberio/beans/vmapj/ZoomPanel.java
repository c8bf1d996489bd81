/*
 * Shows a map's current zoom and its distance-unit abbreviation in a small Swing row, and lets the
 * user type a new zoom. After setVisualMapJ attaches a map, the panel listens for that map's
 * property changes and re-reads zoom and units through refresh. Pressing Enter in the field runs
 * processUserZoom, which applies a positive value to the map, repaints it and then shows whatever
 * zoom the map really has. One cached NumberFormat is used both to format and to parse, so the
 * displayed text round-trips.
 */
package com.zalberio.beans.vmapj;

import com.zalberio.beans.util.NumberFormatDocument;
import com.zalberio.mapj.MXJLog;
import com.zalberio.mapj.MapJ;
import com.zalberio.unit.LinearUnit;

import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ZoomPanel extends JPanel
    implements Serializable, PropertyChangeListener
    , ActionListener
{

    private final static ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

    /**
     * Maps a unit's abbreviation to its localized label text. It is filled by the static block
     * below, which runs after this field and m_rb are initialized because static initializers run
     * in textual order.
     */
    private static final Map ABBREVIATIONS = new HashMap();

    JLabel m_zoomLabel = null;
    JLabel m_unitLabel = new JLabel();
    JTextField m_zoomField = new JTextField();
    VisualMapJ m_vmapj = null;
    boolean m_bAllowEdits = true;
    NumberFormat m_nf = null;  // cache this

    static final int DEFAULT_FIELD_WIDTH = 9;
    static final int MAX_FIELD_WIDTH = 20;

    public ZoomPanel()
    {
        this(true, DEFAULT_FIELD_WIDTH, null);
    }

    public ZoomPanel(boolean bAllowEdits)
    {
        this(bAllowEdits, DEFAULT_FIELD_WIDTH, null);
    }

    public ZoomPanel(boolean bAllowEdits, int fieldWidth)
    {
        this(bAllowEdits, fieldWidth, null);
    }

    /**
     * Construct the panel.
     *
     * @param bAllowEdits  <code>true</code> if the ZoomPanel is to allow the user to enter new zoom values directly
     * @param fieldWidth  a hint to the width of the text field
     * @param label to put in front of the field, use <code>null</code> for default
     */
    public ZoomPanel(boolean bAllowEdits, int fieldWidth, String label)
    {
        setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));

        m_bAllowEdits = bAllowEdits;

        m_zoomLabel = new JLabel((label==null ? m_rb.getString("zoom") : label));
        m_zoomField.setName("Zoom:");
        m_zoomField.setHorizontalAlignment(SwingConstants.RIGHT);
        m_zoomField.addActionListener(this);
        m_zoomField.addFocusListener(
            new FocusAdapter()
            {
                public void focusGained(FocusEvent fe)
                {
                    m_zoomField.selectAll();
                }
            });
        m_zoomField.setDocument(new NumberFormatDocument(false, true));
        // A width of zero or less keeps the field's default columns; larger values are capped, so
        // 30 becomes 20.
        if (fieldWidth > 0)
            m_zoomField.setColumns(Math.min(fieldWidth, MAX_FIELD_WIDTH));

        add(m_zoomLabel);
        add(m_zoomField);
        add(m_unitLabel);

        // The mnemonic is stored in the bundle as an Integer object, and a value of zero or less
        // means no keyboard shortcut is wired to the field.
        int mnemonic = ((Integer) m_rb.getObject("zoom.mnemonic")).intValue();
        if ( mnemonic > 0 )
        {
            m_zoomLabel.setDisplayedMnemonic(mnemonic);
            m_zoomLabel.setLabelFor(m_zoomField);
        }

    }

    public void setVisualMapJ(VisualMapJ vmapj)
    {
        // Detaching from the previous map first keeps its events from refreshing this panel after
        // a switch.
        if (m_vmapj != null)
            m_vmapj.removePropertyChangeListener(this);

        m_vmapj = vmapj;

        MapJ mapj = null;
        if (m_vmapj != null)
        {
            m_vmapj.addPropertyChangeListener(this);
            mapj = m_vmapj.getMapJ();
        }

        // With no map, or a map whose zoom or units cannot be read, the panel is blanked and the
        // field is locked.
        if( mapj == null)
        {
            clear();
        }
        else
            try
            {
                refresh(mapj.getZoom(), mapj.getDistanceUnits());
            }
            catch (Exception e)
            {
                clear();
            }

    }

    public VisualMapJ getVisualMapJ()
    {
        return m_vmapj;
    }

    public void propertyChange(PropertyChangeEvent pce)
    {
        String prop = pce.getPropertyName();
        try
        {
            if (prop != null)
            {
                // Property names are compared without regard to case; any other property name is
                // ignored.
                if (m_vmapj != null
                    && (prop.equalsIgnoreCase("zoom")
                        || prop.equalsIgnoreCase("units")
                        || prop.equalsIgnoreCase("center")
                        || prop.equalsIgnoreCase("coordsys")))
                {
                    // re-read zoom and units from the map
                    MapJ mapj = m_vmapj.getMapJ();
                    if ( mapj != null)
                        refresh(mapj.getZoom(), mapj.getDistanceUnits());
                }
            }
        }
        catch (Exception e)
        {
            clear();
        }
    }

    public void refresh(double zoom, LinearUnit units)
    {
        // A null unit leaves the previous label in place. An abbreviation with no entry in
        // ABBREVIATIONS yields null, which shows an empty label.
        if (units != null)
            m_unitLabel.setText((String) ABBREVIATIONS.get(units.getAbbreviation()));

        // This setting changes the shared cached format that parsing also uses. In a US locale, 5
        // displays as "5.0" and 1234.56789 as "1,234.568".
        NumberFormat nf = getNumberFormat();
        // limit the fraction digits so the field stays narrow
        nf.setMaximumFractionDigits(3);
        nf.setMinimumFractionDigits(1); // always show at least one fraction digit
        m_zoomField.setText(nf.format(zoom));
        // Editing is enabled again here, undoing the lock set by clear.
        m_zoomField.setEditable(m_bAllowEdits);
    }

    public void clear()
    {
        m_unitLabel.setText("");
        m_zoomField.setText("");
        m_zoomField.setEditable(false);
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getSource() == m_zoomField)
            processUserZoom();
    }

    /**
     * Empty text leaves zoom at 0, and a parse failure sets it to -1 and beeps, so only a positive
     * number reaches the map. NumberFormat.parse reads a leading number and ignores the rest, so
     * "12abc" gives 12, while "-5" parses but is not applied.
     */
    void processUserZoom()
    {
        double zoom = 0.0d;

        try
        {
            NumberFormat nf = getNumberFormat();
            if (m_zoomField.getText().length() > 0)
                zoom = nf.parse(m_zoomField.getText()).doubleValue();
        }
        catch (Exception e)
        {
            zoom = -1.0d;
            MXJLog.getLog().info(e.getMessage());
            Toolkit.getDefaultToolkit().beep();
        }

        if (zoom > 0.0d)
        {
            try
            {
                m_vmapj.setZoom(zoom);
                m_vmapj.repaint();  // redraw at the new zoom
            }
             catch (Exception e)
            {
                MXJLog.getLog().info(e.getMessage());
            }
        }
        // This runs whether or not the new zoom was applied, so a rejected entry is replaced by
        // the map's actual zoom. If no map is attached, the resulting exception is only logged.
        try
        {
            refresh(m_vmapj.getZoom(), m_vmapj.getMapJ().getDistanceUnits());  // show the value actually in effect
        }
        catch (Exception e)
        {
            MXJLog.getLog().info(e.getMessage());
        }
    }

    /**
     * Created lazily from the default locale, so grouping and decimal symbols match what the user
     * sees.
     */
    NumberFormat getNumberFormat()
    {
        if (m_nf == null)
            m_nf = NumberFormat.getNumberInstance();
        return m_nf;
    }

    /**
     * Get the current contents of the ZoomPanel.
     *
     * @return the text of the zoom field.
     */
    public String getText()
    {
        return m_zoomField.getText();
    }

    private final static void initAbbreviations()
    {
        addAbbreviation(LinearUnit.centimeter);
        addAbbreviation(LinearUnit.chain);
        addAbbreviation(LinearUnit.foot);
        addAbbreviation(LinearUnit.inch);
        addAbbreviation(LinearUnit.kilometer);
        addAbbreviation(LinearUnit.link);
        addAbbreviation(LinearUnit.meter);
        addAbbreviation(LinearUnit.mile);
        addAbbreviation(LinearUnit.millimeter);
        addAbbreviation(LinearUnit.nauticalMile);
        addAbbreviation(LinearUnit.pica);
        addAbbreviation(LinearUnit.point);
        addAbbreviation(LinearUnit.rod);
        addAbbreviation(LinearUnit.surveyFoot);
        addAbbreviation(LinearUnit.twip);
        addAbbreviation(LinearUnit.yard);
    }

    static {
        initAbbreviations();
    }

    /**
     * The unit's abbreviation is also the bundle key; a missing key makes class initialization
     * fail.
     */
    private final static void addAbbreviation(LinearUnit lu)
    {
        ABBREVIATIONS.put(lu.getAbbreviation(), m_rb.getString(lu.getAbbreviation()));
    }

}
