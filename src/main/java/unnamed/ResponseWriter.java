/*
 * Typed writes of ints, longs, handles, strings, lists and booleans into a command or a result.
 */
package unnamed;

import java.util.Vector;

public interface ResponseWriter {
    void writeInt(int value);

    void writeLong(long value);

    void writeHandle(Handle hnd);

    void writeString(String str);

    void writeList(Vector value);

    void writeBoolean(boolean b);
}
