/*
 * Builds a chart holding two line series, two bar series and an annotation, then paints the canvas
 * into an offscreen image and counts the pixels of each series colour. It also checks the category
 * axis step and labels. Finally it drags the second point of the first line downward on the event
 * thread and parses the new value from the DP action the server receives.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.After;
import org.junit.Test;

public class GraphWidgetTest {
    /**
     * Points go as x tab y: l1 gets (1,10), (2,30), (3,20), l2 gets two points, b1 gets two and b2
     * gets one at x 3. The x labels are Jan to Apr.
     */
    static final String GRAPH = "CreateWindowType:G\n:gp:GrP::0,0:1,1:CENTER\n:gp:A:g__xt:N\n:gp:A:glv:1\n"
        + ":l1:LG:gp:0,0:0,0:CENTER\n:l2:LG:gp:0,0:0,0:CENTER\n:b1:BG:gp:0,0:0,0:CENTER\n:b2:BG:gp:0,0:0,0:CENTER\n"
        + ":t:GA:gp\t0:0,0:0,0:CENTER\n:t:A:gapos:18\n:t:A:gargb:255,0,255\n:t:A:galt:Target\n"
        + ":gp:A:g_xtl:Jan\tFeb\tMar\tApr\nEND_OF_FIELDS\n"
        + "CreateWindow:G:MainWindow:C,C:400,300:Graph\n"
        + "YES:MainWindow:l1:gllrgb:200,0,0\nYES:MainWindow:l1:gdp:1\t10\nYES:MainWindow:l1:gdp:2\t30\nYES:MainWindow:l1:gdp:3\t20\n"
        + "YES:MainWindow:l2:gllrgb:0,0,200\nYES:MainWindow:l2:gdp:1\t5\nYES:MainWindow:l2:gdp:2\t15\n"
        + "YES:MainWindow:b1:gbrrgb:0,160,0\nYES:MainWindow:b1:gdp:1\t8\nYES:MainWindow:b1:gdp:2\t12\n"
        + "YES:MainWindow:b2:gbrrgb:0,0,160\nYES:MainWindow:b2:gdp:3\t6\n"
        + "YES:MainWindow:l1:gie:1\n";

    ClientTestSupport client = new ClientTestSupport();

    @After
    public void stop() throws Exception {
        client.stop();
    }

    /**
     * Masks off alpha with & 0xffffff so a colour such as 200,0,0 compares as 0xc80000.
     */
    static int count(BufferedImage image, int rgb) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if ((image.getRGB(x, y) & 0xffffff) == rgb)
                    n++;
        return n;
    }

    @Test
    public void chartShowsSeriesAndMarkerAndSendsDraggedPoint() throws Exception {
        client.start(GRAPH);
        final DcLineGraph line = (DcLineGraph) client.widget("MainWindow", "l1");
        client.widget("MainWindow", "b1");
        final GraphCanvas2 canvas = (GraphCanvas2) client.await(GraphCanvas2.class);
        client.awaitPacket("Start");
        // Waits up to five seconds for l1 to be enabled and hold all three points, then allows a
        // further half second before painting.
        for (int i = 0; i < 50 && (line.graph.isEnabled3() == false || line.dataModel.getCount() < 3); i++)
            Thread.sleep(100);
        Thread.sleep(500);
        // The canvas is painted on the event thread into an image of its own size, so pixel counts
        // reflect what it draws.
        final BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        ClientTestSupport.onEventThread(new Runnable() {
            public void run() {
                canvas.paint(image.getGraphics());
            }
        });
        // The colours come from the script: l1 200,0,0 is 0xc80000, l2 0,0,200 is 0x0000c8, b1
        // 0,160,0 is 0x00a000, b2 0,0,160 is 0x0000a0 and the annotation 255,0,255 is 0xff00ff.
        assertTrue("line", count(image, 0xc80000) > 50);
        assertTrue("second line", count(image, 0x0000c8) > 30);
        assertTrue("bars", count(image, 0x00a000) > 200);
        // a series of one bar has no neighbour to size it by, so it keeps its set width
        assertTrue("single bar", count(image, 0x0000a0) < 200);
        assertTrue("annotation", count(image, 0xff00ff) > 50);
        // the category axis steps by one and labels each step
        TimeAxis x = line.parent.getChart().getDateAxis();
        assertEquals(1.0, x.tickStep, 0);
        // Category positions count from 0, so value 1 is the second label, Feb.
        assertEquals("Feb", x.labelFormat.format(Double.valueOf(1)));

        // These are the pixel coordinates of l1's point (2,30); the drag moves 30 pixels down from
        // there.
        final int px = line.graph.getXScale().valueToPixel(2);
        final int py = line.graph.getYScale().valueToPixel(30);
        ClientTestSupport.onEventThread(new Runnable() {
            public void run() {
                long t = System.currentTimeMillis();
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, t, 0, px, py, 1, false));
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, t, 0, px, py + 30, 1, false));
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, t, 0, px, py + 30, 1, false));
            }
        });
        // The action holds 1 and 2.0 before the new y; moving the point down must give a value
        // below 30 but still above 10.
        String dp = client.awaitPacket("A|MainWindow|l1|DP|1\t2.0\t");
        double y = Double.parseDouble(dp.substring(dp.lastIndexOf('\t') + 1));
        assertTrue(String.valueOf(y), y < 30 && y > 10);
    }
}
