/*
 * Request handler that turns a connection's content into an AWT Image; getImage stays null until
 * readResponse has run.
 */
package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class ImageRequest extends RequestHandler {
    public Image image;
    public Image getImage() {
        return image;
    }
    /**
     * Picks by the content's runtime type; for a stream or null content the toolkit loads the
     * image from the connection's URL, and any other type fails with an IOException.
     */
    public void readResponse(URLConnection conn) throws IOException {
        Object ret = conn.getContent();
        if(ret instanceof Image)
            image = (Image)ret;
        else if(ret instanceof ImageProducer) {
            ImageProducer prod = (ImageProducer) ret;
            image =
                Toolkit.getDefaultToolkit().createImage(prod);
            }
        else if(ret instanceof InputStream) {
            // reload the image from its URL instead of using the stream
            image =
                Toolkit.getDefaultToolkit().getImage(conn.getURL());
            }
        else if(ret == null) {
            image =
                Toolkit.getDefaultToolkit().getImage(conn.getURL());
            }
        else
            throw new IOException();
        }
    public ImageRequest(HttpClient client) {
        }
    }
