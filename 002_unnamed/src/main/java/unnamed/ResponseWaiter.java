/*
 * Pairs an outgoing TextPacket with the reply it accepts and lets a thread block for it. accept
 * stores an incoming ServerMessage only if the packet accepts it; wake releases await, after which
 * getResult gives the stored message, or null if none matched.
 */
package unnamed;

public class ResponseWaiter {
   public TextPacket response;
   public ServerMessage currentResult;

   public ResponseWaiter(CommTransceiver handler, TextPacket response) {
      this.response = response;
   }

   public boolean woken;

   /**
    * Waits with no timeout until wake(), which may already have come; an interrupt simply
    * returns.
    */
   public synchronized void await() {
      try {
         while (!this.woken) {
            this.wait();
         }
      } catch (InterruptedException e) {
      }

   }

   public synchronized void wake() {
      this.woken = true;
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
