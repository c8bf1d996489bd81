/*
 * Turns attribute XML elements into primary keys and adds them to a selection: a single element
 * becomes a one-attribute key, and a tuple element's AttValue children become one composite key.
 * Utils.createAttribute converts each element using the type code given for it.
 */
package com.zalberio.xmlprot.mxtj;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.mapj.Selection;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class SelectionUtils
{

	public static final void addAttributeToSelection(
		Element	attributeElement,
		Selection	selection,
		int			attributeType
	)
	{
		// A null element adds nothing, and neither does an element for which Utils.createAttribute
		// returns null.
		if (attributeElement != null)
		{
			Attribute attribute = Utils.createAttribute(attributeElement, attributeType);

			if (attribute != null)
			{
				PrimaryKey primaryKey = new PrimaryKey(attribute);
				selection.add(primaryKey);
			}
		}
	}

	public static final void addAttributeTupleToSelection(
		Element		attributeElementTuple,
		Selection	selection,
		int[]		attributeTypes
	)
	{
		if (attributeElementTuple != null)
		{
			List attributes = attributeElementTuple.getChildren("AttValue");
			Iterator it = attributes.iterator();
			Attribute[] dpAttributes = new Attribute[attributeTypes.length];

			int index = 0;
			while (it.hasNext())
			{
				Element attribute = (Element)it.next();
				// The slot index is read before index++ runs, so the first child fills
				// dpAttributes[0] using attributeTypes[0], the second fills [1] using [1], and so
				// on.
				dpAttributes[index] = Utils.createAttribute(attribute, attributeTypes[index++]);
			}
			PrimaryKey primaryKey = new PrimaryKey(dpAttributes);
			selection.add(primaryKey);
		}
	}


}
