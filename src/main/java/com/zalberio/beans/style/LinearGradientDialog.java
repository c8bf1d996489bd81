/*
 * Edits a linear gradient. GradientDialog supplies the shared controls, and an extra panel holds a
 * 3x3 grid of direction toggle buttons. Selecting a button sends a "direction" PropertyChangeEvent
 * straight to this dialog's propertyChange, which builds a new LinearGradient with that start and
 * end point and stores it through the base class. setGradient works the other way: it stores the
 * gradient, then clicks the button that matches its direction so the grid shows it.
 */
package com.zalberio.beans.style;

import com.zalberio.beans.tools.IconHelper;
import com.zalberio.graphics.AbstractGradient;
import com.zalberio.graphics.LinearGradient;
import com.zalberio.graphics.SpreadMethod;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.ObjectUtils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A dialog for editing linear gradients.
 */
public class LinearGradientDialog extends GradientDialog implements PropertyChangeListener, ActionListener 
{
	/**
	 * Supplies the dialog title and the direction panel's border title.
	 */
	private final static ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
	private final static String DIRECTION_PROP = "direction";

	private DirectionPanel m_directionPanel;

	public LinearGradientDialog(Dialog owner)
	{
		super(owner, m_rb.getString("linear_gradient_dialog"));
		m_directionPanel = new DirectionPanel(this);
		addCustomPanel(m_directionPanel);
	}
	
	/**
	 * The argument must be a LinearGradient, because it is read back through getGradient and cast.
	 */
	public void setGradient(AbstractGradient linearGradient)
	{
		super.setGradient(linearGradient);

		LinearGradient gradient = getLinearGradient();
		// Selecting the matching button can fire this dialog's propertyChange, which rebuilds an
		// equal gradient from the points just stored.
		m_directionPanel.setDirection(new DirectionVector(gradient.getStartPoint(), gradient.getEndPoint()));
	}

	protected AbstractGradient getDefaultGradient()
	{
		return new LinearGradient(getDefaultColorStops());
	}

	/**
	 * Each recognised property builds a new LinearGradient that keeps the other three fields of
	 * the current one. An unrecognised name falls through, and the current gradient is stored
	 * again unchanged.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		LinearGradient linearGradient = getLinearGradient();

		String propName = evt.getPropertyName();

		if (propName.equals(DIRECTION_PROP))
		{
			DirectionVector dir = (DirectionVector) evt.getNewValue();
			linearGradient = new LinearGradient(linearGradient.getColorStops(),
				linearGradient.getSpreadMethod(), dir.getStartPoint(), dir.getEndPoint());
		}
		else if (propName.equals("color_stops"))
		{
			linearGradient = new LinearGradient((List) evt.getNewValue(),
				linearGradient.getSpreadMethod(), linearGradient.getStartPoint(), linearGradient.getEndPoint());
		}
		else if (propName.equals("spread_method"))
		{
			linearGradient = new LinearGradient(linearGradient.getColorStops(),
				(SpreadMethod) evt.getNewValue(), linearGradient.getStartPoint(), linearGradient.getEndPoint());
		}

		// Calling super here skips this class's setGradient, which would click a direction button
		// again from inside that button's own event.
		super.setGradient(linearGradient);
	}

	private LinearGradient getLinearGradient()
	{
		return (LinearGradient) super.getGradient();
	}

	/**
	 * Grid of eight toggle buttons around an empty centre cell. Each button carries one
	 * DirectionVector as a client property, and a ButtonGroup keeps at most one of them selected.
	 */
	static class DirectionPanel extends JPanel implements ItemListener
	{
		private final static Border DESELECTED_BORDER = BorderFactory.createBevelBorder(BevelBorder.RAISED);
		private final static Border SELECTED_BORDER = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
		private final static String DIRECTION_PROP = "direction";
		/**
		 * Indexed like the grid cells, row by row. Each name is loaded as the normal icon, and the
		 * same name plus "2" as the selected icon. The null centre entry is never read, because
		 * cell 4 gets no button.
		 */
		private final static String[] IMAGES = new String[]
		{
			"dir_nw", "dir_n", "dir_ne", 
			"dir_w", null, "dir_e", 
			"dir_sw", "dir_s", "dir_se" 
		};
		/**
		 * Holds nine vectors in the same order as IMAGES and as the components added below, so one
		 * index finds both a direction and its component.
		 */
		private final ArrayList DIRECTIONS = new ArrayList();

		private JToggleButton m_selButton;

		private final LinearGradientDialog gradientDialog;

