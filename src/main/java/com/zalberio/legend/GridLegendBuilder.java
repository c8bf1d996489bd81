/*
 * Builds a legend for a grid layer from the grid's inflection table. The layer's table info is
 * resolved through its data provider. When that is a GridTableInfo, each inflection becomes a
 * region-geometry row whose fill is the inflection color and whose description is its value. Other
 * raster tables raise UnsupportedOperationException, and non-raster tables raise
 * IllegalArgumentException.
 */
package com.zalberio.legend;

import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.grid.GridTableInfo;
import com.zalberio.dp.util.grid.Inflection;
import com.zalberio.dp.util.grid.InflectionTable;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.util.Verify;

public class GridLegendBuilder {
    private static final String ERRORMSG_GRID_LAYER = "Legend can only be created for Grid Layer.";
    private static final String ERRORMSG_REMOTE_ACCESS = "Remote Access is not supported.";

    public static Legend build(FeatureLayer featureLayer, String title) throws Exception {
        // A null layer is rejected before any data provider lookup.
        Verify.notNull(featureLayer, "Layer could not be null");
        InflectionTable iTable = getInflectionTable(featureLayer);
        return addRows(title, iTable);
    }

    private static Legend addRows(String title, InflectionTable iTable) {
        int numOfInflection = iTable.getNumberOfInflections();
        Rendition rendition = new RenditionImpl();
        // The legend is created before the loop, so a table with zero inflections yields a titled
        // legend with no rows.
        Legend legend = new LegendImpl(title, Legend.REGION_GEOMETRY.intValue());
        for (int j = 0; j < numOfInflection; j++) {
            Inflection inflection = iTable.getAt(j);
            // Rows follow the inflection table's order. For each row the color goes into FILL and
            // String.valueOf renders the value as the description.
            rendition.setValue(RenditionImpl.FILL, inflection.getColor());
            legend.addRow(rendition,String.valueOf(inflection.getValue()));
        }
        return legend;
    }

    private static InflectionTable getInflectionTable(FeatureLayer featureLayer) throws Exception {
        TableDescHelper tableDescHelper = featureLayer.getTableDescHelper();
        TableInfo tableInfo = featureLayer.getDataProviderRef().locateDataProvider(null).getTableInfo(tableDescHelper);
        // Only a GridTableInfo can supply inflections. hasRaster separates the two error cases.
        if(tableInfo instanceof GridTableInfo) {
            return ((GridTableInfo)tableInfo).getInflectionTable();
        } else if (tableInfo.hasRaster()){
            throw new UnsupportedOperationException(ERRORMSG_REMOTE_ACCESS);
        } else {
           throw new IllegalArgumentException(ERRORMSG_GRID_LAYER);
        }
    }
}
