package unnamed;

/**
 * Keeper of the window-type cache for the native window whose handle it holds. The applet has no
 * such window (its handle is null) and so no cache and no flush timer to stop.
 */
public class CacheHandler
{
    public Object handle;

    public CacheHandler(Object handle)
    {
        this.handle = handle;
    }

    /**
     * Nothing to stop, since no timer is ever started here.
     */
    public void stopTimer()
    {
    }
}
