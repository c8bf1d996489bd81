/*
 * Exercises coordinate systems as the map code uses them: screen systems built from a display
 * system, its bounds and the 640 by 480 device rectangle; transforms between those and numeric
 * systems; distances; XML and catalogue round trips; false offsets; datum handling; and the affine
 * fit behind raster registration. In the transform tests, inverse carries numeric coordinates to
 * pixels and forward brings them back. Both change the DoublePoint in place, so one point is
 * checked both ways.
 */
package com.zalberio.coordsys;

import static org.junit.Assert.*;

import org.jdom.Element;
import org.junit.Test;

import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.UnitUtil;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.MIPrjCoordSys;
import com.zalberio.util.MIPrjFile;
import com.zalberio.util.MIPrjFileFactory;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.csys.UnitXmlCreator;

public class CoordSysTest {

	/**
	 * Every screen system here shares this device, and the assertions put the centre of the bounds
	 * at pixel (320, 240).
	 */
	private static final DoubleRect DEVICE = new DoubleRect(0, 0, 640, 480);

	/** The screen-to-numeric transform as MapJ builds it from its display bounds and device rectangle. */
	private static CoordTransform screenToNumeric(CoordSys display, DoubleRect bounds, CoordSys numeric) {
		return new CoordTransform(new CoordSys(display, bounds, DEVICE), numeric);
	}

	@Test
	public void longLatMapPutsAPointOnItsPixelAndBack() {
		// 20 by 20 degrees around (10, 50): longitudes are scaled by cos(50) so the scale is true
		// there, and the 480 pixel height then fixes the scale at 24 pixels a degree.
		CoordTransform ct = screenToNumeric(CoordSys.longLatWGS84, new DoubleRect(0, 40, 20, 60), CoordSys.longLatWGS84);
		DoublePoint p = new DoublePoint(15, 55);
		ct.inverse(p);
		// Only the vertical scale binds. The 20 degrees of longitude shrink to about 12.9 at
		// cos(50), which is 309 pixels and well inside 640. So (15, 55) lands 77.1 pixels right of
		// centre and 120 above it, at about (397.1, 120).
		assertEquals(320 + 5 * 24 * Math.cos(Math.toRadians(50)), p.x, 1e-9);
		// Pixel y grows downward, which is why the northern offset is subtracted.
		assertEquals(240 - 5 * 24, p.y, 1e-9);
		ct.forward(p);
		assertEquals(15, p.x, 1e-9);
		assertEquals(55, p.y, 1e-9);
	}

	@Test
	public void projectedDisplayMapsLongLatToPublishedMercatorAndPixels() {
		CoordSys mercator = CoordSysFactory.createCoordSys("EPSG:3857");
		DoublePoint xy = new DoublePoint(10, 45);
		new CoordTransform(CoordSys.longLatWGS84, mercator).forward(xy);
		// Forward here takes long/lat to Mercator meters, checked to a millimeter.
		assertEquals(1113194.908, xy.x, 1e-3);
		assertEquals(5621521.486, xy.y, 1e-3);

		// 2000 by 1500 km centred on (10E, 45N): 3.2e-4 pixels a meter on both axes
		DoubleRect bounds = new DoubleRect(xy.x - 1e6, xy.y - 750000, xy.x + 1e6, xy.y + 750000);
		CoordTransform ct = screenToNumeric(mercator, bounds, CoordSys.longLatWGS84);
		DoublePoint p = new DoublePoint(0, 45);
		ct.inverse(p);
		// Longitude 0 is 1113194.908 m west of the centre, which is 356.2 pixels at this scale.
		// The point therefore falls at about x = -36.2, outside the device, and is still mapped
		// there and back.
		assertEquals(320 - 1113194.908 * 3.2e-4, p.x, 1e-6);
		assertEquals(240, p.y, 1e-6);
		ct.forward(p);
		assertEquals(0, p.x, 1e-9);
		assertEquals(45, p.y, 1e-9);
	}

	@Test
	public void sphericalDistanceIsTheGreatCircle() {
		// LAX (33d57'N 118d24'W) to JFK (40d38'N 73d47'W): 0.623585 rad (Aviation Formulary)
		DoublePoint lax = new DoublePoint(-(118 + 24 / 60.0), 33 + 57 / 60.0);
		DoublePoint jfk = new DoublePoint(-(73 + 47 / 60.0), 40 + 38 / 60.0);
		double d = CoordSys.longLatWGS84.sphericalDistance(lax, jfk, LinearUnit.meter);
		// Dividing by the earth radius turns the distance into the central angle, so the check
		// holds only if sphericalDistance uses that same radius.
		assertEquals(0.623585, d / UnitUtil.EARTH_RADIUS_METERS, 1e-6);
	}

