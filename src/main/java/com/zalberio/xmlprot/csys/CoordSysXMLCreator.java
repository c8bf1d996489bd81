package com.zalberio.xmlprot.csys;

import com.zalberio.coordsys.AffineTransform;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordSysFactory;

import java.util.StringTokenizer;

import org.jdom.Element;

/**
 * Writes coordinate systems as protocol XML elements and reads them back.
 * <p>
 * A reference system is written as its srsName (see {@link #constructSrsName(CoordSys)}) split
 * at the first colon into code space and code:
 * <pre>
 * &lt;CoordinateReferenceSystem&gt;
 *   &lt;Identifier&gt;&lt;code&gt;4326&lt;/code&gt;&lt;codeSpace&gt;EPSG&lt;/codeSpace&gt;&lt;/Identifier&gt;
 * &lt;/CoordinateReferenceSystem&gt;
 * </pre>
 * The affine transform of a derived system (screen, paper, raster) travels beside it in a
 * RasterTransform element, &lt;RasterTransform&gt;&lt;AffineTransform&gt;a, b, c, d, e, f&lt;/AffineTransform&gt;&lt;/RasterTransform&gt;,
 * for x' = a x + b y + c, y' = d x + e y + f from reference to derived coordinates.
 */
public final class CoordSysXMLCreator
{
	/**
	 * These element names are shared with UnitXmlCreator, which writes its Identifier, code and
	 * codeSpace children under the same names.
	 */
	public static final String COORDINATE_REFERENCE_SYSTEM = "CoordinateReferenceSystem";
	public static final String IDENTIFIER = "Identifier";
	public static final String CODE = "code";
	public static final String CODE_SPACE = "codeSpace";
	public static final String RASTER_TRANSFORM = "RasterTransform";
	public static final String AFFINE_TRANSFORM = "AffineTransform";

	private CoordSysXMLCreator()
	{
	}

	/**
	 * Returns the srsName of the reference system of a coordinate system: "EPSG:n" when it has
	 * an EPSG code, else "mapinfo:coordsys " followed by its projection catalogue numbers.
	 */
	public static String constructSrsName(CoordSys coordSys)
	{
		return CoordSysFactory.getSrsName(coordSys);
	}

	/**
	 * Returns the srsName of the reference system, in the form "codeSpace:code".
	 */
	public static String getSrsName(CoordSys coordSys)
	{
		// Delegates, so this always returns the same string as constructSrsName.
		return constructSrsName(coordSys);
	}

	/**
	 * Writes the reference system of a coordinate system as a CoordinateReferenceSystem element.
	 * Its affine transform, if any, is written by {@link #addRasterTransform(CoordSys)}.
	 */
	public static Element writeCoordSys(CoordSys coordSys)
	{
		String srsName = constructSrsName(coordSys);
		// Only the first colon splits the name, so "EPSG:4326" gives code space EPSG and code
		// 4326, and any later colon stays in the code. The name is expected to hold a colon.
		int colon = srsName.indexOf(':');
		Element identifier = new Element(IDENTIFIER);
		identifier.addContent(new Element(CODE).setText(srsName.substring(colon + 1)));
		identifier.addContent(new Element(CODE_SPACE).setText(srsName.substring(0, colon)));
		Element crs = new Element(COORDINATE_REFERENCE_SYSTEM);
		crs.addContent(identifier);
		return crs;
	}

	/**
	 * Reads a coordinate system from a CoordinateReferenceSystem element, one written under
	 * another name (the CoordSys element of the ECW and MrSID layer handlers), or an element
	 * that holds one (such as MapCoordSys or ImageCoordSys); a RasterTransform held beside it is
	 * applied.
	 * @throws IllegalArgumentException if the element names no coordinate system known here
	 */
	public static CoordSys createCoordSys(Element element)
	{
		if (element == null)
		{
			throw new IllegalArgumentException("No coordinate system element");
		}
		// An element that directly holds an Identifier is read as the reference system itself,
		// whatever its name; otherwise the reference system is looked for one level down.
		Element crs = COORDINATE_REFERENCE_SYSTEM.equals(element.getName()) || element.getChild(IDENTIFIER) != null
			? element : element.getChild(COORDINATE_REFERENCE_SYSTEM);
		if (crs == null)
		{
			throw new IllegalArgumentException("No " + COORDINATE_REFERENCE_SYSTEM + " in " + element.getName());
		}
		Element identifier = crs.getChild(IDENTIFIER);
		if (identifier == null || identifier.getChildTextTrim(CODE) == null)
		{
			throw new IllegalArgumentException(COORDINATE_REFERENCE_SYSTEM + " without an identifier code");
		}
		String code = identifier.getChildTextTrim(CODE);
		String codeSpace = identifier.getChildTextTrim(CODE_SPACE);
		// With no code space the code is passed on alone, so a code that already reads "EPSG:4326"
		// still resolves.
		CoordSys cs = CoordSysFactory.createCoordSys(codeSpace == null || codeSpace.length() == 0 ? code : codeSpace + ":" + code);
		// The transform is looked for beside the reference system first and inside it second. When
		// the element is itself the reference system, both lookups read the same element.
		Element raster = element.getChild(RASTER_TRANSFORM);
		if (raster == null)
		{
			raster = crs.getChild(RASTER_TRANSFORM);
		}
		if (raster != null)
		{
			// The transform is applied on top of the reference system, so that system must be
			// built first.
			cs = applyAffineTransform(cs, createRasterTransform(raster));
		}
		return cs;
	}

