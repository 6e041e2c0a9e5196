package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An instance of this class represents a part of some sequence of text in a particular
 * style, associating a TextStyle with the Font, with the text and the layout for it.
 */
public class TextRun
{
	/**
	 * Set when computeWrapIndex stops at a newline, so the next layout pass skips that newline
	 * without advancing a second line.
	 */
	public boolean pendingNewline;

	public TextStyle style;

	/**
	 * Font metrics of the style's font, fetched once in the constructor and used for every width
	 * and height here.
	 */
	public FontMetrics metrics;
	public int lineHeight;
	public int ascent;
	public int descent;

	public String text;
	public char[] chars;
	public Rectangle bounds = new Rectangle(0, 0, 0, 0);

	/**
	 * Lines produced by layout(), in text order; every LayoutLine indexes into chars.
	 */
	public Vector /* of LayoutLine */ lines;
	
	/**
	 * The priority determines which text runs come first: Lower priority number means
	 * that the text run comes (logically) before text runs with higher number.
	 */
	public int priority;

	public Color highlightBackgroundColor = new Color(8, 36, 107); // Lots of blue.

	public Color highlightTextColor = Color.white;

	/**
	 * Draws the characters on the selection background color. The width of the
	 * selection area is the width of the drawn characters.
	 * 
	 * @param startX Left edge of the drawn characters.
	 * @param drawY Baseline of the drawn characters.
	 */
	public void drawHighlightedChars(Graphics g, char[] charSeq, int pos, int len, int startX, int drawY)
	{
		Color previousColor = g.getColor();

		g.setColor(highlightBackgroundColor);
		// The background spans exactly the drawn characters, from the ascent above the baseline
		// down through the line height.
		int strwidth = metrics.charsWidth(charSeq, pos, len);

		g.fillRect(startX, drawY - ascent, strwidth, lineHeight);
		g.setColor(highlightTextColor);
		g.drawChars(charSeq, pos, len, startX, drawY);
		g.setColor(previousColor);
	}

	/**
	 * Compares pixelY, shifted by startY into layout coordinates as in hitTest, against each
	 * line's vertical band and returns the offset just past that line's last character, or null
	 * when no band matches.
	 */
	public TextPosition findLinePosition(int pixelY, int startY)
	{
		Enumeration linesEnum = lines.elements();
		LayoutLine line;

		while (linesEnum.hasMoreElements())
		{
			line = (LayoutLine)linesEnum.nextElement();

			// Is drawn at baseline-lineheight => Earliest we can use text: baseline-lineheight => +lineheight.
			if (pixelY + startY >= line.baseline - lineHeight &&
				pixelY + startY <= line.baseline)
			{
				return new TextPosition(this, line.getStart() + line.getLength());
			}
		}

		return null;
	}

	/**
	 * Finds the offset at which a line starting at beginoffset, drawn from beginx,
	 * has to wrap to stay within maxwidth.
	 */
	public int computeWrapIndex(int beginoffset, int beginx, int maxwidth)
	{
		// maxBegin walks forward from beginoffset; width starts at beginx because the line may
		// continue after earlier text on the same row.
		int maxBegin = beginoffset, width = beginx;
		int strwidth;

		// Keep adding characters until we exceed the "maximum width".
		while (maxBegin != chars.length && (width + metrics.charWidth(chars[maxBegin]) <= maxwidth) && (chars[maxBegin] != '\n'))
		{
			strwidth = metrics.charWidth(chars[maxBegin]);
			width += strwidth;
			maxBegin++;
		}

		// End of string.
		if (maxBegin == chars.length)
		{
			return maxBegin;
		}
		// Start of new paragraph.
		else if (chars[maxBegin] == '\n')
		{
			// The layout skips this newline; remember that the line is already broken.
			pendingNewline = true;
			return maxBegin;
		}
		// Otherwise iterate back to nearest word boundary.
		else
		{
			final int maxEnd = maxBegin;
			
			// Backs up to the character after the last space, so a line never ends in the middle
			// of a word when a space exists.
			while (maxBegin > beginoffset)
			{
				if (chars[maxBegin - 1] == ' ')
				{
					return maxBegin;
				}

				maxBegin--;
			}

			// If we're at start of line (beginx == 0) and we don't fit, break elsewhere.
			if (beginx == 0 && maxEnd == beginoffset)
			{
				maxBegin = maxEnd;
				maxBegin++;
			}
			else if (beginx == 0)
				maxBegin = maxEnd;

			// When beginx is not zero and no space is found, this returns beginoffset, so the text
			// moves to the next line without taking any characters.
			return maxBegin;
		}
	}

