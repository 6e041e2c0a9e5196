package unnamed;

import java.util.Vector;

/**
 * This class periodically checks to see if there are any images whose
 * components are no longer inside a window and disables the images
 */

public class WatcherThread extends Thread
{
	public Vector watchers;
	
	/**
	 * The thread starts from the constructor. ImageTracker creates a single static instance, so
	 * one watcher serves all trackers.
	 */
	public WatcherThread()
	{
		this.watchers = new Vector();
		this.setDaemon(true); // thread should not prevent VM from shutting down
		this.start();
	}
	
	@Override
	public void run()
	{
		int size;
		
		// loop forever
		while(true)
		{
			// lock the vector for iteration
			synchronized(this.watchers)
			{
				// walk through it and ping all the watchers
				for(size = this.watchers.size(); size > 0; size--)
				{
					// ping it
					((ImageTracker)this.watchers.elementAt(size - 1)).isOrphaned();
				}
			}
			
			// sleep before the next check
			try
			{
				// Trackers are polled every 5000 ms, so an orphaned image can stay up to five
				// seconds before it is dropped.
				Thread.sleep(5000);
			}
			catch(InterruptedException ex1)
			{
				// just keep going
			}
		}
	}
	
	/**
	 * Adds a image tracker to this thread's list
	 * @param imageTracker, cannot be null
	 */

	public void addWatcher(ImageTracker imageTracker)
	{
		// lock the vector and add it
		synchronized(this.watchers)
		{
			// add it
			this.watchers.addElement(imageTracker);
		}
	}
	
	/**
	 * Removes an image tracker from this thread's list
	 * @param imageTracker, cannot be null
	 */
	
	public void removeWatcher(ImageTracker imageTracker)
	{
		// lock the vector and remove it
		synchronized(this.watchers)
		{
			// remove it
			this.watchers.removeElement(imageTracker);
		}
	}
}
