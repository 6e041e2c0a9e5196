package unnamed;

import java.util.Random;

/** This is a replacement of the default random number generator
 *  that throws an error when used, explaining that the random
 *  generator has not been initialized.
 */
public class UninitializedRandom extends Random
{
  /**
   * Every random method goes through next, so any use of the default generator fails with this
   * error.
   */
  synchronized public int next(int bits)
  {
    throw new UninitializedError
      ("A org.logi.crypto.Crypto.initRandom(...) method has not been called.");
  }
}
