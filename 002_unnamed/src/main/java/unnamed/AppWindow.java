/*
 * Declares the window operations the application relies on: showing, hiding and disposing, colors,
 * sizing and layout, string properties, turning input on and off, and access to its Frame, status
 * panel and layout holder.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Hashtable;

/** Main application window interface.
 *
 */

public interface AppWindow
{	public WindowHolder getLayoutInfo ();
	public boolean isVisible ();
	public void showWindow ();
	public void hideWindow ();
	public void setProperties (Hashtable table);
	public void setForegroundColor (Color c);
	public void setBackgroundColor (Color c);
	public void dispose ();
	public void pack ();
	public void setPreferredSize (Dimension dim);
	public void validateLayout ();
	public StatusComponent getPanel ();
	public Frame getFrame ();
	public void disableInput ();
	public void enableInput ();
	public String getProperty (String key);
	public void refresh ();
}
