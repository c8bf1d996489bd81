package com.zalberio.xmlprot.csys;

import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.UnitFactory;
import com.zalberio.unit.UnitUtil;

import org.jdom.Element;

/**
 * Writes linear units as protocol XML elements and reads them back. A predefined unit is
 * written by its abbreviation in the "mapinfo" code space:
 * <pre>
 * &lt;LinearUnit&gt;
 *   &lt;Identifier&gt;&lt;code&gt;m&lt;/code&gt;&lt;codeSpace&gt;mapinfo&lt;/codeSpace&gt;&lt;/Identifier&gt;
 * &lt;/LinearUnit&gt;
 * </pre>
 * Any other unit also gets its name and its length in meters:
 * &lt;Name&gt;furlong&lt;/Name&gt;&lt;MetersPerUnit&gt;201.168&lt;/MetersPerUnit&gt;.
 */
public final class UnitXmlCreator
{
	public static final String LINEAR_UNIT = "LinearUnit";
	public static final String UNIT_CODE_SPACE = "mapinfo";
	public static final String NAME = "Name";
	public static final String METERS_PER_UNIT = "MetersPerUnit";

	private UnitXmlCreator()
	{
	}

	/**
	 * Writes a linear unit as a LinearUnit element.
	 */
	public static Element writeLinearUnit(LinearUnit unit)
	{
		Element identifier = new Element(CoordSysXMLCreator.IDENTIFIER);
		identifier.addContent(new Element(CoordSysXMLCreator.CODE).setText(unit.getAbbreviation()));
		identifier.addContent(new Element(CoordSysXMLCreator.CODE_SPACE).setText(UNIT_CODE_SPACE));
		Element element = new Element(LINEAR_UNIT);
		element.addContent(identifier);
		// Name and MetersPerUnit are written only for a unit outside the predefined list, and the
		// reader takes their presence as the mark of such a unit.
		if (!UnitUtil.isValidLinearUnitIndex(UnitUtil.getLinearUnitIndex(unit)))
		{
			element.addContent(new Element(NAME).setText(unit.getName()));
			element.addContent(new Element(METERS_PER_UNIT).setText(Double.toString(unit.getMetersPerUnit())));
		}
		return element;
	}

	/**
	 * Reads a linear unit from a LinearUnit element. The code may be a unit's abbreviation, its
	 * name or its unit number in the projection catalogue.
	 * @throws IllegalArgumentException if the element names no unit
	 */
	public static LinearUnit createLinearUnit(Element element)
	{
		if (element == null)
		{
			throw new IllegalArgumentException("No " + LINEAR_UNIT + " element");
		}
		Element identifier = element.getChild(CoordSysXMLCreator.IDENTIFIER);
		String code = identifier == null ? null : identifier.getChildTextTrim(CoordSysXMLCreator.CODE);
		if (code == null)
		{
			throw new IllegalArgumentException(LINEAR_UNIT + " without an identifier code");
		}
		// A MetersPerUnit child takes precedence over the code, so the unit is built from it
		// without a lookup. The name falls back to the code when Name is absent.
		String meters = element.getChildTextTrim(METERS_PER_UNIT);
		if (meters != null)
		{
			String name = element.getChildTextTrim(NAME);
			// A non-numeric MetersPerUnit makes parseDouble throw NumberFormatException.
			return new LinearUnit(name == null ? code : name, code, Double.parseDouble(meters));
		}
		// Without MetersPerUnit the code must be one the factory knows, else this method throws.
		LinearUnit unit = UnitFactory.createLinearUnit(code);
		if (unit == null)
		{
			throw new IllegalArgumentException("Unknown linear unit " + code);
		}
		return unit;
	}
}
