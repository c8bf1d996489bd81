package com.zalberio.util;

import com.zalberio.beans.util.MultiValueControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class ControlsUtil
{
	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

	private static WindowListener m_disposableWindowListener;

	/**
	 * Taken from a new JLabel once, when the class loads. Later look-and-feel changes do not alter
	 * this font or the fonts derived from it.
	 */
	private static final Font DEFAULT_FONT = new JLabel().getFont();

	/**
	 * Formats at most two fraction digits, so 3.14159 gives 3.14 where the locale uses a dot.
	 * Parsing keeps fractions. The instance is shared and NumberFormat is not synchronized.
	 */
	public static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance();
	static
	{
		NUMBER_FORMAT.setMaximumFractionDigits(2);
		NUMBER_FORMAT.setParseIntegerOnly(false);
	}

	/**
	 * The line of extra space added to the computed width of all column headers in the JTABLE.
	 */
	private static final int JTABLE_COLUMN_HEADER_INSETS_WIDTH = 8;

	/**
	 * The height of each row of the JTABLE.
	 */
	private static final int JTABLE_ROW_HEIGHT = 20;

	/**
	 * Centers <code>childComponent</code> on <code>owner</code>. If <code>owner</code> is <code>null</code>,
	 * <code>childComponent</code> is centered on the screen.
	 * 
	 * @param owner
	 *            MapInfoDialog
	 * @param childComponent
	 *            MapInfoDialog
	 */
	public static void centerComponentOnOwner(Component owner, Component childComponent)
	{
		/* Determine the center point of the owner. */
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int ownerCenterX;
		int ownerCenterY;
		if (owner == null) {
			/* Center on the screen if owner is null. */
			ownerCenterX = screenSize.width / 2;
			ownerCenterY = screenSize.height / 2;
		} else {
			/* Determine the center point of the owner. */
			Rectangle ownerBounds = owner.getBounds();
			Point ownerLocOnScreen = owner.getLocationOnScreen();
			// Uses screen coordinates so the child lands over the owner wherever it is nested.
			// getLocationOnScreen needs the owner to be showing.
			ownerCenterX = ownerLocOnScreen.x + ownerBounds.width / 2;
			ownerCenterY = ownerLocOnScreen.y + ownerBounds.height / 2;
		}

		/* Move the dialog there. */
		Dimension sizeOfChild = childComponent.getSize();
		int xLoc = sizeOfChild.width;
		int yLoc = sizeOfChild.height;

		/*
		 * Move the top left corner, or the component, to the center of the owner.
		 */
		xLoc = ownerCenterX - xLoc / 2;
		// Example: an owner centre of (500, 400) and a 200x100 child give a top-left corner of
		// (400, 350).
		yLoc = ownerCenterY - yLoc / 2;

		// Clamping applies only with an owner. The left/top clamp runs first, so a child wider
		// than the screen ends negative: a 1200 wide child on a 1024 screen gets x = -176.
		if (owner != null) {
			/* Ensure the dialog is not off screen. */
			if (xLoc < 0)
				xLoc = 0;
			if (yLoc < 0)
				yLoc = 0;

			/* Ensure the dialog is not off screen. */
			int dialogInsideWidth = screenSize.width - sizeOfChild.width;
			int dialogInsideHeight = screenSize.height - sizeOfChild.height;
			if (xLoc > dialogInsideWidth)
				xLoc = dialogInsideWidth;
			if (yLoc > dialogInsideHeight)
				yLoc = dialogInsideHeight;
		}

		/* Set the location. */
		childComponent.setLocation(xLoc, yLoc);
	}

	/**
	 * Centers <code>aComponent</code> on the screen.
	 * 
	 * @param aComponent
	 *            Component
	 */
	public static void centerComponentOnScreen(Component aComponent)
	{
		centerComponentOnOwner(null, aComponent);
	}

	/**
	 * Installs an <code>WindowListener</code> that disposes of the window when close is performed. 
	 * 
	 * @param window
	 *            the window to attach the listener to
	 * @param exitOnClose
	 *            whether the application exits when the window is closed
	 */
	public static void makeWindowDisposable(Window window, boolean exitOnClose)
	{
		window.addWindowListener(getDisposableWindowListener(window, exitOnClose));
	}

	/**
	 * Creates m_disposableWindowListener anew for each call. The listener disposes of the window given and, if
	 * requested, exits the application.
	 * 
	 * @param w
	 *            the window to dispose on close
	 * @param doSysExit
	 *            whether to call System.exit after disposing
	 * @return the listener for this window
	 */
	public static final WindowListener getDisposableWindowListener(final Window w, final boolean doSysExit)
	{
		// Each call captures its own window and exit flag.
		m_disposableWindowListener = new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				w.dispose();

				if (doSysExit)
					System.exit(0);
			}
		};

		return m_disposableWindowListener;
	}

	/**
	 * Returns the nearest <code>Window</code> that contains <code>c</code>.
	 * 
	 * @param c
	 *            the component whose <code>Window</code> is required
	 * @return the window that contains <code>c</code>, or <code>null</code> if there is none
	 */
	public static Window getWindowAncestor(Component c)
	{
		Window retval = null;

		// The search starts at the parent, so a Window passed in is not returned as itself.
		Container parent = c.getParent();
		while (parent != null) {
			if (parent instanceof Window) {
				retval = (Window) parent;
				break;
			}
			parent = parent.getParent();
		}

		return retval;
	}

	public static final Font getFont(int style, float size)
	{
		return DEFAULT_FONT.deriveFont(style, size);
	}

	public static final Font getFont(int style)
	{
		return DEFAULT_FONT.deriveFont(style);
	}

	public static final Font getFont(float size)
	{
		return DEFAULT_FONT.deriveFont(size);
	}

	public static final Font getFont()
	{
		return DEFAULT_FONT;
	}

	/**
	 * Conveys a parsing/validation error to the user.
	 * 
	 * @param field
	 *            the text field from which the error occurred
	 * @param message
	 *            the text message to convey
	 */
	public static final void conveyFieldErrorToUser(JTextField field, String message)
	{
		Toolkit.getDefaultToolkit().beep();
		// showMessageDialog blocks, so focus returns to the field only after the user dismisses
		// the message.
		JOptionPane.showMessageDialog(field.getTopLevelAncestor(), message, m_rb.getString("validate_title"),
				JOptionPane.INFORMATION_MESSAGE);
		field.requestFocus();
	}

	/**
	 * Gets all the components stored in <code>panel</code>.
	 * 
	 * @param panel
	 *            the panel to search for children
	 * @param ignoreNullName
	 *            whether components without a name are skipped
	 * @return A list of all the children in panel. The order of the list is not necessarily the order in which the
	 *         children are added.
	 */
	public static final List getAllChildControls(JPanel panel, boolean ignoreNullName)
	{
		ArrayList list = new ArrayList();
		addAllChildControlsToList(panel, list, ignoreNullName);
		return list;
	}

	/**
	 * Adds all the child controls (not just JPanels) of <code>panel</code> into the given list. Any child controls
	 * that are JPanels have their children retrieved.
	 * 
	 * @param panel
	 *            the panel to search for children
	 * @param list
	 *            the list to insert the control into; this list is not checked for duplicates before insertion
	 * @param ignoreNullName
	 *            whether components without a name are skipped
	 */
	public static final void addAllChildControlsToList(JPanel panel, List list, boolean ignoreNullName)
	{
		Component[] children = panel.getComponents();
		for (int i = 0; i < children.length; i++) {
			Component comp = children[i];
			// A MultiValueControl that is also a JPanel is added as one control rather than
			// searched.
			if (comp instanceof JPanel && !(comp instanceof MultiValueControl)) {
				ControlsUtil.addAllChildControlsToList((JPanel) comp, list, ignoreNullName);
			} else {
				/*
				 * if the component is a JScrollPane then we want to get the contained component instead of the
				 * JScrollPane
				 */
				if (comp instanceof JScrollPane)
					comp = ((JScrollPane) comp).getViewport().getView();

				// Adds the component when names are not checked, or when it has a name.
				if (!ignoreNullName || ignoreNullName && comp.getName() != null)
					list.add(comp);
			}
		}
	}

	/**
	 * Sets the prefered column widths and height for the specified table to be the sum of the prefered column header
	 * widths and the specified number of rows.
	 * 
	 * @param table
	 *            the <code>JTABLE</code> to set the prefered size on
	 * @param numRows
	 *            the number of rows of the table to set the prefered size for
	 * @param minWidths
	 *            the minimum width of each column, or <code>null</code>
	 */
	public static final void sizeTableToFitColumnHeaders(JTable table, int numRows, int[] minWidths)
	{
		TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
		TableColumnModel tcm = table.getColumnModel();
		int totalWidth = 0;
		for (int i = 0; i < tcm.getColumnCount(); i++) {
			TableColumn tc = tcm.getColumn(i);
			Component headerComp = headerRenderer.getTableCellRendererComponent(table, tc.getHeaderValue(), false,
					false, 0, 0);
			// The width is the header's preferred width plus 8 pixels, never less than
			// minWidths[i]. For example, header 60 and minimum 50 give 68. A non-null minWidths
			// needs an entry for every column.
			int prefWidth = Math.max(minWidths != null ? minWidths[i] : 0,
					headerComp.getPreferredSize().width + JTABLE_COLUMN_HEADER_INSETS_WIDTH);
			tc.setPreferredWidth(prefWidth);
			totalWidth += prefWidth;
		}
		table.setRowHeight(JTABLE_ROW_HEIGHT);
		// The height covers exactly numRows rows of 20 pixels, so 5 rows give 100. The header is
		// outside the viewport and not counted.
		table.setPreferredScrollableViewportSize(new Dimension(totalWidth, numRows * JTABLE_ROW_HEIGHT));
	}
}
