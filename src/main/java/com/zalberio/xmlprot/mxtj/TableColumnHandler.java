/*
 * Reads a feature element's AttNameTyped children into parallel arrays: names from each child's
 * text, type codes from its Type attribute via Utils.getTableInfoType.
 */
package com.zalberio.xmlprot.mxtj;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class TableColumnHandler
{
	private String[] m_colNames = null;
	private int[] m_colTypes = null;

	public TableColumnHandler(Element eFeature)
	{
		List nodes = eFeature.getChildren("AttNameTyped");
		int numCols = nodes.size();
		// Both arrays take the child count, so index i in each describes the same column, in
		// document order.
		m_colNames = new String[numCols];
		m_colTypes = new int[numCols];

		Iterator it = nodes.iterator();
		int cnt = 0;
		while(it.hasNext())
		{
			Element col = (Element)it.next();
			int type = Utils.getTableInfoType(col.getAttributeValue("Type"));
			m_colTypes[cnt] = type;
			m_colNames[cnt] = col.getText();
			cnt++;
		}
	}

	/**
	 * The internal arrays are returned as they are, so changes a caller makes to them show up in
	 * this handler.
	 */
	public String[] getColumnNames()
	{
		return m_colNames;
	}

	public int[] getColumnTypes()
	{
		return m_colTypes;
	}
}
