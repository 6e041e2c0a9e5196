/*
 * Stand-in for the Dynamo server's atg.nucleus.GenericRMIService, which comes only with a Dynamo
 * install. It keeps the members the bridge calls: the constructor exports the object over RMI on
 * loopback, resolveName looks names up in one shared name space, and creates a component from its
 * definition (component name to class) when asked to. doStartService is the start hook the host
 * (standin.DynamoHost) calls.
 */
package atg.nucleus;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

public class GenericRMIService extends UnicastRemoteObject {
	/** Server sockets bound to loopback only. */
	public static final RMIServerSocketFactory LOOPBACK = new RMIServerSocketFactory() {
		public ServerSocket createServerSocket(int port) throws IOException {
			return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		}
	};

	/** The name space: absolute component name to component. */
	public static final Hashtable components = new Hashtable();

	/** Component definitions: name (relative to a session for session components) to class name. */
	public static final Hashtable definitions = new Hashtable();

	/** Where session name spaces live: a session's components are under prefix + id + name. */
	public static final String SESSION_PREFIX = "/atg/dynamo/servlet/sessiontracking/SessionManager/";

	public GenericRMIService() throws RemoteException {
		super(0, null, LOOPBACK);
	}

	public Object resolveName(String name) {
		return resolveName(name, false);
	}

	public Object resolveName(String name, boolean create) {
		Object component = components.get(name);
		if (component != null || !create)
			return component;
		String definitionName = name;
		if (name.startsWith(SESSION_PREFIX)) {
			int slash = name.indexOf('/', SESSION_PREFIX.length());
			if (slash < 0 || !components.containsKey(name.substring(0, slash)))
				return null;
			definitionName = name.substring(slash);
		}
		String className = (String) definitions.get(definitionName);
		if (className == null)
			return null;
		try {
			component = Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
		components.put(name, component);
		return component;
	}

	public void doStartService() throws ServiceException {
	}
}
