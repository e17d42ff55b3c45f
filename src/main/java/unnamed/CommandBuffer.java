/*
 * A command being built: arguments go in through the inherited writer methods, then execute
 * returns the Response.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface CommandBuffer extends ResponseWriter {
    Response execute();
    void parse(ByteBuffer buf);

    void reset();

    int size();
    void flush();
}
