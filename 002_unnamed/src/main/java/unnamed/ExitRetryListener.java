/*
 * Acts on the button chosen in the unavailable-server dialog: exactly "Exit" shuts the app down,
 * and any other value restarts communications.
 */
package unnamed;

public final class ExitRetryListener implements ChoiceCallback {
   public final StatusListener owner;

   public ExitRetryListener(StatusListener owner) {
      this.owner = owner;
   }

   public void onChoice(String value) {
      if (value.equals("Exit")) {
         this.owner.app.shutdown();
      } else {
         this.owner.app.restartComms(false);
      }

   }
}
