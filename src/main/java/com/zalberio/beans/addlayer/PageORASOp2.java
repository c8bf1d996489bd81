package com.zalberio.beans.addlayer;

/**
 * Page within AddLayerWizard used for entering Oracle Spatial table or query information.
 */
public class PageORASOp2 extends PageJDBCp2
{


public PageORASOp2()
{
	// The argument 1 is handed to PageJDBCp2, and its meaning is set there.
	super(1);
	setName("Specify Oracle Table or Query Information");
}

}
