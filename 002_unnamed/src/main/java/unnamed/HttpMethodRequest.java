/*
 * Request handler for POST or PUT bodies. The constructor rejects other methods; prepareConnection
 * turns on output, turns off caching, sets a form content type and passes the method to the event
 * handler, refusing PUT on a connection that is not an HttpURLConnection. readResponse drains the
 * reply unless no response is expected.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class HttpMethodRequest extends RequestHandler {
    public HttpClient client;
    public String method; // POST or PUT
    public boolean expectResponse;
    public InputStream inputStream;
    public ProgressListener progressListener;

public HttpMethodRequest(HttpClient hc, String method, String tag) {
   this.client = hc;
   expectResponse = true;
   this.method = method;
   if(!method.equals("POST") && !method.equals("PUT"))
    throw new IllegalArgumentException("Invalid protocol method");

   // PUT starts with no response expected; setExpectResponse can change this afterwards.
   if(method.equals("PUT"))
        expectResponse = false;
    }
public void setExpectResponse(boolean expectResponse) {
   this.expectResponse = expectResponse;
    }
public void prepareConnection(URLConnection conn) throws IOException {
    conn.setDoOutput(true);
    conn.setAllowUserInteraction(true);
    conn.setUseCaches(false);
    conn.setRequestProperty("Content-type",
        "application/x-www-form-urlencoded");

    if(method.equals("PUT") && !(conn instanceof HttpURLConnection)) {
        System.out.println("PUT conn is a " + conn.getClass().getName());
        throw new IOException("Unable to support PUT in this environment. "
            + conn.getClass().getName());
        }
    client.app.getAppContext().getEventHandler().setRequestMethod2(conn, method);
    }
public void readResponse(URLConnection conn) throws IOException {
    if(!expectResponse)
        return;
    InputStream in = conn.getInputStream();
    byte[] ba = new byte[1024];
    int val = 0;
    StringBuffer sb = new StringBuffer();
    // Reads 1024-byte chunks, widening each byte to a char, until read returns 0 or -1; for -1 the
    // inner loop does not run.
    do {
        val = in.read(ba);
        for(int i=0; i<val; i++)
            sb.append((char)ba[i]);
    } while(val > 0);
    // just read the response, we don't use it
    String ret = sb.toString();
    }
public HttpMethodRequest(HttpClient client, String method, InputStream is,
        ProgressListener listener, String tag) {
    this(client, method, tag);
    inputStream = is;
    progressListener = listener;
    }
}
