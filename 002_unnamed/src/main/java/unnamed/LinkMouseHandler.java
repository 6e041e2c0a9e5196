/*
 * Turns mouse events on a hyperlink view into link actions: a click on a Hyperlink run passes its
 * URL to the view's link listener, and movement updates the cursor.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class LinkMouseHandler extends MouseAdapter implements MouseMotionListener
{
	public HyperlinkTextView view;

	public void mouseClicked(MouseEvent e)
	{
		TextPosition pos = view.getPositionAt(e.getX(), e.getY());

		if (pos == null || view.linkListener == null)
			return;

		TextRun run = pos.getRun();
		if (run instanceof Hyperlink)
		{
			view.linkListener.openUrl(((Hyperlink)run).getUrl());
		}
	}

	public void mouseMoved(MouseEvent e)
	{
		view.updateCursor(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e)
	{}

	public void mouseExited(MouseEvent e)
	{
		// Negative coordinates make updateCursor fall back to the default cursor.
		view.updateCursor(-1, -1);
	}

	public LinkMouseHandler(HyperlinkTextView view)
	{
		super();

		this.view = view;
	}
}
