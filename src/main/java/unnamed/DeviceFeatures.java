package unnamed;

import android.content.pm.PackageManager;
import android.os.Build;

import com.evvania.kmsshared.KMSApplication;

import java.io.IOException;
import java.io.InputStream;

public final class DeviceFeatures {
    private DeviceFeatures() {
    // Not instantiable
    }

    /**
     * Check if the device has telephony
     *
     * @return Whether the device has telephony.
     */
    public static boolean hasTelephony() {
        if (Build.VERSION.SDK_INT < 5) {
            // Devices this old are assumed to have telephony
            return true;
        }
        // Telephony is reported only when the package manager declares the feature.
        PackageManager pm = KMSApplication.appContext.getPackageManager();

        try {
            return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        } catch (NoSuchMethodError e) {
            return true;
        }
    }
    
    private static volatile boolean googlePlayChecked;

    private static volatile boolean googlePlay;

    // Checked once: true if the "gplay" asset exists
    public static boolean isGooglePlay() {
        // Double-checked locking on volatile fields means the asset is probed at most once.
        if (!googlePlayChecked) {
            synchronized (DeviceFeatures.class) {
                if (!googlePlayChecked) {                    
                    try {
                        // The flag is set before the open, so a missing asset is cached as false
                        // and never probed again.
                        googlePlayChecked = true;
                        InputStream in = KMSApplication.appContext.getAssets().open("gplay");
                        googlePlay = true;
                        in.close();
                    } catch (IOException e) {}
                }
            }
        }
        return googlePlay;
    }
}
