/*
 * Shows a single-selection list of values beside a color button and keeps the button in step with
 * a parallel list of Rendition objects. Selecting row i loads the color of rendition i into the
 * button, and a color change from the button is written back into rendition i. The geometry type
 * chooses which Rendition attribute is read and written; any value other than 1 or 2 is treated as
 * fill. setup can be called again to swap in new lists.
 */
package com.zalberio.beans.util;

import com.zalberio.graphics.Rendition;

import java.awt.Color;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Allows the user to choose colors for each element of a value list.
 */
public class PerValueColorChooserPanel extends JPanel implements ListSelectionListener, ColorChangeListener
{
	/**
	 * Matches the region case, so by default the fill color is read and written.
	 */
	private static final int DEFAULT_GEOM_TYPE = 3;
	private static final int DEFAULT_NUM_ROWS_TO_SHOW = 7;

	private JList m_valuesList;
	// created up front: setup() in the constructor already updates the button
	private ColorButton m_colorButton = new ColorButton();

	private List m_renditions;
	private int m_geomType;

	public PerValueColorChooserPanel(List values, List renditions, int geomType, int numRowsToShow)
	{
		super();
		
		m_valuesList = new JList();
		m_valuesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_valuesList.setVisibleRowCount(numRowsToShow);
		m_valuesList.setFixedCellWidth(120);
		add(new JScrollPane(m_valuesList));
		
			// Unless both lists are given, the panel starts empty, and setup must be called before
			// any color shows.
			if (values != null && renditions != null)
				setup(values, renditions, geomType);

		// The button created up front, already updated by setup(), is the one shown.
		m_colorButton.addColorChangeListener(this);
		add(m_colorButton);
	}

	public PerValueColorChooserPanel(List values, List renditions)
	{
		this(values, renditions, DEFAULT_GEOM_TYPE, DEFAULT_NUM_ROWS_TO_SHOW);
	}

	public PerValueColorChooserPanel(int numRowsToShow)
	{
		this(null, null, DEFAULT_GEOM_TYPE, numRowsToShow);
	}

	public PerValueColorChooserPanel()
	{
		this(null, null, DEFAULT_GEOM_TYPE, DEFAULT_NUM_ROWS_TO_SHOW);
	}
		
	public void setup(List values, List renditions, int geomType)
	{
		m_renditions = renditions;
		m_geomType = geomType;

		m_valuesList.removeListSelectionListener(this); // so setListData fires no selection change
		m_valuesList.setListData(values.toArray());
		m_valuesList.addListSelectionListener(this);
		// Selecting row 0 after the listener is re-added triggers valueChanged, which pushes the
		// first rendition's color into the button. On an empty list no row gets selected.
		m_valuesList.setSelectedIndex(0);
	}

	public void setup(List values, List renditions)
	{
		setup(values, renditions, DEFAULT_GEOM_TYPE);
	}

	public void valueChanged(ListSelectionEvent evt)
	{
		// m_renditions is indexed by list row, so it needs at least as many entries as there are
		// values.
		if (m_renditions != null && m_valuesList.getSelectedIndex() >= 0)
			m_colorButton.setColor(getSelectedRenditionColor());
	}
	
	private Color getSelectedRenditionColor()
	{
		Rendition r = (Rendition)m_renditions.get(m_valuesList.getSelectedIndex());
		switch (m_geomType)
		{
			case 1 : // point
				return r.getColor(Rendition.SYMBOL_FOREGROUND);
			case 2 : // line
				return r.getColor(Rendition.STROKE);
			case 3 : // region
				return r.getColor(Rendition.FILL);
			default :
				return r.getColor(Rendition.FILL);
		}
	}
	
	public void colorChange(ColorChangeEvent evt)
	{
		setSelectedRenditionColor(evt.getColor());
	}

	private void setSelectedRenditionColor(Color color)
	{
		Rendition r = (Rendition)m_renditions.get(m_valuesList.getSelectedIndex());
		switch (m_geomType)
		{
			case 1 : // point
				r.setValue(Rendition.SYMBOL_FOREGROUND, color);
				break;
			case 2 : // line
				r.setValue(Rendition.STROKE, color);
				break;
			case 3 : // region
				r.setValue(Rendition.FILL, color);
				break;
			default :
				r.setValue(Rendition.FILL, color);
				break;
		}
	}
}
