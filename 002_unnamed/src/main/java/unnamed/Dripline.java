package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The bridge between a client and the script of the page it sits on. The server's script
 * commands (CDA, AWI, AWAI, DLHI, AWP, AWBTF, DLSI, SCHOK) reach the page as calls of its
 * dripline() function, through a "javascript:" document the client asks the browser to show. The
 * log and report methods are empty, so all reports are discarded; callers get no output unless a
 * subclass overrides them.
 */
public class Dripline
{
  public DropletApp app;

  public void register(DropletApp app) {
    this.app = app;
  }

  /**
   * The page's dripline() reads the arguments by position, nine here.
   */
  public void sendCda(String version, String key, String a, String b, String c, String d, String e, String state) {
    call(new String[] {"CDA", version, key, a, b, c, d, e, state});
  }

  public void sendAwi(String key, String url, String a, String url2, String b) {
    call(new String[] {"AWI", key, url, a, url2, b});
  }

  public void sendAwai(String key, String urls, String a, String b, String url, String c) {
    call(new String[] {"AWAI", key, urls, a, b, url, c});
  }

  public void sendDlhi(String key) {
    call(new String[] {"DLHI", key});
  }

  public void sendAwp(String key, String url, String url2, String a, String b, String url3, String c, String d) {
    call(new String[] {"AWP", key, url, url2, a, b, url3, c, d});
  }

  public void sendAwbtf(String key, String url) {
    call(new String[] {"AWBTF", key, url});
  }

  public void sendDlsi(String key, String url, String a, String b) {
    call(new String[] {"DLSI", key, url, a, b});
  }

  /**
   * The page receives this command as SCHOK.
   */
  public void sendDoubi(String key, String a) {
    call(new String[] {"SCHOK", key, a});
  }

  // Shows javascript:dripline('CMD','arg',...) with each argument URL-encoded; missing ones are ''.
  private void call(String[] args) {
    StringBuffer script = new StringBuffer("javascript:dripline(");
    for (int i = 0; i < args.length; i++) {
      if (i > 0) script.append(',');
      // Escaping comes before URL encoding, since the browser decodes the URL before it runs the
      // script. "it's" becomes "it\x27s" before encoding.
      script.append('\'').append(args[i] == null ? "" : UtilityEvent.urlEncode(literalSafe(args[i]))).append('\'');
    }
    script.append(')');
    try {
      // Java has no handler for "javascript:" and would throw MalformedURLException without one.
      // "_self" runs the script in the page that holds the client.
      app.openUrl(new URL(null, script.toString(), new URLStreamHandler() {
        protected URLConnection openConnection(URL u) throws IOException {
          // The URL is only handed to the browser and is never opened by Java.
          throw new IOException("script URLs are run by the page");
        }
      }), "_self");
    }
    catch (MalformedURLException e) {
      // On failure the call is dropped, with only a printed message.
      System.out.println("Dripline: " + e.getMessage());
    }
  }

  // Backslash-escapes what would end a quoted script literal, as the browser decodes the URL
  // before it runs the script.
  private static String literalSafe(String s) {
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // A quote becomes the hex escape \x27, which the script reads as a quote inside the literal.
      if (c == '\'') out.append("\\x27");
      else if (c == '\\') out.append("\\\\");
      else if (c == '\n') out.append("\\n");
      else if (c == '\r') out.append("\\r");
      else out.append(c);
    }
    return out.toString();
  }

  public void logMessage(String message) {
  }

  public void logPair(String key, String value) {
  }

  public void logTitled(String title, String body) {
  }

  public void logObject(Object render) {
  }

  /**
   * Receives session details; the body does nothing.
   */
  public void reportSession(String connectHost, String connectPort, String status, String info, String userName, String attached)
  {
  }

  public void reportStatus(String visionStatus, String progressStatus, String shootingStatus, String mediaStatus, String usbStatus)
  {
  }

  public void reportHost(String worker, String pcdrive, String uvcdrive, String maclocation)
  {
  }

  /**
   * All sizes arrive as strings, not numbers.
   */
  public void reportTransfer(String cameraFileList, String totalKb, String currentFile, String currentKb, String jpgBytes, String thmBytes, String rawBytes, String auxBytes)
  {
  }

  public void reportDetail(String mode, String serialNo, String cameraName, String fwVersion, String flashLeft, String imagesLeft, String seq, String remaining)
  {
  }
}
