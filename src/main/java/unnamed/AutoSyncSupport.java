/*
 * Picks an auto-sync backend matched to the running platform level on the first request and then
 * reuses it. Callers read or switch auto-sync only through the two abstract operations declared
 * here.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.evvania.privacyprotection.AutoSyncUtilsSDKnew;

public abstract class AutoSyncSupport {
	
	private static transient AutoSyncSupport instance;
	
	public abstract boolean getCurrentAutoSyncState(Context context);
	
	public abstract void toggleAutoSync(Context context, boolean state);

	public static AutoSyncSupport getInstance() {
		
		if (instance == null) {
			// CUPCAKE gets LegacyAutoSync and DONUT gets FeedsAutoSync; every other level, older
			// or newer, falls through to AutoSyncUtilsSDKnew.
			switch (Build.VERSION.SDK_INT) {
			
			case Build.VERSION_CODES.CUPCAKE:
				instance = new LegacyAutoSync();
				break;
			case Build.VERSION_CODES.DONUT:
				instance = new FeedsAutoSync();
				break;
			default:
				instance = new AutoSyncUtilsSDKnew();
				break;
			}
		}
		
		return instance;
	}
}
