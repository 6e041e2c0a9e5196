/*
 * HTTP connection that uses the https scheme and reports itself secure.
 */
package unnamed;

import java.io.IOException;

public class SecureHttpConnection extends HttpConnection {
   public SecureHttpConnection(GlobalRegistry app, String hostName, int portNum, String path, StatusListener listener) {
      super(app, hostName, portNum, path, listener);
   }

   public boolean isSecure() {
      return true;
   }

   /**
    * The parent marks the connection not secure and sends its own message first; this then sends a
    * second message and sets the secure flag to true.
    */
   public void connect(String host, int port) throws IOException {
      super.connect(host, port);
      this.getListener().onConnected("HTTPS Connected to " + this.getHost());
      this.getApp().getStatusManager().setConnectionSecure(true);
   }

   public String getScheme() {
      return "https";
   }

   public String getDescription() {
      return "CONNECTION\n  HTTPS\n";
   }
}
