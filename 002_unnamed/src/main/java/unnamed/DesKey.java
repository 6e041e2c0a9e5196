package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** A DES key that enciphers and deciphers one 8-byte block at a time.
 *  The work is handed on to the JDK's DES cipher in ECB mode.
 */
public class DesKey
{
  public Cipher encryptor;
  public Cipher decryptor;

/** Creates the key named by the text inside "DESKey(...)": its first eight
 *  bytes are the key, padded with zeros when the text is shorter.
 */
  public static DesKey fromParameters(String[] params) throws CryptoException
  {
    if (params.length != 1)
      throw new CryptoException("DESKey takes one parameter", 0);
    byte[] key = new byte[8];
    // getBytes() uses the platform's default charset, so text beyond ASCII can give different key
    // bytes on different machines.
    byte[] text = params[0].getBytes();
    // Only the first eight bytes count: "abcdefghij" keys as "abcdefgh".
    System.arraycopy(text, 0, key, 0, Math.min(text.length, key.length));
    return new DesKey(key);
  }

  public DesKey(byte[] key) throws CryptoException
  {
    try
    {
      SecretKeySpec spec = new SecretKeySpec(key, "DES");
      // With NoPadding every call must be exactly one 8-byte block. The arrays must hold 8 bytes
      // from i and from j.
      encryptor = Cipher.getInstance("DES/ECB/NoPadding");
      encryptor.init(Cipher.ENCRYPT_MODE, spec);
      decryptor = Cipher.getInstance("DES/ECB/NoPadding");
      decryptor.init(Cipher.DECRYPT_MODE, spec);
    }
    catch (Exception e)
    {
      // The cause is dropped; only this message reaches the caller.
      throw new CryptoException("Cannot create DES key", 0);
    }
  }

  public int getPlainBlockSize()
  {
    return 8;
  }

  public int getCipherBlockSize()
  {
    return 8;
  }

  public void encryptBlock(byte[] source, int i, byte[] dest, int j)
  {
    process(encryptor, source, i, dest, j);
  }

  public void decryptBlock(byte[] source, int i, byte[] dest, int j)
  {
    process(decryptor, source, i, dest, j);
  }

  /**
   * Synchronized because both Cipher objects are shared, and a Cipher is not safe for concurrent
   * use.
   */
  private synchronized void process(Cipher cipher, byte[] source, int i, byte[] dest, int j)
  {
    try
    {
      cipher.doFinal(source, i, 8, dest, j);
    }
    catch (Exception e)
    {
      // A failure, such as too few bytes, reaches the caller as an unchecked exception that
      // carries only the message.
      throw new IllegalStateException(e.getMessage());
    }
  }
}
