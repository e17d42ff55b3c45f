package unnamed;

import com.norsavia.remoting.protocol.WrongCastException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Vector;

public abstract class ValueReader implements Response {
    protected ByteBuffer buffer;

    @Override
    public final boolean isSuccess() {
        return readBoolean(true);
    }

    @Override
    public final int getCode() {
        return readInt(true);
    }

    @Override
    public final long getLongValue() {
        return readLong(true);
    }


    @Override
    public final String getStringValue(){
        return readString(true);
    }

    @Override
    public final Vector getValues(){
        return readVector(true);
    }

    public final HandleKey readRef(){
        return readRefValue(true);
    }

    private boolean checkHeader(int identifer, boolean check){
        return (!check) || (buffer.getInt() == identifer);
    }

    private boolean checkHeaderType(int idenifier, int type, boolean check){
        return checkHeader(idenifier, check) &&
                ((buffer.getInt() == type) || (type == 0));
    }

    private boolean readBoolean(boolean check) {
        if (!checkHeaderType(0, 4, check))
            throw new WrongCastException();
        return buffer.getInt() != 0;
    }

    private char readChar(boolean check) {
        if (!checkHeaderType(1, 2, false))
            throw new WrongCastException();
        return buffer.getChar();
    }

    private short readShort(boolean check) {
        if (!checkHeaderType(3, 2, false))
            throw new WrongCastException();
        return buffer.getShort();
    }

    private int readInt(boolean check) {
        if (!checkHeaderType(4, 4, check))
            throw new WrongCastException();
        return buffer.getInt();
    }

    private long readLong(boolean check){
        if (!checkHeaderType(5, 8, check))
            throw new WrongCastException();
        return buffer.getLong();
    }

    private float readFloat(boolean check) {
        if (!checkHeaderType(6, 4, false))
            throw new WrongCastException();
        return buffer.getFloat();
    }

    private double readDouble(boolean check) {
        if (!checkHeaderType(7, 8, false))
            throw new WrongCastException();
        return buffer.getDouble();
    }

    private String readString(boolean check){
        if (check)
            if (buffer.getInt() != 8)
                throw new WrongCastException();
        final byte[] temp = new byte[buffer.getInt()];
        buffer.get(temp);
        try {
            return new String(temp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private ArgumentBlock readObjectArray(boolean isWrapped){
        int length = buffer.getInt();
        int componentsCount = buffer.getInt();
        final ArgumentBlock result = new ArgumentBlock(componentsCount);
        for (int i = 0; i < componentsCount; i++) {
            length = buffer.getInt();

            switch (length){
                case 0:
                    result.values[i] = readBoolean(false);
                    break;

                case 4:
                    result.values[i] = readInt(false);
                    break;

                case 5:
                    result.values[i] = readLong(false);
                    break;

                case 1:
                    result.values[i] = readChar(false);
                    break;

                case 2:
                    result.values[i] = readBoolean(false);
                    break;

                case 3:
                    result.values[i] = readShort(false);
                    break;

                case 6:
                    result.values[i] = readFloat(false);
                    break;

                case 7:
                    result.values[i] = readDouble(false);
                    break;

                case 8:
                    result.values[i] = readString(false);
                    break;

                case 9:
                    result.values[i] = readRefValue(false);
                    break;

                case 10:
                    result.values[i] = readVector(false);
                    break;

                case 11:
                    result.values[i] = readObjectArray(false);
                    break;
            }
        }
        return result;
    }

    /**
     * Reads a list; when isWrapped is set, the array type code
     * is read and checked first.
     * @return recursive objects array
     */
    private Vector readVector(boolean isWrapped){
        if (isWrapped)
            if (buffer.getInt() != 10)
                throw new WrongCastException();
        // byte length of the list, not needed here
        buffer.getInt();
        int componentsCount = buffer.getInt();
        final Vector<Object> result =
                new Vector<>(componentsCount);
        int code;
        for (int i = 0; i < componentsCount; i++) {
            Object item = null;
            code = buffer.getInt();
            switch (code){
                case 0:
                    item = readBoolean(false);
                    break;

                case 4:
                    item = readInt(false);
                    break;

                case 5:
                    item = readLong(false);
                    break;

                case 1:
                    item = readChar(false);
                    break;

                case 2:
                    item = readBoolean(false);
                    break;

                case 3:
                    item = readShort(false);
                    break;

                case 6:
                    item = readFloat(false);
                    break;

                case 7:
                    item = readDouble(false);
                    break;

                case 8:
                    item = readString(false);
                    break;

                case 9:
                    item = readRefValue(false);
                    break;

                case 10:
                    item = readVector(false);
                    break;

                case 11:
                    item = readObjectArray(false);
                    break;
            }
            result.add(item);
        }
        return result;
    }

    protected abstract HandleKey readRefValue(boolean isWrapped);

    public ValueReader(ByteBuffer packet){
        buffer = packet;
    }
}
