/*
 * Describes which characters of a text run to draw as selected: all of them, none, or a partial
 * range of character offsets given by start and end. Both constructors validate the type first, so
 * any value other than the three constants throws IllegalArgumentException before any field is
 * set.
 */
package unnamed;

public class Highlight
{
	public static final int HIGHLIGHT_ALL     = 0;
	public static final int HIGHLIGHT_NONE    = 1;
	public static final int HIGHLIGHT_PARTIAL = 2;

	public static final Highlight NONE = new Highlight(HIGHLIGHT_NONE);
	public static final Highlight ALL = new Highlight(HIGHLIGHT_ALL);
	
	/**
	 * Both bounds stay -1 unless the three-argument constructor sets them, and -1 is read as
	 * reaching the line's start or end.
	 */
	public int end = -1;
	public int start = -1;
	
	public int type;

	private void validateType(int highlightType)
	{
        if(!(highlightType == HIGHLIGHT_ALL) && !(highlightType == HIGHLIGHT_NONE) && !(highlightType == HIGHLIGHT_PARTIAL))
        {
        	throw new IllegalArgumentException("Illegal highlightType specified.");
        }
    }

	/**
	 * This constructor handles HIGHLIGHT_ALL and HIGHLIGHT_NONE.
	 */
	public Highlight(int highlightType)
	{
		validateType(highlightType);

		this.type = highlightType;
    }
 
    public Highlight(int highlightType, int start, int end)
    {
        validateType(highlightType); 
        
        this.type = highlightType;
    
        this.start = start;
        this.end = end;
    }

	final public int getEnd()
	{
		return end;
	}

	final public int getStart()
	{
		return start;
	}

	final public int getType()
	{
		return type;
	}

	public String toString()
	{
		if (type == HIGHLIGHT_ALL)
			return "HIGHLIGHT_ALL";
		else if (type == HIGHLIGHT_NONE)
			return "HIGHLIGHT_NONE";
		else
			return "" + start + " - " + end;
	}
}
