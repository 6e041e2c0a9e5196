/*
 * Carries text lines over a plain TCP socket. sendMessage encodes each line by encoding and writes
 * it straight to the socket. readMessage polls the LineReader, which only uses bytes already
 * available, and sleeps on lock between tries. signal counts a coming send and sendMessage counts
 * it off; while the count is above zero, readMessage returns null instead of waiting. A message
 * set by setError is thrown once, by the next send or read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class SocketConnection implements Connection {
   public GlobalRegistry app;
   public InputStream input;
   public OutputStream output;
   public Socket socket;
   public LineReader reader;
   public InetAddress address;
   public int port;
   public String host;
   /**
    * Grows to the longest line sent in encodings 1 and -1 and is then reused; a 1500-char line
    * replaces the 1000-byte array.
    */
   public byte[] writeBuffer;
   public StatusListener listener;
   public Object lock;
   /**
    * The last thread to call readMessage; signal notifies lock only once one exists.
    */
   public Thread thread;
   public int pendingCount;
   public boolean ready;
   public String pendingError;
   public int encoding;

   public void setEncoding(int encoding) {
      this.encoding = encoding;
   }

   public SocketConnection(GlobalRegistry app, StatusListener listener) {
      this.writeBuffer = new byte[1000];
      this.lock = new Object();
      this.ready = true;
      this.encoding = -1;
      this.host = "";
      this.app = app;
      StringBuffer b = new StringBuffer(30);
      this.listener = listener;
      this.reader = new LineReader(this, listener);
   }

   public boolean isSecure() {
      return false;
   }

   public GlobalRegistry getApp() {
      return this.app;
   }

   public void connect(String host, int port) throws IOException {
      try {
         this.host = host;
         // The address is resolved here so reconnect can show its host name; a failed lookup is
         // reported like a failed socket.
         this.address = InetAddress.getByName(host);
         this.port = port;
         this.getListener().onTrying("Connecting to " + this.getHost());
         this.socket = this.openSocket(this.host, this.port);
         this.input = this.socket.getInputStream();
         this.output = this.socket.getOutputStream();
         this.reader.setInput(this.input);
         this.getListener().onConnected("Connected to " + this.getHost());
         this.getApp().getStatusManager().setConnectionSecure(false);
         this.getApp().getAppMain().setAuthContext(this);
      } catch (IOException e) {
         this.listener.onConnectFailed("Error connecting: " + e.getMessage());
         throw e;
      }
   }

   public void disconnect() throws IOException {
      this.listener.onDisconnected("Disconnected");
      // Detaching the reader first makes later readLine calls return null instead of touching the
      // closed stream.
      this.reader.setInput(null);
      this.output.close();
      this.input.close();
      this.socket.close();
      this.getApp().getStatusManager().setConnectionSecure(false);
      this.getApp().getAppMain().setAuthContext(null);
   }

   public void reconnect() {
      // Retries every 2 seconds with no limit until a socket opens, ignoring interrupts during the
      // pause; unlike connect, it leaves the secure flag and auth context alone.
      while (true) {
         this.listener.onTrying("Trying reconnect to " + this.address.getHostName());

         try {
            this.socket = this.openSocket(this.host, this.port);
            this.input = this.socket.getInputStream();
            this.output = this.socket.getOutputStream();
            this.reader.setInput(this.input);
         } catch (IOException e) {
            this.listener.onConnectFailed("Error connecting: " + e.getMessage());

            try {
               Thread.sleep(2000L);
            } catch (InterruptedException e1) {
            }
            continue;
         }

         this.listener.onConnected("Connected to " + this.address.getHostName());
         return;
      }
   }

   public boolean checkLine(String line) {
      return this.getApp().getAppMain().isForeignMessage(line);
   }

   public synchronized void sendMessage(TextPacket message) throws IOException {
      String line = message.getText();

      try {
         IOException e;
         if (this.pendingError != null) {
            e = new IOException(this.pendingError);
            this.pendingError = null;
            throw e;
         }

         // A line that is just "\n" is not written but still counts off one pending send below.
         if (!line.equals("\n")) {
            // The count is in chars, which for encoding 0 can be fewer than the bytes written.
            this.listener.onBytesWritten(line.length());
            if (this.checkLine(line)) {
               this.listener.showBusy();
            }

            byte[] payload;
            if (this.encoding == 0) {
               payload = UtilityEvent.toUtfBytes(line);
               this.output.write(payload);
            } else {
               if (this.encoding != 1 && this.encoding != -1) {
                  throw new IllegalArgumentException("Encoding: " + Integer.toString(this.encoding));
               }

               if (this.writeBuffer.length < line.length()) {
                  this.writeBuffer = new byte[line.length()];
               }

               // Each char keeps only its low 8 bits, so chars above 255 lose their high byte.
               for(int i = 0; i < line.length(); ++i) {
                  char c = line.charAt(i);
                  this.writeBuffer[i] = (byte)c;
               }

               this.output.write(this.writeBuffer, 0, line.length());
            }

            this.listener.onWriteDone();
         }

         synchronized(this.lock) {
            this.pendingCount--;
         }
      } catch (IOException e) {
         this.listener.onError("Error reading: " + e.getMessage());
         throw e;
      }
   }

   public String readMessage() throws IOException {
      String line = null;

      // Loops while no line has come and either no send is pending or ready is false; with a send
      // pending and ready true, it returns null at once.
      for(this.thread = Thread.currentThread(); line == null && (this.pendingCount == 0 || !this.ready); ) {
         if (this.pendingError != null) {
            IOException e = new IOException(this.pendingError);
            this.pendingError = null;
            throw e;
         }

         // readLine gives null when no whole line is available yet; the 50 ms wait on lock is cut
         // short by signal.
         line = this.reader.readLine();
         if (line == null) {
            try {
               synchronized(this.lock) {
                  this.lock.wait(50L);
               }
            } catch (InterruptedException e) {
            }
         }
      }

      if (line != null) {
         this.ready = true;
      }

      return line;
   }

   /**
    * Records a pending send and wakes the reader thread if one is waiting. The count is kept under
    * lock, as sendMessage counts the send off again, so no update of it is lost; not under this
    * connection, which sendMessage holds while it shows the busy cursor.
    */
   public void signal() {
      synchronized(this.lock) {
         ++this.pendingCount;
         if (this.thread != null) {
            this.lock.notify();
         }
      }

   }

   public StatusListener getListener() {
      return this.listener;
   }

   /**
    * Session, user and listener-target details are not used by this transport.
    */
   public void setSession(String sessionId, String sessionName, String appId, String version, int sessionNo) {
   }

   public void setUser(String user) {
   }

   public void setListenerTarget(CommTransceiver handler) {
   }

   public void setError(String message) {
      this.pendingError = message;
   }

   /**
    * Resolves server again on each call rather than using the address field.
    */
   public Socket openSocket(String server, int port) throws IOException {
      InetAddress address = InetAddress.getByName(server);
      return new Socket(address, port);
   }

   public String getHost() {
      return this.host;
   }

   public String getDescription() {
      return "CONNECTION\n  TCP/IP connected to " + this.host + "\n";
   }
}
