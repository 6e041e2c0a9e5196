/*
 * Static helpers for reading protocol text: an inclusive substring with clamping, splitting on a
 * delimiter with optional backslash escapes, and two newline encodings, a form-feed form and a
 * backslash form.
 */
package com.zennobex.droplet.client.protocol;

import java.util.Vector;

public class DcProtocolReader {

	private static String SEmptyString = new String();
		
	/**
	 * Both ends are inclusive and iEnd is clamped to the last index: SubString("abcdef", 2, 10)
	 * yields "cdef", and iStart past iEnd yields the shared empty string. iStart must not be
	 * negative.
	 */
	public static String SubString(String zString, int iStart, int iEnd) {
		if (iEnd >= zString.length()) {
			iEnd = zString.length()-1;
		}

		if (iStart > iEnd) {
			return SEmptyString;
		}
				
		StringBuffer oBuffer = new StringBuffer();
		for (int i = iStart; i <= iEnd; i++) {
			oBuffer.append(zString.charAt(i));
		}
		
		return oBuffer.toString();
	}

	public static String[] Tokenize(String zString, char iDelimiter) {
		return Tokenize(zString, iDelimiter, false);
	}

	/**
	 * Each delimiter ends a token, so empty tokens are kept: "a\t\tb\t" gives "a", "", "b", "". An
	 * empty string gives no tokens. With bParseEscape, a backslash takes the next character
	 * literally, so an escaped delimiter does not split, and "\n" becomes a newline; a backslash
	 * must not be last.
	 */
	public static String[] Tokenize(String zString, char iDelimiter, boolean bParseEscape) {
		Vector oValues = new Vector();
		StringBuffer i_FBuffer = new StringBuffer();
			
		for (int i = 0; i < zString.length(); i++) {
			if (bParseEscape && (zString.charAt(i) == '\\')) {
				i++;
				if (zString.charAt(i) == 'n') {
					i_FBuffer.append('\n');
				}
				else
					i_FBuffer.append(zString.charAt(i));
			}
			else
			if (zString.charAt(i) == iDelimiter) {
				oValues.addElement(i_FBuffer.toString());
				i_FBuffer.setLength(0);
			}
			else {
				i_FBuffer.append(zString.charAt(i));
			}
		}
			
		if (zString.length() > 0) { 	
			oValues.addElement(i_FBuffer.toString());
		}
			
		String[] oResult = new String[oValues.size()];
		for (int i = 0; i < oValues.size(); i++) {
			oResult[i] = (String)oValues.elementAt(i);
		}
			
		return oResult;
	}

	/**
	 * In the newer form "\n" and a doubled backslash are decoded; other backslash pairs, and a trailing lone
	 * backslash, are kept unchanged.
	 */
	public static String UnEscape(String zTextData, boolean bBackwardsCompatible) {
		if (bBackwardsCompatible) {
			return zTextData.replace('\f', '\n');
		}
		else {
			StringBuffer oBuffer = new StringBuffer();
			int iLen = zTextData.length();
			for (int i = 0; i < iLen; i++) {
				if (zTextData.charAt(i) == '\\') {
					i++;
					if (i < iLen) {
						if (zTextData.charAt(i) == 'n')
							oBuffer.append('\n');
						else if (zTextData.charAt(i) == '\\')
							oBuffer.append('\\');
						else {
							oBuffer.append("\\");
							oBuffer.append(zTextData.charAt(i));
						}
					}
					else {
						oBuffer.append("\\");
					}
				}
				else
					oBuffer.append(zTextData.charAt(i));				
			}
			return oBuffer.toString();
		}
	}

	/**
	 * Inverse of UnEscape in each mode: the newer form writes newlines as backslash-n and doubles
	 * backslashes, so UnEscape(Escape(s, false), false) returns s; the older form turns newlines
	 * into form feeds, so a form feed already present comes back as a newline.
	 */
	public static String Escape(String zPlainText, boolean bBackwardsCompatible) {
		if (bBackwardsCompatible)
			return zPlainText.replace('\n', '\f');
		else {
			StringBuffer oBuffer = new StringBuffer();
			for (int i = 0; i < zPlainText.length(); i++) {
				if (zPlainText.charAt(i) == '\n') {
					oBuffer.append("\\n");
				}
				else
				if (zPlainText.charAt(i) == '\\') {
					oBuffer.append('\\');
					oBuffer.append(zPlainText.charAt(i));
				}
				else
					oBuffer.append(zPlainText.charAt(i));  				
			}
			return oBuffer.toString();
		}
	}


}
