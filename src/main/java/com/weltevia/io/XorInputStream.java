package com.weltevia.io;

import com.weltevia.storage.ByteSource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ByteSource whose blocks can be XOR-decoded with a single fixed key byte.
 */
public class XorInputStream implements ByteSource
{
	/**
	 * XOR with the same byte reverses itself, so one key both encodes and decodes.
	 */
	private static byte key = (byte) 0xb5;
	
	/**
	 * The framework input stream
	 */
	private InputStream input;
	
	/**
	 * Opens a framework byte source over a given input stream
	 * @param input platform input stream
	 * @param buffered flags whether this stream should be buffered or not
	 */
	public XorInputStream(InputStream input, boolean buffered)
	{
		// 32000 matches the block size that readBlock fills in data.
		if(buffered)
			this.input = new BufferedInputStream(input, 32000);
		else
			this.input = input;
	}
	
	/**
	 * @return the encapsulated Java input stream
	 */
	public final InputStream getInput()
	{
		return this.input;
	}

	@Override
	public int read(byte[] block) throws IOException
	{
		return input.read(block);
	}
	
	 /**
     * Moves the kept bytes to the front of the buffer and fills the rest of the 32000 byte buffer from the stream
     * @param data where to load the data
     * @param start offset of the bytes to be kept
     * @param size number of bytes to be kept at the front of the buffer
     * @param unzip whether the newly read bytes should be decoded
     * @return the number of kept bytes plus the number of bytes read, or -1 if nothing could be read
     * @throws IOException as appropriate
     */
    @Override
	public int readBlock(byte[] data, int start, int size, boolean unzip) throws IOException
	{
    	// Moves the size bytes at start to the front. The forward copy works for overlapping
    	// ranges, because each byte is read before its slot is overwritten.
    	for(int i = 0; i < size; ++i)
		{
    		data[i] = data[start + i];
		}
    	
    	int amount = size;
		
		int total = 0;
		
		int read = 0;
		try
		{
			do
			{
				// data must hold at least 32000 bytes, and size must not exceed 32000.
				read = input.read(data, amount, 32000 - amount);
				
				// Reads repeat until 100 new bytes are in, the stream ends, or a single read
				// returns 100 or more. Example: reads of 40 and then 70 give a total of 110.
				if(read < 100)
				{
					if(read == -1)
					{
						if(total == 0)
						{
							System.out.println("Zero bytes read");
							// Returns -1 even when kept bytes exist, if the stream ended before
							// any new byte arrived.
							return -1;
						}
						break;
					}
					else
					{
						total += read;
						amount += read;
					}
				}
				
				else
				{
					total += read;
					break;
				}
			}
			while(total < (100));
		}
		catch(IOException e)
		{
			System.err.println("Exception filling buffer: " + e.getMessage());

			e.printStackTrace();
			throw e;
		}
		catch(Exception e)
		{
			System.err.println("Exception filling buffer: " + e.getMessage());
			e.printStackTrace();
			throw new IOException(e.getMessage());
		}
		
		if (unzip)
		{
			// Only newly read bytes are XORed; the kept bytes are left as they are.
			for (int i = size; i < size + total; i++)
				data[i] ^= key;
		}
		
		if (total == -1)
			total = 0;
		
		return total + size;
	}

	@Override
	public void close()
	{
		try
		{
			input.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
