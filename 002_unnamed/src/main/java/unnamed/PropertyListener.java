package unnamed;

/**
 * Listener interface for reacting to changes to observable properties.
 */
public interface PropertyListener
{
	/**
	 * Called with the property name and its new value, on the thread that changed it.
	 */
	public void propertyChanged(String name, Object newValue);
}
