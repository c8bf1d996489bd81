package com.zalberio.xmlprot.mxtj;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.labeltheme.LabelThemeList;
import com.zalberio.mapj.AnalysisLayerProperties;
import com.zalberio.mapj.BaseLabelProperties;

import java.util.Collections;
import java.util.Set;

import org.jdom.Element;

/**
 * Read-only view over one layer element of a map definition; the layer kind is fixed when
 * constructed.
 */
public final class MapDefLayer
{
   // XML root element
   private Element m_root;
   private boolean m_bIsAnnotation = false;
   private boolean m_bIsAnalysis = false;

   /**
    * Construct a MapDefLayer.
    * @param element the XML root element.
    */
   public MapDefLayer(Element element)
   {
      m_root = element;
      // The layer kind is decided once here from child elements; later changes to the element do
      // not update these flags.
      m_bIsAnnotation = m_root.getChild("AnnLayer") != null;
      m_bIsAnalysis = m_root.getChild("AnalysisLayerProperties") != null;
   }

   /**
    * Return the list of label themes.
    *
    * @param tableInfo the layer's <code>TableInfo</code>.
   */
   public LabelThemeList getLabelThemeList(TableInfo tableInfo)
   {
      LabelThemeList list = new LabelThemeList();
      // The TextLabels child may be absent; it is passed on as null in that case.
      LabelHandler.createLabelThemeList(m_root.getChild("TextLabels"), list, tableInfo);
      return list;
   }

   public boolean hasLabels()
   {
      Element textLabels = m_root.getChild("TextLabels");
      return textLabels != null;
   }

   /**
    * Creates the base label properties from the layer's text labels element.
    *
    * @return the default <code>BaseLabelProperties</code>.
    */
   public BaseLabelProperties getBaseLabelProperties()
   {
      // Stays null when either TextLabels or its BaseLabelProperties child is missing.
      BaseLabelProperties blp = null;

      Element textLabels = m_root.getChild("TextLabels");
      if (textLabels != null)
      {
         Element baselabelPropertiesElement = textLabels.getChild("BaseLabelProperties");
         if (baselabelPropertiesElement != null)
         {
            blp = LabelHandler.createBaseLabelProperties(baselabelPropertiesElement);
         }
      }

      return blp;
   }


   /**
    * A primary key is needed only when the label theme list holds a SelectionLabelTheme,
    * presumably to identify the selected features.
    */
   public boolean isPrimaryKeyRequired()
   {
      boolean require = false;

      Element textLabels = m_root.getChild("TextLabels");
      if (textLabels != null)
      {
         Element labelThemeListElement = textLabels.getChild("LabelThemeList");
         if (labelThemeListElement != null)
         {
            require = labelThemeListElement.getChild("SelectionLabelTheme") != null;
         }
      }
      return require;
   }

   /**
    * With no TextLabels the shared immutable empty set is returned, so callers must not add to the
    * result.
    */
   public Set getRequiredLabelColumns()
   {
      Set requiredColumns = null;
      Element textLabels = m_root.getChild("TextLabels");
      if (textLabels != null)
      {
         // get the columns required by the label theme
         requiredColumns = Utils.getRequiredColumns(textLabels);

         // and the column referenced by any per feature label.
         String perFeatureLabelCol = LabelHandler.getPerFeatureLabelColumn(textLabels);
         // Only this branch adds to the set, so it must be the mutable one from
         // getRequiredLabelColumns.
         if (perFeatureLabelCol != null)
            requiredColumns.add(perFeatureLabelCol);
      }
      else
      {
         requiredColumns = Collections.EMPTY_SET;
      }

      return requiredColumns;
  }

   /**
    * Create a <code>DataProvider</code> for this MapDef layer.
    * @return the data provider
    */
   public DataProvider getDataProvider(String protectionFile) throws Exception
   {
      return DataProviderFactory.create(m_root, protectionFile);
   }

   /**
    * Create a TableDescHelper for this MapDef layer.
    * @return the table description helper
    */
   public TableDescHelper getTableDescHelper() throws Exception
   {
      // Annotation layers use their Name attribute as the table name instead of going through a
      // connection handler.
      if (m_bIsAnnotation)
      {
         String annTableName = getName();
         return new AnnotationTableDescHelper(annTableName);
      }
      else
      {
         return DataProviderFactory.getHandler(m_root.getChild("Connection")).createTableDescHelper(m_root);
      }
   }


   public AnalysisLayerProperties getAnalysisProperties()
   {
      AnalysisLayerProperties alp = null;
      // Returns null for non-analysis layers; for analysis layers the name comes from the layer's
      // Name attribute.
      if (m_bIsAnalysis)
      {
         alp = AnalysisLayerHandler.parseAnalysisLayerProperties(m_root.getChild("AnalysisLayerProperties"));
         alp.setName(this.getName());
      }

      return alp;
   }

   public String getName()
   {
      return m_root.getAttributeValue("Name");
   }

}
