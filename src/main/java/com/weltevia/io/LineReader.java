package com.weltevia.io;

import com.weltevia.storage.TextReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Line reader over the underlying stream of an XorInputStream; bytes are decoded as text without
 * any XOR step.
 */
public class LineReader implements TextReader
{
	/** This object's internal buffered reader */
	private BufferedReader reader;

	
	/**
	 * Opens a buffered line reader over a given stream
	 * @param stream the given stream to be read
	 * @param encoding the encoding to be applied in the underlying character reader
	 */
	public LineReader(XorInputStream stream, String encoding)
	{
		try
		{
			// encoding must be a charset name the JVM supports; otherwise the error is printed and
			// no reader is created.
			InputStreamReader reader = new InputStreamReader(stream.getInput(), encoding);
			this.reader = new BufferedReader(reader);
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads the next line available from the stream and returns it in the form of a {@link String}.
	 * The String returned does not include either the CR or the Line Feed character.
	 * If the end of file is reached, returns NULL
	 * @return Line read from stream
	 * @throws IOException as appropriate
	 */
	@Override
	public String readText() throws IOException
	{		
		return reader.readLine();
	}
}
