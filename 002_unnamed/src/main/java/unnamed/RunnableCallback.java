package unnamed;

/** Transforms Runnable interfaces into ChoiceCallback interfaces.
 *
 */

public final class RunnableCallback implements ChoiceCallback
{	public final Runnable	oRunnable;

	/**
	 * The chosen value is ignored; the runnable runs for any choice.
	 */
	public void onChoice (String choice) {
		oRunnable.run();
	}

	public RunnableCallback (Runnable action) {
		oRunnable = action;
	}
}