	/**
	 * Reads a coordinate system from the identifier code of a version 3 map definition: a
	 * srsName, a CoordSys clause or bare projection catalogue numbers such as "1, 104".
	 * @throws Exception if the code names no coordinate system known here
	 */
	public static CoordSys createCSFrom30XML(String code) throws Exception
	{
		if (code == null)
		{
			throw new IllegalArgumentException("No coordinate system code");
		}
		String c = code.trim();
		// A leading digit or double quote marks catalogue numbers or a quoted clause, such as "1,
		// 104". Anything else, an empty string included, goes to the factory as an srsName.
		if (c.length() > 0 && (Character.isDigit(c.charAt(0)) || c.charAt(0) == '"'))
		{
			return CoordSys.createFromPRJ(c);
		}
		return CoordSysFactory.createCoordSys(c);
	}

	/**
	 * True if the coordinate system carries an affine transform that must be written beside its
	 * reference system.
	 */
	public static boolean needsAffineTransform(CoordSys coordSys)
	{
		// A null system gives false instead of throwing.
		return coordSys != null && coordSys.getAffineTransform() != null;
	}

	/**
	 * Writes the affine transform of a coordinate system as a RasterTransform element.
	 * @throws IllegalArgumentException if the system has no affine transform
	 */
	public static Element addRasterTransform(CoordSys coordSys)
	{
		AffineTransform affine = coordSys.getAffineTransform();
		if (affine == null)
		{
			throw new IllegalArgumentException("The coordinate system has no affine transform");
		}
		// The coefficients are joined with ", ", which createRasterTransform splits again. Reading
		// back accepts exactly six of them.
		double[] c = affine.getCoefficients();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < c.length; i++)
		{
			if (i > 0)
			{
				sb.append(", ");
			}
			// Double.toString gives text that parses back to the same double, so the values
			// survive a write and a read unchanged.
			sb.append(c[i]);
		}
		Element raster = new Element(RASTER_TRANSFORM);
		raster.addContent(new Element(AFFINE_TRANSFORM).setText(sb.toString()));
		return raster;
	}

	/**
	 * Reads the affine transform of a RasterTransform element.
	 * @throws IllegalArgumentException if the element holds no six coefficients
	 */
	public static AffineTransform createRasterTransform(Element rasterTransform)
	{
		String text = rasterTransform.getChildTextTrim(AFFINE_TRANSFORM);
		if (text == null)
		{
			throw new IllegalArgumentException(RASTER_TRANSFORM + " without " + AFFINE_TRANSFORM);
		}
		// Commas and whitespace are all delimiters and runs of them collapse, so "1,0, 10" and "1
		// 0 10" give the same three tokens.
		StringTokenizer st = new StringTokenizer(text, ", \t\r\n");
		if (st.countTokens() != 6)
		{
			throw new IllegalArgumentException(AFFINE_TRANSFORM + " needs six coefficients: " + text);
		}
		double[] c = new double[6];
		for (int i = 0; i < 6; i++)
		{
			// A token that is not a number makes parseDouble throw NumberFormatException, which is
			// itself an IllegalArgumentException.
			c[i] = Double.parseDouble(st.nextToken());
		}
		return new AffineTransform(c);
	}

	/**
	 * Returns the coordinate system whose coordinates are those of the given one mapped by the
	 * affine transform.
	 */
	public static CoordSys applyAffineTransform(CoordSys coordSys, AffineTransform affine)
	{
		return new CoordSys(coordSys, affine);
	}
}
