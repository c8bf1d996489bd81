/*
 * Checks unit arithmetic: paper units against each other and against pixels at a resolution, the
 * linear unit combo box and its wrapper type, and distances. It also checks the integer codes and
 * abbreviations that name linear units, and conversions between degrees and meters on a sphere.
 */
package com.zalberio.unit;

import static org.junit.Assert.*;

import org.junit.Test;

import com.zalberio.beans.util.LinearUnitComboBox;
import com.zalberio.beans.util.LinearUnitExt;

public class UnitConversionTest {

	@Test
	public void paperUnitConvertsBetweenUnitsAndToPixels() {
		assertEquals(25.4, PaperUnit.convert(1, PaperUnit.INCH, PaperUnit.MILLIMETER), 1e-9);
		// The third argument is the resolution: half an inch at 300 per inch is 150 pixels.
		assertEquals(150.0, PaperUnit.convert(0.5, PaperUnit.INCH, 300), 1e-9);
		// a twip is 1/20 point (was 0 points per unit: conversions gave 0 or Infinity)
		assertEquals(20.0, PaperUnit.convert(1, PaperUnit.POINT, PaperUnit.TWIP), 1e-9);
		// A lookup by points per unit finds the unit itself; 3.0 matches none and throws, as the
		// next test expects.
		assertSame(PaperUnit.TWIP, PaperUnit.getPaperUnit(PaperUnit.TWIP.getPointsPerUnit()));
	}

	@Test(expected = UnsupportedOperationException.class)
	public void paperUnitLookupRejectsUnknownPointsPerUnit() {
		PaperUnit.getPaperUnit(3.0);
	}

	@Test
	public void comboBoxItemsAreNamedFromTheBundleAndSelectedByCode() {
		LinearUnitComboBox box = new LinearUnitComboBox();
		for (int i = 0; i < box.getItemCount(); i++)
			assertNotNull(box.getItemAt(i).toString());
		// setSelectedUnit returns the unit's code: 1 for meter, and 8 for the unit built from code
		// 8.
		assertEquals(1, box.setSelectedUnit(LinearUnit.meter));
		assertEquals(LinearUnit.meter, box.getSelectedItem());
		assertEquals(8, box.setSelectedUnit(UnitFactory.createLinearUnit(8)));
	}

	@Test
	public void linearUnitExtConvertsLikeItsUnit() {
		LinearUnitExt chain = new LinearUnitExt(LinearUnit.chain);
		// foot.convert(1, chain) gives 66 feet per chain, and 40.2336 meters is two chains, read
		// through the wrapper.
		assertEquals(66.0, LinearUnit.foot.convert(1, chain), 1e-9);
		assertEquals(2.0, chain.convert(40.2336, LinearUnit.meter), 1e-9);
	}

	@Test
	public void distanceConvertsIntoTheAskedUnit() {
		Distance d = new Distance(5, LinearUnit.kilometer);
		assertEquals(5000.0, d.getScalarValue(LinearUnit.meter), 1e-9);
		assertEquals(5.0, LinearUnit.kilometer.convert(5000, LinearUnit.meter), 1e-9);
		// Equal lengths in different units are not equal Distance objects.
		assertFalse(d.equals(new Distance(5000, LinearUnit.meter)));
	}

	@Test
	public void mapUnitCodesRoundTripAndUnknownCodesAreRejected() {
		int valid = 0;
		// Codes -1 to 40 are scanned, and each valid one must round trip through createLinearUnit
		// and getLinearUnitIndex.
		for (int code = -1; code <= 40; code++) {
			if (UnitUtil.isValidLinearUnitIndex(code)) {
				valid++;
				assertEquals(code, UnitUtil.getLinearUnitIndex(UnitFactory.createLinearUnit(code)));
			}
		}
		assertEquals(16, valid); // 0..12 and 30..32
		assertFalse(UnitUtil.isValidLinearUnitIndex(13));
		// A unit outside the code table gets index -1.
		assertEquals(-1, UnitUtil.getLinearUnitIndex(new LinearUnit("metersPerPixel", "mpp", 2.5)));
	}

	@Test
	public void renditionAbbreviationsNameTheirUnits() {
		assertSame(LinearUnit.surveyFoot, UnitFactory.createLinearUnit("survey ft"));
		assertSame(LinearUnit.point, UnitFactory.createLinearUnit("pt"));
		// A numeric string is taken as a unit code, and an unknown name gives null.
		assertSame(LinearUnit.meter, UnitFactory.createLinearUnit("7"));
		assertNull(UnitFactory.createLinearUnit("furlong"));
	}

	@Test
	public void angleAndSurfaceLengthConvertOnTheEarthSphere() {
		// One degree is 111319.49 m, the arc of one degree on a sphere of radius 6378137 m
		// (2π*6378137/360).
		assertEquals(111319.49, UnitUtil.convert(1, AngularUnit.degree, LinearUnit.meter), 0.01);
		assertEquals(1.0, UnitUtil.convert(111319.490793, LinearUnit.meter, AngularUnit.degree), 1e-9);
		assertEquals(60.0, AngularUnit.minute.convert(1, AngularUnit.degree), 1e-9);
	}
}
