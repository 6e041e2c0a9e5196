/*
 * Base class for the crypto algorithm classes: subclasses supply update(byte[], int, int) and
 * getEngine, and the other update overloads pass their input to that method. Static helpers turn
 * bytes and longs into lowercase hex, pack and unpack big-endian longs into byte ranges, and pick
 * single bits out of a long. parseCall reads a specification of the form name(param, ...) from a
 * Reader. It splits the text inside the parentheses into trimmed parameters and passes them to
 * DesKey.fromParameters.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.Random;

/** This class is the base of the crypto algorithm classes.
 *  It also holds helpers to write numbers as hex, to pack and unpack
 *  longs into bytes and to parse an algorithm specification of the
 *  form name(param, ...).
 */
public abstract class CryptoBase
{
    public static Random defaultRandom;
    
  static
  {
    BigInteger.valueOf(0L);
    BigInteger.valueOf(1L);
    BigInteger.valueOf(2L);
    BigInteger.valueOf(4L);
    byte[] empty = new byte[0];
    // Any value drawn from this default throws UninitializedError until the field is replaced with
    // a working generator.
    defaultRandom = new UninitializedRandom();
    char binaryDigits[] = {
      '0', '1'
    };
    String packages[] = {
      "org.logi.crypto.", "org.logi.crypto.keys.", "org.logi.crypto.sign.", "org.logi.crypto.secretshare."
    };
  }

  abstract public  Fingerprint getEngine();

  abstract public void update(byte[] abyte0, int i, int j);

  public void update(byte[] b)
  {
    update(b, 0, b.length);
  }

  public void update(String s)
  {
    // getBytes() without an argument uses the platform default charset, so the bytes digested for
    // non-ASCII text depend on the platform.
    update(s.getBytes());
  }

  public static CryptoBase createAlgorithm(String s) throws CryptoException
  {
    // The match is exact and case-sensitive; every name other than "MD5" throws CryptoException.
    if (s.equals("MD5"))
      return new Md5Digest2();
    else
      throw new CryptoException("Cannot create algorithm", 0);
  }

  public static char hexDigits[] = {
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
  };

  public static final String toHex(byte b[])
  {
    return toHex(b, 0, b.length);
  }

  public static final String toHex(byte b[], int start, int length)
  {
    StringBuffer sb = new StringBuffer(length * 2);
    for (int i = start; i < start + length; i++)
    {
      // b[i] is a signed byte that widens to int with sign extension; the mask keeps only the
      // nibble. Example: (byte)0xA5 gives 'a' here and '5' on the next line.
      sb.append(hexDigits[b[i] >>> 4 & 0xf]);
      sb.append(hexDigits[b[i] & 0xf]);
    }

    return sb.toString();
  }

  public static final String toHexLong(long value)
  {
    StringBuffer sb = new StringBuffer(16);
    int i = 0;
    do
    {
      // The shift binds as 60 - 4*i, so nibbles come out most significant first and the result
      // always has 16 digits; 255 gives "00000000000000ff".
      sb.append(hexDigits[(int)(value >>> 60 - 4 * i) & 0xf]);
    }
    while (++i < 16);
    return sb.toString();
  }

  public static String defaultAlgorithm = "SHA1";
public static Object parseCall(Reader r)
        throws CryptoException, IOException
    {
        int ch;
        StringBuffer name = new StringBuffer();

        // Skip leading whitespaces
        ch = skipWhitespace(r);
        // Returns null when the input is empty or contains only whitespace.
        if (ch == -1)
        {
            // eof before any name: return null
            return null;
        }

        // read characters of name
        while (Character.isJavaIdentifierPart((char)ch) && ch != -1)
        {
            name.append((char)ch);
            ch = r.read(); // read next character
        }

        // skip trailing whitespaces
        StringBuffer params = new StringBuffer();
        // Whitespace between the name and '(' is skipped, so "MD5 (x)" is accepted.
        if (Character.isWhitespace((char)ch))
        {
            ch = skipWhitespace(r);
        }

        // Read parameters string
        if (ch != '(')
            throw new CryptoException("( expected after " + name, 0);

        // readParams consumes input up to and including the matching ')'; anything after it stays
        // unread in the reader.
        String[] par = readParams(r);

        // return result or null
        return DesKey.fromParameters(par);
    }

