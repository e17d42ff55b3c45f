/*
 * Counts references per HandleKey and keeps the listener given with the first one. A counter with
 * a parent creates entries only for keys the parent already knows, copying the parent's listener.
 * release counts down and drops the entry at zero, while remove drops it at once.
 */
package unnamed;

import java.util.HashMap;

public final class ReferenceCounter {
    private HashMap entries = new HashMap();
    private ReferenceCounter parent;

    public ReferenceCounter() {

    }

    public ReferenceCounter(ReferenceCounter parent) {
        this.parent = parent;
    }

    public final ResultListener getListener(HandleKey key) {
        RefEntry entry = (RefEntry) entries.get(key);
        return entry != null ? entry.listener : null;
    }

    private RefEntry findEntry(HandleKey key) {
        return (RefEntry) entries.get(key);
    }

    /**
     * For an existing entry, the count goes up and the listener is ignored. Example: after two
     * acquires, one release returns false with count 1, and the next returns true.
     */
    public final void acquire(HandleKey key, ResultListener listener) {
        RefEntry prev = findEntry(key);
        if (prev != null) {
            prev.refCount++;
        } else {
            // With a parent, the given listener is ignored, and a key unknown to the parent adds
            // nothing.
            if (parent != null) {
                ResultListener listener1 = parent.getListener(key);
                if (listener1 != null) {
                    prev = new RefEntry(this, listener1);
                    entries.put(key, prev);
                }
            } else {
                prev = new RefEntry(this, listener);
                entries.put(key, prev);
            }
        }
    }

    public final void remove(HandleKey key) {
        entries.remove(key);
    }

    public final void clear() {
        entries.clear();
    }

    /**
     * The same as acquire with no listener; at the root, a new key gets an entry whose listener is
     * null.
     */
    public final void retain(HandleKey key) {
        acquire(key, null);
    }

    /**
     * Returns true only when this call brings the count to zero and removes the entry; unknown
     * keys return false.
     */
    public final boolean release(HandleKey key) {
        boolean result;
        RefEntry prev = (RefEntry) entries.get(key);
        if (prev != null) {
            --prev.refCount;
            if (prev.refCount == 0) {
                entries.remove(key);
                result = true;
            } else
                result = false;
        } else
            result = false;

        return result;
    }

}
