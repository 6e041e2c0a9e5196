/*
 * Keeps one login's credentials and flags, drives a single LoginDialog and reports results through
 * an AuthenticationCallback. onAuthenticationRequest loads stored credentials the first time,
 * creates the dialog and prompts. onDialogOk stores what was entered, computes authToken, persists
 * the credentials and reports the user name. onDialogCancel reports an empty name. handleUrl turns
 * a request string into either a ticket sent through the app's comms or a token passed to
 * onTokenReady. Access to the dialog field is guarded by synchronized(this), and the callback must
 * be set before onDialogOk, onDialogCancel or the token branch of handleUrl, because they call it
 * without a null check.
 */
package unnamed;

import java.net.URL;

public class AuthenticationManager {
   public String userName = "";
   public String password = "";
   public String defaultUser = "";
   /**
    * Remember-password flag: it decides in saveCredentials whether the password is written or
    * replaced by an empty string.
    */
   public boolean passwordSaved = false;
   public String domain = "";
   public boolean autoLogin = false;
   public URL loginUrl , helpUrl;
   public LoginDialog dialog;
   /**
    * Empty until the first successful onDialogOk; handleUrl then uses it to transform request
    * strings.
    */
   public String authToken = "";
   public String baseUrl;
   public String message = "";
   public String[] tokens = new String[0];
   public DropletApp app; //cached app reference for prefs
   public AuthenticationCallback callback;

  
  public AuthenticationManager(DropletApp app){
    this.app = app;
  }  
  
  public void setUrls(URL loginUrl2, URL helpUrl2){
    this.loginUrl = loginUrl2;
    this.helpUrl = helpUrl2;
  }
  
  public void onAuthenticationRequest(String userName, String message){
      //create login dialog
      synchronized(this){
         // The dialog is built only on the first request and reused afterwards, so stored
         // credentials are loaded once per dialog, until closeDialog clears it.
         if(dialog == null){          
            boolean fPasswordLoaded = true;
            try{
              loadStoredCredentials();
            }
            catch(Throwable e){
              // Any failure, including an Error, only marks the password as not loaded; fields set
              // before the failure keep their values.
              fPasswordLoaded = false;
            }

            //a stored password means the credential was saved before
            if(!getPassword().equals("")) 
              passwordSaved = true;
            else
              passwordSaved = false;
              
            // This runs while the lock is still held, so two concurrent first requests cannot
            // create two dialogs.
            dialog = new LoginDialog(app, fPasswordLoaded); 
         }            
      }

      // A non-empty message is treated as an error report: the state change is signalled with
      // false and auto-login is turned off, so a failed login is not resubmitted automatically. A
      // null or empty message is replaced by the default prompt.
      if(message != null && !message.equals("")){
         //make sure errors are reported in subsequent state
         OnStateChange(false); 
         setAutoLogin(false);
      }
      else{
         message = "Please enter your user name and password below";
      }
      
      LoginDialog  fDialog = null;
      // The dialog is copied to a local under the lock and the prompt runs outside it, so a
      // concurrent closeDialog cannot null the field between the check and the call.
      synchronized(this){
        if(dialog != null)
          fDialog = dialog;
        else
          System.out.println("In DcAuthenticationManager OnAuthenicationRequest FDialog is null before we could call RunDialog.");
      }
      if(fDialog != null)
        fDialog.promptLogin(message, userName);
  }
  
  public void handleUrl(String s){
    // "WINAUTH/" is eight characters, so substring(8) passes only what follows it; "WINAUTH/abc"
    // asks the app for a token for "abc". A null token sends nothing and does not call the
    // callback.
    if(s.startsWith("WINAUTH/")){
      //SSPI credentials
      String data = app.getAuthToken(s.substring(8));
      if(data != null)
        app.getComms().sendTicket(data);
    }
    else {
      String fullUrl = UtilityEvent.cipherString(s, authToken);
      // A result of "@" is replaced by a token built from the current user name and password only
      // when isValidKey accepts the original string; otherwise "@" itself is forwarded.
      if(fullUrl.equals("@")){
        if(UtilityEvent.isValidKey(s)){
          fullUrl = UtilityEvent.buildToken(getUserName(), getPassword());
          
        }
      } 
      callback.onTokenReady(fullUrl);
    }
  }
  
  public void setBaseUrl(String url){
    baseUrl = url;
  }      
  
