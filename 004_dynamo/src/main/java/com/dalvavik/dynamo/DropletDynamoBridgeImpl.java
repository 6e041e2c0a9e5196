package com.dalvavik.dynamo;

import atg.nucleus.GenericRMIService;
import atg.nucleus.ServiceException;
import atg.server.drp.DrpServer;
import atg.service.dynamo.Configuration;
import atg.servlet.sessionsaver.SavingSessionManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

/**
 * This server class is the bridge between the outside world and Dynamo.
 * 
 */
public class DropletDynamoBridgeImpl extends GenericRMIService implements DropletDynamoBridge {
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes. This is reported only when no session
	 * manager was resolved at startup.
	 */
	private static final long DEFAULT_SESSION_INVALIDATION_TIME = 30 * 60 * 1000;

	/** this is the servlet container's session manager service */
	private SavingSessionManager m_sessionManager;

	// the name of the session manager's session cookie
	private String m_sessionCookieName = "JSESSIONID";

	// host:port of Dynamo's HTTP server
	private String m_httpHostname = "localhost";
	private int m_httpPort = 8840;

	// name of the JHTML file that we'll use to get components
	private String m_jhtmlPageName = "DROPLET_componentRetriever.jhtml";

	// the IP address of the machine running the DRP server
	private String m_drpServerIP;

	// info about which version of Dynamo this is running within
	private String m_dynamoVersion = "unknown";

	public DropletDynamoBridgeImpl() throws RemoteException {
		// nothing to do
	}

	/**
	 * The cookie name must be set before any session is created, because
	 * extractSessionIDFromHeader searches for it. The DRP address is needed by
	 * getNonexistentDocURL. A failure to find the version is tolerated, but an unknown local
	 * address stops the service.
	 */
	public void doStartService() throws ServiceException {
		m_sessionManager = null;
		try {
			// If the lookup yields some other type, the cast fails and the manager stays null. The
			// default cookie name and invalidation time then remain in use.
			m_sessionManager = (SavingSessionManager) resolveName("/atg/dynamo/servlet/sessiontracking/SessionManager");
		} catch (ClassCastException e) {
		}

		if (m_sessionManager != null) {
			m_sessionCookieName = m_sessionManager.getSessionCookieName();
		}

		try {
			deduceDrpServerIP();
		} catch (UnknownHostException e) {
			throw new ServiceException("Unable to determine IP address of local machine", e);
		}

		try {
			m_dynamoVersion = ((Configuration) resolveName("/atg/dynamo/Configuration"))
					.getVersion();
		} catch (Exception e) {
			// the version stays unknown; suppress all exceptions
		}
	}

	private void deduceDrpServerIP() throws UnknownHostException {
		final InetAddress a = InetAddress.getLocalHost();
		final String ip = a.getHostAddress();

		// determine DRP server's port
		int drpPort = 8850;
		DrpServer s = null;
		try {
			s = (DrpServer) resolveName("/atg/dynamo/server/DrpServer");
		} catch (ClassCastException e) {
		}
		if (s != null) {
			drpPort = s.getPort();
		}

		m_drpServerIP = ip + ":" + drpPort;
	}

	/**
	 * @return the name of the cookie used by Dynamo's session manager
	 */
	public final String getSessionCookieName() {
		return m_sessionCookieName;
	}

	public long getSessionInvalidationTime() throws RemoteException {
		if (m_sessionManager != null) {
			return m_sessionManager.getSessionInvalidationTime();
		} else {
			return DEFAULT_SESSION_INVALIDATION_TIME;
		}
	}

	public String getHttpHostname() {
		return m_httpHostname;
	}

	public void setHttpHostname(String val) {
		m_httpHostname = val;
	}

	public int getHttpPort() {
		return m_httpPort;
	}

	public void setHttpPort(int val) {
		m_httpPort = val;
	}

	/**
	 * @return the name used for the JHTML page used to retrieve components
	 */
	public String getJhtmlPageName() {
		return m_jhtmlPageName;
	}

	public void setJhtmlPageName(String val) {
		m_jhtmlPageName = val;
	}

	/**
	 * @return a URL of a nonexistent document. This is used both for session
	 *         creation/pings and for retrieving the session cookie.
	 */
	public final String getNonexistentDocURL() {
		// The dyn_server parameter carries m_drpServerIP, which is set only by doStartService.
		return "http://" + m_httpHostname + ":" + m_httpPort + "/DROPLET_NONEXISTENT_DOC.jhtml" + "?dyn_server="
				+ m_drpServerIP;
	}

	/**
	 * Creates a dynamo session
	 * 
	 * @return returns the session ID of the newly created session
	 */
	public String createSession() throws RemoteException {
		try {
			// simply open a connection to the URL that cannot be served
			// will cause Dynamo create a session for us (and we can read the
			// session cookie's value from the headers)
			final URL url = new URL(getNonexistentDocURL());
			final URLConnection connection = url.openConnection();
			// Asking for a header makes the connection send the request. Only one Set-Cookie value
			// is examined.
			final String setCookieHeader = connection.getHeaderField("Set-Cookie");
			if (setCookieHeader == null) {
				throw new RemoteException("Couldn't find Set-Cookie header");
			}

			// pick out the actual session ID
			return extractSessionIDFromHeader(setCookieHeader);
		} catch (RemoteException e) {
			// Rethrown as is, so the general catch below does not wrap it a second time.
			throw e;
		} catch (Exception e) {
			// Any other failure, such as a malformed URL or an I/O error, becomes a
			// RemoteException whose cause is kept.
			throw new RemoteException("", e);
		}
	}

