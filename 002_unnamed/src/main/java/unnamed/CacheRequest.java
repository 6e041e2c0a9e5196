/*
 * Request handler that only sets the connection's cache flag from its constructor argument.
 */
package unnamed;

import java.net.URLConnection;

public final class CacheRequest extends RequestHandler {
    public boolean useCache;
    public void prepareConnection(URLConnection conn) {
        conn.setUseCaches(useCache);
    }
    public CacheRequest(boolean cache) {
        useCache = cache;
    }
}
