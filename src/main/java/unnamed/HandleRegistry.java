/*
 * Maps each Handle to its HandleKey and locks on the map for every access. Looking up by handle is
 * a direct get, while looking up by key scans all entries.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HandleRegistry {
    private HashMap handles = new HashMap();

    public final void put(Handle handle, HandleKey key) {
        synchronized(handles) {
            handles.put(handle, key);
        }
    }

    public HandleKey lookup(Handle handle) {
        synchronized(handles) {
            return (HandleKey)handles.get(handle);
        }
    }

    /**
     * Linear scan that returns the first handle whose key equals the given one, in HashMap
     * iteration order, or null if none does.
     */
    public Handle findHandle(HandleKey key) {
        synchronized(handles) {
            Iterator iterator = handles.entrySet().iterator();
            Map.Entry entry;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                entry = (Map.Entry)iterator.next();
            } while (!((HandleKey)entry.getValue()).equals(key));
            return (Handle)entry.getKey();
        }
    }

    public final void clear() {
        synchronized(handles) {
            handles.clear();
        }
    }

    public final void removeHandle(Handle handle) {
        synchronized(handles) {
            handles.remove(handle);
        }
    }

    /**
     * findHandle re-enters the same lock, which Java monitors allow. If no handle matches,
     * remove(null) changes nothing unless a null handle was put.
     */
    public final void removeKey(HandleKey key) {
        synchronized(handles) {
            handles.remove(findHandle(key));
        }
    }

}
