/*
 * Handle made by ConnectionManager.createHandle, holding a persistent key equal to the one
 * registered there. close removes that key's reference entry first and then this handle's registry
 * mapping.
 */
package unnamed;

public final class Handle2 implements Handle {
    private ConnectionManager owner;
    private HandleKey key;

    public Handle2(ConnectionManager owner, int id, ResultListener listener) {
        this.key = new HandleKey(id, true);
        this.owner = owner;
    }

    @Override
    protected final void finalize() {

    }

    @Override
    public final void close() {
        owner.unref(key);
        owner.removeHandle(this);
    }
}
