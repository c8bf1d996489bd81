package com.zalberio.beans.util;

import com.zalberio.beans.style.StyleChooserDialog;
import com.zalberio.beans.style.Swatch;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.theme.OverrideTheme;
import com.zalberio.theme.Theme;
import com.zalberio.theme.ThemeList;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JButton;

/** Controls the display of the style displayed when a map view is in theme mode.<br>
 * It displays a palette of styles from which a user may chose one style.<br>
 * The selected style will be displayed in the "style override" theme 
 * while the view is in theme mode.
 * 
 */
public class StylePanel extends ModelledPanel implements ActionListener{
	
	/**
	 * Instantiates a new style panel.
	 * Displays the default swatch, "Select Style..." button and adds an ActionListener to the button.
	 */
	public StylePanel(){
		// Ten pixels of horizontal gap between the swatch and the button, and no vertical gap.
		setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
		add(m_swatch);
		add(m_styleButton);
		m_styleButton.addActionListener(this);
	}
	
	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.layercontrol.LayerControlResources");
	private static final String STYLE_OVERRIDE = m_rb.getString("displayopts_style_override");
	private static final Dimension SWATCH_SIZE = new Dimension(100,50);
	
	private Swatch m_swatch = new Swatch("", new RenditionImpl(), 3, -1, SWATCH_SIZE);
	private JButton m_styleButton = new JButton(m_rb.getString("displayopts_button_select_style"));
	private static StyleChooserDialog m_styleDialog;

	private ThemeList m_themeList;
	private OverrideTheme m_overrideTheme;
	private boolean m_bApplyOverride;  /* only fiddle the theme list if flag is set  */

	
	/** Update the displayed style to match the current settings of the viewer.
	 */
	public void updateViewFromModel() {
		// With no override theme in the list, the swatch shows a fresh default rendition.
		Rendition rendition = m_overrideTheme == null ? new RenditionImpl() : m_overrideTheme.getCommonRendition();
		m_swatch.setRendition(rendition);
		m_swatch.setGeometryType(m_overrideTheme == null? 3 : Swatch.guessGeometryType(rendition));    // If there is no override style, use the default geometry type.
	}
	

	/** Update the data model used to drive the viewer.
	 *
	 * @return always true.
	 */
	public boolean updateModelFromView() {
		// The swatch holds either the style last chosen in the dialog or the one loaded from the
		// model.
		Rendition rendition = m_swatch.getRendition();

		/* m_bApplyOverride is set to true by this.actionPerformed() if a style was chosen in the style chooser dialog. */
		if (m_bApplyOverride && rendition != null){		

			// replace any existing override theme with one for the chosen style
			OverrideTheme theme = new OverrideTheme(rendition, STYLE_OVERRIDE);
			// Removing the old override first keeps the list to at most one style override theme
			// from this panel.
			if (m_overrideTheme != null){
				m_themeList.remove(m_overrideTheme);
			}
				
			// m_overrideTheme is updated here, so calling this twice without a new setModel
			// removes the theme just added rather than the old one.
			m_themeList.add(theme);
			m_overrideTheme = theme;
		} 
		return true;
	}
	
	
	/** Sets the theme list edited by this panel and looks up its style override theme.
	 */
	public void setModel(Object model) {
		// Both fields are reset so that a choice made for an earlier theme list is not applied to
		// the new one.
		m_overrideTheme = null;  
		m_bApplyOverride = false;
				
		m_themeList = (ThemeList)model;
		for (Iterator it = m_themeList.iterator(); it.hasNext();) {
			Theme theme = (Theme)it.next();
			// The theme must be an OverrideTheme and also carry the localized override name; other
			// override themes are left alone.
			if (theme instanceof OverrideTheme && theme.getName().equals(STYLE_OVERRIDE)) {
				m_overrideTheme = (OverrideTheme)theme;
				break;
			}
		}
		updateViewFromModel();
	}

	/** Displays the style chooser dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		// The dialog is static, shared by every StylePanel. Its owner is the top-level ancestor of
		// the panel that built it; it is built again once that owner is no longer showing.
		if (m_styleDialog == null || !m_styleDialog.getOwner().isShowing()) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// This cast throws ClassCastException if the top-level ancestor is not a Dialog.
			m_styleDialog = new StyleChooserDialog((Dialog)getTopLevelAncestor(), true);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		
		// A null result means nothing was chosen; the swatch and the flag are then left unchanged.
		Rendition rendition = m_styleDialog.showChooser(m_swatch.getRendition());
		if (rendition != null) {				
			// Setting this flag is what lets updateModelFromView write the choice into the theme
			// list.
			m_bApplyOverride = true;
			m_swatch.setRendition(rendition);
			m_swatch.setGeometryType(Swatch.guessGeometryType(rendition));
			m_swatch.setText("");	// clear any text shown on the swatch
		}		
	}
}
