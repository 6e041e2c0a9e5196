/*
 * Stores one wrapped line of a text run: its character span, left pixel edge and baseline.
 */
package unnamed;

public class LayoutLine
{
	public int baseline;

	public int startX;

	public int start, length;

	public LayoutLine(int start, int length, int leftX, int baseline)
	{
		this.start = start;
		this.length = length;
		this.startX = leftX;
		this.baseline = baseline;
	}

	final public int getLength()
	{
		return length;
	}

	final public int getStart()
	{
		return start;
	}

	/**
	 * Inclusive, so start 4 with length 3 gives 6.
	 */
	final public int getEnd()
	{
		return (start + length) - 1;
	}
}
