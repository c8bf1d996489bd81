package com.zalberio.beans.tools;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.TableInfo;

import java.awt.GridBagConstraints;
import java.text.NumberFormat;

/**
 * An instance of InfoFrame is a window that displays an Info tool's results.
 * There are 2 pages to this window -- one to display the content of single
 * features and another to display a list of all the features for which the
 * tool retrieved results.
 */
public class InfoFrame extends javax.swing.JFrame implements InfoObtainedListener
{
    private static final java.util.ResourceBundle m_rb =
            java.util.ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");

    /**
     * This is an index into m_featureInfo. resetNavigationButtons compares it with m_numFeatures.
     */
    protected int m_currentIndex = 0;  // stores the index of the currently displayed feature info object
    protected int m_numFeatures = 0;   // stores the number of features returned by the info tool
    /**
     * Starts at -1 before any page has been shown, then holds the last id passed to showPage.
     */
    protected int m_currentCardIndex = -1;

    // Container where real panel content will go.
    protected javax.swing.JPanel m_featureListCard;  // contains the panel displaying the list of features
    protected javax.swing.JPanel m_featureInfoCard;  // contains the panel displaying a single feature
    protected javax.swing.JPanel m_navigationPanel = new javax.swing.JPanel();
    protected javax.swing.JPanel m_featuresPanel = new javax.swing.JPanel();
    protected javax.swing.JPanel m_featureInfoPanel = new javax.swing.JPanel();
    protected javax.swing.JList m_featureList = new javax.swing.JList();
    protected javax.swing.JScrollPane m_featureListScrollPane;
    protected javax.swing.JButton m_previousButton;
    protected javax.swing.JButton m_nextButton;
    protected javax.swing.JButton m_listButton;

    protected java.awt.GridBagConstraints m_columnNameConstraints;
    protected java.awt.GridBagConstraints m_attributeValueConstraints;
    protected java.awt.GridBagConstraints m_navPanelConstraints;
    protected java.awt.GridBagConstraints m_emptyLabelConstraints;
    protected java.awt.GridBagConstraints m_attributePanelConstraints;
    protected java.awt.CardLayout m_cardLayout = new java.awt.CardLayout();

    // Stores instance FeatureInfo objects. Each FeatureInfo object
    // retains the feature information returned by the info tool.
    protected java.util.Vector m_featureInfo = new java.util.Vector();

    /**
     * Set by the List button and consumed by the next click on the feature list, which is then
     * ignored instead of opening a feature.
     */
    protected boolean m_bListButtonClicked = false;
    // Default font size for navigation buttons text.
    protected static final int BUTTON_FONT_SIZE = 9;

