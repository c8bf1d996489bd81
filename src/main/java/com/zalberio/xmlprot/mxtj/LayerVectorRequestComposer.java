/*
 * Builds VectorRequestComposer objects that query a FeatureLayer. Each static factory turns its
 * search inputs into an attribute condition element or a spatial condition element, then calls the
 * private create method. create gets the layer's XML handler from MapCommonElements and takes the
 * connection element, feature geometry and table description from the layer. Callers therefore
 * supply only the condition, column names, return coordinate system and QueryParams. No factory
 * sets both conditions, and the search-all factory sets neither.
 */
package com.zalberio.xmlprot.mxtj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler;

import java.util.List;

import org.jdom.Element;

public class LayerVectorRequestComposer extends VectorRequestComposer {
    /**
     * Package-private, so only code in this package can construct one. Other callers use the
     * static factories, which return plain VectorRequestComposer objects rather than instances of
     * this class.
     */
    LayerVectorRequestComposer() {
	} // Prevents caller from instantiating

    /**
     * Shared by every factory. Each factory passes null for the kind of condition it does not set.
     * Exceptions from the handler lookup or the layer helpers propagate to the caller.
     */
    private static final VectorRequestComposer create(FeatureLayer layer,
                                                      Element attCondition,
                                                      Element spatialCond,
                                                      List columnNames,
                                                      CoordSys retCoordSys,
                                                      QueryParams smartLoading) throws Exception {
        // One handler is both stored in the composer and used to build its connection element, so
        // the two always come from the same lookup.
        LayerXMLHandler xmlHandler = MapCommonElements.getLayerXMLHandler(layer);
        // The trailing false is passed unchanged for every request built here.
        return new VectorRequestComposer(xmlHandler,
                                         xmlHandler.createConnectionElement(layer),
                                         attCondition,
                                         spatialCond,
                                         LayerUtils.createFeatureGeometry(layer),
                                         layer.getTableDescHelper(),
                                         columnNames,
                                         retCoordSys,
                                         smartLoading,
                                         false);
    }

    /**
     * Passes null for both conditions, so the request carries no attribute or spatial filter.
     * Results come back in retCoordSys.
     */
    public static final VectorRequestComposer createSearchAll(FeatureLayer layer, List columnNames, CoordSys retCoordSys, QueryParams smartLoading) throws Exception {
        return create(layer,
                      null,
                      null,
                      columnNames,
                      retCoordSys,
                      smartLoading);
    }

    public static final VectorRequestComposer createSearchInRectangle(FeatureLayer layer,
                                                                      List columnNames,
                                                                      DoubleRect searchRect,
                                                                      CoordSys searchRectCoordSys,
                                                                      QueryParams smartLoading) throws Exception {
        // The rectangle is turned into a spatial condition in its own coordinate system.
        Element spatialCondElement = createSearchRectangle(searchRect, searchRectCoordSys);
        // searchRectCoordSys is also passed as the return coordinate system, so results come back
        // in the rectangle's system.
        return create(layer,
                      null,
                      spatialCondElement,
                      columnNames,
                      searchRectCoordSys,
                      smartLoading);
    }

    public static final VectorRequestComposer createSearchInRadius(FeatureLayer layer,
                                                                   List columnNames,
                                                                   DoublePoint centerPoint,
                                                                   double radius,
                                                                   Unit radiusUnit,
                                                                   CoordSys centerPointRadiusCoordSys,
                                                                   QueryParams smartLoading) throws Exception {
        // The center, radius and unit are handed over as given, with no conversion here. A radius
        // of 5 with a kilometre unit reaches createSearchRadius as 5 and kilometre.
        Element spatialCondElement = createSearchRadius(centerPoint,
                                                        radius,
                                                        radiusUnit,
                                                        centerPointRadiusCoordSys);
        // centerPointRadiusCoordSys is also used as the return coordinate system.
        return create(layer,
                      null,
                      spatialCondElement,
                      columnNames,
                      centerPointRadiusCoordSys,
                      smartLoading);
    }

    public static final VectorRequestComposer createSearchInRegion(FeatureLayer layer,
                                                                   List columnNames,
                                                                   VectorGeometry geom,
                                                                   CoordSys geomCoordSys,
                                                                   QueryParams smartLoading) throws Exception {
       // Only the geometry goes into the spatial condition, because geomCoordSys is not passed to
       // createSearchRegion.
       Element spatialCondElement = createSearchRegion(geom);
       // geomCoordSys becomes the return coordinate system for the results.
       return create(layer,
                     null,
                     spatialCondElement,
                     columnNames,
                     geomCoordSys,
                     smartLoading);
    }

    public static final VectorRequestComposer createSearchByAttribute(FeatureLayer layer,
                                                                      List columnNames,
                                                                      String operator,
                                                                      Attribute att,
                                                                      CoordSys retCoordSys,
                                                                      QueryParams smartLoading) throws Exception {
        // A single attribute compared with operator becomes the attribute condition, and no
        // spatial condition is set.
        Element attCond = MapCommonElements.createAttributeConditionElt(att, operator);
        return create(layer,
                      attCond,
                      null,
                      columnNames,
                      retCoordSys,
                      smartLoading);
    }

    public static final VectorRequestComposer createSearchByAttributes(FeatureLayer layer,
                                                                       List columnNames,
                                                                       List intOpEnumStrings,
                                                                       List attributes,
                                                                       List compOpEnumStrings,
                                                                       CoordSys retCoordSys,
                                                                       QueryParams smartLoading) throws Exception {
        // The three lists are passed together to build one tuple condition.
        // createAttributeTupleConditionElt decides how their entries pair up.
        Element attCond = MapCommonElements.createAttributeTupleConditionElt(intOpEnumStrings, attributes, compOpEnumStrings);
        return create(layer,
                      attCond,
                      null,
                      columnNames,
                      retCoordSys,
                      smartLoading);
    }

}
