/*
 * Runnable that, when run, passes its stored message to the dispatcher host's handleMenuAction
 * with a null first argument.
 */
package unnamed;

public final class MessageDialogRunner
   implements Runnable
{
   public final String message;
   public final PacketDispatcher owner;


   public void run()
   {
      this.owner.host.handleMenuAction(null, this.message);
   }

   public MessageDialogRunner(String s, PacketDispatcher a)
   {
      super();
      this.message = s;
      this.owner = a;
   }
}