	@Test
	public void zoomAcrossAProjectedScreenIsTheCartesianWidth() {
		// as MapJ.getZoom measures it: across the device width of a 10 km wide UTM view
		CoordSys utm = CoordSysFactory.createCoordSys("EPSG:32632");
		CoordSys screen = new CoordSys(utm, new DoubleRect(500000, 5000000, 510000, 5007500), DEVICE);
		// The row y = 240 spans the full 640 pixels, which this screen system maps to the 10000 m
		// from 500000 to 510000.
		assertEquals(10.0, screen.cartesianDistance(0, 240, 640, 240, LinearUnit.kilometer), 1e-9);
		// An offset of 3000 by 4000 m gives 5000 m, reported as 5 km.
		assertEquals(5.0, utm.cartesianDistance(new DoublePoint(500000, 5000000), new DoublePoint(503000, 5004000),
			LinearUnit.kilometer), 1e-12);
	}

	@Test
	public void coordSysWrittenToXmlReadsBackEqual() throws Exception {
		CoordSys lcc = CoordSys.createFromMapBasic(
			"CoordSys Earth Projection 3, 74, \"m\", -96, 23, 29.5, 45.5, 0, 0");
		CoordSys utm = CoordSysFactory.createCoordSys("EPSG:32632");
		CoordSys pixels = new CoordSys(utm, new DoubleRect(500000, 5000000, 510000, 5007500), DEVICE);
		// Covers geographic systems with and without a datum, a system read from MapBasic, one
		// made from an EPSG code, and a screen system over that one.
		CoordSys[] all = { CoordSys.longLatWGS84, CoordSys.longLatDatumless, lcc, utm, pixels };
		for (int i = 0; i < all.length; i++) {
			// as MapCommonElements.createMapCoordSys writes it and MapImageRequest reads it
			Element mapCoordSys = new Element("MapCoordSys").addContent(CoordSysXMLCreator.writeCoordSys(all[i]));
			// The raster transform element goes in only when needsAffineTransform asks for it, and
			// the reader has to rebuild an equal system from whatever the element then holds.
			if (CoordSysXMLCreator.needsAffineTransform(all[i]))
				mapCoordSys.addContent(CoordSysXMLCreator.addRasterTransform(all[i]));
			// The MapBasic string is the failure message, so a failing system names itself.
			assertEquals(all[i].createMapBasicString(), all[i], CoordSysXMLCreator.createCoordSys(mapCoordSys));
		}
		assertEquals("EPSG:32632", CoordSysXMLCreator.constructSrsName(utm));
		assertEquals("EPSG", CoordSysXMLCreator.writeCoordSys(utm).getChild("Identifier").getChildText("codeSpace"));
	}

	@Test
	public void linearUnitWrittenToXmlReadsBackEqual() {
		// A predefined unit and one built here must both come back equal from their XML alone.
		assertEquals(LinearUnit.surveyFoot, UnitXmlCreator.createLinearUnit(UnitXmlCreator.writeLinearUnit(LinearUnit.surveyFoot)));
		LinearUnit furlong = new LinearUnit("furlong", "fur", 201.168);
		assertEquals(furlong, UnitXmlCreator.createLinearUnit(UnitXmlCreator.writeLinearUnit(furlong)));
	}

