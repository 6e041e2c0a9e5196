package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class ScrollPanel extends Panel implements AdjustmentListener
{
	public TextView view;

	public Scrollbar scrollBar;
	public boolean scrollbarVisible = false;

	/**
	 * Some AWT implementations clamp the value differently. This probe detects whether the maximum
	 * already excludes the visible amount.
	 */
	public static boolean scrollbarInverted = (new Scrollbar(Scrollbar.HORIZONTAL, 20, 10, 0, 20)).getValue() == 20;

	// Scrollbar mode: 0 = auto, 1 = always shown, 2 = always hidden.
	public int scrollMode = 0;

	public static Dimension emptySize = new Dimension(0, 0);

	public ScrollPanel(TextView view)
	{
		super();

		initialize(view);
	}

	private void initialize(TextView view)
	{
		this.view = view;

		scrollBar = new Scrollbar(Scrollbar.VERTICAL);
		scrollBar.addAdjustmentListener(this);
		
		if (scrollMode == 1)
			scrollBar.setVisible(true);
		else
			scrollBar.setVisible(false);

		// Move 10px with each click.
		scrollBar.setUnitIncrement(10);

		this.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 100;
		c.weighty = 100;
		c.fill = GridBagConstraints.BOTH;

		this.add(view, c);

		c.gridx = 1;
		c.weightx = 0;

		this.add(scrollBar, c);

		view.setViewListener(this);

		updateBlockIncrement();
	}

	public void scrollToEnd()
	{
		int maximumScroll = scrollBar.getMaximum() ;

		scrollBar.setValue(maximumScroll);
		applyScroll();
	}

	/**
	  * This method adds a +/- value to the current scrollbar value. Returns true
	  * if the scrollbar did not end up at the requested value.
	  */
	public boolean scrollBy(int deltaY)
	{
		boolean changed = false;

		int scrollMax = scrollBar.getMaximum();
		int scrollCur = scrollBar.getValue();
		int scrollMin = scrollBar.getMinimum();

		// setValue clamps to the scrollbar range, so reading the value back shows whether the full
		// delta was applied.
		scrollCur += deltaY;
		scrollBar.setValue(scrollCur);
		
		if (scrollCur != scrollBar.getValue())
			changed = true;

		applyScroll();

		return changed;
	}

	public void updateRange()
	{
		int scrollCtx = view.getSize().height;			// Size of the "context" window
		int scrollRng = view.getContentHeight();

		if (scrollbarInverted)
		{
			// Where the maximum does not account for the visible amount, the range is shortened so
			// the scrollbar cannot move past the end of the text.
			scrollRng -= scrollCtx;
		}
		
		scrollBar.setValues(scrollBar.getValue(), scrollCtx, 0, scrollRng);
		updateBlockIncrement();

		applyScroll();
	}

	/** Private method. Updates the block increment for the scrollbar (Clicking underneath
	 *	or above the slider). Used for page up and page down actions. Sets this to the
	 *	visible amount of pixels.
	 */
	private void updateBlockIncrement()
	{
		int viewHeight = view.getSize().height;

		// Before the view has a size its height is 0, and 10 keeps the block increment positive.
		if (viewHeight <= 0)
			viewHeight = 10;

		scrollBar.setBlockIncrement(viewHeight);
	}

	/** Applies the current scrollbar's value to the TextView, so that
	 *	the position is consistent. Invoked by adjustmentValueChanged() and updateRange().
	 */
	public void applyScroll()
	{
		view.setScrollOffset(scrollBar.getValue());
		view.repaint();
	}

	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		applyScroll();
	}

	/** Shows or hides the scrollbar and lays the panel out again if that changed.
	 */
	public void setScrollbarVisible(boolean newStatus)
	{
		boolean statusChanged;

		if (scrollbarVisible == newStatus)
			statusChanged = false;
		else
			statusChanged = true;

		scrollbarVisible = newStatus;

		scrollBar.setVisible(scrollbarVisible);
		if (statusChanged)
			doLayout();
	}

	public void setScrollMode(int mode)
	{
		this.scrollMode = mode;

		if (mode == 1)
			setScrollbarVisible(true);
		else if (mode == 2)
			setScrollbarVisible(false);
		else if (mode == 0)
			setScrollbarVisible(view.isContentOverflow());
	}

	public boolean isAutoMode()
	{
		if (scrollMode == 0)
			return true;
		else
			return false;
	}

	/**
	 * Reports zero size so the container, not the text, decides this panel's size.
	 */
	public java.awt.Dimension getPreferredSize()
	{
		return emptySize;
	}

	public java.awt.Dimension getMinimumSize()
	{
		return emptySize;
	}

	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);

		if (isAutoMode())
		{
			// In auto mode the scrollbar is shown or hidden from the new size before the layout
			// runs.
			setScrollbarVisible(view.isContentOverflow(w, h));
		}
	}
}
