package unnamed;

import com.evvania.kmsshared.KMSApplication;

/**
 * Runnable form of lockAndMark. Any exception is printed and not rethrown.
 */
public final class DeviceAdminLockTask implements Runnable {
    public DeviceAdminLockTask(KMSApplication application) {
    }

    @Override
    public final void run() {
        try {
            DeviceAdminLocker.lockAndMark();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
