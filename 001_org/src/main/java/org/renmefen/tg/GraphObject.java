package org.renmefen.tg;

import java.io.Serializable;
import java.util.Vector;

/**
 * Basic graph object. We use <i>GraphChangeEvent</i> for handling of "data
 * source/view" like interface.
 */
public class GraphObject implements Serializable {

	/**
	 * This is not transient, so it survives serialization; the listener list does not and comes
	 * back null.
	 */
	boolean graphChangeEventEnabled = true;

	/**
	 * List of listeners to GraphChangeEvent. Replaced by a modified copy on
	 * every change, so it can be iterated without locking.
	 */
	protected transient Vector graphChangeListeners;

	/**
	 * Sets state of graph change event generation processing on or off.
	 */
	public void setGraphChangeEventEnabled(boolean b) {
		graphChangeEventEnabled = b;
	}

	/**
	 * Returns state of graph change event generation processing.
	 */
	public boolean isGraphChangeEventEnabled() {
		return graphChangeEventEnabled;
	}

	public synchronized void removeGraphChangeListener(GraphChangeListener gcl) {
		if (graphChangeListeners == null
				|| !graphChangeListeners.contains(gcl)) {
			return;
		}

		Vector v = (Vector) graphChangeListeners.clone();
		v.removeElement(gcl);
		graphChangeListeners = v;
	}

	public synchronized void addGraphChangeListener(GraphChangeListener gcl) {
		// The list is copied on write. A duplicate listener is ignored, and the field is replaced
		// only when something is actually added.
		Vector v = graphChangeListeners == null ? new Vector(2)
				: (Vector) graphChangeListeners.clone();
		if (!v.contains(gcl)) {
			v.addElement(gcl);
			graphChangeListeners = v;
		}
	}

	protected void fireGraphChanged(GraphChangeEvent gce) {
		// When events are disabled they are dropped, not queued.
		if (!graphChangeEventEnabled)
			return;

		if (graphChangeListeners != null) {
			// A local reference is taken so that listeners added or removed during delivery do not
			// affect this pass.
			Vector listeners = graphChangeListeners;
			int count = listeners.size();

			for (int i = 0; i < count; i++) {
				(
						(GraphChangeListener) listeners.elementAt(i))
						.graphChanged(gce);
			}
		}
	}
}
