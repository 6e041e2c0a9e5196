/*
 * Converts between bytes and Base64 text with '=' padding. Encoding turns each group of up to
 * three bytes into a 24-bit value and then into four characters. Decoding maps each character
 * through a 256-entry table, skips any that map to -1, and gathers the 6-bit values into bytes.
 */
package unnamed;

/**
 * Stand alone, encapsulated class for encoding and decoding Base64 strings
 * in Java.
 */
public class Base64
{
  /**
   * Index 64 is the '=' pad, which the encoder uses in place of a missing second or third byte.
   */
  public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
  public static final byte[] DECODE_TABLE = new byte[256];
  static
  {
    // Every slot starts at -1, so characters outside the alphabet, '=' included, are skipped when
    // decoding.
    for ( int i = 0; i < 256; i++ )
    {
      DECODE_TABLE[ i ] = -1;  //not a valid character
    }
    for ( int i = 'A'; i <= 'Z'; i++ )
    {
      DECODE_TABLE[ i ] = (byte) (i-'A');
    }
    for ( int i = 'a'; i <= 'z'; i++ )
    {
      DECODE_TABLE[ i ] = (byte) (26+i-'a');
    }
    for ( int i = '0'; i <= '9'; i++ )
    {
      DECODE_TABLE[ i ] = (byte) (52+i-'0');
    }
    DECODE_TABLE[ '+' ] = 62;
    DECODE_TABLE[ '/' ] = 63;
  }


  /**
   * Encodes binary data to a Base64 char array.
   */
  public static char[] encodeToChars( byte[] data )
  {
    // Four characters are written per started group of three bytes, e.g. 2 bytes give ((2+2)/3)*4
    // = 4 characters.
    char[] out = new char[((data.length+2)/3)*4];
    for ( int bpos = 0, cpos = 0; bpos < data.length; bpos += 3, cpos += 4 )
    {
      boolean b2 = false;
      boolean b3 = false;
      int val = (0xFF & (int) data[ bpos ] ) << 8;
      if ( ( bpos + 1 ) < data.length )
      {
        b2 = true;
        val |= (0xFF & (int) data[ bpos+1 ] );
      }
      val <<= 8;
      if ( ( bpos + 2 ) < data.length )
      {
        b3 = true;
        val |= ( 0xFF & (int) data[ bpos + 2 ] );
      }
      // Characters are written last to first, each from the low six bits before a right shift; a
      // missing byte yields '=' instead.
      out[ cpos+3 ] = ALPHABET[ b3 ? ( val & 0x3F ) : 64 ];
      val >>= 6;
      out[ cpos+2 ] = ALPHABET[ b2 ? ( val & 0x3F ) : 64 ];
      val >>= 6;
      out[ cpos+1 ] = ALPHABET[ val & 0x3F ];
      val >>= 6;
      out[ cpos ] = ALPHABET[ val & 0x3F ];
    }

    return out;
  }


  public static String encodeToString(byte[] data)
  {
      return new String( encodeToChars( data ) );
  }


  /**
   * Decodes a Base64 encoded String into binary data.
   */
  public static byte[] decodeString( String data )
  {
    return decodeChars( data.toCharArray() );
  }


  /**
   * Decodes Base64 char array into a binary data array.
   */
  public static byte[] decodeChars( char[] data )
  {
    // Three bytes per four characters, less one for each trailing '=', e.g. 8 characters ending
    // '==' give 6 - 2 = 4 bytes.
    byte[] out = new byte[ ( ( data.length + 3 )/4)*3 ];

    if ( data.length > 0 && data[ data.length - 1 ] == '=' )
    {
      out = new byte[ out.length - 1 ];
    }
    if ( data.length > 1 && data[ data.length - 2 ] == '=' )
    {
      out = new byte[ out.length - 1 ];
    }

    int hold = 0;
    int count = 0;
    int outIndex = 0;
    for ( int i = 0; i < data.length; i++ )
    {
      byte next = DECODE_TABLE[ 0xFF & data[ i ] ];
      if ( next < 0 )
      {
        continue; //not a valid character
      }
      hold <<= 6;
      count += 6;
      hold |= next;

      // Once eight bits have gathered, the top eight are emitted and count keeps the leftover bits
      // below 8.
      if ( count >= 8 )
      {
        count -= 8;
        out[ outIndex++ ] = (byte) ( ( hold >> count ) & 0xFF );
      }
    }
    if ( outIndex != out.length)
    {
       throw new IllegalArgumentException( "B64" );
    }

    return out;
  }

}
