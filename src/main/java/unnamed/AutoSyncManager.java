package unnamed;

import android.content.Context;

public final class AutoSyncManager {

	private static AutoSyncManager instance = null;
	
	private static AutoSyncSupport autoSyncSupport = null;

	/**
	 * Return the singleton instance of AutoSyncManager.
	 * 
	 * @return Instance of {@link AutoSyncManager} singleton.
	 */
	public static AutoSyncManager getInstance() {
		
		// Unsynchronized lazy creation; two first calls on different threads may each build an
		// instance.
		if (instance == null) {
			instance = new AutoSyncManager();
		}
		
		return instance;
	}
	
	private AutoSyncManager() {
		
		// Stored statically although set per construction; the SDK-specific implementation is
		// picked once.
		autoSyncSupport = AutoSyncSupport.getInstance();
	}
	
	/**
	 * Disables the AutoSync.<br>
	 * <br>
	 * @param context - The application context.
	 */
	public final synchronized void disableAutoSync(Context context) {
		//Get storage of settings
		SettingsBase settingsContainer = SettingsRegistry.
												getInstance().
												getSettings(4);
		
		// The cast assumes settings slot 4 always holds ModeSettings; anything else throws
		// ClassCastException.
		ModeSettings modeSettings = (ModeSettings) settingsContainer;
		
		//Put current AutoSync state as state during Privacy Protection.
		modeSettings.setValue(10,
				autoSyncSupport.getCurrentAutoSyncState(context));
		
		//Save all
		modeSettings.save();
		
		//Disable
		autoSyncSupport.toggleAutoSync(context, false);
	}
	
	/**
	 * Restores the AutoSync state saved by disableAutoSync.<br>
	 * <br>
	 * @param context - The application context.
	 */
	public final synchronized void restoreAutoSync(Context context) {
		
		//Get storage
		SettingsBase settingsContainer = SettingsRegistry.
				getInstance().
				getSettings(4);
		
		ModeSettings modeSettings = (ModeSettings) settingsContainer;
		
		//Turn on AutoSync if its state was "on" before we disabled it.
		autoSyncSupport.toggleAutoSync(context, modeSettings.isAutoSyncStateOnPpEnabled());
	}
}
