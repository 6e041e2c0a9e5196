/*
 * Turns connection events into updates of a status view and keeps running totals of bytes read and
 * written. showBusy and hideBusy pause and resume the app's communications and add or remove this
 * object among the status manager's workers. The showDialog variants update an open working dialog
 * or create one, and closeDialog closes it. All three, like the dialog step in hideBusy, hold this
 * object's lock.
 */
package unnamed;

public class StatusListener {
   public StatusComponent view;
   public DropletApp app;
   /**
    * Totals since construction; nothing here resets them.
    */
   public int bytesRead;
   public int bytesWritten;
   public WorkingDialog dialog;

   public StatusListener(StatusComponent view, DropletApp app) {
      this.view = view;
      this.app = app;
   }

   public void showBusy() {
      this.app.pauseComms();
      this.view.logMessage("Communicating with server");
      this.app.getHostHandle().getStatusManager().addWorker(this);
   }

   public void hideBusy() {
      this.app.resumeComms();
      synchronized(this) {
         // The dialog is dropped only if it agrees to be cancelled; otherwise it stays open and
         // referenced.
         if (this.dialog != null && this.dialog.cancelIfAllowed()) {
            this.dialog = null;
         }
      }

      this.view.logMessage("");
      this.app.getHostHandle().getStatusManager().removeWorker(this);
   }

   public void onTrying(String host) {
      new StringBuffer("Trying connection: " + host);
      this.view.showNormal();
      this.view.setMessage(host);
   }

   public void onConnected(String host) {
      new StringBuffer("Connected: " + host);
      this.view.showWarning();
      this.view.setMessage(host);
   }

   public void onDisconnected(String reason) {
      new StringBuffer("Disconnected: " + reason);
      this.view.showOff();
      this.view.setMessage(reason);
   }

   public void onConnectFailed(String reason) {
      new StringBuffer("Failed Connect: " + reason);
      this.view.showOff();
      this.view.showBusy();
      this.view.setMessage(reason);
   }

   public void onError(String reason) {
      new StringBuffer("Error: " + reason);
      this.view.setMessage(reason);
      this.view.showBusy();
   }

   /**
    * Offers Exit and Retry; ExitRetryListener acts on the choice.
    */
   public void showUnavailable() {
      String[] buttons = new String[]{"Exit", "Retry"};
      ExitRetryListener listener = new ExitRetryListener(this);
      (new MessageDialog(this.app, this.app.getFrame(), "The Droplets Server is currently unavailable. Please try again later.", "Connection error", null, buttons, false, false, listener)).show();
   }

   public void onReadStart() {
      this.view.refreshUpload();
   }

   /**
    * Adds to the total and passes the same count on to the view.
    */
   public void onBytesRead(int number) {
      this.bytesRead += number;
      this.view.onUploadChanged();
      this.view.addBytesRead(number);
   }

   public void onBytesWritten(int number) {
      this.bytesWritten += number;
      this.view.refreshDownload();
      this.view.addBytesSent(number);
   }

   public void onWriteDone() {
      this.view.onDownloadChanged();
   }

   public void setStatus(String status) {
      this.view.logMessage(status);
   }

   public synchronized void showDialog(String title, String task, boolean pleaseWait) {
      // A dialog that is not done just gets the new title and task, so calls do not stack dialogs;
      // in the maxTimeMs variant, the time limit applies only when a new dialog is created.
      if (this.dialog != null && !this.dialog.isDone()) {
         this.dialog.setMessage(title, task);
      } else {
         this.dialog = new WorkingDialog(this.app, title, task, pleaseWait);
      }

      this.view.clearBusy();
   }

   public synchronized void showDialog(String title, String task, boolean pleaseWait, int maxTimeMs) {
      if (this.dialog != null && !this.dialog.isDone()) {
         this.dialog.setMessage(title, task);
      } else {
         this.dialog = new WorkingDialog(this.app, title, task, pleaseWait, maxTimeMs);
      }

      this.view.clearBusy();
   }

   public synchronized void closeDialog() {
      if (this.dialog != null) {
         this.dialog.close();
         this.dialog = null;
      }
   }
}
