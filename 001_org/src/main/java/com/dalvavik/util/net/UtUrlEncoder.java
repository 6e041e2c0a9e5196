/*
 * URL-style encoding of strings and bytes. Encode passes the string to URLEncoder. Decode undoes
 * %XX and '+' escapes one char at a time. EncodeBytes keeps ASCII letters and digits as they are,
 * writes space as '+', and writes every other byte as a %xx escape.
 */
package com.dalvavik.util.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

public class UtUrlEncoder {

	public static String Encode( String v_strUrl ){
		if( v_strUrl == null ){
			return null;
		}else{
			// The one-argument URLEncoder.encode uses the platform default charset.
			return	URLEncoder.encode( v_strUrl );
		}
	}

	public static String Decode( String v_strUrl ){
		if( v_strUrl == null ) return null;
		StringBuffer result = new StringBuffer();
		int iCurrent = 0;
		int iLength = v_strUrl.length();
		while( iCurrent < iLength ){
			char ch = v_strUrl.charAt( iCurrent );
			if( ch == '%' ){
				// Needs two chars after '%'; "%4" at the end of the input throws, and "%41"
				// decodes to 'A'.
				if( iCurrent+2 >=  iLength ){
					throw	new IllegalArgumentException( "Not URL Encoded: " + v_strUrl );
				}else{
					try{
						// Each escape gives one char from 0 to 255, so "%C3%A9" decodes to two
						// chars, not one UTF-8 character.
						char cDecodedByte = (char)Integer.parseInt( v_strUrl.substring( iCurrent+1, iCurrent+3 ), 16 );
						result.append( cDecodedByte );
						iCurrent += 3;
					}catch( NumberFormatException nfExc ){
						throw	new IllegalArgumentException( "Not URL Encoded: " + v_strUrl );
					}
				}
			}else if( ch == '+' ){
				result.append(' ');
				iCurrent++;
			}else{
				result.append( ch );
				iCurrent++;
			}
		}
		return	result.toString();
	}

	public static byte[] EncodeBytes( byte[] v_vLineBytes ){
		try{
			ByteArrayOutputStream bArray = new ByteArrayOutputStream();
			DataOutputStream stm = new DataOutputStream( bArray );

			for( int iCurrent = 0; iCurrent < v_vLineBytes.length; iCurrent++ ){
				int c = v_vLineBytes[ iCurrent ];
				// Moves signed bytes into 0..255, so -1 becomes 255.
				if( c < 0 ) c += 256;
				if( 32 == c ){
					stm.writeByte( '+' );
				}else if( isAsciiLetterOrDigit( (char)c ) ){
					stm.writeByte( c );
				}else{
					// Pads to two lowercase hex digits; 10 becomes "%0a" and 200 becomes "%c8".
					if( c < 16 ){
						stm.writeBytes( "%0" + Integer.toString( c, 16 ) );
					}else{
						stm.writeBytes( "%" + Integer.toString( c, 16 ) );
					}
				}
			}
			
			return	bArray.toByteArray();
		}catch( IOException ioExc ){
			throw	new OutOfMemoryError( "EncodeBytes" );
		}
	}

	private static boolean isAsciiLetterOrDigit( char v_c ){
		return 	( (v_c >= '0') && (v_c <= '9') ) ||
			((v_c >= 'A') && (v_c <= 'Z') ) ||
			((v_c >= 'a') && (v_c <= 'z') );
	}
}
