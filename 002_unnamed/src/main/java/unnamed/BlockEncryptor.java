package unnamed;

/** Objects of class BlockEncryptor contain the state of a cipher that
 *  may be used to encrypt a byte stream. The bytes of the stream may be
 *  fed into the cipher in blocks, provided that an initialized
 *  key of class {@link DesKey} has been installed in the encryptor.
 *  Bytes that do not fill a complete block are kept in a buffer until
 *  the next call.
 */
public class BlockEncryptor extends CryptoBase
{
/** The cipher object used by update. */
  public DesKey cipher;

/** The size of one block in bytes.
 * @see DesKey#getPlainBlockSize()
 */
  public int blockSize;

/** The size of one encrypted block in bytes.
 * @see DesKey#getCipherBlockSize()
 */
  public int outputSize;

/** A buffer used by update to fill the
 * final block before enciphering.
 */
  public byte[] buffer;

/** A count of the number of bytes in the buffer. */
  public int bufferedCount;

  public void dispose()
  {
  }

  public BlockEncryptor()
  {
  }

  public void finalize()
  {
    dispose();
  }

/** Install an encryption key. */
  public BlockEncryptor(DesKey Cipher)
  {
    this();
    try
    {
      init(Cipher);
    }
    catch (CryptoException x)
    {
      // should not happen
    }
  }

  public BlockEncryptor(int throwAwayArgument)
  {
    this();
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

/** Encrypt an array of bytes.
 * The encrypted bytes are returned in a newly allocated array.
 * @param InBytes The bytes to encrypt.
 * @return The encrypted bytes.  The length of the returned array depends on
 *         the contents and length of InBytes, and may in fact
 *         not contain any bytes at all.
 */
  synchronized public byte[] update2(byte[] InBytes, int Ofs, int Len)
  {
    // The number of whole blocks after the new bytes are added. For example, with 8-byte blocks, 3
    // bytes buffered and Len 14 give 17 / 8 = 2 blocks, so 2 * outputSize bytes of output.
    int q = (bufferedCount + Len) / blockSize;
    byte[] ReturnedBytes = new byte[q * outputSize];
    int OutOfs = 0;
    if (bufferedCount > 0)
    {
      // Bytes left over from the last call are topped up first, so block boundaries stay
      // continuous across calls.
      int l1 = Math.min(Len, buffer.length - bufferedCount);
      System.arraycopy(InBytes, Ofs, buffer, bufferedCount, l1);
      bufferedCount += l1;
      Ofs += l1;
      Len -= l1;
      // This counts the buffered block against q.
      q--;
      // If the buffer is still short of a block, q was 0 and an empty array is returned.
      if (bufferedCount != buffer.length)
        return ReturnedBytes;
      cipher.encryptBlock(buffer, 0, ReturnedBytes, 0);
      OutOfs += outputSize;
      bufferedCount = 0;
    }
    int i = Ofs;
    for (int j = 0; j < q; j++)
    {
      cipher.encryptBlock(InBytes, Ofs, ReturnedBytes, OutOfs);
      Ofs += blockSize;
      OutOfs += outputSize;
    }
    // Leftover bytes stay in the buffer for the next call.
    bufferedCount = Len - (Ofs - i);
    if (bufferedCount != 0)
      System.arraycopy(InBytes, Ofs, buffer, 0, bufferedCount);
    return ReturnedBytes;
  }

/** Install an encryption key.
 */
  synchronized public void init(DesKey Cipher) throws CryptoException
  {
    // A new key cannot be installed while bytes are still buffered under the old one.
    if (bufferedCount != 0)
      throw new CryptoException("Internal buffer not empty.");
    cipher     = Cipher;
    blockSize  = cipher.getPlainBlockSize();
    outputSize = cipher.getCipherBlockSize();
    // The buffer size is set by the plain block size, which is what encryptBlock takes as input.
    buffer     = new byte[ cipher.getPlainBlockSize() ];
  }
}
