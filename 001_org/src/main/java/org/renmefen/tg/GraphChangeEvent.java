package org.renmefen.tg;

import java.util.EventObject;

public class GraphChangeEvent extends EventObject {

	/**
	 * A value is added to series. Used as <i>type</i> argument when creating
	 * new object.
	 */
	public static final int DS_VALUE_ADDED = 1;

	/**
	 * A value is removed from series. Used as <i>type</i> argument when
	 * creating new object.
	 */
	public static final int DS_VALUE_REMOVED = 2;

	/**
	 * Title has changed - for example, some text there. 
	 */
	public static final int TITLE_CHANGED = 10;

	/**
	 * Axis has changed - for example, some text there. 
	 */
	public static final int AXIS_CHANGED = 20;

	/**
	 * Visibility of object has changed.
	 */
	public static final int VISIBILITY_CHANGED = 30;

	/**
	 * Shares its value with VISIBILITY_CHANGED.
	 */
	public static final int CL_VALUE_CHANGED = 30;

	/**
	 * Graph has changed and we must redraw it (these events are used by
	 * synchronized updates).
	 */
	public static final int GRAPH_CHANGED = 255;

	private int type;

	private Object subject;

	public GraphChangeEvent(Object source, int type, Object subject) {
		super(source);

		this.subject = subject;
		this.type = type;
	}

	/**
	 * The subject stays null when this constructor is used.
	 */
	public GraphChangeEvent(Object source, int type) {
		super(source);

		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
