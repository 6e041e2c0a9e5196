/*
 * Holds the settings for drawing a text box: spacing, colors, font, hint text, length limit and
 * formats by index. The getters return the public fields directly, so a change to a field shows up
 * in the next getter call.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.text.Format;
import java.util.Hashtable;

/**
 * Colors, font, spacing and hint text used to display a text box.
 *
 */
public class DisplaySettings
{
	public int paddingX = 2;
	public int borderWidth = 1;
	public int gapX = 6;
	public int gapY = 6;
	
	public Color textColor = Color.black;
	public String hintText = "Hint Text";
	public Color shadowColor = Color.black;
	public Color backgroundColor = new Color(0xffffcc);
	public Font font = Font.decode("serif");
	public boolean enabled = true;
	public int maxLength = 15;
	/**
	 * Keys are Integer indexes, as getFormat looks them up.
	 */
	public Hashtable formats = new Hashtable();
	
	public DisplaySettings() 
	{
	}

	
	public int getBorderWidth()
	{
		return borderWidth;
	}
	
	public Format getFormat(int index)
	{
		// Returns null when no format is stored for the index.
		return (Format) formats.get(new Integer(index));
	}
	public int getMaxLength()
	{
		return maxLength;
	}
	public Font getFont()
	{
		return font;
	}
	public Color getTextColor()
	{
		return textColor;
	}
	public int getGapX()
	{
		return gapX;
	}
	public Color getShadowColor()
	{
		return shadowColor;
	}
	public int getGapY()
	{
		return gapY;
	}
	public Color getBackgroundColor()
	{
		return backgroundColor;
	}
	public boolean isEnabled()
	{
		return enabled;
	}
	public int getPaddingX()
	{
		return paddingX;
	}


	public void setHintText(String text)
	{	
		hintText = text;
	}	

	public String getHintText()
	{	
		return hintText;
	}

	

}
