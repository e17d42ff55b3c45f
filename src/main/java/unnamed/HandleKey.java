/*
 * An id plus a persistent flag, compared and hashed on both, so keys built separately still match
 * in hash maps.
 */
package unnamed;

public final class HandleKey {
    public int handle;
    public boolean persistent;

    public HandleKey(int handle, boolean isPersistent) {
        this.handle = handle;
        this.persistent = isPersistent;
    }

    @Override
    public final boolean equals(Object obj) {
        // Casts without a type check: a non-HandleKey throws ClassCastException and null throws
        // NullPointerException.
        return ((HandleKey) obj).handle == handle && ((HandleKey) obj).persistent == persistent;
    }

    @Override
    public final int hashCode(){
        // For id 5 and persistent true: (17*31+1)*31+5 = 16373.
        int result = 17;
        result = result * 31 + (persistent ? 1 : 0);
        result = result * 31 + handle;
        return result;
    }
}
