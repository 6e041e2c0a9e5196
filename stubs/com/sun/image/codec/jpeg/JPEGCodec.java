/*
 * Stand-in for the com.sun.image.codec.jpeg codec, which the JDK dropped in Java 7. It keeps only
 * the members drawplot's Main calls and hands the encoding on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec
{
    public static JPEGImageEncoder createJPEGEncoder (OutputStream out)
    {
        return new JPEGImageEncoder (out);
    }
}
