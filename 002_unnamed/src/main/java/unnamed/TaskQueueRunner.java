package unnamed;

import java.util.Vector;

/**
 * A runner of tasks. A runner of tasks that execute in a separated daemon thread 
 * whose single responsibility is to run each of the submitted tasks.
 */

public class TaskQueueRunner implements TaskQueue, Runnable
{
	public Thread 		thread;
	public Object 		lock 	= new Object();
	public Vector 		tasks 	= new Vector();
	public boolean 	stopped	= false;
	
	/**
	 * Creates an instance of a Task Queue Runner. Just start the thread.
	 */
	
	public TaskQueueRunner()
	{
		// A daemon thread, so a waiting queue does not keep the JVM alive.
		thread = new Thread(this, "UtQueueRunner");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Make the thread running, extracting from the Task Queue and executing
	 * each Runnable
	 */
	
	public void run()
	{
        boolean finished = false;

        do
		{
			Runnable runnable = null;
			synchronized (lock)
			{
				// The wait is not in a loop. A wake with no task just makes one more pass through
				// the outer loop.
				if (!stopped && tasks.size() == 0)
					try  
					{ 
						lock.wait(); 
					}
					catch (InterruptedException e) 
					{ 
					}

				// Nothing in the shown code sets stopped. When it is set, the loop exits even if
				// tasks remain queued.
				finished = stopped; 
				
				if (!finished && tasks.size() > 0)
				{
					runnable = (Runnable)tasks.elementAt(0);
					tasks.removeElementAt(0);
				}
			}

			// A task that fails is printed and skipped, so the runner keeps going.
			try
			{
				if (runnable != null) runnable.run();
			}
			catch (Throwable t)
			{
				t.printStackTrace(System.out);
			}
		} 
        while (!finished);
	}

	/**
	 * Enqueue a new Runnable into the Task Queue
	 */
	
	public void enqueue(Runnable runnable)
	{
		synchronized (lock) 
		{
			tasks.addElement(runnable);
			// Wakes the runner if it is blocked in wait.
			lock.notifyAll();
		}
	}
}
