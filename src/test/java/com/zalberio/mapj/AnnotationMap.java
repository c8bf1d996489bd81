/*
 * Static helpers build the map the map tests share. create sets the device and geographic bounds,
 * adds the "Sites" annotation layer and places three features through the map's FeatureFactory,
 * each with attributes in COLUMNS order and a primary key equal to its ID. addLayer, ref and the
 * rendition helpers can also be used separately to build other layers with the same columns.
 */
package com.zalberio.mapj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.annotation.AnnotationDataProviderHelper;
import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * Builds the map the map tests share: a 200 by 100 pixel view of 0..20 by -5..5 degrees (ten
 * pixels a degree) with one annotation layer "Sites" holding a red region (1,-4)-(5,0), a blue
 * polyline along y = 3 from x = 8 to x = 18, and a green square point symbol at (15, -2).
 */
public final class AnnotationMap
{
	/**
	 * Column order matches the column types in ref and the array built by attributes.
	 */
	public static final String[] COLUMNS = { "NAME", "POP", "ID" };

	public static MapJ create() throws Exception
	{
		MapJ map = new MapJ();
		map.setDeviceBounds(new DoubleRect(0, 0, 200, 100));
		// 20 degrees across 200 pixels and 10 degrees across 100 pixels give ten pixels a degree
		// in both directions.
		map.setBounds(new DoubleRect(0, -5, 20, 5));
		FeatureLayer layer = addLayer(map, "Sites");
		FeatureFactory ff = map.getFeatureFactory();
		// The ring closes on its first point (1,-4).
		layer.addFeature(ff.createRegion(new double[] { 1, -4, 5, -4, 5, 0, 1, 0, 1, -4 },
			fill(Color.red), attributes("region", 300, 1), key(1)));
		layer.addFeature(ff.createPolyLine(new double[] { 8, 3, 18, 3 },
			stroke(Color.blue, 3), attributes("line", 200, 2), key(2)));
		// At ten pixels a degree, with -5..5 running down from the top, (15,-2) falls at pixel
		// (150,70).
		layer.addFeature(ff.createPoint(new DoublePoint(15, -2), square(Color.green),
			attributes("point", 100, 3), key(3)));
		return map;
	}

	public static FeatureLayer addLayer(MapJ map, String name) throws Exception
	{
		// The cast holds only while the added layer is a FeatureLayer.
		return (FeatureLayer) map.getLayers().addLayer(ref(name), new AnnotationTableDescHelper(name), name);
	}

	/** An empty annotation table of the shared columns. */
	public static LocalDataProviderRef ref(String name) throws Exception
	{
		TableInfoImpl info = new TableInfoImpl(name, CoordSys.longLatWGS84, COLUMNS,
			new int[] { TableInfo.COLUMN_TYPE_STRING, TableInfo.COLUMN_TYPE_INT, TableInfo.COLUMN_TYPE_INT },
			3, new int[] { 2 }, false);
		return new LocalDataProviderRef(new AnnotationDataProviderHelper(info));
	}

	public static Attribute[] attributes(String name, int pop, int id)
	{
		return new Attribute[] { new Attribute(name), new Attribute(pop), new Attribute(id) };
	}

	public static PrimaryKey key(int id)
	{
		// The key wraps the same id that goes in the ID column.
		return new PrimaryKey(new Attribute(id));
	}

	public static Rendition fill(Color c)
	{
		Rendition r = new RenditionImpl();
		r.setValue(Rendition.FILL, c);
		// The outline uses the fill colour, so the region's edge shows no second colour.
		r.setValue(Rendition.STROKE, c);
		return r;
	}

	public static Rendition stroke(Color c, float width)
	{
		Rendition r = new RenditionImpl();
		r.setValue(Rendition.STROKE, c);
		r.setValue(Rendition.STROKE_WIDTH, new Float(width));
		return r;
	}

	public static Rendition square(Color c)
	{
		Rendition r = new RenditionImpl();
		r.setValue(Rendition.SYMBOL_MODE, Rendition.SymbolMode.SHAPE);
		// A 10 by 10 square centred on the point, filled and outlined in one colour by fill.
		r.setValue(Rendition.SYMBOL_SHAPE,
			new Rendition.SymbolShape(new Rectangle2D.Double(-5, -5, 10, 10), fill(c)));
		return r;
	}
}
