package unnamed;

/** This is an exception class for <em>anticipated</em> failures,
 *  such as a malformed algorithm specification or a cipher that
 *  cannot be installed.
 */
public class CryptoException extends Exception
{
  public CryptoException(String s)
  {
    super(s);
  }

  /**
   * The int argument is not used.
   */
  public CryptoException(String s, int i)
  {
    this(s);
  }
}
