/*
 * Stand-in for the com.sun.image.codec.jpeg encoder (see JPEGCodec). It writes through the
 * javax.imageio JPEG writer and flushes the stream, which its caller leaves open.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder
{
    private final OutputStream out;
    private JPEGEncodeParam param = new JPEGEncodeParam ();

    JPEGImageEncoder (OutputStream out)
    {
        this.out = out;
    }

    /**
     * getDefaultJPEGEncodeParam ignores its image and gives a fixed quality of 0.75, unlike the
     * com.sun codec, which took its defaults from the image's colour model.
     */
    public JPEGEncodeParam getDefaultJPEGEncodeParam (BufferedImage image)
    {
        return new JPEGEncodeParam ();
    }

    public void setJPEGEncodeParam (JPEGEncodeParam param)
    {
        this.param = param;
    }

    public void encode (BufferedImage image) throws IOException
    {
        ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName ("jpeg").next ();
        ImageWriteParam writeParam = writer.getDefaultWriteParam ();
        writeParam.setCompressionMode (ImageWriteParam.MODE_EXPLICIT);
        writeParam.setCompressionQuality (param.quality);
        ImageOutputStream stream = ImageIO.createImageOutputStream (out);
        writer.setOutput (stream);
        writer.write (null, new IIOImage (image, null, null), writeParam);
        writer.dispose ();
        stream.flush ();
        out.flush ();
    }
}
