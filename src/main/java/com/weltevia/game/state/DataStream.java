/*
 * A fixed-size byte buffer with a single position shared by reads and writes. Values are written
 * big-endian in call order and must be read back in the same order, either after reset or from a
 * new stream over the bytes. Strings carry a short length prefix and arrays an int prefix, with -1
 * marking null. Nothing grows the buffer, so writing past its end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.weltevia.game.state;

import java.io.UnsupportedEncodingException;

public class DataStream
{
	private byte[] buffer;
	private int position;
	
	public DataStream()
	{
		position = 0;
		// The default capacity is 200000 bytes; toBytes and toHexString use only the first
		// position bytes.
		buffer = new byte[200000];
	}

	public DataStream(int size)
	{
		position = 0;
		buffer = new byte[size];
	}
	
	public DataStream(String hexString)
	{
		position = 0;
		buffer = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length(); i+= 2)
		{
			int hi = hexString.charAt(i) - 48;
			int lo = hexString.charAt(i + 1) - 48;
			// Each character pair decodes as (c1 - '0') * 16 + (c2 - '0'), the inverse of
			// toHexString. An odd-length string throws at its last character.
			buffer[i / 2] = (byte) (hi * 16 + lo);
		}
	}
	
	public DataStream(byte[] data)
	{
		position = 0;
		buffer = data;
	}
	
	public String toHexString()
	{
		char[] chars = new char[position * 2];
		for (int i = 0; i < position; i++)
		{
			// Byte 42 gives '2' then ':' (48 + 10). Byte -1 gives '0' then '/', because Java
			// division truncates toward zero, and decoding 0 * 16 - 1 gets -1 back.
			chars[2 * i] = (char) ('0' + buffer[i] / 16);
			chars[2 * i + 1] = (char) ('0' + (buffer[i] % 16));
		}
		return new String(chars);
	}
	
	public byte[] toBytes()
	{
		byte[] data = new byte[position];
		System.arraycopy(buffer, 0, data, 0, position);
		return data;
	}
	
	public void writeString(String s)
	{
		if (s == null)
		{
			// Special case: write a length of -1 for null strings
			writeShort((short) -1);
		}
		else
		{
			try
			{
				byte[] bytes = s.getBytes("UTF-8");
				// The length is the UTF-8 byte count, not the character count, and fits the signed
				// short only up to 32767.
				writeShort((short) bytes.length);
				writeBytes(bytes);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public String readString()
	{
		String s = null;
		try
		{
			short length = readShort();
			// A length of -1 means null was written, and no bytes follow it.
			if (length != -1)
			{
				s = new String(buffer, position, length, "UTF-8");
				position += length;
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return s;
	}
	
	private void writeBytes(byte[] data)
	{
		System.arraycopy(data, 0, buffer, position, data.length);
		position += data.length;
	}

	public void writeBoolean(boolean b)
	{
		writeByte(b ? (byte) 1 : (byte) 0);
	}
	
	public boolean readBoolean()
	{
		return readByte() == 1;
	}

	public void writeByte(byte b)
	{
		buffer[position++] = b;
	}

	public byte readByte()
	{
		return buffer[position++];
	}
	
	public void writeShort(short s)
	{
		buffer[position++] = (byte) (s >> 8);
		buffer[position++] = (byte) (s & 0xFF);
	}
	
	public short readShort()
	{
		// Masking each byte with 0xFF stops sign extension from spilling into the other byte.
		short s = (short) ((buffer[position] & 0xFF) << 8| (buffer[position + 1] & 0xFF));
		position += 2;
		return s;
	}

	public void writeInt(int i)
	{
		buffer[position++] = (byte) (i >> 24);
		buffer[position++] = (byte) (i >> 16);
		buffer[position++] = (byte) (i >> 8);
		buffer[position++] = (byte) (i & 0xFF);
	}
	
	public int readInt()
	{
		int i =               (buffer[position] & 0xFF) << 24;
		i = i | ((buffer[position + 1] & 0xFF) << 16);
		i = i | ((buffer[position + 2] & 0xFF) << 8);
		i = i | (buffer[position + 3] & 0xFF);
		position += 4;
		return i;
	}
	
	public void writeLong(long l)
	{
		buffer[position++] = (byte) (l >> 56);
		buffer[position++] = (byte) (l >> 48);
		buffer[position++] = (byte) (l >> 40);
		buffer[position++] = (byte) (l >> 32);
		buffer[position++] = (byte) (l >> 24);
		buffer[position++] = (byte) (l >> 16);
		buffer[position++] = (byte) (l >> 8);
		buffer[position++] = (byte) (l & 0x00FF);
	}
	
	public long readLong()
	{
		long l = 0;
		for (int i = 0; i < 8; i++)
		{
			l = l << 8 | (buffer[position + i] & 0xFF);
		}
		position += 8;
		return l;
	}

	public void writeDouble(double d)
	{
		// Stores a fixed-point value with three decimals, rounded half up. For example, 1.2345
		// becomes 1235 and reads back as 1.235. The int cast clamps values beyond about
		// ±2147483.647.
		int i = (int) Math.floor(d * 1000 + 0.5);
		writeInt(i);
	}
	
	public double readDouble()
	{
		int i = readInt();
		return i / 1000.0;
	}
	
	public void writeByteArray(byte[] array)
	{
		if (array == null)
		{
			writeInt(-1);
			return;
		}
		writeInt(array.length);
		for (int i = 0; i < array.length; i++)
		{
			writeByte(array[i]);
		}
	}

	public byte[] readByteArray()
	{
		int length = readInt();
		if (length == -1)
			return null;
		
		byte[] array = new byte[length];
		for (int i = 0; i < length; i++)
		{
			array[i] = readByte();
		}
		return array;
	}

	public void writeShortArray(short[] array)
	{
		if (array == null)
		{
			writeInt(-1);
			return;
		}
		int length = array.length;
		writeInt(length);
		for (int i = 0; i < length; i++)
		{
			writeShort(array[i]);
		}
	}
	
	public short[] readShortArray()
	{
		int length = readInt();
		if (length == -1)
			return null;
		
		short[] array = new short[length];
		for (int i = 0; i < length; i++)
		{
			array[i] = readShort();
		}
		return array;
	}

	public void reset()
	{
		// Rewinds only the position and leaves the bytes in place, so written data can be read
		// back from the start.
		position = 0;
	}
}
