/*
 * Reads back the reference layout that FramedPacketWriter.writeRef writes: tags 9 and 8, then the
 * id, then a persistent flag.
 */
package unnamed;

import com.norsavia.remoting.protocol.WrongCastException;

import java.nio.ByteBuffer;

public final class KeyReader extends ValueReader {
    public KeyReader(ByteBuffer buffer) {
        super(buffer);
    }
    
    @Override
    protected final HandleKey readRefValue(boolean order) {
        int type;
        if (order && this.buffer.getInt() != 9)
            throw new WrongCastException();

        type = this.buffer.getInt();
        if (type != 8)
            throw new WrongCastException();

        int handle = this.buffer.getInt();
        // Any nonzero int counts as persistent.
        boolean persistent = this.buffer.getInt() != 0;
        return new HandleKey(handle, persistent);
    }

}
