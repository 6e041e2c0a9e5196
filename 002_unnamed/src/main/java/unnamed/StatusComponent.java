/*
 * An AWT status bar that draws a text field and, at its right edge, three small round indicators
 * for overall state, upload and download. A daemon worker thread loops in run(). It waits on lock
 * until requestRepaint sets dirty, a blink state is due for a step, or the busy bar's next frame
 * is due, then paints directly through getGraphics. Moving the mouse over the indicators switches
 * the text between the message and byte counters. The constructor registers listeners for the
 * "dc.isworking" and "dc.message" settings. The static access methods expose the private setBusy
 * and setPendingText to other classes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.text.FieldPosition;

public class StatusComponent
   extends Component
   implements Palette, Runnable, MouseListener, MouseMotionListener
{
   /**
    * Indicator states.
    */
   private static final int
      IND_OFF     = 0,
      IND_NORMAL  = 1,
      IND_WARNING = 2,
      IND_ERROR   = 3;


   /**
    * Registry that supplies the status manager for the constructor's listeners and for logMessage.
    */
   public GlobalRegistry context;
   /**
    * Daemon thread that runs run(); started by the constructor and ended by stop().
    */
   public Thread worker;
   /**
    * Monitor for wait/notify between the setters and the worker thread; most setters, run() and
    * paint lock on it.
    */
   public Object lock;
   /**
    * Offscreen image at the component's size, created lazily in paint and dropped by invalidate.
    */
   public Image buffer;

   // State information (synchronized)

   public boolean stopped;
   /**
    * Set by requestRepaint and cleared by the worker when it takes the request.
    */
   public boolean dirty;
   /**
    * Running totals, shown only in display modes 3 and 4.
    */
   public int bytesRead;
   public int bytesSent;
   /**
    * Chooses the text shown: 0 or 2 the message, 1 the pending text or busy bar, 3 bytes read, 4
    * bytes sent.
    */
   public int displayMode;
   public String message;
   public String pendingText;
   public boolean busy;
   /**
    * Becomes true only when the first busy deadline passes, so a busy period under one second
    * never shows the bar.
    */
   public boolean busyShown;
   /**
    * Animation step passed to WorkingDialog.drawProgressBar; advanced by the worker.
    */
   public int busyFrame;
   /**
    * Absolute time of the next busy step: one second after setBusy(true) at first, then 5 ms
    * apart.
    */
   public long busyDeadline;
   /**
    * One of the IND_ constants; paint picks the first icon's color from it.
    */
   public int indicatorState;
   public BlinkState uploadRate;
   public BlinkState downloadRate;
   /**
    * Time of the next blink step; steps are 500 ms apart while either rate is active.
    */
   public long nextRateUpdate;

   /**
    * The 32x14 area holding the three icons; also the preferred and minimum size.
    */
   public Dimension indicatorSize;

   /**
    * Shared by all instances; for example, 1234567 formats as "1,234,567".
    */
   public static DecimalFormat byteFormat;
   public static FieldPosition fieldPosition;


   static
   {
      byteFormat = new DecimalFormat("#,###,###");

      // Passed to format as required by its signature; its result is not read.
      fieldPosition = new FieldPosition(0);
   }


   public StatusComponent(GlobalRegistry context)
   {
      super();

      this.lock = new Object();
      this.stopped = false;
      this.dirty = false;
      this.displayMode = 0;
      this.busy = false;
      this.busyShown = false;
      this.indicatorSize = new Dimension(32, 14);
      this.uploadRate = new BlinkState();
      this.downloadRate = new BlinkState();

      this.context = context;

      this.worker = new Thread(this, "DcStatusComponent");

      this.worker.setDaemon(true);

      try
      {
         // Raises the worker one step above its default priority.
         int currentPriority = this.worker.getPriority();

         this.worker.setPriority(currentPriority + 1);
      }
      catch (Throwable e)
      {
         // use default priority then...
      }

      // The thread starts before the component is displayed; until then getGraphics returns null
      // and its paints draw nothing.
      this.worker.start();

      this.context.getStatusManager().addListener("dc.isworking", new BooleanSettingListener(this));
      this.context.getStatusManager().addListener("dc.message", new StringSettingListener(this));

      this.addMouseListener(this);
      this.addMouseMotionListener(this);
   }


   /**
    * Set the status message.
    * @param msg is the message to display.
    */
   public final void setMessage(String msg)
   {
      // Not locked and not repainted; the new text shows at the next repaint.
      this.message = msg;
   }


   public final void setLockCanvas(LockCanvas canvas)
   {
   }


   public final void stop()
   {
      synchronized (this.lock)
      {
         // Setting the flag and notifying wakes the worker, which returns at the top of its next
         // pass.
         this.stopped = true;
         this.lock.notifyAll();
      }
   }


   public final void logMessage(String msg)
   {
      // Hands the text to the status manager instead of setting message directly.
      this.context.getStatusManager().setMessage(msg);
   }


   public final void addBytesRead(int bytes)
   {
      // No repaint is requested; the new total shows at the next paint in mode 4.
      this.bytesRead += bytes;
   }


   public final void addBytesSent(int bytes)
   {
      this.bytesSent += bytes;
   }


   public final void clearBusy()
   {
      synchronized (this)
      {
         if (this.busy)
         {
            this.busy = false;

            // Repaints only if the bar was visible; hidden busy periods left nothing on screen.
            if (this.busyShown)
            {
               this.requestRepaint();
            }
         }
      }
   }


   /**
    * Set text to show in the message field and switch the field to it.
    * @param text is the text to display.
    */
   private final void setPendingText(String text)
   {
      synchronized (this.lock)
      {
         this.pendingText = text;
         // Switches to mode 1 so the text shows even if the pointer had chosen a counter.
         this.displayMode = 1;

         this.requestRepaint();
      }
   }


   private final void setBusy(boolean isBusy)
   {
      synchronized (this.lock)
      {
         if (isBusy != this.busy)
         {
            if (isBusy)
            {
               // The bar is delayed one second; the worker sets busyShown when this deadline
               // passes.
               this.busyDeadline = System.currentTimeMillis() + 1000;
               this.busyShown = false;
               this.busyFrame = 0;
               this.busy = true;

               // Need worker for this
               this.lock.notifyAll();
            }
            else
            {
               this.busy = false;
               this.requestRepaint();
            }
         }
      }
   }


   public final void showNormal()
   {
      this.setIndicatorState(IND_NORMAL);
   }


   private final void setIndicatorState(int state)
   {
      synchronized (this.lock)
      {
         // Repaints only when the state actually changes.
         if (this.indicatorState != state)
         {
            this.indicatorState = state;
            this.requestRepaint();
         }
      }
   }


   public final void showWarning()
   {
      this.setIndicatorState(IND_WARNING);
   }


   public final void showOff()
   {
      this.setIndicatorState(IND_OFF);
   }


   public final void showBusy()
   {
      // In paint, the error state turns all three icons red and shows message left-aligned; any
      // busy bar is ended too.
      this.setIndicatorState(IND_ERROR);

      this.clearBusy();
   }


   public final void refreshUpload()
   {
      synchronized (this.lock)
      {
         // A true result from start() is treated as a visible change; once active, the worker
         // steps the blink every 500 ms.
         if (this.uploadRate.start())
         {
            this.requestRepaint();
         }
      }
   }


   public final void onUploadChanged()
   {
   }


   public final void refreshDownload()
   {
      synchronized (this.lock)
      {
         if (this.downloadRate.start())
         {
            this.requestRepaint();
         }
      }
   }


   public final void onDownloadChanged()
   {
   }


   public final void requestRepaint()
   {
      // Callers that already hold lock can still enter, because Java monitors are reentrant.
      synchronized (this.lock)
      {
         this.dirty = true;
         this.lock.notifyAll();
      }
   }


   public final void run()
   {
      // Absolute time of the next timed wake-up, or 0 to wait until notified.
      long repaintMs = 0;
      // 0 only on the first pass, which skips waiting so the component is drawn once at startup.
      int existingImage = 0;

      while (true)
      {
         // Read before waiting; after a timed wait the next pass reads a fresh time, finds
         // repaintMs not in the future, and does not wait again.
         long now = System.currentTimeMillis();
         boolean state = false;

         synchronized (this.lock)
         {
            if (this.stopped)
            {
               return;
            }

            if (existingImage != 0)
            {
               try
               {
                  // A deadline already reached skips the wait; 0 waits for a notify from
                  // requestRepaint, setBusy or stop.
                  if (repaintMs > 0)
                  {
                     if (repaintMs > now)
                     {
                        this.lock.wait(repaintMs - now);
                     }
                  }
                  else
                  {
                     this.lock.wait();
                  }
               }
               catch (InterruptedException e)
               {
               }
            }

            // The request is taken and cleared under the lock, so requests made during painting
            // are kept for the next pass.
            state = this.dirty;
            this.dirty = false;
            repaintMs = 0;

            if (this.uploadRate.isActive() || this.downloadRate.isActive())
            {
               // Steps both blinks every 500 ms; stepped at t=1000, the worker next wakes at
               // t=1500.
               if (now >= this.nextRateUpdate)
               {
                  if (this.uploadRate.advanceState(now))
                  {
                     state = true;
                  }

                  if (this.downloadRate.advanceState(now))
                  {
                     state = true;
                  }

                  this.nextRateUpdate = now + 500;
               }

               repaintMs = this.nextRateUpdate;
            }

            if (this.busy)
            {
               // The first step comes one second after setBusy(true); after that, frames advance
               // every 5 ms.
               if (now >= this.busyDeadline)
               {
                  this.busyShown = true;
                  this.busyDeadline = now + 5;
                  this.busyFrame++;
                  state = true;
               }

               // The worker wakes at the earlier of the blink and busy deadlines.
               if ((repaintMs == 0) || (repaintMs > this.busyDeadline))
               {
                  repaintMs = this.busyDeadline;
               }
            }
         }

         // Painting runs outside the lock, so setters are not blocked while drawing; paint copies
         // the state it needs under the lock.
         if (state)
         {
            Graphics g = this.getGraphics();

            if (g != null)
            {
               // Repaint ourselves...
               this.paint(g);
               g.dispose();
            }
         }

         existingImage = 1;
      }
   }


   /**
    * Discard old image.
    */
   public void invalidate()
   {
      // Dropping the buffer makes paint create a new one at the current size.
      this.buffer = null;
      super.invalidate();
   }


   public void paint(Graphics g)
   {
      Dimension d = this.getSize();

      // A component with no area, for example before layout, draws nothing.
      if ((d.width <= 0) || (d.height <= 0))
         return;

      if (this.buffer == null)
      {
         // createImage returns null while the component is not displayable; the code below then
         // falls back to g.
         this.buffer = this.createImage(d.width, d.height);
      }

      Graphics dc = null;

      if (this.buffer != null)
      {
         dc = this.buffer.getGraphics();
      }

      if (dc == null)
      {
         dc = g;
      }

      if (dc == null)
      {
         return;
      }

      dc.setColor(this.getBackground());
      dc.fillRect(0, 0, d.width, d.height);
      dc.setFont(this.getFont());

      // The icons go at indicatorX+2, +12 and +22. Each is 8 pixels wide, inside the 32-pixel
      // area.
      int indicatorX = d.width - this.indicatorSize.width;
      int mode;
      Color statusColor;
      Color uploadColor;
      Color downloadColor;
      int displayMode;
      int bytesRead;
      int bytesSent;
      String pendingText;
      String message;
      boolean busy;
      boolean busyShown;
      int busyFrame;

      // All shared state is copied in one locked block, so a single frame is consistent.
      synchronized (this.lock)
      {
         mode = this.indicatorState;
         uploadColor = this.uploadRate.getColor();
         downloadColor = this.downloadRate.getColor();
         displayMode = this.displayMode;
         bytesRead = this.bytesRead;
         bytesSent = this.bytesSent;
         pendingText = this.pendingText;
         message = this.message;
         busy = this.busy;
         busyShown = this.busyShown;
         busyFrame = this.busyFrame;
      }

      switch (mode)
      {
         // Red on all three icons overrides the blink colors.
         case IND_ERROR:
         {
            statusColor = errorRed;

            uploadColor = statusColor;
            downloadColor = statusColor;
            break;
         }

         case IND_NORMAL:
            statusColor = warningYellow;
            break;

         case IND_WARNING:
            statusColor = brightGreen;
            break;

         default:
            statusColor = neutralGray;
            break;
      }

      drawIndicatorIcon(dc, indicatorX + 2, 4, statusColor);
      drawIndicatorIcon(dc, indicatorX + 12, 4, uploadColor);
      drawIndicatorIcon(dc, indicatorX + 22, 4, downloadColor);

      // Text is right-aligned against the icons, except pending text and error messages.
      boolean rightAlign = true;
      String showMessage = "";

      switch (displayMode)
      {
         case 0:
         case 2:
            showMessage = message;
            break;

         case 1:
         {
            if (pendingText != null)
            {
               showMessage = pendingText;
               rightAlign = false;
            }

            // Before busyShown the text is blanked. After it, a 150-pixel bar ends 5 pixels left
            // of the icons: at width 400, indicatorX is 368 and the bar starts at x=213.
            if (busy)
            {
               if (busyShown)
               {
                  int busyWidth = 150;

                  WorkingDialog.drawProgressBar(dc, busyFrame, busyWidth, indicatorX - (busyWidth + 5), 2, this.getBackground(), this.getForeground());
               }
               else
               {
                  showMessage = "";
               }
            }
            break;
         }

         case 3:
         {
            StringBuffer msg = new StringBuffer(30);

            // For example, 1234567 gives "1,234,567 bytes read".
            this.byteFormat.format(bytesRead, msg, this.fieldPosition);

            msg.append(" bytes read");
            showMessage = msg.toString();
            break;
         }

         case 4:
         {
            StringBuffer msg = new StringBuffer(30);

            this.byteFormat.format(bytesSent, msg, this.fieldPosition);

            msg.append(" bytes sent");
            showMessage = msg.toString();
            break;
         }
      }

      // The error state always shows message, left-aligned, whatever the display mode.
      if (mode == IND_ERROR)
      {
         showMessage = message;
         rightAlign = false;
      }

      FontMetrics fm = dc.getFontMetrics();

      // message can be null in modes 0 and 2, and then no text is drawn.
      if ((showMessage != null) && (fm != null))
      {
         int x = 0;

         if (rightAlign)
         {
            // Right-aligned text ends 2 pixels before the icon area.
            x = indicatorX - fm.stringWidth(showMessage) - 2;
         }
         else
         {
            x = 2;
         }

         int h = fm.getAscent();
         // Centers the ascent: at height 14 with ascent 10, the baseline is 12 and text is drawn
         // at 11.
         int y = (this.getSize().height + h) / 2;

         dc.setColor(this.getForeground());
         dc.drawString(showMessage, x, y - 1);
      }

      // Only when drawing into the buffer: copy it to the screen and dispose the buffer's
      // graphics, leaving the caller's g alone.
      if (dc != g)
      {
         g.drawImage(this.buffer, 0, 0, null);

         // Dispose temporary graphics object
         dc.dispose();
      }
   }


   /**
    * Draws an 8x6 rounded blob with (x, y) at its top-left: the interior is filled in color, then
    * a black outline goes around it.
    */
   public static final void drawIndicatorIcon(Graphics g, int x, int y, Color color)
   {
      g.setColor(color);
      g.drawLine(x + 2, y + 1, x + 5, y + 1);
      g.drawLine(x + 1, y + 2, x + 6, y + 2);
      g.drawLine(x + 1, y + 3, x + 6, y + 3);
      g.drawLine(x + 2, y + 4, x + 5, y + 4);

      g.setColor(black);
      g.drawLine(x + 2, y, x + 5, y);
      g.drawLine(x + 6, y + 1, x + 7, y + 2);
      g.drawLine(x + 1, y + 1, x, y + 2);
      g.drawLine(x, y + 3, x + 1, y + 4);
      g.drawLine(x + 7, y + 3, x + 6, y + 4);
      g.drawLine(x + 2, y + 5, x + 5, y + 5);
   }


   public final Dimension getPreferredSize()
   {
      return this.indicatorSize;
   }


   public final Dimension getMinimumSize()
   {
      return this.indicatorSize;
   }


   /**
    * Skips AWT's default clear before painting; paint fills the background itself, which avoids
    * flicker.
    */
   public final void update(Graphics g)
   {
      this.paint(g);
   }


   public void mouseClicked(MouseEvent event)
   {
   }


   public void mouseEntered(MouseEvent event)
   {
   }


   public void mouseExited(MouseEvent event)
   {
      synchronized (this.lock)
      {
         if (this.displayMode != 1)
         {
            // Leaving the component restores mode 1.
            this.displayMode = 1;
            this.requestRepaint();
         }
      }
   }


   public void mousePressed(MouseEvent event)
   {
   }


   public void mouseReleased(MouseEvent event)
   {
   }


   public void mouseDragged(MouseEvent event)
   {
   }


   public void mouseMoved(MouseEvent event)
   {
      int x = event.getX();
      int y = event.getY();

      int newMode = 1;

      if (x > this.getSize().width - this.indicatorSize.width)
      {
         // Splits the 32-pixel area into thirds. Offsets 1-10 give 0 (mode 2, message), 11-21 give
         // 1 (mode 3, bytes read), and 22-31 give 2 (mode 4, bytes sent).
         int range = ((x - (this.getSize().width - this.indicatorSize.width)) * 3) / this.indicatorSize.width;

         if (range == 0)
         {
            newMode = 2;
         }
         else if (range == 1)
         {
            newMode = 3;
         }
         else
         {
            newMode = 4;
         }
      }

      synchronized (this.lock)
      {
         if (newMode != this.displayMode)
         {
            this.displayMode = newMode;
            this.requestRepaint();
         }
      }
   }


   /**
    * These static methods give other classes access to the private setBusy and setPendingText.
    */
   public static void accessSetBusy(StatusComponent sc, boolean state)
   {
      sc.setBusy(state);
   }


   public static void accessSetPendingText(StatusComponent sc, String text)
   {
      sc.setPendingText(text);
   }
}
