package org.renmefen.tg;

import java.util.EventListener;

/**
 * Listener for changes of graph objects; GraphObject.fireGraphChanged delivers the events.
 */
public interface GraphChangeListener extends EventListener
{
	/**
	 * Receives each event that fireGraphChanged delivers to this listener.
	 */
	public void graphChanged (GraphChangeEvent e);
}