	public void paint(Graphics g, int deltaY, Highlight highlight)
	{
		g.setColor(style.getColor());
		g.setFont(style.getFont());

		int lineNo = 0;

		for (Enumeration linesEnum = lines.elements(); linesEnum.hasMoreElements();)
		{
			LayoutLine line = (LayoutLine)linesEnum.nextElement();
			
			// Translate the highlight into numbers for this line.
			Highlight lineHighlight = translateHighlight(highlight, line);

			int strX = line.startX, strY = line.baseline + deltaY;
			int convertedOfs1, convertedOfs2;

			// Add the highlighted text in appropriate places in the text flow.
			if (lineHighlight.getType() == Highlight.HIGHLIGHT_PARTIAL)
			{
				// -1 means the highlight runs past this line's start or end, so the line's own
				// bound is used.
				if (lineHighlight.getStart() == -1)
					convertedOfs1 = line.getStart();
				else
					convertedOfs1 = lineHighlight.getStart();

				if (lineHighlight.getEnd() == -1)
					convertedOfs2 = line.getEnd();
				else
					convertedOfs2 = lineHighlight.getEnd();

				if (convertedOfs1 > line.getStart())
				{
					// draw beginning substring.
					int strlen = convertedOfs1 - line.getStart();
					g.drawChars(chars, line.getStart(), strlen, strX, strY);
					// Increment running offset.
					strX += metrics.charsWidth(chars, line.getStart(), strlen);
				}

				// Offsets are inclusive, so a highlight from 3 to 5 draws 3 characters.
				int strlen = convertedOfs2 - convertedOfs1 + 1;
				drawHighlightedChars(g, chars, convertedOfs1, strlen, strX, strY);

				// Increment running offset again.
				strX += metrics.charsWidth(chars, convertedOfs1, strlen);

				if (convertedOfs2 < line.getEnd())
				{
					// draw last substring.
					strlen = line.getEnd() - convertedOfs2;
					g.drawChars(chars, convertedOfs2 + 1, strlen, strX, strY);
					// increment...
					strX += metrics.charsWidth(chars, convertedOfs2 + 1, strlen);
				}
			}
			else if (lineHighlight.getType() == Highlight.HIGHLIGHT_ALL)
			{
				drawHighlightedChars(g, chars, line.getStart(), line.getLength(), strX, strY);
			}
			else
			{
				g.drawChars(chars, line.getStart(), line.getLength(), strX, strY);
			}
		}
	}

	public TextRun(String text, TextStyle style)
	{
		this.text = text;
		this.style = style;
		metrics = Toolkit.getDefaultToolkit().getFontMetrics(style.getFont());
		descent = metrics.getMaxDescent();
		ascent = metrics.getMaxAscent();
		// The leading and width table are requested and their results are discarded.
		metrics.getLeading();
		lineHeight = metrics.getHeight();
		metrics.getWidths();
		chars = this.text.toCharArray();
		lines = new Vector();
	}

	/**
	 * Lays the text out from deltaPos, wrapping at wrapWidth (600 when it is not positive).
	 * deltaResult then holds the size, and deltaPos holds the position where the next run
	 * continues. An empty text fails at chars[0].
	 */
	public void layout(int wrapWidth, Dimension deltaResult, Point deltaPos)
	{
		lines.removeAllElements();
		bounds.x = 0;
		bounds.y = deltaPos.y;

		if (wrapWidth <= 0)
			wrapWidth = 600;

		// Start off with the deltaX and deltaY instructions.
		int strX = 0, strY = 0;
		
		// New X_ and Y_
		strX = deltaPos.x;
		strY = deltaPos.y + ascent;

		int newStart = 0, newEnd = 0, totalLength = chars.length;
		int endX;

		// Layout the text...
		do
		{
			// A newline at the start of a line begins a paragraph, unless the previous wrap
			// already broke the line at this newline.
			if (chars[newStart] == '\n')
			{
				newStart++;
				
				if (!pendingNewline)
				{
					// Carriage return.
					strY += lineHeight;
					// Reset X to 0 => Paragraph.
					strX = 0;
				}
				else
					pendingNewline = false;
			}

			// Compute the next fitting substring.
			newEnd = computeWrapIndex(newStart, strX, wrapWidth);
			
			// Right edge of this line.
			endX = strX + metrics.charsWidth(chars, newStart, newEnd - newStart);

			// Add the area to the set of areas in the text flow.
			lines.addElement(new LayoutLine(newStart, newEnd - newStart, strX, strY));

			// Following lines start at the left margin.
			strX = 0;

			// Back to start of the line, if we don't exceed the end.
			if (newEnd != totalLength)
			{
				strY += lineHeight;
				newStart = newEnd;
			}
		} while (newEnd != totalLength);

		// Set the result of the operation
		deltaResult.width = wrapWidth;
		// Height runs from the top of the first line to the descent of the last. For example, two
		// lines with an ascent of 12, a descent of 3 and a height of 16 give 16 + 12 + 3 = 31.
		deltaResult.height = strY - deltaPos.y + descent;

		deltaPos.x = endX;
		// The next run starts on the same row, so it receives the top of the last line and not its
		// baseline.
		deltaPos.y = strY - ascent;

		bounds.width = deltaResult.width;
		bounds.height = deltaResult.height;
	}

