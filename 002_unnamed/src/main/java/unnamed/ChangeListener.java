package unnamed;

import java.util.EventListener;

/**
  * Interface to implement in case a class wants to receive events send out by
  * an EventSource.
  */

public interface ChangeListener extends EventListener {
	/**
	  * Encapsulates the action to take if the event source changes state.
	  * @param e The fired ChangeEvent.
	  */
	void stateChanged (ChangeEvent e);
}
