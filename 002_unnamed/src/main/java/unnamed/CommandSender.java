/*
 * Formats user-interface events, value updates, variables and session messages as pipe-separated
 * text commands and sends them to the owning transceiver. Each command method appends one
 * newline-terminated line to a shared buffer through append2 and then calls flush. flush sends the
 * whole buffer as one packet, but only while the nesting depth is zero. Calling increaseDepth
 * before a run of commands and decreaseDepth after it therefore batches them into a single packet.
 * Data marked for encryption passes through the static translator when one is set.
 */
package unnamed;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/*
   This class implements the CommandSink interface and provides a way
   to send commands over a CommTransceiver.
*/
public class CommandSender implements CommandSink, ProgressListener {

    /**
     * Nesting count raised by increaseDepth and lowered by decreaseDepth; while it is above zero,
     * flush leaves commands in the buffer.
     */
    public int depth;
    /**
     * Pending newline-terminated commands, read and replaced only inside the synchronized append2
     * and flush.
     */
    public String buffer = "";
    public CommTransceiver owner;
    public String remoteDir;
    public String remoteName;
    /**
     * Shared by every sender; while it is null, translate returns data unchanged even when
     * encryption is requested.
     */
    public static EncryptionHelper translator = null;

    public CommandSender(CommTransceiver owner) {
       this.owner = owner;
    }

    public void increaseDepth() {
        depth++;
    }

    public void decreaseDepth() {
        depth--;
        // Once the depth is back to zero, this sends everything buffered during the nested run; at
        // a deeper level it sends nothing.
        flush();
    }

    public void beginGroup() {
       // The BG and EG markers do not change depth, so each is sent at once unless a nested run is
       // open.
       append2("BG");
       flush();
    }

    public void endGroup() {
       append2("EG");
       flush();
    }

    public String translate(String data, boolean encrypt) {
       if (encrypt && (translator != null)) data = translator.encrypt(data);
       return data;
    }

    public void addChoice(String subsystem, String component, String data, 
            boolean encrypt) {
       String realData = translate(data, encrypt);
       append2("AC" + '|' + subsystem + '|' + component + '|' + realData);
       flush();
    }

    public void setValue(String subsystem, String data,
            boolean encrypt) {
       String realData = translate(data, encrypt);
       append2("VC" + '|' + subsystem + '|' + 
               StringUtil.escape(realData, owner.getSettings().getConnectionOptions().needsEncoding()));
       flush();
    }

    public void addAction(String subsystem, String component, String data, 
            boolean encrypt) {
       append2(buildAction(subsystem, component, data, encrypt));
       flush();
    }

    public String buildAction(String subsystem, String component, String data,
            boolean encrypt) {
       String realData = translate(data, encrypt);
       String message = "A" + '|' + subsystem + '|' + component;
       // Empty data adds no field, so ("S","C","") builds "A|S|C" and ("S","C","x") builds
       // "A|S|C|x".
       if (realData.length() > 0) message += '|' + realData;
       return message;
    }

    public void click(String subsystem, boolean encrypt) {
       click(subsystem, "", encrypt);
    }

    public void click(String subsystem, String data, boolean encrypt) {
       String realData = translate(data, encrypt);
       String message = "A" + '|' + subsystem;
       // Without data the message is only "A|subsystem", with no Click field.
       if (realData.length() > 0) {
          message += '|' + "Click" + '|' + realData;
       }
       append2(message);
       flush();
    }

    public void doubleClick(String subsystem, String data, boolean encrypt) {
       String realData = translate(data, encrypt);
       String message = "A" + '|' + subsystem + '|' + "DoubleClick";
       if (realData.length() > 0) message += '|' + realData;
       append2(message);
       flush();
    }

    public void doubleClick(String subsystem, boolean encrypt) {
       doubleClick(subsystem, "", encrypt);
    }

    public void syncField(Widget widget, boolean force) {
       String real = widget.getCurrentValue();
       // Copies the widget's current value into its stored value and activates it when forced, or
       // when the current value is non-null and differs from the stored one.
       if (force || (real != null) &&  (real.compareTo(widget.getValue()) != 0)) {
          widget.setValue(real);
          widget.activate();
       }
    }

    public void suspend() {
    	// Pending buffered commands are sent first so that they precede the suspend packet.
    	flush();
       TextPacket p = new TextPacket("SUSPEND", 9);
       owner.sendSyncPacket(p);
    }

    public void download(String file) {
       append2("DW" + '|' + file);
       flush();
    }

    public void sendVariables(Hashtable table) {
       Enumeration e = table.keys();
       while (e.hasMoreElements()) {
           // Keys and values are cast to String; each entry becomes one CV line, and all of them
           // go out with the single flush below.
           String key  = (String) e.nextElement();
           String data = (String) table.get(key);
           append2("CV" + '|' + key + '|' + data);
       }
       flush();
    }

    public void handshake() {
       append2("FPSHAKE");
       flush();
    }

    public void start() {
       append2("Start");
       flush();
    }

    public void uploadFile(String subsystem, String server, int port, String file) {
       try {
          // Backslashes become slashes so that a Windows-style path forms a URL path.
          file = file.replace('\\', '/');
          owner.getSettings().getReconnector().showBusy();

          String address = remoteDir + "/" + remoteName;

          URL url = new URL(owner.getSettings().getHttpScheme(), server, port, file);
          owner.getSettings().getAppHost().getHttpManager().uploadFile(url, address, this, false, 
                  "");

          // Sent directly rather than through the buffer, so depth does not delay it; it is
          // reached only if the upload call returns without throwing.
          String message = "A" + '|' + subsystem + '|' + "FileSent" + '|' + file;
          owner.sendPacket(new TextPacket(message));
       }
       catch (Throwable t) {
          Throwable error = t;
          String protocol = owner.getSettings().getHttpScheme();
          String errorMessage = error.getMessage();
          String report = ("Error uploading file\nProtocol: " + (protocol + ("\n" + ("Server: " + (server + ("\n" + ("Port: " + (Integer.toString(port) + ("\n" + ("ServerFile: " + (file + ("\n" + ("Error: " + (errorMessage + "\n"))))))))))))));
          owner.getSettings().showError(report);
       }
       // Runs after both success and a caught error, so the busy indicator is hidden either way.
       owner.getSettings().getReconnector().hideBusy();
    }

    public void sendName(String path) {
       String message = "ANAM" + '|' + path;
       append2(message);
       flush();
    }

    public void sendTicket(String path) {
       String message = "ADTKT" + '|' + path;
       append2(message);
       flush();
    }

    /**
     * Synchronized with flush so that an append from another thread cannot fall between building
     * the packet and clearing the buffer.
     */
    private synchronized void append2(String data) {
       buffer = buffer + data + "\n";
    }

    // Sends the buffered commands only when no group is open.
    private synchronized void flush() {
       if (depth == 0) {
       	  TextPacket packet = new TextPacket(buffer);
          buffer = "";
          owner.sendPacket(packet);
       }
    }

    public void showProgress(int progress) {
       // For example, 42 shows "42% Done", and 100 or more clears the status.
       if (progress < 100) {
    	   owner.getSettings().getReconnector().setStatus(progress + "% " + "Done");
       } else {
          owner.getSettings().getReconnector().setStatus("");
       }
    }

}
