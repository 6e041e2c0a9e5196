package unnamed;

import java.awt.Font;

/**
 * Holds the title, body and label fonts. The resolve methods fall back
 * from one font to the next and finally to a default Dialog font.
 */
public class FontHolder
{
	// The body font.
	//
	public Font bodyFont;

	// The title font.
	//
	public Font titleFont;

	// The label font.
	//
	public Font labelFont;

	// The default overall system font.
	//
	public Font defaultFont;

	/**
	 * Sets the title font.
	 * @param f the new title font
	 */
	public void setTitleFont (Font f)
	{
		this.titleFont = f;
	}

	/**
	 * Sets the body font.
	 * @param f the new body font
	 */
	public void setBodyFont (Font f)
	{
		this.bodyFont = f;
	}

	/**
	 * Sets the label font.
	 * @param f the new label font
	 */
	public void setLabelFont (Font f)
	{
		this.labelFont = f;
	}

	/**
	 * Does the FontHolder have a 'bodyFont' or a 'titleFont'?
	 * @return <code>true</code> if either font is set, otherwise
	 *	<code>false</code>
	 */
	public boolean hasBodyFont()
	{
		// If body font or title font is non-null then this method will
		// return TRUE.

		if (this.bodyFont == null && this.titleFont == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns the body font, else the title font, else a default
	 * Dialog font.
	 * @return The resolved font
	 */
	public Font resolveBodyFont()
	{
		if (this.bodyFont != null)
		{
			return this.bodyFont;
		}
		else if (this.titleFont != null)
		{
			return this.titleFont;
		}
		else
			// Return the default.
			synchronized (this)
			{
				// The default is created once, under the lock, and shared by later calls.
				if (this.defaultFont == null)
					this.defaultFont = FontFactory.getFont("Dialog", 0,
																10);
				return this.defaultFont;
			}
	}

	/**
	 * Does the FontHolder have a 'labelFont' or a body font?
	 * @return <code>true</code> if the 'labelFont' is set or
	 *	{@link #hasBodyFont()} is true, otherwise <code>false</code>
	 */
	public boolean hasLabelFont()
	{
		// True whenever resolveLabelFont would return a font other than the Dialog default.
		if (this.labelFont == null && !hasBodyFont())
			return false;
		else
			return true;
	}

	/**
	 * Returns the label font, else the resolved body font.
	 * @return The resolved font
	 */
	public Font resolveLabelFont()
	{
		if (this.labelFont != null)
			return this.labelFont;

		return resolveBodyFont();
	}
}
