package com.weltevia.io;

import com.weltevia.storage.Archive;
import com.weltevia.storage.NamedByteSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * An Archive reader over a Zip input stream
 */
public class ZipArchiveReader implements Archive
{
	/**
	 * Java zip input stream, used for reading the input archive
	 */
	ZipInputStream zip;
	
	/**
	 * Opens a new zip stream over a given stream
	 * @param stream input stream of the archive
	 */
	public ZipArchiveReader(InputStream stream)
	{
		zip = new ZipInputStream(stream);
	}

	@Override
	public NamedByteSource open()
	{
		NamedByteSource instance = null;
		
		try
		{
			// Each call advances the shared stream, so a source from an earlier call no longer
			// reads its entry.
			ZipEntry entry = zip.getNextEntry();
			if(entry != null)
				instance = new ZipEntryStream(entry, zip);
		}
		catch(IOException e)
		{
			// A malformed or cut-off entry is not the end of the archive
			throw new UncheckedIOException(e);
		}

		return instance;
	}

	@Override
	public void close()
	{
		try
		{
			// Also closes the stream that was passed to the constructor.
			zip.close();
		}
		catch(IOException e)
		{	
			e.printStackTrace();
		}

	}
}
