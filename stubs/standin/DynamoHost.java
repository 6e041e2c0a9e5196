/*
 * Stand-in for the Dynamo application server, which can't be had: it does Dynamo's part for the
 * bridge and no more, all on loopback. It fills the name space with the session manager, the
 * configuration and the DRP server, starts com.dalvavik.dynamo.DropletDynamoBridgeImpl as Dynamo
 * starts a service, answers the bridge's two HTTP pages, and binds the bridge in an RMI registry.
 * Settings (ports, invalidation time, version, component definitions) come from a properties file:
 *   java -cp target/classes standin.DynamoHost [stubs/standin/dynamo.properties]
 */
package standin;

import atg.nucleus.GenericRMIService;
import atg.server.drp.DrpServer;
import atg.service.dynamo.Configuration;
import atg.servlet.sessionsaver.SavingSessionManager;
import com.dalvavik.dynamo.DropletDynamoBridgeImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Puts the session manager, configuration, DRP server and component definitions in place and
 * starts the HTTP listener before the bridge's doStartService runs, then binds the bridge. The
 * ping page touches the session named by a jsessionid path parameter or creates one and sets its
 * cookie. The component page answers "+" only when that session is live and the bridge resolves
 * the component inside it, otherwise "-". Any other path gets 404. stop() reverses the binding,
 * exports and listener.
 */
public class DynamoHost implements HttpHandler {
	private final SavingSessionManager sessionManager;
	private final DropletDynamoBridgeImpl bridge;
	private final HttpServer http;
	private final Registry registry;

	public DynamoHost(Properties settings) throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		int httpPort = Integer.parseInt(settings.getProperty("httpPort"));
		sessionManager = new SavingSessionManager("JSESSIONID",
				Long.parseLong(settings.getProperty("sessionInvalidationTime")));
		GenericRMIService.components.put(GenericRMIService.SESSION_PREFIX.substring(0,
				GenericRMIService.SESSION_PREFIX.length() - 1), sessionManager);
		GenericRMIService.components.put("/atg/dynamo/Configuration", new Configuration(settings.getProperty("version")));
		GenericRMIService.components.put("/atg/dynamo/server/DrpServer",
				new DrpServer(Integer.parseInt(settings.getProperty("drpPort"))));
		for (Enumeration e = settings.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith("component."))
				GenericRMIService.definitions.put(key.substring(10), settings.getProperty(key));
		}

		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 10);
		http.createContext("/", this);
		http.start();

		bridge = new DropletDynamoBridgeImpl();
		bridge.setHttpHostname("127.0.0.1");
		bridge.setHttpPort(httpPort);
		bridge.doStartService();

		registry = LocateRegistry.createRegistry(Integer.parseInt(settings.getProperty("rmiPort")), null,
				GenericRMIService.LOOPBACK);
		registry.rebind("com/dalvavik/dynamo/DropletDynamoBridge", bridge);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getRawPath().split(";");
		String sessionID = null;
		for (int i = 1; i < path.length; i++)
			if (path[i].startsWith("jsessionid="))
				sessionID = path[i].substring(11);
		String query = exchange.getRequestURI().getRawQuery();
		int status = 404;
		String body = "no such document";
		if (path[0].equals("/DROPLET_NONEXISTENT_DOC.jhtml")) {
			if (sessionID != null && sessionManager.touch(sessionID)) {
				System.out.println("ping " + sessionID);
			} else {
				sessionID = sessionManager.createSession();
				exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionID + "; Path=/");
				System.out.println("session " + sessionID);
			}
		} else if (path[0].equals("/" + bridge.getJhtmlPageName()) && query != null && query.startsWith("component=")) {
			String name = URLDecoder.decode(query.substring(10), "UTF-8");
			boolean created = sessionID != null && sessionManager.touch(sessionID)
					&& bridge.resolveName(GenericRMIService.SESSION_PREFIX + sessionID + name, true) != null;
			System.out.println("component " + name + (created ? " created in " : " not created in ") + sessionID);
			status = 200;
			body = created ? "+" : "-";
		}
		byte[] bytes = body.getBytes("ISO-8859-1");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public void stop() throws Exception {
		registry.unbind("com/dalvavik/dynamo/DropletDynamoBridge");
		java.rmi.server.UnicastRemoteObject.unexportObject(registry, true);
		java.rmi.server.UnicastRemoteObject.unexportObject(bridge, true);
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/standin/dynamo.properties");
		settings.load(in);
		in.close();
		new DynamoHost(settings);
		System.out.println("Dynamo stand-in ready on 127.0.0.1");
	}
}
