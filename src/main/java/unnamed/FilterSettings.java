package unnamed;

import android.content.Context;

/**
 * The web filter's view of its settings: whether web anti-phishing (setting apOn of the server
 * settings) is on. One instance is shared until the web filter releases it.
 */
public final class FilterSettings {
	private static FilterSettings instance;

	private FilterSettings() {
	}

	public static synchronized FilterSettings getInstance(Context context) {
		if (instance == null) {
			instance = new FilterSettings();
		}
		return instance;
	}

	/**
	 * Read at each call, so a change made on the settings page is seen at once.
	 */
	public boolean isEnabled() {
		return SettingsRegistry.getServerSettings().getApOn();
	}

	public void release() {
		synchronized (FilterSettings.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
