/*
 * Runnable that dispatches one ServerMessage through PacketDispatcher.dispatchPacket. Any
 * Throwable, errors included, goes to the CommTransceiver's handleError along with the message. If
 * no transceiver was given, it is printed to standard output instead.
 */
package unnamed;

public final class TaskRunner
   implements Runnable
{
   public final CommTransceiver errorHandler;
   public final PacketDispatcher owner;
   public final ServerMessage task;


   public void run()
   {
      try
      {
         PacketDispatcher.dispatchPacket(this.owner, this.task);
      }
      catch (Throwable e)
      {
         if (this.errorHandler == null)
         {
            e.printStackTrace(System.out);
         }
         else
         {
            this.errorHandler.handleError(e, this.task);
         }
      }
   }

   public TaskRunner(CommTransceiver commTransceiver, ServerMessage task, PacketDispatcher dispatcher)
   {
      super();

      this.errorHandler = commTransceiver;
      this.task = task;
      this.owner = dispatcher;
   }
}
