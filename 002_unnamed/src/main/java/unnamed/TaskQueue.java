package unnamed;

/**
 * A object to which tasks can be sent to run.
 *
 */
public interface TaskQueue
{

	/**
	 * Enqueues the given task, this method must not be blocking.
	 */
	public void enqueue(Runnable runnable);

}
