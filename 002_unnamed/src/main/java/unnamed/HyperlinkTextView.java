package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;

/**
 * This class supports selecting character offsets and changes the cursor to a hand
 * whenever the hyperlink URL is hovered over.
 */
public class HyperlinkTextView extends TextView
{
	public static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	public static final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	/**
	 * The cursor is set on the enclosing window. It is found in addNotify and stays null before
	 * that.
	 */
	public Window window; // For cursor issues...
	public RichTextItem linkListener;
	// Links are shown in blue unless autofmt is turned off.
	public boolean linkColored = true;

	public HyperlinkTextView(boolean enableLinkLabel, RichTextItem linkListener)
	{
		super(enableLinkLabel);

		this.linkListener = linkListener;

		LinkMouseHandler handler = new LinkMouseHandler(this);

		this.addMouseListener(handler);
		this.addMouseMotionListener(handler);
	}

	public static int findWordStart(String text, int pos)
	{
		char[] chars = text.toCharArray();

		// '-', '.' and '_' stay inside the word, except at index 0. The start returned is the
		// character after the first other non-alphanumeric.
		for (int i = pos; i >= 0; i--)
		{
			char ch = chars[i];

			if (!Character.isLetterOrDigit(ch))
			{
				if (!(i > 0 && (ch == '-' || ch == '.' || ch == '_')))
				{
					return (i + 1);
				}
			}
		}

		return 0;
	}

	/**
	 * Scans forward while characters are alphanumeric or URL punctuation; it returns the index of
	 * the first other character or the text length.
	 */
	public static int findWordEnd(String text, int pos)
	{
		char[] chars = text.toCharArray();
		int lastPos = text.length();

		for (int i = pos; i < lastPos; i++)
		{
			char ch = chars[i];

			if (!Character.isLetterOrDigit(ch))
			{
				switch (ch)
				{
					// Path separator
					case '/':
						
					// Standard punctuation
					case '.':
					case ',':
					case ':':
	
					// Scripting symbols
					case '-':
					case '_':
	
					// Query string separators
					case '&':
					case '~':
					case '%':
					case '+':
					case '#':
					case '=':
					case '?':
						break;
					default:
						return i;
				}
			}
		}

		return lastPos;
	}

	public void append(String text, TextStyle style)
	{
		boolean iswww;
		// Only the first match is handled. The remaining text recurses through append, so
		// later links are found in turn.
		int tagIndex = text.indexOf("<a href=\""),	// HTML hyperlink
			urlIndex = text.indexOf("http://"),		// Supported URL types
			ftpIndex = text.indexOf("ftp://"),		// Supported URL types
			sslIndex = text.indexOf("https://"),	// Supported URL types			
			wwwIndex = text.indexOf("www."),		// Supported URL type
			emlIndex = text.indexOf("@");

		// Priority is http, ftp, https, then www; only a www match needs a scheme prepended.
		if (urlIndex == -1)
		{
			// Decreasing priority.
			urlIndex = ftpIndex;
			if (urlIndex == -1)
			{
				urlIndex = sslIndex;
				if (urlIndex == -1)
				{
					urlIndex = wwwIndex;
					iswww = true;
				}
				else
					iswww = false;
			}
			else
				iswww = false;
		}
		else
			iswww = false;

		if (tagIndex >= 0)
		{
			append(text.substring(0, tagIndex), style);
			
			// Both markers are searched from the start of the text, so they must follow this tag
			// for the split to happen. Otherwise the rest is appended as plain text.
			int tagEnd = text.indexOf("\">"),
				tagClose = text.indexOf("</a>");
			
			// Sanity check. Split at it.
			if (tagEnd > tagIndex && tagClose > tagEnd)
			{
				// 9 is the length of the tag prefix and 2 the length of the closing quote and
				// bracket.
				String link = text.substring(tagIndex + 9, tagEnd),
					   label = text.substring(tagEnd + 2, tagClose);
					   

				TextStyle newStyle = createLinkStyle(style);
				super.appendLine(new Hyperlink(label, link, newStyle));

				if (tagClose + 4 != text.length())
					append(text.substring(tagClose + 4, text.length()), style);
			}
			else
			{
				super.append(text.substring(tagIndex), style);
			}
		}
		else if (urlIndex >= 0)
		{
			append(text.substring(0, urlIndex), style);

			int endPos = findWordEnd(text, urlIndex);
			TextStyle newStyle = createLinkStyle(style);

			String urlString = text.substring(urlIndex, endPos);
			Hyperlink link;

			// If we didn't start with "http", "ftp" or "https", prepend the link with "http://".
			if (iswww)
				link = new Hyperlink(urlString, "http://" + urlString, newStyle);
			else
				link = new Hyperlink(urlString, urlString, newStyle);

			super.appendLine(link);

			if (endPos != text.length())
				append(text.substring(endPos, text.length()), style);
		}
		else if (emlIndex >= 0)
		{
			// Turn the word around the "@" into a mailto: link.
			int startPos = findWordStart(text, emlIndex - 1),
				endPos = findWordEnd(text, emlIndex + 1);

			// This call takes only the text and passes no style, unlike the other branches.
			append(text.substring(0, startPos));
			TextStyle newStyle = createLinkStyle(style);

			String emlString = text.substring(startPos, endPos);
			super.appendLine(new Hyperlink(emlString, "mailto:" + emlString, newStyle));

			if (endPos != text.length())
				append(text.substring(endPos, text.length()), style);
		}
		else
		{
			super.append(text, style);
		}
	}

	public void setAutoFormat(boolean linkColored)
	{
		this.linkColored = linkColored;
	}

	public boolean isLinkColored()
	{
		return linkColored;
	}

	public void addNotify()
	{
		super.addNotify();

		window = findWindow();
	}

	public Window findWindow()
	{
		Component c = this.getParent();

		while (true)
		{
			if (c instanceof Window)
				return (Window)c;
			
			// Walks up the parents until a Window is found; it returns null if the view is not
			// inside one.
			c = c.getParent();
			if (c == null)
				return null;
		}
	}

	public void updateCursor(int x, int y)
	{
		TextPosition p = getPositionAt(x, y);

		// window is dereferenced without a check, so this needs addNotify to have run inside a
		// Window.
		if (p == null || x < 0)
		{
			window.setCursor(defaultCursor);
			return;
		}

		if (p.getRun() instanceof Hyperlink)
			window.setCursor(handCursor);
		else
			window.setCursor(defaultCursor);
	}

	private TextStyle createLinkStyle(TextStyle style)
	{
		TextStyle newStyle = new TextStyle(style);

		// Links are shown in blue when link coloring is enabled.
		if (isLinkColored())
			newStyle.setColor(Color.blue);
		
		return newStyle;
	}
}
