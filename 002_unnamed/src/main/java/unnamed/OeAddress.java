package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class OeAddress {
  public static String oePrefix = "oe://";
  public static char oePathSeparator = '/';

  /**
   * Returns the decoded first line whose first character is not '<'. Returns null when the query
   * yields no Vector or only such lines.
   */
  private static String findFirstLine(CgiClient droplet)
      throws IOException {
    Vector resps = droplet.query();

    if (resps == null) {
      return null;
    }

    for (Enumeration elms = resps.elements(); elms.hasMoreElements();) {
      String response = (String) elms.nextElement();

      // skip HTML lines
      if (response.substring(0, 1).compareTo("<") == 0) {
        continue;
      }

      return formatVersion(response);
    }

    // only HTML lines were returned
    return null;
  }

  public static String resolveOeAddress(String eventText)
      throws IOException {
    if (eventText.startsWith(oePrefix)) {
      // Text is an OE address of the form:
      //     oe://<router>/<object>
      // so query it and format its first non-HTML response line

      String oeAddress = eventText.substring(oePrefix.length());

      String[] pieces = UtilityEvent.splitString(oeAddress, oePathSeparator);

      if (pieces.length != 2) {
        throw new Error("Malformed OE Address: " + eventText);
      }

      String oeRouter = pieces[0];
      String oeObject = pieces[1];

      return resolveRouterObject(oeRouter, oeObject);
    }

    return eventText;
  }

  private static String resolveRouterObject(String routerName, String objectName)
      throws IOException {
    CgiClient droplet = CgiClient.create(routerName, objectName);

    String response = findFirstLine(droplet);

    if (response == null) {
      throw new Error("Could not find OE router or object: " + oePrefix
          + routerName + oePathSeparator + objectName);
    }

    return response;
  }

  /**
   * Needs a line of at least 42 characters. It reads four two-digit hex fields at fixed offsets,
   * skipping character 37, and prints each in decimal; for example, "0A" becomes 10.
   */
  private static String formatVersion(String response) {
    String major = response.substring(33, 35);
    String minor = response.substring(35, 37);
    String subminor = response.substring(38, 40);
    String patchlevel = response.substring(40, 42);

    int Major = Integer.parseInt(major, 16);
    int Minor = Integer.parseInt(minor, 16);
    int Subminor = Integer.parseInt(subminor, 16);
    int Patchlevel = Integer.parseInt(patchlevel, 16);

    return Integer.toString(Major) + "." + Integer.toString(Minor) + "."
        + Integer.toString(Subminor) + "." + Integer.toString(Patchlevel);
  }
}
