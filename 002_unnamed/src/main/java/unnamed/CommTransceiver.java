/*
 * Runs a dedicated thread that reads server lines into ServerMessage objects and writes out queued
 * tasks whenever a read yields no line. Callers put packets or other IoTask objects on the
 * outgoing queue. Each completed message goes first to the ResponseWaiter objects that
 * sendSyncPacket registers, and sendSyncPacket blocks its caller until its waiter is woken. Only
 * messages no waiter takes go on to the PacketDispatcher. Queued command strings are fed in as if
 * read from the connection, but only at message boundaries. On an IOException the loop asks the
 * DropletApp to restart comms, and any blocked sync callers are released when the loop ends.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class CommTransceiver
  implements Runnable
{
  /**
   * Set to null by stopThread and replaced by startThread; sendPacket checks it.
   */
  public Thread thread;
  public Connection connection;
  public PacketDispatcher protocol;
  /**
   * FIFO of IoTask objects guarded by this object's monitor and drained by sendQueued on the run
   * loop.
   */
  public Vector outgoing = new Vector(10);
  public Vector pendingSyncs = new Vector(10);
  /**
   * Guarded by its own monitor in nextCommand, not by this object.
   */
  public Vector pendingCommands = new Vector();
  public boolean stopping = false;
  public DropletApp settings;

  public CommTransceiver(Connection connection, PacketDispatcher protocol, DropletApp settings)
  {
    this.connection = connection;
    this.connection.setListenerTarget(this);
    this.protocol = protocol;
    this.settings = settings;
    startThread();
  }

  public void reportEvent(String connectHost, String connectPort, String protocol, String status, int numConnections)
  {
    connection.setSession(connectHost, connectPort, protocol, status, numConnections);
  }

  public void reportLine(String line)
  {
    connection.setError(line);
  }

  private void startThread()
  {
    thread = new Thread(this, "DcCommTransceiver");

    try {
      // Skipped when startThread runs on the transceiver thread itself. If the current priority is
      // already Thread.MAX_PRIORITY (10), asking for 11 throws IllegalArgumentException, which is
      // swallowed, and the new thread keeps its inherited priority.
      if (!Thread.currentThread().getName().equals("DcCommTransceiver"))
      {
        thread.setPriority(Thread.currentThread().getPriority() + 1);
      }
    }
    catch (Throwable ignored) {
    }
    thread.start();
  }

  private void stopThread()
  {
    if (Thread.currentThread() == thread) {
      System.out.println("ERROR: Transceiver stopping itself!");
    }
    System.out.println("Waiting for all packets to be written out...");

    // Polls every 50 ms until the run loop has emptied the outgoing queue, so queued packets are
    // written before the stop flag is set.
    while (pendingCount() > 0) {
      try {
        Thread.currentThread(); Thread.sleep(50L);
      }
      catch (InterruptedException ignored)
      {
      }
    }

    this.stopping = true;
    connection.signal();
    try
    {
      // join also waits for the flushSyncWaiters call at the end of run.
      thread.join();
    } catch (InterruptedException e) {
      System.out.println("  Joined an interrupted thread.");
    }
    System.out.println("  Thread is stopped.");
    thread = null;
  }

  public void disconnect()
    throws IOException
  {
    try
    {
      System.out.println("Enter Disconnect");

      stopThread();
      connection.disconnect();
    }
    finally {
      System.out.println("  Exit or Throw from Disconnect");
    }

    System.out.println("  Exit Disconnect");
  }

  public void reconnect()
    throws IOException
  {
    try
    {
      connection.reconnect();
      // A new Thread object is created, and run sets stopping back to false.
      startThread();
    }
    finally {
      System.out.println("  Exit or Throw from Reconnect");
    }
  }

  public synchronized void enqueue(IoTask task)
  {
    outgoing.addElement(task);
    connection.signal();
  }

  // Blank packets are dropped instead of being queued.
  private synchronized void enqueuePacket(TextPacket p)
  {
    // TextPacket("") holds just "\n", so an empty line is dropped here. nextCommand's empty packet
    // goes straight to connection.sendMessage and is not affected.
    if (p.getText().equals("\n")) return;
    // Attaching the connection here lets perform() write the packet later.
    p.setConnection(connection);
    outgoing.addElement(p);
    connection.signal();
  }

  private synchronized IoTask dequeue()
  {
    if (outgoing.size() == 0) return null;
    IoTask next = (IoTask)outgoing.firstElement();
    outgoing.removeElementAt(0);
    return next;
  }

  private synchronized int pendingCount()
  {
    return outgoing.size();
  }

  public void sendPacket(TextPacket dp)
  {
    // Only logs the problem; the packet is still queued.
    if (thread == null) {
      System.out.println("ERROR: Sending packet on a closed connection.");
    }
    enqueuePacket(dp);
  }

  private synchronized void addSyncWaiter(ResponseWaiter waiter)
  {
    pendingSyncs.addElement(waiter);
  }

  /**
   * Wakes every remaining waiter and removes it, so callers blocked in sendSyncPacket return,
   * with whatever result their waiter holds.
   */
  private synchronized void flushSyncWaiters() {
    for (int i = 0; i < pendingSyncs.size(); i++)
      ((ResponseWaiter)pendingSyncs.elementAt(i)).wake();
    pendingSyncs.removeAllElements();
  }

  // State 19 releases the first waiting sync request regardless of its expected type.
  private synchronized boolean matchSyncWaiter(ServerMessage message)
  {
    for (int i = 0; i < pendingSyncs.size(); i++) {
      ResponseWaiter waiter = (ResponseWaiter)pendingSyncs.elementAt(i);
      System.out.println("Checking sync " + waiter.toString());
      // Waiters are checked in registration order, so the earliest match wins.
      if ((waiter.accept(message)) || (message.getState() == 19))
      {
        System.out.println("  Found sync " + waiter.toString());
        pendingSyncs.removeElementAt(i);
        waiter.wake();
        return true;
      }
    }
    return false;
  }

  public ServerMessage sendSyncPacket(TextPacket dp) {
    System.out.println("Sending Sync Packet...");

    ResponseWaiter waiter = new ResponseWaiter(this, dp);
    // The waiter is registered before the packet is queued. A reply read right after the packet
    // goes out is therefore matched here and not passed to the dispatcher.
    addSyncWaiter(waiter);
    enqueuePacket(dp);
    waiter.await();

    // The result may be null, so it is checked before its state is read.
    if (waiter.getResult() != null)
      System.out.println("  Returning from Sync Packet: " + Integer.toString(waiter.getResult().getState()));
    else {
      System.out.println("  Returning from Sync Packet: nothing!");
    }

    return waiter.getResult();
  }

  private void dispatch(ServerMessage fullResponse)
    throws IOException
  {
    // A message taken by a sync waiter is not also passed to the protocol.
    if (!matchSyncWaiter(fullResponse))
      protocol.queuePacket(fullResponse, this);
  }

  private void sendQueued()
    throws IOException
  {
    // Drains until dequeue finds the queue empty, so tasks added while draining go out in the same
    // pass. An IOException from perform leaves later tasks queued and ends the run loop.
    for (IoTask task = dequeue(); 
      task != null; 
      task = dequeue())
      task.perform();
  }

  public void run()
  {
    stopping = false;
    try {
      ServerMessage current = new ServerMessage(settings, null);
      while (!stopping) {
        String line = null;
        line = connection.readMessage();
        // A queued command is taken only when the read returned nothing and current.isFirstLine()
        // is true. It is then added to current as if it had been read.
        if ((line == null) && (current.isFirstLine())) {
          line = nextCommand();
        }
        if (line != null)
          current.addLine(line);
        else {
          // With no line at all, the loop writes out the outgoing queue.
          sendQueued();
        }
        if (current.isComplete()) {
          dispatch(current);
          // The next message is built with the finished one passed in.
          current = new ServerMessage(settings, current);
        }
      }
    } catch (IOException e) {
      e.printStackTrace(System.out);

      // An IOException whose message starts with "nodelay" restarts comms with false, every other
      // one with true, including one with a null message.
      if ((e.getMessage() != null) && e.getMessage().startsWith("nodelay"))
        settings.restartComms(false);
      else {
        settings.restartComms(true);
      }
    }
    // Runs after both a normal stop and an IOException, waking every caller still blocked in
    // sendSyncPacket.
    flushSyncWaiters();
  }

  public DropletApp getSettings() {
    return settings;
  }

  public void pause()
  {
    protocol.stopAllDroplets();
  }

  public void resume()
  {
    protocol.startAllDroplets();
  }

  public String nextCommand()
  {
    synchronized (pendingCommands) {
      // Returns null when empty. Otherwise it removes the oldest command and writes an empty
      // packet directly, ignoring write errors.
      if (pendingCommands.size() <= 0) return null;
      String next = (String)pendingCommands.elementAt(0);
      pendingCommands.removeElementAt(0);
      try
      {
        connection.sendMessage(new TextPacket(""));
      }
      catch (IOException ignored)
      {
      }
      return next;
    }
  }

  public void handleError(Throwable t, Object failingTask)
  {
    t.printStackTrace(System.out);
    // Only an IOException is queued, as an ErrorThrower task run by sendQueued on the transceiver
    // thread; any other throwable is just printed.
    if ((t instanceof IOException)) {
      IOException e = (IOException)t;
      enqueue(new ErrorThrower(e));
    }
  }
}
