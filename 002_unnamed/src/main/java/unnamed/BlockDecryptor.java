package unnamed;

/** Objects of class BlockDecryptor contain the state of a cipher that
 *  may be used to decrypt a byte stream. The bytes of the stream may be
 *  fed into the cipher in blocks, provided that an initialized
 *  key of class {@link DesKey} has been installed in the decryptor.
 *  Bytes that do not fill a complete block are kept in a buffer until
 *  the next call.
 */
public class BlockDecryptor extends CryptoBase
{
/** The cipher object used by update. */
  public DesKey cipher;

/** A buffer used by update to fill the
 * final block before deciphering.  */
  public byte[] buffer;

/** A count of the number of bytes in the buffer. */
  public int bufferedCount;

  public BlockDecryptor()
  {
  }

  public BlockDecryptor(DesKey Cipher)
  {
    this();
    bufferedCount = 0;
    try
    {
      init(Cipher);
    }
    catch (CryptoException x)
    {
      // should not happen
    }
  }

  public BlockDecryptor(int throwAwayArgument)
  {
    this();
    bufferedCount = 0;
  }

  // Not implemented by this class.
  public Fingerprint getEngine()
  {
    throw new AbstractMethodError();
  }

  // Not implemented by this class.
  public void update(byte[] InBytes, int Ofs, int Len)
  {
    throw new AbstractMethodError();
  }

/** Install an (initialized) key into the decryption object.
 * This must be done before decryption is attempted.  This
 * may be called multiple times to swap among different keys.
 * @see DesKey#decryptBlock(byte[],int,byte[],int)
 */
  synchronized public void init(DesKey Cipher) throws CryptoException
  {
    if (bufferedCount != 0)
      throw new CryptoException("Internal buffer not empty.");
    cipher = Cipher;
    // The buffer size is set by the cipher block size, which is the decryption input.
    buffer = new byte[ cipher.getCipherBlockSize() ];
  }

/** Decrypt an array of bytes.
 * The decrypted bytes are returned in a newly-allocated array.
 * @param InBytes The array containing the bytes to decrypt,
 * @return Any bytes resulting from decrypting InBytes.  The length of the
 *         returned array depends on the contents and length of InBytes,
 *         and may in fact not contain any bytes at all.
 */
  synchronized public byte[] update3(byte[] InBytes, int Ofs, int Len)
  {
    // The sizes are read from the cipher on each call, not cached as in BlockEncryptor.
    int blockSize  = cipher.getCipherBlockSize();
    int outputSize = cipher.getPlainBlockSize();
    // Counts complete cipher blocks including buffered bytes. For example, 8-byte blocks with 5
    // buffered and Len 3 give one block, which comes out of the buffer.
    int q = (bufferedCount + Len) / blockSize;
    byte[] ReturnedBytes = new byte[q * outputSize];
    int OutOfs = 0;
    if (bufferedCount > 0)
    {
      int l1 = Math.min(Len, buffer.length - bufferedCount);
      System.arraycopy(InBytes, Ofs, buffer, bufferedCount, l1);
      bufferedCount += l1;
      Ofs += l1;
      Len -= l1;
      q--;
      if (bufferedCount != buffer.length)
        return ReturnedBytes;
      cipher.decryptBlock(buffer, 0, ReturnedBytes, 0);
      OutOfs += outputSize;
      bufferedCount = 0;
    }
    int i = Ofs;
    for (int j = 0; j < q; j++)
    {
      cipher.decryptBlock(InBytes, Ofs, ReturnedBytes, OutOfs);
      Ofs += blockSize;
      OutOfs += outputSize;
    }
    // Leftover bytes stay in the buffer for the next call.
    bufferedCount = Len - (Ofs - i);
    if (bufferedCount != 0)
      System.arraycopy(InBytes, Ofs, buffer, 0, bufferedCount);
    return ReturnedBytes;
  }
}
