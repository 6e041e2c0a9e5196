package com.dalvavik.dynamo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Bridge between Dynamo and the outside world.
 * 
 * Note: Since this class is meant to be accessed through RMI, it is
 * <b>extremely</b> important that you not change the signatures of any of these
 * methods.
 * 
 */
public interface DropletDynamoBridge extends Remote {
	/**
	 * Creates a new session in Dynamo's session manager and returns the new
	 * session's ID number.
	 * 
	 * @throws RemoteException
	 *             if there is a communications error, or there is some problem
	 *             creating the session
	 */
	public String createSession() throws RemoteException;

	/**
	 * Gets a Dynamo session component for the session called
	 * sessionID. Currently, a session component is any component that is a child
	 * of the session.
	 * 
	 * @param name
	 *            the name of the component to get, relative to the session
	 * @param sessionID
	 *            the ID number of the session to which the component should
	 *            belong
	 * @param create
	 *            whether to create the component if it does not exist
	 * @return the specified component, or null if the session does not contain a
	 *         component with the desired name and create is false
	 * @throws InvalidSessionIDException
	 *             if there is no session with the specified ID number
	 * @throws RemoteException
	 *             if there is a communications error
	 */
	public Object getSessionComponent(String name, String sessionID, boolean create)
			throws InvalidSessionIDException, RemoteException;

	/**
	 * Gets a Dynamo global component.
	 * 
	 * @param name
	 *            the name of the global component to get
	 * @param create
	 *            whether to create the component if it does not exist
	 * @return the specified component, or null if the component does not exist
	 *         and create is false
	 * @throws RemoteException
	 *             if there is a communications error
	 */
	public Object getGlobalComponent(String name, boolean create) throws RemoteException;

	/**
	 * Retrieves the number of milliseconds that the Dynamo session manager waits
	 * between session pings before considering a session invalid.
	 */
	public long getSessionInvalidationTime() throws RemoteException;

	/**
	 * Returns the name of Dynamo's session cookie.
	 */
	public String getSessionCookieName() throws RemoteException;

	/**
	 * Returns a URL of a nonexistent document. Used for both sending a ping and
	 * retrieving the session cookie.
	 */
	public String getNonexistentDocURL() throws RemoteException;
}
