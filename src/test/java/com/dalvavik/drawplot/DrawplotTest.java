/*
 * Runs the drawplot command in its own JVM and checks three things: its image, its usage and
 * missing-file output, and the parser's error messages. SPEC holds one line plot in colour 200,0,0
 * with three points and one annotation in 0,150,0, so the drawing test can count the pixels near
 * those colours.
 */
package com.dalvavik.drawplot;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import javax.imageio.ImageIO;
import org.junit.Test;

public class DrawplotTest
{
    static final String SPEC =
        "<graph>\n<attribute k=\"g__xt\">N</attribute>\n<attribute k=\"glv\">1</attribute>\n"
        + "<plot t=\"LG\"><attribute k=\"gllrgb\">200,0,0</attribute><attribute k=\"glt\">Red</attribute>\n"
        + "<data><datum>\"1\t10\"</datum><datum>\"2\t30\"</datum><datum>\"3\t20\"</datum></data></plot>\n"
        + "<annotation id=\"0\"><attribute k=\"gapos\">25</attribute><attribute k=\"gargb\">0,150,0</attribute>"
        + "<attribute k=\"gasty\">1</attribute><attribute k=\"gath\">3</attribute></annotation>\n</graph>\n";

    static Process run (String... args) throws Exception
    {
        // The class path is wherever Main's classes were loaded from, and the child runs with this
        // JVM's java binary.
        String classes = new File (Main.class.getProtectionDomain ().getCodeSource ().getLocation ().toURI ()).getPath ();
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty ("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = classes;
        command[3] = Main.class.getName ();
        System.arraycopy (args, 0, command, 4, args.length);
        // Standard error is merged into the output, so error text shows up in output; waitFor
        // makes exitValue ready.
        Process p = new ProcessBuilder (command).redirectErrorStream (true).start ();
        p.waitFor ();
        return p;
    }

    static String output (Process p) throws IOException
    {
        return new String (p.getInputStream ().readAllBytes ());
    }

    static int count (BufferedImage image, int r, int g, int b)
    {
        int n = 0;
        for (int x = 0; x < image.getWidth (); x++)
            for (int y = 0; y < image.getHeight (); y++)
            {
                int rgb = image.getRGB (x, y);
                // A pixel matches when each channel is within 39 of the target, e.g. 180,20,30
                // matches 200,0,0.
                if (Math.abs (((rgb >> 16) & 255) - r) < 40 && Math.abs (((rgb >> 8) & 255) - g) < 40
                    && Math.abs ((rgb & 255) - b) < 40) n++;
            }
        return n;
    }

    @Test
    public void drawsSpecToJpeg () throws Exception
    {
        File spec = File.createTempFile ("spec", ".txt");
        File out = File.createTempFile ("graph", ".jpg");
        FileWriter w = new FileWriter (spec);
        w.write (SPEC);
        w.close ();
        Process p = run (spec.getPath (), out.getPath (), "300", "200");
        // The process output is the assertion message, so a failed run shows its own text.
        assertEquals (output (p), 0, p.exitValue ());
        BufferedImage image = ImageIO.read (out);
        assertEquals (300, image.getWidth ());
        assertTrue ("line", count (image, 200, 0, 0) > 100);
        assertTrue ("annotation", count (image, 0, 150, 0) > 100);
        // OR-ing in the alpha byte and 0x0f in each channel gives -1 only when every channel is
        // 240 or more, so the corner must be near white.
        assertEquals ("background", -1, image.getRGB (2, 2) | 0xff000000 | 0x0f0f0f);
    }

    @Test
    public void reportsUsageAndMissingFile () throws Exception
    {
        Process p = run ("only-one");
        assertTrue (output (p).startsWith ("Usage: drawplot"));
        p = run ("/no/such/spec", "/tmp/x.jpg", "10", "10");
        assertEquals (1, p.exitValue ());
        assertTrue (output (p).contains ("Error: Unable to open graph specification \"/no/such/spec\""));
    }

    static String parseError (String spec)
    {
        BufferedImage image = new BufferedImage (50, 50, BufferedImage.TYPE_INT_RGB);
        try
        {
            // Draws into a 50 by 50 image in memory; a null result means the spec was accepted.
            GraphParser.buildGraph (image.getGraphics (), 50, 50, new ByteArrayInputStream (spec.getBytes ()));
            return null;
        }
        catch (Exception e)
        {
            return e.getMessage ();
        }
    }

    @Test
    public void parserRejectsMalformedSpecs ()
    {
        // Each message names the unexpected token, and the message for an unknown tag also gives
        // its line.
        assertEquals ("File format: found unknown tag \"foo\" on line 2", parseError ("<graph>\n<foo>"));
        assertEquals ("Unknown plot type: XX", parseError ("<graph><plot t=\"XX\">"));
        assertEquals ("File format: expecting \"<\" and found EOF",
                      parseError ("<graph><attribute k=\"g__xt\">N</attribute>"));
        assertEquals ("File format: expecting \">\" and found \"b\"", parseError ("<graph><plot a=\"LG\" b=\"c\">"));
    }
}
