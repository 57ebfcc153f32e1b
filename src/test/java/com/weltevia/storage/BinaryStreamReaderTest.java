/*
 * Checks that BinaryStreamReader, reading through an XorInputStream, decodes what XorWriter
 * writes. The input is an int, then a string as a two-byte length followed by its UTF-8 bytes,
 * then a null string marked by the length bytes FF FF.
 */
package com.weltevia.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weltevia.io.XorInputStream;

import java.io.ByteArrayInputStream;
import org.junit.Test;

public class BinaryStreamReaderTest {

    @Test
    public void readsWhatXorWriterWrites() throws Exception {
        byte[] text = "Grüße".getBytes("UTF-8");
        // 4 bytes for the int, 2 for the length, the text, then 2 for the null marker.
        byte[] raw = new byte[4 + 2 + text.length + 2];
        int p = XorWriter.writeInt(123456789, raw, 0);
        p = XorWriter.xorEncode(new byte[] {0, (byte) text.length}, 2, raw, p);
        p = XorWriter.xorEncode(text, text.length, raw, p);
        XorWriter.xorEncode(new byte[] {(byte) 0xFF, (byte) 0xFF}, 2, raw, p);

        ByteSource source = new XorInputStream(new ByteArrayInputStream(raw), false);
        BinaryStreamReader reader = new BinaryStreamReader("test");
        assertEquals(123456789, reader.readInt(source));
        assertEquals("Grüße", reader.readString(source));
        assertNull(reader.readString(source));
    }
}
