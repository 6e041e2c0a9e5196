package unnamed;

/** This is an error class for failures of the crypto functions
 *  that cannot be recovered from.
 */
public class CryptoError extends Error
{
  /**
   * Unchecked, unlike CryptoException, so callers need not declare it.
   */
  public CryptoError(String s)
  {
    super(s);
  }
}
