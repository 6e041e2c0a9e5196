/*
 * Invalidates, validates and repaints a DropletWindow's AWT window three times, sleeping 1, 2 and
 * then 3 seconds first, so the passes land near 1, 3 and 6 seconds.
 */
package unnamed;

public final class RepaintTask implements Runnable
{
    public final DropletWindow window;


    public void run()
    {
        int counter = 0;

        while ((++counter) < 4)
        {
            try
            {
                Thread.sleep(1000 * counter);
            }
            catch (Exception e)
            {
            }

            window.getWindow().invalidate();
            window.getWindow().validate();
            window.getWindow().repaint(DropletApp.getPollInterval());
        }
    }

    public RepaintTask(DropletWindow w)
    {
    	window = w;
    }
}
