package unnamed;

/** This is an error class thrown when an algorithm is used before
 *  it has been initialized.
 */
public class UninitializedError extends Error
{
  /**
   * Thrown by UninitializedRandom when the default generator is used before it is set.
   */
  public UninitializedError(String s)
  {
    super(s);
  }
}
