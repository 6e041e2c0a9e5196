/*
 * Tries a TCP connection to hostName on the host's port, sets result[0] true on success and wakes
 * one thread waiting on the shared array either way.
 */
package unnamed;

import java.net.Socket;

public final class ConnectionProbe implements Runnable
{
	public final boolean[] result;
	public final DropletApp host;
	public final String hostName;

	public ConnectionProbe(boolean[] result, String hostName, DropletApp host)
	{
		this.result = result;
		this.hostName = hostName;
		this.host = host;
	}

	public void run()
	{
		Socket pingSock = null;
		try
		{
			pingSock = new Socket(this.hostName, DropletApp.portFor(this.host));

			synchronized (this.result)
			{
				this.result[0] = true;
				this.result.notify();
			}
		}
		catch (Exception ce2)
		{
			synchronized (this.result)
			{
				// Failure leaves result[0] as it was but still wakes the waiter.
				this.result.notify();
			}
		}
		finally
		{
			try
			{
				if (pingSock != null)
					pingSock.close();
			}
			catch (Exception ignore)
			{
			}
		}
	}
}
