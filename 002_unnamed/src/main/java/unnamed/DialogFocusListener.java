package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//focuses the dialog's input field when its window opens
  public final class DialogFocusListener extends WindowAdapter{
     
     public final LoginDialog dialog;
     
     /**
      * Puts the cursor in the password field as soon as the dialog window opens.
      */
     public void windowOpened(WindowEvent e){
        dialog.oPasswordField.requestFocus();
     }
     
     public DialogFocusListener(LoginDialog dialog){        
        this.dialog = dialog;        
     }
  }
