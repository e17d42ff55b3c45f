package unnamed;

import com.norsavia.remoting.protocol.WrongCastException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RemoteSession implements Channel {
    private Transport sender;
    private int requestCounter;
    private int callCounter;
    private HashMap pendingCalls;
    private HashMap waiters;
    private ReferenceCounter localTable;
    private ArgumentSerializer argSerializer;
    private TaskStarter lastResponse;
    private RefTable refTable;
    private ConnectionManager outgoingRefs;

    @Override
    public final void releaseObject(Handle handle) {
        final HandleKey controlRef = outgoingRefs.getHandleKey(handle);
        if (controlRef != null){
            localTable.retain(controlRef);
        }
    }


    private synchronized int nextRequestId(){
        final int result = requestCounter;
        ++requestCounter;
        return result;
    }

    @Override
    public final HandleKey lookupRef(Handle remoteObject) {
        return refTable.lookup(remoteObject);
    }

    private synchronized int nextCallId(){
        final int result = callCounter;
        ++callCounter;
        return result;
    }

    @Override
    public final synchronized Handle requestObject(String className){
        TaskStarter response = null;
        final int reqId = nextRequestId();
        FramedPacketWriter req = new FramedPacketWriter(this);

        PacketHeader header = new PacketHeader(reqId,
                0, 0, false);

        final Object wait = new Object();
        synchronized (wait){
            try {
                req.setHeaderWriter(header);
                req.writeInt(0);
                req.writeString(className);
                final byte[] request = req.toBytes();
                synchronized (waiters){
                    waiters.put(reqId, wait);
                    sender.write(request);
                }
                wait.wait();

                response = lastResponse;
                if (response != null)
                    refTable.put(response, response.getConfig());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    public final void dispatch(byte[] packet){
        PacketHeader header = new PacketHeader();
        ByteBuffer data = ByteBuffer.wrap(packet);
        data.order(ByteOrder.LITTLE_ENDIAN);
        PacketHeaderParser.parseHeader(header, data);
        switch (header.command) {
            case 0:
                handleRequest(data, header);
                break;

            case 1:
                handleReply(data, header);
                break;

            case 2:
                dispatchResponse(data, header);
                break;
        }
    }

    private void dispatchResponse(ByteBuffer data, PacketHeader header) {
        if (waiters.get(header.extra) != null){
            completeWaiter(data, header);
        } else {
            completeCall(data, header);
        }

    }

    private void completeWaiter(ByteBuffer data, PacketHeader header) {
        final Object wait = waiters.get(header.extra);
        if (wait != null){
            lastResponse = null;
            try {
                final KeyReader response = new KeyReader(data);
                final int code = response.getCode();
                if (code == 1){
                    lastResponse = null;
                }
                waiters.remove(header.extra);
            } catch (WrongCastException e) {
                e.printStackTrace();
            } finally {
                synchronized (wait){
                    wait.notify();
                }
            }
        }
    }

    private void completeCall(ByteBuffer data, PacketHeader header) {
        final CommandBuffer call = (CommandBuffer) pendingCalls.get(header.extra);
        if (call != null){
            pendingCalls.remove(header.extra);
            call.parse(data);
            call.flush();
            synchronized (call){
                call.notify();
            }
        }
    }

    private void handleReply(ByteBuffer data, PacketHeader header) {
        if (waiters.get(header.extra) != null){
            completeObjectRequest(data, header);
        } else {
            completeAsyncCall(data, header);
        }
    }

    private void completeAsyncCall(ByteBuffer data, PacketHeader header) {
        CommandBuffer async = null;
        synchronized (pendingCalls){
            async = (CommandBuffer) pendingCalls.get(header.extra);
        }
        if (async != null){
            synchronized (async){
                pendingCalls.remove(header.extra);
                async.parse(data);
                async.notify();
            }
        }
    }

    private void completeObjectRequest(ByteBuffer data, PacketHeader header) {
        Object wait = null;
        synchronized (waiters){
            wait = waiters.get(header.extra);
        }
        if (wait != null){
            lastResponse = null;
            try {
                final KeyReader response = new KeyReader(data);
                lastResponse = new TaskStarter(this, response.readRef());
                waiters.remove(header.extra);
            } catch (WrongCastException e) {
                e.printStackTrace();
            } finally {
                synchronized (wait){
                    wait.notify();
                }
            }
        }
    }

    private void handleRequest(ByteBuffer data, PacketHeader header) {
        if (header.sessionUID == 0){
            handleControl(data, header);
        } else {
            invokeLocal(data, header);
        }
    }

    private void handleControl(ByteBuffer data, PacketHeader header) {
        try {
            final KeyReader reader = new KeyReader(data);
            final int code = reader.getCode();
            switch (code){
                case 0:
                    final String className = reader.getStringValue();
                    createInstance(className, header);
                    break;

                case 1:
                    removeRef(reader.readRef());
                    break;

                default:
                    break;
            }
        } catch (WrongCastException e) {
            e.printStackTrace();
        }
    }

    private void removeRef(HandleKey ref) {
        localTable.release(ref);
        refTable.removeKey(ref);
    }

    private void invokeLocal(ByteBuffer data, PacketHeader header) {
        ResultListener i =
                localTable.getListener(new HandleKey(header.sessionUID, header.isVerbose));
        if (i == null) {
            sendStatus(header, 0);
        }
        else {
            FramedPacketWriter writer = new FramedPacketWriter(this);
            final KeyReader responseReader = new KeyReader(data);
            i.onResult(responseReader, writer);
            final int respId = header.extra;
            // a reply is sent only when the request carries a non-zero id
            if (respId != 0) {
                writer.setHeaderWriter(new PacketHeader(respId, 1, header.sessionUID, header.isVerbose));
                final byte[] bytes = writer.toBytes();
                sender.write(bytes);
            }
        }
    }


    private void sendStatus(PacketHeader header, int status){
        final IntPacket response = PacketFactory.create(header.extra, status, header.sessionUID, header.isVerbose);
        final byte[] bytes = argSerializer.serialize(response.toValueArray());
        sender.write(bytes);
    }

    private void createInstance(String className, PacketHeader header) {
        Object i = null;
        try {
            final Class<?> aClass = Class.forName(className);
            i = aClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (i != null && i instanceof ResultListener){
            final int callId = nextCallId();
            final HandleKey remoteRef = new HandleKey(callId, false);
            final NoopRef refProxy = new NoopRef();
            refTable.put(refProxy, remoteRef);
            localTable.acquire(remoteRef, (ResultListener)i);
            final FramedPacketWriter writer = new FramedPacketWriter(this);
            writer.setHeaderWriter(new PacketHeader(header.extra, 1, 0, false));
            writer.writeHandle(refProxy);
            final byte[] bytes = writer.toBytes();
            sender.write(bytes);
        } else {
            sendStatus(header, 1);
        }
    }

    @Override
    public final void close() {
        wakeAll();
    }

    @Override
    public final void sendAndWait(CommandBuffer buffer, byte[] request){
        synchronized (pendingCalls){
            pendingCalls.put(buffer.size(), buffer);
            sender.write(request);
        }
        synchronized (buffer){
            try {
                buffer.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final CallBase newCall(HandleKey ref) {
        return new PendingCall(this, ref, sender, nextRequestId());
    }

    @Override
    public final void wakeAll() {
        for (Iterator it = waiters.entrySet().iterator(); it.hasNext(); ){
            Map.Entry<Integer, Object> entry = (Map.Entry<Integer, Object>) it.next();
            Object value = entry.getValue();
            synchronized (value){
                value.notify();
            }
        }
        for (Iterator it = pendingCalls.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Object> entry = (Map.Entry<Integer, Object>) it.next();
            Object value = entry.getValue();
            synchronized (value){
                value.notify();
            }
        }
    }

    public RemoteSession(Transport remote, ReferenceCounter localTable, ConnectionManager outgoingRefs, HandleRegistry refTable) {
        this.sender = remote;
        requestCounter = 1; // we don't need to send 0
        callCounter = 1;
        pendingCalls = new HashMap();
        waiters = new HashMap();
        this.localTable = new ReferenceCounter(localTable);
        argSerializer = new ArgumentSerializer(this);
        this.refTable = new RefTable(refTable);
        this.outgoingRefs = outgoingRefs;
    }

}
