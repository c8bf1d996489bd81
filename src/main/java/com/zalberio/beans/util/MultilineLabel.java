package com.zalberio.beans.util;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * A JLabel-like multiline text component.
 */
public class MultilineLabel extends JTextArea
{
  /**
   * Create a MultilineLabel with the given text to display.
   */
  public MultilineLabel(String text)
  {
    super(text);
    setOpaque(false);
  }

  /**
   * Create an empty MultilineLabel.
   */
  public MultilineLabel()
  {
    this(null);
  }

  /**
   * A constructor that allows this component to be used
   * in place of a JLabel.  Set false for basically MultilineText.
   */
  public MultilineLabel(boolean mimicJLabel)
  {
    // Text starts as null, so the area is empty.
    this(null);

    if (mimicJLabel)
    {
      // Disabling also blocks focus and key input, which makes the label non-interactive. The
      // black disabled color keeps the text readable.
      setEnabled(false); // this disables key events; the disabled text is shown in black
      setDisabledTextColor(Color.black);
      setFont(UIManager.getFont("Label.font"));
      setLineWrap(true);
    }
  }

  /** Invokes setWrapStyleWord(true), setHighlighter(null), setEditable(false). */
  public void updateUI()
  {
    // These are reapplied after every look-and-feel change, which would otherwise reset them. The
    // border comes from the current look-and-feel's "Label.border".
    super.updateUI();
    setWrapStyleWord(true);
    setHighlighter(null);
    setEditable(false);
    LookAndFeel.installBorder(this, "Label.border");
  }

}
