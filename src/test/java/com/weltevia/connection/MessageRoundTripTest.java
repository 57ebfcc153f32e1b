/*
 * Checks the line protocol in both directions. The first test writes an ecommerce message into a
 * string, reads it back by its type ordinal through MessageFactory, and compares header and body
 * fields. The second test parses a hand-written heart-beat record.
 */
package com.weltevia.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltevia.core.store.EcommerceMessage;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class MessageRoundTripTest {

    @Test
    public void coinMessageKeepsHeaderAndFieldsOverTheWire() throws Exception {
        // The asserts below map these arguments to user id 42, type 3, amount -5 and reason
        // "EARN". The negative amount shows that the sign survives the trip.
        EcommerceMessage sent = new EcommerceMessage(42, 3, -5, "EARN");
        sent.setMessageId(7);
        sent.setDetail("order 1");
        StringWriter wire = new StringWriter();
        BufferedMessageWriter writer = new BufferedMessageWriter(new BufferedWriter(wire));
        sent.writeTo(writer);
        // Without flushing, the buffered text may never reach the StringWriter, and the reader
        // would see nothing.
        writer.flush();

        // Read the way ServerConnection's reader does: the type's ordinal, then the fields.
        BufferedLineReader reader = new BufferedLineReader(new BufferedReader(new StringReader(wire.toString())));
        // A non-numeric first line throws NumberFormatException, and an ordinal out of range
        // throws ArrayIndexOutOfBoundsException.
        MessageType type = MessageType.values()[Integer.parseInt(reader.readLine())];
        Message2 received = MessageFactory.create(type);
        received.readFrom(reader);

        assertEquals(MessageType.ECOMMERCE, received.getMessageType());
        assertEquals(7, received.getMessageId());
        assertEquals(42, received.getUserId());
        assertTrue(!received.isPush());
        EcommerceMessage m = (EcommerceMessage) received;
        assertEquals(3, m.getType());
        assertEquals(-5, m.getAmount());
        assertEquals("EARN", m.getReason());
        // The text given to setDetail comes back through getNote.
        assertEquals("order 1", m.getNote());
    }

    @Test
    public void heartBeatFromTheServerIsRead() throws Exception {
        // The first line is the ordinal 7, then tab-separated key and value lines up to SECEND;
        // the MID line carries the id 3 asserted below.
        BufferedLineReader reader = new BufferedLineReader(new BufferedReader(new StringReader("7\nMID\t3\nUID\t0\nERR\t0\nPFS\tN\nSECEND\n")));
        Message2 received = MessageFactory.create(MessageType.values()[Integer.parseInt(reader.readLine())]);
        received.readFrom(reader);

        assertEquals(MessageType.HEART_BEAT, received.getMessageType());
        assertEquals(3, received.getMessageId());
    }
}
