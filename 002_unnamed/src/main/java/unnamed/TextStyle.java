package unnamed;

import java.awt.Color;
import java.awt.Font;

public class TextStyle
{

	/** this is the font of the style */
	public Font font;
	/** this is the color of the style */
	public Color color;

	/**
	 * Copies the references, so the new style shares the same Font and Color objects as the
	 * original.
	 */
	public TextStyle(TextStyle style)
	{
		this.font = style.font;
		this.color = style.color;
	}

	public TextStyle(Font font, Color color)
	{
		this.font = font;
		this.color = color;
	}

	public Color getColor()
	{
		return color;
	}

        public void setColor(Color color) {
            this.color = color;
        }
	
	public Font getFont()
	{
		return font;
	}

}
