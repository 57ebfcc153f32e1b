/*
 * Adapts a BufferedWriter to the Message output interface, passing each call straight through and
 * turning any IOException into a MessageException that carries its message text.
 */
package com.weltevia.connection;

import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageException;

import java.io.BufferedWriter;
import java.io.IOException;

public class BufferedMessageWriter implements Message
{
	private BufferedWriter writer;

	public BufferedMessageWriter(BufferedWriter writer)
	{
		this.writer = writer;
	}

	@Override
	public void flush() throws MessageException
	{
		try
		{
			// Written characters may sit in the buffer until flush or close sends them on to the
			// wrapped stream.
			writer.flush();
		}
		catch (IOException e)
		{
			// Only the exception's text is passed on, so callers handle one exception type for
			// every write failure.
			throw new MessageException(e.getMessage());
		}
	}

	@Override
	public void write(char c) throws MessageException
	{
		try
		{
			writer.write(c);
		}
		catch (IOException e)
		{
			throw new MessageException(e.getMessage());
		}
	}

	@Override
	public void write(String s) throws MessageException
	{
		try
		{
			writer.write(s);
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
			writer.close();
		}
		catch (IOException e)
		{
			throw new MessageException(e.getMessage());
		}
	}
}
