/*
 * Computes an MD5 fingerprint incrementally. update() appends input to the 64-byte buffer of the
 * Md5Digest state and runs each full block through it. getEngine() pads and finalizes a copy of
 * that state, so more data can still be added afterwards. The result stays cached in digestResult
 * until the next processBlock call clears it.
 */
package unnamed;

public class Md5Digest2 extends CryptoBase {
   
   /**
    * The padding block is one 0x80 byte followed by zeros.
    */
   public static byte[] padding = new byte[64];
   public Md5Digest state = new Md5Digest();
   public Fingerprint digestResult = null;
   
   static {
      padding[0] = -128;
   }
   
   public Md5Digest2() {
      super(0);
   }
   
   public Fingerprint getEngine() {
      if (digestResult == null) {
         Md5Digest workingState = new Md5Digest(state);
         byte[] lengthBytes =
            new byte[] {
               (byte) workingState.byteCount,
               (byte) (workingState.byteCount >> 8),
               (byte) (workingState.byteCount >> 16),
               (byte) (workingState.byteCount >> 24),
               (byte) (workingState.byteCount >> 32),
               (byte) (workingState.byteCount >> 40),
               (byte) (workingState.byteCount >> 58),
               (byte) (workingState.byteCount >> 56)
            };
         // byteCount counts bits, and the byte position within the block sets the padding length:
         // 3 bytes so far gives remaining 3 and 53 padding bytes, reaching 56; 60 bytes gives 60
         // padding bytes, reaching 120, which is 64 plus 56. Either way, 8 bytes are left for the
         // length.
         int remaining = (int) (workingState.byteCount / 8L) % 64;
         int paddingNeeded = (remaining < 56 ? 56 - remaining : 120 - remaining);
         processBlock(workingState, padding, 0, paddingNeeded);
         processBlock(workingState, lengthBytes, 0, 8);
         // The state words become 16 bytes, with the low byte of each word first.
         byte[] digestBytes = encodeWords(workingState.digestState, 16);
         digestResult = new Fingerprint("MD5", digestBytes, 0, digestBytes.length);
      }
      return digestResult;
   }
   
   /**
    * Packs each 4 bytes, lowest first, into one int: bytes 01 02 03 04 give 0x04030201. The result
    * holds 16 words, so length can be at most 64.
    */
   public static int[] decodeWords(byte[] data, int offset, int length) {
      int[] words = new int[16];
      int index = 0;
      for (int i = 0; i < length; i += 4) {
         int word =
            (data[i + offset] & 255)
               | ((data[i + 1 + offset] & 255) << 8)
               | ((data[i + 2 + offset] & 255) << 16)
               | ((data[i + 3 + offset] & 255) << 24);
         words[index] = word;
         index++;
      }
      return words;
   }
   
   /**
    * Appends bytes to the partial block. When they fill it, that block is processed, then whole
    * 64-byte blocks are taken straight from the input, and the tail is copied into the digest
    * buffer. It is synchronized so concurrent updates do not interleave, and it clears the cached
    * result so getEngine recomputes.
    */
   private synchronized void processBlock(
      Md5Digest digest,
      byte[] buffer,
      int offset,
      int length) {
      digestResult = null;
      if (length - offset > buffer.length) {
         length = buffer.length - offset;
      }
      // remaining is the byte count already in the block: 100 bytes so far is 800 bits, so
      // remaining is 36 and index is 28, the bytes needed to complete the block.
      int remaining = (int) (digest.byteCount / 8L) % 64;
      digest.byteCount += 8 * length;
      int index = 64 - remaining;
      int i;
      if (length >= index) {
         System.arraycopy(buffer, offset, digest.buffer, remaining, index);
         digest.processBlock(digest.buffer, 0);
         // The loop runs only while a full 64 bytes remain from i onward.
         for (i = index; i + 63 < length; i += 64) {
            digest.processBlock(buffer, i + offset);
         }
         remaining = 0;
      } else {
         i = 0;
      }
      // After a processed block the tail goes to the start of the buffer; otherwise i is 0 and all
      // input lands at the old fill position, so 10 bytes with remaining 36 fill slots 36 to 45.
      if (i < length) {
         int j = i;
         while (i < length) {
            digest.buffer[remaining + i - j] = buffer[i + offset];
            i++;
         }
      }
   }
   
   public void update(byte[] data, int offset, int length) {
      processBlock(state, data, offset, length);
   }
   
   private static byte[] encodeWords(int[] words, int length) {
      byte[] bytes = new byte[length];
      int index = 0;
      for (int i = 0; i < length; i += 4) {
         bytes[i] = (byte) (words[index] & 255);
         bytes[i + 1] = (byte) (words[index] >>> 8 & 255);
         bytes[i + 2] = (byte) (words[index] >>> 16 & 255);
         bytes[i + 3] = (byte) (words[index] >>> 24 & 255);
         index++;
      }
      return bytes;
   }
}
