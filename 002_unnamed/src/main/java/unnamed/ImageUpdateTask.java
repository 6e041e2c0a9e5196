package unnamed;

import java.awt.Image;

/**
 * A Runnable task that wraps all values related to an imageUpdate
 * call, to avoid having to pass them around and to have them
 * queued on a task queue.
 */

public class ImageUpdateTask implements Runnable
{
	public final Image 				image;
	public final int 					infoFlags;
	public final int 					x;
	public final int 					y;
	public final int 					width;
	public final int 					height;
	public final ImageUpdateObserver 	owner;

	/**
	 * The arguments run in reverse of imageUpdate's order: height comes first and image comes
	 * last.
	 */
	public ImageUpdateTask(
			ImageUpdateObserver owner,
			int height, int width, int y, int x, int infoFlags, Image image
			)
	{
		this.image 		= image;
		this.infoFlags 	= infoFlags;
		this.x 			= x;
		this.y 			= y;
		this.width 		= width;
		this.height 	= height;
		this.owner 		= owner;
	}

	public void run()
	{
		// In async mode, updates stop reaching the renderer once it returns false. Otherwise every
		// update is passed on.
		if (this.owner.keepUpdating || !this.owner.async)
			this.owner.keepUpdating = this.owner.renderer.handleUpdate(
					this.image,
					this.infoFlags,
					this.x,
					this.y,
					this.width,
					this.height
					);
	}
}
