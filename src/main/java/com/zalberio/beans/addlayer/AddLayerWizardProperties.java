package com.zalberio.beans.addlayer;

import java.util.Properties;

/**
 * The properties of the Add Layer Wizard: its data sources and pages, and the
 * default and most recently used values of the pages' controls.
 */
public class AddLayerWizardProperties extends Properties
{
    /**
     * The object starts empty, with no defaults; init fills it from a stream.
     */
    public AddLayerWizardProperties()
    {
        super();
    }
}
