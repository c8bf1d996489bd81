package com.zalberio.beans.util;

/**
* A text area UI that uses a haloed wrapped view when line wrap
* is enabled.
**/
public class HaloedTextAreaUI extends javax.swing.plaf.basic.BasicTextAreaUI {


	/**
	* Creates a UI for a JTextArea.
	* @param c the JTextArea object
	* @return the UI object
	*/
	public static javax.swing.plaf.ComponentUI createUI(javax.swing.JComponent c) {

		return new HaloedTextAreaUI();
	}

	/**
	* Fetches the name used as a key to lookup properties through the
	* UIManager.  This is used as a prefix to all the standard
	* text properties.
	*
	* @return the name ("TextArea")
	*/
	protected String getPropertyPrefix() {
		// This prefix makes the standard UIManager text-area defaults apply, such as
		// "TextArea.font".
		return "TextArea";
	}

	/**
	* This method gets called when a bound property is changed.
	* @param evt A PropertyChangeEvent object describing the event source
	*   	and the property that has changed.
	*/


	protected void propertyChange(java.beans.PropertyChangeEvent evt) {
		// Toggling wrap or word wrap rebuilds the views so create can switch between wrapped and
		// plain views. Other properties are not handled here.
		if (evt.getPropertyName().equals("LineWrap") || evt.getPropertyName().equals("WrapStyleWord")) {
			modelChanged();
		}
	}

	/**
	* Creates the view for an element.
	* Returns a PlainView or HaloedWrappedPlainView, or null if the
	* component is not a JTextArea.
	*
	* @param elem the element
	* @returns the view
	*/
	public javax.swing.text.View create(javax.swing.text.Element elem) {
		javax.swing.text.JTextComponent c = getComponent();
		if (c instanceof javax.swing.JTextArea) {
			javax.swing.JTextArea text = (javax.swing.JTextArea) c;
			javax.swing.text.View v;
			if (text.getLineWrap()) {
				// The word-wrap flag makes lines break at word boundaries rather than at any
				// character.
				v = new HaloedWrappedPlainView(elem, text.getWrapStyleWord());
			} else {
				v = new javax.swing.text.PlainView(elem);
			}
			return v;
		}
		// Only JTextArea components get a view.
		return null;
	}


}
