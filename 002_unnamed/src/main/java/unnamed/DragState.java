package unnamed;

/**
 * The one divider being dragged, if any.
 */
public class DragState
{
    /**
     * Static, so there is one drag for the whole JVM; null when none.
     */
    public static Divider active = null;
}
