package com.zalberio.beans.layercontrol;

import java.util.EventObject;

/**
 * Event class that represents an event caused by a change in the state of the
 * tree representing the the layers.  Used for UI controls.
 */


public class LayerControlEvent extends EventObject {
    /**
     * Ids are plain ints, not checked. 101 is unused, 200 and 300 form separate groups, and
     * LAYER_SELECTED is not fired by LayerControlChangeListener.
     */
    public static final int LAYER_VISIBLE_EVENT = 100;
    public static final int LAYER_AUTOLABEL_EVENT = 102;
    public static final int LAYER_MOVE_UP_EVENT = 103;
    public static final int LAYER_MOVE_DOWN_EVENT = 104;
    public static final int LAYER_OK_EVENT = 105;
    public static final int LAYER_CANCEL_EVENT = 106;
    public static final int LAYER_ADD_EVENT = 107;
    public static final int LAYER_REMOVE_EVENT = 108;
    public static final int LAYER_SELECTED = 109;
    public static final int LAYER_APPLY_EVENT = 110;
    public static final int LAYER_DISPLAY_EVENT = 111;
    public static final int LAYER_LABEL_EVENT = 112;
    public static final int LAYER_SELECTABLE_EVENT = 113;
    public static final int LAYER_THEME_EVENT = 114;
    public static final int LAYER_EDIT_EVENT = 115;

    public static final int LAYERCONTROL_CHANGES_APPLY = 200;
    public static final int LAYERS_CHANGED_EXTERNAL = 300;

    // the event's type id
    private int m_id = 0;

    /**
     * adds an id to the object.
     * id must be one of the above.
     */
    public LayerControlEvent(Object obj, int id)
    {
        super(obj);

        m_id = id;
    }

    /**
     * get the event's type id
     */

    public int getID()
    {
        return m_id;
    }

    /**
     * set the event's type id
     */

    public void setID(int id)
    {
        // Changes the id after creation, so one event object can be re-dispatched under another
        // type.
        m_id = id;
    }
}
