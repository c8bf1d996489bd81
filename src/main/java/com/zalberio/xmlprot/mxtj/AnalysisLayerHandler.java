/*
 * Converts analysis-layer chart settings (pie or bar charts with position, sizing and per-section
 * fill styles) between model objects and JDOM elements, in both directions. The publish methods
 * build an AnalysisLayerProperties element by nesting Position, AnalysisObjectSize and a
 * chart-specific child, handing renditions to RenditionHandler and coordinates to OGCUtil. The
 * parse and apply methods read the same element names back: they first create the matching
 * properties subclass and then fill its fields. Every member is static and no state is kept, so
 * the two directions stay compatible only by sharing element names, attribute names and literal
 * values such as "clockwise" and "per-field".
 */
package com.zalberio.xmlprot.mxtj;

import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.AnalysisLayerProperties;
import com.zalberio.mapj.BarChartProperties;
import com.zalberio.mapj.ChartProperties;
import com.zalberio.mapj.GraduationMethod;
import com.zalberio.mapj.GraduationProperties;
import com.zalberio.mapj.PieChartProperties;
import com.zalberio.mapj.PieChartType;
import com.zalberio.mapj.SideBySideBarChartProperties;
import com.zalberio.mapj.StackedBarChartProperties;
import com.zalberio.util.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

public final class AnalysisLayerHandler
{
  // AnalysisLayerProperties
  public static final Element publishAnalysisLayerProperties( AnalysisLayerProperties linfo )
   {
     Element root_elem = new Element( "AnalysisLayerProperties" );

     // Position and size are written for every kind of layer, while the chart-specific child
     // follows only for pie or bar subclasses, so any other subclass yields an element with just
     // these two children.
     root_elem.addContent( publishPosition( linfo ) );
     root_elem.addContent( publishAnalysisObjectSize( linfo ) );

     if( linfo instanceof PieChartProperties )
     {
       root_elem.addContent( publishPieChartProperties( (PieChartProperties)linfo ) );
     }
     else if( linfo instanceof BarChartProperties )
     {
       root_elem.addContent( publishBarChartProperties( (BarChartProperties)linfo ) );
     }

     return root_elem;
   }

  // Position
  public static final Element publishPosition( AnalysisLayerProperties linfo )
   {
     Element position_elem = new Element( "Position" );
     // The position is written in its toString form, which applyPosition turns back into a
     // position with Position.getPosition.
     position_elem.setAttribute( "Value", linfo.getPosition().toString() );

     // The offset is optional; when it is absent no PositionOffset child is written, and parsing
     // then leaves the offset as it was.
     if( linfo.getOffset() != null )
     {
       position_elem.addContent( new Element( "PositionOffset" ).addContent( OGCUtil.createCoord( linfo.getOffset() ) ) );
     }

     return position_elem;
   }

  // AnalysisObjectSize
  public static final Element publishAnalysisObjectSize( AnalysisLayerProperties linfo )
    {
      Element value_elem = new Element( "AnalysisObjectSize" );

      // Exactly one of Graduated or Fixed is written, chosen by isGraduated; a fixed size stores
      // getMaxSize in a DisplaySize child, the form applyAnalysisObjectSize reads back.
      if( linfo.isGraduated() )
      {
        value_elem.addContent( publishGraduationProperties( linfo.getGraduationProperties() ) );
      }
      else
      {
        Element fixed_size_elem = new Element( "Fixed" );
        fixed_size_elem.addContent( publishDisplaySize( linfo.getMaxSize() ) );
        value_elem.addContent( fixed_size_elem );
      }

      return value_elem;
    }

  // Graduated
  public static final Element publishGraduationProperties( GraduationProperties  gp )
  {
    Element el = new Element( "Graduated" );
    el.addContent( publishDisplaySize( gp.getSize() ) );

    // The attribute value is optional, but VarySizeBy is always set from the method's toString,
    // which parsing passes to GraduationMethod.getGraduationMethod.
    if( gp.getValue() != null )
    {
      el.addContent( MapCommonElements.createAttValue( gp.getValue() ) );
    }

    el.setAttribute( "VarySizeBy", gp.getMethod().toString() );

    return el;
  }

