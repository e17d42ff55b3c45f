package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class ArgumentSerializer {
    private RemoteSession session;

    public ArgumentSerializer(RemoteSession session) {
        this.session = session;
    }

    public final synchronized byte[] serialize(Object[] data){
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final DataOutputStream wrapper = new DataOutputStream(buffer);
        try {
            for (int i = 0; i < data.length; i++) {
                final Object arg = data[i];

                if (arg instanceof Integer) {
                    wrapper.writeInt(4);
                    wrapper.writeInt(4);
                    wrapper.writeInt((Integer) arg);
                }

                if (arg instanceof Boolean) {
                    wrapper.writeInt(0);
                    wrapper.writeInt(4);
                    wrapper.writeInt((Boolean) arg ? 1 : 0);
                }

                if (arg instanceof Long) {
                    wrapper.writeInt(5);
                    wrapper.writeInt(8);
                    wrapper.writeLong((Long) arg);
                }

                if (arg instanceof Byte) {
                    wrapper.writeInt(2);
                    wrapper.writeInt(1);
                    wrapper.writeByte((Byte)arg);
                }

                if (arg instanceof Character) {
                    wrapper.writeInt(1);
                    wrapper.writeInt(2);
                    wrapper.writeChar((Character)arg);
                }

                if (arg instanceof Short) {
                    wrapper.writeInt(3);
                    wrapper.writeInt(2);
                    wrapper.writeShort((Short)arg);
                }

                if (arg instanceof Double) {
                    wrapper.writeInt(7);
                    wrapper.writeInt(8);
                    wrapper.writeDouble((Double)arg);
                }

                if (arg instanceof Float) {
                    wrapper.writeInt(6);
                    wrapper.writeInt(4);
                    wrapper.writeFloat((Float)arg);
                }


                if (arg instanceof String) {
                    wrapper.writeInt(8);
                    final String str = (String) arg;
                    wrapper.writeInt(str.length());
                    final byte[] pureStringBytes = str.getBytes("UTF-8");
                    wrapper.write(pureStringBytes);
                }

                if (arg instanceof Handle){
                    wrapper.writeInt(9);
                    wrapper.writeInt(8);
                    final HandleKey ref = session.lookupRef((Handle) arg);
                    wrapper.writeInt(ref.handle);
                    wrapper.writeInt(ref.persistent ? 1 :0);
                    if (ref.persistent){
                        session.releaseObject((Handle) arg);
                    }
                }

                if (arg instanceof Vector){
                    wrapper.writeInt(10);
                    byte[] part =
                            serialize(((Vector)arg).toArray());
                    wrapper.writeInt(part.length);
                    wrapper.writeInt(((Vector)arg).size());
                    wrapper.write(part);
                }

                if (arg instanceof  ArgumentBlock){
                    wrapper.writeInt(11);
                    final byte[] data1 = serialize(((ArgumentBlock) arg).values);
                    wrapper.writeInt(data1.length);
                    wrapper.writeInt(((ArgumentBlock) arg).getCount());
                    wrapper.write(data1);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toByteArray();
    }

}
