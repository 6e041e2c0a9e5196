/*
 * Checked exception that carries only a text message.
 */
package unnamed;

public class DropletException extends Exception {

  public DropletException (String message) {
    super( message );
  }
}// DropletException
