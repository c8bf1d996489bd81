package com.zalberio.example;

import com.zalberio.beans.legend.LegendContainer;
import com.zalberio.beans.tools.BoundarySelectionMapTool;
import com.zalberio.beans.tools.MapToolBar;
import com.zalberio.beans.tools.ObjectSelectionMapTool;
import com.zalberio.beans.tools.PolygonSelectionMapTool;
import com.zalberio.beans.tools.RadiusSelectionMapTool;
import com.zalberio.beans.tools.RecenterMapTool;
import com.zalberio.beans.tools.RectangleSelectionMapTool;
import com.zalberio.beans.tools.ViewEntireLayer;
import com.zalberio.beans.vmapj.MapPrinter;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.beans.vmapj.ZoomPanel;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The example's window: a map definition shown in a {@link VisualMapJ}, with a
 * {@link MapToolBar} above it (its default tools, a layer control, recenter, the
 * selection tools, view entire layer and print), a {@link LegendContainer} to the right
 * and a {@link ZoomPanel} below.
 * <pre>
 *   java com.zalberio.example.RenderMap example/sites.mdf
 * </pre>
 * The tool bar finds the map among its siblings on its first paint, as the beans
 * expect, so the map, the tool bar and the legend share the frame's content pane.
 */
public class MapViewer
{
	/** width of the legend column */
	private static final int LEGEND_WIDTH = 180;

	/**
	 * Opens the window on a map definition file. Call on the event thread.
	 * @param mdf the map definition file
	 * @return the frame, shown
	 */
	public static JFrame open(String mdf) throws Exception
	{
		JFrame frame = new JFrame(mdf);
		// Closing only disposes this frame; show swaps this for EXIT_ON_CLOSE so that closing the
		// standalone viewer ends the program.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		Container content = frame.getContentPane();
		content.setLayout(new BorderLayout());

		VisualMapJ vmj = new VisualMapJ();
		vmj.setBackground(Color.white);
		MapJ map = vmj.getMapJ();
		// The definition must be loaded before the layer loop below and before getDeviceBounds,
		// since both read what it loaded.
		map.loadMapDefinition(mdf);
		// let the selection tools work on every feature layer
		for (Iterator it = map.getLayers().iterator(LayerType.FEATURE); it.hasNext();)
			((FeatureLayer) it.next()).setSelectable(true);
		// The map, tool bar and legend all go into the same content pane, which is where the tool
		// bar looks for the map on its first paint.
		content.add(vmj, BorderLayout.CENTER);

		MapToolBar toolBar = new MapToolBar();
		toolBar.add(new RecenterMapTool());
		toolBar.add(new RectangleSelectionMapTool());
		toolBar.add(new RadiusSelectionMapTool());
		toolBar.add(new PolygonSelectionMapTool());
		toolBar.add(new BoundarySelectionMapTool());
		toolBar.add(new ObjectSelectionMapTool());
		toolBar.add(new ViewEntireLayer(frame));
		toolBar.add(new MapPrinter(frame, vmj));
		content.add(toolBar, BorderLayout.NORTH);

		LegendContainer legend = new LegendContainer(frame);
		JScrollPane legendPane = new JScrollPane(legend);
		// BorderLayout uses only the preferred width of an EAST component and stretches its
		// height, so a height of 0 still fills the column.
		legendPane.setPreferredSize(new Dimension(LEGEND_WIDTH, 0));
		content.add(legendPane, BorderLayout.EAST);

		ZoomPanel zoom = new ZoomPanel();
		zoom.setVisualMapJ(vmj);
		content.add(zoom, BorderLayout.SOUTH);

		// the map asks for the definition's device size (its preferred size is its size)
		DoubleRect device = map.getDeviceBounds();
		// The cast truncates a fractional device size, e.g. 800.6 becomes 800. This must come
		// before pack, which sizes the frame from the map's size.
		vmj.setSize((int) device.width(), (int) device.height());
		frame.pack();
		frame.setVisible(true);
		return frame;
	}

	/**
	 * Opens the window on the event thread.
	 * @param mdf the map definition file
	 */
	public static void show(final String mdf)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				try
				{
					// open leaves the frame on DISPOSE_ON_CLOSE; here, closing it exits the
					// process.
					open(mdf).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				}
				catch (Exception e)
				{
					// If the definition fails to load, no window appears, so the process ends with
					// status 1 rather than staying alive with nothing shown.
					e.printStackTrace();
					System.exit(1);
				}
			}
		});
	}
}
