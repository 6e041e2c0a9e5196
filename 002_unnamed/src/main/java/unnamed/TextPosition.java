/*
 * Identifies a character by its text run and its offset within that run; equality compares the run
 * by identity and the offset by value.
 */
package unnamed;

public class TextPosition
{
	public int offset;
	public TextRun run;

	final public int getOffset()
	{
		return offset;
	}

	public TextPosition(TextRun run, int offset)
	{
		this.run = run;
		this.offset = offset;
	}

	/**
	 * Orders runs by lower priority number first, then offsets within the same run; distinct runs
	 * of equal priority compare false both ways.
	 */
	public boolean isBefore(TextPosition otherPosition)
	{
		if (this.run.hasLowerPriority(otherPosition.run))
		{
			return true;
		}
		else
			if ((this.run == otherPosition.run) && this.offset < otherPosition.offset)
			{
				return true;
			}
			else
				return false;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof TextPosition == false)
			return false;
		else
		{
			TextPosition otherPosition = (TextPosition)obj;
			if (otherPosition.run == run && otherPosition.offset == offset)
				return true;
			else
				return false;
		}
	}

	final public TextRun getRun()
	{
		return run;
	}
}
