/*
 * Holds an MD5 hashing state: four 32-bit chaining words, a byte count and a 64-byte buffer. reset
 * loads the fixed starting words and zeroes the count, and the copy constructor clones a state in
 * progress. processBlock mixes one 64-byte block into the chaining words through four rounds of
 * the static step functions. Each step is built from wrapping 32-bit addition and left rotation.
 */
package unnamed;

public class Md5Digest
{
  /**
   * The four chaining words a, b, c and d, updated only at the end of processBlock.
   */
  public int[] digestState;
  /**
   * Zeroed by reset and copied by the copy constructor; processBlock does not change it.
   */
  public long byteCount;
  /**
   * One 64-byte block. processBlock reads its array argument, not this field.
   */
  public byte[] buffer = new byte[64];

  public void reset()
  {
    digestState[0] = 1732584193;
    digestState[1] = -271733879;
    digestState[2] = -1732584194;
    digestState[3] = 271733878;
    byteCount = 0L;
  }

  public Md5Digest()
  {
    // The array must exist before reset writes the starting words into it.
    digestState = new int[4];
    reset();
  }

  /**
   * Copies state, buffer and count without calling reset, so the copy continues from the same
   * point as other.
   */
  public Md5Digest(Md5Digest other)
  {
    digestState = new int[4];
    System.arraycopy(other.digestState, 0, digestState, 0, 4);
    System.arraycopy(other.buffer, 0, buffer, 0, 64);
    byteCount = other.byteCount;
  }

  /**
   * Adds as unsigned 32-bit values and keeps the low 32 bits. For example, addWords(-1, 2) gives
   * 0xFFFFFFFF + 2 = 0x100000001, which is masked to 1.
   */
  public static int addWords(int a, int b) {
    return (int)((a & 0xFFFFFFFFL) + (b & 0xFFFFFFFFL) & 0xFFFFFFFFL);
  }

  public static int addWords(int a, int b, int c, int d) {
    return (int)((a & 0xFFFFFFFFL) + (b & 0xFFFFFFFFL) + (c & 0xFFFFFFFFL) + (d & 0xFFFFFFFFL) & 0xFFFFFFFFL);
  }

  /**
   * Adds a, the round function of b, c and d, word k and constant t, rotates left by s, then adds
   * b. F takes c's bits where b is 1 and d's bits elsewhere. Rotation example: 0x80000001 rotated
   * by 7 gives 0x80 | 0x40 = 0xC0.
   */
  public static int ffRound(int a, int b, int c, int d, int k, int s, int t) {
    int sum = addWords(a, b & c | ~b & d, k, t);
    return addWords(sum << s | sum >>> 32 - s, b);
  }

  /**
   * G takes b's bits where d is 1 and c's bits elsewhere.
   */
  public static int ggRound(int a, int b, int c, int d, int k, int s, int t) {
    int sum = addWords(a, b & d | c & ~d, k, t);
    return addWords(sum << s | sum >>> 32 - s, b);
  }

  /**
   * H is the bitwise XOR of b, c and d.
   */
  public static int hhRound(int a, int b, int c, int d, int k, int s, int t) {
    int sum = addWords(a, b ^ c ^ d, k, t);
    return addWords(sum << s | sum >>> 32 - s, b);
  }

  public static int iiRound(int a, int b, int c, int d, int k, int s, int t) {
    int sum = addWords(a, c ^ (b | ~d), k, t);
    return addWords(sum << s | sum >>> 32 - s, b);
  }