	public String toString()
	{
		return("TextRun[\"" + text + "\"]; Bounds = " + bounds);
	}

	/** Determines if this text run comes 'logically' before another text run by
	 *	looking at their priorities. */ 
	public boolean hasLowerPriority(TextRun otherRun)
	{
		if (this.getPriority() < otherRun.getPriority())
			return true;
		else
			return false;
	}

	/** Determines the character offset in this text run over which the point is located. */
	public TextPosition hitTest(int pixelX, int pixelY, int startY)
	{
		// bounds is in layout coordinates, so startY shifts the point from view coordinates.
		if (bounds.contains(pixelX, pixelY + startY)) 
		{
			// Take the last line that starts left of the point and whose top is above it.
			LayoutLine hitLine = null;
			Enumeration linesEnum = lines.elements();

			while (linesEnum.hasMoreElements())
			{
				LayoutLine line = (LayoutLine)linesEnum.nextElement();
				if(pixelX >= line.startX && pixelY + startY >= line.baseline - lineHeight)
				{
				    hitLine = line;
				}
			}

			if (hitLine != null && pixelX < hitLine.startX + metrics.stringWidth(new String(chars, hitLine.getStart(), hitLine.getLength())))
			{
				// Returns the first character whose right edge reaches pixelX. Because the line
				// width was already checked, a character is always found.
				for (int i = hitLine.getStart() + 1; i <= hitLine.getStart() + hitLine.getLength(); i++)
				{
					if (pixelX <= hitLine.startX + metrics.stringWidth(new String(chars, hitLine.getStart(), i - hitLine.getStart())))
						return(new TextPosition(this, i - 1));
				}

				return(null);
			}
			else
				return(null);
		}
		else
			return(null);
	}

	/** Translates highlight instructions expressed in relation to the whole
	 *	text flow into instructions for a limited portion of the text flow. @param line LayoutLine
	 *	used to determine if instructions apply. @param highlight Instructions to be translated. May
	 *	be of the form HIGHLIGHT_PARTIAL, HIGHLIGHT_ALL or HIGHLIGHT_NONE.
	 */
	public Highlight translateHighlight(Highlight highlight, LayoutLine line)
	{
		// Line bounds are inclusive (getEnd is start + length - 1). The returned partial range is
		// clipped to the line.
		Highlight out;

		// Handle simple cases without going into more complexities.
		if (highlight.getType() != Highlight.HIGHLIGHT_PARTIAL)
			return highlight;

		int start, end;
		start = highlight.getStart();
		end = highlight.getEnd();

		// Adjust numbers to prepare for comparison.
		if (start == -1 || start < line.getStart())
			start = line.getStart();

		if (end == -1 || end > line.getEnd())
			end = line.getEnd();

		// Compare the two intervals and see if anything is common.
		if (start <= line.getStart() && end >= line.getEnd())
		{
			return Highlight.ALL;
		}
		else if (end >= line.getStart() && start <= line.getEnd())
		{
			if (start >= line.getStart() && end <= line.getEnd())
			{
				out = new Highlight(Highlight.HIGHLIGHT_PARTIAL, start, end);
			}
			else
				throw new RuntimeException("Logic error in translateHighlightInstructionsForSubstring()");
		}
		else
		{
			return Highlight.NONE;
		}

		return out;
	}

	public String getText()
	{
		return text;
	}

	final public int getPriority()
	{
		return priority;
	}

	public char[] getChars()
	{
		return chars;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public Rectangle getBounds()
	{
		return bounds;
	}
}
