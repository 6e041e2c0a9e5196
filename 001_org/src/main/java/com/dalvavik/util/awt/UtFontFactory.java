/*
 * Creates AWT fonts and a sorted list of font family names, and picks how to do each from the
 * java.vendor system property. getFontList and getFont both call getJre and then a vendor-specific
 * helper. They keep what they get in static state: m_fontList for the list and m_cache for fonts,
 * so later calls skip the lookup. Vendor APIs are reached through reflection. Any Throwable from
 * them gives null for a list, or a plain Font for the Microsoft font. The recursive quicksort in
 * sort puts the list in order before it is kept.
 */
package com.dalvavik.util.awt;

import java.awt.Font;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class UtFontFactory {
	/**
	 * Maps a "name/style/size" key to a Font; entries are only added, never removed.
	 */
	private static Hashtable m_cache = new Hashtable();	
	/**
	 * Stays null until a vendor lookup returns a list, so a lookup that returns null is tried
	 * again on the next getFontList call.
	 */
	private static String[]	m_fontList = null;
	private static int nJreSun = 1;
	private static int nJreNetscape = 2;
	private static int nJreMicrosoft = 3;
	
	/**
	 * Compares the vendor string case-insensitively; any vendor not matched, as well as Netscape,
	 * takes the Netscape path. java.vendor must be set, or the first comparison throws
	 * NullPointerException.
	 */
	private static int getJre(){
		String strCompanyName = System.getProperty("java.vendor");
		String strVersion = System.getProperty("java.version");
		if( strCompanyName.equalsIgnoreCase("Netscape Communications Corporation")) return nJreNetscape;
		if( strCompanyName.equalsIgnoreCase("Sun Microsystems Inc.")) return nJreSun;
		if( strCompanyName.equalsIgnoreCase("Microsoft Corp.")) return nJreMicrosoft;
		return nJreNetscape;
	}

	/**
	 * Calls the static com.ms.awt.FontX.getFontList(); any Throwable, including
	 * ClassNotFoundException on other runtimes, gives null.
	 */
	private static String[] getMicrosoftFontList(){
		String[] astrFontList = null;
		try{
			Class  classMicrosoft = Class.forName("com.ms.awt.FontX");
			Method methodFontList = classMicrosoft.getMethod("getFontList", null);
			astrFontList = (String[])methodFontList.invoke(null, null);
		}catch( Throwable exc ){
			astrFontList = null;
		}
		return astrFontList;
	}

	private static Font getMicrosoftFont(String strFontName, int nFontStyle, int nFontSize){
		try{
			Class classMicrosoft = Class.forName("com.ms.awt.FontX");
			String strLocalFontName = new String(strFontName);
			// getMethod needs the exact parameter types, so this matches getFont(String, int, int,
			// int).
			Class[] atypes = {strLocalFontName.getClass(), Integer.TYPE, Integer.TYPE, Integer.TYPE};
			Method methodMsFont = classMicrosoft.getMethod("getFont", atypes);
			Field  fieldMsFaceEmbedded = classMicrosoft.getField("EMBEDDED");
			// The fourth argument is the int read from the static FontX.EMBEDDED field.
			Object[] aobjectArgs = {strLocalFontName, new Integer(nFontStyle), new Integer(nFontSize), (Integer)fieldMsFaceEmbedded.get(null)};
			Font	font = (Font)methodMsFont.invoke(null, aobjectArgs);
			return font;
		}catch( Throwable exc ){
			// Try this if it fails using the MS familyNameEmbedded variation 
			return new Font( strFontName, nFontStyle, nFontSize);
		}
	}

	/**
	 * Reflective form of
	 * GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(); any failure
	 * gives null.
	 */
	private static String[] getSunFontList(){
		try{
			Class 	 classGraphicsEnvironment	= Class.forName("java.awt.GraphicsEnvironment");
			Method   methodGetGraphicsEnvironment	= classGraphicsEnvironment.getMethod("getLocalGraphicsEnvironment", null);
			Object	 objectGraphics = methodGetGraphicsEnvironment.invoke(null, null);
			Method   methodGetFontList		= classGraphicsEnvironment.getMethod("getAvailableFontFamilyNames", null);
			String[] astrFontList	= (String[])methodGetFontList.invoke(objectGraphics, null);

			return astrFontList;
		}catch( Throwable exc ){
			return null;
		}
	}

	private static Font getSunFont(String strFontName, int nFontStyle, int nFontSize){
		return new Font(strFontName, nFontStyle, nFontSize);
	}

	/**
	 * Reflective form of Toolkit.getDefaultToolkit().getFontList(); any failure gives null.
	 */
	private static String[] getNetscapeFontList(){
		try{
			Class  classToolkitFactory = Class.forName("java.awt.Toolkit");
			Method  methodGetDefaultToolkit	= classToolkitFactory.getMethod("getDefaultToolkit", null);
			Object  objectToolkit = methodGetDefaultToolkit.invoke(null, null);
			Method  methodGetFontList = classToolkitFactory.getMethod("getFontList", null);
			String[]  astrFontList  = (String[])methodGetFontList.invoke(objectToolkit, null);
			return astrFontList;
		}catch( Throwable exc ){
			return null;
		}
	}

	private static Font getNetscapeFont(String strFontName, int nFontStyle, int nFontSize){
		return new Font(strFontName, nFontStyle, nFontSize);
	}

	/**
	 * Returns the cached array itself, so a caller that changes it changes what later callers get.
	 */
	public static String[] getFontList(){
		int nJre;

		if( null == m_fontList ){
			nJre = getJre();
			String[] astrFontList = null;

			if( nJreMicrosoft == nJre ){
				astrFontList = getMicrosoftFontList();
			}else if( nJreSun == nJre ){
				astrFontList = getSunFontList();
			}else if( nJreNetscape == nJre ){
				astrFontList = getNetscapeFontList();
			}

			if( null != astrFontList ){
				m_fontList = astrFontList;
				// Sorts in place after the assignment, so the cached array is the sorted one.
				UtFontFactory.sort(m_fontList);
			}
		}

		return m_fontList;
	}

	public static Font getFont(String strFontName, int nFontStyle, int nFontSize){
		int nJre;
		// Builds the cache key; for example ("Dialog", 1, 12) becomes "Dialog/1/12".
		String	strKey = new StringBuffer().append(strFontName).append("/").append(nFontStyle).append("/").append(nFontSize).toString();

		Font font = (Font)m_cache.get(strKey);
		if( null == font ){
			nJre = getJre();
			if( nJreMicrosoft == nJre ){
				font = getMicrosoftFont(strFontName, nFontStyle, nFontSize);
			}else if( nJreSun == nJre ){
				font = getSunFont(strFontName, nFontStyle, nFontSize);
			}else if( nJreNetscape == nJre ){
				font = getNetscapeFont(strFontName, nFontStyle, nFontSize);
			}else{
				font = null;
			}

			// Only non-null fonts go into the cache.
			if( null != font ){
				m_cache.put(strKey, font);
			}
		}

		return font;
	}

	/**
	 * Sorts the whole array in ascending String.compareTo order, which compares UTF-16 code units,
	 * so "Zapf" sorts before "arial".
	 */
	public static void sort( String[] astrList ){
		sort( astrList, 0,  astrList.length-1, true );
	}

	/**
	 * Quicksort on the range [nLowerIndex, nUpperIndex], with the middle element's value as pivot.
	 * The two scans stop at elements on the wrong side of the pivot, those elements are swapped,
	 * and both halves are then sorted recursively. The early return tests the length of the whole
	 * array, not of the range. Trace for ["c","a","b"]: the pivot is "a", so indexes 0 and 1 swap,
	 * giving ["a","c","b"]. The call for range 1..2 then has pivot "c" and swaps to ["a","b","c"].
	 */
	public static void sort( String[] astrList, int nLowerIndex, int nUpperIndex, boolean boolAscending ){
		if( null == astrList || astrList.length < 2 )
			return;

		int nLower = nLowerIndex;
		int nUpper = nUpperIndex;
		String strMid = astrList[( nLowerIndex+nUpperIndex)/2];

		do{
			if( boolAscending ){
				// The bound checks keep each scan inside the range, even where no element stops
				// it.
				while( (nLower < nUpperIndex) && (strMid.compareTo( astrList[nLower] ) > 0 ) ){
					nLower++;
				}
				while( (nUpper > nLowerIndex) && (strMid.compareTo( astrList[nUpper] ) < 0 ) ){
					nUpper--;
				}
			}else{
				while( (nLower < nUpperIndex) && (strMid.compareTo( astrList[nLower] ) < 0 ) ){
					nLower++;
				}
				while( (nUpper > nLowerIndex) && (strMid.compareTo( astrList[nUpper] ) > 0 ) ){
					nUpper--;
				}
			}
			
			if( nLower < nUpper ){
				String temp 	= astrList[nLower];
				astrList[nLower] = astrList[nUpper];
				astrList[nUpper] = temp;
			}

			// Both indexes step even when they met without a swap (nLower == nUpper); this is what
			// makes the loop end.
			if( (nLower <= nUpper) ){
				nLower++;
				nUpper--;
			}
		}while( nLower <= nUpper );

		// nUpper and nLower have crossed, so these two ranges do not overlap.
		if( nLowerIndex < nUpper ) sort( astrList, nLowerIndex, nUpper, boolAscending );
		if( nLower < nUpperIndex ) sort( astrList, nLower,	nUpperIndex, boolAscending );
		return;
	}
}
