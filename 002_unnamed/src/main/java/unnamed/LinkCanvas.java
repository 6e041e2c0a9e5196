package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.net.URL;

/**
 * Canvas that draws an underlined text link and opens its URL in a new
 * window when clicked.
 */
public class LinkCanvas extends java.awt.Canvas
	implements java.awt.event.MouseListener, java.awt.event.MouseMotionListener
{
	public static final Color linkColor = new Color(0, 0, 255);
	public static final Color activeColor = new Color(170, 0, 170);

	public DropletApp host;

	public URL linkUrl;
	public String linkText;
	public Dimension textSize;
	public boolean pressed = false;
	public boolean mouseDown = false;

	public OffscreenPainter paintGuard;

	/**
	 * Constructor, creates a new instance of LinkCanvas with
	 * <code>paneX</code> <code>lbl</code> and <code>url</code>.
	 */
	public LinkCanvas(DropletApp paneX, String lbl, URL url)
	{
		super();

		this.host = paneX;

		// Save the URL and label.
		this.linkText = lbl;
		this.linkUrl = url;

		// Install the offscreen painter.
		this.paintGuard = new OffscreenPainter(this);

		// Change the cursor.
		this.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));

		// Register callbacks.
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
	}
	//****************************************
	// Mouse event methods.
	//****************************************

	/**
	 * Handles a click event, this is a dummy method.
	 */
	public void mouseClicked(java.awt.event.MouseEvent e)
	{
	}

	/**
	 * Handles a mouse enter event, this is a dummy method.
	 */
	public void mouseEntered(java.awt.event.MouseEvent e)
	{
	}

	/**
	 * Handles a mouse leave event, this is a dummy method.
	 */
	public void mouseExited(java.awt.event.MouseEvent e)
	{
	}

	/**
	 * Handles a mouse button down event.
	 */
	public void mousePressed(java.awt.event.MouseEvent e)
	{
		// Press the button down.
		this.pressed = true;
		this.mouseDown = true;

		// Repaint the canvas.
		repaint();
	}

	/**
	 * Handles a mouse button up event.
	 */
	public void mouseReleased(java.awt.event.MouseEvent e)
	{
		int x, y;

		// Get the coordinates of the mouse event.
		x = e.getX();
		y = e.getY();

		// The mouse button is up.
		this.mouseDown = false;

		// Open the link only if the mouse was released inside the
		// canvas.
		Dimension size = getSize();
		// Coordinates exactly on the width or height still count as inside.
		if (x < 0 || x > size.width || y < 0 || y > size.height)
		{
			// Released outside; nothing to do.
		}
		else
		{
			// Press the button up.
			this.pressed = false;

			// Repaint the canvas.
			repaint();

			// Open the link in a new window.
			this.host.openUrl(this.linkUrl, "_blank");
		}
	}

	/**
	 * Handles a mouse drag event.
	 */
	public void mouseDragged(java.awt.event.MouseEvent e)
	{
		int x, y;

		// Get the coordinates of the mouse event.
		x = e.getX();
		y = e.getY();

		// Check if the mouse button is down
		if (this.mouseDown)
		{
			// Check the field to determine if the mouse press is over
			// the button. If not, release the button.
			//
			Dimension size = getSize();
			if (x < 0 || x > size.width || y < 0 || y > size.height)
			{
				// Press the button up.
				this.pressed = false;
			}
			else
			{
				// Press the button down.
				this.pressed = true;
			}

			// Repaint the canvas.
			repaint();
		}
	}

	/**
	 * Handles a mouse hover event, this is a dummy method.
	 */
	public void mouseMoved(java.awt.event.MouseEvent e)
	{
	}

	//****************************************
	// Overridden Component methods.
	//****************************************

	/**
	 * Gets the minimum size of the label canvas.
	 * @return Minimum size
	 */
	public Dimension getMinimumSize()
	{
		// Measure the text.
		measureText();

		// Adds four pixels of width and two of height, so a 40 by 12 text asks for 44 by 14.
		return new Dimension(this.textSize.width + 4, this.textSize.height + 2);
	}

	/**
	 * Returns the preferred size.
	 */
	public Dimension getPreferredSize()
	{
		return getMinimumSize();
	}

	/**
	 * Paints the label canvas.
	 * @param g Graphics object to paint with
	 */
	public void paint(java.awt.Graphics g)
	{
		int ctrX, midY;
		FontMetrics fm;

		// Measured before painting because textSize stays null until the first measure.
		super.paint(g);

		// Measure the text.
		measureText();
		int effectiveLabelX;

		// Get the size and the font metrics.
		Dimension size = getSize();
		fm = g.getFontMetrics();

		// Compute the centered position.
		ctrX = (size.width - this.textSize.width) / 2;
		// Text baseline sits one pixel below the top plus ascent; the underline is two pixels
		// lower.
		midY = fm.getAscent() + 1;

		// Horizontal text position.
		effectiveLabelX = (size.width - this.textSize.width) / 2;

		if (this.pressed)
		{
			g.setColor(activeColor);
		}
		else
		{
			g.setColor(linkColor);
		}
		g.drawString(this.linkText, effectiveLabelX, fm.getAscent() + 1);
		g.drawLine(ctrX, midY + 2, ctrX + this.textSize.width, midY + 2);
	}

	/**
	 * Paints through the offscreen painter, falling back to the default
	 * update when it does not paint.
	 */
	public void update(java.awt.Graphics g)
	{
		if (!this.paintGuard.paintBuffered(g))
			super.update(g);
	}

	//****************************************
	// Private methods
	//****************************************

	/**
	 * Measures the link text once with the component's font metrics.
	 */
	private void measureText()
	{
		FontMetrics fm;

		// Check if the text has already been measured.
		if (this.textSize != null)
			return;

		// Get a font metrics object.
		fm = getGraphics().getFontMetrics();

		//Measure the text
		Dimension size = new Dimension(0, 0);
		size.height = fm.getHeight();
		// Width is summed per character, and is cached with the first font measured, so a later
		// font change is not picked up.
		for (int i = 0, len = this.linkText.length(); i < len; i++)
		{
			char ch = this.linkText.charAt(i);
			size.width += fm.charWidth(ch);
		}
		this.textSize = size;
	}
}
