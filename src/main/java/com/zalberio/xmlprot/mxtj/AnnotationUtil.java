/*
 * Builds an AnnotationDataProvider from a layer element, either from an inline feature set or from
 * a base64-encoded binary blob. For an inline AnnFeatureSet, createAnnotationTableInfo derives the
 * table schema (name, coordinate system, bounds, column names, types and key indices), and
 * createFeature turns each AnnFeature into a FeatureImpl with a geometry, typed attributes, a
 * primary key and optional styles. Column types and key indices are read once per set and shared
 * by every feature, so attribute values must follow the column order.
 */
package com.zalberio.xmlprot.mxtj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.annotation.AnnotationDataProvider;
import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.GeometryImpl;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.util.Base64;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Utility for building annotation DataProviders from XML.
 *
 */
final class AnnotationUtil
{
  /**
   * Creates annotation dp
   * @param nml_el layer element containing an 'AnnLayer' child
   */
  static final AnnotationDataProvider createAnnotationDp( Element nml_el, String dsm )
            throws Exception
  {
    // The AnnLayer child is required; whether it has an AnnFeatureSet decides between the inline
    // path and the binary path.
    Element aldl_el = nml_el.getChild( "AnnLayer" );
    Element afs_el = aldl_el.getChild( "AnnFeatureSet" );

    if ( afs_el != null ) {
      TableInfoImpl ti = createAnnotationTableInfo( afs_el );
      AnnotationDataProvider dp = new AnnotationDataProvider();

      // When the set has no CoordinateReferenceSystem, ti is null and the provider is returned
      // with no table and no features.
      if ( ti != null ) {
        dp.createTable( ti );

        List feature_list = afs_el.getChildren( "AnnFeature" );
        Iterator feature_iter = feature_list.iterator();
        CoordSys csys = CoordSysXMLCreator.createCoordSys( afs_el.getChild( "CoordinateReferenceSystem" ) );
        TableColumnHandler col_handler = new TableColumnHandler( afs_el.getChild( "AttNameTypedTuple" ));
        // Types and key indices are computed once here and passed to every feature, where they
        // index attribute values by position.
        int[] types = col_handler.getColumnTypes();
        String[] colnames = col_handler.getColumnNames();

        Element key_base_el = afs_el.getChild("KeyColumns");
        int[] key_map = Utils.getPrimaryKeyIndices(key_base_el, colnames);
        // A missing name gives an empty string for the description helper, while the table info
        // takes the raw name text, which can be null.
        String dbname = ( ( afs_el.getChildText( "name" ) != null ) ? afs_el.getChildText( "name" ) : "" );
        AnnotationTableDescHelper tdh = new AnnotationTableDescHelper( dbname );

        while ( feature_iter.hasNext() )
          dp.addFeature( tdh, createFeature( (Element)feature_iter.next(), csys, types, key_map ) );
      }

      return dp;

    }
    else
    {
      return createAnnotationDpFromBinEncoding( aldl_el.getChild( "AnnEncoding" ) ); // binary-encoded annotation provider
    }

  }

  /**
   * create a TableInfoImpl object from an AnnotationFeatureSet's xml
   */
  static final TableInfoImpl createAnnotationTableInfo( Element afs_el )
          throws Exception
  {
    Element crs_el = afs_el.getChild( "CoordinateReferenceSystem" );
    // A null return means there is no coordinate system, and the caller then skips creating the
    // table.
    if ( crs_el == null )
      return null;
    CoordSys csys = CoordSysXMLCreator.createCoordSys( crs_el );

    Element bb_el = afs_el.getChild( "boundedBy" );
    DoubleRect bounds = null;

    // The boundedBy element is required, but its Box is optional, and bounds stay null without
    // one.
    Element box_el = bb_el.getChild( "Box" );
    if ( box_el != null )
      bounds = OGCUtil.parseBox( box_el );

    Element col_info = afs_el.getChild( "AttNameTypedTuple" );
    TableColumnHandler col_handler = new TableColumnHandler( col_info );
    String[] colnames = col_handler.getColumnNames();
    int[] types = col_handler.getColumnTypes();
    // key_map holds the column positions of the key columns, which createFeature later uses to
    // pick attribute values.
    int[] key_map = Utils.getPrimaryKeyIndices( afs_el.getChild( "KeyColumns" ), colnames );
    String table_name = afs_el.getChildText( "name" );

    return new TableInfoImpl( table_name,
            csys,
            colnames,
            types,
            types.length,
            key_map,
            false, // fixed point features
            bounds );
  }

