/*
 * Runs one HTTP POST for a TunnelRequest and feeds the reply back to a connection.
 * prepareConnection sets up the POST and may show the busy state, and writeRequestBody sends the
 * request bytes. readResponse decodes the reply by the owner's encoding, queueing each complete
 * run of lines into target's responses and signalling it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class HttpExchange extends RequestHandler {
   /**
    * HttpConnection.sendRequest passes itself as both owner and target; owner supplies the app and
    * encoding, target receives the lines.
    */
   public HttpConnection owner;
   public HttpConnection target;
   public StatusListener listener;
   public TunnelRequest request;

   public HttpExchange(HttpConnection owner, HttpConnection target, StatusListener listener, TunnelRequest request) {
      this.owner = owner;
      this.target = target;
      this.listener = listener;
      this.request = request;
   }

   public void prepareConnection(URLConnection connection) {
      connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
      connection.setUseCaches(false);
      this.owner.getApp().getAppContext().getEventHandler().setRequestMethod2(connection, "POST");
      connection.setDoOutput(true);
      connection.setAllowUserInteraction(true);
      if (this.checkLine(this.request.getPayload())) {
         this.listener.showBusy();
      }

   }

   public boolean checkLine(String line) {
      return this.owner.getApp().getAppMain().isForeignMessage(line);
   }

   public void writeRequestBody(URLConnection connection) throws IOException {
      this.listener.onBytesWritten(this.request.getLength());
      OutputStream output = connection.getOutputStream();
      output.write(this.request.getBytes());
      output.close();
      this.listener.onWriteDone();
   }

   public void readResponse(URLConnection connection) throws IOException {
      this.listener.onReadStart();
      InputStream input = connection.getInputStream();
      // read counts bytes carried at the start of buffer from the last pass; allBegin is the
      // offset in followHeap up to which text was queued.
      int TOTAL = 0;
      byte[] buffer = new byte[1024];
      StringBuffer followHeap = new StringBuffer();
      int read = 0;
      int allBegin = 0;

      int numLastBytes;
      do {
         if ((numLastBytes = input.read(buffer, read, buffer.length - read)) <= 0) {
            break;
         }

         TOTAL += numLastBytes;
         if (this.owner.encoding == 0) {
            // bytes of a UTF-8 sequence cut off at the end are kept at the buffer start for the next read
            int we_want_bytes = numLastBytes + read;
            read = 0;
            byte lastByte = buffer[we_want_bytes - 1];
            // A last byte of form 110xxxxx or 1110xxxx starts a two- or three-byte sequence whose
            // remaining bytes have not arrived, so one byte is held back.
            if ((lastByte & 0xe0) == 0xc0 || (lastByte & 0xf0) == 0xe0) {
               read = 1;
            }

            // A 1110xxxx byte second from last followed by a continuation byte means a three-byte
            // sequence lacks its last byte, so both are held; e.g. trailing E2 82 gives read 2.
            if (we_want_bytes > 1) {
               byte secondLastByte = buffer[we_want_bytes - 1 - 1];
               if ((secondLastByte & 0xf0) == 0xe0 && (lastByte & 0x80) == 0x80) {
                  read = 2;
               }
            }

            // Only the complete part is decoded; the held bytes are copied to index 0 below, and
            // the next read appends after them.
            followHeap.append(UtilityEvent.fromUtfBytes(buffer, we_want_bytes - read));

            for(int k = 0; k < read; ++k) {
               buffer[k] = buffer[we_want_bytes - read + k];
            }
         } else if (this.owner.encoding == 1 || this.owner.encoding == -1) {
            // Each byte becomes the char of its unsigned value, 0 to 255.
            for(int k = 0; k < numLastBytes; ++k) {
               int c = buffer[k];
               if (c < 0) {
                  c += 256;
               }

               followHeap.append((char)c);
            }
         }

         String message = followHeap.toString();
         int allEnd = message.length();
         // Without a final '\n', allEnd moves to just past the last '\n': "ab\ncd" gives 3,
         // queueing "ab\n" and keeping "cd"; with no '\n' at all nothing is queued yet.
         if (message.charAt(message.length() - 1) != '\n') {
            allEnd = message.lastIndexOf(10);
            if (allEnd > 0) {
               ++allEnd;
            }
         }

         if (allBegin < allEnd) {
            this.queue(message.substring(allBegin, allEnd));
            allBegin = allEnd;
         }
      } while (numLastBytes > 0);

      // The end of the reply also ends a last line that has no '\n'.
      if (allBegin < followHeap.length()) {
         this.queue(followHeap.toString().substring(allBegin));
      }

      this.listener.onBytesRead(TOTAL);
   }

   /**
    * Holding target's lock while adding lets signal wake a readMessage waiting on that monitor.
    */
   private void queue(String message) {
      String[] linesArray = StringUtil.split(message, '\n');
      synchronized(this.target) {
         this.target.responses.addElement(linesArray);
         this.target.signal();
      }
   }
}
