package unnamed;

/**
 * Holds a request packet until a matching server message arrives; wake() releases a thread blocked
 * in await().
 */
public class ResponseWaiter {
   public TextPacket response;
   public ServerMessage currentResult;

   public ResponseWaiter(CommTransceiver handler, TextPacket response) {
      this.response = response;
   }

   /**
    * Waits with no timeout, so a missed wake() leaves the caller blocked; an interrupt simply
    * returns.
    */
   public synchronized void await() {
      try {
         this.wait();
      } catch (InterruptedException e) {
      }

   }

   public synchronized void wake() {
      this.notify();
   }

   public boolean accept(ServerMessage incoming) {
      if (this.response.accept(incoming)) {
         this.currentResult = incoming;
         return true;
      } else {
         return false;
      }
   }

   public ServerMessage getResult() {
      return this.currentResult;
   }
}
