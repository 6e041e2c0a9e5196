package unnamed;

/**
 * Despite the name, running this task quits the client context of the given controller.
 */
public final class StartupTask implements Runnable 
{
  public final LoginController controller;
  
  public void run()
  {
    this.controller.clientContext.quit();
  }
  
  public StartupTask(LoginController controller)
  {
    this.controller = controller;
  }
}
