/*
 * Shows nine toggle buttons in a 3x3 grid. Each button is tagged through a client property with
 * one Position, and all nine share one button group, so only one stays selected. Item events swap
 * each button's bevel and remember the last button touched, and getPosition reads the tag from
 * that button. setPosition clicks the child at index position.intValue(); children are added in
 * POSITIONS order, so child i carries POSITIONS[i].
 */
package com.zalberio.beans.util;

import com.zalberio.beans.tools.IconHelper;
import com.zalberio.util.Position;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Provides a grid of 9 image buttons for chosing a position. 
 */
public class PositionPanel extends JPanel implements ItemListener
{
    private static final ResourceBundle m_rb =
        ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

    /**
     * A raised bevel marks an unselected button and the lowered bevel below marks the selected
     * one; itemStateChanged switches between them.
     */
    private static final Border DESELECTED_BORDER = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    private static final Border SELECTED_BORDER = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    private static final String POSITION_PROP = "position";

    /**
     * Row-major order: index i sits at column i % 3 and row i / 3, so index 5 lands at column 2,
     * row 1, the RIGHT cell.
     */
    private static final Position[] POSITIONS =
    {
        Position.UPPER_LEFT,
        Position.TOP,
        Position.UPPER_RIGHT,
        Position.LEFT,
        Position.CENTER,
        Position.RIGHT,
        Position.LOWER_LEFT,
        Position.BOTTOM,
        Position.LOWER_RIGHT
    };

    /**
     * Holds the last button that reported an item event and stays null until the first one, so
     * getPosition needs a selection made first.
     */
    private JToggleButton m_selButton;

    /**
     *  Construct a new PositionPanel
     *
     *  @param imageNames the names of all nine images to use for the buttons
     */
    public PositionPanel(String[] imageNames)
    {
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(m_rb.getString("position_panel_caption")),
            BorderFactory.createEmptyBorder(3, 2, 2, 2)));

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);

        ButtonGroup buttonGroup = new ButtonGroup();
        
        // imageNames must hold at least nine names; each name n loads /images/n.gif as the normal
        // icon and /images/n2.gif as the selected icon.
        for(int i = 0; i < 9; i++)
        {
            JToggleButton button = new JToggleButton();
            button.setIcon(IconHelper.create("/images/" + imageNames[i] + ".gif", this.getClass()));
            button.setSelectedIcon(IconHelper.create("/images/" + imageNames[i] + "2.gif", this.getClass()));
            button.setBorder(DESELECTED_BORDER);
            button.putClientProperty(POSITION_PROP, POSITIONS[i]);
            button.addItemListener(this);
            buttonGroup.add(button);
            gbc.gridx = i % 3;
            gbc.gridy = i / 3;
            add(button, gbc);
        }
    }

    /**
     * Sets the current position on this panel
     *
     * @param position the new position
     */
    public void setPosition(Position position)
    {
        ((JToggleButton)getComponent(position.intValue())).doClick();
    }

    /**
     * Gets the currently selected position on this panel
     *
     * @return the currently selected position
     */
    public Position getPosition()
    {
        return (Position)m_selButton.getClientProperty(POSITION_PROP);
    }

    /* implementation of ItemListener interface */
    public void itemStateChanged(ItemEvent e)
    {
        // The group deselects the old button before the new one reports SELECTED, so after a click
        // this field ends on the newly selected button.
        m_selButton = (JToggleButton)e.getItem();
        m_selButton.setBorder(e.getStateChange() == ItemEvent.SELECTED ? SELECTED_BORDER : DESELECTED_BORDER);
    }
}
