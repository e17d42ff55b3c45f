/*
 * Holds a partial wake lock from construction until onStateChanged(true), keeping the CPU running
 * in between.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

import com.evvania.kmsshared.KMSApplication;

public final class PrivacyWakeLock implements StateListener2 {

	private PowerManager.WakeLock wakeLock = null;
	
	public PrivacyWakeLock(){
			wakeLock = ((PowerManager)KMSApplication.appContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK,
					"KMS_PPWakeLock");
			try {
				wakeLock.acquire();
				// With reference counting off, a single release frees the lock however many times
				// it was acquired.
				wakeLock.setReferenceCounted(false);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	public final void releaseWakeLock(){
		if(wakeLock != null){
			((KMSApplication)KMSApplication.appContext).removeProtectionCallback(this);
			try {
				wakeLock.release();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			wakeLock = null;
		}
	}

	@Override
	public final void onStateChanged(boolean result) {
		if(result){
			releaseWakeLock();
		}
	}
}
