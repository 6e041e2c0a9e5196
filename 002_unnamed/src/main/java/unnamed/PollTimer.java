/*
 * Daemon thread that calls the host's poll tick each time a wait on the lock runs out without a
 * reset; resetInterval arms one wait of the given length and stopTimer ends the loop.
 */
package unnamed;

/**
 * Daemon thread that calls the host's poll tick when its wait times out.
 */
public class PollTimer extends Thread
{
	public DropletApp host;
	public boolean shutdown = false;
	
	public int currentInterval = -1;
	public boolean timedOut = false;
	public int requestedInterval = -1;
	public boolean resetRequested = false;
	
	public Object lock = new Object();

	public PollTimer(DropletApp host)
	{
		super("DcPollTimer");
		this.host = host;

		setDaemon(true);
		this.setPriority(getPriority() + 1);
		this.start();
	}
	
	public void resetInterval(int ms)
	{
		synchronized (lock) 
		{
			timedOut = false;
			resetRequested = true;
			requestedInterval = ms;
			lock.notifyAll();
		}
	}
	
	public void stopTimer()
	{
		synchronized (lock) 
		{
			shutdown = true;
			timedOut = false;
			lock.notifyAll();
		}
	}
	
	public void run()
	{
		boolean t;
		for (;;) 
		{
			t = false;
			synchronized (lock) 
			{
				if (shutdown == true) 
				{
					System.out.println("*** DcPollTimer shutdown");
					return;
				}

				long wait = currentInterval;
				if (wait <= 0)
				{
					wait = 5 * 60 * 1000; // armed for 5 minutes
					timedOut = true;
				} 

				try 
				{
					lock.wait(wait);
				} 
				catch (InterruptedException e)
				{
				}
				 
				// A reset or stop clears timedOut, so a wait woken by either never ticks. Example:
				// resetInterval(3000) wakes without a tick, the next 3000 ms wait ticks, then
				// currentInterval is -1 and each later wait lasts 5 minutes and ticks.
				if (timedOut) t = true;
				timedOut = resetRequested;
				currentInterval = requestedInterval;
				resetRequested = false;
				requestedInterval = -1;
			}
			
			// notify host of timeout
			if (t) 
			{
				host.pollTick();
			}
			
			continue;
		}
	}
}
