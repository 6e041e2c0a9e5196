package com.dalvavik.dynamo;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.Naming;
import java.rmi.RemoteException;

/**
 * Class that stores a Dynamo session ID and allows users to access components
 * in the session. There should be one instance of the class for each session to
 * which they need access.
 * 
 * To prevent session timeouts, the adapter maintains a thread that will send
 * out a HTTP request approximately once every half session invalidation time.
 * The thread will terminate if its pingPeriod attribute is set to 0 or if
 * discard() is called.
 * 
 */
public class DynamoSessionAdapter {
	// the Dynamo RMI server that we want to communicate with
	private String m_rmiServerHost;
	private int m_rmiServerPort;

	// name of the DropletDynamoBridge component
	private String m_bridgeComponentName = "/com/dalvavik/dynamo/DropletDynamoBridge";

	// the remote interface to the bridge component in Dynamo
	// It's null if the session has been terminated
	private DropletDynamoBridge m_bridge;

	// the ID of the session we're working in
	private String m_sessionID;

	// the number of milliseconds we should wait between sending the Dynamo
	// server a page ping (keepalive notification)
	private long m_pingPeriod = 0;

	// indicates whether the pinger thread should be running
	private volatile boolean m_pingerShouldRun = false;

	// the URL for pinging the server
	private String m_pingURL;

	// the name of the Dynamo session cookie
	private String m_sessionCookieName;

	// the thread that sends the pings; discard() wakes it
	private Thread m_pingerThread;

	/**
	 * Creates a session adapter that uses a Dynamo server on the local machine
	 * 
	 * @throws SessionCreationException
	 *             if Dynamo refuses to create a session
	 * @throws MalformedURLException
	 *             if the URL used for pinging can't be constructed
	 * @throws RemoteException
	 *             if there is a problem communicating with Dynamo
	 */
	public DynamoSessionAdapter() throws SessionCreationException, RemoteException, MalformedURLException {
		// Default RMI endpoint: this machine, port 8860.
		this("localhost", 8860);
	}

	/**
	 * Creates a session adapter that connects to the Dynamo instance specified
	 * 
	 * @param rmiServerHost
	 *            the host name of Dynamo's RMI server
	 * @param rmiServerPort
	 *            the port number of the Dynamo RMI server
	 * 
	 * @exception SessionCreationException
	 *                if Dynamo refuses to create a session
	 * @exception RemoteException
	 *                if there is a problem communicating with Dynamo
	 * @exception MalformedURLException
	 *                if the URL used for pinging can't be constructed
	 */
	public DynamoSessionAdapter(String rmiServerHost, int rmiServerPort)
			throws SessionCreationException, RemoteException, MalformedURLException {
		// try to bind to the Dynamo RMI server
		m_rmiServerHost = rmiServerHost;
		m_rmiServerPort = rmiServerPort;
		// If binding fails, the exception propagates before any session is created.
		bindBridge();

		// get session ID and other attributes from that server
		// if anything goes wrong, make sure that we clean up and die
		boolean success = false;
		try {
			// The session ID, ping URL and cookie name must all be set before startPinger, because
			// the pinger builds its URL from them when it is constructed.
			createSession();
			m_pingURL = m_bridge.getNonexistentDocURL();
			m_sessionCookieName = m_bridge.getSessionCookieName();

			// For example 1,800,000 ms gives a ping every 900,000 ms. A value of zero or below
			// leaves the period at 0, so no pinger starts.
			long pingPeriod = m_bridge.getSessionInvalidationTime();
			// set the ping period to be half the invalidation time
			// in case we do something wrong and lose a ping
			if (pingPeriod > 0)
				m_pingPeriod = pingPeriod / 2;

			// now start the pinger thread if applicable
			if (m_pingPeriod > 0) {
				startPinger();
			}

			success = true;
		} finally {
			// The constructor is failing, so the reference to the remote bridge is dropped. A
			// session already created on the server is left to expire.
			if (!success) {
				// be sure to terminate bridge if something went wrong
				m_bridge = null;
			}
		}
	}

	/**
	 * Stops the pinger and releases the bridge to the server.
	 */
	public void discard() {
		// The flag is cleared before the interrupt, so the woken thread sees false and leaves its
		// loop.
		m_pingerShouldRun = false;
		if (m_pingerThread != null) {
			m_pingerThread.interrupt();
		}
		// the session is left around to expire with the invalidation time
		m_bridge = null;
	}

