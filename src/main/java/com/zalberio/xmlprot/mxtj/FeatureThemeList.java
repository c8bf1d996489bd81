package com.zalberio.xmlprot.mxtj;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.Selection;
import com.zalberio.theme.Bin;
import com.zalberio.theme.IndividualValueTheme;
import com.zalberio.theme.OverrideTheme;
import com.zalberio.theme.RangedTheme;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.theme.Theme;
import com.zalberio.theme.ThemeImpl;
import com.zalberio.theme.ThemeList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/** Factory wrapper class for converting the theme elements of a FeatureLayer
  * element to their equivalent VSI model object, i.e. ThemeList.
  */
public final class FeatureThemeList
{

    private static final String NAME = "Name";

    private FeatureThemeList()
    {     }


    /** Method to read a FeatureLayer ThemeList element and create
      * a ThemeList vsi object to represent it.
      * @param featureElement Element representing a ThemeList object.
      * @param themes the WebMap ThemeList object we are populating with themes.  Does not care about
      *               or need to know about the name of the ThemeList.
      * @param table TableInfo for the table being rendered.  Needed to determine column types.
      */
    public static void createThemeList(Element featureElement, ThemeList themes, TableInfo table)
    {
        // iterator for the set of themes in the featureLayer
        final Iterator iter = Utils.sortListByLevel(featureElement.getChildren()).iterator();
        // Themes are added in the order of their level-sorted child elements, so the list order
        // follows that sort and not the document order.
        while (iter.hasNext())
        {
            final Element element = (Element) iter.next();
            final Theme theme = createTheme(element, table);
            themes.add(theme,false);
        }
    }

    /** Static helper method used to convert a single Theme element
      * in the webmap protocol to the equivalent vsi Theme.
      */
    public static Theme createTheme(Element themeElement, TableInfo table)
    {
        ThemeImpl theme = null;

        final String elementName = themeElement.getName();

        // An unrecognised element name leaves theme null, which is then added to the ThemeList as
        // null.
        if (elementName.equals("OverrideTheme"))
        {
            theme = createOverrideTheme(themeElement);
        }
        else if (elementName.equals("RangedTheme"))
        {
            theme = createRangedTheme(themeElement, table);
        }
        else if (elementName.equals("IndividualValueTheme"))
        {
            theme = createIndividualValueTheme(themeElement, table);
        }
        else if (elementName.equals("SelectionTheme"))
        {
            theme = createSelectionTheme(themeElement, table);
        }

        final Element visibilityElement = themeElement.getChild("VisibilityConstraints");
        if (visibilityElement != null)
        {
            // If theme is null here, it is passed as null to applyVisibilityConstraints.
            Utils.applyVisibilityConstraints(theme,visibilityElement);
        }

        return theme;
    }

    /**
     * Create a VSI Overrides Theme Object. Uses the CommonStyle element if present,
     * otherwise the PointStyle, LineStyle and RegionStyle elements.
     */
    public static OverrideTheme createOverrideTheme(final Element overrideThemeElement)
    {
        final String name = overrideThemeElement.getAttributeValue(NAME);

        Rendition renditionPoint = null;
        Rendition renditionLinear = null;
        Rendition renditionRegion = null;

        final OverrideTheme overrideTheme;
        final Element commonElement = overrideThemeElement.getChild("CommonStyle");
        if (commonElement != null)
        {
            // A CommonStyle rendition is passed as the single rendition, and the separate Point,
            // Line and Region styles are ignored.
            renditionRegion = RenditionHandler.createRenditionFromParent(commonElement);
            overrideTheme = new OverrideTheme(renditionRegion, name);
        }
        else
        {   // construct rendition objects
            Element element;

            if ((element = overrideThemeElement.getChild("PointStyle")) != null)
            {
                renditionPoint = RenditionHandler.createRenditionFromParent(element);
            }

            if ((element = overrideThemeElement.getChild("LineStyle")) != null)
            {
                renditionLinear = RenditionHandler.createRenditionFromParent(element);
            }

            if ((element = overrideThemeElement.getChild("RegionStyle")) != null)
            {
                renditionRegion = RenditionHandler.createRenditionFromParent(element);
            }

            // Any of the three renditions stays null when its style element is absent.
            overrideTheme = new OverrideTheme (renditionRegion, renditionLinear, renditionPoint, name);

        }

        return overrideTheme;
    }

    /* Method to create a ranged theme object based on a RangedTheme element. */
    public static RangedTheme createRangedTheme(Element rangedThemeElement, TableInfo table)
    {
        final Element rangeBinSetElement = rangedThemeElement.getChild("RangeBinSet");
        // The RangeBinSet element is required. Without it, getChild returns null and this line
        // throws a NullPointerException. The Name attribute is also required.
        final Iterator iterRangeBin = rangeBinSetElement.getChildren("RangeBin").iterator();
        final String columnName = rangedThemeElement.getChildText("AttName");
        final RangedTheme rangedTheme = new RangedTheme(columnName,  // column name
                new ArrayList(),     // lower array
                new ArrayList(),     // upper array
                rangedThemeElement.getAttribute(NAME).getValue());

        // populate the bins
        final int columnType = Utils.getColumnType(columnName, table);
        while (iterRangeBin.hasNext())
        {
            final Element rangeBinElement = (Element) iterRangeBin.next();
            final Element attValueElement = rangeBinElement.getChild("AttValue");
            // Each bin holds one AttValue boundary, which is converted according to the column's
            // type from the table.
            final Bin rangeBin = new Bin(Utils.createAttribute(attValueElement, columnType),
                    RenditionHandler.createRenditionFromParent(rangeBinElement));
            rangedTheme.add(rangeBin);
        }
        return rangedTheme;
    }