		DirectionPanel(LinearGradientDialog gradientDialog)
		{
			super(new GridBagLayout());
			this.gradientDialog = gradientDialog;

			// The points are unit-square corners, from start to end. The first vector, for
			// "dir_nw", runs from (1,1) to (0,0), toward the top left. The centre entry, (0,0) to
			// (0,0), only keeps the indices aligned.
			DIRECTIONS.add(gradientDialog.new DirectionVector(1, 1, 0, 0));
			DIRECTIONS.add(gradientDialog.new DirectionVector(0, 1, 0, 0));
			DIRECTIONS.add(gradientDialog.new DirectionVector(0, 1, 1, 0));
			
			DIRECTIONS.add(gradientDialog.new DirectionVector(1, 0, 0, 0));
			DIRECTIONS.add(gradientDialog.new DirectionVector(0, 0, 0, 0));
			DIRECTIONS.add(gradientDialog.new DirectionVector(0, 0, 1, 0));
			
			DIRECTIONS.add(gradientDialog.new DirectionVector(1, 0, 0, 1));
			DIRECTIONS.add(gradientDialog.new DirectionVector(0, 0, 0, 1));
			DIRECTIONS.add(gradientDialog.new DirectionVector(0, 0, 1, 1));

			setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(m_rb.getString("direction")), BorderFactory.createEmptyBorder(3, 2, 2, 2)));

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.insets = new Insets(2, 2, 2, 2);

			ButtonGroup bgroup = new ButtonGroup();

			// Cell i sits at column i % 3 and row i / 3. For example, i = 5 gives column 2, row 1,
			// the east button, whose vector runs from (0,0) to (1,0).
			for (int i = 0; i < 9; i++)
			{
				gbc.gridx = i % 3;
				gbc.gridy = i / 3;

				if (i != 4)
				{
					JToggleButton button = new JToggleButton();
					button.setIcon(IconHelper.create("/images/" + IMAGES[i] + ".gif", getClass()));
					button.setSelectedIcon(IconHelper.create("/images/" + IMAGES[i] + "2.gif", getClass()));
					button.setBorder(DESELECTED_BORDER);
					button.putClientProperty(DIRECTION_PROP, DIRECTIONS.get(i));
					button.addItemListener(this);
					bgroup.add(button);
					add(button, gbc);
				}
				else
				{
					// The filler keeps the centre cell occupied, so component indices stay equal
					// to DIRECTIONS indices.
					add(Box.createRigidArea(new Dimension(1, 1)), gbc);
				}
			}
		}

		/**
		 * Fires for both selection and deselection. The border is lowered while a button is
		 * selected and raised otherwise.
		 */
		public void itemStateChanged(ItemEvent ie)
		{
			m_selButton = (JToggleButton) ie.getItem();

			int stateChange = ie.getStateChange();

			m_selButton.setBorder((stateChange == ItemEvent.SELECTED) ? SELECTED_BORDER : DESELECTED_BORDER);
		
			if (stateChange == ItemEvent.SELECTED)
			{
				// In this branch m_selButton is the button just selected, so getDirection returns
				// its vector.
				this.gradientDialog.propertyChange(new PropertyChangeEvent(this, DIRECTION_PROP, null, getDirection()));
			}
		}

		/**
		 * Returns a value only after an item event has set m_selButton.
		 */
		DirectionVector getDirection()
		{
			return ((DirectionVector) m_selButton.getClientProperty(DIRECTION_PROP));
		}

		/**
		 * The direction must equal one of the DIRECTIONS entries, compared by value through
		 * DirectionVector.equals. Its index in the list is also the component index of its button.
		 */
		void setDirection(DirectionVector direction)
		{
			JToggleButton button = (JToggleButton) getComponent(DIRECTIONS.indexOf(direction));
			// doClick selects the button as if the user had pressed it, so the resulting item
			// events also update the borders.
			button.doClick();
		}
	}

	/**
	 * Pairs a start point and an end point. Two vectors are equal when both points are equal,
	 * which lets DIRECTIONS.indexOf match points taken from a gradient.
	 */
	class DirectionVector
	{
		private DoublePoint m_startPt;
		private DoublePoint m_endPt;

		DirectionVector(DoublePoint startPt, DoublePoint endPt)
		{
			m_startPt = startPt;
			m_endPt = endPt;
		}

		DirectionVector(int sx, int sy, int ex, int ey)
		{
			m_startPt = new DoublePoint(sx, sy);
			m_endPt = new DoublePoint(ex, ey);
		}

		DoublePoint getStartPoint()
		{
			return m_startPt;
		}

		DoublePoint getEndPoint()
		{
			return m_endPt;
		}

		public int hashCode()
		{
			// Both points have the same weight, so a vector and its reverse hash alike. They still
			// differ under equals, which the hashCode contract allows.
			return 23 + 31 * m_startPt.hashCode() + 31 * m_endPt.hashCode();
		}

		public boolean equals(Object o)
		{
			if (!(o instanceof DirectionVector))
				return false;

			if (o == this)
				return true;

			DirectionVector dvec = (DirectionVector) o;

			return (ObjectUtils.equals(m_startPt, dvec.m_startPt)
				&& ObjectUtils.equals(m_endPt, dvec.m_endPt));
		}
	}
}
