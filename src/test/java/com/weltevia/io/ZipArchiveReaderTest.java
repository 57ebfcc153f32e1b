package com.weltevia.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weltevia.storage.NamedByteSource;
import com.weltevia.storage.XorWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;

public class ZipArchiveReaderTest {

    @Test
    public void readsAnEntryDecoded() throws Exception {
        byte[] encoded = new byte[4];
        XorWriter.writeInt(0x01020304, encoded, 0);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("words.bin"));
            zip.write(encoded);
        }

        ZipArchiveReader archive = new ZipArchiveReader(new ByteArrayInputStream(zipped.toByteArray()));
        NamedByteSource entry = archive.open();
        assertEquals("words.bin", entry.getName());
        byte[] block = new byte[32000];
        assertEquals(4, entry.readBlock(block, 0, 0, true));
        assertEquals(1, block[0]);
        assertEquals(4, block[3]);
        assertNull(archive.open());
        archive.close();
    }
}
