/*
 * Runs HTTP requests through pluggable RequestHandler objects and keeps per-host cookies between
 * them. execute opens a connection through the event handler, lets the handler prepare it, adds
 * stored cookies, connects, lets the handler write the body, checks the status, stores returned
 * cookies and lets the handler read the response. Cookie access runs under the client's lock. In
 * native mode the open and image helpers skip execute and use the URL's own connection or the AWT
 * toolkit.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpClient {
    public GlobalRegistry app;
    /**
     * Maps a host name to a Hashtable of cookie name to value; cookies go back only to the exact
     * host that set them.
     */
    public Hashtable cookies = new Hashtable();
    public HttpClient(GlobalRegistry app) {
        this.app = app;
        }
    public URLConnection execute(URL url, RequestHandler handler) throws IOException {
        return execute(url, handler, true);
    }
    public URLConnection execute(URL url, RequestHandler handler, boolean checkStatus)
            throws IOException {
        URLConnection conn = app.getAppContext().getEventHandler().openConnection2(url);
        conn.setAllowUserInteraction(true);
        handler.prepareConnection(conn);
        addCookies(conn);
        // Connections whose class name has this prefix are not connected explicitly here; the body
        // is written either way.
        if(!conn.getClass().getName().startsWith("netscape"))
            conn.connect();

        handler.writeRequestBody(conn); // may be different in subclass
        // A status outside 200 to 399, or one that can't be read, fails the request before cookies
        // are stored or the response is read.
        if(!isSuccessful(conn))
            throw new IOException("HttpFailure");
        receiveCookies(conn);
        handler.readResponse(conn); // may be different in subclass
        return conn;
        }

    // synchronized to avoid concurrent access to cookies
    public synchronized void addCookies(URLConnection conn) {
        String host = conn.getURL().getHost();
        if(hasCookies(host))
            conn.setRequestProperty("Cookie", buildCookieHeader(host));
        }

    /**
     * Walks headers by index from 1, since index 0 holds the status line in a standard HTTP
     * connection, storing each Set-Cookie value cut at its first semicolon. For the specially
     * named connection class only one Set-Cookie field is read, uncut. A client IP header is
     * stored as a cookie too.
     */
    public synchronized void receiveCookies(URLConnection conn) {
        int idx = 1;
        boolean done = false;
        if(conn.getClass().getName().startsWith("netscape"))
        {
            done = true;
            String hf = conn.getHeaderField("Set-Cookie");

            if(hf != null)
                storeCookie(hf, conn);
            }

        while(!done)
        {
            String key = conn.getHeaderFieldKey(idx);
            if(key == null)
                break;
            if(key.equalsIgnoreCase("set-cookie")) {
                // use the value at this index; fall back to a lookup by key
                String val = conn.getHeaderField(idx);
                if(val == null)
                    val = conn.getHeaderField(key);
                if(val == null)
                    throw new RuntimeException
                        ("Internal error in ReceiveCookies!");
                int semi = val.indexOf(';');
                if(semi >= 0)
                    val = val.substring(0, semi);
                storeCookie(val, conn);

                if(done) {
                    break;
                    }
                }
                {
                idx++;
                }
            }
        String clientIP = conn.getHeaderField("X-Droplet-Ip");
        if(clientIP != null)
            storeCookie("DROPLET_IP=" + clientIP, conn);
        }

    
    /**
     * Stores name=value under the connection's host, replacing a cookie of the same name; only
     * text that StringUtil.split turns into exactly two parts on '=' is kept.
     */
    private void storeCookie(String hf, URLConnection conn) {
        Hashtable table = null;

        String host = conn.getURL().getHost();

        String[] parts = StringUtil.split(hf, '=');
        if(parts.length == 2) // ignore extra stuff like path
            {
            if (table == null) {
                table = (Hashtable)
                    cookies.get(host);
                if(table == null) {
                    table = new Hashtable();
                    cookies.put(host, table);
                    }
                }
            table.put(parts[0], parts[1]); // overwriting old cookie
            }
    }
    private boolean isNativeMode() {
        return app.getAppContext().usesNativeConnections();
        }
    
    /**
     * Copies in 1024-byte chunks until end of stream. Progress compares bytes read with read plus
     * available(): after 3000 bytes with 1000 available it reports 75. Nothing is reported while
     * available() is 0, and 100 is reported at the end whenever a listener is given.
     */
    private void copyStream(InputStream src, OutputStream dest,
                ProgressListener listener) throws IOException {
        byte[] ba = new byte[1024];
        double totalFileSize = 0;
        double readSoFar = 0;
        while(true) {
            int val = src.read(ba);
            if(val == -1) break; // end of stream
            readSoFar += val;
            dest.write(ba, 0, val);
            if(listener != null) {
                totalFileSize = src.available();
                if(totalFileSize > 0) {
                    // available() gives the remaining bytes; report a percentage
                    listener.showProgress((int)(readSoFar * 100 / (readSoFar + totalFileSize)));
                    }
                }
            }
        if(listener != null)
            listener.showProgress(100);
        }

    private void writeString(String str, OutputStream dest,
                ProgressListener listener) throws IOException {
        dest.write(str.getBytes());
        }
    