	/**
	 * get a component in the session that we've earlier been given access to.
	 * 
	 * Precondition: the session must exist. If it does not, the bridge will be
	 * discarded and all calls on the session adapter will fail.
	 * 
	 * @param name
	 *            the name of the desired component (usually something like
	 *            "/atg/dynamo/servlet/pagevisitor/RequestLocal")
	 * @param create
	 *            whether to create the component if it does not exist
	 * @return the specified component, or null if the session does not contain a
	 *         component with the desired name and create is false
	 * @exception InvalidSessionIDException
	 *                if the session does not exist. If the adapter receives this
	 *                exception, it will terminate its connection with the server.
	 * @exception RemoteException
	 *                if there is a communications error or some other problem
	 *                while retrieving the component from the server
	 */
	public Object getSessionComponent(String name, boolean create) throws InvalidSessionIDException, RemoteException {
		// sanity check
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("name must not be null or empty");
		}

		// contact the session and get the component
		try {
			return m_bridge.getSessionComponent(name, getSessionID(), create);
		} catch (InvalidSessionIDException e) {
			// The adapter gives up on an invalid session, then rethrows so the caller sees the
			// reason.
			discard();
			throw e;
		}
	}

	/**
	 * get a component in the session that we've earlier been given access to.
	 * This method does the same thing as
	 * <code>getSessionComponent(name, true)</code>
	 * 
	 * @param name
	 *            the name of the desired component (usually something like
	 *            "/atg/dynamo/servlet/pagevisitor/RequestLocal")
	 * @return the specified component, or null if it could not be created
	 * @exception InvalidSessionIDException
	 *                if the session does not exist. If the adapter receives this
	 *                exception, it will terminate its connection with the server.
	 * @exception RemoteException
	 *                if there is a communications error or some other problem
	 *                while retrieving the component from the server
	 */
	public Object getSessionComponent(String name) throws InvalidSessionIDException, RemoteException {
		return getSessionComponent(name, true);
	}

	/**
	 * get a component present in the Dynamo server (but not necessarily in this
	 * session)
	 * 
	 * @param name
	 *            the name of the desired component (usually something like
	 *            "/atg/dynamo/droplet/GetLineage")
	 * @param create
	 *            whether to create the component if it can
	 * @return the specified component, or null if the server does not have a
	 *         component with the desired name and create is false
	 * @exception RemoteException
	 *                if there is a communications error or some other problem
	 *                while retrieving the component from the server
	 */
	public Object getGlobalComponent(String name, boolean create) throws RemoteException {
		// sanity check
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("name must not be null or empty");
		}

		return m_bridge.getGlobalComponent(name, create);
	}

	/**
	 * get a component present in the Dynamo server (but not necessarily in this
	 * session). This method does the same thing as
	 * <code>getGlobalComponent(name, true)</code>
	 * 
	 * @param name
	 *            the name of the desired component (usually something like
	 *            "/atg/dynamo/droplet/GetLineage")
	 * @return the specified component, or null if the server does not have a
	 *         component with the desired name
	 * @exception RemoteException
	 *                if there is a communications error or some other problem
	 *                while retrieving the component from the server
	 */
	public Object getGlobalComponent(String name) throws RemoteException {
		return getGlobalComponent(name, true);
	}

	/**
	 * get the Dynamo session ID for the session associated with the session
	 * adapter
	 * 
	 * @return the Dynamo session ID
	 */
	public String getSessionID() {
		return m_sessionID;
	}

	/**
	 * get the number of milliseconds between server pings. By default this is
	 * half of Dynamo's session invalidation time.
	 */
	public synchronized long getPingPeriod() {
		return m_pingPeriod;
	}

	/**
	 * set the number of milliseconds between server pings. Note that this should
	 * be shorter than Dynamo's session timeout.
	 */
	public synchronized void setPingPeriod(long pagePingPeriod) {
		// A changed period takes effect after the current sleep ends. Setting a nonzero value
		// after 0 does not restart the pinger, since only the constructor starts it.
		m_pingPeriod = pagePingPeriod;
		// the pinger thread will terminate when it wakes up and sees that
		// m_pingerShouldRun is false
		if (pagePingPeriod == 0) {
			m_pingerShouldRun = false;
		}
	}

	/***************************************************************************
	 * Implementation stuff ***************************************************************************
	 */

	/**
	 * @return the URL that is used for pinging the server
	 */
	private String getPingURL() {
		return m_pingURL;
	}

	/**
	 * @return the name of Dynamo's session cookie
	 */
	private final String getSessionCookieName() {
		return m_sessionCookieName;
	}

	/**
	 * Bind the session adapter to the specified RMI server.
	 * 
	 * @exception RemoteException
	 *                if there is any error binding
	 */
	private void bindBridge() throws RemoteException {
		// use RMI's Naming interface to lookup the bridge
		String url = "rmi://" + m_rmiServerHost + ":" + m_rmiServerPort + m_bridgeComponentName;
		try {
			m_bridge = (DropletDynamoBridge) Naming.lookup(url);
		} catch (Exception e) {
			throw new RemoteException("Could not contact Dynamo at " + m_rmiServerHost + ":" + m_rmiServerPort, e);
		}
	}

	/**
	 * Get a session from the bridged server.
	 * 
	 * @exception SessionCreationException
	 *                if the server cannot create a session
	 */
	private void createSession() throws SessionCreationException {
		try {
			m_sessionID = m_bridge.createSession();
		} catch (RemoteException e) {
			throw new SessionCreationException("Couldn't create Dynamo session", e);
		}
	}

	/**
	 * Starts the pinger thread (which sends HTTP messages). This method should
	 * not be called twice, as that will result in creation of 2 threads.
	 * 
	 * @exception MalformedURLException
	 *                if there is an error constructing the URL used for pinging
	 */
	private void startPinger() throws MalformedURLException {
		// Set before start, otherwise the run loop could exit at once.
		m_pingerShouldRun = true;
		// The Runnable builds its URL in its constructor, so a MalformedURLException is thrown
		// before any thread exists.
		m_pingerThread = new Thread(new SessionKeepalivePinger());
		// Daemon, so the pinger never keeps the JVM alive.
		m_pingerThread.setDaemon(true);
		m_pingerThread.start();
	}

	/**
	 * Runnable passed to the Thread which sends out periodic pings to keep the
	 * session from timing out
	 */
	private class SessionKeepalivePinger implements Runnable {
		private URL m_url;

		SessionKeepalivePinger() throws MalformedURLException {
			m_url = makeURL();
		}

		/**
		 * The method run within the pinger thread. Simply pings the session once
		 * every ping period
		 */
		public void run() {
			while (m_pingerShouldRun) {
				// The first ping is sent immediately, then one after each sleep.
				ping();
				try {
					// An interrupt from discard cuts the sleep short so the loop re-checks the
					// flag. Any other interrupt just causes an early ping.
					Thread.sleep(getPingPeriod());
				} catch (InterruptedException e) {
					// continue
				}
			}
		}

		/**
		 * Send a ping to the server by opening a connection to m_url
		 */
		private void ping() {
			try {
				final URLConnection u = m_url.openConnection();
				// Asking for any header forces the request to be sent. The header name and result
				// do not matter.
				u.getHeaderField("not-a-header");
			} catch (Exception e) {
				// do nothing; let exceptions die quietly
			}
		}

		/**
		 * Creates a URL that is used for pinging
		 * 
		 * @return the ping URL with the session ID appended, so that the pings
		 *         keep this session alive
		 */
		private URL makeURL() throws MalformedURLException {
			// the session ID is a path parameter, so it goes before the query string
			final String pingURL = DynamoSessionAdapter.this.getPingURL();
			// The session ID goes before the query. For example
			// ".../DROPLET_NONEXISTENT_DOC.jhtml?dyn_server=x" with ID abc becomes
			// ".../DROPLET_NONEXISTENT_DOC.jhtml;jsessionid=abc?dyn_server=x". With no "?", it is
			// appended at the end.
			int query = pingURL.indexOf('?');
			if (query == -1) {
				query = pingURL.length();
			}
			final String url = (pingURL.substring(0, query) + ';' + DynamoSessionAdapter.this
					.getSessionCookieName().toLowerCase() + '=' + DynamoSessionAdapter.this.getSessionID()
					+ pingURL.substring(query));
			return new URL(url);
		}
	}
}
