/*
 * Stand-in for the Dynamo server's atg.service.dynamo.Configuration: only the server's version.
 */
package atg.service.dynamo;

public class Configuration {
	private final String version;

	public Configuration(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
}
