/*
 * Final X/Y page. Once PageJDBCp3's checks pass, it builds an XYTableDescHelper from the fields
 * the superclass filled in and stores it on the wizard.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.dp.jdbc.xy.XYTableDescHelper;

/**
 * Wizard panel for specifying an X/Y table or query.
 */
public class PageXYp3 extends PageJDBCp3
{
	public PageXYp3()
	{
		super(1);
		this.setName("Specify Other X/Y Table or Query Information");
	}

	public boolean validatePage(AddLayerWizard wizard)
	{
		if (super.validatePage(wizard))
		{
			XYTableDescHelper helper = null;
			// A named table uses the constructor taking owner and quoting. Otherwise the query
			// form is used, and it takes neither.
			if (this.m_table != null)
			{
				helper = new XYTableDescHelper(this.m_table, this.m_owner, this.m_useQuotes,
				                               this.m_xCol, this.m_yCol,
				                               this.m_featureRendCol, this.m_featureRendType,
				                               this.m_labelRendCol, this.m_labelRendType,
				                               this.m_idCols, this.m_coordSys);
			}
			else
			{
				helper = new XYTableDescHelper(this.m_query, this.m_idCols,
				                               this.m_xCol, this.m_yCol,
				                               this.m_featureRendCol, this.m_featureRendType,
				                               this.m_labelRendCol, this.m_labelRendType,
				                               this.m_coordSys);
			}

			wizard.setTableDescHelper(helper);

			return true;
		}

		return false;
	}
}
