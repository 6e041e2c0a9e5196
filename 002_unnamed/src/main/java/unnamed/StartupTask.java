/*
 * Runnable that, when run, quits the application held in the given AuthenticationManager's app
 * field.
 */
package unnamed;

public final class StartupTask implements Runnable 
{
  public final AuthenticationManager controller;
  
  public void run()
  {
    this.controller.app.quit();
  }
  
  public StartupTask(AuthenticationManager controller)
  {
    this.controller = controller;
  }
}
