package com.zalberio.xmlprot.mxtj;

import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.labeltheme.IndividualValueLabelTheme;
import com.zalberio.labeltheme.LabelTheme;
import com.zalberio.labeltheme.LabelThemeImpl;
import com.zalberio.labeltheme.LabelThemeList;
import com.zalberio.labeltheme.OverrideLabelTheme;
import com.zalberio.labeltheme.RangedLabelTheme;
import com.zalberio.labeltheme.SelectionLabelTheme;
import com.zalberio.mapj.BaseLabelProperties;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.mapj.Selection;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * Class capable of constructing label-related objects from an XML object-tree
 * representation.
 */
public final class LabelHandler {
    private static final String NAME = "Name";
    private LabelHandler() {
    }
    /**
     * Extracts the name of the per-feature label style column corresponding
     * to the supplied element.
     *
     * @param perFeatureLabelStylesElt the element from which the column name
     *      must be extracted.  This should be a <code>PerFeatureLabelStyles</code>
     *      element.
     *
     * @return the column name or null if an appropriate column was not defined
     */
    public static String getPerFeatureLabelColumn(Element perFeatureLabelStylesElt) {
        String retval = null;
        if(perFeatureLabelStylesElt == null) {
            return retval;
        } else {
            // pass the style column element to the utility helper
            retval = Utils.createPerFeatureRenditionInfo(
                perFeatureLabelStylesElt.getChild("LabelStyleColumn")).getRenditionColumn();
        }

        return retval;
    } // end of method getPerFeatureLabelColumn
    /**
     * Accepts an element containing a label theme list description and create the
     * corresponding theme objects, adding them to the supplied <code>LabelThemeList</code>.
     *
     * @param elem an element from which the label theme list can be derived;
     *      this is usually a <code>LabelThemeListOverrideStyle</code> element
     * @param labelThemeList a <code>LabelThemeList</code> to which the themes
     *      defined by the XML will be added
     * @param tableInfo the TableInfo object for the table which these themes
     *      apply to
     *
     * @see com.zalberio.labeltheme.LabelThemeList
     */
    public static void createLabelThemeList(Element elem, LabelThemeList labelThemeList, TableInfo tableInfo) {
        if(elem == null) {
            return;
        }
        Element themeListElt = elem.getChild("LabelThemeList");
        if(themeListElt == null) {
            return;
        }

        List labelThemeElts = themeListElt.getChildren();
        // Themes are added in the order produced by the level sort, not document order, so the
        // resulting list order follows the elements' levels rather than their position in the XML.
        labelThemeElts = Utils.sortListByLevel(labelThemeElts);
        for(Iterator i = labelThemeElts.iterator(); i.hasNext();) {
            Element themeElt = (Element) i.next();
            LabelTheme labelTheme = createTheme(themeElt, tableInfo);
            // The false flag is passed through for every theme; what it selects inside
            // LabelThemeList is not shown here, so keep it unchanged unless that class is checked.
            labelThemeList.add(labelTheme, false);
        }
    } // end of method createLabelThemeList
    /**
     * Accepts an element containing a label theme description and constructs the
     * corresponding <code>LabelTheme</code> object.
     *
     * @param labelThemeElt the element from which the theme description can be derived
     * @param tableInfo the <code>TableInfo</code> object for the table within which the theme is to be applied
     *
     * @return the newly created theme, with any visibility constraints applied
     */
    public static LabelTheme createTheme(Element labelThemeElt, TableInfo tableInfo) {
        // An element name matching none of the four theme kinds leaves this null; the null is
        // returned as is, or handed to applyVisibilityConstraints if the element has
        // VisibilityConstraints, and createLabelThemeList would add it to the list.
        LabelThemeImpl retval = null;
        String name = labelThemeElt.getName();
        if(name.equals("RangedLabelTheme")) {
            retval = createRangedLabelTheme(labelThemeElt, tableInfo);
        } else if(name.equals("OverrideLabelTheme")) {
            retval = createOverrideLabelTheme(labelThemeElt);
        } else if(name.equals("IndividualValueLabelTheme")) {
            retval = createIndividualValueLabelTheme(labelThemeElt, tableInfo);
        } else if(name.equals("SelectionLabelTheme")) {
            retval = createSelectionLabelTheme(labelThemeElt, tableInfo);
        }
        // the following will handle the visibility constraints
        Element visibilityConstraints = labelThemeElt.getChild("VisibilityConstraints");
        if(visibilityConstraints != null) {
            Utils.applyVisibilityConstraints(retval, visibilityConstraints);
        }

        return retval;
    } // end of method createTheme
    /**
     * Accepts an element containing an override label theme description and constructs
     * the corresponding <code>OverrideLabelTheme</code> object.
     *
     * <p>The override label theme will override the <code>Layer</code>s
     * <code>BaseLabelProperties</code> for each feature rendered.
     *
     * @param elem the element from which the theme description can be derived
     *
     * @return the newly created theme
     */
    public static OverrideLabelTheme createOverrideLabelTheme(Element elem) {
        // getAttributeValue yields null when Name is absent, so an unnamed override theme is built
        // with a null name instead of failing.
        String name = elem.getAttributeValue(NAME);
        LabelProperties labelProps = createLabelProperties(elem.getChild("LabelProperties"));
        OverrideLabelTheme retval = new OverrideLabelTheme(labelProps, name);

        return retval;
    } // end of method createOverrideLabelTheme
    /**
     * Accepts an element containing label properties and constructs the corresponding
     * <code>BaseLabelProperties</code> object.
     *
     * @param elem the element from which base label property description can be derived;
     *      this should be a <code>LabelPropertiesOverrideStyle</code> element
     *
     * @return the newly created <code>BaseLabelProperties</code> object
     */
    public static BaseLabelProperties createBaseLabelProperties(Element elem) {
        LabelProperties labelProps = createLabelProperties(elem.getChild("LabelProperties"));
        BaseLabelProperties retval = new BaseLabelProperties(labelProps);
        Element visElt = elem.getChild("VisibilityConstraints");
        if(visElt != null) {
            Element zoomConElt = visElt.getChild("ZoomConstraints");
            if(zoomConElt != null) {
                Utils.applyZoomConstraints(retval, zoomConElt);
            }
        }

        return retval;
    } // end of method createBaseLabelProperties
    /**
     * Accepts an element containing a ranged label theme description and creates the
     * corresponding <code>RangedLabelTheme</code> object.
     *
     * @param elem the element from which the theme description is derived
     * @param tableInfo the TableInfo object for the table within which the ranges are to be applied
     *
     * @return the newly created theme
     */
    public static RangedLabelTheme createRangedLabelTheme(Element elem,  TableInfo tableInfo) {
        Element binSetElt = elem.getChild("LabelRangeBinSet");
        // A LabelRangeBinSet child is required; without it this line throws a
        // NullPointerException.
        Iterator i = binSetElt.getChildren("LabelRangeBin").iterator();

        RangedLabelTheme retval = null;

        String attName = elem.getChildText("AttName");
        // getAttribute returns null when Name is absent, so a missing Name attribute ends in a
        // NullPointerException rather than a null theme name.
        String themeName = elem.getAttribute("Name").getValue();
        retval = new RangedLabelTheme(attName, themeName);
        // Stays -1 when the column lookup fails, because the exception below is swallowed; unlike
        // the individual-value theme, a ranged theme is still built and each bin value is created
        // with type -1.
        int attType = -1;
        try {
             int index = tableInfo.getColumnIndex(attName);
             attType = tableInfo.getColumnType(index);

        } catch(Exception e) {
            // eat it
        }
        while(i.hasNext()) {
            Element binElt = (Element) i.next();
            retval.add(Utils.createAttribute(binElt.getChild("AttValue"), attType),
                createLabelProperties(binElt.getChild("LabelProperties")));
        }

        return retval;
    } // end of method createRangedLabelTheme
    /**
     * Accepts an element containing an individual-value label theme description and
     * creates the corresponding <code>IndividualValueLabelTheme</code>.
     *
     * @param elem the element from which the theme description is derived
     * @param tableInfo the <code>TableInfo</code> representing the table within which the theme is to be applied
     *
     * @return the newly created theme
     */
    public static IndividualValueLabelTheme createIndividualValueLabelTheme(
            Element elem,
            TableInfo tableInfo) {
        IndividualValueLabelTheme retval = null;
        String attName = elem.getChildText("AttName");
        String themeName = elem.getAttribute("Name").getValue();
        retval = new IndividualValueLabelTheme(attName, themeName);

        int attType = -1;

        try {
            int index = tableInfo.getColumnIndex(attName);
            // A missing column is turned into an exception here so it is reported rather than
            // producing values of an unknown type.
            if(index==-1) throw new RuntimeException("Column not found: "+attName);
            attType = tableInfo.getColumnType(index);
        } catch(Exception e) {
            // Any lookup failure, including the one just thrown, is rethrown wrapped, so this
            // method never returns a theme for a column it cannot type.
            throw new RuntimeException(e);
        }
        // Guards the case where the lookup succeeds but reports no usable type.
        if(attType==-1) {
            throw new RuntimeException("Column not found or of unknown type: "+attName);
        }

        Element setElt = elem.getChild("AttValueLabelPropertiesSet");
        // An AttValueLabelPropertiesSet child is required; without it this throws a
        // NullPointerException.
        List propsList = setElt.getChildren("AttValueLabelProperties");
        for(Iterator i = propsList.iterator(); i.hasNext();) {
            Element pe = (Element) i.next();
            Element ae = pe.getChild("AttValue");
            retval.add(Utils.createAttribute(ae, attType), createLabelProperties(pe.getChild("LabelProperties")));
        }

        return retval;
    } // end of method createIndividualValueLabelTheme
    /**
     * Accepts an element containing a selection label theme description and constructs
     * the corresponding <code>SelectionLabelTheme</code> object.
     *
     * @param elem the element from which the theme description is derived
     * @param tableInfo the <code>TableInfo</code> object representing the table within which the theme is applied
     *
     * @return the newly created <code>SelectionLabelTheme</code> object
     */
    public static SelectionLabelTheme createSelectionLabelTheme(
            Element elem,
            TableInfo tableInfo) {
        String themeName = elem.getAttribute("Name").getValue();
        SelectionLabelTheme retval = new SelectionLabelTheme(themeName);
        // The empty Selection is attached before it is filled, so the conditions added below land
        // in the selection the theme already holds.
        Selection selection = new Selection();
        retval.setSelection(selection);
        Element attCondEle = elem.getChild("AttCondition");
        if(attCondEle != null) {
            String attName = attCondEle.getChildText("AttName");
            int attType = Utils.getColumnType(attName, tableInfo);
            Element attValueEle = attCondEle.getChild("AttValue");
            // A single AttValue is passed even when absent (null); what addAttributeToSelection
            // does with null is left to that method.
            SelectionUtils.addAttributeToSelection(attValueEle, selection, attType);
            Element attValueSetEle = attCondEle.getChild("AttValueSet");
            if(attValueSetEle != null) {
                List attValueList = attValueSetEle.getChildren("AttValue");
                for(Iterator i = attValueList.iterator(); i.hasNext();) {
                    SelectionUtils.addAttributeToSelection((Element) i.next(), selection, attType);
                }
            }
        }
        Element attTupCondEle = elem.getChild("AttTupleCondition");
        if(attTupCondEle != null) {
            Element attNameTupEle = attTupCondEle.getChild("AttNameTuple");
            // An AttNameTuple child is required once AttTupleCondition is present; without it this
            // throws a NullPointerException.
            List attNameList = attNameTupEle.getChildren("AttName");
            List typeList = new ArrayList(3);
            for(Iterator i = attNameList.iterator(); i.hasNext();) {
                String attName = ((Element) i.next()).getText();
                int attType = Utils.getColumnType(attName, tableInfo);
                typeList.add(new Integer(attType));
            }
            // Types are kept in the same order as the AttName children, so position i of every
            // value tuple is interpreted with the type of the i-th column name.
            int[] attTypes = new int[typeList.size()];
            for(int index = 0; index < attTypes.length; index++) {
                attTypes[index] = ((Integer) typeList.get(index)).intValue();
            }

            Element attValTupEle = attTupCondEle.getChild("AttValueTuple");
            SelectionUtils.addAttributeTupleToSelection(attValTupEle, selection, attTypes);
            Element attValueTupSetEle = attTupCondEle.getChild("AttValueTupleSet");
            if(attValueTupSetEle != null) {
                List attValTupList = attValueTupSetEle.getChildren("AttValueTuple");
                for(Iterator i = attValTupList.iterator(); i.hasNext();) {
                    Element attValTupElt = (Element) i.next();
                    SelectionUtils.addAttributeTupleToSelection(attValTupElt, selection, attTypes);
                }
            }
        }

        // A missing LabelProperties child still yields default properties, because
        // createLabelProperties returns a fresh object for null.
        retval.setLabelProperties(createLabelProperties(elem.getChild("LabelProperties")));

        return retval;
    } // end of method createSelectionLabelTheme
    /**
     * Creates a <code>LabelProperties</code> representation from an element containing
     * all of the requisite label properties (such as constraints and expression)
     *
     * @param elem an element from which the label property structure is derived; this
     *      should be a <code>LabelPropertiesOverrideStyle</code> element
     *
     * @return the newly created <code>LabelProperties</code> object
     */
    public static LabelProperties createLabelProperties(Element elem) {
        // A null element gives default properties rather than null, so callers may pass getChild
        // results without checking.
        LabelProperties labelProperties = new LabelProperties();
        if(elem == null) {
            return labelProperties;
        }
        // label expression
        Element labelTokenListElt = elem.getChild("LabelTokenList");
        if(labelTokenListElt != null) {
            // The list alternates value and token type, e.g. a column "CITY" then a text ", "
            // gives ["CITY", COLUMN, ", ", TEXT]; pairs must stay together in that order.
            List tokens = new LinkedList();
            for(Iterator i = labelTokenListElt.getChildren().iterator(); i.hasNext();) {
                Element labTokElt = (Element) i.next();
                Element attnElt = labTokElt.getChild("AttName");
                // Only the first matching kind counts per token, in the order column, text, new
                // line; a token with both Tab and Space children adds two pairs, tab first.
                if(attnElt != null) {
                    tokens.add(attnElt.getText());
                    tokens.add(ExpressionTokens.TOKEN_TYPE_COLUMN);
                } else {
                    String text = labTokElt.getChildText("Text");
                    if(text != null) {
                        tokens.add(text);
                        tokens.add(ExpressionTokens.TOKEN_TYPE_TEXT);
                    } else {
                        if(labTokElt.getChild("NewLineToken") != null) {
                            tokens.add("\n");
                            tokens.add(ExpressionTokens.TOKEN_TYPE_EOL);
                        } else {
                            if(labTokElt.getChild("TabToken") != null) {
                                tokens.add("\t");
                                tokens.add(ExpressionTokens.TOKEN_TYPE_TAB);
                            }
                            if(labTokElt.getChild("SpaceToken") != null) {
                                tokens.add(" ");
                                tokens.add(ExpressionTokens.TOKEN_TYPE_SPACE);
                            }
                        }
                    }
                }
            }
            labelProperties.setLabelExpressionToks(tokens);
            // Multi-line mode is set only when a token list exists; any MultiLine value other than
            // "yes" or "compute", or none, means off.
            Integer multilineMode = LabelProperties.MULTILINE_TEXT_OFF;
            String multilineStr = labelTokenListElt.getAttributeValue("MultiLine");
            if(multilineStr != null) {
                if(multilineStr.equals("yes")) {
                    multilineMode = LabelProperties.MULTILINE_TEXT_ON;
                } else if(multilineStr.equals("compute")) {
                    multilineMode = LabelProperties.MULTILINE_TEXT_COMPUTE;
                }
            }
            labelProperties.setMultiLineTextMode(multilineMode);
        }
        // label constraints
        Element labelConstraintsElt = elem.getChild("LabelConstraints");
        if(labelConstraintsElt != null) {
            createConstraints(labelProperties, labelConstraintsElt);
        }
        // label style
        Rendition labelRendition = RenditionHandler.createRenditionFromParent(elem);
        if(labelRendition != null) {
            labelProperties.setRendition(labelRendition);
        }

        return labelProperties;
    } // end of method createLabelProperties
    // the label constraints parts
    private static void createConstraints(LabelProperties labelProperties, Element labelConstraintsElt) {
        String allowDuplicationStr = labelConstraintsElt.getChildText("AllowDuplication");
        if(allowDuplicationStr != null) {
            // Boolean.valueOf treats anything other than "true" (ignoring case) as false, so a
            // misspelt value silently disables the constraint.
            labelProperties.setDuplicationAllowed(Boolean.valueOf(allowDuplicationStr));
        }
        String allowOverlapStr = labelConstraintsElt.getChildText("AllowOverlap");
        if(allowOverlapStr != null) {
            labelProperties.setOverlapAllowed(Boolean.valueOf(allowOverlapStr));
        }
        String allowPartialStr = labelConstraintsElt.getChildText("AllowPartial");
        if(allowPartialStr != null) {
            labelProperties.setPartialAllowed(Boolean.valueOf(allowPartialStr));
        }
        String overridePriorityStr = labelConstraintsElt.getChildText("DoPriorityOverride");
        if(overridePriorityStr != null) {
            labelProperties.setOverridePriority(Boolean.valueOf(overridePriorityStr));
        }
        Element priorityElt = labelConstraintsElt.getChild("Priority");
        if(priorityElt != null) {
            String typeStr = priorityElt.getAttributeValue("Type");
            // A non-numeric Priority text throws NumberFormatException and aborts building the
            // whole properties object.
            labelProperties.setPriority(Integer.parseInt(priorityElt.getText()));
            // Priority is cumulative only for Type="relative"; a missing or other Type means
            // absolute.
            labelProperties.setPriorityCumulative((typeStr != null && typeStr.equals("relative")));
        }
        Element intraGroupPriorityElt = labelConstraintsElt.getChild("IntraGroupPriority");
        if(intraGroupPriorityElt != null) {
            String typeStr = intraGroupPriorityElt.getAttributeValue("Type");
            labelProperties.setIntraGroupPriority(Integer.parseInt(intraGroupPriorityElt.getText()));
            labelProperties.setIntraGroupPriorityCumulative((typeStr != null && typeStr.equals("relative")));
        }
        String forceHorizStr = labelConstraintsElt.getChildText("ForceLabelHorizontal");
        if(forceHorizStr != null) {
            labelProperties.setLineLabelHorizontal(Boolean.valueOf(forceHorizStr));
        }
        Element alignmentElt = labelConstraintsElt.getChild("Alignment");
        if(alignmentElt != null) {
            // An unrecognised or missing alignment string maps to null, which is passed on as is.
            labelProperties.setHorizontalAlignment(determineHorizontalAlignment(
                alignmentElt.getChildText("HorizontalAlignment")));
            labelProperties.setVerticalAlignment(determineVerticalAlignment(
                alignmentElt.getChildText("VerticalAlignment"))
            );
        }
        Element labelGeomElt = labelConstraintsElt.getChild("LabelGeometry");
        if(labelGeomElt != null) {
            labelProperties.setGeometryCalculationMode(determineGeomCalcMode(
                labelGeomElt.getAttributeValue("Action")));
            String labelEmpStr = labelGeomElt.getAttributeValue("Emplacement");
            // Labels follow the path only for Emplacement="path"; any other or missing value turns
            // it off.
            labelProperties.setLabelFollowingPath((labelEmpStr != null && labelEmpStr.equals("path")));
        }
        Element offsetElt = labelConstraintsElt.getChild("Offset");
        if(offsetElt != null) {
            String useDefaultStr = offsetElt.getAttributeValue("UseDefault");
            // UseDefault="true" takes precedence and any explicit offsets are ignored.
            if(useDefaultStr != null && useDefaultStr.equals("true")) {
                labelProperties.setOffset(LabelProperties.DEFAULT_OFFSET);
            } else {
                String hOffStr = offsetElt.getChildText("HorizontalOffset");
                String vOffStr = offsetElt.getChildText("VerticalOffset");
                // With only one offset given the other is 0, e.g. HorizontalOffset 5 alone gives
                // the point (5, 0); with neither, the offset is left untouched.
                if(hOffStr != null || vOffStr != null) {
                    double xOff = 0;
                    double yOff = 0;
                    if(hOffStr != null) {
                        xOff = Double.parseDouble(hOffStr);
                    }
                    if(vOffStr != null) {
                        yOff = Double.parseDouble(vOffStr);
                    }
                    labelProperties.setOffset(new DoublePoint(xOff, yOff));
                }
            }
        }
    } // end of method createConstraints
    /**
     * Returns null for null or unknown input; the value strings are case-sensitive.
     */
    private static Integer determineHorizontalAlignment(String str) {
        Integer retval = null;
        if(str != null) {
            if(str.equals("left")) {
                retval = LabelProperties.HORIZ_ALIGN_LEFT;
            } else if(str.equals("center")) {
                retval = LabelProperties.HORIZ_ALIGN_CENTER;
            } else if(str.equals("right")) {
                retval = LabelProperties.HORIZ_ALIGN_RIGHT;
            } else if(str.equals("default")) {
                retval = LabelProperties.HORIZ_ALIGN_DEFAULT;
            }
        }

        return retval;
    } // end of method determineHorizontalAlignment
    private static Integer determineVerticalAlignment(String str) {
        Integer retval = null;
        if(str != null) {
            if(str.equals("baseline")) {
                retval = LabelProperties.VERT_ALIGN_BASELINE;
            } else if(str.equals("center")) {
                retval = LabelProperties.VERT_ALIGN_CENTER;
            } else if(str.equals("top")) {
                retval = LabelProperties.VERT_ALIGN_TOP;
            } else if(str.equals("bottom")) {
                retval = LabelProperties.VERT_ALIGN_BOTTOM;
            } else if(str.equals("default")) {
                retval = LabelProperties.VERT_ALIGN_DEFAULT;
            }
        }

        return retval;
    } // end of method determineVerticalAlignment
    private static Integer determineGeomCalcMode(String str) {
        Integer retval = null;
        if(str != null) {
            if(str.equals("computed")) {
                retval = LabelProperties.GEOMETRY_COMPUTED;
            } else if(str.equals("static")) {
                retval = LabelProperties.GEOMETRY_STATIC;
            } else if(str.equals("default")) {
                retval = LabelProperties.GEOMETRY_DEFAULT;
            }
        }

        return retval;
    } // end of method determineGeomCalcMode

} // end of LabelHandler