	public Object getSessionComponent(String name, String sessionID, boolean create)
			throws InvalidSessionIDException, RemoteException {
		// validate arguments
		if (sessionID == null || sessionID.length() == 0) {
			throw new InvalidSessionIDException("Specified session ID (" + sessionID + ") is invalid");
		}
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("name must not be null or empty");
		}

		// ensure that the session exists
		verifySessionExists(sessionID);

		// name needs a prepended "/"
		if (!name.startsWith("/")) {
			// For example "foo/Bar" becomes "/foo/Bar", giving
			// ".../SessionManager/<sessionID>/foo/Bar".
			name = "/" + name;
		}

		// retrieve the component relative to the session
		String componentPath = "/atg/dynamo/servlet/sessiontracking/SessionManager/" + sessionID + name;

		Object result = resolveName(componentPath);
		if (result != null)
			return result;

		if (!create)
			return null;

		// the component does not exist, but we can create it by requesting
		// a JHTML file from the server with ?component= set to our
		// component's name
		if (createSessionComponent(name, sessionID)) {
			// now the component exists
			result = resolveName(componentPath);
			if (result == null) {
				// The creation page reported success, but the component still cannot be resolved.
				throw new RemoteException("Strange error: failed to retrieve component after creating it");
			} else {
				return result;
			}
		} else {
			// component still doesn't exist
			return null;
		}
	}

	public Object getGlobalComponent(String componentName, boolean create) throws RemoteException {
		// No argument check here; the name and the create flag are passed through unchanged.
		return resolveName(componentName, create);
	}

	/***************************************************************************
	 * Implementation stuff ***************************************************************************
	 */

	/**
	 * Extracts the session ID from a Set-Cookie header.
	 * 
	 * @param header
	 *            the Set-Cookie header
	 * @return the session ID
	 * @exception RemoteException
	 *                if the session ID can't be found
	 */
	String extractSessionIDFromHeader(String header) throws RemoteException {
		// find "<sessionCookieName>=", the prefix to the session ID
		String prefix = getSessionCookieName() + "=";
		// Takes the first occurrence of "<cookie name>=" anywhere in the header.
		int sessionIDPosition = header.indexOf(prefix);
		if (sessionIDPosition == -1) {
			throw new RemoteException("Couldn't find " + prefix);
		}
		// we've now advanced past the prefix to the session ID
		sessionIDPosition += prefix.length();

		// read the session ID from the header: the cookie value ends at ";" or with the header
		int sessionIDEnd = header.indexOf(';', sessionIDPosition);
		if (sessionIDEnd == -1) {
			sessionIDEnd = header.length();
		}

		// For example "JSESSIONID=abc123; Path=/" yields "abc123". A cookie with no ";" after it
		// runs to the end of the header.
		return header.substring(sessionIDPosition, sessionIDEnd).trim();
	}

	/** 
	 * Checks whether a session exists (and throws an exception if it does not).
	 * 
	 * @param sessionID
	 *            the ID of the session to check
	 * @exception InvalidSessionIDException
	 *                if the session does not exist
	 */
	private void verifySessionExists(final String sessionID) {
		final String sessionName = "/atg/dynamo/servlet/sessiontracking/SessionManager/" + sessionID;
		final Object session = resolveName(sessionName);

		if (session == null) {
			// InvalidSessionIDException is unchecked, so this method needs no throws clause.
			throw new InvalidSessionIDException("Session with ID " + sessionID + " does not exist");
		}
	}

	/**
	 * Creates a component that does not currently exist in the session.
	 * Precondition: the session must exist
	 * 
	 * @param name
	 *            the name of the desired component
	 * @param sessionID
	 *            the ID of the session to which the component will belong
	 * @return whether the component was created successfully. This is false if the
	 *         server can't create the component or if the component can't be
	 *         created under the given session.
	 */
	private boolean createSessionComponent(final String name, final String sessionID) throws RemoteException {
		// The name is sent as a query value, so "/" and other reserved characters are
		// percent-encoded.
		final String encodedName = URLEncoder.encode(name);

		// form a URL that refers to our component-retriever JHTML
		// Dynamo 4 uses a different encoding for session IDs in URLs
		String url = "";
		// Matches "4." anywhere in the version string, and the default "unknown" takes the else
		// branch. With cookie JSESSIONID and ID abc this gives ";$jsessionid$abc" here and
		// ";jsessionid=abc" below.
		if (m_dynamoVersion.indexOf("4.") >= 0) {
			// new session ID encoding
			url = getJhtmlPageURL() + ";" + "$" + getSessionCookieName().toLowerCase() + "$" + sessionID
					+ "?component=" + encodedName;
		} else {
			// old session ID encoding
			url = getJhtmlPageURL() + ";" + getSessionCookieName().toLowerCase() + "=" + sessionID + "?component="
					+ encodedName;
		}

		// now form the connection and read the first char
		Reader reader = null;
		char firstChar;
		try {
			URL urlObject = new URL(url);
			reader = new InputStreamReader(urlObject.openStream());
			firstChar = (char) reader.read();
		} catch (Exception e) {
			throw new RemoteException("Reading from component creation URL failed", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// let it go
				}
			}
		}

		// Only the first character is read; anything other than '+' means the component was not
		// created.
		return firstChar == '+'; // the JHTML page returns + on success
	}

	/**
	 * @return the full path to the server's component-creation JHTML page
	 */
	private final String getJhtmlPageURL() {
		return "http://" + m_httpHostname + ":" + m_httpPort + "/" + m_jhtmlPageName;
	}

}
