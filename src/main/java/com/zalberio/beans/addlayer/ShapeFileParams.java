/*
 * Mutable holder for one shape file's path, coordinate system, encoding, feature rendition,
 * rendition type and rendition column. One full constructor takes objects. The other takes
 * strings, parsed through RenditionHandler and Integer.valueOf, so settings can be rebuilt from
 * their string forms. toString returns the path, so a list model displays the path.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.dp.RenditionType;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.util.MIPrjCoordSys;
import com.zalberio.xmlprot.mxtj.RenditionHandler;

/**
 * Simple holder class for minimum information required when
 * accessing a shape file.
 */
class ShapeFileParams
{
	String m_filePath = "";
	MIPrjCoordSys m_coordsys;
	/**
	 * Never null, because setEncoding maps null to "".
	 */
	String m_encoding = "";
	/**
	 * Until set, the feature rendition is the library default and the rendition type is none.
	 */
	Rendition m_featureRend = RenditionImpl.getDefaultRendition();
	RenditionType m_rendType = RenditionType.none;
	String m_rendCol = "";

	ShapeFileParams(String filePath)
	{
		m_filePath = filePath;
	}

	ShapeFileParams(String filePath, MIPrjCoordSys coordsys, String encoding,
	                Rendition featureRend, RenditionType type, String rendCol)
	{
		m_filePath = filePath;
		this.setPrjCoordSys(coordsys);
		this.setEncoding(encoding);
		this.setFeatureRendition(featureRend);
		this.setRenditionType(type);
		this.setRenditionColumn(rendCol);
	}

	ShapeFileParams(String filePath, MIPrjCoordSys coordsys, String encoding,
	                String featureRend, String type, String rendCol)
	{
		m_filePath = filePath;
		this.setPrjCoordSys(coordsys);
		this.setEncoding(encoding);
		this.setFeatureRendition(featureRend);
		this.setRenditionType(type);
		this.setRenditionColumn(rendCol);
	}

	public String toString()
	{
		return m_filePath;
	}

	public String getFilePath()
	{
		return m_filePath;
	}

	public void setFilePath(String filePath)
	{
		m_filePath = filePath;
	}

	public MIPrjCoordSys getPrjCoordSys()
	{
		return m_coordsys;
	}

	public void setPrjCoordSys(MIPrjCoordSys coordsys)
	{
		m_coordsys = coordsys;
	}

	public String getEncoding()
	{
		// Returns the stored encoding, or "" when none was given.
		return (m_encoding.length()==0)?"":m_encoding;
	}

	public void setEncoding(String encoding)
	{
		m_encoding = encoding==null?"":encoding;
	}

	public String getFeatureRenditionAsString()
	{
		// RenditionHandler converts the rendition to an XML string, and
		// setFeatureRendition(String) converts such a string back.
		return RenditionHandler.createXmlString(m_featureRend);
	}

	public Rendition getFeatureRendition()
	{
		return m_featureRend;
	}

	public void setFeatureRendition(String featureRend)
	{
		m_featureRend = RenditionHandler.createRendition(featureRend);
	}

	public void setFeatureRendition(Rendition featureRend)
	{
		m_featureRend = featureRend;
	}

	public RenditionType getRenditionType()
	{
		return m_rendType;
	}

	public String getRentionTypeAsString()
	{
		// Stores the type as its integer value in decimal text, the form that
		// setRenditionType(String) reads back.
		return String.valueOf(m_rendType.intValue());
	}

	public void setRenditionType(String rendType)
	{
		// The text must be a decimal integer, or Integer.valueOf throws NumberFormatException. For
		// example, the output of getRentionTypeAsString round-trips to the same type.
		m_rendType = RenditionType.getRenditionType(Integer.valueOf(rendType));
	}

	public void setRenditionType(RenditionType rendType)
	{
		m_rendType = rendType;
	}

	public String getRenditionColumn()
	{
		// The column is reported only for the two types that use one. For any other type it
		// returns null, even when a column was stored.
		if (m_rendType == RenditionType.mapbasic || m_rendType == RenditionType.mapxtreme)
			return m_rendCol;
		else
			return null;
	}

	public void setRenditionColumn(String rendCol)
	{
		m_rendCol = rendCol;
	}
}
