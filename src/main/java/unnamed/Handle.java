/*
 * An object that can be closed and can be written as a reference through
 * ResponseWriter.writeHandle.
 */
package unnamed;

public interface Handle {
    void close();
}
