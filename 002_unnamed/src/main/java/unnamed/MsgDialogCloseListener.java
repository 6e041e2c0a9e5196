/*
 * Choice callback that ignores the chosen text and sends an "MsgDlg" "Closed" event with its
 * stored message, unescaped, to the dispatcher's host.
 */
package unnamed;

public final class MsgDialogCloseListener
   implements ChoiceCallback
{
   public final String message;
   public final PacketDispatcher owner;


   public void onChoice(String text)
   {
      this.owner.host.sendEvent("MsgDlg", "Closed", message, false);
   }

   public MsgDialogCloseListener(String s, PacketDispatcher a)
   {
      super();
      this.message = s;
      this.owner = a;
   }
}
