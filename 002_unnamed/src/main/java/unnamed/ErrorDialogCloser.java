/*
 * Runnable that, when run, sends an "ErrorDlg" "Closed" event to the dispatcher's host with the
 * error text escaped in the event log's encoding.
 */
package unnamed;

public final class ErrorDialogCloser
   implements Runnable
{
   public final String errorText;
   public final PacketDispatcher owner;


   public void run()
   {
      this.owner.host.sendEvent("ErrorDlg", "Closed", StringUtil.escape(errorText, this.owner.host.getEventLog().getEncoding()), false);
   }

   public ErrorDialogCloser(String s, PacketDispatcher a)
   {
      super();
      this.errorText = s;
      this.owner = a;
   }
}
