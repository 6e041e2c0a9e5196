/*
 * Checked exception that may carry the RemoteException behind it, kept in its own field rather
 * than as the standard cause; the getter returns null for the message-only constructor.
 */
package com.dalvavik.dynamo;

import java.rmi.RemoteException;

public class SessionCreationException extends Exception {
	// the RemoteException that we trapped, if any
	private RemoteException m_nestedException;

	public SessionCreationException(String message) {
		super(message);
	}

	public SessionCreationException(String message, RemoteException e) {
		super(message);
		m_nestedException = e;
	}

	public RemoteException getNestedException() {
		return m_nestedException;
	}
}
