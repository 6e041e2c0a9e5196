/*
 * Holds one form component's specification as a colon-separated string and parses it lazily. The
 * first getter that needs a field splits the string into parts and caches them. Fields are read by
 * the static positions, with the name at index 1, and the cell and size parts hold "width,height"
 * pairs. The option part is split again on commas for origin, size and scrollbar settings, and
 * that split is cached too. A prefix set by setPrefix is added by getName but not by getBaseName.
 */
package unnamed;

import java.awt.Scrollbar;
import java.awt.TextArea;

/**
* Specification for a form component.
*/
public class ComponentSpec
{
	public String spec;
	public String[] parts;
	public String[] commaParts;

	/**
	 * These are non-final statics, so changing one shifts the field read by every instance.
	 */
	public static int nameIndex = 1;
	public static int labelIndex = 2;
	public static int optionsIndex = 3;
	public static int cellIndex = 4;
	public static int sizeIndex = 5;
	public static int anchorIndex = 6;
	public boolean escaped = false;
	public String prefix;

/**
* Create a specification from the specified string.
*/
	public ComponentSpec(String str, boolean e)
	{
		spec = str;
		// No parsing happens here; the escaped flag later decides whether split takes
		// backslash-escaped characters literally.
		escaped = e;
	}

/**
* Set the prefix for all the components names.
*/
	public void setPrefix(String str)
	{
		prefix = str;
	}

	public String getPart(int n)
	{
		if(parts == null) parts = StringUtil.split(spec, ':', escaped);
		return parts[n];
	}

	public String getTail(int n)
	{
		String rc = getPart(n);
		// Rejoins the later parts with colons, so for "T:n:l:o:1,2:3,4" getTail(4) gives
		// "1,2:3,4"; separators that were escaped come back as plain colons.
		for(int i = n + 1; i < parts.length; i++)
		{
			rc += ':';
			rc += parts[i];
		}
		return rc;
	}

	private String[] getCommaParts()
	{
		if(commaParts == null) commaParts = StringUtil.split(getOptionString(), ',');
		return commaParts;
	}

	public String getName()
	{
		String rc = getPart(nameIndex);
		if(prefix != null)
		{
			rc = prefix + rc;
		}
		return rc;
	}

	public String getBaseName()
	{
		return getPart(nameIndex);
	}

	public void setName(String n)
	{
		if(parts == null)
		{
			// When nothing has been read yet, the spec is split without escape handling before the
			// name slot is overwritten.
			parts = StringUtil.split(spec, ':');
		}
		parts[nameIndex] = n;
	}
	
	public String getValues()
	{
		return getOptionString();
	}
	
	public String getLabel()
	{
		return getPart(labelIndex);
	}

	public String getRest()
	{
		return getTail(4);
	}

	public String getOptionString()
	{
		return getPart(optionsIndex);
	}

	public String[] getOptions()
	{
		return StringUtil.split(getOptionString(), ',', escaped);
	}

	public int getPrefWidth()
	{
		String s = getPart(sizeIndex);
		// For "120,40" the comma is at 3, so the inclusive substring 0..2 gives 120; the height
		// methods read from 4 to the end and give 40.
		return Integer.parseInt(StringUtil.substring(s, 0, s.indexOf(',') - 1));
	}

	public int getPrefHeight()
	{
		String s = getPart(sizeIndex);
		return Integer.parseInt(StringUtil.substring(s, s.indexOf(',') + 1, s.length()));
	}

	public int getCellWidth()
	{
		String s = getPart(cellIndex);
		return Integer.parseInt(StringUtil.substring(s, 0, s.indexOf(',') - 1));
	}

	public int getCellHeight()
	{
		String s = getPart(cellIndex);
		return Integer.parseInt(StringUtil.substring(s, s.indexOf(',') + 1, s.length()));
	}

	public String getAnchor()
	{
		return getPart(anchorIndex);
	}

	public String getAnchorOrCenter()
	{
		String rc = getAnchor();
		if(rc.equals("") || rc.equals("SPHERE_NONE"))
		{
			rc = "CENTER";
		}
		return rc;
	}

	public int getOriginX()
	{
		return Integer.parseInt(getCommaParts()[0]);
	}

	public int getOriginY()
	{
		return Integer.parseInt(getCommaParts()[1]);
	}

	public int getWidth()
	{
		return Integer.parseInt(getCommaParts()[2]);
	}

	public int getHeight()
	{
		return Integer.parseInt(getCommaParts()[3]);
	}

	public int getX()
	{
		return Integer.parseInt(getCommaParts()[0]);
	}

	public int getY()
	{
		return Integer.parseInt(getCommaParts()[1]);
	}

	public int getScrollbars()
	{
		int rc = Scrollbar.VERTICAL;	// value 1

		String[] arr = getCommaParts();
		// With fewer than three comma parts the vertical default is returned; an unrecognized name
		// prints a message and also keeps that default.
		if(arr.length < 3)
		{
			return rc;
		}
		String s = getCommaParts()[2];
		if(s.equals("SCROLLBARS_NONE"))
		{
			rc = TextArea.SCROLLBARS_NONE;	// value 3
		}
		else if(s.equals("SCROLLBARS_HORIZONTAL_ONLY"))
		{
			rc = TextArea.SCROLLBARS_HORIZONTAL_ONLY;	// value 2
		}
		else if(s.equals("SCROLLBARS_VERTICAL_ONLY"))
		{
			rc = TextArea.SCROLLBARS_VERTICAL_ONLY;	// value 1
		}
		else if(s.equals("SCROLLBARS_BOTH"))
		{
			rc = TextArea.SCROLLBARS_BOTH;	// value 0
		}
		else
		{
			System.out.println("Invalid scrollbar visibility in TextArea");
		}
		return rc;
	}
}
