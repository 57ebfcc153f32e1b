package com.weltevia.io;

import com.weltevia.storage.NamedByteSource;

import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * Named entry of a ZipArchiveReader, read through the shared zip stream.
 */
public class ZipEntryStream extends XorInputStream implements NamedByteSource
{
	private ZipEntry entry;

	/**
	 * Opens a buffered entry stream with a given entry
	 * @param entry zip entry that is being intercepted
	 * @param stream original zip input stream
	 */
	public ZipEntryStream(ZipEntry entry, InputStream stream)
	{
		// Reads on a ZipInputStream end at the close of the current entry, so this source yields
		// only this entry's bytes.
		super(stream, true);
		this.entry = entry;
	}
	
	@Override
	public String getName()
	{
		return entry.getName();
	}
}
