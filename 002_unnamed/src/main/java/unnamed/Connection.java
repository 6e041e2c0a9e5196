/*
 * Declares what each transport offers the rest of the program: opening and closing a link, sending
 * and reading text lines, session and user details, a stored error, and a wake-up signal.
 */
package unnamed;

import java.io.IOException;

public interface Connection {
   void sendMessage(TextPacket message) throws IOException;

   String readMessage() throws IOException;

   void setEncoding(int encoding);

   void setListenerTarget(CommTransceiver handler);

   void reconnect();

   void disconnect() throws IOException;

   void setError(String message);

   void connect(String host, int port) throws IOException;

   String getDescription();

   void setSession(String sessionId, String sessionName, String appId, String version, int sessionNo);

   void setUser(String user);

   boolean isSecure();

   void signal();
}
