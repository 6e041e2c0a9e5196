/*
 * Command-line entry that reads a graph description file, draws it onto a white image of the
 * requested size and saves that image as a JPEG. The arguments are, in order, the specification
 * file, the output file, the width and the height. The output is JPEG whatever the output file's
 * extension. Each failure case handled here prints a message through error and ends the process
 * with status 1.
 */
package com.dalvavik.drawplot;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Main
{
    static void error (final String error, final String explanation)
    {
        System.out.println ("Error: " + error);
        System.out.println ("  Details: " + explanation);
        // error never returns, so the return after each call only satisfies the compiler, e.g.
        // that in and out are definitely assigned.
        System.exit (1);
    }

    static void usage ()
    {

        System.out.print ("Usage: ");
        System.out.println ("drawplot <graph-specification-file> <output-image-file> <width> <height>");
        System.out.print ("\tExample: ");
        System.out.println ("\tdrawplot graph.xml graph.gif 200 200");
    }

    public static void main (String args[])
    {
        if (args.length != 4)
        {
            // A wrong argument count prints the usage text and returns normally, without an error
            // status.
            usage ();
            return;
        }

        String inputFileName = args[0];
        FileInputStream in;

        try
        {
            in = new FileInputStream (inputFileName);
        }
        catch (FileNotFoundException e)
        {
            error ("Unable to open graph specification \"" + inputFileName + "\"", e.getMessage ());
            return;
        }

        // parseInt throws NumberFormatException on non-numeric text, and the BufferedImage
        // constructor rejects zero or negative sizes; neither is caught here.
        int width = Integer.parseInt (args[2]);
        int height = Integer.parseInt (args[3]);

        BufferedImage image = new BufferedImage (width, height, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics ();
        // Clears the whole image to white before the graph is painted through the same Graphics.
        graphics.setColor (Color.white);
        graphics.fillRect (0, 0, width, height);

        try
        {
            GraphParser.buildGraph (graphics, width, height, in);
        }
        catch (java.io.IOException e)
        {
            e.printStackTrace ();
            error ("Could not read graph specification file \"" + inputFileName + "\"", e.getMessage ());
            return;
        }
        catch (java.lang.Exception e)
        {
            e.printStackTrace ();
            error ("Could not read graph specification file \"" + inputFileName + "\"", e.getMessage ());
            return;
        }
        finally
        {
            try
            {
                // Because error calls System.exit, this finally block does not run after a caught
                // failure; in practice it closes the input after a successful parse.
                in.close ();
            }
            catch (IOException e)
            {
                error ("Unable to close graph specification \"" + inputFileName + "\"", e.getMessage ());
                return;
            }
        }

        String outputFileName = args[1];

        FileOutputStream out;

        try
        {
            out = new FileOutputStream (outputFileName);
        }
        catch (FileNotFoundException e)
        {
            error ("Unable to open image file \"" + outputFileName + "\" for writing", e.getMessage ());
            return;
        }

        JPEGImageEncoder imageEncoder = JPEGCodec.createJPEGEncoder (out);
        JPEGEncodeParam param = imageEncoder.getDefaultJPEGEncodeParam (image);
        // Quality 1.0 is the highest JPEG quality, and false leaves baseline quantization tables
        // unforced.
        param.setQuality (1.0f, false);
        imageEncoder.setJPEGEncodeParam (param);

        try
        {
            imageEncoder.encode (image);
        }
        catch (IOException e)
        {
            error ("Could not write image to file \"" + outputFileName + "\" for writing", e.getMessage ());
            return;
        }

        System.exit (0);
    }
}
