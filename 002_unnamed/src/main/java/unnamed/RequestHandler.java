package unnamed;

import java.io.IOException;
import java.net.URLConnection;

public class RequestHandler {
    public void readResponse(URLConnection conn) throws IOException {} // usually, you want to read the response somehow.
    public void writeRequestBody(URLConnection conn) throws IOException {} // write any output body.
    public void prepareConnection(URLConnection conn) throws IOException {} // set up as need be.  Usually, don't do much
    public RequestHandler() {}
    // the argument is ignored
    public RequestHandler(int mode) {
        this();
    }
}
