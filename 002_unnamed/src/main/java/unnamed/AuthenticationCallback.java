package unnamed;

/**
 * Receives the selected user name, empty on cancel, and token strings.
 */
public interface AuthenticationCallback { //receives the login outcome and token urls
  public void onUserSelected(String userName); 
  public void onTokenReady(String data);
 }
