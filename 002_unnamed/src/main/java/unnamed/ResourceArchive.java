package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * <code>ResourceArchive</code> holds the entries of a .zip archive.
 */
public final class ResourceArchive
{
	/**
	 * A mapping of entry names and Integer sizes.
	 */
	public Hashtable entrySizes = new Hashtable();

	/**
	 * A mapping of entry names and byte[] datas.
	 */
	public Hashtable entryData = new Hashtable();

	/**
	 * The path to the .zip file.
	 */
	public String archivePath;

	/**
	 * The client context used to open the archive.
	 */
	public GlobalRegistry loader;

	/**
	 * Constructs an archive with a location to a .zip file, resolved
	 * against <code>dirBase</code>.
	 * @param dirBase URL to the directory document base, or null to load nothing
	 * @param appletPath Path to the .zip file
	 * @param appletGuts Client context used to open the archive
	 * @exception IOException and MalformedURLException
	 */
	public ResourceArchive (URL dirBase, String appletPath, GlobalRegistry appletGuts)
		throws IOException, MalformedURLException
	{
		// Save the context reference.
		this.loader = appletGuts;

		// Save the archive path.
		this.archivePath = appletPath;

		// Open the zip and read in all the entries.
		if (dirBase != null)
			openArchive(dirBase);
	}

	/**
	 * Gets the byte data stored at the entry with the name
	 * <code>name</code>.
	 *
	 * @param name Name of the entry
	 * @return The byte data, or <code>null</code> if the entry does not exist.
	 */
	public byte[] getEntryBytes(String name)
	{
		// Lookups lowercase and turn backslashes into slashes, matching putEntry, so "Img\\A.GIF"
		// finds "img/a.gif".
		name = name.toLowerCase();
		name = name.replace('\\', '/');

		return (byte[]) this.entryData.get(name);
	}

	/**
	 * Loads an Image resource stored at the entry <code>name</code> and
	 * returns an Image or null if no image was found.
	 * @param name Name of the entry
	 * @return Image, if an entry for the image exists. <code>null
	 *   </code>, if there is no entry for the image
	 */
	public Image loadImage(String name)
	{
		Image img = null;
		byte[] data = this.getEntryBytes(name);
		if (data != null)
		{
			img = Toolkit.getDefaultToolkit().createImage(data);
		}
		return img;
	}
	//****************************************
	// Private methods
	//****************************************

	/**
	 * Opens the archive using the document base URL.
	 * @exception IOException and MalformedURLException
	 */
	private void openArchive(URL base) throws IOException, MalformedURLException
	{
		URL url = new URL(base, this.archivePath);

		// Open a stream to the zip and read the entries.
		readEntries(this.loader.getHttpManager().openConnection(url, true).getInputStream());
	}

	/**
	 * Reads the entries of the access stream.
	 * @param access Stream to the .zip file
	 * @exception IOException Cannot read entries
	 */
	private void readEntries(InputStream access) throws IOException
	{
		// Create zip input stream wrapper.
		ZipInputStream zis = new ZipInputStream(access);

		for (;;)
		{
			// Get the next zip entry.
			ZipEntry ze = zis.getNextEntry();
			if (ze == null)
				break;

			// Read in the zip entry.
			int size = (int)ze.getSize();
			// Size keys are lowercased but not slash-normalized, unlike data keys.
			this.entrySizes.put(ze.getName().toLowerCase(), new Integer(size));

			// Directories have no data.
			if (!ze.isDirectory())
			{
				byte data[];
				int numRead, numToRead, read;

				// Read in the uncompressed bytes for this entry.
				if (size < 0)
				{
					// Size unknown: read until the end of the entry.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					while ((numRead = zis.read(buf, 0, buf.length)) != -1)
						bos.write(buf, 0, numRead);
					this.entrySizes.put(ze.getName().toLowerCase(), new Integer(bos.size()));
					putEntry(ze.getName(), bos.toByteArray());
				}
				else if (size > 0)
				{
					data = new byte[size];
					for (read = 0; (numToRead = (size - read)) > 0; read += numRead)
					{
						numRead = zis.read(data, read, numToRead);
						// A short stream leaves the remaining bytes zero and the entry is still
						// stored at full size.
						if (numRead == -1)
							break;
					}
					putEntry(ze.getName(), data);
				}
				else
				{
					System.out.println(new StringBuffer().append("Error: Cannot read .zip entry named \"")
						.append(ze.getName()).append("\"").toString());
				}
			}
		}
		zis.close();
	}

	public void putEntry(String name, byte[] data)
	{
		name = name.toLowerCase();
		name = name.replace('\\', '/');
		this.entryData.put(name, data);
	}

}
