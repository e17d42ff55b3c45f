/*
 * Enumeration that is always empty: hasMoreElements is always false and nextElement always throws.
 * The storage argument is ignored.
 */
package unnamed;

import com.evvania.antispam.AntiSpamStorage;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class EmptyItemEnumeration
    implements Enumeration {

    @Override
    public final boolean hasMoreElements() {
        return false;
    }

    @Override
    public final Object nextElement() {
        throw new NoSuchElementException();
    }

    public EmptyItemEnumeration(AntiSpamStorage storage) {}
}
