/*
 * Sends one value to a CGI script by HTTP POST and gathers the reply lines. create builds the base
 * URL from a host name. query sets the script name and calls fetch, which opens a connection,
 * posts the form field through writeQuery, then fills results through readResults.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

public class CgiClient {
	public String baseUrl = null;

	public String value = null;

	public String script = null;

	public String paramName = null;

	public Vector results = null;
	
	private URL buildUrl() throws MalformedURLException {
		return new URL(baseUrl + script);
	}

	
	/**
	 * The script name stays set for later fetch calls, and results is replaced on each call.
	 */
	public Vector query() throws IOException {
		script = "queryobject.py";
		fetch();

		return results;
	}
	

	public void writeQuery(URLConnection connection) throws IOException {
		try {
			// Let the system know we want to do output
			connection.setDoOutput(true);

			// Send POST output
			PrintWriter out = new PrintWriter(connection.getOutputStream());

			// With the default paramName, a value of "a b" is sent as object=a+b.
			String content = paramName + "=" + encodeValue();
			out.println(content);
			out.close();
		} catch (IOException e) {
			throw new IOException("Could not connect to: " + e.getMessage());
		}
	}

	public void readResults(URLConnection connection) throws IOException {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			// Each read makes a new Vector, so results holds only the latest reply, with empty
			// lines left out.
			results = new Vector();

			String line;

			while ((line = in.readLine()) != null) {
				if (line.length() > 0) {
					results.addElement(line);
				}
			}

			in.close();
		} catch (IOException e) {
			throw new IOException("Could not read input from: " + e.getMessage());
		}
	}

	public CgiClient(String baseUrl, String value) throws MalformedURLException  {
		this.baseUrl = baseUrl;
		this.value = value;
		this.script = "";
		paramName = "object";
		
		// The URL is thrown away; the call only makes a malformed baseUrl fail here with
		// MalformedURLException.
		buildUrl();
	}

	public static CgiClient create(String host, String value) throws MalformedURLException  {
		return new CgiClient("http://" + host + "/cgi-bin/", value);
	}

	public String encodeValue() {
		return URLEncoder.encode(value);
	}

	public void fetch() throws IOException {
		URL url;

		try {
			url = new URL(baseUrl + script);
		} catch (MalformedURLException e) {
			throw new Error(e.getMessage());
		}

		URLConnection connection = url.openConnection();
		// Writing must come first, since setDoOutput has to be set before the connection is made
		// and reading the input makes it.
		writeQuery(connection);
		readResults(connection);
	}

}
