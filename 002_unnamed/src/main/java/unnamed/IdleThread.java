package unnamed;

/**
 * Thread whose run method returns at once.
 */
public class IdleThread extends Thread
{
	public void run()
	{
	}
}
