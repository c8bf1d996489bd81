package com.zalberio.beans.util;

import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.UnitUtil;

import java.util.ResourceBundle;

import javax.swing.JComboBox;

/**
 * Adds the more common base units to a JComboBox.
 * 
 */
public class LinearUnitComboBox extends JComboBox
{
	private static final ResourceBundle m_rb = 
		ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

	public LinearUnitComboBox()
	{
		super();
		// linear unit indices, in display order
		addItem(new LinearUnitExt(1));
		addItem(new LinearUnitExt(7));
		addItem(new LinearUnitExt(6));
		addItem(new LinearUnitExt(5));
		addItem(new LinearUnitExt(0));
		addItem(new LinearUnitExt(4));
		addItem(new LinearUnitExt(3));
		addItem(new LinearUnitExt(2));
		addItem(new LinearUnitExt(8));
		addItem(new LinearUnitExt(9));
		addItem(new LinearUnitExt(10));
		addItem(new LinearUnitExt(11));
		addItem(new LinearUnitExt(12));
		addItem(new LinearUnitExt(30));
		addItem(new LinearUnitExt(31));
		addItem(new LinearUnitExt(32));
	}
	
	/**
	 * Set the current item to the LinearUnitExt that matches Unit.
	 * If Unit is not available, the first one is selected.
	 * @return The index set 
	 */
	public int setSelectedUnit(LinearUnit unit)
	{
		// Items are matched by linear unit index, not identity, so any LinearUnit with the same
		// index selects the entry.
		int currUnit=0; // first item is the default if unit not found
		int unitIndex = UnitUtil.getLinearUnitIndex(unit);
		for (int i=0; i<getItemCount(); i++)
		{
			if (unitIndex==UnitUtil.getLinearUnitIndex((LinearUnit)getItemAt(i)))
			{
				currUnit = i;
				break;
			}
		}
		// When no item matches, index 0 is selected, which is the first unit added in the
		// constructor.
		setSelectedIndex(currUnit);
		return currUnit;
	}
}
