package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.Vector;

public abstract class ValueWriter implements ResponseWriter {
    private Vector<Object> values =
            new Vector<>();

    @Override
    public final void writeInt(int val) {
        values.add(new Integer(val));
    }

    @Override
    public final void writeLong(long amount) {
        values.add(new Long(amount));
    }


    @Override
    public final void writeString(String value) {
        values.add(value);
    }

    @Override
    public final void writeBoolean(boolean value) {
        values.add(new Boolean(value));
    }

    @Override
    public final void writeList(Vector list) {
        values.add(list);
    }

    @Override
    public final void writeHandle(Handle ioc) {
        values.add(ioc);
    }

    public byte[] toBytes(){
        int overallSize = 0;
        try {
            overallSize = sizeOfArray(values.toArray());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final ByteBuffer result = ByteBuffer.allocate(overallSize);
        result.order(ByteOrder.LITTLE_ENDIAN);
        Iterator<?> it = values.iterator();
        while (it.hasNext()) {
            writeValue(result,it.next());
        }
        return result.array();
    }

    private static int sizeOfArray(Object[] data) throws UnsupportedEncodingException {
        int result = 0;
        for (int i = 0; i < data.length; i++) {
            result += sizeOf(data[i]);
        }
        return result;
    }

    private static int sizeOf(Object value) throws UnsupportedEncodingException {
        int size = 8;

        if (value instanceof Integer)
            size = 12;

        if (value instanceof Boolean)
            size = 12;

        if (value instanceof Long)
            size = 16;

        if (value instanceof Byte)
            size = 9;

        if (value instanceof Character)
            size = 10;

        if (value instanceof Short)
            size = 10;

        if (value instanceof Double)
            size = 16;

        if (value instanceof Float)
            size = 12;

        if (value instanceof String)
            size = 8 + ((String) value).getBytes("UTF-8").length;

        if (value instanceof Handle)
            size = 16;

        // 8 covers type code and length; the element count is counted by sizeOfVector
        if (value instanceof Vector)
            size = 8 + sizeOfVector((Vector)value);

        if (value instanceof ArgumentBlock)
            size = 8 +
                    ((ArgumentBlock) value).getByteSize();

        return size;
    }

    private static int sizeOfVector(Vector<?> vector) throws UnsupportedEncodingException {
        int size = 4;
        for (int i = 0; i < vector.size(); i++) {
            size += sizeOf(vector.elementAt(i));
        }
        return size;
    }

    private synchronized void writeValue(ByteBuffer result, Object value){
        try {
            if (value instanceof Integer)
                writeInteger(result, (Integer)value);

            if (value instanceof Boolean)
                writeBoolean(result, (Boolean) value);

            if (value instanceof Long)
                writeLong(result, (Long)value);

            if (value instanceof Byte)
                writeByte(result, (Byte)value);

            if (value instanceof Character)
                writeCharacter(result, (Character)value);

            if (value instanceof Short)
                writeShort(result, (Short)value);

            if (value instanceof Double)
                writeDouble(result, (Double)value);

            if (value instanceof Float)
                writeFloat(result, (Float)value);

            if (value instanceof String)
                writeString(result, (String) value);

            if (value instanceof Handle)
                writeRef(result, (Handle)value);

            if (value instanceof Vector)
                writeVector(result, ((Vector)value));

            if (value instanceof ArgumentBlock)
                writeObjectArray(result, (ArgumentBlock)value);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeInteger(ByteBuffer buffer, Integer value){
        buffer.putInt(4);
        buffer.putInt(4);
        buffer.putInt(value);
    }

    private static void writeLong(ByteBuffer buffer, Long value){
        buffer.putInt(5);
        buffer.putInt(8);
        buffer.putLong(value);
    }

    private static void writeString(ByteBuffer buffer, String value) throws UnsupportedEncodingException {
        buffer.putInt(8);
        final byte[] temp = value.getBytes("UTF-8");
        buffer.putInt(temp.length);
        buffer.put(temp);
    }

    private static void writeBoolean(ByteBuffer buffer, Boolean value){
        buffer.putInt(0);
        buffer.putInt(4);
        buffer.putInt(value ? 1 : 0);
    }

    private static void writeCharacter(ByteBuffer buffer, Character value){
        buffer.putInt(1);
        buffer.putInt(2);
        buffer.putChar(value);
    }

    private static void writeByte(ByteBuffer buffer, Byte value){
        buffer.putInt(2);
        buffer.putInt(1);
        buffer.put(value);
    }

    private static void writeShort(ByteBuffer buffer, Short value){
        buffer.putInt(3);
        buffer.putInt(2);
        buffer.putShort(value);
    }


    private static void writeFloat(ByteBuffer buffer, Float value){
        buffer.putInt(6);
        buffer.putInt(4);
        buffer.putFloat(value);
    }

    private static void writeDouble(ByteBuffer buffer, Double value){
        buffer.putInt(7);
        buffer.putInt(8);
        buffer.putDouble(value);
    }


    protected abstract void writeRef(ByteBuffer buffer, Handle value);



    private void writeVector(ByteBuffer buffer, Vector<?> list){
        buffer.putInt(10);
        final byte[] data = serializeArray(list.toArray());
        buffer.putInt(data.length + 4);

        buffer.putInt(list.size());
        buffer.put(data);
    }

    private void writeObjectArray(ByteBuffer buffer, ArgumentBlock array){
        buffer.putInt(11);
        final byte[] data = serializeArray(array.values);
        buffer.putInt(data.length + 4);

        buffer.putInt(array.getCount());
        buffer.put(data);
    }

    private byte[] serializeArray(Object[] values){
        int size = 0;
        try {
            size = sizeOfArray(values);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final ByteBuffer result = ByteBuffer.allocate(size);
        result.order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < values.length; i++) {
            writeValue(result, values[i]);
        }
        return result.array();
    }


}
