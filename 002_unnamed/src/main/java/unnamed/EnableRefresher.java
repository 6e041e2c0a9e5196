/*
 * Implemented by menu items that recompute their enabled state when asked.
 */
package unnamed;

public interface EnableRefresher {
    public void updateEnabled();
}
