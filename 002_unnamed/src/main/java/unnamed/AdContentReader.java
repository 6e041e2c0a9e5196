/*
 * Collects an image URL, a link URL and alt text from an HTTP response; readResponse fills the
 * fields and the getters return them. HTML responses are scanned line by line, and each line
 * overwrites whichever URLs it contains, so the last match wins. Any other content type is read as
 * up to three plain lines: image URL, link URL, then alt text.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;

public class AdContentReader extends RequestHandler {
   
   public String imageUrl;
   
   public String linkUrl;
   
   public String altText;
   
   public AdContentReader() {
      imageUrl = null;
      linkUrl = null;
      altText = null;
   }
   
   public void parseLine(String html) {
      // Takes the first double-quoted value after "src" that follows "img ": <img src="a.gif">
      // gives a.gif. The search runs on a lower-cased copy, but substring uses the original line,
      // so the URL keeps its case.
      int startIndex = html.toLowerCase().indexOf("img ");
      if (startIndex != -1) {
         int srcIndex = html.toLowerCase().indexOf("src", startIndex);
         if (srcIndex != -1) {
            int openQuote = html.toLowerCase().indexOf("\"", srcIndex);
            if (openQuote != -1) {
               int closeQuote = html.toLowerCase().indexOf("\"", openQuote + 1);
               if (closeQuote != -1) {
                  this.imageUrl = html.substring(openQuote + 1, closeQuote);
               }
            }
         }
      }

      // href is searched from the start of the line, independently of img, so one line can set
      // both fields.
      int hrefIndex = html.toLowerCase().indexOf("href");
      if (hrefIndex != -1) {
         int openQuote = html.toLowerCase().indexOf("\"", hrefIndex);
         if (openQuote != -1) {
            int closeQuote = html.toLowerCase().indexOf("\"", openQuote + 1);
            if (closeQuote != -1) {
               this.linkUrl = html.substring(openQuote + 1, closeQuote);
            }
         }
      }
   }
   
   public String getLinkUrl() {
      return linkUrl;
   }
   
   public void readResponse(java.net.URLConnection connection) throws IOException {
      InputStream is = connection.getInputStream();
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      
      if (connection.getContentType() != null
         && connection.getContentType().toLowerCase().startsWith("text/html")) {
         // Reads until the end of the stream, where the null line ends the loop with an exception
         try {
            while (true) {
               String line = reader.readLine();
               parseLine(line);
            }
         } catch (Throwable t) {
         }
      } else {
         // readLine returns null at the end of the stream, so a reply with fewer lines leaves the
         // later fields null.
         imageUrl = reader.readLine();
         linkUrl = reader.readLine();
         altText = null;
         try {
            altText = reader.readLine();
         } catch (Throwable t) {
         }
      }
      is.close();
   }

   public void prepareConnection(URLConnection connection) {
      // Caching is turned off so each refresh fetches fresh content.
      connection.setUseCaches(false);
   }
   
   public String getImageUrl() {
      return imageUrl;
   }
   
   public String getAltText() {
      return altText;
   }
}
