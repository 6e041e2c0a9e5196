package unnamed;

import java.util.Vector;

/**
* String utilities.
*/
public class StringUtil
{
	public static String EMPTY = new String();

	/**
	* Get substring between start (inclusive) and end (inclusive).
	*/
	public static String substring(String s, int start, int end)
	{
		if(end >= s.length()) end = s.length() - 1;
		if(start > end) return EMPTY;
		StringBuffer sb = new StringBuffer();
		for(int i = start; i <= end; i++)
		{
			sb.append(s.charAt(i));
		}
		return sb.toString();
	}

	/**
	* Split a string into array of strings at each delimiter.
	*/
	public static String[] split(String str, char del)
	{
		return split(str, del, false);
	}

	/**
	* Split a string into array of strings,
	* optionally taking backslash-escaped characters literally.
	*/
	public static String[] split(String str, char del, boolean escape)
	{
		Vector v = new Vector();
		StringBuffer s = new StringBuffer();
		for(int i = 0; i < str.length(); i++)
		{
			// In escape mode "\n" becomes a newline and any other escaped character, including the
			// delimiter, is kept literally.
			if(escape && str.charAt(i) == '\\' && i + 1 < str.length())
			{
				i++;
				if(str.charAt(i) == 'n')
				{
					s.append('\n');
				}
				else
				{
					s.append(str.charAt(i));
				}
				continue;
			}
			if(str.charAt(i) == del)
			{
				v.addElement(s.toString());
				s.setLength(0);
			}
			else
			{
				s.append(str.charAt(i));
			}
		}
		// An empty input gives zero parts. Otherwise the last piece is always added, so "a," gives
		// ["a", ""].
		if(str.length() > 0) v.addElement(s.toString());
		String[] parts = new String[v.size()];
		for(int i = 0; i < v.size(); i++)
		{
			parts[i] = (String)v.elementAt(i);
		}
		return parts;
	}

	/**
	* Escape the string.
	*/
	public static String escape(String str, boolean needEncoding)
	{
		// Encoding mode only swaps newline for form feed. Otherwise newlines become "\n" and
		// backslashes are doubled.
		if(needEncoding) return str.replace('\n', '\f');
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < str.length(); i++)
		{
			if(str.charAt(i) == '\n') sb.append("\\n");
			else if(str.charAt(i) == '\\')
			{
				sb.append('\\');
				sb.append(str.charAt(i));
			}
			else sb.append(str.charAt(i));
		}
		return sb.toString();
	}

	/**
	* Unescape the string and return the modified string.
	*/
	public static String unescape(String str, boolean needEncoding)
	{
		if(needEncoding) return str.replace('\f', '\n');

		StringBuffer sb = new StringBuffer();
		int max = str.length();
		for(int i = 0; i < max; i++)
		{
			char c = str.charAt(i);
			if(c == '\\')
			{
				// A doubled backslash is one backslash, as escape writes it; a backslash before any
				// other character is kept along with it. A lone trailing backslash is kept as is.
				if(++i < max)
				{
					c = str.charAt(i);
					if(c == 'n') sb.append('\n');
					else if(c == '\\') sb.append(c);
					else
					{
						sb.append("\\");
						sb.append(c);
					}
				}
				else
				{
					sb.append('\\');
				}
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
