/*
 * Reads big-endian values, strings and arrays from a ByteSource through a fixed 32000-byte buffer.
 * The field position is the next unread index and available is the count of unread bytes. Each
 * read method refills when fewer bytes remain than it needs, then advances position and lowers
 * available by the same amount. Values must be read in the order they were written, and the same
 * source is passed to each call.
 */
package com.weltevia.storage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class BinaryStreamReader {

    public static boolean enabled = true;
    public static byte key = (byte) 181; // 0xb5

    private String name;
    /**
     * Staging area that readBlock fills; every read method takes its bytes from here.
     */
    protected byte[] buffer = new byte [32000];
    /**
     * Index of the next unread byte in buffer.
     */
    protected int position = 0;
    /**
     * Count of unread bytes starting at position; a read refills before it would go below zero.
     */
    protected int available = 0;

    public BinaryStreamReader (String name) {
        this.name = name;
    }

    /**
     * Clears the buffer state so reading can start over on a new source.
     */
    protected void reset () {
        position = 0;
        available = 0;
    }

    protected void refillBuffer (ByteSource source) throws IOException {
        // The current position and unread count are handed to readBlock, and its return value
        // becomes the new unread count; -1 is treated as a failed read.
        available = source.readBlock (buffer, position, available, true);
        if (available == -1) {
            throw new IOException ("WelteviaBinaryStreamReader.refillBuffer: bytes remaining -1");
        }
        // Reading resumes at index 0, so the returned count is taken as bytes available from the
        // start of the buffer.
        position = 0;
    }

    protected int readShort (ByteSource source) throws IOException {
        if (available < 2)
            refillBuffer (source);
        // Returns 0 to 65535; for example, bytes 0x01 0x02 give 258, and 0xFF 0xFF give 65535.
        int ret = toUnsigned (combineBytes (buffer [position], buffer [position + 1]));
        position += 2;
        available -= 2;
        return ret;
    }

    protected boolean readBoolean (ByteSource source) throws IOException {
        boolean ret = true;
        if (available < 1)
            refillBuffer (source);
        available--;
        // Only the byte value 1 reads as true; 0, 2 or any other value reads as false.
        if (buffer[position++] != 1)
            ret = false;
        return ret;
    }

    protected int readInt (ByteSource source) throws IOException {
        if (available < 4)
            refillBuffer (source);
        int ret = toInt (buffer, position);
        position += 4;
        available -= 4;
        return ret;
    }

    protected long readLong (ByteSource source) throws IOException {
        if (available < 8)
            refillBuffer (source);
        long ret = toLong (buffer, position);
        position += 8;
        available -= 8;
        return ret;
    }

    protected String readString (ByteSource source) throws IOException {
        String ret = null;
        int len = readShort (source);
        // A length of 65535 marks a null string; a length of 0 gives an empty string.
        if (len != 65535) { // null conveyed thus
            byte[] encoded = new byte [len];
            // One refill is made when the string's bytes are not all buffered yet.
            if (available < len)
                refillBuffer (source);
            for (int n=0; n<len; n++) {
                    encoded[n] = buffer[position + n];
            }
            position += len;
            available -= len;
            ret = decodeString (encoded);
        }
        return ret;
    }

    protected String[] readStrings (int count, ByteSource source) throws IOException {
        String[] ret = new String[count];
        for (int n=0; n < ret.length; n++) {
            ret[n] = readString (source);
        }
        return ret;
    }

    protected short[] readShorts (int count, ByteSource source) throws IOException {
        short[] ret = new short [count];
        for (int n=0; n<ret.length; n++) {
            if (available < 2)
                refillBuffer (source);
            ret[n] = combineBytes (buffer[position], buffer[position+1]);
            position += 2;
            available -= 2;
        }
        return ret;
    }

    protected int[] readUnsignedShorts (int count, ByteSource source) throws IOException {
        // The array has count + 1 slots; index 0 stays 0 and values go in indexes 1 to count.
        int[] ret = new int [count + 1];
        for (int n=1; n<=count; n++) {
            if (available < 2)
                refillBuffer (source);
            // Masking with 0xFFFF makes the value unsigned, so 0xFF 0xFF gives 65535 rather than
            // -1.
            ret[n] = combineBytes (buffer[position], buffer[position+1]) & 0xFFFF;
            position += 2;
            available -= 2;
        }
        return ret;
    }

    protected int[] readInts (int count, ByteSource source) throws IOException {
        int[] ret = new int [count];
        for (int n=0; n<ret.length; n++) {
            if (available < 4)
                refillBuffer (source);
            ret[n] = toInt (buffer, position);
            position += 4;
            available -= 4;
        }
        return ret;
    }

    protected byte[] readBytes (int count, ByteSource source) throws IOException {

        byte[] ret = new byte [count];
        int bytePosition = 0;
        // count indicates outstanding to be copied

        while (count > 0) {
            if (available < 1)
                refillBuffer (source);
            // we either have all we need or all we've got so far
            int bytesWanted = available < count ? available : count;
            System.arraycopy (buffer, position, ret, bytePosition, bytesWanted);
            bytePosition += bytesWanted;
            position += bytesWanted;
            count -= bytesWanted;
            available -= bytesWanted;
        }

        return ret;
    }

    /*
     * values in pack format are stored most-significant byte first,
     * so they are assembled from the buffer manually
     */
    private short combineBytes (byte first, byte second) {
        // The first byte is signed, so 0xFF 0x01 gives -256 + 1 = -255; the second byte is masked
        // to 0 to 255.
        return (short) (((short) first * 256) + ((short) second & 0x00FF));
    }

    private int toInt (byte[] ret, int offset) {
        // Example: bytes 00 00 01 00 give 256.
        int ret2 = (ret [offset]&0xFF) << 24 | (ret [offset+1]&0xFF) << 16
                | (ret [offset+2]&0xFF) << 8 | (ret [offset+3]&0xFF);
        return ret2;
    }

    private long toLong (byte[] ret, int offset) {
        long ret2 = 0L;
        // Each pass shifts the value left by 8 and adds the next byte, so the first byte ends up
        // most significant.
        for (int n=0; n<8; n++) {
            ret2 = (ret2 << 8) | (ret [offset+n] & 0xFF);
        }
        return ret2;
    }

    public static final int toUnsigned (final short signed) {
        return (0x0000FFFF & signed);
    }

    protected String decodeString (byte[] encoded) {
        String ret = null;
        try {
            // Strings are decoded as UTF-8; if that charset is reported unsupported, the platform
            // default charset is used instead.
            ret = new String (encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ret = new String (encoded);
        }
        return ret;
    }

}
