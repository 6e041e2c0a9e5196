/*
 * Choice callback that exits its host app for any action string.
 */
package unnamed;

public final class CloseHandler implements ChoiceCallback
{
	public final DropletApp host;

	public CloseHandler(DropletApp host)
	{
		this.host = host;
	}

	public void onChoice(String action)
	{
		DropletApp.exitFor(this.host);
	}
}
