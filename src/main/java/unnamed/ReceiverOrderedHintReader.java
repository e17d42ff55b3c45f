/*
 * Reads the receiver's mOrderedHint field by reflection, returning false when the field cannot be
 * found or read.
 */
package unnamed;

import android.content.BroadcastReceiver;

import java.lang.reflect.Field;

public final class ReceiverOrderedHintReader {
    public static boolean getOrderedHint(BroadcastReceiver r) {
        Boolean mOrderedHint;
        try {
            // getDeclaredField searches only the receiver's own runtime class, not its
            // superclasses.
            Field mOrderedHintField = r.getClass().getDeclaredField("mOrderedHint");
            mOrderedHintField.setAccessible(true);
            mOrderedHint = (Boolean) mOrderedHintField.get(r);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return mOrderedHint;
    }
}
