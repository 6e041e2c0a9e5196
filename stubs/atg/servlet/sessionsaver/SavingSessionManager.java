/*
 * Stand-in for the Dynamo server's atg.servlet.sessionsaver.SavingSessionManager. Besides the
 * cookie name and invalidation time the bridge reads, it creates sessions in the name space of
 * atg.nucleus.GenericRMIService and drops those not used within the invalidation time.
 */
package atg.servlet.sessionsaver;

import atg.nucleus.GenericRMIService;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

public class SavingSessionManager {
	private final String cookieName;
	private final long invalidationTime;
	private final Random random = new Random();
	/** session id to the time it was last used */
	private final Hashtable lastUse = new Hashtable();

	public SavingSessionManager(String cookieName, long invalidationTime) {
		this.cookieName = cookieName;
		this.invalidationTime = invalidationTime;
	}

	public String getSessionCookieName() {
		return cookieName;
	}

	public long getSessionInvalidationTime() {
		return invalidationTime;
	}

	public synchronized String createSession() {
		String id = Long.toString(random.nextLong() & Long.MAX_VALUE, 36).toUpperCase() + ".standin";
		GenericRMIService.components.put(GenericRMIService.SESSION_PREFIX + id, new Hashtable());
		lastUse.put(id, Long.valueOf(System.currentTimeMillis()));
		return id;
	}

	/** Marks a session as used; false when there is no such session (any longer). */
	public synchronized boolean touch(String id) {
		long now = System.currentTimeMillis();
		for (Enumeration e = new Hashtable(lastUse).keys(); e.hasMoreElements();) {
			String old = (String) e.nextElement();
			if (now - ((Long) lastUse.get(old)).longValue() > invalidationTime) {
				lastUse.remove(old);
				String prefix = GenericRMIService.SESSION_PREFIX + old;
				for (Enumeration names = new Hashtable(GenericRMIService.components).keys(); names.hasMoreElements();) {
					String name = (String) names.nextElement();
					if (name.equals(prefix) || name.startsWith(prefix + "/"))
						GenericRMIService.components.remove(name);
				}
			}
		}
		if (!lastUse.containsKey(id))
			return false;
		lastUse.put(id, Long.valueOf(now));
		return true;
	}
}
