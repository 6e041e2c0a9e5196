/*
 * Holds a block of text split into lines at newline characters and draws those lines stacked
 * downward, each aligned LEFT, RIGHT or CENTER within the width of the widest line. Setting text
 * through the constructor or setText re-splits it into the line list that draw, getWidth and
 * getHeight all read.
 */
package org.renmefen.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

public class TextRectangle
{
	public final static int LEFT = 1;
	public final static int RIGHT = 2;
	public final static int CENTER = 3;

	/**
	 * One String per line, filled by parseText.
	 */
	private Vector lines = new Vector();
	private String text;
	
	public TextRectangle ()
	{
	}
	public TextRectangle (String text)
	{
		this.text = text;
		parseText();
	}

	private Font font = Font.decode ("serif");
	private Color fontColor = Color.black;
	private int align = LEFT;
	
	public String getText ()
	{
		return text;
	}
	public void setText (String text)
	{
		this.text = text;
		parseText ();
	}

	public void parseText ()
	{
		lines.removeAllElements();
		// StringTokenizer drops empty tokens, so blank lines vanish: "a\n\nb" gives two lines.
		StringTokenizer st = new StringTokenizer (text, "\n");
		while (st.hasMoreTokens())
			lines.addElement (st.nextToken());
	}
	public void draw (Graphics g, int x, int y)
	{
		g.setFont (font);
		g.setColor (fontColor);
		FontMetrics fm = g.getFontMetrics ();
		int width = getWidth(g);
		getHeight(g);
		int offsetX = 0;
		// y is the top of the block, so the first baseline sits one ascent below it.
		int offsetY = fm.getAscent();
		int lineHeight = fm.getHeight();
		for (int i = 0; i < lines.size(); i++)
		{
			String s = (String)lines.elementAt(i);
			switch (align)
			{
				case LEFT:
					offsetX = 0;
					break;
				case RIGHT:
					offsetX = width - fm.stringWidth (s);
					break;
				case CENTER:
					offsetX = (width - fm.stringWidth (s))/2;
					break;
				default:
					offsetX = 0;
					break;
			}
			g.drawString ((String)lines.elementAt(i), x + offsetX, y + offsetY);
			offsetY += lineHeight;
		}
	}
	public int getWidth (Graphics g)
	{
		// With no lines the loop never runs and Integer.MIN_VALUE is returned.
		int width = Integer.MIN_VALUE;
		FontMetrics fm = g.getFontMetrics (font);
		for (int i = 0; i < lines.size(); i++)
		{
			int stringWidth = fm.stringWidth ((String)lines.elementAt(i));
			if (stringWidth > width)
				width = stringWidth;
		}
		return width;
	}
	public int getHeight (Graphics g)
	{
		FontMetrics fm = g.getFontMetrics (font);
		// The leading below the last line is dropped: 3 lines of height 15 with leading 2 give 43.
		int height = fm.getHeight()*lines.size() - fm.getLeading();
		return height;
	}
	public void setFont (Font font)
	{
		this.font = font;
	}
	public Font getFont ()
	{
		return font;
	}
	public void setFontColor (Color c)
	{
		fontColor = c;
	}
	public Color getFontColor ()
	{
		return fontColor;
	}
	public void setAlign (int align)
	{
		this.align = align;
	}
	public int getAlign ()
	{
		return align;
	}
}
