/*
 * Adds an Oracle Spatial table description helper to the wizard, but only after the inherited
 * validation accepts the page. The fields the superclass filled feed one of two
 * OraSoTableDescHelper constructors.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.dp.jdbc.oraso.OraSoTableDescHelper;

/**
 * Page within AddLayerWizard used for entering other Oracle Spatial table information 
 * for linking tables
 */
public class PageORASOp3 extends PageJDBCp3
{
public PageORASOp3()
{
	super(2);
	setName("Specify Other Oracle Table or Query Information");
}

public boolean validatePage(AddLayerWizard wizard)
{
	boolean b = super.validatePage(wizard);

	if (b)
	{
		OraSoTableDescHelper tdh;

		// The table form also passes the quoting flag and owner; the query form takes neither.
		if (m_table != null)
		{
			tdh = new OraSoTableDescHelper(m_table, m_useQuotes, m_idCols, m_spatialCol, 
					m_featureRendCol, m_featureRendType, m_labelRendCol, m_labelRendType, 
					m_coordSys, m_dimension, m_owner);
		}
		else
		{
			tdh = new OraSoTableDescHelper(m_query, m_idCols, m_spatialCol, 
					m_featureRendCol, m_featureRendType, m_labelRendCol, m_labelRendType, 
					m_coordSys, m_dimension);
		}

		wizard.setTableDescHelper(tdh);
	}
	return b;
}

}
