/*
 * Queued when an HTTP request cannot be sent; running it has the app report a network error.
 */
package unnamed;

public final class ReconnectTask implements Runnable {
   public DropletApp owner;

   public ReconnectTask(HttpConnection owner) {
      this.owner = owner.getApp().getAppMain();
   }

   public void run() {
      this.owner.reportNetworkError();
   }
}