  /**
   * create a feature from an 'AnnFeature' element
   */
  static final Feature createFeature( Element af_el, CoordSys csys, int[] types, int[] key_map )
  {
    // Find the geometry element

    Element geom_el = af_el.getChild( "Point" );
    // The geometry types are tried in a fixed order and the first match wins, so a Point takes
    // precedence when several are present.
    if ( geom_el == null )
      geom_el = af_el.getChild( "LineString" );
    if ( geom_el == null )
      geom_el = af_el.getChild( "MultiLineString" );
    if ( geom_el == null )
      geom_el = af_el.getChild( "Polygon" );
    if ( geom_el == null )
      geom_el = af_el.getChild( "MultiPolygon" );

    GeometryImpl geom = OGCUtil.createGeometry( geom_el, csys );
    Attribute[] attributes = null;
    PrimaryKey primary_key = null;

    Element av_el = af_el.getChild( "AttValueTuple" );

    // Without an AttValueTuple the feature gets neither attributes nor a primary key.
    if ( av_el != null ) {
      List av_list = av_el.getChildren( "AttValue" );
      attributes = new Attribute[av_list.size()];

      Iterator av_iter = av_list.iterator();

      int i = 0;
      Attribute att;
      Element ae;

      while ( av_iter.hasNext() ) {
        ae = (Element)av_iter.next();
        // The i-th AttValue is converted with the i-th column type, so values must appear in
        // column order and must not outnumber the types.
        att = Utils.createAttribute( ae, types[i] );
        attributes[i++] = att;
      }

      if ( key_map != null ) {
        int num_keys = key_map.length;
        Attribute[] primary_key_attribs = new Attribute[num_keys];
        for ( int p = 0; p < num_keys; ++p )
          primary_key_attribs[p] = attributes[key_map[p]];
        primary_key = new PrimaryKey( primary_key_attribs );
      }
    }

    // Do we have a feature style ?
    Element fs_el = af_el.getChild( "AnnFeatureStyle" );

    // The feature and label styles are each optional and stay null when their element is absent.
    Rendition mapx_fs = null;

    if ( fs_el != null ) {
      mapx_fs = RenditionHandler.createRenditionFromParent( fs_el );
    }

    // Do we have a label section ?
    Element l_el = af_el.getChild( "AnnLabelStyle" );

    Rendition label_ls = null;

    if ( l_el != null ) {
      label_ls = RenditionHandler.createRenditionFromParent( l_el );
    }

    return new FeatureImpl( primary_key, geom, attributes, mapx_fs, label_ls, null );
  }

  static final AnnotationDataProvider createAnnotationDpFromBinEncoding( Element root )
            throws Exception
  {
    String type = root.getAttributeValue( "Type" );

    // Only a Type of "base64" is accepted, and the decoded bytes go to init as a stream; a missing
    // or different Type throws IllegalArgumentException naming it.
    if ( type != null && type.equals( "base64" ) ) {
      String ap_text = root.getText();

      // Now base64 decode it

      byte[] bin = Base64.decode( ap_text );

      // Now load the provider from it

      AnnotationDataProvider adp = new AnnotationDataProvider();

      adp.init( new ByteArrayInputStream( bin ) );

      return adp;
    }
    else
      throw new IllegalArgumentException( "Unsupported transport encoding: " + type );
  }


}
