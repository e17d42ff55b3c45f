/*
 * A listener with its reference count; each new entry starts at one.
 */
package unnamed;

final class RefEntry {

    public ResultListener listener;
    public int refCount;

    public RefEntry(ReferenceCounter  registry, ResultListener listener) {
        this.listener = listener;
        refCount = 1;
    }
}
