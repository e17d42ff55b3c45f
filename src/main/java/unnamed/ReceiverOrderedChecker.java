/*
 * Tells whether the receiver is currently handling an ordered broadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;

public final class ReceiverOrderedChecker {
    public static boolean isOrderedBroadcast(BroadcastReceiver receiver) {
        return receiver.isOrderedBroadcast();
    }
}
