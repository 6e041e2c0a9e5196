/*
 * Stand-in for the Dynamo server's atg.server.drp.DrpServer: only the port it listens on.
 */
package atg.server.drp;

public class DrpServer {
	private final int port;

	public DrpServer(int port) {
		this.port = port;
	}

	public int getPort() {
		return port;
	}
}
