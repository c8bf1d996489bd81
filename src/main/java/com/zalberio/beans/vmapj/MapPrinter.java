package com.zalberio.beans.vmapj;

import com.zalberio.beans.tools.IconHelper;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.MapJ;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * the MapPrinter class is a user-friendly way of printing a VisualMapJ map
 * to a print device.
 */
public class MapPrinter extends AbstractAction
	                        implements LayersChangeListener
{
  private static final ResourceBundle m_rb =
    ResourceBundle.getBundle("com.zalberio.beans.vmapj.VisualMapJStrings");

  private static final String PRINT_DESCRIPTION = m_rb.getString("Print_Action");
  private Frame m_parentFrame;
  private VisualMapJ m_vMapJ;

  public MapPrinter(final Frame parent, final VisualMapJ vz)
  {
    putValue(SMALL_ICON, IconHelper.create("/images/print.gif", getClass()));
    putValue(SHORT_DESCRIPTION, PRINT_DESCRIPTION);

    m_parentFrame = parent;
    m_vMapJ = vz;
  }

  public void actionPerformed (final ActionEvent e)
  {
    // Do an initial pageDialog; if the user cancels on the initial dialog,
    // the same page format is returned, otherwise, it's not.
    PrinterJob pj = PrinterJob.getPrinterJob();
    if (pj.getPrintService() == null)
    {
      JOptionPane.showMessageDialog(m_parentFrame, m_rb.getString("No_print_service"), PRINT_DESCRIPTION, JOptionPane.WARNING_MESSAGE);
      return;
    }
    // This is a separate job's default page, but it only seeds the dialog shown by pj.
    PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
    PageFormat result = pj.pageDialog(pf);

    // Reference comparison: pageDialog returns the same object when the user cancels, so printing
    // is skipped entirely.
    if (pf != result)
    {
      // bring up the print dialog
      pj.setPrintable(m_vMapJ, result);
      if (pj.printDialog())
      {
        try
        {
          pj.print();
        }
        catch (final PrinterException pe)
        {
          JOptionPane.showMessageDialog(m_parentFrame, pe.getMessage(), PRINT_DESCRIPTION, JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }

  /**
   * Used as a LayersChangeListener on the MapJ, to manage whether
   * the print button is enabled or not.
   */
  public void layersChange (final LayersChangeEvent e)
  {
    // Printing is enabled only while the map has at least one layer.
    setEnabled(((MapJ)e.getSource()).getLayers().size() > 0);
  }
}