    /**
     * Creates a new Info Frame instance.
     */
    public InfoFrame()
    {
        // The content pane of the frame is used to display a single card panel
        // at a time.
        getContentPane().setLayout(m_cardLayout);

        // Construct panels.
        // 1. A panel containing a list of the features which were queried by
        //    the info tool.
        // 2. A panel containing the information about the info object which
        //    is currently selected by the user.
        setSize(200, 230);
        // The frame stays hidden here; making it visible is left to the caller.
        setVisible(false);
        // These two calls create the buttons and GridBag constraints, so they must run before the
        // listeners below are attached and before any updateValues call.
        initializeFeatureInfoPanel();
        initializeNavigationPanel();

        m_previousButton.addActionListener(new PrevButtonListener());
        m_nextButton.addActionListener(new NextButtonListener());
        m_listButton.addActionListener(new ListButtonListener());

        // Create panel that displays the list of features.
        m_featureListCard = new javax.swing.JPanel();
        m_featureListCard.setBorder(
                javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        m_featureListCard.setLayout(
                new java.awt.BorderLayout());
        // The list is built from the same vector that analyzeFeatures refills. setListData is
        // called again after each refill so the list shows the new contents.
        m_featureList.setListData(m_featureInfo);
        m_featureListScrollPane = new javax.swing.JScrollPane(m_featureList);
        m_featureListCard.add(m_featureListScrollPane, java.awt.BorderLayout.CENTER);

        // Create panel that displays the feature information
        m_featureInfoCard = new javax.swing.JPanel();
        // Also creates the card-level constraints that updateValues uses when it re-adds the
        // scroll pane and navigation panel.
        initializeFeatureInfoCard(m_featureInfoCard);

        // Initially, features page is displayed.
        getContentPane().add(m_featureListCard, "featuresListPage");
        getContentPane().add(m_featureInfoCard, "featureInfoPage");

        // The listener keeps a reference to this frame because the class is static and cannot
        // reach the frame's fields by itself.
        m_featureList.addMouseListener(new FeatureListMouseListener(this));

        this.m_featureList.setName("Feature List");
        this.m_previousButton.setName("<<");
        this.m_nextButton.setName(">>");
        this.m_listButton.setName("List");
        this.setName("Info Tool");
    }

    /**
     * Creates a new Info Frame instance.
     *
     * @param title  window title
     */
    public InfoFrame(java.lang.String title)
    {
        this();
        this.setTitle(title);
    }

    /**
     * Resets the info window.
     */
    public void reset()
    {
        // Remove all results that have been previously returned.
        m_featureInfo.removeAllElements();
        // Set the focus back to the feature list.
        showPage(0);
    }

    /**
     * Handles the infoObtained event.
     *
     * @param event  an event containing the Info object that the Info tool
     * has returned.
     */
    public void infoObtained(InfoObtainedEvent event)
    {
        // Analyze number of features returned by Info tool.
        analyzeFeatures(event);
        // With exactly one feature, the info page opens directly. With zero or several features,
        // the list page is shown instead.
        if (m_numFeatures == 1)
        {
            // Get information from the results returned by the Info tool
            // and display it in the Feature Info panel.
            FeatureSet fs = ((FeatureInfo)m_featureInfo.elementAt(0)).getFeatureSet();
            try
            {
                // Reads the first feature again, which works only because analyzeFeatures rewound
                // every feature set after walking it.
                TableInfo tabInfo = fs.getTableInfo();
                Feature feat = fs.getNextFeature();
                if (tabInfo != null && feat != null)
                    updateValues(tabInfo, feat);
                // The only feature is the one displayed.
                m_currentIndex = 0;
                // Allows the navigation buttons to be disabled/enabled
                // appropriately.
                resetNavigationButtons();
                m_featureList.setListData(m_featureInfo);
                showPage(1);
            }
            catch (Exception e)
            {
                // Errors reading the feature data are ignored.
            }
        }
        else
        {
            m_featureList.setListData(m_featureInfo);
            showPage(0);
        }
    }

    /**
     * Rebuilds the info card from scratch for one feature, writing one label/read-only field row
     * per table column. Column i of tabInfo is assumed to line up with attribute i of feat.
     */
    protected void updateValues(TableInfo tabInfo, Feature feat) throws Exception
    {
        int numAttributes = tabInfo.getColumnCount();
        String colName;
        String colValue = null;
        Attribute attr = null;
        javax.swing.JLabel labelToAdd;
        javax.swing.JTextField textField;

        // Remove all components from the feature info panel.
        m_featureInfoPanel.removeAll();
        // The card is emptied too because the scroll pane and the shared navigation panel are
        // re-added below. A Swing component can have only one parent, so the navigation panel
        // moves back into the card on every call.
        m_featureInfoCard.removeAll();
        // Layout constraints for the panel containing column names
        // and values is gridbag.
        java.awt.GridBagLayout gb =
                (java.awt.GridBagLayout)m_featureInfoPanel.getLayout();

        // Create labels and text fields using all fetched attributes and
        // add them to the constraint based manager.
        for(int i=0; i<numAttributes; i++)
        {
            colName = tabInfo.getColumnName(i);
            attr = feat.getAttribute(i);
            // Use number format for double attributes.
            if (attr.getType() == TableInfo.COLUMN_TYPE_DOUBLE)
                colValue = getNumberFormat().format(attr.getDouble());
            else
                colValue = attr.getString();

            // Create label containing attribute name and text field
            // containing attribute value and add them to the panel.
            labelToAdd = new javax.swing.JLabel(colName);
            // The label uses RELATIVE width and the value uses REMAINDER, so each label/value pair
            // fills exactly one grid row.
            gb.setConstraints(labelToAdd, m_columnNameConstraints);
            m_featureInfoPanel.add(labelToAdd);
            textField = new javax.swing.JTextField(colValue);
            textField.setEditable(false);
            gb.setConstraints(textField, m_attributeValueConstraints);
            m_featureInfoPanel.add(textField);
        }

        // Add empty label to force labels and values to be
        // displayed at top of panel.
        labelToAdd = new javax.swing.JLabel();
        // This label has weighty 30 against 1 for each row, so it takes almost all spare height
        // and keeps the rows packed at the top.
        gb.setConstraints(labelToAdd, m_emptyLabelConstraints);
        m_featureInfoPanel.add(labelToAdd);

        // Add label/value pairs panel to scrollpane on a new panel that
        // contains scroll pane and navigation buttons panel.
        javax.swing.JScrollPane scrollPane =
                new javax.swing.JScrollPane(m_featureInfoPanel);

        java.awt.GridBagLayout gb1 =
                (java.awt.GridBagLayout)m_featureInfoCard.getLayout();

        gb1.setConstraints(scrollPane, m_attributePanelConstraints);
        m_featureInfoCard.add(scrollPane);
        gb1.setConstraints(m_navigationPanel, m_navPanelConstraints);
        m_featureInfoCard.add(m_navigationPanel);
        // Needed after adding components so the new rows are laid out before the card is shown.
        validate();
    }

    /**
     * Rebuilds m_featureInfo from every feature set in the event, in set order then feature order,
     * so a list index maps straight to a FeatureInfo. m_numFeatures counts only the features
     * actually added.
     */
    protected void analyzeFeatures(InfoObtainedEvent event)
    {
        m_numFeatures = 0;
        int numFeatureSets = event.getSize();
        m_featureInfo.removeAllElements();

        try
        {
            FeatureSet fs = null;
            Feature feat = null;
            String name = null;
            for(int i=0; i<numFeatureSets; i++)
            {
                fs = event.getFeatureSet(i);
                name = event.getLayerName(i);

                feat = fs.getNextFeature();
                while (feat != null)
                {
                    FeatureInfo featInfo =
                            new FeatureInfo(fs, feat, name);

                    m_featureInfo.addElement(featInfo);
                    m_numFeatures ++;
                    feat = fs.getNextFeature();
                }
                // Rewinding is required: infoObtained and later readers call getNextFeature on the
                // same set and expect to start at the first feature.
                fs.rewind();
            }
        }
        catch (Exception e)
        {
            // Errors reading the feature data are ignored.
        }
    }

    /**
     * Enables buttons from the current position. For example, with 3 features, index 0 gives
     * Previous off and Next on, while index 2 gives Previous on and Next off. With one feature,
     * both are off.
     */
    protected void resetNavigationButtons()
    {
        boolean bPrev, bNext;
        // Are next and previous buttons required?
        bPrev = (m_currentIndex > 0);
        // Also false when m_numFeatures is 0, because the index is never below -1.
        bNext = (m_currentIndex < m_numFeatures-1);

        m_previousButton.setEnabled(bPrev);
        m_nextButton.setEnabled(bNext);
    }

    protected void initializeNavigationPanel()
    {
        java.awt.Insets buttonInsets = new java.awt.Insets(2, 4, 2, 4);
        java.awt.FlowLayout fl = new java.awt.FlowLayout(java.awt.FlowLayout.LEFT);
        m_navigationPanel.setLayout(fl);

        m_previousButton =
                new javax.swing.JButton(" " + m_rb.getString("previous") + " ");
        m_previousButton.setMargin(buttonInsets);
        m_navigationPanel.add(m_previousButton);
        m_nextButton =
                new javax.swing.JButton(" " + m_rb.getString("next") + " ");
        m_nextButton.setMargin(buttonInsets);
        m_navigationPanel.add(m_nextButton);
        m_listButton =
                new javax.swing.JButton(m_rb.getString("List"));
        m_listButton.setMargin(buttonInsets);
        m_navigationPanel.add(m_listButton);
        // Resize button fonts
        java.awt.Font font = m_previousButton.getFont();
        java.awt.Font smallerFont = new java.awt.Font(font.getName(),
                font.getStyle(), BUTTON_FONT_SIZE);

        m_previousButton.setFont(smallerFont);
        m_nextButton.setFont(smallerFont);
        m_listButton.setFont(smallerFont);
    }

    protected void initializeFeatureInfoCard(javax.swing.JPanel panel)
    {
        panel.setBorder(
                javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        java.awt.GridBagLayout gb = new java.awt.GridBagLayout();
        panel.setLayout(gb);
        createAttributePanelConstraints();
        createNavigationPanelConstraints();
    }

    protected void initializeFeatureInfoPanel()
    {
        m_featureInfoPanel.setBorder(
                javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        java.awt.GridBagLayout gb = new java.awt.GridBagLayout();
        m_featureInfoPanel.setLayout(gb);
        createColumnNameGridBagConstraints();
        createAttributeValueGridBagConstraints();
        createEmptyLabelConstraints();
    }

    protected void createColumnNameGridBagConstraints()
    {
        m_columnNameConstraints = new java.awt.GridBagConstraints();
        m_columnNameConstraints.fill = java.awt.GridBagConstraints.NONE;
        m_columnNameConstraints.anchor = java.awt.GridBagConstraints.EAST;
        m_columnNameConstraints.weightx = 0;
        m_columnNameConstraints.weighty = 1;
        m_columnNameConstraints.gridwidth = GridBagConstraints.RELATIVE;
        java.awt.Insets insets = new java.awt.Insets(0, 0, 0, 5);

        m_columnNameConstraints.insets = insets;
    }

    /**
     * gridheight RELATIVE makes the scroll pane the next-to-last row, so the navigation panel
     * added after it lands on the last row.
     */
    protected void createAttributePanelConstraints()
    {
        m_attributePanelConstraints = new java.awt.GridBagConstraints();
        m_attributePanelConstraints.fill = java.awt.GridBagConstraints.BOTH;
        m_attributePanelConstraints.anchor = GridBagConstraints.WEST;
        m_attributePanelConstraints.gridwidth =
                java.awt.GridBagConstraints.REMAINDER;
        m_attributePanelConstraints.weightx = 1;
        m_attributePanelConstraints.weighty = 1;
        // Adds 20 pixels to the minimum width of the scroll pane.
        m_attributePanelConstraints.ipadx = 20;
        m_attributePanelConstraints.gridheight =
                GridBagConstraints.RELATIVE;
    }

    protected void createAttributeValueGridBagConstraints()
    {
        m_attributeValueConstraints = new java.awt.GridBagConstraints();
        m_attributeValueConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        m_attributeValueConstraints.anchor = GridBagConstraints.WEST;
        m_attributeValueConstraints.gridwidth =
                java.awt.GridBagConstraints.REMAINDER;
        // Value fields get most of the extra width because labels have weightx 0.
        m_attributeValueConstraints.weightx = 20;
        m_attributeValueConstraints.weighty =1;
        m_attributeValueConstraints.ipadx = 20;
    }

    /**
     * Weights of 0 keep the button panel at its preferred size in the bottom-left corner.
     */
    protected void createNavigationPanelConstraints()
    {
        m_navPanelConstraints = new java.awt.GridBagConstraints();
        m_navPanelConstraints.fill = java.awt.GridBagConstraints.NONE;
        m_navPanelConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        m_navPanelConstraints.weighty = 0;
        m_navPanelConstraints.weightx = 0;
    }

    protected void createEmptyLabelConstraints()
    {
        m_emptyLabelConstraints = new java.awt.GridBagConstraints();
        m_emptyLabelConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        m_emptyLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        m_emptyLabelConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        m_emptyLabelConstraints.weightx = 0;
        m_emptyLabelConstraints.weighty = 30;
    }

    /**
     * Accepts only 0 (list) and 1 (info). Any other id changes nothing, including
     * m_currentCardIndex.
     */
    protected void showPage(int pageID)
    {
        if (pageID == 1)  // feature info
        {
            // These card names must match the names used when the cards were added in the
            // constructor.
            m_cardLayout.show(this.getContentPane(), "featureInfoPage");
            m_currentCardIndex = pageID;
        }
        if (pageID == 0)  // features list
        {
            m_cardLayout.show(this.getContentPane(), "featuresListPage");
            m_currentCardIndex = pageID;
        }
    }

    private class ListButtonListener implements java.awt.event.ActionListener
    {
        /**
         * Scrolls to and selects the feature currently shown on the info page, so the user returns
         * to the same entry.
         */
        public void actionPerformed(java.awt.event.ActionEvent e){
            // Change page to the feature list panel.
            m_featureList.ensureIndexIsVisible(m_currentIndex);
            m_featureList.setSelectedIndex(m_currentIndex);
            showPage(0);
            m_bListButtonClicked = true;
        }
    }

    private class NextButtonListener implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent e){
                // The index moves before the lookup. Reaching this listener depends on
                // resetNavigationButtons keeping Next disabled at the last feature.
                m_currentIndex++;
                FeatureInfo featInfo = (FeatureInfo)
                    m_featureInfo.elementAt(m_currentIndex);
                FeatureSet fs = featInfo.getFeatureSet();
                try
                {
                    TableInfo tabInfo = fs.getTableInfo();
                    updateValues(tabInfo, featInfo.getFeature());
                    resetNavigationButtons();
                    showPage(1);
                }
                catch (Exception ex)
                {
                    // Errors reading the feature data are ignored.
                }
            }
    }

    private class PrevButtonListener implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent e){
                // The index moves before the lookup. Reaching this listener depends on
                // resetNavigationButtons keeping Previous disabled at index 0.
                m_currentIndex--;
                FeatureInfo featInfo = (FeatureInfo)
                    m_featureInfo.elementAt(m_currentIndex);
                FeatureSet fs = featInfo.getFeatureSet();
                try
                {
                    TableInfo tabInfo = fs.getTableInfo();
                    updateValues(tabInfo, featInfo.getFeature());
                    resetNavigationButtons();
                    showPage(1);
                }
                catch (Exception ex)
                {
                    // Errors reading the feature data are ignored.
                }
            }
    }

    private static class FeatureListMouseListener extends java.awt.event.MouseAdapter
    {
        private final InfoFrame frame;
        
        FeatureListMouseListener(final InfoFrame frame)
        {
            this.frame = frame; 
        }

        public void mouseClicked(java.awt.event.MouseEvent event){
            // The first click after the List button only clears the flag. Later clicks select and
            // show a feature.
            if (frame.m_bListButtonClicked)
            {
                frame.m_bListButtonClicked = false;
            }
            else
            {
                java.awt.Point clickPoint = event.getPoint();
                javax.swing.JList list =
                        (javax.swing.JList)event.getSource();
                // Returns -1 for an empty list. For a click below the last row, JList returns the
                // nearest row.
                int index = list.locationToIndex(clickPoint);
                if (index == -1)
                    return;

                // Set the currently selected feature index.
                frame.m_currentIndex = index;
                FeatureInfo featInfo = (FeatureInfo)
                    frame.m_featureInfo.elementAt(index);
                FeatureSet fs = featInfo.getFeatureSet();
                try
                {
                    TableInfo tabInfo = fs.getTableInfo();
                    frame.updateValues(tabInfo, featInfo.getFeature());
                    frame.resetNavigationButtons();
                    frame.validate();
                    frame.showPage(1);
                }
                catch (Exception e)
                {
                    // Errors reading the feature data are ignored.
                }
            }
        }
    }

    /**
     * Holds one list entry: the feature, the set it came from (needed for column names), and its
     * layer name.
     */
    private static class FeatureInfo
    {
        FeatureSet m_featureSet;
        Feature m_feature;
        String m_layerName;

        FeatureInfo(FeatureSet featureSet, Feature feature, String name){
            m_featureSet = featureSet;
            m_feature = feature;
            m_layerName = name;
        }
        Feature getFeature(){
            return m_feature;
        }
        String getLayerName(){
            return m_layerName;
        }
        FeatureSet getFeatureSet(){
            return m_featureSet;
        }
        /**
         * This is the text the JList shows for the entry: the layer name, the resource colon, then
         * the first attribute as a string. It returns null if that attribute cannot be read.
         */
        public String toString(){
            String str = null;
            try
            {
                str = 
                    m_layerName + m_rb.getString("colon") + 
                    " "  + m_feature.getAttribute(0).getString();
            }
            catch (Exception e)
            {
                // Errors reading the feature data are ignored.
            }
            return str;
        }
    }

/**
 * Created lazily on first use with the default locale and then reused for every numeric value.
 */
private NumberFormat m_nf = null;
private NumberFormat getNumberFormat()
{
    if (m_nf == null)
        m_nf = NumberFormat.getNumberInstance();
    return m_nf;
}

}
