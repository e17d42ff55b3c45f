/*
 * Frames the payload written through ValueWriter. toBytes serialises the payload, stores its
 * length in the header, and returns the header bytes followed by the payload in one array. Handle
 * references are written as keys looked up in the session, in the layout that KeyReader reads
 * back.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Used to construct packet body & header
 */
public final class FramedPacketWriter extends ValueWriter {
    /**
     * Must be set through setHeaderWriter before toBytes, which dereferences it.
     */
    private PacketHeader headerWriter;
    private RemoteSession handles;

    public FramedPacketWriter(RemoteSession handles) {
        this.handles = handles;
    }

    @Override
    public final byte[] toBytes() {

        byte[] bytes = super.toBytes();
        // Leaves room for a 24-byte header: a 40-byte payload gives a 64-byte array, and a longer
        // header throws BufferOverflowException.
        ByteBuffer packetBuf = ByteBuffer.allocate(bytes.length + 24);
        packetBuf.order(ByteOrder.LITTLE_ENDIAN);
        headerWriter.setPayloadLength(bytes.length);
        byte[] headerBytes = headerWriter.toBytes();
        packetBuf.put(headerBytes);
        packetBuf.put(bytes);

        return packetBuf.array();
    }

    public final void setHeaderWriter(PacketHeader headerWriter) {
        this.headerWriter = headerWriter;
    }

    @Override
    protected final void writeRef(ByteBuffer buffer, Handle originalHandle) {
        // The session key for the local handle; the four ints below are written in the buffer's
        // byte order.
        HandleKey handle = handles.lookupRef(originalHandle);
        // Tags 9 then 8, which KeyReader checks before reading the id and the flag.
        buffer.putInt(9);
        buffer.putInt(8);
        buffer.putInt(handle.handle);
        buffer.putInt(handle.persistent ? 1 : 0);
        // Persistent references are released in the session once they have been written.
        if (handle.persistent)
            handles.releaseObject(originalHandle);

    }

}
