package unnamed;

import com.norsavia.remoting.IllegalCallException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PendingCall extends CallBase {
    private Transport sender;
    private HandleKey target;
    private int callId;
    private int retries = 0;
    private boolean failed = false;
    private ByteBuffer pendingBuffer;

    public PendingCall(RemoteSession session, HandleKey target, Transport sender, int callId) {
        super(session);
        this.session = session;
        this.sender = sender;
        this.target = target;
        this.callId = callId;

    }

    private byte[] buildRequest(){
        final PacketHeader sendHeader = new PacketHeader(callId, 0, target.handle, target.persistent);
        writer.setHeaderWriter(sendHeader);
        return writer.toBytes();
    }

    @Override
    public final synchronized Response execute() {
        Response result = null;
        // calls from the thread with id 0 are rejected
        final Thread current = Thread.currentThread();
        if (current.getId() == 0) {
            throw new IllegalCallException();
        }
        final byte[] request = buildRequest();
        pendingBuffer = null;
        session.sendAndWait(this, request);
        if (pendingBuffer != null){
            final ByteBuffer enrichedData = ByteBuffer.allocate(pendingBuffer.remaining() + 12);
            enrichedData.order(ByteOrder.LITTLE_ENDIAN);
            enrichedData.putInt(0);
            enrichedData.putInt(4);
            enrichedData.putInt(failed ? 0 : 1);
            enrichedData.put(pendingBuffer);
            ((Buffer) enrichedData).rewind();
            result = new KeyReader(enrichedData);
        }
        return result;
    }

    @Override
    public final synchronized void reset() {
        callId = 0;
        sender.write(buildRequest());
    }

    @Override
    public final void parse(ByteBuffer packet) {
        pendingBuffer = packet;
    }

    @Override
    public final int size() {
        return callId;
    }

    @Override
    public final void flush() {
        failed = true;
    }
}
