/*
 * Writes one value of each kind that DataStream supports, then reads them back in the same order
 * from a new stream built from toHexString, so the hex form and its parsing are covered too. A
 * second test checks that doubles come back at the nearest thousandth, negative values included.
 */
package com.weltevia.game.state;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataStreamTest {

    @Test
    public void readsBackWhatItWroteThroughHex() {
        DataStream out = new DataStream(256);
        // The umlaut checks that a letter outside ASCII survives the write and the hex round trip.
        out.writeString("Wörter");
        // A null string is written as well, and the read must give null back.
        out.writeString(null);
        out.writeBoolean(true);
        out.writeInt(-70000);
        out.writeLong(1L << 40);
        out.writeDouble(2.5);
        out.writeShortArray(new short[] {3, -4});
        out.writeByteArray(new byte[] {-100, 7});

        DataStream in = new DataStream(out.toHexString());
        assertEquals("Wörter", in.readString());
        assertNull(in.readString());
        assertTrue(in.readBoolean());
        assertEquals(-70000, in.readInt());
        assertEquals(1L << 40, in.readLong());
        assertEquals(2.5, in.readDouble(), 0);
        assertArrayEquals(new short[] {3, -4}, in.readShortArray());
        assertArrayEquals(new byte[] {-100, 7}, in.readByteArray());
    }

    @Test
    public void roundsNegativeDoublesToTheNearestThousandth() {
        DataStream out = new DataStream(16);
        // -1.2346 is nearest to -1.235, and -0.0014 is nearest to -0.001.
        out.writeDouble(-1.2346);
        out.writeDouble(-0.0014);

        DataStream in = new DataStream(out.toHexString());
        assertEquals(-1.235, in.readDouble(), 0);
        assertEquals(-0.001, in.readDouble(), 0);
    }
}
