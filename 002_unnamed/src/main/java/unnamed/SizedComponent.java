package unnamed;

import java.awt.Component;
import java.awt.Dimension;

/**
 * A component with a fixed size.
 *
 */
public class SizedComponent extends Component
{
	/**
	 * Preferred and minimum size are the same object, so changing it changes both.
	 */
	public Dimension preferredSize;

	/**
	 * Creates an instance with the given size.
	 */
	public SizedComponent(int width, int height)
	{
		preferredSize = new Dimension(width, height);
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize()
	{
		return preferredSize;
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#getMinimumSize()
	 */
	public Dimension getMinimumSize()
	{
		return preferredSize;
	}
}