/**
 * In direct mode the whole file is read into memory and passed to signData with host and path, and
 * a null result or one not starting with "20" fails. Otherwise a multipart request goes to the
 * upload URL derived from url. The stream is closed after the copy or the request.
 */
public void uploadFile(URL url, String path, ProgressListener listener,
            boolean checkStatus, String tag)
        throws IOException, FileNotFoundException {
    FileInputStream in = new FileInputStream(path);
    if(app.getAppMain().isDirectMode()) {
        // buffer the whole file before sending it
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            copyStream(in, bao, null); // no tracking here.
            }
        finally {
            in.close();
            }

        final String response = app.getAppMain().signData(url.getHost(), url.getFile(),
            bao.toByteArray());
        if(response == null)
            throw new IOException("Upload failed");
        else if(!response.startsWith("20"))
            throw new IOException("Upload failed with HTTP error code ["
                + response + "]");
        }
    else {

        File fil = new File(path);
        FileUploadRequest fur = new FileUploadRequest(this, url, in,
            path, fil.length(), listener, tag);
        // The file path is given as the multipart filename.
        try {
            execute(fur.getUploadUrl(), fur, checkStatus);
            }
        finally {
            in.close();
            }
        }
    }

// direct helper methods, which always work

public URLConnection openConnection(URL url, boolean useCache) throws IOException {
        if(isNativeMode()) {
            URLConnection conn = url.openConnection();
            conn.setUseCaches(useCache);
            return conn;
            }
        else
            return execute(url, new CacheRequest(useCache));
        }

public URLConnection openConnection(URL url) throws IOException {
        if(isNativeMode())
            return url.openConnection();
        else
            return execute(url, new RequestHandler(0));
        }

// data-getting method

public Image loadImage(URL url) throws IOException {
        if(isNativeMode()) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            return toolkit.getImage(url);
            }
        else {
            ImageRequest ir = new ImageRequest(this);
            execute(url, ir);
            return ir.getImage();
            }
        }

// impl/debugging methods
    private int getHttpStatus(URLConnection conn) throws IOException {
    // in the end, hope that one of these methods works out
    int ret = app.getAppContext().getEventHandler().getResponseCode2(conn);
    if(ret != -1)
        return ret;
    // Falls back to the status line, where characters 9 to 11 hold the code: "HTTP/1.1 404 Not
    // Found" gives 404. A failed parse leaves -1 and the same parse is tried on header key 0.
    try {
        String key = conn.getHeaderField(0);
        ret =  Integer.parseInt(key.substring(9, 12));
        }
    catch(Throwable t) {
        }
    if(ret == -1)
        {
        try {
            String key = conn.getHeaderFieldKey(0);
            ret =  Integer.parseInt(key.substring(9, 12));
            }
        catch(Throwable t) {
            }
        }            
    return ret;
    }
    /**
     * Codes below 200 and the -1 of an unreadable status also fail; thrown errors are printed and
     * treated as failure.
     */
    private boolean isSuccessful(URLConnection conn) {
        // assuming anything lower than 4xx is ok.
        try {
            int httpStat = getHttpStatus(conn);
            if(httpStat >= 200 && httpStat < 400)
                return true;
            return false;
            }
        catch(Throwable t) {
            t.printStackTrace(System.out);
            return false;
            }
}
    
// cookie implementation methods
    private synchronized boolean hasCookies(String host) {
        Hashtable table = (Hashtable) cookies.get(host);
        if(table == null || table.size() == 0)
            return false;
        return true;
        }
    /**
     * Joins the host's cookies as "a=1; b=2" in Hashtable order; callers check hasCookies first,
     * since a host without a table throws here.
     */
    private synchronized String buildCookieHeader(String host) {
        Hashtable table = (Hashtable) cookies.get(host);
        StringBuffer sb = new StringBuffer();
        Enumeration enumer = table.keys();
        while(enumer.hasMoreElements()) {
            String key = (String) enumer.nextElement();
            String val = (String) table.get(key);
            if(sb.length() > 0) // separator between entries, no trailing semicolon
                sb.append("; ");
            sb.append(key + "=" + val);
            }
        return sb.toString();
        }

    /**
     * Static entry points that let request handlers write through a client's private copy and
     * string helpers.
     */
    public static void sendStream(HttpClient client,
                InputStream is, OutputStream out, ProgressListener c)
                throws IOException {
        client.copyStream(is, out, c);
        }

    public static void sendString(HttpClient client,
                String str, OutputStream out, ProgressListener c)
                throws IOException {
        client.writeString(str, out, c);
        }
}
