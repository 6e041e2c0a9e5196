package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class SelectionDragger implements MouseListener, MouseMotionListener, Runnable
{
	/**
	 * idle is cleared only while the auto-scroll thread should keep running. Any move, release or
	 * entry stops it.
	 */
	public TextView view;
	public boolean idle = true;
	public int scrollDirection;

	public SelectionDragger(TextView htv)
	{
		super();

		view = htv;
	}

	// Without this method, a selection may still display after clicking the mouse!
	public void mouseClicked(MouseEvent e)
	{
		view.selectionStart = view.selectionEnd = null;
		idle = true;
		view.repaint();
	}

	public void run()
	{
		// The loop reads idle, which is written from the event thread without synchronization.
		while (!idle)
		{
			view.viewListener.scrollBy(scrollDirection);

			// Hack: We must make up x and y for the position.
			if (scrollDirection < 0)
				updateHoverPosition(1, 1);
			else if (scrollDirection > 0)
				updateHoverPosition(view.getSize().width, view.getSize().height);

			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{}
		}
	}

	public void mouseEntered(MouseEvent e)
	{
		idle = true;
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		view.selectionAnchor = e.getX();
		view.caretIndex = e.getY();

		view.modified = true;
	}

	public void mouseReleased(MouseEvent e)
	{
		view.modified = false;

		idle = true;
	}

	public void mouseDragged(MouseEvent e)
	{
		if (view.modified == true)
		{
			// The selection is anchored at the press point on the first drag event, then pressed
			// is cleared so the anchor is not reset again.
			view.selectionStart = view.getPositionAt(view.selectionAnchor, view.caretIndex);
			view.modified = false;
		}

		if (e.getY() < 0)
			scrollDirection = -10;
		else if (e.getY() > view.getSize().height)
			scrollDirection = 10;
		else
			scrollDirection = 0;

		// Only one scroll thread is started per drag outside the view. The idle check prevents
		// duplicate threads.
		if (idle && scrollDirection != 0)
		{
			idle = false;
			new Thread(this).start();
		}

		updateHoverPosition(e.getX(), e.getY());
	}

	private void updateHoverPosition(int x, int y)
	{
		TextPosition curPos = view.getPositionAt(x, y);

		// Repaints only when the end position actually changes.
		if (curPos != null && !curPos.equals(view.selectionEnd))
		{
			view.selectionEnd = curPos;
			// If we don't already have a selection start point, use the hover point, so that
			// you can click and drag in any direction and still have a selection...
			if (view.selectionStart == null)
				view.selectionStart = curPos;

			view.repaint();
		}
	}

	public void mouseMoved(MouseEvent e)
	{
		idle = true;
	}
}
