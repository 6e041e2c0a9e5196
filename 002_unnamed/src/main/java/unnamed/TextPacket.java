/*
 * Collects lines, each ending in a newline, into text that perform writes to its Connection when
 * the outgoing queue runs it. The sync type decides which ServerMessage states count as its reply.
 */
package unnamed;

import java.io.IOException;

public class TextPacket
  implements IoTask
{
  public StringBuffer buffer;
  public int syncType;
  public Connection connection;

  public TextPacket()
  {
    buffer = new StringBuffer();
  }

  public TextPacket(String line)
  {
    buffer = new StringBuffer();
    // TextPacket("") therefore holds just "\n".
    appendLine(line);
  }

  public TextPacket(String line, int syncType)
  {
    buffer = new StringBuffer();
    appendLine(line);
    setSyncType(syncType);
  }

  public void appendLine(String line)
  {
    buffer.append(line);
    buffer.append('\n');
  }

  public void setSyncType(int syncType)
  {
    this.syncType = syncType;
  }

  public String getText() {
    return buffer.toString();
  }

  // A sync type of 0 matches any response.
  public boolean accept(ServerMessage candidate)
  {
    if (syncType == 0)
      return true;
    // A nonzero type must equal the message state: type 7 accepts only state 7.
    if (syncType != candidate.getState()) {
      return false;
    }
    return true;
  }

  public void perform()
    throws IOException
  {
    // setConnection must have been called first.
    connection.sendMessage(this);
  }

  public void setConnection(Connection connection)
  {
    this.connection = connection;
  }
}
