package com.zalberio.util;

import com.zalberio.beans.addlayer.AddLayerWizard;
import com.zalberio.beans.util.ExtensionFileFilter;
import com.zalberio.mapj.DataLayer;

import java.awt.Window;

import javax.swing.JFileChooser;

/**
 * This is a class that can be extended to return new components of the same type.
 * It should allow subclasses to override control creation.
*/
public class ControlsFactory {
  /**
   * create a file chooser
   */
  public JFileChooser createFileChooser() {
     return new JFileChooser();
  }

  /**
   * A helper function to create a file specific file chooser
   */
  public JFileChooser createFileChooser(String[] extensions, String extensionsDescription){
        // The filter is both added to the choices and made current, so the chooser opens showing
        // only matching files.
        JFileChooser filechooser = new JFileChooser();
        ExtensionFileFilter filter = new ExtensionFileFilter(extensions, extensionsDescription);
        filechooser.addChoosableFileFilter(filter);
        filechooser.setFileFilter(filter);
        return filechooser;
  }

  /**
   * Create a new add layer wizard
   * @param parentFrame the parent frame
   * @return the wizard
   */
  public AddLayerWizard createAddLayerWizard(Window parentFrame) throws Exception {
    // Any exception from the wizard's constructor is passed on to the caller.
    return new AddLayerWizard(parentFrame);
  }
  /**
   * Create a new edit layer wizard
   * @param parentFrame the parent frame
   * @param dlayer the datalayer to edit
   * @return the wizard
   */
  public AddLayerWizard createEditLayerWizard(Window parentFrame, DataLayer dlayer) throws Exception {
    // The edit wizard is the add wizard built around an existing data layer.
    return new AddLayerWizard(parentFrame, dlayer);
  }
}