  public static final Element publishDisplaySize( float size )
  {
    // The size is written as float text, so 12f becomes "12.0", which parseDisplaySize turns back
    // into 12.0f.
    return new Element( "DisplaySize" ).setText( String.valueOf( size ) );
  }

  // PieChartProperties
  public static final Element publishPieChartProperties( PieChartProperties chart_properties )
  {
    Element pie_elem = new Element( "PieChartProperties" );

    // Orientation, then an optional LineStyle, then the section list; the parser looks these
    // children up by name, so it does not depend on their order.
    pie_elem.addContent( publishPieOrientation( chart_properties ) );

    if( chart_properties.getLineStyle() != null )
    {
       pie_elem.addContent( new Element( "LineStyle" ).addContent( RenditionHandler.createXmlElement( chart_properties.getLineStyle() ) ) );
    }

    pie_elem.addContent( publishChartSectionList( chart_properties ) );

    return pie_elem;
  }

  public static final Element publishPieOrientation( PieChartProperties chart_properties )
  {
    // StartAngle is written as child text, while PieType and DrawDirection are attributes;
    // applyPieOrientation requires the StartAngle child but treats both attributes as optional.
    Element el = new Element( "PieOrientation" );

    // StartAngle
    el.addContent( new Element( "StartAngle" ).setText( String.valueOf( chart_properties.getStartAngle() ) ) );

    // PieType
    el.setAttribute( "PieType", chart_properties.getPieChartType().toString() );

    // DrawDirection
    el.setAttribute( "DrawDirection", chart_properties.isDrawnClockwise() ? "clockwise" : "counter-clockwise" );

    return el;
  }

  // BarChartProperties
  public static final Element publishBarChartProperties( BarChartProperties chart_properties )
  {
    Element bar_elem = new Element( "BarChartProperties" );

    bar_elem.addContent( publishBarOrientation( chart_properties ) );
    // The bar width is written as plain float text, and parsing reads it back with
    // parseDisplaySize even though the element is named ChartWidth.
    bar_elem.addContent( new Element( "ChartWidth" ).setText( String.valueOf( chart_properties.getWidth() ) ) );

    if( chart_properties.getLineStyle() != null )
    {
       bar_elem.addContent( new Element( "LineStyle" ).addContent( RenditionHandler.createXmlElement( chart_properties.getLineStyle() ) ) );
    }

    bar_elem.addContent( publishChartSectionList( chart_properties ) );

    return bar_elem;
  }

  public static final Element publishBarOrientation( BarChartProperties chart_properties )
  {
    Element el = new Element( "BarOrientation" );

    // Any bar properties that are not side-by-side are written as Stacked, so another
    // BarChartProperties subclass comes back as StackedBarChartProperties after parsing.
    if ( chart_properties instanceof SideBySideBarChartProperties )
    {
        Element new_side_by_side = new Element( "SideBySide" );
        boolean val = ( ((SideBySideBarChartProperties)chart_properties).isEachBarIndependentlyScaled() );
        // "per-field" means each bar is scaled on its own and "global" means shared scaling; on
        // parsing, any value other than "per-field" counts as global.
        new_side_by_side.setAttribute("ScaleType", val ? "per-field" : "global");
        el.addContent( new_side_by_side );
    }
    else
    {
        el.addContent( new Element( "Stacked" ));
    }

    return el;
  }

  public static final Element publishChartSectionList( ChartProperties chart_properties )
  {
    Element el = new Element( "ChartSectionList" );

    // titles
    Iterator title_iter = chart_properties.getColumnNames().iterator();
    // Titles and fill styles are paired by position, so the n-th column name gets the n-th style;
    // the style list must hold at least as many entries as the name list, and extra styles are
    // ignored.
    Iterator style_iter = chart_properties.getSectionFillStyles().iterator();

    // An empty name list yields an empty ChartSectionList element.
    while( title_iter.hasNext() )
    {
      el.addContent( publishChartSection( (String)title_iter.next(), (Rendition)style_iter.next() ) );
    }

    return el;
  }

