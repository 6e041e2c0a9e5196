package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

/**
 * Armed by the applet's stop(): unless start() or destroy() cancels it first, it destroys the
 * applet after a delay, which ends the session. The lock is held while it decides, so a cancel
 * never races the kill.
 */
public class AppletKiller extends Thread
{
    /**
     * Static, so a single delay of 60 s applies to every killer. A change only affects killers
     * that have not yet started sleeping.
     */
    public static long delay = 60000L;
    public DcDropletClient applet;
    public Object lock;
    public boolean cancelled = false;

    public AppletKiller(DcDropletClient applet, Object lock)
    {
        super("DcAppletKiller");
        this.applet = applet;
        this.lock = lock;
        setDaemon(true);
    }

    public void run()
    {
        try
        {
            Thread.sleep(delay);
        }
        catch (InterruptedException e)
        {
        }
        synchronized (lock)
        {
            if (!cancelled)
                applet.destroy();
        }
    }

    public void cancel()
    {
        synchronized (lock)
        {
            cancelled = true;
            // The interrupt ends the sleep early. run then takes the lock, sees cancelled and
            // returns without destroying the applet.
            interrupt();
        }
    }
}