	@Test
	public void projectionCatalogueLineGivesTheSystemItNames() {
		MIPrjFile prjFile = MIPrjFileFactory.createMIPrjFile(true);
		int category = prjFile.getCategories().indexOf("Universal Transverse Mercator (WGS 84)");
		// If no entry in the category has this display name, utm32 stays null and the call to
		// getCode throws.
		MIPrjCoordSys utm32 = null;
		for (int i = 0; i < prjFile.getProjectionsForCategory(category).size(); i++) {
			MIPrjCoordSys cs = (MIPrjCoordSys) prjFile.getProjectionsForCategory(category).get(i);
			if (cs.toString().equals("UTM Zone 32, Northern Hemisphere (WGS 84)"))
				utm32 = cs;
		}
		assertEquals("32632", utm32.getCode());
		// The catalogue entry must compare equal to the system the factory makes from the same
		// code.
		assertTrue(utm32.equals(CoordSysFactory.createCoordSys("EPSG:32632")));
		assertEquals("Longitude / Latitude (WGS 84)", prjFile.getCoordSysName(CoordSys.longLatWGS84));

		// 9E 45N lies on the central meridian: northing = 0.9996 * meridian arc to 45N (4984944.378 m)
		DoublePoint p = new DoublePoint(9, 45);
		new CoordTransform(CoordSys.longLatWGS84, utm32).forward(p);
		// On the central meridian only the false easting is left.
		assertEquals(500000, p.x, 1e-3);
		assertEquals(4982950.400, p.y, 1e-3);
	}

	@Test
	public void falseEastingAndNorthingAreInTheSystemsUnit() throws Exception {
		// the central meridian of UTM zone 33 in km, and the origin of NAD 83 Texas Central in US survey feet
		CoordSys utmKm = CoordSys.createFromMapBasic("CoordSys Earth Projection 8, 104, \"km\", 15, 0, 0.9996, 500, 0");
		CoordSys texas = CoordSys.createFromMapBasic("CoordSys Earth Projection 3, 74, \"survey ft\", "
			+ "-100.3333333333, 29.6666666667, 30.1166666667, 31.8833333333, 2296583.333, 9842500");
		DoublePoint p = new DoublePoint(15, 0);
		new CoordTransform(CoordSys.longLatWGS84, utmKm).forward(p);
		// At the zone's central meridian on the equator the result is exactly the false offsets,
		// 500 and 0, which shows they are applied in kilometers, not meters.
		assertEquals(500, p.x, 1e-6);
		assertEquals(0, p.y, 1e-6);
		p = new DoublePoint(-100.3333333333, 29.6666666667);
		new CoordTransform(CoordSys.longLatWGS84, texas).forward(p);
		// The same holds at the Texas origin: both offsets come out as given, in survey feet.
		assertEquals(2296583.333, p.x, 1e-3);
		assertEquals(9842500, p.y, 1e-3);
	}

	@Test
	public void datumlessPointsTakeTheDatumTheyAreMovedTo() {
		CoordSys nad27 = CoordSysFactory.createCoordSys("EPSG:4267");
		DoublePoint p = new DoublePoint(-100, 40);
		// A datumless source leaves the numbers as they are.
		new CoordTransform(CoordSys.longLatDatumless, nad27).forward(p);
		assertEquals(new DoublePoint(-100, 40), p);
		// p still holds (-100, 40), so this moves the same position from WGS 84 and expects a
		// longitude shift of more than 1e-4 degrees.
		new CoordTransform(CoordSys.longLatWGS84, nad27).forward(p);
		assertTrue(Math.abs(p.x + 100) > 1e-4);
	}

	@Test
	public void rasterRegistrationFitsTheAffineTransformOfItsControlPoints() {
		// a raster turned by 90 degrees: map (x, y) lies at pixel (2y, 2x + 10)
		double[] map = { 0, 0, 10, 0, 0, 5, 10, 5 };
		double[] pixels = { 0, 10, 0, 30, 10, 10, 10, 30 };
		// Four control pairs for six unknowns over-determine the fit; here they agree exactly, so
		// the coefficients match to 1e-9.
		AffineTransform af = new AffineTransform(map, pixels, 4);
		double[] coef = af.getCoefficients();
		// Read as px = a x + b y + c and py = d x + e y + f, the pixel (2y, 2x + 10) gives a = 0,
		// b = 2, c = 0, d = 2, e = 0, f = 10.
		double[] expected = { 0, 2, 0, 2, 0, 10 };
		for (int i = 0; i < 6; i++)
			assertEquals(expected[i], coef[i], 1e-9);
		// as AbstractRasterDataProvider.getBounds maps pixel corners back to the map
		double[] corners = { 0, 10, 10, 30 };
		// Inverse works in place on two x, y pairs: pixel (0, 10) goes back to map (0, 0) and
		// pixel (10, 30) to (10, 5), the corners of the map bounds.
		af.inverse(corners, 0, corners, 0, 2);
		assertArrayEquals(new double[] { 0, 0, 10, 5 }, corners, 1e-9);
	}
}
