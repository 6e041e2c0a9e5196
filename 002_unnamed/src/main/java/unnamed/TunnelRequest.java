/*
 * Builds the form-encoded POST body for one tunnelled line: "server=…&port=…&request=" followed by
 * the encoded text "BG\n", the tunnel header, the payload and "ENDTUNNEL\nEG\n". The bytes are
 * built on the first getLength or getBytes and then kept, so setTarget must come first; later
 * target changes are not reflected.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TunnelRequest {
   public HttpConnection owner;
   public String server;
   public int port;
   public String tunnelHeader;
   public String payload;
   public byte[] bytes;
   public int encoding;

   public TunnelRequest(HttpConnection owner, String header, String payload, int encoding) {
      this.owner = owner;
      this.tunnelHeader = header;
      this.payload = payload;
      this.encoding = encoding;
   }

   public void setTarget(String server, int port) {
      this.server = server;
      this.port = port;
   }

   private byte[] buildRequest() {
      try {
         ByteArrayOutputStream outBase = new ByteArrayOutputStream();
         DataOutputStream outHeap = new DataOutputStream(outBase);
         // Header and trailer always pass through the app's encoder, whatever the encoding.
         UrlEncoder encoder = this.owner.getApp().getAppContext().getEventHandler().createHelper();
         String encodedTunnelHeader = encoder.encode("BG\n" + this.tunnelHeader);
         outHeap.writeBytes(encodedTunnelHeader);
         // Encoding 0 URL-encodes the payload's UTF bytes, 1 and -1 encode the string itself, and
         // any other value leaves the payload out.
         if (this.encoding == 0) {
            byte[] lead = UtilityEvent.toUtfBytes(this.payload);
            byte[] encoded = UtilityEvent.urlEncodeBytes(lead);
            outHeap.write(encoded);
         } else if (this.encoding == 1 || this.encoding == -1) {
            String encodedPayload = encoder.encode(this.payload);
            outHeap.writeBytes(encodedPayload);
         }

         String trailer = encoder.encode("ENDTUNNEL\nEG\n");
         outHeap.writeBytes(trailer);
         return outBase.toByteArray();
      } catch (IOException e) {
         throw new OutOfMemoryError("getRequestBytes");
      }
   }

   private void buildBytes() {
      try {
         ByteArrayOutputStream outBase = new ByteArrayOutputStream();
         DataOutputStream outHeap = new DataOutputStream(outBase);
         // server and port go in as they are, without URL encoding; writeBytes keeps only the low
         // byte of each char.
         String header = "server=" + this.server;
         header = header + "&port=" + this.port;
         header = header + "&request=";
         outHeap.writeBytes(header);
         byte[] requestBytes = this.buildRequest();
         outHeap.write(requestBytes);
         this.bytes = outBase.toByteArray();
      } catch (IOException e) {
         throw new OutOfMemoryError("buildBytes");
      }
   }

   /**
    * Building here as well means the count reported before writing matches the bytes written.
    */
   public int getLength() {
      if (this.bytes == null) {
         this.buildBytes();
      }

      return this.bytes.length;
   }

   public byte[] getBytes() {
      if (this.bytes == null) {
         this.buildBytes();
      }

      return this.bytes;
   }

   public String getPayload() {
      return this.payload;
   }
}
