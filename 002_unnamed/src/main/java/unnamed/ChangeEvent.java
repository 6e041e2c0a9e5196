package unnamed;

import java.util.EventObject;

/**
  * ChangeEvent implementation that works together with EventSource and
  * ChangeListener.
  */

public class ChangeEvent extends EventObject {
    /**
	  * Create a new instance.
	  * @param source The object that fired this event.
	  * @param reason The reason for this event; it is not stored.
	  */
	public ChangeEvent (Object source, int reason) {
		// The reason argument is discarded.
		super (source);
	}
}
