package unnamed;

/**
 * Receives the label of the button that closed a MessageDialog.
 */
public interface ChoiceCallback
{
	public void onChoice (String choice);
}
