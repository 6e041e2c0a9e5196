/*
 * Builds a multipart form POST that uploads one file stream together with the source URL's path.
 * The constructor aims the upload at a fixed path on the same protocol, host and port as the given
 * URL. prepareConnection builds the path header, file header and closing footer and sets
 * Content-Length from their sizes plus fileLength; writeRequestBody then sends them in order with
 * the stream between them, so it needs prepareConnection to have run first.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileUploadRequest extends HttpMethodRequest {
    public HttpClient client;
    public URL uploadUrl;
    public long fileLength;
    public String path;
    public String fileName;
    public String pathHeader;
    public String fileHeader;
    public String footer;
    
    public FileUploadRequest(HttpClient client, URL url, InputStream inputStream,
            String fileName, long fileLength, ProgressListener listener,
            String tag) {
        super(client, "POST", inputStream, listener, tag);
        this.client = client;
        this.fileLength = fileLength;
        // URL.getFile includes any query string along with the path.
        path = url.getFile();
        this.fileName = fileName;

        String redirector = "/DropletSupport/DropletRedirector.dll?Upload";
        try {
            uploadUrl = new URL(url.getProtocol(),
                url.getHost(), url.getPort(), redirector);
        } catch(MalformedURLException me) {
            // uploadUrl stays null
        }
        // readResponse then returns at once, so no reply body is read after the upload.
        setExpectResponse(false);
    }

    public void prepareConnection(URLConnection conn)
            throws IOException {
        super.prepareConnection(conn);
        String boundary = "---------------7d316b3b30340";
        conn.setRequestProperty("Content-Type",
            "multipart/form-data; boundary=" + boundary );
        String br = "\r\n";
        String disp = "Content-Disposition: form-data; name=";
        pathHeader = "--" + boundary + br
            + disp + "\"path\"" + br + br // two line breaks, one for end of this field
            + path + br; // and one for end of value
        // Each part header ends with a blank line, so the file bytes follow directly.
        fileHeader = "--" + boundary + br
            + disp + "\"file\"; filename=\"" + fileName + "\""
            + br + br;

        // The footer's leading CRLF ends the file data before the closing boundary with its
        // trailing double dash.
        footer = br + "--" + boundary + "--" + br;

        // Content-Length counts the strings as platform-default bytes, the same encoding they
        // are sent in; fileLength has to match what the stream yields.
        long total = pathHeader.getBytes().length + fileHeader.getBytes().length
            + fileLength + footer.getBytes().length;

        
        conn.setRequestProperty("Content-Length",
            Long.toString(total));
    }
    public void writeRequestBody(URLConnection conn)
            throws IOException {
        OutputStream out = conn.getOutputStream();
        HttpClient.sendString(client, pathHeader, out, progressListener);
        HttpClient.sendString(client, fileHeader, out, progressListener);
        HttpClient.sendStream(client, inputStream, out, progressListener);
        HttpClient.sendString(client, footer, out, progressListener);
    }
    public URL getUploadUrl() {
        return uploadUrl;
        }
    }
