/*
 * Shows the first wizard choice between building a feature theme and building a label theme, with
 * one icon and one radio button for each. The choice is only read when the page is validated,
 * which stores ThemeWizardType.feature or ThemeWizardType.label under the wizard's "wizardtype"
 * property; later pages use that property to pick their links and the kind of theme they build.
 */
package com.zalberio.beans.theme;

import com.zalberio.beans.tools.IconHelper;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * select Feature theme or Label theme
 *
 */
public  class PageChooseWizardType extends AddThemePage   {
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.theme.AddThemeStrings");
    private final Icon m_featureThemeIcon = IconHelper.create("/images/featuretheme.gif", this.getClass());
    private final Icon m_labelThemeIcon = IconHelper.create("/images/labeltheme.gif", this.getClass());
    /**
     * Feature theme is selected at the start, so a choice is always present.
     */
    JRadioButton m_featureThemeRadio = new JRadioButton(m_rb.getString("use_feature_theme_wizard"), true);
    JRadioButton m_labelThemeRadio = new JRadioButton(m_rb.getString("use_label_theme_wizard"), false);

    public PageChooseWizardType(String name, String title, int pageCount, String prevPageName, String nextPageName) {
        
        super(name, title, pageCount, prevPageName, nextPageName);
        
        JPanel radioPanel1 = new JPanel(new FlowLayout());
        JPanel radioPanel2 = new JPanel( new FlowLayout());
        JLabel iconLabel = new JLabel();
        JLabel iconLabel2 = new JLabel();
        // Grouping the two radios makes selecting one clear the other.
        ButtonGroup bg = new ButtonGroup();
        iconLabel.setIcon(m_featureThemeIcon);
        iconLabel2.setIcon(m_labelThemeIcon);
	GridBagConstraints gbc = new GridBagConstraints();
        setLayout(new GridBagLayout());
        
        radioPanel1.add(iconLabel);
        radioPanel1.add(m_featureThemeRadio);
        bg.add(m_featureThemeRadio);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets (1, 5, 1, 5);
        add(radioPanel1, gbc);
        add(Box.createVerticalStrut(75));
        
        radioPanel2.add(iconLabel2);
        radioPanel2.add(m_labelThemeRadio);
        bg.add(m_labelThemeRadio);
        gbc.insets = new Insets (5, 5, 1, 5);
        add(radioPanel2, gbc);

        setName("Choose Theme Wizard");
        m_featureThemeRadio.setName("Add Feature Theme");
        m_labelThemeRadio.setName("Add Label Theme");

    }

    /**
     * Events are ignored; the selection is read only in validatePage.
     */
    public void actionPerformed(ActionEvent e) {}

    /**
     * Anything other than the feature radio counts as a label theme; the page always validates.
     */
    public boolean validatePage(AddThemeWizard addThemeWizard){         
         if(this.m_featureThemeRadio.isSelected())
             addThemeWizard.setProperty( "wizardtype", ThemeWizardType.feature );
         else
             addThemeWizard.setProperty( "wizardtype", ThemeWizardType.label );

         return true;
    }
}///: PageChooseWizard