  // Runs the MD5 compression function over one 64-byte block.
  public void processBlock(byte[] buffer, int offset)
  {
    // Works on local copies; the state changes only through the additions at the end.
    int a = digestState[0];
    int b = digestState[1];
    int c = digestState[2];
    int d = digestState[3];

    // k[0] to k[15] are the block's words as returned by Md5Digest2.decodeWords.
    int[] k = Md5Digest2.decodeWords(buffer, offset, 64);

    // Round one takes words 0 to 15 in order with shifts 7, 12, 17 and 22, updating a, d, c and b
    // in turn.
    a = ffRound(a, b, c, d, k[0], 7, -680876936);
    d = ffRound(d, a, b, c, k[1], 12, -389564586);
    c = ffRound(c, d, a, b, k[2], 17, 606105819);
    b = ffRound(b, c, d, a, k[3], 22, -1044525330);
    a = ffRound(a, b, c, d, k[4], 7, -176418897);
    d = ffRound(d, a, b, c, k[5], 12, 1200080426);
    c = ffRound(c, d, a, b, k[6], 17, -1473231341);
    b = ffRound(b, c, d, a, k[7], 22, -45705983);
    a = ffRound(a, b, c, d, k[8], 7, 1770035416);
    d = ffRound(d, a, b, c, k[9], 12, -1958414417);
    c = ffRound(c, d, a, b, k[10], 17, -42063);
    b = ffRound(b, c, d, a, k[11], 22, -1990404162);
    a = ffRound(a, b, c, d, k[12], 7, 1804603682);
    d = ffRound(d, a, b, c, k[13], 12, -40341101);
    c = ffRound(c, d, a, b, k[14], 17, -1502002290);
    b = ffRound(b, c, d, a, k[15], 22, 1236535329);

    // Round two takes word (1 + 5i) mod 16 at step i. Step 3 gives 16 mod 16 = 0, hence k[0]. Its
    // shifts are 5, 9, 14 and 20.
    a = ggRound(a, b, c, d, k[1], 5, -165796510);
    d = ggRound(d, a, b, c, k[6], 9, -1069501632);
    c = ggRound(c, d, a, b, k[11], 14, 643717713);
    b = ggRound(b, c, d, a, k[0], 20, -373897302);
    a = ggRound(a, b, c, d, k[5], 5, -701558691);
    d = ggRound(d, a, b, c, k[10], 9, 38016083);
    c = ggRound(c, d, a, b, k[15], 14, -660478335);
    b = ggRound(b, c, d, a, k[4], 20, -405537848);
    a = ggRound(a, b, c, d, k[9], 5, 568446438);
    d = ggRound(d, a, b, c, k[14], 9, -1019803690);
    c = ggRound(c, d, a, b, k[3], 14, -187363961);
    b = ggRound(b, c, d, a, k[8], 20, 1163531501);
    a = ggRound(a, b, c, d, k[13], 5, -1444681467);
    d = ggRound(d, a, b, c, k[2], 9, -51403784);
    c = ggRound(c, d, a, b, k[7], 14, 1735328473);
    b = ggRound(b, c, d, a, k[12], 20, -1926607734);

    // Round three takes word (5 + 3i) mod 16, giving 5, 8, 11, 14 and then 17 mod 16 = 1. Its
    // shifts are 4, 11, 16 and 23.
    a = hhRound(a, b, c, d, k[5], 4, -378558);
    d = hhRound(d, a, b, c, k[8], 11, -2022574463);
    c = hhRound(c, d, a, b, k[11], 16, 1839030562);
    b = hhRound(b, c, d, a, k[14], 23, -35309556);
    a = hhRound(a, b, c, d, k[1], 4, -1530992060);
    d = hhRound(d, a, b, c, k[4], 11, 1272893353);
    c = hhRound(c, d, a, b, k[7], 16, -155497632);
    b = hhRound(b, c, d, a, k[10], 23, -1094730640);
    a = hhRound(a, b, c, d, k[13], 4, 681279174);
    d = hhRound(d, a, b, c, k[0], 11, -358537222);
    c = hhRound(c, d, a, b, k[3], 16, -722521979);
    b = hhRound(b, c, d, a, k[6], 23, 76029189);
    a = hhRound(a, b, c, d, k[9], 4, -640364487);
    d = hhRound(d, a, b, c, k[12], 11, -421815835);
    c = hhRound(c, d, a, b, k[15], 16, 530742520);
    b = hhRound(b, c, d, a, k[2], 23, -995338651);

    // Round four takes word 7i mod 16, giving 0, 7, 14 and then 21 mod 16 = 5. Its shifts are 6,
    // 10, 15 and 21.
    a = iiRound(a, b, c, d, k[0], 6, -198630844);
    d = iiRound(d, a, b, c, k[7], 10, 1126891415);
    c = iiRound(c, d, a, b, k[14], 15, -1416354905);
    b = iiRound(b, c, d, a, k[5], 21, -57434055);
    a = iiRound(a, b, c, d, k[12], 6, 1700485571);
    d = iiRound(d, a, b, c, k[3], 10, -1894986606);
    c = iiRound(c, d, a, b, k[10], 15, -1051523);
    b = iiRound(b, c, d, a, k[1], 21, -2054922799);
    a = iiRound(a, b, c, d, k[8], 6, 1873313359);
    d = iiRound(d, a, b, c, k[15], 10, -30611744);
    c = iiRound(c, d, a, b, k[6], 15, -1560198380);
    b = iiRound(b, c, d, a, k[13], 21, 1309151649);
    a = iiRound(a, b, c, d, k[4], 6, -145523070);
    d = iiRound(d, a, b, c, k[11], 10, -1120210379);
    c = iiRound(c, d, a, b, k[2], 15, 718787259);
    b = iiRound(b, c, d, a, k[9], 21, -343485551);

    // Java int addition wraps mod 2^32, giving the same result as addWords.
    digestState[0] += a;
    digestState[1] += b;
    digestState[2] += c;
    digestState[3] += d;
  }
}
