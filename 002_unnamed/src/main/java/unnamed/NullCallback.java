package unnamed;

/** Choice callback that does nothing.
 *
 */

public final class NullCallback implements ChoiceCallback
{
	/**
	 * Ignores the choice, for callers that need a callback but no action.
	 */
	public void onChoice (String choice) {
		// do nothing.
	}
}
