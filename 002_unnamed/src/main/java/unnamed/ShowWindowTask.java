/*
 * Runnable that shows the DropletWindow's AWT window on whichever thread runs it.
 */
package unnamed;

public final class ShowWindowTask implements Runnable
{
    public final DropletWindow window;


    public void run()
    {
      window.getWindow().show();
    }

    public ShowWindowTask(DropletWindow w)
    {
    	window = w;
    }
}
