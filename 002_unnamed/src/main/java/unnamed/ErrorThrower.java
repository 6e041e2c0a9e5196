/*
 * Task whose perform simply rethrows the IOException it was built with, each time it runs.
 */
package unnamed;

import java.io.IOException;

public final class ErrorThrower implements IoTask {
   public final IOException error;

   public ErrorThrower(IOException error) {
      this.error = error;
   }

   public void perform() throws IOException {
      throw this.error;
   }
}
