/*
 * Edits a radial gradient. GradientDialog supplies the shared controls, and a panel with three
 * spinners, each from 0 to 1, sets the centre x, the centre y and the radius. A spinner change
 * becomes a "center" or "radius" PropertyChangeEvent passed straight to the dialog's
 * propertyChange. That method builds a new RadialGradient that keeps the other fields and stores
 * it through the base class. setGradient works the other way: it stores the gradient, then loads
 * its centre and radius into the spinners.
 */
package com.zalberio.beans.style;

import com.zalberio.beans.util.PropertiesPanel;
import com.zalberio.graphics.AbstractGradient;
import com.zalberio.graphics.RadialGradient;
import com.zalberio.graphics.SpreadMethod;
import com.zalberio.util.DoublePoint;

import java.awt.Dialog;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog for editing a radial gradient.
 */
public class RadialGradientDialog extends GradientDialog implements PropertyChangeListener, ActionListener 
{
	private final static ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
	private final static String CENTER_PROP = "center";
	private final static String RADIUS_PROP = "radius";
	
	private CenterAndRadiusPanel m_centerRadiusPanel;
	
	public RadialGradientDialog(Dialog owner)
	{
		super(owner, m_rb.getString("radial_gradient_dialog"));
		
		m_centerRadiusPanel = new CenterAndRadiusPanel(this);
		addCustomPanel(m_centerRadiusPanel);
	}

	/**
	 * The argument must be a RadialGradient, because it is read back through getGradient and cast.
	 */
	public void setGradient(AbstractGradient radialGradient) 
	{
		super.setGradient(radialGradient);
		RadialGradient gradient = getRadialGradient();
		m_centerRadiusPanel.setCenterAndRadius(gradient.getCenter(), gradient.getRadius());
	}
	
	protected AbstractGradient getDefaultGradient()
	{
		// The default gradient pads beyond its edge.
		return new RadialGradient(getDefaultColorStops(), SpreadMethod.PAD);
	}
	
	/**
	 * Each branch copies the current gradient and replaces one field. An unrecognised name stores
	 * the current gradient again unchanged.
	 */
	public void propertyChange(PropertyChangeEvent evt) 
	{	
		RadialGradient radialGradient = getRadialGradient();
		
		String propName = evt.getPropertyName();
		if (propName.equals(CENTER_PROP))
		{
			DoublePoint center = (DoublePoint) evt.getNewValue();
			radialGradient = new RadialGradient(radialGradient.getColorStops(), 
							radialGradient.getSpreadMethod(), center, 	radialGradient.getRadius());
		}		
		else if (propName.equals(RADIUS_PROP))
		{
			radialGradient = new RadialGradient(radialGradient.getColorStops(), 
							radialGradient.getSpreadMethod(), radialGradient.getCenter(),((Double) evt.getNewValue()).doubleValue());
		}		
		else if (propName.equals("color_stops"))
		{
			radialGradient = new  RadialGradient((List) evt.getNewValue(),radialGradient.getSpreadMethod(),radialGradient.getCenter(),radialGradient.getRadius());
		}
		else if (propName.equals("spread_method"))
		{
			radialGradient = new RadialGradient(radialGradient.getColorStops(),
				(SpreadMethod) evt.getNewValue(), radialGradient.getCenter(),radialGradient.getRadius());
		}

		// Calling super avoids this class's setGradient, which would reload the spinners while one
		// of their own change events is running.
		super.setGradient(radialGradient);
	}
	
	private RadialGradient getRadialGradient()
	{
		return (RadialGradient) super.getGradient();
	}
	
	/**
	 * Shows three labelled spinner rows, with this panel as the change listener of each spinner.
	 */
	static class CenterAndRadiusPanel extends PropertiesPanel implements ChangeListener
	{
		private JSpinner m_xSpinner;
		private JSpinner m_ySpinner;
		private JSpinner m_radiusSpinner;

		private final RadialGradientDialog gradientDialog;

		CenterAndRadiusPanel(RadialGradientDialog gradientDialog)
		{
			super(3);

			this.gradientDialog = gradientDialog;
			
			// Each model starts at 0.5, stays within 0 to 1 and steps by 0.01, and the editors
			// below show two decimals.
			m_xSpinner = new JSpinner(new SpinnerNumberModel(0.5, 0d, 1.0, 0.01));
			m_ySpinner = new JSpinner(new SpinnerNumberModel(0.5, 0d, 1.0, 0.01));
			m_radiusSpinner = new JSpinner(new SpinnerNumberModel(0.5, 0d, 1.0, 0.01));
	
			setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(m_rb.getString("center_and_radius")),
				BorderFactory.createEmptyBorder(3, 2, 2, 2)));

			m_xSpinner.setEditor(new JSpinner.NumberEditor(m_xSpinner, "0.00"));
			m_xSpinner.addChangeListener(this);
			m_ySpinner.setEditor(new JSpinner.NumberEditor(m_ySpinner, "0.00"));
			m_ySpinner.addChangeListener(this);
			m_radiusSpinner.setEditor(new JSpinner.NumberEditor(m_radiusSpinner, "0.00"));
			m_radiusSpinner.addChangeListener(this);

			addRow(m_rb.getString("center_x"), m_xSpinner);
			addRow(m_rb.getString("center_y"), m_ySpinner);
			addRow(m_rb.getString("radius"), m_radiusSpinner);
		}
		
		/**
		 * The y and radius updates still notify this panel, and each fires propertyChange when its
		 * value changes. For example, loading centre (0.2, 0.7) and radius 0.3 over the 0.5
		 * defaults sets x silently, then sends "center" with (0.2, 0.7), then sends "radius" with
		 * 0.3.
		 */
		void setCenterAndRadius(DoublePoint center, double radius)
		{
			// The x value is set without notifying this listener.
			m_xSpinner.removeChangeListener(this);
			setSpinnerValue(m_xSpinner, center.x);
			m_xSpinner.addChangeListener(this);

			setSpinnerValue(m_ySpinner, center.y);
			setSpinnerValue(m_radiusSpinner, radius);
		}
		
		private void setSpinnerValue(JSpinner spinner, double value)
		{
			// SpinnerNumberModel fires a change only when the new value differs from the old one.
			spinner.setValue(new Double(value));
		}
		
		private double getSpinnerValue(JSpinner spinner)
		{
			// The cast holds because each model was created with Double values.
			return ((Double) spinner.getValue()).doubleValue();
		}
					
		// ChangeListener methods
		public void stateChanged(ChangeEvent ce)
		{
			Object o = ce.getSource();
			
			// Either coordinate spinner sends the whole centre, built from the current values of
			// both spinners.
			if (o == m_xSpinner || o == m_ySpinner)
			{
				this.gradientDialog.propertyChange(new PropertyChangeEvent(this, CENTER_PROP, null,
					new DoublePoint(getSpinnerValue(m_xSpinner), getSpinnerValue(m_ySpinner))));
			}
			else // m_radiusSpinner
			{
				this.gradientDialog.propertyChange(new PropertyChangeEvent(this, RADIUS_PROP, null,
					m_radiusSpinner.getValue()));
			}
		}
	}
}
