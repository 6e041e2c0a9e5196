package unnamed;

import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * An ImageObserver that forwards each image update as a task
 * to a task queue, where the renderer handles it.
 * 
 *
 */
public class ImageUpdateObserver implements ImageObserver
{
	public boolean 		keepUpdating 	= true;
	public boolean 		async;

	public TaskQueue 		queue;
	public ImageTracker 	renderer;

	public ImageUpdateObserver(TaskQueue queue, ImageTracker renderer)
	{
		this(queue, renderer, false);
	}

	public ImageUpdateObserver(TaskQueue queue, ImageTracker renderer, boolean async)
	{
		this.async 		= async;
		this.queue 		= queue;
		this.renderer 	= renderer;
	}

	// Informs the observer of the progress of loading a particular image.

	public boolean imageUpdate(
			Image image, int infoFlags, int x, int y, int width, int height
			)
	{
		// The update is queued, not handled here, so the observer returns without waiting on the
		// renderer.
		ImageUpdateTask task = new ImageUpdateTask(
				this, height, width, y, x, infoFlags, image
				);

		queue.enqueue(task);

		// This returns the result of earlier updates that have already run, not of the one just
		// queued.
		return keepUpdating;
	}
}
