package com.zalberio.beans.tools;

/**
* This is a helper class to represent the selection mode used by the
* selection tools. It follows the typesafe enum pattern.
*
* @see com.zalberio.beans.tools.SelectionToolEvent
* @see com.zalberio.beans.tools.SelectionToolListener
* @see com.zalberio.beans.tools.SelectionMapTool
*
*/
public class SelectionMode
{
	/**
	 * These ints index the tag arrays in SelectionModeEditor, so VISIBLE must stay 0, FULL 1 and
	 * FIRST 2.
	 */
	protected static final int VISIBLE_INT = 0;
	protected static final int FULL_INT = 1;
	protected static final int FIRST_INT = 2;

	/**
	* Selection mode which attempts to select the first selectable layer
	*/
	public static final SelectionMode FIRST = new SelectionMode(FIRST_INT);
	/**
	* Selection mode which attempts to select all selectable layers
	*/
	public static final SelectionMode FULL = new SelectionMode(FULL_INT);
	/**
	* Selection mode which attempts to select all selectable visible layers
	*/
	public static final SelectionMode VISIBLE = new SelectionMode(VISIBLE_INT);

	private int m_mode = VISIBLE_INT;

	/**
	* creates a new SelectionMode object of the specified type.
	* @param mode mode of the new SelectionMode obejct
	*/
	protected SelectionMode(int mode)
	{
		// Constructors are protected, so only FIRST, FULL and VISIBLE exist unless a subclass or
		// package code makes more.
		m_mode = mode;
	}

	/**
	* creates a new SelectionMode object
	* @param mode mode to assign to the new SelectionMode obejct (comes from the given obejct)
	*/
	protected SelectionMode(SelectionMode mode)
	{
		// A copy carries the same int but is a distinct object, so == comparisons against the
		// constants, as in isLayerSkippable, fail for copies.
		m_mode = mode.getMode();
	}

	/**
	* gets the specifed mode of this SelectionMode obejct
	* @return mode of this SelectionMode obejct
	*/
	protected int getMode()
	{
		return m_mode;
	}
}
