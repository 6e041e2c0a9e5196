/*
 * Takes an incoming remote call for a DropletDynamoBridgeImpl, works out which of its six
 * operations is wanted, reads that operation's arguments from the call, runs the method on the
 * server object and writes the result back. Each case first reads its arguments and then releases
 * the input stream. Only after that does it call the server and open the result stream. An
 * exception thrown by the server method is not caught here and leaves dispatch unchanged.
 */
package com.dalvavik.dynamo;

public final class DropletDynamoBridgeImpl_Skel implements java.rmi.server.Skeleton {
	/**
	 * The position of each entry is its operation number, so the order must match the case labels
	 * in dispatch's switch.
	 */
	private static final java.rmi.server.Operation[] operations = {
			new java.rmi.server.Operation("java.lang.String createSession()"),
			new java.rmi.server.Operation("java.lang.Object getGlobalComponent(java.lang.String, boolean)"),
			new java.rmi.server.Operation("java.lang.String getNonexistentDocURL()"),
			new java.rmi.server.Operation(
					"java.lang.Object getSessionComponent(java.lang.String, java.lang.String, boolean)"),
			new java.rmi.server.Operation("java.lang.String getSessionCookieName()"),
			new java.rmi.server.Operation("long getSessionInvalidationTime()") };

	/**
	 * Checked only when the caller passes a non-negative operation number.
	 */
	private static final long interfaceHash = -3991030645388268177L;

	public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash) throws Exception {
		// A negative opnum means the caller named the method by its hash instead. Each known hash
		// is turned into the matching operation index, and any other hash is rejected before a
		// method runs.
		if (opnum < 0) {
			if (hash == -2476158434343061652L) {
				opnum = 0;
			} else if (hash == 2118127504619009672L) {
				opnum = 1;
			} else if (hash == 2314973483751108660L) {
				opnum = 2;
			} else if (hash == 5071723432199873216L) {
				opnum = 3;
			} else if (hash == -7275572897094256633L) {
				opnum = 4;
			} else if (hash == -6300286668081988378L) {
				opnum = 5;
			} else {
				throw new java.rmi.UnmarshalException("invalid method hash");
			}
		} else {
			// With an explicit operation number, the hash must match the whole interface's hash,
			// or the call is refused as a mismatch.
			if (hash != interfaceHash)
				throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
		}

		// The cast fails with a ClassCastException if the remote object is of any other class.
		DropletDynamoBridgeImpl server = (DropletDynamoBridgeImpl) obj;
		switch (opnum) {
		case 0: // createSession()
		{
			// The method takes no arguments, so the input stream is released at once.
			call.releaseInputStream();
			String $result = server.createSession();
			try {
				// Passing true asks for a stream that reports a normal return to the caller.
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeObject($result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}

		case 1: // getGlobalComponent(String, boolean)
		{
			String $param_String_1;
			boolean $param_boolean_2;
			try {
				java.io.ObjectInput in = call.getInputStream();
				$param_String_1 = (String) in.readObject();
				$param_boolean_2 = in.readBoolean();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				// Runs whether reading succeeds or fails, so the stream is released before the
				// server method is reached or the error is rethrown.
				call.releaseInputStream();
			}
			Object $result = server.getGlobalComponent($param_String_1, $param_boolean_2);
			try {
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeObject($result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}

		case 2: // getNonexistentDocURL()
		{
			call.releaseInputStream();
			String $result = server.getNonexistentDocURL();
			try {
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeObject($result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}

		case 3: // getSessionComponent(String, String, boolean)
		{
			String $param_String_1;
			String $param_String_2;
			boolean $param_boolean_3;
			try {
				java.io.ObjectInput in = call.getInputStream();
				$param_String_1 = (String) in.readObject();
				$param_String_2 = (String) in.readObject();
				$param_boolean_3 = in.readBoolean();
			} catch (java.io.IOException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} catch (java.lang.ClassNotFoundException ex) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
			} finally {
				call.releaseInputStream();
			}
			Object $result = server.getSessionComponent($param_String_1, $param_String_2, $param_boolean_3);
			try {
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeObject($result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}

		case 4: // getSessionCookieName()
		{
			call.releaseInputStream();
			String $result = server.getSessionCookieName();
			try {
				java.io.ObjectOutput out = call.getResultStream(true);
				out.writeObject($result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}

		case 5: // getSessionInvalidationTime()
		{
			call.releaseInputStream();
			long $result = server.getSessionInvalidationTime();
			try {
				java.io.ObjectOutput out = call.getResultStream(true);
				// The primitive long is written with writeLong rather than as an object.
				out.writeLong($result);
			} catch (java.io.IOException ex) {
				throw new java.rmi.MarshalException("error marshalling return", ex);
			}
			break;
		}

		default:
			// Reached only when an explicit operation number is outside 0 to 5.
			throw new java.rmi.UnmarshalException("invalid method number");
		}
	}

	public java.rmi.server.Operation[] getOperations() {
		// Returns a copy, so callers cannot reorder the shared table that dispatch relies on.
		return (java.rmi.server.Operation[]) operations.clone();
	}

}