  public static final Element publishChartSection( String title, Rendition style )
  {
    // applyChartSectionList reads the title back from an AttName child and the style from the
    // RegionStyle child.
    Element el = new Element( "ChartSection" );

    // Title
    el.addContent( MapCommonElements.createAttName( title ) );

    //RegionStyle
    el.addContent( new Element( "RegionStyle" ).addContent( RenditionHandler.createXmlElement( style ) ) );

    return el;
  }

  // parsing

  // AnalysisLayerProperties
  public static final AnalysisLayerProperties parseAnalysisLayerProperties( Element ala_elem )
  {
    AnalysisLayerProperties al_info = null;
    ChartProperties chart_info = null;

    // A PieChartProperties child takes precedence, and BarChartProperties is looked up only when
    // it is absent; the input is expected to hold one of the two, because position and size are
    // then applied to the object created here.
    Element pie_elem = ala_elem.getChild( "PieChartProperties" );

    if( pie_elem != null )
    {
      al_info = new PieChartProperties();
      chart_info = (ChartProperties)al_info;

      // PieOrientation
      applyPieOrientation( (PieChartProperties)al_info, pie_elem.getChild( "PieOrientation" ) );

      // LineStyle
      applyBorderStyle( chart_info, pie_elem.getChild( "LineStyle" ) );

      // ChartSectionList
      applyChartSectionList( chart_info, pie_elem.getChild( "ChartSectionList" ) );
    }
    else
    {
      Element bar_elem = ala_elem.getChild( "BarChartProperties" );

      if( bar_elem != null )
      {
        // BarOrientation
        Element bar_orient = bar_elem.getChild( "BarOrientation" );
        // A SideBySide child alone selects side-by-side bars; without one the bars are stacked,
        // and the BarOrientation child itself is required.
        Element bar_sbs = bar_orient.getChild( "SideBySide" );

        if( bar_sbs != null )
        {
          // The ScaleType attribute must be present on this branch; only the exact text
          // "per-field" turns on independent scaling.
          al_info = new SideBySideBarChartProperties();
          ((SideBySideBarChartProperties)al_info).setEachBarIndependentlyScaled( bar_sbs.getAttributeValue( "ScaleType" ).equals("per-field")  );
        }
        else
        {
          al_info = new StackedBarChartProperties();
        }

        // ChartWidth
        ((BarChartProperties)al_info).setWidth( parseDisplaySize( bar_elem.getChild( "ChartWidth" ) ) );

        // The cast to ChartProperties happens only after the concrete bar subclass has been
        // chosen, so both branches share the same border and section steps.
        chart_info = (ChartProperties)al_info;

        // LineStyle
        applyBorderStyle( chart_info, bar_elem.getChild( "LineStyle" ) );

        // ChartSectionList
        applyChartSectionList( chart_info, bar_elem.getChild( "ChartSectionList" ) );
      }
    }

    // Position
    applyPosition( al_info, ala_elem.getChild( "Position" ) );

    // AnalysisObjectSize
    applyAnalysisObjectSize( al_info, ala_elem.getChild( "AnalysisObjectSize" ) );

    return al_info;
  }


  public static final void applyBorderStyle( ChartProperties cp, Element border_el )
  {
    // A missing LineStyle leaves the chart's existing line style unchanged.
    if( border_el != null )
    {
      cp.setLineStyle( RenditionHandler.createRenditionFromParent( border_el ) );
    }
  }

  // Position
  public static final void applyPosition( AnalysisLayerProperties al_info, Element position_elem )
  {
     // The Position element is required, but its Value attribute and its PositionOffset child are
     // each optional, and any that is missing keeps the current value.
     Attribute pos_att = position_elem.getAttribute( "Value" );

     if( pos_att != null )
     {
       al_info.setPosition( Position.getPosition( pos_att.getValue() ) );
     }

     Element offset_elem = position_elem.getChild( "PositionOffset" );

     // The offset is read from the coord child, the form that OGCUtil.createCoord writes when
     // publishing.
     if ( offset_elem != null )
     {
       al_info.setOffset( OGCUtil.parseCoords( offset_elem.getChild( "coord" ) ) );
     }
  }



