/*
 * Writes bytes to a stream, and encodes data into byte arrays by XOR-ing each byte with the shared
 * key. The encoding methods take a write position and return the next free one, so calls can be
 * chained into one buffer. Ints are written most significant byte first, the same order
 * BinaryStreamReader reads them.
 */
package com.weltevia.storage;

import java.io.IOException;
import java.io.OutputStream;

public class XorWriter {

    public static boolean enabled = true;
    public static byte key = (byte) 181; // 0xb5

    public static void writeBytes (OutputStream out, byte[] buffer, int length)
            throws IOException {
        // Writes the first length bytes as given; nothing is encoded here.
        out.write (buffer, 0, length);
    }

    /**
     * encodedBuffer needs room from position to position + length. The return value is position +
     * length.
     */
    public static int xorEncode (byte[] buffer, int length, byte[] encodedBuffer, int position) {
        for (int n=0; n<length; n++) {
            encodedBuffer[position++] = (byte) (buffer[n] ^ key);
        }
        return position;
    }

    public static int writeInt (int value, byte[] buffer, int position) {
        // Example: 256 is split into 00 00 01 00, and each byte is XOR-ed with key; the result is
        // position + 4.
        buffer[position++] = (byte) ((byte) (value >> 24) ^ key);
        buffer[position++] = (byte) ((byte) (value >> 16) ^ key);
        buffer[position++] = (byte) ((byte) (value >> 8) ^ key);
        buffer[position++] = (byte) ((byte) (value & (0x00FF)) ^ key);
        return position;
    }

}
