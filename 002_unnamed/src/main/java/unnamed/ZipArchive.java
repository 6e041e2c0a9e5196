package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A zip file held in memory. Every lookup scans it again from the first entry.
 */
public class ZipArchive
{
  public byte[] data;

  public ZipArchive()
  {
  }

  // Loads a Zip resource, just use the name of the resource inside the Zip file. Returns a full copy of the resource
  // or throws a FileNotFoundException exception.

  public byte[] readEntry(String zipEntry) throws IOException
  {
    InputStream inputStream = null;
    try
    {
      inputStream = openEntry(zipEntry);

      // openEntry throws rather than returning null, so this check only guards against a null
      // stream.
      if (null == inputStream) return null;

      // The entry is read in 1024-byte chunks until end of stream, so entries of any size are read
      // whole.
      byte[]               b    = new byte[1024];
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      while (true)
      {
        int read = inputStream.read(b);
        if (read == -1) break;
        baos.write(b, 0, read);
      }

      return baos.toByteArray();
    }
    finally
    {
      // Closing here also closes the ZipInputStream that openEntry opened over the data.
      if (inputStream != null) inputStream.close();
    }
  }

  // Returns a InputStream positioned on a Resource Archive Entry, just use the resource name inside the Zip file.
  // Throws a FileNotFoundException if the entry is not found.

  public InputStream openEntry(String zipEntry) throws IOException
  {
    ZipInputStream   zipStream;
    // Each call builds a new stream over the same bytes, so separate calls do not share a read
    // position.
    InputStream stream      = new ByteArrayInputStream(data);

    zipStream = new ZipInputStream(stream);
    ZipEntry entry;

    while (true)
    {
      // If entry is null; throw FileNotFoundException
      entry = zipStream.getNextEntry();
      if (null == entry)
      {
        throw new FileNotFoundException(zipEntry);
      }

      // Check if the entry name is the same than the stored
      if (entry.getName().equals(zipEntry))
      {
        // The returned stream reads only this entry's bytes until the entry ends.
        return zipStream;
      }
    }
  }

  public ZipArchive(byte[] data)
  {
    this();
    this.data = data;
  }
}
