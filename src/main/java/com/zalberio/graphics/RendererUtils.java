package com.zalberio.graphics;

import com.zalberio.unit.Distance;
import com.zalberio.xmlprot.mxtj.MapImageRequest;
import com.zalberio.xmlprot.mxtj.Utils;

import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;

import org.jdom.Element;

public class RendererUtils
{
	public static boolean isVisible(Element visiblityConstraints, Distance viewScale)
	{
		if (visiblityConstraints == null)
			return true;
		return Utils.getVisibilityConstraints(visiblityConstraints).isVisible(viewScale);
	}

	/**
	 * Removes feature and label themes that are hidden at viewScale, then renumbers the survivors
	 * consecutively from 1.
	 */
	public static void cookLayer(Element layer, Distance viewScale)
	{
		// cook through this layer for visibility etc

		// clean up feature themes
		Element fs = layer.getChild("FeatureStyle");
		if (fs != null)
		{
			Element ftl = fs.getChild("FeatureThemeList");
			if (ftl != null)
			{
				int level = 0;
				Iterator itr = ftl.getChildren().iterator();
				while (itr.hasNext())
				{
					Element child = (Element)itr.next();
					Element vc = child.getChild("VisibilityConstraints");
					if (isVisible(vc, viewScale))
					{
						// reset the level
						child.setAttribute("Level", String.valueOf(++level));
					}
					else
					{
						itr.remove();
					}
				}
			}
		}

		// clean up labels
		Element ltl = layer.getChild("TextLabels");
		if (ltl != null)
		{
			Element vc = ltl.getChild("VisibilityConstraints");
			if (isVisible(vc, viewScale))
			{
				Element bp = ltl.getChild("BaseLabelProperties");
				if (bp != null)
				{
					vc = bp.getChild("VisibilityConstraints");
					if (isVisible(vc, viewScale))
					{
						// replace it with a copy without its visibility constraints
						bp.detach();
						bp = (Element)bp.clone();
						bp.removeChild("VisibilityConstraints");
						ltl.addContent(bp);
					}
					else
					{
						bp.detach();
					}
				}

				Element lbltl = ltl.getChild("LabelThemeList");
				if (lbltl != null)
				{
					int level = 0;
					Iterator itr = lbltl.getChildren().iterator();
					while (itr.hasNext())
					{
						Element child = (Element)itr.next();
						Element vcl = child.getChild("VisibilityConstraints");
						if (isVisible(vcl, viewScale))
						{
							// reset the level
							child.setAttribute("Level", String.valueOf(++level));
						}
						else
						{
							itr.remove();
						}
					}
				}
			}
			else
			{
				// Hidden text labels drop the whole label block, including its themes.
				ltl.detach();
			}
		}
	}

	/**
	 * Replaces a NamedMap child with its layers appended as MapImageRequestLayer elements after
	 * any existing ones.
	 */
	public static final void resolveNamedMap(Element mapImageRequest) throws NamingException
	{
		// expands named map and layers
		// converts to an MIR with each named layer becoming an MIRL
		if (!"MapImageRequest".equals(mapImageRequest.getName()))
			throw new IllegalArgumentException("Element name is not MapImageRequest: " + mapImageRequest.getName());
		Element namedMap = mapImageRequest.getChild("NamedMap");
		if (namedMap == null)
			return;
		Element nmlbl = Utils.resolveNamedResource(namedMap.getChild("ResourceID"));
		namedMap.detach();	// detach from tree

		Element mirll = mapImageRequest.getChild("MapImageRequestLayerList");
		if (mirll == null)
		{
			mirll = new Element("MapImageRequestLayerList");
			// A new list is inserted at child position 3, which requires at least three existing
			// children.
			mapImageRequest.getChildren().add(3, mirll);
		}

		// move all the ML into MIRLayer's
		int maxLevel = 0;
		List mirls = mirll.getChildren("MapImageRequestLayer");
		Iterator itrmirl = mirls.iterator();
		while (itrmirl.hasNext())
		{
			Element mirl = (Element)itrmirl.next();
			int level = Integer.parseInt(mirl.getAttributeValue("Level"));
			if (level > maxLevel)
				maxLevel = level;

			resolveNamedLayer(mirl);
		}

		List mls = nmlbl.getChild("MapDefinitionLayerList").getChildren("MapDefinitionLayer");
		Iterator itrml = mls.iterator();
		while (itrml.hasNext())
		{
			Element inLayer = (Element)itrml.next();
			Element outLayer = (Element)inLayer.clone();
			outLayer.setName("MapImageRequestLayer");	// to turn it into a MIRLayer
			outLayer.setAttribute("Level", String.valueOf(++maxLevel));
			outLayer.removeChild("LayerConditions");
			outLayer.removeChild("KeyColumns");

			// add it to the MIRL list
			mirll.addContent(outLayer);
		}
	}

	/**
	 * Utility method to resolve the NamedMapLayer of each layer in a list.
	 * @param layers the layer Elements whose NamedMapLayer will be resolved
	 * @return true if any of the Layer's turned out to be WMS layers, false otherwise
	 * @throws NamingException if any of the Named Map Layers could not be found
	 */
	public static final boolean resolveNamedLayers(List layers) throws NamingException
	{
		boolean hasWMS = false;
		Iterator itr = layers.iterator();
		while (itr.hasNext())
		{
			Element layer = (Element)itr.next();
			// Using the non-short-circuit |= makes every layer resolve even after the first WMS
			// layer is found.
			hasWMS |= resolveNamedLayer(layer);	// do not shorten this - needs side effect...
		}
		return hasWMS;
	}

	/**
	 * Utility method to resolve a namedMapLayer in a JDOM Document
	 * Expects them to be found at MIRL/MIRLayer/namedMapLayer/resourceID
	 * @param layer a MIRLayer; if it contains a namedMapLayer, the resources within it are resolved.
	 * @return true if the Layer turned out to be WMS layer, false otherwise
	 * @throws NamingException if any of the Named Map Layers could not be found
	 */
	public static final boolean resolveNamedLayer(Element layer) throws NamingException
	{
		Element namedMapLayer = layer.getChild("NamedMapLayer");
		if (namedMapLayer != null)
		{
			Element ml = Utils.resolveNamedResource(namedMapLayer.getChild("ResourceID"));
			// clone the children of the result and replace the layer's children with them

			layer.getChildren().clear();

			Iterator mldc = ml.getChildren().iterator();
			while (mldc.hasNext())
			{
				Element mldchild = (Element)mldc.next();
				layer.addContent((Element)mldchild.clone());
			}

			layer.removeChild("LayerConditions");
			layer.removeChild("KeyColumns");
		}

		return MapImageRequest.isWMSLayer(layer);
	}

	/*
	 * Removes invisible layers from the list and cooks the visible ones.
	 */
	public static void cookLayers(List layers, Distance viewScale)
	{
		// cook through each layer for visibility etc
		Iterator itr = layers.iterator();
		while (itr.hasNext())
		{
			Element layer = (Element)itr.next();
			Element vc = layer.getChild("VisibilityConstraints");
			if (isVisible(vc, viewScale))
			{
				cookLayer(layer, viewScale);
			}
			else
			{
				itr.remove();
			}
		}
	}

}
