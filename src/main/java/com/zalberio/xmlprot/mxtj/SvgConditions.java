/*
 * Holds SVG event settings as a name-to-value map, either supplied directly or read from the
 * Property children of an SvgEvents element.
 */
package com.zalberio.xmlprot.mxtj;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class SvgConditions
{
	private Map	m_events;

	public SvgConditions(
		Map	events
	)
	{
		m_events = events;
	}
		
	public SvgConditions(
		Element	eSvgEvents
	)
	{
		Element eMapEvents = eSvgEvents.getChild("SvgEvents");
		// Without an SvgEvents child the map stays null, so getEvents() returns null rather than
		// an empty map.
		if (eMapEvents != null)
		{
			m_events = new HashMap();
			List	lProperties = eMapEvents.getChildren("Property");
			Iterator iter = lProperties.iterator();
			while (iter.hasNext())
			{
				Element property = (Element)iter.next();
				// A repeated Name keeps its last Value.
				m_events.put(property.getAttributeValue("Name"), property.getAttributeValue("Value"));
			}
		}
	}
	
	public Map getEvents()
	{
		return m_events;
	}
}
