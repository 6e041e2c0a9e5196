package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens for a window to close
 */

public final class WindowCloseListener extends WindowAdapter
{

	public final ImageTracker owner;
	
	/**
	 * Creates a window close listener
	 * @param owner not null
	 */
	
	public WindowCloseListener(ImageTracker owner)
	{
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowAdapter#windowClosed(java.awt.event.WindowEvent)
	 */
	
	@Override
	public void windowClosed(WindowEvent windowEvent)
	{
		// Only sets the flag; the tracker stops observing on its next image update.
		this.owner.closed = true;
	}
}
