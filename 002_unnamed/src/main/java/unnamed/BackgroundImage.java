package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;

// ///////////////////////////////////////////////////////////////
public class BackgroundImage
// Contains all the functionality required to implement background
// images.
//
// ///////////////////////////////////////////////////////////////
{

	public Component component;

	public String alignment = "center";

	// The image that is to be displayed
	public Image image;

	public Dimension size = new Dimension(-1, -1);

	public String imageFile;

	public String imageUrl;

	public int repaintDelay = 200;

	public MediaTracker tracker;

	public String redirectBase;

	public GlobalRegistry services;

	public boolean tracker_waited = false;
	
	public boolean loading = false;

	// ///////////////////////////////////////////////////////////////
	public BackgroundImage(Widget owner, DropletApp app)
	// ///////////////////////////////////////////////////////////////
	{
		component = owner.getComponent2();
		services = app.getHostHandle();
		// Set up the redirect base from the host name.
		String name = app.getHostName();
		// The default redirect base is built from the host name; setting the imager property can
		// replace it.
		redirectBase = "http://" + name + "/DropletSupport/DropletRedirector.dll?URL=";

		// A MediaTracker exists only when blockimageload is true; only paintScaled uses it to
		// block until loading finishes.
		if (app.getParam("blockimageload", "false").equalsIgnoreCase("true"))
		{
			tracker = new MediaTracker(owner.getComponent2());
		}
	}

	// ///////////////////////////////////////////////////////////////
	public boolean setProperty(String name, String value)
	// Set a property that is supported. PROPS:
	// imagef = imageFile
	// imageu = imageUrl
	// imagem = image alignment
	// imager = image redirect base.
	// imagesize = whether the image size is reported
	// ///////////////////////////////////////////////////////////////
	{
		if (name.equals("imagef"))
		{
			imageFile = value;
			imageUrl = null;
			clearImage();
		}
		else if (name.equals("imageu"))
		{
			imageFile = null;
			imageUrl = value;
			clearImage();
		}
		else if (name.equals("imagem"))
		{
			alignment = value;
			updateImage();
		}
		else if (name.equals("imager"))
		{
			// reset the imager base.
			String name_url = services.getAppMain().getHostName();
			try
			{
				// The URL is parsed only to validate it. A malformed value sets the base to null
				// rather than keeping the old one.
				URL imager = new URL("http://" + name_url + value);
				redirectBase = "http://" + name_url + value;
			}
			catch (MalformedURLException ex)
			{
				redirectBase = null;
			}
		}
		else if (name.equals("imagesize"))
		{
			// Any imagesize value other than exactly 0 turns size reporting on.
			if (value.equals("0"))
			{
				sized = false;
			}
			else
			{
				sized = true;
			}
		}
		else
		{
			return false;
		}

		return true;
	}

	public boolean sized = false;

	// ///////////////////////////////////////////////////////////////
	public Dimension getCenteredSize()
	// Returns the size of the background image when it requires to be centered
	// ///////////////////////////////////////////////////////////////
	{
		Dimension d;

		// Returns null unless size reporting is on, an image can be loaded and the alignment is
		// center. Calling getImage here may start a load.
		if (sized && getImage() != null && alignment.equals("center"))
		{
			d = size;
		}
		else
			d = null;

		return d;
	}

	// ///////////////////////////////////////////////////////////////
	public Dimension getFitSize()
	// Returns the size of the background image when it is centered or
	// scaled down
	// ///////////////////////////////////////////////////////////////
	{
		Dimension d;

		if ((sized && getImage() != null) && ((alignment.equals("center")) || (alignment.equals("scaledown"))))
		{
			d = size;
		}
		else
			d = null;

		return d;
	}

	// ///////////////////////////////////////////////////////////////
	public void paintImage(Graphics g)
	// Paint the background image on the graphics object. Takes into account
	// the alignment.
	// ///////////////////////////////////////////////////////////////
	{

		if (getImage() == null)
		{
			if (imageFile != null || imageUrl != null)
				paintPlaceholder(g);

			return;
		}

		boolean success = false;

		// An unknown alignment paints nothing, so success stays false and the image is then
		// reported as loading.
		if (alignment.equals("center"))
		{
			success = paintCentered(g);
		}
		else if (alignment.equals("tile") || alignment.equals("ltile"))
		{
			success = paintTiled(g);
		}
		else if (alignment.equals("scale"))
		{
			success = paintScaled(g, true, true);
		}
		else if (alignment.equals("scaleup"))
		{
			success = paintScaled(g, false, true);
		}
		else if (alignment.equals("scaledown"))
		{
			success = paintScaled(g, true, false);
		}
		else if (alignment.equals("fit"))
		{
			success = paintFit(g);
		}

		// if we failed to paint and there is no image, there is nothing
		// left to load
		boolean broken = !success && image == null;

		// if we painted an unloaded image (or nothing), keep track of that
		boolean thread = false;

		// grab status model
		StatusModel status = this.services.getStatusManager();
		// if it wasn't broken and it wasn't painted => we are (probably)
		// loading
		boolean nowLoading = !(success || broken);
		// signal image status changes
		synchronized (this)
		{
			// get the current thread state
			thread = this.loading;
			this.loading = nowLoading;
		}

		// now check the various case to see if we should react
		if (!nowLoading)
		{
			// clear the status message
			status.clearMessage();
			// if thread was true then remove thread
			if (thread)
			{
				status.removeWorker(this);
			}
		}
		else
		// currently loading
		{
			// add a message
			status.setMessage("Loading image");
			// add the thread if the thread wasn't previously active
			if (!thread)
			{
				status.addWorker(this);
			}
		}
	}

	// ///////////////////////////////////////////////////////////////
	private boolean paintCentered(Graphics g)
	/**
	 * Paints an image according to the center alignment rules.
	 * @return whether the alignment was successful
	 */
	// ///////////////////////////////////////////////////////////////
	{
		Dimension componentSize = component.getSize();

		// Paint the image centered in the component
		boolean r = g.drawImage(getImage(), (componentSize.width - size.width) / 2, (componentSize.height - size.height) / 2, null);

		// if we failed to load ask that this be repainted
		if (!r)
		{
			this.component.repaint(this.repaintDelay);
		}

		return r;
	}

	// ///////////////////////////////////////////////////////////////
	private boolean paintTiled(Graphics g)
	{
		Dimension componentSize = component.getSize();
		// the image dimensions may still have been unknown when measured
		if (size.width <= 0 || size.height <= 0)
		{
			Image img = getImage();
			size = new Dimension(img.getWidth(null), img.getHeight(null));
			if (size.width <= 0 || size.height <= 0)
			{
				component.repaint(repaintDelay);
				return false;
			}
		}
		// start tile at origin (this may not be (0,0))
		Point origin = getTileOffset();
		// tile the image
		for (int y = origin.y; y < componentSize.height; y += size.height)
		{
			for (int x = origin.x; x < componentSize.width; x += size.width)
			{
				// if we fail to draw the image, force the current tile to
				// repaint
				if (!g.drawImage(getImage(), x, y, null))
				{
					component.repaint(repaintDelay); // ask for repaint and exit
														// loop!
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Handles scaling of images.
	 * @param g
	 * @param up whether the image may be drawn smaller than its own size
	 * @param down whether the image may be drawn larger than its own size
	 * @return whether this paint was successful or not
	 */

	private boolean paintScaled(Graphics g, boolean up, boolean down)
	{
		Dimension componentSize = component.getSize();
		// calculate the aspect ratios of the panel and the image
		double panelScale = (double) componentSize.height / componentSize.width;
		double imageScale = (double) size.height / size.width;
		// will be used to calculate the precise reduced size, the plus
		// 0.5 will be used for the c-style case of rounding up/down based on
		// the fractional part, when we cast to an int - which truncates
		int compressedWidth = -1;
		int compressedHeight = -1;

		if (panelScale > imageScale)
		{
			// we can move the width right to the side of the panel
			compressedWidth = componentSize.width;
			compressedHeight = (int) (compressedWidth * imageScale + 0.5);
		}
		else
		{
			// we can move the height to the top and bottom of the panel
			compressedHeight = componentSize.height;
			compressedWidth = (int) (compressedHeight / imageScale + 0.5);
		}

		// - if the image may not grow and would grow, keep its own size
		// - if the image may not shrink and would shrink, keep its own size
		if (!down && compressedHeight > size.height)
		{
			compressedHeight = size.height;
			compressedWidth = size.width;
		}

		if (!up && compressedHeight < size.height)
		{
			compressedHeight = size.height;
			compressedWidth = size.width;
		}

		// we want to center the compressed image within the component
		// bounds so we can figure out the x,y offsets now

		// if we haven't waited on the tracker, then do so now
		if (!tracker_waited && tracker != null && image != null)
		{
			try
			{
				// guard just in case there is an error
				if (!tracker.isErrorAny())
				{
					tracker.waitForAll();
				}
			}
			catch (InterruptedException ex1)
			{
				// just continue
			}
			// mark done either way
			tracker_waited = true;
		}

		// if the image wasn't available
		if (image == null)
		{
			// paint the placeholder and pretend to be done
			paintPlaceholder(g);
			return true;
		}

		// ask tracker, if the image is broken, then draw a severed link
		if (tracker != null && tracker.isErrorAny())
		{
			// draw a placeholder
			paintPlaceholder(g);
			return true;
		}

		// if the image was not complete
		if ((Toolkit.getDefaultToolkit().checkImage(image, -1, -1, null) & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) == 0)
		{
			// paint the image as is for flicker free loading
			int xO = (componentSize.width - size.width) / 2;
			int yO = (componentSize.height - size.height) / 2;
			g.drawImage(image, xO, yO, component.getBackground(), null);
			// indicate that we are not done yet!
			return false;
		}
		else
		{
			int xO = (componentSize.width - compressedWidth) / 2;
			int yO = (componentSize.height - compressedHeight) / 2;

			g.drawImage(image, xO, yO, xO + compressedWidth, yO + compressedHeight, 0, 0, size.width, size.height, component.getBackground(), null);
			return true;
		}
	}

	// ///////////////////////////////////////////////////////////////
	private boolean paintFit(Graphics g)
	/**
	 * Paints an image according to the fit alignment rules.
	 * @return whether the alignment was successful
	 */
	// ///////////////////////////////////////////////////////////////
	{
		Dimension componentSize = component.getSize();

		// just draw it stretched across the component and check the return
		// condition
		boolean r = g.drawImage(image, 0, 0, componentSize.width, componentSize.height, 0, 0, size.width, size.height, component.getBackground(), null);

		// if we failed to load ask that this be repainted
		if (!r)
		{
			this.component.repaint(this.repaintDelay);
		}

		return r;
	}

	// ///////////////////////////////////////////////////////////////
	private Image getImage()
	// Returns the image. Loads the image if requred.
	// ///////////////////////////////////////////////////////////////
	{

		// Double-checked: the fast path reads without the lock, and the check is repeated under
		// the lock so the image loads only once.
		Image ret = image;
		if (ret != null)
			return ret;

		MediaTracker t = null;
		// lock to make sure we don't load twice
		synchronized (this)
		{
			// check again now that we hold the lock
			if (image != null)
				return image;

			DropletApp app = services.getAppMain();
			if (app == null)
				return null;

			if (imageFile != null)
			{
				// The file source wins; the URL is tried only when there is no file or the file
				// fails to load.
				image = app.loadImage(imageFile);

				if (image == null)
				{
					System.out.println("Couldn't load image: " + imageFile);
				}
			}

			if (image == null && imageUrl != null)
			{
				image = app.loadImageWithFlags(imageUrl, redirectBase, false);
				if (image == null)
				{
					System.out.println("Couldn't load image: " + imageUrl);
				}
			}

			ret = image;

			// we also need to store the current tracker locally
			t = tracker;
		}

		if (ret == null)
		{
			return null;
		}

		// now if there is one, add image to the media tracker
		if (t != null)
		{
			// add the image
			t.addImage(ret, 0);
			// checkall starts loading
			t.checkAll(true);
		}

		// return the loaded image
		return ret;
	}

	// ///////////////////////////////////////////////////////////////
	private Point getTileOffset()
	/**
	 * Returns the absolute offset from this component to the very first pixel on the graphics object (ie backing canvas)
	 * @return offset
	 */
	// ///////////////////////////////////////////////////////////////
	{
		Point offset = new Point(0, 0);

		// if we are left-pinned then we just tile from the left
		if (alignment.equals("ltile"))
		{
			return offset;
		}

		// go to the component itself
		Component c = this.component;

		// loop up the hierarchy
		do
		{
			// grab parent
			Component p = c.getParent();

			// if we have a parent
			if (p != null)
			{
				// accumulate the offset of the component within its parent -
				// subtracting since we want to walk up to the origin
				Rectangle p_rectangle = c.getBounds();
				offset.x -= p_rectangle.x;
				offset.y -= p_rectangle.y;
			}

			// move up
			c = p;

		} while (c != null); // until no parent for the main window

		// now we have the offset that we could move forward in the tile's
		// direction in - back to the origin!
		// (do the maths here - but make it so that we don't have to write a
		// minus sign everywhere)

		int whole_x_shift = -offset.x / size.width;
		int whole_y_shift = -offset.y / size.height;

		offset.x += whole_x_shift * size.width;
		offset.y += whole_y_shift * size.height;

		return offset;
	}

	// ///////////////////////////////////////////////////////////////
	private synchronized void clearImage()
	// Invalidates the background image.
	// ///////////////////////////////////////////////////////////////
	{
		if (image != null && tracker != null)
		{
			tracker.removeImage(image);
			tracker_waited = false;
		}

		image = null;
		// Resetting the size to -1 means the size getters and the paint code must not rely on it
		// until updateImage measures it.
		size = new Dimension(-1, -1);

		updateImage();
	}

	// ///////////////////////////////////////////////////////////////
	private synchronized void updateImage()
	// Updates an image for the background.
	// ///////////////////////////////////////////////////////////////
	{
		getImage();

		if (image != null)
		{
			// Check to see if the image is valid.

			image = UtilityEvent.inspectImage(image);

			if (image != null)
			{
				// The tracker is local and not kept. It repaints the component as the image loads,
				// and it stays registered with the watcher while its window is open.
				ImageTracker tracker = new ImageTracker(services.getAppMain(), component, image);
				tracker.startPreparing();
				// getWidth and getHeight with a null observer return -1 while the dimensions are
				// still unknown.
				size = new Dimension(image.getWidth(null), image.getHeight(null));
			}
		}
		component.repaint(DropletApp.getPollInterval());
	}

	// ///////////////////////////////////////////////////////////////
	public void openImageLink()
	// Opens an image link (i.e. opens an image in background on click)
	// ///////////////////////////////////////////////////////////////
	{
		String lnk = this.imageUrl;
		// if no url, construct one from the file name
		if (lnk == null && this.imageFile != null)
		{
			// build the link from the imagedir property
			lnk = this.services.getAppMain().getParam("imagedir") + "/" + this.imageFile + ".gif";
		}

		if (lnk == null)
			return;

		// notify the client to open a window
		this.services.getAppMain().notifyClient(lnk, "");
	}

	// ///////////////////////////////////////////////////////////////
	private void paintPlaceholder(Graphics g)
	// Draw a broken hyperlink image.
	// ///////////////////////////////////////////////////////////////
	{
		Dimension sz = component.getSize();

		int dim = 15;

		g.setColor(Color.white);
		g.fillRect((sz.width - dim) / 2 - 4, (sz.height - dim) / 2 - 4, dim + 7, dim + 7);
		g.setColor(Color.black);
		g.drawRect((sz.width - dim) / 2 - 4, (sz.height - dim) / 2 - 4, dim + 7, dim + 7);

		g.setColor(new Color(0, 204, 0));
		g.drawRect((sz.width - dim) / 2, (sz.height - dim) / 2, dim - 1, dim - 1);

		g.setColor(Color.red);

		// The red lines draw a 9 by 7 mark centred in the 15-pixel green square.
		final int w = 9, h = 7, x = (sz.width - w) / 2, y = (sz.height - h) / 2;

		int xx = x;
		int yy = y;

		g.drawLine(xx, yy, xx + 2, yy);
		g.drawLine(xx + 6, yy, xx + 8, yy);
		g.drawLine(xx, yy + 6, xx + 2, yy + 6);
		g.drawLine(xx + 6, yy + 6, xx + 8, yy + 6);
		yy++;
		g.drawLine(xx + 1, yy, xx + 3, yy);
		g.drawLine(xx + 5, yy, xx + 7, yy);
		g.drawLine(xx + 1, yy + 4, xx + 3, yy + 4);
		g.drawLine(xx + 5, yy + 4, xx + 7, yy + 4);
		yy++;
		g.drawLine(xx + 2, yy, xx + 6, yy);
		g.drawLine(xx + 2, yy + 2, xx + 6, yy + 2);
		yy++;
		g.drawLine(xx + 3, yy, xx + 5, yy);
	}
}