  // PieOrientation
  public static final void applyPieOrientation( PieChartProperties pie_info, Element po_el )
  {
    // StartAngle
    pie_info.setStartAngle( Float.parseFloat( po_el.getChildText( "StartAngle" ) ) );

    // Type
    Attribute type_att = po_el.getAttribute( "PieType" );

    // StartAngle must be present and numeric, or Float.parseFloat throws; missing PieType or
    // DrawDirection attributes keep whatever values pie_info already holds, and any direction
    // other than exactly "clockwise", such as "counter-clockwise", sets counter-clockwise drawing.
    if( type_att != null )
    {
      pie_info.setPieChartType( PieChartType.getPieChartType( type_att.getValue() ) );
    }

    // DrawDirection
    Attribute dir_att = po_el.getAttribute( "DrawDirection" );

    if( dir_att != null )
    {
      pie_info.setDrawnClockwise( dir_att.getValue().equals( "clockwise" ) );
    }
  }

  // AnalysisObjectSize
  public static final void applyAnalysisObjectSize( AnalysisLayerProperties al_info, Element size_elem )
  {
    // On the fixed branch gp stays null, so the last two calls mark the layer as not graduated and
    // clear its graduation properties; the graduated branch keeps the existing max size.
    GraduationProperties gp = null;

    // Do we have graduated?
    Element graduated_elem = size_elem.getChild( "Graduated" );

    if( graduated_elem != null )
    {
      gp = new GraduationProperties();

      // DisplaySize
      gp.setSize( parseDisplaySize( graduated_elem.getChild( "DisplaySize" ) ) );

      // Value
      Element value_elem = graduated_elem.getChild( "AttValue" );
      // The AttValue child is optional; without it the graduation properties carry no value.
      if (value_elem != null)
      {
        gp.setValue( Utils.createAttribute( value_elem ) );
      }

      // GraduationMethod
      gp.setMethod( GraduationMethod.getGraduationMethod( graduated_elem.getAttributeValue( "VarySizeBy" ) ) );

      al_info.setGraduated( true );
    }
    else
    {
      // Without a Graduated child, a Fixed child holding a DisplaySize is required.
      Element fixed_size_elem = size_elem.getChild( "Fixed" );
      al_info.setMaxSize( parseDisplaySize( fixed_size_elem.getChild( "DisplaySize" ) ) );
    }

    al_info.setGraduated( gp != null );
    al_info.setGraduationProperties( gp );
  }

  // DisplaySize
  public static final float parseDisplaySize( Element display_size_elem )
  {
    // For example, the text "12.5" gives 12.5f; non-numeric text throws NumberFormatException.
    return Float.parseFloat( display_size_elem.getText() );
  }

  // ChartSectionList
  public static final void applyChartSectionList( ChartProperties cp, Element csl_elem )
  {
    // Only direct ChartSection children count, in document order, and each adds one name and one
    // style at the same index, so both lists stay the same length as publishChartSectionList
    // expects.
    List section_elements = csl_elem.getChildren( "ChartSection" );
    int num_sections = section_elements.size();

    List colname_list = new ArrayList( num_sections );
    List region_list = new ArrayList( num_sections );

    Iterator section_iter = section_elements.iterator();
    Element cs_el;

    while( section_iter.hasNext() )
    {
      cs_el = (Element)section_iter.next();

      // Att Name
      colname_list.add( cs_el.getChildText( "AttName" ) );

      // Region Style
      region_list.add( RenditionHandler.createRenditionFromParent( cs_el.getChild( "RegionStyle" ) ) );
    }

    // Both lists are replaced as a whole, so a section list with no sections leaves the chart with
    // two empty lists.
    cp.setColumnNames( colname_list );
    cp.setSectionFillStyles( region_list );
  }

}
