/*
 * Checks a view over an annotation table. ViewDataProvider wraps the base provider, and
 * ViewTableDescHelper names the base table and the columns AREA and NAME, in that order. Table
 * info and query results must show only those columns, in the view's order. Asking for a base
 * column outside the view must raise IllegalArgumentException. makeView runs at the start of each
 * test to build one town row and set the fields.
 */
package com.zalberio.dp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.annotation.AnnotationDataProvider;
import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.util.DoublePoint;

import java.util.Arrays;

import org.junit.Test;

public class ViewDataProviderTest
{
	/**
	 * The same params serve both tests; only the third flag is false.
	 */
	private static final QueryParams NO_KEYS = new QueryParams(true, true, false, true, true, true, SearchType.mbr);

	/**
	 * Set by makeView, which each test calls first, since JUnit makes a new instance for each test
	 * method.
	 */
	private ViewDataProvider m_dp;
	private ViewTableDescHelper m_view;

	private void makeView() throws Exception
	{
		CoordSys ll = CoordSys.longLatWGS84;
		AnnotationDataProvider base = new AnnotationDataProvider();
		// The base table has four columns, NAME, POP, AREA and ID, with ID, column 3, as the key.
		base.createTable(new TableInfoImpl("Towns", ll, new String[] { "NAME", "POP", "AREA", "ID" }, new int[] { 7, 4, 6, 4 }, 4, new int[] { 3 }, false));
		Attribute key = new Attribute(1);
		base.addFeature(new AnnotationTableDescHelper("Towns"), new FeatureImpl(new PrimaryKey(key), new PointGeometryImpl(new DoublePoint(1, 2), ll),
			new Attribute[] { new Attribute("Ely"), new Attribute(20000), new Attribute(62.5), key }, null, null));
		m_dp = new ViewDataProvider(base);
		// The view lists AREA before NAME, the reverse of their base order, so the checks below
		// show that the view's order wins.
		m_view = new ViewTableDescHelper(new AnnotationTableDescHelper("Towns"), Arrays.asList(new String[] { "AREA", "NAME" }));
	}

	@Test
	public void viewShowsOnlyItsColumns() throws Exception
	{
		makeView();
		TableInfo ti = m_dp.getTableInfo(m_view);
		assertEquals(2, ti.getColumnCount());
		assertEquals("AREA", ti.getColumnName(0));
		// Column 1 of the view is NAME, hence the string type.
		assertEquals(TableInfo.COLUMN_TYPE_STRING, ti.getColumnType(1));

		// With a null column list the result holds both view columns, AREA then NAME.
		FeatureSet fs = m_dp.queryAll(m_view, null, CoordSys.longLatWGS84, NO_KEYS);
		assertEquals(2, fs.getTableInfo().getColumnCount());
		Feature f = fs.getNextFeature();
		assertEquals(2, f.getAttributeCount());
		assertEquals(62.5, f.getAttribute(0).getDouble(), 0.0);
		assertEquals("Ely", f.getAttribute(1).getString());
		// The base table holds one row.
		assertNull(fs.getNextFeature());
	}

	@Test
	public void columnOutsideTheViewIsRefused() throws Exception
	{
		makeView();
		try
		{
			// POP exists in the base table but not in the view, so the request must be refused
			// even though NAME is allowed.
			m_dp.queryAll(m_view, new String[] { "NAME", "POP" }, CoordSys.longLatWGS84, NO_KEYS);
			fail("a column outside the view was returned");
		}
		catch (IllegalArgumentException expected)
		{
		}
	}
}
