/*
 * Carries text lines over HTTP POST requests instead of a socket. sendMessage wraps each line in a
 * TunnelRequest headed by the session parameters and queues it on outQueue. The daemon thread
 * started in the constructor takes the requests in order and passes each, with an HttpExchange, to
 * the app's HTTP manager. That exchange splits the reply into line arrays on responses and calls
 * signal, and readMessage hands the lines out one at a time. A message set by setError is thrown
 * once, by the next send or read.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpConnection implements Connection, Runnable {
   public GlobalRegistry app;
   /**
    * Session values sent before every line as "CV|key|value" entries; setSession and setUser both
    * write UserName, so the later call wins.
    */
   public Hashtable params;
   public String hostName;
   public int portNum;
   public String path;
   /**
    * host and port name the server inside each request and come from connect; hostName, portNum
    * and path address the HTTP endpoint itself.
    */
   public int port;
   public String host;
   public StatusListener listener;
   public Vector outQueue;
   /**
    * Each element is the String[] of lines from one reply chunk; lineIndex is the next unread line
    * of element 0.
    */
   public Vector responses;
   public int lineIndex;
   public String pendingError;
   /**
    * -1 until set; 0 takes the UTF byte path, and 1 and -1 use one byte per char. Each request
    * copies it when created, while replies read it as they arrive.
    */
   public int encoding;

   public void setEncoding(int encoding) {
      this.encoding = encoding;
   }

   public HttpConnection(GlobalRegistry app, String hostName, int portNum, String path, StatusListener listener) {
      this.params = new Hashtable();
      this.port = -1;
      new Hashtable();
      this.outQueue = new Vector();
      this.responses = new Vector();
      this.encoding = -1;
      this.app = app;
      this.hostName = hostName;
      this.portNum = portNum;
      this.path = path;
      this.listener = listener;
      Thread t = new Thread(this);
      t.setName("DcCommunicatorHttp");
      t.setDaemon(true);
      t.setPriority(Thread.currentThread().getPriority() + 1);
      t.start();
   }

   public boolean isSecure() {
      return false;
   }

   public GlobalRegistry getApp() {
      return this.app;
   }

   public String getScheme() {
      return "http";
   }

   public StatusListener getListener() {
      return this.listener;
   }

   public void setSession(String sessionId, String sessionName, String appId, String version, int sessionNo) {
      this.params.put("SessionId", sessionId);
      this.params.put("UserName", sessionName);
      this.params.put("AppName", appId);
      this.params.put("Form", version);
      this.params.put("Protocol", UtilityEvent.toHex(sessionNo));
   }

   public void setUser(String user) {
      this.params.put("UserName", user);
   }

   public void connect(String host, int port) throws IOException {
      this.port = port;
      this.host = host;
      String extra = "";
      // Port 80 is left out of the status text; portNum 8080 gives "HTTP Connected to
      // <hostName>:8080".
      if (this.portNum != 80) {
         extra = ":" + Integer.toString(this.portNum);
      }

      this.listener.onConnected("HTTP Connected to " + this.hostName + extra);
      this.getApp().getStatusManager().setConnectionSecure(false);
      this.getApp().getAppMain().setAuthContext(this);
   }

   /**
    * Returns false only when building the URL or submitting the exchange throws IOException; a
    * ReconnectTask is then queued so the app reports a network error, and run leaves its loop.
    */
   private boolean sendRequest(String server, int port, TunnelRequest request) {
      request.setTarget(server, port);

      try {
         URL url = new URL(this.getScheme(), this.hostName, this.portNum, this.path);
         this.getApp().getHttpManager().execute(url, new HttpExchange(this, this, this.listener, request));
         return true;
      } catch (IOException e) {
         this.getApp().getAppMain().enqueue(new ReconnectTask(this));
         return false;
      }
   }

   public void reconnect() {
   }

   public void disconnect() throws IOException {
      this.getApp().getStatusManager().setConnectionSecure(false);
      this.getApp().getAppMain().setAuthContext(null);
   }

   public synchronized void sendMessage(TextPacket message) throws IOException {
      if (this.pendingError != null) {
         IOException e = new IOException(this.pendingError);
         this.pendingError = null;
         throw e;
      } else {
         String line = message.getText();
         // A line that is just "\n" is dropped and no request is made.
         if (!line.equals("\n")) {
            String tunnelHeader = "";
            Enumeration enp = this.params.keys();

            String key;
            String value;
            for(; enp.hasMoreElements(); tunnelHeader = tunnelHeader + "CV|" + key + "|" + value + "\n") {
               key = (String)enp.nextElement();
               value = (String)this.params.get(key);
            }

            // BEGINTUNNEL ends the header unless the line starts with "Start"; with no parameters
            // there is no header at all.
            if (tunnelHeader.length() > 0 && line.indexOf("Start") != 0) {
               tunnelHeader = tunnelHeader + "BEGINTUNNEL\n";
            }

            TunnelRequest req = new TunnelRequest(this, tunnelHeader, line, this.encoding);
            synchronized(this.outQueue) {
               this.outQueue.addElement(req);
               this.outQueue.notify();
            }
         }

      }
   }

   public synchronized String readMessage() throws IOException {
      while(true) {
         if (this.pendingError != null) {
            IOException e = new IOException(this.pendingError);
            this.pendingError = null;
            throw e;
         }

         // Lines come out one per call from the oldest array, which is removed after its last
         // line; a 3-line array gives indexes 0, 1 and 2, then lineIndex goes back to 0.
         if (this.responses.size() > 0) {
            String[] lines = (String[])this.responses.elementAt(0);
            String ret = lines[this.lineIndex];
            ++this.lineIndex;
            if (this.lineIndex >= lines.length) {
               this.responses.removeElementAt(0);
               this.lineIndex = 0;
            }

            return ret;
         }

         // With nothing queued, waits up to 250 ms for signal and returns null if still empty; an
         // interrupt goes round the loop again.
         try {
            this.wait(250L);
            if (this.responses.size() == 0) {
               return null;
            }
         } catch (InterruptedException e) {
         }
      }
   }

   public String getHost() {
      return this.host.toString();
   }

   public String getDescription() {
      return "CONNECTION\n  HTTP\n";
   }

   public void run() {
      try {
         while(true) {
            TunnelRequest request;
            synchronized(this.outQueue) {
               for(; this.outQueue.size() == 0; this.outQueue.wait(250L)) {
               }

               request = (TunnelRequest)this.outQueue.elementAt(0);
               this.outQueue.removeElementAt(0);
            }

            if (!this.sendRequest(this.host, this.port, request)) {
               break;
            }
         }
      } catch (InterruptedException e) {
      }

   }

   public synchronized void signal() {
      this.notify();
   }

   public void setListenerTarget(CommTransceiver handler) {
   }

   public void setError(String message) {
      this.pendingError = message;
   }
}
