/*
 * Wraps the JDK's single-argument URLEncoder.encode, which uses the platform default charset.
 */
package unnamed;

import java.net.URLEncoder;

public class UrlEncoder
{
  public String encode(String decoded)
  {
    return URLEncoder.encode(decoded);
  }
}
