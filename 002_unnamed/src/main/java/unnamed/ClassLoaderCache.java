/*
 * Keeps one process-wide cache that maps component archive file names to class loaders.
 * getClassLoader2 returns the application's own loader when embedded; otherwise it returns a
 * cached loader or builds one. To build one it reads the archive bytes from the local install
 * directory when the cache is ready, falls back to a fixed web location when the cache is online,
 * and wraps the bytes in a ZipArchive inside a ResourceClassLoader. Both access points are
 * synchronized on their lock, so concurrent callers share one instance and one loader per archive
 * name.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class ClassLoaderCache 
{
	public static ClassLoaderCache instance = null;
	
	// map that maps a filename to a classloader
	public Hashtable loaderCache = new Hashtable();
	
	public GlobalRegistry context;
	 
	/**
	 * The context argument is used only on the first call; later calls return the existing
	 * instance and ignore it.
	 */
	public static synchronized ClassLoaderCache getInstance(GlobalRegistry context) 
	{
		if (instance == null) 
		{
			instance = new ClassLoaderCache(context);
		}
		return instance;
	}
	
	private ClassLoaderCache(GlobalRegistry context) 
	{
		super();
		this.context = context;
	}

	public synchronized ClassLoader getClassLoader2(String componentArchiveFileName, String defaultInstallDir) throws FileNotFoundException
	{
		// when embedded, use the default class loader
		if (context.getAppMain().isEmbedded())
		{
			// The embedded case neither reads nor fills the cache.
			return getClass().getClassLoader();
		}
		
		// does this loader already exist
		ClassLoader loader = (ClassLoader) loaderCache.get(componentArchiveFileName);
		if (loader != null) 
		{
			// reuse the loader first created for this archive
			return loader;
		}
				
		// load archive bytes
		byte[] loadedData = null;
		// Local read failures are swallowed so the web source can still be tried.
		if (context.getAppMain().isCacheReady())
		{
			try
			{
				loadedData = loadFromFile(componentArchiveFileName, defaultInstallDir);
			}
			catch (IOException e)
			{
			}
		}
		
		// load archive bytes from web
		if ((loadedData == null) && context.getAppMain().isCacheOnline())
		{
			try
			{
				loadedData = loadFromUrl(componentArchiveFileName);
			}
			catch (IOException e)
			{
			}
		}
		
		// Reached when both sources failed or were disabled; failures are not cached, so the next
		// call tries again.
		if (loadedData == null)
		{
			throw new FileNotFoundException(componentArchiveFileName);
		}
		
		// instantiate an archive from the loaded data
		ZipArchive archive = new ZipArchive(loadedData);
		
		loader = new ResourceClassLoader(new ZipArchive[] { archive });
		// The key is the file name exactly as passed, so differently spelled names get separate
		// loaders.
		loaderCache.put(componentArchiveFileName, loader);
		
		return loader;
	}

	/**
	 * Requires the install directory to exist and then the defaultInstallDir subdirectory inside
	 * it; each missing level raises FileNotFoundException naming that level.
	 */
	private File resolveDirectory(String defaultInstallDir) throws FileNotFoundException
	{
		File directory = new File(context.getAppMain().getInstallDir());
		if (!directory.exists())
		{
			throw new FileNotFoundException(directory.getPath());
		}
		
		directory = new File(directory, defaultInstallDir);
		if (!directory.exists())
		{
			throw new FileNotFoundException(defaultInstallDir);
		}

		return directory;
	}
								
	/**
	 * Reads the whole file into memory in 1024-byte chunks; the stream is closed in finally even
	 * if a read fails.
	 */
	private byte[] loadFromFile(String componentArchiveFileName, String defaultInstallDir) throws IOException
	{
		File directory = resolveDirectory(defaultInstallDir);
		File file = new File(directory, componentArchiveFileName);
		if (!file.exists())
		{
			throw new FileNotFoundException(componentArchiveFileName);
		}
		
		FileInputStream stream = null;
		try
		{
			stream = new FileInputStream(file);
		    
			// write data to output stream
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead = -1;
			while ((bytesRead = stream.read(buffer)) != -1)
			{
				outStream.write(buffer, 0, bytesRead);
			}
			
			return outStream.toByteArray();
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}
	}
	
	/**
	 * The archive name is appended to a fixed base URL and the connection is opened through the
	 * registry's HttpManager.
	 */
	private byte[] loadFromUrl(String componentArchiveFileName) throws IOException
	{
		// connect to URL
		String urlSpec = "https://platform.vendor.example/client/components/"+componentArchiveFileName;

		URL url = new URL(urlSpec);
		URLConnection urlConnection = context.getHttpManager().openConnection(url, true);
		try
		{
			// write data to output stream
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead = -1;
			while ((bytesRead = urlConnection.getInputStream().read(buffer)) != -1)
			{
				stream.write(buffer, 0, bytesRead);
			}

		    return stream.toByteArray();
		}
		finally
		{
   			urlConnection.getInputStream().close();
		}
	}
}
