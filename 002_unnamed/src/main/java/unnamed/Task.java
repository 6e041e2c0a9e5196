package unnamed;

/**  Thread with an empty run method.
 *
 */

public class Task extends Thread
{
	/**
	 * Starting this thread returns at once unless a subclass overrides run.
	 */
	public void run () {		/* empty */
	}
}
