package unnamed;

/**
 * Forwards {@link AuthenticationCallback} events to the host's comms
 * object.
 */
public class HostCallbackAdapter implements AuthenticationCallback
{
	/**
	 * Comms object is fetched from the host on every call, not cached.
	 */
	public DropletApp host;

	/**
	 * Creates an adapter bound to a {@link DropletApp} host.
	 * @param host the host
	 */
	public HostCallbackAdapter (DropletApp host)
	{
		this.host = host;
	}

	/**
	 * {@inheritDoc}
	 * <p>Forwards the name to the host's comms object.</p>
	 */
	public void onUserSelected (String name)
	{
		host.getComms().sendName (name);
	}

	/**
	 * {@inheritDoc}
	 * <p>Forwards the ticket to the host's comms object.</p>
	 */
	public void onTokenReady (String ticket)
	{
		host.getComms().sendTicket (ticket);
	}
}
