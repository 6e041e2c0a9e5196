/*
 * Shows a small non-modal busy window with an animated bar, driven by a daemon thread that the
 * constructor starts. The thread waits up to timeout milliseconds on lock. If close runs first,
 * the window is never shown; otherwise the thread shows it and repaints about every 5 ms,
 * advancing progress, until running turns false. running, shown and done are guarded by lock and
 * shared between that thread and callers of close. Each path ends in dismiss, which disposes the
 * window at once or, when it is visible, through paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class WorkingDialog extends BaseDialog implements Runnable {
    public Thread thread;

    public Object lock = new Object();

    /**
     * Cleared only by close, under lock. The worker rereads it after each wait.
     */
    public boolean running = true;

    public boolean shown = false;

    public boolean done = false;

    /**
     * A tick counter advanced by the worker. drawProgressBar turns it into the bar's position.
     */
    public int progress;

    public Image icon;

    public boolean cancellable = false;

    public String message;

    /**
     * Milliseconds to wait before showing the window; zero or less shows it at once.
     */
    public int timeout;

    public Component content;

    public int width;

    public int height;

    public OffscreenPainter painter;

    public WorkingDialog(DropletApp frame, String title, String message, boolean cancellable) {
        // Uses a 1000 ms delay before the dialog may appear.
        this(frame, title, message, cancellable, 1000);
    }

    public WorkingDialog(DropletApp frame, String title, String message, boolean cancellable, int timeout) {
        super(frame, title);
        this.timeout = timeout;
        painter = new OffscreenPainter(this);
        this.cancellable = cancellable;
        this.message = message;
        icon = frame.getClient().loadImage(this.getClientContext().resolveImageDir("/DropletSupport/images/workingicon.gif"), "", false);
        UtilityEvent.inspectImage(icon);
        new ImageTracker(frame, this, icon).startPreparing();
        this.setModal(false);
        this.setResizable(false);
        this.setBackground(Color.white);
        this.setForeground(Color.black);
        this.setFont(this.getDialogFont());
        // The thread starts last, so every field above is set before run reads it.
        startThread();
    }

    private void startThread() {
        this.thread = new Thread(this);
        this.thread.setDaemon(true);
        this.thread.setPriority(this.thread.getPriority() + 1);
        this.thread.start();
    }

    public boolean isDone() {
        return done;
    }

    public void run() {
        boolean keepRunning;
        int i = 0;
        if (timeout <= 0) {
            keepRunning = true;
        } else {
            // The dialog only appears if the work lasts longer than the timeout
            synchronized (lock) {
                try {
                    // A notifyAll from close ends the wait early with running false, while a
                    // timeout leaves it true. A spurious wakeup also ends the wait early and leads
                    // to showing.
                    lock.wait((long) timeout);
                    keepRunning = running;
                } catch (InterruptedException ignored) {
                    keepRunning = false;
                }
            }
        }

        if (!keepRunning) {
            dismiss();
        } else {
            try {
                // If the hosting frame is iconified, the dialog closes instead of showing.
                if (getClientContext().getFrame() instanceof AppletFrame) {
                    if (((AppletFrame) getClientContext().getFrame()).isIconified()) {
                        close();
                        return;
                    }
                }

                // The first pass shows the dialog. Each later pass adds one to progress and
                // repaints.
                while (keepRunning) {
                    if (i != 0) {
                        progress++;
                        repaint();
                    } else {
                        i = 1;
                        showDialog();
                    }

                    synchronized (lock) {
                        try {
                            lock.wait(5L);
                            keepRunning = running;
                        } catch (InterruptedException e) {
                            keepRunning = false;
                        }
                    }
                }
            } catch (Throwable ex) {
                System.out.println("Exception in DcWorkingDialog.run(): " + ex.toString());
            }

            dismiss();
        }
    }

    /**
     * Height is the icon height plus 3, 11 and 9 pixels, plus one text line when there is a
     * message. Width is the message width plus 20, but at least 317; for example, a 200-pixel
     * message gives 220, which is raised to 317.
     */
    public void layoutDialog() {
        width = 20;
        height = (icon == null ? 0 : icon.getHeight(null)) + 3 + 11 + 9;
        if (message != null && !message.equals("")) {
            FontMetrics fm = this.getFontMetrics(this.getFont());
            width += fm.stringWidth(message);
            height += fm.getAscent() + fm.getDescent();
        }

        if (width < 317) {
            width = 317;
        }

        // This component reserves the area, and paint starts drawing at its top.
        content = new SizedComponent(width, height);
        add(content);
        pack();
        positionWindow(true);
    }

    /**
     * Sets running false and wakes the worker under lock, then dismisses. The worker's own later
     * call to dismiss returns at once because done is already set.
     */
    public void close() {
        synchronized (lock) {
            running = false;
            lock.notifyAll();
        }

        dismiss();
    }

    /**
     * Checking both flags under lock means the dialog is shown at most once and never after close.
     */
    public void showDialog() {
        synchronized (lock) {
            if (shown) {
                return;
            }

            if (!running) {
                return;
            }

            layoutDialog();
            shown = true;
            show();
        }
    }

    /**
     * A visible window is repainted so paint() sees done and disposes itself there; otherwise it
     * is disposed now. Only the first call does so: close() and the dialog's own thread both end
     * here, and two threads disposing one window at once can leave one of them waiting forever.
     */
    public void dismiss() {
        boolean wasShown;
        synchronized (lock) {
            if (done) {
                return;
            }
            wasShown = shown;
            shown = false;
            done = true;
        }

        if (wasShown && isVisible()) {
            repaint();
        } else {
            dispose();
        }
    }

    public void paint(Graphics g) {
        boolean wasDone = false;
        synchronized (lock) {
            wasDone = done;
        }

        if (wasDone) {
            dispose();
        } else {
            super.paint(g);
            if (content == null) {
                return;
            }

            g.setFont(getFont());
            // Draws from content's top: the icon, then the message baseline at x 10, then a
            // 3-pixel gap and a bar at x 10 that is 20 pixels narrower than the window.
            int y = content.getLocation().y;

            try {
                // A null icon throws here, and the throw is ignored, leaving y unchanged.
                g.drawImage(icon, 0, y, null);
                y += icon.getHeight(null);
            } catch (Throwable e) {
            }

            if (message != null && !message.equals("")) {
                y += 0;
                FontMetrics fm = g.getFontMetrics();
                y += fm.getAscent();
                g.drawString(message, 10, y);
                y += fm.getDescent() + 3;
            }

            y += 3;
            drawProgressBar(g, progress, getSize().width - 20, 10, y, getBackground(), getForeground());
        }
    }

    public void update(Graphics g) {
        // Overrides AWT's default update, so every repaint goes through painter.
        painter.paintBuffered(g);
    }

    /**
     * Reports whether the dialog closed; a non-cancellable dialog ignores the request.
     */
    public boolean cancelIfAllowed() {
        if (cancellable) {
            close();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The new message appears on the next repaint, but width and height from layoutDialog are not
     * recomputed.
     */
    public void setMessage(String title, String message) {
        setTitle(title);
        this.message = message;
    }

    // Draws a moving run of segments that fades from the palette colour into the background
    public static void drawProgressBar(Graphics g, int tick, int barWidth, int left, int top, Color background, Color foreground) {
        int numSegments = 20;
        int segmentLength = 5;
        // The head cycles through barWidth plus 100 pixels. For example, barWidth 297 and tick 400
        // give 400 % 397 + 5 = 8.
        int offset = tick % (barWidth + segmentLength * numSegments) + segmentLength;
        Color borderColor = Palette.brandGreen;
        int red = borderColor.getRed();
        int green = borderColor.getGreen();
        int blue = borderColor.getBlue();

        int x = offset;
        // Each 5-pixel segment is drawn leftwards from the head and clipped to the range 0 to
        // barWidth. The loop stops once x drops below zero.
        for (int i = 0; x >= 0 && i < numSegments; i++, x -= segmentLength) {
            g.setColor(borderColor);
            int start = x - segmentLength;
            int length = segmentLength;
            if (start < 0) {
                length += start;
                start = 0;
            }

            if (start < barWidth) {
                if (start + length > barWidth) {
                    length = barWidth - start;
                }

                g.fillRect(left + start, top, length, 11);
            }

            // Each next colour moves i twentieths of the way to the background using integer
            // steps; for example, red 0 toward 255 steps by 12. Because i is 0 after the first
            // segment, the first two segments share the base colour.
            borderColor = new Color(red + i * ((background.getRed() - red) / numSegments),
                    green + i * ((background.getGreen() - green) / numSegments),
                    blue + i * ((background.getBlue() - blue) / numSegments));
        }

        g.setColor(foreground);
        // Outlines the whole bar area, barWidth pixels wide and 11 high.
        g.drawRect(left, top, barWidth - 1, 10);
    }
}
