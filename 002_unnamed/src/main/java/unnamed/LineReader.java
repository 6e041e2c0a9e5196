/*
 * Reads '\n'-terminated lines from a socket stream, reading only bytes already available. readLine
 * takes bytes through a 1000-byte buffer, gathering raw bytes for encoding 0 or chars for
 * encodings 1 and -1, and returns the line when '\n' arrives. If the data runs out first, it
 * returns null and keeps the partial line for the next call. Failures go to the status listener
 * before being rethrown.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LineReader {
   public InputStream input;
   public SocketConnection connection;
   /**
    * dataOut writes into byteBuffer; together they hold the partial line for encoding 0, while
    * lineBuffer holds it for 1 and -1.
    */
   public DataOutputStream dataOut;
   public ByteArrayOutputStream byteBuffer;
   public StringBuffer lineBuffer;
   public byte[] buffer;
   /**
    * bufPos is the next unread byte, and bufLen is the count of valid bytes in buffer.
    */
   public int bufPos;
   public int bufLen;
   public StatusListener listener;

   public LineReader(SocketConnection connection, StatusListener listener) {
      this.connection = connection;
      buffer = new byte[1000];
      lineBuffer = new StringBuffer(100);
      byteBuffer = new ByteArrayOutputStream();
      dataOut = new DataOutputStream(byteBuffer);
      this.listener = listener;
   }

   public void setInput(InputStream input) {
      this.input = input;
      bufPos = 0;
      bufLen = 0;
   }

   /**
    * Returns false when available() reports nothing, so no read blocks; it reads at most the
    * buffer length, e.g. 2500 available gives 1000.
    */
   private boolean fill() throws IOException {
      try {
         bufPos = 0;
         bufLen = 0;
         int avail = input.available();
         if (avail == 0) {
            return false;
         }

         int biggest = buffer.length;
         if (avail > biggest) {
            avail = biggest;
         }

         listener.onReadStart();
         int got = input.read(buffer, 0, avail);
         if (got < 0) {
            listener.onError("Error reading from socket");
            throw new IOException();
         }

         listener.onBytesRead(got);
         bufLen = got;
         return true;
      } catch (IOException e) {
         listener.onError("Error reading: " + e.getMessage());
         throw e;
      }
   }

   /**
    * Integer.MIN_VALUE marks no data; stored bytes are signed, -128 to 127, so it cannot clash
    * with a real byte.
    */
   private int readByte() throws IOException {
      try {
         int c;
         if (bufPos == bufLen) {
            if (fill()) {
               c = readByte();
            } else {
               c = Integer.MIN_VALUE;
            }
         } else {
            c = buffer[bufPos++];
         }

         return c;
      } catch (IOException e) {
         listener.onError("Error reading: " + e.getMessage());
         throw e;
      }
   }

   public String readLine() throws IOException {
      try {
         if (input == null) {
            return null;
         } else {
            String ret = null;
            int c = this.readByte();

            for (
               ;
               c != Integer.MIN_VALUE;
               c = this.readByte()
            ) {
               // The '\n' is not kept in the line, but a '\r' before it is.
               if (c == '\n') {
                  if (this.connection.encoding == 0) {
                     ret = UtilityEvent.fromUtfBytes(byteBuffer.toByteArray());
                     byteBuffer.reset();
                  } else {
                     if (this.connection.encoding != 1 && this.connection.encoding != -1) {
                        throw new IllegalArgumentException("Encoding: " + Integer.toString(this.connection.encoding));
                     }

                     ret = lineBuffer.toString();
                     lineBuffer.setLength(0);
                  }
                  break;
               }

               if (this.connection.encoding == 0) {
                  dataOut.writeByte(c);
               } else {
                  if (this.connection.encoding != 1 && this.connection.encoding != -1) {
                     throw new IllegalArgumentException("Encoding: " + Integer.toString(this.connection.encoding));
                  }

                  // Signed bytes become unsigned, e.g. -23 becomes 233, so each char carries the
                  // byte's value.
                  if (c < 0) {
                     c += 256;
                  }

                  lineBuffer.append((char)c);
               }
            }

            return ret;
         }
      } catch (IOException e) {
         listener.onError("Error reading: " + e.getMessage());
         throw e;
      }
   }
}
