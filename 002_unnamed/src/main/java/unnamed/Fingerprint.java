/*
 * Holds a digest byte array under an algorithm name and compares by value: two fingerprints are
 * equal when their names and bytes match. The class does not compute digests itself. parse feeds
 * the message to an engine from CryptoBase.createAlgorithm and returns what that engine's
 * getEngine produces, while update and getEngine here throw.
 */
package unnamed;

public class Fingerprint extends CryptoBase {
   public byte[] digest = null;
   public String name = null;

   public String getName() {
      return name;
   }

   public String toString() {
      return new StringBuffer().append("Fingerprint(").append(name).append(",").append(toHex(digest)).append(")").toString();
   }

   // "algo" is the name of the algorithm to use in constructing this
   // fingerprint.
   public static Fingerprint parse(String msg, String algo) throws CryptoException {
      CryptoBase cb = CryptoBase.createAlgorithm(algo);
      cb.update(msg);
      return cb.getEngine();
   }

   /**
    * Copies len bytes starting at offset s, so later changes to buffer do not alter this
    * fingerprint.
    */
   public Fingerprint(String name, byte[] buffer, int s, int len) {
      // Create a digest from an existing buffer
      this.name = name;
      digest = new byte[len];
      System.arraycopy(buffer, s, digest, 0, len);
   }

   public int hashCode() {
      int h = name.hashCode();
      for (int i = 0; i < digest.length; i++) {
         // Byte i is shifted left by 0, 8, 16 or 24 bits in turn, so bytes 0 and 4 land on the
         // same bits; a negative byte sign-extends, e.g. -1 at index 1 XORs in 0xFFFFFF00.
         h ^= digest[i] << (i % 4) * 8;
      }
      return h;
   }

   public boolean equals(Object f) {
      if (f == null) {
         return false;
      } else if (!(f instanceof Fingerprint)) {
         return false;
      }
      Fingerprint fi = (Fingerprint) f;
      if (fi.name.equals(name) == false) {
         return false;
      }
      for (int i = digest.length - 1; i >= 0; i--) {
         if (digest[i] != fi.digest[i]) {
            return false;
         }
      }
      return true;
   }

   // Not implemented by this class.
   public Fingerprint getEngine() {
      throw new AbstractMethodError();
   }

   // Not implemented by this class.
   public void update(byte[] InBytes, int Ofs, int Len) {
      throw new AbstractMethodError();
   }

   /**
    * Returns a copy, so callers cannot change the stored digest.
    */
   public byte[] getDigest() {
      byte[] d = new byte[digest.length];
      System.arraycopy(digest, 0, d, 0, digest.length);
      return d;
   }
}
