package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/** The engine protocol's 24-byte header: what toBytes writes, parseHeader reads back. */
public class PacketHeaderTest {

    @Test
    public void headerRoundTripsAndOtherVersionsAreRefused() {
        PacketHeader sent = new PacketHeader(7, 2, 41, true);
        sent.setPayloadLength(300);
        byte[] bytes = sent.toBytes();
        assertEquals(24, bytes.length);
        assertEquals(1, bytes[0]);

        PacketHeader read = new PacketHeader();
        assertEquals(24, PacketHeaderParser.parseHeader(read, ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)));
        assertEquals(sent.toList(), read.toList());
        assertTrue(read.isVerbose);

        bytes[0] = 2;
        assertEquals(0, PacketHeaderParser.parseHeader(new PacketHeader(), ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)));
    }
}
