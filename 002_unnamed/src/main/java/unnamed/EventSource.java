package unnamed;

import java.io.Serializable;
import java.util.Vector;

/**
  * This class is used as a base class for classes that provide events for
  * ChangeListener classes to react to.
  */
public class EventSource implements Serializable {

	public boolean enabled = true;
	/**
	 * The listeners are transient, so a deserialized source starts with none.
	 */
	public transient Vector listeners;

	/**
	  * Enable or disable this event source. If disabled, no events are forwarded
	  * to ChangeListener objects.
	  */
	public void setEnabled (boolean enabled) {
		this.enabled = enabled;
	}

	/**
	  * Test whether this event source is enabled.
	  */
	public boolean isEnabled () {
		return enabled;
	}

	/**
	  * Connect a listener for events from this event source. A listener
	  * previously registered at this event source will be ignored and won't
	  * be registered twice.
	  * @param listener The listener to register.
	  */
	public synchronized void addListener (ChangeListener listener) {
		// Copy-on-write: a new Vector replaces the old one, so a fireEvent already iterating keeps
		// its own snapshot. A duplicate leaves the listeners unchanged.
		Vector v = listeners == null ? new Vector(2) : (Vector)listeners.clone();

		if ( !v.contains(listener) ) {
			v.addElement(listener);
			listeners = v;
		}
	}

	/**
	  * Fire an event to notify all listeners of an update, a new setting, a
	  * parameter change or whatever.
	  * @param evt The event to send to the listeners.
	  */
	public void fireEvent (ChangeEvent evt) {
		if ( !enabled )
			return;

		if ( listeners != null ) {
			// A local reference is taken so that listeners added during dispatch do not affect
			// this loop.
			Vector vector = listeners;
			int v = vector.size();

			for (int index = 0; index < v; index++) 
				((ChangeListener) vector.elementAt(index)).stateChanged(evt);
		}
	}
}