    public static Object parseCall(String spec) throws CryptoException
    {
        Object result = null;
        try
        {
            // If an IOException is caught, result stays null.
            result = parseCall(new StringReader(spec));
        }
        catch (IOException x)
        {
            // should never happen
        }
        return result;
    }

    public static int skipWhitespace(Reader s) throws IOException
    {
        int i;
        // Starting at ' ' forces the first read; (char)-1 is not whitespace, so the loop also
        // stops at end of input and returns -1.
        for (i = ' '; Character.isWhitespace((char)i) && i != -1; i = s.read())
        {
            // empty block
        }
        return i;
    }

  public CryptoBase()
  {
  }

    /**
     * Writes l big-endian into abyte0[i .. i+j-1], least significant byte last; j below 8 drops
     * high bytes. Example: l = 0x0102 with j = 4 writes 00 00 01 02.
     */
    public static final void writeLong(long l, byte abyte0[], int i, int j)
    {
        for (int k = ((i + j) - 1); k >= i; k--)
        {
            abyte0[k] = (byte)(int)l;
            l >>>= 8;
        }

    }

    /**
     * Each entry of abyte0 is a bit position counted from the top (0 = bit 63). The chosen bits
     * are appended in order to the low end of the result; a long with only the top bit set and
     * abyte0 = {0, 0, 1} gives binary 110 = 6.
     */
    public static final long selectBits(long l, byte abyte0[])
    {
        long l1 = 0L;
        int i = abyte0.length;
        for (int j = 0; j < i; j++)
            l1 = l1 << 1 | l >>> 63 - abyte0[j] & 1L;

        return l1;
    }

        /**
         * Splits at top-level commas. A double quote toggles string mode and is dropped, and
         * nested parentheses are kept in the field text. Example: a, "b,c", f(x,y)) gives {"a",
         * "b,c", "f(x,y)"}, and "()" gives one empty string.
         */
        private static String[] readParams( Reader r )
            throws IOException, CryptoException
        {
            String[] comps = new java.lang.String[ 2 ];
            int      count = 0;    // number of components in comps
            boolean  done  = false;
            boolean  instring = false;
            int      parentheses = 0;
            StringBuffer field = new StringBuffer();
            int      ch = r.read();
            while ( true )
            {
                if (ch == -1)
                    throw new CryptoException("Parameter list not closed with \")\"", 0);
                if ( ch == ')' && !instring && parentheses == 0 )
                    done = true;
                if ( (ch == ',' && !instring && parentheses == 0) || done )
                {
                    // End of component
                    if ( count == comps.length )
                    {   // expand comps if it's got no room:
                        String[] old = comps;
                        // The array doubles from its starting size of 2 whenever it is full.
                        comps = new java.lang.String[ 2 * count ];
                        System.arraycopy( old, 0, comps, 0, count );
                    }
                    // We have comps for the new component:
                    comps[ count++ ] = field.toString().trim();
                    field.setLength(0);
                }
                else if ( ch == '\"' )
                    instring = !instring;
                else
                {
                    field.append( (char)ch );
                    if (ch == ')' && !instring)
                        parentheses--;
                    if (ch == '(' && !instring)
                        parentheses++;
                }
                if (done)
                {
                    if ( count == comps.length )
                        return comps;
                    String[] old = comps;
                    // Copies to an array of exactly count entries, so callers can use the array
                    // length as the parameter count.
                    comps = new java.lang.String[ count ];
                    System.arraycopy( old, 0, comps, 0, count );
                    return comps;
                }
                ch = r.read();

            }
        }

  public static final long readLong(byte abyte1[], int i, int j)
  {
    long l = 0L;
    int k = j + i;
    for (int i1 = i; i1 < k; i1++)
      l = l << 8 | (long)abyte1[i1] & 255L;

    return l;
  }

  public CryptoBase(int i)
  {
    this();
  }
}
