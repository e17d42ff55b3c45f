package unnamed;

import java.util.Vector;

public abstract class CallBase implements CommandBuffer {
    protected RemoteSession session;
    protected FramedPacketWriter writer;


    public CallBase(RemoteSession forSession) {
        this.session = forSession;
        writer = new FramedPacketWriter(forSession);
    }

    @Override
    public final void writeBoolean(boolean val) {
        writer.writeBoolean(val);
    }

    @Override
    public final void writeInt(int val) {
        writer.writeInt(val);
    }

    @Override
    public final void writeLong(long value) {
        writer.writeLong(value);
    }

    @Override
    public final void writeString(String value) {
        writer.writeString(value);
    }

    @Override
    public final void writeHandle(Handle ioc) {
        writer.writeHandle(ioc);
    }

    @Override
    public final void writeList(Vector list) {
        writer.writeList(list);
    }
}
