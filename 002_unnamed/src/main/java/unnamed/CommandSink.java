/*
 * Declares the operations a command sender offers: nesting control, grouping markers, choices,
 * values and actions on subsystems, clicks, transfers, variables and session steps. CommandSender
 * implements it by buffering text commands and sending them when no nesting level is open.
 */
package unnamed;

import java.util.Hashtable;

public interface CommandSink {

    public void increaseDepth();

    public void decreaseDepth();

    public void beginGroup();

    public void endGroup();

    public void addChoice(String subsystem, String component, String data, boolean encrypt);

    public void setValue(String subsystem, String data, 
            boolean encrypt);

    public void addAction(String subsystem, String component, String data, 
            boolean encrypt);

    public void click(String subsystem, boolean encrypt);

    public void click(String subsystem, String data, boolean encrypt);

    public void doubleClick(String subsystem, String data, boolean encrypt);

    public void doubleClick(String subsystem, boolean encrypt);

    public void suspend();

    public void download(String resource);

    public void sendVariables(Hashtable table);

    public void handshake();

    public void start();

    public void uploadFile(String subsystem, String server, int port, String localFile);

    public void sendName(String path);

    public void sendTicket(String path);

    /**
     * Unlike the other operations, it returns the formatted action text instead of sending it.
     */
    public String buildAction(String subsystem, String component, String data,
            boolean encrypt);

    public void syncField(Widget widget, boolean force);

}