  public void onDialogOk(String userName, String password, String domain){         

    // An empty user name re-prompts with an error message, which also clears auto-login through
    // onAuthenticationRequest.
    if(!userName.equals("")){           
      synchronized(this){
        if(dialog != null){
          //capture details
          passwordSaved =  dialog.isRememberPassword();            
          setAutoLogin(dialog.isAutoLogin());
         }
        else
          System.out.println( "In DcAuthenticationManager OnDialogOk FDialog is null!");
      }
         
      // Uses whatever setBaseUrl stored, which is null if it was never called.
      authToken = UtilityEvent.makeSignatureWith(baseUrl, userName, password);
      if(domain == null) domain = "";
      //publish credentials
      setUserName(userName);
      setPassword(password);
      setDomain(domain);
            
      // Saved after the setters because saveCredentials reads the values back through the getters.
      saveCredentials();

      boolean fState;

      //Authentication state
      fState = true;
      OnStateChange(fState); 

      callback.onUserSelected(userName);
   }
   else{
      this.onAuthenticationRequest(userName, "You must fill in a user name");
   }
  }
  
  /**
   * Only hides the dialog, so a later request reuses it with its current state; closeDialog
   * disposes it and forces a rebuild.
   */
  public void onDialogCancel(){
      synchronized(this){
          if(dialog != null)
            dialog.hide();                     
      }

      callback.onUserSelected("");
  }
  
  public void setCallback(AuthenticationCallback cb){
     callback = cb;
  }

  
  public void closeDialog(){    
      synchronized(this){
          if(dialog != null){
            dialog.dispose();
            dialog = null;
          }
      }
  }
  
  
  public URL getLoginUrl(){
      return loginUrl;
  }
  
  public URL getHelpUrl(){
      return helpUrl;
  }  
  
  /**
   * The returned array is read at indexes 0 to 3 (name, password, domain, auto-login text), so it
   * must have at least four entries. A non-empty defaultUser takes priority over the stored name.
   */
  public void loadStoredCredentials(){
    //load credentials
    String res[] = app.loadCredentials("uniqueid", true);
    //only apply stored user name if none has been passed in
    if(defaultUser.equals(""))
      setUserName(res[0]);
    else
      setUserName(defaultUser);        
    setPassword(res[1]);
    setDomain(res[2]);
    parseAutoLogin(res[3]);
  }  
  
  /**
   * The user name, domain and auto-login flag are always written; the password is written only
   * when passwordSaved is true, otherwise an empty string is stored.
   */
  public void saveCredentials(){
   //store pass only if option is set
   String sUserName = getUserName();
   String sPassword = "";
   if(passwordSaved == true)
     sPassword = getPassword();
   String sDomain  = getDomain();
   app.saveCredentials(sUserName, sPassword, sDomain, "uniqueid", isAutoLogin(), true);
  }  
  
   public String getMessage() { return message; }
   public void setMessage(String submessage) { message = submessage; }
   
  public void setTokens(String s){
    // For example, "a\tb" gives two tokens; getToken with an index outside 0 to getTokenCount()-1
    // throws ArrayIndexOutOfBoundsException.
    tokens = StringUtil.split(s, '\t');
  }
  
  public int getTokenCount(){
    return tokens.length;
  }
  
  public String getToken(int index){
    return tokens[index];
  }  
  
   public String getUserName() {
      return userName;
   }
   public void setUserName(String userName) {
      this.userName = userName;
   }

   public String getPassword() {
      return password;
   }
   public void setPassword(String password) {
      this.password = password;
   }
   
   public String getDomain() {
      return domain;
   }
   public void setDomain(String domain) {
      this.domain = domain;
   }
   
   public boolean isAutoLogin() {
      return autoLogin;
   }
   
   public void parseAutoLogin(String data){
     // Only the exact text "AutoLogin=1" enables auto-login; any other value disables it.
     autoLogin = data.equals("AutoLogin=1");
   }  
   
   public void setAutoLogin(boolean inAutoLogin) {
      autoLogin = inAutoLogin;
   }
   
   public void setPasswordSaved(boolean inPasswordSaved){
     passwordSaved = inPasswordSaved;
   }
   
   /**
    * Keeps the user name and domain but writes an empty password with both flags off.
    */
   public void clearCredentials(){
     this.setAutoLogin(false);         
     this.setPasswordSaved(false); 
     this.setPassword("");
     saveCredentials();
   }
   
   

   /**
    * Does nothing here; it is called with false when a request carries a message and with true
    * after a name is accepted.
    */
   public void OnStateChange(boolean err){
   }     
}
