package unnamed;

/**
 * Shows the description of the current connection (double click on the lock icon).
 */
public class ConnectionInfoDialog extends MessageDialog
{
  public ConnectionInfoDialog(GlobalRegistry context, String info)
  {
    super(context.getAppMain(), context.getAppMain().getFrame(), info, "Connection Information", null,
          null, true, true, new NullCallback());
  }
}
