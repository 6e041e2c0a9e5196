/*
 * Callback interface with one method, onComplete, which takes a DropletApp.
 */
package unnamed;

public interface ResultCallback
{
   public abstract void onComplete(DropletApp dropletApp);
}
