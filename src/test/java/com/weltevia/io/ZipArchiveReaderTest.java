/*
 * Checks that ZipArchiveReader hands out entries one by one through open, each as a
 * NamedByteSource whose blocks come out decoded, and null after the last one. The second test sets
 * a flag in the second entry's local header. It checks that the reader then throws, rather than
 * treating the bad entry as the end of the archive.
 */
package com.weltevia.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.weltevia.storage.NamedByteSource;
import com.weltevia.storage.XorWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UncheckedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;

public class ZipArchiveReaderTest {

    @Test
    public void readsAnEntryDecoded() throws Exception {
        byte[] encoded = new byte[4];
        // XorWriter encodes the int into four bytes; reading must undo that, giving 1 first and 4
        // last.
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
        // The call returns 4, the entry's full length, although the buffer holds 32000 bytes.
        assertEquals(4, entry.readBlock(block, 0, 0, true));
        assertEquals(1, block[0]);
        assertEquals(4, block[3]);
        assertNull(archive.open());
        archive.close();
    }

    @Test
    public void aMalformedEntryIsNotTakenForTheEnd() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("1.bin"));
            zip.write(1);
            zip.putNextEntry(new ZipEntry("2.bin"));
            zip.write(2);
        }
        byte[] bytes = zipped.toByteArray();
        // The search starts at 4 to skip the first entry's signature at offset 0, and stops at the
        // next PK\3\4 local header.
        int second = 4;
        while (bytes[second] != 'P' || bytes[second + 1] != 'K' || bytes[second + 2] != 3 || bytes[second + 3] != 4) {
            second++;
        }
        // Sets the encrypted flag of the second entry, which the zip reader refuses.
        bytes[second + 6] |= 1;

        final ZipArchiveReader archive = new ZipArchiveReader(new ByteArrayInputStream(bytes));
        assertEquals("1.bin", archive.open().getName());
        // The refused entry surfaces as UncheckedIOException, not as the null that marks a clean
        // end.
        assertThrows(UncheckedIOException.class, () -> archive.open());
        archive.close();
    }
}