    /* Method to create a IndividualValueTheme object based on an IndividualValueTheme element. */
    public static IndividualValueTheme createIndividualValueTheme(Element indivThemeElement, TableInfo table)
    {
        final String columnName = indivThemeElement.getChildText("AttName");
        // AttValueStyleSet is optional, so a theme without it has no values. The Name attribute is
        // required.
        final IndividualValueTheme indivValueTheme = new IndividualValueTheme(columnName, indivThemeElement.getAttribute(NAME).getValue());

        // populate the AttValue Style list
        final int columnType = Utils.getColumnType(columnName, table);
        final Element attValueStyleSetElement = indivThemeElement.getChild("AttValueStyleSet");
        if (attValueStyleSetElement != null)
        {
            final Iterator iterAttValueStyle = attValueStyleSetElement.getChildren("AttValueStyle").iterator();
            while (iterAttValueStyle.hasNext())
            {
                final Element attValueElement = (Element) iterAttValueStyle.next();
                indivValueTheme.add(Utils.createAttribute(attValueElement.getChild("AttValue"), columnType),
                        RenditionHandler.createRenditionFromParent(attValueElement));
            }
        }
        return indivValueTheme;
    }

    /* Method to create a SelectionTheme based on a SelectionTheme element. */
    public static SelectionTheme createSelectionTheme(Element selectionThemeElement, TableInfo table)
    {
        final SelectionTheme selectionTheme = new SelectionTheme(selectionThemeElement.getAttribute(NAME).getValue());
        final Selection selection = new Selection();
        selectionTheme.setSelection(selection);

        final Element attConditionElement = selectionThemeElement.getChild("AttCondition");
        if (attConditionElement != null)
        {   // Get the column name
            // The column type is looked up once and then used for both the single AttValue and
            // every entry in the AttValueSet.
            final int columnType = Utils.getColumnType(attConditionElement.getChildText("AttName"), table);

            // Create reference to AttValue elements
            addAttributeToSelection(attConditionElement.getChild("AttValue"), selection, columnType);

            // The AttValueSet element
            final Element attValueSetElement = attConditionElement.getChild("AttValueSet");
            if (attValueSetElement != null)
            {
                final Iterator attValueIter = attValueSetElement.getChildren("AttValue").iterator();
                while (attValueIter.hasNext())
                {
                    final Element attValueElement = (Element) attValueIter.next();
                    addAttributeToSelection(attValueElement, selection, columnType);
                }
            }
        }

        final Element attTupleConditionElement = selectionThemeElement.getChild("AttTupleCondition");
        if (attTupleConditionElement != null)
        {
            // Get the column names
            final Iterator iterAttNames = attTupleConditionElement.getChild("AttNameTuple").getChildren("AttName").iterator();
            // The column types are collected in name order, so position i of every value tuple is
            // converted using the type of the i-th AttName.
            final List attTupleList = new ArrayList(3);
            while (iterAttNames.hasNext())
            {
                final String attributeName = ((Element) iterAttNames.next()).getText();
                attTupleList.add(new Integer(Utils.getColumnType(attributeName, table)));
            }
            int size = attTupleList.size();
            final int[] columnTypesList = new int[size];
            for (int i = 0; i < size; i++)
            {
                columnTypesList[i] = ((Integer)(attTupleList.get(i))).intValue();
            }

            // AttValueTuple element
            addAttributeTupleToSelection(attTupleConditionElement.getChild("AttValueTuple"), selection, columnTypesList);

            // Loop through the AttValueTuple values and add to the selection
            final Element attValueTupleSetElement = attTupleConditionElement.getChild("AttValueTupleSet");
            if (attValueTupleSetElement != null)
            {
                final Iterator attValueTupleIter = attValueTupleSetElement.getChildren("AttValueTuple").iterator();
                while (attValueTupleIter.hasNext())
                {
                    final Element attValueTupleElement = (Element) attValueTupleIter.next();
                    addAttributeTupleToSelection(attValueTupleElement, selection, columnTypesList);
                }
            }
        }

        // create and set the rendition object
        final Rendition r = RenditionHandler.createRenditionFromParent(selectionThemeElement);
        selectionTheme.setRendition(r);

        return selectionTheme;
    }

    /* Helper method to add an attribute to a set of primary keys. */
    private static void addAttributeToSelection(final Element attValueElement,
                                                final Selection selection,
                                                final int type)
    {
        // A missing or empty AttValue is skipped instead of being added as a key.
        if ((attValueElement != null) && (attValueElement.getText().length() != 0))
        {
            final Attribute attValue = Utils.createAttribute(attValueElement, type);
            // A value that createAttribute cannot convert, where it returns null, is skipped.
            if (attValue != null)
            {
                selection.add(new PrimaryKey(attValue));
            }
        }
    }

    /* Helper method to add an tuple of attributes to a primary keys. */
    private static void addAttributeTupleToSelection(final Element attValueTupleElement,
                                                     final Selection selection,
                                                     final int[] columnTypesList)
    {
        if (attValueTupleElement != null)
        {
            final Iterator iterAttValues = attValueTupleElement.getChildren("AttValue").iterator();
            final int length = columnTypesList.length;
            final Attribute[] attributeValues = new Attribute[length];
            int i = 0;
            while (iterAttValues.hasNext())
            {
                // If a tuple has more AttValue children than there are column names, this index
                // goes out of bounds and throws an ArrayIndexOutOfBoundsException.
                attributeValues[i] = Utils.createAttribute((Element) iterAttValues.next(), columnTypesList[i]);
                i++;
            }
            // A tuple with fewer values than column names is dropped, so the key never contains
            // trailing null slots.
            if (i == length)
            {
                selection.add(new PrimaryKey(attributeValues));
            }
        }
    }
}
