/*
 * Adapts a BufferedReader to LineSource, rethrowing IOException from reading or closing as
 * MessageException with only the original message text.
 */
package com.weltevia.connection;

import com.weltevia.protocol.LineSource;
import com.weltevia.protocol.MessageException;

import java.io.BufferedReader;
import java.io.IOException;

public class BufferedLineReader implements LineSource
{
	private BufferedReader reader;
	
	public BufferedLineReader(BufferedReader reader)
	{
		this.reader = reader;
	}

	@Override
	public String readLine() throws MessageException
	{
		try
		{
			// At end of stream this returns null, which is passed on to the caller unchanged.
			return reader.readLine();
		}
		catch (IOException e)
		{
			throw new MessageException(e.getMessage());
		}
	}

	@Override
	public void close() throws MessageException
	{
		try
		{
			reader.close();
		}
		catch (IOException e)
		{
			throw new MessageException(e.getMessage());
		}
	}
}
