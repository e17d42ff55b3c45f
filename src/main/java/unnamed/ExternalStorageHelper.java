/*
 * Reports whether the primary external storage can be removed from the device.
 */
package unnamed;

import android.os.Environment;

public final class ExternalStorageHelper {
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }
}
